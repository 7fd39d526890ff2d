/*
 * Drives UserProviderDBImpl directly on an in-memory database registered as p, describing a user
 * by a Properties object of column tags. It checks that reading a user and writing the same
 * properties back keeps its LDAP type, and that a non-numeric minimum password length makes
 * addUser throw JRCustomerException. The database is closed in finally, so a failed assertion
 * still releases it.
 */
package jet.server.jrc.security.custom.db.user;

import static org.junit.Assert.*;

import java.util.Properties;

import jet.server.api.custom.JRCustomerException;
import jet.server.db.core.DatabaseImpl;
import jet.server.jrc.security.custom.db.SecurityDBBasic;
import jet.server.jrc.security.custom.db.SecurityDBEnv;

import org.junit.Test;

/** The user table through the provider: an LDAP user's type survives a change, bad settings are refused. */
public class UserProviderDBImplTest {

  @Test
  public void ldapTypeKeptAndRulesChecked() throws Exception {
    DatabaseImpl db = new DatabaseImpl("jdbc:h2:mem:provider", "sa", "");
    try {
      db.createTables();
      SecurityDBEnv.putSecurityDBBasic("p", new SecurityDBBasic(db));
      UserProviderDBImpl provider = new UserProviderDBImpl();
      Properties p = new Properties();
      p.setProperty("user_name", "lee");
      p.setProperty("user_fullname", "Lee");
      p.setProperty("user_password", "longenough");
      p.setProperty("user_min_pwd_length", "6");
      p.setProperty("user_expire_time", "0");
      p.setProperty(UserProviderDBImpl.TAG_USER_DB_LDAPTYPE, "1");
      provider.addUser("p", p);

      Properties read = provider.getUserProperties("p", "lee");
      assertEquals("longenough", read.getProperty("user_password"));
      // An LDAP type of 1 is read back with the auth type tag set to true.
      assertEquals("true", read.getProperty(UserProviderDBImpl.TAG_USER_DB_AUTHTYPE));
      // the properties read back set the user again without losing its LDAP type
      provider.setUser("p", read);
      assertEquals("1", provider.getUserProperties("p", "lee").getProperty(UserProviderDBImpl.TAG_USER_DB_LDAPTYPE));

      // A clone of the valid user under a new name, so the minimum length is the only bad value.
      Properties bad = (Properties) p.clone();
      bad.setProperty("user_name", "kim");
      bad.setProperty("user_min_pwd_length", "x");
      try {
        provider.addUser("p", bad);
        fail("minimum length not a number");
      }
      catch (JRCustomerException expected) {
      }
    }
    finally {
      db.close();
    }
  }
}
