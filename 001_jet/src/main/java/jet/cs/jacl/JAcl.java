package jet.cs.jacl;

import java.security.Principal;
import java.security.acl.Acl;

/**
 * An access control list of users, roles and groups, with permissions inherited through roles and
 * groups and the policies attached to permissions.
 */
public interface JAcl extends Acl {
  public void setRoleBased(boolean boolVal);

  public JPermission getPolicyPermission(Principal caller, String privilege, int methodCode) throws JPermissionLinkException, JPolicyLinkException;

  public JPermission getPolicyPermission(Principal caller, SecurityData data, String privilege, int methodCode) throws JPermissionLinkException, JPolicyLinkException;

  public boolean checkPermission(Principal caller, SecurityData data, JPermission permission);

  public JAclEntry getJAclEntry(Principal user, boolean isGranted);

  public void removeJAclEntry(Principal user, boolean isGranted);

  public void removeJAclEntry(String name, int type);

  public void removeJAclEntry(int type);

  public void removeAllEntries();
}
