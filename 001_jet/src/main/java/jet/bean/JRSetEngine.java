package jet.bean;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.ReportEnv;
import jet.controls.JetStringList;
import jet.cs.jacl.SecurityData;
import jet.dataengine.api.DataBlock;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.dataengine.api.query.SpecialFields;
import jet.datasource.InputStreamFactory;
import jet.datasource.JRExternalQueryRunner;
import jet.datastream.Communicator;
import jet.exception.EngingPreinitException;
import jet.exception.JREngineErrorException;
import jet.formula.ParamDesc;
import jet.ie.CLSInfo;
import jet.ie.ConvertToJCommunicator;
import jet.ie.IndexInfos;
import jet.ie.PRSDSaveControler;
import jet.ie.RSDSaveControler;
import jet.ie.RSTExporter;
import jet.ie.RSTExporterFactory;
import jet.ie.VersionException;
import jet.log.JRLoggingUtil;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptView;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportLogic.objectLogic.DataContainerConvertor;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportLogic;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptOnDemandDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.ExportFinishListener;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.ParameterEnvAdapter;
import jet.rptservice.api.RSDBurstingProvidor;
import jet.rptservice.api.RawDataQueryCreator;
import jet.rptservice.api.ReportSetProvider;
import jet.rptservice.api.ScheduleListener;
import jet.rptservice.api.exception.JRInteractionException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.BreakPoint;
import jet.rptservice.engine.JRSReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.impl.ParameterEnvAdapterImpl;
import jet.rptservice.impl.ReportSetParameterEnvInfo;
import jet.rptservice.impl.RuntimeEnvImpl;
import jet.rptservice.pub.DynamicQueryInfo;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.pub.ParameterAdapter;
import jet.rptservice.pub.RSDBurstingInfo;
import jet.rptservice.pub.RSDInfo;
import jet.rptservice.util.DataTools;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.ReportViewRuntimeInfo;
import jet.rptservice.util.Tools;
import jet.security.PageACL;
import jet.security.PageFilter;
import jet.server.api.RptServerException;
import jet.server.api.SecurityContext;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.udo.UDOManager;
import jet.universe.JetUConnection;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLException;
import jet.universe.psql.RptPsqlQuery;
import jet.util.EngineExecuter;
import jet.util.JFieldValueNLSManager;
import jet.util.NLSResourceBundleManager;
import jet.util.RuntimeInfo;
import jet.util.nls.NLSApplyParam;


public class JRSetEngine implements ReportSetEngineAPI {
    /**
     * The parent engine: the source of catalog, report name, parameters, locale, listeners and CPU
     * token, and the target of error reports and logging.
     */
    private JREngine engine;
    /**
     * The report set being run. reloadReportSet loads it lazily, and prepareFromInfo and
     * prepareFromProvidor replace it. Each prepare method compares it with the set engine's own
     * set, and a different object makes them discard the old engine.
     */
    private JetRptReportSet reportSet = null;
    /**
     * Created on demand by prepareEngine, prepareReportEngine, prepareRptSetEngine or the RSD and
     * provider paths, and set to null by clearMem and free. Most public methods return early or
     * return null while it is null.
     */
    private JRptSetEngine rptSetEngine = null;
    /**
     * Per-data-source connection settings keyed by data source name, created on first use.
     * beforeRun hands the whole table to the set engine after JNDI lookups and the default entry
     * have filled it in.
     */
    private Hashtable queryInfos = null;
    /**
     * Settings given without a data source name. They never go to the set engine directly;
     * copyDefaultQueryInfo copies them into each catalog data source that has no entry of its own.
     */
    private DynamicQueryInfo defaultQueryInfo = null;
    /**
     * Passed to the set engine with setType before each run. Values 1 and 2 make isIgnoreToken
     * true; initLinkReport sets 1 and initMasterDetailReport sets 2.
     */
    private int refreshType = 0;
    private SecurityContext securityContext = null;
    /**
     * Static, so one value is shared by every instance. setSecurityData also pushes it into
     * JRptSetEngine, and beforeRun pushes it again before each run.
     */
    private static SecurityData securityData = null;
    /**
     * Handed to the set engine by beforeRun only; applyEngineSettings does not pass it.
     */
    private boolean onDemandReport = false;
    /**
     * The set handed in through setReportSet. clearMem frees reportSet only when it is a different
     * object, so a set supplied this way is not freed there.
     */
    private JetRptReportSet beforeRunReportSet = null;
    /**
     * Becomes true once a getParameters call returns a non-empty vector and then stays true, which
     * makes needParseTemplate answer true.
     */
    private boolean parametersFound = false;
    /**
     * Run level: 2 makes needParseTemplate return true at once. setRunLevel changes it,
     * needParseTemplate raises it to 2 when the catalog applies cross references, and it is passed
     * to the set engine's runReport.
     */
    private int templateCheckLevel = 2;
    /**
     * Passed unchanged to the set engine's runReport together with templateCheckLevel; set only
     * through setRunLevel and null until then.
     */
    private Map clearMap;
    /**
     * Holds the thread priority set through setThreadPriority, guarded by lock.
     */
    private int threadPriority = Thread.NORM_PRIORITY;
    /**
     * Monitor held by setThreadPriority, beforeRun, both scheduling init methods, free and
     * ReportEngineAPIImpl.free.
     */
    private Object lock = new Object();

    /**
     * Only stores the parent; no set engine or report set exists until a run or setReportSet
     * supplies one.
     */
    public JRSetEngine(JREngine parentEngine) {
        this.engine = parentEngine;
    }

    JRptSetEngine getReportSetEngine() {
        return rptSetEngine;
    }

    /**
     * The same object also goes into beforeRunReportSet, which marks it as supplied from outside
     * so that clearMem will not free it.
     */
    void setReportSet(JetRptReportSet reportSet) {
        this.reportSet = reportSet;
        this.beforeRunReportSet = reportSet;
    }

    /**
     * Prefers the loaded report set's file name and falls back to the parent's report name. The
     * suffix test is case sensitive: "x.wls" gives true, "x.WLS" gives false, and a null name
     * gives false.
     */
    boolean isWlsReport() {
        String reportFileName = null;
        boolean result = false;
        if (reportSet != null) {
            reportFileName = reportSet.getFullFileName();
        } else {
            reportFileName = this.engine.getReportName();
        }

        if (reportFileName != null && reportFileName.endsWith(".wls"))
            result = true;

        return result;
    }

    String getReportName() {
        return engine.getReportName();
    }

    void setRefreshType(int refreshType) {
        this.refreshType = refreshType;
    }

    int getRefreshType() {
        return this.refreshType;
    }

    void setSecurityContext(SecurityContext sc) {
        this.securityContext = sc;
    }

    /**
     * Static: sets the value for every instance and for JRptSetEngine at once.
     */
    static void setSecurityData(SecurityData securityData) {
        JRSetEngine.securityData = securityData;
        JRptSetEngine.setSecurityData(securityData);
    }

    private boolean isDhtml() {
        return engine.isDHTML();
    }

    /**
     * Creates the default entry lazily, so setters without a data source name always have an
     * object to write into.
     */
    private DynamicQueryInfo getDefaultQueryInfo() {
        if (defaultQueryInfo == null)
            defaultQueryInfo = new DynamicQueryInfo();

        return defaultQueryInfo;
    }

    /**
     * Spreads the default settings to the catalog's data sources. It runs inside beforeRun after
     * applyJndiConnectionInfos, so sources that already have an entry, from a per-source setter or
     * a JNDI lookup, keep it and are skipped. Nothing happens when no default entry was ever
     * created.
     */
    private void copyDefaultQueryInfo() {
        if (defaultQueryInfo != null) {
            Vector allDSName = engine.getCatalog().getAllDatabaseNames();
            if (queryInfos == null)
                queryInfos = new Hashtable();

            for (int i = 0; i < allDSName.size(); i++) {
                String dsName = (String) allDSName.get(i);
                DynamicQueryInfo dynamicQueryInfo = (DynamicQueryInfo) queryInfos.get(dsName);
                // An entry set for a source is never overwritten by the default.
                if (dynamicQueryInfo != null) {
                    continue;
                } else {
                    // The new entry is registered before its fields are filled, so a default whose
                    // query type matches no case below still leaves an empty entry for this
                    // source.
                    DynamicQueryInfo dqinfo = new DynamicQueryInfo();
                    queryInfos.put(dsName, dqinfo);
                    // The fields copied depend on the default's query type: 0 copies result set
                    // and bind infos, 5 the URL, driver and credentials, 4 the connection object
                    // or else the connection properties, 1 the external query runner, 3 the SQL
                    // statement. Each of these five cases also copies the fetch flag.
                    switch (defaultQueryInfo.getQueryType()) {
                        case 0:
                            dqinfo.setResultSet(defaultQueryInfo.getResultSet());
                            dqinfo.setBindInfos(defaultQueryInfo.getBindInfos());
                            dqinfo.setFetchSupportInfo(defaultQueryInfo.isFetchSupportInfo());
                            break;
                        case 5:
                            dqinfo.setUrl(defaultQueryInfo.getUrl());
                            dqinfo.setJdbcDriver(defaultQueryInfo.getJdbcDriver());
                            dqinfo.setUserId(defaultQueryInfo.getUserId());
                            dqinfo.setPassword(defaultQueryInfo.getPassword());
                            dqinfo.setFetchSupportInfo(defaultQueryInfo.isFetchSupportInfo());
                            break;
                        case 4:
                            // The same Connection object is shared with every source that receives
                            // the default; the properties are copied only when no connection
                            // object is set.
                            Connection con = defaultQueryInfo.getConnection();

                            dqinfo.setFetchSupportInfo(defaultQueryInfo.isFetchSupportInfo());

                            if (con != null) {
                                dqinfo.setConnection(con);
                            } else {
                                dqinfo.setConnectionInfo(defaultQueryInfo.getConnectionInfo());
                            }
                            break;
                        case 1:
                            dqinfo.setExternalQueryRunner(defaultQueryInfo.getExternalQueryRunner());
                            dqinfo.setFetchSupportInfo(defaultQueryInfo.isFetchSupportInfo());
                            break;
                        case 3:
                            dqinfo.setSqlStatment(defaultQueryInfo.getSqlStatment());
                            dqinfo.setFetchSupportInfo(defaultQueryInfo.isFetchSupportInfo());
                            break;
                    }
                }
            }
        }
    }

    /**
     * Never returns null: a null name yields the lazily created default entry, and any other name
     * finds or creates its own entry. Example: two calls with "DS1" return the same object, so
     * setCredentials and then setDataSourceUrl for "DS1" both write into one entry.
     */
    private DynamicQueryInfo getQueryInfo(String dataSourceName) {
        if (queryInfos == null) {
            queryInfos = new Hashtable();
        }

        DynamicQueryInfo queryInfo = null;
        if (dataSourceName != null) {
            queryInfo = (DynamicQueryInfo) queryInfos.get(dataSourceName);
            if (queryInfo == null) {
                queryInfo = new DynamicQueryInfo();
                queryInfos.put(dataSourceName, queryInfo);
            }
        } else {
            queryInfo = getDefaultQueryInfo();
        }

        return queryInfo;
    }

    /**
     * Asks the parent's ConnectionInfoProvider for the properties of the named source, keyed by
     * the resource name of that source's catalog connection. Returns null when there is no
     * provider, the catalog cannot be loaded or the source has no connection; a RemoteException is
     * logged and also yields null.
     */
    Properties lookupConnectionInfo(String dataSourceName) {
        ConnectionInfoProvider p = this.engine.getConnectionInfoProvider();
        Properties lookupConnectionInfo = null;
        if (p != null) {
            // Loads the catalog on demand, so this can run before any run has loaded it.
            if (engine.getCatalog() == null)
                engine.ensureCatalog();

            JetUUniverse catalog = engine.getCatalog();
            if (catalog != null) {
                JetUConnection connection = catalog.getDatabase(dataSourceName).getConnection();
                if (connection != null) {
                    String resourceName = connection.getResourceName();
                    try {
                        lookupConnectionInfo = p.getConnectionInfo(resourceName);
                    } catch (RemoteException e) {
                        JRLog.error(5, e);
                    }
                }
            }
        }
        return lookupConnectionInfo;
    }

    /**
     * Stores JNDI connection properties for one source, replacing any earlier properties object on
     * its entry. All four values must be non-null, because Properties is a Hashtable and rejects
     * null values.
     */
    void setJndiConnection(String datasourceName, String jndiDatasource, String jndiUser, String jndiPswd) {
        DynamicQueryInfo queryInfo = getQueryInfo(datasourceName);
        Properties vp = new Properties();

        vp.put("jrs.catalog_connection_type", "JNDI");
        vp.put("jrs.ds_user", jndiUser);
        vp.put("jrs.ds_pswd", jndiPswd);
        vp.put("jrs.jndi_datasource", jndiDatasource);

        queryInfo.setConnectionInfo(vp);
    }

    /**
     * Sort memory size for the set engine, -1 until setSortMemorySize is called. beforeRun,
     * applyEngineSettings and the link and master-detail init methods push it again.
     */
    private int sortMemorySize = -1;

    /**
     * Explicit provider; while it is null, resolveReportSetProvider asks the parent for a new one
     * on each call.
     */
    private ReportSetProvider reportSetProvider;
    /**
     * Per-report ReportEngineAPI handles. It stays null until a scheduling init completes, and
     * getReportEngineAPI throws while it is null.
     */
    Hashtable reportEngineApiCache;

    /**
     * Scheduling state filled by initReportSetEngine and initBurstingReportSetEngine. reportNames
     * and viewsByReport are parallel: viewsByReport[i] holds the view names of reportNames[i].
     */
    String reportNames[];
    Vector viewsByReport[];
    /**
     * rstFileNames[i] is the target of rstExporters[i] and convertFlags[i] its zip flag;
     * rsdFileNames[i] belongs to rsdSavers[i].
     */
    String[] rstFileNames, rsdFileNames;
    RSTExporter[] rstExporters;
    RSDSaveControler[] rsdSavers;
    boolean[] convertFlags;
    /**
     * Set only by the multi-argument initBurstingReportSetEngine; getBurstingReportEngineAPI
     * returns null while it is null.
     */
    String burstingReportName;
    /**
     * Target path and zip flag for savePLSReportsetResult, set only by initReportSetEngine.
     */
    String plsName;
    boolean plsZip;

    /**
     * Stored for later runs and, when a set engine already exists, applied to it at once.
     */
    public void setSortMemorySize(int size) {
        this.sortMemorySize = size;
        if (rptSetEngine != null)
            rptSetEngine.setSortMemorySize(sortMemorySize);
    }

    public int getSortMemorySize() {
        return sortMemorySize;
    }

    /**
     * The connection setters below write into the entry from getQueryInfo when they take a data
     * source name, and into the default entry otherwise. None of them reaches the set engine until
     * beforeRun hands over the table.
     */
    void setConnection(String datasourceName, Connection userDbConnection) {
        if (JRLog.isTrace(6))
            JRLog.trace(6, toString() + "setConnection():datasourceName=" + datasourceName + ",userDbConnection=" + userDbConnection);
        getQueryInfo(datasourceName).setConnection(userDbConnection);
    }

    /**
     * Only the property keys are traced, so property values such as passwords stay out of the log.
     */
    void setConnectionInfo(String datasourceName, Properties connectionInfo) {
        if (JRLog.isTrace(6))
            JRLog.trace(6, toString() + "setConnection():datasourceName=" + datasourceName + ",Properties=" + (connectionInfo == null ? null : connectionInfo.keySet()));

        getQueryInfo(datasourceName).setConnectionInfo(connectionInfo);
    }

    void setUserConnection(Connection userDbConnection) {
        if (JRLog.isTrace(6))
            JRLog.trace(6, toString() + "setConnection():userDbConnection=" + userDbConnection);
        DynamicQueryInfo queryInfo = getDefaultQueryInfo();
        queryInfo.setConnection(userDbConnection);
    }

    void setConnectionWithFetch(String datasourceName, Connection userDbConnection, boolean fetchSupportInfo) {
        if (JRLog.isTrace(6))
            JRLog.trace(6, toString() + "setConnection():datasourceName=" + datasourceName + ",userDbConnection=" + userDbConnection + ",fetchSupportInfo=" + fetchSupportInfo);

        DynamicQueryInfo queryInfo = getQueryInfo(datasourceName);
        queryInfo.setConnection(userDbConnection);
        queryInfo.setFetchSupportInfo(fetchSupportInfo);
    }

    void setUserConnectionWithFetch(Connection userDbConnection, boolean fetchSupportInfo) {
        DynamicQueryInfo queryInfo = getDefaultQueryInfo();
        queryInfo.setConnection(userDbConnection);
        queryInfo.setFetchSupportInfo(fetchSupportInfo);
    }

    /**
     * The password is masked in the trace only; the entry stores it as given.
     */
    void setCredentials(String datasourceName, String strUID, String strPSWD) {
        if (JRLog.isTrace(6))
            JRLog.trace(6, toString() + "setConnection():datasourceName=" + datasourceName + ",strUID=" + strUID + ",strPSWD=******");
        DynamicQueryInfo queryInfo = getQueryInfo(datasourceName);
        queryInfo.setUserId(strUID);
        queryInfo.setPassword(strPSWD);
    }

    void setDefaultCredentials(String strUID, String strPSWD) {
        if (JRLog.isTrace(6))
            JRLog.trace(6, toString() + "setConnection():strUID=" + strUID + ",strPSWD=******");

        DynamicQueryInfo queryInfo = getDefaultQueryInfo();
        queryInfo.setUserId(strUID);
        queryInfo.setPassword(strPSWD);
    }

    void setDataSourceUrl(String datasourceName, String strURL, String strUID, String strPSWD, String strJdbcDriver) {
        if (JRLog.isTrace(6))
            JRLog.trace(6, toString() + "setConnection():datasourceName=" + datasourceName + ",strUID=" + strUID + ",strPSWD=******");
        DynamicQueryInfo queryInfo = getQueryInfo(datasourceName);
        queryInfo.setUrl(strURL);
        queryInfo.setUserId(strUID);
        queryInfo.setPassword(strPSWD);
        queryInfo.setJdbcDriver(strJdbcDriver);
    }

    void setUrlConnection(String strURL, String strUID, String strPSWD, String strJdbcDriver) {
        if (JRLog.isTrace(6))
            JRLog.trace(6, toString() + "setConnection():strURL=" + strURL + ",strUID=" + strUID + ",strPSWD=******" + ",strJdbcDriver=" + strJdbcDriver);

        DynamicQueryInfo queryInfo = getDefaultQueryInfo();
        queryInfo.setUrl(strURL);
        queryInfo.setUserId(strUID);
        queryInfo.setPassword(strPSWD);
        queryInfo.setJdbcDriver(strJdbcDriver);
    }

    void setDataSourceUrlWithFetch(String datasourceName, String strURL, String strUID, String strPSWD, String strJdbcDriver, boolean fetchSupportInfo) {
        if (JRLog.isTrace(6))
            JRLog.trace(6, toString() + "setConnection():dataSourceName=" + datasourceName + ",strURL=" + strURL + ",strUID=" + strUID + ",strPSWD=******" + ",strJdbcDriver=" + strJdbcDriver + ",fetchSupportInfo=" + fetchSupportInfo);

        DynamicQueryInfo queryInfo = getQueryInfo(datasourceName);
        queryInfo.setUrl(strURL);
        queryInfo.setUserId(strUID);
        queryInfo.setPassword(strPSWD);
        queryInfo.setJdbcDriver(strJdbcDriver);
        queryInfo.setFetchSupportInfo(fetchSupportInfo);
    }

    void setUrlConnectionWithFetch(String strURL, String strUID, String strPSWD, String strJdbcDriver, boolean fetchSupportInfo) {
        if (JRLog.isTrace(6))
            JRLog.trace(6, toString() + "setConnection():strURL=" + strURL + ",strUID=" + strUID + ",strPSWD=******" + ",strJdbcDriver=" + strJdbcDriver + ",fetchSupportInfo=" + fetchSupportInfo);
        // The default entry changes only when at least one of the four strings is non-empty.
        // Example: all four null or "" leaves the default untouched, including its fetch flag.
        if ((strURL != null && strURL.length() != 0)
                || (strUID != null && strUID.length() != 0)
                || (strPSWD != null && strPSWD.length() != 0)
                || (strJdbcDriver != null && strJdbcDriver.length() != 0)) {
            DynamicQueryInfo queryInfo = getDefaultQueryInfo();
            queryInfo.setUrl(strURL);
            queryInfo.setUserId(strUID);
            queryInfo.setPassword(strPSWD);
            queryInfo.setJdbcDriver(strJdbcDriver);
            queryInfo.setFetchSupportInfo(fetchSupportInfo);
        }
    }

    /**
     * Changes only the default entry's fetch flag; per-source entries keep their own.
     */
    void setFetchSupportInfo(boolean param) {
        getDefaultQueryInfo().setFetchSupportInfo(param);
    }

    void setUserResultSet(ResultSet userResultSet) {
        if (JRLog.isTrace(6))
            JRLog.trace(6, toString() + "setUserResultSet():userResultSet=" + userResultSet);
        DynamicQueryInfo queryInfo = getDefaultQueryInfo();
        queryInfo.setResultSet(userResultSet);
    }

    void setExternalQueryRunner(JRExternalQueryRunner ueqRunner) {
        if (JRLog.isTrace(6))
            JRLog.trace(6, toString() + "setExternalQueryRunner():ueqRunner=" + ueqRunner);

        DynamicQueryInfo queryInfo = getDefaultQueryInfo();
        queryInfo.setExternalQueryRunner(ueqRunner);
    }

    void setExternalQueryRunner(String dataSourceName, JRExternalQueryRunner ueqRunner) {
        if (JRLog.isTrace(6))
            JRLog.trace(6, toString() + "setExternalQueryRunner():dataSourceName=" + dataSourceName + ",ueqRunner=" + ueqRunner);

        DynamicQueryInfo queryInfo = getQueryInfo(dataSourceName);
        queryInfo.setExternalQueryRunner(ueqRunner);
    }

    /**
     * The value is stored under lock so that beforeRun can apply it to a set engine created later;
     * an engine that already exists gets it immediately.
     */
    void setThreadPriority(int priority) {
        if (JRLog.isTrace(6))
            JRLog.trace(6, toString() + "setThreadPriority():threadPriority=" + priority);

        synchronized (lock) {
            threadPriority = priority;
            if (rptSetEngine == null) return;
            rptSetEngine.setThreadPriority(priority);
        }
    }

    void setOnDemandReport(boolean onDemandReport) {
        this.onDemandReport = onDemandReport;
    }

    /**
     * Copies the parent's where names and where portions into the set engine. Both tables map an
     * outer name to an inner table of inner name to where text. The pair "default"/"default",
     * matched ignoring case, goes to the one-argument setter, and every other pair goes to the
     * three-argument setter with both names as given. Example: {"Default": {"DEFAULT": "a", "T1":
     * "b"}} gives setWhereName("a") and setWhereName("Default", "T1", "b"). Requires rptSetEngine
     * to be non-null.
     */
    private void applyWhereSettings() {
        Hashtable wnTable = engine.getWhereNames();
        Hashtable wpTable = engine.getWherePortions();
        Enumeration enum1 = null;
        Enumeration enum2 = null;
        if (wnTable != null) {
            enum1 = wnTable.keys();
            while (enum1.hasMoreElements()) {
                String wsName = (String) enum1.nextElement();
                Hashtable tsNameTable = (Hashtable) wnTable.get(wsName);
                if (wsName.equalsIgnoreCase("default")) {
                    enum2 = tsNameTable.keys();
                    while (enum2.hasMoreElements()) {
                        String tsName = (String) enum2.nextElement();
                        // Only under the default outer name can an inner default name reach the
                        // one-argument setter.
                        if (tsName.equalsIgnoreCase("default")) {
                            rptSetEngine.setWhereName((String) tsNameTable.get(tsName));
                        } else {
                            rptSetEngine.setWhereName(wsName, tsName, (String) tsNameTable.get(tsName));
                        }
                    }
                } else {
                    enum2 = tsNameTable.keys();
                    while (enum2.hasMoreElements()) {
                        String tsName = (String) enum2.nextElement();
                        rptSetEngine.setWhereName(wsName, tsName, (String) tsNameTable.get(tsName));
                    }
                }
            }
        }

        // Where portions follow the same rules as the where names above.
        if (wpTable != null) {
            enum1 = wpTable.keys();
            while (enum1.hasMoreElements()) {
                String wsName = (String) enum1.nextElement();
                Hashtable tsNameTable = (Hashtable) wpTable.get(wsName);
                if (wsName.equalsIgnoreCase("default")) {
                    enum2 = tsNameTable.keys();
                    while (enum2.hasMoreElements()) {
                        String tsName = (String) enum2.nextElement();
                        if (tsName.equalsIgnoreCase("default")) {
                            rptSetEngine.setWherePortion((String) tsNameTable.get(tsName));
                        } else {
                            rptSetEngine.setWherePortion(wsName, tsName, (String) tsNameTable.get(tsName));
                        }
                    }
                } else {
                    enum2 = tsNameTable.keys();
                    while (enum2.hasMoreElements()) {
                        String tsName = (String) enum2.nextElement();
                        rptSetEngine.setWherePortion(wsName, tsName, (String) tsNameTable.get(tsName));
                    }
                }
            }
        }
    }

    /**
     * Fills per-source connection properties from the parent's ConnectionInfoProvider. Each source
     * whose lookup returns properties gets an entry here, which is why copyDefaultQueryInfo,
     * running next in beforeRun, leaves it alone. Returns at once when no catalog is loaded.
     */
    private void applyJndiConnectionInfos() {
        if (engine.getCatalog() == null) return;

        Vector allDsName = engine.getCatalog().getAllDatabaseNames();
        Properties conInfo = null;

        for (int i = 0; i < allDsName.size(); i++) {
            String dsName = (String) allDsName.get(i);
            conInfo = lookupConnectionInfo(dsName);
            if (JRLog.isTrace(6))
                JRLog.trace(6, toString() + "setJndiConnection():datasourceName is " + dsName + "@conInfo is @" + (conInfo == null ? null : conInfo.keySet()));

            // setConnectionInfo replaces the properties on the entry and leaves any connection
            // object or credentials already set on it.
            if (conInfo != null)
                setConnectionInfo(dsName, conInfo);
        }

    }

    /**
     * Copies the parent's full state into the set engine before engines are initialised.
     * prepareEngine, prepareReportEngine, prepareRptSetEngine, prepareEngines and both scheduling
     * init methods call it. Settings are applied again on every call, so changes made on the
     * parent between runs reach the next run. It requires rptSetEngine, and reportSet too when
     * stream factories are registered.
     */
    private void beforeRun() {
        // Read under the same lock that setThreadPriority writes under.
        synchronized (lock) {
            rptSetEngine.setThreadPriority(threadPriority);
        }

        // User-defined objects are registered from udo.ini in the library path only while the
        // parent's getErrorType() is false. setErrorType() follows a successful registration so
        // later runs skip it, while a failure is logged and registration is tried again on the
        // next run.
        if (!engine.getErrorType()) {
            try {
                UDOManager.RegisterUDO(ReportEnv.libPath + "udo.ini");
                engine.setErrorType();
            } catch (Exception e) {
                if (JRLog.isError(3))
                    JRLog.error(3, e);
            }
        }

        // Every parent schedule listener is handed to the set engine on each call.
        Vector scheduleListeners = engine.getScheduleListeners();
        if (scheduleListeners != null)
            for (int i = 0; i < scheduleListeners.size(); i++)
                rptSetEngine.setScheduleListener((ScheduleListener) scheduleListeners.get(i));

        rptSetEngine.setParamValues(engine.getParamValues());

        rptSetEngine.setParamFile(engine.getParamFile());

        rptSetEngine.setParamProperty(engine.getParamProperties());

        rptSetEngine.setSingleThread(engine.getSingleThread());

        // Order matters: JNDI lookups create per-source entries first, copyDefaultQueryInfo then
        // fills only the sources still without one, and only then is the finished table handed
        // over.
        applyJndiConnectionInfos();

        copyDefaultQueryInfo();

        rptSetEngine.setDynamicQueryInfo(queryInfos);

        rptSetEngine.setSecurityContext(securityContext);

        rptSetEngine.setReportSetProvider(resolveReportSetProvider());

        JRptSetEngine.setSecurityData(securityData);

        if (engine.getServerInfo() != null)
            rptSetEngine.setServerInfo(engine.getServerInfo());

        rptSetEngine.setIsDHTML(isDhtml());

        rptSetEngine.setDhtmlInteract(engine.isDhtmlInteract());

        rptSetEngine.setPipe(engine.isExit());

        rptSetEngine.setLimitedRecNum(engine.getLimitedRecNum());

        // The report's NLS bundle is loaded with the locale already on the parameter object; only
        // afterwards is a missing locale replaced by the parent's locale. An IOException is logged
        // and the object is still handed over without a new bundle.
        NLSApplyParam nlsapi = engine.getNLSApplyParamInfo();
        try {
            nlsapi.setNLSBundle(NLSResourceBundleManager.loadReportNLSBundle(engine.getReportName(), nlsapi == null ? null : nlsapi.getLocale(), null));
            if (nlsapi.getLocale() == null) {
                nlsapi.setLocale(engine.getLocale());
            }
        } catch (IOException e) {
            JRLog.error(5, e);
        }
        rptSetEngine.setNLSParam(nlsapi);
        rptSetEngine.setUserName(engine.getSID());

        rptSetEngine.setOnDemandReport(onDemandReport);
        // The modified date comes from the catalog file, or from the report file when the catalog
        // name is null or empty. File.lastModified returns 0 for a missing file, which yields the
        // epoch as the date.
        rptSetEngine.getSysVariable().setModifiedDate(new Date(new File(engine.getCatName() == null || engine.getCatName().length() == 0 ? engine.getReportName() : engine.getCatName()).lastModified()));
        rptSetEngine.setAllowFFP(engine.isAllowFFP());

        rptSetEngine.setLocale(engine.getLocale());

        rptSetEngine.setEncoding(engine.getEncoding());

        rptSetEngine.setClientName(engine.getClientName());

        rptSetEngine.setTimeZone(engine.getTimeZone());

        // Data drivers are applied only when the parent has one. When the parent's cache map
        // exists, each mapping name gets its own driver from it; otherwise the single driver is
        // applied without a mapping name.
        if (null != engine.getDataDriver()) {
            Map cache = engine.cache;
            if (null != cache) {
                Iterator it0 = cache.keySet().iterator();
                String mappingName = null;
                while (it0.hasNext()) {
                    mappingName = (String) it0.next();
                    rptSetEngine.setDataDriver(mappingName, (String) cache.get(mappingName));
                }
            } else {
                rptSetEngine.setDataDriver(engine.getDataDriver());
            }
        }

        rptSetEngine.setConvertEncoding(engine.getConvertFromEncoding(), engine.getConvertToEncoding());

        applyWhereSettings();

        // The parent's error listener status is reset before its listener is attached for this
        // run.
        engine.clearErrorListenerStatus();

        rptSetEngine.addEngineListener(engine.getErrorListener());

        // Reads the report set's data sets when the parent has stream factories, so reportSet must
        // be loaded by then.
        setupStreamFactories();

        rptSetEngine.setIsDhtmlPipeline(engine.isDHtmlPipe());

        rptSetEngine.setSortMemorySize(sortMemorySize);
        rptSetEngine.setKey(engine.getKey());
        rptSetEngine.setUID(engine.getUID());
        rptSetEngine.setCallerId(engine.getExcelFile());
        rptSetEngine.setJdbcDriversCfg(engine.getJdbcDriversConfig());
        rptSetEngine.setCacheZip(engine.isCacheZip());
    }

    /**
     * Collects the distinct data source names used by the data containers of every view of the
     * selected reports, in first-seen order. runLevel 0 takes the current report, 1 the opened
     * reports and 2 all reports; any other value returns null, and a null report set returns an
     * empty array. Example: two views bound to "DS1" and one to "DS2" give {"DS1", "DS2"}.
     */
    private String[] getDataSourceNames(int runLevel, JetRptReportSet jrSet) {
        String[] dataSourceNames = new String[0];
        String reportArray[] = null;
        String viewArray[][] = null;
        String dataSetName = null;
        Vector res = new Vector();
        if ((jrSet != null)) {
            switch (runLevel) {
                case 0:
                    reportArray = new String[1];
                    reportArray[0] = jrSet.getCurReportId();
                    viewArray = new String[1][];
                    viewArray[0] = jrSet.getReport(reportArray[0]).getViews().getAllViewNames();
                    break;
                case 1:
                    reportArray = jrSet.getOpenedRptNames();
                    viewArray = new String[reportArray.length][];
                    for (int i = 0; i < reportArray.length; i++) {
                        viewArray[i] = jrSet.getReport(reportArray[i]).getViews().getAllViewNames();
                    }
                    break;
                case 2:
                    reportArray = jrSet.getAllReportsName();
                    viewArray = new String[reportArray.length][];
                    for (int i = 0; i < reportArray.length; i++) {
                        viewArray[i] = jrSet.getReport(reportArray[i]).getViews().getAllViewNames();
                    }
                    break;
                default:
                    return null;
            }
            for (int i = 0; i < reportArray.length; i++) {
                for (int j = 0; j < viewArray[i].length; j++) {
                    JetRptReport rpt = jrSet.getReportView(reportArray[i], viewArray[i][j]);
                    Vector container = ObjectLogicFactory.getReportSetLogic().getDataContainers(rpt);
                    JetRptDataContainer dc = null;
                    for (int k = 0; k < container.size(); k++) {
                        dc = (JetRptDataContainer) container.elementAt(k);
                        dataSetName = ReportTools.getDataSourceName(dc);
                        // Containers without a data source name are skipped, and the contains
                        // check drops duplicates.
                        if (dataSetName != null) {
                            if (!res.contains(dataSetName)) res.add(dataSetName);
                        }
                    }
                }
            }
            dataSourceNames = new String[res.size()];
            res.copyInto(dataSourceNames);
        }
        return dataSourceNames;
    }


    /**
     * Registers the parent's XML and HDS input stream factories on the set engine, returning at
     * once when the parent has neither kind. It gathers the distinct data source names of all data
     * sets, then for each name registers the XML factory found for it and, for every HDS data set,
     * the factory found for that name and the data set's query name. Lookups that return null are
     * skipped, and a registration error is logged without stopping the loop.
     */
    private void setupStreamFactories() {
        if (engine.getXmlStreamFactories() == null || engine.getXmlStreamFactories().isEmpty()) {
            if (engine.getHdsStreamFactories() == null || engine.getHdsStreamFactories().isEmpty())
                return;
        }
        DataSet[] dataSets = reportSet.getAllDataSet();

        Vector dataSourceNames = new Vector();
        if (dataSets != null) {
            String dsName = null;
            for (int i = 0; i < dataSets.length; ++i) {
                dsName = dataSets[i].getDataSourceName();
                // A data source name is added once however many data sets use it; a null name is
                // kept like any other.
                if (!dataSourceNames.contains(dsName))
                    dataSourceNames.add(dsName);
            }

            InputStreamFactory isf = null;
            for (int i = 0; i < dataSourceNames.size(); ++i) {
                isf = engine.getXmlStreamFactory((String) dataSourceNames.get(i));
                if (isf != null) {
                    try {
                        rptSetEngine.setStreamFactory((String) dataSourceNames.get(i), isf);
                    } catch (JRScheduleException e) {
                        engine.logThrowable(e);
                    }
                }

                // Every HDS data set is tried against every collected source name; only the pairs
                // for which the parent returns a factory are registered.
                for (int j = 0; j < dataSets.length; ++j) {
                    if (!dataSets[j].isHDS()) continue;
                    isf = engine.getHDSStreamFactory((String) dataSourceNames.get(i), dataSets[j].getQueryName());
                    if (isf != null) {
                        try {
                            rptSetEngine.setStreamFactory((String) dataSourceNames.get(i), dataSets[j].getQueryName(), isf);
                        } catch (JRScheduleException e) {
                            engine.logThrowable(e);
                        }
                    }
                }
            }
        }
    }

    /**
     * A reduced form of beforeRun used when the set engine is built from saved RSD data or a
     * bursting provider. Unlike beforeRun it does not pass thread priority, schedule listeners,
     * parameter values, connection and query settings, security context and data, NLS settings,
     * data drivers, where settings or stream factories.
     */
    private void applyEngineSettings() {
        if (!engine.getErrorType()) {
            try {
                UDOManager.RegisterUDO(ReportEnv.libPath + "udo.ini");
                engine.setErrorType();
            } catch (Exception e) {
                if (JRLog.isError(3))
                    JRLog.error(3, e);
            }
        }

        rptSetEngine.setSingleThread(engine.getSingleThread());

        rptSetEngine.setUserName(engine.getSID());

        rptSetEngine.getSysVariable().setModifiedDate(new Date(new File(engine.getCatName() == null || engine.getCatName().length() == 0 ? engine.getReportName() : engine.getCatName()).lastModified()));

        rptSetEngine.setLocale(engine.getLocale());
        rptSetEngine.setEncoding(engine.getEncoding());

        rptSetEngine.setTimeZone(engine.getTimeZone());

        rptSetEngine.setReportSetProvider(resolveReportSetProvider());

        if (engine.getServerInfo() != null)
            rptSetEngine.setServerInfo(engine.getServerInfo());

        rptSetEngine.setIsDHTML(isDhtml());

        rptSetEngine.setDhtmlInteract(engine.isDhtmlInteract());

        rptSetEngine.setPipe(engine.isExit());

        engine.clearErrorListenerStatus();

        rptSetEngine.addEngineListener(engine.getErrorListener());

        rptSetEngine.setIsDhtmlPipeline(engine.isDHtmlPipe());

        rptSetEngine.setSortMemorySize(sortMemorySize);
    }

    /**
     * Loads the report set named by the parent and attaches the parent's catalog to it. The third
     * loader argument is false in DHTML mode and true otherwise. On failure the exception is
     * logged and false returned; reportSet keeps its previous value, since it is assigned only
     * when loading succeeds.
     */
    private boolean reloadReportSet() {
        long beginTime = System.currentTimeMillis();
        Timestamp beginTimeS = new Timestamp(beginTime);
        String prefix = this.toString() + '@';
        if (JRLog.isTrace(6))
            JRLog.trace(6, prefix + "load reportset at" + '@' + beginTimeS);

        try {
            if (isDhtml()) {
                reportSet = ReportTools.loadReportSet(getReportName(), null, false, engine.getCatalog());
            } else {
                reportSet = ReportTools.loadReportSet(getReportName(), null, true, engine.getCatalog());
            }
        } catch (Exception e) {
            engine.logThrowable(e);
            return false;
        }

        long endTime = System.currentTimeMillis();
        Timestamp endTimeS = new Timestamp(endTime);
        if (JRLog.isTrace(4))
            JRLog.trace(4, prefix + "SCHEDULE_LOADRPTSET, [ELAPSED]:" + (endTime - beginTime) + "[ms]");

        reportSet.setUniverse(engine.getCatalog());

        return true;
    }

    /**
     * Initialises at the given run level for the opened reports and their opened views.
     */
    private void initLevel(int runLevel) throws JRScheduleException {
        initRptSetEngine(runLevel, 1);
    }

    /**
     * Chooses reports and views by rptStatus: 0 is the current report and its current view, 1 the
     * opened reports and their opened views, 2 all reports and all their views. It prepares a view
     * engine only for each pair the set engine does not have yet, then calls initEngines at
     * runLevel over the whole selection.
     */
    private void initRptSetEngine(int runLevel, int rptStatus) throws JRScheduleException {
        if (JRLog.isTrace(6))
            JRLog.trace(6, toString() + "initRptSetEngine():level=" + runLevel + ", rptStatus=" + rptStatus);

        String rptNames[] = null;
        switch (rptStatus) {
            case 0:
                rptNames = new String[1];
                rptNames[0] = reportSet.getCurReportId();
                break;
            case 1:
                rptNames = reportSet.getOpenedRptNames();
                break;
            case 2:
                rptNames = reportSet.getAllReportsName();
                break;
        }

        // An unknown rptStatus leaves rptNames null and ends here too, as does a report set with
        // nothing opened; the status is passed as the exception argument.
        if (rptNames == null || rptNames.length == 0) {
            throw new JRScheduleException(2230047, new Integer[]{new Integer(rptStatus)}, null);
        }

        Vector[] vRptViews = new Vector[rptNames.length];
        for (int i = 0; i < rptNames.length; i++) {
            JetRptReport rpt = reportSet.getReport(rptNames[i]);
            vRptViews[i] = new Vector();
            String[] viewNames = null;

            switch (rptStatus) {
                case 0:
                    viewNames = new String[1];
                    viewNames[0] = rpt.getCurViewName();
                    break;
                case 1:
                    viewNames = rpt.getOpenedViewNames();
                    break;
                case 2:
                    viewNames = rpt.getAllViewName();
                    break;
                default:
                    throw new JRScheduleException(2230047, new Integer[]{new Integer(rptStatus)}, null);
            }

            // A report with no matching views keeps an empty vector, so it is still part of the
            // selection passed to initEngines.
            if (viewNames != null) {
                for (int j = 0; j < viewNames.length; j++) {
                    vRptViews[i].addElement(viewNames[j]);
                }
            }
        }

        // Example: rptStatus 1 with report A (views v1, v2) and B (v1), where A/v1 already has an
        // engine, prepares only A/v2 and B/v1. Each new pair gets the parent's style group before
        // its engine is prepared, the same order the other prepare paths use.
        for(int i=0;i<rptNames.length;i++)
        {
        	Vector vRPTViews = vRptViews[i];
        	for(int j=0; j< vRPTViews.size(); j++)
        	{
        		String viewName =  (String) vRPTViews.get(j) ;
        		if (!rptSetEngine.hasReportViewEngine(rptNames[i], viewName)) {
	        		Vector _vRPTViews = new Vector();
	        		_vRPTViews.add(viewName);
	        		setStyleGroups(rptSetEngine, new String[]{rptNames[i]}, new Vector[]{_vRPTViews});
                    rptSetEngine.prepareReportEngines(rptNames[i], viewName);
                }
        	}
        }



        initEngines(runLevel, rptNames, vRptViews);

        if (JRLog.isTrace(6))
            JRLog.trace(6, toString() + "end of initRptSetEngine():rptNames=" + Tools.toString(rptNames));

    }

    /**
     * Delegates to the set engine, so one must exist.
     */
    public Hashtable getParamsBuffer() {
        return rptSetEngine.getParamsBuffer();
    }

    /**
     * The isRsd flag of prepareEngines comes from the parent's debugEnabled field.
     */
    private void initEngines(int runLevel, String rptNames[], Vector vRptViews[]) throws JRScheduleException {
        prepareEngines(runLevel, rptNames, vRptViews, engine.debugEnabled);
    }

    /**
     * Runs beforeRun, then initialises engines by runLevel. Level 0 pre-initialises the main
     * engines with isAllAvailable false and imports parameter values. Level 1 decides
     * isAllAvailable with needParseTemplate, hands over runtime infos, converts cubes in DHTML
     * modes, pre-initialises, prepares the running environment, calls afterInitParameter and
     * finally initRunEngine. Any other level only runs beforeRun. Failures are reported to the
     * parent and thrown as JRScheduleException.
     */
    private void prepareEngines(int runLevel, String rptNames[], Vector vRptViews[], boolean isRsd) throws JRScheduleException {
        long begin_time = System.currentTimeMillis();

        if (JRLog.isTrace(4))
            JRLog.trace(4, toString() + "SCHEDULE_INITENGINE, [START]: rptNames = " + Tools.toString(rptNames) + " vRptViews = " + Tools.toString(vRptViews) + ",level=" + runLevel + ", isRsd=" + isRsd);

        beforeRun();

        boolean isAllAvailable = false;
        switch (runLevel) {
            case 0:
                try {
                    rptSetEngine.preinitMainEngine(rptNames, vRptViews, isAllAvailable);
                    long end_time = System.currentTimeMillis();

                    if (JRLog.isTrace(4))
                        JRLog.trace(4, "SCHEDULE_PREININGINE, [ELAPSED]: " + (end_time - begin_time) + " [ms]");

                    rptSetEngine.importParamValues(isAllAvailable, rptNames, vRptViews);
                } catch (EngingPreinitException ex) {
                    engine.reportError(ex, "init LEVEL_PARAMETER engine failed . ");
                    throw new JRScheduleException(ex);
                } catch (JRScheduleException ex1) {
                    engine.reportError(ex1, "init LEVEL_PARAMETER engine failed . ");
                    throw ex1;
                }
                break;
            case 1:
                isAllAvailable = needParseTemplate(rptNames, vRptViews);
                try {
                    // With isRsd, the runtime info the parent returns for getRuntimeInfo(1) is
                    // used for every report; when there is none, or when isRsd is false, each
                    // report uses its own runtime info if it has one. Only the first view of each
                    // report, index 0, receives one.
                    if (isRsd) {
                        RuntimeInfo rti0 = engine.getRuntimeInfo(1);
                        if (rti0 != null) {
                            for (int i = 0; i < rptNames.length; ++i) {
                                rptSetEngine.setRuntimeInfo(rptNames[i], (String) vRptViews[i].get(0), rti0);
                            }
                        } else {
                            for (int i = 0; i < rptNames.length; ++i) {
                                RuntimeInfo rti = engine.getRuntimeInfo(rptNames[i]);
                                if (rti != null) {
                                    rptSetEngine.setRuntimeInfo(rptNames[i], (String) vRptViews[i].get(0), rti);
                                }
                            }
                        }
                    } else {
                        for (int i = 0; i < rptNames.length; ++i) {
                            RuntimeInfo rti = engine.getRuntimeInfo(rptNames[i]);
                            if (rti != null) {
                                rptSetEngine.setRuntimeInfo(rptNames[i], (String) vRptViews[i].get(0), rti);
                            }
                        }
                    }

                    // Conversion errors are logged inside convertCubes and do not stop
                    // initialisation.
                    if (engine.isDhtmlInteract() || isDhtml()) {
                        convertCubes(rptSetEngine.getReportSet());
                    }

                    this.rptSetEngine.preinitEngine(rptNames, vRptViews, isAllAvailable);

                    // Parameter descriptions from the parent, when present, are passed as an
                    // array; otherwise the running environment is prepared from the report names
                    // and views alone.
                    Vector values = engine.retrieveParamDescs();
                    if (values != null) {
                        rptSetEngine.prepareRunningEnv((ParamDesc[]) values.toArray(new ParamDesc[0]), rptNames, vRptViews);
                    } else
                        rptSetEngine.prepareRunningEnv(rptNames, vRptViews);
                } catch (EngingPreinitException ex2) {
                    engine.reportError(ex2, "init LEVEL_RUN_REPORT engine failed . ");
                    throw new JRScheduleException(ex2);
                } catch (JRScheduleException ex3) {
                    engine.reportError(ex3, "init LEVEL_RUN_REPORT engine failed . ");
                    throw ex3;
                }

                long end_time = System.currentTimeMillis();

                if (JRLog.isTrace(4))
                    JRLog.trace(4, "SCHEDULE_PREININGINE, [ELAPSED]: " + (end_time - begin_time) + " [ms]");

                begin_time = System.currentTimeMillis();


                // Any exception from afterInitParameter, not only schedule exceptions, is reported
                // to the parent and wrapped.
                try {
                    this.rptSetEngine.afterInitParameter(rptNames, vRptViews, engine);
                } catch (Exception aipe) {
                    engine.reportError(aipe, "init LEVEL_RUN_REPORT engine failed caused by afterInitParameter funtion error. ");
                    throw new JRScheduleException(aipe);
                }

                // Not inside a try block: whatever this throws reaches the caller without being
                // reported to the parent.
                this.rptSetEngine.initRunEngine(rptNames, vRptViews, isAllAvailable);

                end_time = System.currentTimeMillis();

                if (JRLog.isTrace(4))
                    JRLog.trace(4, "SCHEDULE_INENGINE, [ELAPSED]: " + (end_time - begin_time) + " [ms]");
                break;
            default:
        }

        if (JRLog.isTrace(4))
            JRLog.trace(4, "end of SCHEDULE_INITENGINE, [START]: rptNames = " + Tools.toString(rptNames) + " vRptViews = " + Tools.toString(vRptViews) + ",level=" + runLevel + ", isRsd=" + isRsd);

    }

    /**
     * Converts the data containers of a whole report set; any Throwable is logged and swallowed,
     * so a conversion failure never stops the run.
     */
    private void convertCubes(JetRptReportSet rptSet) {
        try {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "Convert cube automatically: " + rptSet);
            }
            DataContainerConvertor dcc = DataContainerConvertor.getConvertInstant();
            dcc.doConvertDataContainerInReportSet(rptSet);
        } catch (Throwable e) {
            JRLog.error(2, e);
        }

    }

    /**
     * Sends the number to each parent schedule listener in list order. prepareEngine,
     * prepareReportEngine and prepareRptSetEngine send 1 before the catalog is ensured and 2
     * before the report set is loaded. Nothing happens when the parent has no listener list.
     */
    private void notifyScheduleListeners(int notifyArg) {
        Vector scheduleListeners = engine.getScheduleListeners();
        if (scheduleListeners != null)
            for (int i = 0; i < scheduleListeners.size(); i++) {
                ((ScheduleListener) scheduleListeners.get(i)).notifyMessage(notifyArg);
            }
    }


    /**
     * True when refreshType is 1 or 2. In that case the prepare methods neither register the
     * parent with its CPU token nor pass the token to a new set engine.
     */
    boolean isIgnoreToken() {
        boolean result = refreshType == 1 || refreshType == 2;
        if (JRLog.isTrace(6))
            JRLog.trace(6, toString() + "ignoreToken():" + result);
        return result;
    }

    /**
     * Creates the set engine for the current report, or reuses the existing one. Returns false,
     * after logging, when the catalog or the report set cannot be loaded or the engine cannot be
     * built.
     */
    private boolean prepareEngine() {
        if (JRLog.isTrace(6))
            JRLog.trace(6, toString() + "createRptSetEngine()");

        if (!isIgnoreToken() && engine.getToken() != null)
            engine.getToken().register(engine);

        // An engine built for a different report set object is cleared and dropped, so the code
        // below builds a new one.
        if (rptSetEngine != null && reportSet != null && reportSet != rptSetEngine.getReportSet()) {
            rptSetEngine.clearMem();
            rptSetEngine = null;
        }

        // Reuse path: the engine keeps its prepared view engines, and only the current report's
        // style group and runtime info plus beforeRun are applied again.
        if (rptSetEngine != null) {
            notifyScheduleListeners(1);
            notifyScheduleListeners(2);
            // The name pair holds the current report at index 0 and its current view at index 1.
            String[] rptInfo = ReportTools.getCurrentReportName(reportSet);
            Vector vRptViews = new Vector();
            vRptViews.add(rptInfo[1]);

            setStyleGroups(rptSetEngine, new String[]{rptInfo[0]}, new Vector[]{vRptViews});
            RuntimeInfo rti = this.engine.getRuntimeInfo(rptInfo[0]);
            if (rti != null) {
                rptSetEngine.setRuntimeInfo(rptInfo[0], rptInfo[1], rti);
            }

            beforeRun();

            return true;
        }

        // New engine path: listeners get 1, the catalog is ensured, listeners get 2, the report
        // set is loaded if missing, then the engine is built.
        notifyScheduleListeners(1);

        if (engine.getCurUniverse() == null) {
            if (!engine.ensureCatalog())
                return false;
        }

        notifyScheduleListeners(2);

        if (reportSet == null) {
            if (!reloadReportSet())
                return false;
        }

        long begin_time = System.currentTimeMillis();

        try {
            rptSetEngine = new JRptSetEngine(engine.getReportName(), reportSet, engine.getCatalog(), engine.getDataService(), engine.getCatalogKey());
        } catch (JRScheduleException ex) {
            engine.logThrowable(ex);
            return false;
        }

        if (!isIgnoreToken() && engine.getToken() != null)
            rptSetEngine.setCPUToken(engine.getToken());

        beforeRun();

        String[] rptInfo = ReportTools.getCurrentReportName(reportSet);
        Vector vRptViews = new Vector();
        vRptViews.add(rptInfo[1]);

        setStyleGroups(rptSetEngine, new String[]{rptInfo[0]}, new Vector[]{vRptViews});
        RuntimeInfo rti = this.engine.getRuntimeInfo(rptInfo[0]);
        if (rti != null) {
            rptSetEngine.setRuntimeInfo(rptInfo[0], rptInfo[1], rti);
        }

        // Unlike the other prepare methods, this call names no report or view.
        rptSetEngine.prepareReportEngines();

        long end_time = System.currentTimeMillis();

        if (JRLog.isTrace(4))
            JRLog.trace(4, "SCHEDULE_CRERPTENGINE, [ELAPSED]: " + (end_time - begin_time) + " [ms]");

        return true;
    }

    private boolean createReportEngine(String rptName, String viewName) throws JRScheduleException {
        return prepareReportEngine(rptName, viewName, false);
    }

    /**
     * Like prepareEngine but for one report view, with failures thrown instead of returned: 134853
     * when the catalog cannot be loaded and 134854 when the report set cannot. It also checks the
     * CPU token with the time spent so far and returns false if the token stops the engine;
     * otherwise it returns true.
     */
    private boolean prepareReportEngine(String rptName, String viewName, boolean isBurstingReport) throws JRScheduleException {
        if (JRLog.isTrace(6))
            JRLog.trace(6, toString() + "createRptSetEngine():rptName=" + rptName + ", viewName=" + viewName + ", isBursting=" + isBurstingReport);

        if (!isIgnoreToken() && engine.getToken() != null)
            engine.getToken().register(engine);

        long begin_time = System.currentTimeMillis();

        if (rptSetEngine != null && reportSet != null && reportSet != rptSetEngine.getReportSet()) {
            rptSetEngine.clearMem();
            rptSetEngine = null;
        }

        // Reuse path: only style group, runtime info and beforeRun are applied; no view engine is
        // prepared here, even when this view has none yet.
        if (rptSetEngine != null) {
            notifyScheduleListeners(1);
            notifyScheduleListeners(2);
            Vector vRptViews = new Vector();
            vRptViews.add(viewName);

            setStyleGroups(rptSetEngine, new String[]{rptName}, new Vector[]{vRptViews});
            RuntimeInfo rti = this.engine.getRuntimeInfo(rptName);
            if (rti != null) {
                rptSetEngine.setRuntimeInfo(rptName, viewName, rti);
            }
            beforeRun();

            return true;
        }

        notifyScheduleListeners(1);

        if (engine.getCurUniverse() == null) {
            if (!engine.ensureCatalog())
                throw new JRScheduleException(134853, new String[]{engine.getCatName()}, null);
        }

        notifyScheduleListeners(2);

        if (reportSet == null) {
            if (!reloadReportSet())
                throw new JRScheduleException(134854, new String[]{engine.getReportName()}, null);
        }

        // The token check runs whenever the parent has a token, even when isIgnoreToken is true. A
        // JRStopEngineException from it ends the method with false before any engine is created.
        if (engine.getToken() != null) {
            long cpuTime = System.currentTimeMillis() - begin_time;
            try {
                engine.getToken().checkToken(engine, cpuTime, false);
            } catch (JRStopEngineException e) {
                return false;
            }
        }

        boolean result = true;

        begin_time = System.currentTimeMillis();

        // Bursting runs use the six-argument constructor with true, all other runs the plain
        // constructor. No runtime info is applied on this path.
        rptSetEngine = isBurstingReport ?
                new JRptSetEngine(engine.getReportName(), reportSet, engine.getCatalog(), engine.getDataService(), engine.getCatalogKey(), true) :
                new JRptSetEngine(engine.getReportName(), reportSet, engine.getCatalog(), engine.getDataService(), engine.getCatalogKey());

        if (!isIgnoreToken() && engine.getToken() != null)
            rptSetEngine.setCPUToken(engine.getToken());

        beforeRun();

        Vector vRptViews = new Vector();
        vRptViews.add(viewName);

        setStyleGroups(rptSetEngine, new String[]{rptName}, new Vector[]{vRptViews});

        rptSetEngine.prepareReportEngines(rptName, viewName);

        long end_time = System.currentTimeMillis();

        if (JRLog.isTrace(4))
            JRLog.trace(4, "SCHEDULE_CRERPTENGINE, [ELAPSED]: " + (end_time - begin_time) + " [ms]");

        return result;
    }

    /**
     * Array form of prepareReportEngine for several reports and their views. A reused engine only
     * gets style groups and beforeRun; a new engine also gets each report's runtime info on every
     * listed view and has all listed view engines prepared.
     */
    private boolean prepareRptSetEngine(String rptNames[], Vector vRptViews[]) throws JRScheduleException {
        if (JRLog.isTrace(6))
            JRLog.trace(6, toString() + "createRptSetEngine():rptName=" + Tools.toString(rptNames) + ", viewName=" + Tools.toString(vRptViews));

        if (!isIgnoreToken() && engine.getToken() != null)
            engine.getToken().register(engine);

        if (rptSetEngine != null && reportSet != null && reportSet != rptSetEngine.getReportSet()) {
            rptSetEngine.clearMem();
            rptSetEngine = null;
        }

        if (rptSetEngine != null) {
            notifyScheduleListeners(1);
            notifyScheduleListeners(2);

            setStyleGroups(rptSetEngine, rptNames, vRptViews);

            beforeRun();

            return true;
        }

        notifyScheduleListeners(1);

        if (engine.getCurUniverse() == null) {
            if (!engine.ensureCatalog())
                throw new JRScheduleException(134853, new String[]{engine.getCatName()}, null);
        }

        notifyScheduleListeners(2);

        if (reportSet == null) {
            if (!reloadReportSet())
                throw new JRScheduleException(134854, new String[]{engine.getReportName()}, null);
        }

        long begin_time = System.currentTimeMillis();

        rptSetEngine = new JRptSetEngine(engine.getReportName(), reportSet, engine.getCatalog(), engine.getDataService(), engine.getCatalogKey());

        if (!isIgnoreToken() && engine.getToken() != null)
            rptSetEngine.setCPUToken(engine.getToken());

        beforeRun();

        setStyleGroups(rptSetEngine, rptNames, vRptViews);

        // Unlike prepareEngines, which gives runtime info only to view index 0, every listed view
        // of a report gets the report's runtime info here.
        for (int i = 0; i < rptNames.length; ++i) {
            RuntimeInfo rti = this.engine.getRuntimeInfo(rptNames[i]);
            if (rti != null) {
                for (int j = 0; j < vRptViews[i].size(); ++j)
                    rptSetEngine.setRuntimeInfo(rptNames[i], (String) vRptViews[i].get(j), rti);
            }
        }

        rptSetEngine.prepareReportEngines(rptNames, vRptViews);

        long end_time = System.currentTimeMillis();

        if (JRLog.isTrace(6))
            JRLog.trace(6, toString() + "end of createRptSetEngine():rptName=" + Tools.toString(rptNames) + ", viewName=" + Tools.toString(vRptViews));

        return true;
    }

    /**
     * Returns the report's stlGroup value, or null when the report is not in the engine's set.
     */
    String getStlGroup(JRptSetEngine rptSetEngine, String rptName) {
        String stlGroup = null;
        JetRptReport rptTmp = rptSetEngine.getReportSet().getReport(rptName);
        if (rptTmp != null) {
            stlGroup = rptTmp.stlGroup.get();
        }

        return stlGroup;
    }


    /**
     * Applies the parent's getStyleGroup2() value to every listed view, even when that value is
     * null. vRptViews must be at least as long as rptNames; a null vector skips its report.
     */
    void setStyleGroups(JRptSetEngine rptSetEngine, String rptNames[], Vector vRptViews[]) {
        for (int i = 0; i < rptNames.length; ++i) {
            Vector rptView = vRptViews[i];
            if (null != rptView) {
                for (int j = 0; j < rptView.size(); ++j) {
                    rptSetEngine.setStyleGroup(rptNames[i], (String) rptView.get(j), engine.getStyleGroup2());
                }
            }
        }
    }

    /**
     * Overrides style groups with each report's StyleGroupOfDHTML property. Reports without the
     * property, or whose value is empty or only whitespace, keep the group set before. Example: "
     * " is skipped, while "blue" is applied to every listed view of that report.
     */
    void setDhtmlStyleGroups(JRptSetEngine rptSetEngine, String rptNames[], Vector vRptViews[]) {
        for (int i = 0; i < rptNames.length; ++i) {
            JetRptReport rptTmp = rptSetEngine.getReportSet().getReport(rptNames[i]);
            String dhtmlStlGroup = null;
            if (rptTmp != null && rptTmp.nameToProperty("StyleGroupOfDHTML") != null) {
                dhtmlStlGroup = ((JetStringList) rptTmp.nameToProperty("StyleGroupOfDHTML")).get();
            }
            if (dhtmlStlGroup != null && dhtmlStlGroup.trim().length() > 0) {
                Vector rptView = vRptViews[i];
                if (null != rptView) {
                    for (int j = 0; j < rptView.size(); ++j) {
                        rptSetEngine.setStyleGroup(rptNames[i], (String) rptView.get(j), dhtmlStlGroup);
                    }
                }
            }
        }
    }


    /**
     * Null while no set engine exists.
     */
    public JFieldValueNLSManager getNlsManager(String rptName, String viewName) {
        JFieldValueNLSManager nlsManager = null;

        if (rptSetEngine != null) {
            nlsManager = rptSetEngine.getNLSManager(rptName, viewName);
        }

        return nlsManager;
    }

    /**
     * Frees the memory held for one view; does nothing while no set engine exists.
     */
    public void notifyDelete(String viewName) {
        if (rptSetEngine != null)
            rptSetEngine.clearMem(viewName);
    }

    /**
     * Prepares the set engine from saved RSD data. The first report set and the universe come from
     * the info, and the universe is set on the parent before anything else. An existing engine is
     * kept when the info has no first set or the set is the one it already runs, and then no
     * settings are applied again.
     */
    private boolean prepareFromInfo(RSDInfo rpt) {
        reportSet = rpt.getRptSet(0);
        engine.setUniverse(rpt.getUniverse());

        if (!isIgnoreToken() && engine.getToken() != null)
            engine.getToken().register(engine);

        if (rptSetEngine != null) {
            if (reportSet == null || reportSet == rptSetEngine.getReportSet())
                return true;

            rptSetEngine.clearMem();
            rptSetEngine = null;
        }

        notifyScheduleListeners(1);
        notifyScheduleListeners(2);

        long begin_time = System.currentTimeMillis();

        // Every report set in the info is converted, not only the first one the engine is built
        // for.
        if (engine.isDhtmlInteract() || isDhtml()) {
            JetRptReportSet[] rptSets = rpt.getRptSets();
            for (int i = 0; i < rptSets.length; i++) {
                convertCubes(rptSets[i]);
            }
        }

        try {
            rptSetEngine = new JRptSetEngine(rpt.getRptSetNames()[0], rpt.getRptSet(0), rpt.getUniverse(), engine.getDataService(), engine.getCatalogKey());
        } catch (JRScheduleException ex) {
            engine.logThrowable(ex);
            return false;
        }

        // applyEngineSettings, not beforeRun: connection settings and parameter values are not
        // passed on this path.
        applyEngineSettings();

        // Turns the main report map into parallel name and view arrays in the map's iteration
        // order; each value must be a Vector of view names.
        Map mainReportInfos = rpt.getMainReportInfos();
        String[] main_rptNames = new String[mainReportInfos.size()];
        Vector[] main_rptViews = new Vector[main_rptNames.length];

        Object name = null;
        Iterator ite = mainReportInfos.keySet().iterator();
        int k = 0;
        while (ite.hasNext()) {
            name = ite.next();
            main_rptNames[k] = (String) name;
            main_rptViews[k] = (Vector) mainReportInfos.get(name);
            k++;
        }

        // The DHTML style group is applied after the parent's, so it wins for reports that define
        // one.
        setStyleGroups(rptSetEngine, main_rptNames, main_rptViews);
        setDhtmlStyleGroups(rptSetEngine, main_rptNames, main_rptViews);
        rptSetEngine.prepareReportEngines(rpt);

        long end_time = System.currentTimeMillis();

        if (JRLog.isTrace(4))
            JRLog.trace(4, "SCHEDULE_CRERPTENGINE, [ELAPSED]: " + (end_time - begin_time) + " [ms]");

        return true;
    }

    /**
     * Counterpart of prepareFromInfo for a bursting provider. Environment 0 supplies the report
     * set the engine runs and its name, and the provider's catalog is set on the parent first. The
     * keep, clear and convert rules match prepareFromInfo.
     */
    private boolean prepareFromProvidor(RSDBurstingProvidor provider) {
        reportSet = provider.getReportSetEnv(0).getRptSetProvidor().getReportSet();
        engine.setUniverse(provider.getCatalogProvidor().getCatalog());

        if (!isIgnoreToken() && engine.getToken() != null)
            engine.getToken().register(engine);

        if (rptSetEngine != null) {
            if (reportSet == null || reportSet == rptSetEngine.getReportSet())
                return true;

            rptSetEngine.clearMem();
            rptSetEngine = null;
        }

        notifyScheduleListeners(1);
        notifyScheduleListeners(2);

        long begin_time = System.currentTimeMillis();

        if (engine.isDhtmlInteract() || isDhtml()) {
            String[] rptSetNames = provider.getReportSetNames();
            for (int i = 0; i < rptSetNames.length; i++) {
                convertCubes(provider.getReportSetEnv(i).getRptSetProvidor().getReportSet());
            }
        }

        try {
            rptSetEngine = new JRptSetEngine(provider.getReportSetEnv(0).getReportSetName(), reportSet, engine.getCatalog(), engine.getDataService(), engine.getCatalogKey());
        } catch (JRScheduleException ex) {
            engine.logThrowable(ex);
            return false;
        }

        applyEngineSettings();

        // Style groups are set inline for every view listed in environment 0: first the parent's
        // group, then the report's non-blank DHTML group, the same effect as setStyleGroups
        // followed by setDhtmlStyleGroups.
        String[] report_Names = provider.getReportSetEnv(0).getReportNames();

        for (int i = 0; i < report_Names.length; i++) {
            String[] ParRptViewName = provider.getReportSetEnv(0).getReportViewNames(report_Names[i]);
            if (ParRptViewName != null)
                for (int j = 0; j < ParRptViewName.length; j++) {
                    rptSetEngine.setStyleGroup(report_Names[i], ParRptViewName[j], engine.getStyleGroup2());
                }
        }

        for (int i = 0; i < report_Names.length; i++) {
            JetRptReport rptTmp = rptSetEngine.getReportSet().getReport(report_Names[i]);
            String dhtmlStlGroup = null;
            if (rptTmp != null && rptTmp.nameToProperty("StyleGroupOfDHTML") != null) {
                dhtmlStlGroup = ((JetStringList) rptTmp.nameToProperty("StyleGroupOfDHTML")).get();
            }
            if (dhtmlStlGroup != null && dhtmlStlGroup.trim().length() > 0) {
                String[] ParRptViewName = provider.getReportSetEnv(0).getReportViewNames(report_Names[i]);
                if (ParRptViewName != null)
                    for (int j = 0; j < ParRptViewName.length; j++) {
                        rptSetEngine.setStyleGroup(report_Names[i], ParRptViewName[j], dhtmlStlGroup);
                    }
            }
        }

        rptSetEngine.prepareReportEngines(provider);

        long end_time = System.currentTimeMillis();

        if (JRLog.isTrace(4))
            JRLog.trace(4, "SCHEDULE_CRERPTENGINE, [ELAPSED]: " + (end_time - begin_time) + " [ms]");

        return true;
    }

    /**
     * Runs every report the set engine lists, each with the views it reports. A run already in
     * progress or stopping is not disturbed: a JRStopEngineException is logged and the call
     * returns. A failed prepareEngine also returns silently, while a bursting report, a before-run
     * failure, an init failure or a needed join-path choice throws.
     */
    public void runReport() throws JRScheduleException {
        if (JRLog.isTrace(6))
            JRLog.trace(6, toString() + "runReport()");

        if (rptSetEngine != null && (rptSetEngine.isRunning() || rptSetEngine.isStopping())) {
            engine.logThrowable(new JRStopEngineException());
            return;
        }

        if (!prepareEngine())
            return;

        rptSetEngine.setType(refreshType);

        String[] allRptNames = rptSetEngine.getReportNames();
        Vector[] vAllViewNames = rptSetEngine.getViewNames(allRptNames);

        // The current report and view are captured only for the join-path break point below.
        String curRptName = reportSet.getCurReportId();
        String curViewName = reportSet.getReport(curRptName).getCurViewName();

        for(int i = 0; i< allRptNames.length; ++i) {
        	// A bursting report anywhere in the list aborts the whole run with 2230044 before any
        	// engine is initialised.
        	if (!isNonBurstingReport(allRptNames[i])) {
                JRScheduleException ex = new JRScheduleException(2230044,
                                                                 new String[]{allRptNames[i]}, null);
                if (JRLog.isError(3)) {
                    JRLog.error(3, ex);
                }

                throw ex;
        	}
        }

        try {
            invokeBeforeRun(allRptNames, vAllViewNames, engine);
        } catch (Exception e) {
            engine.logThrowable(e);
            if (JRLog.isError(3)){
                JRLog.error(3, e);
            }

            throw new JRScheduleException(e);
        }

        // Selects the opened reports and their opened views again, prepares any that still lack an
        // engine and initialises them at run level 1.
        initLevel(1);

        // In DHTML mode the data sets returned for flag 0x0001 are checked for ambiguous join
        // paths. When one needs the user to pick a path, checkJoinPaths has already stored a break
        // point on the parent, and the run stops with the interaction exception wrapped.
        Vector vDataSetName = rptSetEngine.getReportSetCenter().getUsedDataSet(0x0001);
        JRInteractionException inter = null;
        if (isDhtml() && vDataSetName != null) {
            String[] dsNames = (String[]) vDataSetName.toArray(new String[vDataSetName.size()]);
            try {
                inter = checkJoinPaths(dsNames, curRptName, curViewName, allRptNames, vAllViewNames);
            } catch (BLException ex) {
                engine.logThrowable(ex);
                throw new JRScheduleException(ex);
            }

            if (inter != null) {
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "need interact to select join path.");
                }

                engine.logThrowable(inter);
                throw new JRScheduleException(inter);
            }
        }
        if(allRptNames==null)
        {
        	return;
        }

        // The report list runs with the current run level and clear map.
        rptSetEngine.runReport(allRptNames, vAllViewNames, templateCheckLevel, clearMap);
    }

    /**
     * Returns the SQL of the current report's current view engine. The result is "" when the
     * catalog or report set cannot be loaded, when no set engine exists yet, when the view engine
     * is missing, or when fetching it is stopped.
     */
    String getSql() {
        String sql = "";
        if (engine.getCurUniverse() == null) {
            if (!engine.ensureCatalog())
                return sql;
        }

        if (reportSet == null) {
            if (!reloadReportSet())
                return sql;
        }

        String[] rptInfo = ReportTools.getCurrentReportName(reportSet);
        String[] rptNames = {rptInfo[0]};
        Vector vRptViews = new Vector();
        vRptViews.add(rptInfo[1]);

        Vector[] viewNames = {vRptViews};

        if (rptSetEngine != null) {
            JReportEngine viewEngine = null;
            try {
                viewEngine = getViewEngine(rptInfo[0], rptInfo[1]);

                if (viewEngine != null)
                    sql = viewEngine.getOneSqlStatement();
            } catch (JRStopEngineException e) {
            }

        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRSetEngine getSQL() " + sql);
        }

        return sql;
    }

    /**
     * Finds the parsed query behind the first used data set of the current report: the data set's
     * source is looked up in the catalog, then the queriable by the data set's query name. Returns
     * null when the report set cannot be loaded, the report uses no data set, or the queriable is
     * missing or not a JetUQuery.
     */
    private RptPsqlQuery getCurrentPsqlQuery() {
        JetUUniverse universe = engine.getCatalog();
        if (universe == null) {
            if (engine.ensureCatalog()) {
                universe = engine.getCatalog();
            }
        }

        if (reportSet == null) {
            if (!reloadReportSet())
                return null;
        }

        if (reportSet != null) {
            List usedDataSets = ObjectLogicFactory.getReportLogic().getUsedDataSet(reportSet.getCurReport());
            if (usedDataSets.size() > 0) {
                JetRptDataSet dataSet = (JetRptDataSet) usedDataSets.get(0);
                JetUQueriable queryable = universe.getDatabase(dataSet.getDataSourceName()).getQueriableByResourceName(dataSet.getQueryName());
                if (queryable != null) {
                    if (queryable instanceof JetUQuery) {
                        return ((JetUQuery) queryable).getPsqlQuery();
                    }
                }
            }
        }

        return null;
    }

    /**
     * Null when no parsed query is found; otherwise that query's where condition.
     */
    String getWhereCondition() {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, toString() + " getWhereCnd()");
        }

        RptPsqlQuery rpt = getCurrentPsqlQuery();
        String whereCnd = null;
        if (rpt != null) {
            whereCnd = rpt.getWhereCnd();

            if (JRLog.isTrace(6)) {
                JRLog.trace(6, toString() + " getWhereCnd():" + whereCnd);
            }
        }
        return whereCnd;
    }

    /**
     * Same lookup as getWhereCondition, returning the inner join condition instead.
     */
    String getInnerJoinCondition() {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, toString() + " getInnerJoinCnd()");
        }

        RptPsqlQuery rpt = getCurrentPsqlQuery();
        String whereCnd = null;
        if (rpt != null) {
            whereCnd = rpt.getInnerJoinCnd();

            if (JRLog.isTrace(6)) {
                JRLog.trace(6, toString() + " getInnerJoinCnd():" + whereCnd);
            }
        }
        return whereCnd;
    }


    /**
     * Requires reportSet to be loaded, since every view is opened on it before runReport() is
     * called.
     */
    public void runAllReport() throws JRScheduleException {
        ReportTools.openAllReportView(reportSet);
        runReport();
    }

    /**
     * True unless the named report exists in the loaded set and is a bursting report; a missing
     * set or report counts as non-bursting.
     */
    private boolean isNonBurstingReport(String rptName) {
        boolean result = true;
        if (reportSet != null) {
            JetRptReport rpt = reportSet.getReport(rptName);
            if (rpt != null && ObjectLogicFactory.getReportLogic().isBurstingReport(rpt))
                result = false;
        }
        return result;
    }

    /**
     * Runs only the current report in its current view. Unlike prepareEngine, listeners get 1 only
     * when the catalog has to be loaded and 2 only when the report set has to be loaded;
     * createReportEngine then notifies again. Load failures, a false from createReportEngine and a
     * before-run failure end the call after logging, while a bursting report throws.
     */
    public void runCurrentReport() throws JRScheduleException {
        if (JRLog.isTrace(6))
            JRLog.trace(6, toString() + "runCurrentReport()");

        if (rptSetEngine != null && (rptSetEngine.isRunning() || rptSetEngine.isStopping())) {
            engine.logThrowable(new JRStopEngineException());
            return;
        }

        if (engine.getCurUniverse() == null) {
            notifyScheduleListeners(1);
            if (!engine.ensureCatalog())
                return;
        }

        if (reportSet == null) {
            notifyScheduleListeners(2);
            if (!reloadReportSet())
                return;
        }

        String[] rptInfo = ReportTools.getCurrentReportName(reportSet);
        String[] rptNames = {rptInfo[0]};
        Vector vRptViews = new Vector();

        vRptViews.add(rptInfo[1]);

        Vector[] viewNames = {vRptViews};

        if (!isNonBurstingReport(rptInfo[0])) {
            JRScheduleException ex = new JRScheduleException(2230044,
                                                             new String[]{rptInfo[0]}, null);

            if (JRLog.isError(3)) {
                JRLog.error(3, ex);
            }

            throw ex;
        }

        if (!createReportEngine(rptInfo[0], rptInfo[1]))
            return;

        rptSetEngine.setType(refreshType);

        try {
            invokeBeforeRun(rptNames, viewNames, engine);
        } catch (Exception e) {
            engine.logThrowable(e);
            return;
        }

        initEngines(1, rptNames, viewNames);

        // When the parent's isExit() is true, its refresh listener is attached to this view before
        // the run starts.
        if (engine.isExit())
            rptSetEngine.addEngineRefreshListner(rptInfo[0], rptInfo[1], engine.getRefreshListener());

        rptSetEngine.runReport(rptNames, viewNames, templateCheckLevel, clearMap);
    }

    /**
     * Runs the named reports, each in its current view. A null or empty list is reported and
     * thrown; an unknown name makes getCurrentViewNames report it and throw.
     */
    public void runReport(Vector vRptNames) throws JREngineErrorException, JRScheduleException {
        if (JRLog.isTrace(6))
            JRLog.trace(6, toString() + "runReport " + vRptNames);

        if (vRptNames == null || vRptNames.size() == 0) {
            engine.reportError(new JREngineErrorException(), "void reports name list:" + vRptNames);
            throw new JREngineErrorException();
        }

        if (rptSetEngine != null && (rptSetEngine.isRunning() || rptSetEngine.isStopping())) {
            engine.logThrowable(new JRStopEngineException());
            return;
        }

        if (engine.getCurUniverse() == null) {
            if (!engine.ensureCatalog())
                return;
        }

        String rptNames[] = (String[]) vRptNames.toArray(new String[0]);

        if (rptNames != null)
            runReport(rptNames, getCurrentViewNames(rptNames));
    }

    /**
     * Runs the given reports and views. Unlike runReport(), before-run, join-path and interaction
     * problems are logged and end the call without throwing; a bursting report still throws.
     */
    public void runReport(String[] allRptNames, Vector[] vAllViewNames) throws JRScheduleException {
        if (JRLog.isTrace(6))
            JRLog.trace(6, toString() + "runReport " + Tools.toString(allRptNames));

        if (rptSetEngine != null && (rptSetEngine.isRunning() || rptSetEngine.isStopping())) {
            engine.logThrowable(new JRStopEngineException());
            return;
        }

        // The engine is prepared before the bursting check, so a rejected list still leaves a
        // prepared engine behind.
        if (!prepareRptSetEngine(allRptNames, vAllViewNames))
            return;

        for(int i=0; i< allRptNames.length; ++i){
        	if (!isNonBurstingReport(allRptNames[i])) {
	            JRScheduleException ex = new JRScheduleException(2230044,
	                                                             new String[]{allRptNames[i]}, null);
	            if (JRLog.isError(3)) {
	                JRLog.error(3, ex);
	            }
	       		throw ex;
			}
        }

        rptSetEngine.setType(refreshType);

        try {
            invokeBeforeRun(allRptNames, vAllViewNames, engine);
        } catch (Exception e) {
            engine.logThrowable(e);
            if (JRLog.isError(3))
                JRLog.error(3, e);
            return;
        }

        // isRsd is true here, so a runtime info the parent returns for getRuntimeInfo(1) is
        // applied to every report.
        prepareEngines(1, allRptNames, vAllViewNames, true);

        // The join-path check uses the set engine's used data set names and no current report or
        // view, so a break point records nulls for them.
        String[] usedDataSets = rptSetEngine.getUsedDataSetNames();

        JRInteractionException inter = null;
        if (isDhtml()) {
            try {
                inter = checkJoinPaths(usedDataSets, null, null, allRptNames, vAllViewNames);
            } catch (BLException ex) {
                engine.logThrowable(ex);
                if (JRLog.isError(3))
                    JRLog.error(3, ex);
                return;
            }

            if (inter != null) {
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "need interact to select join path.");
                }

                engine.logThrowable(inter);
                if (JRLog.isError(3))
                    JRLog.error(3, inter);
                return;
            }
        }

        rptSetEngine.runReport(allRptNames, vAllViewNames, templateCheckLevel, clearMap);
    }

    /**
     * True when any listed report has a used data set with record security, or has at least one
     * used data set and record security in a sub-report. The view argument is not read.
     */
    private boolean hasRecSecurity(String rptName[], Vector vRptView[]) {
        ReportLogic logic = ObjectLogicFactory.getReportLogic();
        for (int i = 0; i < rptName.length; ++i) {
            JetRptReport rpt = reportSet.getReport(rptName[i]);
            List usedDatasetList = null;
            usedDatasetList = logic.getUsedDataSet(rpt);
            Vector unoinDataSet = new Vector(usedDatasetList);

            if (!unoinDataSet.isEmpty()) {
                for (int j = 0; j < unoinDataSet.size(); ++j) {
                    if (((JetRptDataSet) unoinDataSet.get(j)).hasRecSec() || logic.hasRecSecInSubReport(rpt))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Decides whether templates must be parsed for all data. Level 2 answers true at once.
     * Otherwise the answer is true when parameters were found or a listed report has record
     * security; failing both, a catalog that applies cross references raises the level to 2 for
     * later calls and also gives true. Example: level 1 with no parameters, no record security and
     * no cross references gives false.
     */
    private boolean needParseTemplate(String rptName[], Vector vRptView[]) {
        boolean allAvailable = false;
        if (templateCheckLevel == 2)
            return true;

        if (parametersFound || hasRecSecurity(rptName, vRptView))
            allAvailable = true;
        else if (engine.getCatalog() != null && engine.getCatalog().isCrossRefApply()) {
            templateCheckLevel = 2;
            allAvailable = true;
        } else {
            switch (templateCheckLevel) {
                case 2:
                    allAvailable = true;
                    break;
            }
        }
        if (JRLog.isTrace(6))
            JRLog.trace(6, "JRSetEngine check parse template: " + allAvailable + ", level is " + templateCheckLevel);
        return allAvailable;
    }

    /**
     * Setting null makes each run ask the parent for a provider again.
     */
    void setReportSetProvider(ReportSetProvider provider) {
        this.reportSetProvider = provider;
    }

    /**
     * While no provider is set, the parent's provider is created anew on every call and not
     * stored.
     */
    private ReportSetProvider resolveReportSetProvider() {
        if (reportSetProvider == null) {
            return engine.createReportSetProvider();
        }
        return this.reportSetProvider;
    }

    /**
     * Checks on-demand data sets for an ambiguous join path. For each data set whose mapping list
     * source is 4, which the cast to JetRptOnDemandDataSet relies on, its join names and the
     * pass-1 formula names in use go to DataTools.chkJoinPath. The first data set yielding more
     * than one path stops the scan: a BreakPoint with all names and that data set's index is
     * stored on the parent and an exception carrying the paths is returned. Example: the second of
     * three data sets yields two paths, giving index 1. Null means no choice is needed.
     */
    private JRInteractionException checkJoinPaths(String dataSetName[], String rptName, String viewName, String rptNames[], Vector vRptViews[]) throws BLException {
        if (dataSetName != null && dataSetName.length > 0) {
            for (int i = 0; i < dataSetName.length; i++) {
                // Each name must name a data set of the loaded report set.
                JetRptDataSet dataSet = reportSet.getDataSet(dataSetName[i]);
                if (dataSet.getMappingListSrc() == 4) {
                    JetRptOnDemandDataSet odDataSet = (JetRptOnDemandDataSet) dataSet;
                    String[] joinMappingNames = (String[]) odDataSet.getJoinNames().toArray(new String[0]);
                    String[] usedMappingNames = rptSetEngine.getDbFieldPass1FormulaNames(dataSet.getInstName());
                    String[] resultPath = null;
                    resultPath = DataTools.chkJoinPath(rptSetEngine.getUniverse(), dataSet.getDataSourceName(), dataSet.getQueryName(), joinMappingNames, usedMappingNames);
                    if (resultPath != null && resultPath.length > 1) {
                        JRInteractionException inter = new JRInteractionException(0, resultPath);
                        BreakPoint bp = new BreakPoint(dataSetName, i, rptNames, vRptViews, rptName, viewName);
                        engine.setBreakPoint(bp);
                        return inter;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Stores a caller's result set and its mapping-name bindings for one source, or on the default
     * entry when the name is null.
     */
    void setUserResultSet(String datasourceName, ResultSet userResultSet, MappingNameBindInfo[] bindInfos) {
        if (JRLog.isTrace(6))
            JRLog.trace(6, toString() + "setUserResultSet():" + datasourceName + "," + userResultSet + Tools.toString(bindInfos));

        DynamicQueryInfo queryInfo = getQueryInfo(datasourceName);
        queryInfo.setResultSet(userResultSet);
        queryInfo.setBindInfos(bindInfos);
    }

    /**
     * Each opened report runs at its current view, all in one request. If initialisation fails
     * it is logged and nothing runs. Every opened report must have a report center.
     */
    public void runReport(RSDInfo rptInfo) {
        if (JRLog.isTrace(6))
            JRLog.trace(6, toString() + "runReport " + rptInfo);

        if (!prepareFromInfo(rptInfo))
            return;

        rptSetEngine.setType(refreshType);

        ReportSetCenter rsc = rptSetEngine.getReportSetCenter();

        // Opened reports come from the engine's own report set, which prepareFromInfo took from
        // the RSD info.
        String[] rptNames = rptSetEngine.getReportSet().getOpenedRptNames();
        Vector[] rptViews = new Vector[rptNames.length];

        for (int i = 0; i < rptNames.length; i++) {
            JetRptReport rpt = rsc.getReportCenter(rptNames[i]).getReport();

            Vector rptView = new Vector();
            rptView.addElement(rpt.getCurViewName());

            rptViews[i] = rptView;
        }

        try {
            initEngines(1, rptNames, rptViews);
        } catch (JRScheduleException ex) {
            engine.logThrowable(ex);
            return;
        }

        // This form of the set engine's runReport takes no run level or clear map.
        rptSetEngine.runReport(rptNames, rptViews);
    }

    /**
     * Same sequence as runReport(RSDInfo), with the engine prepared from a bursting provider
     * instead; failures are logged and the call returns without a run.
     */
    public void runPLSReportResult(RSDBurstingProvidor prop) {
        if (JRLog.isTrace(6))
            JRLog.trace(6, toString() + "runReport " + prop);

        if (!prepareFromProvidor(prop))
            return;

        rptSetEngine.setType(refreshType);

        ReportSetCenter rsc = rptSetEngine.getReportSetCenter();

        String[] rptNames = rptSetEngine.getReportSet().getOpenedRptNames();
        Vector[] rptViews = new Vector[rptNames.length];

        for (int i = 0; i < rptNames.length; i++) {
            JetRptReport rpt = rsc.getReportCenter(rptNames[i]).getReport();

            Vector rptView = new Vector();
            rptView.addElement(rpt.getCurViewName());

            rptViews[i] = rptView;
        }

        try {
            initEngines(1, rptNames, rptViews);
        } catch (JRScheduleException ex) {
            engine.logThrowable(ex);
            return;
        }

        rptSetEngine.runReport(rptNames, rptViews);
    }

    /**
     * Prepares and initialises engines from saved RSD data without starting a run. Reports the
     * report set center does not know keep a null view vector in the array handed to initEngines.
     */
    public void preRunReport(RSDInfo info) {
        if (!prepareFromInfo(info)) {
            return;
        }
        rptSetEngine.setType(refreshType);

        ReportSetCenter rsc = rptSetEngine.getReportSetCenter();
        String[] rptNames = rptSetEngine.getReportSet().getOpenedRptNames();
        Vector[] rptViews = new Vector[rptNames.length];

        for (int i = 0; i < rptNames.length; i++) {
            ReportCenter rc = rsc.getReportCenter(rptNames[i]);
            if (rc != null) {
                JetRptReport rpt = rc.getReport();
                Vector rptView = new Vector();
                rptView.addElement(rpt.getCurViewName());
                rptViews[i] = rptView;
            }
        }

        try {
            initEngines(1, rptNames, rptViews);
        } catch (JRScheduleException ex) {
            engine.logThrowable(ex);
            return;
        }
    }


    public JetRptReportSet getReportSet() {
        return reportSet;
    }

    /**
     * Returns the view engine of a report, using the report's current view when viewName is null.
     * Null when no set engine, report engine or report exists. The local variable engine here
     * hides the parent-engine field.
     */
    JReportEngine getViewEngine(String rptName, String viewName) {
        if (rptSetEngine != null) {
            JRSReportEngine engine = rptSetEngine.getReportEngine(rptName);

            if (engine != null) {
                String aViewName = viewName;

                if (aViewName == null) {
                    JetRptReport rpt = engine.getReport();
                    if (rpt == null)
                        return null;

                    aViewName = rpt.getCurViewName();
                }
                JReportEngine viewEngine = engine.getViewEngine(aViewName);

                return viewEngine;
            }
        }
        return null;
    }

    /**
     * Error code for the current report's current view; requires a loaded report set.
     */
    public int getEngineErrorCode() {
        JetRptReportSet rpt = reportSet;
        return getEngineErrorCode(rpt.getCurReportId());
    }

    public int getEngineErrorCode(String rptName) {
        JetRptReportSet rpt = reportSet;
        return getEngineErrorCode(rptName, rpt.getReport(rptName).getCurViewName());
    }


    /**
     * Returns -1 when no communicator can be obtained or the parent already holds an error, and 0
     * in single-thread mode. Otherwise the error is checked again while holding the communicator's
     * monitor: 0 when it has cleared meanwhile, or else the communicator is marked faulted and -1
     * returned.
     */
    public int getEngineErrorCode(String rptName, String viewname) {
        Communicator comm = null;
        try {
            comm = getCommunicator(rptName, viewname, true);
        } catch (Exception e) {
            JRLog.error(5, e);
            return -1;
        }

        if ((engine.lastError != null) || comm == null)
            return -1;
        if (engine.getSingleThread()) {
            return 0;
        }
        synchronized (comm) {
            if (engine.lastError == null)
                return 0;
            else {
                try {
                    ((JCommunicator) comm).fault();
                } catch (Exception e) {
                    JRLog.error(5, e);
                    return -1;
                }
            }
        }
        return -1;
    }

    /**
     * Builds a parameter environment adapter over all reports of the set, or returns null when no
     * parameter adapter can be produced. The runtime environment carries the parent's user,
     * locale, NLS, record limit and where settings plus this object's security context and data.
     */
    public ParameterEnvAdapter getParameterEnvAdapter() throws JRScheduleException {
        ParameterEnvAdapter rpea = null;

        ParameterAdapter pa = getParamAdapter();
        RuntimeEnvImpl rea = new RuntimeEnvImpl(engine.getSID(), engine.getLocale(), engine.getNLSApplyParamInfo(), 
        										engine.getLimitedRecNum(), securityContext, securityData, engine.getWherePortions(), engine.getWhereNames());

        if (pa != null) {
            ReportSetParameterEnvInfo rsep = new ReportSetParameterEnvInfo(engine.getCatalog(), null, null, reportSet.getAllReportsName(), rea, engine.getDataService(), engine.getCatalogKey());
            rpea = new ParameterEnvAdapterImpl(rsep, pa, (Vector) ObjectLogicFactory.getReportSetLogic().getSortParameters(reportSet, null));
        }
        return rpea;
    }

    /**
     * Clears the parent's error, prepares the engine and initialises all reports and all views at
     * run level 0 before asking the set engine for its parameter adapter. Any failure on the way
     * yields null, with init failures logged.
     */
    ParameterAdapter getParamAdapter() {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "getParameterEnvAdapter()");
        }
        this.engine.clearError();

        if (!prepareEngine())
            return null;
        rptSetEngine.setType(refreshType);

        try {
            initRptSetEngine(0, 2);
        } catch (JRScheduleException ex) {
            engine.logThrowable(ex);
            return null;
        }
        ParameterAdapter pa = rptSetEngine.getParamAdapter();

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "end getParameters() " + pa);
        }
        return pa;
    }

    /**
     * The level selects reports as in initRptSetEngine: 0 current, 1 opened, 2 all. Engines are
     * initialised at run level 0 first, and an unknown level already fails there and yields null.
     * A non-empty result sets parametersFound, which later makes needParseTemplate return true.
     */
    Vector getParameters(int level) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "getParameters() rptStatus=" + level);
        }
        this.engine.clearError();

        if (!prepareEngine())
            return null;
        rptSetEngine.setType(refreshType);
        try {
            initRptSetEngine(0, level);
        } catch (JRScheduleException ex) {
            engine.logThrowable(ex);
            return null;
        }

        String[] rptNames = null;
        switch (level) {
            case 0:
                rptNames = new String[1];
                rptNames[0] = reportSet.getCurReportId();
                break;
            case 1:
                rptNames = reportSet.getOpenedRptNames();
                break;
            case 2:
                rptNames = reportSet.getAllReportsName();
                break;
            default:
                return null;
        }

        if (rptNames == null || rptNames.length == 0) {
            return null;
        }

        Vector p = rptSetEngine.getParameters(rptNames);

        if (p != null && p.size() > 0)
            parametersFound = true;

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "end getParameters() " + p);
        }
        return p;
    }

    /**
     * Used as a prefix in trace messages; it embeds the parent engine's own string form.
     */
    @Override
    public String toString() {
        return this.getClass().getName() + '@' + engine + '@';
    }

    /**
     * Unlike getParameters(int), an init failure is logged and names are still collected. The result
     * maps each report name to a Vector of its parameter names, empty when it has none. A single
     * report uses collectParamsCore, and several reports use collectParamsFiltered.
     */
    Hashtable getParameterNames(int level) {
        this.engine.clearError();

        if (!prepareEngine())
            return null;
        rptSetEngine.setType(refreshType);
        // No return on failure here: names are still collected from whatever the engine holds.
        try {
            initRptSetEngine(0, level);
        } catch (JRScheduleException ex) {
            engine.logThrowable(ex);
        }

        String[] rptNames = null;
        Hashtable ht = new Hashtable();
        switch (level) {
            case 0:
                rptNames = new String[1];
                rptNames[0] = reportSet.getCurReportId();
                break;
            case 1:
                rptNames = reportSet.getOpenedRptNames();
                break;
            case 2:
                rptNames = reportSet.getAllReportsName();
                break;
            default:
                return null;
        }

        if (rptNames == null || rptNames.length == 0) {
            return null;
        }

        // A report without parameters maps to an empty vector, never to null.
        if (rptNames.length == 1) {
            Vector p = rptSetEngine.getParameters(rptNames[0]);
            if (p == null)
                p = new Vector();

            Vector values = new Vector();
            Vector ret = engine.collectParamsCore(p, false, true, false, true);

            ParamDesc p2 = null;
            for (int i = 0; i < ret.size(); i++) {
                p2 = (ParamDesc) ret.get(i);
                values.add(p2.getName());
            }
            ht.put(rptNames[0], values);
            return ht;
        } else {
            for (int i = 0; i < rptNames.length; i++) {
                Vector p = rptSetEngine.getParameters(rptNames[i]);

                if (p == null) {
                    p = new Vector();
                }
                Vector values = new Vector();
                Vector ret = engine.collectParamsFiltered(p, false, true, true);
                ParamDesc p2 = null;
                for (int j = 0; j < ret.size(); j++) {
                    p2 = (ParamDesc) ret.get(j);
                    values.add(p2.getName());
                }
                ht.put(rptNames[i], values);
            }
            return ht;
        }
    }

    /**
     * Initialises only the named reports in their current views at run level 0, then returns their
     * parameters. Null when the engine cannot be prepared or the list is empty; an unknown report
     * name throws from getCurrentViewNames.
     */
    Vector getParameters(String[] rptNames) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "getParameters() rptNames=" + Tools.toString(rptNames));
        }
        this.engine.clearError();
        // The engine is prepared before the name list is checked, so an empty list still prepares
        // it.
        if (!prepareEngine())
            return null;
        rptSetEngine.setType(refreshType);

        if (rptNames == null || rptNames.length == 0) {
            return null;
        }


        initEngines(0, rptNames, getCurrentViewNames(rptNames));

        Vector p = rptSetEngine.getParameters(rptNames);

        if (p != null && p.size() > 0)
            parametersFound = true;

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "end getParameters() rptNames=" + Tools.toString(rptNames));
        }

        return p;
    }


    /**
     * Parameters of all reports, level 2.
     */
    public Vector getParameters() {
        return getParameters(2);
    }

    /**
     * Unfiltered communicator of a view; null when there is no set engine or view engine, or when
     * the parent's isCheckToken() is false. Unlike the three-argument form it neither prepares the
     * communicator nor applies page security.
     */
    public Communicator getCommunicator(String rptName, String viewName) {
        Communicator comm = null;

        if (rptSetEngine != null) {
            JReportEngine viewEngine = getViewEngine(rptName, viewName);

            if (viewEngine != null && engine.isCheckToken())
                comm = viewEngine.getCommunicator();
        }
        return comm;
    }

    /**
     * Returns a view's communicator, prepared by the parent and, when page security applies,
     * filtered to the pages the user may see. Null when there is no set engine or view engine, the
     * token check is off, or the view has no communicator.
     */
    public Communicator getCommunicator(String rptName, String viewName, boolean isFilter) {
        if (rptSetEngine == null)
            return null;

        JReportEngine viewEngine = getViewEngine(rptName, viewName);

        if (viewEngine == null || !engine.isCheckToken())
            return null;

        boolean pageLevelSecurity = false;

        Communicator comm = viewEngine.getCommunicator();
        pageLevelSecurity = viewEngine.hasSecurity();

        if (comm == null)
            return comm;
        // Without page-level security or without a user id the communicator is returned
        // unfiltered; it is prepared only when the parent's isExit() and isDHtmlPipe() and the
        // engine's isOnDemandReport() are all false.
        if (!pageLevelSecurity || engine.getSID() == null) {
            if (!engine.isExit() && !engine.isDHtmlPipe() && !rptSetEngine.isOnDemandReport())
                engine.prepareCommunicator(comm);
            return comm;
        }

        engine.prepareCommunicator(comm);

        // Filtering happens only when isFilter is true and the view has a page ACL; otherwise the
        // prepared communicator is returned as it is.
        if (isFilter) {
            PageACL pacl = null;
            if (viewEngine != null) {
                pacl = viewEngine.getPageACL();
            }

            int[] allow = null;
            if (pacl != null) {
                // With server info, permissions are computed for the user id followed by its
                // groups. Example: user "u1" in groups g1 and g2 gives {"u1", "g1", "g2"}. If the
                // group lookup fails the list holds only the user id.
                if (engine.getServerInfo() != null) {
                    Vector groups = null;
                    try {
                        groups = engine.getServerInfo().getUserGroups(engine.getSID());
                    } catch (RptServerException ex) {
                        groups = new Vector();
                    }

                    groups.insertElementAt(engine.getSID(), 0);
                    String[] usergroups = new String[groups.size()];
                    groups.copyInto(usergroups);
                    allow = pacl.get(usergroups, securityData);
                } else {
                    allow = pacl.get(engine.getSID(), securityData);
                }
                // A null permission result becomes an empty page list, so the filter then shows no
                // pages.
                if (allow != null) {
                    comm = new PageFilter(comm, allow);
                } else {
                    comm = new PageFilter(comm, new int[0]);
                }
            }
        }
        return comm;
    }

    /**
     * Requires an existing set engine.
     */
    String[] getDrillMappingNames(String rptName, JetRptObject field) {
        return rptSetEngine.getAvailableDrillMappingName(rptName, field);
    }

    /**
     * Returns the group field names available for the data set of the current view's report body.
     * It tries to create the set engine first and returns null when that fails.
     */
    Vector getAvlGroupFields() {
        if (rptSetEngine == null)
            prepareEngine();

        if (rptSetEngine == null)
            return null;
        rptSetEngine.setType(refreshType);

        String[] rptInfo = ReportTools.getCurrentReportName(reportSet);
        ReportCenter rc = rptSetEngine.getReportSetCenter().getReportCenter(rptInfo[0]);

        JetRptDataSet dataSet = (JetRptDataSet) rc.getReportViewCenter(rptInfo[1]).getReportView().getRptBody().dataSet.getObject();

        return Tools.toVector(rptSetEngine.getAllAvailableGroupFieldName(dataSet));
    }

    /**
     * Prepares this engine to show a linked report opened from another view engine. refreshType 1
     * makes isIgnoreToken true, so no CPU token is used. When the link transfers style, the source
     * view's style group is set on the parent before preparing, so setStyleGroups picks it up. The
     * linked set borrows the universe of the source view's set engine. Returns false only when
     * preparing fails.
     */
    boolean initLinkReport(LinkInfo link, JReportEngine viewEngine) throws JRScheduleException {
        refreshType = 1;
        String[] rptNames = new String[1];

        rptNames[0] = link.getRptName(reportSet);
        String viewName = link.getViewName(reportSet);
        Vector[] viewNames = {new Vector()};
        viewNames[0].addElement(viewName);

        if (link.isTransferStyle()) {
            String aStyleGroup = viewEngine.getReportViewCenter().getStyleGroup();

            engine.setStyleGroup(aStyleGroup);

        }
        if (!prepareRptSetEngine(rptNames, viewNames))
            return false;

        rptSetEngine.setType(1);
        rptSetEngine.setParentEngine(viewEngine);
        rptSetEngine.setLinkInfo(link);
        rptSetEngine.setUserName(engine.reportName);
        reportSet.setUniverse(viewEngine.getReportViewCenter().getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse());

        rptSetEngine.setKey(engine.getKey());
        rptSetEngine.setUID(engine.getUID());
        rptSetEngine.setCallerId(engine.getExcelFile());

        initEngines(1, rptNames, viewNames);


        // Style NLS is applied only when the source view engine is not DHTML.
        if (!viewEngine.isDHTML()) {
            rptSetEngine.applyStyleNls(rptNames[0], viewName);
        }

        rptSetEngine.setSortMemorySize(sortMemorySize);

        // NLS is loaded again after initialisation with the same steps as in beforeRun.
        NLSApplyParam nlsapi = engine.getNLSApplyParamInfo();

        try {
            nlsapi.setNLSBundle(NLSResourceBundleManager.loadReportNLSBundle(engine.getReportName(), nlsapi == null ? null : nlsapi.getLocale(), null));
            if (nlsapi.getLocale() == null) {
                nlsapi.setLocale(engine.getLocale());
            }
        } catch (IOException e) {
            JRLog.error(5, e);
        }
        rptSetEngine.setNLSParam(nlsapi);

        return true;

    }

    /**
     * Prepares a detail report for a master view. refreshType 2 also makes isIgnoreToken true. The
     * detail report and view come from the detail info, the universe is borrowed from the master's
     * set engine, and NLS is loaded again after initialisation. Unlike initLinkReport there is no
     * style transfer or style NLS step.
     */
    boolean initMasterDetailReport(MasterDetailInfo detail, JReportEngine viewEngine) throws JRScheduleException {

        refreshType = 2;

        String[] rptNames = new String[1];
        rptNames[0] = detail.getDetailRptName();
        Vector[] viewNames = {new Vector()};
        viewNames[0].addElement(detail.getDetailViewName());

        if (!prepareRptSetEngine(rptNames, viewNames))
            return false;
        rptSetEngine.setType(2);

        rptSetEngine.setParentEngine(viewEngine);
        rptSetEngine.setMasterDetailInfo(detail);
        rptSetEngine.setUserName(engine.reportName);

        reportSet.setUniverse(viewEngine.getReportViewCenter().getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse());

        rptSetEngine.setSortMemorySize(sortMemorySize);
        rptSetEngine.setKey(engine.getKey());
        rptSetEngine.setUID(engine.getUID());
        rptSetEngine.setCallerId(engine.getExcelFile());

        initEngines(1, rptNames, viewNames);

        NLSApplyParam nlsapi = engine.getNLSApplyParamInfo();

        try {
            nlsapi.setNLSBundle(NLSResourceBundleManager.loadReportNLSBundle(engine.getReportName(), nlsapi == null ? null : nlsapi.getLocale(), null));
            if (nlsapi.getLocale() == null) {
                nlsapi.setLocale(engine.getLocale());
            }
        } catch (IOException e) {
            JRLog.error(5, e);
        }
        rptSetEngine.setNLSParam(nlsapi);

        return true;

    }

    /**
     * Stops the whole set. Nothing happens without a set engine, without a report set, or while a
     * stop is already in progress. Each report's current-view communicator is flagged as stopping,
     * and the engine is cleared only when stop() returns true.
     */
    public void stopReportSet() {
        if (rptSetEngine == null)
            return;


        if (rptSetEngine.getReportSet() == null) {
            return;
        }

        String rptNames[] = rptSetEngine.getReportSet().getAllReportsName();

        if (rptSetEngine.isStopping()) {
            return;
        }

        boolean isStopReportEngine = rptSetEngine.stop();

        Communicator comm = null;
        for (int i = 0; i < rptNames.length; i++) {
            comm = getCommunicator(rptNames[i], null);

            if (comm != null)
                comm.setBeStopping(true);

        }

        if (isStopReportEngine) {
            rptSetEngine.clear();
        }
    }

    /**
     * Stops the listed reports and views; a null view array means each report's current view. A
     * lookup failure is logged and ends the call before anything is stopped.
     */
    public void stopReport(String[] rptNames, Vector[] vAllViewNames) {
        if (rptSetEngine == null)
            return;

        if (rptSetEngine.isStopping()) {
            return;
        }

        if (vAllViewNames == null)
            try {
                vAllViewNames = getCurrentViewNames(rptNames);
            } catch (JRScheduleException e) {
                JRLog.error(5, e);
                return;
            }

        boolean isStopReportEngine = rptSetEngine.stop(rptNames, vAllViewNames);

        Communicator comm = null;
        for (int i = 0; i < rptNames.length; i++) {
            for (int j = 0; j < vAllViewNames[i].size(); j++) {

                comm = getCommunicator(rptNames[i], (String) vAllViewNames[i].get(j));
                if (comm != null)
                    comm.setBeStopping(true);

            }
        }

        if (isStopReportEngine) {
            rptSetEngine.clear();
        }

    }

    /**
     * Null when no report set is loaded or the report is not in it.
     */
    String getCurViewName(String rptName) {
        if (reportSet != null) {
            JetRptReport rpt = reportSet.getReport(rptName);
            if (rpt != null)
                return rpt.getCurViewName();
        }
        return null;
    }

    /**
     * Stops one view, the report's current view when viewName is null; the engine is cleared only
     * when stop returns true.
     */
    public void stopReport(String rptName, String viewName) {
        if (rptSetEngine == null)
            return;

        if (rptSetEngine.isStopping()) {
            return;
        }

        if (viewName == null)
            viewName = getCurViewName(rptName);

        boolean isStopReportEngine = rptSetEngine.stop(rptName, viewName);

        Communicator comm = getCommunicator(rptName, viewName);
        if (comm != null)
            comm.setBeStopping(true);


        if (isStopReportEngine) {
            rptSetEngine.clear();
        }
    }

    /**
     * True when any of the set engine's threads other than the calling one is alive, so a stop
     * called from one of the engine's own threads does not wait for itself to end.
     */
    private boolean isAnyThreadAlive() {
        boolean anyAlive = false;
        if (rptSetEngine != null) {
            Thread[] slaveThreads = rptSetEngine.getAllThreads();
            if (slaveThreads != null && slaveThreads.length > 0) {
                for (int i = 0; i < slaveThreads.length; ++i) {
                    if (slaveThreads[i] != null && slaveThreads[i] != Thread.currentThread()) {
                        if (slaveThreads[i].isAlive()) {
                            anyAlive = true;
                            break;
                        }
                    }
                }
            }
        }
        return anyAlive;
    }

    /**
     * Interrupts every engine thread, waits in 500 ms steps while any other thread is alive, then
     * force-stops the threads still alive. The number of steps is timeOut / 500 with integer
     * division. Example: timeOut 1200 allows 2 waits, at most about 1000 ms, and any timeOut below
     * 500 skips the wait.
     */
    public void stopAllThreads(int timeOut) {
        if (rptSetEngine == null)
            return;

        int interval = timeOut / 500;
        int waitCount = 0;

        Thread[] slaveThreads = rptSetEngine.getAllThreads();
        if (slaveThreads != null && slaveThreads.length > 0) {
            for (int i = 0; i < slaveThreads.length; ++i) {
                if (slaveThreads[i] != null) {
                    try {
                        if (JRLog.isTrace(6)) {
                            JRLog.trace(6, "interrupt thread: " + slaveThreads[i].toString());
                        }
                        slaveThreads[i].interrupt();
                    } catch (Throwable ex) {
                    }
                }
            }
        }


        // this.wait(500L) serves as a timed pause between liveness checks.
        synchronized (this) {
            while (waitCount < interval && isAnyThreadAlive()) {
                try {
                    this.wait(500L);
                    ++waitCount;
                } catch (InterruptedException ex) {
                }
            }
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "wait stop threads in : " + waitCount * 500 + "ms");
        }

        // The thread list is read again after waiting, so threads started meanwhile are also
        // stopped.
        slaveThreads = rptSetEngine.getAllThreads();
        if (slaveThreads != null && slaveThreads.length > 0) {
            for (int i = 0; i < slaveThreads.length; ++i) {
                if (slaveThreads[i] != null && slaveThreads[i].isAlive()) {
                    try {
                        if (JRLog.isTrace(6)) {
                            JRLog.trace(6, "stop thread: " + slaveThreads[i].toString());
                        }
                        slaveThreads[i].stop();
                    } catch (Throwable ex) {
                    }
                }
            }
        }

    }

    /**
     * Same interrupt, wait and force-stop sequence as stopAllThreads(int), but the force-stop uses
     * the thread list taken before waiting, and the given user thread is stopped afterwards unless
     * it is the calling thread.
     */
    public void stopAllThreads(Thread userThread, int timeOut) {
        if (rptSetEngine == null)
            return;

        Thread[] slaveThreads = rptSetEngine.getAllThreads();

        int interval = timeOut / 500;
        int waitCount = 0;

        if (slaveThreads != null && slaveThreads.length > 0) {
            for (int i = 0; i < slaveThreads.length; ++i) {
                if (slaveThreads[i] != null) {
                    try {
                        if (JRLog.isTrace(6)) {
                            JRLog.trace(6, "interrupt thread: " + slaveThreads[i].toString());
                        }
                        slaveThreads[i].interrupt();
                    } catch (Throwable ex) {
                    }
                }
            }
        }


        synchronized (this) {
            while (waitCount < interval && isAnyThreadAlive()) {
                try {
                    this.wait(500L);
                    ++waitCount;
                } catch (InterruptedException ex) {
                }
            }
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "wait stop threads in : " + waitCount * 500 + "ms");
        }

        if (slaveThreads != null && slaveThreads.length > 0) {
            for (int i = 0; i < slaveThreads.length; ++i) {
                if (slaveThreads[i] != null && slaveThreads[i].isAlive()) {
                    try {
                        if (JRLog.isTrace(6)) {
                            JRLog.trace(6, "stop thread: " + slaveThreads[i].toString());
                        }
                        slaveThreads[i].stop();
                    } catch (Throwable ex) {
                    }
                }
            }
        }

        if (userThread != null && userThread != Thread.currentThread()) {
            try {
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "stop user thread: " + userThread.toString());
                }
                userThread.stop();
            } catch (Throwable ex) {
            }
        }

    }


    /**
     * Releases the set engine's memory and drops it. The report set is detached from its universe
     * and freed only when it differs from the one given through setReportSet, which stays for the
     * next run.
     */
    public void clearMem() {
        if (rptSetEngine != null) {

            rptSetEngine.clearMem();


        }
        if (reportSet != null && beforeRunReportSet != reportSet) {
            reportSet.setUniverse(null);

            reportSet.free();

            reportSet = null;
        }
        rptSetEngine = null;
    }

    /**
     * Runs the set engine's before-run hook for the given reports and views; false when no engine
     * exists. Exceptions from the hook reach the caller, which decides whether to log, return or
     * throw.
     */
    boolean invokeBeforeRun(String[] rptNames, Vector[] vRptViews, EngineExecuter engineExecuter) throws Exception {
        boolean ok = false;
        if (rptSetEngine != null) {
            ok = rptSetEngine.beforeRun(rptNames, vRptViews, engineExecuter);
        }
        return ok;
    }

    /**
     * Builds one single-element vector per report holding its current view name, in the order of
     * the argument. The report set is loaded first when needed, and null is returned if that
     * fails. An unknown report name is reported on the parent and thrown.
     */
    private Vector[] getCurrentViewNames(String[] rptName) throws JRScheduleException {
        if (reportSet == null)
            if (!reloadReportSet())
                return null;

        if (reportSet != null) {
            Vector[] vAllViewNames = new Vector[rptName.length];
            for (int i = 0; i < rptName.length; i++) {
                JetRptReport rpt = reportSet.getReport(rptName[i]);

                if (rpt == null) {
                    engine.reportError(new JREngineErrorException(), "void report name " + rptName[i]);
                    throw new JRScheduleException();
                }

                Vector viewNames = new Vector();
                viewNames.add(rpt.getCurViewName());
                vAllViewNames[i] = viewNames;
            }
            return vAllViewNames;
        }
        return null;
    }

    /**
     * With a report name, that report's special fields; with null, the set-wide ones; null when no
     * engine exists.
     */
    SpecialFields getSpecialFields(String rptName) {
        if (rptSetEngine != null) {
            if (rptName != null)
                return rptSetEngine.getSpecialFields(rptName);
            else
                return rptSetEngine.getSpecialFields();
        }
        return null;
    }

    /**
     * Page ACL of the current report's current view; needs a loaded report set when an engine
     * exists.
     */
    public PageACL getPageACL() {
        if (rptSetEngine != null) {
            String curReportId = reportSet.getCurReportId();
            String viewName = reportSet.getReport(curReportId).getCurViewName();
            return rptSetEngine.getPageACL(curReportId, viewName);

        }
        return null;
    }

    public PageACL getPageACL(String rptName, String viewName) {
        if (rptSetEngine != null) {
            return rptSetEngine.getPageACL(rptName, viewName);
        }
        return null;
    }


    public boolean hasSecurity() throws JRScheduleException {
        if (rptSetEngine != null) {
            String curReportId = reportSet.getCurReportId();
            String viewName = reportSet.getReport(curReportId).getCurViewName();
            return rptSetEngine.hasSecurity(curReportId, viewName);
        }
        return false;
    }

    public boolean hasSecurity(String rptName, String viewName) throws JRScheduleException {
        if (rptSetEngine != null) {
            return rptSetEngine.hasSecurity(rptName, viewName);
        }
        return false;
    }


    /**
     * Both values are read by later runs: the level by needParseTemplate, and both by the set
     * engine's runReport.
     */
    public void setRunLevel(int level, Map clear) {
        templateCheckLevel = level;
        clearMap = clear;
    }

    public int getRunLevel() {
        return templateCheckLevel;
    }

    /**
     * Ignored while no set engine exists.
     */
    public void notifyChangedParameter(String[] changedParams) {
        if (rptSetEngine != null) {
            rptSetEngine.notifyChangedParameter(changedParams);
        }
    }

    /**
     * Three distinct failures: 2230042 when no view engine exists, 2230043 when it has not run
     * successfully, and 2230045 wrapping an error while reading the data buffer info.
     */
    public ReportViewRuntimeInfo getReportViewRuntimeInfo(String rptName, String viewName) throws JRScheduleException {
        JReportEngine viewEngine = getViewEngine(rptName, viewName);
        if (viewEngine != null) {
            if (viewEngine.hasRunSuccess()) {
                try {
                    return viewEngine.getDataBufferRuntimeInfo();
                } catch (Exception ex) {
                    throw new JRScheduleException(2230045, ex);
                }
            } else {
                throw new JRScheduleException(2230043);
            }
        } else {
            throw new JRScheduleException(2230042, new String[]{rptName, viewName}, null);
        }

    }

    /**
     * Scheduling init for several reports, all under lock. It records output targets, creates RST
     * exporters and RSD savers, prepares the engine for each report's current view and runs the
     * prepareEngines level 1 sequence without cube conversion. The report engine API cache is
     * created only after requestRunReport succeeds, so getReportEngineAPI throws until then, and
     * any early return after logging leaves the cache null.
     */
    @Override
    public void initReportSetEngine(String[] rptNames, String[] rstFilenames, boolean[] rstToZips,
                                    String[] rsdFilenames, boolean[] rsdToZips, String plsFileName,
                                    boolean plsToZip) throws EngingPreinitException, JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, toString() + " SCHEDULE_INIT_REPORTSETENGINE, rptNames= " + Tools.toString(rptNames) + ", rstFilenames=" + Tools.toString(rstFilenames) + ", rsdFilenames=" + Tools.toString(rsdFilenames));
        }
        synchronized (lock) {
            // An empty name list returns before any field is changed.
            if (rptNames == null || rptNames.length == 0) {
                return;
            }

            this.reportNames = rptNames;
            this.rstFileNames = rstFilenames;
            this.rsdFileNames = rsdFilenames;
            this.convertFlags = rstToZips;
            this.plsName = plsFileName;
            this.plsZip = plsToZip;

            // Exporter creation failures are logged, not thrown; the array is allocated first, so
            // the failing slot and every later one stay null.
            try {
                if (rstFileNames != null) {
                    rstExporters = new RSTExporter[rstFileNames.length];
                    for (int i = 0; i < rstFileNames.length; ++i) {
                        rstExporters[i] = RSTExporterFactory.createRSTExporter(1, rstFileNames[i]);
                    }
                }
            } catch (VersionException ve) {
                JRLog.error(5, ve);
            } catch (Throwable ex) {
                JRLog.error(5, ex);
            }

            if (rsdFilenames != null) {
                rsdSavers = new RSDSaveControler[rsdFilenames.length];
                for (int i = 0; i < rsdFilenames.length; ++i) {
                    rsdSavers[i] = new RSDSaveControler(rsdFilenames[i]);
                    // A zip flag is applied only when one exists at the same index; savers beyond
                    // the flag array get no hasToZip call.
                    if (rsdToZips != null && i < rsdToZips.length) {
                        rsdSavers[i].hasToZip(rsdToZips[i]);
                    }
                }
            }

            if (engine.getCurUniverse() == null) {
                if (!engine.ensureCatalog())
                    throw new JRScheduleException(134853, new String[]{engine.getCatName()}, null);
            }

            // Views are resolved before the busy check, so an unknown report name throws even
            // while an earlier run is still going.
            viewsByReport = getCurrentViewNames(rptNames);

            // A running or stopping engine is left alone: the stop exception is logged and the
            // method returns without creating the cache.
            if (rptSetEngine != null && (rptSetEngine.isRunning() || rptSetEngine.isStopping())) {
                engine.logThrowable(new JRStopEngineException());
                return;
            }

            if (!prepareRptSetEngine(rptNames, viewsByReport))
                return;

            rptSetEngine.setType(refreshType);

            try {

                invokeBeforeRun(rptNames, viewsByReport, engine);

            } catch (Exception e) {
                engine.reportError(e, "Before Run engine failed . ");
                return;
            }

            long begin_time = System.currentTimeMillis();

            // beforeRun already ran inside prepareRptSetEngine; this call applies the parent's
            // settings once more after the before-run hook.
            beforeRun();


            boolean isAllAvailable = needParseTemplate(rptNames, viewsByReport);

            if (rptSetEngine != null) {
                RuntimeInfo rti = null;
                for (int i = 0; i < rptNames.length; ++i) {
                    rti = this.engine.getRuntimeInfo(rptNames[i]);
                    if (rti != null) {
                        // As in prepareEngines, only view index 0 of each report receives runtime
                        // info.
                        rptSetEngine.setRuntimeInfo(rptNames[i], (String) viewsByReport[i].get(0), rti);
                    }
                }
                rptSetEngine.preinitEngine(rptNames, viewsByReport, isAllAvailable);

            }

            if (rptSetEngine != null) {
                Vector values = engine.retrieveParamDescs();
                if (values != null) {
                    rptSetEngine.prepareRunningEnv((ParamDesc[]) values.toArray(new ParamDesc[0]), rptNames, viewsByReport);
                } else
                    rptSetEngine.prepareRunningEnv(rptNames, viewsByReport);
            }

            long end_time = System.currentTimeMillis();

            if (JRLog.isTrace(4))
                JRLog.trace(4, "SCHEDULE_PREININGINE, [ELAPSED]: " + (end_time - begin_time) + " [ms]");

            begin_time = System.currentTimeMillis();

            try {
                if (rptSetEngine != null)
                    rptSetEngine.afterInitParameter(rptNames, viewsByReport, engine);
            } catch (Exception aipe) {
                engine.reportError(aipe, "init LEVEL_RUN_REPORT engine failed caused by afterInitParameter funtion error. ");
                return;
            }

            if (rptSetEngine != null)
                rptSetEngine.initRunEngine(rptNames, viewsByReport, isAllAvailable);

            end_time = System.currentTimeMillis();

            if (JRLog.isTrace(4))
                JRLog.trace(4, "SCHEDULE_INENGINE, [ELAPSED]: " + (end_time - begin_time) + " [ms]");

            // A refused run request is thrown as 2230048, the same code getReportEngineAPI uses
            // while the cache is missing.
            if (rptSetEngine == null || !rptSetEngine.requestRunReport(rptNames, viewsByReport)) {
                throw new JRScheduleException(2230048);
            }

            reportEngineApiCache = new Hashtable();

            // Report and view descriptions reach the exporters only when an exporter array was
            // created.
            if (rstExporters != null) {
                setBasedDataSetName();
            }
        }
    }

    /**
     * Saves the bursting result to the path and zip flag recorded by initReportSetEngine.
     */
    @Override
    public boolean savePLSReportsetResult() {
        return savePlsResult(plsName, plsZip);
    }

    /**
     * Bursting init for one report in its current view, all under lock. Unlike initReportSetEngine
     * every failure throws, and a running or stopping engine raises JRStopEngineException. A false
     * from prepareReportEngine, which the CPU token check causes, returns without throwing.
     * reportNames is replaced by the single bursting report.
     */
    public void initBurstingReportSetEngine(String burstingName) throws EngingPreinitException, JRScheduleException, JRStopEngineException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "SCHEDULE_INIT_BURSTINGREPORTSETENGINE, rptName= " + burstingName);
        }

        synchronized (lock) {

            if (engine.getCurUniverse() == null) {
                if (!engine.ensureCatalog())
                    throw new JRScheduleException(134853, new String[]{engine.getCatName()}, null);
            }

            if (reportSet == null) {
                if (!reloadReportSet())
                    throw new JRScheduleException(134854, new String[]{engine.getReportName()}, null);
            }

            String viewName = getCurViewName(burstingName);

            this.reportNames = new String[1];
            this.reportNames[0] = burstingName;
            viewsByReport = getCurrentViewNames(reportNames);

            if (rptSetEngine != null && (rptSetEngine.isRunning() || rptSetEngine.isStopping())) {
                engine.logThrowable(new JRStopEngineException());
                throw new JRStopEngineException();
            }

            if (!prepareReportEngine(burstingName, viewName, true))
                return;

            rptSetEngine.setType(refreshType);

            try {

                invokeBeforeRun(reportNames, viewsByReport, engine);

            } catch (Exception e) {
                engine.reportError(e, "Before Run engine failed . ");
                throw new JRScheduleException(e);
            }

            long begin_time = System.currentTimeMillis();

            beforeRun();


            boolean isAllAvailable = needParseTemplate(reportNames, viewsByReport);

            if (rptSetEngine != null) {
                RuntimeInfo rti = null;
                for (int i = 0; i < reportNames.length; ++i) {
                    rti = this.engine.getRuntimeInfo(reportNames[i]);
                    if (rti != null) {
                        rptSetEngine.setRuntimeInfo(reportNames[i], (String) viewsByReport[i].get(0), rti);
                    }
                }
                rptSetEngine.preinitEngine(reportNames, viewsByReport, isAllAvailable);

            }

            if (rptSetEngine != null) {
                Vector values = engine.retrieveParamDescs();
                if (values != null) {
                    rptSetEngine.prepareRunningEnv((ParamDesc[]) values.toArray(new ParamDesc[0]), reportNames, viewsByReport);
                } else
                    rptSetEngine.prepareRunningEnv(reportNames, viewsByReport);
            }

            long end_time = System.currentTimeMillis();

            if (JRLog.isTrace(4))
                JRLog.trace(4, "SCHEDULE_PREININGINE, [ELAPSED]: " + (end_time - begin_time) + " [ms]");

            begin_time = System.currentTimeMillis();

            try {
                if (rptSetEngine != null)
                    rptSetEngine.afterInitParameter(reportNames, viewsByReport, engine);
            } catch (Exception aipe) {
                engine.reportError(aipe, "init LEVEL_RUN_REPORT engine failed caused by afterInitParameter funtion error. ");
                throw new JRScheduleException(aipe);
            }

            if (rptSetEngine != null)
                rptSetEngine.initRunEngine(reportNames, viewsByReport, isAllAvailable);

            end_time = System.currentTimeMillis();

            if (JRLog.isTrace(6))
                JRLog.trace(6, "SCHEDULE_INENGINE, [ELAPSED]: " + (end_time - begin_time) + " [ms]");
        }
    }


    /**
     * Two stages: under lock it stores names and creates exporters and savers, runs the
     * one-argument init, then under lock again builds the bursting schemas and requests the run.
     * Unlike initReportSetEngine, the cache is created before the run request and a refused
     * request throws. plsName is not set here.
     */
    @Override
    public void initBurstingReportSetEngine(String burstingName, String[] rstFilenames, boolean[] rstToZips, String[] rsdFilenames, boolean[] rsdToZips, String[] schemaNames, DataBlock[] blocks, boolean debug)
            throws EngingPreinitException, JRScheduleException, JRStopEngineException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "SCHEDULE_INIT_BURSTINGREPORTSETENGINE, rptName= " + burstingName + ", rstFilenames=" + Tools.toString(rstFilenames) + ", rsdFilenames=" + Tools.toString(rsdFilenames));
        }
        synchronized (lock) {
            if (burstingName == null || burstingName.length() == 0) {
                throw new JRScheduleException(2230046, null);
            }

            this.burstingReportName = burstingName;
            this.rstFileNames = rstFilenames;
            this.rsdFileNames = rsdFilenames;
            this.convertFlags = rstToZips;
            try {
                if (rstFileNames != null) {
                    rstExporters = new RSTExporter[rstFilenames.length];
                    for (int i = 0; i < rstFileNames.length; ++i) {
                        rstExporters[i] = RSTExporterFactory.createRSTExporter(1, rstFileNames[i]);
                    }
                }
            } catch (VersionException ve) {
                JRLog.error(5, ve);
            } catch (Throwable ex) {
                JRLog.error(5, ex);
            }

            if (rsdFilenames != null) {
                rsdSavers = new RSDSaveControler[rsdFilenames.length];
                for (int i = 0; i < rsdFilenames.length; ++i) {
                    rsdSavers[i] = new RSDSaveControler(rsdFilenames[i]);
                    if (rsdToZips != null && i < rsdToZips.length) {
                        rsdSavers[i].hasToZip(rsdToZips[i]);
                    }
                }
            }

        }
        initBurstingReportSetEngine(burstingName);

        synchronized (lock) {
            // Skipped when the one-argument init left no engine, and the cache then stays as it
            // was.
            if (rptSetEngine != null) {

                reportEngineApiCache = new Hashtable();

                JetRptReport rpt = rptSetEngine.getReportSet().getReport(burstingName);

                // Each schema name is resolved against the bursting report through the report
                // logic, keeping the given order.
                BurstingSchema[] burstingSchemas = new BurstingSchema[schemaNames.length];
                ReportLogic logic = ObjectLogicFactory.getReportLogic();
                for (int i = 0; i < burstingSchemas.length; ++i) {
                    burstingSchemas[i] = logic.getBurstingSchema(rpt, schemaNames[i]);
                }
                if (!rptSetEngine.requestRunBurstingReport(burstingSchemas, blocks, debug)) {
                    throw new JRScheduleException(222222, null);
                }

            }

            // reportNames holds only the bursting report here, so the exporters receive
            // information for that report alone.
            if (rstExporters != null) {
                setBasedDataSetName();
            }

        }

    }

    /**
     * Null while no set engine exists.
     */
    RawDataQueryCreator getRawDataQueryCreator(String windowName) throws JRScheduleException {
        if (rptSetEngine != null) {
            return rptSetEngine.getRawDataQueryCreator(windowName);
        } else {
            return null;
        }
    }

    /**
     * Handle for the report recorded by the multi-argument bursting init; null before that init
     * has run.
     */
    @Override
    public ReportEngineAPI getBurstingReportEngineAPI() throws JRScheduleException {
        if (burstingReportName != null)
            return getReportEngineAPI(burstingReportName);
        else
            return null;
    }

    /**
     * Builds report descriptions for every RST exporter. Each report still in the engine's set
     * gets, in one map, a vector with one array holding its display name, and in the other, per
     * recorded view, {view name, description or "", display name or ""}. The display name comes
     * from the report's current view object for every entry. Example: report R with views v1 and
     * v2 gives {"v1", d, n} and {"v2", d, n} with the same d and n. Always returns true.
     */
    private boolean setBasedDataSetName() {
        String rptName = null;
        String viewName = null;
        Hashtable reportInfo = new Hashtable();
        Hashtable attachDescriptionAndTiTel = new Hashtable();
        JetRptReport rpt = null;
        for (int i = 0; i < reportNames.length; ++i) {
            rptName = reportNames[i];
            rpt = this.rptSetEngine.getReportSet().getReport(rptName);
            if (rpt != null) {
                String[] description = new String[1];
                description[0] = rpt.getDisplayName();

                Vector v = new Vector();
                v.add(description);
                attachDescriptionAndTiTel.put(rptName, v);

                // viewsByReport[i] belongs to reportNames[i]; a null entry adds no view info for
                // that report.
                Vector pages = viewsByReport[i];
                Vector viewinfo = new Vector();
                if (pages != null) {
                    for (int j = 0; j < pages.size(); j++) {
                        viewName = (String) pages.get(j);
                        String[] viewparam = new String[3];
                        viewparam[0] = viewName;
                        if (rpt.getDescription() != null) {
                            viewparam[1] = rpt.getDescription();
                        } else {
                            viewparam[1] = "";
                        }
                        JetRptView view = rpt.getCurrentViewObject();
                        if (view.displayName.get() != null) {
                            viewparam[2] = view.displayName.get();
                        } else {
                            viewparam[2] = "";
                        }
                        viewinfo.add(viewparam);
                    }
                    reportInfo.put(rptName, viewinfo);
                }
            }
        }

        // Null exporters, left by a failed creation, are skipped. convertFlags must have an entry
        // for each exporter index.
        for (int i = 0; i < rstExporters.length; ++i) {
            if (rstExporters[i] == null)
                continue;
            rstExporters[i].zipRST(convertFlags[i]);

            rstExporters[i].setReportInfos(reportInfo);
            rstExporters[i].setReportAttachInfos(attachDescriptionAndTiTel);
        }
        return true;
    }

    /**
     * The argument is used as a report name: the handle is built for that report and its current
     * view and cached under the name, so later calls return the same handle. Throws 2230048 while
     * no scheduling init has completed. Report information is attached when the report is in the
     * loaded set.
     */
    @Override
    public ReportEngineAPI getReportEngineAPI(String viewName) throws JRScheduleException {
        ReportEngineAPI rpt = null;
        if (reportEngineApiCache == null) {
            throw new JRScheduleException(2230048);
        } else {
            rpt = (ReportEngineAPI) reportEngineApiCache.get(viewName);
            if (rpt == null) {
                rpt = new ReportEngineAPIImpl(viewName, getCurViewName(viewName));
                if (reportSet != null) {
                    JetRptReport r = reportSet.getReport(viewName);
                    if (r != null)
                        ((ReportEngineAPIImpl) rpt).setReportInfo(JREngine.getReportInformation(r, engine.getCatalog()));
                }

                reportEngineApiCache.put(viewName, rpt);
            }
        }
        return rpt;
    }

    /**
     * Saves every non-null exporter in order; the first exception propagates and later exporters
     * are not saved. Requires a prior scheduling init that created exporters.
     */
    @Override
    public boolean saveRST() throws Exception {
        for (int i = 0; i < rstExporters.length; ++i) {
            if (rstExporters[i] != null)
                rstExporters[i].saveRSTFile();
        }
        return true;
    }

    /**
     * Writes one RSD file per saver, calling genRSDInfo again for each saver so each gets its own
     * info. A missing universe or an info without report sets ends the call early, returning false
     * if no saver has written yet and true if an earlier one has.
     */
    @Override
    public boolean saveRSD() throws Exception {
        boolean isFinish = false;

        for (int i = 0; i < rsdSavers.length; ++i) {
            RSDInfo rsdInfo = rptSetEngine.genRSDInfo();
            if (rsdInfo.getUniverse() == null) {
                return isFinish;
            }

            rsdSavers[i].setUniverse(rsdInfo.getUniverse());

            rsdSavers[i].setImages(rsdInfo.getImgMappingTable());

            String[] main_Name = rsdInfo.getRptSetNames();
            rsdSavers[i].setReportNames(main_Name);

            rsdSavers[i].setUserID(rsdInfo.getUserId());


            // Report infos, report sets, data set infos and bind infos are all stored by index j,
            // keeping positions aligned across them.
            Map[] mkinfos = rsdInfo.getReportInfos();
            for (int j = 0; j < mkinfos.length; j++) {
                rsdSavers[i].setRptInfos(j, mkinfos[j]);
            }

            JetRptReportSet[] rptSets = rsdInfo.getRptSets();
            if (rptSets == null || rptSets.length == 0) {
                return isFinish;
            }
            for (int j = 0; j < rptSets.length; j++) {
                rsdSavers[i].setRptSet(j, rptSets[j]);
            }

            Vector[] dsInfo = rsdInfo.getDataSetInfos();
            for (int j = 0; j < dsInfo.length; j++) {
                rsdSavers[i].setDataSetinfos(j, dsInfo[j]);
            }

            // Each bind map reaches the saver name by name, with values of type String[][].
            Map[] rptbind = rsdInfo.getBindInfos();
            for (int j = 0; j < rptbind.length; j++) {
                Map nameValuePairs = rptbind[j];
                Iterator it = nameValuePairs.keySet().iterator();
                String name = null;
                String[][] value = null;
                while (it.hasNext()) {
                    name = (String) it.next();
                    value = (String[][]) nameValuePairs.get(name);
                    rsdSavers[i].setBindInfo(j, name, value);
                }
            }

            rsdSavers[i].setParameter(rsdInfo.getParameter());

            Map[] rptResultSet = rsdInfo.getResultSet();
            // One result set map per main report set name, so rptResultSet must be at least as
            // long as main_Name.
            for (int j = 0; j < main_Name.length; j++) {
                Map employees = rptResultSet[j];
                String dataSetName = null;
                ResultSet rs = null;
                Iterator it = employees.keySet().iterator();
                while (it.hasNext()) {
                    dataSetName = (String) it.next();
                    rs = (ResultSet) employees.get(dataSetName);
                    rsdSavers[i].setResultSet(j, dataSetName, rs);
                }
            }

            rsdSavers[i].setIndexInfo(rsdInfo.getIndexInfo());

            // Denied business logic names under key 1 are stored only when present.
            String[] bcrcs = rsdInfo.getDeniedBLNames(1);
            if (bcrcs != null) {
                rsdSavers[i].setBCRCPermissions(1, bcrcs);
            }

            Map[] clsinfos = rsdInfo.getCLSInfo();
            for (int j = 0; j < clsinfos.length; j++) {
                Iterator it = clsinfos[j].keySet().iterator();
                String name = null;
                CLSInfo cls = null;
                // only the first entry of each map is stored
                if (it.hasNext()) {
                    name = (String) it.next();
                    cls = (CLSInfo) clsinfos[j].get(name);
                    rsdSavers[i].setCLSInfos(j, name, cls);
                }
            }

            String viewName = null;

            Communicator comm = null;

            Hashtable reportInfo = new Hashtable();
            Vector attachDescriptionAndTiTel = new Vector();
            Map mkinfos1 = mkinfos[0];
            Iterator it = mkinfos1.keySet().iterator();
            while (it.hasNext()) {
                String rptName = (String) it.next();
                Vector pages1 = (Vector) mkinfos1.get(rptName);
                for (int j = 0; j < pages1.size(); j++) {
                    viewName = (String) pages1.get(j);
                    comm = this.getCommunicator(rptName, viewName, true);
                    attachDescriptionAndTiTel = new Vector();
                    if (comm != null) {
                        attachDescriptionAndTiTel.add(new String[]{viewName, "", ""});
                    }

                }
                reportInfo.put(rptName, attachDescriptionAndTiTel);

            }

            // write() runs once per saver, after all data above has been set.
            rsdSavers[i].write();
            isFinish = true;
        }
        return isFinish;
    }

    /**
     * Releases exporters, savers and the set engine under lock. A saver's IOException is logged
     * and the rest are still cleared. All three references become null, so saving afterwards needs
     * a new init.
     */
    @Override
    public void free() {
        synchronized (lock) {
            if (rstExporters != null) {
                for (int i = 0; i < rstExporters.length; ++i) {
                    if (rstExporters[i] != null)
                        rstExporters[i].clear();
                }
                rstExporters = null;
            }
            if (rsdSavers != null) {
                for (int i = 0; i < rsdSavers.length; ++i) {
                    try {
                        if (rsdSavers[i] != null)
                            rsdSavers[i].clear();
                    } catch (IOException ioe) {
                        JRLog.error(1, ioe);
                    }
                }
                rsdSavers = null;
            }
            if (rptSetEngine != null) {
                rptSetEngine.free();
                rptSetEngine = null;
            }
        }
    }

    /**
     * Writes the bursting result collected by the set engine to one PRSD file. Returns false when
     * no engine exists, the info has no universe or no report sets, a data set has an unknown
     * type, gathering throws (logged, with the info memory released), or writing fails. Clearing
     * the controller is tried after the write attempt, and the info memory is released in the
     * finally block.
     */
    private boolean savePlsResult(String pResultPath, boolean pToZip) {
        boolean isFinish = false;

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "save PLS RSD() : " + pResultPath + ", zip: " + pToZip);
        }

        if (rptSetEngine == null) {
            return isFinish;
        }

        PRSDSaveControler psc = new PRSDSaveControler(pResultPath);
        psc.hasToZip(pToZip);

        RSDBurstingInfo pRsdInfo = null;
        try {
            pRsdInfo = rptSetEngine.genRSDBurstingInfo();
            if (pRsdInfo.getUniverse() == null) {
                return isFinish;
            }

            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "save PLS RSD(), pRsdInfo: " + pRsdInfo);
            }

            psc.setUniverse(pRsdInfo.getUniverse());

            String[] main_Name = pRsdInfo.getRptSetNames();
            psc.setReportNames(main_Name);

            psc.setUserID(pRsdInfo.getUserId());

            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "save PLS RSD(), setNames = " + Tools.toString(main_Name));
            }

            Map[] reportInfo = pRsdInfo.getReportInfos();
            for (int j = 0; j < reportInfo.length; j++) {
                psc.setRptInfos(j, reportInfo[j]);
            }

            JetRptReportSet[] rptSets = pRsdInfo.getRptSets();
            if (rptSets == null || rptSets.length == 0) {
                return isFinish;
            }
            for (int j = 0; j < rptSets.length; j++) {
                psc.setRptSet(j, rptSets[j]);
            }

            String curDataSetName = null;
            Vector dsinfo = null;
            Map[] rstResultSet = pRsdInfo.getResultSet();
            // Data sets are stored per report set index j with their status, then by type: 1
            // stores the result set, 2 a permission table and 3 record indexes, the latter two
            // tied to their base data set name; any other type ends the save with false.
            for (int j = 0; j < reportInfo.length; j++) {
                dsinfo = pRsdInfo.getDataSetInfos(j);
                for (int k = 0; k < dsinfo.size(); ++k) {
                    curDataSetName = (String) dsinfo.get(k);
                    psc.setDataSetStatus(j, curDataSetName, pRsdInfo.getDataSetStatus(j, curDataSetName));
                    int curDSType = pRsdInfo.getDataSetType(j, curDataSetName);

                    if (JRLog.isTrace(6)) {
                        JRLog.trace(6, "save PLS RSD(), index = " + j + ",dataSetName= " + curDataSetName
                                         + ",dataSetType " + curDSType);
                    }

                    switch (curDSType) {
                        case 1:
                            psc.setResultSet(j, curDataSetName, (ResultSet) rstResultSet[j].get(curDataSetName));
                            break;
                        case 2:
                            psc.setDataPermTab(j, curDataSetName, j, pRsdInfo.getBasedDataSetName(j, curDataSetName), pRsdInfo.getPermissionTable(j, curDataSetName));
                            break;
                        case 3:
                            psc.setRecordIndexs(j, curDataSetName, j, pRsdInfo.getBasedDataSetName(j, curDataSetName), pRsdInfo.getRecordIndex(j, curDataSetName));
                            break;
                        default:
                            return false;
                    }
                }

            }
            Map[] rptBind = pRsdInfo.getBindInfos();
            for (int j = 0; j < rptBind.length; j++) {
                Map nameValuePairs = rptBind[j];
                Iterator it = nameValuePairs.keySet().iterator();
                String name = null;
                String[][] value = null;
                while (it.hasNext()) {
                    name = (String) it.next();
                    value = (String[][]) nameValuePairs.get(name);
                    psc.setBindInfo(j, name, value);
                }
            }

            psc.setParameter(pRsdInfo.getParameter());

            // Index infos are wrapped in an IndexInfos object before storing, unlike saveRSD,
            // which passes them directly.
            IndexInfos idx = new IndexInfos();
            idx.setInfos(pRsdInfo.getIndexInfo());
            psc.setIndexInfo(idx);

            String[] bcrcs = pRsdInfo.getDeniedBLNames(1);
            if (bcrcs != null) {
                psc.setBCRCPermissions(1, bcrcs);
            }

            Map[] clsinfos = pRsdInfo.getCLSInfo();
            for (int j = 0; j < clsinfos.length; j++) {
                Iterator it = clsinfos[j].keySet().iterator();
                String name = null;
                CLSInfo cls = null;
                // only the first entry of each map is stored
                if (it.hasNext()) {
                    name = (String) it.next();
                    cls = (CLSInfo) clsinfos[j].get(name);
                    psc.setCLSInfos(j, name, cls);
                }
            }

            // Precision is recorded for each report of the first report info map, taken from that
            // report's first view; reports with no views are skipped.
            Map mkinfos = reportInfo[0];
            Iterator it = mkinfos.keySet().iterator();
            String rptName = null, viewName = null;
            while (it.hasNext()) {
                rptName = (String) it.next();
                Vector pages = (Vector) mkinfos.get(rptName);
                if (pages.size() > 0) {
                    viewName = (String) pages.get(0);
                    psc.setPrecision(rptName, viewName, pRsdInfo.isHighPrecision(rptName, viewName));
                }

            }

        } catch (Exception e) {
            engine.logThrowable(e);
            if (pRsdInfo != null)
                pRsdInfo.clearMem();
            return isFinish;
        }

        // Version and stop exceptions from write are logged and leave isFinish false.
        try {

            psc.write();
            isFinish = true;
        } catch (VersionException ve) {
            engine.logThrowable(ve);
        } catch (JRStopEngineException jre) {
            engine.logThrowable(jre);
        }

        try {
            psc.clear();
        } catch (IOException ioe) {
            engine.logThrowable(ioe);
        } finally {
            if (pRsdInfo != null)
                pRsdInfo.clearMem();
        }

        return isFinish;
    }


    /**
     * Handle for one report view in a scheduled run, with its names fixed at creation. Export
     * methods stamp the names on the ExportInfo before delegating to the parent engine, and the
     * file-producing ones keep the parent's file list from right after the export for the
     * getAll...File getters.
     */
    class ReportEngineAPIImpl implements ReportEngineAPI {
        String reportName, viewName;
        private Vector htmlFiles,
                pdfFiles,
                xlsFiles,
                rtfFiles,
                xmlFiles;

        private ReportInfo reportInfo;

        ReportEngineAPIImpl(String rptName, String viewName) {
            this.reportName = rptName;
            this.viewName = viewName;
        }

        /**
         * Applies the report's runtime info and, when set, the parent's style group again before
         * requesting the run, so changes made on the parent after init take effect. Does nothing
         * without a set engine.
         */
        @Override
        public void runReport() {
            if (JRLog.isTrace(4))
                JRLog.trace(4, "SCHEDULE_RUN_REPORT, rptName= " + reportName);
            if (rptSetEngine != null) {
                RuntimeInfo rti = JRSetEngine.this.engine.getRuntimeInfo(this.reportName);
                if (rti != null)
                    rptSetEngine.setRuntimeInfo(reportName, viewName, rti);
                String aStyleGroup = JRSetEngine.this.engine.getStyleGroup2();
                if (aStyleGroup != null)
                    rptSetEngine.setStyleGroup(reportName, viewName, aStyleGroup);

                rptSetEngine.doRequestRunReport(reportName, viewName);
            }
        }

        @Override
        public void ignoreRunReport() {
            if (rptSetEngine != null)
                rptSetEngine.ignoreRequestRunReport(reportName, viewName);
        }

        /**
         * Any Throwable from the bursting request is logged, not thrown.
         */
        @Override
        public void runBurstingReport(DataBlock[] src, String rstFilename) {
            if (rptSetEngine != null) {
                try {
                    rptSetEngine.doRequestRunBurstingReport(src, rstFilename);
                } catch (Throwable ex) {
                    JRLog.error(1, ex);
                }
            }
        }

        /**
         * Always the filtered communicator, so page security applies to every export that uses it.
         */
        @Override
        public Communicator getCommunicator() {
            return JRSetEngine.this.getCommunicator(reportName, viewName, true);
        }

        @Override
        public boolean exportHtmlBodyToStream(ExportInfo info, OutputStream out, HtmlParameter param, String dhtmlTarget) {
            info.setReportName(reportName);
            info.setViewName(viewName);
            return JRSetEngine.this.engine.exportHtmlBodyToStream(info, out, param, dhtmlTarget);
        }

        /**
         * Sets the DHTML flag on the parameter and exports through the parent's exportToHtml; the
         * resulting files are not recorded.
         */
        public boolean exportToDhtml(ExportInfo info, HtmlParameter param) {
            info.setReportName(reportName);
            info.setViewName(viewName);
            param.setDhtml(true);
            return JRSetEngine.this.engine.exportToHtml(info, param);
        }

        @Override
        public boolean exportToHtml(ExportInfo info, HtmlParameter param) {
            info.setReportName(reportName);
            info.setViewName(viewName);
            boolean ret = JRSetEngine.this.engine.exportToHtml(info, param);
            htmlFiles = JRSetEngine.this.engine.getAllHtmlFile();
            return ret;
        }

        /**
         * Uses the filtered communicator as the pipe source and returns null when there is none.
         * The names are not stamped on the ExportInfo here.
         */
        @Override
        public Filenames exportToHtmlPipe(ExportInfo info, HtmlParameter param, ExportFinishListener listener) {
            Communicator comm = getCommunicator();
            if (null != comm) {
                return JRSetEngine.this.engine.htmlPipe((JCommunicator) comm, info, param, listener);
            } else {
                return null;
            }
        }

        /**
         * Builds the same description maps as setBasedDataSetName for this view only and passes
         * them with the communicator and NLS manager to the parent's mail sender. A page filter is
         * wrapped in ConvertToJCommunicator first. Nothing is sent when the report is not in the
         * set.
         */
        @Override
        public void exportToMail(ExportInfo info, MailInformation mInfo) throws Exception {
            info.setReportName(reportName);
            info.setViewName(viewName);

            Hashtable reportInfo = new Hashtable();
            Hashtable attachDescriptionAndTiTel = new Hashtable();
            JetRptReport rpt = JRSetEngine.this.getReportSet().getReport(reportName);
            if (rpt != null) {

                String[] description = new String[1];
                description[0] = rpt.getDisplayName();
                Vector vdis = new Vector();
                vdis.add(description);
                attachDescriptionAndTiTel.put(reportName, vdis);

                Vector viewinfo = new Vector();

                Communicator comm = getCommunicator();
                if (comm != null && comm instanceof PageFilter) {
                    comm = new ConvertToJCommunicator((PageFilter) comm);
                }

                JFieldValueNLSManager nlsManager = getNlsManager(reportName, viewName);


                String[] viewparam = new String[3];
                viewparam[0] = viewName;
                if (rpt.getDescription() != null) {
                    viewparam[1] = rpt.getDescription();
                } else {
                    viewparam[1] = "";
                }
                JetRptView view = rpt.getCurrentViewObject();
                if (view.displayName.get() != null) {
                    viewparam[2] = view.displayName.get();
                } else {
                    viewparam[2] = "";
                }
                viewinfo.add(viewparam);
                reportInfo.put(reportName, viewinfo);

                JRSetEngine.this.engine.sendMailInformation(comm, mInfo, reportName, viewName, reportInfo, attachDescriptionAndTiTel, nlsManager);
            }
        }

        @Override
        public void exportToMultiMail(ExportInfo info, MailInfoTool toolBar)
                throws Exception {
            info.setReportName(reportName);
            info.setViewName(viewName);
            JRSetEngine.this.engine.exportToMultiMail(toolBar, info);
        }

        @Override
        public boolean exportToPDF(ExportInfo info, PDFParameter param) {
            info.setReportName(reportName);
            info.setViewName(viewName);
            boolean ret = JRSetEngine.this.engine.exportToPDF(info, param);
            pdfFiles = JRSetEngine.this.engine.getAllPdfFile();
            return ret;
        }

        @Override
        public boolean exportToFaxServer(ExportInfo info, String strFaxServerIP, JRFaxServerInfo fsInfo, JRCoverInfo coverInfo) throws JRFaxServerException {

            info.setReportName(reportName);
            info.setViewName(viewName);

            return JRSetEngine.this.engine.exportToFaxServer(info, strFaxServerIP, fsInfo, coverInfo);

        }

        @Override
        public boolean exportToPS(ExportInfo info, PSParameter param) {
            info.setReportName(reportName);
            info.setViewName(viewName);
            return JRSetEngine.this.engine.exportToPS(info, param);
        }

        @Override
        public boolean exportToRtf(ExportInfo info, RtfParameter param) {
            info.setReportName(reportName);
            info.setViewName(viewName);
            boolean ret = JRSetEngine.this.engine.exportToRtf(info, param);
            rtfFiles = JRSetEngine.this.engine.getAllRtfFile();
            return ret;
        }

        @Override
        public boolean exportToText(ExportInfo info, TextParameter param) {
            info.setReportName(reportName);
            info.setViewName(viewName);
            return JRSetEngine.this.engine.exportToText(info, param);
        }

        @Override
        public boolean exportToXls(ExportInfo info, ExcelParameter param) {
            info.setReportName(reportName);
            info.setViewName(viewName);

            boolean ret = JRSetEngine.this.engine.exportToXls(info, param);
            xlsFiles = JRSetEngine.this.engine.getAllXlsFile();

            return ret;

        }

        @Override
        public boolean exportToXML(ExportInfo exportInfo, XmlParameter param) {
            exportInfo.setReportName(reportName);
            exportInfo.setViewName(viewName);
            boolean ret = false;
            try {
                ret = JRSetEngine.this.engine.exportToXML(exportInfo, param);
                xmlFiles = JRSetEngine.this.engine.getAllXMLFile();
            } catch (ClassNotFoundException e1) {
                JRSetEngine.this.engine.reportError(e1, "Exporting to XML failed . ");
            }

            return ret;

        }

        @Override
        public void free() {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, toString() + " free():" + reportName);
            }
            synchronized (lock) {
                if (rptSetEngine != null) {
                    rptSetEngine.free(reportName, viewName);
                }
            }
            JRLoggingUtil.removeNDC();
        }

        @Override
        public Vector getAllHtmlFile() {
            return htmlFiles;
        }

        @Override
        public Vector getAllPdfFile() {
            return pdfFiles;
        }

        @Override
        public Vector getAllRtfFile() {
            return rtfFiles;
        }

        @Override
        public Vector getAllXlsFile() {
            return xlsFiles;
        }

        @Override
        public Vector getAllXMLFile() {
            return xmlFiles;
        }

        /**
         * Hands this view's communicator to every RST exporter. The parent's image mapping table
         * is temporarily replaced by the style group value at index 0 and restored before
         * returning normally. Returns false when the parent has no communicator; otherwise NLS
         * managers are passed and the report is released on the parent.
         */
        @Override
        public boolean exportRST() throws Exception {
            String temp = JRSetEngine.this.engine.getImgMappingTable();
            String tempChangeByFML = null;
            tempChangeByFML = JRSetEngine.this.engine.getStyleGroupValue(reportName, 0);
            JRSetEngine.this.engine.setImgMappingTable(tempChangeByFML);

            JetRptReport rpt = JRSetEngine.this.getReportSet().getReport(reportName);

            Communicator comm = JRSetEngine.this.engine.getCommunicator(reportName, viewName);
            if (comm != null && JRLog.isTrace(6)) {
                JRLog.trace(6, "exportRST() : " + comm.isHighPrecision());
            }

            // A page-filtered communicator is wrapped in ConvertToJCommunicator; an unfiltered one
            // also marks parameter import for this view on the parent.
            if (comm != null) {
                if (comm instanceof PageFilter) {
                    for (int j = 0; j < rstExporters.length; ++j) {
                        rstExporters[j].setCatalogPath(rpt.getResourcePath());
                        rstExporters[j].setCommunicators(reportName, viewName, new ConvertToJCommunicator((PageFilter) comm));
                    }
                } else {
                    JRSetEngine.this.engine.setImportParamTrue(reportName, viewName);
                    for (int j = 0; j < rstExporters.length; ++j) {
                        rstExporters[j].setCatalogPath(rpt.getResourcePath());
                        rstExporters[j].setCommunicators(reportName, viewName, comm);
                    }
                }

                JFieldValueNLSManager nlsManager = JRSetEngine.this.getNlsManager(reportName, viewName);
                if (nlsManager != null) {
                    for (int k = 0; k < rstExporters.length; ++k) {
                        rstExporters[k].setNLSManager(reportName, viewName, nlsManager);
                    }
                }
                JRSetEngine.this.engine.setImgMappingTable(temp);
                JRSetEngine.this.engine.releaseReport(reportName, viewName);
            } else {
                JRSetEngine.this.engine.setImgMappingTable(temp);
                return false;
            }
            return true;
        }

        /**
         * RSD counterpart of exportRST using style group value index 2. Each saver gets the
         * picture name list of the underlying JCommunicator, taken from inside a page filter when
         * there is one, plus the NLS manager and the precision.
         */
        @Override
        public boolean exportRSD() throws Exception {
            String temp = JRSetEngine.this.engine.getImgMappingTable();
            String tempChangeByFML = null;
            tempChangeByFML = JRSetEngine.this.engine.getStyleGroupValue(reportName, 2);
            JRSetEngine.this.engine.setImgMappingTable(tempChangeByFML);

            Communicator comm = JRSetEngine.this.engine.getCommunicator(reportName, viewName);
            if (comm != null && JRLog.isTrace(6)) {
                JRLog.trace(6, "exportRSD() : " + comm.isHighPrecision());
            }
            if (comm != null) {
                if (comm instanceof PageFilter) {
                    for (int j = 0; j < rsdSavers.length; ++j) {
                        rsdSavers[j].setChangeByFMLImgList(reportName, viewName, ((JCommunicator) ((PageFilter) comm).getOriginalComm()).getListOfPicName());
                    }
                } else {
                    JRSetEngine.this.engine.setImportParamTrue(reportName, viewName);
                    for (int j = 0; j < rsdSavers.length; ++j) {
                        rsdSavers[j].setChangeByFMLImgList(reportName, viewName, ((JCommunicator) comm).getListOfPicName());
                    }
                }

                JFieldValueNLSManager nlsManager = JRSetEngine.this.getNlsManager(reportName, viewName);
                if (nlsManager != null) {
                    for (int k = 0; k < rsdSavers.length; ++k) {
                        rsdSavers[k].setNLSManager(reportName, viewName, nlsManager);
                    }
                }

                for (int j = 0; j < rsdSavers.length; ++j) {
                    rsdSavers[j].setPrecision(reportName, viewName, comm.isHighPrecision());
                }

                JRSetEngine.this.engine.setImgMappingTable(temp);
                JRSetEngine.this.engine.releaseReport(reportName, viewName);
            } else {
                JRSetEngine.this.engine.setImgMappingTable(temp);
                return false;
            }
            return true;
        }

        public void setReportInfo(ReportInfo reportInfo) {
            this.reportInfo = reportInfo;
        }

        @Override
        public ReportInfo getReportInfo() {
            return reportInfo;
        }
    }

    /**
     * Delegates to the parent engine.
     */
    public boolean relayout(String viewName, RuntimeInfo rti) {
        return engine.relayout(viewName, rti);
    }

    /**
     * Runtime infos live on the parent, which the prepare methods read back per report.
     */
    public void setRuntimeInfo(HashMap hm) {
        engine.setRuntimeInfos(hm);
    }

    public HashMap getRuntimeInfo() {
        return engine.getRuntimeInfos();
    }

    public void setRuntimeInfo(String viewName, RuntimeInfo rti) {
        engine.setRuntimeInfo(viewName, rti);
    }

    public RuntimeInfo getRuntimeInfo(String viewName) {
        return engine.getRuntimeInfo(viewName);
    }
}
