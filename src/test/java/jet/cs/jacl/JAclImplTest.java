/*
 * Fills a SecurityData with users, groups and roles, attaches entries to a JAclImpl, and asks
 * checkPermission and getPolicyPermission what a user may do. The first test grants rights to a
 * role that the user reaches through a group, and denies one right to the user directly. The
 * second gives a user two roles whose read permissions carry different policy conditions.
 */
package jet.cs.jacl;

import static org.junit.Assert.*;

import org.junit.Test;

/** Effective rights of a user through its group's role, with grants and denials. */
public class JAclImplTest {

  /**
   * Makes an entry for a principal holding the given privileges; negative marks it as a denial
   * before the permissions are added.
   */
  private static JAclEntry entry(BasePrincipal p, boolean negative, JPrivilege... privileges) {
    JAclEntry e = new JAclEntry(p);
    if (negative) e.setNegativePermissions();
    for (JPrivilege priv : privileges) e.addPermission(new JPermissionImpl(priv));
    return e;
  }

  @Test
  public void rightsThroughGroupRoleWithDenial() throws Exception {
    SecurityData data = new SecurityData();
    BaseUser user = new BaseUser("ann");
    BaseGroup group = new BaseGroup("sales");
    BaseRole role = new BaseRole("viewer");
    user.getGroupNames().add("sales");
    group.getRoleNames().add("viewer");
    data.addUser(user);
    data.addGroup(group);
    data.addRole(role);
    BaseUser admin = new BaseUser("admin");
    data.addUser(admin);

    // The ACL is created with admin as owner, so admin is the caller of each addEntry that must
    // succeed.
    JAclImpl acl = new JAclImpl(admin, "report1", data);
    assertEquals("report1", acl.getName());
    assertTrue(acl.addEntry(admin, entry(role, false, JPrivilege.READ, JPrivilege.WRITE, JPrivilege.SCHEDULE)));
    assertTrue(acl.addEntry(admin, entry(user, true, JPrivilege.WRITE)));

    assertTrue(acl.checkPermission(user, JPermissionImpl.READ));
    assertTrue(acl.checkPermission(user, JPermissionImpl.SCHEDULE));
    // Ann reaches READ, WRITE and SCHEDULE through the sales group's viewer role, but her own
    // negative WRITE entry outweighs the role's grant; DELETE was never granted.
    assertFalse(acl.checkPermission(user, JPermissionImpl.WRITE));
    assertFalse(acl.checkPermission(user, JPermissionImpl.DELETE));

    // GRANT implies every right; only an owner edits the list
    acl.addEntry(admin, entry(admin, false, JPrivilege.GRANT));
    assertTrue(acl.checkPermission(admin, JPermissionImpl.DELETE));
    try {
      acl.addEntry(user, entry(user, false, JPrivilege.DELETE));
      fail("not an owner");
    }
    catch (java.security.acl.NotOwnerException expected) {
    }
  }

  @Test
  public void policiesOfTwoRolesAreUnited() throws Exception {
    SecurityData data = new SecurityData();
    BaseUser user = new BaseUser("ann");
    user.getParentRoleNames().add("east");
    user.getParentRoleNames().add("west");
    user.getParentRoleNames().add("retired"); // a role the security data no longer holds
    data.addUser(user);
    BaseRole east = new BaseRole("east");
    BaseRole west = new BaseRole("west");
    data.addRole(east);
    data.addRole(west);
    // This ACL is made without an owner, and its entries are added with a null caller.
    JAclImpl acl = new JAclImpl("columns", data);
    JAclEntry e1 = new JAclEntry(east);
    JPermissionImpl p1 = new JPermissionImpl(JPrivilege.READ);
    p1.setPolicy(new JPolicy());
    p1.getPolicy().addCondition("region=East");
    e1.addPermission(p1);
    JAclEntry e2 = new JAclEntry(west);
    JPermissionImpl p2 = new JPermissionImpl(JPrivilege.READ);
    p2.setPolicy(new JPolicy());
    p2.getPolicy().addCondition("region=West");
    e2.addPermission(p2);
    acl.addEntry(null, e1);
    acl.addEntry(null, e2);

    JPermission read = acl.getPolicyPermission(user, "read", JPrivilege.P_READ_INT);
    // Both roles grant READ, so the merged permission's policy holds both region conditions; no
    // entry grants WRITE, so that lookup gives null.
    assertEquals(2, read.getPolicy().getConditions().size());
    assertNull(acl.getPolicyPermission(user, "write", JPrivilege.P_WRITE_INT));
  }
}
