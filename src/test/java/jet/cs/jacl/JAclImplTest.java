package jet.cs.jacl;

import static org.junit.Assert.*;

import org.junit.Test;

/** Effective rights of a user through its group's role, with grants and denials. */
public class JAclImplTest {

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

    JAclImpl acl = new JAclImpl(admin, "report1", data);
    assertEquals("report1", acl.getName());
    assertTrue(acl.addEntry(admin, entry(role, false, JPrivilege.READ, JPrivilege.WRITE, JPrivilege.SCHEDULE)));
    assertTrue(acl.addEntry(admin, entry(user, true, JPrivilege.WRITE)));

    assertTrue(acl.checkPermission(user, JPermissionImpl.READ));
    assertTrue(acl.checkPermission(user, JPermissionImpl.SCHEDULE));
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
}
