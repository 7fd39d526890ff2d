package jet.server.api.http;

/**
 * Checks a user's name and password in a realm of the server.
 */
public interface Authenticator {
    /** whether the user of the realm has this password */
    public boolean isValidUser(String realm, String userName, String password);

    /** whether the user of the realm has this password and is an administrator */
    public boolean isValidAdminUser(String realm, String userName, String password);
}
