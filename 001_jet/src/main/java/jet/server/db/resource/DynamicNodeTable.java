/*
 * Turns rows of JRS_DYNAMIC_NODE, keyed by PATH, into DynamicNodeRecord objects and writes them
 * back. Reads go through records, which appends a condition to a fixed SELECT and copies each
 * column into a new record's package-level fields. Writes go through run, which treats one or more
 * changed rows as success. getRecord, isNodeExists and getMaxVersionAmount each build on the one
 * before, so a failed query looks the same to them as a missing path. Only the DatabaseImpl handle
 * is shared between calls.
 */
package jet.server.db.resource;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import jet.server.db.core.DatabaseImpl;
import jet.server.log.ServiceLogger;

/**
 * The dynamic node table (JRS_DYNAMIC_NODE): the stored settings of nodes under folders' real
 * paths, by tree path. The database's errors are logged: a read gives nothing, a write false.
 */
public class DynamicNodeTable {
    private DatabaseImpl db;

    public DynamicNodeTable(DatabaseImpl db) {
        this.db = db;
    }

    /**
     * The where text is appended right after the table name, so it must be empty or start with a
     * space, as in " WHERE PATH = ?"; values fill its placeholders in order. If an SQLException is
     * thrown partway through the rows, it is logged and the rows read before it are still
     * returned.
     */
    private Vector records(String where, Object[] values) {
        Vector v = new Vector();
        ResultSet rs = null;
        try {
            rs = db.query("SELECT * FROM JRS_DYNAMIC_NODE" + where, values);
            while (rs.next()) {
                // Fields are assigned directly, which works because DynamicNodeRecord's fields
                // have package access and both classes are in this package.
                DynamicNodeRecord r = new DynamicNodeRecord();
                r.path = rs.getString("PATH");
                r.parentPath = rs.getString("PARENT_PATH");
                r.realPath = rs.getString("REAL_PATH");
                r.nodeType = rs.getByte("NODE_TYPE");
                r.archived = rs.getBoolean("ARCHIVED");
                r.root = rs.getBoolean("IS_ROOT");
                r.aclID = rs.getInt("ACL_ID");
                r.description = rs.getString("DESCRIPTION");
                r.maxVersionAmount = rs.getInt("MAX_VERSION");
                r.linkedFlag = rs.getBoolean("LINKED_FLAG");
                r.linkedCatalog = rs.getString("LINKED_CATALOG");
                r.usingInherited = rs.getBoolean("USING_INHERITED");
                r.enableNLS = rs.getBoolean("ENABLE_NLS");
                r.status = rs.getByte("STATUS");
                v.addElement(r);
            }
        }
        catch (SQLException e) {
            ServiceLogger.logError(e);
        }
        finally {
            // Runs on success and on failure, so the result set is closed even when a column read
            // throws; rs is still null here if the query itself threw.
            DatabaseImpl.close(rs);
        }
        return v;
    }

    /**
     * An update that matches no row gives false, just as a database error does; only the log tells
     * them apart.
     */
    private boolean run(String sql, Object[] values) {
        try {
            return db.update(sql, values) > 0;
        }
        catch (SQLException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public boolean addRecord(String path, String parentPath, String realPath, byte nodeType, boolean archived,
                             boolean root, int aclID, String description, int maxVersionAmount, boolean linkedFlag,
                             String linkedCatalog, boolean usingInherited, boolean enableNLS, byte status) {
        // No column list is named, so the fourteen placeholders bind by position to the table's
        // own column order, and the arguments must stay in that order. Primitives are autoboxed
        // into the array.
        return run("INSERT INTO JRS_DYNAMIC_NODE VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[] {path,
            parentPath, realPath, nodeType, archived, root, aclID, description, maxVersionAmount, linkedFlag,
            linkedCatalog, usingInherited, enableNLS, status});
    }

    public Vector getAllRecords() {
        return records("", null);
    }

    public DynamicNodeRecord getRecord(String path) {
        Vector v = records(" WHERE PATH = ?", new Object[] {path});
        // PATH is used as the key; if several rows match, only the first one the query returns is
        // kept.
        return v.size() == 0 ? null : (DynamicNodeRecord) v.elementAt(0);
    }

    public boolean isNodeExists(String path) {
        return getRecord(path) != null;
    }

    /** the stored version limit of the path, or -1 */
    public int getMaxVersionAmount(String path) {
        DynamicNodeRecord r = getRecord(path);
        // -1 covers both a missing row and a failed query. For example, a path with no row gives
        // -1, and a row whose MAX_VERSION is 5 gives 5.
        return r == null ? -1 : r.getMaxVersionAmount();
    }

    public boolean updateMaxVersionAmount(String path, int count) {
        return run("UPDATE JRS_DYNAMIC_NODE SET MAX_VERSION = ? WHERE PATH = ?", new Object[] {count, path});
    }

    public boolean updateAcl(String path, int aclID) {
        return run("UPDATE JRS_DYNAMIC_NODE SET ACL_ID = ? WHERE PATH = ?", new Object[] {aclID, path});
    }

    public boolean updateEnableNLS(String path, boolean enableNLS) {
        return run("UPDATE JRS_DYNAMIC_NODE SET ENABLE_NLS = ? WHERE PATH = ?", new Object[] {enableNLS, path});
    }

    public boolean updateStatus(String path, byte status) {
        return run("UPDATE JRS_DYNAMIC_NODE SET STATUS = ? WHERE PATH = ?", new Object[] {status, path});
    }

    public boolean updateDescriptionAndLinkedCatProp(String path, String description, boolean linkedFlag,
                                                     String linkedCatalog, boolean usingInherited) {
        // Description and the three linked-catalog columns are rewritten together, so a caller
        // changing one of them must pass the current values of the others.
        return run("UPDATE JRS_DYNAMIC_NODE SET DESCRIPTION = ?, LINKED_FLAG = ?, LINKED_CATALOG = ?, USING_INHERITED = ?"
            + " WHERE PATH = ?", new Object[] {description, linkedFlag, linkedCatalog, usingInherited, path});
    }

    public boolean deleteRecord(String path) {
        return run("DELETE FROM JRS_DYNAMIC_NODE WHERE PATH = ?", new Object[] {path});
    }
}
