package jet.rptservice.manager;

import com.mirevo.util.JRLog;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import jet.bean.EngineProperties;
import jet.bean.JREngine;
import jet.report.JetLink;
import jet.report.JetRptObject;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.pub.DynamicQueryInfo;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MasterDetailInfo;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.universe.JetUConnection;
import jet.universe.JetUUniverse;
import jet.util.EngineErrorListener;
import jet.util.EngineRuntimeInfo;
import jet.util.RuntimeInfo;

public class EngineManager {
	private static final String DYNAMIC_QUERY_INFO_KEY = "DYNAMIC_QUERY_INFO";

	/**
	 * Builds a linked report engine from the main view engine's settings. Returns null when
	 * createLinkedReportEngine fails, and the engine is then not registered with the report view
	 * center.
	 */
	private static JREngine buildLinkedReportEngine(JetRptReportSet rptSet,
			JReportEngine mainViewEngine, String evtName, JetLink link,
			Vector conParams, RuntimeInfo runtimeInfo, Hashtable options) {
		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"EngineManager.createLinkedReportEngine()..., rptSet: " + rptSet + " mainViewEngine: " + mainViewEngine + " runtimeInfo: " + runtimeInfo);
		// get rpt set engine
		JRptSetEngine srcRptSetEngine = mainViewEngine.getReportViewCenter().getRptCenter().getRptSetCenter().getRptSetEngine();
		// define engine properties
		EngineProperties props = new EngineProperties(srcRptSetEngine.getUID(), srcRptSetEngine.getKey(),
				srcRptSetEngine.getCallerId(), srcRptSetEngine.getJdbcDriversCfg(), srcRptSetEngine.isCacheZip());
		// the created engine to be returned
		JREngine engine = null;
		// create jet report engine
		engine = new JREngine(props);
		// set report set
		engine.setReportSet(rptSet);
		// get universe
		JetUUniverse universe = mainViewEngine.getReportViewCenter().getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse();
		// The universe object is shared with the main view engine, not copied.
		universe.refer();
		engine.setUniverse(universe);
		// get report view center
		ReportViewCenter rvc = mainViewEngine.getReportViewCenter();
		// get report object from evtName
		JetRptObject rptObj = (JetRptObject) rvc.getReportView().nameToObject(evtName);
		// create link info from rptObj
		LinkInfo linkInfo = new LinkInfo(rptObj);
		boolean transferStyle = linkInfo.isTransferStyle();
		// copy engine settings from the source report set engine
		addDetailReportEngine(engine, srcRptSetEngine, options);
		// set report name
		engine.setReportName(mainViewEngine.getRptPath() + linkInfo.getRptSetName());
		// prepare dynamic query info
		String fromDataService = null;
		// The report-set-wide query info is applied first, then each data source's own info below.
		DynamicQueryInfo dynamicQueryInfo = srcRptSetEngine.getDynamicQueryInfo();
		// if engine is not null and dynamic query info is not null
		if(engine != null && dynamicQueryInfo != null) {
			// switch dynamic query info's query type
			switch(dynamicQueryInfo.getQueryType()) {
				// if query type is external query
				case 1: {
					// if fromDataService is null
					if(fromDataService == null) {
						// set external query run to engine
						engine.setExternalQueryRunner(dynamicQueryInfo.getExternalQueryRunner());
					} else {
						// set external query run to engine with fromDataService
						engine.setExternalQueryRunner(fromDataService, dynamicQueryInfo.getExternalQueryRunner());
					}
					break;
				}
				// if query type is jdbc connection
				case 4: {
					// if connection is null
					if(dynamicQueryInfo.getConnection() == null) {
						// ignore
						break;
					}
					// if fromDataService is null
					if(fromDataService == null) {
						// set default connection to engine
						engine.setConnection(dynamicQueryInfo.getConnection());
					} else {
						// set connection to engine with fromDataService
						engine.setConnection(fromDataService, dynamicQueryInfo.getConnection());
					}
					break;
				}
				// if query type is jdbc properties
				case 5: {
					// if fromDataService is null
					if(fromDataService == null) {
						// set default connection with jdbc properties to engine
						engine.setConnection(
								dynamicQueryInfo.getUrl(),
								dynamicQueryInfo.getUserId(),
								dynamicQueryInfo.getPassword(),
								dynamicQueryInfo.getJdbcDriver());
					} else {
						// set connection with jdbc properties and fromDataService to engine
						engine.setConnection(
								fromDataService,
								dynamicQueryInfo.getUrl(),
								dynamicQueryInfo.getUserId(),
								dynamicQueryInfo.getPassword(),
								dynamicQueryInfo.getJdbcDriver());
					}
					break;
				}
			}
		}
		// apply the dynamic query info of each data source
		String[] databaseNames = srcRptSetEngine.getDataSourceNamesForDynamicInfo();
		String databaseName;
		DynamicQueryInfo queryInfo;
		// databaseNames may be null. Type 4 infos with no connection are skipped; the six-argument
		// createLinkedReportEngine covers those through createConnectionInfoProvider.
		for(int i = 0; databaseNames != null && i < databaseNames.length; i++) {
			// get database name
			databaseName = databaseNames[i];
			// get dynamic query information
			queryInfo = srcRptSetEngine.getDynamicQueryInfo(databaseName);
			// if engine is not null and dynamic query info is not null
			if(engine != null && queryInfo != null) {
				// switch dynamic query info's query type
				switch(queryInfo.getQueryType()) {
					// if query type is external query
					case 1: {
						// if database name is null
						if(databaseName == null) {
							// set external query run to engine
							engine.setExternalQueryRunner(queryInfo.getExternalQueryRunner());
						} else {
							// set external query run to engine with database name
							engine.setExternalQueryRunner(databaseName, queryInfo.getExternalQueryRunner());
						}
						break;
					}
					// if query type is jdbc connection
					case 4: {
						// if connection is null
						if(queryInfo.getConnection() == null) {
							// ignore
							break;
						}
						// if database name is null
						if(databaseName == null) {
							// set default connection to engine
							engine.setConnection(queryInfo.getConnection());
						} else {
							// set connection to engine with database name
							engine.setConnection(databaseName, queryInfo.getConnection());
						}
						break;
					}
					// if query type is jdbc properties
					case 5: {
						// if database name is null
						if(databaseName == null) {
							// set default connection with jdbc properties to engine
							engine.setConnection(
									queryInfo.getUrl(),
									queryInfo.getUserId(),
									queryInfo.getPassword(),
									queryInfo.getJdbcDriver());
						} else {
							// set connection with jdbc properties and database name to engine
							engine.setConnection(
									databaseName,
									queryInfo.getUrl(),
									queryInfo.getUserId(),
									queryInfo.getPassword(),
									queryInfo.getJdbcDriver());
						}
						break;
					}
				}
			}
		}
		// The "connection_info_provider" entry is set after this one, so when both are present it
		// is the last one applied.
		ConnectionInfoProvider dqProvider = (ConnectionInfoProvider)options.get(DYNAMIC_QUERY_INFO_KEY);
		if(dqProvider != null) {
			engine.setConnectionInfoProvider(dqProvider);
		}
		
		// get connection info provider
		ConnectionInfoProvider cipProvider = (ConnectionInfoProvider)options.get("connection_info_provider");
		// if connection info provider is not null
		if(cipProvider != null) {
			// set connection info provider to engine
			engine.setConnectionInfoProvider(cipProvider);
		}
		// set runtimeInfo
		if (runtimeInfo != null) {
			// The engine's runtime info gets an empty export style group. The caller's group
			// reaches the engine only as its style group, and only when the link transfers style;
			// a null group is passed on too, as only "" is filtered out.
			RuntimeInfo engineRuntimeInfo = EngineRuntimeInfo.createEngineRuntimeInfo(runtimeInfo);
			engineRuntimeInfo.setExportStyleGroup("");
			engine.setRuntimeInfo(linkInfo.getRptName(rptSet), engineRuntimeInfo);
			if (transferStyle) {
				if (!"".equals(runtimeInfo.getExportStyleGroup()))
					engine.setStyleGroup(runtimeInfo.getExportStyleGroup());
			}
		}
		// create linked report engine, return true or false
		boolean ret = engine.createLinkedReportEngine(linkInfo, mainViewEngine);
		if (!ret) {
			engine.exit();
			universe.free();
			return null;
		}
		// The engine is registered under evtName only after success. The linked report set's
		// universe is then set to the main engine's universe.
		rvc.addLinkReportEngine(evtName, engine);
		engine.getReportSet().setUniverse(mainViewEngine.getReportViewCenter().getRptCenter().
				getRptSetCenter().getRptSetEngine().getUniverse());
		JRLog.trace(6,
				"End of EngineManager.createLinkedReportEngine()...");
		return engine;
	}

	/**
	 * Builds a detail report engine and registers it under evtName. options must be non-null, and
	 * mdInfo is changed in place when its report or view name is null or blank. Returns null on
	 * failure, after exiting the engine.
	 */
	public static JREngine createDetailReportEngine(JetRptReportSet rptSet,
			JReportEngine mainViewEngine, String evtName,
			MasterDetailInfo mdInfo, Hashtable options) {
		JRLog.trace(6,
				"EngineManager.createDetailReportEngine()..., rptSet: " + rptSet + " mainViewEngine: " + mainViewEngine + " masterDetailInfo: " + mdInfo);
		// get rpt set engine
		JRptSetEngine srcRptSetEngine = mainViewEngine.getReportViewCenter().getRptCenter().getRptSetCenter().getRptSetEngine();
		
		// define engine properties
		EngineProperties props = new EngineProperties(srcRptSetEngine.getUID(), srcRptSetEngine.getKey(),
				srcRptSetEngine.getCallerId(), srcRptSetEngine.getJdbcDriversCfg(), srcRptSetEngine.isCacheZip());
		// the created engine to be returned
		JREngine engine = null;
		// create jet report engine
		engine = new JREngine(props);
		// set reportset
		engine.setReportSet(rptSet);
		// get universe
		JetUUniverse universe = mainViewEngine.getReportViewCenter().getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse();
		universe.refer();
		engine.setUniverse(universe);
		// copy engine settings from the source report set engine
		addDetailReportEngine(engine, srcRptSetEngine, options);
		// set report name
		engine.setReportName(mainViewEngine.getRptPath() + mdInfo.getDetailRptSetName());
		// if report id is null or empty
		if (mdInfo.getDetailRptName() == null
				|| mdInfo.getDetailRptName().trim().equals("")) {
			// set report id to report name
			mdInfo.setDetailRptName(rptSet.getCurReportId());
		}
		// if view name is null or empty
		if (mdInfo.getDetailViewName() == null
				|| mdInfo.getDetailViewName().trim().equals("")) {
			// set view name
			mdInfo.setDetailViewName(rptSet.getReport(mdInfo.getDetailRptName()).getCurViewName());
		}
		// get runtime info
		RuntimeInfo runtimeInfo = (RuntimeInfo) options.get("runtime_info");
		// if runtime info is not null
		if (runtimeInfo != null) {
			// set runtime info to engine
			engine.setRuntimeInfo(mdInfo.getDetailRptName(), runtimeInfo);
		}
		// create detail report engine, return true or false
		boolean ret = engine.createDetailReportEngine(mdInfo, mainViewEngine);
		if (!ret) {
			engine.exit();
			universe.free();
			return null;
		}
		// The view name default is read from the report chosen for the detail report name, so the
		// report name has to be settled before the view name.
		JReportEngine viewEngine = engine.getRptSetEngine().getReportViewEngine(mdInfo.getDetailRptName(), mdInfo.getDetailViewName());
		viewEngine.getReportViewCenter().setMasterDetailInfo(mdInfo);
		viewEngine.setDetailInfo(mdInfo);
		mainViewEngine.getReportViewCenter().addDetailReportEngine(evtName,	engine);
		JRLog.trace(6,
				"End of EngineManager.createDetailReportEngine()...");
		return engine;
	}
	
	/**
	 * Looks up the main view engine by rptId and viewName and passes an empty options table, so no
	 * connection info provider is added.
	 */
	public static JREngine createLinkedReportEngine(JetRptReportSet rptSet,
			JREngine mainEngine, String rptId, String viewName, String evtName,
			JetLink link, Vector conParams, RuntimeInfo runtimeInfo) {
		JReportEngine mainViewEngine = mainEngine.getRptSetEngine().getReportViewEngine(rptId, viewName);
		return createLinkedReportEngine(rptSet, mainViewEngine, evtName, link, conParams, runtimeInfo, new Hashtable());
	}
	
	/**
	 * Copies the settings of the source report set engine to the new engine.
	 * 
	 * @param engine
	 * @param source
	 * @param options
	 */
	private static void addDetailReportEngine(JREngine engine, JRptSetEngine source, Hashtable options) {
		JRLog.trace(6,
				"EngineManager.prepareEngineInfo()..., dest = " + engine + " src = " + source);
		engine.setCatalogBean(null);
		engine.setDataService(source.getCatalogKey(),
				source.getUniverse(), source.getDataService());
		engine.setUserName(source.getUserName());
		engine.setPriority(-1);
		engine.setSingleThread(source.isSingleThread());
		engine.setLocale(source.getLocale());
		engine.setTimeZone(source.getTimeZone());
		engine.setTemplatePath("");
		engine.setReportHome("");
		engine.setDHTML(source.isDHTML());
		engine.setIsDHtmlPipe(source.isDhtmlPipeline());
		engine.setOnDemandReport(source.isOnDemandReport());
		engine.setParamValues(source.getParamValues());
		engine.setParamFile(source.getParamFile());
		engine.setParamValues(source.getParamProperty());
		// An "encoding" option overrides the source engine's encoding.
		String self_encoding = (String) options.get("encoding");
		if(self_encoding == null) {
			engine.setEncoding(source.getEncoding());
		} else {
			engine.setEncoding(self_encoding);
		}
		String from = (String) options.get("convert_from_encoding");
		String to = (String) options.get("convert_to_encoding");
		// Conversion encodings from options are used only when both are present. Each must parse
		// as an int, or Integer.parseInt throws NumberFormatException.
		if(from != null && to != null) {
			engine.setConvertEncoding(Integer.parseInt(from), Integer.parseInt(to));
		} else {
			engine.setConvertEncoding(source.getConvertFromEncoding(), source.getConvertToEncoding());
		}
		Map passwordMap = (Map) options.get("user_password");
		// Each entry maps a user name to an array of at least two strings: the password at index 0
		// and the third setConnection argument at index 1.
		if (passwordMap != null && !passwordMap.isEmpty()) {
			final Set _keySet = passwordMap.keySet();
			String userName;
			String password;
			String[] temp;
			Iterator iter = _keySet.iterator();
			while (iter.hasNext()) {
				userName = (String) iter.next();
				temp = (String[]) passwordMap.get(userName);
				password = temp[0];
				engine.setConnection(userName, password, temp[1]);
			}
		}
		engine.setDhtmlInteract(source.isDhtmlInteract());
		engine.setThreadPriority(source.getPriority());
		engine.setSortMemorySize(source.getSortMemorySize());
		EngineErrorListener[] engineListeners = (EngineErrorListener[]) options.get("engine_error_listener");
		// A null listener array adds none.
		for(int i = 0; engineListeners != null && i < engineListeners.length; i++) {
			engine.addEngineListener(engineListeners[i]);
		}
		ConnectionInfoProvider cipProvider = (ConnectionInfoProvider)options.get("connection_info_provider");
		if(cipProvider != null) {
			engine.setConnectionInfoProvider(cipProvider);
		}
		JRLog.trace(6,
				"End of EngineManager.prepareEngineInfo().");
	}
	
	// create connection info provider
	private static ConnectionInfoProvider createConnectionInfoProvider(JRptSetEngine rptSetEngine) {
		// define connection info provider
		ConnectionInfoProviderImpl cipProviderImpl = null;
		// get universe
		final JetUUniverse universe = rptSetEngine.getUniverse();
		// get_all_data_source_names
		final Vector allDatabaseNames = universe.getAllDatabaseNames();
		String tempDataSourceName;
		DynamicQueryInfo tempDynamicQueryInfoFromClient;
		// Collects connection properties for data sources whose query info has type 4 but no
		// connection object. Returns null when none qualifies.
		for (int i = 0; i < allDatabaseNames.size(); i++) {
			tempDataSourceName = (String) allDatabaseNames.get(i);
			tempDynamicQueryInfoFromClient = rptSetEngine.getDynamicQueryInfo(tempDataSourceName);
			if (tempDynamicQueryInfoFromClient != null
					&& tempDynamicQueryInfoFromClient.getQueryType() == 4
					&& tempDynamicQueryInfoFromClient.getConnection() == null) {
				if(cipProviderImpl == null) {
					cipProviderImpl = new ConnectionInfoProviderImpl();
				}
				cipProviderImpl.addConnectionInfo(universe, tempDataSourceName, tempDynamicQueryInfoFromClient.getConnectionInfo());
			}
		}
		return cipProviderImpl;
	}
	
	/**
	 * The provider is only put into options when it exists, since Hashtable rejects null values.
	 */
	public static JREngine createLinkedReportEngine(JetRptReportSet rptSet,
			JReportEngine mainViewEngine, String evtName, JetLink link,
			Vector conParams, RuntimeInfo runtimeInfo) {
		// define options
		final Hashtable options = new Hashtable();
		// get report set engine
		final JRptSetEngine srcRptSetEngine = mainViewEngine.getRptSetEngine();
		// create connection info provider
		final ConnectionInfoProvider cipProvider = createConnectionInfoProvider(srcRptSetEngine);
		// if connection info provider is not null
		if(cipProvider != null) {
			options.put(DYNAMIC_QUERY_INFO_KEY, cipProvider);
		}
		return createLinkedReportEngine(rptSet, mainViewEngine, evtName, link, conParams, runtimeInfo, options);
	}
	
	public static JREngine createLinkedReportEngine(JetRptReportSet rptSet,
			JReportEngine mainViewEngine, String evtName, JetLink link,
			Vector conParams, RuntimeInfo runtimeInfo, Hashtable options) {
		JRptSetEngine srcRptSetEngine = mainViewEngine.getReportViewCenter().getRptCenter().getRptSetCenter().getRptSetEngine();
		// The build runs under the source engine's priority locker. In DHTML interaction mode, or
		// when there is no locker, it runs unsynchronized.
		boolean isDHtmlInteraction = srcRptSetEngine.isDhtmlInteract();
		Object lock = isDHtmlInteraction ? null : srcRptSetEngine.getPriorityLocker();
		if (lock == null) {
			return buildLinkedReportEngine(rptSet, mainViewEngine, evtName, link, conParams, runtimeInfo, options);
		} else {
			return addLinkReportEngine(rptSet, mainViewEngine, evtName, link, conParams, runtimeInfo, options, lock);
		}
	}

	private static JREngine addLinkReportEngine(JetRptReportSet rptSet,
			JReportEngine mainViewEngine, String evtName, JetLink link,
			Vector conParams, RuntimeInfo runtimeInfo, Hashtable options, Object lock) {
		JREngine engine = null;
		synchronized (lock) {
			engine = buildLinkedReportEngine(rptSet, mainViewEngine, evtName, link, conParams, runtimeInfo, options);
		}
		return engine;
	}
	
	/**
 	 * ConnectionInfoProvider Implementor
 	 */
	private static class ConnectionInfoProviderImpl implements ConnectionInfoProvider {
		// define connectionInfos
		private Hashtable connectionInfos;
		/**
		 * Constructor
		 */
		private ConnectionInfoProviderImpl() {
			this.connectionInfos = new Hashtable();
		}
		
		/**
		 * Add Properties
		 * 
		 * @param universe
		 * @param dataSourceName
		 * @param properties
		 */
		private void addConnectionInfo(final JetUUniverse universe, final String dataSourceName, final Properties properties) {
			// Entries are keyed by the connection's resource name, not the data source name, so
			// getConnectionInfo must be given the resource name. getDatabase must find
			// dataSourceName, and null properties or a null resource name throw, since Hashtable
			// rejects nulls.
			final JetUConnection connection = universe.getDatabase(dataSourceName).getConnection();
			String databaseKey = null;
			if(connection != null) {
				databaseKey = connection.getResourceName();
				this.connectionInfos.put(databaseKey, properties);
			} else {
				JRLog.trace(6, "Invalid data source name: [" + dataSourceName +"]");
			}
		}

		/**
		 * Implement interface: getConnectionInfo
		 */
		@Override
		public Properties getConnectionInfo(String dataSourceName) throws RemoteException {
			// Returns null for an unknown name.
			return (Properties) this.connectionInfos.get(dataSourceName);
		}
		
	}

}
