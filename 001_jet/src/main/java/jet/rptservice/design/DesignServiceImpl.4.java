package jet.rptservice.design;
import com.mirevo.util.JRLog;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.bean.JREngine;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.jetc.ReadFailureException;
import jet.report.JetRptArea;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptView;
import jet.reportLogic.objectLogic.DataContainerConvertor;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.design.LinkRecordInfo;
import jet.rptservice.api.exception.JRInteractionException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.helper.DataHelper;
import jet.rptservice.design.helper.ScheduleHelper;
import jet.rptservice.design.masterdetail.MasterDetailAPITools;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.ActiveMastDetailExecutor;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.manager.EngineManager;
import jet.rptservice.pub.JDetailContainer;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;

/**
 * Holds the detail engines keyed by report set id, together with break points keyed by scene id,
 * for resuming a run that stopped to ask for parameters.
 */
public class DesignServiceImpl implements DesignService {


    // Engines keyed by report set id.
    private Hashtable detailEngines = new Hashtable();

    private Object dynamicFormulaLock = new Object();

    private int dynamicMeasureCount = 0;

    // The map to store the breakpoints information. The key is the scene id
    // which is returned with the interaction exception.
    private Hashtable breakPoints = new Hashtable();

    private static int NAME_TYPE_MEASURE = 0;

    private static final int NAME_TYPE_SPECIALFIELD = 1;
    private static final int NAME_TYPE_SUMMARY = 2;
    private static final int PARAMETER = 3;
    private static final int P_VISIBLE = 4;

    private ArrayList cachedList = new ArrayList();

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
                    + toLogParams(params));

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
        JREngine engine = (JREngine) detailEngines.get(rptSetId);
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
            detailEngines.put(detailRptSetId, detailEngine);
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

        doGoUp(detailEngine.getRptSetEngine(), names, views);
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
        JREngine engine = (JREngine) detailEngines.get(rptSetId);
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
        JREngine engine = (JREngine) detailEngines.get(rptSetId);
        JRptSetEngine setEngine = engine.getRptSetEngine();
        JReportEngine reportEngine = setEngine.getReportViewEngine(rptName,
                setEngine.getReport(rptName).getCurViewName());
        ReportViewCenter center = reportEngine.getReportViewCenter();

        JREngine detailEngine = center.getDetailReportEngine(objectFullName);
        center.removeDetailReportEngine(objectFullName);

        // Only the first entry holding this detail engine is removed from the map before the
        // engine is cleared.
        Enumeration keys = detailEngines.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            JREngine value = (JREngine) detailEngines.get(key);
            if (detailEngine.equals(value)) {
                detailEngines.remove(key);
                value.clearEngine();
                break;
            }
        }
    }

    private ReportRst runReportCore(String designEngineId, String[] dataSetsId,
                                    int iExecuteType, String[] rptNames, Vector[] rptViewsName,
                                    String rptName, String rptViewName, Map params) throws JRScheduleException {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignService.runReport()..., rptSetId: "
                    + designEngineId + " dataSetName: "
                    + Tools.toString(dataSetsId));

        JRptSetEngine engine = ((JREngine) detailEngines.get(designEngineId))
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
        JREngine engine = (JREngine) detailEngines.get(rptSetId);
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
        JREngine engine = (JREngine) detailEngines.get(rptSetId);
        // rptNames must hold at least one name, and the result describes only the first one.
        engine.runReport(Tools.toVector(rptNames));
        return new ReportRst(rptSetId, rptNames[0], engine.getReportSet()
                .getReport(rptNames[0]).getCurViewName(), 0, null,
                this);
    }

}
