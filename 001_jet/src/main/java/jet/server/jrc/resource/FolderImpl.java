/*
 * Holds a folder of the in-memory resource tree: its child nodes, its owner, its real path and its
 * archive and sharing settings, read from a FolderRecord or set later through setProperties.
 * Access to the children is synchronized, and getChildren hands out a copy.
 */
package jet.server.jrc.resource;

import java.util.Hashtable;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.db.resource.FolderRecord;
import jet.server.intf.resource.Folder;
import jet.server.intf.resource.Node;

/**
 * A folder in memory, with its children and its archive settings. A folder without a record (id
 * -1, not dynamic) is a user's fake folder.
 */
public class FolderImpl extends NodeImpl implements Folder {
    private Vector children = new Vector();
    private int maxVersionAmount;
    private boolean archiveNewVersion = true;
    private boolean enableArchivePolicy;
    private boolean shared;
    private boolean enableDynamicResource;

    /**
     * Node type 1 marks a folder, and every constructor sets it.
     */
    public FolderImpl() {
        nodeType = 1;
    }

    public FolderImpl(String absolutePath) {
        super(absolutePath);
        nodeType = 1;
    }

    public FolderImpl(FolderRecord record) {
        super(record);
        nodeType = 1;
        ownerName = record.getOwnerName();
        maxVersionAmount = record.getMaxVersionAmount();
        archiveNewVersion = record.isArchiveNewVersion();
        enableArchivePolicy = record.isEnableArchivePolicy();
        shared = record.isShared();
        enableDynamicResource = record.isEnableDynamicResource();
        // the root's row has no parent (-1): read back, the root is its own parent
        if (parentID == -1 && id != -1 && name.length() == 0) parentID = id;
    }

    /**
     * Names are compared ignoring case, and the first match wins.
     */
    public synchronized Node getChild(String name) {
        for (int i = 0; i < children.size(); i++) {
            Node n = (Node) children.elementAt(i);
            if (n.getName().equalsIgnoreCase(name)) return n;
        }
        return null;
    }

    public boolean hasChild(String name) {
        return getChild(name) != null;
    }

    public synchronized Vector getChildren() {
        // A copy, so callers can iterate it without holding the folder's lock.
        return (Vector) children.clone();
    }

    /** the children but the system folders (the users' folders and the component library) */
    public synchronized Vector getPublicChildren() {
        Vector v = new Vector();
        for (int i = 0; i < children.size(); i++) {
            Node n = (Node) children.elementAt(i);
            // These names are compared with case, unlike the case-blind getChild.
            if (!n.getName().equals("USERFOLDERPATH") && !n.getName().equals("COMPONENT_LIB")) v.addElement(n);
        }
        return v;
    }

    public synchronized void addChild(Node node) {
        // A node that is already a child (by equals) is not added twice.
        if (!children.contains(node)) children.addElement(node);
    }

    public synchronized void removeChild(Node node) {
        children.removeElement(node);
    }

    public void remove() {
        Node p = getParent();
        // The root is its own parent, and the p != this test keeps it from removing itself from
        // its own children.
        if (p instanceof Folder && p != this) ((Folder) p).removeChild(this);
    }

    public boolean isFakeFolder() {
        return id == -1 && !dynamic;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getRealPath() {
        return realPath;
    }

    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }

    public int getMaxVersionAmount() {
        return maxVersionAmount;
    }

    public boolean isArchiveNewVersion() {
        return archiveNewVersion;
    }

    public boolean isEnableArchivePolicy() {
        return enableArchivePolicy;
    }

    public boolean isShared() {
        return shared;
    }

    public boolean isEnableDynamicResource() {
        return enableDynamicResource;
    }

    public void setEnableDynamicResource(boolean enable) {
        enableDynamicResource = enable;
    }

    public boolean setProperties(Hashtable properties) {
        // Returns false only when none of the four keys is present. Otherwise every field below is
        // reset, and a missing key counts as unset: realPath becomes null when
        // "jrs.node_real_path" is absent.
        if (properties.get("jrs.enable_archive_policy") == null && properties.get("jrs.node_real_path") == null
            && properties.get("jrs.node_share") == null && properties.get("jrs.enable_dynamic_resource") == null)
            return false;
        realPath = (String) properties.get("jrs.node_real_path");
        enableArchivePolicy = CSUtil.getBoolean((String) properties.get("jrs.enable_archive_policy"), false);
        // When the archive policy is off, archiveNewVersion is true and "jrs.archive_new_version"
        // is never read.
        archiveNewVersion = !enableArchivePolicy || CSUtil.getBoolean((String) properties.get("jrs.archive_new_version"), true);
        // The version limit is read only when both the policy and archiving of new versions are
        // on; otherwise it is 0.
        maxVersionAmount = enableArchivePolicy && archiveNewVersion ? CSUtil.parseInt((String) properties.get("jrs.maxversion"), 0) : 0;
        shared = CSUtil.getBoolean((String) properties.get("jrs.node_share"), false);
        enableDynamicResource = CSUtil.getBoolean((String) properties.get("jrs.enable_dynamic_resource"), false);
        return true;
    }
}
