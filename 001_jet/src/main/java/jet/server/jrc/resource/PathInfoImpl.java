/*
 * Copies a Node's values into plain fields for one user when it is built, so later reassignments
 * on the node do not show here. Resource-only fields are filled only when the node implements
 * Resource; otherwise they keep their defaults (resourceType -1, numbers 0, flags false). The kind
 * tests and the name and parent-path helpers work on these copied fields, not on the node.
 */
package jet.server.jrc.resource;

import jet.server.intf.resource.Node;
import jet.server.intf.resource.Resource;
import jet.server.intf.resource.ResourceInfo;
import jet.server.util.RefResource;

/**
 * What a user is told about a node of the tree: its path, kind, file and whether it is dynamic or
 * a live report.
 */
public class PathInfoImpl implements jet.server.api.PathInfo {
    private String path;
    private String userName;
    private int nodeType;
    /**
     * Stays -1 for folders and other non-resource nodes, so isCatalog, isReport, isResult and isLC
     * are all false for them.
     */
    private int resourceType = -1;
    private int id;
    private boolean dynamic;
    private String realPath;
    private int latestVersionNumber;
    private long lastModified;
    private String description;
    private String linkedCatalog;
    private String profileName;
    private boolean enableNLS;
    private boolean enableArchivePolicy;
    private boolean archiveNewVersion;
    private int maxVersionAmount;
    private byte status;

    public PathInfoImpl(Node node, String userName) {
        this.userName = userName;
        path = node.getAbsolutePath();
        nodeType = node.getNodeType();
        id = node.getID();
        dynamic = node.isDynamic();
        // A node with no creation date reports 0 ms.
        lastModified = node.getCreatedDate() == null ? 0 : node.getCreatedDate().getTime();
        description = node.getDescription();
        linkedCatalog = node.getLinkedCatalog();
        if (node instanceof Resource) {
            Resource r = (Resource) node;
            resourceType = r.getResourceType();
            latestVersionNumber = r.getLatestVersionNumber();
            profileName = r.getParameterFile();
            enableNLS = r.isEnableNLS();
            enableArchivePolicy = r.isEnableArchivePolicy();
            archiveNewVersion = r.isArchiveNewVersion();
            maxVersionAmount = r.getMaxVersionAmount();
            status = r.getStatus();
            ResourceInfo entity = r.getEntity();
            if (entity != null) {
                // Stays null for a resource with no entity, which makes isLiveReport false.
                realPath = entity.getRealPath();
                // The version's own time replaces the node's date unless it is 0, in which case
                // the node's date is kept.
                if (entity.getCreatedTime() != 0) lastModified = entity.getCreatedTime();
            }
        }
    }

    public String getPath() {
        return path;
    }

    public String getUserName() {
        return userName;
    }

    public int getNodeType() {
        return nodeType;
    }

    public int getResourceType() {
        return resourceType;
    }

    public int getID() {
        return id;
    }

    /** the number of the resource's latest version (0 for other nodes) */
    public int getLatestVersionNumber() {
        return latestVersionNumber;
    }

    /** when the node (a resource: its latest version) was made, in ms */
    public long getLastModified() {
        return lastModified;
    }

    public boolean isDynamic() {
        return dynamic;
    }

    /** the file of the resource's latest version */
    public String getRealPath() {
        return realPath;
    }

    /** a report whose file is a live report */
    public boolean isLiveReport() {
        return resourceType == 2 && realPath != null && RefResource.isLiveReport(realPath);
    }

    public String getName() {
        // "/a/b.wls" gives "b.wls"; the root "/" gives "".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getParentPath() {
        int i = path.lastIndexOf('/');
        // A top-level path such as "/a" has its '/' at index 0 and so yields "/", as do the root
        // and a path without '/'; "/a/b" gives "/a".
        return i <= 0 ? "/" : path.substring(0, i);
    }

    public String getDescription() {
        return description;
    }

    /** node type 1: folder, 2: resource */
    public boolean isDir() {
        return nodeType == 1;
    }

    /** resource types: 1 catalog, 2 report, 3 result, 4 library component */
    public boolean isCatalog() {
        return resourceType == 1;
    }

    public boolean isReport() {
        return resourceType == 2;
    }

    public boolean isResult() {
        return resourceType == 3;
    }

    public boolean isLC() {
        return resourceType == 4;
    }

    public boolean isJDashboard() {
        // The extension test ignores case, so "Sales.DSH" counts.
        return isReport() && getName().toLowerCase().endsWith(".dsh");
    }

    public boolean isStudioReport() {
        return isReport() && getName().toLowerCase().endsWith(".wls");
    }

    public String getLinkedCatalog() {
        return linkedCatalog;
    }

    public String getProfileName() {
        return profileName;
    }

    public boolean isEnableNLS() {
        return enableNLS;
    }

    public boolean isEnableArchivePolicy() {
        return enableArchivePolicy;
    }

    public boolean isArchiveNewVersion() {
        return archiveNewVersion;
    }

    public int getMaxVersionAmount() {
        return maxVersionAmount;
    }

    public byte getStatus() {
        return status;
    }
}
