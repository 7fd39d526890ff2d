package jet.server.api;

/**
 * A user's session with the server: objects bound to it (as a client's report windows) listen
 * for its expiry to release what they hold.
 */
public interface UserSession {

	/** Told when the session expires (times out or is logged out). */
	public interface ExpiryListener {
		public void expire(UserSession session);
	}

	public void addExpiryListener(ExpiryListener listener);

	public void removeExpiryListener(ExpiryListener listener);
}
