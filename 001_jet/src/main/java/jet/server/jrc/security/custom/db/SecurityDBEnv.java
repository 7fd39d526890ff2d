package jet.server.jrc.security.custom.db;

import java.util.Hashtable;

/**
 * The security databases the providers reach by name (their "params"). isBuiltinAPI is set while
 * the server's own tables hold the users.
 */
public class SecurityDBEnv {
  public static boolean isBuiltinAPI = true;

  private static Hashtable dbs = new Hashtable();

  public static void putSecurityDBBasic(String dbName, SecurityDBBasic basic) {
    dbs.put(dbName, basic);
  }

  public static SecurityDBBasic getSecurityDBBasic(String dbName) {
    return (SecurityDBBasic) dbs.get(dbName);
  }
}
