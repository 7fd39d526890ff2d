package jet.server.jrserver;

import jet.server.api.exception.NoSuchUserException;
import jet.server.api.http.Authenticator;
import jet.server.intf.security.SecurityService;
import jet.server.jrc.security.SecurityServiceImpl;
import jet.server.jrc.security.UserDataToolkit;

/**
 * Checks a password against the one the realm's users keep (UserManager over the user tables);
 * a user without a password is given by an empty one.
 */
public class JRAuthenticator implements Authenticator {

    public boolean isValidUser(String realm, String userName, String password) {
        SecurityService security = UserDataToolkit.getSecurityService(realm);
        if (!(security instanceof SecurityServiceImpl) || userName == null) return false;
        try {
            String stored = ((SecurityServiceImpl) security).getUserManager().getPassword(userName);
            return stored != null && stored.equals(password == null ? "" : password);
        }
        catch (NoSuchUserException e) {
            return false;
        }
    }

    public boolean isValidAdminUser(String realm, String userName, String password) {
        return isValidUser(realm, userName, password) && UserDataToolkit.getSecurityService(realm).isAdminUser(userName);
    }
}
