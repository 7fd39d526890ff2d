/*
 * Reads and writes JRS_USER rows keyed by user name. getUserRecordbyUN maps a row into a
 * UserRecord by column name, while addRecord inserts all twenty columns by position. The update
 * methods change separate groups of columns and return true only when a row changed. Every method
 * logs a database error and returns null, an empty vector or false instead of throwing.
 */
package jet.server.db.security2;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import jet.server.db.core.DatabaseImpl;
import jet.server.log.ServiceLogger;

/**
 * The user table (JRS_USER) of the server's database.
 */
public class UserTable {
  private DatabaseImpl db;

  public UserTable(DatabaseImpl db) {
    this.db = db;
  }

  /**
   * Keeps a null date as a SQL NULL instead of failing on getTime.
   */
  private static Timestamp ts(Date d) {
    return d == null ? null : new Timestamp(d.getTime());
  }

  public Vector getAllUsersName() {
    Vector names = new Vector();
    ResultSet rs = null;
    try {
      // Names come back sorted. A failure leaves the vector empty or partly filled.
      rs = db.query("SELECT USER_NAME FROM JRS_USER ORDER BY USER_NAME", null);
      while (rs.next()) names.addElement(rs.getString(1));
    }
    catch (SQLException e) {
      ServiceLogger.logError(e);
    }
    finally {
      DatabaseImpl.close(rs);
    }
    return names;
  }

  public UserRecord getUserRecordbyUN(String userName) {
    ResultSet rs = null;
    try {
      rs = db.query("SELECT * FROM JRS_USER WHERE USER_NAME = ?", new Object[] {userName});
      // An unknown user gives null. A database error also gives null, so callers cannot tell the
      // two apart.
      if (!rs.next()) return null;
      UserRecord r = new UserRecord();
      // Columns are read by name, so their order in the table does not matter here, unlike in
      // addRecord.
      r.userName = rs.getString("USER_NAME");
      r.fullName = rs.getString("FULL_NAME");
      r.description = rs.getString("DESCRIPTION");
      r.email = rs.getString("EMAIL");
      r.createTime = rs.getTimestamp("CREATE_TIME");
      r.password = rs.getString("PASSWORD");
      r.builtin = rs.getBoolean("BUILTIN");
      r.enableNullPS = rs.getBoolean("ENABLE_NULL_PS");
      r.minPSLength = rs.getInt("MIN_PS_LENGTH");
      r.lastModifyTime = rs.getTimestamp("LAST_MODIFY_TIME");
      r.neverExpire = rs.getBoolean("NEVER_EXPIRE");
      r.expireTime = rs.getInt("EXPIRE_TIME");
      r.accountDisable = rs.getBoolean("ACCOUNT_DISABLE");
      r.accessedEventSuc = rs.getBoolean("ACCESS_EVENT_SUC");
      r.accessedEventFail = rs.getBoolean("ACCESS_EVENT_FAIL");
      r.managementEventSuc = rs.getBoolean("MANAGEMENT_EVENT_SUC");
      r.managementEventFail = rs.getBoolean("MANAGEMENT_EVENT_FAIL");
      r.noAudit = rs.getBoolean("NO_AUDIT");
      r.ldapType = rs.getInt("LDAP_TYPE");
      r.authType = rs.getInt("AUTH_TYPE");
      return r;
    }
    catch (SQLException e) {
      ServiceLogger.logError(e);
      return null;
    }
    finally {
      DatabaseImpl.close(rs);
    }
  }

  /** adds a user; returns its record id (the user name), or null if it failed */
  public String addRecord(String userName, String fullName, String description, String email,
      Date createTime, String password, boolean builtin, boolean enableNullPS, int minPSLength,
      Date lastModifyTime, boolean neverExpire, int expireTime, boolean accountDisable,
      boolean accessSuc, boolean accessFail, boolean mgmtSuc, boolean mgmtFail, boolean noAudit,
      int ldapType, int authType) {
    try {
      // A positional insert: the twenty values must follow the table's column order exactly, from
      // USER_NAME to AUTH_TYPE.
      db.update("INSERT INTO JRS_USER VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[] {
          userName, fullName, description, email, ts(createTime), password, builtin, enableNullPS,
          minPSLength, ts(lastModifyTime), neverExpire, expireTime, accountDisable, accessSuc,
          accessFail, mgmtSuc, mgmtFail, noAudit, ldapType, authType});
      // The update count is not checked. Any insert that throws no SQLException returns the user
      // name as the record id.
      return userName;
    }
    catch (SQLException e) {
      ServiceLogger.logError(e);
      return null;
    }
  }

  public boolean updateAttibutes(String userName, String fullName, String description, String email,
      boolean enableNullPS, int minPSLength, Date lastModifyTime, boolean neverExpire, int expireTime,
      boolean accountDisable, int ldapType, int authType) {
    // Leaves the name, password, creation time, builtin flag and audit flags untouched. An unknown
    // user name returns false.
    return run("UPDATE JRS_USER SET FULL_NAME=?, DESCRIPTION=?, EMAIL=?, ENABLE_NULL_PS=?, MIN_PS_LENGTH=?,"
        + " LAST_MODIFY_TIME=?, NEVER_EXPIRE=?, EXPIRE_TIME=?, ACCOUNT_DISABLE=?, LDAP_TYPE=?, AUTH_TYPE=?"
        + " WHERE USER_NAME=?", new Object[] {fullName, description, email, enableNullPS, minPSLength,
        ts(lastModifyTime), neverExpire, expireTime, accountDisable, ldapType, authType, userName});
  }

  public boolean updataEvent(String userName, boolean accessSuc, boolean accessFail, boolean mgmtSuc,
      boolean mgmtFail, boolean noAudit) {
    // Sets only the five audit flags. LAST_MODIFY_TIME is not changed here, unlike in
    // updatePassword.
    return run("UPDATE JRS_USER SET ACCESS_EVENT_SUC=?, ACCESS_EVENT_FAIL=?, MANAGEMENT_EVENT_SUC=?,"
        + " MANAGEMENT_EVENT_FAIL=?, NO_AUDIT=? WHERE USER_NAME=?",
        new Object[] {accessSuc, accessFail, mgmtSuc, mgmtFail, noAudit, userName});
  }

  public boolean updatePassword(String userName, String password) {
    // The modification time is stamped from this server's clock, not passed in by the caller.
    return run("UPDATE JRS_USER SET PASSWORD=?, LAST_MODIFY_TIME=? WHERE USER_NAME=?",
        new Object[] {password, new Timestamp(System.currentTimeMillis()), userName});
  }

  public boolean deleteRecord(String userName) {
    return run("DELETE FROM JRS_USER WHERE USER_NAME=?", new Object[] {userName});
  }

  private boolean run(String sql, Object[] values) {
    try {
      // True only when at least one row changed, so every update and delete of an unknown user
      // returns false.
      return db.update(sql, values) > 0;
    }
    catch (SQLException e) {
      ServiceLogger.logError(e);
      return false;
    }
  }
}
