/*
 * Builds an in-memory tree node either from a NodeRecord or from a bare path. It works out the
 * absolute path on demand by walking parent links up to a node that is its own parent or has none.
 * Property hashtables keyed by "jrs.*" names update the name, description and linked-catalog
 * settings, and each setter reports whether anything was applied. Subclasses reuse the protected
 * fields, setting nodeType and keeping their file in realPath. A record-built node reports "/" as
 * its path until setParent links it into the tree.
 */
package jet.server.jrc.resource;

import java.util.Date;
import java.util.Hashtable;

import jet.cs.CSUtil;
import jet.server.db.resource.NodeRecord;
import jet.server.intf.resource.Node;

/**
 * A node of the resource tree in memory, made from its record (or from a path, for a node found
 * under a folder's real path). Its absolute path is its parent's path, "/" and its name; the root,
 * which is its own parent, has "/". A path set with setAbsolutePath wins.
 */
public class NodeImpl implements Node, Cloneable {
    /**
     * -1 marks a node without a record; isRoot requires an ID other than -1.
     */
    protected int id = -1;
    protected int parentID = -1;
    protected byte nodeType;
    protected String name = "";
    protected String description;
    protected String creatorName;
    protected String ownerName;
    protected Date createdDate;
    protected int aclID = -1;
    protected boolean dynamic = false;
    protected boolean enableLinkedCatalog;
    protected String linkedCatalog;
    protected boolean useInherited;
    protected String realPath;
    /**
     * Kept only in memory; setParent also copies the parent's ID into parentID so the two agree.
     */
    private Node parent;
    /**
     * When non-null this overrides the parent-derived path; the path constructor and
     * setAbsolutePath set it, and rename keeps it current.
     */
    private String absolutePath;

    public NodeImpl() {
    }

    public NodeImpl(String absolutePath) {
        this.absolutePath = absolutePath;
        // The name is everything after the last '/': "/a/b.cls" gives "b.cls", and a path with no
        // '/' becomes the whole name because lastIndexOf returns -1.
        name = absolutePath.substring(absolutePath.lastIndexOf('/') + 1);
    }

    public NodeImpl(NodeRecord record) {
        id = record.getID();
        parentID = record.getParentID();
        nodeType = record.getNodeType();
        // A null record name becomes "", so path building and the isRoot length check never see
        // null.
        name = record.getName() == null ? "" : record.getName();
        description = record.getDescription();
        creatorName = record.getCreator();
        createdDate = record.getCreateDate();
        aclID = record.getAclID();
        dynamic = record.isDynamic();
        realPath = record.getRealPath();
        enableLinkedCatalog = record.isLinkedFlag();
        linkedCatalog = record.getLinkedCatalog();
        useInherited = record.isUsingInherited();
    }

    public int getID() {
        return id;
    }

    public int getParentID() {
        return parentID;
    }

    public String getName() {
        return name;
    }

    public void rename(String name) {
        this.name = name;
        // Swaps only the last segment of a fixed path: "/a/old" renamed to "new" becomes "/a/new".
        // A derived path needs no change, because it is rebuilt from name on each call.
        if (absolutePath != null)
            absolutePath = absolutePath.substring(0, absolutePath.lastIndexOf('/') + 1) + name;
    }

    public byte getNodeType() {
        return nodeType;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
        if (parent != null) parentID = parent.getID();
    }

    public String getAbsolutePath() {
        if (absolutePath != null) return absolutePath;
        // A node that is its own parent (the root) or has no parent ends the walk with "/".
        if (parent == null || parent == this) return "/";
        String p = parent.getAbsolutePath();
        // Avoids a doubled slash under the root: parent "/" and name "x" give "/x", while parent
        // "/a" gives "/a/x".
        return (p.endsWith("/") ? p : p + "/") + name;
    }

    public void setAbsolutePath(String path) {
        absolutePath = path;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public int getAclID() {
        return aclID;
    }

    public void setAclID(int aclID) {
        this.aclID = aclID;
    }

    public boolean isRoot() {
        // With no linked parent, a record-built folder (type 1) still counts as root when it names
        // itself as parent, has a real ID and has an empty name.
        return parent == this || (parent == null && nodeType == 1 && parentID == id && id != -1 && name.length() == 0);
    }

    public boolean isDynamic() {
        return dynamic;
    }

    public void setDynamic(boolean dynamic) {
        this.dynamic = dynamic;
    }

    public boolean isOwnerOrCreator(String userName) {
        return userName != null && (userName.equals(ownerName) || userName.equals(creatorName));
    }

    public boolean isEnableLinkedCatalog() {
        return enableLinkedCatalog;
    }

    public void setEnableLinkedCatalog(boolean enable) {
        enableLinkedCatalog = enable;
    }

    public String getLinkedCatalog() {
        return linkedCatalog;
    }

    public void setLinkedCatalog(String catalog) {
        linkedCatalog = catalog;
    }

    public boolean isUseInherited() {
        return useInherited;
    }

    public void setUseInherited(boolean useInherited) {
        this.useInherited = useInherited;
    }

    public boolean setNodeProperties(Hashtable properties) {
        boolean changed = false;
        String newName = (String) properties.get("jrs.node_name");
        // The trimmed name is compared, so "  Sales " against the name "Sales" changes nothing. On
        // a change, rename also updates any fixed path.
        if (newName != null && !newName.trim().equals(name)) {
            rename(newName.trim());
            changed = true;
        }
        String desc = (String) properties.get("jrs.node_desc");
        if (desc != null && !desc.equals(description)) {
            description = desc;
            changed = true;
        }
        return changed;
    }

    /** a plain node has no archive settings */
    public boolean setProperties(Hashtable properties) {
        return false;
    }

    public boolean setDefaultLinkedCatalogProps(Hashtable properties) {
        String enable = (String) properties.get("jrs.enable.linked.catalog");
        // Without the enable key nothing is touched and false is returned. With it present, a
        // missing catalog key sets linkedCatalog to null.
        if (enable == null) return false;
        enableLinkedCatalog = CSUtil.getBoolean(enable, false);
        linkedCatalog = (String) properties.get("jrs.linked.catalog");
        useInherited = CSUtil.getBoolean((String) properties.get("jrs.is.use.inherited"), false);
        return true;
    }

    public PathInfoImpl toPathInfo(String userName) {
        return new PathInfoImpl(this, userName);
    }

    /** a copy that shares the parent (and, for a folder, the children) */
    public Object clone() {
        try {
            // Cloneable is implemented, so the catch is not expected to run; it only wraps the
            // checked exception in an unchecked one.
            return super.clone();
        }
        catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    public String toString() {
        return getAbsolutePath();
    }
}
