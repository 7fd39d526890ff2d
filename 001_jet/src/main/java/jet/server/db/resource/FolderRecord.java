/*
 * Adds a folder's own columns of a node-table row to the shared NodeRecord fields, and fixes the
 * node type at 1 so that it agrees with FolderTable's NODE_TYPE = 1 filters and with
 * NodeTable.toRecord. The constructor fills the base fields first, then the folder settings, and
 * then the linked-catalog trio through the inherited setter.
 */
package jet.server.db.resource;

import java.util.Date;

/**
 * A folder's row of the node table.
 */
public class FolderRecord extends NodeRecord {
    private String ownerName;
    private int maxVersionAmount;
    private boolean archiveNewVersion;
    private boolean enableArchivePolicy;
    private boolean shared;
    private boolean enableDynamicResource;

    public FolderRecord(int id, String name, String creator, Date createDate, int parentID, int aclID,
                        String description, String realPath, String ownerName, int maxVersionAmount,
                        boolean archiveNewVersion, boolean enableArchivePolicy, boolean shared,
                        boolean enableDynamicResource, boolean linkedFlag, String linkedCatalog,
                        boolean usingInherited) {
        // Type byte 1 marks a folder; it must match the NODE_TYPE value that FolderTable writes
        // and filters on.
        super(id, (byte) 1, name, creator, createDate, parentID, aclID, description);
        // realPath is a protected NodeRecord field that the base constructor does not take, so it
        // is set here.
        this.realPath = realPath;
        this.ownerName = ownerName;
        this.maxVersionAmount = maxVersionAmount;
        this.archiveNewVersion = archiveNewVersion;
        this.enableArchivePolicy = enableArchivePolicy;
        this.shared = shared;
        this.enableDynamicResource = enableDynamicResource;
        setLinkedCatalogProps(linkedFlag, linkedCatalog, usingInherited);
    }

    public String getOwnerName() { return ownerName; }
    public int getMaxVersionAmount() { return maxVersionAmount; }
    public boolean isArchiveNewVersion() { return archiveNewVersion; }
    public boolean isEnableArchivePolicy() { return enableArchivePolicy; }
    public boolean isShared() { return shared; }
    public boolean isEnableDynamicResource() { return enableDynamicResource; }

    /**
     * Changes the archive settings in memory only. FolderTable.updateAll writes the same six
     * values to the row. Owner name, name and linked catalog are left as they were.
     */
    public void setArchive(String realPath, int maxVersionAmount, boolean archiveNewVersion,
                           boolean enableArchivePolicy, boolean shared, boolean enableDynamicResource) {
        this.realPath = realPath;
        this.maxVersionAmount = maxVersionAmount;
        this.archiveNewVersion = archiveNewVersion;
        this.enableArchivePolicy = enableArchivePolicy;
        this.shared = shared;
        this.enableDynamicResource = enableDynamicResource;
    }
}
