package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.dataengine.api.expression.ConditionException;
import jet.exception.InvalidParameterException;
import jet.exception.ParseFormulaFailedException;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.NavigatorInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.OnTheFlyFormulaMeasureLogic;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.DrillFilterInfo;
import jet.rptservice.api.FlyResourceScope;
import jet.rptservice.api.ParameterFormEnv;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.pub.KeyDataSourceQuery;
import jet.rptservice.pub.KeyReportView;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;
import jet.util.ExtParameterChangedListener;

/**
 * Public methods follow one pattern. They resolve a ReportViewCenter through clone(rptSetId,
 * reportName) and closeQuerysForSelf with the view keyword, then delegate to that center, its
 * report view engine or ReportTools.
 */
public class DesignServiceImpl implements DesignService {

    private final int ALIGNMENT_HOR_STR_NAMES = 0;

    @Override
    public boolean checkFlyResourceName(String rptSetId, FlyResourceScope scope, String displayName) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.checkFlyResourceName()..., rptSetId: " + rptSetId +
                    " scope: " + scope + " resource: " + displayName);
        }
        // The Scope is built from the report view and the universe of the same view engine, so
        // name checks only see resources reachable from that view.
        ReportViewCenter viewCenter = closeQuerysForSelf(this.clone(rptSetId, scope.getReportName()), scope.getKeyword());
        Scope scope1 = this.getAvailableSumNamesForGroup(viewCenter.getReportView(), viewCenter.getReportViewEngine().getUniverse(), scope);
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
        ReportViewCenter viewCenter = closeQuerysForSelf(this.clone(rptSetId, scope.getReportName()), scope.getKeyword());
        Scope scope1 = this.getAvailableSumNamesForGroup(viewCenter.getReportView(), viewCenter.getReportViewEngine().getUniverse(), scope);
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

    private String[] getAvailableRscNames(FlyResourceScope scope) throws JRScheduleException {
        return ReportTools.getDataPara(scope);
    }

    private Scope getAvailableSumNamesForGroup(JetRptReport rptView, JetUUniverse universe, FlyResourceScope scope) throws JRScheduleException {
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
     * that getBLChildren can pair them by index. Returns null when dataSets is null.
     */
    private BackupDataSetInfo[] getAvailableValues(DataSet[] dataSets, ReportSetCenter reportSetCenter) {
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
    private void getAvlGroupFields(DataSet[] dataSets, ReportSetCenter reportSetCenter) {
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
     * come from getAvailableValues on the same dataSets array, so the indexes line up and its
     * length is at least dataSets.length.
     */
    private void getBLChildren(DataSet[] dataSets, BackupDataSetInfo[] dataSetsInfo, ReportSetCenter reportSetCenter) {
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
        ReportViewCenter viewCenter = closeQuerysForSelf(this.clone(rptSetId, rptName), rptViewName);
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
        ReportViewCenter currentViewCenter = this.clone(rptSetId, rptName);
        ReportViewCenter viewCenter = closeQuerysForSelf(currentViewCenter, rptViewName);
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
                throw new JRScheduleException(e);
            }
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
        ReportViewCenter viewCenter = closeQuerysForSelf(this.clone(rptSetId, rptName), rptViewName);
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
        ReportViewCenter viewCenter = closeQuerysForSelf(this.clone(rptSetId, reportName), rptViewName);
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
        ReportViewCenter viewCenter = closeQuerysForSelf(this.clone(rptSetId, reportName), rptViewName);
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
        ReportViewCenter viewCenter = closeQuerysForSelf(this.clone(rptSetId, reportName), rptViewName);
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
        ReportViewCenter viewCenter = closeQuerysForSelf(this.clone(rptSetId, dstReportName), rptViewName);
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
        ReportViewCenter viewCenter = closeQuerysForSelf(this.clone(rptSetId, dstReportName), rptViewName);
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
        ReportViewCenter viewCenter = closeQuerysForSelf(this.clone(rptSetId, rptName), rptViewName);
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

    // shared key instances, one per (rptSetId, reportName, viewName)
    private ArrayList<_KeyReportView> cachedList = new ArrayList<_KeyReportView>();

    /**
     * Returns one shared key per (rptSetId, reportName, viewName). Equal keys give back the
     * instance already in cachedList, so callers can rely on identity. Synchronized because
     * cachedList is a plain ArrayList, and indexOf is a linear scan using _KeyReportView.equals.
     */
    private synchronized _KeyReportView getBLName(String rptSetId, String reportName, String viewName) {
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
        private KeyReportView append = null;

        private _KeyReportView(String rptSetId, String reportName, String viewName) {
            this.rptSetId = rptSetId;
            append = new KeyReportView(reportName, viewName);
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
                    && (append == null ? src.append == null : append.equals(src.append));
        }

        @Override
        public int hashCode() {
            // Combines the two hashes as 31 * h(rptSetId) + h(append), with a null part counted as
            // 0. For example, h(rptSetId) = 2 and h(append) = 5 give 67. Large values wrap under
            // Java int overflow.
            return 31 * (rptSetId == null ? 0 : rptSetId.hashCode()) + (append == null ? 0 : append.hashCode());
        }

        @Override
        public String toString() {
            // Missing report or view name parts are printed as the text null.
            return new StringBuffer().append("rptSetId: [").append(rptSetId).append("] ").append("reportName: [").append(
                    append == null ? "null" : append.getRptName()).append("] ").append("viewName: [").append(
                    append == null ? "null" : append.getViewName()).append("] ").toString();
        }
    }
}
