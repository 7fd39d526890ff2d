package jet.server.jrserver;

import jet.server.api.UserPreferenceManager;

/**
 * The report server: it holds the server's managers and services, which its callers reach
 * through it (the web report services through ServiceEnv.getRptServer()).
 */
public class JRRptServer {

	private UserPreferenceManager userPreferenceManager;

	public UserPreferenceManager getUserPreferenceManager() {
		return userPreferenceManager;
	}

	public void setUserPreferenceManager(UserPreferenceManager userPreferenceManager) {
		this.userPreferenceManager = userPreferenceManager;
	}
}
