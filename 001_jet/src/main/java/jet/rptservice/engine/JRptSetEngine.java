package jet.rptservice.engine;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.util.JRLog;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;
import jet.bean.JRCatalog;
import jet.cs.jacl.SecurityData;
import jet.dataengine.api.query.SpecialFields;
import jet.dataservice.api.JDataService;
import jet.report.JetRptSystemVariable;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportset.JetRptReportSet;
import jet.rptengine.EngineListener;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubLinkContainer;
import jet.rptservice.api.RSDBurstingProvidor;
import jet.rptservice.api.ReportSetEnv;
import jet.rptservice.api.ReportSetProvider;
import jet.rptservice.api.ScheduleListener;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.manager.ParameterManager;
import jet.rptservice.pub.DynamicQueryInfo;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.pub.RSDInfo;
import jet.rptservice.pub.RSDInfoForSingleRptSet;
import jet.rptservice.util.Tools;
import jet.server.api.SecurityContext;
import jet.server.api.ServerInfo;
import jet.universe.JetUUniverse;
import jet.util.CPUToken;
import jet.util.Converter;
import jet.util.EngineErrorListener;
import jet.util.EngineExecuter;
import jet.util.IntVector;
import jet.util.JFieldValueNLSManager;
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
    private String reportName;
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
    private Hashtable engineMap;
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

    private IntVector engineRuntimeInfo;

    private HashMap namingSystem;

    /** true if view engine is already created. */
    private boolean viewEngineCreated;

    private boolean currentThreadOnly = false;

    private Object timeLock = new Object();

    private int cvIndex = -1;

    private EngineExecuter engineExecuter = null;

    private JdbcDriversConfig driversConfig = null;

    protected NLSApplyParam nlsParam;

    //Report set engine is disabled.
    private boolean disabled = false;

    private ScheduleListener scheduleListener = null;

    private boolean cacheZip = false;

    //Lock for the report set engine priority
    public final Object priorityLocker = new Object();

    private int convertDataContainerInReportSet = 5;

    private boolean requestRunReport = false;

    private boolean elementAtFlag = false;

    private int equalsIndex = -1;

    private boolean rawDataEquals = false;

    //To indicate if the RSD has error...
    private String errorMessage = null;

    private BurstingSchema[] burstingSchemas = null;

    private RSDBurstingProvidor burstingProvidor;

    private ReportSetProvider reportSetProvider;

    private HashMap rsdInfoMap = new HashMap();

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
     * @param bCheckDT boolean
     * @exception JRScheduleException When constructs jetsetengine for schedule jobs
     */
    public JRptSetEngine(String rptSetName, JetRptReportSet rptSet,
                         JetUUniverse universe, JDataService dataService,
                         CatalogKey catalogKey, boolean bCheckDT) throws
            JRScheduleException {
        this(rptSetName, rptSet, universe, dataService, catalogKey);
        elementAtFlag = bCheckDT;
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

    public void setFromEncoding(int convertEncoding) {
        fromEncoding = convertEncoding;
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
        return reportName;
    }

    public void setEncoding(String encoding) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                        "JRptSetEngine.setEncoding()..., encoding: " + encoding);
        }
        reportName = encoding;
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

    private void notifyScheduleListener(int status) {
        if (this.scheduleListener != null) {
            this.scheduleListener.notifyMessage(status);
        }
    }

}
