/*
 * Reads and writes version rows of the shared node table, selecting them by NODE_TYPE = 3 plus an
 * id, a resource id or a version number. The helpers that give a count, the earliest version or
 * the latest version all go through versionsOf. That method relies on the ascending VERSION_NUMBER
 * order of getRecordsByResource, and it turns a database error into an empty list.
 */
package jet.server.db.resource;

import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

import jet.server.db.core.DatabaseImpl;
import jet.server.log.ServiceLogger;

/**
 * The versions' rows of the node table.
 */
public class VersionNodeTable extends NodeTable {
    public VersionNodeTable(DatabaseImpl db) {
        super(db);
    }

    /** adds a version; null (logged) if the database failed */
    public VersionNodeRecord addRecord(String name, String creator, Date createDate, int parentID, int aclID,
                                       String description, int resourceID, int versionNumber, long expirationTime,
                                       String author, String authorEmail, String buildinDescription) {
        // The values must follow the order insert expects. The run of nulls sits between the
        // description and the resource id, in the columns a version row leaves empty.
        int id = insert(new Object[] {(byte) 3, name, creator, ts(createDate), parentID, aclID, description, null,
            null, null, null, null, null, null, null, null, null, null, null, null, null, null, resourceID,
            versionNumber, expirationTime, author, authorEmail, buildinDescription});
        // An id of -1 means the insert failed, so no record is built and callers must check for
        // null.
        if (id == -1) return null;
        return new VersionNodeRecord(id, name, creator, createDate, parentID, aclID, description, resourceID,
            versionNumber, expirationTime, author, authorEmail, buildinDescription);
    }

    public VersionNodeRecord getRecord(int id) throws SQLException {
        return (VersionNodeRecord) record("NODE_TYPE = 3 AND ID = ?", new Object[] {id});
    }

    public VersionNodeRecord getVersionByID(int id) throws SQLException {
        return getRecord(id);
    }

    public VersionNodeRecord getRecord(int resourceID, int versionNumber) throws SQLException {
        return (VersionNodeRecord) record("NODE_TYPE = 3 AND RESOURCE_ID = ? AND VERSION_NUMBER = ?",
            new Object[] {resourceID, versionNumber});
    }

    /**
     * Sorting by VERSION_NUMBER here is what lets getEarliestVersion take the first element and
     * getLatestVersionID the last.
     */
    public Vector getRecordsByResource(int resourceID) throws SQLException {
        return records("NODE_TYPE = 3 AND RESOURCE_ID = ? ORDER BY VERSION_NUMBER", new Object[] {resourceID});
    }

    /** the resource's versions in the order of their numbers; empty (logged) if the database failed */
    private Vector versionsOf(int resourceID) {
        // A failure is logged and looks like a resource without versions: the amount becomes 0,
        // the earliest version null and the latest id -1.
        try {
            return getRecordsByResource(resourceID);
        }
        catch (SQLException e) {
            ServiceLogger.logError(e);
            return new Vector();
        }
    }

    public int getVersionNodeAmount(int resourceID) {
        return versionsOf(resourceID).size();
    }

    public VersionNodeRecord getEarliestVersion(int resourceID) {
        Vector v = versionsOf(resourceID);
        return v.size() == 0 ? null : (VersionNodeRecord) v.elementAt(0);
    }

    /** the id of the resource's version with the highest number, or -1 */
    public int getLatestVersionID(int resourceID) {
        Vector v = versionsOf(resourceID);
        // For versions numbered 1, 2 and 5, this returns the id of the row numbered 5, not the
        // count or the number itself.
        return v.size() == 0 ? -1 : ((VersionNodeRecord) v.lastElement()).getID();
    }

    /** the versions whose expiry time has passed */
    public Vector getExpiredVersions() throws SQLException {
        // The test EXPIRATION_TIME > 0 leaves out rows with 0, which never expire. A row whose
        // time lies before the current milliseconds at the moment of the call is listed.
        return records("NODE_TYPE = 3 AND EXPIRATION_TIME > 0 AND EXPIRATION_TIME < ?",
            new Object[] {System.currentTimeMillis()});
    }

    public boolean updateExpirationTime(int id, long expirationTime) {
        // Matches on ID alone, without the NODE_TYPE = 3 filter the reads use.
        return run("UPDATE JRS_NODE SET EXPIRATION_TIME = ? WHERE ID = ?", new Object[] {expirationTime, id});
    }

    public boolean deleteRecordsByResource(int resourceID) {
        // Removes every version of the resource in one statement.
        return run("DELETE FROM JRS_NODE WHERE NODE_TYPE = 3 AND RESOURCE_ID = ?", new Object[] {resourceID});
    }
}
