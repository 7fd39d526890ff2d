/*
 * Manages CRD definitions and their cached results for the report server, and serves them through
 * RMI and in-process callers. Definitions are stored as database rows through DAOs and mirrored
 * into cluster-shared maps, while generated result streams become files under the home path that
 * are also registered with the shared storage. init must run before any other method, because it
 * fills the maps, the storage handle and the in-memory cache that every other method reads; the
 * first member to initialise also rebuilds state from the database through recoverCRDs. Create and
 * update write the row, cache an ExtCRDInfo, load its stored parameter values and regenerate a
 * config file; query lookups later compare against those values before returning a result. A
 * second family of methods stores and serves auto-cache results keyed by JAutoCacheKey, with a
 * time-based expiry.
 */
package jet.server.jrc;

import com.mirevo.api.crd.CRDResult;
import com.mirevo.api.crd.DataResult;
import com.mirevo.api.crd.QueryInformation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import jet.JException;
import jet.JSvrResource;
import jet.cache.Cache;
import jet.cache.CacheImpl;
import jet.cache.CacheManager;
import jet.cache.Status;
import jet.cs.CSUtil;
import jet.dataengine.api.DSException;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.autocachekey.JAutoCacheKey;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.server.ServerEnv;
import jet.server.api.ParamInfo;
import jet.server.api.ParameterManager;
import jet.server.api.ResourceManager;
import jet.server.api.RptServerException;
import jet.server.api.admin.cfg.ConfigService;
import jet.server.api.admin.cfg.ConfigurationAdvanced;
import jet.server.api.admin.cfg.ConfigurationCache;
import jet.server.api.cluster.ClusterException;
import jet.server.api.crd.CRDInfo;
import jet.server.api.crd.CRDInfoKey;
import jet.server.api.crd.CRDManageException;
import jet.server.api.crd.CompletedCRDInfo;
import jet.server.api.exception.UnknownResource;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapAttr;
import jet.server.cluster.blocks.MapFactory;
import jet.server.cluster.blocks.MapFlags;
import jet.server.cluster.blocks.MapListenerAdapter;
import jet.server.cluster.core.ClusterServer;
import jet.server.cluster.util.ClusterInitLocker;
import jet.server.crd.AutoCacheResult;
import jet.server.crd.CRDResultKey;
import jet.server.crd.CRDResultToolkit;
import jet.server.crd.CRDSimpleResult;
import jet.server.crd.ExtCRDManager;
import jet.server.crd.ExtCRDInfo;
import jet.server.crd.ExtCompletedCRDInfo;
import jet.server.crd.ExtRunningCRDInfo;
import jet.server.db.dao.CRDInfoDAO;
import jet.server.db.dao.CompletedCRDInfoDAO;
import jet.server.db.model.AbstractCRDInfoModel;
import jet.server.db.model.CRDInfoModel;
import jet.server.db.model.CompletedCRDInfoModel;
import jet.server.db.resource.ResourceNodeTableImpl;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.server.intf.jrs.RemoteCRDManager;
import jet.server.intf.resource.Node;
import jet.server.intf.resource.Resource;
import jet.server.intf.security.SecurityService;
import jet.server.intf.version.CatalogVersionTable;
import jet.server.jrc.resource.PathInfoImpl;
import jet.server.jrc.resource.ResourceTreeManagerImpl;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrserver.JRCatalogInfo;
import jet.server.jrserver.JRParamInfo;
import jet.server.jrserver.JRRptServer;
import jet.server.jrserver.rmi.JRRemoteParamInfo;
import jet.server.log.ServiceLogger;
import jet.server.schedule.jrtasks.JRTUtil;
import jet.server.storage.Storage;
import jet.server.storage.StorageEnv;
import jet.server.storage.StorageException;
import jet.server.util.ServerUtil;
import jet.universe.JetUConnection;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUUniverse;
import jet.universe.tools.IQueryKey;
import jet.universe.tools.ParseParametersForQueryFactory;
import jet.universe.tools.QueryKeyFactory;

/**
 * Remote object whose state lives mostly in cluster maps shared with other members; locks, the
 * running list and the in-memory history cache are local to this instance.
 */
public class JRRemoteCRDManager extends UnicastRemoteObject implements
		RemoteCRDManager, ExtCRDManager {
	private static final long serialVersionUID = 2865233522836770643L;

	/**
	 * The three directory names are joined by getCachePath, getCRDCacheDir and getAutoCacheDir. On
	 * a system using "/" they give "/cache", "/cache/crd/" and "/cache/auto/", which are relative
	 * to homePath.
	 */
	public static String CACHE_DIR_NAME = "cache";
	public static String CRD_DIR_NAME = "crd";
	public static String AUTO_CACHE_DIR_NAME = "auto";

	private JRRptServer rptServer;
	private JRDataService dataService;
	private JDataService jDataService;
	private CatalogVersionTable catalogVersionTable;
	private ResourceNodeTableImpl resourceNodeTable;
	private ResourceManager resourceManager;
	private CacheManager cacheManager;
	private Cache historyCache;

	private String homePath;

	private ConfigurationCache configurationCache;
	private ConfigurationAdvanced configurationAdvanced;

	private ConnectionInfoProvider connectionInfoProvider;
	/**
	 * Maps each CRDInfoKey to its ExtCRDInfo across the cluster; the listener added in initMaps
	 * copies every change into runningInfos.
	 */
	private ClusterMap extInfoMap;
	/**
	 * Local mirror of extInfoMap values that the list methods iterate. A copy-on-write list lets
	 * listener callbacks change it while another thread iterates without a
	 * ConcurrentModificationException.
	 */
	private List runningInfos;
	/**
	 * Per CRD key, a map from parameter name to its String[] stored values, read from the history
	 * parameter file.
	 */
	private ClusterMap paramsMap;
	/**
	 * Per CRD key, a map of prefixed config entries (option lists, display lists, connection info,
	 * unused parameters) read from the generated config file.
	 */
	private ClusterMap configMap;
	/**
	 * Local map from CRD key to the monitor object handed out by lockFor; entries are created on
	 * first use.
	 */
	private Map lockMap = new HashMap();
	/**
	 * Holds the current CRDSimpleResult for each CRD key; its listener attaches the local cache on
	 * put and flags removed results as expired.
	 */
	private ClusterMap resultMap;
	private ClusterMap autoCacheResultMap;
	/**
	 * Sequence for auto-cache file names, starting at 1; it only advances inside the synchronized
	 * getAutoCacheResultFile.
	 */
	private int resultSequence = 1;
	private Storage storage;

	public JRRemoteCRDManager(JRRptServer server) throws RemoteException,
			CRDManageException {
		// The parsed fixed port is passed to UnicastRemoteObject; the second argument of parseInt
		// is the fallback, and port 0 lets RMI choose any free port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.rptServer = server;
	}

	/**
	 * crdOnly matters only when another member has already initialised the cluster maps: then a
	 * coordinator in CRD-only mode runs recovery again instead of simply rebuilding local state.
	 * Every failure is wrapped in a CRDManageException.
	 */
	public void init(boolean crdOnly) throws CRDManageException, RemoteException {
		ServiceLogger.logDebug(6690001, 6);

		this.dataService = (JRDataService) this.rptServer.getDataService();
		this.catalogVersionTable = this.dataService.getCatalogVersionTable();
		this.resourceNodeTable = this.dataService.getResourceNodeTable();
		this.resourceManager = this.rptServer.getResourceManager();
		this.homePath = this.rptServer.getHomePath();

		// Drops one trailing separator so that homePath joined with the "/cache/..." relative
		// paths does not produce a doubled separator; for example "/srv/home/" becomes
		// "/srv/home".
		if (homePath.endsWith(File.separator)) {
			this.homePath = homePath.substring(0, homePath.length() - 1);
		}

		ConfigService configService = rptServer.getAdminService().getConfigService();

		this.configurationCache = configService.getConfigurationCache();
		this.configurationAdvanced = configService.getConfigurationAdvanced();

		this.connectionInfoProvider = ((ConnectionInfoProvider) this.rptServer.getAdminService().getConnectionInfoProviderService());

		// A named cache already registered with the singleton manager is reused; otherwise a new
		// one is created and initialised. Either way its memory limit is set from getCacheSize.
		this.cacheManager = CacheManager.getInstance();
		this.historyCache = cacheManager.getCache("File InputStream Cache");
		if (historyCache == null) {
			historyCache = new CacheImpl("File InputStream Cache");
			historyCache.initialise();
		}
		historyCache.setMaxMemorySize(this.getCacheSize());

		try {
			// The first initialiser in the cluster builds the maps, recovers every CRD from the
			// database and then marks the class as initialised. If any step fails the mark is
			// cancelled, so a later attempt can run recovery again.
			if (!ClusterInitLocker.hasInited(getClass().getName())) {
				try {
					this.initMaps();

					this.recoverCRDs();

					ClusterInitLocker.setInited(getClass().getName());
				} catch (Exception e) {
					ClusterInitLocker.cancelInit(getClass().getName());
					throw e;
				}
			} else {
				// Maps are still attached here because the listeners and map handles are per
				// instance, even though the shared contents already exist.
				this.initMaps();
				if (crdOnly && ClusterServer.getMemberService().isCoordinator()) {
					this.recoverCRDs();
				} else {
					// re-init cache
					Iterator itr = extInfoMap.values().iterator();
					while (itr.hasNext()) {
						ExtCRDInfo info = (ExtCRDInfo) itr.next();
						runningInfos.add(info);
					}

					itr = resultMap.values().iterator();
					while (itr.hasNext()) {
						CRDSimpleResult result = (CRDSimpleResult) itr.next();
						result.setCRDCache(historyCache);
					}

					itr = autoCacheResultMap.values().iterator();
					while (itr.hasNext()) {
						AutoCacheResult result = (AutoCacheResult) itr.next();
						result.setCRDCache(historyCache);
					}
				}
			}

			// Cleanup runs on every path, after recovery or rebuild, so that resultMap already
			// lists every result file that must be kept.
			this.cleanupFiles();
		} catch (Exception e) {
			throw new CRDManageException(e);
		}

		ServiceLogger.logDebug(6690002, 6);
	}

	/**
	 * Obtains the storage handle and the four cluster maps, and attaches listeners that keep local
	 * state in step with the shared maps. Storage and cluster errors are wrapped as
	 * CRDManageException.
	 */
	private void initMaps() throws CRDManageException {
		try {
			storage = StorageEnv.getStorage();

			runningInfos = new CopyOnWriteArrayList();
			extInfoMap = MapFactory
					.getMap(MapAttr.EXT_CRD_INFO_MAP);
			// A put removes any equal entry before adding, so the list holds at most one copy of
			// an info; a clear empties it and a remove drops the value when present.
			extInfoMap.addListener(new MapListenerAdapter() {
				@Override
				public void afterClear(String mapname, int mapversion,
						MapFlags flags) {
					runningInfos.clear();
				}

				public void afterPut(String mapname, int mapversion,
						CRDInfoKey key, ExtCRDInfo value, ExtCRDInfo oldValue,
						MapFlags flags) {
					if (runningInfos.contains(value)) {
						runningInfos.remove(value);
					}
					runningInfos.add(value);
				}

				public void afterRemove(String mapname, int mapversion,
						CRDInfoKey key, ExtCRDInfo value, MapFlags flags) {
					if (value != null) {
						runningInfos.remove(value);
					}
				}

				// The generic callbacks cast their arguments and forward to the typed overloads
				// above, so all the logic stays in one place per event.
				@Override
				public void afterRemove(String mapname, int mapversion,
						Object key, Object value, MapFlags flags) {
					afterRemove(mapname, mapversion, (CRDInfoKey) key,
							(ExtCRDInfo) value, flags);
				}

				@Override
				public void afterPut(String mapname, int mapversion,
						Object key, Object value, Object oldValue,
						MapFlags flags) {
					afterPut(mapname, mapversion, (CRDInfoKey) key,
							(ExtCRDInfo) value, (ExtCRDInfo) oldValue, flags);
				}
			});

			paramsMap = MapFactory.getMap(MapAttr.CRD_PARAM_MAP);
			configMap = MapFactory.getMap(MapAttr.CRD_CONFIG_MAP);

			resultMap = MapFactory
					.getMap(MapAttr.CRD_RESULT_USABLED_MAP);
			// A result arriving from any member gets the local history cache; a removed result is
			// flagged expired so that holders of that object see it as unusable.
			resultMap.addListener(new MapListenerAdapter() {
				public void afterPut(String mapname, int mapversion,
						CRDInfoKey key, CRDSimpleResult value,
						CRDSimpleResult oldValue, MapFlags flags) {
					value.setCRDCache(historyCache);
				}

				public void afterRemove(String mapname, int mapversion,
						CRDInfoKey key, CRDSimpleResult value, MapFlags flags) {
					CRDSimpleResult r = value;
					if (r != null) {
						r.setExpired(true);
					}
				}

				@Override
				public void afterRemove(String mapname, int mapversion,
						Object key, Object value, MapFlags flags) {
					afterRemove(mapname, mapversion, (CRDInfoKey) key,
							(CRDSimpleResult) value, flags);
				}

				@Override
				public void afterPut(String mapname, int mapversion,
						Object key, Object value, Object oldValue,
						MapFlags flags) {
					afterPut(mapname, mapversion, (CRDInfoKey) key,
							(CRDSimpleResult) value,
							(CRDSimpleResult) oldValue, flags);
				}
			});

			autoCacheResultMap = MapFactory
					.getMap(MapAttr.AUTO_CACHE_RESULT_USABLED_MAP);
			// Same handling as resultMap, for auto-cache results keyed by JAutoCacheKey.
			autoCacheResultMap.addListener(new MapListenerAdapter() {
				public void afterPut(String mapname, int mapversion,
						JAutoCacheKey key, AutoCacheResult value,
						AutoCacheResult oldValue, MapFlags flags) {
					value.setCRDCache(historyCache);
				}

				public void afterRemove(String mapname, int mapversion,
						JAutoCacheKey key, AutoCacheResult value, MapFlags flags) {
					AutoCacheResult r = value;
					if (r != null) {
						r.setExpired(true);
					}
				}

				@Override
				public void afterRemove(String mapname, int mapversion,
						Object key, Object value, MapFlags flags) {
					afterRemove(mapname, mapversion, (JAutoCacheKey) key,
							(AutoCacheResult) value, flags);
				}

				@Override
				public void afterPut(String mapname, int mapversion,
						Object key, Object value, Object oldValue,
						MapFlags flags) {
					afterPut(mapname, mapversion, (JAutoCacheKey) key,
							(AutoCacheResult) value,
							(AutoCacheResult) oldValue, flags);
				}
			});
		} catch (StorageException e) {
			throw new CRDManageException(e);
		} catch (ClusterException e) {
			throw new CRDManageException(e);
		}
	}

	/**
	 * Converts the configured CRD memory use from megabytes to bytes. A missing configuration or a
	 * value of zero or less falls back to 4, giving 4194304 bytes, while 16 gives 16777216. The
	 * int product stays in range only for values below 2048.
	 */
	public int getCacheSize() {
		int size = 4;
		if (configurationCache != null) {
			size = this.configurationCache.getCRDMemoryUsage();
			if (size <= 0) {
				size = 4;
			}
		}
		return size * 1048576;
	}

	public String getHomePath() {
		return homePath;
	}

	/**
	 * Returns the expiry in milliseconds, with 0 meaning never expire; a configured 600 seconds
	 * gives 600000.
	 */
	public long getAutoCacheExpired() {
		if (this.configurationCache.isNeverExpire()) {
			return 0;
		} else {
			return this.configurationCache.getExpiredTime() * 1000L;
		}
	}

	/**
	 * Synchronized so that concurrent callers on this instance never receive the same sequence
	 * number. The server id prefix keeps names distinct between members: id "S1" and sequence 3
	 * give "/cache/auto/S1_3.rst", while a null or blank id gives "/cache/auto/3.rst".
	 */
	public synchronized String getAutoCacheResultFile() {
		String serverID = ServerEnv.getServerID();
		if (serverID != null && serverID.trim().length() > 0) {
			return getAutoCacheDir() + ServerEnv.getServerID() + "_"
					+ (resultSequence++) + ".rst";
		} else {
			return getAutoCacheDir() + (resultSequence++) + ".rst";
		}
	}

	public static String getCachePath() {
		return "/" + CACHE_DIR_NAME;
	}

	public String getCRDCacheDir() {
		return getCachePath() + File.separator + CRD_DIR_NAME + File.separator;
	}

	public String getAutoCacheDir() {
		return getCachePath() + File.separator + AUTO_CACHE_DIR_NAME
				+ File.separator;
	}

	/**
	 * Storage keys use "/" under the CRD_CACHE root, while getCRDCacheDir builds local paths with
	 * File.separator; the two forms are kept side by side for the same files.
	 */
	private String crdRootPath() {
		return Storage.StorageRoot.CRD_CACHE.getRootPath() + "/" + CRD_DIR_NAME + "/";
	}

	private String autoCacheRootPath() {
		return Storage.StorageRoot.CRD_CACHE.getRootPath() + "/" + AUTO_CACHE_DIR_NAME
				+ "/";
	}

	/**
	 * Fetched lazily on first use and then kept for later calls.
	 */
	private JDataService getJDataService() {
		if (jDataService == null) {
			jDataService = UserDataToolkit.getJDataService();
		}
		return jDataService;
	}

	/**
	 * Order matters: the admin and catalog check comes first, then validation and a duplicate
	 * check, then the row insert. The info is cached before its parameters are loaded, because
	 * loadParams and refreshParams read it back from extInfoMap. The database commit happens only
	 * after the config file is written.
	 */
	public void createCRD(String userName, CRDInfo info)
			throws CRDManageException {

		ServiceLogger.logDebug(6690003,
				new Object[] { info }, 6);

		try {
			this.checkCatalog(userName, info.getCatalogPath());
		} catch (RptServerException e) {
			throw new CRDManageException(e);
		}

		CRDInfoModel model = toModel(info);

		CRDInfoDAO dao = CRDInfoDAO.getInstance();
		Connection connection = null;
		try {
			connection = dao.getConnection();
			connection.setAutoCommit(false);

			validateModel(model);

			if (dao.existed(connection, model)) {
				throw new CRDManageException("CRD has existed.");
			}

			dao.insert(connection, model);

			ExtCRDInfo cacheInfo = toExtInfo(model);

			putInfo(cacheInfo);

			CRDInfoKey key = cacheInfo.getCRDKey();

			loadParams(key);

			try {
				// Unlike saveCRD, a failure to build the config file here aborts creation and
				// rolls the row back.
				this.refreshParams(info.getCRDKey());
			} catch (Exception e) {
				ServiceLogger.logError(e, 6);
				throw e;
			}

			this.saveParams(key);

			connection.commit();
		} catch (CRDManageException e) {
			try {
				connection.rollback();
			} catch (SQLException e1) {
				ServiceLogger.logError(e1, 2);
			}
			throw e;
		} catch (Exception e) {
			try {
				connection.rollback();
			} catch (SQLException e1) {
				ServiceLogger.logError(e1, 2);
			}
			throw new CRDManageException(e);
		} finally {
			if (connection != null) {
				try {
					connection.close();
				} catch (SQLException e) {
					ServiceLogger.logError(e, 2);
				}
			}
		}

		ServiceLogger.logDebug(6690004,
				new Object[] { info }, 6);
	}

	public void updateCRD(String userName, CRDInfo info)
			throws CRDManageException {
		try {
			this.checkCatalog(userName, info.getCatalogPath());
		} catch (RptServerException e) {
			throw new CRDManageException(e);
		}

		saveCRD(info);
	}

	/**
	 * Loads the stored row and copies only the mutable fields onto it, so identity columns such as
	 * catalog id, query type and name and the config file keep their stored values.
	 */
	private void saveCRD(CRDInfo info) throws CRDManageException {
		ServiceLogger.logDebug(6690005,
				new Object[] { info }, 6);

		CRDInfoModel model = toModel(info);

		CRDInfoDAO dao = CRDInfoDAO.getInstance();
		Connection connection = null;
		try {
			connection = dao.getConnection();
			connection.setAutoCommit(false);

			validateModel(model);

			// The stored row is fetched before the existence check; for an unknown CRD the check
			// then throws.
			CRDInfoModel daoModel = (CRDInfoModel) dao.get(connection, model);
			if (!dao.existed(connection, model)) {
				throw new CRDManageException("CRD hasn't existed.");
			}

			daoModel.setCatalogLastModified(model.getCatalogLastModified());

			daoModel.setDataSource(model.getDataSource());
			daoModel.setLastModified(model.getLastModified());
			daoModel.setLazy(model.getLazy());
			daoModel.setParamFile(model.getParamFile());
			daoModel.setPassword(model.getPassword());
			daoModel.setTaskId(model.getTaskId());
			daoModel.setUserName(model.getUserName());

			// A result version of 0, as from a plain CRDInfo, leaves the stored version unchanged;
			// only a positive version from an ExtCRDInfo overwrites it.
			if (model.getResultVersion() > 0) {
				daoModel.setResultVersion(model.getResultVersion());
			}

			dao.update(connection, daoModel);

			ExtCRDInfo cacheInfo = toExtInfo(daoModel);

			putInfo(cacheInfo);

			CRDInfoKey key = cacheInfo.getCRDKey();

			loadParams(key);

			// A refresh failure is only logged here; saveParams below still rebuilds the config
			// file when storage does not have one.
			try {
				refreshParams(info.getCRDKey());
			} catch (Exception e) {
				ServiceLogger.logError(e, 2);
			}

			saveParams(key);

			connection.commit();
		} catch (CRDManageException e) {
			try {
				connection.rollback();
			} catch (SQLException e1) {
				ServiceLogger.logError(e1, 2);
			}
			throw e;
		} catch (Exception e) {
			try {
				connection.rollback();
			} catch (SQLException e1) {
				ServiceLogger.logError(e1, 2);
			}
			throw new CRDManageException(e);
		} finally {
			if (connection != null) {
				try {
					connection.close();
				} catch (SQLException e) {
					ServiceLogger.logError(e, 2);
				}
			}
		}

		ServiceLogger.logDebug(6690006,
				new Object[] { info }, 6);
	}

	/**
	 * Deletes the row, the parameter and config files, and the current result, then drops the
	 * cached entries. Commit comes last so that a failure in any step rolls the row back.
	 */
	public void deleteCRD(String userName, CRDInfoKey key)
			throws CRDManageException {
		ServiceLogger.logDebug(6690007,
				new Object[] { key }, 6);

		checkAdminUser(userName);

		CRDInfoModel model = keyToModel(key);

		CRDInfoDAO dao = CRDInfoDAO.getInstance();
		Connection connection = null;
		try {
			connection = dao.getConnection();
			connection.setAutoCommit(false);

			validateModel(model);

			CRDInfoModel daoModel = (CRDInfoModel) dao.get(connection, model);
			dao.delete(connection, daoModel);

			ExtCRDInfo cacheInfo = toExtInfo(daoModel);

			deleteFiles(cacheInfo);

			deleteCRDResult(key);

			removeInfo(cacheInfo);

			connection.commit();
		} catch (CRDManageException e) {
			try {
				connection.rollback();
			} catch (SQLException e1) {
				ServiceLogger.logError(e1, 2);
			}
			throw e;
		} catch (Exception e) {
			try {
				connection.rollback();
			} catch (SQLException e1) {
				ServiceLogger.logError(e1, 2);
			}
			ServiceLogger.logError(e, 2);
			throw new CRDManageException(e);
		} finally {
			if (connection != null) {
				try {
					connection.close();
				} catch (SQLException e) {
					ServiceLogger.logError(e, 2);
				}
			}
		}

		ServiceLogger.logDebug(6690008,
				new Object[] { key }, 6);
	}

	/**
	 * Keeps the first getMaxCompletedRecordCount rows in listAll order and deletes the rest,
	 * walking from the end. With a limit of 100 and 103 rows, indices 102, 101 and 100 are
	 * deleted; with 100 rows nothing is deleted, so the following insert in executeCRD leaves 101.
	 */
	public void clearCompletedCRD(Connection connection) throws SQLException {
		ServiceLogger.logDebug(6690009, 6);

		CompletedCRDInfoDAO dao = CompletedCRDInfoDAO.getInstance();

		List all = dao.listAll(connection);
		if (all != null) {
			for (int i = all.size() - 1; i >= configurationAdvanced
					.getMaxCompletedRecordCount(); i--) {
				CompletedCRDInfoModel model = (CompletedCRDInfoModel) all
						.get(i);
				dao.delete(connection, model);
			}
		}

		ServiceLogger.logDebug(6690010, 6);
	}

	public CRDInfo getCRD(String userName, CRDInfoKey key)
			throws CRDManageException {
		checkAdminUser(userName);

		return getInfo(key);
	}

	/**
	 * Reads the cluster map directly; null when no CRD exists for the key.
	 */
	private CRDInfo getInfo(CRDInfoKey key) {
		return (CRDInfo) extInfoMap.get(key);
	}

	/**
	 * Converts each history row; a row whose catalog node no longer resolves becomes a null
	 * element of the returned Vector.
	 */
	public Vector listCompletedCRDs(String userName) throws CRDManageException {
		ServiceLogger.logDebug(6690012, 6);

		checkAdminUser(userName);

		CompletedCRDInfoDAO dao = CompletedCRDInfoDAO.getInstance();

		Vector v = new Vector();
		Connection connection = null;
		try {
			connection = dao.getConnection();

			List all = dao.listAll(connection);
			Iterator it = all.iterator();
			while (it.hasNext()) {
				CompletedCRDInfoModel model = (CompletedCRDInfoModel) it.next();
				v.add(toCompletedInfo(model));
			}
		} catch (SQLException e) {
			throw new CRDManageException(e);
		} finally {
			if (connection != null) {
				try {
					connection.close();
				} catch (SQLException e) {
					throw new CRDManageException(e);
				}
			}
		}

		ServiceLogger.logDebug(6690013,
				new Object[] { v.size() }, 6);

		return v;
	}

	/**
	 * Only infos currently in the running state are wrapped; the snapshot comes from the local
	 * list, not from the cluster map.
	 */
	public Vector listRunningCRDs(String userName) throws CRDManageException {
		ServiceLogger.logDebug(6690014, 6);

		checkAdminUser(userName);

		Vector v = new Vector();
		Iterator it = runningInfos.iterator();
		while (it.hasNext()) {
			ExtCRDInfo info = (ExtCRDInfo) it.next();
			if (info.isRunning()) {
				v.add(new ExtRunningCRDInfo(info));
			}
		}

		ServiceLogger.logDebug(6690015,
				new Object[] { v.size() }, 6);

		return v;
	}

	public Vector listCRDs(String userName) throws CRDManageException {
		checkAdminUser(userName);

		return listInfos();
	}

	/**
	 * Returns every cached info whatever its state.
	 */
	private Vector listInfos() {
		ServiceLogger.logDebug(6690016, 6);

		Vector v = new Vector();
		Iterator it = runningInfos.iterator();
		while (it.hasNext()) {
			v.add(it.next());
		}

		ServiceLogger.logDebug(6690017,
				new Object[] { v.size() }, 6);

		return v;
	}

	/**
	 * findResult is called first and may execute a lazy CRD on demand. Null is returned when no
	 * usable result exists or no values were stored. Otherwise the parameters of the latest
	 * catalog version are filled with the stored values and with option lists from the config
	 * file.
	 */
	public List getParamInfos(String user, CRDInfoKey key)
			throws RemoteException, CRDManageException {
		if (findResult(key) == null) {
			return null;
		}

		ServiceLogger.logDebug(6690018, 6);
		Map result = (Map) this.paramsMap.get(key);
		if (result == null) {
			return null;
		}

		List l = new ArrayList();
		Map configMap = (Map) this.configMap.get(key);
		Map valueMap = (Map) this.paramsMap.get(key);
		ParameterManager pm = null;
		Vector params = null;
		try {
			PathInfoImpl pathInfo = (PathInfoImpl) this.resourceManager
					.getPathInfo("JReport_System_User", key.getCatalogPath());
			int version = pathInfo.getLatestVersionNumber();
			JRCatalogInfo catalogInfo = (JRCatalogInfo) this.rptServer.getCatalogInfo(
					"JReport_System_User", key.getCatalogPath(), version);

			pm = catalogInfo.getParameterManager(key.getDataSource(),
					new String[] { key.getQueryName() });
			params = pm.getAllParametersWithChanging(new HashMap());
		} catch (RptServerException e) {
			throw new CRDManageException(e);
		}

		Iterator it = params.iterator();
		while (it.hasNext()) {
			ParamInfo pi = (ParamInfo) it.next();
			String name = pi.getName();

			ParamDesc pd = ((JRParamInfo) pi).getParamDesc();
			Locale locale = Locale.getDefault();
			pi.setLocale(locale);

			// A parameter with no stored values receives null. A single-valued parameter takes
			// only the first stored value, and a multi-valued one takes the whole array.
			String[] values = (String[]) valueMap.get(name);
			try {
				if ((values != null) && (values.length > 0)
						&& (!pd.isMultipleValue())) {
					pd.setValue(values[0], locale);
				} else {
					pd.setValue(values, locale);
				}

				// Option and display lists recorded by refreshParams replace the catalog's own
				// lists for this parameter.
				String[] config_values = (String[]) configMap
						.get("jrs.param.values$" + name);
				if (config_values != null) {
					Vector items = new Vector();
					for (String configVal : config_values) {
						items.add(configVal);
					}
					pd.setValues(items, locale);
				}
				String[] config_displayVals = (String[]) configMap
						.get("jrs.param.display.values$" + name);
				if (config_displayVals != null) {
					Vector items = new Vector();
					for (String configDisplayVal : config_displayVals) {
						items.add(configDisplayVal);
					}
					pd.setShowValues(items);
				}
			} catch (InvalidParameterException e) {
				throw new CRDManageException(e);
			}

			l.add(new JRRemoteParamInfo(pi));
		}

		// The parameter manager is cleared once all ParamInfo objects have been wrapped.
		pm.clear();

		ServiceLogger.logDebug(6690019,
				new Object[] { l.size() }, 6);

		return l;
	}

	/**
	 * The entry is removed before the put so that listeners always see a fresh put. The local list
	 * is updated directly as well, since the remove-then-add step keeps a single copy even when
	 * the listener has already added it.
	 */
	private void putInfo(ExtCRDInfo cacheInfo) {
		if (extInfoMap.containsKey(cacheInfo.getCRDKey())) {
			extInfoMap.remove(cacheInfo.getCRDKey());
		}
		extInfoMap.put(cacheInfo.getCRDKey(), cacheInfo);
		if (runningInfos.contains(cacheInfo)) {
			runningInfos.remove(cacheInfo);
		}
		runningInfos.add(cacheInfo);
	}

	/**
	 * Drops the info together with its parameter and config maps, so that a later loadParams and
	 * saveParams start from nothing.
	 */
	private void removeInfo(ExtCRDInfo cacheInfo) {
		extInfoMap.remove(cacheInfo.getCRDKey());
		runningInfos.remove(cacheInfo);
		paramsMap.remove(cacheInfo.getCRDKey());
		configMap.remove(cacheInfo.getCRDKey());
	}

	/**
	 * Builds a model holding only the key fields; the other fields keep their defaults, which is
	 * enough for DAO lookups.
	 */
	private CRDInfoModel keyToModel(CRDInfoKey key) {
		return toModel(new CRDInfo(key.getCatalogPath(), key.getDataSource(),
				key.getQueryType(), key.getQueryName()));
	}

	/**
	 * A null last-modified date is stored as 0, and the lazy flag as 1 or 0.
	 */
	private void fillModel(AbstractCRDInfoModel model, CRDInfo info) {
		model.setDataSource(info.getDataSource());

		Date lastModified = info.getLastModified();
		long modified = lastModified == null ? 0 : lastModified.getTime();
		model.setLastModified(modified);

		model.setLazy(info.isLazy() ? 1 : 0);
		model.setParamFile(info.getParamFile());
		model.setPassword(info.getPassword());
		model.setQueryName(info.getQueryName());
		model.setQueryType(info.getQueryType());
		model.setUserName(info.getUserName());
	}

	/**
	 * Catalog id, version and last-modified come from the current resource tree. If the lookup
	 * throws, the error is logged and the catalog path stays unset, so validateModel later rejects
	 * the model with "unknown catalog.".
	 */
	private CRDInfoModel toModel(CRDInfo info) {
		if (info == null) {
			return null;
		}

		CRDInfoModel model = new CRDInfoModel();
		String catalogPath = info.getCatalogPath();
		try {
			PathInfoImpl pathInfo = (PathInfoImpl) this.resourceManager
					.getPathInfo("JReport_System_User", catalogPath);
			int catalogId = pathInfo.getID();
			model.setCatalogLastModified(pathInfo.getLastModified());
			model.setCatalogId(catalogId);
			model.setCatalogPath(catalogPath);
			model.setCatalogVersion(pathInfo.getLatestVersionNumber());

			model.setTaskId(info.getTaskId());

			fillModel(model, info);

			// Only an ExtCRDInfo carries a result version and a config file; a plain CRDInfo
			// leaves both at their defaults.
			if ((info instanceof ExtCRDInfo)) {
				model.setResultVersion(((ExtCRDInfo) info).getResultVersion());

				model.setConfigFile(((ExtCRDInfo) info).getConfigFile());
			}
		} catch (RptServerException e) {
			ServiceLogger.logError(e);
		}

		return model;
	}

	private CompletedCRDInfoModel toCompletedModel(CompletedCRDInfo info) {
		if (info == null) {
			return null;
		}

		CompletedCRDInfoModel model = new CompletedCRDInfoModel();
		String catalogPath = info.getCatalogPath();
		try {
			PathInfoImpl pathInfo = (PathInfoImpl) this.resourceManager
					.getPathInfo("JReport_System_User", catalogPath);
			int catalogId = pathInfo.getID();
			model.setCatalogLastModified(pathInfo.getLastModified());
			model.setCatalogId(catalogId);
			model.setCatalogPath(catalogPath);
			model.setCatalogVersion(pathInfo.getLatestVersionNumber());

			fillModel(model, info.getCrdInfo());

			model.setId(info.getId());
			model.setCompletedTime(info.getCompletedTime().getTime());
			model.setStartTime(info.getStartTime().getTime());
			model.setSuccess(info.isSuccess() ? 1 : 0);
		} catch (RptServerException e) {
			ServiceLogger.logError(e);
		}

		return model;
	}

	/**
	 * The lazy flag is true for any stored value above 0.
	 */
	private void applyModel(ExtCRDInfo info, AbstractCRDInfoModel model) {
		info.setLastModified(new Date(model.getLastModified()));
		info.setLazy(model.getLazy() > 0);
		info.setParamFile(model.getParamFile());
		info.setPassword(model.getPassword());
		info.setUserName(model.getUserName());
		info.setCatalogLastModified(new Date(model.getCatalogLastModified()));
		info.setLastModified(new Date(model.getLastModified()));
		info.setCatalogVersion(model.getCatalogVersion());
	}

	/**
	 * Resolves the catalog path through the resource tree so that the key uses the node's current
	 * absolute path; null is returned when the node cannot be found. An info already cached under
	 * that key is updated in place, so its running state and parameter values carry over.
	 */
	private ExtCRDInfo toExtInfo(CRDInfoModel model) {
		if (model == null) {
			return null;
		}

		String catalogPath = null;
		String catalogName = null;

		ResourceTreeManagerImpl rm = UserDataToolkit
				.getResourceManager(ServerEnv.getActiveRealm());
		Node node = null;
		try {
			node = rm.getNodeByPath(model.getCatalogPath());
		} catch (UnknownResource e) {
			ServiceLogger.logError(e, 2);
		}
		if (node == null) {
			return null;
		}

		catalogPath = node.getAbsolutePath();
		catalogName = node.getName();

		CRDInfoKey key = new CRDInfoKey(catalogPath, model.getDataSource(),
				model.getQueryType(), model.getQueryName());

		ExtCRDInfo info = (ExtCRDInfo) getInfo(key);
		if (info == null) {
			info = new ExtCRDInfo(catalogPath, model.getDataSource(),
					model.getQueryType(), model.getQueryName());
		}
		info.setCatalogName(catalogName);
		info.setResultVersion(model.getResultVersion());
		info.setConfigFile(model.getConfigFile());
		info.setId(model.getId());
		info.setTaskId(model.getTaskId());
		applyModel(info, model);
		return info;
	}

	/**
	 * Builds a new, uncached info for the history entry, with the same null return when the
	 * catalog node is missing.
	 */
	private CompletedCRDInfo toCompletedInfo(CompletedCRDInfoModel model) {
		if (model == null) {
			return null;
		}

		String catalogPath = null;
		String catalogName = null;

		ResourceTreeManagerImpl rm = UserDataToolkit
				.getResourceManager(ServerEnv.getActiveRealm());
		Node node = null;
		try {
			node = rm.getNodeByPath(model.getCatalogPath());
		} catch (UnknownResource e) {
			ServiceLogger.logError(e, 2);
		}
		if (node == null) {
			return null;
		}

		if (node.getNodeType() == 2) {
			((Resource) node).getLatestVersionNumber();
		}

		catalogPath = node.getAbsolutePath();
		catalogName = node.getName();

		ExtCRDInfo info = new ExtCRDInfo(catalogPath, model.getDataSource(),
				model.getQueryType(), model.getQueryName());
		info.setCatalogName(catalogName);
		applyModel(info, model);

		ExtCompletedCRDInfo completedInfo = new ExtCompletedCRDInfo(info);
		completedInfo.setId(model.getId());
		completedInfo.setCompletedTime(new Date(model.getCompletedTime()));
		completedInfo.setStartTime(new Date(model.getStartTime()));
		completedInfo.setSuccess(model.getSuccess() > 0);

		return completedInfo;
	}

	/**
	 * Rejects a null or blank catalog path, data source or query name and a negative query type,
	 * each with its own message.
	 */
	private void validateModel(CRDInfoModel model) throws CRDManageException {
		if ((model.getCatalogPath() == null)
				|| (model.getCatalogPath().trim().length() == 0)) {
			throw new CRDManageException("unknown catalog.");
		}

		if ((model.getDataSource() == null)
				|| (model.getDataSource().trim().length() == 0)) {
			throw new CRDManageException("unknown datasouce.");
		}

		if (model.getQueryType() < 0) {
			throw new CRDManageException("unknown query type.");
		}

		if ((model.getQueryName() == null)
				|| (model.getQueryName().trim().length() == 0))
			throw new CRDManageException("unknown query name.");
	}

	/**
	 * Precondition: the info must already be in extInfoMap. The existing value map is cleared and
	 * reused, so the instance given to setParamValues is the one put back into paramsMap. The
	 * parameter file is fetched from history storage first, then read from the local history
	 * directory.
	 */
	private void loadParams(CRDInfoKey key) throws IOException,
			StorageException {
		HashMap valueMap = (HashMap) paramsMap.get(key);
		if (valueMap == null) {
			valueMap = new HashMap();
		} else {
			valueMap.clear();
		}

		ExtCRDInfo model = (ExtCRDInfo) getInfo(key);
		model.setParamValues((Map) valueMap);
		String paramFile = model.getParamFile();
		if ((paramFile != null) && (paramFile.trim().length() > 0)) {
			storage.get(Storage.StorageRoot.HISTORY, paramFile);
			readParamFile(key, resourceManager.getHistDir() + paramFile,
					(Map) valueMap);
		}

		paramsMap.put(key, valueMap);
	}

	/**
	 * The config file is fetched from storage first. When storage reports it missing or fails,
	 * refreshParams regenerates it, and errors there are only logged. The local file is then read
	 * into a map for the key; if it does not exist the map stays empty.
	 */
	private void saveParams(CRDInfoKey key) throws IOException {
		HashMap configMap = (HashMap) this.configMap.get(key);
		if (configMap == null) {
			configMap = new HashMap();
		} else {
			configMap.clear();
		}

		ExtCRDInfo model = (ExtCRDInfo) getInfo(key);
		String fileName = this.relativeConfigPath(model);
		try {
			storage.get(storageConfigPath(model));
		} catch (FileNotFoundException e) {
			try {
				refreshParams(key);
			} catch (Exception e1) {
				ServiceLogger.logError(e1, 2);
			}
		} catch (StorageException e) {
			try {
				refreshParams(key);
			} catch (Exception e1) {
				ServiceLogger.logError(e1, 2);
			}
		}

		readParamFile(key, this.homePath + fileName, configMap);
		this.configMap.put(key, configMap);
	}

	/**
	 * Null maps count as empty. Maps match when they have the same keys and, for each key, arrays
	 * of equal length in which every trimmed value of the first array appears among the trimmed
	 * values of the second, so order does not matter. For example A=["1"," 2"] matches
	 * A=["2","1"], and A=["1","1"] also matches A=["1","2"].
	 */
	private boolean sameParams(Map outParams, Map inParams) {
		if (outParams == null) {
			outParams = new HashMap();
		}
		if (inParams == null) {
			inParams = new HashMap();
		}

		if ((outParams.size() == 0) && (inParams.size() == 0)) {
			return true;
		}

		if (outParams.size() != inParams.size()) {
			return false;
		}

		Iterator it = outParams.keySet().iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			if (!inParams.containsKey(key)) {
				return false;
			}

			String values0[] = (String[]) outParams.get(key);
			String values1[] = (String[]) inParams.get(key);
			if (values0.length != values1.length) {
				return false;
			}

			List t0 = new ArrayList();
			for (String v : values0) {
				t0.add(v.trim());
			}

			List t1 = new ArrayList();
			for (String v : values1) {
				t1.add(v.trim());
			}

			Iterator it0 = t0.iterator();
			while (it0.hasNext()) {
				String t = (String) it0.next();
				if (!t1.contains(t)) {
					return false;
				}
			}
		}

		return true;
	}

	private Map connInfoParams(CRDInfoKey key) {
		return paramsWithPrefix(key, "jrs.conn.info$");
	}

	private Map valueParams(CRDInfoKey key) {
		return paramsWithPrefix(key, "jrs.param.values$");
	}

	private Map displayValueParams(CRDInfoKey key) {
		return paramsWithPrefix(key, "jrs.param.display.values$");
	}

	/**
	 * Returns the config entries whose keys start with the prefix, with the prefix removed; for
	 * example "jrs.conn.info$jrs.ds_user" becomes "jrs.ds_user". Returns null when no config
	 * exists for the key.
	 */
	private Map paramsWithPrefix(CRDInfoKey key, String prefix) {
		Map params = (Map) configMap.get(key);
		if (params == null) {
			return null;
		}

		Map ips = new HashMap();
		Iterator it = params.keySet().iterator();
		while (it.hasNext()) {
			String k = (String) it.next();
			if (k.startsWith(prefix)) {
				ips.put(k.substring(prefix.length()), params.get(k));
			}
		}

		return ips;
	}

	/**
	 * A missing file or an empty result leaves the map untouched. Otherwise each list read by
	 * JRTUtil is stored as a String[], and a null list stays null.
	 */
	private void readParamFile(CRDInfoKey key, String fileName, Map map) {
		ServiceLogger.logDebug(6690020,
				new Object[] { key, fileName }, 6);

		File file = new File(fileName);
		if (!file.exists()) {
			return;
		}

		Map param = JRTUtil.readParamFile(fileName);
		if ((param == null) || (param.isEmpty())) {
			return;
		}

		Iterator it0 = param.keySet().iterator();
		while (it0.hasNext()) {
			String k = (String) it0.next();
			List v = (List) param.get(k);
			map.put(k, v == null ? null : (String[]) v.toArray(new String[v
					.size()]));
		}
	}

	/**
	 * The parameter file is deleted both from history storage and from the local history
	 * directory; the config file is deleted from storage and from its local path.
	 */
	private void deleteFiles(ExtCRDInfo model) throws IOException,
			StorageException {
		File file = new File(resourceManager.getHistDir()
				+ model.getParamFile());
		ServiceLogger.logDebug(6690021,
				new Object[] { file.getAbsolutePath() }, 6);

		if (model.getParamFile() != null) {
			storage.delete(Storage.StorageRoot.HISTORY, model.getParamFile());
		}
		if (file.exists()) {
			file.delete();
		}

		file = new File(this.homePath + this.relativeConfigPath(model));
		ServiceLogger.logDebug(6690021,
				new Object[] { file.getAbsolutePath() }, 6);

		storage.delete(storageConfigPath(model));

		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Builds the CRD's config file. For each cascading parameter it applies the stored or default
	 * value and records the option and display lists that this produces for dependent parameters.
	 * It then lists stored parameters that the query does not use and records the data source's
	 * connection properties. Finally the file is written and registered with storage. Needs the
	 * info in extInfoMap.
	 */
	private void refreshParams(CRDInfoKey key) throws Exception {
		PathInfoImpl pathInfo = (PathInfoImpl) this.resourceManager
				.getPathInfo("JReport_System_User", key.getCatalogPath());
		JRCatalogInfo catalogInfo = (JRCatalogInfo) this.rptServer
				.getCatalogInfo("JReport_System_User", key.getCatalogPath(),
						pathInfo.getLatestVersionNumber());

		ParameterManager pm = catalogInfo.getParameterManager(
				key.getDataSource(), new String[] { key.getQueryName() });
		Hashtable<String,ParamInfo> params = pm.getAllParameters();
		ExtCRDInfo info = (ExtCRDInfo) getInfo(key);

		Iterator it = params.values().iterator();
		Hashtable updateResult = new Hashtable();
		Map keyValues = (Map) this.paramsMap.get(key);
		while (it.hasNext()) {
			ParamInfo pi = (ParamInfo) it.next();
			String refs = pi.getNextLevel();
			if ((refs != null) && (refs.trim().length() != 0)) {
				String paramName = pi.getName();
				// Only the multiple flag is read from this entry, found under the upper-cased
				// parameter name.
				ParamInfo j_pi = (ParamInfo) params.get(paramName
						.toUpperCase());

				String[] values = keyValues == null ? null
						: (String[]) keyValues.get(paramName);
				String value = pi.getDefaultValue();
				if ((values != null) && (values.length > 0)) {
					value = values[0];
				}

				Vector parents = null;
				if (j_pi.isMultiple()) {
					// A multi-valued parameter with no stored values falls back to its default as
					// a one-element array; when neither exists, no change is fired.
					if ((values == null) && (value != null)
							&& (value.trim().length() > 0)) {
						values = new String[] { value };
					}

					if (values != null) {
						pi.setValue(values);
						parents = pm.paramValueChanged(paramName, values);
					}
				} else if ((value != null) && (value.trim().length() > 0)) {
					pi.setValue(value);
					parents = pm.paramValueChanged(paramName, value);
				}

				if (parents != null) {
					Iterator it0 = parents.iterator();
					while (it0.hasNext()) {
						ParamInfo parent = (ParamInfo) it0.next();
						// Only dependents whose previous level is this parameter get their lists
						// recorded, so dependents of other parameters are left alone.
						if (paramName.equals(parent.getPreviousLevel())) {
							String key0 = "jrs.param.values$"
									+ parent.getName();
							String key1 = "jrs.param.display.values$"
									+ parent.getName();
							Vector values0 = parent.getValueOptions();
							Vector values1 = parent.getDisplayValues();

							if ((values0 != null) && (values0.size() > 0)) {
								updateResult.put(key0, values0);
							}

							if ((values1 != null) && (values1.size() > 0)) {
								updateResult.put(key1, values1);
							}
						}
					}
				}
			}

			String key0 = "jrs.param.values$" + pi.getName();
			String key1 = "jrs.param.display.values$" + pi.getName();

			// When a dependent's lists were already recorded by an earlier parameter, its own
			// current lists overwrite them. This depends on the Hashtable's iteration order.
			if (updateResult.get(key0) != null) {
				Vector values = pi.getValueOptions();
				Vector shows = pi.getDisplayValues();

				if ((values != null) && (values.size() > 0)) {
					updateResult.put(key0, values);
				}

				if ((shows != null) && (shows.size() > 0)) {
					updateResult.put(key1, shows);
				}
			}
		}

		// Query type 6 skips this step. For other types, stored names missing from the query's own
		// parameters are recorded: a query using A and B with stored values for A and C gives
		// ["C"].
		if (key.getQueryType() != 6) {
			String[] usedParams = ParseParametersForQueryFactory
					.CreateParseParametersForQuery(
							catalogInfo.getUniverse(), key.getDataSource(),
							key.getQueryName()).getParameterNamesInQuery();
			if (usedParams != null) {
				List paramsTemp = new ArrayList();
				for (String p : usedParams) {
					paramsTemp.add(paramName(p));
				}

				List rstParams = new ArrayList();
				if (keyValues != null) {
					it = keyValues.keySet().iterator();
					while (it.hasNext()) {
						String iandrName = (String) it.next();
						String p = paramName(iandrName);
						if (!paramsTemp.contains(p)) {
							rstParams.add(p);
						}
					}

				}

				updateResult.put("jrs.nonequery.param$", rstParams);
			}

		}

		// Each connection property becomes a one-element list under the "jrs.conn.info$" prefix,
		// which connInfoParams later strips for comparison.
		Properties props = this.connectionInfoProvider.getConnectionInfo(info
				.getDataSource());
		if (props != null) {
			Iterator it0 = props.keySet().iterator();
			while (it0.hasNext()) {
				String k = (String) it0.next();
				String v = (String) props.get(k);
				List va = new ArrayList();
				va.add(v);
				String key0 = "jrs.conn.info$" + k;
				updateResult.put(key0, va);
			}
		}

		pm.clear();

		String fileName = this.relativeConfigPath(info);
		File file = new File(this.homePath + fileName);
		// Parent directories are created, and an existing file is deleted and recreated before
		// writing.
		file.getParentFile().mkdirs();

		if (file.exists()) {
			file.delete();
			file.createNewFile();
		}

		writeParamFile(file, updateResult);
		storage.add(storageConfigPath(info), null);
	}

	// parameter names are used as they are
	private String paramName(String p) {
		return p;
	}

	/**
	 * Writes a properties-style file. In keys, each run of "=" becomes a two-backslash escape, so
	 * "a=b" and also "a==b" become a\\=b, because the tokenizer skips empty tokens. Multi-line
	 * values are joined with a backslash-newline continuation, and a value ending in a backslash
	 * gets a second one. List and String[] values write one line per element with the same key.
	 * Returns the canonical path, or null after logging any error.
	 */
	private String writeParamFile(File file, Hashtable props) throws Exception {
		if ((file == null) || (props == null)) {
			return null;
		}

		String pathName = null;

		// Work is done on a shallow clone, so evaluating expression values does not replace
		// entries in the caller's table.
		Hashtable props_bak = (Hashtable) props.clone();

		FileOutputStream fout = null;
		try {
			fout = new FileOutputStream(file);

			ServerUtil.evalExpressionValues(props_bak);

			Enumeration props_Enum = props_bak.keys();
			while (props_Enum.hasMoreElements()) {
				Object tmp = props_Enum.nextElement();
				// Entries with non-String keys are skipped.
				if (!(tmp instanceof String)) {
					continue;
				}
				String key = (String) tmp;
				tmp = props_bak.get(key);
				String value = null;
				if (tmp == null || tmp instanceof String) {
					value = (String) tmp;
					if (value.endsWith("\\")) {
						value = value + "\\";
					}
					if (value == null) {
						continue;
					}
					StringTokenizer st = new StringTokenizer(key, "=");
					String keyText = "";
					while (st.hasMoreTokens()) {
						if (keyText.length() == 0)
							keyText = keyText + st.nextToken();
						else {
							keyText = keyText + "\\\\=" + st.nextToken(); // key
																			// offer
																			// \\=
					}
				}
					String tempStr = null;
					StringBuffer sb = new StringBuffer();
					int i = 0;
					BufferedReader valueReader = new BufferedReader(
							new StringReader(value));
					while ((tempStr = valueReader.readLine()) != null) {
						i = sb.length();
						if (i == 0) {
							sb.append(tempStr);
						} else {
							// A space is added when the previous line ends in a backslash, so that
							// the continuation backslash is not read as escaping it.
							if (sb.charAt(i - 1) == '\\') {
								sb.append(' ');
							}
							sb.append('\\').append('\n').append(tempStr);
						}
					}
					value = sb.toString();
					byte[] buffer = (keyText + "=" + value + "\n").getBytes();
					fout.write(buffer);
				} else if (tmp instanceof List || tmp instanceof String[]) {
					if (tmp instanceof String[])
						tmp = Arrays.asList((String[]) tmp);
					StringTokenizer st = new StringTokenizer(key, "=");
					String keyText = "";
					while (st.hasMoreTokens()) {
						if (keyText.length() == 0)
							keyText = keyText + st.nextToken();
						else {
							keyText = keyText + "\\\\=" + st.nextToken();
						}// key offer \\=
					}
					List list = (List) tmp;
					int size = list.size();
					for (int i = 0; i < size; i++) {
						tmp = list.get(i);
						if (tmp == null || tmp instanceof String) {
							value = (String) tmp;
							if (value.endsWith("\\")) {
								value = value + "\\";
							}
							if (value == null) {
								continue;
							}
							String tempStr = null;
							StringBuffer sb = new StringBuffer();
							int len = 0;
							BufferedReader valueReader = new BufferedReader(
										new StringReader(value));
							while ((tempStr = valueReader.readLine()) != null) {
								len = sb.length();
								if (len == 0) {
									sb.append(tempStr);
								} else {
									if (sb.charAt(len - 1) == '\\') {
										sb.append(' ');
									}
									sb.append('\\').append('\n')
												.append(tempStr);
								}
							}
							value = sb.toString();
							byte[] buffer = (keyText + "=" + value + "\n")
										.getBytes();
							fout.write(buffer);
						}
					}
				}
			}

			fout.close();

			pathName = file.getCanonicalPath();
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
		}

		return pathName;
	}

	/**
	 * Synchronized on the manager so that two threads asking for the same key always get the same
	 * monitor object. The lock lives in this JVM only and does not span cluster members.
	 */
	private synchronized Object lockFor(ExtCRDInfo info) {
		CRDInfoKey key = info.getCRDKey();
		Object infoLock = lockMap.get(key);
		if (infoLock == null) {
			infoLock = new Object();
			lockMap.put(key, infoLock);
		}
		return infoLock;
	}

	/**
	 * Local config path relative to homePath, for example "/cache/crd/" plus the info's config
	 * file name; storageConfigPath gives the matching storage key.
	 */
	private String relativeConfigPath(ExtCRDInfo info) {
		return getCRDCacheDir() + info.getAutoConfigFile();
	}

	private String storageConfigPath(ExtCRDInfo info) {
		return crdRootPath() + info.getAutoConfigFile();
	}

	/**
	 * Deletes result files that no map entry references. In the CRD directory only names
	 * containing ".rst" are considered, and they are compared by bare file name. In the auto
	 * directory every file is compared by its path relative to homePath. Storage keys drop the
	 * home path and "/cache", so with home "/h" the file "/h/cache/crd/x.rst" gives key
	 * "/crd/x.rst".
	 */
	private void cleanupFiles() throws IOException, StorageException {
		listInfos();

		List files = new ArrayList();
		
		Iterator it = resultMap.values().iterator();
		while (it.hasNext()) {
			CRDSimpleResult result = (CRDSimpleResult) it.next();
			String fileName = result.getPersistFile().replace(File.separator,
					"/");
			int index = fileName.lastIndexOf("/");
			if (index != -1) {
				fileName = fileName.substring(index + 1);
			}

			files.add(fileName);
		}

		File d = new File(homePath + this.getCRDCacheDir());
		if (d.exists()) {
			File[] fs = d.listFiles();
			for (File f : fs) {
				String fileName = f.getName();
				if (!files.contains(fileName) && fileName.indexOf(".rst")>-1) {
					f.delete();
					String key = f.getAbsolutePath().replace(File.separator,
							"/");
					key = key.replace(homePath.replace(File.separator, "/"), "");
					key = key.replace(getCachePath(), "");
					storage.delete(Storage.StorageRoot.CRD_CACHE, key);
				}
			}
		}

		d = new File(homePath + this.getAutoCacheDir());
		if (d.exists()) {
			files = new ArrayList();

			it = autoCacheResultMap.values().iterator();
			while (it.hasNext()) {
				AutoCacheResult result = (AutoCacheResult) it.next();
				files.add(result.getPersistFile().replace(File.separator, "/"));
			}

			File[] filesCache = d.listFiles();
			for (File file : filesCache) {
				String fileName = file.getAbsolutePath().replace(
						File.separator, "/");
				fileName = fileName
						.replace(homePath.replace(File.separator, "/"), "");
				if (!files.contains(fileName)) {
					file.delete();
					String filePath = fileName.replace(getCachePath(), "");
					storage.delete(Storage.StorageRoot.CRD_CACHE, filePath);
				}
			}
		}
	}

	private String resultPath(ExtCRDInfo info) {
		return getCRDCacheDir() + info.getResultFile();
	}

	/**
	 * Copies the stored values and removes the parameters recorded as unused by the query, so that
	 * those extra values do not break matching. Returns null when the info has no values, which
	 * sameParams treats as empty.
	 */
	private Map currentParams(ExtCRDInfo info) {
		Map params = info.getParamValues();
		Map map = null;
		if (params != null) {
			map = new HashMap();

			map.putAll(params);

			Map configParams = (Map) configMap.get(info.getCRDKey());
			if (configParams != null) {
				String nonParams[] = (String[]) configParams
						.get("jrs.nonequery.param$");
				if (nonParams != null) {
					for (String p : nonParams) {
						map.remove(paramName(p));
					}

				}

			}

		}

		return map;
	}

	/**
	 * Tries the candidate keys in keysFor order, and the first one with a cached info wins, with
	 * no fallback to later keys. That info must then match on parameter values and on runtime
	 * connection info, otherwise null is returned.
	 */
	private ExtCRDInfo findMatching(QueryInformation info) {
		ServiceLogger.logDebug(6690022,
				new Object[] { info }, 6);

		List keys = keysFor(info);
		ExtCRDInfo matched = null;
		CRDInfoKey key = null;
		if (keys != null) {
			Iterator it = keys.iterator();
			while (it.hasNext()) {
				key = (CRDInfoKey) it.next();
				ExtCRDInfo probe = (ExtCRDInfo) getInfo(key);
				if (probe != null) {
					matched = probe;
					break;
				}
			}
		}

		if (matched == null) {
			ServiceLogger.logDebug(6690023,
					new Object[] { info }, 6);

			return null;
		}

		if (!sameParams(currentParams(matched), info.getParamValues())) {
			ServiceLogger.logDebug(6690023,
					new Object[] { info }, 6);

			return null;
		}

		boolean isSame = matched.runtimeConnInfoEquals(info);
		ServiceLogger.logDebug(6690024,
				new Object[] { isSame, info }, 6);

		return isSame ? matched : null;
	}

	/**
	 * Rebuilds every CRD from the database, and a failure on one row is logged without stopping
	 * the others. For each row the cache entries are reset and reloaded. The config file's
	 * connection info is compared with the provider's current values: when they differ the result
	 * is regenerated, otherwise the existing result file is attached under the CRD's lock.
	 */
	public void recoverCRDs() throws RemoteException, CRDManageException {
		ServiceLogger
				.logDebug(6690025, 6);

		CRDInfoDAO dao = CRDInfoDAO.getInstance();
		Connection connection = null;
		try {
			connection = dao.getConnection();
			List models = dao.listAll(connection);
			Iterator it = models.iterator();
			while (it.hasNext()) {
				try {
					CRDInfoModel model = (CRDInfoModel) it.next();

					ExtCRDInfo info = toExtInfo(model);
					if (info == null) {
						continue;
					}

					// Removing first clears stale parameter and config maps before they are
					// reloaded.
					this.removeInfo(info);

					putInfo(info);

					loadParams(info.getCRDKey());

					saveParams(info.getCRDKey());

					Properties props = this.connectionInfoProvider
							.getConnectionInfo(info.getDataSource());
					Map params = toParamMap(props);

					Map configMap = this.connInfoParams(info.getCRDKey());
					if (!sameParams(configMap, params)) {
						updateCRDResult(info.getCRDKey());
						continue;
					}

					info.running();
					// Holding the lock makes a concurrent getCRDResult for a running CRD wait
					// until recovery finishes.
					synchronized (lockFor(info)) {
						try {
							this.recoverCRDResult(info);
							info.ready();
						} catch (CRDManageException e) {
							ServiceLogger.logError(e);
							info.notReady();
						} catch (RemoteException e) {
							ServiceLogger.logError(e);
							info.notReady();
						}
					}
				} catch (Throwable e) {
					ServiceLogger.logError(e);
				}
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		} finally {
			if (connection != null) {
				try {
					connection.close();
				} catch (SQLException e) {
					ServiceLogger.logError(e);
				}
			}
		}

		ServiceLogger.logDebug(6690026, 6);
	}

	/**
	 * A lazy CRD is not executed here. With version 0 it only moves to version 1, so the next
	 * findResult executes it; otherwise its result is dropped and it is marked running. A non-lazy
	 * CRD is executed at once.
	 */
	public boolean updateCRDResult(CRDInfoKey key) throws CRDManageException,
			RemoteException {
		ServiceLogger.logDebug(6690027,
				new Object[] { key }, 6);

		ExtCRDInfo info = (ExtCRDInfo) getInfo(key);
		if (info == null) {
			throw new CRDManageException("CRD is not existed");
		}

		boolean isLazy = info.isLazy();
		if (isLazy) {
			if (info.getResultVersion() <= 0) {
				info.setResultVersion(1);
				return false;
			}

			this.deleteCRDResult(key);
			info.running();
			return false;
		}

		return executeCRD(key);
	}

	/**
	 * Generates a new result under the CRD's lock and records a history row with start time, end
	 * time and success, pruning old rows before the insert. Returns true whenever no exception is
	 * thrown; whether generation succeeded is recorded in the history row.
	 */
	private boolean executeCRD(CRDInfoKey key) throws CRDManageException,
			RemoteException {
		ServiceLogger.logDebug(6690027,
				new Object[] { key }, 6);

		ExtCRDInfo info = (ExtCRDInfo) getInfo(key);
		if (info == null) {
			throw new CRDManageException("CRD is not existed");
		}

		ServiceLogger.logDebug(
				6690029,
				new Object[] { key }, 6);

		ExtCompletedCRDInfo completedInfo = new ExtCompletedCRDInfo(info);
		completedInfo.setStartTime(new Date());

		info.running();
		synchronized (lockFor(info)) {
			if (this.updateCRDResult(info)) {
				ServiceLogger.logDebug(
						6690030,
						new Object[] { key }, 6);

				// Saving persists the result version advanced during generation.
				saveCRD(info);
				completedInfo.setSuccess(true);
				info.ready();
			} else {
				ServiceLogger.logDebug(
						6690031,
						new Object[] { key }, 6);

				completedInfo.setSuccess(false);
				info.notReady();
			}
			completedInfo.setCompletedTime(new Date());

			ServiceLogger.logDebug(
					6690032, 6);

			CompletedCRDInfoDAO dao = CompletedCRDInfoDAO.getInstance();
			Connection connection = null;
			try {
				connection = dao.getConnection();
				connection.setAutoCommit(false);

				CompletedCRDInfoModel model = toCompletedModel(completedInfo);

				clearCompletedCRD(connection);

				dao.insert(connection, model);

				connection.commit();
			} catch (Exception e) {
				try {
					connection.rollback();
				} catch (SQLException e1) {
					ServiceLogger.logError(e1, 2);
				}
				throw new CRDManageException(e);
			} finally {
				if (connection != null) {
					try {
						connection.close();
					} catch (SQLException e) {
						ServiceLogger.logError(e, 2);
					}
				}
			}
		}

		return true;
	}

	/**
	 * Called when a catalog changes. Every CRD of that catalog, found by id when the id is
	 * positive and by path otherwise, gets the new catalog version and time stamps and loses its
	 * current result. All rows are updated in one transaction.
	 */
	public void upgradeCRD(String catalogPath) throws CRDManageException {
		ServiceLogger.logDebug(
				6690033,
				new Object[] { catalogPath }, 6);

		CRDInfoDAO dao = CRDInfoDAO.getInstance();
		Connection connection = null;
		try {
			connection = dao.getConnection();
			connection.setAutoCommit(false);

			PathInfoImpl pathInfo = (PathInfoImpl) this.resourceManager
					.getPathInfo("JReport_System_User", catalogPath);
			int catalogId = pathInfo.getID();
			List all;
			if (catalogId > 0) {
				all = dao.getByCatalog(connection, catalogId);
			} else {
				all = dao.getByCatalog(connection, catalogPath);
			}

			Iterator it = all.iterator();
			while (it.hasNext()) {
				CRDInfoModel model = (CRDInfoModel) it.next();

				model.setCatalogLastModified(pathInfo.getLastModified());
				model.setCatalogVersion(pathInfo.getLatestVersionNumber());

				model.setLastModified(new Date().getTime());
				dao.update(connection, model);

				ExtCRDInfo info = toExtInfo(model);
				this.deleteCRDResult(info.getCRDKey());
				this.putInfo(info);
			}

			connection.commit();
		} catch (Exception e) {
			try {
				connection.rollback();
			} catch (SQLException e1) {
				ServiceLogger.logError(e1, 2);
			}
			throw new CRDManageException(e);
		} finally {
			if (connection != null) {
				try {
					connection.close();
				} catch (SQLException e) {
					ServiceLogger.logError(e, 2);
				}
			}
		}

		ServiceLogger.logDebug(
				6690034,
				new Object[] { catalogPath }, 6);
	}

	/**
	 * A not-ready CRD returns null, and a ready one returns its result at once. In any other state
	 * the caller waits on the CRD's lock, which execution and recovery hold while generating, and
	 * then reads the result.
	 */
	public CRDResult getCRDResult(QueryInformation info)
			throws RemoteException {
		ServiceLogger.logDebug(
				6690035,
				new Object[] { info }, 6);

		ExtCRDInfo matched = findMatching(info);
		if (matched == null) {
			ServiceLogger.logDebug(
					6690036,
					new Object[] { info }, 6);
			return null;
		}

		CRDInfoKey key = matched.getCRDKey();

		if (matched == null) {
			ServiceLogger.logDebug(
					6690036,
					new Object[] { info }, 6);

			return null;
		}

		if (matched.isNotReady()) {
			ServiceLogger.logDebug(
					6690037,
					new Object[] { info }, 6);

			return null;
		}

		if (matched.isReady()) {
			CRDResult result = getCRDResult(key);

			ServiceLogger.logDebug(
					6690038,
					new Object[] { result, info }, 6);

			return result;
		}

		ServiceLogger.logDebug(
				6690039,
				new Object[] { info }, 6);

		synchronized (lockFor(matched)) {
			CRDResult result = getCRDResult(key);

			ServiceLogger.logDebug(
					6690040,
					new Object[] { result, info }, 6);

			return result;
		}
	}

	/**
	 * Produces the same name to String[] shape as connInfoParams, so sameParams can compare them;
	 * the property user=sa becomes {"user":["sa"]}. Null properties give an empty map.
	 */
	private Map toParamMap(Properties props) {
		Map params = new HashMap();
		if (props == null) {
			return params;
		}

		Iterator it = props.keySet().iterator();
		while (it.hasNext()) {
			String k = (String) it.next();
			String v = (String) props.get(k);
			params.put(k, new String[] { v });
		}

		return params;
	}

	/**
	 * Query information of type 2 maps to a single key with query type 6. Any other type yields
	 * five candidates in the order 5, 3, 1, 2, 4, and findMatching takes the first one that has a
	 * cached info.
	 */
	private List keysFor(QueryInformation info) {
		if (info == null) {
			return null;
		}

		String catalogPath = info.getCatalogPath();
		String dataSource = info.getDataSource();
		String queryName = info.getName();

		List keys = new ArrayList();

		if (info.getType() == 2) {
			keys.add(new CRDInfoKey(catalogPath, dataSource,
					6, queryName));
		} else {
			keys.add(new CRDInfoKey(catalogPath, dataSource,
					5, queryName));
			keys.add(new CRDInfoKey(catalogPath, dataSource,
					3, queryName));
			keys.add(new CRDInfoKey(catalogPath, dataSource,
					1, queryName));
			keys.add(new CRDInfoKey(catalogPath, dataSource,
					2, queryName));
			keys.add(new CRDInfoKey(catalogPath, dataSource,
					4, queryName));
		}

		return keys;
	}

	/**
	 * Builds query keys for both infos from catalog universes and compares them; DSException gives
	 * false, and both universes are freed afterwards.
	 */
	private boolean sameQuery(ExtCRDInfo cacheInfo, ExtCRDInfo inputInfo)
			throws JException {
		JRCatalogInfo parent = (JRCatalogInfo) this.rptServer.getCatalogInfo(
				"JReport_System_User", inputInfo.getCatalogPath(),
				inputInfo.getCatalogVersion());
		JetUUniverse parentUniverse = parent.getUniverse();

		JRCatalogInfo cacheCatalog = (JRCatalogInfo) this.rptServer.getCatalogInfo(
				"JReport_System_User", cacheInfo.getCatalogPath(),
				cacheInfo.getCatalogVersion());
		JetUUniverse cacheUniverse = parent.getUniverse();
		try {
			IQueryKey queryKey0 = QueryKeyFactory
					.build(parentUniverse, inputInfo.getDataSource(),
							inputInfo.getQueryName(), null, null);
			return QueryKeyFactory
					.build(cacheUniverse, cacheInfo.getDataSource(),
							cacheInfo.getQueryName(), null, null).equals(queryKey0);
		} catch (DSException e) {
			ServiceLogger.logError(e);
			return false;
		} finally {
			parentUniverse.free();
			cacheUniverse.free();
		}
	}

	/**
	 * Each runtime override is set only when the configured value differs from the catalog
	 * connection's value. Otherwise it is set to "", meaning no override. The configured value
	 * comes from the CRD itself, falling back to the stored connection info. A configured JNDI
	 * data source takes the JDBC URL's place; without one the JDBC URL's override stays.
	 */
	private void refreshConnConfigs(ExtCRDInfo info) {
		String path = "";
		String password = "";

		String dpath = "";
		String duserName = "";
		String dpassword = "";
		String datasource = "";

		JRCatalogInfo catalog = (JRCatalogInfo) rptServer.getCatalogInfo(
				"JReport_System_User", info.getCatalogPath(),
				info.getCatalogVersion());
		JetUUniverse universe = null;
		try {
			universe = catalog.getUniverse();
			JetUConnection jetUconnection = universe.getDatabase(info
					.getDataSource()).getConnection();
			// Only a JDBC connection supplies catalog values; otherwise they stay empty, and any
			// configured value then becomes an override.
			if (jetUconnection != null && jetUconnection instanceof JetUJDBCConnection) {
				JetUJDBCConnection jdbcConnection = (JetUJDBCConnection) jetUconnection;
				duserName = jdbcConnection.getUID().trim();
				dpassword = jdbcConnection.getPSWD().trim();
				dpath = jdbcConnection.getURL().trim();
			}
		} catch (JException e) {
			ServiceLogger.logError(e, 3);
		} finally {
			if (universe != null)
				universe.free();
		}

		Map map = connInfoParams(info.getCRDKey());

		// Here path carries the password, taken from the CRD first and from "jrs.ds_pswd" in the
		// config file when the CRD has none.
		path = info.getPassword();
		if (path == null)
			path = "";
		if (path.length() == 0 && map != null) {
			String[] values = (String[]) map.get("jrs.ds_pswd");
			if (values != null && values.length > 0) {
				path = values[0];
			}
		}
		if (!path.equals(dpassword))
			info.setRuntimePassword(path);
		else
			info.setRuntimePassword("");

		// Here password carries the user name, from the CRD or else from "jrs.ds_user".
		password = info.getUserName();
		if (password == null)
			password = "";
		if (password.length() == 0 && map != null) {
			String[] values = (String[]) map.get("jrs.ds_user");
			if (values != null && values.length > 0) {
				password = values[0];
			}
		}
		if (!password.equals(duserName))
			info.setRuntimeUserName(password);
		else
			info.setRuntimeUserName("");

		// The JDBC URL override is taken only when the configured connection type is JDBC,
		// compared case-insensitively.
		path = "";
		if (map != null) {
			String[] values = (String[]) map
					.get("jrs.catalog_connection_type");
			if (values != null && values.length > 0
					&& values[0].equalsIgnoreCase("JDBC")) {
				values = (String[]) map.get("jrs.jdbc_url");
				if (values != null && values.length > 0) {
					path = values[0];
				}
			}
		}
		if (!path.equals(dpath))
			info.setRuntimeJdbcUrl(path);
		else
			info.setRuntimeJdbcUrl("");

		path = "";
		if (map != null) {
			String[] values = (String[]) map.get("jrs.catalog_connection_type");
			if (values != null && values.length > 0
					&& values[0].equalsIgnoreCase("JNDI")) {
				values = (String[]) map.get("jrs.jndi_datasource");
				if (values != null && values.length > 0) {
					path = values[0];
				}
			}
		}
		// datasource is always empty, so any non-empty JNDI name is written over the JDBC URL
		// override; an empty name leaves the earlier value in place.
		if (!path.equals(datasource))
			info.setRuntimeJdbcUrl(path);

		info.setConnConfigs(map);
	}

	/**
	 * Removing from the cluster map fires the expiry listener on other members; expire marks the
	 * removed object here as well. A key with no result is a no-op.
	 */
	public void deleteCRDResult(CRDInfoKey key) throws RemoteException,
			CRDManageException {
		ServiceLogger.logDebug(6690041,
				new Object[] { key }, 6);

		CRDSimpleResult result = (CRDSimpleResult) resultMap.remove(key);

		expire(result);
	}

	/**
	 * When the result is missing or expired and the CRD is lazy with a positive version, it is
	 * executed on demand and the map is read again; an execution error gives null. A lazy CRD set
	 * to version 1 by updateCRDResult is therefore first generated by this lookup.
	 */
	private CRDSimpleResult findResult(CRDInfoKey key) throws RemoteException {
		ServiceLogger.logDebug(6690042,
				new Object[] { key }, 6);

		CRDSimpleResult result = (CRDSimpleResult) resultMap.get(key);
		if ((result == null) || (result.isExpired())) {
			ExtCRDInfo info = (ExtCRDInfo) getInfo(key);
			if ((info != null) && (info.isLazy()) && (info.getResultVersion() > 0)) {
				try {
					this.executeCRD(key);
					result = (CRDSimpleResult) resultMap.get(key);
				} catch (CRDManageException e) {
					return null;
				}
			}
		}

		if ((result != null) && (result.isExpired())) {
			ServiceLogger.logDebug(6690043,
					6);

			return null;
		}

		return result;
	}

	/**
	 * Each successful lookup increments the result's reference count.
	 */
	public CRDResult getCRDResult(CRDInfoKey key) throws RemoteException {
		CRDSimpleResult result = findResult(key);
		if (result != null) {
			result.increaseRefrenced();
		}

		return result;
	}

	/**
	 * Only the CRD key part of the result key is consulted. A missing result counts as expired.
	 */
	public boolean isExpired(CRDResultKey key) throws RemoteException,
			CRDManageException {
		ServiceLogger.logDebug(6690044,
				new Object[] { key }, 6);

		CRDInfoKey infoKey = key.getCRDKey();
		CRDSimpleResult result = (CRDSimpleResult) resultMap.get(infoKey);
		if (result != null) {
			boolean expired = result.isExpired();

			ServiceLogger.logDebug(6690045,
					new Object[] { expired, key }, 6);

			return expired;
		}

		ServiceLogger.logDebug(6690046,
				new Object[] { key }, 6);

		return true;
	}

	/**
	 * Lazy CRDs and CRDs never generated are skipped. Query type 6 maps to result type 2 and all
	 * others to 1. When the result file is missing locally, the result is generated again.
	 */
	public void recoverCRDResult(ExtCRDInfo info) throws RemoteException,
			CRDManageException {
		if ((info.getResultVersion() <= 0) || (info.isLazy())) {
			return;
		}

		ServiceLogger.logDebug(6690047,
				new Object[] { info }, 6);

		CRDResultKey key = new CRDResultKey(info.getCRDKey(),
				info.getResultVersion());

		int type = info.getQueryType() == 6 ? 2 : 1;
		CRDSimpleResult result = new CRDSimpleResult(key, type);
		try {
			attachResult(info, result);
			this.refreshConnConfigs(info);
		} catch (FileNotFoundException e) {
			this.updateCRDResult(info);
		}

		ServiceLogger.logDebug(6690048,
				new Object[] { info }, 6);
	}

	/**
	 * Any current result is expired, and the version is advanced before generation. The stream is
	 * copied to the local file and registered in storage under its path relative to "/cache", then
	 * attached. Returns false when generation gives null or writing fails; in both cases the old
	 * result is already expired.
	 */
	public boolean updateCRDResult(ExtCRDInfo info) throws RemoteException,
			CRDManageException {
		ServiceLogger.logDebug(
				6690049,
				new Object[] { info }, 6);

		this.refreshConnConfigs(info);

		CRDSimpleResult result = (CRDSimpleResult) resultMap.remove(info.getCRDKey());
		if (result != null) {
			expire(result);
		}

		info.nextResultVersion();

		result = CRDResultToolkit.generateCRDResult(getJDataService(), info);
		if (result == null) {
			ServiceLogger.logDebug(
					6690050,
					new Object[] { info }, 6);

			return false;
		}

		InputStream is = result.getStream();
		OutputStream os = null;

		String relativePath = resultPath(info);
		String path = this.homePath + relativePath;
		try {
			File file = new File(path);
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				file.createNewFile();
			}
			os = new FileOutputStream(file);

			// Copies the stream in 8192-byte blocks until end of stream.
			byte[] buffer = new byte[8192];
			int bytesRead;
			while ((bytesRead = is.read(buffer, 0, buffer.length)) != -1) {
				os.write(buffer, 0, bytesRead);
			}
			os.flush();

			storage.add(
					Storage.StorageRoot.CRD_CACHE,
					relativePath.replace("\\", "/").replace(
							getCachePath(), ""), file);
		} catch (Throwable e) {
			ServiceLogger.logDebug(
					6690073,
					new Object[] { info, relativePath }, 6);
			ServiceLogger.logError(e, 2);
			return false;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ex) {
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException ex) {
				}
			}
			// The stream reference is cleared once copied; the result is then read back from the
			// persisted file.
			result.setStream(null);
		}

		try {
			attachResult(info, result);
		} catch (FileNotFoundException e) {
			throw new CRDManageException(e);
		}

		ServiceLogger.logDebug(6690051,
				new Object[] { info, relativePath }, 6);

		return true;
	}

	/**
	 * Requires the result file to exist locally. Putting the result into resultMap is what other
	 * members' listeners react to, giving them their own cache.
	 */
	private void attachResult(ExtCRDInfo info, CRDSimpleResult result)
			throws FileNotFoundException {
		ServiceLogger.logDebug(6690052,
				new Object[] { info, result }, 6);

		String relativePath = resultPath(info);
		String path = this.homePath + relativePath;
		File file = new File(path);
		if (!file.exists()) {
			throw new FileNotFoundException(path);
		}

		CRDInfoKey key = info.getCRDKey();

		result.setCRDCache(historyCache);
		result.setPersistFile(relativePath);

		resultMap.put(key, result);

		ServiceLogger.logDebug(
				6690053, new Object[] {
						info, result }, 6);
	}

	private void expire(CRDSimpleResult result) {
		if (result != null) {
			result.setExpired(true);
		}
	}

	/**
	 * Returns null and releases the entry when it is missing or expired. The configured expiry is
	 * applied again and checked a second time. The entry is then put back so the update reaches
	 * other members, and the file is fetched from storage, where errors are only logged, before
	 * the reference count is raised.
	 */
	public AutoCacheResult getAutoCacheResult(JAutoCacheKey key)
			throws RemoteException {
		ServiceLogger.logDebug(
				6690065,
				new Object[] { key }, 6);

		AutoCacheResult result = (AutoCacheResult) autoCacheResultMap.get(key);
		if ((result == null) || (isExpired(key))) {
			ServiceLogger.logDebug(
					6690066,
					new Object[] { result }, 6);

			if (result != null) {
				autoCacheResultMap.remove(key);
				result.release();
			}
			return (AutoCacheResult) null;
		}
		result.setExpired(getAutoCacheExpired());

		if (result.isExpired()) {
			autoCacheResultMap.remove(key);
			result.release();
			return (AutoCacheResult) null;
		}

		autoCacheResultMap.put(key, result);

		try {
			String filePath = result.getPersistFile().replace("\\", "/")
					.replace(getCachePath(), "");
			storage.get(Storage.StorageRoot.CRD_CACHE, filePath);
		} catch (StorageException e) {
			ServiceLogger.logError(e, 2);
		} catch (IOException e) {
			ServiceLogger.logError(e, 2);
		}

		result.increaseRefrenced();

		ServiceLogger.logDebug(
				6690067,
				new Object[] { result }, 6);

		return (AutoCacheResult) result;
	}

	/**
	 * Writes the stream to a new auto-cache file, registers it in storage and records a result
	 * that uses the current expiry setting. Any error is only logged, so the caller cannot tell
	 * whether registration happened.
	 */
	public void registerDataResult(JAutoCacheKey key, DataResult result)
			throws RemoteException {
		ServiceLogger.logDebug(
				6690068,
				new Object[] { key }, 6);

		String relativePath = getAutoCacheResultFile();
		ServiceLogger.logDebug(
				6690069,
				new Object[] { relativePath }, 6);

		InputStream is = result.getStream();
		OutputStream os = null;
		try {
			String path = this.homePath + relativePath;
			ServiceLogger.logDebug(
					6690070,
					new Object[] { path }, 6);

			File file = new File(path);
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				file.createNewFile();
			}

			os = new FileOutputStream(file);

			byte[] buffer = new byte[8192];
			int bytesRead;
			while ((bytesRead = is.read(buffer, 0, buffer.length)) != -1) {
				os.write(buffer, 0, bytesRead);
			}
			os.flush();

			storage.add(
					Storage.StorageRoot.CRD_CACHE,
					relativePath.replace("\\", "/").replace(
							getCachePath(), ""), file);

			AutoCacheResult cRes = new AutoCacheResult(key,
					(long) this.getAutoCacheExpired(), result.getType());
			cRes.setPersistFile(relativePath);
			cRes.setCRDCache(historyCache);

			registerAutoCacheResult(key, cRes);
		} catch (Throwable e) {
			ServiceLogger.logError(e, 2);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ex) {
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException ex) {
				}
			}
		}

		ServiceLogger.logDebug(
				6690071, 6);
	}

	public void registerAutoCacheResult(JAutoCacheKey key,
			AutoCacheResult result) {
		autoCacheResultMap.put(key, result);
	}

	/**
	 * A missing entry counts as expired.
	 */
	public boolean isExpired(JAutoCacheKey key) throws RemoteException {
		AutoCacheResult result = (AutoCacheResult) autoCacheResultMap.get(key);
		if (result == null) {
			return true;
		}

		return result.isExpired();
	}

	/**
	 * Disposes the history cache and shuts down the cache manager when they are alive, then drops
	 * both references.
	 */
	public void quit() {
		if ((this.historyCache != null)
				&& (this.historyCache.getStatus() == Status.STATUS_ALIVE)) {
			this.historyCache.dispose();
		}

		if ((this.cacheManager != null)
				&& (this.cacheManager.getStatus() == Status.STATUS_ALIVE)) {
			this.cacheManager.shutdown();
		}

		this.historyCache = null;
		this.cacheManager = null;
	}

	/**
	 * A missing id raises an exception and rolls the transaction back.
	 */
	public void deleteCompletedCRD(String userName, int id)
			throws RemoteException, CRDManageException {
		checkAdminUser(userName);

		CompletedCRDInfoDAO dao = CompletedCRDInfoDAO.getInstance();

		Connection connection = null;
		try {
			connection = dao.getConnection();
			connection.setAutoCommit(false);

			CompletedCRDInfoModel model = (CompletedCRDInfoModel) dao.get(
					connection, id);
			if (model == null) {
				throw new CRDManageException(
						"completed CRD information not existed for id " + id
								+ ".");
			}

			dao.delete(connection, model);

			connection.commit();
		} catch (Exception e) {
			try {
				connection.rollback();
			} catch (SQLException e1) {
				ServiceLogger.logError(e1, 2);
			}
			throw new CRDManageException(e);
		} finally {
			if (connection != null) {
				try {
					connection.close();
				} catch (SQLException e) {
					ServiceLogger.logError(e, 2);
				}
			}
		}
	}

	/**
	 * All deletions share one transaction, so one missing id undoes the rest: with ids {3, 9} and
	 * no row 9, row 3 is kept.
	 */
	public void deleteCompletedCRD(String userName, int[] ids)
			throws RemoteException, CRDManageException {
		checkAdminUser(userName);

		CompletedCRDInfoDAO dao = CompletedCRDInfoDAO.getInstance();

		Connection connection = null;
		try {
			connection = dao.getConnection();
			connection.setAutoCommit(false);

			for (int id : ids) {
				CompletedCRDInfoModel model = (CompletedCRDInfoModel) dao.get(
						connection, id);
				if (model == null) {
					throw new CRDManageException(
							"completed CRD information not existed for id " + id
									+ ".");
				}

				dao.delete(connection, model);
			}

			connection.commit();
		} catch (Exception e) {
			try {
				connection.rollback();
			} catch (SQLException e1) {
				ServiceLogger.logError(e1, 2);
			}
			throw new CRDManageException(e);
		} finally {
			if (connection != null) {
				try {
					connection.close();
				} catch (SQLException e) {
					ServiceLogger.logError(e, 2);
				}
			}
		}
	}

	/**
	 * Any error is logged and turned into a null result, just like a missing id.
	 */
	public CompletedCRDInfo getCompletedCRD(String userName, int id)
			throws RemoteException, CRDManageException {
		checkAdminUser(userName);

		CompletedCRDInfoDAO dao = CompletedCRDInfoDAO.getInstance();

		Connection connection = null;
		try {
			connection = dao.getConnection();
			connection.setAutoCommit(false);

			CompletedCRDInfoModel model = (CompletedCRDInfoModel) dao.get(
					connection, id);
			if (model == null) {
				return null;
			}

			return toCompletedInfo(model);
		} catch (Exception e) {
			ServiceLogger.logError(e, 2);
			return null;
		} finally {
			if (connection != null) {
				try {
					connection.close();
				} catch (SQLException e) {
					ServiceLogger.logError(e, 2);
				}
			}
		}
	}

	/**
	 * The path lookup runs as the calling user; its result is discarded, and only its exceptions
	 * matter.
	 */
	private void checkCatalog(String userName, String catalogPath)
			throws RptServerException, CRDManageException {
		checkAdminUser(userName);

		resourceManager.getPathInfo(userName, catalogPath);
	}

	/**
	 * A missing security service and a non-admin user both fail with the same message.
	 */
	private void checkAdminUser(String userName) throws CRDManageException {
		SecurityService admin = UserDataToolkit
				.getSecurityService(ServerEnv.getActiveRealm());
		if (admin == null) {
			throw new CRDManageException(JSvrResource.getMessage("SVR_125"));
		}

		if (!admin.isAdminUser(userName))
			throw new CRDManageException(JSvrResource.getMessage("SVR_125"));
	}
}
