package jet.server.db.security2;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import jet.server.db.core.DatabaseImpl;
import jet.server.log.ServiceLogger;

/**
 * The entries of the access control lists (JRS_ACL_ENTRY): per list id, a principal (type 1 user,
 * 2 role, 3 group), whether it is a denial, and its privilege names separated by commas.
 */
public class AclEntryTable {
  private DatabaseImpl db;

  public AclEntryTable(DatabaseImpl db) {
    this.db = db;
  }

  public boolean addRecord(int aclID, String name, byte type, boolean negative, String permissions) {
    try {
      return db.update("INSERT INTO JRS_ACL_ENTRY VALUES (?, ?, ?, ?, ?)",
          new Object[] {aclID, name, type, negative, permissions}) > 0;
    }
    catch (SQLException e) {
      ServiceLogger.logError(e);
      return false;
    }
  }

  /** the rows of a list: each an Object[] {name, type (Byte), negative (Boolean), permissions} */
  public Vector getRecords(int aclID) {
    Vector v = new Vector();
    ResultSet rs = null;
    try {
      rs = db.query("SELECT PRINCIPAL_NAME, PRINCIPAL_TYPE, NEGATIVE, PERMISSIONS FROM JRS_ACL_ENTRY WHERE ACL_ID = ?",
          new Object[] {aclID});
      while (rs.next())
        v.addElement(new Object[] {rs.getString(1), rs.getByte(2), rs.getBoolean(3), rs.getString(4)});
    }
    catch (SQLException e) {
      ServiceLogger.logError(e);
    }
    finally {
      DatabaseImpl.close(rs);
    }
    return v;
  }

  public int getMaxAclID() {
    ResultSet rs = null;
    try {
      rs = db.query("SELECT MAX(ACL_ID) FROM JRS_ACL_ENTRY", null);
      return rs.next() ? rs.getInt(1) : 0;
    }
    catch (SQLException e) {
      ServiceLogger.logError(e);
      return 0;
    }
    finally {
      DatabaseImpl.close(rs);
    }
  }

  public boolean deleteRecords(int aclID) {
    try {
      db.update("DELETE FROM JRS_ACL_ENTRY WHERE ACL_ID = ?", new Object[] {aclID});
      return true;
    }
    catch (SQLException e) {
      ServiceLogger.logError(e);
      return false;
    }
  }

  /** removes the principal's entries from every list; true unless the database failed */
  public boolean deleteRecord(String name, byte type) {
    try {
      db.update("DELETE FROM JRS_ACL_ENTRY WHERE PRINCIPAL_NAME = ? AND PRINCIPAL_TYPE = ?", new Object[] {name, type});
      return true;
    }
    catch (SQLException e) {
      ServiceLogger.logError(e);
      return false;
    }
  }
}
