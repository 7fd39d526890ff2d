/*
 * Holds one principal's permissions in a Vector, with a flag that tells whether they are denied
 * rather than granted; membership and removal go by the permissions' equals.
 */
package jet.cs.jacl;

import java.security.Principal;
import java.security.acl.AclEntry;
import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The permissions granted (or, when negative, denied) to one user, role or group.
 */
public class JAclEntry implements AclEntry {
  private Principal principal;
  private boolean negative = false;
  private Vector permissionSet = new Vector();

  public JAclEntry(Principal principal) {
    this.principal = principal;
  }

  public Principal getPrincipal() {
    return principal;
  }

  public void setNegativePermissions() {
    negative = true;
  }

  public boolean isNegative() {
    return negative;
  }

  /** adds the permission unless present; returns false if it was present */
  public boolean addPermission(Permission permission) {
    // Duplicate checks use equals, so for JPermissionImpl the same privilege under a different
    // policy is added as a separate permission.
    if (permissionSet.contains(permission)) return false;
    permissionSet.addElement(permission);
    return true;
  }

  public boolean removePermission(Permission permission) {
    return permissionSet.removeElement(permission);
  }

  public boolean checkPermission(Permission permission) {
    return permissionSet.contains(permission);
  }

  public Enumeration permissions() {
    return permissionSet.elements();
  }

  public Object clone() {
    JAclEntry e = new JAclEntry(principal);
    e.negative = negative;
    // The copy gets its own Vector, so adding or removing permissions on it leaves this entry
    // unchanged, though both share the same Permission objects.
    e.permissionSet = (Vector) permissionSet.clone();
    return e;
  }

  public String toString() {
    return (negative ? "-" : "+") + principal.getName() + permissionSet;
  }
}
