/*
 * Keeps users, roles and groups in three separate tables keyed by name, so adding one under a name
 * already taken replaces the earlier entry, and looking up an unknown name returns null.
 */
package jet.cs.jacl;

import java.util.Hashtable;

/**
 * The users, roles and groups an ACL is evaluated against, by name.
 */
public class SecurityData implements java.io.Serializable {
  private Hashtable users = new Hashtable();
  private Hashtable roles = new Hashtable();
  private Hashtable groups = new Hashtable();

  /**
   * Hashtable rejects nulls, so a null user or a user whose name is null throws
   * NullPointerException here.
   */
  public void addUser(BaseUser user) {
    users.put(user.getName(), user);
  }

  public void addRole(BaseRole role) {
    roles.put(role.getName(), role);
  }

  public void addGroup(BaseGroup group) {
    groups.put(group.getName(), group);
  }

  public BaseUser getUser(String name) {
    return (BaseUser) users.get(name);
  }

  public BaseRole getRole(String name) {
    return (BaseRole) roles.get(name);
  }

  public BaseGroup getGroup(String name) {
    return (BaseGroup) groups.get(name);
  }
}
