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
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import jet.JRStopEngineException;
import jet.exception.EngingPreinitException;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.ReportSetActionResult;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.RSDBurstingProvidor;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import java.io.File;
import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.jetc.ReadFailureException;
import jet.report.JetLink;
import jet.report.JetRptArea;
import jet.report.JetRptParamLink;
import jet.reportLogic.objectLogic.DataContainerConvertor;
import jet.reportLogic.service.DataContainerActionResult;
import jet.rptengine.JSubLinkContainer;
import jet.rptservice.api.design.ActionWithValueInfo;
import jet.rptservice.design.helper.ActionHelper;
import jet.rptservice.design.helper.ScheduleHelper;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.manager.EngineManager;
import jet.rptservice.pub.JDetailContainer;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MasterDetailInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.util.DbValueComparer;
import java.util.Collections;
import java.util.Comparator;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.rptservice.api.design.LinkRecordInfo;
import jet.rptservice.design.helper.DataHelper;
import jet.rptservice.design.masterdetail.MasterDetailAPITools;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.ActiveMastDetailExecutor;
import java.io.InputStream;
import java.io.OutputStream;
import jet.bean.ExcelParameter;
import jet.bean.ExportInfo;
import jet.bean.HtmlParameter;
import jet.bean.PDFParameter;
import jet.bean.PSParameter;
import jet.bean.ReportInfo;
import jet.bean.RtfParameter;
import jet.bean.TextParameter;
import jet.bean.XmlParameter;
import jet.reportLogic.objectLogic.ReportLogic;
import com.mirevo.security.api.Permissions;
import com.mirevo.security.api.exception.InvalidResource;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.impl.BasicValidationService;
import java.security.acl.Permission;
import java.sql.Types;
import jet.controls.JetColumnName;
import jet.controls.JetObject;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupPanel;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptTableDetail;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.rptservice.design.validation.ActionValidator;
import jet.rptservice.design.validation.BLSecurityValidationContext;
import jet.rptservice.design.validation.RSDValidationContext;
import jet.rptservice.pub.MappingFieldContainer;
import jet.rptservice.security.AccessController;
import jet.rptservice.security.AccessControllerFactory;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.HierarchyInfo;
import jet.util.TreeIterater;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.JRUnSupportedSpecialTypeException;
import jet.report.JetRptCTAggField;
import jet.report.JetRptField;
import jet.report.JetRptParameterField;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSystemField;
import jet.rptservice.engine.infocenter.InactiveMastDetailExecutor;
import jet.universe.JetUSummary;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.ReportFormat;
import jet.controls.JetEnumeration;
import jet.dataengine.api.DSException;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptColAttr;
import jet.report.table.JetRptNewTable;
import jet.reportset.JetRptOnDemandDataSet;
import jet.rptservice.design.util.GetValueTools;
import jet.controls.JetProperty;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;
import jet.report.JetRptFilterControl;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.dataengine.api.Group;
import jet.dataengine.groupengine.GroupModel;
import jet.reportLogic.objectLogic.ReportSetLogic;
import jet.universe.exception.CannotFindEntity;
import jet.dataengine.api.group.GroupTool;
import jet.rptservice.api.design.BrowseInfo;
import com.mirevo.security.api.exception.NoPermissionException;
import jet.report.JetRptReportBody;
import jet.report.chart.JetRptChartPlatform;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.tabular.JetRptTabular;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DetailInformation;
import jet.universe.businesslogic.DimensionInfo;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.objectLogic.DataSetLogic;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.universe.tools.UniverseTools;
import jet.formula.FormulaInfo;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.table.JetRptTableCell;
import jet.reportLogic.objectLogic.OnTheFlyFormulaMeasureLogic;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.universe.JetUFormulaInterface;
import jet.util.IntKeyHashtable;
import jet.rptservice.api.IActionParameter;
import jet.rptservice.api.ParameterFormEnv;
import jet.rptservice.api.design.DrillPathInfo;
import jet.rptservice.engine.infocenter.InnerDrillPathInfo;
import chart.ChartDefinition;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.JetFilterExpressionToolKit;
import jet.universe.JetUDatabase;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.universe.DataCollection;
import jet.universe.JetUConnection;
import jet.universe.JetUQuery;
import jet.universe.JetUXMLConnection;
import jet.universe.businesslogic.FilterInfo;
import java.sql.ResultSet;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.formula.fArray;
import jet.util.EngineRuntimeInfo;
import jet.util.IntVector;
import com.mirevo.datatypes.DataTypeUtils;
import jet.connect.DbColDesc;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNameConstant;
import jet.rptservice.api.FlyResourceScope;
import jet.rptservice.api.design.QueryCategory;
import jet.exception.ParseFormulaFailedException;
import jet.reportLogic.objectLogic.DisplayNameAlreadyExistsException;
import jet.reportLogic.objectInfo.NavigatorInfo;
import jet.rptservice.api.DrillFilterInfo;
import jet.rptservice.pub.KeyDataSourceQuery;
import jet.rptservice.pub.KeyReportView;
import jet.util.ExtParameterChangedListener;


/**
 * Report designer service
 */

public class DesignServiceImpl implements DesignService {
	private ArrayList<_KeyReportView> cachedList = new ArrayList<_KeyReportView>();

	private final int dbFieldMappingKind = 0;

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
		// A report set object takes precedence: with one, the name only names it (it is not loaded).
		if (rptSetName != null)
			jrEngine.setReportName(rptSetName);
		if (rptSet != null)
			jrEngine.setReportSet(rptSet);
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

	/**
	 * Applies the request's arguments to the engine of the report set named by rpt_set_id.
	 */
	private void applyParams(Hashtable params) {
		prepareEngineInfo((String) params.get("rpt_set_id"), params);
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
				int sceneId = this.nextSceneId();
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
		// The view lists are read again after buildReportRst. regenerateDrillPaths gets these, while waitEngineFinished()
		// gets the lists read before.
		String[] rptNames1 = eng0.getReportNames();
		Vector[] names1 = new Vector[rptNames1.length];
		for (int i = 0; i < names1.length; i++) {
			names1[i] = new Vector();
			String[] viewNames = eng0.getReportEngine(rptNames1[i]).getViewNames();
			for (int j = 0; j < viewNames.length; j++)
				names1[i].addElement(viewNames[j]);
		}
		regenerateDrillPaths(eng0, rptNames1, names1);
		// waitEngineFinished() is skipped for DHTML pipeline and on-demand runs.
		if (!eng0.isDhtmlPipeline() && !eng0.isOnDemandReport()) {
			waitEngineFinished(eng0, rptNames, names);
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

	private Throwable getRunError(String rptSetId, String rptName, String viewName) {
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
    private final int DEFAULT_FLAG = 1;

    private static final int RUN_FAILED_STATUS = 4;

    /**
     * Null or empty rptNames does nothing. A failure on one report is logged and the remaining
     * reports are still prepared.
     */
    private void prepareRawDataQueries(JReportEngine reportViewEngine, String[] rptNames) {
        if (rptNames == null || rptNames.length <= 0)
            return;

        for (int i = 0; i < rptNames.length; i++) {
            JetRptDataContainer rc = (JetRptDataContainer) reportViewEngine.getReportViewCenter().getReportView()
                .nameToObject(rptNames[i]);
            try {
                reportViewEngine.prepareRawDataQueryInfo(reportViewEngine.prepareMappingFlds(rc));
            } catch (JRScheduleException e) {
                JRLog.error(2, e.getMessage(), e);
            } catch (JRStopEngineException e) {
                JRLog.error(2, e.getMessage(), e);
            }
        }
    }

    /**
     * A container belonging to a subreport is matched against each subreport engine's original
     * report view, and the search stops at the first match.
     */
    private JReportEngine findEngine(ReportViewCenter rvc, JetRptObject rptObject) {
        JReportEngine engine = null;
        JetRptReport rpt = JetRptReport.getReport(rptObject);
        if (rpt != rvc.getOriReportView()) {
            // the container is a subreport
            JSubReportEngine[] subReportEngines = rvc.getAllSubReportEngine();
            for (int i = 0; i < subReportEngines.length; i++) {
                engine = subReportEngines[i];
                if (rpt == engine.getReportViewCenter().getOriReportView()) {
                    break;
                }
            }
        } else {
            // the container is a report
            engine = rvc.getReportViewEngine();
        }
        return engine;
    }

    @Override
    public ReportRst activeReportSheet(String rptSetId, String rptName) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignService.activeReportSheet()..., rptSetId : " + rptSetId
                + " rptName: " + rptName);
        }

        // An unknown report set id does not throw. It returns status 3 with error 250001.
        JREngine engine = (JREngine) engines.get(rptSetId);
        if (engine == null) {
            JRScheduleException exception = new JRScheduleException(250001,
                new String[] { rptSetId }, null);
            return new ReportRst(rptSetId, rptName, null, 3, exception, this);
        }

        JRptSetEngine rptSetEngine = engine.getRptSetEngine();
        JetRptReportSet rptSet = rptSetEngine.getReportSet();
        rptSet.setCurReportId(rptName);
        String viewName = rptSet.getReport(rptName).getCurViewName();

        ReportViewCenter rc = rptSetEngine.getReportViewEngine(rptName, viewName).getReportViewCenter();
        // The report is only rerun when it is not valid. In DHTML pipeline or on-demand mode the
        // stream engine is awaited first. For on-demand reports layout is stopped before that
        // wait.
        if (!rc.isReportValid()) {
            if (rptSetEngine.isDHTML()) {
                if (rptSetEngine.isDhtmlPipeline() || rptSetEngine.isOnDemandReport()) {
                    // in pipeline or on-demand mode, wait for the stream engine to finish first
                    JReportEngine rpe = rptSetEngine.getReportViewEngine(rptName, viewName);
                    if (rpe != null) {
                        JCommunicator comm = (JCommunicator)rpe.getCommunicator();
                        if (comm != null) {
                            if (rptSetEngine.isOnDemandReport())
                                rpe.stopLayoutOnly();
                            comm.waitStreamEngineFinished();
                        }
                    }
                }
            }
            // Special fields are prepared before the run so the run sees them.
            try {
                prepareSpecialFields(rc);
            } catch (JRScheduleException e) {
                return new ReportRst(rptSetId, rptName, viewName, -1, e, null);
            }
            rptSetEngine.runReport(rptName, viewName);
        }

        ReportRst rst = new ReportRst(rptSetId, rptName, viewName, 0, null, this);
        Tools.logTrace(6, "End of DesignService.activeReportSheet().");
        return rst;
    }

    /**
     * <p> Open multi view from a report sheet.
     *
     * @param rptSetId - report set id
     * @param rptNames - report sheets
     * @param curIndex - current_idx
     * @param newRuntimeInfoRst - runtime info by report name
     */
    @Override
    public ReportRst openReportSheets(String rptSetId, String[] rptNames, int curIndex, Map newRuntimeInfoRst) {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignService.openReportSheet()..., rptSetId : " + rptSetId
                + " rptNames: " + Tools.toString(rptNames) + " curIndex: " + curIndex);

        // An empty or null name list returns status 3 with error 250004, and no report name.
        if (rptNames == null || rptNames.length == 0) {
            JRLog.error(1, "rptNames is null or length is zero.");
            JRScheduleException exception = new JRScheduleException(250004);
            return new ReportRst(rptSetId, null, null, 3, exception, this);
        }

        // -1 is allowed and keeps the current report unchanged. For three names the accepted range
        // is -1 to 2.
        if (!(curIndex >= -1 && curIndex < rptNames.length)) {
            JRLog.error(1, "invalid curIndex, index out of bound.");
            JRScheduleException exception = new JRScheduleException(250004);
            return new ReportRst(rptSetId, null, null, 3, exception, this);
        }

        JREngine engine = (JREngine) engines.get(rptSetId);
        if (engine == null) {
            JRLog.error(1, "invalid parameter, code: 250001");
            JRScheduleException exception = new JRScheduleException(250001,
                new String[] { rptSetId }, null);
            // With curIndex -1 the result carries no report name.
            return new ReportRst(rptSetId, curIndex >= 0 ? rptNames[curIndex] : null, null, 3, exception, this);
        }

        JRptSetEngine rptSetEngine = engine.getRptSetEngine();

        ReportSetCenter rptSetCenter = rptSetEngine.getReportSetCenter();
        JetRptReportSet rptSet = rptSetEngine.getReportSet();
        // Snapshot taken before the sheets are opened. The later size comparison against the live
        // buffer is what detects parameters brought in by the newly opened sheets.
        Hashtable oldParams = (Hashtable) rptSetEngine.getParamsBuffer().clone();
        String[] oldDataSetNames = rptSetCenter.getDataSetNames();
        // Data set names known before opening. Used below to tell data sets that are new to the
        // report set from ones that already have a center.
        List oldDataSetNameList = oldDataSetNames == null ? new ArrayList() : Arrays.asList(oldDataSetNames);

        String curReportName = rptSet.getCurReportId();
        String curViewName = rptSet.getCurReport().getCurViewName();
        // allViewNames[i] lists the views of rptNames[i]. Here each holds only the report's
        // current view, and both arrays must stay index-aligned for every engine call below.
        Vector allViewNames[] = new Vector[rptNames.length];
        for (int i = 0; i < rptNames.length; i++) {
            allViewNames[i] = new Vector();
            JetRptReport rpt = rptSet.getReport(rptNames[i]);
            // Each listed sheet's status is reset to 0. The re-run paths check for 0 on the
            // current report.
            rpt.setStatus(0);
            String vn = rpt.getCurViewName();
            allViewNames[i].addElement(vn);
            // update current report
            if (curIndex != -1 && curIndex == i) {
                curReportName = rptNames[i];
                curViewName = vn;
                rptSet.setCurReportId(curReportName);
            }
        }

        // set runtime info
        if (newRuntimeInfoRst != null && !newRuntimeInfoRst.isEmpty()) {
            Set paramNameSet = newRuntimeInfoRst.keySet();
            Iterator it = paramNameSet.iterator();
            while (it.hasNext()) {
                String rptName = (String) it.next();
                // Runtime info keyed by a report name not in rptNames is ignored.
                int idx = Tools.getIndex(rptName, rptNames);
                if (idx >= 0) {
                    // note: the runtime info is set for all views of the report
                    RuntimeInfo info = (RuntimeInfo) newRuntimeInfoRst.get(rptName);
                    for (int i = 0; i < allViewNames[idx].size(); i++) {
                        String viewName = (String) allViewNames[idx].elementAt(i);
                        rptSetEngine.setRuntimeInfo(rptName, viewName, info);
                    }
                }
            }
        }

        // prepare engines
        rptSetEngine.prepareReportEngines(rptNames, allViewNames);

        // preinitEngineAbsolute
        try {
            // Preinit failures return status -1, unlike the status 3 used for argument and
            // parameter errors.
            rptSetEngine.preinitEngineAbsolute(rptNames, allViewNames);
        } catch (EngingPreinitException e) {
            JRLog.error(1, "a error occurs during preiniting engine.");
            JRScheduleException exception = new JRScheduleException(e);
            return new ReportRst(rptSetId, curReportName, curViewName, -1, exception, this);
        }
        catch (JRScheduleException e) {
            JRLog.error(1, "a error occurs during preiniting engine.");
            return new ReportRst(rptSetId, curReportName, curViewName, -1, e, this);
        }
        // init and start engine
        rptSetEngine.initRunEngineAbsolute(rptNames, allViewNames);

        // refresh data set centers
        for (int i = 0; i < rptNames.length; i++) {
            for (int j = 0; j < allViewNames[i].size(); j++) {
                String viewName = (String) allViewNames[i].elementAt(j);
                JReportEngine engineInstance = rptSetEngine.getReportViewEngine(rptNames[i], viewName);
                rptSetEngine.getReportSetCenter().refreshDataSetCenter(engineInstance.getReportViewCenter());
            }
        }

        // Read only after every view's data set center has been refreshed, so it reflects the
        // newly opened views.
        Vector usedDataSets = rptSetCenter.getUsedDataSet(rptNames, allViewNames);
        String[] dataSetNames = usedDataSets == null ? new String[0] : (String[]) usedDataSets.toArray(new String[0]);
        // continue running filter controls of every view
        Map filterMap = new HashMap();
        // One filterMap is shared across all reports and views.
        for (int rIdx = 0; rIdx < rptNames.length; rIdx ++) {
            for (int vIdx = 0; vIdx < allViewNames[rIdx].size(); vIdx ++) {
                String viewName = (String)allViewNames[rIdx].elementAt(vIdx);
                addItemName(filterMap, rptNames[rIdx], viewName);
            }
        }
        HashMap breakPointsMap = new HashMap();

        if (dataSetNames.length > 0) {
            ArrayList dsaList = new ArrayList();
            for (int i = 0; i < dataSetNames.length; i++) {
                // Data sets new to the report set always get an action. Existing ones get one only
                // when their queries need initializing. A full query init (3) takes precedence
                // over a cube-only init (1), and 0 adds nothing.
                if (!oldDataSetNameList.contains(dataSetNames[i])) {
                    dsaList.add(new DataSetActionResult(dataSetNames[i], 1, 0));
                } else {
                    DataSetCenter dsc = (DataSetCenter) rptSetCenter.getDataSetCenter(dataSetNames[i]);
                    Object csp = null;
                    int iop = 0;
                    if (dsc.needInitQuery()) {
                        iop = 3;
                    } else if (dsc.needInitCubeQuery()) {
                        iop = 1;
                    }

                    if (iop != 0) {
                        dsaList.add(new DataSetActionResult(dataSetNames[i], 3, iop));
                    }
                }
            }
            if (!dsaList.isEmpty()) {
                DataSetActionResult[] dataSetActionResults = (DataSetActionResult[]) dsaList
                    .toArray(new DataSetActionResult[dsaList.size()]);
                ReportSetActionResult rsar = new ActionRst(curReportName, curViewName, null, dataSetActionResults,
                    rptSetEngine.getInfoCenterProvider()).getReportSetActionResult();
                String key = String.valueOf(0);
                breakPointsMap.put(key, rsar);
            }
        }

        Hashtable allViewNamesTab = new Hashtable();
        for (int i = 0; i < rptNames.length; i++) {
            allViewNamesTab.put(rptNames[i], allViewNames[i]);
        }

        try {
            // The parameter buffer is rebuilt only after engines are started and data sets
            // refreshed. A failure here returns status 3 without a view name.
            rptSetEngine.prepareParamBuff(allViewNamesTab);
        } catch (JRScheduleException e) {
            return new ReportRst(rptSetId, curReportName, null, 3, e, this);
        }

        Hashtable params = rptSetEngine.getParamsBuffer();
        // A changed parameter count means opening the sheets added parameters. Only names absent
        // from oldParams count as on-the-fly formula parameters, and the report is not run on this
        // path.
        if (oldParams.size() != params.size()) {
            // check on the-fly formula parameter exist
            Hashtable onTheFlyFormulaParams = new Hashtable(); // possible on the-fly formula param descriptions;
            Vector ontheflyFormulaPDs = new Vector(); // param descriptions not in old params;
            Enumeration enu = params.keys();
            while (enu.hasMoreElements()) {
                String paramName = (String) enu.nextElement();
                if (!oldParams.containsKey(paramName)) {
                    ParamDesc pdesc = (ParamDesc) params.get(paramName);
                    ontheflyFormulaPDs.addElement(pdesc);
                    onTheFlyFormulaParams.put(paramName, pdesc);
                }
            }

            Hashtable allAffectParams = new Hashtable();
            // Holds every current parameter, not only the new ones, so the related-parameter
            // manager can resolve dependencies on existing parameters.
            allAffectParams.putAll(params); // all current parameters;
            // set parameter runtime info for all affect (on-the-fly formula) parameters
            for (int i = 0; i < ontheflyFormulaPDs.size(); i++) {
                ParamDesc pdesc = (ParamDesc) ontheflyFormulaPDs.elementAt(i);
                // The runtime environment of each new parameter must be initialized before
                // setChoiceValues computes its choice values.
                rptSetEngine.initParamRuntimeEnv(pdesc);
            }
            RelatedParamManager prd = new RelatedParamManager(rptSetEngine, allAffectParams, onTheFlyFormulaParams);
            ParamDesc[] paramDescs = null;
            JRScheduleException jre = null;
            try {
                // get the on-the-fly formula parameter value descriptions
                paramDescs = prd.setChoiceValues(rptSetEngine.getJdbcDriversCfg());
            } catch (SQLException se) {
                jre = new JRScheduleException(220052, new String[] { se.getMessage() },
                    se);
            } catch (ClassNotFoundException ce) {
                jre = new JRScheduleException(220014, ce);
            } catch (InvalidParameterException ipe) {
                jre = new JRScheduleException(220014, ipe);
            }
            if (jre != null) {
                // SQL errors map to 220052 with the driver message. Class-loading and
                // invalid-parameter errors both map to 220014.
                return new ReportRst(rptSetId, curReportName, curViewName, 3, jre, null);
            }
            // set related parameters values into an interaction exception;
            List sortParameters = ObjectLogicFactory.getReportSetLogic().getSortParameters(rptSetEngine.getReportSet(),
                null);
            // sceneId both tags the interaction exception and keys the stored BreakPoint, so the
            // two stay paired.
            int sceneId = nextSceneId();
            JRInteractionException je = new JRInteractionException(1, prd
                .sortParamDescs(paramDescs, sortParameters), prd);
            je.setSceneId(sceneId);

            // put break point
            int idx = dataSetNames.length;
            // The index is set to the number of data set names, e.g. 4 for four names. This is
            // unlike the direct run below, which starts at 0.
            BreakPoint breakPoint = new BreakPoint(dataSetNames, idx, rptNames, allViewNames, curReportName, curViewName, breakPointsMap);
            breakPoint.setRptSetId(rptSetId);
            breakPoints.put(String.valueOf(sceneId), breakPoint);

            // Status 5 carries the interaction exception. regenerateDrillPaths is not called on this path.
            return new ReportRst(rptSetId, curReportName, curViewName, 5, je, null);
        }

        ReportRst rrst = null;
        try {
            // Runs from the first data set. Any JRScheduleException becomes a result with
            // RUN_FAILED_STATUS.
            rrst = runReportSheets(rptSetId, dataSetNames, 0, rptNames, allViewNames, curReportName, curViewName, breakPointsMap);
        } catch (JRScheduleException e) {
            rrst = new ReportRst(rptSetId, curReportName, curViewName,
                    RUN_FAILED_STATUS, e, null);
        }
        // Runs after both a successful and a failed runReportSheets, but never after the parameter
        // prompt above.
        regenerateDrillPaths(rptSetEngine, rptNames, allViewNames);

        if (JRLog.isTrace(6))
            JRLog.trace(6, "End of DesignService.openReportSheets(), return: " + rrst);
        return rrst;
    }

    /**
     * <p> Execute the specified rsd report.
     *
     * @param params
     *            the param value map. The following is a list of keys used in the hash table.
     * <ul>
     *    <li>[save_file_name, save_file_name]. The name of the rsd file to run.</li>
     *    <li>[rpt_set_id, rpt_set_id]. A key that points to an instance of <code>JREngine</code>.</li>
     *    <li>[the specified parameters.]</li>
     * </ul>
     *
     * @return an object of <code>ReportRst</code>.
     */
    @Override
    public ReportRst openReRunReport(Hashtable params) {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignService.openReRunReport(), params: " + filterLogParams(params));

        String fileName = (String) params.get("save_file_name");
        String rptSetId = (String) params.get("rpt_set_id");

        // An unknown or missing id returns null, not a ReportRst.
        if (rptSetId == null || !reportSetIds.contains(rptSetId)) {
            JRLog.error(1, "invalid report set id: " + rptSetId);
            return null;
        }

        // Parameters are applied before the engine runs the file.
        applyParams(params);

        JREngine engine = (JREngine) engines.get(rptSetId);
        engine.runReport(fileName);
        // A non-zero engine error code is passed back as the result status together with the
        // thread error.
        if (engine.getEngineErrorCode() != 0) {
            Throwable e = engine.getThreadError();
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "errorCode: " + engine.getEngineErrorCode());
                JRLog.trace(6, "Exception: " + e);
                JRLog.trace(6, "status: " + engine.getStatus() + " reason: " + engine.getReason());

                JRLog.trace(6, "The .rsd file isn't opened !");
            }
            return new ReportRst(rptSetId, null, null, engine.getEngineErrorCode(), engine.getThreadError(), null);
        }

        JRptSetEngine rptSetEngine = engine.getRptSetEngine();
        JetRptReportSet rptSet = rptSetEngine.getReportSet();
        String[] curReportNames = ReportTools.getCurrentReportName(rptSet);
        String curReportName = curReportNames[0];
        String curViewName = curReportNames[1];

        // If the current report did not open, a status 0 result with no report or view name is
        // returned.
        if (rptSet.getReport(curReportName).getStatus() != 0) {
            Tools.logTrace(6, "The current report isn't opened in the report set.");
            return new ReportRst(rptSetId, null, null, 0, null, null);
        }

        // collect the view names of every report
        JRptSetEngine rptSetEngine2 = engine.getRptSetEngine();
        // Holds report names, one per entry of allViewNames.
        String viewFlds[] = rptSetEngine2.getReportNames();
        Vector allViewNames[] = new Vector[viewFlds.length];
        for (int i = 0; i < viewFlds.length; i++) {
            allViewNames[i] = new Vector();
            String[] viewNames = rptSetEngine2.getReportEngine(viewFlds[i]).getViewNames();
            for (int j = 0; j < viewNames.length; j++) {
                allViewNames[i].addElement(viewNames[j]);
            }
        }

        // construct report result
        ReportRst rst = buildReportRst(rptSetId, curReportName, curViewName);

        // collect the view names again after the result is built
        String[] viewNamesAll = rptSetEngine.getReportNames();
        // Collected afresh after buildReportRst so regenerateDrillPaths sees the reports and views as they are
        // then. The earlier arrays are still the ones passed to waitEngineFinished().
        Vector allViewNamesAll[] = new Vector[viewNamesAll.length];
        for (int i = 0; i < allViewNamesAll.length; i++) {
            allViewNamesAll[i] = new Vector();
            String[] viewNames = rptSetEngine.getReportEngine(viewNamesAll[i]).getViewNames();
            for (int j = 0; j < viewNames.length; j++) {
                allViewNamesAll[i].addElement(viewNames[j]);
            }
        }
        regenerateDrillPaths(rptSetEngine, viewNamesAll, allViewNamesAll);

        // waitEngineFinished() is skipped in DHTML pipeline and on-demand mode.
        if (!rptSetEngine.isDhtmlPipeline() && !rptSetEngine.isOnDemandReport()) {
            waitEngineFinished(rptSetEngine, viewFlds, allViewNames);
        }

        if (JRLog.isTrace(6))
            JRLog.trace(6, "End of DesignService.openReRunReport(). return:\n: " + rst);
        return rst;
    }

    /**
     * Execute the specified rsd bursting report.
     *
     * @param params
     *            the param value map. The following is a list of keys used in the hash table.
     * <ul>
     *    <li>[bursting_rsd_providor, bursting_rsd_providor]. An object of <code>RSDBurstingProvidor</code>.</li>
     *    <li>[rpt_set_id, rpt_set_id]. A key that points to an instance of <code>JREngine</code>.</li>
     *    <li>[the specified parameters.]</li>
     * </ul>
     *
     * @return an object of <code>ReportRst</code>.
     */
    @Override
    public ReportRst openBurstingRSDReport(Hashtable params) {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignService.openBurstingRSDReport(), params: " + filterLogParams(params));

        RSDBurstingProvidor providor = (RSDBurstingProvidor) params.get("bursting_rsd_providor");
        String rptSetId = (String) params.get("rpt_set_id");

        // An unknown or missing id returns null, not a ReportRst.
        if (rptSetId == null || !reportSetIds.contains(rptSetId)) {
            JRLog.error(1, "invalid report set id: " + rptSetId);
            return null;
        }

        applyParams(params);

        JREngine engine = (JREngine) engines.get(rptSetId);
        // Same flow as openReRunReport, but the engine runs from the bursting provider instead of
        // a file name.
        engine.runPLSReportResult(providor);
        if (engine.getEngineErrorCode() != 0) {
            Throwable e = engine.getThreadError();
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "errorCode: " + engine.getEngineErrorCode());
                JRLog.trace(6, "Exception: " + e);
                JRLog.trace(6, "status: " + engine.getStatus() + " reason: " + engine.getReason());

                JRLog.trace(6, "The .rsd file isn't opened !");
            }
            return new ReportRst(rptSetId, null, null, engine.getEngineErrorCode(), engine.getThreadError(), null);
        }

        JRptSetEngine rptSetEngine = engine.getRptSetEngine();
        JetRptReportSet rptSet = rptSetEngine.getReportSet();
        String[] curReportNames = ReportTools.getCurrentReportName(rptSet);
        String curReportName = curReportNames[0];
        String curViewName = curReportNames[1];

        if (rptSet.getReport(curReportName).getStatus() != 0) {
            Tools.logTrace(6, "The current report isn't opened in the report set.");
            return new ReportRst(rptSetId, null, null, 0, null, null);
        }

        // collect the view names of every report
        JRptSetEngine rptSetEngine2 = engine.getRptSetEngine();
        String viewFlds[] = rptSetEngine2.getReportNames();
        Vector allViewNames[] = new Vector[viewFlds.length];
        for (int i = 0; i < viewFlds.length; i++) {
            allViewNames[i] = new Vector();
            String[] viewNames = rptSetEngine2.getReportEngine(viewFlds[i]).getViewNames();
            for (int j = 0; j < viewNames.length; j++) {
                allViewNames[i].addElement(viewNames[j]);
            }
        }

        // construct report result
        ReportRst rst = buildReportRst(rptSetId, curReportName, curViewName);

        // collect the view names again after the result is built
        String[] viewNamesAll = rptSetEngine.getReportNames();
        Vector allViewNamesAll[] = new Vector[viewNamesAll.length];
        for (int i = 0; i < allViewNamesAll.length; i++) {
            allViewNamesAll[i] = new Vector();
            String[] viewNames = rptSetEngine.getReportEngine(viewNamesAll[i]).getViewNames();
            for (int j = 0; j < viewNames.length; j++) {
                allViewNamesAll[i].addElement(viewNames[j]);
            }
        }
        regenerateDrillPaths(rptSetEngine, viewNamesAll, allViewNamesAll);

        if (!rptSetEngine.isDhtmlPipeline() && !rptSetEngine.isOnDemandReport()) {
            waitEngineFinished(rptSetEngine, viewFlds, allViewNames);
        }

        if (JRLog.isTrace(6))
            JRLog.trace(6, "End of DesignService.openBurstingRSDReport(). return:\n: " + rst);
        return rst;
    }

    /**
     * Reverse lookup by identity. contains() filters by equals first, then the key whose value is
     * this exact instance is returned. Gives null when there is no such key.
     */
    private String getEngineRptSetId(JREngine rptEngine) {
        if (engines != null && engines.contains(rptEngine)) {
            for (Enumeration es = engines.keys(); es.hasMoreElements();) {
                String id = (String) es.nextElement();
                if (engines.get(id) == rptEngine) {
                    return id;
                }
            }
            return null;
        }
        return null;
    }

	private JBusinessLogic copiedLogicRoot = null;
	private static final int NAME_TYPE_SPECIALFIELD = 1;

	// Runs the linked report in its engine, either directly or through the schedule helper with the collected action results.
	private void runLinkedReport(String linkedId, String rptName, String viewName,
			JSubLinkContainer linkContainer, JDetailContainer dc, boolean isSharedEngine) {
		Tools.logTrace(6, "DesignServiceImpl.runReport()...");
		// The engine must already be registered under linkedId; a missing entry makes the next
		// line throw.
		JREngine linkedEngine = (JREngine)engines.get(linkedId);
		JRptSetEngine rptSetEngine = linkedEngine.getRptSetEngine();
		JReportEngine rptViewEngine = rptSetEngine.getReportViewEngine(rptName, viewName);
		// Type 1 report sets take the link container and type 2 take the detail container. Other
		// types get neither, and the later switch gives them no action results.
		switch (rptSetEngine.getType()) {
			case 1:
				rptViewEngine.setLinkContainer(linkContainer);
				break;
			case 2:
				rptViewEngine.setDetailContainer(dc);
				break;
		}
		// When isSharedEngine is true, the report runs directly. Otherwise it runs through
		// ScheduleHelper, and only when at least one action-result array is non-empty. With both
		// arrays empty, this method does not run the report at all.
		if (isSharedEngine) {
			rptSetEngine.runReport(rptName, viewName);
		} else {
			ActionHelper ah = new ActionHelper(rptSetEngine);
			DataContainerActionResult[] dcActionResults = null;
			DataSetActionResult[] dsActionResult = null;
			switch (rptSetEngine.getType()) {
				case 1:
					LinkInfo linkInfo = rptSetEngine.getLinkInfo();
					dcActionResults = ah.genDataContainerActionResults(linkInfo);
					dsActionResult = ah.genDataSetActionResults(linkInfo);
					break;
				case 2:
					MasterDetailInfo detailinfo = rptSetEngine.getMasterDetailInfo();
					dcActionResults = ah.genDataContainerActionResults(detailinfo);
					dsActionResult = ah.genDataSetActionResults(detailinfo);
					break;
			}
			if ((dcActionResults != null && dcActionResults.length > 0) ||
					(dsActionResult != null && dsActionResult.length > 0)) {
				ReportSetActionResult rsaResult = new ActionRst(rptName, viewName,
						dcActionResults, dsActionResult, rptSetEngine.getInfoCenterProvider()).getReportSetActionResult();
				// 计算链接结果
				HashMap actionResults = new HashMap();
				// The map holds a single entry, keyed by dataInherit of "0".
				actionResults.put(normalizeEngineKeyWord(String.valueOf(0)), rsaResult);
				try {
					ScheduleHelper sh = new ScheduleHelper(rptSetEngine);
					sh.runReport(rptName, viewName, actionResults);
				} catch (JRSInvalidParameterException e) {
					JRLog.trace(5, e);
				}
			}
		}
		Tools.logTrace(6, "End of DesignServiceImpl.runReport()...");
	}

	/**
	 * Returns null when no target names are set. Otherwise it returns the names in Vector order;
	 * the array is sized exactly, so toArray fills it and returns that same array.
	 */
	private String[] getTargetCompNames(MasterDetailInfo masterDetailInfo) {
        Vector ts = masterDetailInfo.getTargetCompName();
        if (ts == null) {
            return null;
        }
        String[] targetNames = new String[ts.size()];
        String[] tList = (String[]) ts.toArray(targetNames);
        return tList;
	}

	// Returns the based area when the area is set to use the default one.
	private JetRptArea resolveLinkArea(JetRptArea area) {
		// Requires a "UseDefault" property of type JetBoolean on the area.
		return ((JetBoolean)area.getPropertyByName("UseDefault")).booleanValue() ? (JetRptArea)area.getBasedArea() : area;
	}

	@Override
	public ReportRst openLinkReport(Hashtable params) {
		if (JRLog.isTrace(6)) JRLog.trace(6, "DesignService.openLinkReport()..., params = " + filterLogParams(params));

		// Keys read: rpt_set_id, rpt_name and link_info are required. connection_info_provider,
		// engine_keyword, share_engine (default false) and runtime_info may be absent.
		String sourceRptSetId = (String)params.get("rpt_set_id");
		String sourceRptName = (String)params.get("rpt_name");

		ActionWithValueInfo linkInfo = (ActionWithValueInfo)params.get("link_info");

		String sourceObjectName = linkInfo.getObjectName();

		List linkValuesList = linkInfo.getAvailableValues();

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "####log link report values.");
			for (int i = 0; linkValuesList != null && i < linkValuesList.size(); i++) {
				DbValueComparer dvc = (DbValueComparer) linkValuesList.get(i);
				JRLog.trace(6, "col: " + dvc.columnName + " value: " + dvc.getValue() + " valueHash: " + dvc.getValue().hashCode());
				DbValue dbValue = dvc.getValue();
				if (dbValue instanceof DbChar) {
					DbChar dbChar = (DbChar)dbValue;
					JRLog.trace(6, "dbChar.v: " + (dbChar.value == null ? "##NULL##" : dbChar.value));
				}
			}
			JRLog.trace(6, "####end log link report values.");
		}

		// The source engine must be registered under rpt_set_id.
		JREngine sourceEngine = (JREngine)engines.get(sourceRptSetId);
		ConnectionInfoProvider cip = (ConnectionInfoProvider) params
				.get("connection_info_provider");
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "connInfoProvider: " + cip);
		}
		// A missing provider leaves the engine's current provider in place.
		if (cip != null) {
			sourceEngine.setConnectionInfoProvider(cip);
		}

		String engineKeyword = (String)params.get("engine_keyword");

        ReportViewCenter clonedRvc = null;
        // A failure in either step is returned as status 3 with code 250004, carrying
        // "setId,rptName,keyword" as a single argument.
        try {
            clonedRvc = getReportViewCenter(sourceRptSetId, sourceRptName);
            clonedRvc = getEngineViewCenter(clonedRvc, engineKeyword);
        } catch (JRSInvalidParameterException e) {
            JRSInvalidParameterException ex = new JRSInvalidParameterException(
					250004,
					new String[] {sourceRptSetId + ","
				+ sourceRptName + "," + engineKeyword}, null);
            return new ReportRst(sourceRptSetId, sourceRptName, null,
                    3, ex, this);
        }

		JRptSetEngine sourceRptSetEugine = clonedRvc.getReportViewEngine().getReportSetCenter().getRptSetEngine();
		JReportEngine sourceReportViewEngine = clonedRvc.getReportViewEngine();
		JetRptReportSet rptSet;
		JetRptObject sourceObj = (JetRptObject)sourceReportViewEngine.getReport().nameToObject(sourceObjectName);
		JetLink link = null;
		Vector links = null;
		// An unknown object name is returned as status 3 with code 250010 instead of throwing.
		if (sourceObj == null) {
			JRLog.error(2, "object of " + sourceObjectName + " doesn't exist!");
			JRSInvalidParameterException ex = new JRSInvalidParameterException(
					250010, new String[] {sourceObjectName}, null);
            return new ReportRst(sourceRptSetId, sourceRptName, null,
                    3, ex, this);
		}
		LinkInfo linkedInfo = new LinkInfo(sourceObj);
        boolean shareEngine = Tools.parseBoolean((String)params.get("share_engine"), false);

		String linkedId = null;

        boolean isSharedEngine;
		JREngine linkedReportEngine = null;

        linkedReportEngine = clonedRvc.getLinkReportEngine(sourceObjectName);

        // 链接至同一个报表集且共享引擎
        if (shareEngine && linkedReportEngine != null && (linkedReportEngine.getRptSetEngine() != null)) {
			isSharedEngine = false;
			rptSet = linkedReportEngine.getRptSetEngine().getReportSet();
            linkedId = getEngineRptSetId(linkedReportEngine);
        // 创建一个独立的引擎链接：装入新的报表集
		} else {
			// Separate-engine branch: loads the linked report set from the source set's directory.
			// For example, "/rpts" becomes "/rpts/" + set name, because the separator is added
			// only when missing.
			isSharedEngine = true;
			try {
				String rptSetPath = sourceRptSetEugine.getReportSet().getPath();
				if (!rptSetPath.endsWith(File.separator)) {
					rptSetPath = rptSetPath + File.separator;
				}
				rptSet = ReportTools.loadReportSet(rptSetPath + linkedInfo.getRptSetName(), "",
						false, sourceRptSetEugine.getUniverse());
				DataContainerConvertor.getConvertInstant().doConvertDataContainerInReportSet(rptSet);
			} catch (ReadFailureException e1) {
				// A read failure returns null, not a ReportRst, so callers must handle null.
				JRLog.error(1, "", e1);
				return null;
			}
			RuntimeInfo runtimeInfo = (RuntimeInfo)params.get("runtime_info");

			linkedId = getReportId();
			Hashtable prop = new Hashtable();
			if (cip != null) {
				prop.put("connection_info_provider", cip);
			}
            linkedReportEngine = EngineManager.createLinkedReportEngine(rptSet, sourceReportViewEngine,
               	sourceObjectName, link, links, runtimeInfo, prop);

			// Registered under the new id so the run step and later calls can find this engine.
			engines.put(linkedId, linkedReportEngine);
			linkedReportEngine.setReportName(linkedInfo.getRptSetName());
		}

		String linkedRptName = linkedInfo.getRptName(rptSet);
		String linkedViewName = linkedInfo.getViewName(rptSet);

		// One report with one view, handed to regenerateDrillPaths after the run.
		String[] paramSourceReport = new String[] { linkedRptName };
		Vector[] paramSourceView = new Vector[] {new Vector()};
		paramSourceView[0].addElement(linkedViewName);

		JSubLinkContainer linkContainer = null;

		try {
			linkContainer = new JSubLinkContainer(linkedInfo, linkInfo.getAvailableValues(), sourceRptSetEugine.getParamsBuffer());
		} catch (JRScheduleException e) {
			return new ReportRst(linkedId, linkedRptName, linkedViewName, 3, e, this);
		}
		
		if (linkedRptName != rptSet.getCurReportId()) {
			String[] reportList = rptSet.getAllReportsName();
			// Status 0 marks only the linked report and the views named linkedViewName; every
			// other report and view gets 1. The current report id is changed afterwards.
			for (int i = 0; i < reportList.length; i++) {
				String[] viewList = rptSet.getAllRptViewNames(reportList[i]);

				JetRptReport report = rptSet.getReport(reportList[i]);

                if (linkedRptName.equals(reportList[i])) {
                    report.setStatus(0);
                } else {
                    report.setStatus(1);
                }

				for (int j = 0; j < viewList.length; j++) {
					JetRptView view = report.getViewObject(viewList[j]);
                    if (viewList[j].equals(linkedViewName)) {
                        view.setStatus(0);
                    } else {
                        view.setStatus(1);
                    }
				}
			}
			rptSet.setCurReportId(linkedRptName);
		}

		// 检查所使用的参数是否都能被链接，如果有未被链接的则把它们取出来
		if (isSharedEngine) {

			JRptSetEngine rptSetEngine = linkedReportEngine.getRptSetEngine();

			ParamDesc[] unlinkedParamDescs = null;
			ParamDesc[] paramDescs = rptSetEngine.getInteractParameters();
			if (paramDescs != null && paramDescs.length > 0) {
				// Each flag records whether the parameter at the same index is fed by a parameter
				// link.
				boolean[] linklabel = new boolean[paramDescs.length];
				for (int j = 0; j < linklabel.length; j++) {
					linklabel[j] = false;
				}
	
				// 链接了的参数都在paramLink里记录了
				List paramLinks = linkedInfo.getParamLinks();
				if (paramLinks != null && paramLinks.size() > 0) {
					for (int j = 0; j < paramLinks.size(); j++) {
						JetRptParamLink prl = (JetRptParamLink)paramLinks.get(j);
						// Matching ignores case, so a link column "cust_id" satisfies parameter
						// "CUST_ID".
						String linkedName = prl.sNSubColumn.toUpperCase();
	
						for (int k = 0; k < linklabel.length; k++) {
							if (linkedName.equalsIgnoreCase(paramDescs[k].getName())) {
								linklabel[k] = true;
								break;
							}
						}
					}
				}
	
				Vector v = new Vector();
				for (int j = 0; j < paramDescs.length; j++) {
					if (!linklabel[j]) {
						v.addElement(paramDescs[j]);
					}
				}
				unlinkedParamDescs = new ParamDesc[v.size()];
				unlinkedParamDescs = (ParamDesc[])v.toArray(unlinkedParamDescs);
	
				// Any unlinked parameter stops the run. The caller gets status 5 with an
				// interaction exception, and the BreakPoint saved under the scene id holds what is
				// needed to continue.
				if (unlinkedParamDescs != null && unlinkedParamDescs.length > 0) {
					// .... 构造交互
					ParamDesc[] allParams = rptSetEngine.getAllParameters(unlinkedParamDescs);
					Vector existingParams = rptSetEngine.getParameters();

					int sceneId = this.nextSceneId();
					Hashtable existingParamsMap = new Hashtable();
					Hashtable allParamsMap = new Hashtable();
					// Both maps are keyed by upper-cased names, so later lookups are
					// case-insensitive.
					for (int j = 0; j < existingParams.size(); j++) {
						ParamDesc pd = (ParamDesc)existingParams.get(j);
						existingParamsMap.put(pd.getName().toUpperCase(), pd);
					}
					for (int j = 0; j < allParams.length; j++) {
						allParamsMap.put(allParams[j].getName().toUpperCase(), allParams[j]);
					}
					RelatedParamManager manager = new RelatedParamManager(
							rptSetEngine, existingParamsMap, allParamsMap);
					// SQLException maps to 220052 with its message; ClassNotFoundException and
					// InvalidParameterException map to 220014. All three are returned as status 3
					// with a null service.
					JRScheduleException jrse = null;
					try {
						manager.setChoiceValues(sourceRptSetEugine.getJdbcDriversCfg());
					} catch (SQLException e1) {
						jrse = new JRScheduleException(220052, new String[]{e1.getMessage()}, e1);
					} catch (ClassNotFoundException e1) {
						jrse = new JRScheduleException(220014, e1);
					} catch (InvalidParameterException e1) {
						jrse = new JRScheduleException(220014, e1);
					}

					if (jrse != null) {
						return new ReportRst(linkedId,
								linkedRptName, linkedViewName, 3, jrse, null); 
					}
					JRInteractionException jire =
						new JRInteractionException(1,
								allParams, manager);
					jire.setSceneId(sceneId);

					// save break point
					String[] sNameList = enumToArray(rptSetEngine.getAllDataSetName());

					Vector v1 = new Vector();
					v1.addElement(linkedViewName);
					BreakPoint bp = new BreakPoint(sNameList, 0,
							new String[]{linkedRptName}, new Vector[]{v1}, linkedRptName, linkedViewName, null);
					bp.setRptSetId(linkedId);
					bp.setLinkReportInfo(linkedInfo, linkInfo);
					// Keyed by the scene id as a string, the same id set on the interaction
					// exception.
					breakPoints.put(String.valueOf(sceneId), bp);

					Tools.logTrace(6, "need parameter for link report, link rpt set id: " + linkedId);

					return new ReportRst(linkedId,
							linkedRptName, linkedViewName, 5, jire, this);
				}
				// 除去了已设置的变量，其它的全部是链接输入的
				this.applyLinkValues(rptSetEngine, linkedRptName, linkedViewName, linkContainer, null);
			}
		} else {
			this.applyLinkValues(linkedReportEngine.getRptSetEngine(), linkedRptName, linkedViewName, linkContainer, null);
		}
		runLinkedReport(linkedId, linkedRptName, linkedViewName, linkContainer, null, isSharedEngine);

        // A thread error is only logged; the returned status comes from the engine error code.
        if (linkedReportEngine.getThreadError() != null) {
            linkedReportEngine.getThreadError().printStackTrace();
            JRLog.error(1, "", linkedReportEngine.getThreadError());
            JRLog.error(1, "run report failed.");
        }
        int retcode = linkedReportEngine.getEngineErrorCode(linkedRptName);// the return code of Engine
        Throwable eObj = null;
        // An error object is built only for a nonzero code.
        if (retcode != 0) {
            eObj = getRunError(linkedId, linkedRptName, linkedViewName);
        }
        regenerateDrillPaths(linkedReportEngine.getRptSetEngine(), paramSourceReport, paramSourceView);
        ReportRst ret = new ReportRst(linkedId, linkedRptName, linkedViewName, retcode, eObj, this);
		Tools.logTrace(6, "End of DesignService.openLinkReport(), return: " + ret);
        return ret;
	}
	
	// Sets the linked values as parameter values of the linked report and re-initializes its view engine when any was set.
    private void applyLinkValues(JRptSetEngine linkedRptSetEngine,
			String rptName, String viewName, JSubLinkContainer linkContainer, JDetailContainer detailContainer) {
		boolean hasApplied = false;

		// Values are set on the ParamDesc objects held in the engine's parameter vector; the array
		// holds the same references.
		ParamDesc[] distParams = (ParamDesc[]) linkedRptSetEngine.getParameters()
    				.toArray(new ParamDesc[0]);

		switch (linkedRptSetEngine.getType()) {
			case 1:
				// Only type 1 applies link values. Type 2 sets nothing, so no re-initialization
				// follows.
				List paramLinks = linkContainer.getParamLinks();
		        if (paramLinks != null && paramLinks.size() > 0) {
		        	for (int i = 0; i < distParams.length; i++) {
		        		for (int j = 0; j < paramLinks.size(); j++) {
		        			DbValueComparer dbvc = (DbValueComparer)paramLinks.get(j);
		        			// Matching ignores case. The first successful set for a parameter ends
		        			// the search; a rejected value is traced and later links with the same
		        			// name are still tried.
		        			if (distParams[i].getName().equalsIgnoreCase(dbvc.columnName)) {
		        				// The parameter receives a clone rather than the link's own value
		        				// object.
		        				DbValue dbv = (DbValue)dbvc.value.clone();
		        				if (JRLog.isTrace(6)) {
			        				JRLog.trace(6, "####log set param value. dbv: " + dbvc.value.hashCode());
									if (dbv instanceof DbChar) {
										DbChar dbChar = (DbChar)dbv;
										JRLog.trace(6, "vc: " + dbChar.hashCode());
										JRLog.trace(6, "dbChar.v: " + (dbChar.value == null ? "##NULL##" : dbChar.value));
									}
		        				}
		        				try {
		        					distParams[i].setValue(dbv, linkedRptSetEngine.getLocale());
									hasApplied = true;
			        				break;
								} catch (RuntimeException e) {
									Tools.logTrace(4, e);
								}
		        			}
		        		}
		        	}
		        }
				break;
			case 2:

				break;
		}
		
		// Re-initializes the view and refreshes its data set center only when at least one value
		// was set.
		if (hasApplied) {
			JReportEngine rptViewEngine = linkedRptSetEngine.getReportViewEngine(rptName, viewName);
			rptViewEngine.initRun();

			linkedRptSetEngine.getReportSetCenter().refreshDataSetCenter(rptViewEngine.getReportViewCenter());
		}
	}
    private static final int NAME_TYPE_SUMMARY = 2;
    private static final int PARAMETER = 3;
    private static final int P_VISIBLE = 4;

    /**
     * Opens a Detail Report corresponding to the column object.
     *
     * @param params the request parameters: "rpt_set_id", "rpt_name",
     *               "link_info", "engine_keyword" and, for a new detail
     *               engine, "real_path"
     * @return the result of the server
     */
    @Override
    public ReportRst openDetailReport(Hashtable params) {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignService.openDetailReport()..., params = "
                    + filterLogParams(params));

        String rptSetId = (String) params.get("rpt_set_id");
        String rptName = (String) params.get("rpt_name");
        LinkRecordInfo info = (LinkRecordInfo) params.get("link_info");
        String engineKeyword = (String) params.get("engine_keyword");
        String rptViewNameInParent = getViewName(rptSetId, rptName);

        String objectName = info.getObjectName();
        if (JRLog.isTrace(6))
            JRLog.trace(6, "rptSetId: " + rptSetId + " rptName: " + rptName
                    + " viewName: " + rptViewNameInParent + " objectName: "
                    + objectName);

        // rptSetId must already be registered in detailEngines.
        JREngine engine = (JREngine) engines.get(rptSetId);
        JRptSetEngine setEngine = engine.getRptSetEngine();
        JReportEngine reportEngine = setEngine.getReportViewEngine(rptName,
                setEngine.getReportSet().getReport(rptName).getCurViewName());

        JRSInvalidParameterException exception;
        JReportEngine curEngine = null;
        try {
            curEngine = reportEngine.getReportViewCenter()
                    .getRptViewEngine(engineKeyword);
        } catch (JRSInvalidParameterException e) {
            exception = new JRSInvalidParameterException(
                    250004, new String[] { rptSetId + "," + rptName + ","
                    + engineKeyword }, null);
            return new ReportRst(rptSetId, rptName, null, 3,
                    exception, this);
        }

        JRptSetEngine parentEngine = curEngine.getRptSetEngine();
        JetRptObject object = (JetRptObject) engine.getRptSetEngine()
                .getReportViewEngine(rptName, rptViewNameInParent).getReport()
                .nameToObject(objectName);

        MasterDetailInfo mdInfo = null;
        try {
            mdInfo = new MasterDetailInfo(object);
        } catch (JRScheduleException e) {
            JRLog.error(1, "", e);
            // Like the load failure below, this returns null rather than a ReportRst, so callers
            // must handle a null result.
            return null;
        }

        mdInfo.setParentQueryDCName(curEngine.getReportViewCenter()
                .getQueryDataContainer(object).getInstName());
        JRecord record = info.getRecord();
        JDetailContainer dc = new JDetailContainer(mdInfo, record);
        // For an area, the detail engine is keyed by the resolved link area's instance name rather
        // than by the link object's name.
        if (object instanceof JetRptArea)
            objectName = resolveLinkArea((JetRptArea) object).getInstName();

        boolean isNewEngine = true;

        JREngine detailEngine = null;
        JRptSetEngine setEngDetail = null;
        JetRptReportSet reportSet = null;

        String detailRptSetId = null;
        detailEngine = parentEngine.getReportSetCenter()
                .getReportViewCenter(rptName, rptViewNameInParent)
                .getDetailReportEngine(objectName);

        // A detail engine already created for this object is reused, with its own report set id.
        // isNewEngine false skips loading the report set and prompting for parameters.
        if (detailEngine != null && detailEngine.getRptSetEngine() != null) {
            isNewEngine = false;
            setEngDetail = detailEngine.getRptSetEngine();
            reportSet = setEngDetail.getReportSet();
            detailRptSetId = getEngineRptSetId(detailEngine);
        } else {
            isNewEngine = true;
            try {
                String realPath = (String) params.get("real_path");
                // The separator is appended only when missing, so "dir" and "dir/" both give
                // "dir/" followed by the detail report set name.
                realPath = realPath.endsWith(File.separator) ? realPath
                        : realPath + File.separator;
                reportSet = ReportTools.loadReportSet(realPath
                        + mdInfo.getDetailRptSetName(), "", false,
                        parentEngine.getUniverse());
                DataContainerConvertor.getConvertInstant()
                        .doConvertDataContainerInReportSet(reportSet);
            } catch (ReadFailureException e) {
                JRLog.error(1, "", e);
                return null;
            }

            // The new engine is registered under a fresh id, and later calls to this service find
            // it only by that id.
            detailRptSetId = getReportId();
            detailEngine = EngineManager.createDetailReportEngine(reportSet,
                    curEngine, objectName, mdInfo, params);
            // A null engine ends the call with a null result, with no ReportRst.
            if (detailEngine == null) {// may be cancelled.
                return null;
            }
            detailEngine.setReportName(mdInfo.getDetailRptSetName());
            engines.put(detailRptSetId, detailEngine);
        }

        String linkedReportName = mdInfo.getDetailRptName();
        // An empty or null detail report name falls back to the set's current report. It is
        // written back into mdInfo, which every later step reads.
        if (mdInfo.getDetailRptName() == null
                || mdInfo.getDetailRptName().equals("")) {
            linkedReportName = reportSet.getCurReportId();
            mdInfo.setDetailRptName(linkedReportName);
        }
        String linkedReportViewName = mdInfo
                        .getDetailViewName();
        // The same rule applies to the view, taken from the detail report chosen above.
        if (mdInfo.getDetailViewName() == null
                || mdInfo
                .getDetailViewName().equals("")) {
            linkedReportViewName = reportSet.getReport(
                    mdInfo.getDetailRptName())
                    .getCurViewName();
            mdInfo.setDetailViewName(linkedReportViewName);
        }

        // The linked report and view are given status 0 and every other report and view status 1,
        // and the linked report then becomes the current one.
        if (linkedReportName != reportSet.getCurReportId()) {
            String[] reportNames = reportSet.getAllReportsName();
            for (int i = 0; i < reportNames.length; ++i) {
                String[] reportViewNames = reportSet
                        .getAllRptViewNames(reportNames[i]);
                JetRptReport report = reportSet.getReport(reportNames[i]);
                if (linkedReportName.equals(reportNames[i]))
                    report.setStatus(0);
                else
                    report.setStatus(1);

                for (int j = 0; j < reportViewNames.length; ++j) {
                    JetRptView view = report.getViewObject(reportViewNames[j]);
                    if (reportViewNames[j].equals(linkedReportViewName))
                        view.setStatus(0);
                    else
                        view.setStatus(1);
                }
            }

            reportSet.setCurReportId(linkedReportName);
        }

        setEngDetail = detailEngine.getRptSetEngine();
        reportEngine = setEngDetail.getReportViewEngine(mdInfo
                .getDetailRptName(), mdInfo.getDetailViewName());
        ReportViewCenter center = reportEngine.getReportViewCenter();

        String columnFullName = info.getObjectName();
        JetRptObject linkObject = (JetRptObject) curEngine.getReport()
                .nameToObject(columnFullName);
        JetRptDataContainer dcEntity = curEngine.getReportViewCenter()
                .getQueryDataContainer(linkObject);

        ActiveMastDetailExecutor executor = null;
        try {
            executor = MasterDetailAPITools.createActiveExecutor(
                    DataHelper.getGroupTrees(curEngine, linkObject), info
                            .getGroupTreeIndex(),
                    info
                    .getGroupNodeIndex(), linkObject, dcEntity, info
                    .getRecord());
        } catch (JRStopEngineException e) {
            // A stopped engine is reported as a schedule exception, code 220042, with status -1.
            return new ReportRst(detailRptSetId, mdInfo.getDetailRptName(),
                    mdInfo.getDetailViewName(), -1,
                    new JRScheduleException(220042, e), null);
        } catch (JRScheduleException e) {
            return new ReportRst(detailRptSetId, mdInfo.getDetailRptName(),
                    mdInfo.getDetailViewName(), -1, e, null);
        }

        center.setMasterExecutor(executor);
        center.setSyncMasterDetail(true);

        if (isNewEngine) {
            ParamDesc[] params2 = setEngDetail.getInteractParameters();

            // parameters which needs to set the option values
            ParamDesc[] paramsNeedSetted = null;

            Vector allAvlParams = null;

            Vector keys = mdInfo.getParaInDetail();
            // parameters which needs to set values
            ParamDesc[] paramsNeedSetVal = null;

            Vector v = new Vector();
            // Keys are compared by upper-cased name, so the names in getParaInDetail match only if
            // they are upper case. Any interaction parameter not passed from the master must get a
            // value here.
            for (int i = 0; i < params2.length; i++) {
                String key = params2[i].getName().toUpperCase();
                if (keys.indexOf(key) == -1) {
                    v.add(params2[i]);
                }
            }

            paramsNeedSetVal = new ParamDesc[v.size()];
            for (int i = 0; i < v.size(); i++) {
                paramsNeedSetVal[i] = (ParamDesc) v.get(i);
            }

            // If any parameter still needs a value, nothing is run. The caller gets an interaction
            // exception and a break point to resume from, and a reused engine never takes this
            // path.
            if (paramsNeedSetVal != null && paramsNeedSetVal.length > 0) {
                paramsNeedSetted = setEngDetail
                        .getAllParameters(paramsNeedSetVal);
                allAvlParams = setEngDetail.getParameters();
                int sceneId = nextSceneId();

                Hashtable iParamMap = new Hashtable();
                Hashtable paramMap = new Hashtable();
                for (int i = 0; i < allAvlParams.size(); i++) {
                    ParamDesc desc = (ParamDesc) allAvlParams.get(i);
                    iParamMap.put(desc.getName().toUpperCase(), desc);
                }
                for (int i = 0; i < paramsNeedSetted.length; i++)
                    paramMap
                            .put(paramsNeedSetted[i].getName().toUpperCase(),
                                    paramsNeedSetted[i]);

                RelatedParamManager manager = new RelatedParamManager(
                        setEngDetail, iParamMap, paramMap);
                JRScheduleException tmp = null;
                try {
                    // Choice values come from the JDBC configuration. A failure ends the call with
                    // status 3 and the wrapped exception, before any break point is stored.
                    manager.setChoiceValues(parentEngine.getJdbcDriversCfg());
                } catch (SQLException e) {
                    tmp = new JRScheduleException(220052, new String[] { e
                            .getMessage() }, e);
                } catch (ClassNotFoundException e) {
                    tmp = new JRScheduleException(220014, e);
                } catch (InvalidParameterException e) {
                    tmp = new JRScheduleException(220014, e);
                }

                if (tmp != null) {
                    return new ReportRst(detailRptSetId, mdInfo
                            .getDetailRptName(), mdInfo.getDetailViewName(),
                            3, tmp, null);
                }

                JRInteractionException detailInteractionException = new JRInteractionException(
                        1, paramsNeedSetted, manager);

                detailInteractionException.setSceneId(sceneId);
                String[] uids = enumToArray(setEngDetail.getAllDataSetName());

                // To create the breakpoint
                Vector rptViewName = new Vector();
                rptViewName.addElement(mdInfo.getDetailViewName());
                BreakPoint breakPoint = new BreakPoint(uids, 0,
                        new String[] { mdInfo.getDetailRptName() },
                        new Vector[] { rptViewName },
                        mdInfo.getDetailRptName(), mdInfo
                                .getDetailViewName(), null);
                breakPoint.setRptSetId(detailRptSetId);
                breakPoint.setLinkRecordInfo(info);
                // The break point is stored under the scene id as a string. The exception carries
                // the same id, which a later call needs to find it.
                breakPoints.put(String.valueOf(sceneId), breakPoint);

                return new ReportRst(detailRptSetId, mdInfo
                        .getDetailRptName(), mdInfo.getDetailViewName(),
                        5, detailInteractionException, this);
            }
        }

        executor.current();
        Map paramValues = dc.getParamValues();
        // Parameter values are applied only when the detail container has some. For a new engine,
        // the run is initialised and the data set center refreshed only after they are set.
        if (paramValues != null && !paramValues.isEmpty()) {
            try {
                setEngDetail.setParamValues(paramValues);
            } catch (JRScheduleException e2) {
                return new ReportRst(detailRptSetId, mdInfo.getDetailRptName(),
                        mdInfo.getDetailViewName(), -1, e2, null);
            }

            if (isNewEngine) {
                reportEngine.initRun();
                setEngDetail.getReportSetCenter().refreshDataSetCenter(
                        reportEngine.getReportViewCenter());
            }
        }

        runLinkedReport(detailRptSetId, mdInfo.getDetailRptName(),
                mdInfo.getDetailViewName(), null, dc, isNewEngine);

        // A thread error is only logged; the returned status comes from the engine error code.
        if (detailEngine.getThreadError() != null) {
            JRLog.error(1, "", detailEngine.getThreadError());
            JRLog.error(1, "run report failed.");
        }
        Tools.logTrace(6, "run report ok");

        int success = detailEngine
                .getEngineErrorCode(mdInfo.getDetailRptName());
        Throwable error = null;
        if (success != 0) {
            error = getRunError(detailRptSetId, mdInfo.getDetailRptName(),
                    mdInfo.getDetailViewName());
        }
        // The view center is fetched again after the run, and the master-detail settings are
        // applied to that instance.
        center = detailEngine.getRptSetEngine().getReportViewEngine(
                mdInfo.getDetailRptName(), mdInfo.getDetailViewName())
                .getReportViewCenter();
        center.setMasterDetailInfo(mdInfo);
        center.setLinkRecordInfo(info);
        center.setSyncMasterDetail(true);
        center.setMasterExecutor(executor);

        String[] names = { mdInfo.getDetailRptName() };
        Vector[] views = { new Vector() };
        views[0].addElement(mdInfo.getDetailViewName());

        regenerateDrillPaths(detailEngine.getRptSetEngine(), names, views);
        ReportRst rst = new ReportRst(detailRptSetId, mdInfo.getDetailRptName(),
                mdInfo.getDetailViewName(), success, error, this);
        Tools.logTrace(6, "End of DesignService.openDetailReport(), return: "
                + rst);
        return rst;
    }

    private String[] enumToArray(Enumeration enumeration) {
        Vector v = new Vector();
        while (enumeration.hasMoreElements())
            v.addElement(enumeration.nextElement());

        // Every element must be a String, or toArray throws ArrayStoreException.
        return (String[]) (String[]) v.toArray(new String[0]);
    }

    @Override
    public Map getParameters(String rptSetId)
            throws JRSInvalidParameterException {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignService.getParameters()..., rptSetId: "
                    + rptSetId);
        Map paramsMap = new HashMap();
        JREngine engine = (JREngine) engines.get(rptSetId);
        JRptSetEngine setEngine = engine.getRptSetEngine();

        setEngine.getReportSetCenter();
        Hashtable paramBuff = setEngine.getParamsBuffer();
        Tools.logTrace(6, "paramBuff: " + paramBuff);

        List orderParameters = getSortedParameters(setEngine.getReportSet());

        String[] reportNames = setEngine.getReportNames();
        for (int i = 0; i < reportNames.length; i++) {
            List params = new ArrayList();
            paramsMap.put(reportNames[i], params);
            // Every report gets an entry, and the list stays empty when the parameter buffer is
            // empty.
            if (paramBuff == null || paramBuff.isEmpty()) {
                continue;
            }
            String[] reportParams = setEngine.getParametersInRpt(reportNames[i]);
            Vector vParams = new Vector();

            if (reportParams != null && reportParams.length > 0) {
                vParams.addAll(Arrays.asList(reportParams));
            }
            sortByOrder(vParams, orderParameters);

            for (int j = 0; j < vParams.size(); j++) {
                // A name missing from the buffer adds null to the list.
                params.add(paramBuff.get(vParams.get(j)));
            }
        }
        return paramsMap;
    }

    private List getSortedParameters(JetRptReportSet rptSet) {
        List parameterNames = ObjectLogicFactory.getReportSetLogic()
                .getSortParameters(rptSet, null);
        if (parameterNames != null && !parameterNames.isEmpty()) {
            // The list is walked backwards and each name is replaced in place by its upper-case
            // form. Remove followed by add at the same index keeps every position unchanged.
            for (int i = parameterNames.size(); i-- > 0; ) {
                String value = (String) parameterNames.get(i);
                parameterNames.remove(i);
                parameterNames.add(i, value.toUpperCase());
            }
        }
        return parameterNames;
    }

    /**
     * sort items order by the orderedlist.
     */
    private void sortByOrder(List v1, List orderedlist) {
        // Null or empty input leaves v1 unchanged.
        if (v1 == null || v1.isEmpty() || orderedlist == null
                || orderedlist.isEmpty())
            return;
        Collections.sort(v1, this.new OrderParamComparator(orderedlist));
        for (int i = 0; i < orderedlist.size(); i++) {
            String key = (String) orderedlist.get(i);
        }
    }

    private class OrderParamComparator implements Comparator {
        private List orderList;

        private OrderParamComparator(List orderList) {
            this.orderList = orderList;
        }

        @Override
        public int compare(Object o1, Object o2) {
            int i = orderList.indexOf(o1);
            int i2 = orderList.indexOf(o2);
            // Names found in the order list sort by their position there, and names not in it sort
            // after all of them. Two unknown names compare equal, and Collections.sort is stable,
            // so they keep their input order. For example, order [A, B] and input [X, B, A] give
            // [B, A, X].
            return i == -1 ? (i2 == -1 ? 0 : 1) : (i2 == -1 ? -1 : i - i2);
        }
    }

    public void clearDetailEngine(String rptSetId, String rptName,
                                  String objectFullName) {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignService.clearDetailEngine()..., rptSetId: "
                    + rptSetId + " rptName: " + rptName + " fieldName: "
                    + objectFullName);
        JREngine engine = (JREngine) engines.get(rptSetId);
        JRptSetEngine setEngine = engine.getRptSetEngine();
        JReportEngine reportEngine = setEngine.getReportViewEngine(rptName,
                setEngine.getReport(rptName).getCurViewName());
        ReportViewCenter center = reportEngine.getReportViewCenter();

        JREngine detailEngine = center.getDetailReportEngine(objectFullName);
        center.removeDetailReportEngine(objectFullName);

        // Only the first entry holding this detail engine is removed from the map before the
        // engine is cleared.
        Enumeration keys = engines.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            JREngine value = (JREngine) engines.get(key);
            if (detailEngine.equals(value)) {
                engines.remove(key);
                value.clearEngine();
                break;
            }
        }
    }

    private ReportRst runReportSheets(String designEngineId, String[] dataSetsId,
                                    int iExecuteType, String[] rptNames, Vector[] rptViewsName,
                                    String rptName, String rptViewName, Map params) throws JRScheduleException {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignService.runReport()..., rptSetId: "
                    + designEngineId + " dataSetName: "
                    + Tools.toString(dataSetsId));

        JRptSetEngine engine = ((JREngine) engines.get(designEngineId))
                .getRptSetEngine();
        // A null report name means the set's current report, and a null view name means that
        // report's current view.
        String returnReportName = (rptName == null ? engine.getReportSet()
                .getCurReportId() : rptName);
        String returnViewName = (rptViewName == null ? engine.getReport(
                returnReportName).getCurViewName() : rptViewName);
        ReportRst rst;
        Interaction inter;
        ScheduleHelper helper = new ScheduleHelper(engine);
        inter = helper.runReport(dataSetsId, iExecuteType, rptNames,
                rptViewsName, returnReportName, returnViewName, params);

        // A non-null interaction means the run stopped for input. Its break point is saved under a
        // new scene id, tagged with this report set id.
        if (inter != null) {
            int sceneId = nextSceneId();
            JRInteractionException e = inter.getInteractionException();
            e.setSceneId(sceneId);
            BreakPoint bkPoint = inter.getBreakPoint();
            bkPoint.setRptSetId(designEngineId);

            breakPoints.put(String.valueOf(sceneId), bkPoint);
            rst = new ReportRst(designEngineId, returnReportName,
                    returnViewName, 4, e, null);
        } else {
            rst = buildReportRst(designEngineId, rptName, rptViewName);
        }
        return rst;
    }

    private ReportRst buildReportRst(String rptSetId, String rptName,
                                     String rptViewName) {
        JREngine engine = (JREngine) engines.get(rptSetId);
        int success;
        ReportRst rst;
        // An unknown report set id gives a null result.
        if (engine == null)
            return null;

        success = engine.getEngineErrorCode(rptName);
        if (success != 0) {
            Throwable error = getRunError(rptSetId, rptName, rptViewName);
            rst = new ReportRst(rptSetId, rptName, rptViewName, success,
                    error, null);
            return rst;
        }
        rst = new ReportRst(rptSetId, rptName, rptViewName, 0, null,
                this);
        return rst;
    }

    /**
     * Clears the action results of the view center and of all its sub report
     * view centers; a sub report's center is redirected to its main view.
     */
    private void clearActionResults(ReportViewCenter center) {
        // A sub report's center is never cleared on its own; the call is redirected to its set's
        // main view engine and returns.
        if (center.getReportViewEngine() instanceof JSubReportEngine) {
            JReportEngine engine = ((JSubRptSetEngine) center
                    .getReportViewEngine().getRptSetEngine())
                    .getMainViewEngine();
            clearActionResults(engine.getReportViewCenter());
            return;
        }
        JSubReportEngine[] subEngines = center.getAllSubReportEngine();
        // The index starts at -1 so that this center itself is cleared first, followed by the
        // center of each sub report engine.
        for (int i = -1; i < subEngines.length; i++) {
            ReportViewCenter viewCenter;
            viewCenter = (i == -1 ? center : subEngines[i]
                    .getReportViewCenter());
            viewCenter.clearActionRst();
        }
    }

    /**
     * merge the <code>rosSet</code> to the hash table.
     *
     * @param hash
     * @param rptSet
     * @param rosSet
     * @return
     */
    private Hashtable mergeVectors(Hashtable hash, String[] rptSet,
                                   Vector[] rosSet) {
        // A null or empty rptSet returns the given table itself. Otherwise a new table is built,
        // and rosSet must have at least rptSet.length entries.
        if (rptSet == null || rptSet.length == 0) {
            return hash;
        }
        Hashtable hashtable = new Hashtable();
        if (hash == null) {
            for (int i = 0; i < rptSet.length; i++) {
                hashtable.put(rptSet[i], rosSet[i]);
            }
        } else {
            // putAll copies only references, so views merged below are also added to the vectors
            // held by the caller's table. For example, {R1:[V1]} merged with R1:[V1,V2] and
            // R2:[V3] gives {R1:[V1,V2], R2:[V3]}, with no duplicate views.
            hashtable.putAll(hash);
            for (int i = 0; i < rptSet.length; i++) {
                if (!hashtable.containsKey(rptSet[i]))
                    hashtable.put(rptSet[i], new Vector());
                Vector views = (Vector) hashtable.get(rptSet[i]);
                for (int j = 0; j < rosSet[i].size(); j++) {
                    if (!views.contains(rosSet[i].elementAt(j)))
                        views.addElement(rosSet[i].elementAt(j));
                }
            }
        }
        return hashtable;
    }

    private ReportRst runDetailReport(String rptSetId, String[] rptNames) {
        // for detail engines
        JREngine engine = (JREngine) engines.get(rptSetId);
        // rptNames must hold at least one name, and the result describes only the first one.
        engine.runReport(Tools.toVector(rptNames));
        return new ReportRst(rptSetId, rptNames[0], engine.getReportSet()
                .getReport(rptNames[0]).getCurViewName(), 0, null,
                this);
    } // known rptSetIds

	@Override
	public Vector getParameter(Hashtable params) {
		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"DesignService.getParameter()..., params = " + params);

		Object temp;
		Vector parameters = null;

		String rptSetId = (String) params.get("rpt_set_id");
		if (rptSetId == null) {
			// Generate a new rptSetId;
			rptSetId = RptSetIdGenerator.getRptSetId();

			JREngine jrEngine = new JREngine();

			// The engine is registered under the fresh id before CHAR_DESC runs. The finally block
			// exits it and removes it, so an id generated here never outlives this call, even when
			// getReportParams throws.
			engines.put(rptSetId, jrEngine);

			prepareEngineInfo(rptSetId, params);

			try {
				parameters = jrEngine.getReportParams();
			} catch (Exception ex) {
				JRLog.trace(5, ex);
			} finally {
				jrEngine.exit();
				engines.remove(rptSetId);
			}
		} else {
			JREngine jrEngine;

			// An id supplied by the caller reuses its registered engine, which is not exited here.
			jrEngine = (JREngine) engines.get(rptSetId);

			try {
				parameters = jrEngine.getReportParams();
			} catch (Exception ex) {
				JRLog.trace(5, ex);
			}
		}

		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"End of DesignService.getParameter(),return: "
							+ parameters);

		return parameters;

	}

	@Override
	public JetRptReportSet getReportSetById(String rptSetId) {

		JetRptReportSet rptSet = null;
		JREngine jrEngine = null;

		// Null for an id with no registered engine.
		jrEngine = (JREngine) engines.get(rptSetId);
		if (jrEngine == null) {
			if (JRLog.isTrace(6))
				JRLog.trace(6,
						"DesignServiceImpl.getReportSet, rptSetId: " + rptSetId
								+ " jrEngine is null.");
			return null;
		}
		rptSet = jrEngine.getReportSet();

		return rptSet;
	}

	@Override
	public JetRptReportSet getReportSetByName(String rptSetName) {

		return null;
	}

	@Override
	public Vector getReportSheetNames(String rptSetName) {

		// Delegates with report type 0.
		return getReportSheetNames(rptSetName, 0);
	}

	@Override
	public Vector getReportSheetNames(String rptSetName, int reportType) {

		return null;
	}

	@Override
	public Hashtable getReportSheetInfo(String rptSetPath) {
		Hashtable ht = new Hashtable();
		JetRptReportSet rptSet = null;
		try {
			// A read failure returns null, not an empty table; a set with no reports gives an
			// empty table.
			rptSet = ReportTools.loadReportSet(rptSetPath,
					null, true, null);
		} catch (ReadFailureException ex) {
			JRLog.error(1, "", ex);
			return null;
		}
		ReportLogic rl = ObjectLogicFactory.getReportLogic();
		String[] allReportName = rptSet.getAllReportsName();
		for (int i = 0; i < allReportName.length; i++) {
			JetRptReport rpt = rptSet.getReport(allReportName[i]);
			ReportInformation rptInfo = new ReportInformation(rpt
					.getInstName());
			rptInfo.setRptDisplayName(rpt.getDisplayName());
			rptInfo.setStatus(rpt.getStatus());
			rptInfo.setBurstingReport(rl.isBurstingReport(rpt));
			ht.put(allReportName[i], rptInfo);
		}
		// The set is freed only after each report's values have been copied into
		// ReportInformation.
		rptSet.free();
		return ht;
	}

	@Override
	public ReportInfo[] getRuntimeReportSheetInfo( String rptSetId )
	{
		// Null when either the engine or its set engine is missing. Array order follows
		// getAllReportsName.
		JREngine jrEngine = ( JREngine )engines.get( rptSetId );
		if ( jrEngine != null )
		{
			JRptSetEngine rptSetEngine = jrEngine.getRptSetEngine( );
			if ( rptSetEngine != null )
			{
				JetRptReportSet rs = rptSetEngine.getReportSet( );
				JetUUniverse u = rptSetEngine.getUniverse( );
				String[] allReportName = rs.getAllReportsName( );
				ReportInfo[] infos = new ReportInfo[allReportName.length];
				for ( int i = 0; i < allReportName.length; i++ )
				{
					JetRptReport rpt = rs.getReport( allReportName[i] );
					ReportInfo info = JREngine.getReportInfo( rpt, u );
					infos[i] = info;
				}
				return infos;
			}
			else
			{
				if ( JRLog.isTrace( 6 ) )
					JRLog.trace( 6,
							"DesignServiceImpl.getReportSet, rptSetId: " + rptSetId
									+ " rptSetEngine is null." );
			}
		}
		else
		{
			if ( JRLog.isTrace( 6 ) )
				JRLog.trace( 6,
						"DesignServiceImpl.getReportSet, rptSetId: " + rptSetId
								+ " jrEngine is null." );
		}
		return null;
	}

	@Override
	public ReportRst runReportForRsd(String rptSetId) {

		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignService."
					+ "runReportForRsd()..., rptSetId: " + rptSetId);
		// The rptSetId must be registered with an engine whose set engine is present.
		JRptSetEngine rptSetEngine = ((JREngine) engines
				.get(rptSetId)).getRptSetEngine();
		JetRptReportSet set = rptSetEngine.getReportSet();
		String[] names = rptSetEngine.getReportNames();
		// viewNames[i] holds every view of names[i], so the run covers all views of all reports.
		Vector[] viewNames = new Vector[names.length];
		for (int i = 0; i < names.length; i++) {
			JRSReportEngine reportEngine = rptSetEngine.getReportEngine(names[i]);
			viewNames[i] = new Vector();
			Vector v = viewNames[i];
			String[] viewname = reportEngine.getViewNames();
			for (int j = 0; j < viewname.length; j++) {
				v.add(viewname[j]);
			}
		}
		rptSetEngine.runReport(names, viewNames);
		Tools.logTrace(6, "end of DesignService."
				+ "runReportForRsd().");
		// The current report and view are read after the run.
		return new ReportRst(rptSetId, set.getCurReportId(), set.getCurReport()
				.getCurViewName(), 0, null, this);
	}

	@Override
	public Vector getDataContainers(String rptSetId, String sqlName) {

		return null;
	}

	@Override
	public Vector getAvailableMappingNames(String rptSetId, String sqlName,
			String columnName) {
		return null;

	}

	@Override
	public Vector getColNameOnDataContainer(String rptSetId, String sqlName,
			String paramName) {
		return null;
	}

	@Override
	public Vector getFieldValues(String reportName, String rptSetId,
			String columnName) {
		return null;
	}

	@Override
	public ReportRst exportTo(Hashtable params) {

		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignService."
					+ "exportTo()..., params: " + params.keySet());

		final String rptSetId = (String) params
				.get("rpt_set_id");
		final String repName = (String) params
				.get("rpt_name");
		final String viewName = (String) params
				.get("view_name");
		// Validation comes before the lookup. An id that passes was found in both
		// reportSetIds and engines at check time, so the get below finds an
		// engine.
		try {
			validateExportParams(params);
		} catch (JRScheduleException error) {
			return new ReportRst(rptSetId, repName, viewName, -1,
					error, null);

		}

		JREngine jrEngine = (JREngine) engines.get(rptSetId);

		JetRptReportSet rptSet1 = jrEngine.getReportSet();

		// A missing report name falls back to the set's current report. A missing view name falls
		// back to the current view of that report.
		String reportName = repName == null ? rptSet1.getCurReportId()
				: repName;
		String viewName1 = (viewName == null) ? rptSet1.getReport(reportName)
				.getCurViewName() : viewName;
		_KeyReportView key = getReportViewKey(rptSetId, reportName, viewName1);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "reportName: " + reportName
					+ " viewName: " + viewName1);
			JRLog.trace(6, "viewKey: " + key + " hashCode: " + key.hashCode());
		}

		// Exports lock on the key from getReportViewKey, so two exports of one report view exclude each
		// other only when getReportViewKey returns the same object for the same set, report and view.
		// Everything up to the returned result, including the restore below, runs under that lock.
		synchronized (key) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "start synchronize block...");
			}
			JReportEngine rptEngine = null;
			ExportInfo exportInfo = new ExportInfo();
			exportInfo.setReportName(reportName);
			exportInfo.setViewName(viewName1);
			exportInfo.setFileName((String) params
					.get("export_file_name"));
			exportInfo.setStream((OutputStream) params
					.get("export_stream"));

			JRptSetEngine rptSetEngine = jrEngine.getRptSetEngine();
			rptEngine = rptSetEngine.getReportViewEngine(reportName,
					viewName1);
			JetRptReport rInstance = rptEngine.getReport();

			RuntimeInfo exportRuntimeInfo = (RuntimeInfo) params
					.get("runtime_info");
			RuntimeInfo oriRuntimeInfo = rptSetEngine.getRuntimeInfo(
					reportName, viewName1);
			boolean sameRuntimeInfo = ReportTools.equals(exportRuntimeInfo,
					oriRuntimeInfo, rInstance);

			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "exportRuntimeInfo: " + exportRuntimeInfo
						+ "\noriRuntimeInfo: " + oriRuntimeInfo
						+ "\nsameRuntimeInfo: " + sameRuntimeInfo);
			}
			String oldStyleGroup = jrEngine.getStyleGroup2();
			// Saved before the flag is overridden for a differing runtime info, so the restore
			// step can put back the caller's value.
			boolean ignoreExportStyle = jrEngine.isIgnoreExportStyle();
			int exportType = Integer.parseInt((String) params
					.get("export_type"));

			// A differing runtime info means the view must be rendered with the export's values.
			// View caching is switched on, export style is ignored, the runtime info is replaced
			// and a restart is prepared, all before the export call.
			if (!sameRuntimeInfo) {
				rptEngine.getReportViewCenter().cacheReportView(true);

				jrEngine.isIgnoreExportStyle(true);
				jrEngine.setRuntimeInfo(reportName, exportRuntimeInfo);

				ScheduleHelper.prepareReStartEngine(rptEngine);
			}

			boolean endExport = false;

			// Each builder returns the caller's "export_parameter" object as is when present.
			// Otherwise it builds one from the flat keys.
			switch (exportType) {
			case 0:
				endExport = jrEngine.exportToHtml(exportInfo,
						getHtmlParameter(params));
				break;
			case 2:
				endExport = jrEngine.exportToPDF(exportInfo,
						getPDFParameter(params));
				break;
			case 3:
				endExport = jrEngine.exportToPS(exportInfo,
						getPSParameter(params));
				break;
			case 6:
				endExport = jrEngine.exportToXls(exportInfo, getExcelParameter(params));
				break;
			case 4:
				endExport = jrEngine.exportToRtf(exportInfo,
						getRtfParameter(params));
				break;
			case 5:
				endExport = jrEngine.exportToText(exportInfo,
						getTextParameter(params));
				break;
			case 7:
				XmlParameter xmlParams = getXmlParameter(params);
				// On ClassNotFoundException endExport stays false, so the result carries status -1
				// and the engine's thread error.
				try {
					endExport = jrEngine.exportToXML(exportInfo, xmlParams);
				} catch (ClassNotFoundException ex) {

					JRLog.error(2, ex);
				}
				break;

			default:
				if (JRLog.isTrace(5)) {
					JRLog.trace(5,
							"end of DesignService.exportTo(), invalid export type: "
									+ exportType);
				}
				JRSInvalidParameterException error = new JRSInvalidParameterException(
						250013, new String[] { String.valueOf(exportType) },
						null);
				return new ReportRst(rptSetId, reportName, viewName1, -1,
						error, null);

			}
			Object o = null;
			// Undoes the temporary state set above. Caching is resumed, the style group and the
			// saved ignoreExportStyle flag are put back, and the view is laid out again with the
			// original runtime info. This runs only for the export types that reach here without
			// returning.
			if (!sameRuntimeInfo) {
				rptEngine.getReportViewCenter().resumeCacheReportView(true);
				jrEngine.getThreadError();

				jrEngine.setStyleGroup(oldStyleGroup);
				rptSetEngine.setStyleGroup(reportName, viewName1,
						oldStyleGroup);

				jrEngine.isIgnoreExportStyle(ignoreExportStyle);

				jrEngine.relayout(reportName, oriRuntimeInfo, false);
			}
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "end of DesignService.exportTo().");
			}

			// Status -1 with the engine's thread error on failure, 0 on success.
			if (!endExport) {
				return new ReportRst(rptSetId, reportName, viewName1, -1,
						jrEngine.getThreadError(), null);
			} else
				return new ReportRst(rptSetId, reportName, viewName1, 0,
						null, this);
		}
	}

	/**
	 * Validates the rptSetId, the export type and the export target of an
	 * export request.
	 */
	private void validateExportParams(Hashtable params) throws JRScheduleException {
		String rptSetId = (String) params.get("rpt_set_id");
		if (rptSetId == null
				|| !reportSetIds.contains(rptSetId)) {
			throw new JRSInvalidParameterException(250001,
					new String[] { rptSetId }, null);
		}
		if (!engines.containsKey(rptSetId)) {
			throw new JRSInvalidParameterException(250001,
					new String[] { rptSetId }, null);
		}

		// Hashtable holds no null values, so containsKey here means a non-null value is present.
		if (!params.containsKey("export_type")) {
			throw new JRSInvalidParameterException(250013,
					new String[] { null }, null);
		}

		// A non-numeric export_type throws NumberFormatException rather than
		// JRSInvalidParameterException.
		int ex_t = Integer
				.parseInt((String) params.get("export_type"));
		// Accepted types are 0 and 2 to 7; 1 is rejected. This matches the cases in exportTo, so
		// its default branch is reached only if the two lists differ.
		switch (ex_t) {
		case 0:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			break;
		default:
			throw new JRSInvalidParameterException(250013,
					new String[] { String.valueOf(ex_t) }, null);
		}
		// verify stream and fileName
		if (!params.containsKey("export_stream")
				&& !params.containsKey("export_file_name")) {
			throw new JRSInvalidParameterException(250014);
		}
	}

	/**
	 * Defaults when keys are absent: multi-file, hyperlink, page number and absolute font size on;
	 * browser 0, resolution -1, overflow type 1, image type 0.
	 */
	private HtmlParameter getHtmlParameter(Hashtable params) {
		HtmlParameter htmlParameter = (HtmlParameter) params
				.get("export_parameter");
		if (htmlParameter != null)
			return htmlParameter;
		htmlParameter = new HtmlParameter();
		htmlParameter.setDhtml(false);
		htmlParameter.setIsNoMargin(Tools.parseBoolean(
				(String) params
						.get("b_no_margin"), false));
		htmlParameter.setIsExportAppletChart(Tools.parseBoolean(
				(String) params
						.get("b_chart_applet"), false));
		htmlParameter
				.setIsExportToMultiFiles(Tools.parseBoolean(
						(String) params
								.get("b_multi_file"),
						true));
		htmlParameter
				.setIsTableFormatHtml(Tools.parseBoolean(
						(String) params
								.get("b_using_table"),
						false));
		htmlParameter
				.setHasHyperlink(Tools.parseBoolean(
						(String) params
								.get("b_hyperlink"),
						true));
		htmlParameter
				.setHasPageNumber(Tools.parseBoolean(
						(String) params
								.get("b_pageno"), true));
		htmlParameter.setIsAbsoluteFontSize(Tools.parseBoolean(
				(String) params
						.get("b_absolute"), true));
		htmlParameter.setIsIncludeDrillDownFile(Tools.parseBoolean(
				(String) params
						.get("b_inc_drill_down_file"), false));
		htmlParameter
				.setBrowserType(params
						.containsKey("browser") ? Integer
						.parseInt((String) params
								.get("browser"))
						: 0);
		htmlParameter
				.setTitle((String) params
						.get("title"));

		htmlParameter
				.setResolution(params
						.containsKey("resolution") ? Integer
						.parseInt((String) params
								.get("resolution"))
						: -1);

		htmlParameter
				.setOverflowType(params
						.containsKey("over_flow_type") ? Integer
						.parseInt((String) params
								.get("over_flow_type"))
						: 1);

		htmlParameter
				.setEmbededCSS(Tools.parseBoolean(
						(String) params
								.get("embeded_css"),
						false));
		htmlParameter
				.setExportImageType(params
						.containsKey("image_type") ? Integer
						.parseInt((String) params
								.get("image_type"))
						: 0);
		String tmp = (String) params
				.get("use_html_table");

		// use_html_table and use_scope are set only for a valid boolean string. Otherwise
		// HtmlParameter's own default stays.
		if (Tools.isValidBooleanStr(tmp)) {
			htmlParameter.setUseHtmlTable(Tools.parseBoolean(tmp, false));
		}

		tmp = (String) params.get("use_scope");
		if (Tools.isValidBooleanStr(tmp)) {
			htmlParameter.setUseScope(Tools.parseBoolean(tmp, false));
		}

		Properties prop = (Properties) params
				.get("nls_properties");
		if (prop != null)
			htmlParameter.setNLSProperties(prop);

		int[][] nr = (int[][]) params
				.get("page_number_range");

		if (nr != null) {
			htmlParameter.setExportPageNumberRange(nr);
		}

		int[] nl = (int[]) params
				.get("page_number_list");

		if (nl != null) {
			htmlParameter.setExportPageNumberList(nl);
		}
		return htmlParameter;
	}

	private PDFParameter getPDFParameter(Hashtable params) {
		PDFParameter pdfParameter = (PDFParameter) params
				.get("export_parameter");
		if (pdfParameter != null)
			return pdfParameter;
		pdfParameter = new PDFParameter();
		pdfParameter.setNoMargin(Tools.parseBoolean(
				(String) params
						.get("b_no_margin"), false));
		pdfParameter.setIsSimPrintMode(Tools.parseBoolean(
				(String) params
						.get("b_print_mode"), false));

		// compressImage, bTransparent
		int compImage = 20;
		String tmp = (String) params
				.get("compress_image");
		if (tmp != null)
			compImage = Integer.parseInt(tmp);
		pdfParameter.setImageCompressRatio(compImage);

		pdfParameter.setTransparent(Tools.parseBoolean(
				(String) params
						.get("b_transparent"),
				false));

		pdfParameter.setToc(Tools.parseBoolean(
				(String) params
						.get("b_toc"), false));

		pdfParameter.setDrill(Tools.parseBoolean(
				(String) params
						.get("b_drill"), false));

		// password
		pdfParameter.setPassword((String) params
				.get("parssword"));

		int[] pl = (int[]) params
				.get("page_number_list");
		pdfParameter.setExportPages(pl);

		int[][] pr = (int[][]) params
				.get("page_number_range");
		pdfParameter.setExportPageRange(pr);

		// digital signature
		boolean isUseSignature = Tools.parseBoolean(
				(String) params.get("b_sign"),
				false);
		if (isUseSignature) {

			String sig_method_str = (String) params
					.get("signature_method");

			InputStream digID = (InputStream) params
					.get("diginal_id_stream");
			String digID_pwd = (String) params
					.get("diginal_password");

			// With b_sign true, signature_method must be present. Integer.parseInt(null) throws
			// NumberFormatException.
			pdfParameter.setDigitalSignature(Integer
					.parseInt(sig_method_str), digID, digID_pwd);

			String reason = (String) params
					.get("signature_reason");

			pdfParameter.setSigningReason(reason);

			String location = (String) params
					.get("location");
			pdfParameter.setSigningLocation(location);
			String contactInfo = (String) params
					.get("contact_information");
			pdfParameter.setSigningContact(contactInfo);
		}
		// encrypt
		boolean isEncrypt = Tools.parseBoolean((String) params
				.get("b_encrypt"), false);
		if (isEncrypt) {
			// 128-bit strength is the default when b_strength128bits is absent.
			boolean is128Encrypt = Tools.parseBoolean(
					(String) params
							.get("b_strength128bits"),
					true);
			String u_pass = (String) params
					.get("encrypt_user_password");
			String o_pass = (String) params
					.get("encrypt_owner_password");
			// Permission bits are collected only when an owner password is given; otherwise 0 is
			// passed. The print and change values are ORed in as given integers. For example,
			// print "4" with copy allowed gives 4 | 0x10 = 20, and adding screen reader gives 20 |
			// 0x200 = 532.
			int permission = 0;

			if (o_pass != null) {
				String printAllow = (String) params
						.get("encrypt_print_allow");
				if (printAllow != null) {
					permission |= Integer.parseInt(printAllow);
				}
				String change_allow = (String) params
						.get("encrypt_change_allow");
				if (change_allow != null) {
					permission |= Integer.parseInt(change_allow);
				}
				if (Tools.parseBoolean((String) params
						.get("encrypt_allow_copy"),
						false))
					permission |= 0x10;
				if (Tools.parseBoolean((String) params
						.get("encrypt_allow_screen_reader"),
						false))
					permission |= 0x200;
			}
			pdfParameter.setEncryption(is128Encrypt,
					u_pass, o_pass, permission);
		}
		return pdfParameter;
	}

	/**
	 * Builds the Excel export parameter from the request, unless one is given.
	 */
	private ExcelParameter getExcelParameter(Hashtable params) {

		ExcelParameter excel = (ExcelParameter) params
				.get("export_parameter");
		if (excel != null)
			return excel;
		excel = new ExcelParameter();

		int wrap = 0;

		String tmp = (String) params.get("b_word_wrap");
		if (tmp != null)
			wrap = Integer.parseInt(tmp);
		// The wrap type defaults to 0 when b_word_wrap is absent.
		excel.setWordWrapType(wrap);

		boolean biff8 = Tools.parseBoolean(
				(String) params.get("b_biff8"), false); // true:
																	// excel8;
																	// false:
																	// excel7;
		excel.setBiff8(biff8);

		// Header, footer, layout, shared label, param and grid line settings are applied only when
		// b_biff8 is false.
		if (!biff8) {
			excel.setPrintPageHeaderAndFooter(
					(String) params.get("page_header"),
					(String) params.get("page_footer"));
			excel.setNewExcelLayout(Tools.parseBoolean(
					(String) params
							.get("b_new_excel_layout"),
					false));
			excel.setShareLable(Tools.parseBoolean(
					(String) params.get("b_share_label"),
					false));
			excel.setParam(params.containsKey("param") ? Integer
					.parseInt((String) params.get("param")) : 0);
			excel.setPrintGridlinesAble(Tools.parseBoolean(
					(String) params
							.get("b_print_grid_lines"),
					false));
		}
		return excel;
	}

	private XmlParameter getXmlParameter(Hashtable params) {
		XmlParameter xml = (XmlParameter) params
				.get("export_parameter");
		if (xml != null)
			return xml;
		xml = new XmlParameter();
		xml.setOnlyData(Tools.parseBoolean((String) params
				.get("b_only_data"), false));
		xml.setSchemaFile((String) params
				.get("exist_schema_file"));
		return xml;
	}

	private PSParameter getPSParameter(Hashtable params) {
		PSParameter ps = (PSParameter) params
				.get("export_parameter");
		if (ps != null)
			return ps;
		ps = new PSParameter();
		ps.setNoMargin(Tools.parseBoolean(
				(String) params.get("b_no_margin"), false));
		return ps;
	}

	private RtfParameter getRtfParameter(Hashtable params) {

		RtfParameter rtf = (RtfParameter) params
				.get("export_parameter");
		if (rtf != null)
			return rtf;
		rtf = new RtfParameter();
		rtf.setNoMargin(Tools.parseBoolean((String) params
				.get("b_no_margin"), false));
		return rtf;
	}

	private TextParameter getTextParameter(Hashtable params) {

		TextParameter text = (TextParameter) params
				.get("export_parameter");
		if (text != null)
			return text;
		text = new TextParameter();
		// Normal text, head/foot, Windows export and quote marks default to on; compress and
		// repeat default to off.
		text.setNormalTextFile(Tools.parseBoolean(
				(String) params.get("b_normal_text"), true));
		text.setHasHeadFoot(Tools.parseBoolean((String) params
				.get("b_has_head_foot"), true));
		text.setCompress(Tools.parseBoolean(
				(String) params.get("b_compress"), false));
		text.setForWinExport(Tools.parseBoolean((String) params
				.get("b_for_win"), true));
		text.setRepeat(Tools.parseBoolean(
				(String) params.get("b_report"), false));
		text.setUseQuoteMark(Tools.parseBoolean((String) params
				.get("quote_mark"), true));
		// Only the first character of delimiter is used; a space is the default.
		text.setDelimiter(params.containsKey("delimiter") ? ((String) params
				.get("delimiter")).charAt(0) : ' ');
		// Resolution, udch_width and udch_height default to -1 when absent.
		text.setResolution(params.containsKey("resolution") ? Integer
				.parseInt((String) params.get("resolution"))
				: -1);
		text.setUDCHWidth(params.containsKey("udch_width") ? Integer
				.parseInt((String) params.get("udch_width"))
				: -1);
		text.setUDCHHeight(params.containsKey("udch_height") ? Integer
				.parseInt((String) params.get("udch_height"))
				: -1);
		return text;
	}

	@Override
	public String[] getAvailableDrillMappingName(String _rptSetId, String _rptName, JetRptObject _o) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.getAvailableDrillMappingName()..., rptSetId: " + _rptSetId + " o: " + _o);
		}
		JREngine rptEngine = (JREngine)engines.get(_rptSetId);
		// Returns null, not an empty array, when no engine is cached for the report set id.
		if (rptEngine == null) {
			Tools.logTrace(6, "error: can't get JREngine!");
			String[] mappingNames = null;
			return mappingNames;
		}
		return rptEngine.getAvailableDrillMappingName(_rptName, _o);
	}
	
	@Override
	public boolean checkInsertDbfield(String _rptSetId, String _rptName, String _dataSetName, String _fieldName, String _dbFieldName) {
		// Always accepts the insert; no argument is inspected.
		return true;
	}
	
	@Override
	public BLNode getRefDataElement(String _rptSetId, String _rptName, String _dataSetName, String _fieldName, String _centerKey) throws JRScheduleException {
		JREngine rptEngine = (JREngine)engines.get(_rptSetId);
		// A missing engine here is an error: it is logged and thrown, not answered with null.
		if (rptEngine == null) {
			JRSInvalidParameterException ec = new JRSInvalidParameterException(250001, new String[] {_rptSetId}, null);
			JRLog.error(2, 86017, new String[] {_rptSetId}, ec);
			throw ec;
		}
		
		ReportViewCenter reportCenter = getEngineViewCenter(getReportViewCenter(_rptSetId, _rptName), _centerKey);
		JetRptReport tmpReport = reportCenter.getReportView();
		return getBLNodeByBLQualifyName(tmpReport, ReportTools.getDataSet((JetRptObject)tmpReport.nameToObject(_dataSetName)), _fieldName);
	}
	
	private BLNode getBLNodeByBLQualifyName(JetRptReport _rpt, DataSet _ds, String _fieldName) {
		// A null data set yields null without building a Scope.
		if (_ds == null) {
			BLNode myTmpBl = null;
			return myTmpBl;
		}
		Scope s = new Scope(_rpt, _ds);
		return ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic()
				.getBLNodeByBLQualifyName(s, _fieldName);
	}	
	
	private BLNode getBLNodeByQualifiedDisplayName(JetRptReport tmpReport, DataSet dataSet, String fieldName){
		if (dataSet == null) {
			return null;
		}
		Scope s = new Scope(tmpReport, dataSet);
		return s.getBLNodeByQualifiedDisplayName(fieldName);		
	}
	
	/**
	 * 获得离当前对象最近的 GroupPanel（对象本身是 GroupPanel 时返回其本身）。
	 */
	private JetRptGroupPanel getNearestGroupPanel(JetRptObject _o){
		if (_o instanceof JetRptGroupPanel)
			return (JetRptGroupPanel)_o;
		else{
			JetRptObject parent = (JetRptObject)_o.getParent();
			while(parent != null) {
				if (parent instanceof JetRptGroupPanel)
					return (JetRptGroupPanel)parent;
				parent = (JetRptObject)parent.getParent();
			}
		}		
		return null;	
	}
	
	/**
	 * Hashtable的key为 BL 限定名；
	 * Hashtable的value为对应的显示名称。
	 */
	@Override
	public Hashtable getAvailableDrillBLName(String _rptSetId, String _rptName, JetRptObject _o)
	{
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getAvailableDrillBLName()..., rptSetId: " + _rptSetId + " rptName: " + _rptName + " o: " + _o);
		}
	    DataContainerLogic dataContainerLogic = ObjectLogicFactory.getDataContainerLogic();
        JetRptDataContainer s = dataContainerLogic.getDataContainer(_o, true);
       
		JetRptDataSet ds = (JetRptDataSet) dataContainerLogic.getUsedDataSet(s);
		if (ds == null) {
			Tools.logTrace(6, "End of DesignServiceImpl.getAvailableDrillBLName(), data set is null, return null.");
			return null;
		}
		Hashtable availableBLNamesInComponents = null;
		
		Hashtable availableBLNamesForBLDataSet = null;

		ReportViewCenter reportCenter;
		// A report set id or report name that cannot be resolved gives null instead of an
		// exception.
		try {
			reportCenter = getEngineViewCenter(getReportViewCenter(_rptSetId, _rptName), null);		
		} catch (JRSInvalidParameterException e) {
			return null;
		}
		JetRptReport tmpReport = reportCenter.getReportView();

		// Only data set types 1 and 4 are handled; any other type returns null.
		if (ds.getDatasetType() == 1
			|| ds.getDatasetType() == 4 ) {
			// A null or empty scan result only writes a trace; processing continues.
			if ((availableBLNamesInComponents = getVisibleBLNames(_rptSetId, ds)) == null
				|| availableBLNamesInComponents.isEmpty()) {
				Tools.logTrace(6, "End of DesignServiceImpl.getAvailableDrillBLName(), no available bl name, return null.");
			}
            
            // 交叉表表头字段
            if (_o instanceof JetRptCTHdDBField) {
				availableBLNamesForBLDataSet = getAvailableBLNamesForHeader(
					tmpReport,
					ds,
					(JetRptCTHdDBField)_o,
					availableBLNamesInComponents
				);
			}
            // 明细行内不返回任何可用名称
			else {
                JetRptObject o = _o;
                // Walks up to the nearest group panel, detail panel or table detail.
                while( o  != null){
                    if( o instanceof JetRptGroupPanel ||
                            o  instanceof JetRptDetailPanel || o instanceof JetRptTableDetail)
                        break;
                    o = (JetRptObject)o.getParent();
                }
                // Inside a detail the result is an empty Hashtable, which differs from the null
                // returned on every other path with no names.
                if( o  instanceof JetRptDetailPanel || o instanceof JetRptTableDetail)
                    return new Hashtable();
                
				// Objects with no enclosing group get no names and end in the null return below.
				if (o == null || o instanceof JetRptReport) {
					;
				}	
				else {
                    //判断是否是组内。
                    if( o instanceof JetRptGroupPanel ){
    					availableBLNamesForBLDataSet = getAvailableBLNamesForGroup(
    						tmpReport,
    						ds,
    						(JetRptGroupPanel)o,
    						availableBLNamesInComponents
    					);                  
                    }
				}
			}

            
			if (availableBLNamesForBLDataSet != null) {
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "End of DesignServiceImpl.getAvailableDrillBLName(), return: " + availableBLNamesForBLDataSet);
				}
				return availableBLNamesForBLDataSet;
			}
		}
		Tools.logTrace(6, "End of DesignServiceImpl.getAvailableDrillBLName(), return null.");
		return null;
	}

	private Hashtable getAvailableBLNamesForGroup(JetRptReport _rpt, JetRptDataSet _ds, JetRptGroupPanel _g, Hashtable _availableBLNamesInComponents) {
		Enumeration keys = _availableBLNamesInComponents.keys();
		String mappingName = null;
		Hashtable availableBLNames = new Hashtable();
		// 当前组的分组列
		String strChangeByColumn = "";
		if (_g.groupBy.isChangeByOther()) {
			strChangeByColumn = _g.groupBy.getChangeByObjectName();
		} else {
			strChangeByColumn = ((JetColumnName)_g.groupBy).get();
		}

		Vector vPs = collectChildGroupByFields(_g, new Vector());
		Vector vSs = collectParentGroupByColumns(_g);
		// 分组列未被组内字段用作分组字段，或者同时也是外层组的分组列时才收集
		if ((vPs.size() == 0) || ((vPs.size() > 0) && (vPs.contains(strChangeByColumn) == false))
			|| ((vPs.size() > 0) && (vPs.contains(strChangeByColumn) == true) && (vSs.contains(strChangeByColumn) == true)) ){
			while (keys.hasMoreElements()) {
				mappingName = ((String)keys.nextElement());
				BLNode myTmpBl = getBLNodeByBLQualifyName(_rpt, _ds, mappingName);
	            
				if (!(myTmpBl instanceof DataElementInfo)) {
					continue;
				}
				// 跳过引用当前组分组列的元素
				if (strChangeByColumn.compareTo((((DataElementInfo)myTmpBl).getRefMappingName()).toUpperCase()) == 0) {
					continue;
				}
				availableBLNames.put(mappingName, _availableBLNamesInComponents.get(mappingName));
			}
		}
		return availableBLNames;
	}

	/* 收集容器中的 DBField 子对象 */
	private Vector collectDBFields(JetRptDataContainer _o){
		// Only direct children are examined; DBFields in nested containers are not collected.
		Vector danglingVector = _o.getChildren();
		Vector v = new Vector();
		JetRptObject g = null;


		for(int i = 0; i < danglingVector.size(); i++){
			g = (JetRptObject)danglingVector.elementAt(i);
			if (g instanceof JetRptDBField){
				v.add(g);
			}
		}
		return v;
	}
	
	/**
	 * Recurses into nested group panels, adding into the same Vector. Blank group-by fields are
	 * skipped, names are upper-cased and duplicates are kept.
	 */
	private Vector collectChildGroupByFields(JetRptGroupPanel _g, Vector _vPs) {
		Vector danglingVector = _g.getChildren();
		JetObject g = null;


		for (int i = 0; i < danglingVector.size(); i++) {
			g = (JetObject)danglingVector.elementAt(i);
			if (g instanceof JetRptDataContainer) {
				Vector vFs = collectDBFields((JetRptDataContainer)g);
				JetRptDBField dbField = null;
				for (int j = 0; j < vFs.size(); j++) {
					dbField = (JetRptDBField)vFs.elementAt(j);
					String g1 = dbField.getGroupByFld();
					if (g1 == null || g1.trim().length() == 0) {
						continue;
					}
					_vPs.add(g1.toUpperCase());
				}
			} else if (g instanceof JetRptGroupPanel) {
				_vPs = collectChildGroupByFields((JetRptGroupPanel)g, _vPs);
			}
		}		
		return _vPs;
	}
	
	private Vector collectParentGroupByColumns(JetRptGroupPanel _g){
		// Starts at the parent, so the group's own column is not included. Collects the
		// upper-cased group column of every enclosing group, innermost first.
		JetRptObject parent = (JetRptObject)_g.getParent();
		Vector vSs = new Vector();
		String strChangedByColumn = "";


		while(parent != null) {
			if (parent instanceof JetRptGroupPanel){
				strChangedByColumn = "";
				if (((JetRptGroupPanel)parent).groupBy.isChangeByOther()) {
					strChangedByColumn = ((JetRptGroupPanel)parent).groupBy.getChangeByObjectName();
				} else {
					strChangedByColumn = ((JetColumnName)((JetRptGroupPanel)parent).groupBy).get();
				}
				strChangedByColumn = strChangedByColumn.toUpperCase();
				vSs.add(strChangedByColumn);	
			}
			parent = (JetRptObject)parent.getParent();
		}
		return vSs;
	}
	
	private Hashtable getAvailableBLNamesForHeader(JetRptReport _rpt, JetRptDataSet _ds, JetRptCTHdDBField _o, Hashtable _availableBLNamesInComponents) {
		Enumeration keys = _availableBLNamesInComponents.keys();
		String mappingName = null;
		
		BLNode myTmpBl = null;
		
		while (keys.hasMoreElements()) {
			mappingName = ((String)keys.nextElement());
			myTmpBl = getBLNodeByBLQualifyName(_rpt, _ds, mappingName);
			
			if(!(myTmpBl instanceof DataElementInfo)){
				continue;
			}

			String refMappingName = ((DataElementInfo)myTmpBl).getRefMappingName().toUpperCase();
			// Removes at most one entry, the first element whose referenced mapping name matches
			// the header column, and stops looping right after. The removal happens in the
			// caller's table, which is then returned itself.
			if(_o.columnName.get().compareTo(refMappingName) == 0){
				_availableBLNamesInComponents.remove(mappingName);
				break;
			}
		}
		return _availableBLNamesInComponents;
	}
	

	private Hashtable getVisibleBLNames(String _rptSetId, JetRptDataSet _ds){
		Hashtable availableBLNames = new Hashtable();
		// Only data resource type 1 is scanned. Other types, and queries without business logic,
		// give an empty table, while an unknown report set id gives null.
		if(_ds.getDataResourceType() != 1){
			return availableBLNames;
		}
		JetUQueriable ms = _ds.getCurrentUniverse().getQueriableByResourceName(_ds.getDataSourceName(), _ds.getQueryName());
		JBusinessLogic blLogic = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(ms);
		if(blLogic == null){
			return availableBLNames;
		}

		JRptSetEngine engine = getRptSetEngine(_rptSetId);
		if (engine == null) {
			Tools.logTrace(6, "invalid report set id: " + _rptSetId);
			return null;
		}
		ActionValidator actionValidator = new ActionValidator();
		AccessController accessController = this.getAccessController(engine);
		BLNode[] rootNodes = blLogic.getBLChildren();
		for (int i = 0; i < rootNodes.length; i++) {
			BLNode node = rootNodes[i];
			TreeIterater iter = new TreeIterater(node, false);
			Object obj = null;
			while ((obj = iter.next()) != null) {
				if(!(obj instanceof BLNode)){
					continue;
				}
				BLNode blNode =  (BLNode)obj;
				try {
					// 不可见的节点连同其子树一起跳过
					if(!accessController.hasPermission(blNode.getBLQualifyName(), Permissions.P_VISIBLE)){
						iter.skipBranch();
						continue;
					}
				} catch (InvalidResource e1) {
					JRLog.error(1, e1.getMessage(), e1);
					continue;
				}
				// Only element type 4 nodes go on, and they are cast to DataElementInfo below.
				if(blNode.getElementType() != 4){
					continue;
				}
				// For RSD report sets each mapping name must pass validation against this data
				// set's bind info. A failing name is left out; the call as a whole goes on.
				if(engine.isRsd() || engine.isBurstingRsd()){
					String mappingName = ((DataElementInfo)blNode).getRefMappingName().toUpperCase();
					RSDValidationContext context = genRSDValidationContext(engine, _ds.getName(), new String[]{mappingName});
					BasicValidationService validator = new BasicValidationService(context, actionValidator);
					try {
						validator.validate();
					} catch (ValidationException e) {
						Tools.logTrace(6, "mapping name " + mappingName + " don't in rsd.");
						continue;
					}
				}
				// put into the return hashTable
				availableBLNames.put(blNode.getBLQualifyName(), ((DataElementInfo)blNode).getDisplayName());
			}
		}
		return availableBLNames;
	}
	
	private RSDValidationContext genRSDValidationContext(JRptSetEngine engine, String rptSetName, String[] mappingNames){
		// A sub report set engine reads its RSD settings from its main engine. For bursting, only
		// a sub engine supplies its own RSD key; a main engine uses dispatch id 0.
		JRptSetEngine jRptSetEng = engine instanceof JSubRptSetEngine 
			? ((JSubRptSetEngine)engine).getMainRptSetEngine() 
			: engine;
		RSDValidationContext context = null;
		if (jRptSetEng.isRsd() || jRptSetEng.isBurstingRsd()) {
			String[][] bindInfo = null;
			if (jRptSetEng.isBurstingRsd()) {
				int dispatchId = 0;
				if (engine instanceof JSubRptSetEngine) {
					dispatchId = engine.getRSDKey();
				}
				bindInfo = jRptSetEng.getBurstingRSDProvidor().getReportSetEnv(dispatchId).getResultSetProvidor(rptSetName).getBindInfo();
			} else {
				bindInfo = (String[][]) engine.getRSDInfoForRptSet().getBindInfo().get(rptSetName);
			}
			
			context = new RSDValidationContext(rptSetName, bindInfo, mappingNames);
		}
		// Stays null when the main engine is neither RSD nor bursting RSD.
		return context;
	}
	
	private BLSecurityValidationContext genBLSecurityValidationContext(JRptSetEngine engine, String[] blQualifyNames, Permission per){
		// The universe name is needed to construct security context. 
		String userName = engine.getUserName();
		String uniFile = engine.getUniverse().getFullFileName();
		// When the universe has no file name, a bundled report set's own file is used; otherwise
		// uniFile stays null and is passed to the factory as is.
		if(uniFile == null){
			JetRptReportSet reportSet = engine.getReportSet();
			if(reportSet.isBoundled()){
				uniFile = reportSet.getFullFileName();
			}
		}
		AccessController accessController = AccessControllerFactory.createAccessController(userName, uniFile);
		BLSecurityValidationContext context = new BLSecurityValidationContext(accessController, blQualifyNames, per);
		return context;
	}
	
	@Override
	public HierarchyInfo[] getHierarchy(JetRptObject obj){
		DataContainerLogic dc_dsci = ObjectLogicFactory.getDataContainerLogic();
		JetRptDataContainer dsc = dc_dsci.getDataContainer(obj, true);
		JetRptDataSet ds = (JetRptDataSet)dc_dsci.getUsedDataSet(dsc);
		if(ds == null){
			return new HierarchyInfo[0];
		}

		JetUQueriable ms = ds.getCurrentUniverse().getQueriableByResourceName(ds.getDataSourceName(), ds.getQueryName());
		JBusinessLogic blLogic = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(ms);
		if(blLogic == null){
			return new HierarchyInfo[0];
		}
		
		// This check comes after the data set and business logic checks, so an unsupported object
		// with neither still gets an empty array, not null.
		if (!(obj instanceof JetRptCTHdDBField) && !(obj instanceof JetRptGroupPanel))
			return null;

		String blQullifyHierarchyName = null;
		if (obj instanceof JetRptCTHdDBField) {
			JetRptCTHdDBField cthd = (JetRptCTHdDBField)obj;
			blQullifyHierarchyName = cthd.blColumnName.get();
		} else if (obj instanceof JetRptGroupPanel){
			JetRptGroupPanel group = (JetRptGroupPanel)obj;
			blQullifyHierarchyName = group.blColumnName.get();
		}
		
		if (blQullifyHierarchyName == null) return null;
		return blLogic.getHierarchyContainer().getHierarchies(blQullifyHierarchyName);
	}

	@Override
  	public String[] getMappingNamesInDataSet(String _rptSetId, String _rptName, String _dataSetName, String _strCenterKey) throws JRScheduleException{
		ReportViewCenter reportViewCenter = getEngineViewCenter(getReportViewCenter(_rptSetId, _rptName), _strCenterKey);
		DataSetCenter dsCenter = reportViewCenter
		                        .getReportViewEngine()
								.getReportSetCenter()
								.getDataSetCenter(_dataSetName);
		if(dsCenter == null){
			return new String[]{};
		}
		// Db field names come first, then formulas. An unknown data set name yields an empty
		// array, not null.
		String[] dbfields = dsCenter.getMappingNames(0);
		String[] formulas = dsCenter.getMappingNames(2);
		JetRptDataSet rptDs = dsCenter.getDataSet();
		Vector vMappingName = new Vector();
		if(dbfields != null){
			for(int i = 0; i < dbfields.length; i++){
				addListableMappingName(vMappingName, rptDs, dbfields[i], false);
			}
		}
		if(formulas != null){
			for(int i = 0; i < formulas.length; i++){
				addListableMappingName(vMappingName, rptDs, formulas[i], false);
			}
		}
		return (String[])vMappingName.toArray(new String[0]);
	}
  	
	@Override
	public String[] getMappingNamesInDataSetForFilter(String _rptSetId, String _rptName, String _dataSetName, boolean _allowCached, String _strCenterKey) throws JRScheduleException{
		ReportViewCenter reportViewCenter = getEngineViewCenter(getReportViewCenter(_rptSetId, _rptName), _strCenterKey);
		DataSetCenter dsCenter = reportViewCenter
									.getReportViewEngine()
									.getReportSetCenter()
									.getDataSetCenter(_dataSetName);
		if(dsCenter == null){
			return new String[]{};
		}
		// Same as getMappingNamesInDataSet, except that binary and LOB types are left out.
		String[] dbfields = dsCenter.getMappingNames(0);
		String[] formulas = dsCenter.getMappingNames(2);
		JetRptDataSet rptDs = dsCenter.getDataSet();
		Vector vMappingName = new Vector();
		if(dbfields != null){
			for(int i = 0; i < dbfields.length; i++){
				addListableMappingName(vMappingName, rptDs, dbfields[i], true);
			}
		}
		if(formulas != null){
			for(int i = 0; i < formulas.length; i++){
				addListableMappingName(vMappingName, rptDs, formulas[i], true);
			}
		}
		// Cached names are appended after db fields and formulas with no duplicate check, so a
		// name may appear twice.
		if(_allowCached){
			Hashtable caches = getAllSummaries(dsCenter.getDataSet());
			Enumeration keys = caches.keys();
			while(keys.hasMoreElements()){
				vMappingName.add(keys.nextElement());
			}
		}
		return (String[])vMappingName.toArray(new String[0]);
	}
	
	@Override
  	public String[] getMappingNamesInComponentForFilter(String _rptSetId, String _rptName, String _objectName, boolean _allowCached, String _strCenterKey) throws JRScheduleException{
		ReportViewCenter reportViewCenter = getEngineViewCenter(getReportViewCenter(_rptSetId, _rptName), _strCenterKey);
		
		JetObject o = reportViewCenter.getReportView().nameToObject(_objectName);
		// Objects that do not support browse actions, or have no mapping field container, yield an
		// empty array.
		if(!ReportTools.supportBrowseAction(o)){
			if(JRLog.isTrace(5)){
				JRLog.trace(5, "can't get mapping in component, object: " + o);
			}
			return new String[]{};
		}
		MappingFieldContainer mappingFieldContainer = reportViewCenter.getMappingFieldContainer(_objectName);
		if(mappingFieldContainer == null){
			return new String[]{};
		}
		DataSet rptDs = ReportTools.getDataSet((JetRptObject)reportViewCenter.getReportView().nameToObject(_objectName));
		
		String[] dbfields = (String[])mappingFieldContainer.getDbFieldNames().toArray(new String[0]);
		String[] formulas = (String[])mappingFieldContainer.getFormulaNames(0).toArray(new String[0]);
		Vector vMappingName = new Vector();
		if(dbfields != null){
			for(int i = 0; i < dbfields.length; i++){
				addListableMappingName(vMappingName, rptDs, dbfields[i], true);
			}
		}
		if(formulas != null){
			for(int i = 0; i < formulas.length; i++){
				addListableMappingName(vMappingName, rptDs, formulas[i], true);
			}
		}
		if(_allowCached){
			Hashtable caches = getAllSummaries((JetRptDataSet)rptDs);
			Enumeration keys = caches.keys();
			while(keys.hasMoreElements()){
				vMappingName.add(keys.nextElement());
			}
		}
		return (String[])vMappingName.toArray(new String[0]);
	}

	
	private void addListableMappingName(Vector _v, DataSet _rptDs, String _mappingName, boolean _excludeBinaryOrLob){
		if(_rptDs == null){
			return;
		}
		Object o = _rptDs.getResourceByName(_mappingName);
		if(o == null){
			return;
		}
		// Media fields are never listed. Resources that are not a JetUResourceEntity are always
		// listed, even when binary and LOB types are excluded.
		if(o instanceof JetUResourceEntity && !((JetUResourceEntity)o).isMediaField()){
			if(_excludeBinaryOrLob){
				if(isBinaryOrLob((JetUResourceEntity)o)){
					return;
				}
			}
			_v.addElement(_mappingName);
		}
		else if(!(o instanceof JetUResourceEntity)){
			_v.addElement(_mappingName);
		}
	}

	
	/* 无列描述、数组类型以及二进制或 LOB 类型时返回 true */
	private boolean isBinaryOrLob(JetUResourceEntity entity){
		if(entity.getColDesc() == null || entity.getColDesc().isArray()){
			return true;
		}
		int sqlType = -1;
		if(entity instanceof JetUDBField){
			sqlType = ((JetUDBField)entity).getSqlType();
		}
		else if(entity instanceof JetUParameter){
			sqlType = ((JetUParameter)entity).getValue().getSqlType();
		}
		else if(entity instanceof JetUFormula){
			sqlType = ((JetUFormula)entity).getSqlType();
		}
		// Example: a JetUDBField with sqlType Types.VARBINARY is excluded, while one with
		// Types.VARCHAR passes. Entities of other kinds keep -1, so only a missing or array column
		// descriptor excludes them.
		if( sqlType == Types.BLOB
			|| sqlType == Types.CLOB
			|| sqlType == Types.LONGVARBINARY
			|| sqlType == Types.VARBINARY
			|| sqlType == Types.BINARY){
			return true;
		}
		return false;
	}

	@Override
  	public String[] getMappingNamesInComponent(String _rptSetId, String _rptName, String _objectName, String _strCenterKey)	throws JRScheduleException{
			ReportViewCenter reportViewCenter = getEngineViewCenter(getReportViewCenter(_rptSetId, _rptName), _strCenterKey);
			
			JetObject o = reportViewCenter.getReportView().nameToObject(_objectName);
			// Same as getMappingNamesInComponentForFilter, but binary and LOB types are kept and
			// cached names are never added.
			if(!ReportTools.supportBrowseAction(o)){
				if(JRLog.isTrace(5)){
					JRLog.trace(5, "can't get mapping in component, object: " + o);
				}
				return new String[]{};
			}
			MappingFieldContainer mappingFieldContainer = reportViewCenter.getMappingFieldContainer(_objectName);
			if(mappingFieldContainer == null){
				return new String[]{};
			}
			DataSet rptDs = ReportTools.getDataSet((JetRptObject)reportViewCenter.getReportView().nameToObject(_objectName));
			
			String[] dbfields = (String[])mappingFieldContainer.getDbFieldNames().toArray(new String[0]);
			String[] formulas = (String[])mappingFieldContainer.getFormulaNames(0).toArray(new String[0]);
			Vector vMappingName = new Vector();
			if(dbfields != null){
				for(int i = 0; i < dbfields.length; i++){
					addListableMappingName(vMappingName, rptDs, dbfields[i], false);
				}
			}
			if(formulas != null){
				for(int i = 0; i < formulas.length; i++){
					addListableMappingName(vMappingName, rptDs, formulas[i], false);
				}
			}
			return (String[])vMappingName.toArray(new String[0]);
		}
  
    public boolean isDbFiled(String rptSetID, String dsName,
                             String fldName) {
    	DataSetCenter dataSetCenter = getRptSetEngine(rptSetID).getReportSetCenter().getDataSetCenter(dsName);
    	if(dataSetCenter == null)
    		return false;
		// Field name matching is case-insensitive. An absent dataset or a null name list gives
		// false.
		String[] fields = dataSetCenter.getMappingNames(dbFieldMappingKind);
		if(fields != null) {
			for(int i = 0; i < fields.length; i++) {
				if(fldName.equalsIgnoreCase(fields[i]))
					return true;
			}
		}
		return false;
    }

    
    public boolean isFormula(String rptSetID, String dsName,
                             String fldName) {
    	DataSetCenter dataSetCenter = getRptSetEngine(rptSetID).getReportSetCenter().getDataSetCenter(dsName);
    	if(dataSetCenter == null)
    		return false;
		// Same lookup as isDbFiled but over mapping-name kind 2.
		String[] fields = dataSetCenter.getMappingNames(2);
		if(fields != null) {
			for(int i = 0; i < fields.length; i++) {
				if(fldName.equalsIgnoreCase(fields[i]))
					return true;
			}
		}
		return false;
    }
    
    
	public String[] getAvailableSumNamesForGroup(String rptSetId, String datasetName, String groupName) {
		JRptSetEngine rptSetEngine = getRptSetEngine(rptSetId);
		DataSetCenter dsCenter = rptSetEngine.getReportSetCenter().getDataSetCenter(datasetName);
		if(dsCenter == null)
			return new String[0];
		// Uses the report set's current report and that report's current view, not one chosen by
		// the caller.
		JRSReportEngine rptEngine = rptSetEngine.getReportEngine(rptSetEngine.getReportSet().getCurReportId());			
		String viewName = rptEngine.getReport().getCurViewName();
		ReportViewCenter viewCenter = rptEngine.getReportCenter().getReportViewCenter(viewName);
		JetRptObject section = (JetRptObject)viewCenter.getReportView().nameToObject(groupName);
		Hashtable summaries = getAllSummaries(dsCenter.getDataSet());
		JetRptGroupPanel group = null;
		// A name that does not resolve to a group panel gives an empty array.
		if(section instanceof JetRptGroupPanel)
			group = (JetRptGroupPanel)section;
		if(group != null)
			return getSummaryNamesForGroup(group, summaries);
		return new String[0];
	}
	
	public String[] getAllSumMappingName(String rptSetId, String rptName, String datasetName, String viewName)
													throws JRSInvalidParameterException {
		ReportViewCenter reportViewCenter = getEngineViewCenter(getReportViewCenter(rptSetId, rptName), viewName);
		JReportEngine engine = reportViewCenter.getReportViewEngine();
		DataSetCenter dsCenter = engine.getReportSetCenter().getDataSetCenter(datasetName);
		if(dsCenter == null)
			return new String[0];
		Hashtable summaries = getAllSummaries(dsCenter.getDataSet());
		return getSummaryNames(summaries);
	}
	
	private String[] getSummaryNames(Hashtable summaries) {
		Vector vec = new Vector();
		Enumeration enums = summaries.keys();
		while(enums.hasMoreElements()) {
			vec.add(enums.nextElement());
		}
		// Order follows Hashtable key enumeration, so callers must not depend on it.
		return (String[])vec.toArray(new String[0]);
	}
	
	private String[] getSummaryNamesForGroup(JetRptGroupPanel section, Hashtable sumTable) {
		Vector ret = new Vector();
		Enumeration enums = sumTable.keys();
		while (enums.hasMoreElements()) {
			String key = (String)enums.nextElement();
			JetUSummary sum = (JetUSummary)sumTable.get(key);
			String by = sum.getGroupByFld().toUpperCase();
			// A summary with an empty group-by field counts as available to every group. Otherwise
			// it must match the group's groupBy value.
			if(by == null || by.trim().length() == 0 || by.equals(section.groupBy.get())) {
				ret.add(key);
			}
		}
		return (String[])ret.toArray(new String[0]);
	}
	
	/**
	 * 获取数据集中的所有汇总对象.
	 * @return 所有汇总资源对象。
	 */
	private Hashtable getAllSummaries(JetRptDataSet dataset){
		// A null dataset or a dataset without a current universe both give an empty table rather
		// than an error.
		if(dataset == null)
			return new Hashtable();
		Hashtable summaries = new Hashtable();
		String dsName = dataset.getDataSourceName();
		String queryName = dataset.getQueryName();
		JetUUniverse universe = dataset.getCurrentUniverse();
		if(universe == null)
			return new Hashtable();
		Vector entitys = universe.getAvailableResourceEntitys(dsName, queryName);
		int length = entitys.size();
		for(int i = 0;i < length; i++) {
			JetUResourceEntity entity = (JetUResourceEntity)entitys.elementAt(i);
			if(entity instanceof JetUSummary) {
				// Keys are upper-cased resource names. Two entities with the same upper-cased name
				// keep only the later one.
				summaries.put(entity.getResourceNameInUpperCase(), entity);
			}
		}
		return summaries;
	}
	
	/**
	 * 获得可用于排序的位于DataContainer中的部分资源对象的名称.
	 * @return    可选资源名称 
	 */
	public Vector getBrowseSortRange(String rptSetID, String rptName, String viewName, String datasetName)throws JRScheduleException {
		ReportViewCenter viewCenter = getEngineViewCenter(getReportViewCenter(rptSetID, rptName), viewName);
		JetObject obj = viewCenter.getReportView().nameToObject(datasetName);
		// The name must resolve to a section object, otherwise error 250001 is thrown with that
		// name.
		if(!(obj instanceof JetRptSectionObject))
			throw new JRSInvalidParameterException(250001, new String[]{datasetName}, null);
		Vector fields = new Vector();
		Vector exists = new Vector();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(obj, JetRptDBField.class, fields);
		// Duplicate column names are dropped, and the first-seen order is kept.
		for(int i = 0; i < fields.size(); i++) {
			JetRptDBField dbField = (JetRptDBField)fields.elementAt(i);
			String name = dbField.columnName.get();
			if(!exists.contains(name))
				exists.add(name);
		}
		return exists;
	}
	
	/**
	 *  得到DataSource中可用于排序的字段
	 * @return                  返回字段的ResourceNames     
	 */
	public Vector getBrowseSortByOtherRange(String rptSetID, String rptName, String viewName, String datasetName) throws JRScheduleException {
		ReportViewCenter viewCenter = getEngineViewCenter(getReportViewCenter(rptSetID, rptName), viewName);
		JetObject obj = viewCenter.getReportView().nameToObject(datasetName);
		// Only group panels are accepted, and the report panel itself is excluded.
		if(!(obj instanceof JetRptGroupPanel) || obj instanceof JetRptReportPanel)
			throw new JRSInvalidParameterException(250001, new String[]{datasetName}, null);
		DataSet dataset = ReportTools.getDataSet((JetRptGroupPanel)obj);
		Vector exists = new Vector();
		if(dataset == null)
			return exists;
		String[] resourceNames = getAllResourceNames(dataset);
		String[] sumNames = getAvailableSumNamesForGroup(rptSetID, dataset.getName(), datasetName);
		// Resource names come first, then group summaries, with duplicates across both lists
		// dropped.
		for(int i = 0; i < resourceNames.length; i++) {
			if(!exists.contains(resourceNames[i]))
				exists.add(resourceNames[i]);
		}
		for(int i = 0; i < sumNames.length; i++) {
			if(!exists.contains(sumNames[i]))
				exists.add(sumNames[i]);
		}
		return exists;
	}
	
	/**
	 * 获取所有资源名称
	 * @return <code>String[]</code> 资源名称
	 */
	private String[] getAllResourceNames(DataSet dataset){
		if(dataset == null)
			return new String[0];
		Vector names = new Vector();
		String dsName = dataset.getDataSourceName();
		String queryName = dataset.getQueryName();
		Vector entitys = dataset.getCurrentUniverse().getAvailableResourceEntitys(dsName, queryName);
		int length = entitys.size();
		for(int i = 0;i < length; i++){
			JetUResourceEntity entity = (JetUResourceEntity)entitys.elementAt(i);
			names.addElement(entity.getResourceNameInUpperCase());
		}
		return (String[])names.toArray(new String[0]);
	}
	
	/**
	 * get the expression for the component
	 * @param rptSetID		report set's ID.
	 * @param componentId	the component's id that we want to get its expression.
	 * @return IExpression
	 */
	public IExpression getIExpression(String rptSetID, String componentId) throws ConditionException{
		// Returns null when the component is neither a dataset nor a data container.
		JetRptObject component = (JetRptObject)getReportSetById(rptSetID).nameToObject(componentId);
		IExpression exp = null;
		if(component instanceof JetRptDataSet){
			exp = ((JetRptDataSet)component).getIExpression();
		}
		else if(component instanceof JetRptDataContainer){
			exp = ReportTools.getDataContainerLogic((JetRptDataContainer)component).getIExpression((JetRptDataContainer)component);
		}
		return exp;
	}
	
	
	public IExpression getIExpressionForBrowseAction(String rptSetID, String rptName, String viewName, String browseId) throws JRSInvalidParameterException{
		ReportViewCenter viewCenter = getEngineViewCenter(getReportViewCenter(rptSetID, rptName), viewName);
		return viewCenter.getBrowseFilter(browseId);
	}
	
	/**
	 * 获取浏览排序容器.
	 * @param browseId 		浏览DataContainer的id
	 * @return JetRptSortContainer 排序容器
	 */
	public JetRptSortContainer getSortContainerForBrowseAction(String rptSetID, String rptName, String viewName, String browseId)
																				throws JRSInvalidParameterException {
		ReportViewCenter viewCenter = getEngineViewCenter(getReportViewCenter(rptSetID, rptName), viewName);
		return viewCenter.getBrowseSortContainer(browseId);
	}
	
	private Vector getDBFieldMappingNames(JetRptReport report) {
		List fields = ObjectLogicFactory.getReportLogic().getAllRptDBFields(report);
		return getFieldMappingNames(report, fields);
	}

	private Vector getFieldMappingNames(JetRptReport report, List fields) {
		Vector mappings = new Vector();
		DataContainerLogic dcLogic = ObjectLogicFactory.getDataContainerLogic();
		String mapping = "";
		for (int i = 0; i < fields.size(); i++) {
			JetRptObject field = (JetRptObject) fields.get(i);
			JetRptDataContainer dc = dcLogic.getDataContainer(field, true);
			String fieldHandle = "";
			if (field instanceof JetRptCTAggField) {
				fieldHandle = ((JetRptCTAggField) field).getAggInfo().blColumnName.get();
				mapping = ((JetRptCTAggField) field).getAggInfo().field.get();
			} else if (field instanceof JetRptDBField) {
				fieldHandle = ((JetRptDBField) field).blColumnName.get();
				mapping = ((JetRptDBField) field).columnName.get();
			} else {
				JetRptGroupPanel group = getNearestGroupPanel(field);
				if(group != null){
					fieldHandle = group.blColumnName.get();
					mapping = group.groupBy.get();
				}
			}
			// When the field has a business-layer handle that resolves to a DataElementInfo, that
			// element's reference mapping name replaces the plain column or group-by name.
			if (fieldHandle != null && fieldHandle.trim().length() != 0) {
				BLNode node = getBLNodeByBLQualifyName(report, ReportTools.getDataSet(dc), fieldHandle);
				if (node instanceof DataElementInfo) {
					mapping = ((DataElementInfo) node).getRefMappingName();
				}
			}
			// Mappings are stored upper-cased and only once each, so "Amt" and "AMT" count as one
			// entry.
			mapping = mapping.toUpperCase();
			if (!mappings.contains(mapping)) {
				mappings.add(mapping);
			}
		}
		return mappings;
	}
	
	/**
	 * 获取所有映射字段名（使用当前报表集）
	 * @return				字段名集
	 */
	public Vector getRptDbFieldMappingNames(String rptSetID, String rptName, String viewName) throws JRScheduleException{
		ReportViewCenter viewCenter = getEngineViewCenter(getReportViewCenter(rptSetID, rptName), viewName);
		JetRptReport report = viewCenter.getRptCenter().getReport();
		Vector mappingNames = getDBFieldMappingNames(report);
		return mappingNames;
	}
	
	/**
	 * 获取当前报表中已经使用的数据集集合.
	 * @return 当前报表中已经使用的数据集集合.
	 */
	public Vector getUsedDataSet(String rptSetID, String rptName, String viewName) throws JRScheduleException{
		ReportViewCenter viewCenter = getEngineViewCenter(getReportViewCenter(rptSetID, rptName), viewName);
		Vector usedDataSetName=viewCenter.getUsedDataSet();
		return usedDataSetName;
	}
	
	/**
	 * 获取detail engine 的当前view
	 */
	private String getViewName(String detailFeature, String rptName){
		return ((JREngine)engines.get(detailFeature)).getRptSetEngine().getReport(rptName).getCurViewName();
	}
	
	/**
	 * 获得当前字段支持的数据格式
	 * @param rptName			main report name.
	 * @param viewName			report view name
	 * @param element			DB column object
	 * @return						list of data format name
	 */
	public String[] getFormatTypes(String rptName, String viewName, JetRptField element){
		// A format list already set on the element takes precedence over any format derived from
		// its data source.
		if(element.format.getList() != null){
			return (String[])element.format.getList().toArray(new String[0]);
		}
		JetRptReport report = JetRptReport.getReport(element);
		Vector formates = new Vector();
		if(element instanceof JetRptDBField || element instanceof JetRptParameterField || element instanceof JetRptRefParameterField){
			DataSet set = ReportTools.getDataSet(element);
			String mappingOne = null;
			String mappingGBOne = null;
			String functionTwo = null;
			// Picks the lookup path: non-business-layer fields are resolved by name in the data
			// source's database, and business-layer fields go through their BL node.
			boolean isFromBl = ObjectLogicFactory.getDataSetLogic().isFromBl(element);
			if(element instanceof JetRptCTAggField){
				if(!isFromBl){
					mappingOne = ((JetRptCTAggField) element).getAggInfo().field.get();
					functionTwo = ((JetRptCTAggField) element).getAggInfo().sNFunction;
				}else{
					mappingGBOne = ((JetRptCTAggField) element).getAggInfo().blColumnName.get();
				}
			}else if(element instanceof JetRptDBField){
				if(!isFromBl){ 
					mappingOne = ((JetRptDBField)element).columnName.get();
				}else{
					mappingGBOne = ((JetRptDBField)element).blColumnName.get();
				}
			}else if(element instanceof JetRptParameterField){				
				mappingOne = ((JetRptParameterField)element).getDspFldName();
			}else if(element instanceof JetRptRefParameterField){
				mappingOne = ((JetRptRefParameterField)element).param.get();
			}
			JetUResourceEntity entity = null;
			if(!isFromBl){
				entity = set.getCurrentUniverse().getDatabase(set.getDataSourceName()).getResourceByName(mappingOne);
			}else {
				BLNode node = getBLNodeByBLQualifyName(report, set, mappingGBOne);
				if(node != null && node instanceof DataElementInfo){
					((DataElementInfo)node).getRefMappingName();
					// For a measure, the aggregate function of the node decides which formats
					// apply.
					if(node instanceof MeasureInfo){
						functionTwo = ((MeasureInfo)node).getAggFunction();
					}
				}
				entity = getResourceEntity(report, set, (DataElementInfo)node);
			}
			formates = ObjectLogicFactory.getDataSetLogic().getDataFormat(entity, functionTwo);
		}else if (element instanceof JetRptSystemField) {
			int style = ((JetRptSystemField) element).fieldType.intValue();
			try {
				formates = ReportFormat.getMoreFormat(JetRptSystemField.getColDescForType(style));
			} catch (JRUnSupportedSpecialTypeException e) {
				Tools.logTrace(250021, e);
			}
		}
		String[] retStr=null;
		// Null is returned only when the format source itself returns null. Element types not
		// handled above give an empty array.
		if (formates == null) {
			retStr = null;
		} else {
			retStr = (String[]) formates.toArray(new String[0]);
		}
		return retStr;
	}
	
	/**
	 * 运行详细信息报表引擎到另一个记录。
	 * @param rptSetId 报表集的rptSetId
	 * @param detailRptname detail report name.
	 * @return 返回错误码，并记录错误信息。
	 */
	public ReportRst nextRecordForDetail(String rptSetId, String detailRptname){
		return runDetailReportWithOtherRecord(rptSetId, detailRptname, true);
	}
	
	/**
	 * 获得前一条记录的详细信息。
	 * @param rptSetId 报表集的rptSetId
	 * @param detailRptname detail report name.
	 * @return 返回错误码，错误消息。
	 */
	public ReportRst prevRecordForDetail(String rptSetId, String detailRptname){
		return runDetailReportWithOtherRecord(rptSetId, detailRptname, false);
	}
	
	public boolean hasNextRecordForDetail(String rptSetId, String detailRptname){
		return hasOtherRecordForDetail(rptSetId, detailRptname, true);
	}
	
	public boolean hasPrevRecordForDetail(String rptSetId, String detailRptname){
		return hasOtherRecordForDetail(rptSetId, detailRptname, false);
	}
	
	/**
	 * Shared by the next and previous entry points, where isNext picks the direction. Every
	 * failure is returned as a ReportRst with code -1 instead of being thrown.
	 */
	private ReportRst runDetailReportWithOtherRecord(String rptSetId, String detailRptname, boolean isNext){
		if(JRLog.isTrace(6))
			JRLog.trace(6, "DesignServiceImpl.runDetailReportWithOtherRecord()..., rptSetId: " + rptSetId + " rptName: " + detailRptname + " next: " + isNext);
		// 获取报表引擎
		JREngine jrEngine = (JREngine)engines.get(rptSetId);
		if(jrEngine == null){
			JRLog.error(1, "invalid rpt set id, error code: ENGINE_00007");
			return new ReportRst(rptSetId, detailRptname, null, -1, new JRScheduleException(250001, new String[]{rptSetId}, null), this);
		}
		JRptSetEngine rptSetEngine = jrEngine.getRptSetEngine();
		// Record navigation is allowed only for engine type 2. Any other type returns error
		// 1220001 with the actual type as its argument.
		if(rptSetEngine.getType() != 2){
			JRLog.error(1, "Inhibitory invoke, engine type does not match., error code: ENGINE_00006");
			return new ReportRst(rptSetId, detailRptname, null, -1, new JRScheduleException(1220001, new String[]{String.valueOf(rptSetEngine.getType())}, null), this);
		}
		JReportEngine reportEngine = rptSetEngine.getDetailReportViewEngine();
		if(reportEngine == null){
			JRLog.error(1, "can't get detail report view engine.");
			return new ReportRst(rptSetId, detailRptname, null, -1, new JRScheduleException(250006), this);
		}
		//判断是否取出所有记录，如果没有记录则直接返回错误。
		if(!hasOtherRecordForDetail(rptSetId, detailRptname, isNext)){
			return new ReportRst(rptSetId, detailRptname, null, -1, new JRScheduleException(220068), null);
		}
	
		ReportViewCenter viewCenter = reportEngine.getReportViewCenter();
		// 取数据，数据放在contrainer中。
		InactiveMastDetailExecutor executer = viewCenter.getMasterExecutor();
		JRecord record = null;
		try {
			record = isNext ? executer.next() : executer.prev();
		} catch (JRScheduleException e) {
			JRLog.error(1, "failed to prev/next record.");
			return new ReportRst(rptSetId, detailRptname, null, -1, e, this);
		}
		// 进行详细信息运算，并把结果设置进detail engine：存放traceDataContainer，并清理detail datacontainer的缓存。
		MasterDetailInfo info = viewCenter.getMasterDetailInfo();
		// 清除detail datacontainer中的缓存
		Vector dcNames = info.getTargetCompName();
		if (null != dcNames && !dcNames.isEmpty()) {
			for (int i = 0; i < dcNames.size(); i++) {
				String containerId = (String) dcNames.elementAt(i);
				try {
					// Called with both flag values so that no cached query state for this detail
					// container carries over into the run for the new record. A failure on any
					// container stops the move and returns that exception.
					reportEngine.closeQuerysForSelf(containerId, false);
					reportEngine.closeQuerysForSelf(containerId, true);
				} catch (JRScheduleException e) {
					JRLog.error(1, "failed to prev/next record.");
					return new ReportRst(rptSetId, detailRptname, null, -1, e, this);
				}
			}
		}
		// 得到详细信息，进行详细信息设置。
		JDetailContainer container = new JDetailContainer(info, record);
		reportEngine.setDetailContainer(container);
		runLinkedReport(rptSetId, info.getDetailRptName(), info.getDetailViewName(), null, container, false);
		// A thread error is only logged. The result below is decided by the engine error code
		// alone.
		if(jrEngine.getThreadError() != null){
			JRLog.error(1, "", jrEngine.getThreadError());
			JRLog.error(1, "run report failed.");
		}
		Tools.logTrace(6, "run report ok");
		int retCode = jrEngine.getEngineErrorCode(info.getDetailRptName());
		Throwable err = null;
		// Zero means success. Any other code makes the error detail be looked up for the detail
		// report and view named in the master/detail info.
		if(retCode != 0 )
			err = getRunError(rptSetId, info.getDetailRptName(), info.getDetailViewName());
		ReportRst rst = new ReportRst(rptSetId, info.getDetailRptName(), info.getDetailViewName(), retCode, err, this, record);
		if(JRLog.isTrace(6))
			JRLog.trace(6, "End of DesignServiceImpl.runDetailReportWithOtherRecord(), return: " + rst);
		return rst;
	}
	
	/**
	 * 是否有另一条记录。
	 */
	private boolean hasOtherRecordForDetail(String rptSetId, String detailRptname, boolean isNext){
		if(JRLog.isTrace(6))
			JRLog.trace(6, "DesignServiceImpl.hasOtherRecordForDetail()..., rptSetId: " + rptSetId + " rptName: " + detailRptname + " next: " + isNext);
		// 获取报表引擎
		boolean ret = false;
		JREngine jrEngine = (JREngine)engines.get(rptSetId);
		if(jrEngine == null){
			JRLog.error(1, "invalid rpt set id, error code: ENGINE_00007");
			Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " + ret);
			return ret;
		}
		JRptSetEngine rptSetEngine = jrEngine.getRptSetEngine();
		if(rptSetEngine.getType() != 2){
			JRLog.error(1, "Inhibitory invoke, engine type does not match, type: " + rptSetEngine.getType());
			Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " + ret);
			return ret;
		}
		JReportEngine reportEngine = rptSetEngine.getDetailReportViewEngine();
		if(reportEngine == null){
			JRLog.error(1, "can't get detail report view engine.");
			Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " + ret);
			return ret;
		}
		// The master and detail engines must be synchronised before the master cursor is asked
		// about its position.
		if(!ScheduleHelper.syncMasterDetailEngine(reportEngine)){
			Tools.logTrace(6, "failed for synchronization between master and detail report.");
			Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " + ret);
			return ret;
		}

		ReportViewCenter viewCenter = reportEngine.getReportViewCenter();
		// 取数据，数据放在contrainer中。
		InactiveMastDetailExecutor executor = viewCenter.getMasterExecutor();
		try {
			ret = isNext ? executor.hasNext() : executor.hasPrev();
		} catch (JRScheduleException e) {
			Tools.logTrace(6, e);
			JRLog.error(1, e);
		}
		if(JRLog.isTrace(6))
			JRLog.trace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " + ret);
		return ret;
	}
	
	/**
	 * 获得所有数据集名称
	 * @param rptSetID
	 * @param rptName
	 * @param viewName
	 * @return String[]
	 * @exception JRScheduleException
	 */
	public String[] getDatasetNames(String rptSetID, String rptName, String viewName) throws JRScheduleException{
		JReportEngine engine = getEngineViewCenter(getReportViewCenter(rptSetID, rptName), viewName).getReportViewEngine();
		String[] usedDatasetNames = engine.getReportSetCenter().getDataSetNames();
		return usedDatasetNames;
	}
	
	/**
	 * 获取数据集的DHTML视图
	 * @param rptSetID 报表集ID
	 * @param rptName 报表名称
	 * @param datasetName DataSet名称
	 * @param viewName 视图名称
	 * @return DHTML视图集
	 * @throws JRScheduleException
	 */
	public Vector getDhtmlViews(String rptSetID, String rptName, String datasetName, String viewName) throws JRScheduleException {
		JReportEngine engine = getEngineViewCenter(getReportViewCenter(rptSetID, rptName), viewName).getReportViewEngine();
		return engine.getReportSetCenter().getDataSetCenter(datasetName).getDataSet().getDHTMLViews();
	}

	@Override
	public String getSelectNValue(JetRptObject obj) {
		if (obj instanceof JetRptGroupPanel) {
			// When N is bound to another object, that object's name is returned instead of the
			// number. Any type other than the three handled gives null.
			if (((JetRptGroupPanel) obj).selectN.isChangeByOther())
				return ((JetRptGroupPanel) obj).selectN.getChangeByObjectName();
			else {
				return String.valueOf(((JetRptGroupPanel) obj).selectN.get());
			}
		} else if (obj instanceof JetRptNewTable) {
			if (((JetRptNewTable) obj).selectN.isChangeByOther())
				return ((JetRptNewTable) obj).selectN.getChangeByObjectName();
			else {
				return String.valueOf(((JetRptNewTable) obj).selectN.get());
			}
		} else if (obj instanceof JetRptSectionObject) {
			if (((JetRptSectionObject) obj).selectN.isChangeByOther())
				return ((JetRptSectionObject) obj).selectN.getChangeByObjectName();
			else {
				return String.valueOf(((JetRptSectionObject) obj).selectN.get());
			}
		}
		return null;
	}

	@Override
	public String getSelectTypeValue(JetRptObject obj) {
		if (obj instanceof JetRptGroupPanel) {
			return ((JetRptGroupPanel) obj).selectType.getCurKey();
		} else if (obj instanceof JetRptNewTable) {
			return ((JetRptNewTable) obj).selectType.getCurKey();
		} else if (obj instanceof JetRptSectionObject) {
			return ((JetRptSectionObject) obj).selectType.getCurKey();
		}
		return null;
	}

	@Override
	public int getSelectTypeIntValue(JetRptObject obj) {
		JetEnumeration je = null;
		if (obj instanceof JetRptGroupPanel) {
			je = ((JetRptGroupPanel) obj).selectType;
		} else if (obj instanceof JetRptNewTable) {
			je = ((JetRptNewTable) obj).selectType;
		} else if (obj instanceof JetRptSectionObject) {
			je = ((JetRptSectionObject) obj).selectType;
		}
		// Objects with no select type give -1.
		if (je != null)
			return je.getValue(je.getCurKey());
		else
			return -1;
	}

	@Override
	public Vector getSelectTypeKeys(JetRptObject obj) {
		Vector retVec = new Vector();
		JetEnumeration je = null;
		if (obj instanceof JetRptGroupPanel) {
			je = ((JetRptGroupPanel) obj).selectType;
		} else if (obj instanceof JetRptNewTable) {
			je = ((JetRptNewTable) obj).selectType;
		} else if (obj instanceof JetRptSectionObject) {
			je = ((JetRptSectionObject) obj).selectType;
		}
		// Returns the enumeration's choices with NONE and SELECT dropped. An object of any other
		// type gets an empty vector, not null.
		if (je != null) {
			je.remove("NONE");
			je.remove("SELECT");
			return je.getPropertyChoice();
		}
		return retVec;
	}

	@Override
	public String getSelectStartPositionValue(JetRptObject obj) {
		if (obj instanceof JetRptGroupPanel) {
			return String.valueOf(((JetRptGroupPanel) obj).selectStartPosition.get());
		} else if (obj instanceof JetRptNewTable) {
			return String.valueOf(((JetRptNewTable) obj).selectStartPosition.get());
		} else if (obj instanceof JetRptSectionObject) {
			return String.valueOf(((JetRptSectionObject) obj).selectStartPosition.get());
		}
		return null;
	}

	@Override
	public JetRptCTAggInfo getAggInfo(JetRptCTCrossTab crossTab, int index) {
		Vector children = crossTab.getChildren();
		for (int i = 0; i < children.size(); i++) {
			JetRptObject obj = (JetRptObject) children.elementAt(i);
			// Returns the first aggregate child with the given index, or null if there is none.
			if (obj instanceof JetRptCTAggInfo && ((JetRptCTAggInfo) obj).getIndex() == index) {
				return (JetRptCTAggInfo) obj;
			}
		}
		return null;
	}

	/** Returns the next value of the on-the-fly measure counter. */
	private int nextSceneId() {
		synchronized (dynamicFormulaLock) {
			return ++dynamicMeasureCount;
		}
	}

	@Override
	public ReportRst resumeRunReport(int breakPointId, String criteria) {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.resumeRunReport()..., sceneId: " + breakPointId
					+ " joinPath: " + criteria);
		ReportRst rst = null;

		// take the break point out of the break point table.
		BreakPoint bp = (BreakPoint) breakPoints.remove(String.valueOf(breakPointId));

		String rptSetId = bp.getRptSetId();
		String[] dataSetNames = bp.getDataSetNames();
		String rptName = bp.getReportName();
		String viewName = bp.getViewName();
		String[] rptNames = bp.getRptNames();
		Vector[] rptViewNames = bp.getViewNames();
		Map actionRst = bp.getActionRst();
		int currentDataSetNameIndx = bp.getCurrentDataSetNameIndx();

		JetRptOnDemandDataSet ds = (JetRptOnDemandDataSet) ((JREngine) engines.get(rptSetId)).getRptSetEngine()
				.getReportSet().getDataSet(dataSetNames[currentDataSetNameIndx]);

		// The join criteria are added to the on-demand data set at the saved index before the run
		// resumes, so the resumed run sees the new join.
		ds.addJoinName(criteria);

		try {
			rst = runReportSheets(rptSetId, dataSetNames, currentDataSetNameIndx, rptNames, rptViewNames, rptName, viewName,
					actionRst);
		} catch (JRScheduleException e) {
			rst = new ReportRst(rptSetId, rptName, viewName, -1, e, null);
		}
		Tools.logTrace(6, "End of DesignService.resumeRunReport()...");
		return rst;
	}

	/**
	 * when there are prompt variant in the report, here will recover report from break point.
	 * 
	 * @param breakPointId
	 * @param paramValue Hashtable, key - parameter name, value - paramDesc object
	 */
	@Override
	public ReportRst resumeRunReport(int breakPointId, Hashtable paramValue) {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.resumeRunReport()..., sceneId: " + breakPointId
					+ " paramValue: " + paramValue);
		ReportRst rst = null;

		// take the break point out of the break point table.
		BreakPoint bp = (BreakPoint) breakPoints.remove(String.valueOf(breakPointId));

		String rptSetId = bp.getRptSetId();
		String[] dataSetNames = bp.getDataSetNames();
		String rptName = bp.getReportName();
		String viewName = bp.getViewName();
		String[] rptNames = bp.getRptNames();
		Vector[] rptViewNames = bp.getViewNames();
		Map actionRst = bp.getActionRst();
		int currentDataSetNameIndx = bp.getCurrentDataSetNameIndx();

		JRptSetEngine rptSetEngine = ((JREngine) engines.get(rptSetId)).getRptSetEngine();
		Hashtable paramsBuffer = rptSetEngine.getParamsBuffer();

		ParamDesc[] paramDescs = (ParamDesc[]) paramValue.values().toArray(new ParamDesc[paramValue.size()]);
		for (int i = 0; i < paramDescs.length; i++) {
			// Keys are stored upper-cased, so two supplied parameters whose names differ only in
			// case leave only the later one in the buffer.
			paramsBuffer.put(paramDescs[i].getName().toUpperCase(), paramDescs[i]);
		}

		JReportEngine engine = rptSetEngine.getReportViewEngine(rptName, viewName);

		// Read before bp.free() further down.
		boolean isDoAction = bp.isDoAction();
		// Type 2 resumes with the saved link record and its detail container; type 1 rebuilds a
		// sub-link container from the parent engine's parameter buffer. Any other type resumes
		// with no link setup.
		if (rptSetEngine.getType() == 2) {
			LinkRecordInfo linkRecordInfo = bp.getLinkRecordInfo();
			JRecord record = linkRecordInfo.getRecord();

			// synchronize cursors between dataSets
			try {
				// Moves the dependent cursor to the record's position, so the detail data set
				// lines up with the saved master record.
				record.getDependCursor().setPosition(record.getPosition());
			} catch (DSException e) {
				// the exception is not re-thrown
				rst = new ReportRst(rptSetId, rptName, viewName, -1, e, null);
			}

			JDetailContainer detailContainer = new JDetailContainer(rptSetEngine.getMasterDetailInfo(), record);
			engine.setDetailContainer(detailContainer);
			engine.getReportViewCenter().setLinkRecordInfo(linkRecordInfo);
		} else if (rptSetEngine.getType() == 1) {
			LinkInfo link = bp.getLinkInfo();
			ActionWithValueInfo linkValueInfo = bp.getLinkValueInfo();
			JSubLinkContainer jc = null;
			try {
				jc = new JSubLinkContainer(link, linkValueInfo.getAvailableValues(), rptSetEngine.getParentEngine()
						.getRptSetEngine().getParamsBuffer());
			} catch (JRScheduleException e) {
				return new ReportRst(rptSetId, rptName, viewName, -1, e, null);
			}
			engine.setLinkContainer(jc);
		}

		// The engine must be initialised before the data set center is refreshed from its view
		// center.
		engine.initRun();
		rptSetEngine.getReportSetCenter().refreshDataSetCenter(engine.getReportViewCenter());
		int opCode = bp.getOpCode();
		Hashtable htParams = bp.getHtParams();
		bp.free();

		// An interrupted action is replayed with its saved op code and parameters. Otherwise the
		// remaining data sets are run from the saved index.
		if (isDoAction) {
			return doActionWithOutParamCheck(opCode, htParams);
		} else {
			try {
				rst = runReportSheets(rptSetId, dataSetNames, currentDataSetNameIndx, rptNames, rptViewNames, rptName,
						viewName, actionRst);
			} catch (JRScheduleException e) {
				rst = new ReportRst(rptSetId, rptName, viewName, -1, e, null);
			}
		}

		Tools.logTrace(6, "End of DesignService.resumeRunReport()...");
		return rst;
	}

	@Override
	public boolean hasDisplayName(String rptSetId, String rptName, String criteria, String dataSetName)
			throws JRScheduleException {
		ReportViewCenter rptEngine = getReportViewCenter(rptSetId, rptName);
		rptEngine = getEngineViewCenter(rptEngine, criteria);
		JetRptReportSet rptSet = rptEngine.getReportViewEngine().getRptSetEngine().getReportSet();

		if (rptSet != null) {
			JetRptDataSet set = rptSet.getDataSet(dataSetName);
			if (set != null) {
				return set.hasDisplayName();
			} else {
				throw new JRSInvalidParameterException(250009, new String[] { dataSetName }, null);
			}
		} else {
			throw new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
		}
	}

	@Override
	public Hashtable getSortDispName(String rptSetId, String rptName, String dataSetName, String criteria)
			throws JRScheduleException {
		ReportViewCenter rptEngine = getReportViewCenter(rptSetId, rptName);
		rptEngine = getEngineViewCenter(rptEngine, criteria);
		DataSetCenter center = rptEngine.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName);

		if (center != null) {
			JetRptDataSet set = center.getDataSet();
			if (set != null) {
				return getEnabledDisplayNames(rptSetId, rptName, set, 0, criteria);
			} else {
				throw new JRSInvalidParameterException(250009, new String[] { dataSetName }, null);
			}
		} else {
			throw new JRSInvalidParameterException(250001, new String[] { dataSetName }, null);
		}
	}

	/**
	 * Maps resource names to display names of the columns enabled for the given operation
	 * (0 - sort, 1 - search, 2 - filter, 3 - drill).
	 */
	private Hashtable getEnabledDisplayNames(String rptSetId, String rptName, DataSet set, int opCode, String criteria)
			throws JRScheduleException {
		// A data set with no resource attributes gives null rather than an empty table.
		Vector rectDetails = set.getResourceAttrs();
		if (rectDetails == null)
			return null;

		Hashtable retHash = new Hashtable();

		Vector fields = getValueFormulaNames(set);
		ReportViewCenter rptEngine = getReportViewCenter(rptSetId, rptName);
		rptEngine = getEngineViewCenter(rptEngine, criteria);
		JRptSetEngine engine = rptEngine.getReportViewEngine().getRptSetEngine();
		Hashtable dynDatas = null;
		try {
			dynDatas = GetValueTools.getFormulaValueList(engine, set, (String[]) fields.toArray(new String[0]), 0, 1);
		} catch (DSException e) {
			throw new JRScheduleException(e);
		}
		for (int i = 0; i < rectDetails.size(); i++) {
			JetRptColAttr r = (JetRptColAttr) rectDetails.elementAt(i);

			boolean isChosen = false;

			// Op codes outside 0 to 3 select no column, so the result is an empty table.
			switch (opCode) {
			case 0:
				if (r.sort.get())
					isChosen = true;
				break;
			case 1:
				if (r.search.get())
					isChosen = true;
				break;
			case 2:
				if (r.filter.get())
					isChosen = true;
				break;
			case 3:
				if (r.drill.get())
					isChosen = true;
				break;
			default:
				isChosen = false;
			}

			if (isChosen) {
				String ret = "";
				// A display name bound to a formula takes the last value of that formula's value
				// list. It becomes an empty string when the list is missing or empty.
				if (r.displayName.isChangeByOther()) {
					List result = (Vector) dynDatas.get(r.displayName.getChangeByObjectName());
					if (result != null && result.size() > 0) {
						ret = ((Object) result.get(result.size() - 1)).toString();
					}
				} else {
					ret = r.displayName.get();
				}
				// Resource names are the keys, so a later column with the same resource name
				// replaces an earlier one.
				retHash.put(r.resourceName.get(), ret);
			}
		}
		return retHash;
	}

	@Override
	public Hashtable getSearchDispName(String rptSetId, String rptName, String dataSetName, String criteria)
			throws JRScheduleException {
		ReportViewCenter rptEngine = getReportViewCenter(rptSetId, rptName);
		rptEngine = getEngineViewCenter(rptEngine, criteria);

		DataSetCenter center = rptEngine.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName);

		if (center != null) {
			JetRptDataSet set = center.getDataSet();
			if (set != null) {
				return getEnabledDisplayNames(rptSetId, rptName, set, 1, criteria);
			} else {
				throw new JRSInvalidParameterException(250009, new String[] { dataSetName }, null);
			}
		} else {
			throw new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
		}
	}

	@Override
	public Hashtable getFilterDispName(String rptSetId, String rptName, String dataSetName, String criteria)
			throws JRScheduleException {
		ReportViewCenter rptEngine = getReportViewCenter(rptSetId, rptName);
		rptEngine = getEngineViewCenter(rptEngine, criteria);
		DataSetCenter center = rptEngine.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName);

		if (center != null) {
			JetRptDataSet set = center.getDataSet();
			if (set != null) {
				return getEnabledDisplayNames(rptSetId, rptName, set, 2, criteria);
			} else {
				throw new JRSInvalidParameterException(250009, new String[] { dataSetName }, null);
			}
		} else {
			throw new JRSInvalidParameterException(250001, new String[] { dataSetName }, null);
		}
	}

	@Override
	public Hashtable getDrillDispName(String rptSetId, String rptName, String dataSetName, String criteria)
			throws JRScheduleException {
		ReportViewCenter rptEngine = getReportViewCenter(rptSetId, rptName);
		rptEngine = getEngineViewCenter(rptEngine, criteria);
		DataSetCenter center = rptEngine.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName);

		if (center != null) {
			JetRptDataSet set = center.getDataSet();
			if (set != null) {
				return getEnabledDisplayNames(rptSetId, rptName, set, 3, criteria);
			} else {
				throw new JRSInvalidParameterException(250009, new String[] { dataSetName }, null);
			}
		} else {
			throw new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
		}
	}

	/**
	 * Determine if a field can sort on a group?
	 * 
	 * @param rptSetId
	 * @param rptName
	 * @param resName Field name.
	 * @param panelName Group panel name.
	 * @param criteria
	 * @return boolean
	 */
	@Override
	public boolean canSortOnGroup(String rptSetId, String rptName, String resName, String panelName, String criteria)
			throws JRScheduleException {
		boolean ret = true;
		ReportViewCenter rptEngine = getReportViewCenter(rptSetId, rptName);
		rptEngine = getEngineViewCenter(rptEngine, criteria);
		JetRptReport rpt = rptEngine.getReportView();
		JetRptObject obj = (JetRptObject) rpt.nameToObject(panelName);

		// The named object must exist and be a group panel. A data set that cannot be found gives
		// false rather than an error.
		if (obj == null || !(obj instanceof JetRptGroupPanel))
			throw new JRSInvalidParameterException(2500010, new String[] { panelName }, null);
		DataSet set = ReportTools.getDataSet(obj);
		if (set == null)
			return false;
		JetRptDataContainer dataContainer = ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(obj);

		// Resolve the name of the group field: from a formula, from a business-layer element, or the group-by column.
		String groupName = null;
		// The group name comes from the bound formula, from a business-layer element's mapping
		// name, or from the group-by column, in that order.
		if (((JetRptGroupPanel) obj).groupBy.isChangeByOther())
			groupName = ((JetRptGroupPanel) obj).groupBy.getChangeByObjectName();
		else if (isOnBusinessView(obj)) {
			BLNode element = getBLNodeByBLQualifyName(rpt, set, ((JetRptGroupPanel) obj).blColumnName.get());
			if (element instanceof DataElementInfo)
				groupName = ((DataElementInfo) element).getRefMappingName();
		} else
			groupName = ((JetColumnName) ((JetRptGroupPanel) obj).groupBy).get();
		// can not determine which group to analyze, return false.
		if (groupName == null)
			return false;
		Vector oe = null;
		// get displayed columns attribute and check
		if (set.hasDisplayName(dataContainer))
			oe = set.getResourceAttrs(dataContainer);
		else
			oe = set.getResourceAttrs();
		for (int i = 0; oe != null && i < oe.size(); i++) {
			JetRptColAttr attr = (JetRptColAttr) oe.elementAt(i);
			// The field is matched case-insensitively and the group name is upper-cased before the
			// check. A field not found among the attributes gives true.
			if (attr.resourceName.get().equalsIgnoreCase(resName)) {
				boolean retVal = attr.isSortOnGroup(groupName.toUpperCase());
				return retVal;
			}
		}
		return ret;
	}

	@Override
	public ReportViewInfo getReportInfo(String reportSetId, String viewName) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.getReportInfo()..., rptSetId: " + reportSetId
					+ " rptName: " + viewName);

		JREngine engine = (JREngine) engines.get(reportSetId);

		if (engine == null)
			throw new JRSInvalidParameterException(250001, new String[] { reportSetId }, null);
		JRptSetEngine reportSetEngine = engine.getRptSetEngine();
		JRSReportEngine rptEngine = reportSetEngine.getReportEngine(viewName);

		JetRptReport rpt = null;
		// When no engine is running for the view, the definition is read from the report set.
		// Otherwise it is read from the running view engine.
		if (rptEngine == null) {
			rpt = reportSetEngine.getReportSet().getReport(viewName);
			if (rpt == null)
				throw new JRSInvalidParameterException(250002, new String[] { viewName }, null);
		} else {
			JReportEngine viewEngine = rptEngine.getViewEngine();
			rpt = viewEngine.getReport();
		}

		String fileName = rpt.getInstName();
		String description = rpt.getDescription();
		String displayName = rpt.getDisplayName();

		return new ReportViewInfo(fileName, description, displayName);
	}

	@Override
	public void save(String rptSetId, boolean overwrite, boolean execludeResultSet) throws JRScheduleException {
		JREngine engine = (JREngine) engines.get(rptSetId);

		if (engine == null) {
			JRSInvalidParameterException e = new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
			// The missing report set is logged before the exception is thrown to the caller.
			JRLog.error(2, 73729, new String[] { rptSetId }, e);
			throw e;
		}

		String fullName = engine.getReportSet().getFullFileName();

		// Saves the template as it is to the report set's current full file name.
		saveAs(rptSetId, false, false, fullName);

	}
    @Override
    public void saveAs(String rptSetId, boolean bFlag1, boolean bFlag2, String inStr) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignService.saveAs()..., rptSetId: " + rptSetId + " saveFilter: " + bFlag1
                    + " saveSort: " + bFlag2 + " fileName: " + inStr);
        }
        JREngine jreg1 = (JREngine) engines.get(rptSetId);
        if (jreg1 == null) {
            JRSInvalidParameterException jrInvalidException = new JRSInvalidParameterException(
                    250001, new String[]{rptSetId}, null);
            JRLog.error(2, 73729, new String[]{rptSetId} , jrInvalidException);
            throw jrInvalidException;
        }
        JRptSetEngine jrptseteng1 = jreg1.getRptSetEngine();
        JetRptReportSet jetreportset1 = jrptseteng1.getReportSet();

		// The cast to JetFilterExpLogic further down requires that the returned data container
		// logic also implements that interface, or saveAs fails with ClassCastException.
		DataContainerLogic dcl = ObjectLogicFactory.getDataContainerLogic();
        if (bFlag1 || bFlag2) {
            String asRptNames[] = jrptseteng1.getReportNames();
			for (int i = 0; i < asRptNames.length; i++) {
				JRSReportEngine jrsrpteng = jrptseteng1.getReportEngine(asRptNames[i]);
				String as[] = jrsrpteng.getViewNames();
				for (int j = 0; j < as.length; j++) {
					ReportViewCenter jrpteng = jrsrpteng.getReportCenter().getReportViewCenter(as[j]);
					String[] asDataSetName = jrpteng.getAllDataContainerNames();
					// allDatasetName is copied again for each flag, so removeAll on one copy does
					// not affect the other pass.
					ArrayList allDatasetName = new ArrayList(Arrays.asList(asDataSetName));
					if (bFlag1) {
						Map self = jrpteng.getBrowseFilters();
						if (self != null) {
							String[] asDataSetNameTmp = (String[])self.keySet().toArray(new String[0]);
							for (int l = 0; l < asDataSetNameTmp.length; ++l) {
								JetObject jetr = jetreportset1.nameToObject(asDataSetNameTmp[l]);
								if (jetr != null && jetr instanceof JetRptDataContainer) {
									IBooleanExpression iex = jrpteng.getBrowseFilter(asDataSetNameTmp[l]);
									CvIExpression cvt = new CvIExpression();
									JetFilterExpression jfex = null;
									try {
										jfex = cvt.cvIExpresstion(iex);
									} catch (ConditionException e) {
										JRLog.error(2, 220019, new Object[]{iex}, e);
									}

									((JetFilterExpLogic)dcl).setBrowserJetFilterExpression((JetRptDataContainer)jetr, jfex, 0x1002);
								}
							}
						}
						// Data containers of this view that have no browse filter get their browse
						// expression cleared, so the saved file holds exactly the filters of the
						// view and no leftover ones.
						ArrayList b1 = self == null ? new ArrayList() :
							new ArrayList(self.keySet());
						ArrayList b2 = new ArrayList(allDatasetName);
						b2.removeAll(b1);
						if (!b2.isEmpty()){
							for (Iterator iter = b2.iterator(); iter.hasNext();) {
								String element = (String) iter.next();
								JetObject jetr = jetreportset1.nameToObject(element);
								if (jetr != null && jetr instanceof JetRptDataContainer) {
									dcl.clearBrowserIExpression((JetRptDataContainer)jetr, 0x1002);
								}
							}
						}
					}

					if(bFlag2){
						JetObject jetr = null;
						JetRptSortContainer jsc = null;
						Map m1 = jrpteng.getRptSortContainers();
						if(m1 != null){
							String dcname[] = (String[])m1.keySet().toArray(new String[0]);
							for(int l = 0; l < dcname.length; l++){
								jetr = jetreportset1.nameToObject(dcname[l]);
								// The cast to JetRptDataContainer relies on supportBrowseAction
								// returning true only for data containers.
								if(jetr != null && ReportTools.supportBrowseAction(jetr)){
									jsc = jrpteng.getBrowseSortContainer(dcname[l]);
									replaceSortContainer((JetRptDataContainer)jetr, jsc);
								}
							}
						}
						// Containers without a browse sort in this view go through
						// replaceSortContainer with null, which removes their existing sort
						// container and adds none.
						ArrayList b1 = m1 == null ? new ArrayList() :
							new ArrayList(m1.keySet());
						ArrayList b2 = new ArrayList(allDatasetName);
						b2.removeAll(b1);
						if (!b2.isEmpty()){
							for (Iterator iter = b2.iterator(); iter.hasNext();) {
								String element = (String) iter.next();
								jetr = jetreportset1.nameToObject(element);
								if (jetr != null && jetr instanceof JetRptDataContainer) {
									replaceSortContainer((JetRptDataContainer)jetr, null);
								}
							}
						}
					}
				}
			}
		}

		// This pass runs whatever the flags are. It stores the current value of every filter
		// control in the report into the control, and a null or empty value becomes null.
		String asRptNames[] = jrptseteng1.getReportNames();
		for (int i = 0; i < asRptNames.length; i++) {
			JRSReportEngine jrsrpteng = jrptseteng1.getReportEngine(asRptNames[i]);
			String as[] = jrsrpteng.getViewNames();
			for (int j = 0; j < as.length; j++) {
				ReportViewCenter jrpteng = jrsrpteng.getReportCenter().getReportViewCenter(as[j]);

				// 需要将过滤器中值和设计器一致.
				List filters = new ArrayList();
				ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(
						jrsrpteng.getReport(), JetRptFilterControl.class, filters);
				if (filters == null || filters.isEmpty()) {
					continue;
				}
				for (int k = 0; k < filters.size(); ++k) {
					JetRptFilterControl f = (JetRptFilterControl) filters.get(k);
					List l = jrpteng.getFilterCtrlValue(f);
					f.setCurrentSelects(l == null || l.isEmpty() ? null : (String[])l.toArray(new String[0]));
				}
			}
		}

        // The suffix test is case sensitive, so a name ending in ".CLX" takes the plain branch.
        // For ".clx" the report set and universe are deep copied, so embedding images and binding
        // the universe never change the open report set.
        if(inStr.endsWith(".clx")){
            JetRptReportSet resultreportset =  (JetRptReportSet)jetreportset1.deepDupWithName();

            JetUUniverse resultuniverse = (JetUUniverse)jrptseteng1.getUniverse().deepDupWithName();
            if (JRLog.isTrace(6)) {
                JRLog.trace(6,"save self contain, universe: " + resultuniverse);
            }

            // Images are resolved against the file path of the open universe, not the copy.
            ObjectLogicFactory.getReportSetLogic().setImageEmbeded(resultreportset,
            		jrptseteng1.getUniverse().getFilePath());
            resultreportset.setBoundUniverse(resultuniverse);

            try {
                resultreportset.beforeSave();
                ReportLoader.save(resultreportset, resultreportset.getInstName(), inStr);
            } catch (WriteFailureException e) {
                throw new JRScheduleException(e);
            }  finally{
            	resultreportset.clearMem();
            }
        } else {
            try {
                jetreportset1.beforeSave();
                ReportLoader.save(jetreportset1, jetreportset1.getInstName(), inStr);
            } catch (WriteFailureException e) {
                throw new JRScheduleException(e);
            }
        }
        // The new file name is recorded only after a successful write. Filters, sorts and filter
        // control selections were already written into the open report set, even if the save
        // throws.
        jetreportset1.setFullFileName(inStr);
        jreg1.setReportName(inStr);
    }

	/**
	 * Replaces the sort container of dc with src: the first JetRptSortContainer child, if any, is
	 * removed, then src is added. Returns the added object, or null when src is null. Only the
	 * first sort container child is removed.
	 */
	private JetRptSortContainer replaceSortContainer(JetRptDataContainer dc, JetRptSortContainer src) {
		JetRptSortContainer jsc = findSortContainer(dc);
		if(jsc != null){
			removeSortContainer(dc);
		}
		if(src == null) {
			return null;
		}
		return (JetRptSortContainer) ObjectLogicFactory.getBasicComponentLogic().add(dc, src);
	}

	/**
	 * Returns the first JetRptSortContainer child of dc without changing dc, or null when dc has
	 * no children or no sort container.
	 */
	private JetRptSortContainer findSortContainer(JetRptDataContainer dc){
		Vector v = dc.getChildren();
		for(int i = 0; v != null && i < v.size(); i ++){
			Object o = v.elementAt(i);
        	if(o instanceof JetRptSortContainer)
        		return (JetRptSortContainer)o;
		}
		return null;
    }

	/**
	 * Removes the first JetRptSortContainer child of dc and returns what remove gives back.
	 * Returns null if there is none.
	 */
	private JetRptSortContainer removeSortContainer(JetRptDataContainer dc){
		Vector v = dc.getChildren();
		for(int i = 0; v != null && i < v.size(); i ++){
			Object o = v.elementAt(i);
        	if(o instanceof JetRptSortContainer)
	    	return (JetRptSortContainer)
	    		ObjectLogicFactory.getBasicComponentLogic().remove((JetObject)o);
		}
		return null;
    }

	@Override
    public void saveCatalogAs(String rptSetId, String inStr) throws JRScheduleException {
        JREngine jreg1 = (JREngine) engines.get(rptSetId);
        if (jreg1 == null) {
            JRSInvalidParameterException jrInvalidException = new JRSInvalidParameterException(
                    250001, new String[]{rptSetId}, null);
            JRLog.error(2, 86017, new String[]{rptSetId} , jrInvalidException);
            throw jrInvalidException;
        }
        JRptSetEngine jrptseteng1 = jreg1.getRptSetEngine();
        JetUUniverse universe = jrptseteng1.getUniverse();
        try {
            ReportLoader.save(universe, universe.getInstName(), inStr);
        } catch (WriteFailureException e) {
            throw new JRScheduleException(e);
        }
        jreg1.setCatName(inStr);
    }

	@Override
    public String[] getChangeByResourceNames(String rptSetId, String repName, String viewName, String ctrlName, String property) throws JRScheduleException {
        JREngine jreg1 = (JREngine) engines.get(rptSetId);
        if (jreg1 == null) {
            JRSInvalidParameterException jrInvalidException = new JRSInvalidParameterException(
                    250001, new String[]{rptSetId}, null);
			JRLog.error(2, 86017, new String[]{rptSetId} , jrInvalidException);
            throw jrInvalidException;
        }
        JRptSetEngine jrptseteng = jreg1.getRptSetEngine();
        JRSReportEngine jrsrptengine = jrptseteng.getReportEngine(repName);
        if (jrsrptengine == null) {
            JRSInvalidParameterException jrInvalidException = new JRSInvalidParameterException(
                    250002, new String[]{repName}, null);
			JRLog.error(2, 86018, new String[]{repName} , jrInvalidException);
            throw jrInvalidException;
        }
        String curViewName = jrsrptengine.getReport().getCurViewName();
        ReportViewCenter jrptCenter = jrsrptengine.getReportCenter().getReportViewCenter(curViewName).getRptViewEngine(viewName).getReportViewCenter();
        JetRptObject col = (JetRptObject) jrptCenter.getReportView().nameToObject(ctrlName);
        DataSet dataSet = ReportTools.getDataSet(col);
        // When getDataControlType returns 0, the dataset is taken from the parent of the control.
        if (ObjectLogicFactory.getDataContainerLogic().getDataControlType(col, property)
        		== 0) {
            JetRptObject ds = (JetRptObject) col.getParent();
            dataSet = ReportTools.getDataSet(ds);
        }
        if (dataSet == null) {
            return null;
        }

        JReportEngine jrpteng = jrptCenter.getReportViewEngine();
        String dbName = dataSet.getDataSourceName();
        String resourceName = dataSet.getQueryName();
		JetProperty jetproperty = col.nameToProperty(property);
		if (jetproperty == null) {
			JRSInvalidParameterException jrInvalidException = new JRSInvalidParameterException(
					250021, new String[]{property}, null);
			throw jrInvalidException;
		}
		// If the property lists no matching SQL types, nothing matches and the result is empty.
		int[] sqltypes = jetproperty.getMatchingSqlType();

		JetUUniverse uni = jrptseteng.getUniverse();

    	Vector formulas = uni.getDatabase(dbName).getAllFomulasValidToQuery(resourceName);

    	Vector vFields = uni.getQueriableByResourceName(dbName,resourceName).getFields();
    	Vector vAll = new Vector();
    	if (formulas != null && formulas.size() > 0){
    		vAll.addAll(formulas);
    	}
    	if(vFields != null && vFields.size() > 0){
    		vAll.addAll(vFields);
    	}
    	Vector vResult = new Vector();
		for (int i = 0; vAll != null && i < vAll.size(); i++)
		{
			// An entry that is neither a formula nor a field keeps type 0 and matches only if 0 is
			// in sqltypes.
			int sqltype = 0;
			Object obj = vAll.elementAt(i);
			if(obj instanceof JetUFormula)
			{
				JetUFormula formula = (JetUFormula)obj;
				// A formula is dropped when any summary it reaches is invalid here, or when it has
				// no column descriptor.
				if (!checkFormulaBreakNames(jrpteng, col, uni, dbName, resourceName, formula))
				{
				continue;
				}
				sqltype = ((JetUFormula)obj).getColDesc().getSqlType();
			}
			else if(obj instanceof JetUDBField)
			{
				sqltype = ((JetUDBField)obj).getSqlType();
			}

			boolean isMatch = false;
			for (int k = 0; k < sqltypes.length; k++) {
				if(sqltypes[k] == sqltype)
				{
					isMatch = true;
					break;
				}
			}
			if(!isMatch) continue;

			// A summary must also pass its own group-by check after the type match.
			if(obj instanceof JetUSummary)
	        {
				if (checkSummaryBreakNames(jrpteng, (JetUSummary)obj, col))
				{
					vResult.addElement(((JetUResourceEntity)obj).getResourceName().toUpperCase());
				}
				else{
					continue;
				}
	        }
			else
			{
				vResult.addElement(((JetUResourceEntity)obj).getResourceName().toUpperCase());
			}
		}

        return (String[]) vResult.toArray(new String[0]);
    }

	/**
	 * True only when every summary reachable through formula's references passes checkSummaryBreakNames and
	 * formula has a column descriptor. The summaries are checked first.
	 */
	private boolean checkFormulaBreakNames(JReportEngine jrpt, JetRptObject col, JetUUniverse uni, String db,
			String query, JetUFormula formula)
	{

		Vector vSummary = new Vector();

		collectReferencedSummaries(uni, db, query,formula,vSummary);

		boolean isAllOK = true;
		for (int i = 0; i < vSummary.size(); i++)
		{
			if(!checkSummaryBreakNames(jrpt,(JetUSummary)vSummary.elementAt(i),col))
			{
				isAllOK = false;
				break;
			}
		}
		if(!isAllOK) return false;

		if( formula.getColDesc() == null)
		{
			JRLog.error(3, "DbColDesc of formula " + formula + " is null.");
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * False for a summary with no group-by entries. True only when every group-by name,
	 * upper-cased, passes checkBreakNameValidationInTemplate for col.
	 */
	private boolean checkSummaryBreakNames(JReportEngine jrptengine, JetUSummary sum, JetRptObject col)
	{

		Vector vecGroupBy = sum.getGroupByVector();

		if(vecGroupBy == null || vecGroupBy.size() == 0)
		{
			JRLog.error(3, "group by vector of " + sum + " does not exist");
			return false;
		}
		else
		{
			boolean isValid = true;
			Object contain = null;
			for (int i = 0; i < vecGroupBy.size(); i++)
			{
				if (!jrptengine.checkBreakNameValidationInTemplate(col,
						vecGroupBy.elementAt(i).toString().toUpperCase()))
				{
					isValid = false;
					break;
				}
			}
			if (isValid)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}

	/**
	 * Collects into vecSummary each summary that formula references, directly or through other
	 * formulas, without duplicates. Names that do not resolve are skipped. A resource that is a
	 * JetUSummary is collected and not descended into.
	 */
	private void collectReferencedSummaries(JetUUniverse uni, String db, String query, JetUFormula formula, Vector vecSummary)
	{
		Vector v = formula.getFormulaInfo().refFormula;
		JetUResourceEntity jue;
		for (int i = 0; v != null && i < v.size(); i++) {
			jue = uni.getResourceByName(db, query, (String)v.elementAt(i));
			if (jue == null) {
				continue;
			} else if (jue instanceof JetUSummary && !vecSummary.contains(jue)) {
				vecSummary.add(jue);
			} else if (jue instanceof JetUFormula) {
				collectReferencedSummaries(uni, db, query, (JetUFormula)jue, vecSummary);
			}
		}
	}

    @Override
    public String[] getDetailReportDataSourceNames(String rptSetId, String repName, String ctrlfieldName, String dir) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignService.getDetailReportDataSourceNames()..., fieldName = " + ctrlfieldName);
        }
        JREngine jre = (JREngine) engines.get(rptSetId);
        if (jre == null) {
            JRSInvalidParameterException jrInvalidException = new JRSInvalidParameterException(
                    250001, new String[]{rptSetId}, null);
            JRLog.error(2, 86017, new String[]{rptSetId} , jrInvalidException);
            throw jrInvalidException;
        }
        JRptSetEngine jrpts = jre.getRptSetEngine();
        JRSReportEngine jrse = jrpts.getReportEngine(repName);
        if (jrse == null) {
            JRSInvalidParameterException jrInvalidException = new JRSInvalidParameterException(
                    250002, new String[]{repName}, null);
			JRLog.error(2, 86018, new String[]{repName} , jrInvalidException);
            throw jrInvalidException;
        }

        String curViewName = jrse.getReport().getCurViewName();
        ReportViewCenter jrptCenter = jrse.getReportCenter().getReportViewCenter(curViewName);
        JetRptField f = (JetRptField) jrptCenter.getReportView().nameToObject(ctrlfieldName);

        MasterDetailInfo mdInfo;
        Object obj = null;
        try {
             mdInfo = new MasterDetailInfo(f);
        } catch (JRScheduleException e) {
            throw e;
        }

        String urlStr = null;
        // A separator is appended only when dir does not already end with one. For example, "a/b"
        // becomes "a/b/", while "a/b/" stays as it is.
        String folderPath = dir.endsWith(File.separator) ? dir : dir +File.separator;
        JetRptReportSet jRptSet;
        try {
            jRptSet = ReportTools.loadReportSet(folderPath  + mdInfo.getDetailRptSetName(), "", false, null);
        } catch (ReadFailureException e) {
            throw new JRScheduleException(e);
        }

		String[] dsNames = null;
		String[] dataSetIds = jRptSet.getDataSetIds();
		if (dataSetIds != null && dataSetIds.length > 0) {
			Vector allNames = new Vector();
			for (int i = 0; i < dataSetIds.length; i++) {
	            String connName = jRptSet.getDataSet(dataSetIds[i]).getDataSourceName();
	            if(allNames.contains(connName)) continue;
	            allNames.addElement(connName);
	        }
			dsNames = (String[]) allNames.toArray(new String[0]);
		}
        jRptSet.clearMem();
        return dsNames;
    }

	@Override
    public String[] getUsedDataSets(String rptSetId, String repName, String viewName) throws JRScheduleException
	{
		ReportViewCenter cup = getReportViewCenter(rptSetId, repName);
		ReportViewCenter vc = getEngineViewCenter(cup, viewName);
        return (String[]) vc.getUsedDataSet().toArray(new String[0]);
	}

    @Override
    public String[] getRelevantReports(String rptSetId, String[] dsNames) throws JRScheduleException {
        JREngine jreg = (JREngine) engines.get(rptSetId);
        if (jreg == null) {
            JRSInvalidParameterException jrInvalidException = new JRSInvalidParameterException(
                    250001, new String[]{rptSetId}, null);
            JRLog.error(2, 86017, new String[]{rptSetId} , jrInvalidException);
            throw jrInvalidException;
        }
        JRptSetEngine jrse = jreg.getRptSetEngine();
        String[] reportNames = jrse.getReportNames();
        Vector relevantReports = new Vector();
        for (int i = 0; i < reportNames.length; i++) {
            JRSReportEngine jrsre = jrse.getReportEngine(reportNames[i]);
            String viewName = jrsre.getReport().getCurViewName();
            ReportViewCenter jrptcen = jrsre.getReportCenter().getReportViewCenter(viewName);
            Vector v = jrptcen.getUsedDataSet();
            for (int k = 0; k < dsNames.length; k++) {
                if (v.contains(dsNames[k])) {
                    relevantReports.addElement(reportNames[i]);
                    break;
                }
            }
        }
        return (String[]) relevantReports.toArray(new String[0]);
    }

    @Override
    public ReportRst refreshReport(String rptSetId, String reportId) throws JRScheduleException {

        return null;
    }

    @Override
    public ReportRst closeReportSheets(String rptSetId, String[] reportNames) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignService.closeReportSheets()..., rptSetId : " + rptSetId +
            		" rptNames: " + Tools.toString(reportNames));
        }
        ReportRst rst;
        JREngine eng = (JREngine) engines.get(rptSetId);
        if (eng == null) {
            JRSInvalidParameterException ex = new JRSInvalidParameterException(
                    250001, new String[]{rptSetId}, null);
            JRLog.error(2, 86017, new String[]{rptSetId}, ex);
            throw ex;
        }

        JRptSetEngine rptSetEng = eng.getRptSetEngine();
        // 1.先等待所有的明细引擎执行完毕．
        for (int i = 0; i < reportNames.length; ++i) {
             JRSReportEngine rptEng = rptSetEng.getReportEngine(reportNames[i]);
             if (rptEng == null) {
            	 continue;
             }
             Vector vEngs = rptEng.getViewEngines();
             for (int j = 0; j < vEngs.size(); ++j) {
            	 JReportEngine jrEng = (JReportEngine) vEngs.elementAt(j);
            	 ScheduleHelper.syncAllDetailEngine(jrEng);
            	 ScheduleHelper.notifyDetailEngineClose(jrEng);
            	 ScheduleHelper.closeMasterDetaiExecutors(jrEng);
             }
        }

        // Every engine is stopped before any is waited on, so all of them wind down together.
        // Waiting after each stop would finish them one at a time.
        for (int i = 0; i < reportNames.length; ++i) {
            JRSReportEngine rptEng = rptSetEng.getReportEngine(reportNames[i]);
            if (rptEng == null) {
                continue;
            }
            Vector vEngs = rptEng.getViewEngines();
            for (int j = 0; j < vEngs.size(); ++j) {
                JReportEngine jrEng = (JReportEngine) vEngs.elementAt(j);
                jrEng.stop();
            }
        }
        // clear runs only after waitFinished has returned for that engine.
        for (int i = 0; i < reportNames.length; ++i) {
            JRSReportEngine rptEng = rptSetEng.getReportEngine(reportNames[i]);
            if (rptEng == null) {
                continue;
            }
            Vector vEngs = rptEng.getViewEngines();
            for (int j = 0; j < vEngs.size(); ++j) {
                JReportEngine jrEng = (JReportEngine) vEngs.elementAt(j);
                jrEng.waitFinished();
                jrEng.clear();
            }
        }
        JetRptReportSet reportSet = rptSetEng.getReportSet();
        String curReportId = reportSet.getCurReportId();
        boolean isCloseCur = false;
        // If the current report is among those closed, it is unset here and replaced below.
        for (int i = 0; i < reportNames.length; i++) {
            if (reportNames[i].equals(curReportId)) {
                curReportId = null;
                isCloseCur = true;
            }
            JRSReportEngine jrsre = rptSetEng.getReportEngine(reportNames[i]);
            if (jrsre != null) {
                jrsre.getReport().setStatus(1);
                jrsre.clearMem();
                rptSetEng.processEngineForClosedRpt(reportNames[i]);
            }
        }

        // The list of open reports is read after the closing loop. If the current report was
        // closed, the first open one becomes current. If none is open, the current id is null, and
        // so is the view in the result.
        String[] oReports = reportSet.getOpenedRptNames();
        // If close the current page, then make the first page as current.
        if ((oReports.length > 0) && isCloseCur) {
            curReportId = oReports[0];
        }
        reportSet.setCurReportId(curReportId);

        String curRptView = null;
        if (curReportId != null) {
            curRptView = rptSetEng.getReportEngine(curReportId).getReport().getCurViewName();
        }
        rst = new ReportRst(rptSetId, curReportId, curRptView, 0, null, this);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignService.closeReportSheets(), return: " + rst);
        }
        return rst;
    }

	
	

	
	
	@Override
	public void closeReport(String singleId) throws JRScheduleException {
		if(JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.closeReport()..., rptSetId: " + singleId);
			
		// The entry is removed before cleanup starts. An unknown id ends quietly in the else
		// branch without throwing, and a null id throws NullPointerException from Hashtable.
		JREngine jengine = (JREngine) engines.remove(singleId);

		if (jengine != null) {
			JRptSetEngine engine = jengine.getRptSetEngine();
			
			JetRptReportSet rset = null;
			JetUUniverse universe = null;
			
			if (engine != null) {
				
				String[] rptNames = engine.getReportNames();
				for(int m = 0; m< rptNames.length; m++){
					JRSReportEngine rptEngine = engine.getReportEngine(rptNames[m]);
					if (rptEngine != null) {
						Vector vec = rptEngine.getViewEngines();
						// For every view engine, detail engines are synced, notified of the close
						// and have their executors closed before the engine is unlinked from its
						// parent.
						for(int k=0; k<vec.size(); k++){
							JReportEngine inEngine = (JReportEngine)vec.elementAt(k);							
							ScheduleHelper.syncAllDetailEngine(inEngine);
							ScheduleHelper.notifyDetailEngineClose(inEngine);
							ScheduleHelper.closeMasterDetaiExecutors(inEngine);
							
						}
					}
				}
				
				
				
				JReportEngine inEngine = null;
				MasterDetailInfo m_d_info = null;
				
				// Type 1 carries LinkInfo and type 2 MasterDetailInfo. Each is unregistered from
				// the parent's view center under its parent component name. Any other type has
				// nothing to detach and leaves rset and universe null.
				switch (engine.getType()) {
					
					case 1:
						LinkInfo linkinfo = engine.getLinkInfo();
						inEngine = engine.getParentEngine();
						if (inEngine != null) {
							ReportViewCenter vCenter = inEngine.getReportViewCenter();
							vCenter.removeLinkReportEngine(linkinfo.getParentComponentName());
						}
						
						rset = engine.getReportSet();
						universe = engine.getUniverse();
						
						break;
						
					case 2:
						m_d_info = engine.getMasterDetailInfo();
						inEngine = engine.getParentEngine();
						if (inEngine != null) {
							ReportViewCenter vCenter = inEngine.getReportViewCenter();
							vCenter.removeDetailReportEngine(m_d_info.getParentComponentName());
						}
						
						rset = engine.getReportSet();
						universe = engine.getUniverse();
						
						break;
						
					default:
						break;
				}
				
				// For on-demand reports, layout is stopped on every view engine of the set.
				if (engine.isOnDemandReport()) {
					Vector allViewEngines = engine.getAllReportViewEngines();
					if (allViewEngines != null) {
						for (int i = 0; i < allViewEngines.size(); i++) {
							((JReportEngine) allViewEngines.elementAt(i)).stopLayoutOnly();
						}
					}
				}
			}
			
			// Runs only after detail engines are closed and links are detached. The report set and
			// universe are freed after exit(), and only for types 1 and 2, because only those
			// branches capture them.
			jengine.exit();
			
			if (rset != null) {
				rset.setUniverse(null);
				rset.free();
			}
			
			if (universe != null) 
				universe.free();
			            
			// Removes the first element equal to the id, as Vector.remove(Object) does.
			reportSetIds.remove(singleId);
		} else {
			if(JRLog.isTrace(6))
				JRLog.trace(6, "End of DesignService.closeReport(), no such rptSetId: " + singleId);
			// Returns early, so the closing trace is written only when an engine was found.
			return;
		}
		
		Tools.logTrace(6, "End of DesignService.closeReport().");
	}
	
	
	@Override
	public ReportRst removeReportSheets(String single_name, String[] rpt_sheets_name)
		throws JRScheduleException {

		JREngine jengine = (JREngine) engines.get(single_name);
		if (jengine == null) {
			JRSInvalidParameterException exp =
				new JRSInvalidParameterException(250001, new String[] { single_name }, null);
			JRLog.error(2, 86017, new String[]{single_name}, exp);
			throw exp;
		}

		JRptSetEngine engine = jengine.getRptSetEngine();
		JetRptReportSet rptSet = engine.getReportSet();
		String curRptName = rptSet.getCurReportId();
		
		boolean isCurChanged = false;
		ReportSetLogic rptSetLogic = null;	
		JRSReportEngine rptEngine = null;	
		JetRptReport rpt = null;
		
		for(int i = 0; i < rpt_sheets_name.length; i++) {
			
			if(rpt_sheets_name[i].equals(curRptName)) {
				curRptName = null;
				isCurChanged = true;
			}
			
			rptEngine = engine.getReportEngine(rpt_sheets_name[i]);
			rpt = engine.getReport(rpt_sheets_name[i]);
			
			// Names with no report engine are skipped, but they can still clear the current report
			// above.
			if(rptEngine != null) {
				
				if(rptSetLogic == null) {
					rptSetLogic = ObjectLogicFactory.getReportSetLogic();
				}
				
				String[] viewNames = rptEngine.getViewNames();
				for(int j = 0; j < viewNames.length; j++) {
					engine.clearMem(rpt_sheets_name[i]);
				}
				
				rptSetLogic.removeReport(rptSet, rpt);
				
			}
		}
		
		// Read after the removals, so it lists only the reports that remain. The current report is
		// replaced only when it was among those removed. If none remain open, the current id
		// becomes null and the result carries null report and view names.
		String[] opendRpts = rptSet.getOpenedRptNames();
		if(opendRpts.length > 0 && isCurChanged) {
			curRptName = opendRpts[0];
		}
		rptSet.setCurReportId(curRptName);

		
		String curViewName = null;
		if(curRptName != null) {
			// A non-null current name must resolve to a report engine here.
			rpt = engine.getReportEngine(curRptName).getReport();
			curViewName = rpt.getCurViewName();
		}
		
		ReportRst rst = new ReportRst(single_name, curRptName, curViewName,
				0, null, this);
		
		return rst;
	
	}
	
	
	

	/**
	 * Gets a page of the original values of a column of a component.
	 * 
	 * @param single_name
	 *            The report set Id.
	 * @param rpt_name
	 *            The report name.
	 * @param comp_name
	 *            The component name.
	 * @param col_name
	 *            The column name.
	 * @param fromIndx
	 *            Zero-based index of the first value.
	 * @param number
	 *            The number of values, greater than zero.
	 * @param engineKeyword
	 *            The keyword of the view engine to read from.
	 */
	@Override
	public List getOriginalValueListForComp(String single_name, String rpt_name, String comp_name, String col_name, int fromIndx, int number, String engineKeyword) throws JRScheduleException {
		// Delegates with includeNull false.
		return getOriginalValueListForComp(single_name, rpt_name, comp_name,
				col_name, fromIndx, number, false, engineKeyword);
	}
	
	
	/**
	 * Gets a page of the original values of a column of a component.
	 * 
	 * @param single_name
	 *            The report set Id.
	 * @param rpt_name
	 *            The report name.
	 * @param comp_name
	 *            The component name.
	 * @param col_name
	 *            The column name.
	 * @param fromIndx
	 *            Zero-based index of the first value.
	 * @param number
	 *            The number of values, greater than zero.
	 * @param includeNull
	 *            Whether null values are included.
	 * @param engineKeyword
	 *            The keyword of the view engine to read from.
	 */
	@Override
	public List getOriginalValueListForComp(String single_name, String rpt_name, String comp_name, String col_name, int fromIndx, int number, boolean includeNull, String engineKeyword) throws JRScheduleException {
		JRLog.trace(6, 
			"DesignService.getOriginalValueListForComp()..., " +
			"rptSetId: " + single_name + " rptName: " + rpt_name +
			" compName: " + comp_name + " colName: " + col_name +
			" fromIndx: " + fromIndx + " number: " + number +
			" bIncludeNull: " + includeNull + " engineKeyword: " + engineKeyword);

		// Range checks run before the id lookup, so a bad index is reported even for an unknown
		// report set.
		if (fromIndx < 0) {
			throw new JRSInvalidParameterException(250011, new String[] {String.valueOf(fromIndx)}, null);
		}
		
		if (number <= 0) {
			throw new JRSInvalidParameterException(250012, new String[] {String.valueOf(number)}, null);
		}
		
		// Checked here so error 86017 is logged. clone() throws the same 250001 without logging.
		JREngine jengine = (JREngine) engines.get(single_name);
		if (jengine == null) {
			JRSInvalidParameterException exp =
				new JRSInvalidParameterException(250001, new String[] { single_name }, null);
			JRLog.error(2, 86017, new String[]{single_name}, exp);
			throw exp;
		}
		
		ReportViewCenter viewCenter = getReportViewCenter(single_name, rpt_name);
		viewCenter = getEngineViewCenter(viewCenter, engineKeyword);
		// The only difference from getCurrentValueListForComp is the 1 passed here, where that
		// method passes 0.
		List result = viewCenter.getValueList(comp_name, col_name, fromIndx, number, 1, includeNull);
		
		Tools.logTrace(6, "End of DesignService.getOriginalValueListForComp().");
		
		return result;
	}
	
	
	@Override
	public List getCurrentValueListForComp(String single_name,String rpt_name, String comp_name, String col_name, int fromIndx, int number, String engineKeyword) throws JRScheduleException {
		return getCurrentValueListForComp(single_name, rpt_name, comp_name,
				col_name, fromIndx, number, false, engineKeyword);
	}
	
	
	@Override
	public List getCurrentValueListForComp(String single_name, String rpt_name, String comp_name, String col_name, int fromIndx, int number, boolean includeNull, String engineKeyword) throws JRScheduleException {
		JRLog.trace(6, 
			"DesignService.getCurrentValueListForComp()..., " +
			"rptSetId: " + single_name + " rptName: " + rpt_name +
			" compName: " + comp_name + " colName: " + col_name +
			" fromIndx: " + fromIndx + " number: " + number);

		if (fromIndx < 0) {
			throw new JRSInvalidParameterException(250011, new String[] {String.valueOf(fromIndx)}, null);
		}
		
		if (number <= 0) {
			throw new JRSInvalidParameterException(250012, new String[] {String.valueOf(number)}, null);
		}
		
		JREngine jengine = (JREngine) engines.get(single_name);
		if (jengine == null) {
			JRSInvalidParameterException exp =
				new JRSInvalidParameterException(250001, new String[] { single_name }, null);
			JRLog.error(2, 86017, new String[]{single_name}, exp);
			throw exp;
		}

		ReportViewCenter viewCenter = getReportViewCenter(single_name, rpt_name);
		viewCenter = getEngineViewCenter(viewCenter, engineKeyword);
		List result = viewCenter.getValueList(comp_name, col_name, fromIndx, number, 0, includeNull);
		
		Tools.logTrace(6, "End of DesignService.getCurrentValueListForComp().");
		
		return result;
	}
	
	/**
	 * Get sqlType of a column of the dataset bound to a component.
	 * @param single_name
	 * @param rpt_name
	 * @param comp_name
	 * @param col_name
	 * @param engineKeyword
	 * @return sqlType, or -1 on error
	 */
	@Override
	public int getResourceSqlTypeForComp(String single_name, String rpt_name, String comp_name, String col_name, String engineKeyword) throws JRScheduleException {
		// Failures here are logged and return -1 rather than throwing. The delegate called at the
		// end can still throw.
		JREngine jengine = (JREngine) engines.get(single_name);
		if (jengine == null) {
			JRSInvalidParameterException exp = 
					new JRSInvalidParameterException(
					250001, new String[] {single_name}, null);
			JRLog.error(2, 86017, new String[]{single_name}, exp);
			return -1;
		}
		
		JRptSetEngine engine = jengine.getRptSetEngine();
		String viewName = engine.getReport(rpt_name).getCurViewName();
		
		// Takes the current view's center from the report engine directly, not through clone().
		ReportViewCenter viewCenter = 
			engine.getReportEngine(rpt_name).getReportCenter().getReportViewCenter(viewName);
		
		viewCenter = getEngineViewCenter(viewCenter, engineKeyword);
		JetRptReport report = viewCenter.getReportView();
		JetRptObject obj = (JetRptObject) report.nameToObject(comp_name);
		
		if (obj == null) {
			JRSInvalidParameterException exp = 
				new JRSInvalidParameterException(250010, new String[] { comp_name }, null);
			JRLog.error(2, 86024, new String[]{comp_name}, exp);
			return -1;
		}
		
		DataSet dataSet = null;
		
		// A component that is itself a DataSet supplies its own name. Otherwise ReportTools
		// resolves the dataset bound to it.
		if(obj instanceof DataSet) {
			dataSet = (JetRptDataSet)obj;
		} else {
			dataSet = ReportTools.getDataSet(obj);
		}
		
		if(dataSet == null) {
			JRSInvalidParameterException exp = 
				new JRSInvalidParameterException(250015, 
					new String[]{comp_name}, null);
			JRLog.error(2, 86029, new String[]{comp_name}, exp);
			return -1;
		}
		
		return getResourceSqlTypeForDataset(single_name, rpt_name, dataSet.getName(), col_name, engineKeyword);
		
	}

	/**
	 * Get sqlType of a column of a dataset.
	 * @param single_name
	 * @param rpt_name
	 * @param dataset_name
	 * @param col_name
	 * @param engineKeyword
	 * @return sqlType, or -1 on error
	 */
	@Override
	public int getResourceSqlTypeForDataset(String single_name, String rpt_name, String dataset_name, String col_name, String engineKeyword) throws JRScheduleException {
		JREngine jengine = (JREngine) engines.get(single_name);
		if (jengine == null) {
			// Throws without logging, unlike getResourceSqlTypeForComp, which logs and returns -1.
			throw new JRSInvalidParameterException(250001, new String[] {single_name}, null);
		}
		
		if (dataset_name == null) {
			throw new JRSInvalidParameterException(250009, new String[] {dataset_name}, null);
		}
		
		ReportViewCenter viewCenter = getReportViewCenter(single_name, rpt_name);
		viewCenter = getEngineViewCenter(viewCenter, engineKeyword);
		
		JReportEngine reportEngine = viewCenter.getReportViewEngine();
		DataSet dataSet = reportEngine.getReportSetCenter().getDataSetCenter(dataset_name).getDataSet();
		
		if (dataSet == null) {
			JRLog.error(2, 250009, new JRSInvalidParameterException(250009, new String[] {dataset_name}, null));
			return -1;
		}
		
		JetUResourceEntity r = (JetUResourceEntity) dataSet.getResourceByName(col_name);
		if (r == null) {
			JRLog.error(3, 3215003, new String[]{col_name});
			return -1;
		}
		
		// A parameter reports the sqlType of its value. Any entity other than a field, parameter
		// or formula logs 3215005 and yields -1, the same value used for every failure.
		int sqlType = -1;
		if (r instanceof JetUDBField) {
			sqlType = ((JetUDBField) r).getSqlType();
		} else if (r instanceof JetUParameter) {
			sqlType = ((JetUParameter) r).getValue().getSqlType();
		} else if (r instanceof JetUFormula) {
			sqlType = ((JetUFormula) r).getSqlType();
		} else {
			JRLog.error(3, 3215005, new String[] {col_name});
			return -1;
		}
		
		return sqlType;
	}
	
	
	/**
	 * Unlike the sqlType lookups, every failure here throws instead of returning a sentinel.
	 */
	@Override
	public boolean isArray(String single_name, String rpt_name,
			String dataset_name, String col_name,
			String engineKeyword) throws JRScheduleException {
		JREngine jengine = (JREngine) engines.get(single_name);
		if (jengine == null) {
			throw new JRSInvalidParameterException(250001, new String[] { single_name }, null);
		}

		ReportViewCenter viewCenter = getReportViewCenter(single_name, rpt_name);
		viewCenter = getEngineViewCenter(viewCenter, engineKeyword);

		JReportEngine reportEngine = viewCenter.getReportViewEngine();
		DataSet dataSet = reportEngine.getReportSetCenter().getDataSetCenter(dataset_name).getDataSet();

		if (dataSet == null) {
			throw new JRSInvalidParameterException(250009, new String[] { dataset_name }, null);
		}

		JetUResourceEntity r = (JetUResourceEntity) dataSet.getResourceByName(col_name);
		if (r == null) {
			throw new JRScheduleException(250004, new Object[]{new CannotFindEntity(col_name)}, null);
		}

		return r.getColDesc().isArray();
	}

	
	
	/**
	 * Builds one Vector of view names per report, at the same index as in reportNames.
	 */
	private Vector[] collectAllViewNames(JRptSetEngine engine, String[] reportNames) {
		
		Vector[] reports = null;
		Vector views = null;
		
		int i, j, size = reportNames.length;
		reports = new Vector[size];
		for(i = 0; i < size; i++) {
			views = new Vector();
			String[] viewNames = engine.getReportEngine(reportNames[i]).getViewNames();
			for(j = 0; j < viewNames.length; j++) {
				views.addElement(viewNames[j]);
			}
			reports[i] = views;
		}
		
		return reports;
	}
	
	
	@Override
	public JetRptObject getObjectByInstName(String single_name, String rptName, String instName, String engineKeyword) throws JRScheduleException {
		
		ReportViewCenter viewCenter = getReportViewCenter(single_name, rptName);
		viewCenter = getEngineViewCenter(viewCenter, engineKeyword);
		JetRptReport report = viewCenter.getReportView();
		
		// The report is searched first, then the report set. At report-set level only a DataSet is
		// accepted; instanceof is false for null, so a miss stays null.
		JetRptObject obj = (JetRptObject) report.nameToObject(instName);
		if (obj == null) {
			obj = (JetRptObject) report.getReportset().nameToObject(instName);
			if (!(obj instanceof DataSet)) {
				obj = null;
			}
		}
		
		if (obj == null) {
			JRSInvalidParameterException exp = 
				new JRSInvalidParameterException(250010, new String[] { instName }, null);
			JRLog.error(5, 86024, new String[]{instName}, exp);
			throw exp;
		}
		return obj;
	}


	/**
	 * False if any available value has a null or blank column name. An empty list gives true.
	 * Every element must be a DbValueComparer.
	 */
	@Override
	public boolean isValidForDrillToDetail(ActionWithValueInfo info) {

		List avlValues = info.getAvailableValues();
		for (int i = 0; i < avlValues.size(); i++) {
			DbValueComparer value = (DbValueComparer) avlValues.get(i);
			String colName = value.getColumnName();
			if (colName == null || colName.trim().length() == 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Removes memory
	 * 
	 * @param singleId
	 *            The report set Id.
	 */
	@Override
	public void clearMem(String singleId) {
		// Only calls the engine's clearMem(). Unlike closeReport, it neither exits the engine nor
		// frees the report set and universe. The null checks cover calls made after finalize().
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.clearMem()...,rptSetId: " + singleId);

		if (engines != null) {
			JREngine jengine = (JREngine) engines.remove(singleId);
			if (jengine != null) {
				JRptSetEngine engine = jengine.getRptSetEngine();
				if (engine != null) {
					/**
					 * Calls memory clearing function in order to prevent memory
					 * leak.
					 */
					engine.clearMem();
				}
				engines.remove(singleId);
			}
		}

		if (reportSetIds != null) {
			reportSetIds.remove(singleId);
		}

		Tools.logTrace(6, "End of DesignService.clearMem().");
	}

	/**
	 * Removes memory
	 */
	@Override
	public void clearMem() {
		// Delegates to finalize(), which sets both maps to null. Call this last: every method here
		// except clearMem(String) reads engines without a null check and throws
		// NullPointerException afterwards.
		finalize();
	}

	@Override
	public void finalize() {
		/**
		 * Calls memory clearing function in order to prevent memory leak.
		 */
		
		if (engines != null) {
			Enumeration keys = engines.keys();
			
			while (keys.hasMoreElements()) {
				Object key = keys.nextElement();
				
				// Hashtable holds no null values, so every enumerated key maps to an engine.
				JREngine jengine = (JREngine) engines.get(key);
				
				JRptSetEngine engine = jengine.getRptSetEngine();
				if (engine != null) {
					// Engines are cleared but not exited before the map is emptied.
					engine.clearMem();
				}
			}
			engines.clear();
			engines = null;
		}
		
		if (reportSetIds != null) {
			reportSetIds.clear();
			reportSetIds = null;
		}
	}
	
	/**
	 * An unknown id throws NullPointerException instead of the 250001 error used elsewhere.
	 */
	public Vector testGetAvlGroupValue(String singleId) {
		JREngine jengine = (JREngine) engines.get(singleId);
		return jengine.getAvlGroupFields();
	}
	
	/**
	 * Shared lookup of the current view's center for a report. An unknown report set throws 250001
	 * without logging.
	 */
	private ReportViewCenter getReportViewCenter(String single_name, String rptName)
			throws JRSInvalidParameterException {
		ReportViewCenter viewCenter = null;

		JREngine jengine = (JREngine) engines.get(single_name);
		if (jengine == null) {
			throw new JRSInvalidParameterException(250001, new String[] { single_name }, null);
		}

		JRptSetEngine engine = jengine.getRptSetEngine();
		viewCenter = engine.getReportSetCenter().getReportViewCenter(rptName,
				engine.getReport(rptName).getCurViewName());

		return viewCenter;
	}
	
	/**
	 * Returns the view center of the current view of a report.
	 */
	private ReportViewCenter getCurrentViewCenter(JRptSetEngine engine, String rptName) {
		String viewName = engine.getReport(rptName).getCurViewName();
		ReportViewCenter viewCenter = engine.getReportSetCenter().getReportViewCenter(rptName, viewName);

		return viewCenter;
	}

	/**
	 * Returns the view center of the view engine matching the keyword.
	 */
	private ReportViewCenter getEngineViewCenter(ReportViewCenter viewCenter, String engineKeyword)
			throws JRSInvalidParameterException {

		// An unknown keyword throws 220026. Callers reassign the result, so every later read goes
		// through the matching engine's own view center.
		JReportEngine engine = viewCenter.getRptViewEngine(engineKeyword);
		if (engine == null) {
			throw new JRSInvalidParameterException(220026, new String[] { engineKeyword }, null);
		}
		viewCenter = engine.getReportViewCenter();

		return viewCenter;
	}

	
	
	/**
	 * If the group appears in the sibling list of one of its parent's children, that child is
	 * returned. A root or unmatched group is returned unchanged, so canGoDown and hasBranch
	 * inspect the group that owns the sibling list.
	 */
	private Group getSiblingOwner(Group group) {

		Group parent = group.getParent();
		if (parent == null)
			return group;

		Vector sons = parent.getChildren();
		int sonNum = sons.size();
		for (int n = 0; n < sonNum; n++) {
			Group son = (Group) sons.get(n);
			Vector sibling = son.getSiblings();
			if (sibling != null && sibling.contains(group))
				return son;
		}
		return group;
	}

	/**
	 * Returns false at the root, when getRootGroupModel yields null, or when the parent lies at or above
	 * the boundary model. A path that cannot be resolved is rethrown as 250016.
	 */
	@Override
	public boolean canGoUp(String singleId, String rptName,
			String engineKeyword, String compName, int level,
			int[][] path) throws JRScheduleException {
		
		ReportViewCenter reportCenter = getReportViewCenter(singleId, rptName);
		reportCenter = getEngineViewCenter(reportCenter, engineKeyword);
		
		JReportEngine reportEngine = reportCenter.getReportViewEngine();
		JetRptReport report = reportEngine.getReport();
		JetRptDataContainer container = (JetRptDataContainer) report.nameToObject(compName);
		
		try {
			Group rootGroup = reportEngine.getGroupTree(container, level);
			Group curGroup = rootGroup.peek(path, true);
			Group prtGroup = curGroup.getParent();
			
			if (prtGroup == null) return false;
			
			GroupModel model = getRootGroupModel(rootGroup.getGroupModel(), container);
			if (model == null) return false;
			
			// This stops navigation at the inherited boundary. With a boundary model index of 2, a
			// parent at index 2 gives false and a parent at index 3 allows going up.
			if (prtGroup.getGroupModel().getGroupIndex() <= model.getGroupIndex()) return false;			
			
		}  catch (DSException e) {
			throw new JRScheduleException(250016, new String[]{"parameter path error"}, e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(250016, new String[]{"parameter path error"}, e);
		}
		
		return true;
	}


	/**
	 * True when the normalized group, or any of its siblings, has a non-null children vector.
	 */
	@Override
	public boolean canGoDown(String singleId, String rptName, String engineKeyword, String compName, int level, int[][] path) throws JRScheduleException {
		
		ReportViewCenter reportCenter = getReportViewCenter(singleId, rptName);
		reportCenter = getEngineViewCenter(reportCenter, engineKeyword);
		
		JReportEngine reportEngine = reportCenter.getReportViewEngine();
		JetRptReport report = reportEngine.getReport();
		JetRptDataContainer container = (JetRptDataContainer) report.nameToObject(compName);
		
		try {
			Group rootGroup = reportEngine.getGroupTree(container, level);
			Group group = rootGroup.peek(path, true);
			group = getSiblingOwner(group);
			// Children are tested for null, not emptiness, so an empty vector counts as having
			// children.
			if (group.getChildren() != null) return true;
			
			Vector sibling = group.getSiblings();
			if (sibling == null){
				return false;	
			} else{
				int n = sibling.size();
				for (int i = 0; i < n; i++) {
					Group gp = (Group)sibling.get(i);
					if (gp.getChildren() != null){
						return true;
					}
				}		
			}
			
		}  catch (DSException e) {
			throw new JRScheduleException(250016, new String[]{"parameter path error"}, e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(250016, new String[]{"parameter path error"}, e);
		}
		
		return false;
	}
	
	
	
	@Override
	public boolean hasBranch(String singleId, String rptName, String engineKeyword, String compName, int level, int[][] path) throws JRScheduleException {
		
		ReportViewCenter reportCenter = getReportViewCenter(singleId, rptName);
		reportCenter = getEngineViewCenter(reportCenter, engineKeyword);
		
		JReportEngine reportEngine = reportCenter.getReportViewEngine();
		JetRptReport report = reportEngine.getReport();
		JetRptDataContainer container = (JetRptDataContainer) report.nameToObject(compName);
		
		try {
			Group rootGroup = reportEngine.getGroupTree(container, level);
			Group group = rootGroup.peek(path, true);
			group = getSiblingOwner(group);
			// True when the normalized group has a non-null sibling list, even an empty one.
			if (group.getSiblings() != null) return true;	
			
		}  catch (DSException e) {
			throw new JRScheduleException(250016, new String[]{"parameter path error"}, e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(250016, new String[]{"parameter path error"}, e);
		}
		
		return false;
	}
	
	
	
	
	/**
	 * A container that does not inherit data gets the whole model chain. Otherwise only a section
	 * or a new table with at least one group qualifies, and the result is the model just before
	 * the one created by its first group. It returns null when there are no groups, the container
	 * type is other, or no creator matches.
	 */
	private GroupModel getRootGroupModel(GroupModel totalModel, JetRptDataContainer container) {
		Tools.logTrace(6, "DesignService.getRootGroupModel()...");		
		
		if (! container.dataInherit.get())
			return totalModel;
		
		GroupModel model = totalModel;
		GroupModel rtModel = null;		
		
		Object obj = null;

		if (container instanceof JetRptSectionObject) {
			JetRptSectionObject table = (JetRptSectionObject)container;
			Vector groups = table.getGroupPanels();
			if (groups != null && groups.size() > 0) {
				obj = groups.firstElement();
			} else {
				return rtModel;
			}
		} else if (container instanceof JetRptNewTable) {
			JetRptNewTable table = (JetRptNewTable)container;
			Vector groups = table.getGroups();
			if (groups != null && groups.size() > 0) {
				obj = groups.firstElement();
			} else {
				return rtModel;
			}
		} else {
			return rtModel;
		}

		// find the model created by the first group and return the one before it
		GroupModel creatorModel = null;
		Object creatorObj = null;
		// Walks the chain forward from totalModel with nextToMe().
		do {
			creatorModel = model;
			creatorObj = creatorModel.getModelCreater();
			if (creatorObj != null
					&& creatorObj instanceof JetRptGroupPanel) {
				// Identity comparison, so the creator must be the same group object, not an equal
				// one.
				if (creatorObj == obj) {
					//It's JetRptGroupPanel
					rtModel = model.prevGroupModel();
					return rtModel;
				}
			}
		} while ((model = model.nextToMe()) != null);	
		
		return rtModel;
	}

    /**
     * collects the distinct full group-by names of the first group tree of a section
     */
    @Override
    public BrowseInfo[] getAllGroupNames(String rptSetId, String rptName, String engineKeyword, String sectionName) throws JRScheduleException{
    	if(JRLog.isTrace(6)) JRLog.trace(6, "DesignServiceImpl.getAllGroupNames()..., rptSetId: " + rptSetId + " rptName: " + rptName + " engineKeyword: " + engineKeyword + " sectionName: " + sectionName);
    	ReportViewCenter vc = getReportViewCenter(rptSetId, rptName);
    	vc = this.getEngineViewCenter(vc, engineKeyword);
    	JReportEngine engine = vc.getReportViewEngine();
    	// sectionName must name a data container, or the cast fails. The first group tree, index
    	// 0, is always used.
    	JetRptDataContainer container = (JetRptDataContainer)engine.getReport().nameToObject(sectionName);
    	Group groupTree = null;
    	try{
    		groupTree = engine.getGroupTree(container, 0);
    	}catch(JRStopEngineException e){
    		if(JRLog.isTrace(6)) JRLog.trace(6, "End of DesignService.getAllGroupNames(), throw exception: \n" + e);
    		throw new JRScheduleException(e);
    	}
    	// With no group tree the result is null. A tree with no group model gives an empty array
    	// instead.
    	if(groupTree == null){
    		Tools.logTrace(6, "End of DesignService.getAllGroupNames(), return null.");
    		return null;
    	}
    	Vector infos = new Vector();
    	Vector names = new Vector();
    	for(GroupModel model = groupTree.getGroupModel(); model != null; model = model.nextToMe()){
    		String name = model.getFullGroupByName();
    		// Only the first model with each full group-by name is kept, together with its group
    		// index. Later duplicates are dropped.
    		if(! names.contains(name)){
    			names.addElement(name);
    			infos.addElement(new BrowseInfo(model.getGroupIndex(), name));
    		}
    	}
    	BrowseInfo[] returnValue = (BrowseInfo[])infos.toArray(new BrowseInfo[0]);
    	if(JRLog.isTrace(6)) JRLog.trace(6, "End of DesignService.getAllGroupNames()..., return: " + returnValue);
    	return returnValue;
    }
    
    @Override
    public BrowseInfo[] getGoToValues(String rptSetId, String rptName, String engineKeyword, String sectionName, int grptreeIndex, int[][] groupNodeIndex, int branchIndex) throws JRScheduleException{
    	if(JRLog.isTrace(6)) JRLog.trace(6, "DesignServiceImpl.getGoToValues()..., rptSetId: " + rptSetId + " rptName: " + rptName + " engineKeyword: " + engineKeyword
    			+ " sectionName: " + sectionName + " groupTreeIndex: " + grptreeIndex + " groupNodeIndex: " + Tools.toString(groupNodeIndex)
    			+ " branchIndex: " + branchIndex);
    	ReportViewCenter vc = getReportViewCenter(rptSetId, rptName);
    	BrowseInfo[] returnValue = null;
    	try{
    		// The helper works on the report set engine reached through the cloned view center.
    		// Navigation then runs on the report named by rptName and the section and engine
    		// keyword given.
    		DataHelper dh = new DataHelper(vc.getReportViewEngine().getRptSetEngine());
    		returnValue = dh.getGoToValues(rptName, engineKeyword, sectionName, grptreeIndex, groupNodeIndex, branchIndex);
    	}catch(DSException e){
    		// Both failure kinds are reported with the same code and text, so callers cannot tell
    		// them apart.
    		throw new JRScheduleException(250016, new String[]{"pararmeter path error"}, e);
    	}catch(JRStopEngineException ex){
    		throw new JRScheduleException(250016, new String[]{"pararmeter path error"}, ex);
    	}
    	if(JRLog.isTrace(6)) JRLog.trace(6, "End of DesignServiceImpl.getGoToValues()..., return values: " + (returnValue == null ? "null" : String.valueOf(returnValue.length)));
    	return returnValue;
    }
    
    @Override
    public BrowseInfo[] getGoDownBranches(String rptSetId, String rptName, String engineKeyword, String sectionName, int grptreeIndex, int[][] groupNodeIndex) throws JRScheduleException{
    	if(JRLog.isTrace(6)) JRLog.trace(6, "DesignServiceImpl.getGoDownBranches()..., rptSetId: " + rptSetId + " rptName: " + rptName + " engineKeyword: " + engineKeyword
    			+ " sectionName: " + sectionName + " groupTreeIndex: " + grptreeIndex + " groupNodeIndex: " + Tools.toString(groupNodeIndex));
    	ReportViewCenter vc = getReportViewCenter(rptSetId, rptName);
    	BrowseInfo[] returnValue = null;
    	try{
    		// This uses the same path convention as getGoToValues, without a branch index.
    		DataHelper dh = new DataHelper(vc.getReportViewEngine().getRptSetEngine());
    		returnValue = dh.getGoDownBranches(rptName, engineKeyword, sectionName, grptreeIndex, groupNodeIndex);
    	}catch(DSException e){
    		throw new JRScheduleException(250016, new String[]{"pararmeter path error"}, e);
    	}catch(JRStopEngineException ex){
    		throw new JRScheduleException(250016, new String[]{"pararmeter path error"}, ex);
    	}
    	if(JRLog.isTrace(6)) JRLog.trace(6, "End of DesignServiceImpl.getGoToValues()..., return values: " + (returnValue == null ? "null" : String.valueOf(returnValue.length)));
    	return returnValue;
    }
    
    @Override
    public BrowseInfo[] getGoDownValues(String rptSetId, String rptName, String engineKeyword, String sectionName, int grptreeIndex, int[][] groupNodeIndex, int branchIndex) throws JRScheduleException{
    	if(JRLog.isTrace(6)) JRLog.trace(6, "DesignServiceImpl.getGoDownValues()..., rptSetId: " + rptSetId + " rptName: " + rptName + " engineKeyword: " + engineKeyword
    			+ " sectionName: " + sectionName + " groupTreeIndex: " + grptreeIndex + " groupNodeIndex: " + Tools.toString(groupNodeIndex)
    			+ " branchIndex: " + branchIndex);
    	ReportViewCenter vc = getReportViewCenter(rptSetId, rptName);
    	BrowseInfo[] returnValue = null;
    	try{
    		DataHelper dh = new DataHelper(vc.getReportViewEngine().getRptSetEngine());
    		returnValue = dh.getGoDownValues(rptName, engineKeyword, sectionName, grptreeIndex, groupNodeIndex, branchIndex);
    	}catch(DSException e){
    		throw new JRScheduleException(250016, new String[]{"pararmeter path error"}, e);
    	}catch(JRStopEngineException ex){
    		throw new JRScheduleException(250016, new String[]{"pararmeter path error"}, ex);
    	}
    	if(JRLog.isTrace(6)) JRLog.trace(6, "End of DesignServiceImpl.getGoDownValues()..., return values: " + (returnValue == null ? "null" : String.valueOf(returnValue.length)));
    	return returnValue;
    }
    
    @Override
    public BrowseInfo[] getGoUpValues(String rptSetId, String rptName, String engineKeyword, String sectionName, int grptreeIndex, int[][] groupNodeIndex) throws JRScheduleException{
    	if(JRLog.isTrace(6)) JRLog.trace(6, "DesignServiceImpl.getGoUpValues()..., rptSetId: " + rptSetId + " rptName: " + rptName + " engineKeyword: " + engineKeyword
    			+ " sectionName: " + sectionName + " groupTreeIndex: " + grptreeIndex + " groupNodeIndex: " + Tools.toString(groupNodeIndex));
    	ReportViewCenter vc = getReportViewCenter(rptSetId, rptName);
    	BrowseInfo[] returnValue = null;
    	try{
    		// This uses the same path convention as getGoToValues, without a branch index.
    		DataHelper dh = new DataHelper(vc.getReportViewEngine().getRptSetEngine());
    		returnValue = dh.getGoUpValues(rptName, engineKeyword, sectionName, grptreeIndex, groupNodeIndex);
    	}catch(DSException e){
    		throw new JRScheduleException(250016, new String[]{"pararmeter path error"}, e);
    	}catch(JRStopEngineException ex){
    		throw new JRScheduleException(250016, new String[]{"pararmeter path error"}, ex);
    	}
    	if(JRLog.isTrace(6)) JRLog.trace(6, "End of DesignServiceImpl.getGoUpValues()..., return values: " + (returnValue == null ? "null" : String.valueOf(returnValue.length)));
    	return returnValue;
    }
    
    /**
     * hold the group info
     */
    private class GroupInfo{
    	/**
    	 * group
    	 */
    	private Group group;
    	
    	/**
    	 * path
    	 */
    	private int[][] path;
	}
    
    /**
     * fill group info: the given path extended by the group's branch index and group number
     * @param groups
     * @param info
     * @param groupNodeIndex
     */
    private void fillGroupInfo(Group groups, GroupInfo info, int[][] groupNodeIndex){
    	info.group = groups;
    	// A null path starts a fresh one-step path. Otherwise row 1 must be at least as long as
    	// row 0.
    	int pNum = groupNodeIndex == null ? 0 : groupNodeIndex[0].length;
    	// Row 0 holds branch indices and row 1 holds group numbers. A new array is always built,
    	// so the caller's path is never changed. For example, [[1,2],[3,4]] with branch 5 and
    	// group number 7 gives [[1,2,5],[3,4,7]].
    	info.path = new int[2][pNum + 1];
    	for(int i = 0; i < pNum; i ++){
    		info.path[0][i] = groupNodeIndex[0][i];
    		info.path[1][i] = groupNodeIndex[1][i];
    	}
    	info.path[0][pNum] = groups.getBranchIdx();
    	info.path[1][pNum] = groups.groupNumber();
	}
    
    /**
     * walks the group tree and adds the info of every available group of the given
     * group tree index to the list, once endG has been reached
     * @param groups
     * @param endG: collecting starts here, its siblings are not walked
     * @param info
     * @param list
     * @param grptreeIndex
     * @param fromG
     */
    private void collectGroupInfos(Group groups, Group endG, GroupInfo info, ArrayList list, int grptreeIndex, boolean fromG){
    	// Collecting is switched on only for endG and the groups under it. fromG is passed by
    	// value, so setting it here reaches only the recursive calls made from this call. Because
    	// next is cleared, endG's own siblings are skipped.
    	boolean next = true;
    	if(groups == endG){
    		next = false;
    		fromG = true;
    	}
    	
    	Vector children = groups.getChildren();
    	if(children != null){
	    	int size = children.size();
	    	for (int i = 0; i < size; i++) {
	    		Group group = (Group) children.get(i);
	    		GroupInfo gi = new GroupInfo();
	    		fillGroupInfo(group, gi, info.path);
	    		// A group is added only if it belongs to the requested tree, collecting is on and
	    		// it is available. The recursion below runs either way, so matching groups deeper
	    		// in the tree are still found.
	    		if(group.getGroupModel().getGroupIndex() == grptreeIndex && fromG && group.isAvail()){
	    			list.add(gi);
	    		}
	    		// Each group is added before its own subtree is walked, so the list is in
	    		// pre-order.
	    		collectGroupInfos(group, endG, gi, list, grptreeIndex, fromG);
	    	}
    	}
    	
    	if(! next) return;
    	Vector siblings = groups.getSiblings();
    	if(siblings != null){
	    	int size = siblings.size();
	    	for (int i = 0; i < size; i++) {
	    		Group group = (Group) siblings.get(i);
	    		GroupInfo gi = new GroupInfo();
	    		// info.path already ends with the current group's own step. Siblings share its
	    		// parent, so that step is dropped before the sibling's step is appended. For
	    		// example, [[1,5],[3,7]] becomes [[1],[3]] and then gets the sibling's step.
	    		fillGroupInfo(group, gi, truncatePath(info.path));
	    		if(group.getGroupModel().getGroupIndex() == grptreeIndex && fromG && group.isAvail()){
	    			list.add(gi);
	    		}
	    		collectGroupInfos(group, endG, gi, list, grptreeIndex, fromG);
	    	}
    	}
    		
	}
    
    /**
     * @param path
     * @return the path without its last step
     */
    private int[][] truncatePath(int[][] path){
    	// With a null path, fillGroupInfo starts a one-step path. A non-null path must hold
    	// at least one step, or the array size below is negative.
    	if(path == null) return null;
    	int length = path[0].length;
    	int[][] truncated = new int[2][length - 1];
    	for(int i = 0; i < length - 1; i ++){
    		truncated[0][i] = path[0][i];
    		truncated[1][i] = path[1][i];
    	}
    	return truncated;
    }
    
    @Override
    public DbValue[] getTopNValues(String rptSetId, String rptName, String engineKeyword, String sectionName, int grptreeIndex, String colName, int topN) throws JRScheduleException{
    	if(JRLog.isTrace(6))
    		JRLog.trace(6, concatStrings(new String[]{
    				"DesignService.getTopNValues()..., rptSetId: ", rptSetId, " rptName: ", rptName, 
    				" engineKeyword: ", engineKeyword, " compName: ", sectionName,
    				" groupTreeIndex: ", String.valueOf(grptreeIndex), " colName: ", colName, " topN: ", String.valueOf(topN)
    			}));
    	ReportViewCenter vc = getReportViewCenter(rptSetId, rptName); 
    	vc = this.getEngineViewCenter(vc, engineKeyword);
    	JReportEngine engine = vc.getReportViewEngine();
    	JetRptDataContainer container = (JetRptDataContainer)engine.getReport().nameToObject(sectionName);
    	DbValue[] returnValue = null;
    	try{
    		List ids = engine.getCurQueryIds(container);
   			// grptreeIndex must be a valid index into the section's current query ids. An
   			// out-of-range index is not caught here and is not turned into a JRScheduleException.
   			returnValue = GroupTool.getTopNValues(topN, colName, engine.getDataService().getResult(((Integer)ids.get(grptreeIndex)).intValue()));
    	}catch(DSException e){
    		throw new JRScheduleException(250019, e);
    	}catch(JRStopEngineException ex){
    		throw new JRScheduleException(250019, ex);
    	}
    	Tools.logTrace(6, "End of DesignService.getTopNValues().");
    	return returnValue;
    }
    
    @Override
    public DbValue[] getBottomNValues(String rptSetId, String rptName, String engineKeyword, String sectionName, int grptreeIndex, String colName, int topN) throws JRScheduleException{
    	if(JRLog.isTrace(6))
    		JRLog.trace(6, 
    				concatStrings(new String[]{
    					"DesignService.getBottomNValues()..., rptSetId: ", rptSetId, " rptName: ", rptName, 
    					" engineKeyword: ", engineKeyword, " compName: ", sectionName, 
    					" groupTreeIndex: ", String.valueOf(grptreeIndex), " colName: ", colName, " topN: ", String.valueOf(topN)
    				}));
    	ReportViewCenter vc = getReportViewCenter(rptSetId, rptName);
    	vc = this.getEngineViewCenter(vc, engineKeyword);
    	JReportEngine engine = vc.getReportViewEngine();
    	
    	JetRptDataContainer container = (JetRptDataContainer)engine.getReport().nameToObject(sectionName);
    	DbValue[] returnValue = null;
    	try{
    		List ids = engine.getCurQueryIds(container);
   			// The same index rule as getTopNValues applies. topN here is the count taken from the
   			// bottom.
   			returnValue = GroupTool.getBottomNValues(topN, colName, engine.getDataService().getResult(((Integer)ids.get(grptreeIndex)).intValue()));
    	}catch(DSException e){
    		throw new JRScheduleException(250019, e);
    	}catch(JRStopEngineException ex){
    		throw new JRScheduleException(250019, ex);
    	}
		Tools.logTrace(6, "End of DesignService.getBottomNValues().");
    	return returnValue;
    }
    
    /**
     * @param ss
     * @return the strings joined together
     */
    private String concatStrings(String[] ss){
    	// A null array gives null and a single element is returned as is. The only callers run
    	// inside trace checks, so the joining costs nothing when tracing is off.
    	if(ss == null) return null;
    	if(ss.length == 0) return "";
    	if(ss.length == 1) return ss[0];
    	StringBuffer returnValue = new StringBuffer();
    	for(int i = 0; i < ss.length; i ++){
    		returnValue.append(ss[i]);
    	}
    	return returnValue.toString();
    }
    
    @Override
    public String[] getSubEngineKeyword(String rptSetId, String rptName) throws JRScheduleException{
    	JRptSetEngine engine = this.getJREngine(rptSetId).getRptSetEngine();
        // The keywords come from the report's current view, in the order the view center returns
        // its sub engines. With none, the result is an empty array.
        JSubReportEngine[] subEngines = engine.getViewEngine(rptName, engine.getReport(rptName).getCurViewName()).getReportViewCenter().getAllSubReportEngine();
        Vector v = new Vector();
        for(int i = 0; i < subEngines.length; i ++){
        	v.addElement(subEngines[i].getEngineKeyWord());
        }
    	return (String[])v.toArray(new String[0]);
    }
    
    /**
     * get report
     * 
     * @param rptSetId
     *            report set id
     * @param rptName
     *            report id
     * @param engineKeyword
     *            engine key word
     * @return report
     * @throws JRScheduleException
     */
    @Override
    public JetRptReport getReport(String rptSetId, String rptName, String engineKeyword) throws JRScheduleException{
    	ReportViewCenter vc = getReportViewCenter(rptSetId, rptName);
    	vc = this.getEngineViewCenter(vc, engineKeyword);
    	JReportEngine viewEngine = vc.getReportViewEngine();
    	return viewEngine.getReport();
    }
    
    @Override
    public boolean isAlphabeticOrder(String rptSetId, String rptName, String dataSetName, String engineKeyword) throws JRScheduleException{
    	ReportViewCenter vc = getReportViewCenter(rptSetId, rptName);
    	vc = this.getEngineViewCenter(vc, engineKeyword);
    	JReportEngine engine = vc.getReportViewEngine();
    	DataSetCenter center = engine.getReportSetCenter().getDataSetCenter(dataSetName);
    	// A missing data set center is reported against the report set id, and a center without a
    	// data set is reported against the data set name.
    	if(center != null){
    		JetRptDataSet dataSet = center.getDataSet();
    		if(dataSet != null){
    			return dataSet.isAlphabeticOrder.get();
    		}else{
    			throw new JRSInvalidParameterException(250009, new String[] { dataSetName }, null);
    		}
    	}else{
			throw new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
    	}
    }
    
    @Override
    public String getCSSFileName(String rptSetId, String rptName) throws JRScheduleException{
    	if(JRLog.isTrace(6)) JRLog.trace(6, "DesignService.getCSSFileName()..., rptSetId: " + rptSetId + " rptName: " +rptName);
    	ReportViewCenter vc = getReportViewCenter(rptSetId, rptName);
    	String returnValue = vc.getRptCenter().getReport().getCurrentViewObject().getCSSFileName();
    	if(JRLog.isTrace(6)) JRLog.trace(6, "End of DesignService.getCSSFileName(), return: " + returnValue);
    	return returnValue;
    }
    
    @Override
    public ReportRst refresh(String rptSetId, String rptName, String dataSetName, String engineKeyword) throws JRScheduleException{
    	if(JRLog.isTrace(6)) JRLog.trace(6, "DesignService.refresh()..., rptSetId: " + rptSetId + " rptName: " + rptName  + " engineKeyword: " + engineKeyword + " dataSetName: " +dataSetName);
		// Engines are kept per report set id. An unknown id is logged and thrown, not returned as
		// a result.
		JREngine jrEngine = (JREngine) engines.get(rptSetId);
		if (jrEngine == null) {
			JRSInvalidParameterException ie = new JRSInvalidParameterException(
					250001,
					new String[]{rptSetId}, null);
			JRLog.error(2, 86017,
					new String[]{rptSetId}, ie);
			throw ie;
		}
		JRptSetEngine rptEngine = jrEngine.getRptSetEngine();
		// RSD and bursting report sets cannot be refreshed. They are rejected before any report is
		// looked up.
		if (rptEngine.isRsd()||rptEngine.isBurstingRsd()) {
			JRScheduleException e = new JRScheduleException(250030);
			Tools.logTrace(4, e);
			throw e;
		}
		ReportViewCenter vc  = null;
		try{
			vc = getReportViewCenter(rptSetId, rptName);
		}catch (JRSInvalidParameterException jse){
			jse = new JRSInvalidParameterException(250004, new String[]{rptSetId + "," + rptName + "," + engineKeyword}, null);
			return new ReportRst(rptSetId, rptName, null, 3, jse, this);
		}
		String viewName = vc.getViewName();
		ActionHelper ah = new ActionHelper(rptEngine);
		ReportSetActionResult rsar = null;
		rsar = ah.refresh(rptName, viewName, engineKeyword, dataSetName);
		HashMap executeResults = new HashMap();
		// The single action result is keyed by the value dataInherit gives for the engine keyword.
		// runReport receives it in this map.
		executeResults.put(normalizeEngineKeyWord(engineKeyword), rsar);
		ScheduleHelper sh = new ScheduleHelper(rptEngine);
		// Invalid reports are stopped first, then the invalid sub reports are prepared, then the
		// report is run again with the collected results.
		sh.stopInvalidReports(rptName, viewName);
		try {
			sh.prepareRunInvalidSubReport(rptName, viewName);
			sh.runReport(rptName, viewName, executeResults);
		} catch (JRSInvalidParameterException e) {
			if(JRLog.isTrace(5)) JRLog.trace(5, e);
			ReportRst rst = new ReportRst(rptSetId, rptName, viewName, -1, e, null);
			if(JRLog.isTrace(6)) JRLog.trace(6, "End of DesignService.setLimitedRecords()..., return: " + rst);
			return rst;
		}
		ReportRst reportRst = buildReportRst(rptSetId, rptName, viewName);
		if(JRLog.isTrace(6)) JRLog.trace(6, "End of DesignService.setLimitedRecords(), return: " + reportRst);
		return reportRst;
    }
    @Override
    public ReportRst refresh(String rptSetId) throws JRScheduleException{
    	if(JRLog.isTrace(6)) JRLog.trace(6, "DesignService.refresh()..., rptSetId: " + rptSetId);
		JREngine jrEngine = (JREngine) engines.get(rptSetId);
		if (jrEngine == null) {
			JRSInvalidParameterException ie = new JRSInvalidParameterException(
					250001,
					new String[]{rptSetId}, null);
			JRLog.error(2, 86017,
					new String[]{rptSetId}, ie);
			throw ie;
		}
		JRptSetEngine rptEngine = jrEngine.getRptSetEngine();
		if (rptEngine.isRsd()||rptEngine.isBurstingRsd()) {
			JRScheduleException e = new JRScheduleException(250030);
			Tools.logTrace(4, e);
			throw e;
		}
		JetRptReportSet rptSet = rptEngine.getReportSet();
		// This refresh works on the set's current report and that report's current view.
		String rptName = rptSet.getCurReportId();
		String viewName = rptSet.getReport(rptName).getCurViewName();
		ActionHelper ah = new ActionHelper(rptEngine);
		HashMap executeResults = ah.refresh();
		// A null map from ActionHelper means nothing has to be rerun. Status 0 is returned and the
		// report is not run.
		if(executeResults == null){
			ReportRst rst = new ReportRst(rptSetId, rptName, viewName, 0, null, this);
			if(JRLog.isTrace(6)) JRLog.trace(6, "End of DesignService.setLimitedRecords(), same record number, return: " + rst);
			return rst;
		}
		ScheduleHelper sh = new ScheduleHelper(rptEngine);
		sh.stopInvalidReports(rptName, viewName);
		try {
			sh.prepareRunInvalidSubReport(rptName, viewName);
			sh.runReport(rptName, viewName, executeResults);
		} catch (JRSInvalidParameterException e) {
			if(JRLog.isTrace(5)) JRLog.trace(5, e);
			ReportRst rst = new ReportRst(rptSetId, rptName, viewName, -1, e, null);
			if(JRLog.isTrace(6)) JRLog.trace(6, "End of DesignService.setLimitedRecords()..., return: " + rst);
			return rst;
		}
		ReportRst rst = buildReportRst(rptSetId, rptName, viewName);
		if(JRLog.isTrace(6)) JRLog.trace(6, "End of DesignService.setLimitedRecords(), return: " + rst);
		return rst;
    }
    
    private void addItemName(Map executeResults, String dataInherit, String itemName){
    	// A null key or item name leaves the map unchanged.
    	if(dataInherit == null || itemName == null) return;
    	Vector fc = null;
		// Each key maps to a Vector of item names that is created on first use. Any value already
		// stored under the key must be a Vector.
		if(executeResults.containsKey(dataInherit)){
			fc = (Vector)executeResults.get(dataInherit);
		}else{
			fc = new Vector();
			executeResults.put(dataInherit, fc);
		}
		// An item name is added only once per key.
		if(! fc.contains(itemName)){
			fc.addElement(itemName);
		}
    }

	public JBusinessLogic getBusinessLogic(String rptSetId, String rptName, String engineKeyword, String dataSetName) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.getBusinessLogic()..., rptSetId: " + rptSetId
					+ " rptName: " + rptName + " engineKeyword: " + engineKeyword + " dataSetName: " + dataSetName);
		}
		ReportViewCenter rvc =
				getReportViewCenter(rptSetId, rptName)
				;
		rvc = getEngineViewCenter(rvc, engineKeyword);

		JetRptDataSet dataSet = rvc.getReportViewEngine().
				getReportSetCenter().getDataSetCenter(dataSetName).getDataSet();

		// A data set not built on business logic yields null rather than an error.
		if (dataSet.getBlName() == null || dataSet.getBlName().length() == 0) {
			JRLog.trace(6, "End of DesignService.getBusinessLogic(), not base on bl, return null");
			return null;
		}

		JetUUniverse universe = rvc.getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse();

		String dataSource = dataSet.getDataSourceName();
		String queriable = dataSet.getQueryName();

		JetUQueriable jetUQueriable = universe.getQueriableByResourceName(dataSource, queriable);
		if (jetUQueriable == null) {
			throw new JRScheduleException(220035,
					new String[]{dataSetName, dataSource, queriable}, null);
		}

		JBusinessLogic businessLogic = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(jetUQueriable);
		if (businessLogic == null) {
			throw new JRScheduleException(220036,
					new String[]{dataSetName, dataSource, queriable}, null);
		}

		// The result is a copy with every node the caller may not see under P_VISIBLE removed.
		AccessController accessController = getAccessController(getRptSetEngine(rptSetId));
		try {
			businessLogic = copyVisibleLogic(businessLogic, accessController, Permissions.P_VISIBLE);
		}
		catch (InvalidResource e) {
			JRLog.error(1, e.getMessage(), e);
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignService.getBusinessLogic(), return " + businessLogic);
		}

		return businessLogic;
	}

	private JBusinessLogic copyVisibleLogic(JBusinessLogic jBusinessLogic,
			AccessController accessAdapter, Permission perm) throws InvalidResource {
		JBusinessLogic copied = jBusinessLogic.copy();
		// Kept so checkCategoryPermission can recognise the root; all removals are made on the copy
		// returned here.
		copiedLogicRoot = copied;
		removeHiddenNodes(copied, accessAdapter, perm);
		return copied;
	}

	// Each check removes one node the caller may not see and throws; repeat until nothing is removed.
	private void removeHiddenNodes(CategoryInfo targetBL,
			AccessController accessAdapter, Permission perm) {

		try {
			checkCategoryPermission(targetBL, accessAdapter, perm);
		}
		catch (InvalidResource e) {
			// InvalidResource is logged and the walk restarts the same way. Each pass removes at
			// most one node, so there is one pass per hidden node plus a final clean pass, and
			// recursion depth grows with the number of hidden nodes.
			JRLog.error(1, e.getMessage(), e);
			removeHiddenNodes(targetBL, accessAdapter, perm);
		}
		catch (NoPermissionException e) {
			removeHiddenNodes(targetBL, accessAdapter, perm);
		}

	}

	private void checkCategoryPermission(CategoryInfo categoryInfo,
			AccessController accessAdapter, Permission perm)
			throws InvalidResource, NoPermissionException {
		// The root of the copy is matched by identity and is never checked or removed; only what
		// lies below it is filtered.
		if (categoryInfo != copiedLogicRoot) {
			if (!accessAdapter.hasPermission(categoryInfo.getBLQualifyName(), perm)) {
				// A hidden category is removed from its parent along with everything under it.
				categoryInfo.getBLParent().removeChildByName(categoryInfo.getName());
				throw new NoPermissionException(perm.toString());
			}
			else {
				checkChildrenPermission(categoryInfo, accessAdapter, perm);
			}
		}
		else {
			checkChildrenPermission(categoryInfo, accessAdapter, perm);
		}
	}

	private void checkChildrenPermission(CategoryInfo categoryInfo,
			AccessController accessAdapter, Permission perm)
			throws InvalidResource, NoPermissionException {
		// These arrays are read once, before any removal. Throwing right after each
		// removeChildByName keeps the loops from going on over entries no longer in the tree.
		CategoryInfo[] categories = categoryInfo.getCategories();
		DimensionInfo[] dimensions = categoryInfo.getDimensions();
		DetailInformation[] dets = categoryInfo.getDetailInfos();
		MeasureInfo[] measures = categoryInfo.getMeasures();
		// Check order is detail infos, then dimensions with their infos, then measures with their
		// infos, then subcategories depth-first. A hidden dimension or measure is removed together
		// with its infos, which are then not checked.
		for (int ii = 0; ii < dets.length; ii++) {
			DetailInformation details = dets[ii];
			if (!accessAdapter.hasPermission(details.getBLQualifyName(), perm)) {
				categoryInfo.removeChildByName(details.getName());
				throw new NoPermissionException(perm.toString());
			}
		}
		for (int ii = 0; ii < dimensions.length; ii++) {
			DimensionInfo dimensionInfo = dimensions[ii];
			if (!accessAdapter.hasPermission(dimensionInfo.getBLQualifyName(), perm)) {
				categoryInfo.removeChildByName(dimensionInfo.getName());
				throw new NoPermissionException(perm.toString());
			}

			DetailInformation[] details = dimensionInfo.getInformations();
			for (int jj = 0; jj < details.length; jj++) {
				DetailInformation detail = details[jj];
				if (!accessAdapter.hasPermission(detail.getBLQualifyName(), perm)) {
					dimensionInfo.removeChildByName(detail.getName());
					throw new NoPermissionException(perm.toString());
				}
			}
		}
		for (int ii = 0; ii < measures.length; ii++) {
			MeasureInfo measureInfo = measures[ii];
			if (!accessAdapter.hasPermission(measureInfo.getBLQualifyName(), perm)) {
				categoryInfo.removeChildByName(measureInfo.getName());
				throw new NoPermissionException(perm.toString());
			}
			DetailInformation[] details = measureInfo.getInformations();
			for (int jj = 0; jj < details.length; jj++) {
				DetailInformation detail = details[jj];
				if (!accessAdapter.hasPermission(detail.getBLQualifyName(), perm)) {
					measureInfo.removeChildByName(detail.getName());
					throw new NoPermissionException(perm.toString());
				}
			}
		}
		for (int ii = 0; ii < categories.length; ii++) {
			checkCategoryPermission(categories[ii], accessAdapter, perm);
		}
	}

	public boolean isBaseOnBusinessLogic(String rptSetId, String rptName, String engineKeyword, String compName) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.isBaseOnBusinessLogic()..., rptSetId: " + rptSetId
					+ " rptName: " + rptName + " engineKeyword: " + engineKeyword + " compName: " + compName);
		}
		ReportViewCenter rvc =
				getReportViewCenter(rptSetId, rptName)
				;
		rvc = getEngineViewCenter(rvc, engineKeyword);

		JetRptReport report = rvc.getReportViewEngine().getReport();
		JetRptDataContainer dataContainer = (JetRptDataContainer) report.nameToObject(compName);
		if (dataContainer == null) {
			throw new JRScheduleException(250003, new String[]{compName}, null);
		}
		boolean result = ObjectLogicFactory.getDataContainerLogic().getDataContainerType(dataContainer) == 2;
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignService.isBaseOnBusinessLogic(), return " + result);
		}
		return result;
	}

	public ReportStatus getReportStatus(String rptSetId, String rptName) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.getReportStatus()..., rptSetId: " + rptSetId
					+ " rptName: " + rptName);
		}
		return null;
	}

	public void toBusinessCubeComp(String rptSetId, String rptName, String compName,
			String engineKeyword) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.toBusinessCubeComp()..., rptSetId: " + rptSetId
					+ " rptName: " + rptName + " compName: " + compName + " engineKeyword: " + engineKeyword);
		}
		ReportViewCenter rvc =
				getReportViewCenter(rptSetId, rptName)
				;
		rvc = getEngineViewCenter(rvc, engineKeyword);

		JetRptReport reportView = rvc.getOriReportView();
		// compName may name an object inside a container; the nearest convertible ancestor is what
		// gets converted.
		JetRptDataContainer dataContainer = findConvertibleContainer(
				(JetRptObject) reportView.nameToObject(compName));

		if (dataContainer == null) {
			throw new JRSInvalidParameterException(250004,
					new String[]{compName}, null);
		}

		DataContainerConvertor instant = DataContainerConvertor.getConvertInstant();
		if (instant.isCanConvertDataContainer(dataContainer)) {
			instant.doConvertDataContainer(dataContainer);

			JetRptReport newReportView = rvc.getReportView();
			// The current view may be a different object from the original. The same-named
			// component is converted there too so both views agree, and it must also be
			// convertible or 250022 is thrown.
			if (newReportView != reportView) {
				JetRptDataContainer newDataContainer = findConvertibleContainer(
						(JetRptObject) newReportView.nameToObject(compName));

				if (newDataContainer == null) {
					throw new JRSInvalidParameterException(
							250004,
							new String[]{compName}, null);
				}
				if (instant.isCanConvertDataContainer(newDataContainer)) {
					instant.doConvertDataContainer(newDataContainer);
				}
				else {
					throw new JRScheduleException(
							250022,
							new String[]{compName}, null);
				}
			}

			// After a successful conversion the drill path, go-to and sort info for compName are
			// dropped. The drill path is rebuilt only for drill-path components.
			rvc.removeDrillPathInfo(compName);
			rvc.removeGoToInfo(compName);
			rvc.removeSortContainer(compName);
			if (ReportTools.isDrillPathComponent(dataContainer)) {
				try {
					rvc.generateDrillPathInfo(dataContainer.getInstName(), -1, null);
				}
				catch (JRScheduleException ex) {
					JRLog.error(2, ex);
				}
			}

		}
		else {
			throw new JRScheduleException(250022,
					new String[]{compName}, null);
		}
		Tools.logTrace(6, "End of DesignService.toBusinessCubeComp().");
	}

	// Walks up from the object to the nearest convertible data container.
	private JetRptDataContainer findConvertibleContainer(JetRptObject object) {
		if (object == null)
			return null;
		JetRptDataContainer dataContainer = ReportTools.getDataContainer(object, true);
		if (isConvertibleContainer(dataContainer))
			return dataContainer;
		return findConvertibleContainer((JetRptObject) dataContainer.getParent());
	}

	/**
	 * Only these kinds count as convertible targets; any other container sends the walk on to its
	 * parent.
	 */
	private boolean isConvertibleContainer(JetRptDataContainer dataContainer) {
		return dataContainer instanceof JetRptSectionObject
				|| dataContainer instanceof JetRptNewTable
				|| dataContainer instanceof JetRptChartPlatform
				|| dataContainer instanceof JetRptParagraph
				|| dataContainer instanceof JetRptTabular
				|| dataContainer instanceof JetRptReportBody
				|| dataContainer instanceof JetRptCTCrossTab;
	}

	public boolean canConvertToRC(String rptSetId, String rptName, String compName,
			String engineKeyword) throws JRScheduleException {
		ReportViewCenter rvc =
				getReportViewCenter(rptSetId, rptName)
				;
		rvc = getEngineViewCenter(rvc, engineKeyword);
		JetObject object = rvc.getReportView().nameToObject(compName);
		// A name that is not found fails the same way as one naming an object that is not a data
		// container.
		if (!(object instanceof JetRptDataContainer))
			throw new JRSInvalidParameterException(250004,
					new String[]{compName}, null);

		return DataContainerConvertor.getConvertInstant().isCanConvertDataContainer(
				(JetRptDataContainer) object);
	}

	public Vector getReportUsedRCName(String rptSetId, String rptName,
			String engineKeyword) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getReportUsedRCName()..., rptSetId: " + rptSetId
					+ " rptName: " + rptName + " engineKeyword: " + engineKeyword);
		}
		ReportViewCenter rvc =
				getReportViewCenter(rptSetId, rptName)
				;
		rvc = getEngineViewCenter(rvc, engineKeyword);

		Vector result = new Vector();
		Vector listDataSets = getUsedDataSet(rptSetId, rptName, engineKeyword);

		for (int ii = 0; ii < listDataSets.size(); ii++) {
			String dataSetName = (String) listDataSets.elementAt(ii);
			DataSet dataSet = rvc.getDataSet(dataSetName);
			Vector listComps = ObjectLogicFactory.getDataSetLogic().getDataContainers(
					(JetRptDataSet) dataSet);

			// Only data sets used by at least one container of type 2 are reported. Each such data
			// set adds one name, so the result can hold duplicates.
			boolean hasFound = false;
			for (int jj = 0; jj < listComps.size(); jj++) {
				JetRptDataContainer dataContainer = (JetRptDataContainer) listComps.elementAt(jj);
				if (ObjectLogicFactory.getDataContainerLogic().getDataContainerType(dataContainer) == 2) {
					hasFound = true;
					break;
				}
			}
			if (!hasFound)
				continue;

			// rptSetId must have a JREngine entry in engines.
			JetUUniverse universe = ((JREngine) engines.get(rptSetId)).getRptSetEngine().getUniverse();
			String dataSource = dataSet.getDataSourceName();
			String queriablename = dataSet.getQueryName();
			JetUQueriable jetUQueriable = universe.getQueriableByResourceName(dataSource, queriablename);
			if (jetUQueriable == null) {
				throw new JRScheduleException(220035,
						new String[]{dataSet.getName(), dataSource, queriablename}, null);
			}

			JBusinessLogic logic = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(jetUQueriable);
			if (logic != null) {
				// The query part comes from the queriable, not from dataSet.getQueryName().
				String queriableName = ObjectLogicFactory.getDataSetLogic().getQueryName(jetUQueriable);
				result.add(getQualifiedBLName(dataSet.getDataSourceName(), queriableName, logic.getName()));
			}

		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getReportUsedRCName()..., return: " + result);
		}
		return result;
	}

	public String getRCNameForComp(String rptSetId, String rptName, String compName,
			String engineKeyword) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getRCNameForComp()..., rptSetId: " + rptSetId
					+ " rptName: " + rptName + " compName: " + compName + " engineKeyword: " + engineKeyword);
		}
		ReportViewCenter rvc =
				getReportViewCenter(rptSetId, rptName)
				;
		rvc = getEngineViewCenter(rvc, engineKeyword);
		JetObject object = rvc.getReportView().nameToObject(compName);
		if (!(object instanceof JetRptDataContainer))
			throw new JRSInvalidParameterException(250004,
					new String[]{compName}, null);

		DataSet dataSet = ReportTools.getDataSet((JetRptObject) object);
		// No data set, or a mapping-list source of 3, yields null.
		if (dataSet == null || dataSet.getMappingListSrc() == 3)
			return null;

		JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(dataSet);
		// The qualified name, not the plain name, is joined into the result. A null name gives
		// null, and a blank one is returned unjoined.
		String blName = (bl == null) ? null : bl.getBLQualifyName();
		if (blName!=null&&blName.trim().length() != 0) {
			blName = getQualifiedBLName(dataSet.getDataSourceName(), dataSet.getQueryName(), blName);
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.getRCNameForComp()..., return: " + blName);
		}
		return blName;
	}

	public String getUsableRCNameForComp(String rptSetId, String rptName, String compName, String engineKeyword) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getUsableRCNameForComp()..., rptSetId: " + rptSetId
					+ " rptName: " + rptName + " compName: " + compName + " engineKeyword: " + engineKeyword);
		}
		ReportViewCenter rvc =
				getReportViewCenter(rptSetId, rptName)
				;
		JetObject object = getEngineViewCenter(rvc, engineKeyword).getReportView().nameToObject(compName);
		if (!(object instanceof JetRptDataContainer))
			throw new JRSInvalidParameterException(250004,
					new String[]{compName}, null);

		DataSet dataSet = ReportTools.getDataSet((JetRptObject) object);
		if (dataSet == null || dataSet.getMappingListSrc() == 3)
			return null;

		JetUUniverse universe = rvc.getReportViewEngine().
				getRptSetEngine().getUniverse();

		String dataSource = dataSet.getDataSourceName();
		String queriablename = dataSet.getQueryName();
		JetUQueriable jetUQueriable = universe.getQueriableByResourceName(dataSource, queriablename);
		if (jetUQueriable == null)
			throw new JRScheduleException(220035,
					new String[]{dataSet.getName(), dataSource, queriablename}, null);

		// The name comes from the business logic currently on the queriable, not from one stored
		// in the data set.
		JBusinessLogic logic = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(jetUQueriable);
		String blName = null;
		if (logic != null)
			blName = getQualifiedBLName(dataSource, queriablename, logic.getName());

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.getUsableRCNameForComp()..., return: " + blName);
		}
		return blName;
	}

	public Vector getRCNameForUsedDataSet(String rptSetId, String rptName,
			String engineKeyword) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getRCNameForUsedDataSet()..., rptSetId: " + rptSetId
					+ " rptName: " + rptName + " engineKeyword: " + engineKeyword);
		}
		ReportViewCenter rvc =
				getReportViewCenter(rptSetId, rptName)
				;
		rvc = getEngineViewCenter(rvc, engineKeyword);
		Vector listDataSets = getUsedDataSet(rptSetId, rptName, engineKeyword);

		Vector result = new Vector();
		for (int ii = 0; ii < listDataSets.size(); ii++) {
			String dataSetName = (String) listDataSets.elementAt(ii);
			DataSet dataSet = rvc.getDataSet(dataSetName);

			JetUUniverse universe = ((JREngine) engines.get(rptSetId)).getRptSetEngine().getUniverse();

			String dataSource = dataSet.getDataSourceName();
			String queriablename = dataSet.getQueryName();
			JetUQueriable jetUQueriable = universe.getQueriableByResourceName(dataSource, queriablename);
			if (jetUQueriable == null) {
				// The first data set whose queriable cannot be found aborts the whole call.
				throw new JRScheduleException(220035,
						new String[]{dataSet.getName(), dataSource, queriablename}, null);
			}

			JBusinessLogic logic = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(jetUQueriable);
			if (logic != null) {
				String queriableName = ObjectLogicFactory.getDataSetLogic().getQueryName(jetUQueriable);
				String fullName = getQualifiedBLName(dataSet.getDataSourceName(), queriableName, logic.getName());
				// Duplicates are dropped by a linear contains check, so the result keeps
				// first-seen order.
				if (!result.contains(fullName))
					result.add(fullName);
			}
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getRCNameForUsedDataSet()..., return: " + result);
		}
		return result;
	}

	public List getAllBLNames(String rptSetId, Map names) throws JRScheduleException {

		JetUUniverse universe = ((JREngine) engines.get(rptSetId)).getRptSetEngine().getUniverse();
		Vector dsnames = universe.getAllDatabaseNames();
		// All database names are returned whether or not they have business logic. names gets an
		// entry only for data sources with at least one, and that entry replaces any existing one
		// under the same key.
		ArrayList result = new ArrayList(dsnames);

		if (names != null) {
			for (int ii = 0; ii < dsnames.size(); ii++) {
				Vector dsnamevector = new Vector();
				String dsname = (String) dsnames.elementAt(ii);
				Vector queriables = universe.getQueriables(dsname);
				for (int jj = 0; jj < queriables.size(); jj++) {
					JetUQueriable queriable = (JetUQueriable) queriables.elementAt(jj);
					JBusinessLogic logic = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
					if (logic != null) {
						String queriableName = ObjectLogicFactory.getDataSetLogic().getQueryName(queriable);
						dsnamevector.add(getQualifiedBLName(dsname, queriableName, logic.getName()));
					}
				}
				if (dsnamevector.size() > 0)
					names.put(dsname, dsnamevector);
			}

		}
		return result;
	}

	/**
	 * Joins the parts with dots, e.g. "db1", "q1" and "bl1" give "db1.q1.bl1". A dot inside any
	 * part means the result cannot be split back uniquely.
	 */
	private String getQualifiedBLName(String dataSourceName, String queriableName, String blName) {
		return dataSourceName + "." + queriableName + "." + blName;
	}

	public JBusinessLogic getBusinessLogicFromName(String rptSetId, String rptName,
			String name, String engineKeyword) throws JRScheduleException {
		ReportViewCenter rvc =
				getReportViewCenter(rptSetId, rptName)
				;
		rvc = getEngineViewCenter(rvc, engineKeyword);
		JetUUniverse universe = rvc.getRptCenter().getRptSetCenter().getRptSetEngine().
				getUniverse();
		Vector dsnames = universe.getAllDatabaseNames();
		JBusinessLogic currentLogic = null;

		boolean find = false;
		for (int ii = 0; ii < dsnames.size(); ii++) {
			String dsname = (String) dsnames.elementAt(ii);

			Vector queriables = universe.getQueriables(dsname);
			for (int jj = 0; jj < queriables.size(); jj++) {
				JetUQueriable queriable = (JetUQueriable) queriables.elementAt(jj);
				currentLogic = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
				if (currentLogic != null) {
					String queriableName = ObjectLogicFactory.getDataSetLogic().getQueryName(queriable);
					String fullName = getQualifiedBLName(dsname, queriableName,
							currentLogic.getName());
					// The first match wins; the two breaks leave currentLogic on the matching
					// logic.
					if (fullName.equals(name)) {
						find = true;
						break;
					}
				}
			}
			if (find)
				break;
		}
		// currentLogic still holds the last non-null logic seen even when no name matched, so it
		// must be cleared here.
		if (!find)
			currentLogic = null;
		if (currentLogic != null) {
			AccessController accessController = getAccessController(getRptSetEngine(rptSetId));
			try {
				// Only a copy filtered by P_VISIBLE is returned.
				currentLogic = copyVisibleLogic(currentLogic, accessController, Permissions.P_VISIBLE);
			}
			catch (InvalidResource e) {
				JRLog.error(1, e.getMessage(), e);
			}
		}
		return currentLogic;
	}

	private void waitReportFinished(JReportEngine reportEngine) {
		reportEngine.waitFinished();
	}

    /**
     * rptNames and viewNames are parallel. viewNames[i] holds the view names of rptNames[i], and
     * each view is waited for in turn. Nothing is waited for when the engine is not running.
     */
    private void waitEngineFinished(JRptSetEngine rptSetEngine, String[] rptNames, Vector[] viewNames) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.waitEngineFinished()..., rptNames: " + Tools.toString(rptNames) + " viewNames: " + Tools.toString(viewNames));
        }

        if (!rptSetEngine.isRunning()) {
            Tools.logTrace(6, "End of DesignServiceImpl.waitEngineFinished(), no any reports are running.");
            return;
        }
        for (int i = 0; i < rptNames.length; ++i) {
            for (int j = 0; j < viewNames[i].size(); ++j) {
                String viewName = (String) viewNames[i].elementAt(j);

                JReportEngine reportEngine = rptSetEngine.getReportViewEngine(rptNames[i], viewName);

                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "wait finished, rptName: " + rptNames[i] + " viewName: " + viewName);
                }
                waitReportFinished(reportEngine);
            }
        }
        Tools.logTrace(6, "End of DesignServiceImpl.waitEngineFinished().");
    }

    @Override
    public ReportRst doAction(int op, Hashtable params) {
        Tools.logTrace(6, "DesignService.doAction()..., op: " + op + " params = " + params);
        long l1 = 0L;

        // With no view name given, the report set's current report fills rpt_name (if absent) and
        // its current view fills view_name. This writes into the caller's hashtable, and
        // rpt_set_id must name a registered engine.
        if ((String) params.get("view_name") == null) {
            String rptSetId = (String) params.get("rpt_set_id");
            String rptName = (String) params.get("rpt_name");
            JREngine jrEngine = (JREngine) this.engines.get(rptSetId);

            JetRptReportSet reportSet = jrEngine.getReportSet();

            if (rptName == null) {
                rptName = reportSet.getCurReportId();
                params.put("rpt_name", rptName);
            }
            params.put("view_name", reportSet.getReport(rptName).getCurViewName());
        }

        ActionParameter actionParam = null;
        try {
            // Built after the defaults above, so ActionParameter always sees a view name. A
            // failure returns result code -1.
            actionParam = new ActionParameter(op, params);
        } catch (InvalidParameterException e) {
            JRLog.error(1, e.getMessage(), e);
            JRLog.trace(4, "End of DesignService.doAction(), error occurs when generate action parameter.");
            return new ReportRst((String) params.get("rpt_set_id"), (String) params.get("rpt_name"), (String) params.get("view_name"), -1, e, this);
        }

        long validateStart = System.currentTimeMillis();

        String rptSetId = actionParam.getRptSetId();
        JRptSetEngine rptSetEngine = ((JREngine) this.engines.get(rptSetId)).getRptSetEngine();

        String rptName = actionParam.getRptName();
        String viewName = actionParam.getViewName();
        String engineKeyWord = actionParam.getEngineKeyWord();
        Object localObject2 = null;

        ReportViewCenter viewCenter = null;
        try {
            // The report's view center is resolved first and then replaced by the one for the
            // engine keyword. An invalid id or keyword returns -1.
            viewCenter = getReportViewCenter(rptSetId, rptName);
            viewCenter = getEngineViewCenter(viewCenter, engineKeyWord);

        } catch (JRSInvalidParameterException e) {
            return new ReportRst(rptSetId, rptName, viewName, -1, e, null);
        }
        ActionParser actionParser = new ActionParser(actionParam, rptSetEngine.getUniverse(), viewCenter.getOriReportView());

        Object localObject3 = null;
        ActionExecutor executor;
        try {
            executor = new ActionExecutor(actionParam, rptSetEngine.getReportSetCenter());
        } catch (JRSInvalidParameterException e) {
            JRLog.error(1, e.getMessage(), e);
            JRLog.trace(4, "End of DesignService.doAction, throw JRScheduleException.");

            return new ReportRst(actionParam.getRptSetId(), rptName, viewName, -1, e, null);
        }

        try {
            // Validation happens before any parameter or engine work. A failure returns -1 with
            // nothing executed.
            executor.validateAction(op, actionParam, actionParser);
        } catch (ValidationException e) {
            JRLog.trace(5, "End of DesignService.doAction, failed to validate.");
            return new ReportRst(actionParam.getRptSetId(), rptName, viewName, -1, e, null);
        } catch (JRScheduleException e) {
            JRLog.trace(5, "End of DesignService.doAction, failed to validate.");
            return new ReportRst(actionParam.getRptSetId(), rptName, viewName, -1, e, null);
        }

        // Timing goes to the trace log at level 4 only.
        logElapsed("ACTION_CHKVALIDITY", ((System.currentTimeMillis() - validateStart)));
        long paramCheckStart = System.currentTimeMillis();
        Hashtable paramsBuffer = rptSetEngine.getParamsBuffer();

        JetUUniverse universe = rptSetEngine.getUniverse();

        InteractionParameterInfo paramInfo = null;
        try {
            paramInfo = getInteractionParameterInfo(rptSetId, op, params);
        }
        catch (JRScheduleException e)
        {
            return new ReportRst(rptSetId, rptName, viewName, -1, e, null);
        }
        Vector paramNames = paramInfo.getParamNames();

        // The params buffer is keyed in upper case, so each requested name is upper-cased before
        // the lookup. Removal goes through the iterator so the loop can drop entries without a
        // ConcurrentModificationException.
        Iterator it = paramNames.iterator();
        while (it.hasNext()) {
            String paramName = (String) it.next();
            if (paramsBuffer.containsKey(paramName.toUpperCase())) {
                it.remove();
            }
        }
        if (paramNames == null) {
            logElapsed("ACTION_CHKPARAMETER", ((System.currentTimeMillis() - paramCheckStart)));
            return doActionWithOutParamCheck(op, params);
        }
        Vector missingNames = new Vector();
        Object localObject4 = paramNames.iterator();
        while (((Iterator) localObject4).hasNext()) {
            String paramName = (String) ((Iterator) localObject4).next();
            if (paramsBuffer.containsKey(paramName))
                continue;
            missingNames.add(paramName);
        }

        localObject4 = new Hashtable();
        Hashtable extParamDescs = new Hashtable();

        JRScheduleException choiceError = null;

        Hashtable runtimeParamDescs = new Hashtable();

        // Three maps are built for the unanswered names. runtimeParamDescs uses the original names
        // and feeds the runtime environment. localObject4 holds the requested descriptors under
        // upper-cased names. extParamDescs holds the same descriptors plus the buffered values.
        if (missingNames.size() > 0) {
            for (int i = 0; i < missingNames.size(); ++i) {
                ParamDesc paramDesc = UniverseTools.getParamDesc((String) missingNames.elementAt(i), universe);

                runtimeParamDescs.put((String) missingNames.get(i), paramDesc);

                ((Hashtable) localObject4).put(missingNames.elementAt(i).toString().toUpperCase(), paramDesc);

                extParamDescs.put(missingNames.elementAt(i).toString().toUpperCase(), paramDesc);
            }
            // The runtime environment must know the requested parameters before
            // RelatedParamManager computes their choice values.
            rptSetEngine.initParamRuntimeEnv(runtimeParamDescs);

            // Buffered entries are copied into extParamDescs, so RelatedParamManager sees both
            // the parameters to ask for and the values already given.
            Enumeration bufferKeys = paramsBuffer.keys();
            while (bufferKeys.hasMoreElements()) {
                Object key = bufferKeys.nextElement();
                if ((!extParamDescs.containsKey(key)) && (!extParamDescs.containsKey(key.toString().toUpperCase()))) {
                    extParamDescs.put(key, paramsBuffer.get(key));
                }
            }
            RelatedParamManager relatedParamManager = new RelatedParamManager(rptSetEngine, extParamDescs, (Hashtable) localObject4);
            ParamDesc[] paramDescs = null;
            try {
                // Failures while loading choice values are not thrown. An SQL error maps to
                // 220052, and a missing driver class or an invalid parameter maps to 220014. Any
                // of them ends the action with result code 3.
                paramDescs = relatedParamManager.setChoiceValues(rptSetEngine.getJdbcDriversCfg());
            } catch (SQLException e) {
                choiceError = new JRScheduleException(220052, new String[] { e.getMessage() }, e);
            } catch (ClassNotFoundException e) {
                choiceError = new JRScheduleException(220014, e);
            } catch (InvalidParameterException e) {
                choiceError = new JRScheduleException(220014, e);
            }if (choiceError != null) {
                return new ReportRst(rptSetId, actionParam.getRptName(), actionParam.getViewName(), 3, choiceError, null);
            }

            // Parameters are still missing, so the action pauses here. A new scene id ties the
            // interaction to a BreakPoint holding the action code and the params as completed
            // above, so the same action can be resumed once the values arrive. The result code is
            // 5.
            JRInteractionException interaction = new JRInteractionException(1, paramDescs, relatedParamManager);

            int sceneId = nextSceneId();

            interaction.setSceneId(sceneId);

            BreakPoint breakPoint = new BreakPoint(null, 0, null, null, actionParam.getRptName(), actionParam.getViewName(), true, params, op);

            breakPoint.setRptSetId(rptSetId);

            // The breakpoint is keyed by the string form of the scene id, so scene 7 is stored
            // under "7".
            this.breakPoints.put(String.valueOf(sceneId), breakPoint);

            Tools.logTrace(6, "End of DesignService.doAction()  , need input parameter");
            return new ReportRst(rptSetId, actionParam.getRptName(), actionParam.getViewName(), 5, interaction, null);
        }

        logElapsed("ACTION_CHKPARAMETER", ((System.currentTimeMillis() - paramCheckStart)));
        // Every required parameter is already available, so the action runs directly.
        ReportRst result = doActionWithOutParamCheck(op, params);
        Tools.logTrace(6, "End of DesignService.doAction(), return: " + result);
        return result;
    }

    private void logElapsed(String stepName, long elapsed) {
        if (JRLog.isTrace(4))
            JRLog.trace(4, stepName + ", [ELAPSED]: " + elapsed + " [ms]");
    }

    /**
     * Executes the action without asking for parameters, reruns the report view and builds the
     * result. Errors come back as a ReportRst with code -1 rather than as exceptions.
     */
    public ReportRst doActionWithOutParamCheck(int op, Hashtable params) {
        Tools.logTrace(4, "DesignService.doActionWithOutParamCheck()..., op = " + op + " params = " + params);

        long l = 0L;
        if ((String) params.get("view_name") == null) {
            String rptSetId = (String) params.get("rpt_set_id");
            String rptName = (String) params.get("rpt_name");
            JREngine jrEngine = (JREngine) this.engines.get(rptSetId);

            JetRptReportSet reportSet = jrEngine.getReportSet();

            if (rptName == null) {
                rptName = reportSet.getCurReportId();
                params.put("rpt_name", rptName);
            }
            params.put("view_name", reportSet.getReport(rptName).getCurViewName());
        }

        long executeStart = System.currentTimeMillis();
        ActionParameter actionParam = null;
        try {
            actionParam = new ActionParameter(op, params);
        } catch (InvalidParameterException e) {
            JRLog.error(1, e.getMessage(), e);
            JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), error occurs when generate action parameter.");
            return new ReportRst((String) params.get("rpt_set_id"), (String) params.get("rpt_name"), (String) params.get("view_name"), -1, e, this);
        }

        String rptSetId = actionParam.getRptSetId();
        // the error of an earlier run is not this action's
        ((JREngine) this.engines.get(rptSetId)).clearError();
        JRptSetEngine rptSetEngine = ((JREngine) this.engines.get(rptSetId)).getRptSetEngine();
        ReportSetCenter reportSetCenter = rptSetEngine.getReportSetCenter();

        ReportRst combinedRst = null;
        switch (op) {
            // Op 125 is a combined action, and it runs before the view is resolved. If it fails,
            // its result is returned as is. If sub_action_params is empty, only parameters changed
            // and the combined result is final. Otherwise undo/redo restarts and the sub-actions
            // run below. sub_action_params must hold a List whenever the combined result is
            // non-null and successful.
            case 125:
                combinedRst = doCombinedAction(rptSetId, params);
                if (combinedRst != null)
                {
                    if (combinedRst.getErrorCode() != 0) {
                        Tools.logTrace(4, "End of DesignService.doActionWithOutParamCheck(), return: " + combinedRst);
                        return combinedRst;
                    }
                    if (((List) params.get("sub_action_params")).isEmpty()) {
                        Tools.logTrace(6, "combined actions only include change parameters.");
                        Tools.logTrace(4, "End of DesignService.doActionWithOutParamCheck(), return: " + combinedRst);
                        return combinedRst;
                    }
                    actionParam.setRestartUndoRedo(true);
                }
        }

        String rptName = actionParam.getRptName();
        String viewName = actionParam.getViewName();
        String engineKeyWord = actionParam.getEngineKeyWord();
        ReportViewCenter viewCenter;
        ReportViewCenter baseViewCenter;
        try {
            viewCenter = getReportViewCenter(rptSetId, rptName);
            // The base view center is kept before switching to the engine's center. Undo/redo and
            // the detail-engine notification below work through it.
            baseViewCenter = viewCenter;
            viewCenter = getEngineViewCenter(viewCenter, engineKeyWord);

        } catch (JRSInvalidParameterException e) {
            JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), throw JRSInvalidParameterException.");

            return new ReportRst(actionParam.getRptSetId(), rptName, viewName, -1, e, null);
        }

        viewCenter.getRptCenter().getRptName();
        viewCenter.getViewName();
        HashMap actionResults = new HashMap();

        // For op 0 the target view center comes from the undo history of the base center, and for
        // op 1 from its redo history. The engine keyword is taken from that center and written
        // back into the params, or removed when it is null, so the executor and the run below use
        // the same engine.
        if ((op == 0) || (op == 1)) {
            if (op == 0) {
                viewCenter = (ReportViewCenter) baseViewCenter.getActionManager().getUndoActionRVC();
            }
            else if (op == 1) {
                viewCenter = (ReportViewCenter) baseViewCenter.getActionManager().getRedoActionRVC();
            }
            if (viewCenter == null) // nothing to undo / redo
                return new ReportRst(rptSetId, rptName, (String) params.get("view_name"), -1, new JRSInvalidParameterException(250004, new String[] { " op:" + op }, null), this);
            engineKeyWord = viewCenter.getEngineKeyWord();

            if (engineKeyWord == null)
                params.remove("engine_keyword");
            else {
                params.put("engine_keyword", engineKeyWord);
            }
        }

        Object localObject1 = null;
        ActionExecutor executor;
        try {
            executor = new ActionExecutor(actionParam, reportSetCenter);
            localObject1 = null;
        } catch (JRSInvalidParameterException e) {
            JRLog.error(1, e.getMessage(), e);
            JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), throw JRScheduleException.");

            return new ReportRst(actionParam.getRptSetId(), rptName, viewName, -1, e, null);
        }

        AbstractActionRst actionRst = null;
        try {
            // Each execution failure resets the condition state and returns -1. The report is not
            // run.
            actionRst = executor.execute();
        } catch (ConditionException e) {
            JRLog.error(1, e.getMessage(), e);
            JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), throw ConditionException.");

            resetConditionState();
            return new ReportRst(actionParam.getRptSetId(), rptName, viewName, -1, e, null);
        } catch (JRScheduleException e) {
            JRLog.error(1, e.getMessage(), e);
            JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), throw JRScheduleException.");

            resetConditionState();
            return new ReportRst(actionParam.getRptSetId(), rptName, viewName, -1, e, null);
        } catch (ActionException e) {
            JRLog.error(1, e.getMessage(), e);
            JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), throw ActionException.");

            resetConditionState();
            return new ReportRst(actionParam.getRptSetId(), rptName, viewName, -1, e, null);
        }

        Tools.logTrace(6, "ActionExecutor.execute() return: " + Tools.toString(actionRst));

        logElapsed("ACTION_EXECUTE", ((System.currentTimeMillis() - executeStart)));
        long stepStart = System.currentTimeMillis();
        ReportSetActionResult rptSetActionResult = actionRst.getReportSetActionResult();

        // The action result is keyed by the engine keyword, with null or empty mapped to "0". The
        // default engine's result is therefore stored under "0".
        actionResults.put(normalizeEngineKeyWord(engineKeyWord), rptSetActionResult);
        // The detail engine is notified before the report runs again.
        ScheduleHelper.notifyRemoveDetailEngineClose(baseViewCenter.getReportViewEngine(), engineKeyWord, viewCenter.getOriReportView());

        Object localObject2 = null;
        ScheduleHelper scheduleHelper = new ScheduleHelper(rptSetEngine);
        ReportRst result;
        try {
            // After a combined action, the report runs inside that action's context. Otherwise it
            // starts a fresh run.
            if (combinedRst == null)
                scheduleHelper.runReport(rptName, viewName, actionResults);
            else {
                scheduleHelper.runReport(rptName, viewName, actionResults, combinedRst.getActionContext());
            }
            logElapsed("ACTION_RUNRPTVIEW", ((System.currentTimeMillis() - stepStart)));
            stepStart = System.currentTimeMillis();
            result = buildReportRst(rptSetId, rptName, viewName);
        }
        catch (JRSInvalidParameterException e) {
            JRLog.trace(5, e);
            result = new ReportRst(actionParam.getRptSetId(), rptName, viewName, -1, e, null);
        }
        catch (Throwable t) {
            JRLog.trace(5, t);
            result = new ReportRst(actionParam.getRptSetId(), rptName, viewName, -1, t, null);
        }

        logElapsed("ACTION_AFTERPROC", ((System.currentTimeMillis() - stepStart)));
        Tools.logTrace(4, "End of DesignService.doActionWithOutParamCheck().");

        return result;
    }

    private void resetConditionState() {
    }

    @Override
    public boolean isBlankDataComponent(String rptSetId, String rptName, String componentName, String engineKeyword) throws JRScheduleException {
        ReportViewCenter viewCenter = getReportViewCenter(rptSetId, rptName);
        viewCenter = getEngineViewCenter(viewCenter, engineKeyword);

        JetRptObject component = (JetRptObject) viewCenter.getOriReportView().nameToObject(componentName);
        if (component == null)
            throw new JRSInvalidParameterException(2500010, new String[] { componentName }, null);

        return ObjectLogicFactory.getDataContainerLogic().isBlankDataContainer(ReportTools.getDataContainer(component, true));
    }

    public boolean hasBrowseInfo(ReportViewCenter viewCenter, String cursor) {
        return viewCenter.getBrowseFilter(cursor) != null;
    }

    /**
     * Null and empty keywords both map to "0", so they share one result slot.
     */
    private String normalizeEngineKeyWord(String engineKeyWord) {
        if ((engineKeyWord == null) || (engineKeyWord.length() == 0))
            return String.valueOf(0);
        return engineKeyWord;
    }

    @Override
    public DisplayNameInformation getDisplayNameInfomationInDataSet(String rptSetId, String rptName, String dataSetName, String engineKeyword) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.getDisplayNameInfomationInDataSet()..., rptSetId: " + rptSetId + " rptName: " + rptName + " dataSetName: " + dataSetName + " engineKeyword: " + engineKeyword);
        }

        ReportViewCenter viewCenter = getReportViewCenter(rptSetId, rptName);
        viewCenter = getEngineViewCenter(viewCenter, engineKeyword);
        ReportSetCenter reportSetCenter = viewCenter.getReportViewEngine().getReportSetCenter();
        DataSetCenter dataSetCenter = reportSetCenter.getDataSetCenter(dataSetName);
        if (dataSetCenter == null) {
            throw new JRSInvalidParameterException(250009, new String[] { dataSetName }, null);
        }
        JetRptDataSet dataSet = dataSetCenter.getDataSet();

        DisplayNameInformation displayNameInfo = new DisplayNameInformation();
        // The data set's own display-name setting decides whether actions are limited to display
        // names.
        if (dataSet.hasDisplayName())
            displayNameInfo.setActionLimitedByDisplayName(true);
        else {
            displayNameInfo.setActionLimitedByDisplayName(false);
        }
        displayNameInfo.setAlphabeticOrder(dataSet.isAlphabeticOrder.get());

        boolean fromBl = dataSet.fromBl();
        Object dbFieldNames = null;
        Object formulaNames = null;

        Object dataSetLogic = ObjectLogicFactory.getDataSetLogic();
        // Data sets built from a business layer report column names. Others report database field
        // and formula names directly.
        if (fromBl) {
            dbFieldNames = ((DataSetLogic) dataSetLogic).getBlColumnNamesForDbField(dataSet);
            formulaNames = ((DataSetLogic) dataSetLogic).getBlColumnNamesForFml(dataSet);
        } else {
            dbFieldNames = ((DataSetLogic) dataSetLogic).getDbFieldNames(dataSet);
            formulaNames = ((DataSetLogic) dataSetLogic).getFormulaNames(dataSet);
        }
        Object displayName;
        // Only the group keyed 104 from classfyFmlNames is listed. When that group is absent, no
        // formula names are added.
        Vector listedFormulaNames = (Vector) ResourceTool.classfyFmlNames(dataSet.getCurrentUniverse(), dataSet.getDataSourceName(), dataSet.getQueryName(), fromBl, (Vector) formulaNames).get(new Integer(104));

        Vector valueFormulaNames = getValueFormulaNames(dataSet);
        JRptSetEngine rptSetEngine = viewCenter.getReportViewEngine().getRptSetEngine();
        Hashtable formulaValues = new Hashtable(0);
        try {
            // The value map starts empty, so a data set without value formulas still yields a
            // non-null map. A DSException is rethrown as a JRScheduleException.
            formulaValues = GetValueTools.getFormulaValueList(rptSetEngine, dataSet, (String[]) valueFormulaNames.toArray(new String[0]), 0, 1);
        }
        catch (DSException e)
        {
            throw new JRScheduleException(e);
        }
        // Database field names are added before formula names, and that order carries into the
        // result.
        if (dbFieldNames != null) {
            for (int i = 0; i < ((Vector) dbFieldNames).size(); ++i) {
                displayName = createDisplayName(dataSet, null, (String) ((Vector) dbFieldNames).elementAt(i), fromBl, viewCenter, DisplayName.NAME_TYPE_DBFIELD, formulaValues);

                displayNameInfo.addDisplayName((DisplayName) displayName);
            }
        }
        if (listedFormulaNames != null) {
            for (int i = 0; i < listedFormulaNames.size(); ++i) {
                displayName = createDisplayName(dataSet, null, (String) listedFormulaNames.elementAt(i), fromBl, viewCenter, DisplayName.NAME_TYPE_FORMULA, formulaValues);

                displayNameInfo.addDisplayName((DisplayName) displayName);
            }
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignServiceImpl.getDisplayNameInfomationInDataSet(), return: " + displayNameInfo);
        }

        return displayNameInfo;
    }
	/*
	 * mappingName is uppercase
	 */
	private DisplayName createDisplayName(DataSet rptDataSet,
			JetRptDataContainer dc, String columnName, boolean isOlap,
			ReportViewCenter reportViewCenter, int nameType,
			Hashtable goToFormulaValue) throws JRScheduleException {
		// Builds one DisplayName for a column, or returns null if no universe resource backs it,
		// if its formula has no parse info or failed to parse, or if isBinaryOrLob rejects it. For
		// OLAP the column is resolved as a business-logic name through getBLNodeByBLQualifyName; otherwise it is
		// the resource name itself.
		DisplayName displayName = new DisplayName();

		// 确保一个简单的desc
		fillDataSetNames(rptDataSet, displayName);
		displayName.setFromBl(isOlap);

		// Starts empty rather than null so the toUpperCase call below cannot throw when the OLAP
		// node is missing or is not a DataElementInfo.
		String uKey = "";

		BLNode bln = null;
		JetUResourceEntity resourceEntity = null;
		if (isOlap) {
			displayName.setBlColumnName(columnName);
			bln = getBLNodeByBLQualifyName(reportViewCenter.getReportView(), rptDataSet,
					columnName);
			if (bln != null && bln instanceof DataElementInfo) {
				displayName.setBlDisplayName(((DataElementInfo) bln)
						.getDisplayName());
				uKey = ((DataElementInfo) bln).getRefMappingName();

				// The dynamic formula and measure checks come before the element-type checks, so
				// such nodes get a dynamic name type rather than one taken from their element
				// type.
				if (bln instanceof JetRptFlyFormula) {
					displayName
							.setNameType(DisplayName.NAME_TYPE_DYNAMIC_FORMULA);
				} else if (bln instanceof JetRptFlyMeasure) {
					displayName
							.setNameType(DisplayName.NAME_TYPE_DYNAMIC_MEASURE);
				} else if (((DataElementInfo) bln).getElementType() == 4) {
					displayName.setNameType(DisplayName.NAME_TYPE_DIMENSION);
				} else if (((DataElementInfo) bln).getElementType() == 5) {
					displayName.setNameType(DisplayName.NAME_TYPE_MEASURE);
				} else if (((DataElementInfo) bln).getElementType() == 7) {
					displayName.setNameType(DisplayName.NAME_TYPE_DETAILINFO);
				}
				// For OLAP the resource is found by following the node to the universe: a dynamic
				// formula's own formula, a dynamic measure's base field, or the referenced mapping
				// name.
				resourceEntity = getResourceEntity(reportViewCenter
						.getReportView(), rptDataSet, (DataElementInfo) bln);
			}
			displayName.setNode(bln);
		} else {
			uKey = columnName;

			resourceEntity = rptDataSet.getCurrentUniverse()
					.getDatabase(rptDataSet.getDataSourceName())
					.getResourceByName(uKey);
		}

		// Kept in the uppercase form the header comment requires; fillColAttributeInfo matches it ignoring
		// case.
		String mappingName = uKey.toUpperCase();
		displayName.setMappingName(mappingName);
		// 取出格式属性
		Vector dataFormat = ObjectLogicFactory.getDataSetLogic().getDataFormat(
				reportViewCenter.getReportView(), rptDataSet
						.getCurrentUniverse(), rptDataSet.getDataSourceName(),
				rptDataSet.getQueryName(), rptDataSet.getBlName(), rptDataSet
						.getDataResourceType(), columnName, isOlap);
		displayName.setDataFormat(dataFormat);

		// 取出其他其他值--排序，搜索，筛选，转到
		fillColAttributeInfo(rptDataSet, dc, mappingName, displayName, reportViewCenter,
				dataFormat, goToFormulaValue);

		// fillColAttributeInfo has already filled the flags by this point, but a column with no resource is
		// still dropped.
		if (resourceEntity == null) {
			JRLog.error(3, 3215003, new CannotFindEntity(mappingName));
			return null;
		} else if (resourceEntity instanceof JetUFormulaInterface) {
			// 解析公式，如果没有公式信息或解析出错，就返回null
			FormulaInfo jetFormulaInfo = ((JetUFormulaInterface) resourceEntity)
					.getFormulaInfo();
			if (jetFormulaInfo == null || !jetFormulaInfo.parseOK) {
				return null;
			}
		}

		if (isBinaryOrLob(resourceEntity)) {
			return null;
		}
		// Yields -1 for resources that are neither DB field, parameter nor formula. The base type
		// keeps this raw value, while for OLAP measures the reported type becomes the type
		// returned by the aggregation function.
		int sqlType = getSqlType(resourceEntity);
		displayName.putResourceProperties(resourceEntity.getProperties());
		displayName.setBaseSqlType(sqlType);
		if (isOlap && bln instanceof MeasureInfo)
			sqlType = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(
					((MeasureInfo) bln).getAggFunction(), sqlType);

		displayName.setSqlType(sqlType);

		// OLAP name types were set from the node above; here they come from the resource class,
		// and a resource matching none of these keeps its default.
		if (!isOlap) {
			if (resourceEntity instanceof JetUParameter) {
				displayName.setNameType(DisplayName.NAME_TYPE_PARAMETER);
			} else if (resourceEntity instanceof JetUDBField) {
				displayName.setNameType(DisplayName.NAME_TYPE_DBFIELD);
			} else if (resourceEntity instanceof JetUSummary) {
				displayName.setNameType(DisplayName.NAME_TYPE_SUMMARY);
			} else if (resourceEntity instanceof JetUFormula) {
				displayName.setNameType(DisplayName.NAME_TYPE_FORMULA);
			}
		}
		return displayName;
	}

	private JetUResourceEntity getResourceEntity(JetRptReport rptTool,
			DataSet rptDataSet, DataElementInfo element) {
		// Resolves a business-logic element to its universe resource. A dynamic measure is
		// followed through its based field name, recursively, until a non-measure element is
		// reached; a missing element at any step gives null.
		if (element == null)
			return null;
		JetUResourceEntity resourceEntity = null;
		if (element instanceof JetRptFlyFormula) {
			JetRptFlyFormula iFormula = (JetRptFlyFormula) element;
			resourceEntity = iFormula.getJetUFormula();
		} else if (element instanceof JetRptFlyMeasure) {
			JetRptFlyMeasure measure = (JetRptFlyMeasure) element;
			DataElementInfo realMeasure = (DataElementInfo) getBLNodeByQualifiedDisplayName(rptTool,
					rptDataSet, measure.getBasedFieldName());

			resourceEntity = getResourceEntity(rptTool, rptDataSet, realMeasure);
		} else {
			String mappingName = element.getRefMappingName();
			resourceEntity = rptDataSet.getCurrentUniverse()
					.getDatabase(rptDataSet.getDataSourceName())
					.getResourceByName(mappingName);
		}
		return resourceEntity;
	}

	private JetUResourceEntity getResourceEntityInScope(JetRptReport rptTool,
			Scope scope, DataElementInfo element) {
		// Same resolution as getResourceEntity, except that the based field is looked up through
		// the Scope and the data source name is taken from the Scope.
		if (element == null)
			return null;
		JetUResourceEntity resourceEntity = null;
		if (element instanceof JetRptFlyFormula) {
			JetRptFlyFormula iFormula = (JetRptFlyFormula) element;
			resourceEntity = iFormula.getJetUFormula();
		} else if (element instanceof JetRptFlyMeasure) {
			JetRptFlyMeasure measure = (JetRptFlyMeasure) element;

			DataElementInfo realMeasure = (DataElementInfo) scope
					.getBLNodeByQualifiedDisplayName(measure
							.getBasedFieldName());

			resourceEntity = getResourceEntityInScope(rptTool, scope, realMeasure);
		} else {
			String mappingName = element.getRefMappingName();
			resourceEntity = rptTool.getUniverse()
					.getDatabase(scope.getDataSourceName())
					.getResourceByName(mappingName);
		}
		return resourceEntity;
	}

	/**
	 * 查找dataset里的一些基本信息
	 * 
	 * @param rptDataSet
	 */
	private void fillDataSetNames(DataSet rptDataSet, DisplayName displayName) {
		// A null data set leaves the names unset. The BL name is set only when the data set has
		// business logic.
		if (rptDataSet == null)
			return;
		displayName.setDatasourceName(rptDataSet.getDataSourceName());
		displayName.setQueryName(rptDataSet.getQueryName());
		JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic()
				.getBusinessLogic(rptDataSet);
		if (bl != null)
			displayName.setBlName(bl.getName());
	}

	/**
	 * Returns -1 when the entity is not a DB field, parameter or formula, for example a summary.
	 */
	private int getSqlType(JetUResourceEntity resourceEntity) {
		int sqlType = -1;
		if (resourceEntity instanceof JetUDBField) {
			JetUDBField field = (JetUDBField) resourceEntity;
			sqlType = field.getSqlType();
		} else if (resourceEntity instanceof JetUParameter) {
			sqlType = ((JetUParameter) resourceEntity).getValue().getSqlType();
		} else if (resourceEntity instanceof JetUFormula) {
			sqlType = ((JetUFormula) resourceEntity).getSqlType();
		}
		return sqlType;
	}

	/**
	 * Sets the display name and the sort, search, filter and goto flags
	 * from the column attributes of the data set.
	 * 
	 * @param rptDataSet
	 * @param dc
	 * @param mappingName
	 *            (UPPERCASE)
	 * @param displayName
	 */
	private void fillColAttributeInfo(DataSet rptDataSet, JetRptDataContainer dc,
			String mappingName, DisplayName displayName,
			ReportViewCenter reportViewCenter, List dataFormat,
			Hashtable goToFormulaValue) throws JRScheduleException {

		// Per-container attributes are used when the data set has display names for that
		// container. Otherwise the data-set-wide ones are used. With neither, no flags are set.
		JetRptColAttr ca = null;
		Vector caVec = null;
		Tools.logTrace(6, "DesignServiTools.logTraceolAttributeInfo()...");
		if (dc != null && rptDataSet.hasDisplayName(dc))
			caVec = rptDataSet.getResourceAttrs(dc);
		else if (rptDataSet.hasDisplayName())
			caVec = rptDataSet.getResourceAttrs();
		for (int i = 0; caVec != null && i < caVec.size(); i++) {
			ca = (JetRptColAttr) caVec.elementAt(i);
			// Only the first attribute whose resource name matches is applied; the loop breaks
			// after it.
			if (mappingName.compareToIgnoreCase(ca.resourceName.get()) != 0)
				continue;

			String displayNameStr = null;
			// A display name driven by another object takes its value from goToFormulaValue, keyed
			// by that object's name in uppercase. Only the last value is used, and only character
			// SQL types are formatted; otherwise the name stays null.
			if (ca.displayName.isChangeByOther()) {

				JRptSetEngine engine = reportViewCenter
						.getReportViewEngine().getRptSetEngine();
				List val = null;
				if (goToFormulaValue != null) {
					val = (Vector) goToFormulaValue.get(ca.displayName
							.getChangeByObjectName().toUpperCase());
				}
				if (val != null && val.size() > 0) { // 只取最后的值
					DbValue dv = (DbValue) val.get(val.size() - 1);
					Vector fmts = null;
					Locale lc = engine.getLocale();
					fmts = ReportFormat.getMoreFormat(DbValue.CHAR_DESC);
					// only character values are formatted
					if (dv.desc.getSqlType() == 1
							|| dv.desc.getSqlType() == 12
							|| dv.desc.getSqlType() == -1) {
						displayNameStr = ReportFormat.getOneFormat(
								dv.desc.getSqlType(), (String) fmts.get(0), lc)
								.format(dv);
					}
				}
			} else {
				displayNameStr = ca.displayName.get();
			}
			// 设出来名
			displayName.setDisplayName(displayNameStr);
			displayName.setCanSort(ca.sort.get());
			displayName.setCanSearch(ca.search.get());
			displayName.setCanFilter(ca.filter.get());
			// Goto needs the drill flag and also a data set type other than 3.
			displayName.setCanGoto(ca.drill.get()
					&& rptDataSet.getDatasetType() != 3);
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "displayName: " + displayNameStr + " setCanGoto: "
						+ ca.drill.get() + " && " + (rptDataSet.getDatasetType() != 3));
			}
			break;
		}

		Tools.logTrace(6, "End of DesignServiceImpl.setColAttributeInfo().");
	}

	@Override
	public DisplayNameInformation getDisplayNameInfomationInComponent(
			String rptSetId, String rptViewId, String compName, String engineKeyword)
			throws JRScheduleException {
		// Collects display names for everything the component can show. This covers DB fields,
		// scalar formulas, dynamic formulas accepted against the report body and, for group
		// panels, summaries.
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getDisplayNameInfomationInComponent()..., rptSetId: "
					+ rptSetId + " rptName: " + rptViewId + " compName: "
					+ compName + " engineKeyword: " + engineKeyword);
		}
		ReportViewCenter reportViewCenter = getReportViewCenter(rptSetId, rptViewId);

		reportViewCenter = getEngineViewCenter(reportViewCenter, engineKeyword);

		JetRptReport rp = reportViewCenter.getReportView();
		JetObject obj = rp.nameToObject(compName);

		JetRptDataContainer dc = ReportTools.getDataContainer(
				(JetRptObject) obj, true);
		DataContainerInfo dci = DataContainerInfoFactory.newInstance()
				.createDataContainerInfo(dc, true, true);

		DataSet rptDataSet = ReportTools.getDataSet((JetRptObject) reportViewCenter
				.getReportView().nameToObject(compName));
		DisplayNameInformation retObj = new DisplayNameInformation();
		// Without a data set an empty result with default flags is returned.
		if (rptDataSet == null) {
			return retObj;
		}
		retObj.setActionLimitedByDisplayName(rptDataSet.hasDisplayName() ? true
				: false);

		//目录结构排序
	    retObj.setAlphabeticOrder(rptDataSet.isAlphabeticOrder());
	    
		boolean isFromOLAP = rptDataSet.getDataResourceType() != 0;

		// Key 0 holds DB field names and key 1 formula names. Keys are autoboxed Integers, so
		// get(0) finds put(0, ...), and new Integer(104) below equals a boxed 104.
		Hashtable clsfyFmlNameHash = getResourceNamesByKind(reportViewCenter,
				dci, new int[] { 0, 1 }, isFromOLAP);
		Vector dbFields = (Vector) clsfyFmlNameHash.get(0);
		Vector scalarFmlName = (Vector) clsfyFmlNameHash.get(1);

		JRptSetEngine engine = reportViewCenter
				.getReportViewEngine().getRptSetEngine();
		Hashtable goToFormulaValue = null;

		// Values for every object that drives another column's display name are fetched once here
		// and shared by all deepDupWithName calls below.
		Vector goToVec = getValueFormulaNames(rptDataSet);
		try {
			goToFormulaValue = GetValueTools.getFormulaValueList(engine,
					rptDataSet, (String[]) goToVec.toArray(new String[] {}),
					0, 1);
		} catch (DSException de) {
			throw new JRScheduleException(de);
		}
		// Narrows the formula names to those classified under 104; the result may be null, which
		// the loop below guards.
		scalarFmlName = (Vector) ResourceTool.classfyFmlNames(rptDataSet
				.getCurrentUniverse(), rptDataSet.getDataSourceName(),
				rptDataSet.getQueryName(), isFromOLAP, scalarFmlName)
				.get(new Integer(104));

		// Entries whose mapping name the container does not reference are still returned, but are
		// flagged as not being container resources.
		List pKeyList = dci.getDataContainerReferencedMappingFlds(true);
		if (dbFields != null) {

			for (int i = 0; i < dbFields.size(); i++) {
				DisplayName displayName = createDisplayName(rptDataSet, dc,
						(String) dbFields.elementAt(i), isFromOLAP,
						reportViewCenter, DisplayName.NAME_TYPE_DBFIELD,
						goToFormulaValue);
				if (displayName != null) {
					retObj.addDisplayName(displayName);
					if (!pKeyList.contains(displayName.getMappingName()))
						displayName.setIsDataContainerResource(false);
				}
			}

		}

		if (scalarFmlName != null) {

			for (int i = 0; i < scalarFmlName.size(); i++) {
				DisplayName dis = createDisplayName(rptDataSet, dc, (String) scalarFmlName
						.elementAt(i), isFromOLAP, reportViewCenter,
						DisplayName.NAME_TYPE_FORMULA, goToFormulaValue);
				if (dis != null) {
					if (!pKeyList.contains(dis.getMappingName()))
						dis.setIsDataContainerResource(false);
					retObj.addDisplayName(dis);
				}
			}
		}

		// all the JetRptFlyFormula (also JetRptFlyMeasure is JetRptFlyFormula)
		JetRptReport report = JetRptReport.getReport(dc);
		OnTheFlyFormulaMeasureLogic on = ObjectLogicFactory
				.getOnTheFlyFormulaMeasureLogic();
		String blName = "";
		JBusinessLogic temp = ObjectLogicFactory.getDataSetLogic()
				.getBusinessLogic(rptDataSet);
		if (temp != null)
			blName = temp.getName();
		// A dynamic formula is kept only if isFieldUsedInContainer accepts its qualified name and its
		// formula type is 104. Its display name is then replaced by the qualified display name.
		Vector fors = on.getJetRptFlyFormulaList(new Scope(report, rptDataSet));
		for (int i = 0; i < fors.size(); i++) {
			JetRptFlyFormula fo = (JetRptFlyFormula) fors.elementAt(i);
			boolean isValid = isFieldUsedInContainer(
					reportViewCenter.getReportView().getRptBody(),
					fo.getBLQualifyName(), true);
			if (isValid) {
				JetUFormula jf = fo.getJetUFormula();
				if (ReportTools.getFormulaType(rptDataSet.getCurrentUniverse(), rptDataSet
						.getDataSourceName(), jf) == 104) {
					DisplayName dis = createDisplayName(rptDataSet, dc, fo
							.getBLQualifyName(), isFromOLAP, reportViewCenter,
							DisplayName.NAME_TYPE_DYNAMIC_FORMULA,
							goToFormulaValue);
					if (dis != null)
						dis.setDisplayName(fo.getQualifiedDisplayName());
					retObj.addDisplayName(dis);
				}
			}
		}
		// group panel only
		if (obj instanceof JetRptGroupPanel
				&& !(obj instanceof JetRptReportPanel)) {
			Hashtable clusters = getAllSummaries((JetRptDataSet) rptDataSet);
			String[] valBooVec = getSummaryNamesForGroup((JetRptGroupPanel) obj,
					clusters);
			for (int i = 0; i < valBooVec.length; i++)
				retObj.addDisplayName(createDisplayName(rptDataSet, dc,
						valBooVec[i], false, reportViewCenter,
						DisplayName.NAME_TYPE_SUMMARY, goToFormulaValue));
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End ofDesignServiceImpl.getDisplayNameInfomationInComponent(), return: " + retObj);
		}
		return retObj;
	}

	private Hashtable getResourceNamesByKind(
			ReportViewCenter reportViewCenter, DataContainerInfo dci,
			int[] incogis, boolean isFromBl) {
		// incogis picks what is gathered: 0 for DB fields, 1 for formulas. The container's own
		// names come first; then the container tree is walked and merged in.
		Hashtable retHash = getContainerResourceNamesByKind(
				reportViewCenter, dci, incogis, isFromBl);
		mergeResourceNamesByKind(retHash, reportViewCenter, dci, incogis,
				isFromBl);
		return retHash;
	}

	private void mergeResourceNamesByKind(Hashtable retHash,
			ReportViewCenter reportViewCenter, DataContainerInfo dci,
			int[] incogis, boolean isFromBl) {
		Vector targetVec = null;
		// Containers the view center does not hold are recomputed and merged. A missing or empty
		// list is replaced outright; otherwise only names not yet present are appended.
		if (!reportViewCenter.containDataContainer(dci.getDataContainer()
				.getInstName())) {
			Hashtable newRetHash = getContainerResourceNamesByKind(
					reportViewCenter, dci, incogis, isFromBl);
			for (int key : incogis) {
				targetVec = (Vector) retHash.get(key);
				Vector temp = (Vector) newRetHash.get(key);
				if (targetVec == null || targetVec.size() == 0)
					retHash.put(key, temp);
				else {
					// 去重复
					for (String item : (Vector<String>) temp) {
						if (!targetVec.contains(item))
							targetVec.add(item);
					}
				}
			}
		}

		Vector dcis = dci.getChildren();
		DataContainerInfo child = null;
		for (int i = 0; i < dcis.size(); i++) {
			child = (DataContainerInfo) dcis.elementAt(i);
			mergeResourceNamesByKind(retHash, reportViewCenter, child, incogis,
					isFromBl);

		}
	}

	private Hashtable getContainerResourceNamesByKind(
			ReportViewCenter reportViewCenter, DataContainerInfo dci,
			int[] incogis, boolean isFromBl) {
		Hashtable retHash = new Hashtable();

		DataElementInfo dataElementInfo = null;
		BLNode bln = null;
		// Keyed by universe entity, so when several BL columns map to one resource only the first
		// column name is kept. Hashtable enumeration makes the order of the resulting lists
		// unspecified.
		Hashtable fromBLHsah = new Hashtable();
		if (isFromBl) {
			Vector blColumnNames = dci.getBlColumnNames(false);
			for (int i = 0; i < blColumnNames.size(); i++) {
				bln = getBLNodeByBLQualifyName(reportViewCenter.getReportView(), dci
						.getDataSet(), (String) blColumnNames.elementAt(i));
				if (bln != null && bln instanceof DataElementInfo) {
					dataElementInfo = (DataElementInfo) bln;
					JetUResourceEntity uRe = ObjectLogicFactory.getDataSetLogic()
							.getResourceEntity(dci.getDataSet().getCurrentUniverse(),
									reportViewCenter.getReportView(),
									dci.getDataSet().getDataSourceName(),
									dci.getDataSet().getQueryName(),
									dci.getDataSet().getBlName(),
									dci.getDataSet().getDataResourceType(),
									dataElementInfo);
					if ((uRe == null) || (fromBLHsah.containsKey(uRe)))
						continue;
					fromBLHsah.put(uRe, (String) blColumnNames.elementAt(i));
				}
			}
		}

		if (containsKind(incogis, 0)) {
			Vector dbFields = new Vector();
			if (isFromBl) {
				Enumeration keys = fromBLHsah.keys();
				while (keys.hasMoreElements()) 
				{
					Object o = keys.nextElement();
					if (o instanceof JetUDBField)
						dbFields.add(fromBLHsah.get(o));
				}
			} else {
				// Container fields come first, then data set fields, with no removal of
				// duplicates.
				dbFields = dci.getDbFields(false);
				dbFields.addAll(dci.getDataSetDbFields(false));
			}
			retHash.put(0, dbFields);
		}
		if (containsKind(incogis, 1)) {
			Vector formulas = new Vector();
			if (isFromBl) {
				Enumeration keys = fromBLHsah.keys();
				while (keys.hasMoreElements()) {
					Object o = keys.nextElement();
					if (o instanceof JetUFormulaInterface)
						formulas.add(fromBLHsah.get(o));
				}
			} else {
				formulas = dci.getFmlNames(false);
				formulas.addAll(dci.getDataSetFmlNames(false));
			}
			retHash.put(1, formulas);
		}
		return retHash;
	}

	/**
	 * True when n is one of the requested kinds.
	 */
	private boolean containsKind(int[] incogs, int n) {
		boolean b = false;
		for (int m : incogs) {
			if (m == n) {
				b = true;
				break;
			}
		}
		return b;
	}

	/**
	 * <p>
	 * This method's used to get the names of all objects which change <br>
	 * display names of others, without duplicates.
	 * </p>
	 * 
	 * @param rptDataSet
	 * @return
	 */
	private Vector getValueFormulaNames(DataSet rptDataSet) {

		// Reads only the data-set-wide attributes. Each driving object is listed once, in order of
		// first appearance.
		Vector goToVec = new Vector(0);
		JetRptColAttr jca = null;
		Vector caVec = rptDataSet.getResourceAttrs();
		for (int i = 0; caVec != null && i < caVec.size(); i++) {
			jca = (JetRptColAttr) caVec.elementAt(i);
			if (jca.displayName.isChangeByOther()) {
				String cd = jca.displayName.getChangeByObjectName();
				if (!goToVec.contains(cd)) {
					goToVec.add(cd);
				}
			}
		}
		return goToVec;
	}

	private boolean isOnBusinessView(JetRptObject obj) {
		boolean onBusinessView = false;
		if (ObjectLogicFactory.getDataContainerLogic().getDataContainerType(
				ReportTools.getDataContainer(obj, true)) == 2) {
			onBusinessView = true;
		}
		return onBusinessView;
	}

	@Override
	public IntKeyHashtable getTableDisplayNameInfomationInComponent(
			String rptSetProperty, String reportViewProperty, String treeNodeName,
			String engineKeyWord) throws JRScheduleException {
	    // Maps a column index to the display names of the DB fields in a new table. A field is
	    // added under every column its cell spans: a cell at x 2 spanning 3 columns adds to keys
	    // 2, 3 and 4.
	    IntKeyHashtable colNameTable = new IntKeyHashtable();
	    // 得到克隆的报表
	    ReportViewCenter reportViewCenter = getReportViewCenter(rptSetProperty,
	            reportViewProperty);
	    reportViewCenter = getEngineViewCenter(reportViewCenter,
	            engineKeyWord);
	    JetRptReport rptReport = reportViewCenter.getReportView();
	    JetObject targetObj = rptReport.nameToObject(treeNodeName);
	    JetRptDataContainer datacontainer = ReportTools.getDataContainer(
	            (JetRptObject) targetObj, true);
	    if (datacontainer instanceof JetRptNewTable) {
	        DataSet rptDataSet = ReportTools.getDataSet((JetRptObject) rptReport
	                .nameToObject(treeNodeName));
	        boolean onBusinessView = false;
	        if (ObjectLogicFactory.getDataContainerLogic().getDataContainerType(
	                ReportTools.getDataContainer((JetRptObject) targetObj, true)) == 2) {
	            onBusinessView = true;
	        }
	        Vector dbFieldVec = ((JetRptNewTable) datacontainer).getAllDbField();
	        for (int i = 0; i < dbFieldVec.size(); i++) {
	            JetRptDBField dbField = (JetRptDBField) dbFieldVec.elementAt(i);
	            JetObject dbFieldParentObj = (JetObject) dbField.getParent();
	            JetRptTableCell tableCell = null;
	            // A field inside a paragraph replace element reaches its cell through its
	            // grandparent; fields not in a table cell are skipped.
	            if (dbFieldParentObj instanceof JetRptTableCell) {
	                tableCell = (JetRptTableCell) dbFieldParentObj;
	            } else if (dbFieldParentObj instanceof JetRptParaReplaceElement) {
	                dbFieldParentObj = (JetObject) dbFieldParentObj.getParent();
	                dbFieldParentObj = (JetObject) dbFieldParentObj.getParent();
	                if (dbFieldParentObj instanceof JetRptTableCell) {
	                    tableCell = (JetRptTableCell) dbFieldParentObj;
	                }
	            }
	            if (tableCell == null) {
	                continue;
	            }
	            String columnName = dbField.columnName.get();
	            String displayNameStr = "";
	            // For container type 2 the BL display name is used, and it stays empty if the BL
	            // node is not found; other containers use the column name.
	            if (onBusinessView == true) {
	                String blColumnName = dbField.blColumnName.get();
	                BLNode bln = getBLNodeByBLQualifyName(rptReport, rptDataSet,
	                        blColumnName);
	                if (bln != null && bln instanceof DataElementInfo) {
	                    DataElementInfo dataElementInfo = (DataElementInfo) bln;
	                    displayNameStr = dataElementInfo.getDisplayName();
	                }
	            } else {
	                displayNameStr = columnName;
	            }
	            for (int j = tableCell.getXIndex(); j < (tableCell.getXIndex() + tableCell
	                    .getColNum()); j++) {
	                Vector colVec = (Vector) colNameTable.get(j);
	                if (colVec == null) {
	                    colVec = new Vector();
	                    colNameTable.put(j, colVec);
	                }
	                colVec.add(displayNameStr);
	            }
	        }
	    }
	    return colNameTable;
	}
	

	public DrillPathInfo getDrillPathInfo(String rptSetId, String rptName, String viewName, String dcName) throws JRScheduleException{
		if(JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.getDrillPathInfo()..., rptSetId: " + rptSetId
				+ " rptName: " + rptName + " engineKeyword: " + viewName + " dcName: " + dcName);
		ReportViewCenter rvc = getReportViewCenter(rptSetId, rptName);
		rvc = getEngineViewCenter(rvc, viewName);
		InnerDrillPathInfo innerDrillPathInfo = rvc.getDrillPathInfo(dcName);
		// Null when the container has no drill path information. Otherwise the internal info is
		// wrapped for the caller.
		DrillPathInfo result = innerDrillPathInfo==null ? null : new DrillPathInfo(innerDrillPathInfo);
		if(JRLog.isTrace(6))
			JRLog.trace(6, "End of DesignService.getDrillPathInfo(). return:\n"
				+ result);
		return result;
	}
	
	/**
	 * Regenerates drill path info for every cached view of each report. cachedViewNames must be
	 * indexed in parallel with rptNames.
	 */
	private void regenerateDrillPaths(JRptSetEngine rptSetEngine, String[] rptNames, Vector[] cachedViewNames){
		String viewName;
		JReportEngine re;
		for(int i = 0; i<rptNames.length; i++){
			for(int j = 0; j < cachedViewNames[i].size(); j++){
				viewName = (String)cachedViewNames[i].elementAt(j);
				re = rptSetEngine.getReportViewEngine(rptNames[i], viewName);
				JSubReportEngine subReportEngines[] = re.getReportViewCenter().getAllSubReportEngine();
				JReportEngine currentEngine = null;
				// k starts at -1 so the main view engine is handled first, then each subreport
				// engine.
				for(int k=-1; k<subReportEngines.length; k++){
					if(k == -1) currentEngine = re;
					else currentEngine = subReportEngines[k];
					ReportViewCenter rvc = currentEngine.getReportViewCenter();
					String[] dcNames = rvc.getAllDataContainerNames();
					for(int l=0; dcNames!=null && l<dcNames.length; l++){
						if(!ReportTools.isDrillPathComponent((JetRptDataContainer)rvc.getOriReportView().nameToObject(dcNames[l])))
							continue;
						try{
							// A failure on one container is logged and skipped so the remaining
							// containers are still regenerated.
							rvc.generateDrillPathInfo(dcNames[l], -1, null);
						} catch(JRScheduleException e) {
							JRLog.error(2, e);
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * True only when the component also exists in the initial view, i.e. there is an original
	 * state to return to.
	 */
	public boolean canReset(String rptSetId, String rptName, String compName, String viewName) throws JRScheduleException {
		if(JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.canReset()..., rptSetId: " + rptSetId + " rptName: " + rptName + " compName: " + compName);

		JREngine engine = (JREngine)engines.get(rptSetId);
		if(engine == null){
			JRSInvalidParameterException invParamExp = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
			JRLog.error(2, 86017, new String[]{rptSetId}, invParamExp);
			throw invParamExp;
		}
		
		ReportViewCenter rvc = getReportViewCenter(rptSetId, rptName);
		rvc = getEngineViewCenter(rvc, viewName);
		return rvc.getInitialView()!=null && rvc.getInitialView().nameToObject(compName)!=null;
	}

	public ReportRst setLimitedRecords(String rptSetId, int records){
		if(JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.setLimitedRecords()..., rptSetId: " + rptSetId
				+ " recordNumber: " + records);
		
		JREngine engine = (JREngine)engines.get(rptSetId);
		if(engine == null){
			JRSInvalidParameterException e = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
			JRLog.error(2, 86017, new String[]{rptSetId}, e);
			ReportRst rst = new ReportRst(rptSetId, null, null, 6, e, null);
			if(JRLog.isTrace(6))
				JRLog.trace(6, "End of DesignService.setLimitedRecords(), invalid rptSetId, return: " + rst);
			return rst;
		}
		JRptSetEngine rptSetEngine = engine.getRptSetEngine();
		JetRptReportSet reportSet = rptSetEngine.getReportSet();
		String activeReportName = reportSet.getCurReportId();
		JetRptReport activeReport = reportSet.getReport(activeReportName);
		String activeViewName = activeReport.getCurViewName();
		ActionHelper oper = new ActionHelper(rptSetEngine);
		HashMap paramValues = oper.setLimitedRecords(records);

		// A null result means the record limit did not change. Outcome 0 is returned and nothing
		// is re-run.
		if(paramValues == null){
			ReportRst rst = new ReportRst(rptSetId, activeReportName, activeViewName, 0, null, this);
			if(JRLog.isTrace(6))
				JRLog.trace(6, "End of DesignService.setLimitedRecords(), same record number, return: " + rst);
			return rst;
		}
		
		ScheduleHelper sch = new ScheduleHelper(rptSetEngine);
		// Invalidated reports are stopped before invalid subreports are prepared and the report is
		// re-run.
		sch.stopInvalidReports(activeReportName, activeViewName);
		try{
			sch.prepareRunInvalidSubReport(activeReportName, activeViewName);
			sch.runReport(activeReportName, activeViewName, paramValues);
		} catch(JRSInvalidParameterException e){
			if(JRLog.isTrace(5))
				JRLog.trace(5, e);
			// Outcome -1 means the run was rejected for an invalid parameter. No partial result is
			// built.
			ReportRst rst = new ReportRst(rptSetId, activeReportName, activeViewName, -1, e, null);
			if(JRLog.isTrace(6))
				JRLog.trace(6, "End of DesignService.setLimitedRecords()..., return: " + rst);
			return rst;
		}

		ReportRst rst = buildReportRst(rptSetId, activeReportName, activeViewName);
		if(JRLog.isTrace(6))
			JRLog.trace(6, "End of DesignService.setLimitedRecords(), return: " + rst);
		return rst;
	}

	/**
	 * Splits off the sub-actions whose op is 123 and merges their parameters into one parameter
	 * change. The scan runs backwards so that removing index i does not shift elements not yet
	 * visited. Inserting at 0 restores their original relative order. The caller's list is
	 * modified in place. Returns null when no such sub-action is present.
	 */
	private ReportRst doCombinedAction(String rptSetId, Hashtable params){
		List subActionParams = (List)params.get("sub_action_params");
		ArrayList specialSubActions = new ArrayList();
		int i = subActionParams.size();
		while(i-->0){
			IActionParameter subParam = (IActionParameter)subActionParams.get(i);
			if(subParam.getOp() == 123){
				subActionParams.remove(i);
				specialSubActions.add(0, subParam);
			}
		}
		
		if(specialSubActions.isEmpty()) return null;
		
		HashMap paramValueMap = new HashMap();
		// Maps are merged in original order, so when two special sub-actions set the same
		// parameter, the later one wins.
		for(i=0; i<specialSubActions.size(); i++){
			IActionParameter specialSubAction = (IActionParameter)specialSubActions.get(i);
			paramValueMap.putAll(specialSubAction.getParams());
		}
		
		// The report is re-run here only when every sub-action was a parameter change. If other
		// sub-actions remain, the run is only prepared.
		ReportRst toDo = doChangeParameterValues(rptSetId, paramValueMap, subActionParams.isEmpty());

		return toDo;
	}
	
	public ReportRst changeParameterValues(String rptSetId, Map mParamValue) {
		if(JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.changeParameterValues()..., rptSetId: "
				+ rptSetId + " mParamValue: " + mParamValue);
		ReportRst rst = doChangeParameterValues(rptSetId, mParamValue, true);
		if(JRLog.isTrace(6))
			JRLog.trace(6, "End of DesignService.changeParameterValues()..., return: "
				+ rst);
		return rst;
	}
	
	/**
	 * Shared by changeParameterValues and drill. With reselect true the active view is re-run now.
	 * Otherwise prepareRunReport decides the outcome.
	 */
	private ReportRst doChangeParameterValues(String rptSetId, Map mParamValue, boolean reselect){
		if(JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.changeParameterValues()..., rptSetId: "
				+ rptSetId + " mParamValue: " + mParamValue + " runReport: " + reselect);

		JREngine engine = (JREngine)engines.get(rptSetId);
		if(engine == null){
			JRSInvalidParameterException e = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
			JRLog.error(2, 86017, new String[]{rptSetId}, e);
			return new ReportRst(rptSetId, null, null, -1, e, null);
		}
		JRptSetEngine rptSetEngine = engine.getRptSetEngine();
		JetRptReportSet reportSet = rptSetEngine.getReportSet();
		String activeReportName = reportSet.getCurReportId();
		JetRptReport activeReport = reportSet.getReport(activeReportName);
		String activeViewName = activeReport.getCurViewName();
		ActionHelper oper = null;
		HashMap paramValues = null;
		try{
			oper = new ActionHelper(rptSetEngine);
			paramValues = oper.changeParameterValues(mParamValue);
		} catch(JRScheduleException e){
			if(JRLog.isTrace(5))
				JRLog.trace(5, e);
			// Outcome 3 marks a failure while applying the values, before anything was stopped or
			// re-run.
			ReportRst rst = new ReportRst(rptSetId, activeReportName, activeViewName, 3, e, null);
			if(JRLog.isTrace(6))
				JRLog.trace(6, "End of DesignService.changeParameterValues()..., return: " + rst);
			return rst;
		}
		boolean freshed = paramValues!=null;
		// A null result means none of the values differ from the current ones, so the report is
		// left as is.
		if(!freshed){
			ReportRst rst = new ReportRst(rptSetId, activeReportName, activeViewName, 0, null, this);
			if(JRLog.isTrace(6))
				JRLog.trace(6, "End of DesignService.changeParameterValues()..., no parameter values are changed, return: " + rst);
			return rst;
		}
		ScheduleHelper sch = new ScheduleHelper(rptSetEngine);
		sch.stopInvalidReports(activeReportName, activeViewName);

		// Every key that was passed in counts as updated, whether or not its value actually
		// changed.
		Vector updatedParamNames = new Vector(mParamValue.keySet());
		String allRptNames[] = rptSetEngine.getReportNames();
		// Cached parameter-form data for these names is dropped in every view of every report, not
		// just the active one. This makes forms elsewhere pick up the new values.
		for(int i=0; i<allRptNames.length; i++){
			JRSReportEngine re = rptSetEngine.getReportEngine(allRptNames[i]);
			String allViewNames[] = re.getViewNames();
			for(int j=0; j<allViewNames.length; j++){
				re.getViewEngine(allViewNames[j]).removeParamFormCatch(updatedParamNames);
			}
		}
	
		// Stays 1 when reselect is true. Otherwise it takes the value from prepareRunReport.
		int outcome = 1;
		try{
			sch.prepareRunInvalidSubReport(activeReportName, activeViewName);
			if(reselect)
				sch.runReport(activeReportName, activeViewName, paramValues);
			else
				outcome = sch.prepareRunReport(rptSetEngine, activeReportName, activeViewName, paramValues);
		} catch(JRSInvalidParameterException e){
			if(JRLog.isTrace(5))
				JRLog.trace(5, e);
			ReportRst rst = new ReportRst(rptSetId, activeReportName, activeViewName, -1, e, null);
			if(JRLog.isTrace(6))
				JRLog.trace(6, "End of DesignService.changeParameterValues()..., return: " + rst);
			return rst;
		}

		ReportRst rst = buildReportRst(rptSetId, activeReportName, activeViewName);
		rst.setOutcome(outcome);
		if(JRLog.isTrace(6))
			JRLog.trace(6, "End of DesignService.changeParameterValues()..., return: "
				+ rst);
		return rst;
	}

	public ReportRst changeParameterFormValues(String rptSetId, String rptName, String viewName, String formName) {
		if(JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.changeParameterFormValues()..., rptSetId: " + rptSetId
				+ " rptName: " + rptName + " engineKeyword: " + viewName + " compName: " + formName);

		ReportViewCenter rvc = null;
		ParameterFormEnv env = null;
		try{
			rvc = getReportViewCenter(rptSetId, rptName);
			env = getEngineViewCenter(rvc, viewName).getReportViewEngine().getParameterFormEnv(formName);
		} catch(JRSInvalidParameterException e){
			if(JRLog.isTrace(5))
				JRLog.trace(5, e);
			ReportRst rst = new ReportRst(rptSetId, rptName, null, 3, e, null);
			if(JRLog.isTrace(6))
				JRLog.trace(6, "End of DesignService.changeParameterFormValues()..., return: " + rst);
			return rst;
		}
		String activeReportName = rvc.getRptName();
		String activeViewName = rvc.getViewName();
		String updatedParamNames[] = env == null ? null : env.updateParams();
		if(updatedParamNames==null || updatedParamNames.length==0){
			JRLog.trace(6, "not change parameter values.");
			ReportRst rst = new ReportRst(rptSetId, activeReportName, activeViewName, 0, null, this);
			if(JRLog.isTrace(6))
				JRLog.trace(6, "End of DesignService.changeParameterFormValues()..., return: " + rst);
			return rst;
		}
		JReportEngine fe = rvc.getReportViewEngine();
		JRptSetEngine rptSetEngine = fe.getRptSetEngine();
		ArrayList parampNameList = new ArrayList();
		// Names are upper-cased before being handed to afterChangeParamValues.
		for(int i=0; i<updatedParamNames.length; i++) parampNameList.add(updatedParamNames[i].toUpperCase());
		HashMap paramValues = null;
		try{
			ActionHelper oper = new ActionHelper(rptSetEngine);
			paramValues = oper.afterChangeParamValues(parampNameList);
		} catch(JRScheduleException e){
			JRLog.trace(5, e);
			ReportRst rst = new ReportRst(rptSetId, activeReportName, activeViewName, 3, e, null);
			if(JRLog.isTrace(6))
				JRLog.trace(6, "End of DesignService.changeParameterFormValues()..., return: " + rst);
			return rst;
		}
		boolean freshed = paramValues!=null;
		if(!freshed){
			ReportRst rst = new ReportRst(rptSetId, activeReportName, activeViewName, 0, null, this);
			if(JRLog.isTrace(6))
				JRLog.trace(6, "End of DesignService.changeParameterFormValues()..., no parameter values are changed, return: " + rst);
			return rst;
		}
		ScheduleHelper sch = new ScheduleHelper(rptSetEngine);
		sch.stopInvalidReports(activeReportName, activeViewName);
		
		// The report is always run here, so the outcome stays 1 on success.
		int outcome = 1;
		try{
			sch.prepareRunInvalidSubReport(activeReportName, activeViewName);
			sch.runReport(activeReportName, activeViewName, paramValues);
		} catch(JRSInvalidParameterException e){
			if(JRLog.isTrace(5))
				JRLog.trace(5, e);
			ReportRst rst = new ReportRst(rptSetId, activeReportName, activeViewName, -1, e, null);
			if(JRLog.isTrace(6))
				JRLog.trace(6, "End of DesignService.changeParameterFormValues()..., return: " + rst);
			return rst;
		}

		ReportRst rst = buildReportRst(rptSetId, activeReportName, activeViewName);
		rst.setOutcome(outcome);
		if(JRLog.isTrace(6))
			JRLog.trace(6, "End of DesignService.changeParameterFormValues()..., return: "
				+ rst);
		return rst;
	}
	
	public boolean canConvertToChart(String rptSetId, String rptName, String crossTabName, String viewName) throws JRScheduleException {
		if(JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.canConvertToChart()..., rptSetId: " + rptSetId + " rptName: " + rptName + " compName: " + crossTabName);
		
		JREngine engine = (JREngine)engines.get(rptSetId);
		if(engine == null){
			JRSInvalidParameterException invParamExp = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
			JRLog.error(2, 86017, new String[]{rptSetId}, invParamExp);
			throw invParamExp;
		}
		ReportViewCenter rvc = getReportViewCenter(rptSetId, rptName);
		rvc = getEngineViewCenter(rvc, viewName);
		JetRptReport rv = rvc.getReportView();
		JetObject jo = rv.nameToObject(crossTabName);
		if(!(jo instanceof JetRptCTCrossTab)){
			JRSInvalidParameterException invParamExp = new JRSInvalidParameterException(250010, new String[]{crossTabName}, null);
			JRLog.error(2, 86024, new String[]{crossTabName}, invParamExp);
			throw invParamExp;
		}
		JetRptCTCrossTab cc = (JetRptCTCrossTab)jo;
		DataSet ds = ReportTools.getDataSet(cc);
		if(ds == null) 	return false;

		Vector children = cc.getChildren();
		int hdCount = 0;
		boolean queryColRes = false;
		boolean aggByNaturalOrders = false;
		int aggColCount = 0;
		for(int i=0; i<children.size(); i++){
			Object child = children.elementAt(i);
			if(child instanceof JetRptCTHdDBField){
				hdCount++;
				String colName = ((JetRptCTHdDBField)child).columnName.get();
				// Containers of type 2 address columns by their business-logic name rather than
				// the query column name.
				if(ObjectLogicFactory.getDataContainerLogic().getDataContainerType(cc) == 2)
					colName = ((JetRptCTHdDBField)child).blColumnName.get();
				JetUResourceEntity res = (JetUResourceEntity)ds.getResourceByName(colName);
				queryColRes |= isNumericSqlType(getSqlType(res));
			}
			if(child instanceof JetRptCTAggInfo){
				String blColName = ((JetRptCTAggInfo)child).blColumnName.get();
				String originalColName = ((JetRptCTAggInfo)child).field.get();
				int type;
				if(blColName!=null && blColName.trim().length()!=0){
					BLNode node = getBLNodeByBLQualifyName(rv, ds, blColName);
					JetUResourceEntity res = getResourceEntity(rv, ds, (DataElementInfo)node);
					type = getSqlType(res);
					if(node instanceof MeasureInfo){
						String func = ((MeasureInfo)node).getAggFunction();
						// For a measure, the type checked is the result type of its aggregate
						// function, not the raw column type.
						type = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(func, type);
					}
					aggByNaturalOrders |= !isNumericSqlType(type);
					aggColCount++;
				}
				else if(originalColName!=null && originalColName.trim().length()!=0){
					// Without a business-logic column, the type comes from the query column and is
					// then mapped through the aggregate function.
					type = ObjectLogicFactory.getDataSetLogic().getDataSqlType(ds.getCurrentUniverse(), ds.getDataSourceName(), ds.getQueryName(), false, originalColName);
					String funcName = ((JetRptCTAggInfo)child).aggFunc.get();
					type = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(funcName, type);
					aggByNaturalOrders |= !isNumericSqlType(type);
					aggColCount++;
				}
			}
		}
		// A chart needs at least one header field and at least two fields in total. Every
		// aggregate must be numeric. Without aggregates, at least one header column must be
		// numeric. For example, 1 header and 0 aggregates gives false. 2 headers and 0 aggregates,
		// one of them numeric, gives true. 1 header and 1 numeric aggregate gives true.
		if(aggByNaturalOrders) return false;
		if(hdCount+aggColCount<2 || hdCount==0) 
			return false;
		else if(aggColCount==0)
			return queryColRes;
		else
			return true;
	}

	public boolean canConvertToCrosstab(String rptSetId, String rptName, String chartName, String viewName) throws JRScheduleException {
		if(JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.canConvertToCrosstab()..., rptSetId: " + rptSetId
				+ " rptName: " + rptName + " compName: " + chartName);
		
		JREngine engine = (JREngine)engines.get(rptSetId);
		if(engine == null){
			JRSInvalidParameterException invParamExp = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
			JRLog.error(2, 86017, new String[]{rptSetId}, invParamExp);
			throw invParamExp;
		}
		ReportViewCenter rvc = getReportViewCenter(rptSetId, rptName);
		rvc = getEngineViewCenter(rvc, viewName);
		JetRptReport rv = rvc.getReportView();
		JetObject jo = rv.nameToObject(chartName);
		if(!(jo instanceof JetRptChartPlatform)){
			JRSInvalidParameterException invParamExp = new JRSInvalidParameterException(250010, new String[]{chartName}, null);
			JRLog.error(2, 86024, new String[]{chartName}, invParamExp);
			throw invParamExp;
		}
		JetRptChartPlatform cp = (JetRptChartPlatform)jo;
		DataSet ds = ReportTools.getDataSet(cp);
		if(ds == null)	return false;
		
		Vector scope = collectChartFieldNames(cp.getDefinition());

		boolean sqlfly = ObjectLogicFactory.getDataContainerLogic().getDataContainerType(cp) == 2;
		for(int i=0; i<scope.size(); i++){
			String colName = (String)scope.elementAt(i);
			JetUResourceEntity operatingResource = null;
			
			// operatingResource is only set for type 2 containers. Otherwise it stays null, the
			// formula check below is skipped, and the scope never causes a false result.
			if(sqlfly){
				BLNode node = getBLNodeByBLQualifyName(rv, ds, colName);
				operatingResource = getResourceEntity(rv, ds, (DataElementInfo)node);
			}
			
			if(operatingResource instanceof JetUFormula){
				int type = ReportTools.getFormulaType(ds.getCurrentUniverse(), ds.getDataSourceName(), (JetUFormula)operatingResource);
				// Any formula in scope whose type is not 104 prevents conversion.
				if(type != 104)
					return false;
			}
		}
		return true;
	}

	//是否为数值型SQL类型
	private boolean isNumericSqlType(int type){
		switch(type){
		case Types.TINYINT:
		case Types.BIGINT:
		case Types.NUMERIC:
		case Types.DECIMAL:
		case Types.INTEGER:
		case Types.SMALLINT:
		case Types.FLOAT:
		case Types.REAL:
		case Types.DOUBLE:
			return true;
		default:
			return false;
		}
	}
	
	public ReportRst stopLayout(String rptSetId, String rptName){
		if(JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.stopLayout()..., rptSetId: " + rptSetId);

		JREngine engine = (JREngine)engines.get(rptSetId);
		if(engine == null){
			JRSInvalidParameterException invParamExp = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
			JRLog.error(2, 86017, new String[]{rptSetId}, invParamExp);
			return new ReportRst(rptSetId, rptName, null, -1, invParamExp, null);
		}
		JRptSetEngine rptSetEngine = engine.getRptSetEngine();
		JetRptReportSet reportSet = rptSetEngine.getReportSet();
		JetRptReport activeReport = reportSet.getReport(rptName);
		String activeViewName = activeReport.getCurViewName();
		
		ReportViewCenter rvc = rptSetEngine.getReportSetCenter().getReportViewCenter(rptName, activeViewName);
		JReportEngine re = rvc.getReportViewEngine();
		re.stopLayoutOnly();
		JCommunicator comm = (JCommunicator)re.getCommunicator();
		// Waits until the engine reports it has finished, polling every 50 ms. wait releases this
		// object's monitor between polls. An interrupt is ignored and polling continues.
		synchronized(this){
			while(!comm.isEngineFinished()){
				try {
					wait(50);
				} catch (InterruptedException e) {
				}
			}
		}

		//不刷新显示界面,只提供上下文
		return null;
	}

	
	public boolean isMainBandedObject(String rptSetId, String rptName, String compName, String viewName) throws JRScheduleException {
		if(JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.isMainBandedObject()..., rptSetId: " + rptSetId
				+ " rptName: " + rptName + " compName: " + compName);
		JREngine engine = (JREngine)engines.get(rptSetId);
		if(engine == null){
			JRSInvalidParameterException invParamExp = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
			JRLog.error(2, 86017, new String[]{rptSetId}, invParamExp);
			throw invParamExp;
		}
		ReportViewCenter rvc = getReportViewCenter(rptSetId, rptName);
		rvc = getEngineViewCenter(rvc, viewName);
		JetRptReport rv = rvc.getReportView();
		JetObject jo = rv.nameToObject(compName);
		// Objects that are not section objects are never treated as main banded objects.
		if(!(jo instanceof JetRptSectionObject))
			return false;
		else 
			return !isInsidePageStart(jo);
	}
	
	/**
	 * 判断Object是否在PageStart对象内部
	 * @param jobj
	 * @return  对象在PageStart内部，则返回为true;否则为false
	 */
	private boolean isInsidePageStart(JetObject jobj){
		if(jobj instanceof JetRptReportBody){
			return false;
		}else{
			JetObject parent = (JetObject)jobj.getParent();
			// A page panel counts an object as inside if any reflected object is a page start or a
			// page end. The sibling branch below only looks for a page start.
			if(parent instanceof JetRptPagePanel){
				Vector ReflectedChildren = ((JetRptPagePanel)parent).getRefObjects();
				for(int i=0; ReflectedChildren != null && i<ReflectedChildren.size(); i++){
					Object nobject = ReflectedChildren.elementAt(i);
					if(nobject instanceof JetRptPageStart || nobject instanceof JetRptPageEnd){
						return true;
					}
				}
			}else{
				Vector children = parent.getChildren();
				int index = children.indexOf(jobj);
				// Only siblings placed before this object are checked. If the object is not among
				// its parent's children, indexOf gives -1 and nothing is checked.
				for(int i=0; i <index; i++){
					Object nobject = children.elementAt(i);
					if(nobject instanceof JetRptPageStart ){
						return true;
					}
				}
			}
			// No match at this level, so the walk moves one level up. It stops at the report body,
			// which itself counts as not inside.
			return isInsidePageStart(parent);
		}
	}

	/**
	 * 根据报表引擎名称、Queriable名称和业务逻辑名称寻找BLNode
	 * @param universe
	 * @param engineName
	 * @param queriableName
	 * @param blName
	 * @return
	 */
	private BLNode findBLNode(JetUUniverse universe, String engineName, String queriableName, String blName){
		
		JetUQueriable queriable = universe.getQueriableByResourceName(engineName, queriableName);
		DataSetLogic datasetLogic = ObjectLogicFactory.getDataSetLogic();
		JBusinessLogic businesslogic = datasetLogic.getBusinessLogic(queriable);
		// Null when the queriable has no business logic.
		if(businesslogic != null){
			return businesslogic.get(blName);
		}
		return null;
	}
	
	/**
	 * 根据Scope返回BLNode
	 * @param report
	 * @param universe
	 * @param engineName
	 * @param queriableName
	 * @param blName
	 * @param businesslogicType
	 * @return
	 */
	private BLNode findBLNodeInScope(JetRptReport report, JetUUniverse universe, String engineName, String queriableName, String blName, int businesslogicType){
		JBusinessLogic businesslogic = resolveBusinessLogic(universe, engineName, queriableName, businesslogicType);
		if(businesslogic != null){
			// The scope is built with the resolved logic's own name, so blName is matched as a
			// qualified name within it.
			Scope scope = new Scope(report, universe, engineName, queriableName, businesslogic.getName(), businesslogicType);
			return ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getBLNodeByBLQualifyName(scope, blName);
		}
		return null;
	}

	/**
	 * 根据交互动作类型收集所需参数
	 * @param reportName
	 * @param actionType
	 * @param ht
	 * @return
	 * @throws JRScheduleException
	 */
	private InteractionParameterInfo getInteractionParameterInfo(
			String reportName, int actionType, Hashtable ht)
			throws JRScheduleException {
		// Every early return hands back this object untouched, so callers get no parameter names
		// and exportData stays false.
		InteractionParameterInfo ipinfo = new InteractionParameterInfo();
		
		//解析交互动作参数，获得ReportSetEngine
		JREngine reportenging = (JREngine)engines.get(reportName);
		JRptSetEngine reportseteng = reportenging.getRptSetEngine();
		// Starts from the current report of the set, then switches to the shared view center
		// chosen by engine_keyword.
		ReportViewCenter reportCenter = getReportViewCenter(reportName, reportseteng.getReportSet().getCurReportId());
		reportCenter = getEngineViewCenter(reportCenter, (String)ht.get("engine_keyword"));
		JetRptReport templeteReport = reportCenter.getReportView();
		
		String containerName = null;
		// comp_name may be a String or a String[], and only the first array element is used. Any
		// other value leaves containerName null, which ends the method at the null check below.
		Object object = ht.get("comp_name");
		if(object instanceof String){
			containerName = (String)object;
		}else if(object instanceof String[]){
			containerName = ((String[])object)[0];
		}
		String destinationVpath = (String)ht.get("dhtml_view");
		
		//业务逻辑类型：1为业务逻辑，2为业务视图
		int businessLogicType = 1;
		boolean exportData = false;
		
		//处理所需参数
		Vector parameterNames = new Vector();
		
		// Action types not listed here return an empty result. Types 87 and 103 collect no names
		// but still go on to gather query and pre_expression parameters.
		switch(actionType) 
		{ 
		case 9:
		case 47:
		case 84:
			parameterNames = collectFilterResources(templeteReport, ht);
			break;
		case 11:
			parameterNames = collectMarkedProperties(ht);
			break;
		case 24:
			parameterNames = collectMeasureNames(ht);
			break;
		case 25:
			parameterNames = collectDimensionNames(ht);
			break;
		case 26:
		case 27:
			parameterNames = collectGroupName(ht);
			exportData = true;
			break;
		case 31:
			parameterNames = collectDrillDestination(ht);
			break;
		case 32:
		case 33:
			parameterNames = collectDrillDestination(ht);
			exportData = true;
			break;
		case 34:
		case 37:
			// For these drill types the container is the drill source, not comp_name.
			containerName = (String)ht.get("drill_source");
			parameterNames = collectDrillDestination(ht);
			break;
		case 35:
		case 36:
		case 38:
		case 39:
			containerName = (String)ht.get("drill_source");
			parameterNames = collectDrillDestination(ht);
			exportData = true;
			break;
		case 73:
			parameterNames = collectFieldNames(ht);
			break;
		case 75:
			parameterNames = collectFieldNamesIfPresent(ht);
			break;
		case 83:
			parameterNames = collectMappingName(ht);
			break;
		case 87:
		case 103:
			break;
		case 92:
			// For these types the container comes from parent_container. bl_name replaces the view
			// path, which is only used when the container type is 0.
			containerName = (String)ht.get("parent_container");
			destinationVpath = (String)ht.get("bl_name");
			parameterNames = collectTableFieldNames(ht);
			break;
		case 94:
			containerName = (String)ht.get("parent_container");
			destinationVpath = (String)ht.get("bl_name");
			parameterNames = collectCrosstabFieldNames(ht);
			break;
		case 95:
			containerName = (String)ht.get("parent_container");
			destinationVpath = (String)ht.get("bl_name");
			parameterNames = collectChartInfoNames(ht);
			break;
		case 96:
			containerName = (String)ht.get("parent_container");
			destinationVpath = (String)ht.get("bl_name");
			parameterNames = collectSectionFieldNames(ht);
			break;
		case 97:
			parameterNames = collectChartInfoNames(ht);
			break;
		case 98:
			parameterNames = collectFieldName(ht);
			break;
		default: 
			return ipinfo;
		}

		if(containerName == null)
			return ipinfo;
		JetRptObject obj = (JetRptObject)templeteReport.nameToObject(containerName);
		JetRptDataContainer container = ReportTools.getDataContainer(obj, true);
		if(container == null)
			return ipinfo;
		// Type 0 resolves its data source through the business logic named by destinationVpath.
		// Every other type reads it from the container's dataset.
		int dataContainerType = ObjectLogicFactory.getDataContainerLogic().getDataContainerType(container);
		if(dataContainerType == 0 && destinationVpath == null)
			return ipinfo;
		
		JetUUniverse universe = reportseteng.getUniverse();
		String engineName = null;
		String queriableName = null;
		if(dataContainerType == 0){
			JBusinessLogic businessLoigc = findLogicByLinkedReport(reportCenter, destinationVpath, businessLogicType);
			JetObject querybl = businessLoigc.getQuery();
			DataSetLogic datasetLogic = ObjectLogicFactory.getDataSetLogic();
			engineName = ((JetUDatabase)datasetLogic.getDatabase((JetUQueriable)querybl)).name.get();
			queriableName = datasetLogic.getQueryName((JetUQueriable)querybl);
		}else{
			DataSet dataSet = ReportTools.getDataSet(obj);
			if(dataSet == null)
				return ipinfo;
			engineName = dataSet.getDataSourceName();
			queriableName = dataSet.getQueryName();
		}
		// The final order is action-resource parameters first, then query parameters, then
		// pre_expression parameters. Each name is kept only once.
		String[] queryParamNames = ResourceTool.getQueryParamNames(universe, engineName, queriableName);
		Vector v = ResourceTool.getParameterNames(universe, engineName, queriableName, true, parameterNames);
		if(queryParamNames != null){
			for(int i=0; i<queryParamNames.length; i++){
				if(!v.contains(queryParamNames[i])){
					v.add(queryParamNames[i]);
				}
			}
		}
		
		// pre_expression parameters are merged last and skip names already present.
		Vector rtfParameterNames = collectPreExpressionResources(ht);
		Vector ParametersInRTF = ResourceTool.getParameterNames(universe, engineName, queriableName, true, rtfParameterNames);
		if(ParametersInRTF != null){
			for(int i=0; i<ParametersInRTF.size(); i++){
				if(!v.contains(ParametersInRTF.elementAt(i))){
					v.add(ParametersInRTF.elementAt(i));
				}
			}
		}
		
		ipinfo.setParameterNames(v);
		ipinfo.setExportData(exportData);
		return ipinfo;
	}
	
	/**
	 * 根据类型找出相应的BusinessLogic
	 * @param universe
	 * @param brainName
	 * @param queryName
	 * @param businessLogicType
	 * @return
	 */
	private JBusinessLogic resolveBusinessLogic(JetUUniverse universe, String brainName, String queryName, int businessLogicType){
		DataSetLogic datasetLogic = ObjectLogicFactory.getDataSetLogic();
		JetUQueriable queriable = universe.getQueriableByResourceName(brainName, queryName);
		JBusinessLogic businesslogic = null;
		// Any type other than 1 or 2 yields null.
		switch(businessLogicType){
		case 1:
			businesslogic = datasetLogic.getBusinessLogic(queriable);
			break;
		case 2:
			businesslogic = datasetLogic.getBusinessView(universe, brainName, datasetLogic.getQueryName(queriable));
		}
		return businesslogic;
	}
	
	
	/**
	 * 找到名称与destinationVpath一致的JBusinessLogic
	 * @param reportCenter
	 * @param destinationVpath
	 * @param businessLogicType
	 * @return
	 */
	private JBusinessLogic findLogicByLinkedReport(ReportViewCenter reportCenter, String destinationVpath, int businessLogicType){
		JRptSetEngine reportSetEngine = reportCenter.getRptCenter().getRptSetCenter().getRptSetEngine();
		JetUUniverse universe = reportSetEngine.getUniverse();
		Vector allBrainName = universe.getAllDatabaseNames();
		DataSetLogic datasetLogic = ObjectLogicFactory.getDataSetLogic();
		// Scans every database and queriable, and the first logic whose qualified name equals
		// destinationVpath wins. Null is returned when none match, including when destinationVpath
		// is null.
		for(int i=0; i<allBrainName.size(); i++){
			String brainName = (String)allBrainName.elementAt(i);
			Vector allQueryName = universe.getQueriables(brainName);
			for(int j=0; j<allQueryName.size(); j++){
				JetUQueriable querybl = (JetUQueriable)allQueryName.elementAt(j);
				JBusinessLogic temple = null;
				switch(businessLogicType){
				case 1:
					temple = datasetLogic.getBusinessLogic(querybl);
					break;
				case 2:
					temple = datasetLogic.getBusinessView(universe, brainName, datasetLogic.getQueryName(querybl));
				}
				String businessLogicName = "";
				if(temple != null){
					businessLogicName = temple.getName();
					String linkedNamme = getQualifiedBLName(brainName, datasetLogic.getQueryName(querybl), businessLogicName);
					if(linkedNamme.equals(destinationVpath)){
						return temple;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * 收集标记为true的属性
	 * @param ht
	 * @return
	 */
	private Vector collectMarkedProperties(Hashtable ht){
		Hashtable columnMappings = (Hashtable)ht.get("properties");
		Hashtable markValues = (Hashtable)ht.get("marks");
		Hashtable rowMappings = (Hashtable)ht.get("render_properties");
		Hashtable rowMarkValues = (Hashtable)ht.get("render_marks");
		Vector pdfExportColumns = new Vector();
		// Only entries marked true add their mapped value. Column entries precede row entries, and
		// order within each group follows Hashtable enumeration, which is unspecified. A missing
		// marks table skips that group.
		if(markValues != null){
			Enumeration enu = markValues.keys();
			while(enu.hasMoreElements()){
				String columnKey = (String)enu.nextElement();
				boolean value = ((Boolean)markValues.get(columnKey)).booleanValue();
				if(value){
					pdfExportColumns.addElement(columnMappings.get(columnKey));
				}
			}
		}
		if(rowMarkValues != null){
			Enumeration enu = rowMarkValues.keys();
			while(enu.hasMoreElements()){
				String rowKey = (String)enu.nextElement();
				boolean value = ((Boolean)rowMarkValues.get(rowKey)).booleanValue();
				if(value){
					pdfExportColumns.addElement(rowMappings.get(rowKey));
				}
			}
		}
		return pdfExportColumns;
	}
	
	/**
	 * 收集过滤表达式所用的资源
	 * @param templeteReport
	 * @param ht
	 * @return
	 */
	private Vector collectFilterResources(JetRptReport templeteReport, Hashtable ht){
		JetRptDataSet dataSet = (JetRptDataSet)ReportTools.getDataSet((JetRptObject)templeteReport.nameToObject((String)ht.get("comp_name")));
		IExpression jetExpression = (IExpression)ht.get("filter_expression");
		// With no expression, or one that fails to convert, the list is empty. Only query and
		// pre_expression parameters then remain.
		if(jetExpression != null){
			CvIExpression cvIE = new CvIExpression();
			JetFilterExpression jetFilterE = null;
			try {
				jetFilterE = cvIE.cvIExpresstion(jetExpression);
			} catch (ConditionException e) {				
				return new Vector();
			}
			List resourcelist=JetFilterExpressionToolKit.getFilterResourceList(dataSet, jetFilterE);
			return new Vector(resourcelist);
		}else{
			return new Vector();
		}
	}
	
	/**
	 * 收集pre_expression表达式所用的资源
	 * @param ht
	 * @return
	 */
	private Vector collectPreExpressionResources(Hashtable ht){
		IExpressionInfo iExpressInfo = (IExpressionInfo)ht.get("pre_expression");
		if(iExpressInfo == null){
			return new Vector();
		}
		IExpression iExpression = iExpressInfo.getIExp();
		if(iExpression != null){
			CvIExpression cvIE = new CvIExpression();
			JetFilterExpression jetFilterE = null;
			try {
				jetFilterE = cvIE.cvIExpresstion(iExpression);
			} catch (ConditionException e) {				
				return new Vector();
			}
			// No dataset is passed here, unlike the filter path, which resolves the dataset from
			// comp_name.
			List l = JetFilterExpressionToolKit.getFilterResourceList(null, jetFilterE);
			return new Vector(l);
		}else{
			return new Vector();
		}
	}
	
	/**
	 * 取导航目标
	 * @param ht
	 * @return
	 */
	private Vector collectDrillDestination(Hashtable ht){
		String destination = (String)ht.get("drill_destination");
		Vector v = new Vector();
		v.add(destination);
		return v;
	}
	
	/**
	 * 取字段名称列表
	 * @param ht
	 * @return
	 */
	private Vector collectFieldNames(Hashtable ht){
		String[] fieldNames = (String[])ht.get("field_names");
		Vector v =new Vector();
		// field_names must be present here. collectFieldNamesIfPresent is the variant that accepts
		// its absence.
		for(int i=0;i<fieldNames.length;i++){
			v.add(fieldNames[i]);
		}
		return v;
	}
	
	/**
	 * is_asc为有效的布尔字符串时取映射名称
	 * @param ht
	 * @return
	 */
	private Vector collectMappingName(Hashtable ht){
		String value = (String)ht.get("mapping_name");
		String strAscendValue = (String)ht.get("is_asc");
		Vector v = new Vector();
		// The mapping name is added only when is_asc is a valid boolean string; otherwise the list
		// stays empty.
		if(Tools.isValidBooleanStr(strAscendValue))
			v.add(value);
		return v;
	}
	
	/**
	 * 取单个字段名称
	 * @param ht
	 * @return
	 */
	private Vector collectFieldName(Hashtable ht){
		String fieldName = (String)ht.get("field_name");
		Vector v =new Vector();
		v.add(fieldName);
		return v;
	}
	
	/**
	 * 取字段名称列表，没有时返回空列表
	 * @param ht
	 * @return
	 */
	private Vector collectFieldNamesIfPresent(Hashtable ht){
		String[] fieldNames = (String[])ht.get("field_names");
		Vector v =new Vector();
		// A missing field_names gives an empty list rather than failing.
		if(fieldNames == null)
			return v;
		for(int i=0;i<fieldNames.length;i++){
			v.add(fieldNames[i]);
		}
		return v;
	}
	
	/**
	 * 取度量名称
	 * @param ht
	 * @return
	 */
	private Vector collectMeasureNames(Hashtable ht){
		String[] filterNames = (String[])ht.get("measure_name");
		Vector v =new Vector();
		for(int i=0;i<filterNames.length;i++){
			v.add(filterNames[i]);
		}
		return v;
	}
	
	/**
	 * 取维度名称
	 * @param ht
	 * @return
	 */
	private Vector collectDimensionNames(Hashtable ht){
		String[] finalizeNames = (String[])ht.get("dimension_names");
		Vector v =new Vector();
		for(int i=0;i<finalizeNames.length;i++){
			v.add(finalizeNames[i]);
		}
		return v;
	}
	
	/**
	 * 取分组名称
	 * @param ht
	 * @return
	 */
	private Vector collectGroupName(Hashtable ht){
		String groupName = (String)ht.get("group_name");
		Vector v =new Vector();
		v.add(groupName);
		return v;
	}
	
	/**
	 * 收集table中displayInfo对应的字段名称
	 * @param ht
	 * @return
	 */
	private Vector collectTableFieldNames(Hashtable ht){
		TableInfo displayinfo = (TableInfo)ht.get("table_infomation");
		Vector infos = collectDisplayInfos(displayinfo);
		return distinctDisplayNames(infos);
	}
	
	/**
	 * 收集BLName并合并相同的BLNodeName
	 * @param v
	 * @return
	 */
	private Vector distinctDisplayNames(Vector v){
		Vector names = new Vector();
		for(int i=0; i<v.size(); i++){
			DisplayFieldInfo displayInfo = (DisplayFieldInfo)v.elementAt(i);
			String fieldName = displayInfo.getFieldName();
			String blName = displayInfo.getBLName();
			//如果blName不为""，则fieldName与BLName不一致，使用blName
			if(blName != null && blName.trim().length() > 0){
				fieldName = blName;
			}
			// The first occurrence keeps its position, so output order follows header, footer,
			// then child order.
			if(!names.contains(fieldName)){
				names.add(fieldName);
			}
		}
		return names;
	}
	
	/**
	 * 分别收集table、section中的displayInfo信息
	 * @param displayinfo
	 * @return
	 */
	private Vector collectDisplayInfos(Object displayinfo){
		TableInfo tableinfo = null;
        SectionObjectInfo sectionobj = null;
        Vector tobeProcessed = null;
        Vector infos = new Vector();
		// Header and footer infos come before the children. An argument of any other type yields
		// an empty list.
		if(displayinfo instanceof TableInfo){
			tableinfo = (TableInfo)displayinfo;
			HeaderInfo header=tableinfo.getHeaderInfo();
			FooterInfo footer=tableinfo.getFooterInfo();
			if(header != null)	
				infos.addAll(header.getDisplayInfos());
			if(footer != null)
				infos.addAll(footer.getDisplayInfos());
			tobeProcessed = tableinfo.getChildren();
		}else if(displayinfo instanceof SectionObjectInfo){
			sectionobj = (SectionObjectInfo)displayinfo;	
			Vector headerInfos = sectionobj.getHeaderInfos();
         	Vector footerInfos = sectionobj.getFooterInfos();
			if(headerInfos != null){
				for(int i = 0; i < headerInfos.size(); i++){
					infos.addAll(((HeaderInfo)headerInfos.elementAt(i)).getDisplayInfos());
				}
			}
            if(footerInfos != null){
				for(int i = 0; i < footerInfos.size(); i++){
					infos.addAll(((FooterInfo)footerInfos.elementAt(i)).getDisplayInfos());
				}
			}
			tobeProcessed = sectionobj.getChildren();
		}
	    collectChildDisplayInfos(tobeProcessed, infos);
		return infos;
	}
	
	private void collectChildDisplayInfos(Vector tobeProcessed,Vector infos) {
		if(tobeProcessed == null)
			return;
		for(int i=0; i<tobeProcessed.size(); i++){
	        Object jetobjectinfo = tobeProcessed.elementAt(i);
	        if(jetobjectinfo instanceof HeaderInfo){
	        	HeaderInfo headerinfo = (HeaderInfo)jetobjectinfo;
	        	infos.addAll(headerinfo.getDisplayInfos());
	        }else if(jetobjectinfo instanceof FooterInfo){
	        	FooterInfo footerinfo = (FooterInfo)jetobjectinfo;
	        	infos.addAll(footerinfo.getDisplayInfos());
	        }else if(jetobjectinfo instanceof DetailInfo){
	        	DetailInfo detailinfo = (DetailInfo)jetobjectinfo;
	        	infos.addAll(detailinfo.getDisplayInfos());
	        }else if(jetobjectinfo instanceof jet.reportLogic.objectInfo.GroupInfo){
	        	jet.reportLogic.objectInfo.GroupInfo groupinfo = (jet.reportLogic.objectInfo.GroupInfo)jetobjectinfo;
	        	infos.add(groupinfo.getGroupFieldInfo());
	        	collectChildDisplayInfos(groupinfo.getChildren(), infos);
	        }
		}		
		
	}

	/**
	 * 收集section中displayInfo对应的字段名称
	 * @param ht
	 * @return
	 */
	private Vector collectSectionFieldNames(Hashtable ht){
		SectionObjectInfo displayinfo = (SectionObjectInfo)ht.get("sectionobject_infomation");
		Vector infos = collectDisplayInfos(displayinfo);
		return distinctDisplayNames(infos);
	}
	
	/**
	 * 收集交叉表中行、列和汇总字段的名称
	 * @param ht
	 * @return
	 */
	private Vector collectCrosstabFieldNames(Hashtable ht){
		Vector actionResults = new Vector();
		CrosstableInfo crosstableInfo = (CrosstableInfo)ht.get("crosstab_infomation");
		// Names are collected from columns, then rows, then summaries. A blank BL column name
		// falls back to the field name, or to the relative field for summaries, and each name is
		// kept once.
		Vector columnDim = crosstableInfo.getColumnFldInfos();
		for(int i=0; i<columnDim.size(); i++){
			CTHdFldInfo fldInfo = (CTHdFldInfo)columnDim.elementAt(i);
			String name = fldInfo.get_fldname();
			String businessLogicName = fldInfo.get_blColumnName();
			if(businessLogicName != null && businessLogicName.trim().length() > 0)
				name = businessLogicName;
			if(!actionResults.contains(name)) {
				actionResults.add(name);
			}
		}
		
		Vector rowDim = crosstableInfo.getRowFldInfos();
		for(int i=0; i<rowDim.size(); i++){
			CTHdFldInfo fldInfo = (CTHdFldInfo)rowDim.elementAt(i);
			String name = fldInfo.get_fldname();
			String businessLogicName = fldInfo.get_blColumnName();
			if(businessLogicName != null && businessLogicName.trim().length() > 0)
				name = businessLogicName;
			if(!actionResults.contains(name)) {
				actionResults.add(name);
			}
		}
		
		Vector measures = crosstableInfo.getSummaryFldInfos();
		for(int i=0; i<measures.size(); i++){
			CTSumFldInfo fldInfo = (CTSumFldInfo)measures.elementAt(i);
			String sumfld = fldInfo.get_relativeField();
			String businessLogicName = fldInfo.get_blColumnName();
			if(businessLogicName != null && businessLogicName.trim().length() > 0)
				sumfld = businessLogicName;
			if(!actionResults.contains(sumfld)) {
				actionResults.add(sumfld);
			}
		}
		return actionResults;
	}
	
	/**
	 * 收集图表定义中的字段名称
	 * @param ht
	 * @return
	 */
	private Vector collectChartInfoNames(Hashtable ht)
	{
		ChartDefinition chartDefinition = (ChartDefinition)ht.get("chart_infomation");
		return collectChartFieldNames(chartDefinition);

	}
	
	/**
	 * 收集图表的分类、系列和值字段名称
	 * @param chartdefinition
	 * @return
	 */
	private Vector collectChartFieldNames(ChartDefinition chartdefinition)
	{
		Vector vScope = new Vector();
		String category = chartdefinition.getCategory();
	  	// A null category or series is skipped. Indexed value names are added as they are, without
	  	// a duplicate check.
	  	if(category != null)
	  		vScope.add(category);
	  	String series = chartdefinition.getSeries();
	  	if(series != null)
	  		vScope.add(series);
	  	String[] values = chartdefinition.getIndexedValueNames();
	  	for(int i=0;i<values.length;i++){
	  		vScope.add(values[i]);
	  	}
	  	return vScope;
	}

	/**
	 * 取得业务逻辑BLNode查询结果的数据类型
	 * @param reportName
	 * @param reportRef
	 * @param brainName
	 * @param businessLogicType
	 * @param node
	 * @param sharedKeyWord
	 * @return
	 * @throws JRScheduleException 
	 */
	@Override
	public int getDataSqlType(String reportName, String reportRef, String brainName, int businessLogicType, BLNode node, String sharedKeyWord) throws JRScheduleException
	{
		ReportViewCenter reportCenter = getReportViewCenter(reportName, reportRef);
		reportCenter = getEngineViewCenter(reportCenter, sharedKeyWord);
		JRptSetEngine reportSetEngine = reportCenter.getRptCenter().getRptSetCenter().getRptSetEngine();
		JetUUniverse universe = reportSetEngine.getUniverse();
		JBusinessLogic businessLoigc = findLogicByLinkedReport(reportCenter, brainName, businessLogicType);
		JetObject querybl = businessLoigc.getQuery();
		DataSetLogic datasetLogic = ObjectLogicFactory.getDataSetLogic();
		String database = ((JetUDatabase)datasetLogic.getDatabase((JetUQueriable)querybl)).name.get();
		String query = datasetLogic.getQueryName((JetUQueriable)querybl);
		// Nodes that are not DataElementInfo give -1, after the linked logic has already been
		// looked up.
		if(node instanceof DataElementInfo){
			// brainName serves both to find the linked logic and as the scope's last argument.
			Scope scope = new Scope(reportCenter.getReportView(), universe, database, query, brainName);
			return ObjectLogicFactory.getDataSetLogic().getDataSqlType(universe, scope, (DataElementInfo)node);
		}
		return -1;
	}
	
	/**
	 * 取得指定业务逻辑中BLNode查询结果的数据类型
	 * @param reportName
	 * @param reportRef
	 * @param brainName
	 * @param businessLogicName
	 * @param node
	 * @param jbl
	 * @return
	 * @throws JRScheduleException
	 */
	@Override
	public int getDataSqlType(String reportName, String reportRef, String brainName, String businessLogicName, BLNode node, JBusinessLogic jbl) throws JRScheduleException{
		ReportViewCenter reportCenter = getReportViewCenter(reportName, reportRef);
		// brainName is passed as the shared-view keyword here.
		reportCenter = getEngineViewCenter(reportCenter, brainName);
		JRptSetEngine reportSetEngine = reportCenter.getRptCenter().getRptSetCenter().getRptSetEngine();
		JetUUniverse universe = reportSetEngine.getUniverse();
		JetObject querybl = jbl.getQuery();
		DataSetLogic datasetLogic = ObjectLogicFactory.getDataSetLogic();
		String database = ((JetUDatabase)datasetLogic.getDatabase((JetUQueriable)querybl)).name.get();
		String query = datasetLogic.getQueryName((JetUQueriable)querybl);
		// Nodes that are not DataElementInfo give -1.
		if(node instanceof DataElementInfo){
			Scope scope = new Scope(reportCenter.getReportView(), universe, database, query, businessLogicName);
			return ObjectLogicFactory.getDataSetLogic().getDataSqlType(universe, scope, (DataElementInfo)node);
		}
		return -1;
	}

    @Override
    public boolean isNoRecordForDetailDataContainer(String rptSetId, String rptName) throws JRScheduleException{
        if(JRLog.isTrace(6)){
            JRLog.trace(6, "DesignServiceImpl.isNoRecordForDetailDataContainer()..., rptSetId: "+rptSetId + " rptName: " + rptName );
        }
        
        // A null engine for the set id is reported as error 250001 before any report lookup
        // happens.
        JRptSetEngine rsEngine = getRptSetEngine(rptSetId);
        if(rsEngine == null){
            throw new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
        }
        if(rsEngine.getType() != 2){
            String type = rsEngine.getType() == 0 ? "normal" : 
                          rsEngine.getType() == 1 ? "link" :
                          "unknown";
            
            new JRSInvalidParameterException(250029, new String[]{type}, null);
        }
        
        ReportViewCenter rvCenter = getReportViewCenter(rptSetId, rptName);
        if(rvCenter == null){
            throw new JRSInvalidParameterException(250002, new String[]{rptName}, null);
        }
        
        MasterDetailInfo info = rvCenter.getMasterDetailInfo();
        if(info == null){
            Tools.logTrace(6, "no mster detail info, return true");
            return false;
        }
        
        // If no names come back, the method answers false without waiting for the engine.
        String[] formulaNames   = getTargetCompNames(info);
        if(formulaNames == null || formulaNames.length == 0){
            Tools.logTrace(6, "no target component, return false");
            return false;
        }
        
        JReportEngine engine    = rvCenter.getReportViewEngine();
        // An on-demand report is only driven as far as page 1, so the group trees below reflect
        // what that page produced. Any other report blocks until the whole run has finished.
        if(rsEngine.isOnDemandReport()){
            JCommunicator comm      = (JCommunicator)engine.getCommunicator();
            try{
                comm.getOnDemandPage(1);
            }catch(JRStopEngineException e){
                throw new JRScheduleException(e);
            }
        }else{
            engine.waitFinished();
        }
        
        // This becomes true as soon as any container has query ids, even if every group tree then
        // says it has no record. It only affects the result for on-demand reports.
        boolean hasRecord = false;
        for(int i = 0; i < formulaNames.length; i++){
            // Each name must resolve to a JetRptDataContainer, because any other object type fails
            // this cast.
            JetRptDataContainer container = (JetRptDataContainer)engine.getReport().nameToObject(formulaNames[i]);
            if(JRLog.isTrace(6)){
                JRLog.trace(6, "check data container " + container);
            }
            List queries = engine.getCurQueryIds(container);
            if(JRLog.isTrace(6)){
                JRLog.trace(6, "query ids: " + queries);
            }
            if(queries != null && !queries.isEmpty()){
                hasRecord = true;
                for(int queryIndex = 0; queryIndex < queries.size(); queryIndex++){
                    Group groupTree  = null;
                    try{
                        // If the engine stops while building one query's tree, that tree is
                        // skipped rather than failing the whole check. The remaining query indexes
                        // are still examined.
                        groupTree = engine.getGroupTree(container, queryIndex);
                    }catch(JRStopEngineException e){
                        Tools.logTrace(5, e);
                        continue;
                    }
                    if (JRLog.isTrace(6))
                        JRLog.trace(6, "check group tree: " + groupTree );
                    
                    // The first group tree that has a record ends the check with false. A null
                    // tree is treated like an empty one.
                    if(groupTree != null && !groupTree.isNoRecord()){
                        if(JRLog.isTrace(6)){
                            JRLog.trace(6, "End of DesignServiceImpl.isNoRecordForDetailDataContainer(), component " + formulaNames[i] + " has record, return false.");
                        }
                        return false;
                    }
                }
            }
        }
                       
        JCommunicator comm = (JCommunicator)engine.getCommunicator();
        // This result is only reached when no group tree reported a record. Reports that are not
        // on-demand always return true here. An on-demand report returns false only when no
        // container had query ids and the engine is still running, because the remaining pages
        // could still produce rows.
        boolean ret = !rsEngine.isOnDemandReport() || comm.isEngineFinished() || hasRecord;
        
        if (JRLog.isTrace(6))
            JRLog.trace(6, "End of DesignServiceImpl.isNoRecordForDetailDataContainer(), return " + ret);
        
        return ret;
    }
    
    @Override
    public IExpressionInfo getPreFilter(String rptSetId, String rptName, String dataContainerName, String matchRptName) throws JRScheduleException{
        ReportViewCenter rvCente  = getReportViewCenter(rptSetId, rptName);
        // All later lookups use the report view center returned for matchRptName, not the one from
        // the first call.
        rvCente = getEngineViewCenter(rvCente, matchRptName);
        JetObject obj                    = rvCente.getReportView().nameToObject(dataContainerName);
        if (!(obj instanceof JetRptDataContainer))
            throw new JRSInvalidParameterException(250004, new String[]{dataContainerName}, null);
        DataSet ds                     = ReportTools.getDataSet((JetRptObject)obj);
        // A container without a dataset yields null rather than an error.
        if (ds == null)
            return null;
        IExpressionInfo actualFilter    = null;
        try{
            // A ConditionException raised while building the filter is rethrown wrapped in a
            // JRScheduleException.
            actualFilter = ds.getPreIExpressionWithName(false);
        }catch(ConditionException e){
            throw new JRScheduleException(e);
        }
        
        return actualFilter;
    }
    
    @Override
    public IExpressionInfo[] getAllPreFilterInfo(String rptSetId, String rptName) throws JRScheduleException{
        JBusinessLogic actionRst                = findBusinessLogicByName(rptSetId,rptName);
        FilterInfo[] allbifilter   = actionRst.getPrefilterInfo();
        // Without prefilters the result is null, not an empty array.
        if(allbifilter!=null)
        {
            // One entry is created per prefilter, in the same order. The BL qualified name serves
            // as both the id and the name.
            IExpressionInfo[] iExpInfos=new IExpressionInfo[allbifilter.length];
            for(int i=0;i<allbifilter.length;i++)
            {
                IExpressionInfo expInfo= new IExpressionInfo(allbifilter[i].getBLQualifyName()) ;
                
                expInfo.setDisplayName(allbifilter[i].getTitle());
                expInfo.setName(allbifilter[i].getBLQualifyName());
                expInfo.setDescription(allbifilter[i].getComment());                
                try{
                    expInfo.setIExp(allbifilter[i].getFilter());
                }catch(ConditionException e)
                {
                    // A filter that cannot be built is kept, with its exception attached, instead
                    // of aborting the whole list.
                    expInfo.setException(e);
                }
                iExpInfos[i]=expInfo;
            }
            return iExpInfos;
        }
        
        return null;
                
    }
                
    @Override
    public ResourceListInfo getAvailableRscNames(String rptSetId, String rptName) throws JRScheduleException{
        ResourceListInfo rstInfo = new ResourceListInfo();
        JREngine engine       = (JREngine)engines.get(rptSetId);
        if(engine == null){
            throw new JRSInvalidParameterException(250004, new String[]{rptSetId}, null);
        }
        JRptSetEngine rptSetEngine = engine.getRptSetEngine();
        JetUUniverse universe                            = rptSetEngine.getUniverse();
        JBusinessLogic actionRst                    = findBusinessLogicByName(rptSetId,rptName);
        if (actionRst == null){
            throw new JRSInvalidParameterException(250004, new String[]{rptName}, null);
        }
        JetObject query                   = actionRst.getQuery();
        String dbName                             = ((JetUDatabase)ObjectLogicFactory.getDataSetLogic().getDatabase((JetUQueriable)query)).name.get();
        String queName                           = ObjectLogicFactory.getDataSetLogic().getQueryName((JetUQueriable)query);
        TreeIterater iter                       = new TreeIterater(actionRst,  false); 

        Object o;
        ResourceNameInfo mangercontroller;
        AccessController ac   = getAccessController(rptSetEngine);
        // Nodes are visited in tree order. Anything that is not a BLNode is ignored.
        while((o = iter.next()) != null){
            if (!(o instanceof BLNode))
                continue;
            BLNode node = (BLNode)o;
            
            // if don't have permission, then don't see it.
            try{
                // A node that is not visible is skipped together with its whole branch. Its
                // children are therefore never listed, even if they are visible themselves.
                if (! ac.hasPermission(((BLNode)o).getBLQualifyName(), Permissions.P_VISIBLE)){
                    iter.skipBranch();
                    continue;
                }
            }catch(InvalidResource e){
                // A node whose permission cannot be checked is logged and skipped. Its branch is
                // not skipped, so its children are still visited.
                JRLog.error(1,e.getMessage(),e);
                continue;
            }
            
            // Type 4 nodes are listed as dimensions and type 7 nodes as detail info. Type 5 and
            // all other types produce no entry.
            if(node.getElementType() == 4){
                mangercontroller=createResourceNameInfo(universe,dbName,queName,(DataElementInfo)node,ResourceNameInfo.DIMENSION);
                // A null result leaves the node out. This happens when its mapping name does not
                // resolve, or when it is a formula of an unaccepted type.
                if (mangercontroller !=null)
                   rstInfo.addDimensions(mangercontroller);
            }
            else if(node.getElementType() == 5){
                // measures are not listed
            }
            else if(node.getElementType() == 7)
            {
                mangercontroller=createResourceNameInfo(universe,dbName,queName,(DataElementInfo)node,ResourceNameInfo.DETAILINFO);
                if (mangercontroller !=null)
                rstInfo.addDetailInfo(mangercontroller);                    
            }
        }

        // Parameters of the query's database are appended after the business logic nodes. If the
        // database cannot be found by name, no parameters are added.
        JetUDatabase db = universe.getDatabase(dbName);
        if(db != null){
            Vector parameters = db.getParameters();
            for(int i = 0; i < parameters.size(); i++){
                rstInfo.addParameters(createParameterNameInfo((JetUParameter)parameters.elementAt(i)));
            }
        }
        addUserNameField(rstInfo);
        return rstInfo;
    }

    private void addUserNameField(ResourceListInfo rstInfo) {
        ResourceNameInfo specialField = new ResourceNameInfo(ResourceNameInfo.SPECIALFIELD);
        specialField.setDisplayName("username");
        specialField.setName("username");
        specialField.setMappingName("username");
        rstInfo.addSpecialFiedls(specialField);
    }

    /**
     * The parameter's column name becomes its mapping name, and only the SQL type and mapping name
     * are set.
     */
    private ResourceNameInfo createParameterNameInfo(JetUParameter param){
        ResourceNameInfo info = new ResourceNameInfo(ResourceNameInfo.PARAMETER);
        info.setSqlType(param.getColDesc().getSqlType());
        info.setMappingName(param.getColDesc().getColName());
        return info;
    }

    /**
     * Returns null when the mapping name does not resolve to a resource, or when the resource is a
     * formula whose type is neither 100 nor 104.
     */
    private ResourceNameInfo createResourceNameInfo(JetUUniverse universe, String dbName,String queryName,DataElementInfo blnode,int type) {
       ResourceNameInfo resourceNameInfo = new ResourceNameInfo(type);
       resourceNameInfo.setBlColumnName(blnode.getBLQualifyName());
       resourceNameInfo.setBlDisplayName(blnode.getDisplayName());
       String refMappingName=blnode.getRefMappingName();
       resourceNameInfo.setMappingName(refMappingName);
       resourceNameInfo.setNode(blnode);
       
       JetUResourceEntity reso =  universe.getResourceByName(dbName,queryName,refMappingName);
       if(reso == null)
           return null;
       if(reso instanceof JetUFormula){
           int fmlType = ReportTools.getFormulaType(universe, dbName, (JetUFormula)reso);
           if(fmlType != 104 && fmlType != 100)
               return null;
           resourceNameInfo.setBasedOnFormula(true);
       }
       // The resource's own SQL type is kept as the base type. For a measure, the reported SQL
       // type is replaced by the type the aggregate function yields on that base, so both values
       // stay available.
       int sqlType = getSqlType(reso);
       String aggName = null;
       resourceNameInfo.setBaseSqlType(sqlType);
       if(blnode instanceof MeasureInfo){
           sqlType=ObjectLogicFactory.getDataSetLogic().getFuncSqlType(((MeasureInfo)blnode).getAggFunction(), sqlType);
           aggName = ((MeasureInfo)blnode).getAggFunction();
       }
       
       resourceNameInfo.setSqlType(sqlType);
       // aggName stays null for non-measures, so the format is looked up for the plain resource.
       String format = ObjectLogicFactory.getDataSetLogic().getDataFormat(universe,dbName,queryName,aggName,refMappingName);
       resourceNameInfo.setDataFormat(format);
       return     resourceNameInfo;    
    }

    @Override
    public ResourceListInfo getAvailableRscNames(String rptSetId, String rptName, String blColumnName) throws JRScheduleException{
        JREngine engine       = (JREngine)engines.get(rptSetId);
        if(engine == null){
            throw new JRSInvalidParameterException(250004, new String[]{rptSetId}, null);
        }
        JetUUniverse universe = engine.getRptSetEngine().getUniverse();
        JBusinessLogic actionRst       = findBusinessLogicByName(rptSetId,rptName);
        if(actionRst == null){
            throw new JRSInvalidParameterException(250004, new String[]{rptName}, null);
        }        
        JetObject query                   = actionRst.getQuery();
        
        String dbName                             = ((JetUDatabase)ObjectLogicFactory.getDataSetLogic().getDatabase((JetUQueriable)query)).name.get();
        String queName                           = ObjectLogicFactory.getDataSetLogic().getQueryName((JetUQueriable)query);
        
        DataElementInfo dataelementinfo = (DataElementInfo)findBLNode(universe,dbName,queName,blColumnName);
        // Type -1 is passed because this entry is not listed. Only its SQL type is used, as the
        // reference for filtering.
        ResourceNameInfo   info_primary=createResourceNameInfo(universe, dbName, queName, dataelementinfo,-1);
        
        
        // Only entries with exactly the same SQL type as blColumnName survive. For example, if the
        // column is a VARCHAR, INTEGER dimensions, measures, detail infos and parameters are all
        // dropped. Special fields are not filtered.
        ResourceListInfo infoall=getAvailableRscNames(rptSetId,rptName);
        Vector dvec;
        ResourceNameInfo tempd;
        
        //get the dimensions
        dvec=infoall.getDimensions();
        // The list is walked backwards. If the remove call shrinks this same vector, the indexes
        // still to be visited stay valid.
        for(int i=dvec.size()-1;i>=0;i--)
        {
            tempd=(ResourceNameInfo)dvec.elementAt(i);
            if(tempd.getSqlType()!=info_primary.getSqlType())
                infoall.removeDimensions(tempd);
        }
        
        //get the measures
        dvec=infoall.getMeasures();
        for(int i=dvec.size()-1;i>=0;i--)
        {
            tempd=(ResourceNameInfo)dvec.elementAt(i);
            if(tempd.getSqlType()!=info_primary.getSqlType())
                infoall.removeMeasures(tempd);
        }
        
        //get the detailinfos
        dvec=infoall.getDetailInfos();
        for(int i=dvec.size()-1;i>=0;i--)
        {
            tempd=(ResourceNameInfo)dvec.elementAt(i);
            if(tempd.getSqlType()!=info_primary.getSqlType())
                infoall.removeDetailInfo(tempd);
        }
        
        //get the parameters
        dvec=infoall.getParameters();
        for(int i=dvec.size()-1;i>=0;i--)
        {
            tempd=(ResourceNameInfo)dvec.elementAt(i);
            if(tempd.getSqlType()!=info_primary.getSqlType())
                infoall.removeParameters(tempd);
        }
        
        return infoall;
    }
    
    @Override
    public IExpressionFactory getIExpFactory(String rptSetId,String rptName) throws JRScheduleException{
        JREngine engine = (JREngine)engines.get(rptSetId);
        JRptSetEngine rptSetEngine = engine.getRptSetEngine();
        JetUUniverse universe = rptSetEngine.getUniverse();
        
        JBusinessLogic actionRst = findBusinessLogicByName(rptSetId,rptName);
        if (actionRst == null){
            throw new JRSInvalidParameterException(250004, new String[]{rptName}, null);
        }       
        IExpressionFactory factory;
        JetObject query = actionRst.getQuery();
        try {
            factory=ExpressionFactoryCreator.getIExpressionFactory(universe,((JetUDatabase)ObjectLogicFactory.getDataSetLogic().getDatabase((JetUQueriable)query)).name.get(),actionRst);
        } catch (ConditionException e) {
            throw new JRScheduleException(e);
        }
        return factory;
    }
    
    /**
     * Scans every database and every queriable in order. The scan stops at the first business
     * logic whose name, built from the database, query and logic names, equals blName exactly.
     */
    private JBusinessLogic findBusinessLogicByName(String rptSetId, String blName)
    throws JRScheduleException{
        JREngine engine       = (JREngine)engines.get(rptSetId);
        if(engine == null){
            throw new JRSInvalidParameterException(250004, new String[]{rptSetId}, null);
        }
        JetUUniverse universe = engine.getRptSetEngine().getUniverse();
       
       Vector dbVector =universe.getAllDatabaseNames();
       JBusinessLogic actionRst=null;
       // The flag carries the inner loop's break out to the outer loop.
       boolean flag = false;
       for(int i = 0; i < dbVector.size(); i++)
       {
           String temp = (String)dbVector.elementAt(i);
           Vector qVector = universe.getQueriables(temp);
           for(int j = 0; j < qVector.size(); j++)
           {
               JetUQueriable query = (JetUQueriable)qVector.elementAt(j);
               actionRst =  ObjectLogicFactory.getDataSetLogic().getBusinessLogic(query);
               if(actionRst != null)
               {
                   String qualifiedName=getQualifiedBLName(temp,ObjectLogicFactory.getDataSetLogic().getQueryName((JetUQueriable)query),actionRst.getName());
                 if(qualifiedName.equals(blName))
                 {
                     flag = true;
                     break;
                 }              
               }
           }
           
        if(flag)
        {
            break;
        }
       }
        // No logic of that name: none (the last logic seen is not it).
        return flag ? actionRst : null;
    }

    @Override
    public boolean canDoPreFilter(String rptSetId, 
                                  String rptName,
                                  String dataContainerName, 
                                  String matchRptName) throws JRScheduleException {
        ReportViewCenter rvCenter = getReportViewCenter(rptSetId, rptName);
        rvCenter = getEngineViewCenter(rvCenter, matchRptName);
        JetObject component    = rvCenter.getReportView().nameToObject(dataContainerName);
        // Only checks that the name resolves to a data container. Unlike getPreFilter, it does not
        // check that a dataset exists.
        if (!(component instanceof JetRptDataContainer))
            return false;
        return true;    
    }
    
    @Override
    public String getBlDisplayName(String rptSetId,String rptName) throws JRScheduleException{
        JBusinessLogic actionRst = findBusinessLogicByName(rptSetId,rptName);
        if(actionRst==null)
        {
            return null;
        }
        return actionRst.getDisplayName();        
    }    
    
    @Override
    public Vector[] getValueList(String rptSetId, String rptName, String blColumnName,boolean distinct, String preFilterString) throws JRScheduleException{
        JREngine engine       = (JREngine)engines.get(rptSetId);
        if(engine == null){
            throw new JRSInvalidParameterException(250004, new String[]{rptSetId}, null);
        }
        JetUUniverse universe = engine.getRptSetEngine().getUniverse();

        JBusinessLogic actionRst       = findBusinessLogicByName(rptSetId,rptName);
        if(actionRst == null){
            throw new JRSInvalidParameterException(250004, new String[]{rptName}, null);
        }        
        JetObject query                   = actionRst.getQuery();
        
        JetUDatabase db = ObjectLogicFactory.getDataSetLogic().getDatabase((JetUQueriable)query);
        JetUConnection con = db.getConnection();
        // A value list is only produced for a JetUQuery that does not use an XML connection. Every
        // other queriable yields null.
        if(query instanceof JetUQuery) {
            if (con instanceof JetUXMLConnection)   return null;
        }else{
            return null;
        }
        
        String dbName                             = db.name.get();
        String queName                           = ObjectLogicFactory.getDataSetLogic().getQueryName((JetUQueriable)query);
        String refMappingName = "";
        // The column must resolve to a DataElementInfo. A null or any other node type is reported
        // as error 250004.
        BLNode blNode = findBLNode(universe,dbName,queName,blColumnName);

        if(blNode != null && blNode instanceof DataElementInfo){
             refMappingName=((DataElementInfo)blNode).getRefMappingName();
            
        }else{
            throw new JRSInvalidParameterException(250004, new String[]{blColumnName}, null);
        }
        // Only plain database fields have a value list. Formulas and other resources yield null.
        if (!(universe.getResourceByName(dbName,queName,refMappingName) instanceof JetUDBField))
            return null;
        
        DataCollection dc=null; 
        try{
            dc = new DataCollection(engine.getRptSetEngine().getJdbcDriversCfg());
            // At most 500 rows are fetched.
            dc.setRecordsToDisplay(500);
            Vector selectedIds = new Vector();
            selectedIds.add(refMappingName);
            // A null prefilter selects the unfiltered query. A non-null one, even an empty string,
            // is passed on as the filter.
            return preFilterString!=null ? dc.getResultSet(universe, dbName, refMappingName, selectedIds, distinct, preFilterString)
                                         : dc.getResultSet(universe, dbName, refMappingName, selectedIds, distinct);
        }catch(Exception e){
            throw new JRScheduleException(e);
        }      
        
    }
    
    /**
     * Gets the value list of a resource; recordsToDisplay limits the number of rows returned.
     */
    @Override
    public Vector [] getValueList(String reportsetId,DisplayName displayName,boolean distinct,String prefFilterStr,int recordsToDisplay)throws JRScheduleException{
        JREngine engine       = (JREngine)engines.get(reportsetId);
        // Both the set id and the display name go into the error, so a null display name is
        // reported the same way as an unknown set id.
        if(engine==null||displayName==null){
            throw new 
            JRSInvalidParameterException(
                    250004, 
                    new Object[]{reportsetId,displayName}, null);
        }
        JetUUniverse universe = engine.getRptSetEngine().getUniverse();
        String dbName=displayName.getDatasourceName();
        String queryName=displayName.getQueryName();
        JetUDatabase db = universe.getDatabase(dbName);
        JetUConnection con =db.getConnection();
        // The queriable is looked up by queryName within the named datasource, with the same
        // JetUQuery and non-XML rule as above.
        if(db.getQueriableByResourceName(queryName) instanceof JetUQuery) {
            if (con instanceof JetUXMLConnection)   return null;
        }else{
            return null;
        }
        String refMappingName="";
        if(displayName.isFromBl()){
            //get the mapping name 
            JBusinessLogic actionRst       = 
                ObjectLogicFactory.getDataSetLogic().getBusinessLogic(universe,dbName,queryName);
            if(actionRst == null){
                throw new JRSInvalidParameterException(250004, 
                        new String[]{dbName,queryName}, null);
            }   
            // Dynamic formulas and dynamic measures are rejected before the node lookup.
            if(displayName.getNameType()==DisplayName.NAME_TYPE_DYNAMIC_FORMULA
                    ||displayName.getNameType()==DisplayName.NAME_TYPE_DYNAMIC_MEASURE){
                if(JRLog.isTrace(6)){
                    JRLog.trace(6, "Can not get value list for the Dynamic resource  "+ displayName.getBlColumnName());
                }
                return null;
            }
            BLNode node =actionRst.get(displayName.getBlColumnName());
            // Measures have no value list. Any node that is not a DataElementInfo is reported as
            // error 250004.
            if(node!=null&&node instanceof MeasureInfo){
                if(JRLog.isTrace(6)){
                    JRLog.trace(6, "Can not get value list for Measure  "+ displayName.getBlColumnName());
                }
                return null;
            }
            if(node!=null&&node instanceof DataElementInfo){
                refMappingName=((DataElementInfo)node).getRefMappingName();
            }else{
                throw new JRSInvalidParameterException(250004, 
                        new String[]{displayName.getBlColumnName()}, null);
            }
        }else{ // get the value list for measures that are convert from aggregate calculation
                // when some aggregate is there then don't display the value list for the resource 
            String cfStr=displayName.getCFStr();
            if(cfStr!=null&&cfStr.trim().length()!=0){
                // The last '[' and the last ']' are used. The string counts as containing an
                // aggregate only when ']' comes more than one position after '['. "Sum([Amount])"
                // gives positions 4 and 11, so a difference of 7 returns null. "[]" gives a
                // difference of 1, and "a]b[" gives a negative one, so both fall through to the
                // mapping name.
                int leftMidPar = cfStr.lastIndexOf("[");
                int rightMidPar = cfStr.lastIndexOf("]");
                if(leftMidPar!=-1&&rightMidPar!=-1
                        &&rightMidPar-leftMidPar>1){
                    if(JRLog.isTrace(6)){
                        JRLog.trace(6, "Can not get value list for agg field.  ");
                    }
                    return null;
                }
            }            
            refMappingName = displayName.getMappingName();
        }        
        if(!(universe.getResourceByName(dbName,queryName,refMappingName) instanceof JetUDBField)){
            if(JRLog.isTrace(6)){
                JRLog.trace(6, "Can not get value list for the non JetUDBField resource  "+ refMappingName);
            }
            return null;
        }
        DataCollection dc=null; 
        try{
            dc = new DataCollection();
            // The row cap is taken from the caller here instead of the fixed 500.
            dc.setRecordsToDisplay(recordsToDisplay);
            Vector selectedIds = new Vector();
            selectedIds.add(refMappingName);
            return prefFilterStr!=null ? dc.getResultSet(universe, dbName, refMappingName, selectedIds, distinct, prefFilterStr)
                                       : dc.getResultSet(universe, dbName, refMappingName, selectedIds, distinct);
        }catch(Exception e){
            throw new JRScheduleException(e);
        }      
        
    }
    
    @Override
    public String getDataSetName(String reportsetId,String rptName,String matchRptName,String dataCotanerName) throws JRScheduleException{
        ReportViewCenter rvCenter  = getReportViewCenter(reportsetId, rptName);
        rvCenter = getEngineViewCenter(rvCenter, matchRptName);
        JReportEngine engine        = rvCenter.getReportViewEngine();
        // The name must resolve to a JetRptDataContainer, because any other object type fails this
        // cast.
        JetRptDataContainer dc     = (JetRptDataContainer)engine.getReport().nameToObject(dataCotanerName);        
        DataSet ds                 =  ReportTools.getDataSet(dc);        
        // A container without a dataset yields a null name.
        return ds==null?null:ds.getName();
    }
	
    /**
	 * 
	 * Get all available business logic names for rsd.
	 * 
	 */
	@Override
	public String[] getAllAvailableBLColNamesForRsd(String rptSetId, String rptName, String schContext, String dataSetName) throws JRScheduleException {
        

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getAllAvailableBLColNamesForRsd()..."
					+ ", rptSetId " + rptSetId + " rptName: " + rptName + " engineKeyword: "
					+ schContext + " dataSetName: " + dataSetName);
		}
		
		ReportViewCenter center = getEngineViewCenter(getReportViewCenter(rptSetId, rptName), schContext);
		DataSetCenter dsetCenter = center.getReportViewEngine().getRptSetEngine().getReportSetCenter().getDataSetCenter(dataSetName);
		
		if (dsetCenter == null) {
			Tools.logTrace(6, "End of DesignServiceImpl.getAllAvailableBLColNamesForRsd(), dataSetCenter is null, return null.");
			return null;
		}
		
		String[][] names = dsetCenter.getBindInfo();
		if (names == null) {
			Tools.logTrace(6, "End of DesignServiceImpl.getAllAvailableBLColNamesForRsd(), bindInfo is null, return null.");
			return null;
		}
		
		Vector v = new Vector();
		JBusinessLogic bl = getBusinessLogic(rptSetId, rptName, schContext, dataSetName);
		for (int i = 0; i < names[0].length; i++) {
			v.addAll(getBLNamesOfMapping(dsetCenter.getDataSet(), bl, names[0][i]));
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.getAllAvailableBLColNamesForRsd(), return: "
					+ v);
		}
		return (String[]) v.toArray(new String[v.size()]);
	}
	
	private Vector getBLNamesOfMapping(DataSet dataSet, JBusinessLogic bl, String refName) {
		Vector v = new Vector();
		DataSetLogic dataSetLogic = ObjectLogicFactory.getDataSetLogic();
		Vector aggIndex = getResourceMappingNames(dataSet, bl, true);
		if (aggIndex.contains(refName)) {//is aggregate function.
			Vector aggVec = dataSetLogic.getAllBlNodes(bl);

			for (int i = 0; i < aggVec.size(); i++) {
				DataElementInfo element = (DataElementInfo)aggVec.elementAt(i);
				if(element.getRefMappingName().equalsIgnoreCase(refName)) {
					v.add(element.getBLQualifyName());
				}
			}
		}
		return v;
	}
	
	private Vector getResourceMappingNames(DataSet dataSet, JBusinessLogic bl, boolean fromBl) {
		Vector v = new Vector();
		DataSetLogic dataSetLogic = ObjectLogicFactory.getDataSetLogic();
		Vector orgNames = new Vector();
		if (fromBl) {
			Vector aggVec = dataSetLogic.getAllBlNodes(bl);
			for (int i = 0; i < aggVec.size(); i++) {
				orgNames.add(((DataElementInfo)(aggVec.elementAt(i))).getRefMappingName());
			}
		} else {
			orgNames = dataSetLogic.getResourceNames((JetRptDataSet)dataSet);
		}
		Hashtable ht = ResourceTool.classfyResourceNames(dataSet.getCurrentUniverse(),
				dataSet.getDataSourceName(),
				dataSet.getQueryName(), false, orgNames);
		Vector meaVec = (Vector)ht.get(ResourceTool.DBFIELD);
		for (int i = 0; meaVec != null && i < meaVec.size(); i++) {
			v.add(meaVec.elementAt(i));
		}
		Vector pamVec = (Vector)ht.get(ResourceTool.PARAMETER);
		for (int i = 0; pamVec != null && i < pamVec.size(); i++) {
			v.add(pamVec.elementAt(i));
		}		
		Vector fmlVec = (Vector)ht.get(ResourceTool.FORMULA);
		ht = ResourceTool.classfyFmlNames(dataSet.getCurrentUniverse(),
				dataSet.getDataSourceName(),
				dataSet.getQueryName(), false, fmlVec);
		Vector fmlVec1 = (Vector)ht.get(new Integer(104));
		for (int i = 0; fmlVec1 != null && i < fmlVec1.size(); i++) {
			v.add(fmlVec1.elementAt(i));
		}	
		
		return v;
	}  
	
	public BrowseInfo[] getPhysicalRootGroup(String rptSetId, String rptName, String schContext, String containerName) {
		return null;
	}

	/**
	 * Returns the browse information of the group and its siblings.
	 */     
	@Override
	public BrowseInfo[] getLogicRootGroup(String rptSetId, String rptName, String schContext,  String containerName, int groupTreeIndex) throws JRScheduleException {
        
		if (JRLog.isTrace(6))  	{
			JRLog.trace(6, "DesignService.getLogicRootGroup()..., rptSetId: " 
					+ rptSetId + " rptName: " + rptName + " sectionName: " + containerName);
		}
		
		
		ReportViewCenter center = getReportViewCenter(rptSetId, rptName);
		ReportViewCenter viewCenter = getEngineViewCenter(center, schContext);
		
		Object obj = viewCenter.getReportViewEngine().getReport().nameToObject(containerName);
		JetRptDataContainer container = (JetRptDataContainer)obj;
		
		Group group = null;
		Vector v = new Vector();
		
		JCommunicator com = (JCommunicator) center.getReportViewEngine().getCommunicator();
		group = com.getGroup(container, groupTreeIndex);
				
		v.addElement(new BrowseInfo(group.getGroupModel().getGroupIndex(), group.getGroupByName(), group.getBranchIdx(), getGroupPath(group), group.getGroupValue()));
		
		Vector brothers = group.getSiblings();
		if (brothers != null) {
			for (int i = 0; i < brothers.size(); i++) {
				Group g = (Group)brothers.elementAt(i);
				v.addElement(new BrowseInfo(g.getGroupModel().getGroupIndex(), g.getGroupByName(), g.getBranchIdx(), getGroupPath(g), g.getGroupValue()));
			}
		}
		
		BrowseInfo[] browseInfos = (BrowseInfo[])v.toArray(new BrowseInfo[v.size()]);
		
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, "End of DesignService.getLogicRootGroup()..., return: " + Tools.toString(browseInfos));
		}
		
		return browseInfos;
	}
	
	private int[][] getGroupPath(Group group) {
		IntVector v0 = new IntVector();
		IntVector v1 = new IntVector();
		Group g = group;
		while (g != null) {
			v0.insertElementAt(g.getBranchIdx(), 0);
			v1.insertElementAt(g.groupNumber(), 0);
			g = g.getParent();
		}
		
		int[][] array = new int[2][v0.size()];
		for (int i = 0; i < v0.size(); i++) {
			array[0][i] = v0.elementAt(i);
			array[1][i] = v1.elementAt(i);
		}
		
		return array;
	}
	
	/**
	 * Save the runnable result of the report set to a file.
	 */
	@Override
	public void saveRSD(String rptSetId, boolean isToZipFormat, String fileName) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.saveRSD()..., rptSetId: " + rptSetId
					+ " compress: " + isToZipFormat + " fileName: " + fileName);
		}
		JREngine jreEngine = getJREngine(rptSetId);
		if (jreEngine == null) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "End of DesignService.saveRSD(), invalid report id: " 
						+ rptSetId);
			}
			throw new JRScheduleException(250001
					, new String[]{rptSetId}, null);
		}
		jreEngine.saveRunnableResult(fileName, isToZipFormat);
		Tools.logTrace(6, "End of DesignService.saveRSD().");
	}

	private AccessController getAccessController(JRptSetEngine jrpset) {
		return jrpset.getAccessController();
	}
    /**
	 * This method return the important report information after goToDetail action.
	 * 
	 */
	@Override
	public ReportRst goToDetail(String rptSetId, String rptName, String schContext, String containerName, int gidxtree, int[] gidxs, DbValue[] values, Properties prop, EngineErrorListener[] engLsns)
	{
		return goToAction(4, rptSetId, rptName, schContext, containerName, gidxtree, gidxs, values, prop, engLsns);
	}

	/**
	 * This method return the important report information after goTo action.
	 * 
	 */
	@Override
    public ReportRst goTo(String rptSetId, String rptName, String schContext, String containerName, int gidxtree, int[] gidxs, DbValue[] values, Properties prop, EngineErrorListener[] engLsns)
    {
    	return goToAction(1, rptSetId, rptName, schContext, containerName, gidxtree, gidxs, values, prop, engLsns);
    }

	/**
	 * This method return the important report information after goUp action.
	 * 
	 */
	@Override
	public ReportRst goUp(String rptSetId, String rptName, String schContext, String containerName, int gidxtree, int[] gidxs, DbValue[] values, Properties prop, EngineErrorListener[] engLsns)
	{
		return goToAction(2, rptSetId, rptName, schContext, containerName, gidxtree, gidxs, values, prop, engLsns);
	}

	/**
	 * This method return the important report information after goDown action.
	 * 
	 */
	@Override
    public ReportRst goDown(String rptSetId, String rptName, String schContext, String containerName, int gidxtree, int[] gidxs, DbValue[] values, Properties prop, EngineErrorListener[] engLsns)
    {    	
    	return goToAction(3, rptSetId, rptName, schContext, containerName, gidxtree, gidxs, values, prop, engLsns);
    }


    private ReportRst goToAction(int action, String rptSetId, String rptName, String schContext, String containerName, int groupIndex, int[] gidxs, DbValue[] value, Properties prop, EngineErrorListener[] engLsns)
	{
    	if (JRLog.isTrace(6))
		{
			JRLog.trace(6, "DesignService.goToAction()..., actionType: " 
				+ action
				+ " rptSetId: " 
				+ rptSetId + " rptName: " + rptName + " engineKeyword: " + schContext
				+ " compName: " + containerName + " groupTreeIndex: " + groupIndex
				+ " groupIndexes: " + Tools.toString(gidxs) + " values: " + Tools.toString(value)
				+ " props: " + prop
				+ " engineErrListeners: " + Tools.toString(engLsns));
		}
    	    	
        
        ReportViewCenter center = null;
        ReportViewCenter viewCenter = null;
        
        if (rptSetId == null || !reportSetIds.contains(rptSetId)) {
        	ReportRst rst = new ReportRst(rptSetId, rptName, null, 3, 
        			new JRScheduleException(250001, new String[]{rptSetId}, null),
        			null);
        	if (JRLog.isTrace(6)) {
        		JRLog.trace(6, "invalid report set id: " + rptSetId);
                JRLog.trace(6, "End of DesignService.goToAction(), return: " + rst);
        	}
	    	return rst;	    	
        }
        
    	try {
    		center = getReportViewCenter(rptSetId, rptName);
    		viewCenter = getEngineViewCenter(center, schContext);
    	}catch(JRSInvalidParameterException e) {
    		e = new JRSInvalidParameterException(250004
    				,new String[]{rptSetId+","+rptName +","+ schContext}, null);
            ReportRst rst = new ReportRst(rptSetId, rptName, null, 3, e, this);
            if (JRLog.isTrace(6))
			{
				JRLog.trace(6, "End of DesignService.goToAction(), return: " + rst);
			}
            return rst;
        } 
    	
    	

    	JREngine engine = getJREngine(rptSetId);    	
    	
    	
    	JRptSetEngine p = engine.getRptSetEngine();
    	
    	JetRptReportSet reportSet = p.getReportSet();    	
    	

    	
    	
    	JRptSetEngine rsp = viewCenter.getReportViewEngine().getRptSetEngine();
    	JetRptReportSet rpc = rsp.getReportSet();
    	
    	JetRptObject obj = (JetRptObject) viewCenter.getReportView().nameToObject(containerName);
    	JetRptDataContainer dataCtr = ReportTools.getDataContainer(obj, true);
    	String[] availContainers = viewCenter.getChildrenDataContainerNames(dataCtr.getInstName());
    	reportSet = ReportTools.createReportSet(p.getUniverse(), rpc, viewCenter.getReportView()
    		, dataCtr.getInstName(), availContainers);

    	if ( System.getProperty("saveTemplate") != null && System.getProperty("saveTemplate").equals("true")){
	    	saveTemplate(reportSet, "reportset_before_gotoaction_" + action);
    	}
		String name = null;
		int gidx = 0	;
		JetRptObject container;
    	if (action == 1 || action == 3 || action == 2) {
	    	try {
				container = getGroupPanel(viewCenter, dataCtr, groupIndex, gidxs[gidxs.length-1]);
	    	}catch (JRScheduleException jrse) {
	    		ReportRst rst = new ReportRst(rptSetId, rptName, null, 3, 
	    				jrse, this);
			    if (JRLog.isTrace(6))
				{
					JRLog.trace(6, "End of DesignService.goToAction(), return: " + rst);
				}
			    return rst;
	    	}
		}else {
			container = (JetRptObject)viewCenter.getOriReportView().nameToObject(containerName);
		}
    	boolean rebuild = false;
    	switch (action) {
			case 4 : ReportTools.doGoToDetail(reportSet.getCurReport(), container.getInstName()); rebuild = true; break;
			case 1 : ReportTools.doGoTo(reportSet.getCurReport(), container.getInstName()); break;
			case 3 : ReportTools.doGoDown(reportSet.getCurReport(), container.getInstName()); rebuild = true; break;	
			case 2 : ReportTools.doGoUp(reportSet.getCurReport(), container.getInstName()); rebuild = true; break;
			default: 
				JRScheduleException jrse = new JRScheduleException(250033);
				ReportRst rst = new ReportRst(rptSetId, rptName, null, -1, 
						jrse, null);
			    if (JRLog.isTrace(6))
				{
					JRLog.trace(6, "End of DesignService.goToAction(), return: " + rst);
				}
			    return rst;
		}
    	
    	EngineProperties ep = engine.getEngineProperties();
	    
	    ResultSet rs = null;
		try {
			DataHelper helper = new DataHelper(rsp);
            rs = helper.getGoToActionResultSet(
                    viewCenter.getRptCenter().getRptName(), 
                    viewCenter.getViewName(),
                    dataCtr.getInstName(),
                    groupIndex,
                    gidxs,
                    value,
                    rebuild);
		} catch(DSException e) {
			return new ReportRst(rptSetId, rptName, null, -1, e, null);
		} catch(JRScheduleException e) {
			return new ReportRst(rptSetId, rptName, null, -1, e, null);
		} catch(JRStopEngineException e) {
			return new ReportRst(rptSetId, rptName, null, -1, e, null);
		}

		JREngine jreEngine = new JREngine(ep);
		try {
			initDetailEngine(jreEngine, rsp, reportSet, rptName, center.getViewName(), rs, engLsns, viewCenter.getReportViewEngine(), dataCtr.getInstName(), groupIndex);
		} catch(DSException e) {
			return new ReportRst(rptSetId, rptName, null, -1, e, null);
		} catch(JRScheduleException e) {
			return new ReportRst(rptSetId, rptName, null, -1, e, null);
		} catch(JRStopEngineException e) {
			return new ReportRst(rptSetId, rptName, null, -1, e, null);
		}

		jreEngine.runReport(false);
		Throwable thte = jreEngine.getThreadError();
	    if (thte == null) {
		    String rid = getReportId();	   
	    	engines.put(rid, jreEngine);		    
		    
		    String[] allRptNames = ReportTools.getCurrentReportName(reportSet);
		    String ddname = allRptNames[0];
		    String dsName = allRptNames[1];
		    String[] rptNames = new String[]{ddname};
		    Vector[] dsNames = new Vector[]{new Vector()};
		    dsNames[0].addElement(dsName);
			JRptSetEngine rptSetEngine = jreEngine.getRptSetEngine();
			
		    ReportRst rst = buildReportRst(rid, ddname, dsName);
		    
		    this.regenerateDrillPaths(rptSetEngine, rptNames, dsNames);
		    if (!rptSetEngine.isDhtmlPipeline() && !rptSetEngine.isOnDemandReport()) {
		    	this.waitEngineFinished(rptSetEngine, rptNames, dsNames);
		    }
		    if (JRLog.isTrace(6))
		    {
				JRLog.trace(6, "End of DesignService.goToAction(), return: " + rst);
		    }
		    if ( System.getProperty("saveTemplate") != null && System.getProperty("saveTemplate").equals("true")){
			    try {
					ReportTools.saveToXml(reportSet, Env.temporaryPath + "reportset_gotoaction_" + action + ".rpt");
				} catch (Exception e) {
					JRLog.error(2, e.getMessage(), e);
				}
				int templateNum = 10;
				if (System.getProperty("templateNum") != null) {
					String num = System.getProperty("templateNum");
					try {
						Integer.parseInt(num);
					} catch (Exception e) {
						// an invalid number is ignored
					}
				}
		    }
	    	return rst;
	    } else {
	    	Tools.logTrace(5, "run report failed.");
	    	Tools.logTrace(5, thte);
	        return new ReportRst(rptSetId, null, null, -1, thte, null);
	    }
	}

    private JetRptGroupPanel getGroupPanel(ReportViewCenter center
    		, JetRptDataContainer container, int gidxTree, int gidx) throws JRScheduleException
    {
    	JReportEngine rptEngine = center.getReportViewEngine();
    	Group group = null;
    	GroupModel model = null;
    	try {
    		group = rptEngine.getGroupTree(container, gidxTree);
    	}catch (JRScheduleException e) {
    		JRSInvalidParameterException jrpe = new JRSInvalidParameterException(250004
    				,new String[]{"0"}, e);
    		throw jrpe;
    	}catch (JRStopEngineException e) {
    		JRScheduleException jre = new JRScheduleException(250004
    				,new String[]{"0"}, e);
    		throw jre;
    	}
    	model = group.getGroupModel();
    	if (model == null) {
    		throw new JRSInvalidParameterException(250004 
    				, new String[]{"0"}, null);
    	}
    	while (model != null && model.getGroupIndex() != gidx) {
    		model = model.nextToMe();
    	}
    	if (model == null) {
    		throw new JRSInvalidParameterException(250004 
    				, new String[]{String.valueOf(gidx)}, null);
    	}
    	JetRptGroupPanel panel_ori = (JetRptGroupPanel)model.getModelCreater();
    	JetRptGroupPanel panel = (JetRptGroupPanel)center.getOriReportView().nameToObject(panel_ori.getInstName());
    	if (panel == null) {
    		throw new JRSInvalidParameterException(250004 
    				, new String[]{String.valueOf(gidx)}, null);
    	}
    	return panel;
    }

	private void  initDetailEngine(JREngine jreEngine, JRptSetEngine rsp, JetRptReportSet reportSet, String rptName, String viewName, ResultSet rs, EngineErrorListener[] engLsns, JReportEngine rptEngine, String sectionName, int groupTreeIndex) throws DSException, JRScheduleException, JRStopEngineException
	{
		jreEngine.setCatalogBean(null);
		jreEngine.setUniverse(rsp.getUniverse());
		
		jreEngine.setReportSet(reportSet);
		jreEngine.setAllowFFP(rsp.isAllowFFP());
		jreEngine.setLimitedRecNum(rsp.getLimitedRecNum());
		jreEngine.setSecurityContext(rsp.getSecurityContext());
		jreEngine.setPriority(rsp.getPriority());
		jreEngine.setSingleThread(rsp.isSingleThread());
		jreEngine.setLocale(rsp.getLocale());
		jreEngine.setEncoding(rsp.getEncoding());
		jreEngine.setConvertEncoding(rsp.getFromEncoding(), rsp.getToEncoding());
		jreEngine.setTimeZone(rsp.getTimeZone());
		jreEngine.setClientName(rsp.getClientName());
		jreEngine.setServerInfo(rsp.getServerInfo());
		for (int i = 0; engLsns != null && i < engLsns.length; i++) {
			jreEngine.addEngineListener(engLsns[i]);
		}
		RuntimeInfo rtInfo = rsp.getRuntimeInfo(rptName, viewName);
		if (rtInfo != null) {
			RuntimeInfo rt = EngineRuntimeInfo.createDefaultRuntimeInfo();
			rt.setHighPrecision(rtInfo.isHighPrecision());
			jreEngine.setRuntimeInfo(rt);
		}
		jreEngine.setDHTML(true);
		jreEngine.setIsDHtmlPipe(rsp.isDhtmlPipeline());
		jreEngine.setDhtmlInteract(true);
		jreEngine.setOnDemandReport(rsp.isOnDemandReport());
		jreEngine.setUserName(rsp.getUserName());
		
		jreEngine.setUserResultSet(rs);
		jreEngine.setEngineType(3);
		jreEngine.setSortMemorySize(rsp.getSortMemorySize());
		Map validParamValues = rsp.getValidParamValues();
		Properties prop = new Properties();
		if (validParamValues != null) {
			prop.putAll(validParamValues);
		}
		Map map = getGoToParamValues(rptEngine, sectionName, groupTreeIndex);
		if (map != null) {
			prop.putAll(map);
		}
		if (!prop.isEmpty()) {
			jreEngine.setParamValues(prop);
		}
	}

	/**
     * Get the display values of the parameters of the query on a group, keyed by upper-case parameter name.
     * @param rptEngine report engine.
     * @param sectionName name of section containing group
     * @param groupTreeIndex index of the group tree
     */
    public Map getGoToParamValues(JReportEngine rptEngine, String sectionName, int groupTreeIndex) throws DSException, JRScheduleException, JRStopEngineException {
	    JGroupQuery q = rptEngine.getGroupQuery((JetRptDataContainer)rptEngine.getReport().nameToObject(sectionName), groupTreeIndex);
	    Map map = null;
	    if (q != null) {
			ParameterValueList pvl = q.getParameterValues();
			ParamDesc[] pds = null;
			if (pvl != null) {
				pds = pvl.getParameterDescriptions();
			}
			if (pds != null && pds.length > 0) {
			    map = new HashMap();
			    Locale local = rptEngine.getRptSetEngine().getLocale();
			    for (int i = 0; i < pds.length; i++) {
			        String[] values = null;
			        DbValue value = pds[i].getValue();
			        if (!pds[i].isMultipleValue()) {
			            String str = pds[i].getDisplayValue(value, local);
			            if (!"".equals(str)) {
			                values = new String[]{str};
			            }
			        } else {
						if (pds[i].isAllSelected()) {
							values = new String[]{"\u0007"};
						} else if (value != null) {
							values = pds[i].getMultiDisplayValue((fArray) value, local);
						}
					}
					
					if (values != null && values.length > 0) {
					    map.put(pds[i].getName().toUpperCase(), values);
					}
			    }
			}
	    }
		return (map == null || map.isEmpty()) ? null : map;
    }


    @Override
    public void setSortMemorySize(String rptSetKey, int size) throws JRSInvalidParameterException {
        if (JRLog.isTrace(6)) //$JL-LOG$
            JRLog.trace(6, "DesignServiceImpl.setSortMemorySize()..., rptSetId: " + rptSetKey + //$JL-LOG$
                                    " size: " + size); //$JL-LOG$
        JREngine jEngine = (JREngine)engines.get(rptSetKey);
        // An unknown key is reported as code 250001 with the key as its argument.
        if (jEngine == null) //$JL-NULL$
            throw new JRSInvalidParameterException(250001, new String[]{rptSetKey}, null);
        jEngine.getRptSetEngine().setSortMemorySize(size);
        Tools.logTrace(6, "End of DesignServiceImpl.setSortMemorySize().");
    }


    @Override
    public QueryCategory getQueryCategory(String rptSetKey, String dbname, String queryName) throws JRScheduleException {
        if (JRLog.isTrace(6)) //$JL-LOG$
            JRLog.trace(6, "DesignServiceImpl.getQueryCategory()..., rptSetId: " + rptSetKey + //$JL-LOG$
                                    " dataSourceName: " + dbname + " queryName: " + queryName); //$JL-LOG$
        JREngine jEngine = (JREngine)engines.get(rptSetKey);
        if (jEngine == null) //$JL-NULL$
            throw new JRSInvalidParameterException(250001, new String[]{rptSetKey}, null);
        JRptSetEngine engine = jEngine.getRptSetEngine();
        // Same code as the missing-engine case, so callers cannot tell which lookup failed.
        if (engine == null) //$JL-NULL$
            throw new JRSInvalidParameterException(250001, new String[]{rptSetKey}, null);

        QueryCategory category = new QueryCategory(engine.getUniverse(), dbname, queryName);
        if (JRLog.isTrace(6)) //$JL-LOG$
            JRLog.trace(6, "End of DesignServiceImpl.getQueryCategory(), return: " + category); //$JL-LOG$
        return category;
    }


    /**
     * Returns the default style props for a data element. A null displayName gives null. Otherwise
     * measures get their format and both alignments set, and other nodes have them filled in only
     * when absent.
     */
    @Override
    public Hashtable getResouceDefaultProps(String rptSetId, String rptName, String jetRptFieldName, int parameterIndex,
                                            String displayName, String blColumnName)
                               throws JRScheduleException {

        ReportViewCenter viewCenter = getEngineViewCenter(
            getReportViewCenter(rptSetId, rptName), blColumnName);
        JetUUniverse universe = viewCenter.getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse();

        JBusinessLogic businessLogic = findLogicByLinkedReport(viewCenter, jetRptFieldName, parameterIndex);
        JetObject object = businessLogic.getQuery();

        String dbName = ((JetUDatabase) ObjectLogicFactory.getDataSetLogic().getDatabase((JetUQueriable) object)).name.get();
        String tableName = ObjectLogicFactory.getDataSetLogic().getQueryName((JetUQueriable) object);

        JetRptReport reportView = viewCenter.getReportView();
        String[] names = new String[]{dbName, tableName, businessLogic.getName()};
        Scope scope = new Scope(reportView, universe, names[0], names[1], names[2], parameterIndex);

        // A null displayName returns null only after the view center, business logic and scope are
        // resolved, so failures in those steps still throw.
        if (displayName == null) //$JL-NULL$
            return null;

        Hashtable defaultProps = ObjectLogicFactory.getDataSetLogic().getFieldStyleProps(universe,
            dbName, tableName, displayName, true, null, true);

        BLNode blNode = findBLNodeInScope(viewCenter.getReportView(), universe, dbName, tableName, displayName, parameterIndex);
        // Without a BL node the style props come back exactly as getFieldStyleProps returned them,
        // with no format or alignment defaults added.
        if (blNode == null) //$JL-NULL$
            return defaultProps;

        int sqlType = ObjectLogicFactory.getDataSetLogic().getDataSqlType(universe, dbName,
            tableName, true, displayName);

        // property ids: 800 format, 979 horizontal alignment, 1760 vertical alignment
        if (blNode instanceof MeasureInfo) {
            // For a measure the format follows its aggregate function, while the alignments follow
            // the SQL type of the display name.
            JetUResourceEntity onTheFlyMeasure = getResourceEntityInScope(reportView, scope, (MeasureInfo) blNode);
            String format = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(onTheFlyMeasure, ((MeasureInfo) blNode).getAggFunction());
            defaultProps.put(PropertyNameConstant.getNameByID(800), format);
            defaultProps.put(PropertyNameConstant.getNameByID(979),
                EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[DataTypeUtils.getDefaultHAlignment(sqlType)]);
            defaultProps.put(PropertyNameConstant.getNameByID(1760),
                EnumerationConstant.ALIGNMENT_VER_STR_NAMES[DataTypeUtils.getDefaultVAlignment(sqlType)]);
            return defaultProps;
        }

        // For non-measure nodes the defaults fill only keys that getFieldStyleProps left empty, so
        // stored style values win. The measure branch above always overwrites all three.
        if (defaultProps.get(PropertyNameConstant.getNameByID(800)) == null) //$JL-NULL$
            defaultProps.put(PropertyNameConstant.getNameByID(800), DataTypeUtils.getDefaultFormat(sqlType));
        if (defaultProps.get(PropertyNameConstant.getNameByID(979)) == null) //$JL-NULL$
            defaultProps.put(PropertyNameConstant.getNameByID(979),
                EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[DataTypeUtils.getDefaultHAlignment(sqlType)]);
        if (defaultProps.get(PropertyNameConstant.getNameByID(1760)) == null) //$JL-NULL$
            defaultProps.put(PropertyNameConstant.getNameByID(1760),
                EnumerationConstant.ALIGNMENT_VER_STR_NAMES[DataTypeUtils.getDefaultVAlignment(sqlType)]);
        return defaultProps;
    }

    
    /**
     * findBLNode receives the universe, data source, query and display name, but neither the
     * report view nor parameterIndex, unlike getRefDataElementWithScope.
     */
    @Override
    public BLNode getRefDataElementFromUnv(String rptSetId, String rptName, String jetRptFieldName,
                                          int parameterIndex, String displayName, String blColumnName) throws JRScheduleException {
        ReportViewCenter viewCenter = getEngineViewCenter(
            getReportViewCenter(rptSetId, rptName), blColumnName);
        JetUUniverse universe = viewCenter.getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse();

        JetObject object = findLogicByLinkedReport(viewCenter, jetRptFieldName, parameterIndex).getQuery();

        String dbName = ((JetUDatabase) ObjectLogicFactory.getDataSetLogic().getDatabase((JetUQueriable) object)).name.get();
        String tableName = ObjectLogicFactory.getDataSetLogic().getQueryName((JetUQueriable) object);
        if (displayName == null) //$JL-NULL$
            return null;

        return findBLNode(universe, dbName, tableName, displayName);
    }


    @Override
    public BLNode getRefDataElementWithScope(String rptSetId, String rptName, String jetRptFieldName,
                            int parameterIndex, String displayName, String blColumnName) throws JRScheduleException {

        ReportViewCenter viewCenter = getEngineViewCenter(
            getReportViewCenter(rptSetId, rptName), blColumnName);
        JetRptReport reportView = viewCenter.getReportView();
        JetUUniverse universe = viewCenter.getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse();

        JetObject object = findLogicByLinkedReport(viewCenter, jetRptFieldName, parameterIndex).getQuery();

        String dbName = ((JetUDatabase) ObjectLogicFactory.getDataSetLogic().getDatabase((JetUQueriable) object)).name.get();
        String tableName = ObjectLogicFactory.getDataSetLogic().getQueryName((JetUQueriable) object);
        if (displayName == null) //$JL-NULL$
            return null;

        return findBLNodeInScope(reportView, universe, dbName, tableName, displayName, parameterIndex);
    }


    @Override
    public String[] getAllDataContainerNames(String rptSetId, String rptName, String jetRptFieldName)
                                                            throws JRScheduleException {
        if (JRLog.isTrace(6)) //$JL-LOG$
            JRLog.trace(6, "DesignServiceImpl.getAllDataContainerNames()..., rptSetId: " + rptSetId + //$JL-LOG$
                                    " rptName: " + rptName + " engineKeyword: " + jetRptFieldName); //$JL-LOG$
        ReportViewCenter viewCenter = getReportViewCenter(rptSetId, rptName);
        // Passes jetRptFieldName to closeQuerysForSelf, where the data-element lookups above pass
        // blColumnName.
        viewCenter = getEngineViewCenter(viewCenter, jetRptFieldName);

        String[] names = viewCenter.getAllDataContainerNames();
        if (JRLog.isTrace(6)) //$JL-LOG$
            JRLog.trace(6, "DesignServiceImpl.getAllDataContainerNames()..., return: " + names); //$JL-LOG$

        return names;
    }


    @Override
    @SuppressWarnings("unchecked")
    public Vector getConditionalFormatInfos(String rptSetId, String rptName, String jetRptFieldName, String displayName)
                                                                    throws JRScheduleException {
        if (JRLog.isTrace(6)) //$JL-LOG$
            JRLog.trace(6, "DesignServiceImpl.getConditionalFormatInfos()..., rptSetId: " + rptSetId + //$JL-LOG$
                                    " rptName: " + rptName + " engineKeyword: " + jetRptFieldName); //$JL-LOG$
        ReportViewCenter viewCenter = getReportViewCenter(rptSetId, rptName);
        viewCenter = getEngineViewCenter(viewCenter, jetRptFieldName);

        // The named object must be a JetRptField; any other object type throws ClassCastException.
        JetRptField field = (JetRptField) viewCenter.getReportView().nameToObject(displayName);

        Vector conditionFormat = new Vector(0);
        try {
            conditionFormat = ObjectLogicFactory.getConditionalFormattingLogic().getConditionalFormatting(field);
        } catch (ConditionException e) {
            // ConditionException is wrapped so callers only see JRScheduleException.
            throw new JRScheduleException(e);
        }
        if (JRLog.isTrace(6)) //$JL-LOG$
            JRLog.trace(6, "DesignServiceImpl.getConditionalFormatInfos()..., return: " + conditionFormat); //$JL-LOG$

        return conditionFormat;
    }


    @Override
    @SuppressWarnings("unchecked")
    public DisplayName[] getColNamesForConditionFormat(String rptSetId, String rptName, String jetRptFieldName, String displayName)
                                                                        throws JRScheduleException {
        if (JRLog.isTrace(6)) //$JL-LOG$
            JRLog.trace(6, "DesignServiceImpl.getColNamesForConditionFormat()..., rptSetId: " + rptSetId + //$JL-LOG$
                                    " rptName: " + rptName + " engineKeyword: " + jetRptFieldName); //$JL-LOG$

        ReportViewCenter viewCenter = getReportViewCenter(rptSetId, rptName);
        viewCenter = getEngineViewCenter(viewCenter, jetRptFieldName);
        JetRptField field = (JetRptField) viewCenter.getReportView().nameToObject(displayName);
        DataContainerLogic dataContainerLogic = ObjectLogicFactory.getDataContainerLogic();
        JetRptDataContainer container = dataContainerLogic.getBindDataContainer(field);
        // A field not bound to any data container is rejected with code 250004 naming the field.
        if (container == null) //$JL-NULL$
            throw new JRSInvalidParameterException(250004, new String[]{displayName}, null);
        DataSet usedDataSet = dataContainerLogic.getUsedDataSet(container);
        // Tables, crosstabs and section objects switch to their own logic for the type check and
        // resource list, and any other container keeps the generic logic. The used data set above
        // is always taken from the generic logic.
        if (container instanceof JetRptNewTable)
            dataContainerLogic = ObjectLogicFactory.getTableLogic();
        else if (container instanceof JetRptCTCrossTab)
            dataContainerLogic = ObjectLogicFactory.getCrosstabLogic();
        else if (container instanceof JetRptSectionObject)
            dataContainerLogic = ObjectLogicFactory.getSectionObjectLogic();

        // flag is true only for container type 2. It is passed both to the resource-list query and
        // to every DisplayName built from that list.
        boolean flag = false;
        if (dataContainerLogic.getDataContainerType(container) == 2)
            flag = true;

        List rscList = dataContainerLogic.getAvailableRscListForConditionFM(field, flag);
        Vector availableRsc = new Vector(0);
        DisplayName name = null;
        int i;
        if (container instanceof JetRptCTCrossTab) {
            // crosstab list holds pairs: resource name, then its condition string
            for (i = 0; i < rscList.size(); i += 2) {
                // Each pair is read as get(i + 1) for the condition string and get(i) for the
                // name, which matches the cfStr-before-blName parameter order. A list of odd
                // length throws IndexOutOfBoundsException on its last step.
                name = createDisplayNameWithCF(viewCenter, usedDataSet, container, (String) rscList.get(i + 1), (String) rscList.get(i), flag);
                if (name != null) //$JL-NULL$
                    availableRsc.add(name);
            }
        } else {
            for (i = 0; i < rscList.size(); i++) {
                name = createDisplayName(usedDataSet, container, (String) rscList.get(i), flag, viewCenter, -1, null);
                if (name != null) //$JL-NULL$
                    availableRsc.add(name);
            }
            // special fields of system field types 1 and 12
            name = createSystemFieldDisplayName(1);
            // Both special fields are appended even when rscList is empty, so a non-crosstab
            // container always yields at least two entries, while a crosstab can yield none.
            fillDataSetNames(usedDataSet, name);
            availableRsc.add(name);
            DisplayName sumName = createSystemFieldDisplayName(12);
            availableRsc.add(sumName);
            fillDataSetNames(usedDataSet, sumName);
        }
        if (JRLog.isTrace(6)) //$JL-LOG$
            JRLog.trace(6, "DesignServiceImpl.getColNamesForConditionFormat()..., return: " + availableRsc); //$JL-LOG$

        // The zero-length array only carries the element type; toArray allocates one of the right
        // size, so the cast holds.
        return (DisplayName[]) availableRsc.toArray(new DisplayName[0]);
    }

    private DisplayName createDisplayNameWithCF(ReportViewCenter reportViewcenter, DataSet dataSet,
            JetRptDataContainer dataContainer, String cfStr, String blName,
            boolean dispaly) throws JRScheduleException {
        DisplayName result = createDisplayName(dataSet, dataContainer, blName, dispaly,
            reportViewcenter, -1, null);

        if (result != null) //$JL-NULL$
            result.setCFStr(cfStr);
        return result;
    }


    /**
     * Builds the DisplayName for a system field. type indexes SYSTEM_FIELD_TYPE, and that one
     * string serves as display, mapping and BL column name.
     */
    private DisplayName createSystemFieldDisplayName(int type) {
        DisplayName result = new DisplayName();
        result.setDisplayName(EnumerationConstant.SYSTEM_FIELD_TYPE[type]);
        result.setMappingName(EnumerationConstant.SYSTEM_FIELD_TYPE[type]);
        result.setBlColumnName(EnumerationConstant.SYSTEM_FIELD_TYPE[type]);
        result.setNameType(DisplayName.NAME_TYPE_SPECIALFIELD);
        result.setSpecialFieldType(type);
        DbColDesc desc = null;
        try {
            desc = JetRptSystemField.getColDescForType(type);
        } catch (JRUnSupportedSpecialTypeException e) {}
        // For an unsupported type the exception is dropped and the SQL type is left unset.
        if (desc != null) //$JL-NULL$
            result.setSqlType(desc.getSqlType());
        return result;
    }


    /**
     * Lists every on-the-fly formula in the scope without filtering. The overload below also
     * filters by expression check and SQL type.
     */
    @Override
    public DisplayName[] getFlyFormulaDisplayNames(String rptSetId, FlyResourceScope flyResourceScope) 
                                                        throws JRScheduleException {
        if (JRLog.isTrace(6)) //$JL-LOG$
            JRLog.trace(6, "DesignServiceImpl.getFlyFormulaDisplayNames()..., rptSetId: " + //$JL-LOG$
                                rptSetId + " scope: " + flyResourceScope); //$JL-LOG$

        ReportViewCenter viewCenter = getReportViewCenter(rptSetId, flyResourceScope.getReportName());
        viewCenter = getEngineViewCenter(viewCenter, flyResourceScope.getKeyword());
        JetRptReport reportView = viewCenter.getReportView();

        OnTheFlyFormulaMeasureLogic formulaMeasureLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
        String[] rscNames = getScopeParts(flyResourceScope);
        // rscNames[3] must parse as an int; otherwise Integer.parseInt throws
        // NumberFormatException.
        Scope scope = new Scope(reportView, reportView.getUniverse(), rscNames[0],
                rscNames[1], rscNames[2], (Integer.parseInt(rscNames[3])));
        Vector all = formulaMeasureLogic.getJetRptFlyFormulaList(scope);
        DisplayName[] allDisplayNames = new DisplayName[all.size()];
        for (int i = 0; i < all.size(); i++)
            allDisplayNames[i] = createFlyFormulaDisplayName((JetRptFlyFormula) all.get(i), scope);
        if (JRLog.isTrace(6)) //$JL-LOG$
            JRLog.trace(6, "End of DesignServiceImpl.getFlyFormulaDisplayNames()..., return: " + allDisplayNames); //$JL-LOG$

        return allDisplayNames;
    }


    /**
     * Lists the on-the-fly formulas that pass checkFormulaBreakNames for the object and whose SQL
     * type is one the named property accepts. Unlike the overload above, it reads the original
     * report view.
     */
    @Override
    @SuppressWarnings("unchecked")
    public DisplayName[] getFlyFormulaDisplayNames(String rptSetId, FlyResourceScope flyResourceScope, String jetRptFieldName, String displayName)
                            throws JRScheduleException {
        if (JRLog.isTrace(6)) //$JL-LOG$
            JRLog.trace(6, "DesignServiceImpl.getFlyFormulaDisplayNames()..., rptSetId: " + //$JL-LOG$
                rptSetId + " scope: " + flyResourceScope + " objName: " + jetRptFieldName + "propName: " + displayName); //$JL-LOG$
        ReportViewCenter viewCenter = getReportViewCenter(rptSetId, flyResourceScope.getReportName());
        viewCenter = getEngineViewCenter(viewCenter, flyResourceScope.getKeyword());

        JetRptReport reportView = viewCenter.getOriReportView();
        JReportEngine reportEngine = viewCenter.getReportViewEngine();
        JetUUniverse universe = viewCenter.getReportViewEngine().getUniverse();

        JetRptObject object = (JetRptObject) reportView.nameToObject(jetRptFieldName);
        JetProperty property = object.nameToProperty(displayName);
        DataContainerLogic dataContainerLogic = ObjectLogicFactory.getDataContainerLogic();
        int type = dataContainerLogic.getDataControlType(object, displayName);
        DataSet dataSet = ReportTools.getDataSet(object);
        String[] rscNames = getScopeParts(flyResourceScope);
        // Only rscNames[0] to [2] are replaced, and [2] only when the parent data set has business
        // logic. rscNames[3] keeps the value from the scope.
        if (type == 0) {
            // take the data source, query and business logic from the parent's data set
            dataSet = ReportTools.getDataSet((JetRptObject) object.getParent());
            if (dataSet != null) {//$JL-NULL$
                rscNames[0] = dataSet.getDataSourceName();
                rscNames[1] = dataSet.getQueryName();
                JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(dataSet);
                if (bl != null) //$JL-NULL$
                    rscNames[2] = bl.getName();
            }
        }
        // No data set, from either the object or its parent, gives an empty array rather than
        // null.
        if (dataSet == null) //$JL-NULL$
            return new DisplayName[0];

        // An empty matching array means no formula is accepted and the result is empty.
        int[] sqlType = property.getMatchingSqlType();
        OnTheFlyFormulaMeasureLogic onTheFlyFormulaMeasureLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();

        Scope scope = new Scope(reportView, universe, rscNames[0], rscNames[1],
                rscNames[2], Integer.parseInt(rscNames[3]));
        Vector all = onTheFlyFormulaMeasureLogic.getJetRptFlyFormulaList(scope);

        Vector availableFly = new Vector(0);
        JetUFormula formula;
        JetRptFlyFormula flyFormula;
        for (int i = 0; i < all.size(); i++) {
            flyFormula = (JetRptFlyFormula) all.get(i);
            formula = flyFormula.getJetUFormula();
            if (checkFormulaBreakNames(reportEngine, object, reportView.getUniverse(),
                 rscNames[0], rscNames[1], formula)) {
                int sType = formula.getColDesc().getSqlType();
                boolean isAccept = false;
                // The first equal SQL type accepts the formula and ends the scan.
                for (int j = 0; j < sqlType.length; j++) {
                    if (sqlType[j] == sType) {
                        isAccept = true;
                        break;
                    }
                }
                if (isAccept)
                    availableFly.add(createFlyFormulaDisplayName(flyFormula, scope));
            }
        }

        if (JRLog.isTrace(6)) //$JL-LOG$
            JRLog.trace(6, "End of DesignServiceImpl.getFlyFormulaDisplayNames()..., return: " + availableFly); //$JL-LOG$
        return (DisplayName[]) availableFly.toArray(new DisplayName[0]);
    }


    /**
     * Returns null for a null formula, otherwise a new DisplayName filled as a dynamic formula.
     */
    private DisplayName createFlyFormulaDisplayName(JetRptFlyFormula flyFormula, Scope scope) {
        if (flyFormula == null) //$JL-NULL$
            return null;
        DisplayName cv = new DisplayName();
        fillFlyFormulaDisplayName(flyFormula, cv, scope);
        return cv;
    }


    private void fillFlyFormulaDisplayName(JetRptFlyFormula flyFormula, DisplayName name, Scope scope) {
        if (flyFormula == null) //$JL-NULL$
            return;
        name.setBlColumnName(flyFormula.getBLQualifyName());
        name.setBlDisplayName(flyFormula.getDisplayName()); // Name
        name.setBlQualifiedDispName(flyFormula.getQualifiedDisplayName()); // Qualified Name
        name.setFmlExp(flyFormula.getFormulaExpression());
        name.setNameType(DisplayName.NAME_TYPE_DYNAMIC_FORMULA);
        name.setFromBl(true);
        name.setSqlType(flyFormula.getJetUFormula().getSqlType());
        // Whether the formula may feed a dynamic measure is decided by the scope, so the same
        // formula can differ between scopes.
        name.setCanBeUsedInDynamicMeasure(scope.isReferenceDynamicResource(flyFormula));
        name.setMappingName(flyFormula.getRefMappingName());
    }


    /**
     * Measure counterpart of createFlyFormulaDisplayName. No SQL types are set here; the
     * caller fills them.
     */
    private DisplayName createFlyMeasureDisplayName(JetRptFlyMeasure flyMeasure) {
        if (flyMeasure == null) //$JL-NULL$
            return null;

        DisplayName cv = new DisplayName();
        fillFlyMeasureDisplayName(flyMeasure, cv);
        return cv;
    }


    private void fillFlyMeasureDisplayName(JetRptFlyMeasure flyMeasure, DisplayName name) {
        if (flyMeasure == null) //$JL-NULL$
            return;
        name.setBlColumnName(flyMeasure.getBLQualifyName());
        name.setBlDisplayName(flyMeasure.getDisplayName()); // Name
        name.setBlQualifiedDispName(flyMeasure.getQualifiedDisplayName()); // Qualified Name
        name.setBasedQualifiedDispName(flyMeasure.getBasedFieldName());
        name.setAggFunc(flyMeasure.getAggFunction());
        name.setNameType(DisplayName.NAME_TYPE_DYNAMIC_MEASURE);
        name.setFromBl(true);
        name.setMappingName(flyMeasure.getRefMappingName());
    }


    @Override
    public DisplayName[] getFlyMeasureDisplayNames(String rptSetId, FlyResourceScope flyResourceScope) 
                            throws JRScheduleException {
        if (JRLog.isTrace(6)) //$JL-LOG$
            JRLog.trace(6, "DesignServiceImpl.getFlyMeasureDisplayNames()..., rptSetId: " + //$JL-LOG$
                                    rptSetId + " scope: " + flyResourceScope); //$JL-LOG$
        ReportViewCenter viewCenter = getReportViewCenter(rptSetId, flyResourceScope.getReportName());
        viewCenter = getEngineViewCenter(viewCenter, flyResourceScope.getKeyword());
        JetRptReport reportView = viewCenter.getReportView();
        // Unlike the formula listings, the scope here comes from generateScope
        // rather than from getScopeParts.
        Scope scope = generateScope(reportView,
            viewCenter.getReportViewEngine().getUniverse(), flyResourceScope);
        OnTheFlyFormulaMeasureLogic onTheFlyFormulaMeasureLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
        Vector all = onTheFlyFormulaMeasureLogic.getJetRptFlyMeasureList(scope);

        DisplayName[] allDisplayNames = new DisplayName[all.size()];
        for (int i = 0; i < all.size(); i++) {
            JetRptFlyMeasure flyMeasure = (JetRptFlyMeasure) all.get(i);
            allDisplayNames[i] = createFlyMeasureDisplayName(flyMeasure);
            JetUResourceEntity measure = getResourceEntityInScope(reportView, scope, flyMeasure);
            // The base SQL type must be stored before the result type, because the result type is
            // computed from the aggregate function and the value read back through getBaseSqlType.
            allDisplayNames[i].setBaseSqlType(measure.getColDesc().getSqlType());
            allDisplayNames[i].setSqlType(
                ObjectLogicFactory.getDataSetLogic().getFuncSqlType(flyMeasure.getAggFunction(), allDisplayNames[i].getBaseSqlType()));
        }
        if (JRLog.isTrace(6)) //$JL-LOG$
            JRLog.trace(6, "End of DesignServiceImpl.getFlyMeasureDisplayNames()..., return: " + allDisplayNames); //$JL-LOG$

        return allDisplayNames;
    }

    @Override
    public BLNode removeFlyResource(String rptSetID, FlyResourceScope scope, String resourceName)
            throws JRScheduleException
    {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignServiceImpl.removeFlyResource()..., rptSetId: "
                    + rptSetID + " scope: " + scope + "resource: " + resourceName);
        ReportViewCenter viewCtnr = getEngineViewCenter(getReportViewCenter(rptSetID, scope.getReportName()), scope
                .getKeyword());
        JetRptReport report = viewCtnr.getReportView();
        Scope sc = generateScope(report, viewCtnr.getReportViewEngine().getUniverse(), scope);
        OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
        BLNode node = logic.getBLNode(sc, resourceName);
        if (node == null)
        {
            throw new JRSInvalidParameterException(250004,
                    new String[] { resourceName }, null);
        }
        String refField = node.getBLQualifyName();
        // A resource is in use when a column name of the report body's data container equals its
        // qualify name, or when another fly formula or measure refers to it. Deletion is refused
        // in either case.
        if (isFieldUsedInContainer(report.getRptBody(), refField, true)
                || isReferencedByFlyResource(sc, node))
        {
            throw new JRScheduleException(250034,
                    new String[] { node.getName() }, null);
        }
        // The node's type decides the delete call: formulas by instance check, and every other
        // node as a measure.
        if (node instanceof JetRptFlyFormula)
            logic.delOnTheFlyFormula(sc, resourceName);
        else
            logic.delOnTheFlyMeasure(sc, resourceName);
        // Reached only after the delete call has returned.
        clearStackForReport(rptSetID, scope.getReportName());
        return node;
    }

    @Override
    public boolean isUsedFlyResource(String rptSetID, FlyResourceScope scope, String resourceName)
            throws JRScheduleException
    {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignServiceImpl.isUsedFlyResource()..., rptSetId: "
                    + rptSetID + " scope: " + scope + "resource: " + resourceName);
        ReportViewCenter viewCtnr = getEngineViewCenter(getReportViewCenter(rptSetID, scope.getReportName()), scope
                .getKeyword());
        JetRptReport report = viewCtnr.getReportView();
        Scope sc = generateScope(report, viewCtnr.getReportViewEngine().getUniverse(), scope);
        OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
        BLNode node = logic.getBLNode(sc, resourceName);
        // A name with no node in the scope is reported as an invalid parameter under the same code
        // removeFlyResource uses.
        if (node == null)
        {
            throw new JRSInvalidParameterException(250004,
                    new String[] { resourceName }, null);
        }
        String refField = node.getBLQualifyName();
        // This is the same usage test removeFlyResource applies before deleting, so the two
        // methods agree on whether a resource is in use.
        if (isFieldUsedInContainer(report.getRptBody(), refField, true)
                || isReferencedByFlyResource(sc, node))
        {
            return true;
        }
        return false;
    }

    /**
     * to judge whether the field on the fly is used for some dbfiled, group,
     * sorting or condition field etc.
     * 
     * @param jrobj
     * @param fldName
     *            the field name to be judged
     * @param flyf
     *            true to check the business logic column names, false to check the mapping names
     */
    private boolean isFieldUsedInContainer(JetRptObject jrobj, String fldName, boolean flyf)
    {
        DataContainerInfo info = DataContainerInfoFactory.newInstance().createDataContainerInfo(jrobj,
                true, false);
        if (flyf)
        {
            if (info.getBlColumnNames(true).contains(fldName))
            {
                return true;
            }
        }
        else
        {
            if (info.getMappingNames(true).contains(fldName))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Only a formula can be referenced by other fly resources; a measure node returns false at
     * once. Another formula counts as a user when its refFormula text contains this formula's
     * mapping name in upper case, e.g. mapping name "Total" is looked for as "TOTAL". A measure
     * counts when its referenced mapping name equals the mapping name, ignoring case.
     */
    private boolean isReferencedByFlyResource(Scope sc, BLNode node)
    {
        String exp = "";
        if (node instanceof JetRptFlyFormula)
        {
            exp = ((JetRptFlyFormula) node).getMappingName();
        }
        else
        {
            return false;
        }
        OnTheFlyFormulaMeasureLogic onflyLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
        // Both lists are read from the same scope the node was looked up in.
        Vector flyFormulas = onflyLogic.getJetRptFlyFormulaList(sc);
        Vector flyMeasures = onflyLogic.getJetRptFlyMeasureList(sc);
        for (int i = 0; i < flyFormulas.size(); i++)
        {
            JetRptFlyFormula result = (JetRptFlyFormula) flyFormulas.elementAt(i);
            // The formula itself is in the list, so it is skipped to keep it from matching its own
            // mapping name.
            if (!result.equals(node))
            {
                Vector mappingName = result.getJetUFormula().getFormulaInfo().refFormula;
                if (mappingName.contains(exp.toUpperCase()))
                {
                    return true;
                }
            }
        }
        for (int i = 0; i < flyMeasures.size(); i++)
        {
            JetRptFlyMeasure result = (JetRptFlyMeasure) flyMeasures.elementAt(i);
            if (result.getRefMappingName().equalsIgnoreCase(exp))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public DisplayName addFlyFormula(String rptSetID, FlyResourceScope scope, FlyFormulaInfo fly)
            throws JRScheduleException
    {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignServiceImpl.addFlyFormula()..., rptSetId: "
                    + rptSetID + " scope: " + scope + "info: " + fly);
        ReportViewCenter viewCtnr = getEngineViewCenter(getReportViewCenter(rptSetID, scope.getReportName()), scope
                .getKeyword());
        // A new formula is added in the scope of the original report view, whereas remove, modify
        // and the getters build their scope from the working report view.
        Scope sc = generateScope(viewCtnr.getOriReportView(), viewCtnr
                .getReportViewEngine().getUniverse(), scope);
        OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
        JetRptFlyFormula jetRptFlyFormula = null;
        try
        {
            jetRptFlyFormula = logic.addOnTheFlyFormula(sc, fly.getDisplayName(), fly.getExpression());
        }
        catch (ParseFormulaFailedException e)
        {
            throw new JRScheduleException(e);
        }
        catch (DisplayNameAlreadyExistsException e)
        {
            throw new JRScheduleException(e);
        }
        if (JRLog.isTrace(6))
            JRLog.trace(6, "End of DesignServiceImpl.addFlyFormula()..., return: "
                    + jetRptFlyFormula);
        return createFlyFormulaDisplayName(jetRptFlyFormula, sc);
    }

    @Override
    public DisplayName addFlyMeasure(String rptSetID, FlyResourceScope scope, FlyMeasureInfo fly)
            throws JRScheduleException
    {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignServiceImpl.addFlyMeasure()..., rptSetId: "
                    + rptSetID + " scope: " + scope + "info: " + fly);
        ReportViewCenter viewCtnr = getEngineViewCenter(getReportViewCenter(rptSetID, scope.getReportName()), scope
                .getKeyword());
        // Like addFlyFormula, the measure is added in the scope of the original report view.
        Scope sc = generateScope(viewCtnr.getOriReportView(), viewCtnr
                .getReportViewEngine().getUniverse(), scope);
        OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
        JetRptFlyMeasure jetRptFlyMeasure = null;
        try
        {
            jetRptFlyMeasure = logic.addOnTheFlyMeasure(sc, fly.getDisplayName(), fly.getBasedResource(),
                    fly.getFunction());
        }
        catch (DisplayNameAlreadyExistsException e)
        {
            throw new JRScheduleException(e);
        }

        if (JRLog.isTrace(6))
            JRLog.trace(6, "End of DesignServiceImpl.addFlyMeasure()..., return: "
                    + jetRptFlyMeasure);
        return createFlyMeasureDisplayName(jetRptFlyMeasure);
    }

    @Override
    public ReportRst modifyFlyFormula(String rptSetID, FlyResourceScope scope, String resourceName,
            FlyFormulaInfo fly, DisplayName related) throws JRScheduleException
    {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignServiceImpl.modifyFlyFormula()..., rptSetId: "
                    + rptSetID + " scope: " + scope + "info: " + fly);
        // The original view center is kept apart from the working one, because the early return,
        // the close notification and the scheduler all use its engine or names.
        ReportViewCenter oriViewCtnr = getReportViewCenter(rptSetID, scope.getReportName());
        ReportViewCenter viewCtnr = null;
        viewCtnr = getEngineViewCenter(oriViewCtnr, scope.getKeyword());
        JetRptReport report = viewCtnr.getReportView();
        Scope sc = generateScope(report, viewCtnr.getReportViewEngine().getUniverse(), scope);
        OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
        JetRptFlyFormula jetRptFlyFormula = null;
        try
        {
            jetRptFlyFormula = logic.modifyOnTheFlyFormula(sc, resourceName, fly.getDisplayName(), fly
                    .getExpression());

        }
        catch (ParseFormulaFailedException e)
        {
            throw new JRScheduleException(e);
        }
        catch (DisplayNameAlreadyExistsException e)
        {
            throw new JRScheduleException(e);
        }
        fillFlyFormulaDisplayName(jetRptFlyFormula, related, sc);
        // The lookup uses the qualify name of the formula returned by the modify call, so
        // containers are matched against the name as it stands after any rename.
        JetRptDataContainer[] containers = findContainersUsingField(report, jetRptFlyFormula
                .getBLQualifyName(), true);
        DataSet[] dataSets = getDistinctDataSets(containers);
        // When no data set uses the changed formula, nothing is re-run, and the result is built
        // from the original view center's report and view names.
        if (dataSets == null || dataSets.length == 0)
        {
            ReportRst rst = new ReportRst(rptSetID, oriViewCtnr.getRptCenter().getRptName(),
                    oriViewCtnr.getViewName(), 0, null, this);
            if (JRLog.isTrace(6))
                JRLog.trace(6, "End of DesignServiceImpl.modifyFlyFormula()..., no related data set, return: " + rst);
            return rst;
        }
        // The engine is pre-initialized and run before the data set steps below.
        prepareSpecialFields(viewCtnr);

        ReportViewCenter frmCtnr = viewCtnr;
        ReportSetCenter ctnr = frmCtnr.getRptCenter().getRptSetCenter();
        // The BackupDataSetInfo array returned here is passed to refreshDataSetCenters, so this call must
        // run before it.
        BackupDataSetInfo[] backdsi = backupDataSetInfos(dataSets, ctnr);
        clearDataSetCenters(dataSets, ctnr);
        refreshDataSetCenters(dataSets, backdsi, ctnr);

        DataSetActionResult[] datSets = new DataSetActionResult[dataSets.length];
        for (int i = 0; i < dataSets.length; i++)
        {
            // Each affected data set gets one action result, in the same order as dataSets.
            datSets[i] = new DataSetActionResult(dataSets[i].getName(), 3, 3);
        }
        ReportSetActionResult result = new ActionRst(scope.getReportName(), viewCtnr.getViewName(),
                null, datSets, ctnr.getRptSetEngine().getInfoCenterProvider()).getReportSetActionResult();

        HashMap map = new HashMap();
        // The action results are keyed by the value dataInherit gives for the scope keyword, and
        // runReport receives this map.
        map.put(normalizeEngineKeyWord(scope.getKeyword()), result);
        JetRptReport orirpt = viewCtnr.getOriReportView();
        // The close notification goes to the original view center's engine and is sent before the
        // report is run again.
        ScheduleHelper.notifyRemoveDetailEngineClose(oriViewCtnr.getReportViewEngine(),
                scope.getKeyword(), orirpt);
        new ScheduleHelper(oriViewCtnr.getReportViewEngine().getRptSetEngine()).runReport(scope
                .getReportName(), viewCtnr.getViewName(), map);
        ReportRst rst = new ReportRst(rptSetID, scope.getReportName(), viewCtnr.getViewName(), 0, null,
                this);
        if (JRLog.isTrace(6))
            JRLog.trace(6, "End of DesignServiceImpl.modifyFlyFormula()..., return: "
                    + rst);
        return rst;
    }

    
    /**
     * Pre-initializes and runs the view engine with browse filters and sort
     * containers cleared, restoring them afterwards.
     */
    private void prepareSpecialFields(ReportViewCenter frmctnr) throws JRScheduleException{
        JReportEngine rptEngine = frmctnr.getReportViewEngine();
        HashMap browsefilter = frmctnr.getBrowseFilters();
        HashMap sortcol = frmctnr.getRptSortContainers();
        frmctnr.setBrowseFiters(null);
        frmctnr.setRptSortContainers(null);
        try{
            rptEngine.preinitEngine();
        }catch(EngingPreinitException epe){
            frmctnr.setBrowseFiters(browsefilter);
            frmctnr.setRptSortContainers(sortcol);
            throw new JRScheduleException(epe);
        }
        rptEngine.initRun();
        frmctnr.setBrowseFiters(browsefilter);
        frmctnr.setRptSortContainers(sortcol);
    }
    /**
     * Every descendant data container of the report view is collected first, and each one is then
     * tested on its own.
     */
    private JetRptDataContainer[] findContainersUsingField(JetRptReport rptView, String fldname,
            boolean flyf)
    {
        Vector vdata = new Vector();
        ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(rptView,
                JetRptDataContainer.class, vdata);
        Vector aim = new Vector();
        for (int i = 0; i < vdata.size(); i++)
        {
            JetRptDataContainer jrdc = (JetRptDataContainer) vdata.elementAt(i);
            DataSet ds = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(jrdc);
            DataContainerInfo info = DataContainerInfoFactory.newInstance().createDataContainerInfo(
                    (JetRptObject) vdata.elementAt(i), true, false);

            // In fly mode a container is taken when its data set holds a fly formula or measure
            // with this qualify name that another fly resource references. Otherwise it is taken
            // when its business logic column names contain the name. A container with no data set
            // can only match by column name.
            if (flyf)
            {
                BLNode node = null;
                Scope sc = null;
                if (ds != null)
                {
                    ObjectLogicFactory.getDataSetLogic().getBusinessLogic(ds);
                    sc = new Scope(rptView, ds);
                    OnTheFlyFormulaMeasureLogic onflyLogic = ObjectLogicFactory
                            .getOnTheFlyFormulaMeasureLogic();
                    node = onflyLogic.getBLNodeByBLQualifyName(sc, fldname);
                }
                if (node != null
                        && sc != null
                        && (node instanceof JetRptFlyFormula || node instanceof JetRptFlyMeasure)
                        && isReferencedByFlyResource(sc, node))
                {
                    aim.add(vdata.elementAt(i));
                }
                else
                {
                    if (info.getBlColumnNames(true).contains(fldname))
                    {
                        aim.add(vdata.elementAt(i));
                    }
                }
            }
            else
            {
                // Outside fly mode, only the used mapping names of the container are compared.
                if (ObjectLogicFactory.getDataContainerLogic().getUsedMappingNames(jrdc, true, true)
                        .contains(fldname))
                {
                    aim.add(vdata.elementAt(i));
                }
            }
        }
        JetRptDataContainer[] rets = (JetRptDataContainer[]) aim
                .toArray(new JetRptDataContainer[0]);
        return rets;
    }

    /**
     * Null data sets are dropped and duplicates are removed by equals, keeping the order of first
     * appearance. An empty input gives an empty array, not null.
     */
    private DataSet[] getDistinctDataSets(JetRptDataContainer[] logs)
    {
        Vector ds = new Vector();
        for (int i = 0; i < logs.length; i++)
        {
            DataSet cds = ReportTools.getDataSet(logs[i]);
            if (!ds.contains(cds) && cds != null)
                ds.add(cds);
        }
        DataSet[] re = (DataSet[]) ds.toArray(new DataSet[0]);
        return re;
    }

    @Override
    public ReportRst modifyFlyMeasure(String rptSetID, FlyResourceScope scope, String resourceName,
            FlyMeasureInfo fly, DisplayName related) throws JRScheduleException
    {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignServiceImpl.modifyFlyMeasure()..., rptSetId: "
                    + rptSetID + " scope: " + scope + "info: " + fly);
        // The original view center is kept apart from the working one for the same reasons as in
        // modifyFlyFormula.
        ReportViewCenter oriViewCtnr = getReportViewCenter(rptSetID, scope.getReportName());
        ReportViewCenter viewCtnr = getEngineViewCenter(oriViewCtnr, scope.getKeyword());
        JetRptReport report = viewCtnr.getReportView();
        JetUUniverse universe = viewCtnr.getReportViewEngine().getUniverse();
        JetRptFlyMeasure jetRptFlyMeasure = null;
        OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();

        Scope sc = generateScope(report, universe, scope);
        try
        {
            jetRptFlyMeasure = logic.modifyOnTheFlyMeasure(sc, resourceName, fly
                    .getDisplayName(), fly.getBasedResource(), fly.getFunction());
        }
        catch (DisplayNameAlreadyExistsException e)
        {
            throw new JRScheduleException(e);
        }
        // This step follows the same order as modifyFlyFormula. The measure is modified first,
        // then containers are matched by its new qualify name and distinct data sets are
        // collected. The method returns early when there are none. Otherwise the engine is
        // pre-initialized, the data sets are backed up before refreshDataSetCenters, and the report is
        // re-run.
        fillFlyMeasureDisplayName(jetRptFlyMeasure, related);
        JetRptDataContainer[] containers = findContainersUsingField(report, jetRptFlyMeasure
                .getBLQualifyName(), true);
        DataSet[] dataSets = getDistinctDataSets(containers);
        if (dataSets == null || dataSets.length == 0)
        {
            ReportRst rst = new ReportRst(rptSetID, oriViewCtnr.getRptCenter().getRptName(),
                    oriViewCtnr.getViewName(), 0, null, this);
            if (JRLog.isTrace(6))
                JRLog.trace(6, "End of DesignServiceImpl.modifyFlyMeasure()..., no related data set, return: " + rst);
            return rst;
        }
        prepareSpecialFields(viewCtnr);
        
        ReportViewCenter frmCtnr = viewCtnr;
        ReportSetCenter ctnr = frmCtnr.getRptCenter().getRptSetCenter();
        BackupDataSetInfo[] backdsi = backupDataSetInfos(dataSets, ctnr);
        clearDataSetCenters(dataSets, ctnr);
        refreshDataSetCenters(dataSets, backdsi, ctnr);

        DataSetActionResult[] datSets = new DataSetActionResult[dataSets.length];
        for (int i = 0; i < dataSets.length; i++)
        {
            datSets[i] = new DataSetActionResult(dataSets[i].getName(), 3, 3);
        }
        ReportSetActionResult result = new ActionRst(scope.getReportName(), viewCtnr.getViewName(),
                null, datSets, viewCtnr.getReportViewEngine().getRptSetEngine().getInfoCenterProvider()).getReportSetActionResult();

        HashMap map = new HashMap();
        map.put(normalizeEngineKeyWord(scope.getKeyword()), result);
        JetRptReport orirpt = viewCtnr.getOriReportView();
        ScheduleHelper.notifyRemoveDetailEngineClose(oriViewCtnr.getReportViewEngine(),
                scope.getKeyword(), orirpt);
        new ScheduleHelper(oriViewCtnr.getReportViewEngine().getRptSetEngine()).runReport(scope.getReportName(),
                viewCtnr.getViewName(), map);
        ReportRst rst = new ReportRst(rptSetID, scope.getReportName(), viewCtnr.getViewName(), 0, null,
                this);
        if (JRLog.isTrace(6))
            JRLog.trace(6, "End of DesignServiceImpl.modifyFlyMeasure()...,  return: "
                    + rst);
        return rst;

    }

    @Override
    public FlyFormulaInfo getFlyFormulaInfo(String rptSetID, FlyResourceScope scope, String resourceName)
            throws JRScheduleException
    {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignServiceImpl.getFlyFormulaInfo()..., rptSetId: "
                    + rptSetID + " scope: " + scope + " resource: " + resourceName);
        ReportViewCenter viewCtnr = getEngineViewCenter(getReportViewCenter(rptSetID, scope.getReportName()), scope
                .getKeyword());
        JetRptReport report = viewCtnr.getReportView();
        Scope sc = generateScope(report, viewCtnr.getReportViewEngine().getUniverse(), scope);
        OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
        BLNode node = logic.getBLNode(sc, resourceName);
        // The instance check also rejects a missing node, so an unknown name and a name that
        // belongs to a measure both raise code 250004.
        if (!(node instanceof JetRptFlyFormula))
        {
            throw new JRSInvalidParameterException(250004,
                    new String[] { resourceName }, null);
        }
        JetRptFlyFormula f = (JetRptFlyFormula) node;
        FlyFormulaInfo ffi = new FlyFormulaInfo(f.getQualifiedDisplayName(), f.getFormulaExpression());
        ffi.setFlyFmlNameInfomation(createFlyFormulaDisplayName(f, sc));
        if (JRLog.isTrace(6))
            JRLog.trace(6, "End of DesignServiceImpl.getFlyFormulaInfo()...,  return : " + ffi);
        return ffi;
    }

    @Override
    public FlyMeasureInfo getFlyMeasureInfo(String rptSetID, FlyResourceScope scope, String resourceName)
            throws JRScheduleException
    {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignServiceImpl.getFlyMeasureInfo()..., rptSetId: "
                    + rptSetID + " scope: " + scope + " resource: " + resourceName);
        ReportViewCenter viewCtnr = getEngineViewCenter(getReportViewCenter(rptSetID, scope.getReportName()), scope
                .getKeyword());
        JetRptReport report = viewCtnr.getReportView();
        JetUUniverse universe = viewCtnr.getReportViewEngine().getUniverse();
        OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
        BLNode node = logic.getBLNode(generateScope(report, universe, scope), resourceName);
        // A missing node and a formula node are both rejected here with code 250004.
        if (!(node instanceof JetRptFlyMeasure))
        {
            throw new JRSInvalidParameterException(250004,
                    new String[] { resourceName }, null);
        }
        JetRptFlyMeasure flyMeasure = (JetRptFlyMeasure) node;
        // The measure info is built from the based field name, the qualified display name and the
        // aggregation function, in that order.
        FlyMeasureInfo fmi = new FlyMeasureInfo(flyMeasure.getBasedFieldName(), flyMeasure
                .getQualifiedDisplayName(), flyMeasure.getAggFunction());
        fmi.setFlyMeasureNameInfomation(createFlyMeasureDisplayName(flyMeasure));
        if (JRLog.isTrace(6))
            JRLog.trace(6, "End of DesignServiceImpl.getFlyMeasureInfo()...,  return : " + fmi);
        return fmi;
    }

    @Override
    public boolean checkFlyResourceName(String rptSetId, FlyResourceScope scope, String displayName) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.checkFlyResourceName()..., rptSetId: " + rptSetId +
                    " scope: " + scope + " resource: " + displayName);
        }
        // The Scope is built from the report view and the universe of the same view engine, so
        // name checks only see resources reachable from that view.
        ReportViewCenter viewCenter = getEngineViewCenter(this.getReportViewCenter(rptSetId, scope.getReportName()), scope.getKeyword());
        Scope scope1 = this.generateScope(viewCenter.getReportView(), viewCenter.getReportViewEngine().getUniverse(), scope);
        OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
        boolean ret = logic.checkOnTheFlyFormulaMeasureDisplayNameExists(scope1, displayName);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignServiceImpl.checkFlyResourceName()..., " +
                    " return: " + ret);
        }
        // The logic's answer is negated, so true here means no existing measure with displayName
        // was reported in the scope.
        return !ret;
    }

    @Override
    public boolean checkFlyFormulaSyntax(String rptSetId, FlyResourceScope scope, String expression, String dcName) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.checkFlyFormulaSyntax()..., rptSetId: " + rptSetId +
                    " scope: " + scope + " expression: " + expression);
        }
        ReportViewCenter viewCenter = getEngineViewCenter(this.getReportViewCenter(rptSetId, scope.getReportName()), scope.getKeyword());
        Scope scope1 = this.generateScope(viewCenter.getReportView(), viewCenter.getReportViewEngine().getUniverse(), scope);
        OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
        try {
            logic.checkOnTheFlyFormulaGrammar(scope1, expression, dcName);
        } catch (ParseFormulaFailedException e) {
            throw new JRScheduleException(e);
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignServiceImpl.checkFlyFormulaSyntax()..., " +
                    "  return:  true. ");
        }
        // This method never returns false. A grammar failure comes back as JRScheduleException
        // wrapping the ParseFormulaFailedException.
        return true;
    }

    private String[] getScopeParts(FlyResourceScope scope) throws JRScheduleException {
        return ReportTools.getDataPara(scope);
    }

    private Scope generateScope(JetRptReport rptView, JetUUniverse universe, FlyResourceScope scope) throws JRScheduleException {
        return ReportTools.generateScope(rptView, universe, scope);
    }

    @Override
    public ExtParameterChangedListener getParamValueChangeListener(String rptSetId) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignService.getParamValueChangeListener()..., rptSetId = " + rptSetId);
        }
        JRptSetEngine engine = getRptSetEngine(rptSetId);
        // A report set id with no engine is logged and reported as JRSInvalidParameterException
        // with code 250001.
        if (engine == null) {
            JRSInvalidParameterException e1 = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
            JRLog.error(2, 86017, new String[]{rptSetId}, e1);
            throw e1;
        }

        RelatedParamManager manager = null;
        Hashtable params = engine.getParamsBuffer();
        // With no buffered parameters, no manager is built and null is returned.
        if (params != null && !params.isEmpty()) {
            manager = new RelatedParamManager(engine);

            try {
                manager.setChoiceValues(engine.getJdbcDriversCfg());
            } catch (SQLException e) {
                // A SQL failure while loading choice values is wrapped, keeping its message as the
                // exception argument.
                throw new JRScheduleException(220052, new String[]{e.getMessage()}, e);
            } catch (ClassNotFoundException e1) {
                JRScheduleException ee1 = new JRScheduleException(220014, e1);
            } catch (InvalidParameterException e1) {
                JRScheduleException ee1 = new JRScheduleException(220014, e1);
            }
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignService.getParamValueChangeListener(), return = " + manager);
        }
        return manager;
    }

    /**
     * Takes one BackupDataSetInfo snapshot per data set, kept in the same order as dataSets so
     * that refreshDataSetCenters can pair them by index. Returns null when dataSets is null.
     */
    private BackupDataSetInfo[] backupDataSetInfos(DataSet[] dataSets, ReportSetCenter reportSetCenter) {
        BackupDataSetInfo[] dataSetsInfo = null;
        if (dataSets != null) {
            dataSetsInfo = new BackupDataSetInfo[dataSets.length];
            for (int i = 0; i < dataSets.length; i++) {
                dataSetsInfo[i] = new BackupDataSetInfo(reportSetCenter.getDataSetCenter(dataSets[i].getName()));
            }
        }
        return dataSetsInfo;
    }

    /**
     * Clears the data set center of every data set. A null or empty array leaves everything
     * untouched.
     */
    private void clearDataSetCenters(DataSet[] dataSets, ReportSetCenter reportSetCenter) {
        if (dataSets != null && dataSets.length > 0) {
            for (int i = 0; i < dataSets.length; i++) {
                DataSetCenter dataSetCenter = reportSetCenter.getDataSetCenter(dataSets[i].getName());
                dataSetCenter.clear();
            }
        }
    }

    /**
     * Each data set center is refreshed against the engine's universe first, then against every
     * report view engine. The four flags are then restored from dataSetsInfo[i]. dataSetsInfo must
     * come from backupDataSetInfos on the same dataSets array, so the indexes line up and its
     * length is at least dataSets.length.
     */
    private void refreshDataSetCenters(DataSet[] dataSets, BackupDataSetInfo[] dataSetsInfo, ReportSetCenter reportSetCenter) {
        if (dataSets != null && dataSets.length > 0) {
            JRptSetEngine engine = reportSetCenter.getRptSetEngine();
            for (int i = 0; i < dataSets.length; i++) {
                DataSetCenter dataSetCenter = reportSetCenter.getDataSetCenter(dataSets[i].getName());
                dataSetCenter.refresh(engine.getUniverse());
                // The list of report view engines is fetched again for each data set, so every
                // center is refreshed against the views present at that moment.
                Vector views = engine.getAllReportViewEngines();
                for (int j = 0; j < views.size(); j++) {
                    JReportEngine view = (JReportEngine) views.get(j);
                    dataSetCenter.refresh(view.getReportViewCenter());
                }
                // restore the flags saved before the refresh
                dataSetCenter.setNeedInitQuery(dataSetsInfo[i].isNeedInitQuery());
                dataSetCenter.setNeedRefresh(dataSetsInfo[i].isNeedRefresh());
                dataSetCenter.setNeedInitCubeQuery(dataSetsInfo[i].isNeedInitCubeQuery());
                dataSetCenter.setNeedRefreshCube(dataSetsInfo[i].isNeedRefreshCube());
            }
        }
    }

    @Override
    public void setCurrentValues(String rptSetId, String rptName, String rptViewName, String busiLogicName, List values) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.setCurrentValues()..., rptSetId: " + rptSetId +
                    " rptName: " + rptName + " engineKeyword: " + rptViewName + " compName: " + busiLogicName + " values: " + values);
        }
        ReportViewCenter viewCenter = getEngineViewCenter(this.getReportViewCenter(rptSetId, rptName), rptViewName);
        viewCenter.setCurrValue(busiLogicName, values);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignServiceImpl.setCurrentValues().");
        }
    }

    @Override
    public DrillFilterInfo getDrillFilterInfo(String rptSetId, String rptName, String rptViewName, String dcInstName) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.getDrillFilterInfo()..., rptSetId: "
                    + rptSetId + " rptName: " + rptName + " engineKeyword: " + rptViewName + " compName: " + dcInstName + " values: " + dcInstName);
        }

        // The universe comes from the engine of the view center returned by clone. The report set
        // comes from the engine behind the view center after closeQuerysForSelf, and the two
        // engines need not be the same object.
        ReportViewCenter currentViewCenter = this.getReportViewCenter(rptSetId, rptName);
        ReportViewCenter viewCenter = getEngineViewCenter(currentViewCenter, rptViewName);
        JRptSetEngine currentEngine = currentViewCenter.getReportViewEngine().getRptSetEngine();
        JRptSetEngine dstReportSetEngine = viewCenter.getReportViewEngine().getRptSetEngine();
        JetUUniverse universeOnServer = currentEngine.getUniverse();
        JetRptReportSet reportSetOnClient = dstReportSetEngine.getReportSet();
        DrillFilterInfo info = null;
        try {
            info = ReportTools.getDrillFilterInfo(universeOnServer, reportSetOnClient, rptName, dcInstName);
        } catch (ConditionException e) {
            JRLog.trace(5, e);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "End of DesignServiceImpl.getDrillFilterInfo().");
            }
            throw new JRScheduleException(e);
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignServiceImpl.getDrillFilterInfo(), return: \n" + info);
        }
        return info;
    }

    @Override
    public ParameterFormEnv getParameterFormEnv(String rptSetId, String rptName, String rptViewName, String paramName) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.getParameterFormEnv()..., "
                    + "rptSetId: " + rptSetId + " rptName: " + rptName + " engineKeyword: " + rptViewName + " compName: " + paramName);
        }
        ReportViewCenter viewCenter = getEngineViewCenter(this.getReportViewCenter(rptSetId, rptName), rptViewName);
        ParameterFormEnv env = viewCenter.getReportViewEngine().getParameterFormEnv(paramName);

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignServiceImpl.getParameterFormEnv()..., return: " + env);
        }
        return env;
    }

    @Override
    public String[] getDataContainerNames(String rptSetId, String reportName, String rptViewName,
                                          String dataSourceName, String queryName) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.getDataContainerNames()..., rptSetId: "
                    + rptSetId + " rptName: " + reportName + " engineKeyword: " + rptViewName + " dataSourceName: "
                    + dataSourceName + " queryName: " + queryName);
        }
        ReportViewCenter viewCenter = getEngineViewCenter(this.getReportViewCenter(rptSetId, reportName), rptViewName);
        ArrayList dcNames = new ArrayList();
        String[] containerNames = viewCenter.getAllDataContainerNames();
        if (containerNames != null && containerNames.length > 0) {
            JetRptReport reportOnClient = viewCenter.getOriReportView();
            KeyDataSourceQuery keyReport = new KeyDataSourceQuery(dataSourceName, queryName);
            JetRptDataContainer dc = null;
            DataSet ds = null;
            for (int x = 0; x < containerNames.length; x++) {
                // Assumes every name from getAllDataContainerNames resolves to a
                // JetRptDataContainer in the original report view, otherwise the cast fails.
                dc = (JetRptDataContainer) reportOnClient.nameToObject(containerNames[x]);
                ds = ReportTools.getDataSet(dc);
                if (ds != null) {
                    KeyDataSourceQuery key = new KeyDataSourceQuery(ds.getDataSourceName(), ds.getQueryName());
                    // A container is kept only when both its data source name and its query name
                    // match the requested pair. Containers with no resolvable data set are
                    // skipped.
                    if (keyReport.equals(key)) {
                        dcNames.add(containerNames[x]);
                    }
                }
            }
        }
        // With no matching container the result is null, not an empty array.
        String[] names = dcNames.isEmpty() ? null : (String[]) dcNames.toArray(new String[0]);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignServiceImpl.getDataContainerNames()..., return: "
                    + Tools.toString(names));
        }
        return names;
    }

    @Override
    public void continueRunForFilterControl(String rptSetId, String reportName, String rptViewName,
                                            String filterControlInstName) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.continueRunForFilterControl()..., rptSetId: "
                    + rptSetId + " rptName: " + reportName + " engineKeyword: " + rptViewName
                    + " filterControlInstName: " + filterControlInstName);
        }
        ReportViewCenter viewCenter = getEngineViewCenter(this.getReportViewCenter(rptSetId, reportName), rptViewName);
        try {
            viewCenter.getReportViewEngine().continueRunForFilterControl(filterControlInstName);
        } catch (JRStopEngineException e) {
            JRLog.trace(5, e);
            throw new JRScheduleException(e);
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignServiceImpl.continueRunForFilterControl().");
        }
    }

    @Override
    public String[] getFilterCtrlCurrValues(String rptSetId, String reportName, String rptViewName,
                                            String filterControlInstName) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.getFilterCtrlCurrValues()..., rptSetId: "
                    + rptSetId + " rptName: " + reportName + " engineKeyword: " + rptViewName + " filterControlInstName: " + filterControlInstName);
        }
        ReportViewCenter viewCenter = getEngineViewCenter(this.getReportViewCenter(rptSetId, reportName), rptViewName);
        JetRptFilterControl fc = (JetRptFilterControl) viewCenter.getOriReportView().nameToObject(filterControlInstName);
        List values = null;
        if (fc != null) {
            values = viewCenter.getFilterCtrlValue(fc);
        }
        // An unknown filter control name, a null value list or an empty list all yield null. The
        // toArray call requires every value to be a String.
        String[] names = values == null || values.isEmpty() ? null : (String[]) values.toArray(new String[0]);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignServiceImpl.getFilterCtrlCurrValues(), return: "
                    + Tools.toString(names));
        }
        return names;
    }

    @Override
    public boolean canForward(String rptSetId, String dstReportName, String rptViewName) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.canForward()..., rptSetId: " + rptSetId + " rptName: " + dstReportName + " engineKeyword: " + rptViewName);
        }
        ReportViewCenter viewCenter = getEngineViewCenter(this.getReportViewCenter(rptSetId, dstReportName), rptViewName);
        NavigatorInfo info = viewCenter.getNavigatorInfo();
        // Forward is possible only while a later entry exists. With size 3, index 1 gives 1 < 2,
        // which is true, and index 2 gives false. A missing navigator always gives false.
        boolean rt = info == null ? false : (info.getCurrentIndex() < info.size() - 1);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignServiceImpl.canForward()..., return: " + rt);
        }
        return rt;
    }

    @Override
    public boolean canBack(String rptSetId, String dstReportName, String rptViewName) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.canBack()..., rptSetId: " + rptSetId + " rptName: " + dstReportName + " engineKeyword: " + rptViewName);
        }
        ReportViewCenter viewCenter = getEngineViewCenter(this.getReportViewCenter(rptSetId, dstReportName), rptViewName);
        NavigatorInfo info = viewCenter.getNavigatorInfo();
        // Back is possible for any index of 0 or more, so index 0 already counts as backable and
        // only -1 or lower does not. A missing navigator always gives false.
        boolean rt = info == null ? false : (info.getCurrentIndex() >= 0);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignServiceImpl.canBack()..., return: " + rt);
        }
        return rt;
    }

    @Override
    public List getDirectUsedBlNames(String rptSetId, String rptName, String rptViewName, String bodyDCInstName) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.getDirectUsedBlNames()..., rptSetId: " + rptSetId + " rptName: "
                    + rptName + " engineKeyword: " + rptViewName + " dcName: " + bodyDCInstName);
        }
        ReportViewCenter viewCenter = getEngineViewCenter(this.getReportViewCenter(rptSetId, rptName), rptViewName);
        List busis = viewCenter.getReportViewEngine().getDirectlyUsedBlNames(bodyDCInstName);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignServiceImpl.getDirectUsedBlNames()..., return: " + busis);
        }
        return busis;
    }

    @Override
    public ReportRst relayout(String rptSetId, String reportName) {
        return null;
    }

    /**
     * Returns one shared key per (rptSetId, reportName, viewName). Equal keys give back the
     * instance already in cachedList, so callers can rely on identity. Synchronized because
     * cachedList is a plain ArrayList, and indexOf is a linear scan using _KeyReportView.equals.
     */
    private synchronized _KeyReportView getReportViewKey(String rptSetId, String reportName, String viewName) {
        int idx = -1;
        _KeyReportView ck = new _KeyReportView(rptSetId, reportName, viewName);
        idx = cachedList.indexOf(ck);
        if (idx < 0) {
            cachedList.add(ck);
        } else {
            ck = cachedList.get(idx);
        }
        return ck;
    }

    /**
     * Key made of a report set id plus a KeyReportView of report and view name. Both equals and
     * hashCode treat a null part as equal only to null, so the two stay consistent as long as
     * KeyReportView's own pair is consistent.
     */
    private class _KeyReportView {
        private String rptSetId = null;
        private KeyReportView reportViewKey = null;

        private _KeyReportView(String rptSetId, String reportName, String viewName) {
            this.rptSetId = rptSetId;
            reportViewKey = new KeyReportView(reportName, viewName);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof _KeyReportView)) {
                return false;
            }
            _KeyReportView src = (_KeyReportView) obj;
            return (rptSetId == null ? src.rptSetId == null : rptSetId.equals(src.rptSetId))
                    && (reportViewKey == null ? src.reportViewKey == null : reportViewKey.equals(src.reportViewKey));
        }

        @Override
        public int hashCode() {
            // Combines the two hashes as 31 * h(rptSetId) + h(reportViewKey), with a null part counted as
            // 0. For example, h(rptSetId) = 2 and h(reportViewKey) = 5 give 67. Large values wrap under
            // Java int overflow.
            return 31 * (rptSetId == null ? 0 : rptSetId.hashCode()) + (reportViewKey == null ? 0 : reportViewKey.hashCode());
        }

        @Override
        public String toString() {
            // Missing report or view name parts are printed as the text null.
            return new StringBuffer().append("rptSetId: [").append(rptSetId).append("] ").append("reportName: [").append(
                    reportViewKey == null ? "null" : reportViewKey.getRptName()).append("] ").append("viewName: [").append(
                    reportViewKey == null ? "null" : reportViewKey.getViewName()).append("] ").toString();
        }
    }
}
