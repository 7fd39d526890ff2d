/*
 * Runs the user manager over an in-memory H2 database whose tables are created before each test
 * and registered under the realm key jrs, the same key given to UserDataManager. One user is
 * walked through add, password check, attribute changes and removal. A successful call returns
 * null, and each broken rule comes back as a message key or text rather than an exception.
 */
package jet.server.jrc.security;

import static org.junit.Assert.*;

import java.util.Date;

import jet.server.api.exception.NoSuchUserException;
import jet.server.db.core.DatabaseImpl;
import jet.server.jrc.security.custom.db.SecurityDBBasic;
import jet.server.jrc.security.custom.db.SecurityDBEnv;
import jet.server.jrc.security.custom.db.user.UserProviderDBImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** A user added, validated, changed and removed in the server's tables on the embedded database. */
public class UserManagerTest {
  private DatabaseImpl db;
  private UserManager users;

  @Before
  public void setUp() throws Exception {
    db = new DatabaseImpl("jdbc:h2:mem:users", "sa", "");
    db.createTables();
    // The key jrs must match the realm passed to UserDataManager on the next line.
    SecurityDBEnv.putSecurityDBBasic("jrs", new SecurityDBBasic(db));
    users = new UserManager(new UserDataManager(new UserProviderDBImpl(), "jrs"));
  }

  @After
  public void tearDown() throws Exception {
    db.close();
  }

  @Test
  public void addValidateChangeRemove() throws Exception {
    Date now = new Date();
    // Null means the user was stored; 6 is the minimum password length read back below.
    assertNull(users.addNewUser("ann", "Ann", "", "ann@example.org", now, "secret1", false, 6, now,
        true, 0, false, false));
    assertEquals("secret1", users.getPassword("ann"));
    assertEquals(6, users.getUser("ann").getMinPSLength());

    // the rules: too short, a ':' in the full name, a bad name
    assertEquals("SVR_32", users.addNewUser("bob", "Bob", "", "", now, "abc", false, 6, now, true, 0, false, false));
    assertEquals("SVR_23", users.addNewUser("bob", "B:b", "", "", now, "abcdefg", false, 6, now, true, 0, false, false));
    assertEquals("SECURITY_ERR_USER_NAME_INVALID", users.addNewUser("b/b", "", "", "", now, "abcdefg", false, 6, now, true, 0, false, false));
    // Only ann is listed, so none of the refused adds left a user behind.
    java.util.Enumeration names = users.getAllUserNames();
    assertEquals("ann", names.nextElement());
    assertFalse(names.hasMoreElements());

    // 123 has 3 characters, under ann's minimum of 6, so the change is refused with a message.
    assertNotNull(users.changePassword("admin", "ann", "123"));
    assertNull(users.changePassword("admin", "ann", "newsecret"));
    assertEquals("newsecret", users.getPassword("ann"));
    // Raising the minimum to 8 is accepted because newsecret has 9 characters.
    assertNull(users.updataAttributes("ann", "Ann Lee", "", "", false, 8, now, true, 0, false));
    assertEquals(8, users.getUser("ann").getMinPSLength());
    // the rules hold for the password itself: a minimum above its length, null passwords turned off
    assertEquals(jet.JSvrResource.getMessage("SVR_32", "10"), users.updataAttributes("ann", "Ann Lee", "", "", false, 10, now, true, 0, false));
    // cy gets an empty password with the flag after it set; the update below passes that flag as
    // false and is refused with SVR_27.
    assertNull(users.addNewUser("cy", "", "", "", now, "", true, 0, now, true, 0, false, false));
    assertEquals(jet.JSvrResource.getMessage("SVR_27"), users.updataAttributes("cy", "", "", "", false, 0, now, true, 0, false));

    // admin is refused with a plain English text, not a message key.
    assertEquals("The user admin can't be removed.", users.removeUser("admin"));
    assertNull(users.removeUser("ann"));
    try {
      users.getUser("ann");
      fail("removed");
    }
    catch (NoSuchUserException expected) {
    }
  }
}
