/*
 * Holds one user's name, provider properties, role names and group names exactly as the
 * constructor receives them, without copying. Password rules and the built-in flag are read from
 * those properties on each call. Equality and hashing use the name alone, so two instances with
 * the same name but different roles count as one entry in a set or table.
 */
package jet.server.jrc.security;

import java.util.Properties;
import java.util.Vector;

import jet.server.intf.security.User;

/**
 * A user as its provider's properties give it, with its roles and groups.
 */
public class UserImpl implements User, java.io.Serializable {
  private String name;
  private Properties props;
  private Vector parentRoleNames;
  private Vector groupNames;

  public UserImpl(String name, Properties props, Vector parentRoleNames, Vector groupNames) {
    this.name = name;
    this.props = props;
    this.parentRoleNames = parentRoleNames;
    this.groupNames = groupNames;
  }

  public String getName() {
    return name;
  }

  public Properties getProperties() {
    return props;
  }

  public Vector getParentRoleNames() {
    return parentRoleNames;
  }

  public Vector getGroupNames() {
    return groupNames;
  }

  public boolean isEnableNullPS() {
    return "true".equals(props.getProperty("user_enable_null_pwd"));
  }

  /**
   * A missing setting gives 0, which puts no minimum on the length; text that is not a whole
   * number makes parseInt throw NumberFormatException.
   */
  public int getMinPSLength() {
    return Integer.parseInt(props.getProperty("user_min_pwd_length", "0"));
  }

  public boolean isSystemUser() {
    return "true".equals(props.getProperty("user_db_buildin"));
  }

  public boolean equals(Object o) {
    return o instanceof User && name.equals(((User) o).getName());
  }

  public int hashCode() {
    return name.hashCode();
  }

  public String toString() {
    return name;
  }
}
