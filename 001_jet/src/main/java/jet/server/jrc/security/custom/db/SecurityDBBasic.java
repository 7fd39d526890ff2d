/*
 * Bundles one database with the four security tables built over it, so that a provider looking the
 * database up by name gets the user, user profile, GUProfile and ACL entry tables together.
 */
package jet.server.jrc.security.custom.db;

import jet.server.db.core.DatabaseImpl;
import jet.server.db.security2.AclEntryTable;
import jet.server.db.security2.GUProfileTable;
import jet.server.db.security2.UserProfileTable;
import jet.server.db.security2.UserTable;

/**
 * The security tables of one database.
 */
public class SecurityDBBasic {
  private DatabaseImpl database;
  private UserTable userTable;
  private UserProfileTable userProfileTable;
  private GUProfileTable guProfileTable;
  private AclEntryTable aclEntryTable;

  public SecurityDBBasic(DatabaseImpl database) {
    this.database = database;
    // Each table is created once here over the same database, and the getters below return these
    // same instances on every call.
    userTable = new UserTable(database);
    userProfileTable = new UserProfileTable(database);
    guProfileTable = new GUProfileTable(database);
    aclEntryTable = new AclEntryTable(database);
  }

  public DatabaseImpl getDatabase() {
    return database;
  }

  public UserTable getUserTable() {
    return userTable;
  }

  public UserProfileTable getUserProfileTable() {
    return userProfileTable;
  }

  public GUProfileTable getGuProfileTable() {
    return guProfileTable;
  }

  public AclEntryTable getAclEntryTable() {
    return aclEntryTable;
  }
}
