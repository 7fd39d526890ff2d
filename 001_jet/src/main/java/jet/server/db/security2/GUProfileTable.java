/*
 * Pairs groups with their users through NameTable, with GROUP_NAME as the key and USER_NAME as the
 * value. getGroupNames asks which groups hold a user, so it reads through keysOf, the reverse
 * direction.
 */
package jet.server.db.security2;

import java.util.Vector;

import jet.server.db.core.DatabaseImpl;

/**
 * The users of each group (JRS_GU_PROFILE).
 */
public class GUProfileTable extends NameTable {
  public GUProfileTable(DatabaseImpl db) {
    super(db, "JRS_GU_PROFILE", "GROUP_NAME", "USER_NAME");
  }

  public Vector getGroupNames(String userName) {
    return keysOf(userName);
  }

  public boolean addRecord(String groupName, String userName) {
    return add(groupName, userName);
  }

  public boolean deleteRecord(String groupName, String userName) {
    return remove(groupName, userName);
  }

  /** takes the user out of every group */
  public boolean deleteRecordByUserName(String userName) {
    // Returns true even when the user was in no group, because removeAll ignores the row count.
    return removeAll("USER_NAME", userName);
  }
}
