package jet.server.jrserver;

import jet.server.api.ResourceManager;
import jet.server.api.UserPreferenceManager;
import jet.server.api.http.HttpRptServer;

/**
 * The report server: it holds the server's managers and services, which its callers reach
 * through it (the web report services through ServiceEnv.getRptServer()).
 */
public class JRRptServer implements HttpRptServer {

	private UserPreferenceManager userPreferenceManager;

	public UserPreferenceManager getUserPreferenceManager() {
		return userPreferenceManager;
	}

	public void setUserPreferenceManager(UserPreferenceManager userPreferenceManager) {
		this.userPreferenceManager = userPreferenceManager;
	}

	private ResourceManager resourceManager;
	private Object crdManager;
	private String homePath;

	/** the resource tree of the server's realm, for its users */
	public ResourceManager getResourceManager() {
		return resourceManager;
	}

	public void setResourceManager(ResourceManager resourceManager) {
		this.resourceManager = resourceManager;
	}

	/** the manager of cached query results (JRRemoteCRDManager) */
	public Object getCRDManager() {
		return crdManager;
	}

	public void setCRDManager(Object crdManager) {
		this.crdManager = crdManager;
	}

	/** the report home, with its trailing separator */
	public String getHomePath() {
		return homePath;
	}

	public void setHomePath(String homePath) {
		this.homePath = homePath;
	}
}
