package jet.server.api.http;

/**
 * The users' sessions of the HTTP side of the server, and who may sign in to it.
 */
public interface HttpUserSessionManager {
    public Authenticator getAuthenticator();
}
