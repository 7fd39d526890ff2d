package jet.bean;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.util.JRLog;

import jet.JRStopEngineException;
import jet.datasource.InputStreamFactory;
import jet.datastream.Communicator;
import jet.dataservice.api.JDataService;
import jet.exception.EngingPreinitException;
import jet.exception.JREngineErrorException;
import jet.formula.ParamDesc;
import jet.ie.VersionException;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.EngineRefreshListener;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.ReportSetProvider;
import jet.rptservice.api.exception.JRInteractionException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.BreakPoint;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MasterDetailInfo;
import jet.server.api.ServerInfo;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.universe.JetUUniverse;
import jet.util.CPUToken;
import jet.util.EngineErrorListener;
import jet.util.RuntimeInfo;
import jet.util.nls.NLSApplyParam;

/**
 * The bean API of the report engine: what to run (report set file, catalog, report and view,
 * parameters, data service and connections), how (locale, threads, where portions, style group,
 * run-time settings per view) and who listens (error and schedule listeners). The run itself is
 * done by the JRSetEngine it holds.
 */
public class JREngine implements jet.util.EngineExecuter {
	private JRSetEngine setEngine = new JRSetEngine(this);

	private String uid;
	private String key;
	private String callerId;
	private JdbcDriversConfig jdbcDriversConfig;
	private boolean cacheZip;

	/** The report set file the engine runs. */
	String reportName;
	private String catName;
	private JetUUniverse catalog;
	private CatalogKey catalogKey;
	private JDataService dataService;
	private ConnectionInfoProvider connectionInfoProvider;
	private ServerInfo serverInfo;
	private ReportSetProvider reportSetProvider;
	private JRCatalog catalogBean;
	private int priority = -1;
	private String templatePath;
	private String reportHome;
	private CPUToken token;

	private String sid;
	private String clientName;
	private Locale locale;
	private TimeZone timeZone;
	private String encoding;
	private int convertFromEncoding = jet.util.Converter.UNKNOWN;
	private int convertToEncoding = jet.util.Converter.UNKNOWN;
	private NLSApplyParam nlsApplyParam;
	private boolean singleThread;
	private boolean dhtml;
	private boolean dhtmlPipe;
	private boolean dhtmlInteract;
	private boolean exit;
	private boolean allowFFP = true;
	private int limitedRecNum;
	private String styleGroup;
	private String imgMappingTable;

	private String paramValues;
	private String paramFile;
	private Properties paramProperties;
	private Vector paramDescs;
	private Hashtable whereNames;
	private Hashtable wherePortions;
	private String dataDriver;
	/** Mapping name to the JDBC driver string given for that data source. */
	public Map cache;
	private Hashtable xmlStreamFactories = new Hashtable();
	private Hashtable hdsStreamFactories = new Hashtable();

	private HashMap runtimeInfos = new HashMap();
	private Vector scheduleListeners = new Vector();
	private EngineErrorListener errorListener;
	private Vector errorListeners = new Vector();
	private EngineRefreshListener refreshListener;
	private BreakPoint breakPoint;
	private Hashtable importedParams = new Hashtable();
	private boolean errorType;

	/** Whether the engine notes debug information while it runs. */
	public boolean debugEnabled;
	/** The last error the engine met; null while none. */
	public Exception lastError;

	public JREngine() {
	}

	/** An engine with the given user id and key; they are passed on as given. */
	public JREngine(Object parent, String uid, String key) {
		this.uid = uid;
		this.key = key;
	}

	public JREngine(EngineProperties props) {
		uid = props.getUID();
		key = props.getKey();
		callerId = props.getCallerId();
		jdbcDriversConfig = props.getJdbcDriversConfig();
		cacheZip = props.isCacheZip();
	}

	// ---- identity and licence

	public String getUID() {
		return uid;
	}

	public void setUID(String id) {
		uid = id;
	}

	public void setKey(String k) {
		key = k;
	}

	/** The properties the engine was made with, as they are now. */
	public EngineProperties getEngineProperties() {
		return new EngineProperties(uid, key, callerId, jdbcDriversConfig, cacheZip);
	}

	public String getKey() {
		return key;
	}

	/** The id of the engine's caller (as the Excel file names it). */
	public String getExcelFile() {
		return callerId;
	}

	public JdbcDriversConfig getJdbcDriversConfig() {
		return jdbcDriversConfig;
	}

	public boolean isCacheZip() {
		return cacheZip;
	}

	/** The token that counts running engines against the licence; made on first use. */
	public synchronized CPUToken getToken() {
		if (token == null)
			token = new CPUToken();
		return token;
	}

	/** Whether the licence gave this engine a token; the results are handed out only then. */
	public boolean isCheckToken() {
		return token != null;
	}

	// ---- what to run

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String name) {
		// The set given before the first name is kept (the linked, detail and design engines set it first),
		// and so is it when the name only gains or loses its folder (those engines are named both ways)
		// or is the file the set was saved to (the design service's saveAs).
		if (reportName != null && !reportName.equals(name)
				&& (name == null || !new java.io.File(reportName).getName().equals(new java.io.File(name).getName()))
				&& (name == null || getReportSet() == null || !name.equals(getReportSet().getFullFileName())))
			setEngine.setReportSet(null);
		reportName = name;
	}

	public String getCatName() {
		return catName;
	}

	public void setCatName(String name) {
		catName = name;
		if (dataService instanceof jet.dataservice.LocalDataService)
			dataService = null;
		catalog = null;
	}

	public JetUUniverse getCatalog() {
		return catalog;
	}

	public JetUUniverse getCurUniverse() {
		return catalog;
	}

	public void setUniverse(JetUUniverse u) {
		if (u != catalog && dataService instanceof jet.dataservice.LocalDataService)
			dataService = null;
		catalog = u;
	}

	/** Takes the catalog the set carries (a self-contained set), else loads it from its file, when none is set; false when it can't be had. */
	public boolean ensureCatalog() {
		if (catalog == null && getReportSet() != null)
			catalog = getReportSet().getUniverse();
		if (catalog != null)
			return true;
		if (catName == null || catName.length() == 0)
			return false;
		try {
			catalog = JetUUniverse.LoadNoCache(catName);
		} catch (Exception e) {
			logThrowable(e);
			return false;
		}
		return catalog != null;
	}

	public CatalogKey getCatalogKey() {
		return catalogKey;
	}

	public void setCatalogKey(CatalogKey k) {
		catalogKey = k;
	}

	/** The data service the queries run on: the one set, else a local one on the engine's catalog. */
	public JDataService getDataService() {
		if (dataService == null && catalog != null)
			dataService = new jet.dataservice.LocalDataService(catalog);
		return dataService;
	}

	public void setDataService(JDataService ds) {
		dataService = ds;
	}

	public JetRptReportSet getReportSet() {
		return setEngine.getReportSet();
	}

	public void setReportSet(JetRptReportSet rs) {
		setEngine.setReportSet(rs);
	}

	public JRSetEngine getJRSetEngine() {
		return setEngine;
	}

	public JRptSetEngine getRptSetEngine() {
		return setEngine.getReportSetEngine();
	}

	public ConnectionInfoProvider getConnectionInfoProvider() {
		return connectionInfoProvider;
	}

	public void setConnectionInfoProvider(ConnectionInfoProvider p) {
		connectionInfoProvider = p;
	}

	public ServerInfo getServerInfo() {
		return serverInfo;
	}

	public void setServerInfo(ServerInfo info) {
		serverInfo = info;
	}

	public void setReportSetProvider(ReportSetProvider p) {
		reportSetProvider = p;
		setEngine.setReportSetProvider(p);
	}

	/** A provider that loads a linked or sub report set by its path, on this engine's catalog. */
	public ReportSetProvider createReportSetProvider() {
		if (reportSetProvider != null)
			return reportSetProvider;
		return new ReportSetProvider() {
			public JetRptReportSet getReportSet(Object key) {
				try {
					return jet.rptservice.util.ReportTools.loadReportSet(String.valueOf(key), null, false, catalog);
				} catch (Exception e) {
					logThrowable(e);
					return null;
				}
			}
		};
	}

	/** The engine takes the catalog, its key and the data service of another engine. */
	public void setDataService(CatalogKey key, JetUUniverse universe, JDataService ds) {
		catalogKey = key;
		catalog = universe;
		dataService = ds;
	}

	public void setCatalogBean(JRCatalog bean) {
		catalogBean = bean;
		if (bean != null && bean.getUniverse() != null)
			setUniverse(bean.getUniverse());
	}

	/** The engine runs this report set on this catalog; an engine not named yet takes the files they were read from. */
	public void setUnvAndRptSet(JetUUniverse universe, JetRptReportSet rptSet) {
		setUniverse(universe);
		setReportSet(rptSet);
		if (reportName == null && rptSet != null)
			reportName = rptSet.getFullFileName();
		if (catName == null && universe != null)
			catName = universe.getFullFileName();
	}

	public void setSecurityContext(jet.server.api.SecurityContext sc) {
		setEngine.setSecurityContext(sc);
	}

	/** The users, roles and groups the security checks of every engine read. */
	public static void setSecurityData(jet.cs.jacl.SecurityData data) {
		JRSetEngine.setSecurityData(data);
	}

	/**
	 * The parameters (ParamDesc) the report set asks for, with the given values (a string such as
	 * "A=1,B=2") or parameter file; of every report when allReports is set, else of the report
	 * rptName (the current one when null).
	 */
	public Vector getReportParams(String values, String file, String rptName, boolean allReports) {
		if (values != null)
			setParamValues(values);
		if (file != null)
			setParamFile(file);
		JetRptReportSet rs = getReportSet();
		if (!allReports && rptName != null && rs != null && rs.getReport(rptName) != null)
			rs.setCurReportId(rptName);
		return setEngine.getParameters(allReports ? 2 : 0);
	}

	// ---- connections (kept per data source by the set engine; "default" ones for every source)

	public void setConnection(java.sql.Connection c) {
		setEngine.setUserConnection(c);
	}

	public void setConnection(String dataSourceName, java.sql.Connection c) {
		setEngine.setConnection(dataSourceName, c);
	}

	/** The connection of every data source; four empty values (the design service hands them on every open) set none. */
	public void setConnection(String url, String uid, String pswd, String jdbcDriver) {
		setEngine.setUrlConnectionWithFetch(url, uid, pswd, jdbcDriver, false);
	}

	public void setConnection(String dataSourceName, String url, String uid, String pswd, String jdbcDriver) {
		setEngine.setDataSourceUrl(dataSourceName, url, uid, pswd, jdbcDriver);
	}

	/** The user and password the data source's connection logs in with. */
	public void setConnection(String uid, String pswd, String dataSourceName) {
		setEngine.setCredentials(dataSourceName, uid, pswd);
	}

	public void setExternalQueryRunner(jet.datasource.JRExternalQueryRunner runner) {
		setEngine.setExternalQueryRunner(runner);
	}

	public void setExternalQueryRunner(String dataSourceName, jet.datasource.JRExternalQueryRunner runner) {
		setEngine.setExternalQueryRunner(dataSourceName, runner);
	}

	// ---- how to run

	/** The priority of the engine's run among the server's runs; -1 for none of its own. */
	public void setPriority(int p) {
		priority = p;
	}

	public void setThreadPriority(int p) {
		setEngine.setThreadPriority(p);
	}

	/** The folder the report templates are read from, and the report home; "" for the report's own folder. */
	public void setTemplatePath(String path) {
		templatePath = path;
	}

	public void setReportHome(String path) {
		reportHome = path;
	}

	/** Whether the report is run on demand: its result is laid out as it is read. */
	public void setOnDemandReport(boolean b) {
		setEngine.setOnDemandReport(b);
	}

	public String getSID() {
		return sid;
	}

	public void setUserName(String name) {
		sid = name;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String name) {
		clientName = name;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale l) {
		locale = l;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(TimeZone tz) {
		timeZone = tz;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String e) {
		encoding = e;
	}

	public int getConvertFromEncoding() {
		return convertFromEncoding;
	}

	public int getConvertToEncoding() {
		return convertToEncoding;
	}

	public void setConvertEncoding(int from, int to) {
		convertFromEncoding = from;
		convertToEncoding = to;
	}

	/** How the run translates the report; made with the engine's locale on first use. */
	public NLSApplyParam getNLSApplyParamInfo() {
		if (nlsApplyParam == null)
			nlsApplyParam = new NLSApplyParam(locale);
		return nlsApplyParam;
	}

	public void setNLSApplyParamInfo(NLSApplyParam p) {
		nlsApplyParam = p;
	}

	public boolean getSingleThread() {
		return singleThread;
	}

	public void setSingleThread(boolean b) {
		singleThread = b;
	}

	public boolean isDHTML() {
		return dhtml;
	}

	public void setDHTML(boolean b) {
		dhtml = b;
	}

	public boolean isDHtmlPipe() {
		return dhtmlPipe;
	}

	public void setIsDHtmlPipe(boolean b) {
		dhtmlPipe = b;
	}

	public boolean isDhtmlInteract() {
		return dhtmlInteract;
	}

	public void setDhtmlInteract(boolean b) {
		dhtmlInteract = b;
	}

	/** Whether the engine is ending: its results are not prepared for viewing any more. */
	public boolean isExit() {
		return exit;
	}

	/** Ends the engine: stops its runs and frees what it holds. */
	public void exit() {
		exit = true;
		setEngine.stopReportSet();
		setEngine.clearMem();
		if (token != null)
			token.unregister(this);
	}

	public boolean isAllowFFP() {
		return allowFFP;
	}

	public void setAllowFFP(boolean b) {
		allowFFP = b;
	}

	public int getLimitedRecNum() {
		return limitedRecNum;
	}

	public void setLimitedRecNum(int n) {
		limitedRecNum = n;
	}

	public void setSortMemorySize(int size) {
		setEngine.setSortMemorySize(size);
	}

	public void setStyleGroup(String group) {
		styleGroup = group;
	}

	public String getStyleGroup2() {
		return styleGroup;
	}

	/**
	 * The style group of a report: type 0 the one the report's exports use (from its run-time
	 * settings, else the engine's), type 2 the engine's own.
	 */
	public String getStyleGroupValue(String rptName, int type) {
		RuntimeInfo rti = getRuntimeInfo(rptName);
		if (type == 0 && rti != null && rti.getExportStyleGroup() != null && rti.getExportStyleGroup().length() > 0)
			return rti.getExportStyleGroup();
		return styleGroup;
	}

	public String getImgMappingTable() {
		return imgMappingTable;
	}

	public void setImgMappingTable(String s) {
		imgMappingTable = s;
	}

	// ---- parameters and data

	public String getParamValues() {
		return paramValues;
	}

	public void setParamValues(String values) {
		paramValues = values;
	}

	public String getParamFile() {
		return paramFile;
	}

	public void setParamFile(String file) {
		paramFile = file;
	}

	public Properties getParamProperties() {
		return paramProperties;
	}

	/** The parameter values given as properties (name to value). */
	public void setParamValues(Properties p) {
		paramProperties = p;
	}

	/** The parameter descriptions given for the run (ParamDesc), or null. */
	public Vector retrieveParamDescs() {
		return paramDescs;
	}

	public void setParamDescs(Vector v) {
		paramDescs = v;
	}

	/**
	 * The parameters of a report (ParamDesc) without the ones the engine gives itself.
	 * @param onlyNeedInput leave out the parameters that don't ask for a value (the engine gives them the current date)
	 * @param withDefault keep parameters that have a default value
	 * @param unique leave out repeated names
	 * @param sorted keep the report's order (else by name)
	 */
	public Vector collectParamsCore(Vector params, boolean onlyNeedInput, boolean withDefault, boolean unique,
			boolean sorted) {
		Vector v = new Vector();
		Vector names = new Vector();
		for (int i = 0; params != null && i < params.size(); i++) {
			Object o = params.elementAt(i);
			if (!(o instanceof ParamDesc))
				continue;
			ParamDesc p = (ParamDesc) o;
			if (onlyNeedInput && p.isUseCurrentDate() || !withDefault && p.getDefaultValue() != null)
				continue;
			String name = p.getName();
			if (unique && names.contains(name))
				continue;
			names.addElement(name);
			v.addElement(p);
		}
		if (!sorted)
			java.util.Collections.sort(v, new java.util.Comparator() {
				public int compare(Object a, Object b) {
					return String.valueOf(((ParamDesc) a).getName()).compareTo(String.valueOf(((ParamDesc) b).getName()));
				}
			});
		return v;
	}

	/** The parameters of a report (ParamDesc), each name once. */
	public Vector collectParamsFiltered(Vector params, boolean onlyNeedInput, boolean withDefault, boolean sorted) {
		return collectParamsCore(params, onlyNeedInput, withDefault, true, sorted);
	}

	/** Marks the view's parameters as imported: its results hold the values they ran with. */
	public void setImportParamTrue(String rptName, String viewName) {
		importedParams.put(rptName + "/" + viewName, Boolean.TRUE);
	}

	/** The where portion every query of the run takes ("default" of the default set). */
	public void setWherePortion(String portion) {
		wherePortions = defaultEntry(portion);
	}

	/** The catalog's where portion of this name that every query of the run takes. */
	public void setNamedWherePortion(String name) {
		whereNames = defaultEntry(name);
	}

	private static Hashtable defaultEntry(String value) {
		Hashtable inner = new Hashtable();
		if (value != null)
			inner.put("default", value);
		Hashtable h = new Hashtable();
		h.put("default", inner);
		return h;
	}

	public Hashtable getWhereNames() {
		return whereNames;
	}

	public Hashtable getWherePortions() {
		return wherePortions;
	}

	public String getDataDriver() {
		return dataDriver;
	}

	public Hashtable getXmlStreamFactories() {
		return xmlStreamFactories;
	}

	public InputStreamFactory getXmlStreamFactory(String dataSourceName) {
		return (InputStreamFactory) xmlStreamFactories.get(dataSourceName);
	}

	public Hashtable getHdsStreamFactories() {
		return hdsStreamFactories;
	}

	public InputStreamFactory getHDSStreamFactory(String dataSourceName, String queryName) {
		return (InputStreamFactory) hdsStreamFactories.get(dataSourceName + "/" + queryName);
	}

	// ---- run-time settings per view

	public RuntimeInfo getRuntimeInfo(String name) {
		return name == null ? null : (RuntimeInfo) runtimeInfos.get(name);
	}

	/** The run-time settings given for the whole run: the only ones, when exactly count were given. */
	public RuntimeInfo getRuntimeInfo(int count) {
		if (runtimeInfos.size() != count)
			return null;
		Iterator it = runtimeInfos.values().iterator();
		return it.hasNext() ? (RuntimeInfo) it.next() : null;
	}

	public void setRuntimeInfo(String name, RuntimeInfo rti) {
		if (rti == null)
			runtimeInfos.remove(name);
		else
			runtimeInfos.put(name, rti);
	}

	public HashMap getRuntimeInfos() {
		return runtimeInfos;
	}

	public void setRuntimeInfos(HashMap hm) {
		runtimeInfos = hm == null ? new HashMap() : hm;
	}

	/** Lays the view of the current report out again with new run-time settings. */
	public boolean relayout(String viewName, RuntimeInfo rti) {
		JRptSetEngine e = getRptSetEngine();
		if (e == null || e.getReportSet() == null)
			return false;
		String rptName = e.getReportSet().getCurReportId();
		setRuntimeInfo(viewName, rti);
		e.setRuntimeInfo(rptName, viewName, rti);
		return e.relayout(rptName, viewName);
	}

	// ---- running and results

	/** Before a view runs: it takes the run-time settings given for it (by view name). */
	public boolean beforeRun(JReportEngine view) {
		RuntimeInfo rti = getRuntimeInfo(view.getViewName());
		JRptSetEngine e = view.getRptSetEngine();
		if (rti != null && e != null)
			e.setRuntimeInfo(view.getRptName(), view.getViewName(), rti);
		return !exit;
	}

	/** After a view's parameters were initialized: it runs unless the engine is ending. */
	public boolean afterInitParameter(JReportEngine view) {
		return !exit;
	}

	/**
	 * Runs the opened reports of the set. An error of the run is kept (getThreadError) instead of
	 * thrown, as the run's threads keep theirs.
	 */
	public void runReport() {
		runReport(false);
	}

	/** Runs every report of the set (all), or its opened reports. */
	public void runReport(boolean all) {
		lastError = null;
		try {
			if (all)
				setEngine.runAllReport();
			else
				setEngine.runReport();
		} catch (Exception e) {
			lastError = e;
		}
	}

	/** Runs the named reports (String) of the set. */
	public void runReport(Vector rptNames) {
		lastError = null;
		try {
			setEngine.runReport(rptNames);
		} catch (Exception e) {
			lastError = e;
		}
	}

	/** Shows a burst run saved with page level security from its provider. */
	public void runPLSReportResult(jet.rptservice.api.RSDBurstingProvidor provider) {
		// an engine that has no report runs the provider's set
		if (reportName == null)
			reportName = provider.getReportSetEnv(0).getReportSetName();
		setEngine.runPLSReportResult(provider);
	}

	/** The error that ended the last run, or null. */
	public Throwable getThreadError() {
		return lastError;
	}

	public Throwable getThrowable() {
		return lastError;
	}

	/** The state of the engine: "error", "running", "finished" or "ready". */
	public String getStatus() {
		JRptSetEngine e = getRptSetEngine();
		if (lastError != null)
			return "error";
		if (e == null)
			return "ready";
		return e.isRunning() ? "running" : "finished";
	}

	public int getEngineErrorCode() {
		return setEngine.getEngineErrorCode();
	}

	public int getEngineErrorCode(String rptName) {
		return setEngine.getEngineErrorCode(rptName);
	}

	/** The mapping names a drill on the object of the report may go down to. */
	public String[] getAvailableDrillMappingName(String rptName, jet.report.JetRptObject o) {
		return setEngine.getDrillMappingNames(rptName, o);
	}

	/** The fields the current report may be grouped by. */
	public Vector getAvlGroupFields() {
		return setEngine.getAvlGroupFields();
	}

	public void setUserResultSet(java.sql.ResultSet rs) {
		setEngine.setUserResultSet(rs);
	}

	public Communicator getCommunicator(String rptName, String viewName) {
		return setEngine.getCommunicator(rptName, viewName);
	}

	/** Readies a communicator to be read: waits until its pages are laid out. */
	public void prepareCommunicator(Communicator comm) {
		if (comm instanceof jet.rptengine.JCommunicator)
			((jet.rptengine.JCommunicator) comm).waitFinished();
	}

	/** Frees the view's result once it was exported. */
	public void releaseReport(String rptName, String viewName) {
		JRptSetEngine e = getRptSetEngine();
		JReportEngine view = e == null ? null : e.getViewEngine(rptName, viewName);
		if (view != null && exit)
			view.clearMem();
	}

	public boolean createLinkedReportEngine(LinkInfo link, JReportEngine viewEngine) {
		try {
			return setEngine.initLinkReport(link, viewEngine);
		} catch (JRScheduleException e) {
			logThrowable(e);
			return false;
		}
	}

	public boolean createDetailReportEngine(MasterDetailInfo detail, JReportEngine viewEngine) {
		try {
			return setEngine.initMasterDetailReport(detail, viewEngine);
		} catch (JRScheduleException e) {
			logThrowable(e);
			return false;
		}
	}

	public void setBreakPoint(BreakPoint bp) {
		breakPoint = bp;
	}

	public BreakPoint getBreakPoint() {
		return breakPoint;
	}

	/** The description of a report for the report information of an export. */
	public static ReportInfo getReportInformation(JetRptReport report, JetUUniverse universe) {
		return getReportInfo(report, universe);
	}

	public static ReportInfo getReportInfo(JetRptReport report, JetUUniverse universe) {
		return new ReportInfo(report, universe);
	}

	// ---- listeners and errors

	public Vector getScheduleListeners() {
		return scheduleListeners;
	}

	public void addScheduleListeners(jet.rptservice.api.ScheduleListener l) {
		addScheduleListener(l);
	}

	public void addScheduleListener(Object l) {
		if (!scheduleListeners.contains(l))
			scheduleListeners.addElement(l);
	}

	/**
	 * The listener the set engine tells of the run's errors: an error of a run's thread, or a noted
	 * error of level 1, becomes the run's error; the noted errors go on to the listeners added.
	 */
	public EngineErrorListener getErrorListener() {
		if (errorListener == null)
			errorListener = new RunErrorListener();
		return errorListener;
	}

	private class RunErrorListener implements EngineErrorListener, jet.util.ThreadErrorListener {
		public void noteError(Thread thread, Throwable error, int level, String info) {
			if (level > 0 && error instanceof Exception)
				lastError = (Exception) error;
			for (int i = 0; i < errorListeners.size(); i++)
				((EngineErrorListener) errorListeners.elementAt(i)).noteError(thread, error, level, info);
		}

		public void ThreadException(Thread thread, Throwable e) {
			noteError(thread, e, 1, null);
		}
	}

	public void addEngineListener(EngineErrorListener l) {
		if (!errorListeners.contains(l))
			errorListeners.addElement(l);
	}

	/** Forgets the error the listener noted in the last run. */
	public void clearErrorListenerStatus() {
		lastError = null;
	}

	public EngineRefreshListener getRefreshListener() {
		return refreshListener;
	}

	public void clearError() {
		lastError = null;
	}

	/** Whether the engine's error set-up (the user defined objects) was made. */
	public boolean getErrorType() {
		return errorType;
	}

	public void setErrorType() {
		errorType = true;
	}

	public void logThrowable(Throwable t) {
		if (t instanceof Exception)
			lastError = (Exception) t;
		JRLog.error(5, t);
	}

	/** Keeps the error of a run with where it happened. */
	public void reportError(Throwable t, String where) {
		if (t instanceof Exception)
			lastError = (Exception) t;
		JRLog.error(5, where, t);
	}

	private Vector htmlFiles = new Vector();
	private Vector pdfFiles = new Vector();
	private Vector rtfFiles = new Vector();
	private Vector xlsFiles = new Vector();
	private Vector xmlFiles = new Vector();

	/**
	 * Runs an exporter on the result of the info's report view: to the info's stream when it has
	 * one, else to its file; the files written go to files. False (the error kept) when the view
	 * has no result or the export fails.
	 */
	private boolean export(ExportInfo info, jet.export.Exporter exporter, Vector files) {
		try {
			if (info.getStream() != null) {
				exporter.exportToStream(info.getStream());
			} else {
				java.util.List written = exporter.exportToFile(info.getFileName());
				files.clear();
				if (written != null)
					files.addAll(written);
				else
					files.addElement(info.getFileName());
			}
			return true;
		} catch (Exception e) {
			reportError(e, "Exporting " + info.getReportName() + " failed. ");
			return false;
		}
	}

	private Communicator exportedCommunicator(ExportInfo info) {
		Communicator comm = getCommunicator(info.getReportName(), info.getViewName());
		if (comm == null)
			reportError(new JREngineErrorException("no result of " + info.getReportName() + "/" + info.getViewName()), "Exporting failed. ");
		else
			prepareCommunicator(comm);
		return comm;
	}

	public boolean exportToHtml(ExportInfo info, HtmlParameter param) {
		Communicator comm = exportedCommunicator(info);
		return comm != null && export(info, new jet.export.html.HtmlExporter(comm, param), htmlFiles);
	}

	/** Writes the body of the HTML result to the stream, its styles inline. */
	public boolean exportHtmlBodyToStream(ExportInfo info, java.io.OutputStream out, HtmlParameter param, String dhtmlTarget) {
		Communicator comm = exportedCommunicator(info);
		if (comm == null)
			return false;
		try {
			new jet.export.html.HtmlExporter(comm, param).exportHtmlBodyToStream(out, out, dhtmlTarget);
			return true;
		} catch (Exception e) {
			reportError(e, "Exporting " + info.getReportName() + " failed. ");
			return false;
		}
	}

	/** Exports the pages to HTML files and tells the listener when the last one is written. */
	public Filenames htmlPipe(jet.rptengine.JCommunicator comm, ExportInfo info, HtmlParameter param, jet.rptengine.ExportFinishListener listener) {
		Vector files = new Vector();
		prepareCommunicator(comm);
		boolean done = export(info, new jet.export.html.HtmlExporter(comm, param), files);
		if (listener != null)
			listener.exportFinished(info);
		return done ? new Filenames(files) : null;
	}

	public boolean exportToText(ExportInfo info, TextParameter param) {
		Communicator comm = exportedCommunicator(info);
		return comm != null && export(info, new jet.export.text.ExportToText(comm, param), new Vector());
	}

	public boolean exportToRtf(ExportInfo info, RtfParameter param) {
		Communicator comm = exportedCommunicator(info);
		return comm != null && export(info, new jet.export.rtf.ExportToRtf(comm, param), rtfFiles);
	}

	public boolean exportToPDF(ExportInfo info, PDFParameter param) {
		Communicator comm = exportedCommunicator(info);
		return comm != null && export(info, new jet.export.pdf.ExportToPdf(comm, param), pdfFiles);
	}

	public boolean exportToPS(ExportInfo info, PSParameter param) {
		Communicator comm = exportedCommunicator(info);
		return comm != null && export(info, new jet.export.ps.PSTransfer(comm, param), new Vector());
	}

	public boolean exportToXls(ExportInfo info, ExcelParameter param) {
		Communicator comm = exportedCommunicator(info);
		return comm != null && export(info, new jet.export.excel.v7x.ExportToXls(comm, param), xlsFiles);
	}

	public boolean exportToXML(ExportInfo info, XmlParameter param) throws ClassNotFoundException {
		Communicator comm = exportedCommunicator(info);
		return comm != null && export(info, new jet.export.xml.ExportToXml(comm, param), xmlFiles);
	}

	public boolean exportToFaxServer(ExportInfo info, String faxServer, JRFaxServerInfo fsInfo, JRCoverInfo coverInfo) throws JRFaxServerException {
		throw new JRFaxServerException("no fax server is set for " + faxServer);
	}

	public void sendMailInformation(Communicator comm, MailInformation mInfo, String rptName, String viewName,
			Hashtable reportInfo, Hashtable attachInfo, jet.util.JFieldValueNLSManager nlsManager) throws Exception {
		throw new JREngineErrorException("no mail server is set for " + rptName);
	}

	public void exportToMultiMail(MailInfoTool toolBar, ExportInfo info) throws Exception {
		throw new JREngineErrorException("no mail server is set for " + info.getReportName());
	}

	public Vector getAllHtmlFile() {
		return htmlFiles;
	}

	public Vector getAllPdfFile() {
		return pdfFiles;
	}

	public Vector getAllRtfFile() {
		return rtfFiles;
	}

	public Vector getAllXlsFile() {
		return xlsFiles;
	}

	public Vector getAllXMLFile() {
		return xmlFiles;
	}

	// ---- what the design service sets on the engine it opens a report set with
	private String tempPath;
	private boolean ignoreExportStyle;

	/** Why the engine is in its status: its last error, or empty. */
	public String getReason() {
		return lastError == null ? "" : lastError.toString();
	}

	/** The folder the engine's run writes its temporary files to. */
	public void setTempPath(String path) {
		tempPath = path;
	}

	/** The level of the log's trace messages. */
	public void setLogLevel(int level) {
		JRLog.setTraceLevel(level);
	}

	/** Appends the log to this file; the log stays where it was when the file can't be opened. */
	public void setLogFile(String file) {
		try {
			JRLog.setOutput(new java.io.PrintStream(new java.io.FileOutputStream(file, true), true));
		} catch (java.io.IOException e) {
			JRLog.error(2, e);
		}
	}

	/** Whether exports leave out the report's style group (the export's own style is used). */
	public boolean isIgnoreExportStyle() {
		return ignoreExportStyle;
	}

	public void isIgnoreExportStyle(boolean b) {
		ignoreExportStyle = b;
	}

	// ---- what the server's report information asks of the engine

	private static int engineCount;
	private final int engineId = nextEngineId();
	private jet.util.EngineTools engineTools;

	private static synchronized int nextEngineId() {
		return ++engineCount;
	}

	/** The number of this engine among those made in this program, from 1. */
	public int getID() {
		return engineId;
	}

	/** The parameter environment of every report of the set; null when the engine can't be prepared. */
	public jet.rptservice.api.ParameterEnvAdapter getParameterEnvAdapter() throws JRScheduleException {
		return setEngine.getParameterEnvAdapter();
	}

	/** The parameter names of the report set in the order it shows them. */
	public java.util.List getSortParameter() {
		JetRptReportSet rs = getReportSet();
		return rs == null ? new Vector() : jet.reportLogic.objectLogic.ObjectLogicFactory.getReportSetLogic().getSortParameters(rs, null);
	}

	/** The locales the report file has translations of; an empty path means the engine's report. */
	public Locale[] getAvailableLocales(String reportPath) {
		String path = reportPath == null || reportPath.length() == 0 ? reportName : reportPath;
		return path == null ? new Locale[0] : jet.util.NLSResourceBundleManager.getAvailableLocalesOf(new java.io.File(path));
	}

	/** Whether the current view of the current report has page level security. */
	public boolean hasPageSecurity() throws JRScheduleException {
		return setEngine.hasSecurity();
	}

	/** The style groups the current report offers (empty when none). */
	public Vector getStyleGroupNames() {
		JetRptReportSet rs = getReportSet();
		JetRptReport rpt = rs == null ? null : rs.getCurReport();
		Vector v = rpt == null ? null : rpt.stlGroup.getList();
		return v == null ? new Vector() : v;
	}

	/** The style group the engine runs with: the one set on it, else the current report's first. */
	public String getCurrStlGrpName() {
		if (styleGroup != null && styleGroup.length() > 0)
			return styleGroup;
		Vector v = getStyleGroupNames();
		return v.isEmpty() ? null : (String) v.elementAt(0);
	}

	/** Whether the run's data can be saved as RSD: that needs the report set and its catalog. */
	public boolean canSaveRSD() {
		return getReportSet() != null && getCatalog() != null;
	}

	/**
	 * The reports of the set, each with its status: 0 the current report, 1 an opened one, 2 any
	 * other (the statuses of JRSetEngine's report selection).
	 */
	public Vector getReportsOfReportSet() {
		Vector result = new Vector();
		JetRptReportSet rs = getReportSet();
		if (rs == null)
			return result;
		String cur = rs.getCurReportId();
		Vector reports = rs.getReports();
		for (int i = 0; i < reports.size(); i++) {
			JetRptReport rpt = (JetRptReport) reports.elementAt(i);
			ReportInfo ri = getReportInfo(rpt, catalog);
			ri.setRptStatus(rpt.getInstName().equals(cur) ? 0 : rpt.getStatus() == 0 ? 1 : 2);
			result.addElement(ri);
		}
		return result;
	}

	/** The current report of the set; null without a report set. */
	public ReportInfo getCurrentReport() {
		JetRptReportSet rs = getReportSet();
		JetRptReport rpt = rs == null ? null : rs.getCurReport();
		if (rpt == null)
			return null;
		ReportInfo ri = getReportInfo(rpt, catalog);
		ri.setRptStatus(0);
		return ri;
	}

	/** The names of the reports a level selects: 0 the current one, 1 the opened ones, 2 all. */
	private String[] reportNamesOf(JetRptReportSet rs, int level) {
		switch (level) {
		case 0:
			return new String[] { rs.getCurReportId() };
		case 1:
			return rs.getOpenedRptNames();
		case 2:
			return rs.getAllReportsName();
		default:
			return new String[0];
		}
	}

	/**
	 * The catalog data sources the reports of a level (as in getReportParamNames) read, each
	 * once; empty when the engine can't be prepared.
	 */
	public Vector getAllDataSource(int level) {
		Vector result = new Vector();
		setEngine.getParameters(level);
		JetRptReportSet rs = getReportSet();
		JRptSetEngine e = getRptSetEngine();
		if (rs == null || e == null)
			return result;
		String[] dataSets = e.getUsedDataSetNames();
		for (int i = 0; i < dataSets.length; i++) {
			jet.reportset.JetRptDataSet ds = rs.getDataSet(dataSets[i]);
			String name = ds == null ? null : ds.getDataSourceName();
			if (name != null && !result.contains(name))
				result.addElement(name);
		}
		return result;
	}

	/** Per report of the level (0 current, 1 opened, 2 all): the names (Vector) of the parameters it asks for. */
	public Hashtable getReportParamNames(int level) {
		Hashtable result = new Hashtable();
		setEngine.getParameters(level);
		JetRptReportSet rs = getReportSet();
		JRptSetEngine e = getRptSetEngine();
		if (rs == null || e == null)
			return result;
		String[] rptNames = reportNamesOf(rs, level);
		for (int i = 0; rptNames != null && i < rptNames.length; i++) {
			Vector names = new Vector();
			Vector params = e.getParameters(rptNames[i]);
			for (int j = 0; params != null && j < params.size(); j++)
				names.addElement(((ParamDesc) params.elementAt(j)).getName());
			result.put(rptNames[i], names);
		}
		return result;
	}

	/** The catalog helpers working on this engine. */
	public synchronized jet.util.EngineTools getEngineTools() {
		if (engineTools == null)
			engineTools = new jet.util.EngineTools(this);
		return engineTools;
	}

	// ---- shorter forms the design service calls

	/** The current view of the named report (null when the report set has no such report). */
	private String curViewOf(String rptName) {
		JetRptReportSet rs = getReportSet();
		jet.reportset.JetRptReport r = rs == null || rptName == null ? null : rs.getReport(rptName);
		return r == null ? null : r.getCurViewName();
	}

	/** The communicator of the named report's current view. */
	public Communicator getCommunicator(String rptName) {
		return getCommunicator(rptName, curViewOf(rptName));
	}

	/** The parameters the current report asks for, with the values already given. */
	public Vector getReportParams() {
		return getReportParams(null, null, null, false);
	}

	/** Gives the current view of the current report these run-time settings (null drops them). */
	public void setRuntimeInfo(RuntimeInfo rti) {
		JetRptReportSet rs = getReportSet();
		String view = rs == null ? null : curViewOf(rs.getCurReportId());
		if (view != null)
			setRuntimeInfo(view, rti);
	}

	/**
	 * Lays the named report's current view out again with these run-time settings (the report
	 * becomes the current one). wait: whether the caller waits for the layout; the layout here is
	 * done before the call returns either way.
	 */
	public boolean relayout(String rptName, RuntimeInfo rti, boolean wait) {
		JetRptReportSet rs = getReportSet();
		String view = curViewOf(rptName);
		if (rs == null || view == null)
			return false;
		rs.setCurReportId(rptName);
		return relayout(view, rti);
	}

	/** Frees what an engine no longer in use holds (a detail report's engine when its master goes): it ends as exit() does. */
	public void clearEngine() {
		exit();
	}

	/**
	 * What kind of run the engine makes (3: a go-to run over a result set the caller gives); the
	 * kind is kept for the run to read.
	 */
	private int engineType;

	public void setEngineType(int type) {
		engineType = type;
	}

	/**
	 * Saves the runnable result of the report set's run (an RSD file), as a scheduled run saves it
	 * (JRSetEngine.saveRSD): the catalog, the report sets, the rows of their data sets and the
	 * run's infos; compressed when toZip.
	 */
	public void saveRunnableResult(String fileName, boolean toZip) throws jet.rptservice.api.exception.JRScheduleException {
		if (getRptSetEngine() == null || fileName == null)
			throw new jet.rptservice.api.exception.JRScheduleException(new IllegalStateException("no run to save"));
		jet.ie.RSDSaveControler saver = new jet.ie.RSDSaveControler(fileName);
		saver.hasToZip(toZip);
		jet.ie.RSDSaveControler[] scheduled = setEngine.rsdSavers;
		setEngine.rsdSavers = new jet.ie.RSDSaveControler[] { saver };
		try {
			if (!setEngine.saveRSD())
				throw new jet.rptservice.api.exception.JRScheduleException(new IllegalStateException("no run to save"));
		} catch (jet.rptservice.api.exception.JRScheduleException e) {
			throw e;
		} catch (Exception e) {
			throw new jet.rptservice.api.exception.JRScheduleException(e);
		} finally {
			setEngine.rsdSavers = scheduled;
		}
	}

	/**
	 * Runs a runnable result (an RSD file as saveRunnableResult writes it): the run's saved data is
	 * laid out again (JRSetEngine.runReport(RSDInfo)). An error is kept (getThreadError) as the
	 * other runs keep theirs.
	 */
	public void runReport(String rsdFileName) {
		lastError = null;
		// an engine that has no report runs the file's
		if (reportName == null)
			reportName = rsdFileName;
		try {
			setEngine.runReport(new jet.ie.RSDLoadControler(rsdFileName).load());
		} catch (Exception e) {
			lastError = e;
		}
	}
}
