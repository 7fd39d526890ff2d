package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.util.HashMap;
import java.util.Vector;
import jet.exception.EngingPreinitException;
import jet.exception.ParseFormulaFailedException;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.DisplayNameAlreadyExistsException;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.OnTheFlyFormulaMeasureLogic;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.FlyResourceScope;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.helper.ScheduleHelper;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;

public class DesignServiceImpl implements DesignService
{
    private static final int      NAME_TYPE_DBFIELD = 1;

    @Override
    public BLNode removeFlyResource(String rptSetID, FlyResourceScope scope, String resourceName)
            throws JRScheduleException
    {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignServiceImpl.removeFlyResource()..., rptSetId: "
                    + rptSetID + " scope: " + scope + "resource: " + resourceName);
        ReportViewCenter viewCtnr = closeQuerysForSelf(clone(rptSetID, scope.getReportName()), scope
                .getKeyword());
        JetRptReport report = viewCtnr.getReportView();
        Scope sc = getAvailableSumNamesForGroup(report, viewCtnr.getReportViewEngine().getUniverse(), scope);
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
        if (getAllRptViewNames(report.getRptBody(), refField, true)
                || getAllSubReportEngine(sc, node))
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
        NAME_TYPE_DBFIELD(rptSetID, scope.getReportName());
        return node;
    }

    @Override
    public boolean isUsedFlyResource(String rptSetID, FlyResourceScope scope, String resourceName)
            throws JRScheduleException
    {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignServiceImpl.isUsedFlyResource()..., rptSetId: "
                    + rptSetID + " scope: " + scope + "resource: " + resourceName);
        ReportViewCenter viewCtnr = closeQuerysForSelf(clone(rptSetID, scope.getReportName()), scope
                .getKeyword());
        JetRptReport report = viewCtnr.getReportView();
        Scope sc = getAvailableSumNamesForGroup(report, viewCtnr.getReportViewEngine().getUniverse(), scope);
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
        if (getAllRptViewNames(report.getRptBody(), refField, true)
                || getAllSubReportEngine(sc, node))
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
    private boolean getAllRptViewNames(JetRptObject jrobj, String fldName, boolean flyf)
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
    private boolean getAllSubReportEngine(Scope sc, BLNode node)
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
                String mappingName = result.getJetUFormula().formulainfo.refFormula;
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
        ReportViewCenter viewCtnr = closeQuerysForSelf(clone(rptSetID, scope.getReportName()), scope
                .getKeyword());
        // A new formula is added in the scope of the original report view, whereas remove, modify
        // and the getters build their scope from the working report view.
        Scope sc = getAvailableSumNamesForGroup(viewCtnr.getOriReportView(), viewCtnr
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
        return getAllPosterityComponentByClass(jetRptFlyFormula, sc);
    }

    @Override
    public DisplayName addFlyMeasure(String rptSetID, FlyResourceScope scope, FlyMeasureInfo fly)
            throws JRScheduleException
    {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignServiceImpl.addFlyMeasure()..., rptSetId: "
                    + rptSetID + " scope: " + scope + "info: " + fly);
        ReportViewCenter viewCtnr = closeQuerysForSelf(clone(rptSetID, scope.getReportName()), scope
                .getKeyword());
        // Like addFlyFormula, the measure is added in the scope of the original report view.
        Scope sc = getAvailableSumNamesForGroup(viewCtnr.getOriReportView(), viewCtnr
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
        return getAllReportsName(jetRptFlyMeasure);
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
        ReportViewCenter oriViewCtnr = clone(rptSetID, scope.getReportName());
        ReportViewCenter viewCtnr = null;
        viewCtnr = closeQuerysForSelf(oriViewCtnr, scope.getKeyword());
        JetRptReport report = viewCtnr.getReportView();
        Scope sc = getAvailableSumNamesForGroup(report, viewCtnr.getReportViewEngine().getUniverse(), scope);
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
        getAllReportViewEngines(jetRptFlyFormula, related, sc);
        // The lookup uses the qualify name of the formula returned by the modify call, so
        // containers are matched against the name as it stands after any rename.
        JetRptDataContainer[] containers = getAvailableResourceEntitys(report, jetRptFlyFormula
                .getBLQualifyName(), true);
        DataSet[] dataSets = getAvailableRscListForConditionFM(containers);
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
        getAvailableDrillMappingName(viewCtnr);

        ReportViewCenter frmCtnr = viewCtnr;
        ReportSetCenter ctnr = frmCtnr.getRptCenter().getRptSetCenter();
        // The BackupDataSetInfo array returned here is passed to getBLChildren, so this call must
        // run before it.
        BackupDataSetInfo[] backdsi = getAvailableValues(dataSets, ctnr);
        getAvlGroupFields(dataSets, ctnr);
        getBLChildren(dataSets, backdsi, ctnr);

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
        map.put(dataInherit(scope.getKeyword()), result);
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
    private void getAvailableDrillMappingName(ReportViewCenter frmctnr) throws JRScheduleException{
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
    private JetRptDataContainer[] getAvailableResourceEntitys(JetRptReport rptView, String fldname,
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
                        && getAllSubReportEngine(sc, node))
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
    private DataSet[] getAvailableRscListForConditionFM(JetRptDataContainer[] logs)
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
        ReportViewCenter oriViewCtnr = clone(rptSetID, scope.getReportName());
        ReportViewCenter viewCtnr = closeQuerysForSelf(oriViewCtnr, scope.getKeyword());
        JetRptReport report = viewCtnr.getReportView();
        JetUUniverse universe = viewCtnr.getReportViewEngine().getUniverse();
        JetRptFlyMeasure jetRptFlyMeasure = null;
        OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();

        Scope sc = getAvailableSumNamesForGroup(report, universe, scope);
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
        // pre-initialized, the data sets are backed up before getBLChildren, and the report is
        // re-run.
        getAllRptDBFields(jetRptFlyMeasure, related);
        JetRptDataContainer[] containers = getAvailableResourceEntitys(report, jetRptFlyMeasure
                .getBLQualifyName(), true);
        DataSet[] dataSets = getAvailableRscListForConditionFM(containers);
        if (dataSets == null || dataSets.length == 0)
        {
            ReportRst rst = new ReportRst(rptSetID, oriViewCtnr.getRptCenter().getRptName(),
                    oriViewCtnr.getViewName(), 0, null, this);
            if (JRLog.isTrace(6))
                JRLog.trace(6, "End of DesignServiceImpl.modifyFlyMeasure()..., no related data set, return: " + rst);
            return rst;
        }
        getAvailableDrillMappingName(viewCtnr);
        
        ReportViewCenter frmCtnr = viewCtnr;
        ReportSetCenter ctnr = frmCtnr.getRptCenter().getRptSetCenter();
        BackupDataSetInfo[] backdsi = getAvailableValues(dataSets, ctnr);
        getAvlGroupFields(dataSets, ctnr);
        getBLChildren(dataSets, backdsi, ctnr);

        DataSetActionResult[] datSets = new DataSetActionResult[dataSets.length];
        for (int i = 0; i < dataSets.length; i++)
        {
            datSets[i] = new DataSetActionResult(dataSets[i].getName(), 3, 3);
        }
        ReportSetActionResult result = new ActionRst(scope.getReportName(), viewCtnr.getViewName(),
                null, datSets, viewCtnr.getReportViewEngine().getRptSetEngine().getInfoCenterProvider()).getReportSetActionResult();

        HashMap map = new HashMap();
        map.put(dataInherit(scope.getKeyword()), result);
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
        ReportViewCenter viewCtnr = closeQuerysForSelf(clone(rptSetID, scope.getReportName()), scope
                .getKeyword());
        JetRptReport report = viewCtnr.getReportView();
        Scope sc = getAvailableSumNamesForGroup(report, viewCtnr.getReportViewEngine().getUniverse(), scope);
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
        ffi.setFlyFmlNameInfomation(getAllPosterityComponentByClass(f, sc));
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
        ReportViewCenter viewCtnr = closeQuerysForSelf(clone(rptSetID, scope.getReportName()), scope
                .getKeyword());
        JetRptReport report = viewCtnr.getReportView();
        JetUUniverse universe = viewCtnr.getReportViewEngine().getUniverse();
        OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
        BLNode node = logic.getBLNode(getAvailableSumNamesForGroup(report, universe, scope), resourceName);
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
        fmi.setFlyMeasureNameInfomation(getAllReportsName(flyMeasure));
        if (JRLog.isTrace(6))
            JRLog.trace(6, "End of DesignServiceImpl.getFlyMeasureInfo()...,  return : " + fmi);
        return fmi;
    }

}
