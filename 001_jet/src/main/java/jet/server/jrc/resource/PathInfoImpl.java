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
    private int resourceType = -1;
    private int id;
    private boolean dynamic;
    private String realPath;
    private int latestVersionNumber;
    private long lastModified;

    public PathInfoImpl(Node node, String userName) {
        this.userName = userName;
        path = node.getAbsolutePath();
        nodeType = node.getNodeType();
        id = node.getID();
        dynamic = node.isDynamic();
        lastModified = node.getCreatedDate() == null ? 0 : node.getCreatedDate().getTime();
        if (node instanceof Resource) {
            Resource r = (Resource) node;
            resourceType = r.getResourceType();
            latestVersionNumber = r.getLatestVersionNumber();
            ResourceInfo entity = r.getEntity();
            if (entity != null) {
                realPath = entity.getRealPath();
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
}
