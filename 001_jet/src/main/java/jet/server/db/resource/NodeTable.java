/*
 * Gives the folder, resource and version tables shared access to JRS_NODE. Reads go through
 * records, which runs SELECT * with a caller's condition; toRecord then turns each row into the
 * subclass its NODE_TYPE selects. Writes go through run, or through insert, which fills all the
 * non-ID columns by position and then reads back MAX(ID) while holding a lock on the shared
 * DatabaseImpl. deleteRecordAndChildren follows PARENT_ID links downward and deletes from the
 * leaves up. Subclasses add type filters and their own update statements.
 */
package jet.server.db.resource;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import jet.server.db.core.DatabaseImpl;
import jet.server.log.ServiceLogger;

/**
 * The node table (JRS_NODE) of the resource tree: the columns every node has. FolderTable,
 * ResourceNodeTable and VersionNodeTable add the columns of their kinds. Reads throw the
 * database's errors; writes log them and answer false (or null, -1).
 */
public class NodeTable {
    /**
     * The order here is the binding order for insert. Every values array passed to insert must
     * list exactly these 28 columns in this order; ID is left out so the database assigns it.
     */
    protected static final String COLUMNS = "NODE_TYPE, NAME, CREATOR, CREATE_DATE, PARENT_ID, ACL_ID, DESCRIPTION, "
        + "REAL_PATH, OWNER_NAME, MAX_VERSION, CREATE_NEW_VERSION, ARCHIVED, IS_SHARE, ENABLE_DYNAMIC, LINKED_FLAG, "
        + "LINKED_CATALOG, USING_INHERITED, RESOURCE_TYPE, SUB_TYPE, PARAMETER_FILE, ENABLE_NLS, STATUS, RESOURCE_ID, "
        + "VERSION_NUMBER, EXPIRATION_TIME, AUTHOR, AUTHOR_EMAIL, BUILDIN_DESC";

    protected DatabaseImpl db;

    public NodeTable(DatabaseImpl db) {
        this.db = db;
    }

    /**
     * A null date stays null, so an unset date is stored as SQL NULL.
     */
    protected static Timestamp ts(Date d) {
        return d == null ? null : new Timestamp(d.getTime());
    }

    /** inserts a row of the 28 columns after ID; returns the new ID, or -1 (logged) */
    protected int insert(Object[] values) {
        StringBuffer q = new StringBuffer();
        // Builds one placeholder per value; for example, three values give "?, ?, ?". The count
        // must equal the 28 names in COLUMNS.
        for (int i = 0; i < values.length; i++) q.append(i == 0 ? "?" : ", ?");
        ResultSet rs = null;
        try {
            // The insert and the MAX(ID) read both run while holding the db object's monitor, so
            // another insert that locks the same object cannot come in between them. Reading
            // MAX(ID) relies on the new row getting the highest ID.
            synchronized (db) {
                db.update("INSERT INTO JRS_NODE (" + COLUMNS + ") VALUES (" + q + ")", values);
                rs = db.query("SELECT MAX(ID) FROM JRS_NODE", null);
                // An empty result gives -1, the same mark the catch uses for a database error.
                return rs.next() ? rs.getInt(1) : -1;
            }
        }
        catch (SQLException e) {
            ServiceLogger.logError(e);
            return -1;
        }
        finally {
            // Closes the MAX(ID) result set on every path, including the return from inside the
            // lock.
            DatabaseImpl.close(rs);
        }
    }

    /** the record of the current row */
    protected static NodeRecord toRecord(ResultSet rs) throws SQLException {
        // The shared columns are read first; the type byte then decides which kind-specific
        // columns are read, and the columns of other kinds are never read.
        int id = rs.getInt("ID");
        byte type = rs.getByte("NODE_TYPE");
        String name = rs.getString("NAME");
        String creator = rs.getString("CREATOR");
        Date date = rs.getTimestamp("CREATE_DATE");
        int parent = rs.getInt("PARENT_ID");
        int acl = rs.getInt("ACL_ID");
        String desc = rs.getString("DESCRIPTION");
        String realPath = rs.getString("REAL_PATH");
        boolean linked = rs.getBoolean("LINKED_FLAG");
        String linkedCatalog = rs.getString("LINKED_CATALOG");
        boolean inherited = rs.getBoolean("USING_INHERITED");
        // Type 1 builds a folder and type 2 a resource. Any other value falls through to a
        // VersionNodeRecord.
        if (type == 1)
            return new FolderRecord(id, name, creator, date, parent, acl, desc, realPath, rs.getString("OWNER_NAME"),
                rs.getInt("MAX_VERSION"), rs.getBoolean("CREATE_NEW_VERSION"), rs.getBoolean("ARCHIVED"),
                rs.getBoolean("IS_SHARE"), rs.getBoolean("ENABLE_DYNAMIC"), linked, linkedCatalog, inherited);
        if (type == 2)
            return new ResourceNodeRecord(id, name, creator, date, parent, acl, desc, rs.getByte("RESOURCE_TYPE"),
                rs.getByte("SUB_TYPE"), realPath, rs.getInt("MAX_VERSION"), rs.getBoolean("CREATE_NEW_VERSION"),
                rs.getBoolean("ARCHIVED"), linked, linkedCatalog, inherited, rs.getString("PARAMETER_FILE"),
                rs.getBoolean("ENABLE_NLS"), rs.getByte("STATUS"));
        return new VersionNodeRecord(id, name, creator, date, parent, acl, desc, rs.getInt("RESOURCE_ID"),
            rs.getInt("VERSION_NUMBER"), rs.getLong("EXPIRATION_TIME"), rs.getString("AUTHOR"),
            rs.getString("AUTHOR_EMAIL"), rs.getString("BUILDIN_DESC"));
    }

    /** the records the condition selects */
    protected Vector records(String where, Object[] values) throws SQLException {
        // Here an SQLException is not caught and reaches the caller, while finally still closes
        // the result set. where must not be empty, because " WHERE " is always placed before it.
        Vector v = new Vector();
        ResultSet rs = null;
        try {
            rs = db.query("SELECT * FROM JRS_NODE WHERE " + where, values);
            while (rs.next()) v.addElement(toRecord(rs));
        }
        finally {
            DatabaseImpl.close(rs);
        }
        return v;
    }

    protected NodeRecord record(String where, Object[] values) throws SQLException {
        Vector v = records(where, values);
        // Only the first row is kept, in whatever order the query returns the rows.
        return v.size() == 0 ? null : (NodeRecord) v.elementAt(0);
    }

    /** runs an update; true if a row changed, false (logged) if the database failed */
    protected boolean run(String sql, Object[] values) {
        try {
            // Success means at least one row changed, so an update for a missing ID also gives
            // false.
            return db.update(sql, values) > 0;
        }
        catch (SQLException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public NodeRecord getNodeRecord(int id) throws SQLException {
        return record("ID = ?", new Object[] {id});
    }

    public boolean deleteRecord(int id) {
        return run("DELETE FROM JRS_NODE WHERE ID = ?", new Object[] {id});
    }

    /** deletes the node and, level by level, every node under it */
    public boolean deleteRecordAndChildren(int id) {
        // Children are found by PARENT_ID and deleted depth-first before the node itself. For
        // example, for folder 5 holding resource 7, which holds version 9, the order is 9, 7, 5.
        // The first failure stops the walk with false; rows deleted before it stay deleted and the
        // node itself is kept.
        try {
            Vector children = records("PARENT_ID = ?", new Object[] {id});
            for (int i = 0; i < children.size(); i++)
                if (!deleteRecordAndChildren(((NodeRecord) children.elementAt(i)).getID())) return false;
        }
        catch (SQLException e) {
            ServiceLogger.logError(e);
            return false;
        }
        // Reached only when every child's delete returned true, or when the node has no children.
        return deleteRecord(id);
    }

    public boolean updateDescription(int id, String description) {
        return run("UPDATE JRS_NODE SET DESCRIPTION = ? WHERE ID = ?", new Object[] {description, id});
    }

    public boolean updateNameAndDesc(int id, String name, String description) {
        return run("UPDATE JRS_NODE SET NAME = ?, DESCRIPTION = ? WHERE ID = ?", new Object[] {name, description, id});
    }

    public boolean updateAcl(int id, int aclID) {
        return run("UPDATE JRS_NODE SET ACL_ID = ? WHERE ID = ?", new Object[] {aclID, id});
    }

    public boolean updateLinkedCatalogProps(int id, boolean linkedFlag, String linkedCatalog, boolean usingInherited) {
        return run("UPDATE JRS_NODE SET LINKED_FLAG = ?, LINKED_CATALOG = ?, USING_INHERITED = ? WHERE ID = ?",
            new Object[] {linkedFlag, linkedCatalog, usingInherited, id});
    }

    /** a replaced version keeps its row: its description, creator, time and ACL are renewed */
    public boolean updateForReplace(int id, String description, String creator, Date date, int aclID) {
        // CREATE_DATE goes through ts, so a null date is stored as NULL.
        return run("UPDATE JRS_NODE SET DESCRIPTION = ?, CREATOR = ?, CREATE_DATE = ?, ACL_ID = ? WHERE ID = ?",
            new Object[] {description, creator, ts(date), aclID, id});
    }

    /** the ids of the nodes whose linked catalog is the path */
    public Vector getAllNodeIDsByLinkCatalog(String catalogPath) throws SQLException {
        Vector ids = new Vector();
        Vector v = records("LINKED_CATALOG = ?", new Object[] {catalogPath});
        // toRecord turns each matching row into a full record, and only its ID is kept, boxed as
        // an Integer.
        for (int i = 0; i < v.size(); i++) ids.addElement(Integer.valueOf(((NodeRecord) v.elementAt(i)).getID()));
        return ids;
    }
}
