/*
 * Stores and reads each user's preference values in one database table, one row for each user and
 * key. Reads log SQL errors and give null or the rows read so far. A write replaces a key by
 * deleting its row and inserting the new value, and turns SQL errors into IOException.
 */
package jet.server.jrserver;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;

import jet.server.api.UserPreferenceManager;
import jet.server.db.core.DatabaseImpl;

/**
 * The users' preferences in the server's own database (table JRS_USER_PREFERENCE, one row a
 * user and key).
 */
public class JRUserPreferenceManager implements UserPreferenceManager {
    private DatabaseImpl db;

    public JRUserPreferenceManager(DatabaseImpl db) {
        this.db = db;
    }

    public String get(String user, String key) {
        ResultSet rs = null;
        try {
            rs = db.query("SELECT PREF_VALUE FROM JRS_USER_PREFERENCE WHERE USER_NAME = ? AND PREF_KEY = ?",
                new Object[] {user, key});
            // Only the first matching row is read; no row gives null, the same as a failed query.
            return rs.next() ? rs.getString(1) : null;
        }
        catch (SQLException e) {
            jet.server.log.ServiceLogger.logError(e);
            return null;
        }
        finally {
            DatabaseImpl.close(rs);
        }
    }

    /**
     * Synchronized so that two calls on this manager cannot interleave their delete and insert
     * steps for one key.
     */
    public synchronized void set(String user, String key, String value) throws IOException {
        try {
            db.update("DELETE FROM JRS_USER_PREFERENCE WHERE USER_NAME = ? AND PREF_KEY = ?", new Object[] {user, key});
            // A null value leaves the key deleted.
            if (value != null)
                db.update("INSERT INTO JRS_USER_PREFERENCE (USER_NAME, PREF_KEY, PREF_VALUE) VALUES (?, ?, ?)",
                    new Object[] {user, key, value});
        }
        catch (SQLException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    public Properties getUserPreference(String user) {
        Properties p = new Properties();
        ResultSet rs = null;
        try {
            rs = db.query("SELECT PREF_KEY, PREF_VALUE FROM JRS_USER_PREFERENCE WHERE USER_NAME = ?", new Object[] {user});
            while (rs.next()) p.setProperty(rs.getString(1), rs.getString(2));
        }
        catch (SQLException e) {
            // The result still holds the rows read before the failure.
            jet.server.log.ServiceLogger.logError(e);
        }
        finally {
            DatabaseImpl.close(rs);
        }
        return p;
    }

    public void saveUserPreference(String user, Properties preferences) throws IOException {
        // Each key is written by its own set call, so keys written before a failing one stay
        // saved.
        for (Enumeration e = preferences.propertyNames(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            set(user, key, preferences.getProperty(key));
        }
    }
}
