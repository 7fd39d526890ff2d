package jet.server.db.resource;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import jet.server.db.core.DatabaseImpl;
import jet.server.log.ServiceLogger;

/**
 * The resource map (JRS_RESOURCE_MAP): a number for each dynamic resource's tree path, which its
 * versions are stored under. The database's errors are logged: a read gives nothing, a write -1
 * or false.
 */
public class ResourceMapTable {
    private DatabaseImpl db;

    public ResourceMapTable(DatabaseImpl db) {
        this.db = db;
    }

    private Vector records(String where, Object[] values) {
        Vector v = new Vector();
        ResultSet rs = null;
        try {
            rs = db.query("SELECT RES_NUMBER, PATH, RESOURCE_TYPE FROM JRS_RESOURCE_MAP" + where, values);
            while (rs.next()) v.addElement(new ResourceMapRecord(rs.getInt(1), rs.getString(2), rs.getByte(3)));
        }
        catch (SQLException e) {
            ServiceLogger.logError(e);
        }
        finally {
            DatabaseImpl.close(rs);
        }
        return v;
    }

    /** numbers the path; returns its number, or -1 */
    public int addRecord(String path, byte resourceType) {
        try {
            synchronized (db) {
                db.update("INSERT INTO JRS_RESOURCE_MAP (PATH, RESOURCE_TYPE) VALUES (?, ?)", new Object[] {path, resourceType});
                return getResNumber(path);
            }
        }
        catch (SQLException e) {
            ServiceLogger.logError(e);
            return -1;
        }
    }

    public ResourceMapRecord getRecord(String path) {
        Vector v = records(" WHERE PATH = ?", new Object[] {path});
        return v.size() == 0 ? null : (ResourceMapRecord) v.elementAt(0);
    }

    /** the path's number, or -1 */
    public int getResNumber(String path) {
        ResourceMapRecord r = getRecord(path);
        return r == null ? -1 : r.getResNumber();
    }

    /** the path of the number, or null */
    public String getResource(int resNumber) {
        Vector v = records(" WHERE RES_NUMBER = ?", new Object[] {resNumber});
        return v.size() == 0 ? null : ((ResourceMapRecord) v.elementAt(0)).getPath();
    }

    public Vector getAllResources() {
        return records("", null);
    }

    public boolean deleteRecord(int resNumber) {
        try {
            return db.update("DELETE FROM JRS_RESOURCE_MAP WHERE RES_NUMBER = ?", new Object[] {resNumber}) > 0;
        }
        catch (SQLException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }
}
