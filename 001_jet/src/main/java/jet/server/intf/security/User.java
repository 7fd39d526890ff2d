package jet.server.intf.security;

import java.security.Principal;
import java.util.Vector;

/**
 * A user of the report server, with its roles, groups and password rules.
 */
public interface User extends Principal {
  public Vector getParentRoleNames();

  public Vector getGroupNames();

  public boolean isEnableNullPS();

  public int getMinPSLength();

  /** true for the built-in users (admin, guest) */
  public boolean isSystemUser();
}
