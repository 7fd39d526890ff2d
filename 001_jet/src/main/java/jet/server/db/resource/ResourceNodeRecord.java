/*
 * Holds a resource's own columns of a JRS_NODE row, with the node type fixed at 2. The short
 * constructor hands over to the full one; the full one sets the shared fields through NodeRecord,
 * then the resource settings, then the linked-catalog trio. setArchive and the two setters change
 * only this object, and ResourceNodeTable's updateAll, updateStatus and updateMaxVersionAmount
 * write the matching columns.
 */
package jet.server.db.resource;

import java.util.Date;

/**
 * A resource's row of the node table: its type (1 catalog, 2 report, 3 result, 4 library
 * component), sub type, archive settings, parameter file, NLS flag and status.
 */
public class ResourceNodeRecord extends NodeRecord {
    private byte resourceType;
    private byte subType;
    private int maxVersionAmount;
    private boolean archiveNewVersion;
    private boolean enableArchivePolicy;
    private String parameterFile;
    private boolean enableNLS;
    private byte status;

    public ResourceNodeRecord(int id, String name, String creator, Date createDate, int parentID,
                              int aclID, String description, byte resourceType, byte subType,
                              String realPath, int maxVersionAmount, boolean archiveNewVersion,
                              boolean enableArchivePolicy, boolean linkedFlag, String linkedCatalog,
                              boolean usingInherited) {
        // Passes null, false and (byte) 0 for the parameter file, NLS flag and status, which this
        // signature does not take.
        this(id, name, creator, createDate, parentID, aclID, description, resourceType, subType, realPath,
             maxVersionAmount, archiveNewVersion, enableArchivePolicy, linkedFlag, linkedCatalog,
             usingInherited, null, false, (byte) 0);
    }

    public ResourceNodeRecord(int id, String name, String creator, Date createDate, int parentID,
                              int aclID, String description, byte resourceType, byte subType,
                              String realPath, int maxVersionAmount, boolean archiveNewVersion,
                              boolean enableArchivePolicy, boolean linkedFlag, String linkedCatalog,
                              boolean usingInherited, String parameterFile, boolean enableNLS, byte status) {
        // Type byte 2 must match the NODE_TYPE that ResourceNodeTable writes and filters on, and
        // that NodeTable.toRecord maps back to this class.
        super(id, (byte) 2, name, creator, createDate, parentID, aclID, description);
        this.resourceType = resourceType;
        this.subType = subType;
        // realPath is held in NodeRecord but is not one of its constructor arguments, so it is
        // assigned here.
        this.realPath = realPath;
        this.maxVersionAmount = maxVersionAmount;
        this.archiveNewVersion = archiveNewVersion;
        this.enableArchivePolicy = enableArchivePolicy;
        this.parameterFile = parameterFile;
        this.enableNLS = enableNLS;
        this.status = status;
        setLinkedCatalogProps(linkedFlag, linkedCatalog, usingInherited);
    }

    public byte getResourceType() { return resourceType; }
    public byte getSubType() { return subType; }
    public int getMaxVersionAmount() { return maxVersionAmount; }
    /**
     * Changes only the in-memory value; ResourceNodeTable.updateMaxVersionAmount writes the
     * column.
     */
    public void setMaxVersionAmount(int count) { maxVersionAmount = count; }
    public boolean isArchiveNewVersion() { return archiveNewVersion; }
    public boolean isEnableArchivePolicy() { return enableArchivePolicy; }
    public String getParameterFile() { return parameterFile; }
    public boolean isEnableNLS() { return enableNLS; }
    public byte getStatus() { return status; }
    /**
     * Changes only the in-memory value; ResourceNodeTable.updateStatus writes the column.
     */
    public void setStatus(byte status) { this.status = status; }

    /**
     * Takes the same seven values, in the same order, that ResourceNodeTable.updateAll writes, so
     * the object can match the row after that update. Resource type, sub type, name and linked
     * catalog are left unchanged.
     */
    public void setArchive(String realPath, int maxVersionAmount, boolean archiveNewVersion,
                           boolean enableArchivePolicy, String parameterFile, boolean enableNLS, byte status) {
        this.realPath = realPath;
        this.maxVersionAmount = maxVersionAmount;
        this.archiveNewVersion = archiveNewVersion;
        this.enableArchivePolicy = enableArchivePolicy;
        this.parameterFile = parameterFile;
        this.enableNLS = enableNLS;
        this.status = status;
    }
}
