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

	private jet.server.api.admin.AdminService adminService;
	private Object dataService;
	private java.util.Hashtable catalogInfos = new java.util.Hashtable();

	public jet.server.api.admin.AdminService getAdminService() {
		return adminService;
	}

	public void setAdminService(jet.server.api.admin.AdminService adminService) {
		this.adminService = adminService;
	}

	/** the server's own tables (a jet.server.jrc.JRDataService) */
	public Object getDataService() {
		return dataService;
	}

	public void setDataService(Object dataService) {
		this.dataService = dataService;
	}

	/** the catalog version's information (a JRCatalogInfo), or null when it can't be found */
	public Object getCatalogInfo(String userName, String catalogPath, int versionNumber) {
		String key = catalogPath + "#" + versionNumber;
		Object info = catalogInfos.get(key);
		if (info == null && resourceManager != null) {
			try {
				info = new JRCatalogInfo(catalogPath, resourceManager.getCatalogVersion(userName, catalogPath, versionNumber).getRealPath());
				catalogInfos.put(key, info);
			}
			catch (jet.server.api.RptServerException e) {
				jet.server.log.ServiceLogger.logError(e);
			}
		}
		return info;
	}
}
