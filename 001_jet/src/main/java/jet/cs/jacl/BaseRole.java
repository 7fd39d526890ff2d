package jet.cs.jacl;

import java.util.Vector;

/**
 * A role of the security data, with the roles it inherits from.
 */
public class BaseRole extends BasePrincipal {
  private Vector parentRoleNames = new Vector();

  public BaseRole(String name) {
    super(name);
  }

  public Vector getParentRoleNames() {
    return parentRoleNames;
  }
}
