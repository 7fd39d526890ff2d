/*
 * Pairs users with their roles through NameTable, with USER_NAME as the key and ROLE_NAME as the
 * value. getRoleNames reads forward through valuesOf, and deleteRecord(userName) clears a user's
 * roles in one statement.
 */
package jet.server.db.security2;

import java.util.Vector;

import jet.server.db.core.DatabaseImpl;

/**
 * The parent roles of each user (JRS_USER_PROFILE).
 */
public class UserProfileTable extends NameTable {
  public UserProfileTable(DatabaseImpl db) {
    super(db, "JRS_USER_PROFILE", "USER_NAME", "ROLE_NAME");
  }

  public Vector getRoleNames(String userName) {
    return valuesOf(userName);
  }

  public boolean addRecord(String userName, String roleName) {
    return add(userName, roleName);
  }

  public boolean deleteRecord(String userName, String roleName) {
    return remove(userName, roleName);
  }

  /** removes all the user's roles */
  public boolean deleteRecord(String userName) {
    // Returns true even when the user had no roles, because removeAll ignores the row count.
    return removeAll("USER_NAME", userName);
  }
}
