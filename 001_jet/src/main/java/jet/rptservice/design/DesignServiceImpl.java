package jet.rptservice.design;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.util.JRLog;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

import jet.Env;
import jet.bean.EngineProperties;
import jet.bean.JREngine;
import jet.dataservice.api.JDataService;
import jet.datastream.Communicator;
import jet.report.JetRptView;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.IDynamicQueryInfoProvider;
import jet.rptservice.api.ReportSetProvider;
import jet.rptservice.api.ScheduleListener;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRInteractionException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRSReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.RptSetIdGenerator;
import jet.rptservice.util.Tools;
import jet.server.api.SecurityContext;
import jet.server.api.ServerInfo;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.universe.JetUUniverse;
import jet.util.EngineErrorListener;
import jet.util.RuntimeInfo;
import jet.util.nls.NLSApplyParam;

/**
 * Report designer service
 */

public class DesignServiceImpl implements DesignService {
	private ArrayList cachedList = new ArrayList();

	private final int horAlignmentIndex = 0;

	private final int verAlignmentIndex = 1;

	private final int charDescIndex = 2;

	private final int detailInfoIndex = 3;

	private static final int DIMENSION = 0;

	private static final int NAME_TYPE_DBFIELD = 1;

	/** report set engines, put (rptSetId, JREngine) */
	private Hashtable engines = new Hashtable();

	private Vector reportSetIds = new Vector();

	private Object dynamicFormulaLock = new Object();

	private int dynamicMeasureCount = 0;

	private Hashtable breakPoints = new Hashtable();

	private static int templateCounter = 0;

	@Override
	public String getReportId() {
		String rptSetId = RptSetIdGenerator.getRptSetId();
		reportSetIds.addElement(rptSetId);
		return rptSetId;
	}

	public JREngine getJREngine(String reportSetId) {
		return (JREngine) engines.get(reportSetId);
	}

	private JRptSetEngine getRptSetEngine(String reportSetId) {
		JREngine eng = (JREngine) engines.get(reportSetId);
		if (eng == null)
			return null;
		return eng.getRptSetEngine();
	}

	@Override
	public Communicator getCommunicator(String rptSetId, String rptName) {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.getCommunicator()..., " + "rptSetId: " + rptSetId + " " + "rptName: " + rptName);
		JREngine eng = (JREngine) engines.get(rptSetId);
		if (eng == null)
			return null;
		Communicator ret = eng.getCommunicator(rptName);
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of DesignService.getCommunicator(), return: " + ret);
		return ret;
	}

	/**
	 * Creates the engine of the report set and applies the arguments to it.
	 *
	 * @param args
	 */
	private String initEngine(Hashtable args) {
		String rptSetId = (String) args.get("rpt_set_id");
		String userId = (String) args.get("user_id");
		String key = (String) args.get("key");
		String callerId = (String) args.get("caller_id");
		JdbcDriversConfig jdbcConfig = (JdbcDriversConfig) args.get("jdbc_drivers_config");
		String bCacheZip=(String)args.get("b_cache_zip");
		// A missing "b_cache_zip" counts as false.
		EngineProperties ep = new EngineProperties(userId, key, callerId, jdbcConfig,Tools.parseBoolean(bCacheZip,false));
		JREngine jrEngine = new JREngine(ep);
		engines.put(rptSetId, jrEngine);
		prepareEngineInfo(rptSetId, args);
		return rptSetId;
	}

	/**
	 * Applies the given arguments to the engine of the report set.
	 *
	 * @param rptSetId
	 * @param pairs
	 */
	private void prepareEngineInfo(String rptSetId, Hashtable pairs) {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.prepareEngineInfo()..., params = " + filterLogParams(pairs));
		JREngine jrEngine = (JREngine) engines.get(rptSetId);
		if (jrEngine == null) {
			jrEngine = new JREngine();
			engines.put(rptSetId, jrEngine);
		}
		jrEngine.setDHTML(true);
		// Numeric settings here and below ("priority", "log_level", encoding codes,
		// "sort_memory_size") go through Integer.parseInt, so a non-numeric value throws
		// NumberFormatException and the remaining settings are not applied.
		String x = (String) pairs.get("limited_records");
		if (x != null)
			jrEngine.setLimitedRecNum(Integer.parseInt(x));

		String rptSetName = (String) pairs.get("rpt_set_name");
		JetRptReportSet rptSet = (JetRptReportSet) pairs.get("report_set");
		// A report set object takes precedence; the name is used only when no object is passed.
		if (rptSet != null)
			jrEngine.setReportSet(rptSet);
		else if (rptSetName != null)
			jrEngine.setReportName(rptSetName);
		JetUUniverse u = (JetUUniverse) pairs.get("catalog");
		JDataService rowDatabase = (JDataService) pairs.get("data_service");
		CatalogKey catalogKey = (CatalogKey) pairs.get("catalog_key");
		// The data service and per-database connections are set up only when a catalog is given.
		// Only databases whose dynamic query type is 4 get their own connection from the provider.
		if (u != null) {
			jrEngine.setDataService(catalogKey, u, rowDatabase);
			IDynamicQueryInfoProvider dsProvider = (IDynamicQueryInfoProvider) pairs.get("dynamic_query_info_provider");
			if (dsProvider != null) {
				Vector databaseNames = u.getAllDatabaseNames();
				if (databaseNames != null && !databaseNames.isEmpty()) {
					Iterator iter = databaseNames.iterator();
					while (iter.hasNext()) {
						String jdbcName = (String) iter.next();
						IDynamicQueryInfo dynamicQueryInfo = dsProvider.getDynamicQueryInfo(jdbcName);
						if (dynamicQueryInfo != null && dynamicQueryInfo.getQueryType() == 4) {
							jrEngine.setConnection(jdbcName, dynamicQueryInfo.getUrl(), dynamicQueryInfo.getUserId(), dynamicQueryInfo.getPassword(), dynamicQueryInfo.getJdbcDriver());
						}
					}
				}
			}
		}
		String uid = (String) pairs.get("user_id");
		if (uid != null)
			jrEngine.setUID(uid);
		String key = (String) pairs.get("key");
		if (key != null)
			jrEngine.setKey(key);
		String userName = (String) pairs.get("user_name");
		if (userName != null)
			jrEngine.setUserName(userName);
		SecurityContext sc = (SecurityContext) pairs.get("security_context");
		if (sc != null)
			jrEngine.setSecurityContext(sc);
		x = (String) pairs.get("priority");
		if (x != null)
			jrEngine.setPriority(Integer.parseInt(x));
		x = (String) pairs.get("log_level");
		if (x != null)
			jrEngine.setLogLevel(Integer.parseInt(x));
		x = (String) pairs.get("single_thread");
		if (x != null) {
			if (JRLog.isTrace(6))
				JRLog.trace(6, "singleThread=" + x);
			jrEngine.setSingleThread(Tools.parseBoolean(x, false));
			if (JRLog.isTrace(6))
				JRLog.trace(6, "singleThread=" + Tools.parseBoolean(x, false));
		}

		x = (String) pairs.get("style_group");
		if (x != null)
			jrEngine.setStyleGroup(x);
		Locale locale = (Locale) pairs.get("locale");
		if (locale != null)
			jrEngine.setLocale(locale);
		x = (String) pairs.get("encoding");
		if (x != null)
			jrEngine.setEncoding(x);
		String fromEncoding = (String) pairs.get("convert_from_encoding");
		String toEncoding = (String) pairs.get("convert_to_encoding");
		if (fromEncoding != null && toEncoding != null)
			jrEngine.setConvertEncoding(Integer.parseInt(fromEncoding), Integer.parseInt(toEncoding));
		TimeZone tz = (TimeZone) pairs.get("timezone");
		if (tz != null)
			jrEngine.setTimeZone(tz);
		x = (String) pairs.get("client_name");
		if (x != null)
			jrEngine.setClientName(x);
		x = (String) pairs.get("temp_path");
		if (x != null)
			jrEngine.setTempPath(x);
		x = (String) pairs.get("template_path");
		if (x != null)
			jrEngine.setTemplatePath(x);
		x = (String) pairs.get("report_home");
		if (x != null)
			jrEngine.setReportHome(x);
		x = (String) pairs.get("log_file");
		if (x != null)
			jrEngine.setLogFile(x);
		// Called on every pass, even when all four database values are absent and therefore null.
		jrEngine.setConnection((String) pairs.get("db_url"), (String) pairs.get("db_user_name"), (String) pairs.get("db_user_password"), (String) pairs.get("db_jdbc_driver"));

		String onDemandStr = (String) pairs.get("on_demand_report");
		jrEngine.setOnDemandReport(Tools.parseBoolean(onDemandStr, false));

		// Parameter sources are tried in order: a non-empty Properties, then a non-empty value
		// string, then a parameter file. Only the first one present is applied.
		Properties paramProperties = (Properties) pairs.get("param_properties");
		if (paramProperties != null && !paramProperties.isEmpty()) {
			jrEngine.setParamValues(paramProperties);
		} else {
			x = (String) pairs.get("param_values");
			if (x != null && x.length() > 0)
				jrEngine.setParamValues(x);
			else {
				x = (String) pairs.get("param_file");
				if (x != null && x.length() > 0)
					jrEngine.setParamFile(x);
			}
		}
		ServerInfo si = (ServerInfo) pairs.get("server_info");
		if (si != null)
			jrEngine.setServerInfo(si);
		String wherePotion = (String) pairs.get("where_portion");
		// Blank or whitespace-only where portions and names are ignored.
		if (wherePotion != null && wherePotion.trim().length() > 0)
			jrEngine.setWherePortion(wherePotion);
		String sqlLabel = (String) pairs.get("where_name");
		if (sqlLabel != null && sqlLabel.trim().length() > 0)
			jrEngine.setNamedWherePortion(sqlLabel);
		ConnectionInfoProvider infoProvider = (ConnectionInfoProvider) pairs.get("connection_info_provider");
		if (infoProvider != null) {
			jrEngine.setConnectionInfoProvider(infoProvider);
		}
		EngineErrorListener[] engineErrorListener = (EngineErrorListener[]) pairs.get("engine_error_listener");
		for (int j = 0; engineErrorListener != null && j < engineErrorListener.length; j++)
			jrEngine.addEngineListener(engineErrorListener[j]);

		Map runtimeInfos = (Map) pairs.get("runtime_info");
		if (runtimeInfos != null && !runtimeInfos.isEmpty()) {
			Iterator iter = runtimeInfos.keySet().iterator();
			while (iter.hasNext()) {
				String key2 = (String) iter.next();
				jrEngine.setRuntimeInfo(key2, (RuntimeInfo) runtimeInfos.get(key2));
			}
		}
		String isDHtmlPipe = (String) pairs.get("is_dhtml_pipeline");
		if (isDHtmlPipe != null) {
			jrEngine.setIsDHtmlPipe(Tools.parseBoolean(isDHtmlPipe, false));
		}
		ScheduleListener schedListener = (ScheduleListener) pairs.get("schedule_listener");
		if (schedListener != null) {
			jrEngine.addScheduleListeners(schedListener);
		}
		// The designer service always runs the engine in DHTML-interactive mode.
		boolean isDesigner = true;
		jrEngine.setDhtmlInteract(isDesigner);
		Connection connection = (Connection) pairs.get("connection");
		if (connection != null) {
			jrEngine.setConnection(connection);
		}

		x = (String) pairs.get("sort_memory_size");

		if (x != null) {
			jrEngine.setSortMemorySize(Integer.parseInt(x));
		}

		NLSApplyParam nlsParam = (NLSApplyParam) pairs.get("nls_apply_param");
		if (nlsParam != null)
			jrEngine.setNLSApplyParamInfo(nlsParam);

		Vector paramDescs = (Vector) pairs.get("paramdescs");
		if (paramDescs != null)
			jrEngine.setParamDescs(paramDescs);
		ReportSetProvider rptSetProvider = (ReportSetProvider) pairs.get("rpt_set_provider");
		if (rptSetProvider != null)
			jrEngine.setReportSetProvider(rptSetProvider);
		Tools.logTrace(6, "End of DesignService.prepareEngineInfo().");
	}

	@Override
	public ReportRst openReport(Hashtable args) {
		if (JRLog.isTrace(6))
			JRLog.trace(4, "DesignService.openReport()..., param(s): " + filterLogParams(args));
		long t1 = System.currentTimeMillis();
		String rptSetId = (String) args.get("rpt_set_id");
		// Only ids handed out by getReportId are accepted; for any other id this returns null
		// rather than a ReportRst.
		if (rptSetId == null || !reportSetIds.contains(rptSetId)) {
			JRLog.error(1, "invalid report set id: " + rptSetId);
			return null;
		}
		// Debug aid: when the "saveTemplate" system property is "true", the incoming report set is
		// written to the temporary path before it runs.
		if (System.getProperty("saveTemplate") != null && System.getProperty("saveTemplate").equals("true")) {
			JetRptReportSet rptSet = (JetRptReportSet) args.get("report_set");
			if (rptSet != null)
				saveTemplate(rptSet, "OpeningReportset");
		}
		Tools.logTrace(6, "before initEngine.");
		initEngine(args);
		Tools.logTrace(6, "before get JREngine.");
		JREngine jrEngine = (JREngine) engines.get(rptSetId);
		Tools.logTrace(6, "before open report");
		Vector rptNameVector = (Vector) args.get("rpt_name");
		// With explicit report names, only those reports are run. Afterwards the named reports are
		// marked open and every other report is marked closed.
		if (rptNameVector != null) {
			Tools.logTrace(6, "runreport with report name");

			jrEngine.runReport(rptNameVector);

			JetRptReportSet rptSet = jrEngine.getReportSet();
			if (rptSet != null) {
				String[] rptNames = (String[]) rptNameVector.toArray(new String[0]);
				Vector[] viewNames = collectViewNames(rptSet, rptNames);

				updateReportStatus(rptSet, rptNames, viewNames);
			}
		} else {
			Tools.logTrace(6, "runreport with open status.");
			jrEngine.runReport(false);
		}

		Tools.logTrace(6, "jrEngine.runReport is over.");

		Throwable worknerThreadException = jrEngine.getThreadError();
		if (worknerThreadException != null) {
			// An interaction request stores the engine's break point in breakPoints under the
			// scene id, and the id is returned through the exception so the caller can continue
			// from that point.
			if (worknerThreadException instanceof JRInteractionException) {
				Tools.logTrace(6, "need interaction.");
				int sceneId = this.checkOnTheFlyFormulaMeasureDisplayNameExists();
				BreakPoint breakPoint = jrEngine.getBreakPoint();
				breakPoint.setRptSetId(rptSetId);
				breakPoints.put(String.valueOf(sceneId), breakPoint);
				((JRInteractionException) worknerThreadException).setSceneId(sceneId);
			} else {
				JRLog.error(1, "run report failed. " + "threadError: ", jrEngine.getThreadError());
			}
			return new ReportRst(rptSetId, null, null, -1, worknerThreadException, null);
		}

		JRptSetEngine eng0 = jrEngine.getRptSetEngine();
		// No report set engine means the run did not get started. The engine status is reported
		// through error 220072.
		if (eng0 == null) {
			String status = jrEngine.getStatus();
			Throwable ex = jrEngine.getThrowable();

			return new ReportRst(rptSetId, null, null, -1, new JRScheduleException(220072, new String[]{status}, ex), null);
		}
		// Get current report name of this engine.

		JetRptReportSet rptSet = jrEngine.getRptSetEngine().getReportSet();
		String[] tmp = ReportTools.getCurrentReportName(rptSet);
		String curRptName = tmp[0];
		String curViewName = tmp[1];
		// Status 0 marks an opened report, as updateReportStatus sets it. A closed current report
		// yields a result with no report or view.
		if ((rptSet.getReport(curRptName)).getStatus() != 0) {
			Tools.logTrace(6, "The current report isn't opened in the report set.");
			ReportRst ret0 = new ReportRst(rptSetId, null, null, 0, null, null);
			return ret0;
		}

		String[] rptNames = eng0.getReportNames();
		Vector[] names = new Vector[rptNames.length];
		for (int i = 0; i < rptNames.length; i++) {
			names[i] = new Vector();
			String[] viewNames = eng0.getReportEngine(rptNames[i]).getViewNames();
			for (int j = 0; j < viewNames.length; j++)
				names[i].addElement(viewNames[j]);
		}
		ReportRst ret = buildReportRst(rptSetId, curRptName, curViewName);
		// The view lists are read again after buildReportRst. doGoUp gets these, while current()
		// gets the lists read before.
		String[] rptNames1 = eng0.getReportNames();
		Vector[] names1 = new Vector[rptNames1.length];
		for (int i = 0; i < names1.length; i++) {
			names1[i] = new Vector();
			String[] viewNames = eng0.getReportEngine(rptNames1[i]).getViewNames();
			for (int j = 0; j < viewNames.length; j++)
				names1[i].addElement(viewNames[j]);
		}
		doGoUp(eng0, rptNames1, names1);
		// current() is skipped for DHTML pipeline and on-demand runs.
		if (!eng0.isDhtmlPipeline() && !eng0.isOnDemandReport()) {
			current(eng0, rptNames, names);
		}
		long t2 = System.currentTimeMillis();
		if (JRLog.isTrace(6))
			JRLog.trace(6, "time: " + (t2 - t1));
		if (JRLog.isTrace(4))
			JRLog.trace(4, "End of DesignService.openReport()." + " return: " + ret);
		return ret;
	}

	private void saveTemplate(JetRptReportSet rptSet, String fileName) {

		try {
			//save template.
			ReportTools.saveToXml(rptSet, Env.temporaryPath + fileName + "_" + templateCounter + ".rpt");
		} catch (Exception e) {
			JRLog.error(2, e.getMessage(), e);
		}
		templateCounter++;

		int loopNum = 10;
		if (System.getProperty("templateNum") != null) {
			String num = System.getProperty("templateNum");
			try {
				// A non-numeric "templateNum" keeps the default of 10.
				loopNum = Integer.parseInt(num);
			} catch (Exception e) {

			}
		}
		if (templateCounter % loopNum == 0) {
			templateCounter = 0;
		}
	}

	/**
	 * Returns a copy without user id, key, caller id and database credentials so they stay out of
	 * trace output. The caller's map is not changed; null is returned as is.
	 */
	private Map filterLogParams(Map param) {
		if (param == null)
			return param;
		HashMap ret = new HashMap();
		ret.putAll(param);
		ret.remove("user_id");
		ret.remove("key");
		ret.remove("caller_id");
		ret.remove("db_user_name");
		ret.remove("db_user_password");
		return ret;
	}

	/**
	 * modify report and view status.
	 *
	 * @param rptSet
	 * @param rptNames
	 * @param views
	 */
	private void updateReportStatus(JetRptReportSet rptSet, String[] rptNames, Vector[] views) {
		// Requires a non-null current report id and at least one name, with views[0] holding at
		// least one entry.
		String curId = rptSet.getCurReportId();
		int i = 0, j = 0;
		for (i = 0; i < rptNames.length; i++)
			if (curId.equals(rptNames[i]))
				break;
		// When the current report is not among the named ones, the first named report becomes
		// current. Its view falls back to the first entry of views[0] if the current view is not
		// listed.
		if (i >= rptNames.length) {
			rptSet.setCurReportId(rptNames[0]);
			JetRptReport curReport = rptSet.getCurReport();
			String curViewName = curReport.getCurViewName();
			if (!views[0].contains(curViewName))
				curReport.setCurViewName((String) views[0].elementAt(0));
		}

		String[] allRptNames = rptSet.getAllReportsName();
		// Example: reports A, B and C with names {B}: B gets status 0 and its current view is
		// reset from 1 to 0, while A and C get status 1.
		for (i = 0; i < allRptNames.length; i++) {
			for (j = 0; j < rptNames.length; j++)
				if (allRptNames[i].equals(rptNames[j])) {
					JetRptReport rpt = rptSet.getReport(rptNames[j]);
					rpt.setStatus(0);
					JetRptView view = rpt.getCurrentViewObject();
					if (view.getStatus() == 1)
						view.setStatus(0);
					break;
				}
			if (j == rptNames.length) {
				rptSet.getReport(allRptNames[i]).setStatus(1);
			}
		}
	}

	/**
	 * Collects the current view name of each named report.
	 *
	 * @param rptSet
	 * @param rptNames
	 */
	private Vector[] collectViewNames(JetRptReportSet rptSet, String[] rptNames) {
		if (rptSet != null) {
			Vector[] viewNames = new Vector[rptNames.length];
			for (int i = 0; i < rptNames.length; i++) {
				JetRptReport rpt = rptSet.getReport(rptNames[i]);
				if (rpt != null) {
					Vector v = new Vector();
					v.add(rpt.getCurViewName());
					viewNames[i] = v;
				}
			}
			return viewNames;
		}
		return null;
	}

	private Throwable getEngineThreadError(String rptSetId, String rptName, String viewName) {
		// Only the report set id is used to find the engine.
		return ((JREngine) engines.get(rptSetId)).getThreadError();
	}

	@Override
	public void clearUndoRedoStack(String rptSetId) {
		// Works on the current view of the current report only. An id with no engine throws
		// NullPointerException.
		JRptSetEngine eng = ((JREngine) engines.get(rptSetId)).getRptSetEngine();
		JRSReportEngine rptEng = eng.getReportEngine(eng.getReportSet().getCurReportId());
		String curViewName = rptEng.getReport().getCurViewName();
		rptEng.getReportCenter().getReportViewCenter(curViewName).getActionManager().clearStack();
	}

	private void clearStackForReport(String rptSetId, String rptName) {
		JRSReportEngine rptEng = ((JREngine) engines.get(rptSetId)).getRptSetEngine().getReportEngine(rptName);
		String curViewName = rptEng.getReport().getCurViewName();
		rptEng.getReportCenter().getReportViewCenter(curViewName).getActionManager().clearStack();
	}

	@Override
	public boolean canUndo(String rptSetId) {
		JRptSetEngine eng = ((JREngine) engines.get(rptSetId)).getRptSetEngine();
		JRSReportEngine rptEng = eng.getReportEngine(eng.getReportSet().getCurReportId());
		String curViewName = rptEng.getReport().getCurViewName();
		return rptEng.getReportCenter().getReportViewCenter(curViewName).getActionManager().canUndo();
	}

	@Override
	public boolean canRedo(String rptSetId) {
		JRptSetEngine eng = ((JREngine) engines.get(rptSetId)).getRptSetEngine();
		JRSReportEngine rptEng = eng.getReportEngine(eng.getReportSet().getCurReportId());
		String curViewName = rptEng.getReport().getCurViewName();
		return rptEng.getReportCenter().getReportViewCenter(curViewName).getActionManager().canRedo();
	}

	@Override
	public ReportRst redo(String rptSetId) {
		Tools.logTrace(6, "DesignService.redo()...");
		Hashtable params = new Hashtable();
		params.put("rpt_set_id", rptSetId);
		// Action code 1 is redo and 0 is undo, as passed to doAction.
		return doAction(1, params);
	}

	@Override
	public ReportRst undo(String rptSetId) {
		Tools.logTrace(6, "DesignService.undo()...");
		Hashtable params = new Hashtable();
		params.put("rpt_set_id", rptSetId);
		return doAction(0, params);
	}

}
