package jet.server.jrserver;

import jet.server.api.ResourceManager;
import jet.server.api.UserPreferenceManager;
import jet.server.api.http.HttpRptServer;

/**
 * The report server: it holds the server's managers and services, which its callers reach
 * through it (the web report services through ServiceEnv.getRptServer()).
 */
public class JRRptServer implements HttpRptServer, jet.server.schedule.JRServerEnv {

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

	/** the file of the resource's version (the latest for -1), as its resource manager has it */
	public String getRealPath(String userName, String path, int versionNumber) throws Exception {
		return resourceManager.getVersion(userName, path, versionNumber).getRealPath();
	}

	/** the manager of cached query results (JRRemoteCRDManager) */
	public Object getCRDManager() {
		return crdManager;
	}

	private JROndemandReportManager ondemandReportManager = new JROndemandReportManager();

	/** the manager of reports run on demand */
	public Object getOndemandReportManager() {
		return ondemandReportManager;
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
				info = new JRCatalogInfo(catalogPath, resourceManager.getCatalogVersion(userName, catalogPath, versionNumber).getRealPath(), versionNumber);
				catalogInfos.put(key, info);
			}
			catch (jet.server.api.RptServerException e) {
				jet.server.log.ServiceLogger.logError(e);
			}
		}
		return info;
	}

	private jet.server.service.ServiceManager serviceManager = new jet.server.service.ServiceManager();
	private com.mirevo.api.objectmanager.ObjectManager objectManager;

	/** the managed services the server started (web report, file, help, WebOS ...) */
	public jet.server.service.ServiceManager getServiceManager() {
		return serviceManager;
	}

	/** the loader and cache of catalogs, report sets and documents */
	public com.mirevo.api.objectmanager.ObjectManager getObjectManager() {
		return objectManager;
	}

	public void setObjectManager(com.mirevo.api.objectmanager.ObjectManager objectManager) {
		this.objectManager = objectManager;
	}

	private Object nlsManager;

	/** the NLS manager of the server's reports (a jet.server.jrc.resource.nls.NLSManagerImpl) */
	public Object getNLSManager() {
		return nlsManager;
	}

	public void setNLSManager(Object nlsManager) {
		this.nlsManager = nlsManager;
	}

	/** the names of the printers this machine offers (none is a valid answer) */
	public java.util.Vector getPrinters() {
		java.util.Vector names = new java.util.Vector();
		javax.print.PrintService[] services = javax.print.PrintServiceLookup.lookupPrintServices(null, null);
		for (int i = 0; i < services.length; i++) names.addElement(services[i].getName());
		return names;
	}

	/** each printer's name with the Vector of the names of its media trays */
	public java.util.Hashtable getMediaTray() {
		java.util.Hashtable trays = new java.util.Hashtable();
		javax.print.PrintService[] services = javax.print.PrintServiceLookup.lookupPrintServices(null, null);
		for (int i = 0; i < services.length; i++) {
			java.util.Vector names = new java.util.Vector();
			Object media = services[i].getSupportedAttributeValues(javax.print.attribute.standard.Media.class, null, null);
			if (media instanceof Object[]) {
				Object[] values = (Object[]) media;
				for (int j = 0; j < values.length; j++)
					if (values[j] instanceof javax.print.attribute.standard.MediaTray) names.addElement(values[j].toString());
			}
			trays.put(services[i].getName(), names);
		}
		return trays;
	}

	private final jet.server.api.http.Authenticator authenticator = new JRAuthenticator();

	/** the HTTP side's sessions: who may sign in is checked against the realm's users */
	public jet.server.api.http.HttpUserSessionManager getHttpUserSessionManager() {
		return new jet.server.api.http.HttpUserSessionManager() {
			public jet.server.api.http.Authenticator getAuthenticator() {
				return authenticator;
			}
		};
	}

	private jet.server.jrc.JRTaskManager taskManager = new jet.server.jrc.JRTaskManager();

	public Object getTaskManager() {
		return taskManager;
	}

	private jet.server.api.lc.AliasMappingManager aliasMappingManager = new JRAliasMappingManager();

	/** the global aliases of the library components */
	public jet.server.api.lc.AliasMappingManager getAliasMappingManager() {
		return aliasMappingManager;
	}

	/** whether the server runs as a member of a cluster (more members than this server share its memory) */
	public boolean isClusterEnable() {
		return jet.server.ServerEnv.getShareMemoryNodeNumber() > 1;
	}
}
