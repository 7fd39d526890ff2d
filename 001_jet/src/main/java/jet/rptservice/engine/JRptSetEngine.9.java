package jet.rptservice.engine;
import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.util.JRLog;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import jet.controls.JetObject;
import jet.dataservice.api.JDataService;
import jet.datastream.Communicator;
import jet.report.JetRptDataContainer;
import jet.report.JetRptSortContainer;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ViewLogic;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.EngineListener;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.ScheduleListener;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportInfo;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.engine.infocenter.ReportViewInfo;
import jet.rptservice.manager.ParameterManager;
import jet.rptservice.pub.ParameterAdapter;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;
import jet.util.EngineExecuter;

/**
 * Runs the views of a report set through the report set center, choosing by run level how much
 * group data and raw data to close before a view runs again.
 */
public class JRptSetEngine implements EngineListener {
    protected ReportSetCenter rptSetCenter = null;

    // universe
    protected JetUUniverse universe;

    // the JDataService instance used by the report set
    protected JDataService dataService = null;

    private ParameterManager parameterManager = null;

    private boolean rawDatasClosed = false;
    private boolean running = false;
    private Object lock = new Object();
    private int expressionIndex = -1;
    private EngineExecuter engineExecuter = null;

    private JdbcDriversConfig driversConfig = null;

    private boolean disabled = false;

    private ScheduleListener scheduleListener = null;

    private boolean cacheZip = false;

    private int convertLevel = 5;

    private boolean requestRunReport = false;

    private boolean elementAvailable = false;

    private int equalsIndex = -1;
    private boolean rawDataEquals = false;

    // error message
    private String errorMessage = null;

    private BurstingSchema[] burstingSchemas = null;

    /**
     * Only the first sort container child is taken. It is detached from the container through the
     * basic component logic before it is returned. Returns null when there are no children or none
     * is a sort container.
     */
    private JetRptSortContainer findSortContainer(JetRptDataContainer container) {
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
    private void resetReportStatus(JetRptReportSet reportSet) {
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
                    runReport(toRunRptViewNames.getRptNames(), toRunRptViewNames.getViewNamesArray(),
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

        String[] asRptNames = rptViewNames.getRptNames();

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

}
