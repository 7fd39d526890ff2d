package jet.rptservice.design;
import com.mirevo.util.JRLog;
import com.mirevo.validation.ValidationException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import jet.bean.JREngine;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.report.JetRptObject;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.objectLogic.DataSetLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRInteractionException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.helper.ScheduleHelper;
import jet.rptservice.design.util.GetValueTools;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;
import jet.universe.tools.UniverseTools;

/**
 * Design-time service over report sets. doAction first checks for missing parameters and may pause
 * with a scene id. doActionWithOutParamCheck executes the action and reruns the affected report
 * view.
 */
public class DesignServiceImpl implements DesignService {
    // JREngine by report set id
    private Hashtable engines = new Hashtable();
    // BreakPoint by scene id, kept while waiting for parameter input
    private Hashtable breakPoints = new Hashtable();
    private ArrayList cachedList = new ArrayList();

    /**
     * rptNames and viewNames are parallel. viewNames[i] holds the view names of rptNames[i], and
     * each view is waited for in turn. Nothing is waited for when the engine is not running.
     */
    private void waitEngineFinished(JRptSetEngine paramJRptSetEngine, String[] paramArrayOfString, Vector[] paramArrayOfVector) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.waitEngineFinished()..., rptNames: " + Tools.toString(paramArrayOfString) + " viewNames: " + Tools.toString(paramArrayOfVector));
        }

        if (!paramJRptSetEngine.isRunning()) {
            Tools.logTrace(6, "End of DesignServiceImpl.waitEngineFinished(), no any reports are running.");
            return;
        }
        for (int i = 0; i < paramArrayOfString.length; ++i) {
            for (int j = 0; j < paramArrayOfVector[i].size(); ++j) {
                String str = (String) paramArrayOfVector[i].elementAt(j);

                JReportEngine localJReportEngine = paramJRptSetEngine.getReportViewEngine(paramArrayOfString[i], str);

                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "wait finished, rptName: " + paramArrayOfString[i] + " viewName: " + str);
                }
                waitReportFinished(localJReportEngine);
            }
        }
        Tools.logTrace(6, "End of DesignServiceImpl.waitEngineFinished().");
    }

    @Override
    public ReportRst doAction(int paramInt, Hashtable paramHashtable) {
        Tools.logTrace(6, "DesignService.doAction()..., op: " + paramInt + " params = " + paramHashtable);
        long l1 = 0L;

        // With no view name given, the report set's current report fills rpt_name (if absent) and
        // its current view fills view_name. This writes into the caller's hashtable, and
        // rpt_set_id must name a registered engine.
        if ((String) paramHashtable.get("view_name") == null) {
            String str1 = (String) paramHashtable.get("rpt_set_id");
            String str2 = (String) paramHashtable.get("rpt_name");
            JREngine localJREngine2 = (JREngine) this.engines.get(str1);

            JetRptReportSet localJetRptReportSet2 = localJREngine2.getReportSet();

            if (str2 == null) {
                str2 = localJetRptReportSet2.getCurReportId();
                paramHashtable.put("rpt_name", str2);
            }
            paramHashtable.put("view_name", localJetRptReportSet2.getReport(str2).getCurViewName());
        }

        ActionParameter localActionParameter1 = null;
        try {
            // Built after the defaults above, so ActionParameter always sees a view name. A
            // failure returns result code -1.
            localActionParameter1 = new ActionParameter(paramInt, paramHashtable);
        } catch (InvalidParameterException localInvalidParameterException1) {
            JRLog.error(1, localInvalidParameterException1.getMessage(), localInvalidParameterException1);
            JRLog.trace(4, "End of DesignService.doAction(), error occurs when generate action parameter.");
            return new ReportRst((String) paramHashtable.get("rpt_set_id"), (String) paramHashtable.get("rpt_name"), (String) paramHashtable.get("view_name"), -1, localInvalidParameterException1, this);
        }

        long l2 = System.currentTimeMillis();

        String str3 = localActionParameter1.getRptSetId();
        JRptSetEngine localJRptSetEngine1 = ((JREngine) this.engines.get(str3)).getRptSetEngine();

        String str4 = localActionParameter1.getRptName();
        String str5 = localActionParameter1.getViewName();
        String str6 = localActionParameter1.getEngineKeyWord();
        Object localObject2 = null;

        ReportViewCenter localReportViewCenter = null;
        try {
            // The report's view center is resolved first and then replaced by the one for the
            // engine keyword. An invalid id or keyword returns -1.
            localReportViewCenter = getReportViewCenter(str3, str4);
            localReportViewCenter = getEngineViewCenter(localReportViewCenter, str6);

        } catch (JRSInvalidParameterException localJRSInvalidParameterException1) {
            return new ReportRst(str3, str4, str5, -1, localJRSInvalidParameterException1, null);
        }
        ActionParser localActionParser = new ActionParser(localActionParameter1, localJRptSetEngine1.getUniverse(), localReportViewCenter.getOriReportView());

        Object localObject3 = null;
        ActionExecutor localActionExecutor;
        try {
            localActionExecutor = new ActionExecutor(localActionParameter1, localJRptSetEngine1.getReportSetCenter());
        } catch (JRSInvalidParameterException localJRSInvalidParameterException2) {
            JRLog.error(1, localJRSInvalidParameterException2.getMessage(), localJRSInvalidParameterException2);
            JRLog.trace(4, "End of DesignService.doAction, throw JRScheduleException.");

            return new ReportRst(localActionParameter1.getRptSetId(), str4, str5, -1, localJRSInvalidParameterException2, null);
        }

        try {
            // Validation happens before any parameter or engine work. A failure returns -1 with
            // nothing executed.
            localActionExecutor.validateAction(paramInt, localActionParameter1, localActionParser);
        } catch (ValidationException localValidationException) {
            JRLog.trace(5, "End of DesignService.doAction, failed to validate.");
            return new ReportRst(localActionParameter1.getRptSetId(), str4, str5, -1, localValidationException, null);
        } catch (JRScheduleException localJRScheduleException2) {
            JRLog.trace(5, "End of DesignService.doAction, failed to validate.");
            return new ReportRst(localActionParameter1.getRptSetId(), str4, str5, -1, localJRScheduleException2, null);
        }

        // Timing goes to the trace log at level 4 only.
        logElapsed("ACTION_CHKVALIDITY", ((System.currentTimeMillis() - l2)));
        long l3 = System.currentTimeMillis();
        Hashtable localHashtable = localJRptSetEngine1.getParamsBuffer();

        JetUUniverse localJetUUniverse = localJRptSetEngine1.getUniverse();

        InteractionParameterInfo localInteractionParameterInfo = null;
        try {
            localInteractionParameterInfo = getInteractionParameterInfo(str3, paramInt, paramHashtable);
        }
        catch (JRScheduleException localJRScheduleException1)
        {
        }
        Vector localVector1 = localInteractionParameterInfo.getParamNames();

        // The params buffer is keyed in upper case, so each requested name is upper-cased before
        // the lookup. Removal goes through the iterator so the loop can drop entries without a
        // ConcurrentModificationException.
        Iterator localIterator1 = localVector1.iterator();
        while (localIterator1.hasNext()) {
            String str12 = (String) localIterator1.next();
            if (localHashtable.containsKey(str12.toUpperCase())) {
                localIterator1.remove();
            }
        }
        if (localVector1 == null) {
            logElapsed("ACTION_CHKPARAMETER", ((System.currentTimeMillis() - l3)));
            return doActionWithOutParamCheck(paramInt, paramHashtable);
        }
        Vector localVector2 = new Vector();
        Object localObject4 = localVector1.iterator();
        while (((Iterator) localObject4).hasNext()) {
            String str12 = (String) ((Iterator) localObject4).next();
            if (localHashtable.contains(str12))
                continue;
            localVector2.add(str12);
        }

        localObject4 = new Hashtable();
        Hashtable localHashtable2 = new Hashtable();

        JRScheduleException localJRScheduleException3 = null;

        Hashtable localHashtable3 = new Hashtable();

        // Three maps are built for the unanswered names. localHashtable3 uses the original names
        // and feeds the runtime environment. localObject4 holds the requested descriptors under
        // upper-cased names. localHashtable2 holds the same descriptors plus the buffered values.
        if (localVector2.size() > 0) {
            for (int i = 0; i < localVector2.size(); ++i) {
                ParamDesc localParamDesc2 = UniverseTools.getParamDesc((String) localVector2.elementAt(i), localJetUUniverse);

                localHashtable3.put((String) localVector2.get(i), localParamDesc2);

                ((Hashtable) localObject4).put(localVector2.elementAt(i).toString().toUpperCase(), localParamDesc2);

                localHashtable2.put(localVector2.elementAt(i).toString().toUpperCase(), localParamDesc2);
            }
            // The runtime environment must know the requested parameters before
            // RelatedParamManager computes their choice values.
            localJRptSetEngine1.initParamRuntimeEnv(localHashtable3);

            // Buffered entries are copied into localHashtable2, so RelatedParamManager sees both
            // the parameters to ask for and the values already given.
            Enumeration localEnumeration1 = localHashtable.keys();
            while (localEnumeration1.hasMoreElements()) {
                Object localObject5 = localEnumeration1.nextElement();
                if ((!localHashtable2.contains(localObject5)) && (!localHashtable2.contains(localObject5.toString().toUpperCase()))) {
                    localHashtable2.put(localObject5, localHashtable.get(localObject5));
                }
            }
            RelatedParamManager localRelatedParamManager2 = new RelatedParamManager(localJRptSetEngine1, localHashtable2, (Hashtable) localObject4);
            ParamDesc[] arrayOfParamDesc2 = null;
            try {
                // Failures while loading choice values are not thrown. An SQL error maps to
                // 220052, and a missing driver class or an invalid parameter maps to 220014. Any
                // of them ends the action with result code 3.
                arrayOfParamDesc2 = localRelatedParamManager2.setChoiceValues(localJRptSetEngine1.getJdbcDriversCfg());
            } catch (SQLException localSQLException2) {
                localJRScheduleException3 = new JRScheduleException(220052, new String[] { localSQLException2.getMessage() }, localSQLException2);
            } catch (ClassNotFoundException localClassNotFoundException1) {
                localJRScheduleException3 = new JRScheduleException(220014, localClassNotFoundException1);
            } catch (InvalidParameterException localInvalidParameterException2) {
                localJRScheduleException3 = new JRScheduleException(220014, localInvalidParameterException2);
            }if (localJRScheduleException3 != null) {
                return new ReportRst(str3, localActionParameter1.getRptName(), localActionParameter1.getViewName(), 3, localJRScheduleException3, null);
            }

            // Parameters are still missing, so the action pauses here. A new scene id ties the
            // interaction to a BreakPoint holding the action code and the params as completed
            // above, so the same action can be resumed once the values arrive. The result code is
            // 5.
            JRInteractionException localJRInteractionException1 = new JRInteractionException(1, arrayOfParamDesc2, localRelatedParamManager2);

            int m = newSceneId();

            localJRInteractionException1.setSceneId(m);

            BreakPoint localBreakPoint = new BreakPoint(null, 0, null, null, null, null, true, paramHashtable, paramInt);

            localBreakPoint.setRptSetId(str3);

            // The breakpoint is keyed by the string form of the scene id, so scene 7 is stored
            // under "7".
            this.breakPoints.put(String.valueOf(m), localBreakPoint);

            Tools.logTrace(6, "End of DesignService.doAction()  , need input parameter");
            return new ReportRst(str3, localActionParameter1.getRptName(), localActionParameter1.getViewName(), 5, localJRInteractionException1, null);
        }

        logElapsed("ACTION_CHKPARAMETER", ((System.currentTimeMillis() - l3)));
        // Every required parameter is already available, so the action runs directly.
        ReportRst localReportRst = doActionWithOutParamCheck(paramInt, paramHashtable);
        Tools.logTrace(6, "End of DesignService.doAction(), return: " + localReportRst);
        return localReportRst;
    }

    private void logElapsed(String paramString, long paramLong) {
        if (JRLog.isTrace(4))
            JRLog.trace(4, paramString + ", [ELAPSED]: " + paramLong + " [ms]");
    }

    /**
     * Executes the action without asking for parameters, reruns the report view and builds the
     * result. Errors come back as a ReportRst with code -1 rather than as exceptions.
     */
    public ReportRst doActionWithOutParamCheck(int paramInt, Hashtable paramHashtable) {
        Tools.logTrace(4, "DesignService.doActionWithOutParamCheck()..., op = " + paramInt + " params = " + paramHashtable);

        long l = 0L;
        if ((String) paramHashtable.get("view_name") == null) {
            String str1 = (String) paramHashtable.get("rpt_set_id");
            String str2 = (String) paramHashtable.get("rpt_name");
            JREngine localJREngine1 = (JREngine) this.engines.get(str1);

            JetRptReportSet localJetRptReportSet1 = localJREngine1.getReportSet();

            if (str2 == null) {
                str2 = localJetRptReportSet1.getCurReportId();
                paramHashtable.put("rpt_name", str2);
            }
            paramHashtable.put("view_name", localJetRptReportSet1.getReport(str2).getCurViewName());
        }

        long l1 = System.currentTimeMillis();
        ActionParameter localActionParameter1 = null;
        try {
            localActionParameter1 = new ActionParameter(paramInt, paramHashtable);
        } catch (InvalidParameterException localInvalidParameterException1) {
            JRLog.error(1, localInvalidParameterException1.getMessage(), localInvalidParameterException1);
            JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), error occurs when generate action parameter.");
            return new ReportRst((String) paramHashtable.get("rpt_set_id"), (String) paramHashtable.get("rpt_name"), (String) paramHashtable.get("view_name"), -1, localInvalidParameterException1, this);
        }

        String str3 = localActionParameter1.getRptSetId();
        JRptSetEngine localJRptSetEngine1 = ((JREngine) this.engines.get(str3)).getRptSetEngine();
        ReportSetCenter localReportSetCenter = localJRptSetEngine1.getReportSetCenter();

        ReportRst localReportRst = null;
        switch (paramInt) {
            // Op 125 is a combined action, and it runs before the view is resolved. If it fails,
            // its result is returned as is. If sub_action_params is empty, only parameters changed
            // and the combined result is final. Otherwise undo/redo restarts and the sub-actions
            // run below. sub_action_params must hold a List whenever the combined result is
            // non-null and successful.
            case 125:
                localReportRst = doCombinedAction(str3, paramHashtable);
                if (localReportRst != null)
                {
                    if (localReportRst.getErrorCode() != 0) {
                        Tools.logTrace(4, "End of DesignService.doActionWithOutParamCheck(), return: " + localReportRst);
                        return localReportRst;
                    }
                    if (((List) paramHashtable.get("sub_action_params")).isEmpty()) {
                        Tools.logTrace(6, "combined actions only include change parameters.");
                        Tools.logTrace(4, "End of DesignService.doActionWithOutParamCheck(), return: " + localReportRst);
                        return localReportRst;
                    }
                    localActionParameter1.setRestartUndoRedo(true);
                }
        }

        String str4 = localActionParameter1.getRptName();
        String str5 = localActionParameter1.getViewName();
        String str6 = localActionParameter1.getEngineKeyWord();
        ReportViewCenter localReportViewCenter1;
        ReportViewCenter localReportViewCenter2;
        try {
            localReportViewCenter1 = getReportViewCenter(str3, str4);
            // The base view center is kept before switching to the engine's center. Undo/redo and
            // the detail-engine notification below work through it.
            localReportViewCenter2 = localReportViewCenter1;
            localReportViewCenter1 = getEngineViewCenter(localReportViewCenter1, str6);

        } catch (JRSInvalidParameterException localJRSInvalidParameterException1) {
            JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), throw JRSInvalidParameterException.");

            return new ReportRst(localActionParameter1.getRptSetId(), str4, str5, -1, localJRSInvalidParameterException1, null);
        }

        localReportViewCenter1.getRptCenter().getRptName();
        localReportViewCenter1.getViewName();
        HashMap localHashMap = new HashMap();

        // For op 0 the target view center comes from the undo history of the base center, and for
        // op 1 from its redo history. The engine keyword is taken from that center and written
        // back into the params, or removed when it is null, so the executor and the run below use
        // the same engine.
        if ((paramInt == 0) || (paramInt == 1)) {
            if (paramInt == 0) {
                localReportViewCenter1 = (ReportViewCenter) localReportViewCenter2.getActionManager().getUndoActionRVC();
            }
            else if (paramInt == 1) {
                localReportViewCenter1 = (ReportViewCenter) localReportViewCenter2.getActionManager().getRedoActionRVC();
            }
            str6 = localReportViewCenter1.getEngineKeyWord();

            if (str6 == null)
                paramHashtable.remove("engine_keyword");
            else {
                paramHashtable.put("engine_keyword", str6);
            }
        }

        Object localObject1 = null;
        ActionExecutor localActionExecutor;
        try {
            localActionExecutor = new ActionExecutor(localActionParameter1, localReportSetCenter);
            localObject1 = null;
        } catch (JRSInvalidParameterException localJRSInvalidParameterException2) {
            JRLog.error(1, localJRSInvalidParameterException2.getMessage(), localJRSInvalidParameterException2);
            JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), throw JRScheduleException.");

            return new ReportRst(localActionParameter1.getRptSetId(), str4, str5, -1, localJRSInvalidParameterException2, null);
        }

        AbstractActionRst localAbstractActionRst = null;
        try {
            // Each execution failure resets the condition state and returns -1. The report is not
            // run.
            localAbstractActionRst = localActionExecutor.execute();
        } catch (ConditionException localConditionException) {
            JRLog.error(1, localConditionException.getMessage(), localConditionException);
            JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), throw ConditionException.");

            resetConditionState();
            return new ReportRst(localActionParameter1.getRptSetId(), str4, str5, -1, localConditionException, null);
        } catch (JRScheduleException localJRScheduleException1) {
            JRLog.error(1, localJRScheduleException1.getMessage(), localJRScheduleException1);
            JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), throw JRScheduleException.");

            resetConditionState();
            return new ReportRst(localActionParameter1.getRptSetId(), str4, str5, -1, localJRScheduleException1, null);
        } catch (ActionException localActionException2) {
            JRLog.error(1, localActionException2.getMessage(), localActionException2);
            JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), throw ActionException.");

            resetConditionState();
            return new ReportRst(localActionParameter1.getRptSetId(), str4, str5, -1, localActionException2, null);
        }

        Tools.logTrace(6, "ActionExecutor.execute() return: " + Tools.toString(localAbstractActionRst));

        logElapsed("ACTION_EXECUTE", ((System.currentTimeMillis() - l1)));
        long l2 = System.currentTimeMillis();
        ReportSetActionResult localReportSetActionResult = localAbstractActionRst.getReportSetActionResult();

        // The action result is keyed by the engine keyword, with null or empty mapped to "0". The
        // default engine's result is therefore stored under "0".
        localHashMap.put(normalizeEngineKeyWord(str6), localReportSetActionResult);
        // The detail engine is notified before the report runs again.
        ScheduleHelper.notifyRemoveDetailEngineClose(localReportViewCenter2.getReportViewEngine(), str6, localReportViewCenter1.getOriReportView());

        Object localObject2 = null;
        ScheduleHelper localScheduleHelper = new ScheduleHelper(localJRptSetEngine1);
        ReportRst localReportRst2;
        try {
            // After a combined action, the report runs inside that action's context. Otherwise it
            // starts a fresh run.
            if (localReportRst == null)
                localScheduleHelper.runReport(str4, str5, localHashMap);
            else {
                localScheduleHelper.runReport(str4, str5, localHashMap, localReportRst.getActionContext());
            }
            logElapsed("ACTION_RUNRPTVIEW", ((System.currentTimeMillis() - l2)));
            l2 = System.currentTimeMillis();
            localReportRst2 = buildReportRst(str3, str4, str5);
        }
        catch (JRSInvalidParameterException localJRSInvalidParameterException3) {
            JRLog.trace(5, localJRSInvalidParameterException3);
            localReportRst2 = new ReportRst(localActionParameter1.getRptSetId(), str4, str5, -1, localJRSInvalidParameterException3, null);
        }
        catch (Throwable localThrowable) {
            JRLog.trace(5, localThrowable);
            localReportRst2 = new ReportRst(localActionParameter1.getRptSetId(), str4, str5, -1, localThrowable, null);
        }

        logElapsed("ACTION_AFTERPROC", ((System.currentTimeMillis() - l2)));
        Tools.logTrace(4, "End of DesignService.doActionWithOutParamCheck().");

        return localReportRst2;
    }

    private void resetConditionState() {
    }

    @Override
    public boolean isBlankDataComponent(String paramString1, String paramString2, String paramString3, String paramString4) throws JRScheduleException {
        ReportViewCenter localReportViewCenter = getReportViewCenter(paramString1, paramString2);
        localReportViewCenter = getEngineViewCenter(localReportViewCenter, paramString4);

        JetRptObject localJetRptObject = (JetRptObject) localReportViewCenter.getOriReportView().nameToObject(paramString3);
        if (localJetRptObject == null)
            throw new JRSInvalidParameterException(2500010, new String[] { paramString3 }, null);

        return ObjectLogicFactory.getDataContainerLogic().isBlankDataContainer(ReportTools.getDataContainer(localJetRptObject, true));
    }

    public boolean hasBrowseInfo(ReportViewCenter paramReportViewCenter, String paramString) {
        return paramReportViewCenter.getBrowseFilter(paramString) != null;
    }

    /**
     * Null and empty keywords both map to "0", so they share one result slot.
     */
    private String normalizeEngineKeyWord(String paramString) {
        if ((paramString == null) || (paramString.length() == 0))
            return String.valueOf(0);
        return paramString;
    }

    @Override
    public DisplayNameInformation getDisplayNameInfomationInDataSet(String paramString1, String paramString2, String paramString3, String paramString4) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.getDisplayNameInfomationInDataSet()..., rptSetId: " + paramString1 + " rptName: " + paramString2 + " dataSetName: " + paramString3 + " engineKeyword: " + paramString4);
        }

        ReportViewCenter localReportViewCenter = getReportViewCenter(paramString1, paramString2);
        localReportViewCenter = getEngineViewCenter(localReportViewCenter, paramString4);
        ReportSetCenter localReportSetCenter = localReportViewCenter.getReportViewEngine().getReportSetCenter();
        DataSetCenter localDataSetCenter = localReportSetCenter.getDataSetCenter(paramString3);
        if (localDataSetCenter == null) {
            throw new JRSInvalidParameterException(250009, new String[] { paramString3 }, null);
        }
        JetRptDataSet localJetRptDataSet = localDataSetCenter.getDataSet();

        DisplayNameInformation localDisplayNameInformation = new DisplayNameInformation();
        // The data set's own display-name setting decides whether actions are limited to display
        // names.
        if (localJetRptDataSet.hasDisplayName())
            localDisplayNameInformation.setActionLimitedByDisplayName(true);
        else {
            localDisplayNameInformation.setActionLimitedByDisplayName(false);
        }
        localDisplayNameInformation.setAlphabeticOrder(localJetRptDataSet.isAlphabeticOrder.get());

        boolean bool = localJetRptDataSet.fromBl();
        Object localObject1 = null;
        Object localObject2 = null;

        Object localObject3 = ObjectLogicFactory.getDataSetLogic();
        // Data sets built from a business layer report column names. Others report database field
        // and formula names directly.
        if (bool) {
            localObject1 = ((DataSetLogic) localObject3).getBlColumnNamesForDbField(localJetRptDataSet);
            localObject2 = ((DataSetLogic) localObject3).getBlColumnNamesForFml(localJetRptDataSet);
        } else {
            localObject1 = ((DataSetLogic) localObject3).getDbFieldNames(localJetRptDataSet);
            localObject2 = ((DataSetLogic) localObject3).getFormulaNames(localJetRptDataSet);
        }
        Object localObject4;
        // Only the group keyed 104 from classfyFmlNames is listed. When that group is absent, no
        // formula names are added.
        Vector localVector = (Vector) ResourceTool.classfyFmlNames(localJetRptDataSet.getCurrentUniverse(), localJetRptDataSet.getDataSourceName(), localJetRptDataSet.getQueryName(), bool, (Vector) localObject2).get(new Integer(104));

        Vector localVector2 = getValueFormulaNames(localJetRptDataSet);
        JRptSetEngine localJRptSetEngine = localReportViewCenter.getReportViewEngine().getRptSetEngine();
        Hashtable localHashtable1 = new Hashtable(0);
        try {
            // The value map starts empty, so a data set without value formulas still yields a
            // non-null map. A DSException is rethrown as a JRScheduleException.
            localHashtable1 = GetValueTools.getFormulaValueList(localJRptSetEngine, localJetRptDataSet, (String[]) (String[]) localVector2.toArray(new String[0]), 0, 1);
        }
        catch (DSException localDSException)
        {
            throw new JRScheduleException(localDSException);
        }
        // Database field names are added before formula names, and that order carries into the
        // result.
        if (localObject1 != null) {
            for (int i = 0; i < ((Vector) localObject1).size(); ++i) {
                localObject4 = createDisplayName(localJetRptDataSet, null, (String) ((Vector) localObject1).elementAt(i), bool, localReportViewCenter, DisplayName.NAME_TYPE_DBFIELD, localHashtable1);

                localDisplayNameInformation.addDisplayName((DisplayName) localObject4);
            }
        }
        if (localVector != null) {
            for (int i = 0; i < localVector.size(); ++i) {
                localObject4 = createDisplayName(localJetRptDataSet, null, (String) localVector.elementAt(i), bool, localReportViewCenter, DisplayName.NAME_TYPE_FORMULA, localHashtable1);

                localDisplayNameInformation.addDisplayName((DisplayName) localObject4);
            }
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignServiceImpl.getDisplayNameInfomationInDataSet(), return: " + localDisplayNameInformation);
        }

        return localDisplayNameInformation;
    }

}
