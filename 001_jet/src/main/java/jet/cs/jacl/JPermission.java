package jet.cs.jacl;

import java.security.acl.Permission;

/**
 * A named privilege (see JPrivilege) with its code and the policy that limits it.
 */
public interface JPermission extends Permission {
  public String getName();

  /** the privilege's code (JPrivilege.getPermissionCode) */
  public int getType();

  public JPolicy getPolicy();

  public void setPolicy(JPolicy policy);
}
