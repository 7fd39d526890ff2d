package jet.server.db.resource;

/**
 * A row of the dynamic node table: the stored settings of a node found under a folder's real path,
 * by its tree path.
 */
public class DynamicNodeRecord implements java.io.Serializable {
    String path, parentPath, realPath, description, linkedCatalog;
    byte nodeType, status;
    boolean archived, root, linkedFlag, usingInherited, enableNLS;
    int aclID, maxVersionAmount;

    public String getPath() { return path; }
    public String getParentPath() { return parentPath; }
    /** the node's tree path (its name in the table) */
    public String getName() { return path; }
    public String getrealPath() { return realPath; }
    public byte getNodeType() { return nodeType; }
    public boolean isEnableArchivePolicy() { return archived; }
    /** the path of the stored folder the node is under */
    public String getRoot() { return parentPath; }
    public int getAclID() { return aclID; }
    public String getDescription() { return description; }
    public int getMaxVersionAmount() { return maxVersionAmount; }
    public boolean getEnableDefaultLinkedCatalog() { return linkedFlag; }
    public String getDefaultLinkedCatalog() { return linkedCatalog; }
    public boolean getUsingInherited() { return usingInherited; }
    public boolean isEnableNLS() { return enableNLS; }
    public byte getStatus() { return status; }
}
