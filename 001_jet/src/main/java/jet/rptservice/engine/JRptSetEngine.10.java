package jet.rptservice.engine;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.util.JRLog;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.dataservice.api.JDataService;
import jet.datasource.InputStreamFactory;
import jet.formula.ParamDesc;
import jet.jetc.ReadFailureException;
import jet.report.JetRptObject;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.reportLogic.objectLogic.DataContainerConvertor;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.ContainerInfo;
import jet.rptengine.EngineListener;
import jet.rptengine.EngineRefreshListener;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.RSDBurstingProvidor;
import jet.rptservice.api.ReportSetProvider;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.PartialData;
import jet.rptservice.engine.infocenter.ReportInfo;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.engine.infocenter.ReportViewInfo;
import jet.rptservice.manager.ParameterManager;
import jet.rptservice.security.AccessController;
import jet.rptservice.security.AccessControllerFactory;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.server.api.ServerInfo;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.JetUXMLConnection;
import jet.util.CPUToken;
import jet.util.DataEngineInfo;
import jet.util.EngineRuntimeInfo;
import jet.util.IntVector;
import jet.util.ReportEngineInfo;
import jet.util.ReportsetEngineInfo;
import jet.util.RuntimeInfo;

/**
 * For report set and data set info. 
 */

public class JRptSetEngine implements EngineListener{
    /**
     * Maps report name to its JRSReportEngine.
     */
    protected Hashtable htReportEngine = new Hashtable();
    protected ReportSetCenter rptSetCenter = null;
    private String localLanguage;
    private String threadExceptionText;
    protected String userName;
    protected JetRptReportSet rptSet ;
    protected JetUUniverse universe;
    private String extraText;
    protected JDataService dataService = null;
    private CatalogKey catalogKey;
    private ParameterManager parameterManager = null;
    private ServerInfo serverInfo = null;
    private CPUToken cpuToken;
    /**
     * Hash codes of registered views. It is created on first registration.
     */
    private IntVector registeredViewHashes;
    private HashMap reportInfoMap;
    private Object runLock = new Object();
    private JdbcDriversConfig jdbcDriversConfig = null;
    private boolean dhtmlPipeline = false;
    private boolean runReportRequested = false;
    private RSDBurstingProvidor burstingProvidor;
    private ReportSetProvider reportSetProvider;
    
    /**
     * Cache of sub report sets keyed by full file name, filled by createSubReportSet.
     */
    private HashMap subReportSets = new HashMap(); 
    private boolean validValuesReady = false;
    private boolean extraFlag = false;
    private int option = 1;
    private Hashtable accessibleViews;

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
                // error goes to handleThreadException and false is returned, with no state change.
                if (isRunning()) {
                    handleThreadException(Thread.currentThread()
                            , new JRScheduleException(220038));
                    Tools.logTrace(6
                            , "End of JRptSetEngine.requestRunReport(), isRunning, return false!");
                    return false;
                }
                if (isStopping()) {
                    handleThreadException(Thread.currentThread()
                            , new JRScheduleException(220040));
                    Tools.logTrace(6
                            , "End of JRptSetEngine.requestRunReport(), isStopping, return false!");
                    return false;
                }
            }
            // These steps run only after the checks pass. Old queries and the related data
            // instances are closed before the run state is set, so the new run does not read
            // results from the previous one.
            validValuesReady = true;
            closeQuery();
            closeRelatedDataInstance(rptNames, vViewNames);
            setRunState(6);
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
        // Only views listed in accessibleViews are run. If that table is null, no view runs.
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
     * Returns false when accessibleViews is null, the report has no entry, or the view is not in
     * the report's list.
     */
    private boolean isViewAccessible(String rptName, String viewName) {
        boolean ret = false;
        Vector vec;
        if ((accessibleViews != null)
                && accessibleViews.containsKey(rptName)) {
            vec = (Vector) accessibleViews.get(rptName);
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
                Vector vecViewNames = rptEng.getViewNames();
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
        if (reportInfoMap == null) {
            reportInfoMap = new HashMap();
        }
        ReportInfo reportInfo = (ReportInfo) reportInfoMap.get(reportName);
        if (reportInfo == null) {
            reportInfo = new ReportInfo();
            reportInfoMap.put(reportName, reportInfo);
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
}
