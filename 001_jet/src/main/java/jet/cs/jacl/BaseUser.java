package jet.cs.jacl;

import java.util.Vector;

/**
 * A user of the security data, with the roles and groups it belongs to.
 */
public class BaseUser extends BasePrincipal {
  private Vector parentRoleNames = new Vector();
  private Vector groupNames = new Vector();

  public BaseUser(String name) {
    super(name);
  }

  public Vector getParentRoleNames() {
    return parentRoleNames;
  }

  public Vector getGroupNames() {
    return groupNames;
  }
}
