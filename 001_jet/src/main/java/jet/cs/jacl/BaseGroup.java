package jet.cs.jacl;

import java.util.Vector;

/**
 * A group of the security data, with its roles and the groups it belongs to.
 */
public class BaseGroup extends BasePrincipal {
  private Vector roleNames = new Vector();
  private Vector parentGroupNames = new Vector();

  public BaseGroup(String name) {
    super(name);
  }

  public Vector getRoleNames() {
    return roleNames;
  }

  public Vector getParentGroupNames() {
    return parentGroupNames;
  }
}
