package jet.webreport.service;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;

import com.mirevo.webreport.util.FileUtil;
import jet.Env;
import jet.dataservice.api.JDataService;
import jet.rptservice.api.design.DesignService;
import jet.server.api.ResourceManager;
import jet.server.api.http.HttpRptServer;
import jet.universe.JetUUniverse;
import jet.web.dhtml.DHTMLHttpUtil;
import jet.web.dhtml.DHTMLUtil;

/**
 * The server resources the DHTML viewer works with: the real files of reports and catalogs
 * named by their resource paths, saving a report set as a report resource, and the catalogs
 * opened for report sets.
 */
public class ResourceKit {

	/** A catalog opened for a report set, with the key it is registered under. */
	public static class CatalogEntry {
		public JetUUniverse catalog;
		public CatalogKeyImpl key;

		CatalogEntry(JetUUniverse catalog, CatalogKeyImpl key) {
			this.catalog = catalog;
			this.key = key;
		}
	}

	/** The catalogs opened for report sets, by report set id. */
	private static Hashtable catalogs = new Hashtable();

	private static ResourceManager getResourceManager() {
		HttpRptServer server = DHTMLHttpUtil.getHttpRptServer(null);
		return server == null ? null : server.getResourceManager();
	}

	/**
	 * The real file of a report resource: of the version given, or of its latest for a negative
	 * version; without a resource manager (or when it does not know the path) the path under the
	 * report home.
	 */
	public static String getReportRealPath(String userName, String resourcePath, int versionNumber) throws Exception {
		ResourceManager rm = getResourceManager();
		if (rm != null) {
			try {
				if (versionNumber < 0)
					return rm.getPathInfo(userName, resourcePath).getRealPath();
				return rm.getVersion(userName, resourcePath, versionNumber).getRealPath();
			} catch (jet.server.api.exception.UnknownResource e) {
				// not a resource of the server: a file under the report home
			}
		}
		return homeFile(resourcePath).getPath();
	}

	private static File homeFile(String resourcePath) {
		String home = Env.getReportHome();
		return home == null ? new File(resourcePath) : new File(home, resourcePath);
	}

	/**
	 * Saves the report set (properties: DesignService, rptset_id, check_savefilter,
	 * check_savesort, check_overwrite) as the report resource newReportPath. An existing file is
	 * replaced only with check_overwrite "true".
	 */
	public static void deployReport(String userName, String newReportPath, String description, String oldReportPath,
			int oldVersion, String catalogPath, int catalogVersion, boolean linkCatalog, Map properties) throws Exception {
		DesignService ds = (DesignService) properties.get("DesignService");
		String rptSetId = (String) properties.get("rptset_id");
		boolean overwrite = Boolean.valueOf(String.valueOf(properties.get("check_overwrite"))).booleanValue();
		String realPath = getReportRealPath(userName, newReportPath, -1);
		File file = new File(realPath);
		if (file.exists() && !overwrite)
			throw new java.io.IOException("The report " + newReportPath + " exists.");
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		ds.saveAs(rptSetId, Boolean.valueOf(String.valueOf(properties.get("check_savefilter"))).booleanValue(),
				Boolean.valueOf(String.valueOf(properties.get("check_savesort"))).booleanValue(), realPath);
		// outside link mode the catalog file is copied to where the report set reads its catalog name
		// after the save (that name under the report home), unless the report is saved into the
		// catalog's own folder
		String folder = FileUtil.getFilePath(newReportPath);
		File to = null;
		if (!linkCatalog && catalogPath != null && catalogPath.length() > 0 && !(folder
				+ FileUtil.getFileName(catalogPath)).equals((catalogPath.startsWith("/") ? "" : "/") + catalogPath)) {
			File from = new File(getReportRealPath(userName, catalogPath, catalogVersion));
			to = homeFile(folder + FileUtil.getFileName(catalogPath));
			to.getParentFile().mkdirs();
			if (from.isFile() && !to.getCanonicalFile().equals(from.getCanonicalFile()))
				DHTMLUtil.copyFile(from.getPath(), to.getPath());
			else
				to = null;
		}
		// the report (and the catalog copied) join the server's resource tree
		if (getResourceManager() != null) {
			try {
				DHTMLUtil.addResource(userName, folder, (byte) 0, catalogPath,
						FileUtil.getFileName(newReportPath), realPath, linkCatalog, linkCatalog, description);
				if (to != null)
					DHTMLUtil.addResource(userName, folder, (byte) 2, folder + to.getName(), to.getName(), to.getPath(),
							false, false, "");
			} catch (jet.server.api.exception.UnknownResource e) {
				// not a folder of the server: they stay files under the report home, where
				// getReportRealPath reads them
			}
		}
	}

	/** The key of a catalog file (its version and the time the file last changed). */
	public static CatalogKeyImpl getCatalogKey(String catalogPath, int versionNumber, boolean isRealPath, String sessionId,
			String rptSetId) {
		String real = isRealPath ? catalogPath : homeFile(catalogPath).getPath();
		return new CatalogKeyImpl(real, versionNumber, new File(real).lastModified());
	}

	/** Opens (once for each report set) the catalog at catalogPath and registers it for the report set. */
	public static synchronized CatalogEntry getCatalog(String catalogPath, int versionNumber, boolean isRealPath,
			String sessionId, String rptSetId) throws Exception {
		CatalogKeyImpl key = getCatalogKey(catalogPath, versionNumber, isRealPath, sessionId, rptSetId);
		CatalogEntry entry = (CatalogEntry) catalogs.get(rptSetId);
		if (entry != null && entry.key.equals(key)) {
			entry.catalog.refer();
			return entry;
		}
		JetUUniverse catalog = JetUUniverse.LoadUniverse(key.getPath());
		catalog.refer();
		entry = new CatalogEntry(catalog, key);
		catalogs.put(rptSetId, entry);
		return entry;
	}

	/** Forgets the catalog registered for a report set. */
	public static synchronized void unRegisterCatalog(String rptSetId) {
		catalogs.remove(rptSetId);
	}

	/** The server's data service. */
	public static JDataService getDataService() {
		HttpRptServer server = DHTMLHttpUtil.getHttpRptServer(null);
		Object ds = server instanceof jet.server.jrserver.JRRptServer ? ((jet.server.jrserver.JRRptServer) server).getDataService() : null;
		return ds instanceof JDataService ? (JDataService) ds : null;
	}
}
