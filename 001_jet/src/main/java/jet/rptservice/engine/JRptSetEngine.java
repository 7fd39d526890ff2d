package jet.rptservice.engine;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.security.api.Permissions;
import com.mirevo.security.api.exception.InvalidResource;
import com.mirevo.util.JRLog;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.acl.NotOwnerException;
import java.sql.ResultSet;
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
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.acl.ACLException;
import jet.bean.JRCatalog;
import jet.bean.JREngine;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.controls.JetColumnName;
import jet.controls.JetObject;
import jet.cs.jacl.JPermissionLinkException;
import jet.cs.jacl.JPolicyLinkException;
import jet.cs.jacl.SecurityData;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataBlock;
import jet.dataengine.api.Group;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.groupengine.GroupEnd;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JQueryFactory;
import jet.datasource.InputStreamFactory;
import jet.datastream.Communicator;
import jet.exception.EngingPreinitException;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.ie.CLSInfo;
import jet.jetc.ReadFailureException;
import jet.report.JReportUtil;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptFilterControl;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.report.JetRptSystemVariable;
import jet.report.JetRptView;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableDetail;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.DataContainerConvertor;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ViewLogic;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.DataSet;
import jet.reportset.JSecurityEntryException;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.ContainerInfo;
import jet.rptengine.EngineListener;
import jet.rptengine.EngineRefreshListener;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubLinkContainer;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.IDynamicQueryInfoProvider;
import jet.rptservice.api.IQueryBuilder;
import jet.rptservice.api.ParameterFormEnv;
import jet.rptservice.api.RSDBurstingProvidor;
import jet.rptservice.api.RawDataQueryCreator;
import jet.rptservice.api.ReportSetEnv;
import jet.rptservice.api.ReportSetProvider;
import jet.rptservice.api.ScheduleListener;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IDataSetCenter;
import jet.rptservice.api.infocenter.IReportCenter;
import jet.rptservice.api.infocenter.IReportSetCenter;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.api.infocenter.InfoCenterProvider;
import jet.rptservice.engine.accessor.cube.CubeModel;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.PartialData;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportInfo;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.engine.infocenter.ReportViewInfo;
import jet.rptservice.engine.infocenter.SubReportInfo;
import jet.rptservice.impl.DynamicQueryInfoProviderImpl;
import jet.rptservice.listener.DataSetListener;
import jet.rptservice.manager.ParameterManager;
import jet.rptservice.pub.DynamicQueryInfo;
import jet.rptservice.pub.JColumnSecurityContainer;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.pub.ParameterAdapter;
import jet.rptservice.pub.RSDBurstingInfo;
import jet.rptservice.pub.RSDInfo;
import jet.rptservice.pub.RSDInfoForSingleRptSet;
import jet.rptservice.security.AccessController;
import jet.rptservice.security.AccessControllerFactory;
import jet.rptservice.util.ITreeIterator;
import jet.rptservice.util.PreOrderIterator;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.SubReportCheckTool;
import jet.rptservice.util.SubRptEngineLoader;
import jet.rptservice.util.SubRptLoader;
import jet.rptservice.util.SubRptShareTool;
import jet.rptservice.util.Tools;
import jet.security.PageACL;
import jet.server.api.SecurityContext;
import jet.server.api.ServerInfo;
import jet.universe.JetUConnection;
import jet.universe.JetUDBField;
import jet.universe.JetUDatabase;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.JetUXMLConnection;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.exception.GenerateFormulasCodeException;
import jet.universe.exception.LoadJavaFormulaException;
import jet.universe.tools.UniverseTools;
import jet.util.CPUToken;
import jet.util.Converter;
import jet.util.DataEngineInfo;
import jet.util.EngineErrorListener;
import jet.util.EngineExecuter;
import jet.util.EngineRuntimeInfo;
import jet.util.IntVector;
import jet.util.JFieldValueNLSManager;
import jet.util.ReportEngineInfo;
import jet.util.ReportsetEngineInfo;
import jet.util.RuntimeInfo;
import jet.util.ThreadErrorListener;
import jet.util.nls.NLSApplyParam;
/**
 * Engine that runs a report set.
 */

public class JRptSetEngine implements EngineListener
{
    /**
     * Parameter level
     */
    public final static int  LEVEL_PARAMETER = 0;

    /**
     * Run level
     */
    public final static int  LEVEL_RUN_REPORT = 1;

    /**
     * Normal engine type
     */
    public final static int ENGINE_TYPE_NORMAL = 0;

    /**
     * Link engine type
     */
    public final static int ENGINE_TYPE_LINK   = 1;

    /**
     * Detail engine type
     */
    public final static int ENGINE_TYPE_DETAIL = 2;

    /**
     * Go_to_detail engine type
     */
    public final static int ENGINE_TYPE_GOTODETAIL = 3;

    /**
     * java_formula parameter for getting the java_formula
     */
    public final static String JAVA_FORMULA = "java_formula";

    /**
     * is_fast_pass parameter for getting is_fast_pass
     */
    public final static String IS_FAST_PASS = "is_fast_pass";

    /**
     * parameters parameter pair.
     */
    public final static String PARAMETERS = "parameters";

    /**
     * mapping_names parameter pair.
     */
    public final static String MAPPING_NAMES = "mapping_names";

    /**
     * rpt_formulas parameter pair.
     */
    public final static String RPT_FORMULAS = "rpt_formulas";

    /**
     * filter parameter pair.
     */
    public final static String FILTER = "filter";

    /**
     * Paint only
     */
    public final static int PAINT = 0;

    /**
     * Recreate the datastream
     */
    public final static int RECREATE_DATASTREAM = 1;

    /**
     * Reload the datasource
     */
    public final static int RELOAD_DATASOURCE = 2;

    /**
     * Datasource error
     */
    public final static int DATASOURCE_ERROR = 4;

    /**
     * Report set modified
     */
    public final static int REPORT_MODIFIED = 5;

    /**
     * Catalog modified
     */
    public final static int CATALOG_MODIFIED = 6;

    /**
     * DataSet modified
     */
    public final static int DATASET_MODIFIED = 32;

    /**
     * Query modified
     */
    public final static int QUERY_MODIFIED = 64;

    /**
     * Value that stands for all values of a parameter.
     */
    public final static String PARAM_ALL_VALUE = "\u0007";     //$NON-NLS-1$

    /**
     * The report engine hashtable.
     */
    protected Hashtable htReportEngine = new Hashtable();

    /**
     * The report set info center.
     */
    protected ReportSetCenter rptSetCenter = null;

    private String clientName;
    private String visibleParameter;
    private String queryOptions;
    private String encoding;
    private String key;
    private String uid = null;
    private String callerId = null;
    private Locale locale;
    private String allText;
    private String elementName;
    protected boolean singleThread;
    private TimeZone timeZone;
    private String parameterValue;
    protected String userName;
    private boolean rsd = false; //if it is RSD...
    private RSDInfo rsdInfo = null;
    private int rsdIndex = 0;
    protected RSDInfoForSingleRptSet rsdInforForRptSet = null;
    private boolean appended;
    protected JetRptReportSet rptSet;
    protected JetUUniverse universe;
    private int type = JRptSetEngine.ENGINE_TYPE_NORMAL;
    private JRCatalog catalogBean;
    private String configFile;
    private Hashtable dynamicQueryInfos = new Hashtable();
    private DynamicQueryInfo dynamicQueryInfo = null;
    private int fromEncoding = Converter.UNKNOWN;
    private int toEncoding = Converter.UNKNOWN;
    private String nlsApplicable;
    private String summaryText = null;
    private String errorText = null;
    private Properties changedParamValues = null;
    private String subReportLoopCheck;
    private String clearText;
    private Hashtable cubeIds;
    protected JDataService dataService = null;
    private CatalogKey catalogKey;
    private boolean batchRun = false;
    private boolean dhtml = false;
    private boolean pipe = false;
    private boolean ready = false;
    private ParameterManager parameterManager = null;
    private SecurityContext securityContext = null;
    private static SecurityData securityData = null;
    private ServerInfo serverInfo = null;
    private boolean rawDataClosed = false;
    private boolean allowFFP = false;
    private CPUToken cpuToken;

    /** Indicate this engine has parent engine */
    protected JReportEngine parentReportEngine;

    /** The parent engine's subLinkContainer */
    private JSubLinkContainer subLinkContainer;

    /** The link info */
    private LinkInfo linkInfo = null;
    private MasterDetailInfo masterDetailInfo = null;

    /** The system variable. */
    private JetRptSystemVariable sysVariable = new JetRptSystemVariable();

    private Vector listeners; //EngineErrorListeners

    private int aliasNo = 0;

    /** true if view engine is already created. */
    private boolean viewEngineCreated;

    private boolean currentThreadOnly = false;

    private int limitedRecNum = -1;

    private EngineExecuter engineExecuter = null;

    protected NLSApplyParam nlsParam;

    //Report set engine is disabled.
    private boolean disabled = false;

    private ScheduleListener scheduleListener = null;

    private boolean cacheZip = false;

    //Lock for the report set engine priority
    public final Object priorityLocker = new Object();

    private int convertDataContainerInReportSet = 5;

    private boolean requestRunReport = false;


    private int equalsIndex = -1;

    private boolean rawDataEquals = false;

    //To indicate if the RSD has error...
    private String errorMessage = null;

    private BurstingSchema[] burstingSchemas = null;

    private RSDBurstingProvidor burstingProvidor;

    private ReportSetProvider reportSetProvider;


    /**
     * No argument constructor
     */
    JRptSetEngine() {
    }

    /**
     * @param rptSetName File path of the report set
     * @param rptSet the report set
     * @param universe JetU universe
     * @param dataService JDataService
     * @param catalogKey CatalogKey
     * @exception JRScheduleException When constructs jetsetengine for schedule jobs
     */
    public JRptSetEngine(String rptSetName, JetRptReportSet rptSet,
                         JetUUniverse universe, JDataService dataService,
                         CatalogKey catalogKey) throws JRScheduleException {
        long initialTime = 0;

        if (JRLog.isTrace(6)) {
            initialTime = System.currentTimeMillis();
            JRLog.trace(6,
                        "JRptSetEngine()..., rptSetName: " + rptSetName +
                        " rptSet: " + rptSet + " unv: " + universe +
                        " catKey: " + catalogKey + " dataService: " +
                        dataService);
        }

        this.rptSet = rptSet;
        this.universe = universe;
        this.catalogKey = catalogKey;
        this.dataService = dataService;

        rptSetCenter = new ReportSetCenter(this); //Create Rpt Set Info Center

        rptSetCenter.setRptSetName(Tools.
                                   getFileNameWithoutPath(rptSetName));
        parameterManager = new ParameterManager(this.rptSetCenter);

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "create report set engine, cost time: " +
                        (System.currentTimeMillis() - initialTime) + "[ms]");
            JRLog.trace(6, "End of JRptSetEngine().");
        }
    }

    /**
     * @param rptSetName File path of the report set
     * @param rptSet the report set
     * @param universe JetU universe
     * @param dataService JDataService
     * @param catalogKey CatalogKey
     * @param bursting whether the engine runs a bursting report
     * @exception JRScheduleException When constructs jetsetengine for schedule jobs
     */
    public JRptSetEngine(String rptSetName, JetRptReportSet rptSet,
                         JetUUniverse universe, JDataService dataService,
                         CatalogKey catalogKey, boolean bursting) throws
            JRScheduleException {
        this(rptSetName, rptSet, universe, dataService, catalogKey);
        this.bursting = bursting;
    }

    /**
     * Set the parent engine
     */
    public void setParentEngine(JReportEngine parent) {
        parentReportEngine = parent;
    }

    /**
     * Get the parent engine
     * @return JReportEngine
     */
    public JReportEngine getParentEngine() {
        return parentReportEngine;
    }

    /**
     * Set the rptSetEngine's link container
     * @param subLink
     */
    public void setSubLinkContainer(JSubLinkContainer subLink) {
        subLinkContainer = subLink;
    }

    /**
     * Get the JSubLinkContainer
     * @return JSubLinkContainer
     */
    public JSubLinkContainer getSubLinkContainer() {
        return subLinkContainer;
    }

    /**
     * Set the link info
     * @param linkinfo info to set
     */
    public void setLinkInfo(LinkInfo linkinfo) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                        "JRptSetEngine.setLinkInfo..., info: " + linkinfo);
        }
        linkInfo = linkinfo;
    }

    /**
     * Get the linkInfo on this engine
     * @return LinkInfo
     */
    public LinkInfo getLinkInfo() {
        return linkInfo;
    }

    /**
     * Set the master/detail info.
     * @param table MasterDetailInfo
     */
    public void setMasterDetailInfo(MasterDetailInfo table) {
        masterDetailInfo = table;
    }

    public MasterDetailInfo getMasterDetailInfo() {
        return masterDetailInfo;
    }

    /**
     * Set the container's server non-static info on the engine.
     * @param serverInfo ServerInfo
     */
    public void setServerInfo(ServerInfo serverInfo) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                        "JRptSetEngine.setServerInfo()..., info: " + serverInfo);
        }
        this.serverInfo = serverInfo;
    }

    /**
     * Get the engine's server non-static info
     * @return ServerInfo
     */
    public ServerInfo getServerInfo() {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                        "JRptSetEngine.getServerInfo()..., return: " +
                        serverInfo);
        }
        return serverInfo;
    }

    /**
     * Set key of the report set engine
     * @param key String
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Get the key of the report set engine
     * @return String
     */
    public String getKey() {
        return this.key;
    }

    /**
     * Set the unique id
     * @param uid String
     */
    public void setUID(String uid) {
        this.uid = uid;
    }

    /**
     * Get the unique id
     * @return String
     */
    public String getUID() {
        return uid;
    }

    /**
     * Set the caller Id for the request
     * @param callerId String
     */
    public void setCallerId(String callerId) {
        this.callerId = callerId;
    }

    /**
     * Get the caller id for the request
     * @return String
     */
    public String getCallerId() {
        return this.callerId;
    }

    /**
     * Get report engine by reportName, return the main engine.
     * @param reportId String
     * @return JRSReportEngine
     */
    public JRSReportEngine getReportEngine(String reportId) {
        if (htReportEngine == null || reportId == null) {
            return null;
        }
        return (JRSReportEngine) htReportEngine.get(reportId);
    }

    /**
     * Get view engine by report name and view name
     * @param reportId
     * @param viewName
     * @return JReportEngine
     */
    public JReportEngine getReportViewEngine(String reportId,
                                             String viewName) {
        if (htReportEngine == null) {
            return null;
        }
        if (reportId == null) {
            reportId = rptSet.getCurReportId();
        }
        JRSReportEngine mainEngine = (JRSReportEngine) htReportEngine.get(
                reportId);
        return mainEngine == null ? null : mainEngine.getViewEngine(viewName);
    }

    /**
     * Get a vector which contains all the report engine
     * @return Vector
     */
    public Vector getAllReportEngines() {
        Vector engines = new Vector();
        if (htReportEngine == null) {
            return engines;
        }
        String[] reports = rptSet.getAllReportsName();
        JRSReportEngine engine;
        for (int i = 0; i < reports.length; i++) {
            engine = (JRSReportEngine) htReportEngine.get(reports[i]);
            if (engine != null) {
                engines.addElement(engine);
            }
        }
        return engines;
    }

    /**
     * Get all view engines
     * @return Vector
     */
    public Vector getAllReportViewEngines() {
        Vector engines = new Vector();
        Vector mainEngines = getAllReportEngines();
        JRSReportEngine mainEngine;
        for (int i = 0; i < mainEngines.size(); i++) {
            mainEngine = (JRSReportEngine) mainEngines.elementAt(i);
            engines.addAll(mainEngine.getViewEngines());
        }
        return engines;
    }

    /**
     * Get a vector which contains all the view engines
     * @param reportNames
     * @param names
     * @return Vector
     */
    public Vector getReportViewEngines(String[] reportNames,
                                       Vector[] names) {
        Vector engines = new Vector();
        if (htReportEngine == null) {
            return engines;
        }
        if (reportNames == null || reportNames.length == 0) {
            return engines;
        }
        if (names == null || names.length == 0) {
            return engines;
        }
        String viewName;
        JReportEngine engine;
        for (int i = 0; i < reportNames.length; i++) {
            for (int jj = 0; jj < names[i].size(); jj++) {
                viewName = (String) names[i].elementAt(jj);
                engine = getReportViewEngine(reportNames[i], viewName);
                if (engine != null) {
                    engines.addElement(engine);
                }
            }
        }
        return engines;
    }

    /**
     * Get the report set info center
     * @return ReportSetCenter
     */
    public ReportSetCenter getReportSetCenter() {
        return rptSetCenter;
    }

    /**
     * Set the report set center
     * @param rsi ReportSetCenter
     */
    public void setReportSetCenter(ReportSetCenter rsi) {
        rptSetCenter = rsi;
    }

    /**
     * Return this engine
     * @return JRptSetEngine
     */
    public JRptSetEngine getMainRptSetEngine() {
        return this;
    }

    /**
     * Set catalog bean
     * @param jcb JRCatalog
     */
    public void setCatalogBean(JRCatalog jcb) {
        catalogBean = jcb;
    }

    /**
     * Set the config file name
     * @param file String
     */
    public void setConfigFile(String file) {
        configFile = file;
    }

    public void setUserName(String userName) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                        "JRptSetEngine.setUserName()..., userName: " + userName);
        }
        this.userName = userName;
        sysVariable.setUserName(userName);
    }

    public String getUserName() {
        return this.userName;
    }

    public void setSecurityContext(SecurityContext sc) {
        this.securityContext = sc;
    }

    public SecurityContext getSecurityContext() {
        return this.securityContext;
    }

    //Security data SecurityData object
    public static void setSecurityData(SecurityData data) {
        JRptSetEngine.securityData = data;
    }

    public static SecurityData getSecurityData() {
        return JRptSetEngine.securityData;
    }

    public void setWherePortion(String wherePortion) {
        rptSetCenter.setWherePortion(wherePortion);
    }

    public void setWherePortion(String reportSetName, String catalogName,
                                String whereClause) {
        rptSetCenter.setWherePortion(reportSetName, catalogName, whereClause);
    }

    public void setWhereName(String whereName) {
        rptSetCenter.setWhereName(whereName);
    }

    public void setWhereName(String reportSetName, String catalogName,
                             String whereName) {
        rptSetCenter.setWhereName(reportSetName, catalogName, whereName);
    }

    public void setDataDriver(String driverStr) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                        "JRptSetEngine.setDataDriver()..., url: " + driverStr);
        }
        rptSetCenter.setDataDriver(driverStr);
    }

    /**
     * Set JDBC driver string.
     * @param connectName
     * @param driverStr
     */
    public void setDataDriver(String connectName, String driverStr) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                        "JRptSetEngine.setDataDriver()..., dataSetName: " +
                        connectName + " url: " + driverStr);
        }
        rptSetCenter.setDataDriver(connectName, driverStr);
    }

    public JetRptSystemVariable getSysVariable() {
        return sysVariable;
    }

    public void setSysVariable(JetRptSystemVariable sysVariable) {
        this.sysVariable = sysVariable;
    }

    public Date getModifyDate() {
        return getSysVariable().getModifiedDate();
    }

    public DynamicQueryInfo getDynamicQueryInfo(String catName) {
        if (dynamicQueryInfos == null) {
            return null;
        }
        return (DynamicQueryInfo) dynamicQueryInfos.get(catName);
    }

    public String[] getDataSourceNamesForDynamicInfo() {
        if (dynamicQueryInfos == null || dynamicQueryInfos.isEmpty()) {
            return null;
        }
        return (String[]) dynamicQueryInfos.keySet().toArray(new String[0]);
    }

    public void setDynamicQueryInfo(String cat, DynamicQueryInfo qs) {
        if (dynamicQueryInfos == null) {
            dynamicQueryInfos = new Hashtable();
        }
        dynamicQueryInfos.put(cat, qs);
    }

    public DynamicQueryInfo getDynamicQueryInfo() {
        return dynamicQueryInfo;
    }

    public void setDynamicQueryInfo(DynamicQueryInfo dqi) {
        dynamicQueryInfo = dqi;
    }

    public void setDynamicQueryInfo(Hashtable table) {
        dynamicQueryInfos = table;
    }

    public void setFromEncoding(int fromEncoding) {
        this.fromEncoding = fromEncoding;
    }

    public int getFromEncoding() {
        return fromEncoding;
    }

    public void setToEncoding(int toEncoding) {
        this.toEncoding = toEncoding;
    }

    public int getToEncoding() {
        return this.toEncoding;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public boolean isSingleThread() {
        return singleThread;
    }

    public void setSingleThread(boolean singleThread) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                        "JRptSetEngine.setSingleThread()..., singleThread: " +
                        singleThread + " this: " + this);
        }
        this.singleThread = singleThread;
        if (this.htReportEngine == null) {
            return;
        }
        Enumeration eKeys = htReportEngine.keys();
        JRSReportEngine engine;
        while (eKeys.hasMoreElements()) {
            engine = (JRSReportEngine) htReportEngine.get(eKeys.nextElement());
            engine.setSingleThread(singleThread);
        }
    }

    protected boolean isBatchRun() {
        return batchRun;
    }

    public void setIsDHTML(boolean isDHTML) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                        "JRptSetEngine.setIsDHTML()..., isDHTML: " + isDHTML +
                        " this: " + this);
        }
        dhtml = isDHTML;
    }

    public boolean isDHTML() {
        return dhtml;
    }

    public void setPipe(boolean pipe) {
        this.pipe = pipe;
    }

    public boolean isPipe() {
        return this.pipe;
    }
    
    public void setIsRsd(boolean isRsd) {
        this.rsd = isRsd;
    }
    
    public boolean isRsd() {
        return this.rsd;
    }
    
    public boolean isBurstingRsd() {
        return (burstingProvidor != null)?true:false;
    }

    public boolean isReady(){
        return ready;
    }
    
    public int getRSDIndex(){
        return rsdIndex++;
    }
    
    public void setIsReady(boolean isReady){
        this.ready = isReady;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                        "JRptSetEngine.setEncoding()..., encoding: " + encoding);
        }
        this.encoding = encoding;
    }

    public int getConvertFromEncoding() {
        return fromEncoding;
    }

    public int getConvertToEncoding() {
        return toEncoding;
    }

    public void setConvertEncoding(int from, int to) {
        fromEncoding = from;
        toEncoding = to;
    }

    public void setLocale(Locale loc) {
        locale = loc;
    }

    public Locale getLocale() {
        if (locale != null) {
            return locale;
        }
        else {
            return Locale.getDefault();
        }
    }

    public void setTimeZone(TimeZone tz) {
        timeZone = tz;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public void setClientName(String clientN) {
        clientName = clientN;
    }

    public String getClientName() {
        return clientName;
    }

    public void setAllowFFP(boolean bAFFP) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                        "JRptSetEngine.setAllowFFP()..., bAFFP: " + bAFFP);
        }
        this.allowFFP = bAFFP;
    }

    public boolean isAllowFFP() {
        return this.allowFFP;
    }

    public void setCPUToken(CPUToken cpuToken) {
        this.cpuToken = cpuToken;
    }

    public CPUToken getCPUToken() {
        return cpuToken;
    }

    public JDataService getDataService() {
        return dataService;
    }

    public CatalogKey getCatalogKey() {
        return catalogKey;
    }

    public void setRSDInfo(RSDInfo rsdInfo) {
        this.rsdInfo = rsdInfo;
    }

    public RSDInfo getRSDInfo() {
        return rsdInfo;
    }

    public RSDBurstingProvidor getBurstingRSDProvidor() {
        return this.burstingProvidor;
    }

    public void setRSDInfoForRptSet(RSDInfoForSingleRptSet rsdInforForRptSet) {
        this.rsdInforForRptSet = rsdInforForRptSet;
    }

    public RSDInfoForSingleRptSet getRSDInfoForRptSet() {
        return this.rsdInforForRptSet;
    }

    public ReportSetEnv getReportSetEnv() {
        if (this.isBurstingRsd()) {
            return this.getBurstingRSDProvidor().getReportSetEnv(
                    0);
        }
        else {
            return null;
        }
    }

    /**
     * Set NLSApplyParam
     */
    public void setNLSParam(NLSApplyParam nls) {
        nlsParam = nls;
    }

    /**
     * Get NLSApplyParam
     */
    public NLSApplyParam getNLSParam() {
        return nlsParam;
    }

    public void setEngineExecuter(EngineExecuter engineExecuter) {
        this.engineExecuter = engineExecuter;
    }

    public EngineExecuter getEngineExecuter() {
        return this.engineExecuter;
    }

    protected Vector getListeners() {
        return listeners;
    }

    protected void setListeners(Vector listeners) {
        this.listeners = listeners;
    }

    /**
     * Add the listener
     * @param listener EngineErrorListener
     */
    public void addEngineListener(EngineErrorListener listener) {
        if (getListeners() == null) {
            setListeners(new Vector(3));
        }
        if (!getListeners().contains(listener)) {
            getListeners().addElement(listener);
        }
    }

    /**
     * remove the listener
     * @param listener EngineErrorListener
     */
    public void removeEngineListener(EngineErrorListener listener) {
        if (getListeners() != null) {
            getListeners().removeElement(listener);
            if (getListeners().isEmpty()) {
                setListeners(null);
            }
        }
    }

    /**
     * Get SpecialFields by data view name.
     * @param dataSetName
     * @return SpecialFields
     */
    public SpecialFields getSpecialFields(String dataSetName) {
        DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter(
                dataSetName);
        SpecialFields specialFields = null;
        if (dataSetCenter != null) {
            specialFields = dataSetCenter.getSpecialFields();
        }
        return specialFields;
    }

    public synchronized int genAliasNo() {
        aliasNo++;
        return aliasNo;
    }

    /**
     * Get the field value NLS manager of a report view.
     */
    public JFieldValueNLSManager getNLSManager(String reportId,
                                               String viewName) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                        "JRptSetEngine.getNLSManager()..., rptName: " +
                        reportId + " viewName: " + viewName);
        }
        JFieldValueNLSManager nlsManager = null;
        JRSReportEngine engine = getReportEngine(reportId);
        if (engine != null) {
            nlsManager = engine.getNLSManager(viewName);
        }
        else {
            Tools.logTrace(6, "invalid report name, no such engine.");
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                        "End of JRptSetEngine.getNLSManager(). return: " +
                        nlsManager);
        }

        return nlsManager;
    }

    public void setScheduleListener(ScheduleListener aListener) {
        this.scheduleListener = aListener;
    }

    public boolean isCacheZip() {
        return this.cacheZip;
    }

    public void setCacheZip(boolean cacheZip) {
        this.cacheZip = cacheZip;
    }

    /**
     * Reports the step a run has reached to the schedule listener, if one is set.
     */
    private void setRunStatus(int status) {
        if (this.scheduleListener != null) {
            this.scheduleListener.notifyMessage(status);
        }
    }
    private HashMap reportInfos;
    private int rsdKey = 1;

    /**
	  *  Sets the style group of a report view
	  *
	  *  @param  rptName	report name
	  *  @param  viewName	view name
	  *  @param  styleGroup	style group
	  */
    public void setStyleGroup(String rptName, String viewName, String styleGroup) {
	      if(JRLog.isTrace(6)) JRLog.trace(6, "JRptSetEngine.setStyleGroup()..., rptName: " + rptName + " viewName: " + viewName + " styleGroup: " + styleGroup);

	      // The map is created on first use, and report and view entries are added as needed. An
	      // existing view's style group is overwritten.
	      if(reportInfos == null) {
	          reportInfos = new HashMap();
	      }
	      ReportInfo rptInfo = (ReportInfo)reportInfos.get(rptName);
	      if(rptInfo == null) {
	          ReportInfo newRptInfo = new ReportInfo();
	          ReportViewInfo newViewInfo = new ReportViewInfo();
	          newViewInfo.setStyleGroup(styleGroup);
	          newRptInfo.setRptViewInfo(viewName, newViewInfo);
	          reportInfos.put(rptName, newRptInfo);
	      }
	      else {
	          ReportViewInfo viewInfo = rptInfo.getRptViewInfo(viewName);
	          if(viewInfo == null) {
	              viewInfo = new ReportViewInfo();
	              rptInfo.setRptViewInfo(viewName, viewInfo);
	          }
	          viewInfo.setStyleGroup(styleGroup);
	      }
	  }

    /**
	  *  Gets the report info of a report, or null if none was set
	  */
    public ReportInfo getRptInfo(String rptName) {
	      // Null both when no info was ever set and when this report has none.
	      if(reportInfos == null) return null;
	      return (ReportInfo)reportInfos.get(rptName);
	  }

    /**
	  *  Gets report names
	  */
    public String[] getReportNames() {
		  // Only names that already have an engine are returned, in the report set's order. A null
		  // name list gives an empty array.
		  String[] names = rptSet.getAllReportsName();
	      if(names == null) names = new String[0];
	      Vector valid = new Vector();
	      for(int i=0; i<names.length; i++) {
	          if(htReportEngine != null && htReportEngine.containsKey(names[i])) {
	              valid.addElement(names[i]);
	          }
	      }
	      return (String[])valid.toArray(new String[0]);
	  }
	  
    /**
	  *  Get all report view names
	  */ 
	  public Vector[] getViewNames(String[] rptNames) {
		  // One Vector of view names per input name, at the same index. Every name needs an
		  // existing engine.
		  Vector[] retval = new Vector[rptNames.length];
	      for(int i=0; i<rptNames.length; i++) {
			  retval[i] = new Vector();
	          JRSReportEngine engine = getReportEngine(rptNames[i]);
	          String[] viewNames = engine.getViewNames();
	          for(int j=0; j<viewNames.length; j++) {
	              retval[i].addElement(viewNames[j]);
	          }
	      }

		  return retval;
	  }
	  
	  public Enumeration getAllDataSetName() {
	      return rptSetCenter.getAllDataSetName();
	  }

    /**
	  *  Sets page numbers
	  *
	  *  @param  rptName	report name
	  *  @param  viewName	view name
	  *  @param  pageNumber selected page number
	  */
	  public void setPageNumbers(String rptName, String viewName, int[] pageNumber) {

	  }
	  
    /**
	  *  Gets page numbers
	  *
	  *  @param rptName	report name
	  *  @param viewName	view name
	  *  @return page numbers
	  */
	  public int[] getPageNumbers(String rptName, String viewName) {
		  return null;
	  }
	  
    /**
	  *  Gets page element access control list
	  * 
	  *  @param   rptName report name
	  *  @param   viewName view name
	  *  @return  page element access component list
	  */
	  public PageACL getPageACL(String rptName, String viewName) {
	      if(JRLog.isTrace(6)) JRLog.trace(6, "JRptSetEngine.getPageACL()..., rptName: " + rptName + " viewName: " + viewName);
	      
	      PageACL acl = null;
	      // Null is returned both when no view engine exists and when the engine gives no ACL.
	      JReportEngine engine = getReportViewEngine(rptName, viewName);
	      if(engine != null) {
	          acl = engine.getPageACL();
	      }
	      else {
	          Tools.logTrace(6, "report view engine is null, return null.");
	      }
	
	      if(JRLog.isTrace(6)) JRLog.trace(6, "End of JRptSetEngine.getPageACL(). return: " + acl);
	      return acl;
	  }

    /**
		  *  Checks whether any data container of the report view is secured
		  */
		  public boolean hasSecurity(String rptName, String viewName)  throws JRScheduleException{
		      if(JRLog.isTrace(6)) JRLog.trace(6, "JRptSetEngine.hasSecurity()..., rptName: " + rptName + " viewName: " + viewName);

		      JReportEngine engine = getReportViewEngine(rptName, viewName);
		      // A missing view engine is reported as an error here, while getPageACL just returns
		      // null.
		      if(engine == null) throw new JRScheduleException(220049, new String[]{rptName, viewName}, null);

		      ReportViewCenter viewCenter =  engine.getReportViewCenter();
		      String[] dataContainerNames = viewCenter.getAllDataContainerNames();
		      boolean myHasSec = false;

		      // No data containers means the view is not secured.
		      if(dataContainerNames != null && dataContainerNames.length > 0) {
		          JetRptReport jetrpt = viewCenter.getReportView();
		
		          for(int i=0; i<dataContainerNames.length; i++) {
		              JetObject obj = jetrpt.nameToObject(dataContainerNames[i]);
		              boolean isSecurity = false;
					  // Only section objects and new tables carry a security flag. Any other
					  // object, or a name that resolves to null, counts as not secured.
					  if (obj instanceof JetRptSectionObject) {
						  JetRptSectionObject sectionObject = (JetRptSectionObject) obj;
						  isSecurity = sectionObject.isSecurity();
					  }
					  else if (obj instanceof JetRptNewTable) {
						  JetRptNewTable jrTable = (JetRptNewTable) obj;
						  isSecurity = jrTable.isSecurity();
					  }
		
		              if(isSecurity) {
		                  myHasSec = true;
		                  // One secured container is enough, so the scan stops at the first.
		                  break;
		              }
		          }
		      }

		      if(JRLog.isTrace(6)) JRLog.trace(6, "End of JRptSetEngine.hasSecurity(). return: " + myHasSec);
		      return myHasSec;
		  }
		  
		  private boolean isVisible(String rptName, String viewName) {
		      return false;
		  }

    /**
	  * Prepare report engines of the opened reports.<br>
	  * Note, engines are created while holding a lock object if one exists.
	  * 
	  */
		 public boolean prepareReportEngines() {
			 Tools.logTrace(6, "JRptSetEngine.prepareReportEngines()...");
		
			 // With no argument, engines are prepared for the opened reports, which is status 1.
			 boolean valid = prepareReportEngines(1);
		
			 Tools.logTrace(6, "End of JRptSetEngine.prepareReportEngines().");
		
			 return valid;
		 }

    /**
	  * Prepare only one report engine, for facility of run this report
	  * 
	  * @param  rptName	report name
	  * @param  viewName	view name
	  */
		 public boolean prepareReportEngines(String rptName, String viewName) {
		     if(JRLog.isTrace(6)) JRLog.trace(6, "JRptSetEngine.prepareReportEngines()..., rptName: " + rptName + " viewName: " + viewName);
		     
		     Vector vViewNames = new Vector();
		     vViewNames.addElement(viewName);
			 // A single report and view are wrapped into one-element parallel arrays for the
			 // multi-report path.
			 boolean valid = prepareReportEngines(new String[]{rptName}, new Vector[]{vViewNames});
	
		     Tools.logTrace(6, "End of JRptSetEngine.prepareReportEngines().");
			 
			 return valid;
		}

    /**
	  * Prepare report engines for the reports of the given status
	  * 
	  * @param  rptStatus report status: 0 current, 1 opened, 2 all
	  */
		 public boolean prepareReportEngines(int rptStatus) {
	     // Timing is taken only when level 6 tracing is on, so the cost figure is logged only
	     // then.
	     long beginTime = 0;
	     if(JRLog.isTrace(6)) {
	         beginTime = System.currentTimeMillis();
	         JRLog.trace(6, "JRptSetEngine.prepareReportEngines()..., rptStatus = " + rptStatus);
	     }
	    
	     // refuse while bursting
	     if(isBursting()) {
	         if(JRLog.isTrace(4)) JRLog.trace(4, new JRScheduleException(220075));
	         return false;
	     }

         int size = 0;
         Object content = getRegisteredViews();
         boolean result = false;
         if (content==null) {
             result = createEnginesForStatus(rptStatus);
         } else {
             // The table of registered views doubles as the lock, so engine creation here is
             // serialized with any other code that synchronizes on the same object. When it is
             // null, engines are created without any lock.
             synchronized(content) {
                 result = createEnginesForStatus(rptStatus);
             }
         }

	     if(JRLog.isTrace(6)) {
	         displayStructure();
	         JRLog.trace(6, "prepare report engines, cost time: " + (System.currentTimeMillis() - beginTime) + "[ms]");
	         JRLog.trace(6, "End of JRptSetEngine.prepareReportEngines()...");
	     }

		 return result;
	}

    /**
	  * Prepare multiple report engines according the specified report names and report view names.
	  */
	  public boolean prepareReportEngines(String[] rptNames, Vector[] vRptViews) {
	      long beginTime = 0;
	      if(JRLog.isTrace(6)) {
	          beginTime = System.currentTimeMillis();
	          JRLog.trace(6, "JRptSetEngine.prepareReportEngines()...,rptNames = " + Tools.toString(rptNames) + " vRptViews = " + Tools.toString(vRptViews));
	      }

	      // A null name array or null view array counts as nothing to prepare, so it returns true
	      // rather than false.
	      if(rptNames == null || vRptViews == null) {
	          Tools.logTrace(5, "warning: rptNames or vRptViews is null!");
	          return true;
	      }

	      // While a bursting provider is set, exactly one report with exactly one view is
	      // accepted. Any other shape returns false before anything is created.
	      if(isBursting() && (rptNames.length != 1 || vRptViews.length != 1 || vRptViews[0].size() != 1)) {
	          Tools.logTrace(5, "error: only support one bursting report!");
	          return false;
	      }

         Object content = getRegisteredViews();
	     if (content==null) {
             createReportEngines(rptNames, vRptViews);
	     } else {
             synchronized(content) {
                 createReportEngines(rptNames, vRptViews);
             }
	     }
  
	      if(JRLog.isTrace(6)) {
	          displayStructure();
	          JRLog.trace(6, "prepare report engines, cost time: " + (System.currentTimeMillis() - beginTime) + "[ms]");
	          JRLog.trace(6, "End of JRptSetEngine.prepareReportEngines()...");
	      }

	      return true;
	  }

    /**
     * The two arrays are parallel: vRptViews[j] holds the view names of rptNames[j]. A shorter
     * vRptViews fails with an index error.
     */
    private void createReportEngines(String[] rptNames, Vector[] vRptViews) {
    	    for(int j=0; j<rptNames.length; j++) {
    	        JetRptReport report = rptSet.getReport(rptNames[j]);
  	    		String[] viewNames = (String[])vRptViews[j].toArray(new String[0]);
    	    	JRSReportEngine engine = (JRSReportEngine)htReportEngine.get(rptNames[j]);

    	    	// Only one JRSReportEngine exists per report name. It is created and registered
    	    	// with a ReportCenter on first use, and later calls reuse it without registering
    	    	// again.
    	    	if(engine == null) {
  	        	    engine = new JRSReportEngine(report, this);
  	        	    engine.setSingleThread(singleThread);
  	        	    htReportEngine.put(rptNames[j], engine);
  	           	    ReportCenter rptCenter = new ReportCenter(engine, rptNames[j]);
  	           	    rptSetCenter.setReportCenter(rptNames[j], rptCenter);
  	            }

    	        // This runs even for an engine that already existed, so repeated calls ask for
    	        // view engines of the given views each time.
    	        engine.createViewEngine(report, viewNames);
    	    }
    }

    /**
     * Status 0 uses only the current report, 1 the opened reports, and 2 every report in the set.
     * Any other value returns false with no engine created.
     */
    private boolean createEnginesForStatus(int rptStatus) {
          String[] rptNames = null;
          switch(rptStatus) {
              case 0:
                  rptNames = new String[]{rptSet.getCurReportId()};
                  break;
              case 1:
                  rptNames = rptSet.getOpenedRptNames();
                  break;
              case 2:
                  rptNames = rptSet.getAllReportsName();
                  break;
              default:
                  if(JRLog.isTrace(6)) JRLog.trace(6, "JRptSetEngine.prepareReportEngines()...,invalid rpt status: " + rptStatus);
                  return false;
          }
          
          // A null name list from the report set is not an error; it prepares nothing and still
          // returns true.
          if(rptNames != null) {
              for(int i=0; i<rptNames.length; i++) {
                  JetRptReport report = rptSet.getReport(rptNames[i]);
                  JRSReportEngine engine = (JRSReportEngine)htReportEngine.get(rptNames[i]);

                  if(engine == null) {
                      if(JRLog.isTrace(6)) JRLog.trace(6, "create report engine for report: " + rptNames[i]);
                      
                      engine = new JRSReportEngine(report, this);
                      engine.setSingleThread(singleThread);
                      htReportEngine.put(rptNames[i], engine);
                      
                      ReportCenter rptCenter = new ReportCenter(engine, rptNames[i]);
                      rptSetCenter.setReportCenter(rptNames[i], rptCenter);                 
                  }
                  
                  // Unlike the name-based path, views here are chosen by the engine from the
                  // status value, not from an explicit list.
                  engine.createViewEngine(report, rptStatus);
              }
          }

          return true;
    }

    	  /**
		  * Prepare report engines according to the given RSD info
		  * 
		  */
		 public boolean prepareReportEngines(RSDInfo rsdInfo) {
			 long beginTime = 0;
		     if(JRLog.isTrace(6)) {
		         beginTime = System.currentTimeMillis();
		         JRLog.trace(6, "JRptSetEngine.prepareReportEngines()...,rsdInfo = " + rsdInfo);
		     }
		
		     // The bursting check comes before any state change, so a refused call leaves the
		     // previous RSD info untouched.
		     if(isBursting()) {
		         if(JRLog.isTrace(4)) JRLog.trace(4, new JRScheduleException(220075));
		         return false;
		     }
		
		     // The RSD info is stored and marked prepared before the engines exist, so it stays
		     // set even if engine creation returns false.
		     this.rsdInfo = rsdInfo;
		     this.rsd = true;
		     
		     int index = getRSDIndex();
		     rsdInfo.getMainRptSetName();
		     rsdInforForRptSet = rsdInfo.getRSDInfoForRptSet(index);
		
		     // Valid parameter values must be in place before the engines are created below.
		     parameterManager.setValidParamValues(rsdInfo.getParameter());
		     this.rptSetCenter.setDeniedBLColumns(1, rsdInfo.getDeniedBLNames(1));
		     
		     //create report engine
		     Map map = rsdInfo.getReportInfos(0);
		     // The map holds report name to a Vector of view names. It is flattened into the
		     // parallel arrays that prepareReportEngines(String[], Vector[]) expects, in the map's
		     // iteration order.
		     int count = map.size();

		     String[] rptNames = new String[count];
		     Vector[] vRptViews = new Vector[count];
		     int i=0;

  		    Iterator keys = map.keySet().iterator();
  		    while( keys.hasNext() ) {
  		        rptNames[i] = (String)keys.next();
  		        vRptViews[i] = (Vector)map.get(rptNames[i]);
  		        i++;
  		    }

  		    boolean result = prepareReportEngines(rptNames, vRptViews);

		     //set rptSet Image mapping table
  		    JetRptReportSet[] rptSets = new JetRptReportSet[rsdInfo.getRptSetNames().length];
  		    for(int s=0; s<rptSets.length; s++) {
	 	    	rptSets[s] = rsdInfo.getRptSet(s);
	 	    }

		    Hashtable ht = rsdInfo.getImgMappingTable();
		     if(ht != null) {
		    	 JReportUtil.setImgMappingtable(rptSets, ht);
		     }
		
		     if(JRLog.isTrace(6)) {
		         JRLog.trace(6, "prepare report engines, total cost time: " + (System.currentTimeMillis() - beginTime) + "[ms]");
		         JRLog.trace(6, "End of JRptSetEngine.prepareReportEngines(rsdInfo).");
		     }
		
		     return result;
		}

    /**
	  *  Create report engines for a bursting report
	  */
	  public boolean prepareReportEngines(RSDBurstingProvidor burstingProvidor) {
	      long beginTime = 0;
	      if(JRLog.isTrace(6)) {
	          beginTime = System.currentTimeMillis();
	          JRLog.trace(6, "JRptSetEngine.prepareReportEngines(burstingRSDProvidor)...,providor = " + burstingProvidor);
	      }

	      // refuse while bursting
	    if(isBursting()) {
	        if(JRLog.isTrace(4)) JRLog.trace(4, new JRScheduleException(220075));
	        return false;
	    }
	      
			this.burstingProvidor = burstingProvidor;
			
		    // Parameter values from the provider are set before any engine is created.
		    parameterManager.setValidParamValues(this.burstingProvidor.getParamerValues());

		    ReportSetEnv rptSetEnv = this.burstingProvidor.getReportSetEnv(0);
		    String[] rptNames = rptSetEnv.getReportNames();
		    Vector[] vRptViews = new Vector[rptNames.length];

		    for(int i=0; i<rptNames.length; i++) {
		        String[] viewNames =  rptSetEnv.getReportViewNames(rptNames[i]);
		        // Each report's view name array becomes its own Vector, matching rptNames by
		        // index. A null view array throws here.
		        vRptViews[i] = new Vector(Arrays.asList(viewNames));
		    }

		    boolean valid = prepareReportEngines(rptNames, vRptViews);
		    
		    if(JRLog.isTrace(6)) {
		        JRLog.trace(6, "prepare report engines, total cost time: " + (System.currentTimeMillis() - beginTime) + "[ms]");
		        JRLog.trace(6, "End of JRptSetEngine.prepareReportEngines(burstingRSDProvidor).");
		    }

		    return valid;
		}

    /**
	  * Runs current report view      
	  * @param rptName 
	  * @param viewName
	  */
     public void runReport(String rptName, String viewName) {
         if(JRLog.isTrace(6)) JRLog.trace(6, "JRptSetEngine.runReport()..., rptName: " + rptName + " viewName: " + viewName);

         runReport(rptName, viewName, true);

         Tools.logTrace(6, "End of JRptSetEngine.runReport().");
     }

    /**
	 * Runs the specified report view
     * @param rptName
     * @param viewName
     * @param applyStyleNls
     */
    public void runReport(String rptName, String viewName, boolean applyStyleNls) {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "JRptSetEngine.runReport()..., rptName: " + rptName + " viewName: " + viewName + " applyStyleNls: " + applyStyleNls);

        Vector vViewNames = new Vector();
        vViewNames.addElement(viewName);
        runReport(new String[] { rptName }, new Vector[] { vViewNames }, applyStyleNls);

        Tools.logTrace(6, "End of JRptSetEngine.runReport().");
    }

    /**
	  * Relayout a view that has been requested to run.
	  */
	public boolean relayout(String rptName, String viewName) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.relayout()..., rptName: " + rptName + " viewName: " + viewName);
		}

		if (htReportEngine == null) {
			Tools.logTrace(6, "End of JRptSetEngine.layoutReport(), no any report engines, return false.");
			return false;
		}

		// Relayout applies only to views already requested to run; otherwise it returns false
		// without touching the engine.
		if (!isViewAccessible(rptName, viewName)) {
			Tools.logTrace(6, "End of JRptSetEngine.layoutReport(), report view don't be requested to run, return false.");
			return false;
		}

		JRSReportEngine engine = ((JRSReportEngine) htReportEngine.get(rptName));
		if (engine == null) {
			Tools.logTrace(6, "End of JRptSetEngine.layoutReport(), report engine don't exist, return false.");
			return false;
		}

		ReportViewNames rptViewNames = new ReportViewNames();
		rptViewNames.addViewName(rptName, viewName);
		// The request is recorded again for this view before laying it out.
		doRequestRunReport(rptViewNames);

		boolean result = engine.layoutView(viewName);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of JRptSetEngine.layoutReport(), return " + result);
		}
		return result;
	}

    /**
     * Run the report
     * @param rptNames
     * @param vViewNames
     */
    public void runReport(String[] rptNames, Vector[] vViewNames) {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "JRptSetEngine.runReport()..., rptNames: " + Tools.toString(rptNames) + " vViewNames: " + Tools.toString(vViewNames));

        runReport(rptNames, vViewNames, true);

        Tools.logTrace(6, "End of JRptSetEngine.runReport().");
    }

    /** Run the report
     * @param rptNames
     * @param vViewNames
     * @param applyStyleNls
     */
    public void runReport(String[] rptNames, Vector[] vViewNames, boolean applyStyleNls) {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "JRptSetEngine.runReport()..., rptNames: " + Tools.toString(rptNames) + " vViewNames: " + Tools.toString(vViewNames)
                    + " applyStyleNls: " + applyStyleNls);

        // When the request is rejected, nothing below runs, including the language setting.
        if (!requestRunReport(rptNames, vViewNames))
            return;

        setRunStatus(7);

        for (int i = 0; i < rptNames.length; i++) {
            String rptName = rptNames[i];
            // vViewNames[i] holds the views of rptNames[i], and each view is requested on its own,
            // report by report.
            String[] viewNames = (String[]) vViewNames[i].toArray(new String[vViewNames[i].size()]);
            for (int j = 0; j < viewNames.length; j++) {
                doRequestRunReport(rptName, viewNames[j], applyStyleNls);
            }
        }

        Tools.logTrace(6, "End of JRptSetEngine.runReport().");
    }

    /**
	  * Gets the dynamic query info of a report, falling back to the default one
	  * 
	  * @param rptName	report name
	  * @return the dynamic query info in use
	  */
	  public DynamicQueryInfo getUsedDynamicQueryInfo(String rptName) {
	     // The report's own query info takes priority; the default is returned only when the
	     // report has none, and may itself be null.
	     DynamicQueryInfo dqi = getDynamicQueryInfo(rptName);
		 
	     if(dqi != null) return dqi;
	     
		 return dynamicQueryInfo;
	  }

    private String paramFile = null;
    private String paramValues = null;

    //to support on demand report
    private boolean onDemandReport = false;

    //set to true when the engine is asked to stop
    private boolean stopRequested = false;

	/**
	 * <p>
	 * Runs the specified data set.
	 * </p>
	 * 
	 * @param dataSetName the data set need to be ran. if the data set is hds data set, it will be ignored.
	 * @param refreshData if true the queries of the data set are initialized and run again.
	 */
	public void runDataSet(String dataSetName, boolean refreshData)  
	throws JRScheduleException
	{
		if(JRLog.isTrace(6)) 
		{
			JRLog.trace(6, "JRptSetEngine.runDataSet()..., " + "rptSetEngine: " + this
				+ " dataSetName: " + dataSetName +" refreshData: " + refreshData);
		}
		
		DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter(dataSetName);
		if(dataSetCenter == null)
		{
			if(JRLog.isTrace(6)) 
			{
				JRLog.trace(6,"data set center is null, dataSetName: " + dataSetName);
			}
			return;
		}		
		if(dataSetCenter.getDataSet().getMappingListSrc() == 3)
		{
			if(JRLog.isTrace(6)) 
			{
				JRLog.trace(6,"data set is hds, can't run data set, dataSetName: " + dataSetName);
			}
			return;
		}
		if(!dataSetCenter.hasDbFieldOrPass1Formula() && !dataSetCenter.hasConstantGlobalFormula())
		{
			if(JRLog.isTrace(6)) 
            {
                JRLog.trace(6,"run data set: no db fields and formula. ");
                JRLog.trace(6, "hasUsed():" + dataSetCenter.hasUsed());
			}
			return;
		}	
				
		JRawDataQuery rawDataQuery;
		//prevent two raw data queries of the data set being created at the same time
		synchronized(dataSetCenter)
		{			
		    // Forcing all four flags makes initRawDataQuery rebuild both the raw and the cube
		    // query even when they are already built. The flags are set inside the lock, so no
		    // other caller sees only some of them set.
		    if (refreshData)
		    {
		    	dataSetCenter.setNeedInitQuery(true);
		    	dataSetCenter.setNeedRefresh(true);
		    	dataSetCenter.setNeedInitCubeQuery(true);
		    	dataSetCenter.setNeedRefreshCube(true);
		    }
		    
			// When neither query needs a refresh, nothing is sent, and needRefresh and hasUsed are
			// left as they are.
			if(dataSetCenter.needRefresh() || dataSetCenter.needRefreshCube())
			{			
				try{
				    Tools.logTrace(6, "init raw data query.");					
					initRawDataQuery(dataSetCenter);
				}catch(JRScheduleException ex){
					// A sub report set engine keeps the error and this method returns quietly. Any
					// other engine rethrows it. Either way needRefresh stays set, so a later call
					// tries again.
					if(!catchError(dataSetName, ex))
					    throw ex;
					return;
				}
				//  Obtain the Data Set's Raw Data Query.
				rawDataQuery = dataSetCenter.needRefresh()?dataSetCenter.getRawDataQuery():null;			
				JCubeQuery cubeQuery = dataSetCenter.needRefreshCube()?dataSetCenter.getCubeQuery():null;
				if(JRLog.isTrace(6))
					JRLog.trace(6, "begin run raw data query..., rawDataQueryId: " 
						+ dataSetCenter.getRawDataId() + " query: " + rawDataQuery );
	
				// Even with nothing to send, the method still falls through to clear needRefresh
				// and mark the data set as used.
				if(rawDataQuery == null && cubeQuery == null)
				{					
					Tools.logTrace(6,"raw data query and cube query are all null.");				
				}
				else
				{
					Tools.logTrace(6,"begin run data set..., " + dataSetName);
					long startTime = System.currentTimeMillis();
				
					//  Send the query to the engine to begin processing.
					JQuery[] queries;
					if(cubeQuery == null)
						queries = new JQuery[] { rawDataQuery };
					else if(rawDataQuery == null)
						queries = new JQuery[] { cubeQuery };
					else
						queries = new JQuery[] { rawDataQuery, cubeQuery };
					
					Tools.logTrace(6,"rptSetName: " + rptSetCenter.getRptSetName());
					
					try
					{					
						JDataService dsClient = getDataService();
						// The raw data query is sent before the cube query. Each id is read only
						// after sendQuery and then stored, so initRawDataQuery and closeCubeQuery
						// can close that query later.
						if(rawDataQuery != null)
						{
							dsClient.sendQuery(rawDataQuery);
							int rawDataId = rawDataQuery.getRawDataId();
							dataSetCenter.setRawDataId(rawDataId);
							Tools.logTrace(6,"execute raw data query, id: " + rawDataId);
						}					
					
						if(cubeQuery != null)
						{
							dsClient.sendQuery(cubeQuery);
							int cubeId = cubeQuery.getCubeQueryId();
							dataSetCenter.setCubeQueryId(cubeId);
							Tools.logTrace(6,"execute cubeId query, id: " + cubeId);
						}
					}
					catch (DSException e)
				    {
						// The data service error and the stop error are both reported as error
						// 220002 with the data set name. An early return here leaves needRefresh
						// set.
						JRScheduleException ex2 = new JRScheduleException(220002,new String[]{dataSetName},e);
				        if(!catchError(dataSetName, ex2))
				            throw ex2;
				        return;
				    }
					catch (JRStopEngineException e)
				    {
						JRScheduleException ex2 = new JRScheduleException(220002,new String[]{dataSetName},e);
				        if(!catchError(dataSetName, ex2))
				            throw ex2;
				        return;
				    }
					DataSetListener listener = dataSetCenter.getRawDataListener();
					listener.disable();	
					
					if (listener.getError() != null) 
				    {	    	
				    	JRScheduleException ex2 = new JRScheduleException(220002, new String[]{dataSetName}, listener.getError());
				        if(!catchError(dataSetName, ex2))
				            throw ex2;
				        return;
				    }
				    long endTime = System.currentTimeMillis();
				    getSysVariable().setFetchDate(new Date(endTime));
					if(JRLog.isTrace(6)) 
					{
						JRLog.trace(6,"prepare raw data query of data set " + dataSetName );
				        JRLog.trace(6,"SCHEDULE_PRDQ, [ELAPSED]: " + (endTime - startTime));
					}
				}
				// Only the raw data refresh flag is cleared here. needRefreshCube keeps its value.
				dataSetCenter.setNeedRefresh(false);
				dataSetCenter.setHasUsed(true);
				Tools.logTrace(6,"End of JRptSetEngine.runDataSet().");
			}
			else
			{			
				if(JRLog.isTrace(6)) 
	            {
	                JRLog.trace(6,"run data set: it is not need to refresh data. ");
	                JRLog.trace(6, "hasUsed():" + dataSetCenter.hasUsed());  
				}
			}			
		}	
	}

	

	/**
	 * Hands the error to a sub report set engine, which keeps it instead of throwing it.
	 * @param dataSetName the data set name
	 * @param e the error
	 * @return true if the error was kept, false if the caller should throw it
	 */
	protected boolean catchError(String dataSetName,JRScheduleException e)
	{
	    // Only a JSubRptSetEngine keeps errors. Every other engine makes the caller throw.
	    if(this instanceof JSubRptSetEngine)
	    {
	        ((JSubRptSetEngine)this).setThrowedError(dataSetName, e);
	        return true;
	    }
	    return false;
	}
	
	public void resetRawDataQuery(String dataSetName, JRawDataQuery query, Hashtable params)
	throws JRScheduleException
	{
		if(JRLog.isTrace(6)) 
		{
			JRLog.trace(6,
					"JRptSetEngine.resetRawDataQuery()..., " 
					+ "dataSetName: " + dataSetName 
					+ "params: " + params);
		}

		new DataSetQueryBuilder(this).resetRawDataQuery(dataSetName, query, params);			
		
		Tools.logTrace(6,"End of JRptSetEngine.resetRawDataQuery().");		
	}

	/**
     * Generate the data set's raw data query.
     * @param queryFactory Query factory.
     * @param catKey Catalog key.
     * @param dataSetCenter Data set center of the data set.
     * @param sortExpr Sort expression.
     * @param needStatistic Whether to use data blocks.
     * @return The Data Set's Raw Data Query.
     */    
	JRawDataQuery genRawDataQuery(JQueryFactory queryFactory, CatalogKey catKey, DataSetCenter dataSetCenter,
									ISortExpression sortExpr, boolean needStatistic)
	throws JRScheduleException
	{
		if(JRLog.isTrace(6)) 
		{
			JRLog.trace(6,
					"JRptSetEngine.genRawDataQuery()..., "
					+ "dataSetName: " + dataSetCenter.getDataSetName() 
					+ " queryFactory: " + queryFactory
					+ " catKey: " + catKey				
					+ " sort: " + sortExpr     
					+ " useDataBlock: " + needStatistic);										
		}
		String dataSetName = dataSetCenter.getDataSetName();
		
		// The result may be null, and initRawDataQuery then treats the data set as having nothing
		// to run.
		JRawDataQuery rawDataQuery = getQueryBuilder().
										buildRawQuery(queryFactory, catKey, dataSetName, sortExpr, needStatistic);        
		if(JRLog.isTrace(6)) 
		{
			JRLog.trace(6,"End of JRptSetEngine.genRawDataQuery(), return: " + rawDataQuery);
		}
		return rawDataQuery;
	}
	
    
    /**
     * Appends to the caller's list without checking for duplicates. Nothing is added when the data
     * set is unknown or no reports are registered.
     */
    void collectCfJavaFormulas(List javaFormulas, String dataSetName)
    {
    	JetRptDataSet dataSetDesc = getReportSet().getDataSet(dataSetName);
        if (dataSetDesc == null)
        {
            return;
        }
    	
        String dataSource = dataSetDesc.getDataSourceName();
        String[] rptNames = getReportNames();

        for (int n = 0; rptNames != null && n < rptNames.length; n++)
        {
        	JRSReportEngine rptEngine = getReportEngine(rptNames[n]);

        	String[] viewNames = rptEngine.getViewNames();

            for(int m = 0; viewNames != null && m < viewNames.length; m++)
            {
                JavaFormula formula = rptEngine.getViewEngine(viewNames[m]).getCFJavaFormula(dataSource);
                if(formula != null)
                {
                	javaFormulas.add(formula);
                }
            }
        }
    }
    
    /**
     * Fly formulas are added after CF formulas, so when both hold the same name the fly formula
     * wins.
     */
    Hashtable getAllFormulas(DataSetCenter dataSetCenter)
    {
    	Hashtable allFormulas = new Hashtable();
    	
    	Hashtable cfFormulas = dataSetCenter.getCFFormulas();
    	Hashtable flyFormulas = dataSetCenter.getFlyFormulas();
    	allFormulas.putAll(cfFormulas);
    	allFormulas.putAll(flyFormulas);
    	return allFormulas;
    }

	/**
     * Functionality:
     *  Get all the fly java formulas that are currently used by one dataset.
     * Parameter:
     *   javaFormulas  list holding  JavaFormulas
     *   dataSetName  a dataSet Name
     *
     */
	void collectFlyJavaFormulas(List javaFormulas, String dataSetName)
	{ 
		JetRptDataSet dataSetDesc = getReportSet().getDataSet(dataSetName);
		if (dataSetDesc == null)
		{
			return;
		}
	
		String dataSource = dataSetDesc.getDataSourceName();
		String query = dataSetDesc.getQueryName();
		ObjectLogicFactory.getDataContainerLogic();
		// Without a business logic layer no fly formulas are collected.
		JBusinessLogic layer = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(dataSetDesc);
		if(layer == null)
			return;
		String layerName = layer.getName();

		String[] rptNames = getReportNames();

		for (int n = 0; rptNames != null && n < rptNames.length; n++)
		{
			JRSReportEngine rptEngine = getReportEngine(rptNames[n]);

			String[] viewNames = rptEngine.getViewNames();

			for(int m = 0; viewNames != null && m < viewNames.length; m++)
			{
				JavaFormula formula = rptEngine.getViewEngine(viewNames[m])
						.getFlyJavaFormula(dataSource, query, layerName);
				if(formula != null)
					javaFormulas.add(formula);
			}
		}
	}
    
    /**
    * Gets names of all the mapping references in a data set's Raw Data Query
    * @param dataSetName data set name
    * @return returns names of all the mapping references in a data set's Raw Data Query
    */
    public String[] getMappingNamesInRawQuery(String dataSetName)
    throws JRScheduleException
    {
    	DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter(dataSetName);
    	if(dataSetCenter == null)
    		throw new JRScheduleException();
    	
    	String[] mappingNames = null;
    	// Db fields and pass 1 formulas take precedence. Constant global formula names are used
    	// only when there are none. Otherwise the result is an empty array, not null.
    	if(dataSetCenter.hasDbFieldOrPass1Formula())
    	{
    		mappingNames = rptSetCenter.getDbFieldFormulaMappingFields(dataSetName);
    	}
		else if(dataSetCenter.hasConstantGlobalFormula())
			mappingNames = dataSetCenter.getConstantGlobalFormulaNames();
		else
		{
			Tools.logTrace(6,"no any mapping name used in data set " + dataSetName);
    		mappingNames = new String[0];
		}
		    	
    	return mappingNames;
    }
	
	ParameterValueList getParameterValueList(String dataSetName, Hashtable parameters) 
	throws DSException
	{
		if(JRLog.isTrace(6)) 
		{
			JRLog.trace(6,"JRptSetEngine.getParameterValueList()..., dataSetName: " + dataSetName
					+ "params: " + parameters);
		}
		
		ParameterValueList pvList = new ParameterValueList();
		
		// Every buffered report set parameter is added, not just the ones passed in. Each is
		// resolved through findParamDesc.
		Hashtable allParams = getParamsBuffer();
		//no params, then no need to add ineffective params
		if(allParams != null && !allParams.isEmpty())
		{
			for(String paramName : (Set<String>) allParams.keySet())
			{
				ParamDesc paramDesc = findParamDesc(paramName, parameters, allParams);
			
				//then add it to parameter list.
				Tools.logTrace(6,"add to parameter list: " + paramDesc);			
				pvList.addParameterValue(paramDesc);
			}
		}
		
		Tools.logTrace(6,"End of JRptSetEngine.getParameterValueList().");
		
		return pvList;
	}

	/**
	 * Lookup order is the passed-in parameters, then the report set parameter buffer, then the
	 * universe. A value found only in the universe is stored in the parameter buffer, so the next
	 * lookup finds it in the second step.
	 */
	private ParamDesc findParamDesc(String paramName, Hashtable inputParams, Hashtable allParams)
	{
		//parameters passed through on demand compute service.
		ParamDesc paramDesc = null;
		if(inputParams != null)
			paramDesc = (ParamDesc)inputParams.get(paramName);
		
		//then the global parameters in report set.
		if(paramDesc == null)
			paramDesc = (ParamDesc) allParams.get(paramName);
		
		//get param desc from universe
		if(paramDesc == null)
		{
			paramDesc = UniverseTools.getParamDesc(paramName, getUniverse());		
			getParameterManager().getParamBuff().put(paramName, paramDesc);
		}
		return paramDesc;
	}

	/**
     * Initialize dataset (raw data query) before accessing (RawDataAccessor)
     * @param dataSetCenter the data set center of the Data Set
     */
	public void initRawDataQuery(DataSetCenter dataSetCenter) 
		throws JRScheduleException
	{
		// startTime is set only when tracing is on, and the elapsed time is computed under the
		// same check.
		long startTime = 0;
		if(JRLog.isTrace(6)) 
		{
			startTime = System.currentTimeMillis();
			JRLog.trace(6,
					"JRptSetEngine.initRawDataQuery()..., dataSetName: " + dataSetCenter.getDataSetName());
		}
		String dataSetName = dataSetCenter.getDataSetName();
		// For a data set whose mapping source is 3, which the trace calls hds, no query is built.
		// The flags are left untouched.
		if(rptSet.getDataSet(dataSetName).getMappingListSrc() == 3)
		{
			Tools.logTrace(6,"data set is hds.");
			return;
		}
		// If the raw data query is already initialized, only the cube query is rebuilt, and only
		// if its own flag asks for it.
		if(!dataSetCenter.needInitQuery())
		{
			initCubeQuery(dataSetCenter);
			Tools.logTrace(6,
					"return needInitQuery: " + dataSetCenter.needInitQuery());
			return;
		}
				
		// Any sent cube query is closed first. The early returns below leave needInitQuery true,
		// so the next call tries again.
		closeCubeQuery(dataSetCenter);
		
		//not need to generate raw data query if there is no data
        if(!dataSetCenter.hasData())
        {
        	Tools.logTrace(6,"data set has not data, dataSetName: " + dataSetCenter.getDataSetName());
        	return;
        }		
        
		if(!dataSetCenter.hasDbFieldOrPass1Formula() && !dataSetCenter.hasConstantGlobalFormula())
		{
			if(JRLog.isTrace(6)) {
				JRLog.trace(6,"no db fields and formula. ");
				JRLog.trace(6,"hasUsed():" + dataSetCenter.hasUsed());
			}
			return;
		}
		//Generate Data Set's Raw Data Query.
		JRawDataQuery rawDataQuery = 
			genRawDataQuery(getDataService().getQueryFactory(), getCatalogKey(), dataSetCenter, null, true);

		if (rawDataQuery == null) 
		{
			return;
		}

		// The old server-side raw query is closed before the new one replaces it. The id is
		// cleared so that runDataSet records the id of the newly sent query.
		if (dataSetCenter.getRawDataId() != null) 
		{
			Tools.logTrace(6,"init raw data query, close raw data query, id: " + dataSetCenter.getRawDataId().intValue());
			getDataService().closeQuery(dataSetCenter.getRawDataId().intValue());
		}
		dataSetCenter.clearRawDataId();
		// Save the Data Set's Raw Data Query.
		dataSetCenter.setRawDataQuery(rawDataQuery);
		// Marking the new query as initialized and needing a refresh is what makes runDataSet send
		// it.
		dataSetCenter.setNeedInitQuery(false);
		// Raw data query instance will be change, so it also should refresh if rawDataQuery reseted.
		dataSetCenter.setNeedRefresh(true);
		// The cube query is built last, and its time is included in the trace total.
		initCubeQuery(dataSetCenter);
			
		if(JRLog.isTrace(6)) 
		{
			long timeCost = System.currentTimeMillis() - startTime;
			JRLog.trace(6,"init raw data query, cost time(include init cube query): " + timeCost + "[ms]");	
			JRLog.trace(6,"End of JRptSetEngine.initRawDataQuery().");			
		}
	}
	
	/**
	 * Initializes the data set's raw data query if needed and returns it.
	 * @param dataSetName The Data Set name.
	 * @param subReport The sub report.
	 * @return JRawDataQuery The Data Set's Raw Data Query.
	 */
	public JRawDataQuery getRawDataQuery(String dataSetName, JetRptSubReport subReport) 
	throws JRScheduleException
	{
		DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter(dataSetName);
		
		if(dataSetCenter == null)
			return null;
		
		// Locks the same data set center as runDataSet, so initialization never interleaves with a
		// run of that data set.
		synchronized(dataSetCenter)
		{
		    initRawDataQuery(dataSetCenter);
		}
		
		return dataSetCenter.getRawDataQuery();
	}
	

    /**
     * Initializes a data set's Cube Query.
     * @param dataSetCenter the data set center of the Data Set
     * @throws JRScheduleException throw this exception if any error in building the cube query
     */
	public void initCubeQuery(DataSetCenter dataSetCenter)
	throws JRScheduleException
	{
		long startTime = 0;
		if(JRLog.isTrace(6))
		{
			startTime = System.currentTimeMillis();
			JRLog.trace(6,
					"JRptSetEngine.initCubeQuery()..., dataSetName: " + dataSetCenter.getDataSetName());
		}
		// A cube query is built only when the cube model has at least one dimension. The flag is
		// cleared either way, so a data set without dimensions is not retried until the flag is
		// set again.
		if(!dataSetCenter.needInitCubeQuery())
		{
			Tools.logTrace(6,"don't need init cube query, return!");
			Tools.logTrace(6,"End of JRptSetEngine.initCubeQuery()...");
			return;
		}
		closeCubeQuery(dataSetCenter);
		
		CubeModel cubeModel = dataSetCenter.getCubeModel();
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6,"cube model: " + cubeModel);
		}
		
		if(cubeModel != null && cubeModel.getDimensions() != null
				&& cubeModel.getDimensions().length > 0)
		{
			Tools.logTrace(6,"create cube., ");
			JQueryFactory qfac = getDataService().getQueryFactory();
			JCubeQuery cubeQuery = getQueryBuilder().buildCubeQuery(qfac, dataSetCenter.getDataSetName());
			dataSetCenter.setCubeQuery(cubeQuery);			
			
			Tools.logTrace(6,"generated cube query.");
		}
		else
			Tools.logTrace(6,"don't create cube. ");
		
		dataSetCenter.setNeedInitCubeQuery(false);
		if(JRLog.isTrace(6)) 
		{
			long timeCost = System.currentTimeMillis() - startTime;
			JRLog.trace(6,"init cube query, cost time: " + timeCost + "[ms]");
			JRLog.trace(6,"End of JRptSetEngine.initCubeQuery().");
		}
	}
	
	/**
	 * Does nothing unless a cube query id was recorded, which happens only after the query was
	 * sent.
	 */
	private void closeCubeQuery(DataSetCenter dataSetCenter)
	{
		Integer cubeId = dataSetCenter.getCubeQueryId();
		if(cubeId != null)
		{
			if(JRLog.isTrace(6)) 
			{
			    JRLog.trace(6,"close cube query, id: " + cubeId);
			}
		    getDataService().closeQuery(cubeId.intValue());
		    dataSetCenter.setCubeQuery(null);
			dataSetCenter.clearCubeId();
		}
	}
	
	/**
	 * A where name set for this data source and query wins. A null or blank one falls back to the
	 * report set wide where name.
	 */
	private String getDataSetWhereName(DataSetCenter dataSetCenter)
	{
		JetRptDataSet dataSet = dataSetCenter.getDataSet();
		
		String datasourceName = dataSet.getDataSourceName();
		String queryName = dataSet.getQueryName();
		String whereName = rptSetCenter.getWhereName(datasourceName, queryName);
		if (whereName == null || whereName.trim().length() == 0) 
		{
			whereName = rptSetCenter.getWhereName();				
		}	
		return whereName;
	}
	
	/**
	 * A where portion set for this data source and query wins. A null or blank one falls back to
	 * the report set wide where portion.
	 */
	private String getDataSetWherePortion(DataSetCenter dataSetCenter)
	{
		JetRptDataSet dataSet = dataSetCenter.getDataSet();
		
		String datasourceName = dataSet.getDataSourceName();
		String queryName = dataSet.getQueryName();
		String wherePortion = rptSetCenter.getWherePortion(datasourceName, queryName);
		if (wherePortion == null || wherePortion.trim().length() == 0) 
		{
			wherePortion = rptSetCenter.getWherePortion();				
		}	
		return wherePortion;
	}
	
	//uses the universe's where portion of the data set's where name when no where portion is set
    String resolveWherePortion(DataSetCenter dataSetCenter)
    {
    	// The universe lookup happens only when no non-blank where portion is set and a where name
    	// exists. The result may still be null or blank.
    	String wherePortion = getDataSetWherePortion(dataSetCenter);
    	if (wherePortion == null || wherePortion.trim().length() == 0)
    	{
    		String whereName = getDataSetWhereName(dataSetCenter);
    		if (whereName != null)
    		{
    			wherePortion = universe.getWherePortion(whereName);
    		}
    	}
    	return wherePortion;
    }
    
    /**
     * Gets the special fields associated with the report set.
     * @return the special fields
     */
    public SpecialFields getSpecialFields ()
    {
    	// All four date and time fields come from one instant, so print and modified values always
    	// agree. For example, one timestamp gives both the java.sql.Date and the java.sql.Time
    	// parts.
    	SpecialFields specialFields = new SpecialFields();
    	specialFields.setUserName(new DbChar(getUserName()));
    	Date now = getSysVariable().getModifiedDate();
    	specialFields.setModifiedDate(new DbDate(new java.sql.Date(now.getTime())));
    	specialFields.setModifiedTime(new DbTime(new java.sql.Time(now.getTime())));
    	specialFields.setPrintDate(new DbDate(new java.sql.Date (now.getTime())));
    	specialFields.setPrintTime(new DbTime(new java.sql.Time(now.getTime())));
    	return specialFields;
    }    
	
	// the status is not used now.
    public int getEngineStatus(String pRptName, String pViewName) {
    	return 0;
    }

    public void runReport(Hashtable formalParams) {
    }

	public void setUniverse(JetUUniverse pUniverse) 
	{		
		this.universe = pUniverse;
	}	

	public JetUUniverse getUniverse() 
	{
		return this.universe;
	} 
    
    public void setParamFile(String prmsFileName)
	{
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6,
					"JRptSetEngine.setParamFile()..., " 					
					+ "paramFile: " + prmsFileName);
		}
		
		this.paramFile = prmsFileName;
	}
	
	public String getParamFile()
	{
		return this.paramFile;
	}

    public void setParamValues(String pParamValues)
	{
    	if(JRLog.isTrace(6))
		{
			JRLog.trace(6,
					"JRptSetEngine.setParamValues()..., " 
					+ "paramValues: " + pParamValues);
		}
    	
		this.paramValues = pParamValues;
	}

	public String getParamValues()
	{
		return this.paramValues;
	}

    public void setParamProperty(Properties pParamValue)
	{
    	if(JRLog.isTrace(6))
		{
			JRLog.trace(6,
					"JRptSetEngine.setParamProperty()..., " 
					+ "pParamValue: " + pParamValue);
		}
    	
		this.changedParamValues = pParamValue;
	}

	public Properties getParamProperty()
	{
		return this.changedParamValues;
	}
	
	public Map getValidParamValues()
    {
        return this.parameterManager.getValidParamValues();
    }
    
     /**
     * Obtains the parameters that can be referenced by the report.
     * @return the Report Set's parameters
     */
    public Hashtable getParamsBuffer()
    {
        return this.parameterManager.getParamBuff();
    }
    
    
    public JetRptReportSet  getReportSet()
    { 
        return this.rptSet;
    }
    
    public void setOnDemandReport(boolean onDemandReport)
    {
    	this.onDemandReport = onDemandReport;
    }
    
    public boolean isOnDemandReport()
    {
    	return onDemandReport;
    }
	
  	public void setReportSet(JetRptReportSet set) {		
	}
  	
  	public boolean stop()
  	{
  		if(JRLog.isTrace(6))
  		{
  			JRLog.trace(6,"JRptSetEngine.stop()...");
  		}
  		
  		boolean success = true;
  		// With no report engines, the method returns true and stopRequested is not set.
  		if(htReportEngine != null && !htReportEngine.isEmpty())
  		{
  			stopRequested = true;
  			
  			String[] usedRptNames = new String[htReportEngine.size()];
  			Vector[] usedViewNames = new Vector[htReportEngine.size()];
  		  		
  			// n advances once per report, so usedRptNames[n] and usedViewNames[n] always describe
  			// the same report.
  			int n = 0;
  			for(Enumeration keys = htReportEngine.keys(); keys.hasMoreElements();)
  			{
  				String rptName = (String)keys.nextElement();
  				usedViewNames[n] = new Vector();
	  			
  				usedRptNames[n] = rptName;
  				JRSReportEngine rptEngine = (JRSReportEngine)htReportEngine.get(rptName);
  				String[] viewNames = rptEngine.getViewNames();			
  				for(int i = 0; i < viewNames.length; i++)
  				{
  					usedViewNames[n].addElement(viewNames[i]);
  				}
   				n++;
  			}
  		
  			success = stop(usedRptNames, usedViewNames);
  		}

  		if(JRLog.isTrace(6))
  		{
  			JRLog.trace(6,"End of JRptSetEngine.stop(), return: " + success);
  		}
  		return success;
  	}
  	
  	/**
  	 * Stops the given view of the given report.
  	 * @param rptName the report name
  	 * @param viewName the view name
  	 * @return the result of stopping the view
  	 */
  	public boolean stop(String rptName, String viewName) 
	{
  		if(JRLog.isTrace(6))
  		{
  			JRLog.trace(6,
					  "JRptSetEngine.stop()..., rptName: " + rptName
					  + " viewName: " + viewName);
  		}
  		// A single view is wrapped into the same parallel array form used by the whole engine
  		// stop.
  		String[] usedRptNames = new String[]{ rptName };
  		
  		Vector[] usedViewNames = new Vector[1];
  		usedViewNames[0] = new Vector();
  		usedViewNames[0].addElement(viewName);
  		
  		boolean success = stop(usedRptNames, usedViewNames);  		
  		if(JRLog.isTrace(6))
  		{
  			JRLog.trace(6,"End of JRptSetEngine.stop(), return: " + success);
  		}
  		return success;
	}
    private String setName;
    private String setPath;
    private int runStatus = 0;
    private boolean initialized = false;
    /**
     * Set by stop() and cleared only by clear(). While it is set, further stop() calls return
     * false.
     */
    private boolean stopping;
    /**
     * clear() closes cached group and raw data only while this is set, and always resets it to
     * false.
     */
    private boolean threadActive = false;
    private Hashtable stoppingReports;
   
    public boolean stop(String[] rptNames, Vector[] viewNames)
    {
        if(JRLog.isTrace(6))
            JRLog.trace(6, "JRptSetEngine.stop()..., rptNames: " + Tools.toString(rptNames) + " viewNames: " + Tools.toString(viewNames));
        
        // A set engine that is not running has nothing to stop, which counts as success.
        if(!isRunning())
        {
            Tools.logTrace(5, "report set engine is not running, skip it, return true!");
            return true;
        }
        // A stop already in progress makes this call return false, without marking its own
        // reports.
        if(isStopping())
        {
            Tools.logTrace(5, "report set engine is stopping, skip it, return false!");
            return false;
        }
        Tools.logTrace(6, "internal set bStopping as true.");
        // Set before raw data fetching stops and stop marks are recorded, so a second stop()
        // arriving meanwhile returns false. Only clear() sets it back to false, so every stop()
        // that gets this far must be followed by clear() or later stop() calls keep returning
        // false.
        stopping = true;
        stopRawDataFetch();
        markStoppingReports(rptNames, viewNames);
        // Only views that are both running and marked stopping are stopped. The same intersection
        // is computed again in clear(), so activeViews and stoppingReports must not change
        // between stop() and clear().
        HashMap rptNameWithViewNames = getRealStopReports();// just stop real exist report and view.
        if(rptNameWithViewNames != null && !rptNameWithViewNames.isEmpty())
        {
            JRSReportEngine reportEngine = null;
            Vector views = null;
            for(Iterator itor = rptNameWithViewNames.keySet().iterator(); itor.hasNext();)
            {
                String rptName = (String)itor.next();
                views = (Vector)rptNameWithViewNames.get(rptName);
                if(views != null && !views.isEmpty())
                {
                    reportEngine = (JRSReportEngine)htReportEngine.get(rptName);
                    for(int i = 0; i < views.size(); i++)
                        reportEngine.stop((String)views.elementAt(i));
                }
            }
            if(JRLog.isTrace(6))
                JRLog.trace(6, "End of JRptSetEngine.stop(). return: true.");
            // Both branches return true. Once the stopping flag is set, the result does not say
            // whether any view was actually stopped.
            return true;
        }
        return true;
    }
    
    /*
     * get a map, key is report name, value is a vector with view names, of the
     * reports and views that are both running and asked to stop.
     */
    private HashMap getRealStopReports()
    {
        Tools.logTrace(6, "JRptSetEngine.getRealStopReports()...");
        // Null is returned, not an empty map, when either table is null or empty, so callers must
        // check for null.
        if(activeViews == null || activeViews.isEmpty())
        {
            Tools.logTrace(6, "no any report is running, can't stop any report.");
            return null;
        }
        if(stoppingReports == null || stoppingReports.isEmpty())
        {
            Tools.logTrace(6, "no any report is stopping, can't stop any report.");
            return null;
        }
        Tools.logTrace(6, "running report: " + activeViews + " stopping report: " + stoppingReports);
        HashMap rptWithView = new HashMap();
        Vector runViews = null;
        Vector vStopping = null;
        String rptName = null;
        for(Enumeration e = stoppingReports.keys(); e.hasMoreElements();)
        {
            rptName = (String)e.nextElement();
            if(!activeViews.containsKey(rptName))// make sure report is running
                continue;
            // The running vector is cloned so that retainAll below narrows a copy and leaves
            // activeViews unchanged.
            runViews = (Vector)(((Vector)activeViews.get(rptName)).clone()); // running views
            vStopping = (Vector)stoppingReports.get(rptName); // stopping views
            Tools.logTrace(6, "running: " + runViews + " stoping: " + vStopping);
            // For example, running {A:[v1,v2]} and stopping {A:[v2,v3], B:[v1]} give {A:[v2]}. B
            // is dropped because it is not running, and a report whose intersection is empty still
            // gets an empty vector, which callers skip.
            runViews.retainAll(vStopping);
            rptWithView.put(rptName, runViews);
        }
        if(JRLog.isTrace(6))
            JRLog.trace(6, "End of JRptSetEngine.getRealStopReports(), return: " + rptWithView);
        return rptWithView;
    }
    
    /**
     * clear the stopped reports, then close the cached raw data and group data.
     * 
     * @see JRptSetEngine#stop(java.lang.String[], java.util.Vector[])
     */
    public void clear()
    {
        Tools.logTrace(6, "JRptSetEngine.clear()...");

        // 1) clear the reports individually.
        HashMap rptNameWithViewNames = getRealStopReports();

        // The stopped views are given time to finish running before their engines are cleared.
        // Clearing a view that is still running could release state it is using.
        waitRunFinished(rptNameWithViewNames); // wait the stop reports cleared OK.
        if(rptNameWithViewNames != null && !rptNameWithViewNames.isEmpty())
        {
            JRSReportEngine reportEngine = null;
            Vector views = null;
            for(Iterator itor = rptNameWithViewNames.keySet().iterator(); itor.hasNext();)
            {
                String rptName = (String)itor.next();
                views = (Vector)rptNameWithViewNames.get(rptName);
                if(views != null && !views.isEmpty())
                {
                    reportEngine = (JRSReportEngine)htReportEngine.get(rptName); // key is report
                    for(int i = 0; i < views.size(); i++)// clear every view
                        reportEngine.clear((String)views.elementAt(i));
                }
                else
                    Tools.logTrace(6, "views is " + (views == null ? "null." : "empty."));
            }
        }
        // 2) clear all cache rawData and group data.
        if(threadActive)
        {
            Vector allReportViewEngine = getAllReportViewEngines();
            if(allReportViewEngine != null && !allReportViewEngine.isEmpty())
                for(int i = 0; i < allReportViewEngine.size(); i++)
                {
                    JReportEngine viewEngine = (JReportEngine)allReportViewEngine.elementAt(i);
                    JSubRptSetEngine[] allSubRptSetEngine = viewEngine.getReportViewCenter().getAllSubRptSetEngine();
                    if(allSubRptSetEngine != null && allSubRptSetEngine.length > 0)// get all sub report set engine.
                    {
                        for(int k = 0; k < allSubRptSetEngine.length; k++)
                        {
                            allSubRptSetEngine[k].closeAllGroupDatas();
                            String[] dsNameGen = allSubRptSetEngine[k].getReportSetCenter().getDataSetNames();
                            allSubRptSetEngine[k].closeRawDatas(dsNameGen);
                        }
                    }
                    viewEngine.closeAllGroups();
                }

            String[] dsNames = rptSetCenter.getDataSetNames();
            for(int i = 0; i < dsNames.length; ++i)
            {
                rptSetCenter.getDataSetCenter(dsNames[i]).closeRawData(getDataService());
            }
        }
        // Resetting both flags lets the next run and the next stop() start from a clean state.
        // They are reset even when nothing was stopped or cleared.
        threadActive = false;
        Tools.logTrace(6, "internal set bStopping as false.");
        stopping = false; // all tasks has been stoped.
        Tools.logTrace(6, "End of JRptSetEngine.clear().");
    }

    public Hashtable getReportParams(Vector viewNames)
    {
    	return null;
    }

    public Hashtable getReportSetParams()
    {
    	return null;
    }

    public void prepareMappingFields()
    {
    }
    
    /* a null view name means the report's current view */
    public void refreshReport(String rptName, String viewName)
    {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "JRptSetEngine.refreshReport()..., rptName: " + rptName + " viewName: " + viewName);
        JRSReportEngine  reportEngine = (JRSReportEngine)htReportEngine.get(rptName);
        // A null view name means the report's current view.
        if(viewName == null)
        {
            viewName = rptSetCenter.getReportCenter(rptName).getReport().getCurViewName();
        }
        // The view engine is initialised again before the report is run, so the run does not reuse
        // the previous run's state.
        reportEngine.getViewEngine(viewName).initRun();
        runReport(rptName, viewName);
        Tools.logTrace(6, "End of JRptSetEngine.refreshReport()...");
    }
    
  	/*获得过滤条件的列值图形的选中情况*/
	public Hashtable getUseRptView(int maxFilterCol, String viewName)
	{
		return rptSetCenter.getUseRptView(maxFilterCol, viewName);
	}
	/*获得过滤条件的列值图形的选中情况*/
	public Hashtable getUseRptView(String lang)
	{
		return rptSetCenter.getUseRptView(lang);
	}

    public JetRptReport getReport(String rptName)
    {
        return getReportEngine(rptName).getReport();
    }

    public Hashtable getReportViewNames()
    {
        Hashtable allViewNames = new Hashtable();
        for (Enumeration e = htReportEngine.keys(); e.hasMoreElements();)
        {
            String rptName = (String)e.nextElement();
            String[] viewNames = ((JRSReportEngine)htReportEngine.get(rptName)).getViewNames();
            Vector view = new Vector();
            // A report with no view names still gets an entry, holding an empty vector.
            for(int i = 0; viewNames != null && i < viewNames.length; i++)
                view.addElement(viewNames[i]);
            allViewNames.put(rptName, view);
        }
        return allViewNames;
    }
    
    public void preinitMainEngine(boolean async) throws EngingPreinitException
    {
        if(JRLog.isTrace(6))
            JRLog.trace(6, "JRptSetEngine.preinitMainEngine()..., forceInit: " + async);
        
        EngingPreinitException epe = null;
        String rptName = null;
        Vector vRptViewVec = new Vector();
        // Report names and view vectors are taken from the same table, so index i of rptNames and
        // vRptViews refers to the same report.
        Enumeration e = htReportEngine.keys();

        while (e.hasMoreElements())
        {
            vRptViewVec.addElement(e.nextElement());
        }

        String[] rptNames = (String[]) vRptViewVec.toArray(new String[0]);

        Vector[] vRptViews = new Vector[rptNames.length];
        JRSReportEngine reEng;
        for (int i = 0; i < rptNames.length; i++)
        {
            rptName = rptNames[i];
            reEng = (JRSReportEngine) htReportEngine.get(rptName);
            if(reEng == null)
                continue;
            vRptViews[i] = reEng.getViewNameVector();
        }

        preinitMainEngine(rptNames, vRptViews, async);
        Tools.logTrace(6, "end of JRptSetEngine.preinitMainEngine()");
    }
    public void preinitMainEngine(String[] rptNames, Vector[] vRptViews) throws EngingPreinitException
    {
        preinitMainEngine(rptNames, vRptViews, false);
    }
    public void preinitMainEngine(String[] rptNames, Vector[] vRptViews, boolean async) throws EngingPreinitException
    {
        if(JRLog.isTrace(6))
            JRLog.trace(6, "JRptSetEngine.preinitMainEngine()..., rptNames = " + Tools.toString(rptNames) + " vRptViews = " + Tools.toString(vRptViews) + " forceInit: " + async);
        // The run status is set before the input checks, so it changes even when the call returns
        // early on null names or no engines.
        setRunStatus(3);
        if(rptNames == null)
            return;
        if(htReportEngine == null || htReportEngine.isEmpty())
            return;
        long start = System.currentTimeMillis();
        // With async, parameters in the data set and query info are reset. Each listed view engine
        // is then replaced by a clone of the main report engine before analysis. vRptViews must
        // run parallel to rptNames, with one non-null vector per name.
        if(async) // reset sql and table key.
        {
            rptSetCenter.resetParameterInDataSetInfo();
            rptSetCenter.resetParameterInQueryInfo();
            parameterManager.reset();
            for(int i = 0; i < rptNames.length; i++)
                for(int j = 0; j < vRptViews[i].size(); j++)
                {
                    String viewName = (String)vRptViews[i].elementAt(j);
                    cloneViewEngine(rptNames[i], viewName);// clone main report engine.
                }
        }
        for(int i = 0; i < rptNames.length; i++)
        {
            JRSReportEngine reportEngine = (JRSReportEngine)htReportEngine.get(rptNames[i]);
            // A missing engine ends the whole call rather than skipping one report. Reports later
            // in the array are then neither preinitialised nor run.
            if(reportEngine == null)
            {
                Tools.logTrace(6, "engine is not exists! rptName = " + rptNames[i]);
                return ;
            }
            
            String[] viewNames = (String[])vRptViews[i].toArray(new String[0]);
            
            // Each report is analysed and then run before the next report is handled. Unlike
            // preinitEngine, this variant does no sub report or sort and group step.
            reportEngine.preinitEngine(viewNames, async);//serial analyze.
            reportEngine.initRunEngine(viewNames, async);//serial execute.
        }
        Tools.logTrace(6, "pre init main report set ELAPSED: " + (System.currentTimeMillis() - start) + " [ms]");
        Tools.logTrace(6, "end of JRptSetEngine.preinitMainEngine()...");
    }
    /**
     * preinit all reports of the report set with all their views.
     * 
     * @param async
     * @throws EngingPreinitException
     * @throws JRScheduleException 
     */
    public void preinitEngine(boolean async) throws EngingPreinitException, JRScheduleException
    {
        if(JRLog.isTrace(6))
            JRLog.trace(6, "JRptSetEngine.preinitEngine()..., forceInit: " + async);
        
        EngingPreinitException epe = null;
        String rptName = null;
        Vector vRptViewVec = new Vector();
        Enumeration e = htReportEngine.keys();

        while (e.hasMoreElements())
        {
            vRptViewVec.addElement(e.nextElement());
        }

        String[] rptNames = (String[]) vRptViewVec.toArray(new String[0]);

        Vector[] vRptViews = new Vector[rptNames.length];
        JRSReportEngine reEng;
        for (int i = 0; i < rptNames.length; i++)
        {
            rptName = rptNames[i];
            reEng = (JRSReportEngine) htReportEngine.get(rptName);
            if(reEng == null)
                continue;
            vRptViews[i] = reEng.getViewNameVector();
        }

        preinitEngine(rptNames, vRptViews, async);
        Tools.logTrace(6, "end of JRptSetEngine.preinitEngine()");
    }
    /**
     * 1)preinit main reports. 
     * 2)preinit sub reports. 
     * 3)sort and group.
     * 
     * @param rptNames
     * @param vRptViews
     * @param async
     * @throws EngingPreinitException
     * @throws JRScheduleException
     */
    public void preinitEngine(String[] rptNames, Vector[] vRptViews, boolean async) throws EngingPreinitException, JRScheduleException
    {
        if(JRLog.isTrace(6))
            JRLog.trace(6, "JRptSetEngine.preinitEngine()..., rptNames: " + Tools.toString(rptNames) + " vRptViews: " + Tools.toString(vRptViews) + " forceInit: " + async);
        setRunStatus(3);
        if(rptNames == null)
            return;
        if(htReportEngine == null || htReportEngine.isEmpty())
            return;
        long start = System.currentTimeMillis();
        // Here the async branch resets the listed view engines instead of cloning them as
        // preinitMainEngine does.
        if(async) // reset sql and table key.
        {
            rptSetCenter.resetParameterInDataSetInfo();
            rptSetCenter.resetParameterInQueryInfo();
            parameterManager.reset();
            for(int i = 0; i < rptNames.length; i++)
                for(int j = 0; j < vRptViews[i].size(); j++)
                {
                    String viewName = (String)vRptViews[i].elementAt(j);
                    resetViewEngine(rptNames[i], viewName);
                }
        }
        for(int i = 0; i < rptNames.length; i++)
        {
            JRSReportEngine reportEngine = (JRSReportEngine)htReportEngine.get(rptNames[i]);
            if(reportEngine == null)
            {
                Tools.logTrace(6, "engine is not exists! rptName = " + rptNames[i]);
                return ;
            }
            
            String[] viewNames = (String[])vRptViews[i].toArray(new String[0]);
            
            reportEngine.preinitEngine(viewNames, async);//serial analyze.
        }
        Tools.logTrace(6, "pre init main report set ELAPSED: " + (System.currentTimeMillis() - start) + " [ms]");
        
        // The order matters: all main reports are analysed first, then sub reports, then sort and
        // group. The sub report and sort and group steps run only with async.
        if(async) // preinit all subReport.
        {
                long subStart = System.currentTimeMillis();
                try
                {
                    preinitSubReports(rptNames, vRptViews);
                }
                catch(EngingPreinitException epee)
                {
                    // A preinit failure in a sub report reaches the caller as a
                    // JRScheduleException with code 220013. Both exception kinds are logged before
                    // they are rethrown.
                    JRScheduleException jre = new JRScheduleException(220013, epee);
                    JRLog.error(1, jre);
                    throw jre;
                }
                catch(JRScheduleException jrse)
                {
                    JRLog.error(1, jrse);
                    throw jrse;
                }
            Tools.logTrace(6, "pre init sub reports ELAPSED: " + (System.currentTimeMillis() - subStart) + " [ms]");
        }
        if(isRsd())
        {
        }
        if(async) // sort && group
        {
            // Sort and group runs only after the sub reports have been preinitialised.
            sortAndGroup(getGroupReportNames(rptNames, vRptViews));
        }
        Tools.logTrace(6, "pre init whole report set ELAPSED: " + (System.currentTimeMillis() - start) + " [ms]");
        Tools.logTrace(6, "end of JRptSetEngine.preinitEngine()...");
        return;
    }
    
    /**
     * preanalyze absolute. init all report for every engine, only use the main engine.
     * @param rptNames
     * @param vRptViews
     * @throws EngingPreinitException
     * @throws JRScheduleException
     */
    public void preinitEngineAbsolute(String[] rptNames, Vector[] vRptViews) throws EngingPreinitException, JRScheduleException
    {
        if(JRLog.isTrace(6))
            JRLog.trace(6, "JRptSetEngine.preinitEngineAbsolute()..., rptNames: " + Tools.toString(rptNames) + " vRptViews: " + Tools.toString(vRptViews));
        setRunStatus(3);
        if(rptNames == null)
            return;
        if(htReportEngine == null || htReportEngine.isEmpty())
            return;
        long start = System.currentTimeMillis();        // preinit all report.
        // The absolute variant does no parameter reset or engine cloning. It always preinitialises
        // sub reports but never sorts and groups.
        for(int i = 0; i < rptNames.length; i++)
        {
            JRSReportEngine reportEngine = (JRSReportEngine)htReportEngine.get(rptNames[i]);//report engine
            if(reportEngine == null)
            {
                Tools.logTrace(6, "engine is not exists! rptName = " + rptNames[i]);
                return ;
            }
            reportEngine.preinitEngineAbsolute((String[])vRptViews[i].toArray(new String[0]));//serial analyze.
        }
        Tools.logTrace(6, "pre init main report set ELAPSED: " + (System.currentTimeMillis() - start) + " [ms]");
        
        long subStart = System.currentTimeMillis(); // preinit all subReport.
        try
        {
            preinitSubReports(rptNames, vRptViews);
        }
        catch(EngingPreinitException epee)
        {
            JRScheduleException jre = new JRScheduleException(220013, epee);
            JRLog.error(1, jre);
            throw jre;
        }
        catch(JRScheduleException jrse)
        {
            JRLog.error(1, jrse);
            throw jrse;
        }
        Tools.logTrace(6, "pre init sub reports ELAPSED: " + (System.currentTimeMillis() - subStart) + " [ms]");
        
        if(isRsd())
        {
        }
        Tools.logTrace(6, "pre init whole report set ELAPSED: " + (System.currentTimeMillis() - start) + " [ms]");
        Tools.logTrace(6, "end of JRptSetEngine.preinitEngine()...");
        return;
    }

    /**
     * initRunEngine for all reports of the report set with all their views.
     * 
     * @param async
     */
    public void initRunEngine(boolean async)
    {
        if(JRLog.isTrace(6))
            JRLog.trace(6, "JRptSetEngine.initRunEngine()..., forceInit: " + async);
        
        EngingPreinitException epe = null;
        String rptName = null;
        Vector vRptViewVec = new Vector();
        Enumeration e = htReportEngine.keys();

        while (e.hasMoreElements())
        {
            vRptViewVec.addElement(e.nextElement());
        }

        String[] rptNames = (String[]) vRptViewVec.toArray(new String[0]);

        Vector[] vRptViews = new Vector[rptNames.length];
        JRSReportEngine reEng;
        for (int i = 0; i < rptNames.length; i++)
        {
            rptName = rptNames[i];
            reEng = (JRSReportEngine) htReportEngine.get(rptName);
            if(reEng == null)
                continue;
            vRptViews[i] = reEng.getViewNameVector();
        }

        initRunEngine(rptNames, vRptViews, async);
        Tools.logTrace(6, "end of JRptSetEngine.initRunEngine()");
    }
    public void initRunEngine(String[] rptNames, Vector[] vRptViews, boolean async)
    {
        if(JRLog.isTrace(6))
        {
            JRLog.trace(6, "JRptSetEngine.initRunEngine()..., rptNames: " + Tools.toString(rptNames) + " viewNames: " + Tools.toString(vRptViews) + " forceInit: " + async);
            // The parameter buffer is built only when level 6 tracing is enabled.
            JRLog.trace(6, "initRun..., parameter buf: " + getParamsBuffer().toString());
        }
        // The run status is set before the input checks, so it changes even when the call returns
        // early on null names or no engines.
        setRunStatus(5);
        if(rptNames == null)
            return;
        if(htReportEngine == null || htReportEngine.isEmpty())
            return;
        long start = System.currentTimeMillis();        // init run main report set.
        for(int i = 0; i < rptNames.length; i++)
        {
            JRSReportEngine reportEngine = (JRSReportEngine)htReportEngine.get(rptNames[i]);
            if(reportEngine == null)
            {
                Tools.logTrace(6, "engine is not exists! rptName = " + rptNames[i]);
                // A missing engine ends the whole call. Sub reports and group data are then not
                // run for any report.
                return ;
            }
            reportEngine.initRunEngine((String[])vRptViews[i].toArray(new String[0]), async);
        }
        Tools.logTrace(6, "init run main report set ELAPSED: " + (System.currentTimeMillis() - start) + " [ms]");
        
        long subStart = System.currentTimeMillis();// init run sub report set
        // Sub reports are run only after every main report has had its run initialised.
        initRunSubReports(rptNames, vRptViews);
        Tools.logTrace(6, "init run sub reports ELAPSED: " + (System.currentTimeMillis() - subStart) + " [ms]");

        if(async) // init run group datas.
        {
            // Record security for the main set is refreshed before group data is initialised, so
            // the groups are built under the current user's column security.
            rptSetCenter.refreshAllRecSecurities(getUserName(), getSecurityData(), getSecurityContext());// update the recSet column security control.
            initRunGroupDatas(rptNames, vRptViews);
            JSubRptSetEngine[] allSubRptSetEngine = rptSetCenter.getAllSubRptSetEngines(); // sub report set engine's group
            if(allSubRptSetEngine != null && allSubRptSetEngine.length > 0) // get all sub report set engine.
            {
                for(int k = 0; k < allSubRptSetEngine.length; k++)
                {
                    // This local variable hides the rptSetCenter field inside the loop.
                    ReportSetCenter rptSetCenter = allSubRptSetEngine[k].getReportSetCenter();
                    // Each sub report set's shared group data and cached raw data are closed
                    // first. Its security is then refreshed and its raw data queries are
                    // initialised again, so no data from the previous run is reused.
                    rptSetCenter.getRptSetEngine().closeAllGroupDatas();//关闭share up.
                    rptSetCenter.closeAllRawDatas();//清除sub中rawData.
                    rptSetCenter.refreshAllRecSecurities(getUserName(), getSecurityData(), getSecurityContext());
                    allSubRptSetEngine[k].initAllRawDataQuery();
                }
            }
        }
        Tools.logTrace(6, "init run whole report set ELAPSED: " + (System.currentTimeMillis() - start) + " [ms]");
        Tools.logTrace(6, "end of JRptSetEngine.initRunEngine()");
        return;
    }
    /**
     * init run absolute. only use the main engine.
     * 
     * @param rptNames
     * @param vRptViews
     */
    public void initRunEngineAbsolute(String[] rptNames, Vector[] vRptViews)
    {
        if(JRLog.isTrace(6))
        {
            JRLog.trace(6, "JRptSetEngine.initRunEngineAbsolute()..., rptNames: " + Tools.toString(rptNames) + " viewNames: " + Tools.toString(vRptViews));
            JRLog.trace(6, "initRun..., parameter buf: " + getParamsBuffer().toString());
        }
        setRunStatus(5);
        if(rptNames == null)
            return;
        if(htReportEngine == null || htReportEngine.isEmpty())
            return;
        long start = System.currentTimeMillis();        // init run main report set.
        for(int i = 0; i < rptNames.length; i++)
        {
            JRSReportEngine reportEngine = (JRSReportEngine)htReportEngine.get(rptNames[i]);//report engine
            if(reportEngine == null)
            {
                Tools.logTrace(6, "engine is not exists! rptName = " + rptNames[i]);
                // A missing engine ends the whole call. Sub reports and group data are then not
                // run for any report.
                return ;
            }
            reportEngine.initRunEngineAbsolute((String[])vRptViews[i].toArray(new String[0]));
        }
        Tools.logTrace(6, "init run main report set ELAPSED: " + (System.currentTimeMillis() - start) + " [ms]");
        
        long subStart = System.currentTimeMillis();// init run sub report set
        initRunSubReports(rptNames, vRptViews);
        Tools.logTrace(6, "init run sub reports ELAPSED: " + (System.currentTimeMillis() - subStart) + " [ms]");
        
        // Unlike initRunEngine, the group data step here always runs, regardless of async. It
        // covers only the sub report set engines of the given reports and views. Security for the
        // main set is not refreshed here.
        initRunGroupDatas(rptNames, vRptViews);// init run group datas.
        JSubRptSetEngine[] allSubRptSetEngine = rptSetCenter.getAllSubRptSetEngines(rptNames, vRptViews); // sub report set engine's group
        if(allSubRptSetEngine != null && allSubRptSetEngine.length > 0) //get all sub report set engine.
        {
            for(int k = 0; k < allSubRptSetEngine.length; k++)
            {
                ReportSetCenter rptSetCenter = allSubRptSetEngine[k].getReportSetCenter();
                rptSetCenter.getRptSetEngine().closeAllGroupDatas();//关闭share up.
                rptSetCenter.closeAllRawDatas();//清除sub中rawData.
                rptSetCenter.refreshAllRecSecurities(getUserName(), getSecurityData(), getSecurityContext());
                allSubRptSetEngine[k].initAllRawDataQuery();
            }
        }
        
        Tools.logTrace(6, "init run whole report set ELAPSED: " + (System.currentTimeMillis() - start) + " [ms]");
        Tools.logTrace(6, "end of JRptSetEngine.initRunEngineAbsolute()");
        return;
    }

    private boolean finished = false;

    private boolean paramValuesImported = false;
    
    private Hashtable backupDataStatus = new Hashtable();

    
    /**
     * Initializes the parameter buffer and imports the parameter values once, or again if forceInit is true.
     */
    public void importParamValues(boolean forceInit, String[] rptNames, Vector[] viewNames) throws JRScheduleException {
    	Tools.logTrace(6, "JRptSetEngine.importParamValues()..., forceInit: " + forceInit + " rptNames: " + Tools.toString(rptNames) + " viewNames: " + Tools.toString(viewNames));
    	// The parameter import runs once per engine; the paramValuesImported flag blocks repeat calls unless
    	// forceInit is true. The buffer is initialised before values are imported into it. Nothing
    	// happens when there is no parameter manager.
    	if (parameterManager != null && (forceInit || !paramValuesImported)) {
    		parameterManager.initParamBuff(rptNames, viewNames);
    		parameterManager.importParamValues(rptNames, viewNames);
    		paramValuesImported = true;
    	}
    	Tools.logTrace(6, "End of JRptSetEngine.importParamValues().");
    }

    public void prepareRunningEnv(String[] rptNames, Vector[] viewNames) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.prepareRunningEnv()..., rptNames: " + Tools.toString(rptNames) + " viewNames: " + Tools.toString(viewNames));
        }
        // Same as the three-argument form with no parameter descriptors.
        prepareRunningEnv(null, rptNames, viewNames);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of JRptSetEngine.prepareRunningEnv().");
        }
    }

    /**
     * The steps run in a fixed order: init buffer, import values, generate valid values, set valid
     * values. Each step uses what the one before it produced. Without a parameter manager the
     * method returns after setRunStatus(4).
     */
    public void prepareRunningEnv(ParamDesc[] pds, String[] rptNames, Vector[] viewNames) throws JRScheduleException {
        long st = 0;
        if (JRLog.isTrace(6)) {
            st = System.currentTimeMillis();
            JRLog.trace(6, "JRptSetEngine.prepareRunningEnv()..., pds: " + Tools.toString(pds) + " rptNames: " + Tools.toString(rptNames) + " viewNames: " + Tools.toString(viewNames));
        }
        setRunStatus(4);
    	if (parameterManager == null) {
    		return;
    	}
    	parameterManager.initParamBuff(pds, rptNames, viewNames);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "init param buff, cost time: " + (System.currentTimeMillis() - st) + "[ms]");
        }
    	parameterManager.importParamValues();
    	if (JRLog.isTrace(6)) {
            JRLog.trace(6, "import param values values, cost time: " + (System.currentTimeMillis() - st) + "[ms]");
        }
    	// In an RSD run, valid values are not generated, but setValidValues still runs on whatever
    	// the buffer already holds.
    	if (!isRsd()) { // rsd运行时不生成有效值
            parameterManager.genValidValues(getParamValues(), getParamFile(), getParamProperty());
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "gen valid values, cost time: " + (System.currentTimeMillis() - st) + "[ms]");
            }
    	}
        parameterManager.setValidValues();
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "set valid values, cost time: " + (System.currentTimeMillis() - st) + "[ms]");
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "prepareRunningEnv, cost time: " + (System.currentTimeMillis() - st) + "[ms]");
            JRLog.trace(6, "End of JRptSetEngine.prepareRunningEnv().");
        }
    }

    public void prepareParamBuff(Hashtable ivInputParamsBuff) throws JRScheduleException {
    	if (parameterManager == null) {
    		return;
    	}
    	parameterManager.prepareParamBuff(ivInputParamsBuff);
    }

    public void notifyChangedParameter(String[] names) {
    	if (parameterManager == null) {
    		return;
    	}
    }

    /**
     * Stays at -1 until a limit is set.
     */
    public void setLimitedRecNum(int recNum){
 	   limitedRecNum = recNum;		
    }

    public int getLimitedRecNum() {
 	   return limitedRecNum;
    }

    public String[] getUsedDataSetNames() {
        Vector vDataSet = new Vector();
        int index = 0;
        for (Enumeration e = rptSetCenter.getAllDataSetName(); e.hasMoreElements(); ) {
            vDataSet.addElement(e.nextElement());
            index++;
        }
        return (String[]) vDataSet.toArray(new String[0]);
    }

    /**
     * 根据钻取对象, 查找可以连接过去的数据集中的有效映射字段
     * @param rptName
     * @param o
     * @return 可以钻取的映射字段名称, 其他情况返回null
     */
    public String[] getAvailableDrillMappingName(String rptName, JetRptObject o) {
    	if (JRLog.isTrace(6)) {
    		JRLog.trace(6, "getAvailableDrillMappingName..., rptName: " + rptName + " o: " + o);
    	}
    	
    	DataContainerLogic dcLogic = ObjectLogicFactory.getDataContainerLogic();
        // The drill source is the data set used by the object's enclosing data container. Without
        // one, there is nothing to map.
        JetRptDataSet dataSet = (JetRptDataSet) dcLogic.getUsedDataSet(dcLogic.getDataContainer(o, true));

        if (dataSet == null) {
        	Tools.logTrace(6, "data set is null.");
        	return null;
        }

        String[] names = null;

        JetRptCTHdDBField headerField ;
        // 钻取到交叉表的表头字段
        if ( o instanceof JetRptCTHdDBField){
        	// For a crosstab header the list is every available group field except the header's
        	// own column.
        	String[] availableGroupFldNames = getAllAvailableGroupFieldName(dataSet);
            headerField = (JetRptCTHdDBField) o;
            names = excludeHeaderColumn(headerField, availableGroupFldNames);
        } else {  // 非交叉表钻取, 向上查找所在的分组面板
            JetRptObject p = o;
            // Walk up from the object to its nearest enclosing group panel. Null is returned if
            // the object itself is a group panel, detail panel or table detail. It is also
            // returned if the walk reaches a detail panel, a table detail or a null parent first.
            // So objects in detail sections have no drill fields.
            do {
                if (p == null || p instanceof JetRptGroupPanel
                        || p instanceof JetRptDetailPanel || p instanceof JetRptTableDetail) {
                    return null;
                }
                p = (JetRptObject) p.getParent();
            } while (p instanceof JetRptReport || !(p instanceof JetRptGroupPanel));
         	String[] availableGroupFldNames = getAllAvailableGroupFieldName(dataSet);
         	names = excludePanelGroupField((JetRptGroupPanel)p, availableGroupFldNames );
        }
        return names;
    }

    private String[] excludePanelGroupField(JetRptGroupPanel p, String[] names){
     	Vector v = new Vector();
    	String groupField;
      	// A panel's group name comes from the change-by object when grouping is redirected,
      	// otherwise from its column name.
      	if (p.groupBy.isChangeByOther()) {
            groupField = p.groupBy.getChangeByObjectName();
        } else {
            groupField = ((JetColumnName) p.groupBy).get();
        }
        groupField = groupField.toUpperCase();
      	Vector groupByFields = new Vector();
      	groupByFields = collectGroupByFields(p, groupByFields);
      	Vector enclosingGroupFields = collectEnclosingGroupFields(p);
    	// The other group fields are listed only in three cases: no contained field carries a
    	// group-by field, or none of them matches this panel's group field, or the match is also
    	// grouped by an enclosing panel. Otherwise the result is an empty array. The group field
    	// is upper-cased to match the upper-case lists.
    	if(groupByFields.size()==0 || !groupByFields.contains(groupField)
    			|| groupByFields.contains(groupField) &&  enclosingGroupFields.contains(groupField))
    		for (int n= 0; n < names.length; n ++){
     			if(groupField.compareTo(names[n])!=0){
     				v.addElement(names[n]);
     			}
    		}
    	return (String[])v.toArray(new String[0]);
    }
    
    /**
     * Recurses into nested group panels. It collects into v the non-blank group-by fields of DB
     * fields held directly in data containers, stored in upper case.
     */
    private  Vector collectGroupByFields(JetRptGroupPanel p, Vector v){
    	Vector children = p.getChildren();
    	JetRptDBField  dbField = null;
    	for (int i = 0; i < children.size(); i++) {
       			JetObject obj = (JetObject) children.elementAt(i);
       			if(obj instanceof JetRptDataContainer){
       				Vector dbFields = new Vector();
       				dbFields = collectDBFields((JetRptDataContainer) obj);
       				for (int k = 0; k < dbFields.size(); k++) {
       					 dbField = (JetRptDBField)(dbFields.elementAt(k));
       					 if(dbField.getGroupByFld() !=null  && dbField.getGroupByFld().trim().length()!=0){
       						String groupByField= dbField.getGroupByFld();
       						v.add(groupByField.toUpperCase()) ;
       					 }
					}
       			}else if(obj instanceof JetRptGroupPanel){
       				v = collectGroupByFields((JetRptGroupPanel)obj, v);
       			}
    	}
    	return v;
    }
    	
    private Vector collectDBFields(JetRptDataContainer dataContainer){
    	Vector v = new Vector();
    	Vector children = dataContainer.getChildren();
    	JetRptObject obj = null;
    	for (int i = 0; i < children.size(); i++) {
    		obj = (JetRptObject) children.elementAt(i);
			if(obj instanceof JetRptDBField){
				v.add(obj);
			}
		}
    	return v;
    }
    
    /**
     * Starts at the parent, so the panel's own group field is not included. Every enclosing group
     * panel up to the root contributes one upper-case name.
     */
    private  Vector collectEnclosingGroupFields(JetRptGroupPanel p) {
     	Vector v = new Vector();
    	JetRptObject obj = (JetRptObject) p.getParent();
    	while (obj != null) {
    		if (obj instanceof JetRptGroupPanel) {
    			String groupField ;
    			if (((JetRptGroupPanel)obj).groupBy.isChangeByOther()){
    				groupField =((JetRptGroupPanel)obj).groupBy.getChangeByObjectName();
    			}
    			else{
    				groupField = ((JetColumnName)((JetRptGroupPanel) obj).groupBy).get();
    			}
    			v.add(groupField.toUpperCase());
    		}
    		obj = (JetRptObject) obj.getParent();
    	}
    	return v;
    }

   
    /**
     * Returns every available group field except the crosstab header's own column, compared
     * case-sensitively.
     */
    private String[] excludeHeaderColumn(JetRptCTHdDBField headerField, String[] names){
    	Vector v = new Vector();
    	
    	for (int n= 0; n < names.length; n ++){
    		if(headerField.columnName.get().compareTo(names[n])!=0){
    			v.addElement(names[n]);
    		}
    	}

    	return (String[])v.toArray(new String[0]);
    }

    /**
     * 取得数据集中第一遍表达式字段的名称列表
     * @param dataSetName String
     * @return String[] 第一遍表达式字段的名称列表
     */
    public String[] getDbFieldPass1FormulaNames(String dataSetName) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.getDbFieldPass1FormulaNames()... dataSetName: " + dataSetName);
        }
        DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter(dataSetName);
        String[] names = dataSetCenter.getDbFieldPass1FormulaNames();
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.getDbFieldPass1FormulaNames(). return " + Tools.toString(names));
        }
        return dataSetCenter.getDbFieldPass1FormulaNames();
    }

    /**
     * 取得数据集中可用于分组的字段名称, 包括: 数据库字段, 查询公式字段, 可汇总的公式字段
     * @param dataSet JetRptDataSet
     * @return String[]
     */
    public String[] getAllAvailableGroupFieldName(JetRptDataSet dataSet) {
    	// A null data set yields an empty array rather than null.
    	if (dataSet == null) {
    		return new String[0];
    	}
    	
        Vector vGroupFieldName = new Vector();
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "dataSet: " + dataSet);
        }

        String driver = dataSet.getDataSourceName();
        String query = dataSet.getQueryName();
        // Only DB fields, query formula fields and summarisable formulas qualify as group fields.
        // All names are added in upper case.
        Vector resources = universe.getAvailableResourceEntitys(driver, query);
        int size = resources.size();
        for (int i = 0; i < size; i++) {
            JetUResourceEntity uResource = (JetUResourceEntity)resources.elementAt(i);
            if (uResource instanceof JetUDBField) {
                vGroupFieldName.addElement(uResource.getResourceNameInUpperCase());
            }
            else if (uResource instanceof JetUFmlQueryField) {
                vGroupFieldName.addElement(uResource.getResourceNameInUpperCase());
            }
            else if (uResource instanceof JetUFormula) {
                JetUFormula uFmla = (JetUFormula)uResource;
                if (uFmla.canSummary()) {
                    vGroupFieldName.addElement(uResource.getResourceNameInUpperCase());
                }
            }
        }

        return (String[]) vGroupFieldName.toArray(new String[0]);
    }

  
    /**
     * Get report view engine with specified report view
     * @param rptName
     * @param viewName
     * @return JReportEngine, or null if not found
     */
    public JReportEngine getViewEngine(String rptName, String viewName) {
        if (htReportEngine == null) {
            return null;
        }

        // Report engines are keyed by report name. A missing report or view gives null.
        JRSReportEngine engine = (JRSReportEngine) htReportEngine.get(rptName);
        if (engine == null) {
            return null;
        }

        return engine.getViewEngine(viewName);
    }
    
	private void clearViewSubEngines(String[] rptNames, Vector[] viewNames) {
		Vector reportViewEngines = getReportViewEngines(rptNames, viewNames);
		int reportViewEnginesSize = reportViewEngines.size();
		for (int i = 0; i < reportViewEnginesSize; i ++) {
			JReportEngine viewEngine = (JReportEngine) reportViewEngines.elementAt(i);
			ReportViewCenter reportViewCenter = viewEngine.getReportViewCenter();
			reportViewCenter.clearSubEngines();
		}
	}
    
    /**
     * The order matters. Old sub engines are cleared first, the subreport tree must exist before
     * share info is computed, and share maps are set up only after every sub engine exists.
     */
    private void initSubReportEngines(String[] rptNames, Vector[] viewNames) throws JRScheduleException, EngingPreinitException {
        Tools.logTrace(6, "JRptSetEngine.initSubReportEngine()...");

		//init sub report tree
        clearViewSubEngines(rptNames, viewNames);

		Vector reportViewEngines = getReportViewEngines(rptNames, viewNames);
		int reportViewEnginesSize = reportViewEngines.size();
		//step 1: check sub report loops and build the sub report tree
		String rptPath = getReportSet().getPath();
		for (int i = 0; i < reportViewEnginesSize; i ++) {
			// A fresh check tool per view keeps loop detection for one view separate from the
			// others.
			SubReportCheckTool subChkTool = new SubReportCheckTool();
			JReportEngine viewEngine = (JReportEngine) reportViewEngines.elementAt(i);
			SubRptLoader subRptLoader = new SubRptLoader(this, viewEngine.getReportCenter(), rsdInfo);
			SubReportInfo root = subChkTool.checkSubReportLoop(viewEngine.getReport(), rptPath, subRptLoader);
			ReportViewCenter reportViewCenter = viewEngine.getReportViewCenter();
			reportViewCenter.setSubRptInfo(root);
			reportViewCenter.setUpSubRptInfoMap();
		}

		//step 2:	set shareinfo.
        for (int i = 0; i < reportViewEnginesSize; i ++) {
            JReportEngine viewEngine = (JReportEngine) reportViewEngines.elementAt(i);
            ReportViewCenter reportViewCenter = viewEngine.getReportViewCenter();
            JetRptReport rpt = viewEngine.getReport();
			// Views without a subreport tree are skipped. The info map is cleared once share info
			// has been read from it.
			if(reportViewCenter.getSubRptInfo() != null) {
				SubRptShareTool subRptShareTool = new SubRptShareTool();
				subRptShareTool.initSubRptShareInfo(rpt, reportViewCenter);
				reportViewCenter.clearSubRptInfoMap();
			}
        }
		//step 3: 根据子报表的树状结构和共享信息, 自顶向下逐层初始化子报表的引擎
        for (int i = 0; i < reportViewEnginesSize; i++) {
            JReportEngine viewEngine = (JReportEngine)reportViewEngines.elementAt(i);
            ReportViewCenter reportViewCenter = viewEngine.getReportViewCenter();
            SubReportInfo root = reportViewCenter.getSubRptInfo();
            if(root == null) continue;
            // Pre-order visits each parent before its children, so a parent's sub engine exists
            // before the children are attached to it. The first element is the root, which stands
            // for the view itself and is skipped.
            ITreeIterator treeIt = new PreOrderIterator(root);
            if(treeIt.hasNext()) {
                treeIt.next();
            }
            while (treeIt.hasNext()) {
                SubReportInfo subRptInfo = (SubReportInfo) treeIt.next();
                SubReportInfo parSubRptInfo = (SubReportInfo) subRptInfo.getParent();
                // Shared subreports and first-level subreports are initialised in the view's own
                // center. Deeper ones go into the parent subreport engine's center.
                if(subRptInfo.isShared()) {
                    reportViewCenter.initSubReportEngine(this, subRptInfo, viewEngine, true);
                } else if(parSubRptInfo.isRoot()) {
                    reportViewCenter.initSubReportEngine(this, subRptInfo, viewEngine, false);
                } else {
                    JSubReportEngine parSubRptViewEngine = parSubRptInfo.getSubRptViewEngine();
                    parSubRptViewEngine.getReportViewCenter().initSubReportEngine(this, subRptInfo, viewEngine, false);
                }
            }//end of while(treeIt.hasNext()) (in a root)
        }//end of for

		//step 4: set up shared info.
        for (int i = 0; i < reportViewEnginesSize; i++) {
            JReportEngine viewEngine = (JReportEngine) reportViewEngines.elementAt(i);
            ReportViewCenter reportViewCenter = viewEngine.getReportViewCenter();
			reportViewCenter.setUpSubRptShareMap();
        }

        //pass this engine's priority on to all sub report set engines
        for(int i = 0; i < reportViewEnginesSize; i++) {
            JReportEngine viewEngine = (JReportEngine) reportViewEngines.elementAt(i);
            JSubRptSetEngine[] subRptSetEngines  = viewEngine.getReportViewCenter().getAllSubRptSetEngine();
            for(int j = 0; j < subRptSetEngines.length; j ++) {
            		subRptSetEngines[j].asyncronizedSetPriority(this.getPriority());
            }
        }
    }

    private void preinitSubReports(String[] rptNames, Vector[] viewNames) throws JRScheduleException, EngingPreinitException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.initSubReportEngine()..., rptName: " + Tools.toString(rptNames) + " vRptViews: " + Tools.toString(viewNames));
        }
        Object priorityLocker = null;
        // In DHTML interaction no lock is taken. Otherwise the build is serialised on the priority
        // locker when one is available.
        if (!isDhtmlInteract()) {
            priorityLocker = getPriorityLocker();
        }
        if (priorityLocker == null) {
            initSubReportEngines(rptNames, viewNames);
        }
        else {
            synchronized (priorityLocker) {
                initSubReportEngines(rptNames, viewNames);
            }
        }
        // The cached sub report sets are dropped after the subreport engines are built.
        subReportSets.clear();
        Tools.logTrace(6, "End of JRptSetEngine.initSubReportEngine().");
    }

       
    private void initRunSubReports(String[] rptNames, Vector[] viewNames) {
      	Tools.logTrace(6, "initRunSubReportEngine ...");
      	
        Vector reportViewEngines = getReportViewEngines(rptNames, viewNames);
		List existRunEngs = new ArrayList(4);
		// A shared sub set engine is recorded once even when several tree nodes use it. Every sub
		// view engine is still initRun and refreshed, root excluded.
		for (int i = 0, reportViewEnginesSize = reportViewEngines.size(); i < reportViewEnginesSize; i ++) {
			JReportEngine viewEngine = (JReportEngine) reportViewEngines.elementAt(i);
			ReportViewCenter reportViewCenter = viewEngine.getReportViewCenter();
			SubReportInfo root = reportViewCenter.getSubRptInfo();
			if(root == null) continue;
			ITreeIterator treeIt = new PreOrderIterator(root);
			if(treeIt.hasNext()) {
				treeIt.next();
			}
			while (treeIt.hasNext()) {
				SubReportInfo subRptInfo = (SubReportInfo) treeIt.next();
				JSubReportEngine subRptViewEngine = subRptInfo.getSubRptViewEngine();
				JSubRptSetEngine subRptSetEngine = subRptInfo.getSubRptSetEngine();
				if (!existRunEngs.contains(subRptSetEngine)) {
					existRunEngs.add(subRptSetEngine);
				}
				subRptViewEngine.initRun();
                subRptViewEngine.getReportViewCenter().refreshDataSet();
			}
		}
	}

    public void runLinkedReport(String curRptName, String curViewName, JSubLinkContainer jSubLinkContainer) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.runLinkedReport()..., rptName: " + curRptName + " viewName: " + curViewName);
        }
        // Linked reports run only when the engine type is 1; other types are logged and ignored.
        if (type != 1) {
        	Tools.logTrace(6, "invalid invoke, engine type is " + type);
        	return;
        }
    	runReport(curRptName, curViewName);
    }

    /**
     * get report engine for detail service
     * @return JReportEngine
     */
    public JReportEngine getDetailReportViewEngine() {
        // The detail service needs engine type 2 and exactly one report engine. The engine for
        // that report's current view is returned.
        if (type != 2) {
			JRLog.error(1, "Inhibitory invoke, engine type does not match., error code: ENGINE_00006");
        	return null;
        }
        if (htReportEngine != null && !htReportEngine.isEmpty() && htReportEngine.size() == 1) {
            Enumeration en = htReportEngine.keys();
        	JRSReportEngine rEngine = (JRSReportEngine) htReportEngine.get(en.nextElement());
        	return rEngine.getViewEngine(rEngine.getReport().getCurViewName());
        }
    	JRLog.error(1, "report engine does not exist.");
    	return null;
    }
    
    
	public boolean prepareParamValues(Hashtable ivInputParamsBuff) throws JRScheduleException {
		// Unlike the other parameter methods, this has no guard for a missing parameter manager.
		return parameterManager.prepareParamValues(ivInputParamsBuff);
	}    
    
    /**
     * 取得报表集中每个报表的所有视图名称
     */
    Map collectReportViewNames(JetRptReportSet reportSet) {
        Map reportViewNames = new HashMap();
        String[] rptNames = reportSet.getAllReportsName();
        // A null report name list gives an empty map. Each report maps to a Vector of its view
        // names.
        for (int i = 0; rptNames != null && i < rptNames.length; i++) {  
            JetRptReport report = reportSet.getReport(rptNames[i]);
            String[] viewNames = report.getAllViewName();
            Vector viewNameVector = new Vector();
            viewNameVector.addAll(Arrays.asList(viewNames));
            reportViewNames.put(rptNames[i], viewNameVector);
        }
        return reportViewNames;
    }
    
    /**
     * 取得报表集中所有数据集的名称
     */
    Vector collectDataSetNames(JetRptReportSet reportSet) {
    	Vector sids = new Vector();
		DataSet[] dataSets = reportSet.getAllDataSet();
        for (int i = 0; dataSets != null && i < dataSets.length; i++) {
        	sids.addElement(dataSets[i].getName());
        }
        return sids;
	}
    
    /**
     * 取得指定数据集的结果集. 需要刷新的数据集先重新运行, 运行后仍需刷新的数据集被跳过.
     * @param sids Vector 数据集名称
     * @return Map 数据集名称到结果集的映射
     */
    Map getResultSets(Vector sids) throws JRScheduleException {
        Tools.logTrace(6, "JRptSetEngine.getResultSet()..."); 

        Map resultSetMap = new HashMap();
        // A null list gives an empty map.
        String[] dataSetNames = sids == null ? new String[0] : (String[]) sids.toArray(new String[sids.size()]);

        String dataSetName;
        ResultSet resultSet;
        for(int j = 0; j<dataSetNames.length; j++){
        	dataSetName = (String) dataSetNames[j];
        	DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter(dataSetName);
        	// A data set needing refresh is run once. If it still needs refresh afterwards, it is
        	// left out of the map rather than failing.
        	if (dataSetCenter.needRefresh()) {
        		runDataSet(dataSetName, false);
        		if (dataSetCenter.needRefresh()) continue;
        	}
        	Integer rawId = dataSetCenter.getRawDataId();
        	if (rawId == null) continue;
        	int sid = rawId.intValue();
        	if (JRLog.isTrace(6)) {
        		JRLog.trace(6, "get result set, dataSetName: " + dataSetName + " query id: " + sid);
        	}
        	try {
        		// Data service and stop-engine failures are both reported as error 220005 carrying
        		// the data set name.
        		resultSet = getDataService().getDataResult(sid);
        	} catch (DSException e) {
        		throw new JRScheduleException(220005, new String[]{dataSetName}, e);
        	} catch (JRStopEngineException e) {
        		throw new JRScheduleException(220005, new String[]{dataSetName}, e);
			}
            if (JRLog.isTrace(6)) {
            	JRLog.trace(6, "ResultSet: " + resultSet);
            }
        	resultSetMap.put(dataSetName, resultSet);
        }
    	if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of JRptSetEngine.getResultSet(), return: " + resultSetMap);
    	}
        return resultSetMap;
    }

	/**
	 * Maps each data set name to its bind info. A null vector gives an empty map, and a lookup
	 * failure is rethrown as error 220006 carrying the data set name.
	 */
	Map getBindInfos(Vector dsNames) throws JRScheduleException
	{
		Map bindInfo = new HashMap();
		String[] ds = dsNames == null ? new String[0] :
			(String[])dsNames.toArray(new String[dsNames.size()]);
		
		for(int i=0; i<ds.length; i++)
		{
			DataSetCenter dsc = rptSetCenter.getDataSetCenter(ds[i]);
			// data sets that must be refreshed carry no bind info yet
			if (dsc.needRefresh())
			{
				continue;
			}
			Integer rawId = dsc.getRawDataId();
			if (rawId == null)
			{
				continue;
			}
			int rawDataId = rawId.intValue();
			
			String[][] info = null;		
			try {
				info = getDataService().getBindInfo(rawDataId);
			} 
			catch (DSException e) {
				throw new JRScheduleException(220006,
						new String[]{ds[i]}, e);
			}
			bindInfo.put(ds[i], info);
		}
		return bindInfo;
	}
	
	/**
	 * Assigns RSD indexes across every view's sub report tree and returns the number of report set
	 * slots. Shared set engines are counted once and all others once per occurrence, plus one for
	 * the main set. For example, two plain sub reports and one shared set used twice give 2 + 1 +
	 * 1 = 4.
	 */
	private int assignRSDIndexes(RSDInfo rsdInfo)
	{
		List sharedList = new ArrayList();
		Vector allReportEngines = getAllReportViewEngines();
		for(int i=0,sizei=allReportEngines.size(); i<sizei; i++){
			JReportEngine rptEngine = (JReportEngine) allReportEngines.elementAt(i);
			SubReportInfo info = rptEngine.getReportViewCenter().getSubRptInfo();

			if(info == null){
				continue;
			}
					
			// Pre-order visits a parent before its children, so the parent's RSD index is already
			// set when a child reads it below.
			ITreeIterator iter = new PreOrderIterator(info);
			if(iter.hasNext()){
				SubReportInfo parentInfo = (SubReportInfo) iter.next();
				// The root of each tree is the main report, which always takes index 0.
				parentInfo.setRSDIndex(0);
			}
			while(iter.hasNext()){
				SubReportInfo subinfo = (SubReportInfo)iter.next();
				SubReportInfo parentInfo = (SubReportInfo) subinfo.getParent();
				JetRptSubReport srobj = subinfo.getSubReport();
				JSubRptSetEngine subRptSetEngine = subinfo.getSubRptSetEngine();
				int rsdKey = subRptSetEngine.getRSDKey();
				subinfo.setRSDIndex(rsdKey);
				String targetReportName = srobj.report.get();
				String targetViewName = srobj.view.get();
				rsdInfo.addIndexOfParentIndex(parentInfo.getRsdIndex(), targetReportName, targetViewName, srobj.getInstName(), rsdKey);
				if(subinfo.isShared()){
					// a shared sub report set is counted once
					if(!sharedList.contains(subRptSetEngine)){
						sharedList.add(subRptSetEngine);						
					}
				}
				else{
					sharedList.add(subRptSetEngine);
				}
			}				
		}
		return sharedList.size() +  1;
	}


	/**
	 * Returns the current key and then advances it, so the first call yields 1 and the next yields
	 * 2. Key 0 is never handed out here because genRSDInfo files the main report set under 0.
	 */
	public int genRSDKey()
	{
		return rsdKey++;
	}
	public void setRSDKey(int key)
	{
		rsdKey = key;
	}
	public int getRSDKey()
	{
		return rsdKey;
	}



	/**
	 * Stores the high precision flag of every report view's runtime info.
	 */
	private void storeHighPrecisions(RSDInfo rsdInfo){
		String[] reportNames = this.getReportNames();
		for(int i=0; i<reportNames.length; i++){
			String[] viewNames = this.getReportEngine(reportNames[i]).getViewNames();
			for(int j=0; j<viewNames.length; j++){
				RuntimeInfo info = this.getRuntimeInfo(reportNames[i], viewNames[j]);	
				rsdInfo.setHighPrecision(reportNames[i], viewNames[j], info.isHighPrecision());
			}
		}
	}

	/**
	 * Stores the picture names known to each report view's communicator.
	 */
	private void storePictureNames(RSDInfo rsdInfo){
		String[] reportNames = this.getReportNames();
		for(int i=0; i<reportNames.length; i++){
			JRSReportEngine rptEngine = this.getReportEngine(reportNames[i]);
			String[] viewNames = rptEngine.getViewNames();
			for(int j=0; j<viewNames.length; j++){
				Vector picNames = ((JCommunicator)rptEngine.getViewEngine(viewNames[j]).getCommunicator()).getListOfPicName();
				rsdInfo.setPictureNames(reportNames[i], viewNames[j], picNames);
			}
		}
	}
	
	/**
	 * Same as the full form, with no concurrent table and no bursting.
	 */
	public RSDInfo genRSDInfo() throws JRScheduleException{
		return genRSDInfo(null,false);
	}
	/**
	 * Builds the RSD info for the main set under key 0 and for each sub report set under its RSD
	 * key. When concurrentTable is given, it is filled with key-to-engine entries; bursting
	 * selects the bursting variant of the info.
	 */
	public RSDInfo genRSDInfo(Map concurrentTable,boolean bursting) throws JRScheduleException {
		Tools.logTrace(6, "JRptSetEngine.genRSDInfo()...");

		// The vectors of the active views are cloned so the calls below work on copies and never
		// change the vectors held in that table.
		if(activeViews != null){
			HashMap clonedMap = new HashMap();
			Set set = activeViews.keySet();
			Iterator itor = set.iterator();
			String key;
			Vector vector;
			while(itor.hasNext()){
				key = (String)itor.next();
				vector = (Vector)activeViews.get(key);
				clonedMap.put(key, vector.clone());
			}
			if(isOnDemandReport()){
				getOndemandLastPage(clonedMap);
			}
			waitRunFinished(clonedMap);
		}

		if(concurrentTable != null){
			// The main engine always sits under key 0; sub report set engines are added under
			// their own RSD keys further down.
			concurrentTable.put(new Integer(0), this);
		}
		Vector sharedRsds=new Vector();
		
		RSDInfo rsdInfo;
		if(bursting){
			rsdInfo = new RSDBurstingInfo();
		}
		else{
			rsdInfo = new RSDInfo(false);
		}
		// This must run before the sub report loop below, because it stores each sub report's RSD
		// key that the later setters rely on.
		int size = this.assignRSDIndexes(rsdInfo);
		rsdInfo.setRptSetSize(size);

		rsdInfo.setRptSetName(this.rptSetCenter.getRptSetName(), 0);
		JetRptReportSet set = copyReportSet();
		copyBrowseActions(set);
		copyFilterSelections(set);
		rsdInfo.setRptSet(set, 0);
		rsdInfo.setReportInfo(collectReportViewNames(set), 0);
		// The data set names found here drive the result set and bind info entries under the same
		// key.
		Vector dataSetNames = collectDataSetNames(set);
		rsdInfo.setDataSetInfo(dataSetNames,0);
		Map maps = getResultSets(dataSetNames);
		rsdInfo.setResultSet(maps, 0);
		maps = getBindInfos(dataSetNames);
		rsdInfo.setBindInfo(maps,0);
		rsdInfo.setUserId(this.getUserName());
		this.storeHighPrecisions(rsdInfo);
		

		maps = getCLSInfos(set);
		rsdInfo.setCLSInfo(maps, 0);
		this.storeDeniedBLNames(rsdInfo);
		this.storePictureNames(rsdInfo);
		
		this.storeParameterForms(rsdInfo, 0, this.rptSetCenter);
		this.storeFilterControls(rsdInfo, 0, this.rptSetCenter);
		
		Vector engines = this.getAllReportViewEngines();
		ArrayList allRptSets = new ArrayList();
		allRptSets.add(this.rptSet);
		
		for(int i=0,size0=engines.size(); i<size0; i++){
			JReportEngine engine = (JReportEngine)engines.elementAt(i);
			SubReportCheckTool check=new SubReportCheckTool();
			SubRptEngineLoader loader = new SubRptEngineLoader(engine);
			engine.getReport();
			SubReportInfo info = null;
			try{
				info = check.checkSubReportLoop(this.rptSet.getReport(engine.getReportCenter().getRptName()),null,loader);
			}catch(NullPointerException ex){
				JRLog.trace(6, ex);
			}

			if(info == null){
				continue;
			}
					
			PreOrderIterator iter = new PreOrderIterator(info);
			// Skips the tree root, which is the main report already recorded under key 0.
			if(iter.hasNext()){
				iter.next();
			}
			while(iter.hasNext()){
				SubReportInfo subinfo = (SubReportInfo)iter.next();
				String key=subinfo.getSubRptSetName();				
				JSubRptSetEngine subRptSetEngine = (JSubRptSetEngine)subinfo.getSubRptSetEngine();
				JetRptReportSet subRptSet = subRptSetEngine.getReportSet();
				// Each distinct report set is listed once so the image mapping table is built from
				// every set involved.
				if(!allRptSets.contains(subRptSet)){
					allRptSets.add(subRptSet);
				}
				
				if(subRptSetEngine.isShared()){
					// A shared sub report set is recorded the first time its name is seen; later
					// occurrences are skipped.
					if(!sharedRsds.contains(key)){
						sharedRsds.addElement(key);
					}
					else{
						continue;
					}					
					ReportSetCenter rptSetCenter = subRptSetEngine.getReportSetCenter();
					int subRsdKey=subRptSetEngine.getRSDKey();
					
					rsdInfo.setRptSetName(rptSetCenter.getRptSetName(),subRsdKey);
					
					JetRptReportSet rptSetBackup = subRptSetEngine.copyReportSet();
					subRptSetEngine.copyBrowseActions(rptSetBackup);
					subRptSetEngine.copyFilterSelections(rptSetBackup);
					rsdInfo.setRptSet(rptSetBackup,subRsdKey);
					rsdInfo.setReportInfo(subRptSetEngine.collectReportViewNames(rptSetBackup),subRsdKey);
					dataSetNames = subRptSetEngine.collectDataSetNames(rptSetBackup);
					rsdInfo.setDataSetInfo(dataSetNames, subRsdKey);
					maps = subRptSetEngine.getResultSets(dataSetNames);
					rsdInfo.setResultSet(maps,subRsdKey);
					maps = subRptSetEngine.getBindInfos(dataSetNames);
					rsdInfo.setBindInfo(maps,subRsdKey);
					maps = subRptSetEngine.getCLSInfos(rptSetBackup);
					rsdInfo.setCLSInfo(maps,subRsdKey);
					
					this.storeParameterForms(rsdInfo,subRsdKey,rptSetCenter);
					this.storeFilterControls(rsdInfo,subRsdKey,rptSetCenter);
					if(concurrentTable != null){
						concurrentTable.put(new Integer(subRsdKey),subRptSetEngine);
					}
				}
				else{
					ReportSetCenter rptSetCenter = subRptSetEngine.getReportSetCenter();
					int subRsdKey=subRptSetEngine.getRSDKey();
					rsdInfo.setRptSetName(rptSetCenter.getRptSetName(),subRsdKey);
					
					JetRptReportSet rptSetBackup = subRptSetEngine.copyReportSet();
					subRptSetEngine.copyBrowseActions(rptSetBackup);
					subRptSetEngine.copyFilterSelections(rptSetBackup);
					rsdInfo.setRptSet(rptSetBackup,subRsdKey);
					rsdInfo.setReportInfo(subRptSetEngine.collectReportViewNames(rptSetBackup),subRsdKey);
					dataSetNames = subRptSetEngine.collectDataSetNames(rptSetBackup);
					rsdInfo.setDataSetInfo(dataSetNames, subRsdKey);
					maps = subRptSetEngine.getResultSets(dataSetNames);
					rsdInfo.setResultSet(maps,subRsdKey);
					maps = subRptSetEngine.getBindInfos(dataSetNames);
					rsdInfo.setBindInfo(maps,subRsdKey);
					maps = subRptSetEngine.getCLSInfos(rptSetBackup);
					rsdInfo.setCLSInfo(maps,subRsdKey);
					
					this.storeParameterForms(rsdInfo,subRsdKey,rptSetCenter);
					this.storeFilterControls(rsdInfo,subRsdKey,rptSetCenter);
					if(concurrentTable != null){
						concurrentTable.put(new Integer(subRsdKey),subRptSetEngine);
					}
				}
			}
		}		

		rsdInfo.setUniverse(this.universe);
		rsdInfo.setParameter(this.getValidParamValues());

		JetRptReportSet[] rptSets = new JetRptReportSet[allRptSets.size()];
		allRptSets.toArray(rptSets);
		
		rsdInfo.setImgMappingTable(JReportUtil.getImgMappingTable(rptSets));
		
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "End of JRptSetEngine.genRSDInfo(), return: " + rsdInfo);
		}

		return rsdInfo;
	}
	
	
	/**
	 * Records parameter form names and current values for each report, read only through its first
	 * view center. Reports without parameter form instances are skipped.
	 */
	private void storeParameterForms(RSDInfo rsdInfo,int key,ReportSetCenter rptSetCenter) throws JRScheduleException{
		ReportCenter[] reportCenters = rptSetCenter.getReportCenters();
		if(reportCenters == null){
			return;
		}
		for(int i=0; i<reportCenters.length; i++){
			
			ReportViewCenter sviewCenter = reportCenters[i].getReportViewCenters()[0];

			JReportEngine rptEngine = sviewCenter.getReportViewEngine();
			
			String rptName = reportCenters[i].getRptName();

			Vector instanceNames0 = sviewCenter.getAllParamFormInstNames();
			String[] instanceNames = instanceNames0 == null ? null : (String[])instanceNames0.toArray(new String[0]);
			if(instanceNames == null || instanceNames.length == 0){
				continue;
			}
			rsdInfo.setParameterFormNames(key,rptName,instanceNames);
			for(int k=0; k<instanceNames.length; k++)
			{
				ParameterFormEnv pfe =  rptEngine.getParameterFormEnv(instanceNames[k]) ;
				if( pfe!= null)
				{
					ParamDesc[] params = pfe.getAllParameters();
					if(params == null || params.length == 0){
						continue;
					}
					for(int j=0; j<params.length; j++)
					{
						String[] values = toValueStrings((ParamDesc)params[j]);
						if(values != null)
						rsdInfo.setParameterFormValue(key,rptName,instanceNames[k],params[j].getName().toUpperCase(),values);
					}
				}
			}
		}
	}

	/**
	 * Records every filter control in each report's component tree. Control names are always
	 * stored, but values only for controls that currently hold some.
	 */
	private void storeFilterControls(RSDInfo rsdInfo,int key,ReportSetCenter rptSetCenter) throws JRScheduleException{
		ReportCenter[] reportCenters = rptSetCenter.getReportCenters();
		if(reportCenters == null){
			return;
		}
		BasicComponentLogic componentLogic = ObjectLogicFactory.getBasicComponentLogic();
		for(int i=0; i<reportCenters.length; i++){
			
			ReportViewCenter sviewCenter = reportCenters[i].getReportViewCenters()[0];

			sviewCenter.getReportViewEngine();
			
			String rptName = reportCenters[i].getRptName();
			JetRptReport report = reportCenters[i].getReport();

			Vector filterControls = new Vector();
			componentLogic.getAllPosterityComponentByClass(report, JetRptFilterControl.class, filterControls);
			if(filterControls.isEmpty()){
				continue;
			}
			String[] controlNames = new String[filterControls.size()];
			for(int j=0; j<filterControls.size(); j++)
			{
				JetRptFilterControl control = (JetRptFilterControl)filterControls.get(j);
				controlNames[j] = control.getInstName();
				List values = sviewCenter.getFilterCtrlValue(control);
				if(values != null && !values.isEmpty())
				{
					String[] valueArr = (String[])values.toArray(new String[0]);
					rsdInfo.setFilterControlValue(key,rptName,controlNames[j],valueArr);
				}
			}
			rsdInfo.setFilterControlNames(key,rptName,controlNames);
		}
	}

	/**
	 * Turns a parameter value into strings: an fArray yields one string per element, and any other
	 * value yields a single string. An fArray with no elements gives null, and the caller then
	 * skips that parameter.
	 */
	private String[] toValueStrings(ParamDesc desc)
	{
		DbValue value = desc.getValue();
		String[] values =null;
		
		DbValue[] subValue=null;
		if (value instanceof fArray){
			subValue= ((fArray) value).value;
		} else {
			subValue=new DbValue[1];
			subValue[0]=value;
		}
		
		if(subValue == null || subValue.length == 0){
			return null;
		}
		
		values = new String[subValue.length];
		for(int k=0; k<values.length; k++){
			values[k] = subValue[k].toString();
		}
		
		return values;
	}

	/**
	 * Computes column level security per data set for the given set's reports and views. No data
	 * sets gives an empty map, and any security failure is rethrown as error 220073 with the data
	 * set name.
	 */
	Map getCLSInfos(JetRptReportSet reportSet) throws JRScheduleException {
		HashMap result = new HashMap();

		Vector dataSetVector = collectDataSetNames(reportSet);
		String[] dataSetArr = dataSetVector == null ? null :
			(String[])dataSetVector.toArray(new String[dataSetVector.size()]);
		
		if(dataSetArr == null || dataSetArr.length==0)
			return result;

		String[] reportNames = reportSet.getAllReportsName();
		
		// Holds the view names of each report, at the same position as reportNames.
		Vector[] specifiedViewNames = new Vector[reportNames.length];
		for(int i=0; i<reportNames.length; i++){
			String[] viewNames = reportSet.getReport(reportNames[i]).getAllViewName();
			specifiedViewNames[i] = new Vector();
			specifiedViewNames[i].addAll(Arrays.asList(viewNames));
		}
		for(int i=0;i<dataSetArr.length;i++){
			JetRptDataSet jrds=rptSet.getDataSet(dataSetArr[i]);
			JColumnSecurityContainer jdcc = null;
			try {
				jdcc = new JColumnSecurityContainer(getUniverse(),jrds,this.getUserName(),getSecurityData(), this.getSecurityContext(), this,reportNames,specifiedViewNames);
			}
			catch (JSecurityEntryException e) {
				throw new JRScheduleException(220073, new String[]{dataSetArr[i]}, e);
			}
			catch (JPermissionLinkException e) {
				throw new JRScheduleException(220073, new String[]{dataSetArr[i]}, e);
			}
			catch (JPolicyLinkException e) {
				throw new JRScheduleException(220073, new String[]{dataSetArr[i]}, e);
			}
			catch (NotOwnerException e) {
				throw new JRScheduleException(220073, new String[]{dataSetArr[i]}, e);
			}
			catch (ACLException e) {
				throw new JRScheduleException(220073, new String[]{dataSetArr[i]}, e);
			}
			CLSInfo info = new CLSInfo(jdcc.doCLS(), jdcc.denyAllColumns(), jdcc.getDeniedColumns());
			result.put(dataSetArr[i], info);
		}
		return result;
	}	

	
	/**
	 * Collects each distinct data source and query pair used by the main set and by every sub
	 * report engine, then records the business logic names the user may not see.
	 */
	private void storeDeniedBLNames(RSDInfo rsdInfo)
	{
		String[] reportNames = this.getReportNames();
		ArrayList dataSourceQueries = new ArrayList();
		for(int i=0; i<reportNames.length; i++)
		{
			JRSReportEngine rptRngine = this.getReportEngine(reportNames[i]);
			String[] viewNames = rptRngine.getViewNames();
			for(int j=0; j<viewNames.length; j++)
			{
				ReportViewCenter reportViewCenter = rptRngine.getReportCenter().getReportViewCenter(viewNames[j]);
				JSubReportEngine[] subRngine = reportViewCenter.getAllSubReportEngine();
				// index -1 stands for the main view engine, which is only visited once
				for(int k=-1; k<subRngine.length; k++)
				{
					JReportEngine reportEngine = null;
					if(k == -1)
					{
						if(i>0 || j>0)
							continue;
						reportEngine = reportViewCenter.getReportViewEngine();
					}
					else
					{
						reportEngine = subRngine[k];
					}
					ReportSetCenter rptSetCenter = reportEngine.getRptSetEngine().getReportSetCenter();
					String[] dataSetNames = rptSetCenter.getDataSetNames();
					for(int l=0; l<dataSetNames.length; l++)
					{
						DataSetCenter c = rptSetCenter.getDataSetCenter(dataSetNames[l]);
						DataSet dataSet = c.getDataSet();
						addDataSourceQuery(dataSourceQueries, dataSet.getDataSourceName(), dataSet.getQueryName());
					}
				}
			}
		}
		String[] deniedNames = getDeniedBLColumns(dataSourceQueries);
		if(deniedNames != null && deniedNames.length > 0)
		{
			rsdInfo.setDeniedBLNames(1, deniedNames);
		}
	}
	/**
	 * Each pair is a two-element list; List equality compares elements in order, so the same data
	 * source and query pair is kept only once.
	 */
	private void addDataSourceQuery(List dataSourceQueries, String dataSource, String queryName)
	{
		ArrayList dataSourceQuery = new ArrayList();
		dataSourceQuery.add(dataSource);
		dataSourceQuery.add(queryName);
		if(!dataSourceQueries.contains(dataSourceQuery))
		{
			dataSourceQueries.add(dataSourceQuery);
		}
	}
	/**
	 * Returns the business logic names without visible permission. A name whose resource is
	 * invalid is denied as well. The result is empty, never null, when nothing is denied.
	 */
	private String[] getDeniedBLColumns(List dataSourceQueries)
	{
		if(JRLog.isTrace(6))
			JRLog.trace(6, "JRptSetEngine.getDeniedBLColumns()..., list: "
					+ dataSourceQueries);
		AccessController controller = getAccessController();
		ArrayList errorColumns = new ArrayList();
		for (int i = 0, sizei = dataSourceQueries.size(); i < sizei; i++) {
			List dataSourceQuery = (List) dataSourceQueries.get(i);
			String dataSourceName = (String)dataSourceQuery.get(0);
			String queryName = (String)dataSourceQuery.get(1);
			Vector columnLogicNames = ResourceTool.getBusinessLogicResorceNames(universe,
					dataSourceName, queryName);
			if(columnLogicNames!=null && !columnLogicNames.isEmpty()){
				for (int j = 0; j < columnLogicNames.size(); j++) {					
					String lgcn = (String) columnLogicNames.elementAt(j);
					try {
						if (!controller.hasPermission(lgcn, Permissions.P_VISIBLE)) {
							errorColumns.add(lgcn);
						}
					} 
					catch (InvalidResource ex) {
						Tools.logTrace(4, ex);
						errorColumns.add(lgcn);
					}
				}
			}
		}
		if(JRLog.isTrace(6))
			JRLog.trace(6, "End of JRptSetEngine.getDeniedBLColumns(), return: "
					+ errorColumns);
		return (String[])errorColumns.toArray(new String[errorColumns.size()]);
	}
	private Hashtable subEngineMap;

	
	/**
	 * Returns a RSDBurstingInfo.
	 * @return a RSDBurstingInfo
	 * @throws JRScheduleException if some error occurred for generating the RSDBurstingInfo
	 */
	public RSDBurstingInfo genRSDBurstingInfo() throws JRScheduleException 
	{
		Tools.logTrace(6, "JRptSetEngine.genRSDBurstingInfo()...");
		HashMap params = new HashMap();
		// The same params map is then handed to initPLS. Stop and data-service failures both map
		// to error 220079.
		RSDBurstingInfo rs = (RSDBurstingInfo)genRSDInfo(params, true);
		try {
			((RSDBurstingInfo)rs).initPLS(params);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(220079, e);
		} catch (DSException e) {
			throw new JRScheduleException(220079, e);
		}
		 
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of JRptSetEngine.genRSDBurstingInfo(), return: "+rs);
		return rs;
	}

	/**
	 * Calls fetchGroup once per level. A GroupEnd ends the list early and is not added. For
	 * example, with levels 3 and a GroupEnd on the second call, one name is returned. levels of 0
	 * or less gives an empty list.
	 */
	private List fetchGroupNames(Group group, int levels) {
		List list = new ArrayList();
		if (levels<=0)
			return list;
		for(int i=0; i<levels; i++) {
			Group group0 = group.fetchGroup();
			if (group0 instanceof GroupEnd) {
				break;
			}
			list.add(group0.getGroupName());
		}
		return list;
	}
	
	/**
	 * Every load failure is wrapped as error 220009 with the formula id as argument.
	 */
	private JavaFormula loadFormula(String id)
		throws JRScheduleException
	{
		try {
			JavaFormula formula = universe.loadJavaFormula(id);
			return formula;
		} catch (ReadFailureException e) {
			throw new JRScheduleException(220009, new String[]{id}, e);
		} catch (FileNotFoundException e) {
			throw new JRScheduleException(220009, new String[]{id}, e);
		} catch (GenerateFormulasCodeException e) {
			throw new JRScheduleException(220009, new String[]{id}, e);
		} catch (ClassNotFoundException e) {
			throw new JRScheduleException(220009, new String[]{id}, e);
		} catch (IOException e) {
			throw new JRScheduleException(220009, new String[]{id}, e);
		} catch (InstantiationException e) {
			throw new JRScheduleException(220009, new String[]{id}, e);
		} catch (IllegalAccessException e) {
			throw new JRScheduleException(220009, new String[]{id}, e);
		} catch (LoadJavaFormulaException e) {
			throw new JRScheduleException(220009, new String[]{id}, e);
		}
		
	}

	/**
	 * Loads the formula and fills in parameter values, language, security context,
	 * report name and user name.
	 */
	public JavaFormula buildJavaFormula(String id)
		throws JRScheduleException
	{
		JavaFormula formula = loadFormula(id);
		Hashtable params = null;
		// params stays null when the buffer is null or empty, so setParameters receives null, not
		// an empty table. Otherwise each ParamDesc is reduced to its value under the same key.
		Hashtable paramsBuffer = getParamsBuffer();
		if (paramsBuffer!=null && !paramsBuffer.isEmpty()) {
			params = new Hashtable(paramsBuffer.size());
			for (Enumeration keys = paramsBuffer.keys(); keys.hasMoreElements();) {
				Object key = keys.nextElement();
				params.put(key, ((ParamDesc)paramsBuffer.get(key)).getValue());		
			}
		}
		// A null locale falls back to the JVM default language.
		formula.LOCAL_LANGUAGE(locale==null?Locale.getDefault().getLanguage():locale.getLanguage());
		formula.setParameters(params);
		formula.getSecurityContext().set(getSecurityContext());
		String userName = getUserName();
		formula.REPORT_NAME(rptSet.getInstName());
		formula.__sys__USERNAME().set(userName);
		return formula;
	}
    
    public JetRptReport getSubReport(JetRptSubReport subReport) {
    	if(JRLog.isTrace(6))
    		JRLog.trace(6, "JRptSetEngine.getSubReport()..., subReport: "+subReport);
    	JetRptReport subRpt = null;
    	Vector engines = getAllReportViewEngines();
		int size = engines.size();
		for (int i = 0; i < size; i++) {	
			JReportEngine engine = (JReportEngine)engines.elementAt(i);
			SubReportInfo subRptInfo = engine.getReportViewCenter().getSubRptInfo();
			// The first element of the pre-order walk is the root view itself, so it is skipped
			// and only subreports are compared.
			ITreeIterator iter = new PreOrderIterator(subRptInfo);
			if (iter.hasNext())
				iter.next();
			while (iter.hasNext()) {
				SubReportInfo curInfo = (SubReportInfo) iter.next();
				JSubReportEngine subEngine = curInfo
						.getSubRptViewEngine();
				JetRptSubReport subReport1 = curInfo.getSubReport();
				// Matches by reference identity, not equals. Returns null when no engine holds
				// this subreport.
				if (subReport==subReport1) {
					JetRptReport view = subEngine.getReportViewCenter().getReportView();
					return view;
				}
			}
		}
		if(JRLog.isTrace(6))
			JRLog.trace(6, "Can't find sub report, subReport: "+subReport);
		return null;
		
	}
    
    public Vector getParameters(String rptName){
    	if(JRLog.isTrace(6))
    		JRLog.trace(6, "JRptSetEngine.getParameters()..., rptName: "+rptName);
    	// A null name becomes a null array, which means all reports.
    	Vector rs = getParameters(rptName==null?null:new String[]{rptName});
    	if(JRLog.isTrace(6))
    		JRLog.trace(6, "End of JRptSetEngine.getParameters()..., return: "+rs);    	
    	return rs;
    }
    
    //getParameters(String[] rptNames)的主要功能是找出指定报表的直接和隐含参数
    public Vector getParameters(String[] rptNames){
    	if(JRLog.isTrace(6))
    		JRLog.trace(6, "JRptSetEngine.getParameters()..., rptNames: "+rptNames);
    	Vector all=new Vector();
    	List list = null;
		try {
			// A null or empty array asks for the parameters of every report.
			if (rptNames!=null && rptNames.length!=0) {
				list = parameterManager.getReportParameters(rptNames);
			} else {
				list = getParameterManager().getReportParameters();
			}
		} catch (JRScheduleException e) {
			JRLog.trace(5, e);
			return all;
		}
		
		if(list==null || list.isEmpty()) {
			Tools.logTrace(6, "End of JRptSetEngine.getParameters()..., return blank.");
			return all;
		}
    	// The manager's order is kept; nothing is sorted.
    	all = new Vector(list);
     	Tools.logTrace(6, "End of JRptSetEngine.getParameters()..., don't sort, return: "+all);     		
    	return all;
    }

    
    //getParametersInRpt(String rptName)的主要功能是找出指定报表所引用的所有的参数（用户定义的和隐含的）
    public String[] getParametersInRpt(String rptName) {
    	Vector paramNames = new Vector();
    	
    	ReportCenter rptCenter = rptSetCenter.getReportCenter(rptName);
    	
		Vector datasets=rptCenter.getBindedDataSet();
		for(int i=0;i<datasets.size();i++)
		{
			DataSet ds=(DataSet)rptSet.nameToObject((String)datasets.elementAt(i));
			
			Vector params=rptSetCenter.getQueryInfo(ds.getDataSourceName(), ds.getQueryName()).getUsedParameter();
			for(int j=0;params!=null && j<params.size();j++)
			{
				String name=((String)params.elementAt(j)).toUpperCase();
				if(!paramNames.contains(name))
					paramNames.addElement(name);
			}
			Vector array=ObjectLogicFactory.getDataSetLogic().getParameterNamesInDataset(ds);
			for(int j=0;array!=null && j<array.size();j++)
			{
				String name=((String)array.elementAt(j)).toUpperCase();
				if(!paramNames.contains(name))
					paramNames.addElement(name);
			}
		}
		
		Enumeration enumeration=rptCenter.getReportViewCenter(rptCenter.getReport().getCurViewName()).getParameters().keys();
		while(enumeration.hasMoreElements())
		{
			String name=((String)enumeration.nextElement()).toUpperCase();
			if(!paramNames.contains(name))
				paramNames.addElement(name);
		}
		
		// With a parameter buffer, the list is replaced by the names found in the buffer plus
		// their bindings and imports. Unknown names are dropped and the order follows the HashMap.
		// Without a buffer, the names keep their discovery order.
		Hashtable paramsBuffer = getParamsBuffer();
		if (paramsBuffer!=null) {
			Map resultMap = new HashMap();
			for(int i=0;i<paramNames.size();i++) {
				// Names were upper-cased above, so buffer keys must be upper-case to match.
				ParamDesc param = (ParamDesc) paramsBuffer.get((String)paramNames.get(i));
				if (param!=null)
					collectParams(resultMap, paramsBuffer, param);
			}
			paramNames.clear();
			paramNames.addAll(resultMap.keySet());
		}
		return (String[])paramNames.toArray(new String[paramNames.size()]);
    }

	//getParameters()的主要功能是找出所有报表的直接和隐含参数
	public Vector getParameters() {
		return getParameters(new String[0]);
	}

	//收集参数本身及其绑定参数，并递归收集其导入的参数，KEY为大写的参数名
	private void collectParams(Map resultMap, Map paramsBuffer, ParamDesc param) {
		String name = param.getName().toUpperCase();
		if (!resultMap.containsKey(name))
			resultMap.put(name, param);
		String binding = param.getBinding();
		if (binding!=null && !binding.equals("")) {
			String bindingName = binding.toUpperCase();
			if (!resultMap.containsKey(bindingName)) {
				ParamDesc bindingParam = (ParamDesc) paramsBuffer.get(bindingName);
				if (bindingParam!=null)
					resultMap.put(bindingName, bindingParam);
			}
		}
		Vector importParams = param.getImportParams();
		if (importParams!=null && !importParams.isEmpty()) {
			for (int i=0; i<importParams.size(); i++) {
				String importName = ((String)importParams.elementAt(i)).toUpperCase();
				if (!resultMap.containsKey(importName)) {
					ParamDesc importParam = (ParamDesc) paramsBuffer.get(importName);
					if (importParam!=null)
						collectParams(resultMap, paramsBuffer, importParam);
				}
			}
		}
	}

	//返回指定数据源中指定查询所使用的参数名
	public Vector getParamNamesUsedInQuery(String dsName,String queryName){
		return getMainRptSetEngine().getReportSetCenter().getQueryInfo(dsName, queryName).getUsedParameter();
	}
	
	/**
	 * Gets the report parameters from the parameter manager.
	 *
	 * @return An array of ParamDesc, empty if there is none.
	 */
	public ParamDesc[] getInteractParameters() {		
		// Failures are traced and give an empty array, so this never returns null.
		List list = null;
		try {
			list=getParameterManager().getReportParameters();
		} catch (JRScheduleException e) {
			if(JRLog.isTrace(5))
				JRLog.trace(5, e);
		}
		if(list==null || list.isEmpty()) {
			return new ParamDesc[0];
		}
		return (ParamDesc[])list.toArray(new ParamDesc[0]);
	}
	
	//此方法的主要功能是找出所有参数的详细信息
	public ParamDesc[] getAllParameters(ParamDesc[] params) {
		// Null in gives null out. Names are upper-cased before lookup.
		if(params==null)
			return null;
		String[] paramNames=new String[params.length];
		for(int i=0;i<paramNames.length;i++)
			paramNames[i]=params[i].getName().toUpperCase();
		Vector vector = getParameterManager().getParameters(paramNames);
		return (ParamDesc[])vector.toArray(new ParamDesc[vector.size()]);
	}


	/**
	 * Removes the engine of the report from memory.
	 * @param rptName 
	 */
	public void clearEngine(String rptName) {
		// Only removes the table entry. Unlike clearMem(rptName), the views are not closed.
		if (htReportEngine != null) {
			if (htReportEngine.containsKey(rptName))
				htReportEngine.remove(rptName);
		}
	}

	/**
	 * viewNamesArr runs parallel to rptNames and must be at least as long. Neither may be null. A
	 * missing view engine is skipped without counting as a failure. Later views still run after a
	 * failure, and the result is true only if every found engine returned true.
	 */
	public boolean beforeRun(String[] rptNames, Vector[] viewNamesArr, EngineExecuter executer) throws Exception
	{
		if(JRLog.isTrace(6))
			JRLog.trace(6, "JRptSetEngine.beforeRun()..., rptNames: "+Tools.toString(rptNames)
					+" viewNames: "+Tools.toString(viewNamesArr));
		boolean rs=true;
		for(int i=0;i<rptNames.length;i++)
		{
			for(int j=0;j<viewNamesArr[i].size();j++)
			{
				String viewName = (String)viewNamesArr[i].elementAt(j);
				JReportEngine engine=getReportViewEngine(rptNames[i], viewName);
				if(engine==null) {
					Tools.logTrace(6, "no report view engine for report: "+rptNames[i]+" and view: "+viewName);
					continue;
				}
				boolean _rs=engine.beforeRun(executer);
					
				if(!_rs) {
					Tools.logTrace(6, "failed to beforRun for report: "+rptNames[i]+" and view: "+viewName);
					rs=false;
				}
			}
		}
		if(JRLog.isTrace(6))
			JRLog.trace(6, "End of JRptSetEngine.beforeRun(), return: "+rs);
		return rs;
	}
	
	public boolean afterInitParameter(String[] rptNames, Vector[] viewNamesArr, EngineExecuter executer) throws Exception
	{
		if(JRLog.isTrace(6))
			JRLog.trace(6, "JRptSetEngine.afterInitParameter()..., rptNames: "+Tools.toString(rptNames)
					+" viewNames: "+Tools.toString(viewNamesArr));
		// Returns false when there are no names or the engines were already cleared by clearMem().
		if(rptNames==null || htReportEngine==null) {
			return false;
		}
		boolean rs=true;
		for(int i=0;i<rptNames.length;i++)
		{
			for(int j=0;j<viewNamesArr[i].size();j++) {
				String viewName = (String)viewNamesArr[i].elementAt(j);
				JReportEngine engine=getReportViewEngine(rptNames[i], viewName);
				if(engine==null) {
					Tools.logTrace(6, "no report view engine for report: "+rptNames[i]+" and view: "+viewName);
					continue;
				}
				boolean _rs=engine.afterInitParameter(executer);
				if(!_rs) {
					if(JRLog.isTrace(6))
						JRLog.trace(6, "failed to afterInitParameter for report: "+rptNames[i]+" and view: "+viewName);
					rs=false;
				}
			}
		}
		if(JRLog.isTrace(6))
			JRLog.trace(6, "End of JRptSetEngine.afterInitParameter(), return: "+rs);
		return rs;
	}
	
	/**
	 * Clears the specified report.
	 * @param rptName 
	 */
	public void clearMem(String rptName) {
		if(JRLog.isTrace(6))
			JRLog.trace(6, "JRptSetEngine.clearMem()..., rptSetEngine: "+this+" rptName: "+rptName);

		if (htReportEngine != null) {
			if (htReportEngine.containsKey(rptName)) {
				JRSReportEngine engine = getReportEngine(rptName);
				Vector viewNames=engine.getViewNameVector();
				if(viewNames!=null && !viewNames.isEmpty()) {
					for (int i = 0; i < viewNames.size(); i++) {
						String viewName = (String)viewNames.elementAt(i);
						closeViewEngine(rptName, viewName);					
					}
				}
				htReportEngine.remove(rptName);
				Tools.logTrace(6, "End of JRptSetEngine.clearMem().");
				return;
				
			}
		}
		Tools.logTrace(6, "no any report engye in report set engine.");
		Tools.logTrace(6, "End of JRptSetEngine.clearMem().");
	}
	
	/**
	 * Acts only when the report has a registered engine.
	 */
	private void resetViewEngine(String rptName, String viewName){
		if(JRLog.isTrace(6))
			JRLog.trace(6, "JRptSetEngine.resetParameter()..., rptSetEngine: "+this+" rptName: "+rptName+" viewName: "+viewName);
		if (htReportEngine != null) {
			if (htReportEngine.containsKey(rptName)) {
				JRSReportEngine engine = getReportEngine(rptName);

				if (rptSetCenter != null) {
					rptSetCenter.resetParameter(rptName, viewName);
				}
				Tools.logTrace(6, "End of JRptSetEngine.resetParameter().");
				return;
			}
		}
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "no any report engye in report set engine.");
			JRLog.trace(6, "End of JRptSetEngine.resetParameter().");
		}
	}
	
	private void cloneViewEngine(String rptName, String viewName){
		long t0=0;
		if(JRLog.isTrace(6)) {
			t0=System.currentTimeMillis();
			JRLog.trace(6, "JRptSetEngine.reset()..., rptSetEngine: "+this+" rptName: "+rptName+" viewName: "+viewName);
		}
		if (htReportEngine != null) {
			if (htReportEngine.containsKey(rptName)) {
				JRSReportEngine engine = getReportEngine(rptName);

				if (rptSetCenter != null) {
					rptSetCenter.reset(rptName, viewName);
				}
				if(JRLog.isTrace(6)){
					long t1=System.currentTimeMillis();
					JRLog.trace(6, "reset report set engine, cost time: "+(t1-t0)+" [ms]");
					JRLog.trace(6, "End of JRptSetEngine.reset().");
				}
				return;
			}
		}
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "no any report engye in report set engine.");
			JRLog.trace(6, "End of JRptSetEngine.reset().");			
		}
	}
	
	/**
	 * Order of release: the set center's view data first, then the engine's view, then group
	 * entries, then raw data.
	 */
	private void closeViewEngine(String rptName, String viewName) {
		if(JRLog.isTrace(6))
			JRLog.trace(6, "JRptSetEngine.clearMem()..., rptSetEngine: "+this+" rptName: "+rptName+" viewName: "+viewName);

		if (htReportEngine != null) {
			if (htReportEngine.containsKey(rptName)) {
				JRSReportEngine engine = getReportEngine(rptName);

				if (rptSetCenter != null) {
					rptSetCenter.clearMem(rptName, viewName);
				}
				engine.clearMem(viewName);
				closeGroupEntry(rptName, viewName);
				closeAllRawDatas(rptName, viewName);
				Tools.logTrace(6, "End of JRptSetEngine.clearMem().");
				return;
				
			}
		}
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "no any report engye in report set engine.");
			JRLog.trace(6, "End of JRptSetEngine.clearMem().");
		}
	}

	/**
	 * Clears all the reports.
	 */
	public synchronized void clearMem() {
		if(JRLog.isTrace(6))
			JRLog.trace(6, "JRptSetEngine.clearMem()..., rptSetEngine: "+this);
		
		if (htReportEngine != null) {
			Enumeration rptNames = htReportEngine.keys();
			while (rptNames.hasMoreElements()) {
				JRSReportEngine engine = (JRSReportEngine) htReportEngine.get(rptNames
						.nextElement());
				engine.clearMem();
				engine = null;
			}
			
			if (htReportEngine != null) {
				htReportEngine.clear();
				htReportEngine = null;		
			}
		}

		if (rptSetCenter != null) {
			rptSetCenter.clearMem();
			rptSetCenter = null;
		}

		locale = null;
		timeZone = null;

		rptSet = null;
		universe = null;
		
		// Every backed-up DynamicQueryInfo is cleared before the table is dropped.
		if (backupDataStatus != null) {
			for (Enumeration keys = backupDataStatus.keys(); keys
					.hasMoreElements();) {
				Object key = keys.nextElement();
				DynamicQueryInfo dynamicInfo = (DynamicQueryInfo) backupDataStatus
						.get(key);
				if (getType() == 3&&dynamicInfo.getResultSet()!=null) {
				}
				dynamicInfo.clearMem();
				dynamicInfo = null;
			}
			if (backupDataStatus != null) {
				backupDataStatus.clear();
				backupDataStatus = null;
			}
		}
		if (dynamicQueryInfo != null) {
			if (getType() == 3&&dynamicQueryInfo.getResultSet()!=null) {
			}
			dynamicQueryInfo.clearMem();
			dynamicQueryInfo = null;
		}

		if (changedParamValues != null) {
			changedParamValues = null;
		}
		
		if (cubeIds != null) {
			cubeIds.clear();
			cubeIds = null;
		}

		if (subEngineMap != null) {
			for (Enumeration keys = subEngineMap.keys(); keys
					.hasMoreElements();) {
				Object key = keys.nextElement();
				Hashtable engineMap = (Hashtable)subEngineMap.get(key);
				engineMap.clear();
				engineMap = null;
			}
			if (subEngineMap != null) {
				subEngineMap.clear();
				subEngineMap = null;
			}

		}

		// A JSubRptSetEngine leaves parameterManager and rsdInfo uncleared; only a non-sub engine
		// clears them here.
		if (!(this instanceof JSubRptSetEngine) && (parameterManager!=null)) {
			parameterManager.clearMem();
		}
		if(securityContext!=null)
			securityContext = null;

		parentReportEngine = null;
		subLinkContainer = null;
		linkInfo = null;
		masterDetailInfo = null;
		if(rsdInforForRptSet != null) {
			rsdInforForRptSet.clearMem();
			rsdInforForRptSet = null;
			// rsdInfo is cleared only when rsdInforForRptSet was set; otherwise it is kept.
			if (!(this instanceof JSubRptSetEngine) && (rsdInfo!=null)) {
				rsdInfo.clearMem();
				rsdInfo = null;
			}
		}
		dataService = null;
		
		// The sub report set cache is emptied but kept, unlike the other collections, which are
		// nulled.
		if(subReportSets!=null) {
			subReportSets.clear();
		}
		Tools.logTrace(6, "End of JRptSetEngine.clearMem().");
		
	}

	@Override
	public void ThreadException(Thread thread, Throwable e) {
		if(getListeners()==null || getListeners().isEmpty())
			return;
		// Every listener is cast to ThreadErrorListener, so each registered listener must
		// implement it.
		for(int i=0;i<getListeners().size();i++) {
			ThreadErrorListener listener = (ThreadErrorListener) getListeners().elementAt(i);
			listener.ThreadException(thread, e);
		}	
	}

	@Override
	public void started() {
		// Does nothing when there are no listeners; otherwise each listener is notified in list
		// order.
		if(getListeners()==null || getListeners().isEmpty())
			return;
		for(int i=0;i<getListeners().size();i++) {
			EngineListener listener = (EngineListener) getListeners().elementAt(i);
			listener.started();
		}	
	}
    
    private boolean runStarted = false;

    /*
     * Key: report name, value: Vector of view names.
     */
    private Hashtable registeredViews;

    /*
     * Key: report name, value: Vector of view names. May be null.
     */
    private Hashtable activeViews;
    
    private Hashtable lookupTable;

    private boolean threadFlag = false;

    private int count = 0;

    private boolean optionEnabled = false;

    private boolean modeEnabled = false;


    /**
     * Notifies all listeners that this engine has finished.
     */
    @Override
    public void finished() {
        // getListeners() is called again on each pass, so the listener Vector must not shrink
        // while listeners are notified.
        if ((getListeners() != null) && (!getListeners().isEmpty())) {
            for (int i = 0; i < getListeners().size(); i++) {
                ((EngineListener) getListeners().elementAt(i)).finished();
            }
        }
    }

    public void displayStructure() {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "report set name: " + this.rptSetCenter.getRptSetName());
            JRLog.trace(6, "==>rptSetEngine: " + this + " rptSetCenter: " + this.rptSetCenter);
            
            for (Enumeration enum1 = this.htReportEngine.keys(); enum1.hasMoreElements();) {
                String rptName = (String) enum1.nextElement();
                JRSReportEngine rptEngine = (JRSReportEngine)this.htReportEngine.get(rptName);
                JRLog.trace(6, "  ==>rptName: " + rptName + " rptEngine: " + rptEngine + " reportCenter: " + 
                        this.rptSetCenter.getReportCenter(rptName));
            }
            JRLog.trace(6,"");

            JRLog.trace(6, "==>rptSetCenter: " + this.rptSetCenter + " rptCenters: ");
            for (Enumeration enum1 = this.htReportEngine.keys(); enum1.hasMoreElements();) {
                String rptName = (String) enum1.nextElement();
                JRSReportEngine rptEngine = (JRSReportEngine)this.htReportEngine.get(rptName);
                // This loop reads each engine's report center and its view centers, so neither may
                // be null while trace level 6 is on.
                ReportCenter reportCenter = rptEngine.getReportCenter(); 
                JRLog.trace(6, "  ==>rptName: " + rptName + " reportCenter: " + reportCenter + " rptSetCenter: " + reportCenter.getRptSetCenter() + " rptViewCenters: " + reportCenter.getReportViewCenters());
                ReportViewCenter[] tempRptViewCenters = reportCenter.getReportViewCenters();
                for (int i = 0; i < tempRptViewCenters.length; i++) {
                    JRLog.trace(6, "    viewName: " + tempRptViewCenters[i].getViewName() + " viewCenter: " + tempRptViewCenters[i] + " rptCenter: " + tempRptViewCenters[i].getRptCenter());
                }
            }
        }
    }

    public void preinitMainEngine() throws EngingPreinitException {
        Tools.logTrace(6,
                       "JRptSetEngine.preinitMainEngine()...");
        // Delegates with false.
        preinitMainEngine(false);
    }

 

    public void preinitEngine() throws EngingPreinitException,JRScheduleException {
       // Delegates with false.
       preinitEngine(false);
    }
    
    /**
     * To pre-initialize the engines of the given report views.
     * @param allReports report names
     * @param allRptViewNames view names of each report
     */
    public void preinitEngine(String[] allReports, Vector[] allRptViewNames) throws EngingPreinitException,JRScheduleException {
        preinitEngine(allReports, allRptViewNames, false);
    }

    public void initRunEngine() {
        initRunEngine(false);
    }

    public void initRunEngine(String[] allReports, Vector[] allRptViewNames) {
        initRunEngine(allReports, allRptViewNames, false);
    }

    //get all threads from all report engines, return array of thread
    public Thread[] getAllThreads() {
    	Tools.logTrace(6, "JRptSetEngine.getAllThreads()...");
        Vector vtThreads = new Vector();

        if ((this.htReportEngine != null) && (!this.htReportEngine.isEmpty())) {
            Tools.logTrace(6, "get threads from JReportEngine...");
            Thread[] threads;
            for (Enumeration enume = this.htReportEngine.keys(); enume.hasMoreElements(); ) {
                Object rptName = enume.nextElement();
                threads = ((JRSReportEngine) this.htReportEngine.get(rptName)).getThreads();
                    // Engines with no threads are skipped. The result is an empty array, never
                    // null.
                    if ((threads == null) || (threads.length == 0)) {
                        continue;
                    }
                    for (int i = 0; i < threads.length; i++) {
                        Tools.logTrace(6, "thread: " + threads[i]);
                    	 vtThreads.addElement(threads[i]);
                    }

            }
            Tools.logTrace(6, "End of get threads from JReportEngine.");
        }
        Thread[] threads =  (Thread[])(Thread[])vtThreads.toArray(new Thread[vtThreads.size()]);
        if(JRLog.isTrace(6)){
          	JRLog.trace(6,"End of JRptSetEngine.getAllThreads()..., return: " + 
          			Tools.toString(threads));
        }
        return threads;        
    }

    /**
     * A report key is dropped once its last view is removed. That keeps "table is empty" equal to
     * "no views left", which isRunning depends on.
     */
    private void removeViewName(Hashtable tabls, String rptViewName, String viewName) {
        if (tabls != null) {
            if (tabls.containsKey(rptViewName)) {
                Vector vtViewNames = (Vector) tabls.get(rptViewName);
                vtViewNames.remove(viewName);
                if (vtViewNames.isEmpty())
                    tabls.remove(rptViewName);
            }
        }
    }
    
    /**
     * Only the active table changes here. The view stays registered.
     */
    void closeGroupEntry(String rptViewName, String viewName) {
    	removeViewName(this.activeViews, rptViewName, viewName);
    }

    private void removeRegisteredView(String rptViewName, String viewName) {
        removeViewName(this.registeredViews, rptViewName, viewName);
    }

    /**
     * Each stored Vector is emptied before the table is cleared, so anyone still holding one of
     * these Vectors sees it empty.
     */
    private void clearActiveViews() {
        if ((this.activeViews != null) && (!this.activeViews.isEmpty())) {
            for (Enumeration enume = this.activeViews.keys(); enume.hasMoreElements(); ) {
                String key = (String) enume.nextElement();
                Vector txtFiles = (Vector) this.activeViews.get(key);
                txtFiles.clear();
            }
            this.activeViews.clear();
        }
    }

    private void clearRegisteredViews() {
        clearViewTable(this.registeredViews);
    }

    private void clearViewTable(Hashtable tabls) {
        if ((tabls != null) && (!tabls.isEmpty())) {
            for (Enumeration enume = tabls.keys(); enume.hasMoreElements(); ) {
                String key = (String) enume.nextElement();
                Vector txtFiles = (Vector) tabls.get(key);
                txtFiles.clear();
            }
            tabls.clear();
        }
    }

    private void addActiveViews(String[] allReports, Vector[] allRptViewNames) {
        if (this.activeViews == null) {
            this.activeViews = new Hashtable();
        }
        putViewNames(this.activeViews, allReports, allRptViewNames);
    }

    private void addRegisteredViews(String[] allReports, Vector[] allRptViewNames) {
        if (this.registeredViews == null) {
            this.registeredViews = new Hashtable();
        }
        putViewNames(this.registeredViews, allReports, allRptViewNames);
    }

    /**
     * Clones are stored, so later removals here never alter the caller's Vectors. allRptViewNames
     * must be at least as long as allReports. A repeated report name replaces its earlier view
     * list.
     */
    private void putViewNames(Hashtable tabls, String[] allReports, Vector[] allRptViewNames) {
        for (int i = 0; i < allReports.length; i++) {
            tabls.put(allReports[i], ((Vector)allRptViewNames[i]).clone());
        }
    }

    public boolean isRunning() {
    	Tools.logTrace(6, "JRptSetEngine.isRunning()...");
        // Empty or missing active views mean nothing is running, even after a run has started.
        if ((this.activeViews == null) ||
            (this.activeViews.isEmpty())) {
        	Tools.logTrace(6, "End of JRptSetEngine.isRunning(), no any report engines, return false.");
        	return false;
        }
        if(!runStarted){
        	Tools.logTrace(6, "End of JRptSetEngine.isRunning(), no any report engines is running, return false.");
        	return false;
        }
        
        JCommunicator communicator;
		for (Enumeration emrReports = this.activeViews.keys(); emrReports
				.hasMoreElements();) {
			String rptViewName = (String) emrReports.nextElement();
			Vector vtViewNames = (Vector) this.activeViews
					.get(rptViewName);
			// getCommunicator is called directly on the returned engine, so every active view name
			// must have a view engine.
			for (int i = 0; i < vtViewNames.size(); i++) {
				String viewName = (String) vtViewNames.elementAt(i);
				communicator = (JCommunicator) getReportViewEngine(
						rptViewName, viewName).getCommunicator();
				// A view whose communicator has not been created yet counts as running, because
				// its engine has not reached a state that can report being finished.
				if (communicator == null) {
					if(JRLog.isTrace(6)){
						JRLog.trace(6, "End of JRptSetEngine.isRunning(), communicator"
								+ " of [" + rptViewName + "," + viewName +
								"] is still not generated, return true.");
					}
					return true;
				}
				
				if(JRLog.isTrace(6)){
					JRLog.trace(6, "rptName: " + rptViewName + 
							" viewName: " + viewName + " communicator: " + communicator);
				}
				
				if (!communicator.isEngineFinished()) {
					if(JRLog.isTrace(6)){
					JRLog.trace(6, "End of JRptSetEngine.isRunning()" +
							", report [" + rptViewName + "," +
							viewName + "] is running, return true.");
					}
					return true;
				}
				Tools.logTrace(6, "engine is finished.");
			}
		}
        Tools.logTrace(6, "End of JRptSetEngine.isRunning(), return false.");
        return false;
    }

    private boolean isActiveView(String rptViewName, String viewName) {
        if (this.activeViews == null)
            return false;
        Vector vtViewNames = (Vector) this.activeViews.get(rptViewName);
        return (vtViewNames != null) && (vtViewNames.contains(viewName));
    }

    public boolean isStopping() {
    	if(JRLog.isTrace(6)){
    		JRLog.trace(6, "JRptSetEngine.isStopping()...");
    		JRLog.trace(6, "End of JRptSetEngine.isStopping(), return: " + 
    				stopping);
    	}
       return this.stopping;
    }

   

    public void setParamValues(Map params) throws JRScheduleException {
    	String[] allParams = this.parameterManager.setParamValues(params);
    	// Raw data is closed only for data sets that use at least one of the parameter names
    	// returned by the manager. No returned names means nothing is closed.
    	if(allParams == null || allParams.length == 0){
    		return;
    	}
    	
    	Vector vtParamNames = new Vector(allParams.length);
    	for(int i = 0; i < allParams.length; i++){
    		vtParamNames.addElement(allParams[i]);
    	}
    	
    	String[] allDataSets = this.rptSetCenter.getDataSetNames();
    	for(int i = 0; i < allDataSets.length; i++){
    		String[] usedParams = this.rptSetCenter.
    		       getUsedParamNamesInDataSet(allDataSets[i]);
    		
    		if(usedParams == null || usedParams.length == 0){
    			continue;
    		}
    		
    		boolean needClose = false;
    		for(int k = 0; k < usedParams.length; k++){
    			if(vtParamNames.contains(usedParams[k])){
    				needClose = true;
    				break;
    			}
    		}
    		
    		// One matching parameter is enough to close that data set's raw data.
    		if(needClose){
    			this.rptSetCenter.getDataSetCenter(allDataSets[i]).closeRawData(this.getDataService());
    		}
    	}
    }

    public boolean changeParamValues(Map distinctParamValues)
        throws JRScheduleException {
        return this.getParameterManager().
        changeParamValues(distinctParamValues);
    }

    public void waitRunFinished(Map allReports) {
    	if(JRLog.isTrace(6)){
    		JRLog.trace(6, "JRptSetEngine.waitRunFinished()..., mReports: " + allReports);
    	}
        if ((allReports == null) || (allReports.isEmpty())) {
			Tools.logTrace(6, "End of JRptSetEngine.waitRunFinished().");
            return;
        }

		// Map values must be Vectors of view names. Engines are waited on one after another in key
		// order, so this returns only after every listed view has finished.
		for (String rptViewName : (Set<String>) allReports.keySet()) {
			Vector vtViewNames = (Vector) allReports.get(rptViewName);
			for (int i = 0; i < vtViewNames.size(); i++) {
				String viewName = (String) vtViewNames.elementAt(i);
				JReportEngine engine = getReportViewEngine(rptViewName, viewName);
				if(JRLog.isTrace(6)){
					JRLog.trace(6, "wait finished on view engine, " +
							"viewName: " + viewName + " engine: " + engine);
				}
				engine.waitFinished();
			}
		}

		Tools.logTrace(6, "End of JRptSetEngine.waitRunFinished().");
    }

    private void getOndemandLastPage(Map allReports) {
    	if(JRLog.isTrace(6)){
    		JRLog.trace(6, "JRptSetEngine.getOndemandLastPage()..., mReports: " + allReports);
    	}
        if ((allReports == null) || (allReports.isEmpty())) {
            Tools.logTrace(6, "End of JRptSetEngine.getOndemandLastPage().");
            return;
        }

        for (String rptViewName : (Set<String>) allReports.keySet()) {
            Vector vtViewNames = (Vector) allReports.get(rptViewName);
            for (int i = 0; i < vtViewNames.size(); i++) {
                String viewName = (String) vtViewNames.elementAt(i);
                JReportEngine engine = getReportViewEngine(rptViewName, viewName);
                
                if(JRLog.isTrace(6)){
                	JRLog.trace(6, "get ondemand last page, " +
  							"viewName: " + viewName + " engine: " + engine);
                }
                
                JCommunicator communicator = null;
                try {
                    // wait until the communicator is created or the view is no longer active
                    while (isActiveView(rptViewName, viewName)) {
                        communicator = (JCommunicator) (engine.getCommunicator());
                        if (communicator != null)
                            break;
                        Thread.sleep(50);
                    }
                } catch (InterruptedException e) {
                    JRLog.error(2, e);
                }
                if (communicator != null) {
                    try {
                        communicator.getOnDemandLastPage();
                    } catch (JRStopEngineException e) {
                        Tools.logTrace(5, e);
                    }
                }

            }
        }
		Tools.logTrace(6, "End of JRptSetEngine.getOndemandLastPage().");
    }

    /**
     * Hook with no behaviour here. Subclasses may build raw data queries.
     */
    protected void initAllRawDataQueries() throws JRScheduleException {
    	/*
    	 * Empty here; subclasses may override.
    	 */
    }

   
    /**
     * The engine is cleared first, then its report center, then its view entries, so isRunning
     * stops looking at the closed report.
     */
    public void processEngineForClosedRpt(String rptName) {
        clearEngine(rptName);
        this.getReportSetCenter().removeRptCenter(rptName);

        if (this.activeViews != null) {
            this.activeViews.remove(rptName);
        }

        if (this.registeredViews != null) {
            this.registeredViews.remove(rptName);
        }
    }

    public boolean hasReportViewEngine(String rptViewName, String viewName) {
        return (this.getReportViewEngine(rptViewName, viewName) != null);
    }

    JetRptReportSet copyReportSet() throws JRScheduleException{
        // Without an engine table the original report set is returned, not a copy, so callers must
        // not change the result in place.
        if(this.htReportEngine == null){
            return this.rptSet;
        }

        // The copy gets its own naming system, the universe of the main set engine and the
        // original file name before any reports or views are pruned.
        JetRptReportSet rptSetCp = (JetRptReportSet)this.rptSet.deepDupWithName();
        rptSetCp.createNamingSystem();
        rptSetCp.setUniverse(this.getMainRptSetEngine().getUniverse());
		rptSetCp.setFullFileName(this.rptSet.getFullFileName());

        String[] allRptNames = rptSetCp.getAllReportsName();
        int rptNum = allRptNames == null ? 0 : allRptNames.length;
		for(int i = 0; i < rptNum; i++){
			JetRptReport rpt = rptSetCp.getReport(allRptNames[i]);
			//if report engine is not created, remove the report from the copy;
			//otherwise remove the views without view engine.
			if(!this.htReportEngine.containsKey(allRptNames[i])){
				rptSetCp.removeReport(allRptNames[i]);
			}else{
				String[] viewNames = rptSetCp.getAllRptViewNames(allRptNames[i]);
				JRSReportEngine rptEngine = 
                        (JRSReportEngine)this.htReportEngine.get(allRptNames[i]);
				int num = viewNames == null ? 0 : viewNames.length;
				for(int k = 0; k < num; k++){
					if(rptEngine.getViewEngine(viewNames[k]) == null){
						rpt.remove(rpt.getViewObject(viewNames[k]));
					}
				}
			}
		}
			
        prepareReportSet(rptSetCp);
		
		//process data set:
        Vector vtAvailableDsetNames = new Vector();
        // Report names are read again because reports without an engine were removed from the copy
        // above.
        String[] rNames = rptSetCp.getAllReportsName();
        for(int i = 0; rNames != null && i < rNames.length; i++){
        	JetRptReport rpt = rptSetCp.getReport(rNames[i]);
        	String viewName = rpt.getCurViewName();
        	ReportViewCenter rptViewCenter = this.rptSetCenter.
					getReportViewCenter(rNames[i], viewName);

            // Only for non-RSD, non-bursting sets the NLS or dynamic style is applied and the
            // view's children are then emptied.
            if(!isRsd() && !isBurstingRsd()){
            	ObjectLogicFactory.getViewLogic().
            	getReportViewForNLSOrDynamicStyle(rpt, rptViewCenter.getStyleGroup(),
            			this.getNLSParam(), false);

            	//Clear saved style and related report object...
                JetRptView rptView = rpt.getViewObject(rptViewCenter.getViewName());
            	// the copy's report keeps the objects the view laid out
            	for (int k = 0; rptView.getChildren() != null && k < rptView.getChildren().size(); k++)
            		rpt.add((JetObject) rptView.getChildren().elementAt(k));
            	if (rptView.getChildren() != null)
            		rptView.getChildren().clear();
            }

        	Vector vtUsedDataSets = rptViewCenter.getUsedDataSet();
        	// removeAll before addAll keeps each data set name once in vtAvailableDsetNames. For
        	// example, views using [A, B] and then [B, C] leave [A, B, C]. Note that removeAll
        	// changes the Vector returned by getUsedDataSet.
        	vtUsedDataSets.removeAll(vtAvailableDsetNames);
        	vtAvailableDsetNames.addAll(vtUsedDataSets);
        }

        // Data sets used by no remaining view are dropped. Kept ones lose both the pre-expression
        // and the main expression.
        DataSet[] dataSets = rptSetCp.getAllDataSet();
        for(int i = 0; dataSets != null && i < dataSets.length; i++){
        	String name = dataSets[i].getName();
        	if(!vtAvailableDsetNames.contains(name)){
        		rptSetCp.remomeDataSet((JetRptDataSet)(dataSets[i]));
        	}else{
        		try {
        			dataSets[i].setPreIExpression(null);
					dataSets[i].setIExpression(null);
				} catch (ConditionException e) {
					// A failure to clear the expressions aborts the copy, with the data set name
					// attached to the error.
					throw new JRScheduleException(220074, new String[]{name}, e);
				}
        	}
        }
        
        return rptSetCp;
	}

    void copyBrowseActions(JetRptReportSet deepRptSet) {
        // Browse filters and sorts are copied only for interactive DHTML output.
        if(this.isDHTML() && this.isDhtmlInteract()){
        	Vector allEngines = this.getAllReportViewEngines();
        	for(int i = 0; i < allEngines.size(); i++){
        		ReportViewCenter reportViewCenter = 
        			((JReportEngine)(allEngines.elementAt(i))).getReportViewCenter();
        		
        		Map browseFilters = reportViewCenter.getBrowseFilters();
        		if(browseFilters != null){
        			// Keys are instance names, resolved against the deep copy. Names that do not
        			// resolve to a data container are skipped.
        			String [] sourceIds = (String [])(browseFilters.keySet().toArray(new String[0]));
        			for(int j = 0; j < sourceIds.length; j++){
        				JetObject dataSetObj = deepRptSet.nameToObject(sourceIds[j]);
        				if(dataSetObj == null || !(dataSetObj instanceof JetRptDataContainer)){
        					continue;
        				}
        				
        				IBooleanExpression bExp = reportViewCenter.getBrowseFilter(sourceIds[j]);        				
        				JetFilterExpression jetFilter = null;
        				CvIExpression cvIExpression = new CvIExpression();
        				try{
        					// If conversion fails, the error is logged and a null filter is still
        					// set on the container.
        					jetFilter = cvIExpression.cvIExpresstion(bExp);
        				}catch (ConditionException e) {
        					JRLog.error(2, 220019, new Object[]{bExp}, e);
						}
        				((JetFilterExpLogic)(ObjectLogicFactory.getDataContainerLogic())).
        				           setBrowserJetFilterExpression(
        				        		   (JetRptDataContainer)dataSetObj, 
        				        		   jetFilter, 
        				        		   4098);
        			}
        		}
        		
                Map sortContainers = reportViewCenter.getRptSortContainers();
                if(sortContainers != null){
        			String [] sourceIds = (String [])(sortContainers.keySet().toArray(new String[0]));
        			for(int j = 0; j < sourceIds.length; j++){
        				JetObject dataSetObj = deepRptSet.nameToObject(sourceIds[j]);
        				// Objects that ReportTools rejects for browse actions are skipped before
        				// the cast to a data container.
        				if(!ReportTools.supportBrowseAction(dataSetObj)){
        					continue;
        				}
        				
        				JetRptSortContainer sc =
        					reportViewCenter.getBrowseSortContainer(sourceIds[j]);
        				// A null browse sorter removes the existing sorter and leaves none in its
        				// place.
        				replaceSortContainer((JetRptDataContainer)dataSetObj, sc);
        			}
        		}
        	}
        }
    }

    void copyFilterSelections(JetRptReportSet deepRptSet) {
    	// Selections are read from the original report's filter controls and written to the
    	// control with the same instance name in the copy, which must exist.
    	if(this.isDHTML() && this.isDhtmlInteract()){
    		Vector allEngines = this.getAllReportViewEngines();
    		for(int i = 0; i < allEngines.size(); i++){
    			ReportViewCenter reportViewCenter = 
    				((JReportEngine)(allEngines.elementAt(i))).getReportViewCenter();
    			JetRptReport rpt = reportViewCenter.getRptCenter().getReport();
    			java.util.Vector list = new java.util.Vector();
    			BasicComponentLogic basicCompLogic = ObjectLogicFactory.
    			                                        getBasicComponentLogic();
    			//get all filter controls, and set their select values:
    			basicCompLogic.getAllPosterityComponentByClass(rpt,
    					JetRptFilterControl.class, list);
    			for (Object item : list) {
    				JetRptFilterControl fc = (JetRptFilterControl) item;
    				List sValueList = reportViewCenter.getFilterCtrlValue(fc);
    				// A missing or empty selection list becomes null, not an empty array.
    				String[] sValues = (sValueList == null || sValueList.isEmpty()) ? null :
    					(String[])(String[])(sValueList.toArray(new String[]{}));
    				JetRptFilterControl fcCp = (JetRptFilterControl)(deepRptSet.nameToObject(fc.getInstName()));
    				fcCp.setCurrentSelects(sValues);
    			}
          }
      }
    }
   
    
    private JetRptSortContainer replaceSortContainer(JetRptDataContainer dataSet,
            JetRptSortContainer jetRptSortContainer) {
		JetRptSortContainer sorter =
		      findSortContainer(dataSet);
		// Only the first sort container child is removed before the new one is added.
		if(sorter != null){
		   removeSortContainer(dataSet);
		}
		  
		 if(jetRptSortContainer == null){
		   // With no replacement, the container is left without any sorter and null is returned.
		   return null;
		 }
		  
		 return (JetRptSortContainer)(ObjectLogicFactory.getBasicComponentLogic().add(dataSet,
				                      jetRptSortContainer));
	}
	
	/**
	 * Returns the first direct child that is a sort container, or null when there are no children
	 * or no such child.
	 */
	private JetRptSortContainer findSortContainer(JetRptDataContainer dataSet) {
        Vector children = dataSet.getChildren();
        for(int i = 0; children != null && i < children.size(); i++){
        	Object child = children.elementAt(i);
        	if(child instanceof JetRptSortContainer){
        		return (JetRptSortContainer)child;
        	}
        }
        
        return null;
	}

    private boolean running = false;

    private boolean elementAvailable = false;

    /**
     * Only the first sort container child is taken. It is detached from the container through the
     * basic component logic before it is returned. Returns null when there are no children or none
     * is a sort container.
     */
    private JetRptSortContainer removeSortContainer(JetRptDataContainer container) {
        Vector vChildren = container.getChildren();

        for (int i = 0; vChildren != null && i < vChildren.size(); i++) {
            Object o = vChildren.elementAt(i);

            if (o instanceof JetRptSortContainer) {
                return (JetRptSortContainer) ObjectLogicFactory.getBasicComponentLogic().remove((JetObject) o);
            }
        }

        return null;
    }

    /**
     * Sets every report and all of its views back to status 0. When the current report id matches
     * no existing report, the first report name becomes current. A null current report id is not
     * allowed.
     */
    private void prepareReportSet(JetRptReportSet reportSet) {
        String sCurReportId = reportSet.getCurReportId();
        String[] asRptName = reportSet.getAllReportsName();
        int iRptCount = (asRptName == null ? 0 : asRptName.length);
        boolean bFoundCurReport = false;

        for (int i = 0; i < iRptCount; i++) {
            JetRptReport jetreport = reportSet.getReport(asRptName[i]);

            // A name with no report is skipped and cannot count as the current report.
            if (jetreport == null) {
                continue;
            }

            if (sCurReportId.equals(asRptName[i])) {
                bFoundCurReport = true;
            }

            jetreport.setStatus(0);

            String[] asViewName = reportSet.getAllRptViewNames(asRptName[i]);
            int iViewCount = (asViewName == null ? 0 : asViewName.length);

            for (int j = 0; j < iViewCount; j++) {
                jetreport.getViewObject(asViewName[j]).setStatus(0);
            }
        }

        // modify current report ID.
        if (!bFoundCurReport) {
            reportSet.setCurReportId(asRptName[0]);
        }
    }

    /**
     * Run report views at the given run level, applying nls and dynamic style
     * and checking the view flags at the same time.
     * @throws JRScheduleException if the run level is not supported
     */
    public void runReport(String[] asRptsRun, Vector[] vViewsRunParamArr, int iRunLevel, Map mParams) throws JRScheduleException {
        // asRptsRun and vViewsRunParamArr are parallel: vViewsRunParamArr[i] holds the view names
        // of report asRptsRun[i]. Every method below indexes them the same way.
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.runReport()..., rptNames: " + Tools.toString(asRptsRun)
                    + " vViewNames: " + Tools.toString(vViewsRunParamArr) + " level: " + iRunLevel + " mParams: " + mParams);

            JRLog.trace(6, "parameter buffer: " + getParameterManager().getParamBuff());
        }

        // used data sets
        String[] asUsedDS = getUsedDataSetNames(asRptsRun, vViewsRunParamArr);
        // changed data sets
        Vector vChangedDS = new Vector();

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "used data set: " + Tools.toString(asUsedDS));
        }

        // A data set with no backed-up status has never been recorded, so it is backed up now and
        // counted as changed. This makes the first run of any data set take the reload path below.
        for (int i = 0; asUsedDS != null && i < asUsedDS.length; i++) {
            DataSetCenter dsCenter = rptSetCenter.getDataSetCenter(asUsedDS[i]);

            if (!dsCenter.hasBackupedDataStatus()) {
                dsCenter.backupDataStatus(rptSetCenter);

                if (!vChangedDS.contains(asUsedDS[i])) {
                    vChangedDS.addElement(asUsedDS[i]);
                }
            }
        }

        // Levels 0 and 1 are escalated to level 5 when any view maps format parameters or any used
        // data set uses parameters, so parameter-driven views never take the lighter path. Levels
        // 2 and 6 always close everything and re-run. Level 5 closes the views' groups and then
        // checks the data sets. Level 4 and any other value throw.
        switch (iRunLevel) {
            case 0:
                if (hasUsedParameters(asRptsRun, vViewsRunParamArr)) {
                    runReport(asRptsRun, vViewsRunParamArr, 5, mParams);

                    return;
                }

                break;

            case 1:
                if (hasUsedParameters(asRptsRun, vViewsRunParamArr)) {
                    runReport(asRptsRun, vViewsRunParamArr, 5, mParams);

                    return;
                }

                break;

            case 2:
            case 6:
                closeGroupDatas(asRptsRun, vViewsRunParamArr);

                // record data sets status
                for (int j = 0; asUsedDS != null && j < asUsedDS.length; j++) {
                    rptSetCenter.getDataSetCenter(asUsedDS[j]).backupDataStatus(rptSetCenter);
                }

                closeGroupsForDataSets(asUsedDS);

                // when reload datasource level as well as convert level, first close all
                // the raw data of the report
                closeRawDatas(asUsedDS);

                runReport(asRptsRun, vViewsRunParamArr);

                // always re-run
                JRLog.trace(6, "after run report with reload_datasource level.");

                JRLog.trace(6, "End of JRptSetEngine.runReport().");

                return;

            case 4:
                throw new JRScheduleException(0, new String[] { String.valueOf(iRunLevel) }, null);

            case 5:
                closeGroupDatas(asRptsRun, vViewsRunParamArr);
                break;

            default:
                throw new JRScheduleException(0, new String[] { String.valueOf(iRunLevel) }, null);
        }

        JRLog.trace(6, "check data sets...");

        // A data set whose raw data no longer matches its backed-up status is re-recorded and
        // counted as changed. Later runs then compare against the new state.
        for (int j = 0; asUsedDS != null && j < asUsedDS.length; j++) {
            DataSetCenter dsCenter = rptSetCenter.getDataSetCenter(asUsedDS[j]);

            if (!dsCenter.equalsForRawData(rptSetCenter)) {
                // backup data sets status
                dsCenter.backupDataStatus(rptSetCenter);

                if (!vChangedDS.contains(asUsedDS[j])) {
                    vChangedDS.addElement(asUsedDS[j]);
                }
            }
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "modified data sets: " + vChangedDS);
        }

        // Changed data sets lose their group data and raw data. At level 0 they are also refreshed
        // from the universe and from each view being run. Execution then continues to the NLS step
        // and a full run, even at level 0.
        if (!vChangedDS.isEmpty()) {
            String[] asChangedDataSetName = new String[0];

            asChangedDataSetName = (String[]) vChangedDS.toArray(asChangedDataSetName);

            closeGroupsForDataSets(asChangedDataSetName);
            closeRawDatas(asChangedDataSetName);

            // get latest data
            if (iRunLevel == 0) {
                refreshDataSetsForViews(asChangedDataSetName, asRptsRun, vViewsRunParamArr);
            }
        } else { // get latest data

            // Level 0 with nothing changed only re-runs the views that need it, at level 1, and
            // returns. That call cannot escalate to level 5, because this set already passed
            // hasUsedParameters and the subset uses no more views or data sets.
            if (iRunLevel == 0) {
                ReportViewNames toRunRptViewNames = collectViewsToRun(asRptsRun, vViewsRunParamArr);

                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "runReportViewNames: " + toRunRptViewNames);
                }

                ReportViewNames toResetRptViewNames = collectViewsToReset(asRptsRun, vViewsRunParamArr, toRunRptViewNames);

                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "resetRptViewNames: " + toResetRptViewNames);
                }

                // Views left out of the re-run that have a JCommunicator get their stopping flag
                // cleared.
                if (!toResetRptViewNames.isEmpty()) {
                    clearStoppingFlags(toResetRptViewNames);
                }

                if (!toRunRptViewNames.isEmpty()) {
                    runReport(toRunRptViewNames.getReportNames(), toRunRptViewNames.getViewNamesArray(),
                            1, mParams);
                } else {
                    if (JRLog.isTrace(6)) {
                        JRLog.trace(6, "paint level and not use params, no equals dataDriver and record security"
                                + ", don't need apply nls, so don't need re-run");

                        JRLog.trace(6, "End of JRptSetEngine.runReport().");
                    }
                }

                return;
            }
        }

        // apply nls
        for (int j = 0; j < asRptsRun.length; j++) {
            String sRptName = asRptsRun[j];
            Vector vViewsParam = vViewsRunParamArr[j];

            for (int k = 0; k < vViewsParam.size(); k++) {
                String sViewName = (String) vViewsParam.elementAt(k);

                JReportEngine viewEngine = getReportViewEngine(sRptName, sViewName);

                // sub report
                JSubReportEngine[] asSubReportEngine = viewEngine.getReportViewCenter().getAllSubReportEngine();

                for (int m = 0; m < asSubReportEngine.length; m++) {
                    ReportViewCenter subReportViewCenter = asSubReportEngine[m].getReportViewCenter();

                    if (JRLog.isTrace(6)) {
                        JRLog.trace(6, "apply nls for sub report: rptSetName: "
                                + subReportViewCenter.getRptCenter().getRptSetCenter().getRptSetName() + " rptName: "
                                + subReportViewCenter.getRptCenter().getRptName() + " viewName: "
                                + subReportViewCenter.getViewName());
                    }

                    asSubReportEngine[m].getReportViewCenter().applyNLSorDynamicStyle();
                }
            }
        }

        runReport(asRptsRun, vViewsRunParamArr);

        Tools.logTrace(6, "End of JRptSetEngine.runReport().");
    }

    /**
     * Does nothing for a null or empty vector. Like runReport, it closes group data before raw
     * data.
     */
    private void reloadDataSets(Vector vDataSets) {
        if (vDataSets == null || vDataSets.isEmpty()) {
            return;
        }

        String[] asDataSetName = new String[vDataSets.size()];

        asDataSetName = (String[]) vDataSets.toArray(asDataSetName);

        closeGroupsForDataSets(asDataSetName);
        closeRawDatas(asDataSetName);
    }

    /**
     * Despite the parameter name, each entry of rptSetNames is looked up as a data set name. Each
     * data set is cleared and refreshed from the universe, then refreshed against every view being
     * run.
     */
    private void refreshDataSetsForViews(String[] rptSetNames, String[] rptsRun, Vector[] vViewsRunParamArr) {
        for (int i = 0; i < rptSetNames.length; i++) {
            DataSetCenter dsCenter = rptSetCenter.getDataSetCenter(rptSetNames[i]);

            dsCenter.clear();
            dsCenter.refresh(universe);

            for (int j = 0; j < rptsRun.length; j++) {
                ReportCenter rptCenter = rptSetCenter.getReportCenter(rptsRun[j]);
                Vector vViewName = vViewsRunParamArr[j];

                for (int k = 0; k < vViewName.size(); k++) {
                    ReportViewCenter rptViewCenter = rptCenter.getReportViewCenter((String) vViewName.elementAt(k));

                    dsCenter.refresh(rptViewCenter);
                }
            }
        }
    }

    /**
     * Names without a data set center are skipped.
     */
    private void clearAndRefresh(String[] rptSetNames) {
        for (int i = 0; i < rptSetNames.length; i++) {
            DataSetCenter dsCenter = rptSetCenter.getDataSetCenter(rptSetNames[i]);

            if (dsCenter != null) {
                dsCenter.clear();
                dsCenter.refresh(universe);
            }
        }
    }

    private ReportViewNames collectViewsToRun(String[] asRptName, Vector[] vViewName) {
        ReportViewNames ret = new ReportViewNames();
        ViewLogic rptViewLogic = ObjectLogicFactory.getViewLogic();

        for (int i = 0; i < asRptName.length; i++) {
            for (int j = 0; j < vViewName[i].size(); j++) {
                String sViewName = (String) vViewName[i].elementAt(j);

                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "get report view names to run, rptName: " + asRptName[i] + " viewName: " + sViewName);
                }

                JReportEngine reportViewEngine = getReportViewEngine(asRptName[i], sViewName);

                if (needReRun(reportViewEngine, rptViewLogic)) {
                    ret.addViewName(asRptName[i], sViewName);
                }
            }
        }

        return ret;
    }

    private ReportViewNames collectViewsToReset(String[] asRptName, Vector[] vViewName, ReportViewNames exceptRptViewNames) {
        ReportViewNames ret = new ReportViewNames();

        for (int i = 0; i < asRptName.length; i++) {
            for (int j = 0; j < vViewName[i].size(); j++) {
                String sViewName = (String) vViewName[i].elementAt(j);
                JReportEngine reportViewEngine = getReportViewEngine(asRptName[i], sViewName);

                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "get report view names to reset flag, rptName: " + asRptName[i] + " viewName: "
                            + sViewName + " exceptRptViewNames: " + exceptRptViewNames);
                }

                if (!exceptRptViewNames.containsView(asRptName[i], sViewName) && needResetFlag(reportViewEngine)) {
                    ret.addViewName(asRptName[i], sViewName);
                }
            }
        }

        return ret;
    }

    /**
     * A view must run again when it has no engine or communicator, or when a JCommunicator has not
     * finished or did not succeed. It must also run again when NLS or its style group can be
     * applied, or when its report view is no longer the original object. Communicators that are
     * not JCommunicator skip the finish check.
     */
    private boolean needReRun(JReportEngine reportViewEngine, ViewLogic viewLogic) {
        Tools.logTrace(6, "JRptSetEngine.needReRun()...");

        if (reportViewEngine == null) {
            Tools.logTrace(6, "End of JRptSetEngine.needReRun(), view engine is null, return true.");

            return true;
        }

        Communicator communicator = reportViewEngine.getCommunicator();

        if (communicator == null) {
            Tools.logTrace(6, "End of JRptSetEngine.needReRun(), communicator is null, return true.");

            return true;
        }

        if (communicator instanceof JCommunicator) {
            JCommunicator jCommunicator = (JCommunicator) communicator;

            if (!jCommunicator.isSuccess() || !jCommunicator.isEngineFinished()) {
                Tools.logTrace(6,
                        "End of JRptSetEngine.needRun(), communicator is not sucess or not finished, return true.");

                return true;
            }
        }

        Tools.logTrace(6, "check nls.");

        if (viewLogic.canApplyNLS(reportViewEngine.getReportViewCenter().getOriReportView(), getNLSParam())) {
            Tools.logTrace(6, "End of JRptSetEngine.needReRun(), need apply nls, return true.");

            return true;
        }

        Tools.logTrace(6, "check style group.");

        // apply style group
        ReportViewCenter centerViewCenter = reportViewEngine.getReportViewCenter();
        ReportCenter reportCenter = centerViewCenter.getRptCenter();

        if (viewLogic.isCanApplyDynamicStyle(centerViewCenter.getOriReportView(),
                getViewStyleGroup(reportCenter.getRptName(), centerViewCenter.getViewName()))) {
            Tools.logTrace(6, "End of JRptSetEngine.needReRun(), need apply style group, return true.");

            return true;
        }

        // This is a reference comparison, so an equal but separate report view object still counts
        // as a change.
        boolean ret = (centerViewCenter.getReportView() != centerViewCenter.getOriReportView());

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of JRptSetEngine.needReRun(), return " + ret);
        }

        return ret;
    }

    private String getViewStyleGroup(String rptName, String viewName) {
        ReportInfo rptInfo = getRptInfo(rptName);

        if (rptInfo == null) {
            return null;
        }

        ReportViewInfo rptViewInfo = rptInfo.getRptViewInfo(viewName);

        if (rptViewInfo == null) {
            return null;
        }

        return rptViewInfo.getStyleGroup();
    }

    /**
     * Only views whose communicator is a JCommunicator are reset. A missing engine or communicator
     * means there is nothing to reset.
     */
    private boolean needResetFlag(JReportEngine reportViewEngine) {
        Tools.logTrace(6, "JRptSetEngine.needResetFlag()...");

        if (reportViewEngine == null) {
            Tools.logTrace(6, "End of JRptSetEngine.needResetFlag(), view engine is null, return false.");

            return false;
        }

        Communicator communicator = reportViewEngine.getCommunicator();

        if (communicator == null) {
            Tools.logTrace(6, "End of JRptSetEngine.needResetFlag(), communicator is null, return false.");

            return false;
        }

        if (communicator instanceof JCommunicator) {
            Tools.logTrace(6, "End of JRptSetEngine.needResetFlag(), is JCommunicator, return true.");

            return true;
        }

        Tools.logTrace(6, "End of JRptSetEngine.needResetFlag(), return false.");

        return false;
    }

    /**
     * The cast assumes the names come from collectViewsToReset, which only collects views whose
     * communicator is a JCommunicator.
     */
    private void clearStoppingFlags(ReportViewNames rptViewNames) {
        if (rptViewNames.isEmpty()) {
            return;
        }

        String[] asRptNames = rptViewNames.getReportNames();

        for (int i = 0; i < asRptNames.length; i++) {
            String[] asViewNames = rptViewNames.getRptViewNames(asRptNames[i]);

            for (int j = 0; j < asViewNames.length; j++) {
                ((JCommunicator) getReportViewEngine(asRptNames[i], asViewNames[j]).getCommunicator()).setBeStopping(false);
            }
        }
    }

    /**
     * Returns the index of the first equal name, or -1. sOneName must not be null; null entries in
     * the array never match.
     */
    private int indexOfName(String[] asAllName, String sOneName) {
        int ret = -1;

        for (int i = 0; i < asAllName.length; i++) {
            if (sOneName.equals(asAllName[i])) {
                ret = i;

                break;
            }
        }

        return ret;
    }

    /**
     * Returns true as soon as one view has format mapping fields (kind 1) or one used data set
     * references a parameter.
     */
    private boolean hasUsedParameters(String[] asRptsRun, Vector[] vViewsRunParamArr) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.hasUsedParameters()..., rptNames: " + Tools.toString(asRptsRun)
                    + " vViewNames: " + Tools.toString(vViewsRunParamArr));
        }

        boolean ret = false;

        for (int i = 0; i < asRptsRun.length; i++) {
            for (int j = 0; j < vViewsRunParamArr[i].size(); j++) {
                String sViewName = (String) vViewsRunParamArr[i].elementAt(j);
                ReportViewCenter rptViewCenter = rptSetCenter.getReportViewCenter(asRptsRun[i], sViewName);
                // format object
                Vector vFormatParams = rptViewCenter.getMappingFields(1);

                if ((vFormatParams != null) && !vFormatParams.isEmpty()) {
                    ret = true;

                    break;
                }
            }

            if (ret) {
                break;
            }
        }

        if (ret) {
            return ret;
        }

        String[] usedDS = getUsedDataSetNames(asRptsRun, vViewsRunParamArr);

        if (usedDS != null) {
            for (int i = 0; i < usedDS.length; i++) {
                JetRptDataSet dataSet = rptSetCenter.getDataSetCenter(usedDS[i]).getDataSet();
                Vector parameterNames = ObjectLogicFactory.getDataSetLogic().getUsedParameterNames(dataSet);

                if ((parameterNames != null) && !parameterNames.isEmpty()) {
                    ret = true;

                    break;
                }
            }
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of JRptSetEngine.hasUsedParameters(). return: " + ret);
        }

        return ret;
    }

    /**
     * Closes what the previous request left: its registered and active views.
     */
    private void closeQuery() {
        clearRegisteredViews();
        clearActiveViews();
    }

    /**
     * Records the requested views: they are registered (only registered views run) and active.
     */
    private void closeRelatedDataInstance(String[] rptNames, Vector[] vViewNames) {
        addRegisteredViews(rptNames, vViewNames);
        addActiveViews(rptNames, vViewNames);
    }

    /**
     * Records the request of the given views again (see relayout).
     */
    private void doRequestRunReport(ReportViewNames rptViewNames) {
        String[] rptNames = rptViewNames.getReportNames();
        Vector[] viewNames = rptViewNames.getViewNamesArray();
        for (int i = 0; i < rptNames.length; i++) {
            Vector views = (Vector) (registeredViews == null ? null : registeredViews.get(rptNames[i]));
            if (views == null || !views.containsAll(viewNames[i])) {
                addRegisteredViews(new String[] { rptNames[i] }, new Vector[] { viewNames[i] });
                addActiveViews(new String[] { rptNames[i] }, new Vector[] { viewNames[i] });
            }
        }
    }

    /**
     * Marks the given views as stopping; getRealStopReports stops those that also run.
     */
    private void markStoppingReports(String[] rptNames, Vector[] viewNames) {
        if (stoppingReports == null) {
            stoppingReports = new Hashtable();
        }
        if (rptNames != null) {
            putViewNames(stoppingReports, rptNames, viewNames);
        }
    }

    /**
     * Stops the raw data fetching of the data sets of this report set.
     */
    private void stopRawDataFetch() {
        if (rptSetCenter != null) {
            rptSetCenter.stopRawDataFetch();
        }
    }

    /**
     * Closes the group data of the given views and initialises the raw data queries again, so
     * the run does not reuse the data of the previous one.
     */
    private void initRunGroupDatas(String[] rptNames, Vector[] vRptViews) {
        closeGroupDatas(rptNames, vRptViews);
        try {
            initAllRawDataQueries();
        } catch (JRScheduleException e) {
            ThreadException(Thread.currentThread(), e);
        }
    }

    /**
     * The view engines of the given views, for sortAndGroup.
     */
    private Vector getGroupReportNames(String[] rptNames, Vector[] vRptViews) {
        return getReportViewEngines(rptNames, vRptViews);
    }

    /**
     * Sorts and groups the records of each given view engine.
     */
    private void sortAndGroup(Vector viewEngines) {
        for (int i = 0; viewEngines != null && i < viewEngines.size(); i++) {
            ((JReportEngine) viewEngines.elementAt(i)).sortAndGroup();
        }
    }

    /**
     * Releases the raw data of a closed view: the view is no longer registered, and the raw data
     * of the data sets it used is closed.
     */
    private void closeAllRawDatas(String rptName, String viewName) {
        removeRegisteredView(rptName, viewName);
        ReportViewCenter viewCenter = rptSetCenter == null ? null : rptSetCenter.getReportViewCenter(rptName, viewName);
        if (viewCenter != null) {
            Vector used = viewCenter.getUsedDataSet();
            closeRawDatas((String[]) used.toArray(new String[used.size()]));
        }
    }

    /**
     * The table of registered views (report name to view names), which prepareReportEngines
     * locks while it creates engines; null until a view is registered.
     */
    public Hashtable getRegisteredViews() {
        return registeredViews;
    }

    private void closeGroupDatas(String[] rptName, Vector[] rptViewNames) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.closeGroupDatas()..., rptNames: " + Tools.toString(rptName) + " vViewNames: "
                    + Tools.toString(rptViewNames));
        }

        for (int i = 0; i < rptName.length; i++) {
            for (int j = 0; j < rptViewNames[i].size(); j++) {
                String viewName = (String) rptViewNames[i].elementAt(j);

                JReportEngine reportEngine = getReportViewEngine(rptName[i], viewName);

                reportEngine.closeAllGroups();
            }
        }

        Tools.logTrace(6, "End of JRptSetEngine.closeGroupDatas().");
    }

    /**
     * Clear all the group datas of the report set.
     */
    protected void closeAllGroupDatas() {
        Tools.logTrace(6, "JRptSetEngine.closeAllGroupDatas()...");

        Vector enginesAll = getAllReportViewEngines();

        if (enginesAll != null && !enginesAll.isEmpty()) {
            for (int i = 0; i < enginesAll.size(); i++) {
                JReportEngine repEngine = (JReportEngine) enginesAll.elementAt(i);
                repEngine.closeAllGroups();
            }
        }

        Tools.logTrace(6, "End of JRptSetEngine.closeAllGroupDatas().");
    }

    /**
     * Close the raw datas of the data set.
     */
    protected void closeRawDatas(String[] dataSetNames) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.closeRawDatas()..., dataSetNames: " + Tools.toString(dataSetNames));
        }

        if (dataSetNames == null || dataSetNames.length == 0) {
            return;
        }

        DataSetCenter center = null;

        for (int i = 0; i < dataSetNames.length; i++) {
            center = rptSetCenter.getDataSetCenter(dataSetNames[i]);
            center.closeRawData(getDataService());
        }

        Tools.logTrace(6, "End of JRptSetEngine.closeRawDatas().");
    }

    /**
     * Close the group datas of all report views that use any of the given data sets.
     */
    private void closeGroupsForDataSets(String[] dataSetNames) {
        if (dataSetNames == null || dataSetNames.length == 0) {
            return;
        }

        // key: report name, value: vector of view names
        HashMap<String, Vector> map = new HashMap();
        String[] rptNames = getReportNames();

        if ((rptNames != null) && (rptNames.length > 0)) {
            for (int iReportNames = 0; iReportNames < rptNames.length; iReportNames++) {
                JRSReportEngine reportEngine = getReportEngine(rptNames[iReportNames]);
                String[] viewNames = reportEngine.getViewNames();

                if ((viewNames != null) && (viewNames.length > 0)) {
                    for (int iViewNames = 0; iViewNames < viewNames.length; iViewNames++) {
                        Vector usedDS = rptSetCenter.getReportViewCenter(rptNames[iReportNames], viewNames[iViewNames]).getUsedDataSet();

                        // The labelled break adds a view only once, even when it uses several of
                        // the given data sets.
                        klp: for (int iDataSetNames = 0; iDataSetNames < dataSetNames.length; iDataSetNames++) {
                            if ((usedDS != null) && usedDS.contains(dataSetNames[iDataSetNames])) {
                                Vector vInMap = (map.containsKey(rptNames[iReportNames]) ? (Vector) map.get(rptNames[iReportNames])
                                        : new Vector());

                                vInMap.addElement(viewNames[iViewNames]);
                                map.put(rptNames[iReportNames], vInMap);

                                break klp;
                            }
                        }
                    }
                }
            }
        }

        // HashMap order is unspecified, so reports are closed in no fixed order. report[i] and
        // views[i] stay paired.
        if (!map.isEmpty()) {
            String[] report = new String[map.size()];
            Vector[] views = new Vector[map.size()];
            int index = 0;

            for (Iterator iter = map.keySet().iterator(); iter.hasNext();) {
                report[index] = (String) iter.next();
                views[index] = (Vector) map.get(report[index]);
                index++;
            }

            closeGroupDatas(report, views);
        }
    }

    /**
     * Returns the data set names used by the given views without duplicates, in first-seen order.
     * The result is never null; it is empty when no view uses a data set.
     */
    private String[] getUsedDataSetNames(String[] rptName, Vector[] rptViewNames) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.getUsedDataSetNames()..., rptNames: " + Tools.toString(rptName) + " vViewNames: "
                    + Tools.toString(rptViewNames));
        }

        Vector retNameV = new Vector();

        for (int i = 0; i < rptName.length; i++) {
            for (int j = 0; j < rptViewNames[i].size(); j++) {
                String viewName = (String) rptViewNames[i].elementAt(j);
                ReportViewCenter rptViewCenter = rptSetCenter.getReportViewCenter(rptName[i], viewName);
                Vector usedDS = rptViewCenter.getUsedDataSet();

                for (int k = 0; k < usedDS.size(); k++) {
                    String dsName = (String) usedDS.elementAt(k);

                    if (!retNameV.contains(dsName)) {
                        retNameV.addElement(dsName);
                    }
                }
            }
        }

        String[] retName = new String[retNameV.size()];

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of JRptSetEngine.getUsedDataSetNames(). return: " + retNameV);
        }

        return (String[]) retNameV.toArray(retName);
    }

    protected ParameterManager getParameterManager() {
        return parameterManager;
    }

    /**
     * Returns the parameter adapter object
     *
     * @return the parameter adapter, or null if there is no parameter manager
     */
    public ParameterAdapter getParamAdapter() {
        return ((parameterManager == null) ? null : parameterManager.getParamAdapter());
    }

    /**
     * Refresh the parameter information for report set.
     */
    public void refreshParameter(Hashtable reportParams) {
        // This requires a parameter manager to be set; unlike getParamAdapter, there is no null
        // check.
        getParameterManager().refreshParameters(reportParams);
    }
    private String threadExceptionText;
    private String extraText;
    /**
     * Hash codes of registered views. It is created on first registration.
     */
    private IntVector registeredViewHashes;
    private Object runLock = new Object();
    private JdbcDriversConfig jdbcDriversConfig = null;
    private boolean dhtmlPipeline = false;
    
    /**
     * Cache of sub report sets keyed by full file name, filled by createSubReportSet.
     */
    private HashMap subReportSets = new HashMap(); 
    private boolean extraFlag = false;

    public JetRptReportSet createSubReportSet(String subFullRptSetName) throws ReadFailureException {
        // Results are cached by full file name, so every later call with the same name returns the
        // same instance until removeSubRptSet drops it.
        JetRptReportSet subRptSet = (JetRptReportSet) subReportSets.get(subFullRptSetName);
        if (subRptSet != null) {
            return subRptSet;
        } else {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6
                        , "JRptSetEngine.createSubReportSet()..., subFullRptSetName: "
                        + subFullRptSetName);
                JRLog.trace(6, "main full rpt set name: " + rptSet.getFullFileName());
            }
            // A request for the main report set's own file never shares rptSet. It gets a deep
            // clone, so the sub report set can be changed or freed on its own.
            if (subFullRptSetName.equals(rptSet.getFullFileName())) {
                Tools.logTrace(6, "clone from main report set.");
                subRptSet = cloneReportSet(rptSet);
            } else {
                Tools.logTrace(6, "load from file system.");
                // Outside DHTML the loaded set is cloned again and the loaded copy freed, so only
                // the clone is cached. In DHTML the loaded instance is cached as it is.
                boolean needCloneReportSet = !isDHTML();
                JetRptReportSet tmpRptSet = ReportTools.loadReportSet(subFullRptSetName, "", needCloneReportSet, universe);
                if (needCloneReportSet) {
                    subRptSet = cloneReportSet(tmpRptSet);
                    tmpRptSet.free();
                } else {
                    subRptSet = tmpRptSet;
                }
                // convert the data containers for DHTML
                if (isDHTML() || isDhtmlInteract()) {
                    DataContainerConvertor
                            .getConvertInstant().doConvertDataContainerInReportSet(subRptSet);
                }
            }
            subReportSets.put(subFullRptSetName, subRptSet);
            Tools.logTrace(6, "End of JRptSetEngine.createSubReportSet()!");
            return subRptSet;
        }
    }
    
    public JetRptReportSet removeSubRptSet(String subFullRptSetName) {
        return (JetRptReportSet) subReportSets.remove(subFullRptSetName);
    }
    
    private JetRptReportSet cloneReportSet(JetRptReportSet reportSet) {
        // After deepDupWithName, the path and full file name are copied over. The naming system is
        // then rebuilt before afterInit, so name lookups on the clone resolve against its own
        // objects.
        JetRptReportSet clonedReportSet = (JetRptReportSet)reportSet.deepDupWithName();
        clonedReportSet.setPath(reportSet.getPath());
        clonedReportSet.setFullFileName(reportSet.getFullFileName());
        clonedReportSet.createNamingSystem();
        clonedReportSet.afterInit();
        return clonedReportSet;
    }

    public void addEngineRefreshListner(String reportName, String viewName, EngineRefreshListener refreshListener) {
        // The report engine and its view engine must exist, or this throws.
        JRSReportEngine engine = getReportEngine(reportName);
        JReportEngine viewEngine = engine.getViewEngine(viewName);
        viewEngine.addRefreshListener(refreshListener);
    }

    public void initParamRuntimeEnv(ParamDesc paramDesc) {
        parameterManager.initParamRuntimeEnv(paramDesc);
    }

    public void initParamRuntimeEnv(Hashtable runParams) {
        parameterManager.initParamRuntimeEnv(runParams);
    }

    /** 
     *  Puts the partial data of the data sets linked by the sub reports of the given views.
     */
    private void refreshPartialData(String[] rptNames, Vector[] vViewNames) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.refreshPartialData(), this: " + this);
        }
        Vector viewEngines = getReportViewEngines(rptNames, vViewNames);
        if ((viewEngines == null) || viewEngines.isEmpty()) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "view engines is " + ((viewEngines == null) ? "null." : "empty.") );
                JRLog.trace(6, "End of JRptSetEngine.refreshPartialData()!");
            }
            return ;
        }
        for (int i = 0; i < viewEngines.size(); i++) {
            JReportEngine viewEngine = (JReportEngine) viewEngines.elementAt(i);
            // View engines without sub engines, and sub engines without sub reports, are skipped.
            JSubReportEngine[] subEngins = viewEngine.getReportViewCenter().getAllSubReportEngine();
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "subEngins: " + Tools.toString(subEngins));
            }
            if (subEngins == null) {
                continue;
            }
            for (int subEngineIndex = 0; subEngineIndex < subEngins.length; subEngineIndex++) {
              ReportViewCenter rptViewCenter = subEngins[subEngineIndex].getReportViewCenter();
              JetRptSubReport[] subReports = subEngins[subEngineIndex].getReportViewCenter().getSubReportsOfSubEngine();
              if (JRLog.isTrace(6)) {
                  JRLog.trace(6, "subReports: " + Tools.toString(subReports));
              }
              if (subReports == null) {
                  continue;
              }
              // This local shadows the field: partial data goes to the report set center that owns
              // the sub engine's view, not to this engine's own center.
              ReportSetCenter rptSetCenter = rptViewCenter.getRptCenter().getRptSetCenter();
              for (int j = 0; j < subReports.length; j++) {
                  if (JRLog.isTrace(6)) {
                      JRLog.trace(6
                              , "for viewEngine: " + i
                              + " subEngine: " + subEngineIndex
                              + " subReport: " + j);
                  }
                  JetRptSubReport subRpt = subReports[j];
                  String[] dataSetNames = getDataSetNames(rptViewCenter, subRpt);
                  for (int dsIndex = 0; dsIndex < dataSetNames.length; dsIndex++) {
                      DataSet dataSet = rptViewCenter.getDataSet(dataSetNames[dsIndex]);
                      String dsName = dataSet.getDataSourceName();
                      String queryName = dataSet.getQueryName();
                      PartialData partialData = new PartialData(dataSetNames[dsIndex]
                              , rptViewCenter.getOriReportView()
                              , subRpt);
                      if (JRLog.isTrace(6)) {
                          JRLog.trace(6, "put PartialData for data set: " + dataSetNames[dsIndex]);
                          JRLog.trace(6, "PartialData: " + partialData);
                      }
                      rptSetCenter.getDataSetCenter(dataSetNames[dsIndex]).putPartialData(partialData, universe);
                  }
                  if (JRLog.isTrace(6)) {
                      JRLog.trace(6
                              , "end for viewEngine: " + i
                              + " subEngine: " + subEngineIndex
                              + " subReport: " + j);
                  }
              }
            }
        }
        Tools.logTrace(6, "End of JRptSetEngine.refreshPartialData()!");
    }

    /**
     * 只有被子报表所关联上的报表才需要被处理
     * @param rptViewCenter
     * @param subRpt
     */
    private String[] getDataSetNames(ReportViewCenter rptViewCenter, JetRptSubReport subRpt) {
        Vector v = new Vector();
        //1. query all target data container of sub report: subRpt
        List alc = subRpt.getSubLinkContainers();
        if ((alc == null) || alc.isEmpty()) {
            return (String[]) v.toArray(new String[v.size()]);
        }
        List dataContCompInsts = getContainerInstNames(rptViewCenter);
        //2. query target component instance name of data container alc.get(i)
        for (int i = 0; i < alc.size(); i++) {
            JetRptSubLinkContainer jrptSubLinkContainer = (JetRptSubLinkContainer) alc.get(i);
            if (jrptSubLinkContainer.targetCompInst == null) {
                continue;
            }
            Vector vCompInsts = (Vector) jrptSubLinkContainer.targetCompInst.get();
            if ((vCompInsts == null) || vCompInsts.isEmpty()) {
                continue;
            }
            // Only the first target component instance of each link container is used.
            String tagCompInst = (String) vCompInsts.elementAt(0);
            //3. query target model of component instance
            JetRptObject tagObj = (JetRptObject)rptViewCenter.getOriReportView()
                  .nameToObject(tagCompInst);
            if (tagObj == null) {
                continue;
            }
            // target component instance is not in the relative container
            if (!dataContCompInsts.contains(tagCompInst)) {
                continue;
            }
            DataSet ds = ReportTools.getDataSet(tagObj);
            // 4. save the query info of the data set
            if (ds != null) {
                if (!v.contains(ds.getName())) {
                    v.addElement(ds.getName());
                }
            }
        }
        String[] results = (String[]) v.toArray(new String[v.size()]);
        return results;
    }

    /**
     * Returns a flat list of data container instance names from all containers. Names may repeat,
     * and the list is empty when there are no container infos.
     */
    private List getContainerInstNames(ReportViewCenter rptViewCenter) {
        List root = new ArrayList();
        ContainerInfo[] containersInfos = rptViewCenter.getContainerInfos();
        if (containersInfos == null) {
            return root;
        }
        for (int i = 0; i < containersInfos.length; i++) {
            String[] containerInstNames = containersInfos[i].getAllDataContainerInstNames();
            if ((containerInstNames == null) || (containerInstNames.length <= 0)) {
                continue;
            }
            root.addAll(Arrays.asList(containerInstNames));
        }
        return root;
    }
    
    public boolean requestRunReport(String[] rptNames, Vector[] vViewNames) {
        // startTime is set only when tracing at level 6. The cost-time line below is written under
        // the same check, so the time it shows is valid.
        long startTime = 0L;
        if (JRLog.isTrace(6)) {
            startTime = System.currentTimeMillis();
            JRLog.trace(6
                    , "JRptSetEngine.requestRunReport()..., rptNames: "
                    + Tools.toString(rptNames) + " vViewNames: "
                    + Tools.toString(vViewNames)
                    + " this: " + this);
        }
        // The whole check and state change runs under runLock, so two requests cannot both pass
        // the running check. free() takes the same lock.
        synchronized (runLock) {
            // In a DHTML pipeline or on-demand run, a new request does not fail. It waits for each
            // still-running view's stream engine to finish.
            if (isDHTML() && (isDhtmlPipeline() || isOnDemandReport())) {
                // rptNames and vViewNames are parallel. vViewNames needs an entry for every report
                // name, or this throws.
                for (int i = 0; i < rptNames.length; i++) {
                    for (int j = 0; j < vViewNames[i].size(); j++) {
                        String viewName = (String) vViewNames[i].elementAt(j);
                        JReportEngine vEngine
                                = getReportViewEngine(rptNames[i], viewName);
                        if (vEngine == null) {
                            continue;
                        }
                        JCommunicator comm
                                = (JCommunicator) vEngine.getCommunicator();
                        if (comm == null) {
                            continue;
                        }
                        if (comm.isEngineFinished()) {//already finished!!!
                            continue;
                        }
                        // On-demand views have their layout stopped first so the wait does not
                        // last through a full layout.
                        if (isOnDemandReport()) {
                            vEngine.stopLayoutOnly();
                        }
                        comm.waitStreamEngineFinished();//wait until the stream engine finishes
                    }
                }
            } else {
                // In every other mode, a set that is running or stopping refuses the request. The
                // error goes to ThreadException and false is returned, with no state change.
                if (isRunning()) {
                    ThreadException(Thread.currentThread()
                            , new JRScheduleException(220038));
                    Tools.logTrace(6
                            , "End of JRptSetEngine.requestRunReport(), isRunning, return false!");
                    return false;
                }
                if (isStopping()) {
                    ThreadException(Thread.currentThread()
                            , new JRScheduleException(220040));
                    Tools.logTrace(6
                            , "End of JRptSetEngine.requestRunReport(), isStopping, return false!");
                    return false;
                }
            }
            // These steps run only after the checks pass. Old queries and the related data
            // instances are closed before the run state is set, so the new run does not read
            // results from the previous one.
            runStarted = true;
            threadActive = true;
            closeQuery();
            closeRelatedDataInstance(rptNames, vViewNames);
            setRunStatus(6);
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "requestRunReport, cost time: "
                    + (System.currentTimeMillis() - startTime) + "[ms]");
            JRLog.trace(6, "End of JRptSetEngine.requestRunReport(), return true!");
        }
        return true;
    }
    
    /**
     * A view without an engine is skipped. The same parallel-array rule as requestRunReport
     * applies.
     */
    private void setErrorFlags(String[] rptNames, Vector[] vViewNames) {
        for (int i = 0; i < rptNames.length; i++) {
            for (int j = 0; j < vViewNames[i].size(); j++) {
                String viewName = (String) vViewNames[i].elementAt(j);
                JReportEngine vEngine
                        = getReportViewEngine(rptNames[i], viewName);
                if (vEngine == null) {
                    continue;
                }
                vEngine.setErrorFlag();
            }
        }
    }
    
    public void ignoreRequestRunReport(String rptName, String viewName) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6
                    , "JRptSetEngine.ignoreRequestRunReport()..., rptName: " + rptName
                    + " viewName: " + viewName
                    + " this: " + this);
        }
        // The group entry is closed before the error flag is set on the single view built here.
        closeGroupEntry(rptName, viewName);
        Vector[] vViewNames = new Vector[] {new Vector(),};
        vViewNames[0].addElement(viewName);
        setErrorFlags(new String[] {rptName}, vViewNames);
        Tools.logTrace(6, "End of JRptSetEngine.ignoreRequestRunReport().");
    }
    
    public void doRequestRunReport(String rptName, String viewName, boolean applyStyleNls) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6
                    , "JRptSetEngine.doRequestRunReport()..., this: " + this
                    + " rptName: " + rptName
                    + " viewName: " + viewName
                    + " applyStyleNls: " + applyStyleNls);
        }
        if (htReportEngine == null) {
            return;
        }
        // Only views listed in registeredViews are run. If that table is null, no view runs.
        if (!isViewAccessible(rptName, viewName)) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "report view don't be requested to run.");
                JRLog.trace(6, "End of JRptSetEngine.doRequestRunReport().");
            }
            return;
        }
        JRSReportEngine jrsReportEngine = (JRSReportEngine)htReportEngine.get(rptName);
        jrsReportEngine.runReportView(new String[]{viewName}, applyStyleNls);
        Tools.logTrace(6, "End of JRptSetEngine.doRequestRunReport().");
    }
    
    public void doRequestRunReport(String rptName, String viewName) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6
                    , "JRptSetEngine.doRequestRunReport()..., this: " + this
                    + " rptName: " + rptName
                    + " viewName: " + viewName);
        }
        // The two-argument form always applies style NLS.
        doRequestRunReport(rptName, viewName, true);
        Tools.logTrace(6, "End of JRptSetEngine.doRequestRunReport().");
    }
    
    /**
     * Returns false when registeredViews is null, the report has no entry, or the view is not in
     * the report's list.
     */
    private boolean isViewAccessible(String rptName, String viewName) {
        boolean ret = false;
        Vector vec;
        if ((registeredViews != null)
                && registeredViews.containsKey(rptName)) {
            vec = (Vector) registeredViews.get(rptName);
            if (vec.contains(viewName)) {
                ret = true;
            }
        }
        return ret;
    }

    public void free(String rptName, String viewName) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6
                    , "JRptSetEngine.free()..., rptName: " + rptName
                    + " viewName: " + viewName);
        }
        // Views that are not accessible are ignored, and so is an engine with no report table.
        if (!isViewAccessible(rptName, viewName)) {
            return;
        }
        if (htReportEngine == null) {
            return;
        }
        JRSReportEngine jrsReportEngine = (JRSReportEngine)htReportEngine.get(rptName);
        // Order matters: the view is stopped, then this waits for its run to end, and only then is
        // it cleared and its group entry closed.
        jrsReportEngine.stop(viewName);
        Map viewNameMap = new HashMap();
        Vector v = new Vector();
        v.addElement(viewName);
        viewNameMap.put(rptName, v);
        waitRunFinished(viewNameMap);
        jrsReportEngine.clear(viewName);
        closeGroupEntry(rptName, viewName);
        Tools.logTrace(6, "End of JRptSetEngine.free().");
    }

    public void free() {
        Tools.logTrace(6, "JRptSetEngine.free()...");
        if (htReportEngine == null) {
            return;
        }
        // stop and clear hold runLock, so they cannot interleave with requestRunReport. clearMem
        // runs after the lock is released.
        synchronized (runLock) {
            stop();
            clear();
        }
        clearMem();
        Tools.logTrace(6, "End of JRptSetEngine.free().");
    }

    public void fillRptSetEngineInfo(ReportsetEngineInfo rptSetEngineInfo) {
        if (rptSetEngineInfo == null) {
            throw new NullPointerException();
        }
        // Data engine info is attached only by a top-level engine, not by JSubRptSetEngine. It is
        // attached even when dataService is null, and then stays unfilled.
        if (!(this instanceof JSubRptSetEngine)) {
            DataEngineInfo dataEngInfo = new DataEngineInfo();
            rptSetEngineInfo.setDataEngineInfo(dataEngInfo);
            if (dataService != null) {
                dataService.getEngineInfo(dataEngInfo);
            }
        }
        // With no report engines, this returns before the user and running report names are set.
        if (htReportEngine == null || htReportEngine.isEmpty()) {
            return;
        }
        String[] reportNames = getReportNames();
        rptSetEngineInfo.setUser(getUserName());
        rptSetEngineInfo.setRunningReportName(reportNames);
        ReportEngineInfo reportEngineInfo = null;
        Vector engInfos = new Vector();
        if (htReportEngine != null) {
            JReportEngine vEngine = null;
            for (int i = 0; i < reportNames.length; i++) {
                JRSReportEngine rptEng = getReportEngine(reportNames[i]);
                if (rptEng == null) {
                    continue;
                }
                Vector vecViewNames = rptEng.getViewNameVector();
                if (vecViewNames == null) {
                    continue;
                }
                for (int j = 0; j < vecViewNames.size(); j++) {
                    vEngine = rptEng
                            .getViewEngine((String) vecViewNames.elementAt(j));
                    if (vEngine == null) {
                        continue;
                    }
                    // One entry is made per existing view engine. Each entry is named after its
                    // report, not its view.
                    reportEngineInfo = new ReportEngineInfo();
                    engInfos.addElement(reportEngineInfo);
                    vEngine.getReportEngineInfo(reportEngineInfo);
                    reportEngineInfo.setEngineName(reportNames[i]);
                }
            }
        }
        ReportEngineInfo[] engineInfos
                = (ReportEngineInfo[]) engInfos
                .toArray(new ReportEngineInfo[0]);
        rptSetEngineInfo.setReportEngineInfo(engineInfos);
    }
    
    private ReportViewInfo getOrCreateViewInfo(String reportName, String viewName) {
        if (reportInfos == null) {
            reportInfos = new HashMap();
        }
        ReportInfo reportInfo = (ReportInfo) reportInfos.get(reportName);
        if (reportInfo == null) {
            reportInfo = new ReportInfo();
            reportInfos.put(reportName, reportInfo);
        }
        ReportViewInfo viewInfo = reportInfo.getRptViewInfo(viewName);
        if (viewInfo == null) {
            viewInfo = new ReportViewInfo();
            reportInfo.setRptViewInfo(viewName, viewInfo);
        }
        return viewInfo;
    }

    public void setRuntimeInfo(String reportName, String viewName, RuntimeInfo runtimeInfo) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6
                    , "JRptSetEngine.setRuntimeInfo()..., rptName: "
                    + reportName + " viewName: " + viewName
                    + " runtimeInfo: " + runtimeInfo);
        }
        // Missing report and view entries, and the map itself, are created on demand.
        ReportViewInfo viewInfo = getOrCreateViewInfo(reportName, viewName);
        viewInfo.setRuntimeInfo(EngineRuntimeInfo
                .createEngineRuntimeInfo(runtimeInfo));
    }

    public RuntimeInfo getRuntimeInfo(String reportName, String viewName) {
        RuntimeInfo runtimeInfo = null;
        ReportInfo reportInfo = getRptInfo(reportName);
        if (reportInfo != null) { // found report info entry!
            ReportViewInfo viewInfo = reportInfo.getRptViewInfo(viewName);
            if (viewInfo != null) { // found view info entry!
                runtimeInfo = viewInfo.getRuntimeInfo();
            }
        }
        EngineRuntimeInfo er;
        // When no info is stored yet, a default is created and saved, so later calls for the same
        // view build from that stored default.
        if (runtimeInfo == null) {
           er = EngineRuntimeInfo.createDefaultRuntimeInfo();
           setRuntimeInfo(reportName, viewName, er);
        } else {
            er = EngineRuntimeInfo.createEngineRuntimeInfo(runtimeInfo);
        }
        return er;
    }

    /**
     * @param dataSourceName
     * @param streamFactory
     * @throws JRScheduleException
     */
    public void setStreamFactory(String dataSourceName
            , InputStreamFactory streamFactory) throws JRScheduleException {
        // Checks run in order: the database exists, it has a connection, and that connection is
        // XML. Each failure gives its own error code with the data source name.
        JetUDatabase db = universe.getDatabase(dataSourceName);
        if (db == null) {
            throw new JRScheduleException(220058
                    , new String[] {dataSourceName}, null);
        }
        JetUConnection conn = db.getConnection();
        if (conn == null) {
            throw new JRScheduleException(220059
                    , new String[] {dataSourceName}, null);
        }
        if (!(conn instanceof JetUXMLConnection)) {
            throw new JRScheduleException(220060
                    , new String[] {dataSourceName}, null);
        }
        rptSetCenter.getDataSourceInfo(dataSourceName).setStreamFactory(streamFactory);
    }
    
    /**
     * @param dataSourceName
     */
    protected InputStreamFactory getStreamFactory(String dataSourceName) {
        return rptSetCenter.getDataSourceInfo(dataSourceName).getStreamFactory();
    }
    
    /**
     * @param dataSourceName
     * @param queryName
     * @param streamFactory
     * @throws JRScheduleException
     */
    public void setStreamFactory(String dataSourceName, String queryName
            , InputStreamFactory streamFactory) throws JRScheduleException {
        JetUQueriable queriable
                = universe.getQueriableByResourceName(dataSourceName, queryName);
        if (queriable == null) {
            throw new JRScheduleException(220061
                    , new String[] {dataSourceName, queryName}, null);
        }
        // Only hierarchical data sources accept a query-level stream factory. The error carries
        // both the data source and query names.
        if (!(queriable instanceof JetUHierDataSource)) {
            throw new JRScheduleException(220062
                    , new String[] {dataSourceName, queryName}, null);
        }
        rptSetCenter.getQueryInfo(dataSourceName, queryName).setStreamFactory(streamFactory);
    }

    /**
     * @param dataSourceName
     * @param queryName
     */
    public InputStreamFactory getStreamFactory(String dataSourceName, String queryName) {
        return rptSetCenter.getQueryInfo(dataSourceName, queryName).getStreamFactory();
    }

    public JdbcDriversConfig getJdbcDriversCfg() {
        return jdbcDriversConfig;
    }

    public void setJdbcDriversCfg(JdbcDriversConfig config) {
        jdbcDriversConfig = config;
    }
    
    public void applyStyleNls(String reportName, String viewName) {
        JRSReportEngine rptEngine = getReportEngine(reportName);
        if (rptEngine != null) {
            rptEngine.applyStyleNls(viewName, true);
        }
    }
    
    /**
     * Register a report view in report set engine by the hash code of the
     * report view instance; the same view is registered only once.
     * @param reportView
     */
    public void registReportView(JetRptReport reportView) {
        if (reportView == null) {
            throw new NullPointerException();
        }
        // Identity is the view's hashCode. Two distinct views with equal hash codes count as one,
        // and the second is not registered.
        int viewHashCode = reportView.hashCode();
        if (registeredViewHashes == null) {
            registeredViewHashes = new IntVector();
        } else {
            if (registeredViewHashes.contains(viewHashCode)) {
                // A repeated registration is ignored. With level 5 tracing, it is logged with a
                // stack trace.
                if (JRLog.isTrace(5)) {
                    JRLog.trace(5
                        , "schedule error, can't regist same view multi times, detail info:\n"
                        + new Exception());
                }
                return;
            }
        }
        registeredViewHashes.addElement(viewHashCode);
    }
    
    public boolean hasRegisted(JetRptReport reportView) {
        if (registeredViewHashes == null) {
            return false;
        }
        return registeredViewHashes.contains(reportView.hashCode());
    }
    
    /**
     * Alias fixed by the hash code of the report view.
     */

    public static final String getFixedAlias(JetRptReport reportView) {
        // Same hashCode gives the same alias. For example, hash 4711 gives "alias_4711".
        return "alias_" + reportView.hashCode();
    }
    
    public AccessController getAccessController() {
        AccessController il = null;
        // An RSD engine builds its controller from the denied BL names for 1. Otherwise it uses
        // the user and a catalog file name.
        if (isRsd()) {
            il = AccessControllerFactory
                    .createAccessController(getRSDInfo()
                            .getDeniedBLNames(1));
        } else {
            String user = getUserName();
            String jxlname = getUniverse().getFullFileName();
            // The catalog name is the universe's file name. If that is null, a bundled report
            // set's name is used. If it is still null, the report set's name is used only for
            // types 1, 2 and 3, and it may stay null.
            if (jxlname == null) {
                JetRptReportSet rs = getReportSet();
                if (rs.isBoundled()) {
                    jxlname = rs.getFullFileName();
                }
            }
            if (jxlname == null) {
                int rptType = getType();
                if (rptType == 1
                    || rptType == 2
                    || rptType == 3) {
                    jxlname = getReportSet().getFullFileName();
                }
            }
            il = AccessControllerFactory
                    .createAccessController(user, jxlname);
        }
        return il;
    }

    public void setIsDhtmlPipeline(boolean val) {
        dhtmlPipeline = val;
    }
    
    public boolean isDhtmlPipeline() {
        return dhtmlPipeline;
    }
    private String priorityTag;
    private int priority = Thread.NORM_PRIORITY;
    // if DHTML Interactive Render then do not hold this lock!!!
    private boolean dhtmlInteract = false;
    private boolean bursting = false;
    private int sortMemorySize = -1;
    private boolean burstingFunction = false;
    private String currentBurstingSchemaName = null;

	// lock used when setting the priority; none for DHTML interactive engines and types 1 and 2
	private Object getSyncLock()
	{
		return isDhtmlInteract() ? null
				: (getType() == 1 || getType() == 2)
						? null : getPriorityLocker();
	}
    /**
     * With no lock, the priority is set without synchronization. Otherwise it is set while holding
     * the lock from getSyncLock. For type 1 that is the root engine's locker, so nested set
     * engines and their root share one lock.
     */
    public void setThreadPriority(int priority)
    {
    	Object syncLockObj = getSyncLock();
    	if (syncLockObj == null)
    	{
    	    this.asyncronizedSetPriority(priority);		
    	}
    	else
    	{
            synchronized (syncLockObj)
            {
                this.asyncronizedSetPriority(priority);				
            }
    	}
    }

    /**
     * Stores the priority first, then pushes it to every view engine, to each view's sub report
     * set engines and to the set engines of linked reports. The recursive calls take no lock
     * because the caller already holds it, or needs none.
     */
    protected void asyncronizedSetPriority(int priority)
    {
        this.priority = priority;

        Vector vReportEngine = this.getAllReportViewEngines();

        for (int i = 0; vReportEngine != null && i < vReportEngine.size(); i++) {
            JReportEngine reportEngine = (JReportEngine) vReportEngine.elementAt(i);
            reportEngine.setThreadPriority(priority);

            ReportViewCenter rvc = reportEngine.getReportViewCenter();
            JSubRptSetEngine[] subEngines= rvc.getAllSubRptSetEngine();
            for(int j = 0; j< subEngines.length; j++)
            	subEngines[j].asyncronizedSetPriority(priority);

            JREngine[] linkEngines = rvc.getAllLinkReportEngine();
            for (int j = 0; j < linkEngines.length; j++) {
                JRptSetEngine setEngine = linkEngines[j].getRptSetEngine();
                if (setEngine != null)
                	setEngine.asyncronizedSetPriority(priority);
            }
        }
    }

    /**
     * get the thread priority that was set last.
     */
    public int getPriority() {
        return this.priority;
    }

    public void setDhtmlInteract(boolean dhtmlInteract) {
        this.dhtmlInteract = dhtmlInteract;
    }
    
    public boolean isDhtmlInteract() {
        return dhtmlInteract;
    }

    /**
     * Types 0 and 2 use their own locker. Type 1 borrows the locker of its root set engine and
     * gets null when no root is found. Any other type gets null.
     */
    public Object getPriorityLocker() {
        switch (getType())
        {
            case 0 :
                return priorityLocker;
            case 1 :
                JRptSetEngine parentSetEngine = getRootRptSetEngine();
                return parentSetEngine == null ? null :
                    parentSetEngine.priorityLocker;
            case 2 :
                return priorityLocker;
            default:
                return null;
        }
    }
    
    /**
     * Walks up through parent engines while the type is 1 or 2. It returns this when this engine
     * is of another type, and null when a parent engine or its set engine is missing on the way.
     */
    protected JRptSetEngine getRootRptSetEngine()
    {
        JRptSetEngine rootSetEngine = this;
        while(rootSetEngine != null &&
            ( rootSetEngine.getType() == 1 
              || rootSetEngine.getType() == 2) )
        {
            JReportEngine parentEngine = rootSetEngine.getParentEngine();
            rootSetEngine = parentEngine == null ?
                null : parentEngine.getRptSetEngine();
        }

        return rootSetEngine;
    }

    /**
     * put every report of this set, and of the sub reports of its views, with its display name into the map.
     */
    public void getAllReports(Map map)
    {
        Vector vReportEngine = getAllReportEngines();
        // The typed toArray requires every element to be a JRSReportEngine. Keys are report
        // objects, so a report met twice keeps one entry.
        JRSReportEngine[] reportEngines = (JRSReportEngine[]) vReportEngine.toArray(new JRSReportEngine[vReportEngine.size()]);
        for(int i = 0; i < reportEngines.length; i++)
        {
            map.put(reportEngines[i].getReport(), reportEngines[i].getReport().getDisplayName());
            Vector vViewEngine = reportEngines[i].getViewEngines();
            // A null view vector is treated as no views.
            JReportEngine[] viewEngines = vViewEngine == null ? new JReportEngine[0]
                    : (JReportEngine[]) vViewEngine.toArray(new JReportEngine[vViewEngine.size()]);
            for(int j = 0; j < viewEngines.length; j++)
            {
                JSubReportEngine[] subEngines = viewEngines[j].getReportViewCenter().getAllSubReportEngine();
                if(subEngines != null)
                {
                    for(int k = 0; k < subEngines.length; k++)
                    {
                        JetRptReport subReport = subEngines[k].getReportCenter().getReport();
                        map.put(subReport, subReport.getDisplayName());
                    }
                }
            }
        }
    }

    protected boolean isBursting() {
        return this.bursting;
    }


    /**
     * 
     * @param burstingSchemas
     * @param dataBlocks
     * @param isBurstingFunction
     * @throws JRScheduleException
     */
    public boolean requestRunBurstingReport(
    		BurstingSchema[] burstingSchemas, 
    		DataBlock[] dataBlocks, boolean isBurstingFunction) throws JRScheduleException  {
        // Checks and stores everything a later doRequestRunBurstingReport relies on. It either
        // throws or returns true.
        long startTime = 0L;
        if(JRLog.isTrace(6))
        {
            startTime = System.currentTimeMillis();
            JRLog.trace(6, "JRptSetEngine.requestRunBurstingReport()...,  bs: " + Tools.toString(burstingSchemas)
                    + " dataBlocks: " + Tools.toString(dataBlocks) + " isBurstingFunction: " + isBurstingFunction
                    + " this: " + this);
        }
        // Throws before any state is changed when this engine is not bursting.
        if(!isBursting())
            throw new JRScheduleException(220075);

        // Only shared data sets are checked here, and this happens before any block is installed.
        // A failure leaves the engine untouched.
        checkDataBlocks(burstingSchemas, dataBlocks, true);
        this.burstingFunction = isBurstingFunction;
        if(dataBlocks != null)
        {
            for(int i = 0; i < dataBlocks.length; i++)
            {
                // Null entries in dataBlocks are skipped.
                if(dataBlocks[i] != null)
                {
                    String dataSetName = dataBlocks[i].getDataSetName();
                    rptSetCenter.getDataSetCenter(dataSetName).setDataBlock(dataBlocks[i]);
                }
            }
        }
        runStarted = true;
        threadActive = true;
        // Closes the query and the data instances of all views so the next run reads the blocks
        // just installed.
        closeQuery();
        String[] reportNames = getReportNames();
        closeRelatedDataInstance(reportNames, getViewNames(reportNames));
        // Stored only after success. doRequestRunBurstingReport checks its own blocks against
        // these schemas.
        this.burstingSchemas = burstingSchemas;
        if(JRLog.isTrace(6))
        {
            JRLog.trace(6, "requestRunBurstingReport, cost time: " + (System.currentTimeMillis() - startTime) + "[ms]");
            JRLog.trace(6, "End of JRptSetEngine.requestRunBurstingReport(), return true!");
        }
        return true;
    }

    /**
     * @param dataBlocks
     * @param currentBurstingSchemaName
     */
    public void doRequestRunBurstingReport(
            DataBlock[] dataBlocks, String currentBurstingSchemaName)
    {
        // Never throws. Failures are logged, and a missing data block is also reported to the
        // error listeners.
        if(JRLog.isTrace(6))
            JRLog.trace(6, "JRptSetEngine.doRequestRunBurstingReport()...,  dataBlocks: " + Tools.toString(dataBlocks)
                    + " currentBurstingSchemaName: " + currentBurstingSchemaName + " this: " + this);

        if(!isBursting())
        {
            Tools.logTrace(4, new JRScheduleException(220075));
            return;
        }
        if(htReportEngine == null)
            return;

        try
        {
            checkDataBlocks(burstingSchemas, dataBlocks, false);
        }
        catch(JRScheduleException e)
        {
            Tools.logTrace(5, e);
            if(listeners != null && !listeners.isEmpty())
            {
                for(int i = 0; i < listeners.size(); i++)
                    ((EngineErrorListener) listeners.elementAt(i)).noteError(Thread.currentThread(), e, 1,
                            "Data blocks for bursting data sets are not enough.");
            }
            if(JRLog.isTrace(6))
                JRLog.trace(6, "End of JRptSetEngine.doRequestRunBurstingReport().");
            closeQuery();
            return;
        }

        // From here on dataBlocks and every entry in it must be non-null. dataSetNames[i] is the
        // data set of dataBlocks[i].
        String[] dataSetNames = new String[dataBlocks.length];
        for(int i = 0; i < dataBlocks.length; i++)
            dataSetNames[i] = dataBlocks[i].getDataSetName();

        String[] reportNames = getReportNames();
        Vector[] viewNames = getViewNames(reportNames);
        // All or nothing: if any view of the set was not requested, nothing is closed or run.
        for(int i = 0; i < reportNames.length; i++)
        {
            for(int j = 0; j < viewNames[i].size(); j++)
            {
                if(!isViewAccessible(reportNames[i], (String) viewNames[i].elementAt(j)))
                {
                    closeQuery();
                    if(JRLog.isTrace(6))
                    {
                        JRLog.trace(6, "report view don't be requested to run.");
                        JRLog.trace(6, "End of JRptSetEngine.doRequestRunBurstingReport().");
                    }
                    return;
                }
            }
        }

        // close the data instances of the containers bound to the data sets that get new blocks
        for(int i = 0; i < reportNames.length; i++)
        {
            JRSReportEngine reportEngine = getReportEngine(reportNames[i]);
            for(int j = 0; j < viewNames[i].size(); j++)
            {
                String viewName = (String) viewNames[i].elementAt(j);
                JReportEngine viewEngine = reportEngine.getViewEngine(viewName);
                ArrayList containerNames = new ArrayList();
                // Copied into a list only to use contains.
                ArrayList blockDataSetNames = new ArrayList(Arrays.asList(dataSetNames));
                String[] allContainerNames = viewEngine.getReportViewCenter().getAllDataContainerNames();
                for(int k = 0; k < allContainerNames.length; k++)
                {
                    JetRptDataContainer container = (JetRptDataContainer) viewEngine.getReport()
                            .nameToObject(allContainerNames[k]);
                    // The contains check keeps a container name from being added twice.
                    if(container != null && !containerNames.contains(allContainerNames[k]))
                    {
                        DataSet dataSet = ReportTools.getDataSet(container);
                        if(dataSet != null && blockDataSetNames.contains(dataSet.getName()))
                            containerNames.add(allContainerNames[k]);
                    }
                }
                reportEngine.closeRelatedDataInstance(viewName, (String[]) containerNames.toArray(new String[containerNames.size()]));
            }
        }

        // Old instances and raw data are closed before the new blocks are installed, so no view
        // keeps data of the previous schema. The schema name is set before the views run.
        closeRawDatas(dataSetNames);
        this.currentBurstingSchemaName = currentBurstingSchemaName;
        for(int i = 0; i < dataSetNames.length; i++)
            rptSetCenter.getDataSetCenter(dataSetNames[i]).setDataBlock(dataBlocks[i]);

        // Each view is run on its own, in report order and then view order.
        for(int i = 0; i < reportNames.length; i++)
        {
            JRSReportEngine reportEngine = (JRSReportEngine) htReportEngine.get(reportNames[i]);
            for(int j = 0; j < viewNames[i].size(); j++)
            {
                String viewName = (String) viewNames[i].elementAt(j);
                reportEngine.runReportView(new String[]{viewName});
            }
        }
        if(JRLog.isTrace(6))
            JRLog.trace(6, "End of JRptSetEngine.doRequestRunBurstingReport()!");
    }



    // check that every data set which needs a data block has one in dataBlocks.
    // isShared: check the shared data sets (only those with db fields, pass1 or constant global formulas),
    // otherwise the bursting data sets.
    private void checkDataBlocks(
            BurstingSchema[] burstingSchemas, DataBlock[] dataBlocks, boolean isShared)
            throws JRScheduleException
    {
    	if(JRLog.isTrace(6))
    		JRLog.trace(6, "JRptSetEngine.checkDataBlocks()..., burstingSchemas: " + Tools.toString(burstingSchemas)
    				+ " dataBlocks: "+Tools.toString(dataBlocks) + " isShared: "+isShared);
    	
    	// The first view engine whose report is a bursting report decides whether a check happens.
    	// With none, the method returns without checking and without throwing.
    	Vector vReportEngine = getAllReportViewEngines();
    	JReportEngine mainReportEngine = null;

    	for(int i = 0; i < vReportEngine.size(); i++) {
    		JReportEngine reportEngine = (JReportEngine) vReportEngine.elementAt(i);
			if(ObjectLogicFactory.getReportLogic().isBurstingReport(reportEngine.getReport())) {
				mainReportEngine = reportEngine;
				break;
			}
    	}
    	
    	if(mainReportEngine == null)
    	{
    		Tools.logTrace(5, "no bursting report, failed to check data blocks. ");
    		return;
    	}

    	String[] allNames = isShared ? getAllDataSet(burstingSchemas) : getAllDataSetName(burstingSchemas);
        
        if(JRLog.isTrace(6))
        	JRLog.trace(6, "check data blocks for data sets: " + Tools.toString(allNames));

    	for(int i = 0; allNames != null && i < allNames.length; i++)
    	{
    		DataSetCenter dsCenter = null;
    		// For shared sets, a data set without db fields, pass1 formulas or constant global
    		// formulas needs no block and is skipped.
    		if(isShared && 
    			!(dsCenter = this.rptSetCenter.getDataSetCenter(allNames[i])).hasDbFieldOrPass1Formula() &&
    			!dsCenter.hasConstantGlobalFormula())
    			continue;
    		
			boolean hasFound = false;
			// A null dataBlocks counts as no blocks, so every required name fails.
			for(int j = 0; dataBlocks != null && j < dataBlocks.length; j++)
			{
				if(allNames[i].equals(dataBlocks[j].getDataSetName()))
				{
					hasFound = true;
					break;
				}
			}
			
			if(!hasFound)
			{
				// 220077 is thrown for a missing shared block and 220078 for a missing bursting
				// block, with the data set name as argument.
				throw new JRScheduleException( isShared ? 
						220077 :
						220078,   
						new String[]{allNames[i]}, null);
			}
    	}
        Tools.logTrace(6, "End of JRptSetEngine.checkDataBlocks().");    	
    }
    
    // names of the bursting and shared data sets of the first schema
    // which are not bursting data sets of any schema
    private String[] getAllDataSet(BurstingSchema[] burstingSchemas)
    {
    	Vector vecSharedDSNames = new Vector();
    	Vector vecBurstingDSNames = new Vector();
    	for(int i = 0; i < burstingSchemas.length; i++)
    	{
    		String[] burstingDSNames = burstingSchemas[i].getBurstingDataSetNames();
    		if(i == 0)
    		{
   				String[] sharedDSNames = burstingSchemas[i].getSharedDataSetNames();

   				vecSharedDSNames.addAll(Arrays.asList(burstingDSNames));
   				vecSharedDSNames.addAll(Arrays.asList(sharedDSNames));
    		}

    		for(int j = 0; j < burstingDSNames.length; j++)
				if(!vecBurstingDSNames.contains(burstingDSNames[j]))
					vecBurstingDSNames.addElement(burstingDSNames[j]);
    	}

    	vecSharedDSNames.removeAll(vecBurstingDSNames);
    	return (String[])vecSharedDSNames.toArray(new String[vecSharedDSNames.size()]);
    }

    // get all distinct bursting data set names in bursting schemas
    private String[] getAllDataSetName(BurstingSchema[] burstingSchemas)
    {
    	Vector existNames = new Vector();
		for(int i = 0; i < burstingSchemas.length; i++)
		{
			String[] burstingDSNames = burstingSchemas[i].getBurstingDataSetNames();
			for(int j = 0; j < burstingDSNames.length; j++)
				if(!existNames.contains(burstingDSNames[j]))
					existNames.addElement(burstingDSNames[j]);
		}

    	return (String[])existNames.toArray(new String[existNames.size()]);
    }

    public RawDataQueryCreator getRawDataQueryCreator(String dataSetName) throws JRScheduleException
    {
        if(JRLog.isTrace(6))
            JRLog.trace(6, "JRptSetEngine.getRawDataQueryCreator()..., dataSetName: " + dataSetName);

        // The data set is checked here and again when the query is created, because the creator
        // only keeps the name.
        if(rptSetCenter.getDataSetCenter(dataSetName) == null)
            throw new JRScheduleException(250009, new String[] { dataSetName }, null);

        EngineRawDataQueryCreator creator = new EngineRawDataQueryCreator(dataSetName);
        if(JRLog.isTrace(6))
            JRLog.trace(6, "End of JRptSetEngine.getRawDataQueryCreator(), return: " + creator);
        return creator;
    }

    public IQueryBuilder getQueryBuilder()
    {
        return new EngineQueryBuilder(this);
    }
	
	private class EngineRawDataQueryCreator implements RawDataQueryCreator
	{
		private String dataSetName = null;

		EngineRawDataQueryCreator(String dataSetName)
		{
			this.dataSetName = dataSetName;
		}

	    /**
	     * create a raw data query for the data set of this creator.
	     * 
	     * @param	factory the factory which will create JRawDataQuery instance.
	     * @return  An instance of JRawDataQuery which is assigned sortExpression.
	     * @throws  JRScheduleException if the data set does not exist.
	     * @see ISortExpression
	     * @see JQueryFactory
	     */
		@Override
		public JRawDataQuery createRawDataQuery(JQueryFactory factory, CatalogKey catalogKey,
												ISortExpression sortExpression) throws JRScheduleException
		{
			if(JRLog.isTrace(6))
				JRLog.trace(6, "EngineRawDataQueryCreator.createRawDataQuery()..., sort: "+sortExpression +" dataSetName: " + this.dataSetName);
			
			DataSetCenter dsCenter = rptSetCenter.getDataSetCenter(dataSetName);
			if(dsCenter == null)
				throw new JRScheduleException( 250009, new String[] { dataSetName }, null);
			JRawDataQuery rawDataQuery = genRawDataQuery(factory, catalogKey, dsCenter, sortExpression, false);
			if(JRLog.isTrace(6))
				JRLog.trace(6, "End of EngineRawDataQueryCreator.createRawDataQuery(), return: "+rawDataQuery);
			return rawDataQuery;			
		}
	}
	
	/**
	 * Synchronized on this, the same lock as getSortMemorySize.
	 */
	public void setSortMemorySize(int mSize)
	{ 
		synchronized (this)
		{
			this.sortMemorySize = mSize;
		}
	}
	public synchronized int getSortMemorySize(){
		return this.sortMemorySize;
	}



	/**
	 * 
	 * @param reportName
	 * @param viewName
	 *  
	 * <p>
	 * stop the layout of the report view engine defined by the two parameters, if there is one.
	 */
	public void stopLayout(String reportName, String viewName)
	{
		if(JRLog.isTrace(6))
			JRLog.trace(6, "JRptSetEngine.stopLayout()..., rptName: " 
					+ reportName + " viewName: "+viewName);

		JReportEngine reportViewEngine = getReportViewEngine(reportName, viewName);
		if(reportViewEngine != null)
		{
			Tools.logTrace(6, "stop layout for report view engine");
			reportViewEngine.stopLayoutOnly();
		}
		Tools.logTrace(6, "End of JRptSetEngine.stopLayout().");		
	}
	
	public boolean isBurstingFunction() {
		if(JRLog.isTrace(6))
			JRLog.trace(6, "JRptSetEngine.isBurstingFunction()..., return: " 
					+ this.burstingFunction);
		return this.burstingFunction;
	}
	
	public String getCurrentBurstingSchemaName() {
		return this.currentBurstingSchemaName;
	}
	    
    /* get a IDynamicQueryInfoProvider instance for the main report set engine.
     */
    public IDynamicQueryInfoProvider getIDynamicQueryInfoProvider()
    {
    	// Built on the main report set engine, not on this one.
    	return new DynamicQueryInfoProviderImpl(this.getMainRptSetEngine());
    }
    
    /**
     * set ReportSetProvider on the main report set engine.
     */
    public void setReportSetProvider(ReportSetProvider provider)
    {
		// The provider is stored on the main engine, so every engine that shares that main engine
		// sees it.
		this.getMainRptSetEngine().reportSetProvider = provider;
    }
    
    /**
     * get ReportSetProvider of the main report set engine.
     */
    public ReportSetProvider getReportSetProvider()
    {
    	return this.getMainRptSetEngine().reportSetProvider;
    }
    /**
     * store the all report view names. 
     */
    private class ReportViewNames
    {
        private Vector vReportName = new Vector();
        private HashMap hmReportNameToViewName = new HashMap();

        ReportViewNames()
        {
        }

		void addViewName(String reportName, String viewName)
		{
			if(!vReportName.contains(reportName))
			{
				vReportName.addElement(reportName);
				hmReportNameToViewName.put(reportName,  new String[]{viewName});
			}
			else
			{
				String[] oldViewNames = (String[])hmReportNameToViewName.get(reportName); 
				// Each new view grows the array by one element.
				String[] newViewNames = new String[oldViewNames.length + 1];
				for(int i = 0; i < oldViewNames.length; i++)
					newViewNames[i] = oldViewNames[i];
				 
				newViewNames[oldViewNames.length] = viewName;
				hmReportNameToViewName.put(reportName, newViewNames); 
			}
		}
		
		boolean containsView(String reportName, String viewName)
		{
			// An unknown report contains no views.
			if(!vReportName.contains(reportName))
				return false;

			String[] oldViewNames = (String[])hmReportNameToViewName.get(reportName);
			for(int i = 0; i < oldViewNames.length; i++)
				if(viewName.equals(oldViewNames[i]))
					return true; 
			 
			return false;
		}
		
		String[] getReportNames()
		{
			return (String[])vReportName.toArray(new String[vReportName.size()]);
		}
		
		Vector[] getViewNamesArray()
		{
			// Entry i holds the views of report i in getReportNames, so the two arrays can be
			// walked in parallel.
			Vector[] retViewNames = new Vector[vReportName.size()];
			for(int i = 0; i < retViewNames.length; i++)
			{
				retViewNames[i] = new Vector();
				String[] oldViewNames = (String[])hmReportNameToViewName.get(vReportName.elementAt(i));
				for(int j = 0; j < oldViewNames.length; j++)
				{
					retViewNames[i].addElement(oldViewNames[j]);
				}
			}
			return retViewNames;
		}
		
		/**
		 * Returns null for an unknown report.
		 */
		String[] getRptViewNames(String reportName)
		{
			return (String[])hmReportNameToViewName.get(reportName);
		}		
		
		boolean isEmpty()
		{
			return vReportName == null || vReportName.isEmpty();
		}
		
		@Override
		public String toString()
		{
			StringBuffer buff = new StringBuffer();
			buff.append("ReportViewNames:\n");
			buff.append(Tools.toString(vReportName) + "\n");
			
			int reportNum = vReportName.size();
			for(int i = 0; i < reportNum; i++)
			{
				buff.append(
						Tools.toString((String[])hmReportNameToViewName.get(vReportName.elementAt(i)) ));
				buff.append( (i < reportNum - 1) ? ",":"\n");
			}
			buff.append("End of ReportViewNames:\n");
			return buff.toString();
		}
    }
    

    public InfoCenterProvider getInfoCenterProvider() { return new InfoCenterProviderImpl(); }
    
	/**
	 * Reads rptSetCenter at each call, so it follows later changes to that field.
	 */
	private class InfoCenterProviderImpl implements InfoCenterProvider
	{
		/**
		 * get ReportSetCenter of this report set engine.
		 */
		@Override
		public IReportSetCenter getRptSetCenter() {
			return rptSetCenter;
		}
		/**
		 * get an IReportCenter identified by it's name.<br>
		 * @see IReportCenter
		 */
		@Override
		public IReportCenter getReportCenter(String reportName)
		{
			return rptSetCenter.getReportCenter(reportName);
		}
	    
	    /**
	     * get an IDataSetCenter identified by it's name.<br>
	     * @see IDataSetCenter
	     */
		@Override
		public IDataSetCenter getDataSetCenter(String dataSetName)
		{
			return rptSetCenter.getDataSetCenter(dataSetName);
		}

		/**
	     * get an IReportViewCenter identified by it's reportname and viewname.<br>
	     * 
	     * @see IReportViewCenter
	     */
		@Override
		public IReportViewCenter getReportViewCenter(String reportName, String reportViewName)
		{
			return rptSetCenter.getReportViewCenter(reportName, reportViewName);		
		}
	}
}
