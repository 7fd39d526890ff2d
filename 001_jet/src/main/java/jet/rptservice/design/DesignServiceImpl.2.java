package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.bean.JREngine;
import jet.exception.EngingPreinitException;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.RSDBurstingProvidor;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRInteractionException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.util.RuntimeInfo;

/**
 * Keeps one JREngine per report set id and pending BreakPoints per interaction scene id.
 */
public class DesignServiceImpl implements DesignService {
    private final int DEFAULT_FLAG = 1;

    private Hashtable engines = new Hashtable();
    private Vector reportSetIds = new Vector();

    private Object lock = new Object();

    /**
     * Keyed by String.valueOf(sceneId) of the interaction raised in openReportSheets.
     */
    private Hashtable breakPoints = new Hashtable();

    private static final int RUN_FAILED_STATUS = 4;

    private ArrayList cachedList = new ArrayList();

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
            prepareSpecialFields(rc);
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
                continueRunForFilterControl(filterMap, rptNames[rIdx], viewName);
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
            int sceneId = checkOnTheFlyFormulaMeasureDisplayNameExists();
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

            // Status 5 carries the interaction exception. doGoUp is not called on this path.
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
        doGoUp(rptSetEngine, rptNames, allViewNames);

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
            JRLog.trace(6, "DesignService.openReRunReport(), params: " + formatParams(params));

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
        // Collected afresh after buildReportRst so doGoUp sees the reports and views as they are
        // then. The earlier arrays are still the ones passed to current().
        Vector allViewNamesAll[] = new Vector[viewNamesAll.length];
        for (int i = 0; i < allViewNamesAll.length; i++) {
            allViewNamesAll[i] = new Vector();
            String[] viewNames = rptSetEngine.getReportEngine(viewNamesAll[i]).getViewNames();
            for (int j = 0; j < viewNames.length; j++) {
                allViewNamesAll[i].addElement(viewNames[j]);
            }
        }
        doGoUp(rptSetEngine, viewNamesAll, allViewNamesAll);

        // current() is skipped in DHTML pipeline and on-demand mode.
        if (!rptSetEngine.isDhtmlPipeline() && !rptSetEngine.isOnDemandReport()) {
            current(rptSetEngine, viewFlds, allViewNames);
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
            JRLog.trace(6, "DesignService.openBurstingRSDReport(), params: " + formatParams(params));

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
        doGoUp(rptSetEngine, viewNamesAll, allViewNamesAll);

        if (!rptSetEngine.isDhtmlPipeline() && !rptSetEngine.isOnDemandReport()) {
            current(rptSetEngine, viewFlds, allViewNames);
        }

        if (JRLog.isTrace(6))
            JRLog.trace(6, "End of DesignService.openBurstingRSDReport(). return:\n: " + rst);
        return rst;
    }

    /**
     * Reverse lookup by identity. contains() filters by equals first, then the key whose value is
     * this exact instance is returned. Gives null when there is no such key.
     */
    private String findEngineId(JREngine rptEngine) {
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
}
