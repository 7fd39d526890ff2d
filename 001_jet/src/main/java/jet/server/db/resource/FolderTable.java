/*
 * Reads and writes the folder rows of JRS_NODE through NodeTable's helpers, and keeps to folders
 * with NODE_TYPE = 1 in each query. addRecord packs a folder's values into the 28-position order
 * of NodeTable.COLUMNS, with nulls in the resource and version columns. It builds the record only
 * after insert has returned the new ID. Updates rewrite fixed sets of folder columns by ID.
 */
package jet.server.db.resource;

import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

import jet.server.db.core.DatabaseImpl;

/**
 * The folders' rows of the node table.
 */
public class FolderTable extends NodeTable {
    public FolderTable(DatabaseImpl db) {
        super(db);
    }

    /** adds a folder; null (logged) if the database failed */
    public FolderRecord addRecord(String name, String creator, Date createDate, int parentID, int aclID,
                                  String description, String realPath, String ownerName, int maxVersionAmount,
                                  boolean archiveNewVersion, boolean enableArchivePolicy, boolean shared,
                                  boolean enableDynamicResource, boolean linkedFlag, String linkedCatalog,
                                  boolean usingInherited) {
        // Positions follow COLUMNS. The first 17 values are the type and the folder settings, and
        // the eleven nulls fill RESOURCE_TYPE through BUILDIN_DESC, which folders leave empty. ts
        // keeps a null date as null.
        int id = insert(new Object[] {(byte) 1, name, creator, ts(createDate), parentID, aclID, description,
            realPath, ownerName, maxVersionAmount, archiveNewVersion, enableArchivePolicy, shared,
            enableDynamicResource, linkedFlag, linkedCatalog, usingInherited, null, null, null, null, null,
            null, null, null, null, null, null});
        // -1 is insert's failure mark, so the caller gets null rather than a record with an
        // unknown ID.
        if (id == -1) return null;
        return new FolderRecord(id, name, creator, createDate, parentID, aclID, description, realPath, ownerName,
            maxVersionAmount, archiveNewVersion, enableArchivePolicy, shared, enableDynamicResource, linkedFlag,
            linkedCatalog, usingInherited);
    }

    public Vector getAllFolders() throws SQLException {
        // The ordering is part of the condition string, because records places everything it is
        // given after " WHERE ".
        return records("NODE_TYPE = 1 ORDER BY ID", null);
    }

    public FolderRecord getFolderByID(int id) throws SQLException {
        // The type filter means a resource or version ID gives null, so the cast only meets rows
        // that toRecord turns into a FolderRecord.
        return (FolderRecord) record("NODE_TYPE = 1 AND ID = ?", new Object[] {id});
    }

    public boolean updateAll(int id, String realPath, int maxVersionAmount, boolean archiveNewVersion,
                             boolean enableArchivePolicy, boolean shared, boolean enableDynamicResource) {
        // Owner name, name and the linked-catalog columns are not touched.
        return run("UPDATE JRS_NODE SET REAL_PATH = ?, MAX_VERSION = ?, CREATE_NEW_VERSION = ?, ARCHIVED = ?,"
            + " IS_SHARE = ?, ENABLE_DYNAMIC = ? WHERE ID = ?", new Object[] {realPath, maxVersionAmount,
            archiveNewVersion, enableArchivePolicy, shared, enableDynamicResource, id});
    }

    /** moves the node under the parent of the given id (null: the row stays as it is) */
    public boolean updateNodeRecord(int id, Object parentID) throws SQLException {
        // Unlike run, this lets the SQLException reach the caller. A null parentID short-circuits
        // to true and no statement is run.
        return parentID == null || db.update("UPDATE JRS_NODE SET PARENT_ID = ? WHERE ID = ?", new Object[] {parentID, id}) > 0;
    }
}
