/*
 * Reads and writes the resource rows of JRS_NODE through NodeTable's helpers, and keeps to rows
 * with NODE_TYPE = 2. addRecord places a resource's values in COLUMNS order with the folder-only
 * and version-only columns left null, and returns a record only once insert has reported the new
 * ID. The update methods each rewrite a fixed set of resource columns by ID and report whether a
 * row changed.
 */
package jet.server.db.resource;

import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

import jet.server.db.core.DatabaseImpl;

/**
 * The resources' rows of the node table.
 */
public class ResourceNodeTable extends NodeTable {
    public ResourceNodeTable(DatabaseImpl db) {
        super(db);
    }

    /** adds a resource; null (logged) if the database failed */
    public ResourceNodeRecord addRecord(String name, String creator, Date createDate, int parentID, int aclID,
                                        String description, byte resourceType, byte subType, String realPath,
                                        int maxVersionAmount, boolean archiveNewVersion, boolean enableArchivePolicy,
                                        boolean linkedFlag, String linkedCatalog, boolean usingInherited,
                                        String parameterFile, boolean enableNLS, byte status) {
        // Positions follow COLUMNS. OWNER_NAME, IS_SHARE and ENABLE_DYNAMIC are null because only
        // folders fill them, and the last six nulls fill RESOURCE_ID through BUILDIN_DESC.
        int id = insert(new Object[] {(byte) 2, name, creator, ts(createDate), parentID, aclID, description,
            realPath, null, maxVersionAmount, archiveNewVersion, enableArchivePolicy, null, null, linkedFlag,
            linkedCatalog, usingInherited, resourceType, subType, parameterFile, enableNLS, status, null, null,
            null, null, null, null});
        // -1 from insert means the new row's ID is unknown, so null is returned instead of a
        // record.
        if (id == -1) return null;
        return new ResourceNodeRecord(id, name, creator, createDate, parentID, aclID, description, resourceType,
            subType, realPath, maxVersionAmount, archiveNewVersion, enableArchivePolicy, linkedFlag, linkedCatalog,
            usingInherited, parameterFile, enableNLS, status);
    }

    public Vector getAllResources() throws SQLException {
        // The type filter and the ordering together make up the condition string that records
        // places after " WHERE ".
        return records("NODE_TYPE = 2 ORDER BY ID", null);
    }

    public ResourceNodeRecord getResourceByID(int id) throws SQLException {
        // Filtering on type 2 means a folder or version ID gives null rather than a record that
        // the cast would reject.
        return (ResourceNodeRecord) record("NODE_TYPE = 2 AND ID = ?", new Object[] {id});
    }

    public boolean updateAll(int id, String realPath, int maxVersionAmount, boolean archiveNewVersion,
                             boolean enableArchivePolicy, String parameterFile, boolean enableNLS, byte status) {
        // Name, description, ACL and the linked-catalog columns are left alone.
        return run("UPDATE JRS_NODE SET REAL_PATH = ?, MAX_VERSION = ?, CREATE_NEW_VERSION = ?, ARCHIVED = ?,"
            + " PARAMETER_FILE = ?, ENABLE_NLS = ?, STATUS = ? WHERE ID = ?", new Object[] {realPath,
            maxVersionAmount, archiveNewVersion, enableArchivePolicy, parameterFile, enableNLS, status, id});
    }

    public boolean updateStatus(int id, byte status) {
        return run("UPDATE JRS_NODE SET STATUS = ? WHERE ID = ?", new Object[] {status, id});
    }

    public boolean updateMaxVersionAmount(int id, int count) {
        return run("UPDATE JRS_NODE SET MAX_VERSION = ? WHERE ID = ?", new Object[] {count, id});
    }

    /** moves the node under the parent of the given id (null: the row stays as it is) */
    public boolean updateNodeRecord(int id, Object parentID) throws SQLException {
        // Unlike the other updates here, this throws the database's error instead of logging it. A
        // null parentID returns true and no statement is run.
        return parentID == null || db.update("UPDATE JRS_NODE SET PARENT_ID = ? WHERE ID = ?", new Object[] {parentID, id}) > 0;
    }
}
