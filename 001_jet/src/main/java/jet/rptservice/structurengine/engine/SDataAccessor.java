/*
 * Fetches result fragments for report data containers from a data service, building and sending
 * chained queries the first time a container is asked for and reusing registered query ids after
 * that. getData is the main path. It either reads an already registered group query, or builds a
 * component query, possibly an iterative query for formulas, and then a group or crosstab query,
 * and chains their base ids. It sends them, records the ids in the shared SDataManager, and
 * applies the browse sort and go-to settings. The lookup, close and IQueryIDFetcher methods all
 * read that same id registry, keyed by data container instance name.
 */
package jet.rptservice.structurengine.engine;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.dataengine.api.SortInfo;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.groupengine.GroupModel;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JGoToInfo;
import jet.dataservice.api.JQueryFactory;
import jet.dataservice.api.JSortInfo;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.DataFragment;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.ContainerInfo;
import jet.rptengine.JSubLinkContainer;
import jet.rptengine.util.OnScreenFilterTool;
import jet.rptservice.IQueryIDFetcher;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.ExternalEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.accessor.group.CalculationTool;
import jet.rptservice.engine.accessor.group.QueryManager;
import jet.rptservice.engine.infocenter.GoToInfo;
import jet.rptservice.engine.infocenter.GoToInfoCenter;
import jet.rptservice.pub.DataContainerDirectInfo;
import jet.rptservice.pub.DataContainerFullInfo;
import jet.rptservice.pub.DataContainerRunInfo;
import jet.rptservice.pub.ReportDirectInfo;
import jet.rptservice.pub.ReportFullInfo;
import jet.rptservice.pub.ReportRunInfo;
import jet.rptservice.structurengine.engine.infocenter.SDataSetCenter;
import jet.rptservice.structurengine.engine.infocenter.SReportViewCenter;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.exception.CannotFindEntity;
import jet.util.HashVector;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

/**
 * Answers IQueryIDFetcher from the data manager, returning an empty array or a single id per name,
 * never more.
 */
public class SDataAccessor implements IQueryIDFetcher {

    private JetUUniverse universe;

    private ReportDirectInfo reportDirectInfo;

    private JetRptReport report;

    private ReportFullInfo reportFullInfo;

    private JDataService dataService;

    private EngineEnv engineEnv;

    private ReportRunInfo reportRunInfo;

    /**
     * Registry of query ids per data container instance name; it is either supplied by the caller
     * or created fresh by the shorter constructor.
     */
    private SDataManager dataManager;

    /**
     * Built lazily inside getData the first time queries must be created, taking the rptSetName
     * current at that moment.
     */
    private SQueryBuilder queryBuilder;

    private JQueryFactory queryFactory;

    private CatalogKey catalogKey;

    /**
     * Starts as an empty string; it reaches the query builder only if set before the builder is
     * first created.
     */
    private String rptSetName = "";

    public SDataManager getSDataManager(){
        return dataManager;
    }

    /**
     * Uses a caller-supplied data manager, so ids registered through this accessor are visible to
     * anything else holding that manager, and vice versa.
     */
    public SDataAccessor(JetRptReport report, JetUUniverse universe, ReportDirectInfo reportDirectInfo, ReportFullInfo reportFullInfo,
            ReportRunInfo reportRunInfo, JDataService dataService, EngineEnv engineEnv, JQueryFactory queryFactory, CatalogKey catalogKey,
            SDataManager dataManager) {
        super();
        this.report = report;
        this.universe = universe;
        this.reportDirectInfo = reportDirectInfo;
        this.reportFullInfo = reportFullInfo;
        this.reportRunInfo = reportRunInfo;
        this.dataService = dataService;
        this.engineEnv = engineEnv;
        this.queryFactory = queryFactory;
        this.catalogKey = catalogKey;
        this.dataManager = dataManager;
    }

    /**
     * Same as the other constructor, but this accessor gets its own new SDataManager, so it starts
     * with no registered queries.
     */
    public SDataAccessor(JetRptReport report, JetUUniverse universe, ReportDirectInfo reportDirectInfo, ReportFullInfo reportFullInfo,
            ReportRunInfo reportRunInfo, JDataService dataService, EngineEnv engineEnv, JQueryFactory queryFactory, CatalogKey catalogKey) {

        super();
        this.report = report;
        this.universe = universe;
        this.reportDirectInfo = reportDirectInfo;
        this.reportFullInfo = reportFullInfo;
        this.reportRunInfo = reportRunInfo;
        this.dataService = dataService;
        this.engineEnv = engineEnv;
        this.queryFactory = queryFactory;
        this.catalogKey = catalogKey;
        this.dataManager = new SDataManager();

    }

    /**
     * Returns null when no group query has been registered for the name yet.
     */
    public Integer getGroupQueryId(String dataContainerName) {
        return dataManager.getGroupQueryId(dataContainerName);
    }

    /**
     * Collects the component query ids of every data container the filter control applies to and
     * fetches a single fragment covering all of them. Example: if the control affects A, B and C
     * but only A (id 7) and C (id 9) have component queries, the data service is asked for {7, 9}.
     * This method never builds queries.
     */
    public DataFragment getResult(SReportViewEngine sEngine, JetRptFilterControl jrc, AdapterInfo aInfo) throws DSException, JRStopEngineException,
            JRScheduleException {

        // get all data container affected by control
        List<JetRptDataContainer> affectedDataContainer = ObjectLogicFactory.getControlObjectLogic().getOnScreenFilterAppliedTo(jrc, report, true);

        List<Integer> queryIds = new Vector<Integer>();
        // each component query id associated with affected data container maybe null , so...
        for (JetRptDataContainer affectedDc : affectedDataContainer) {
            Integer queryId = dataManager.getCompQueryId(affectedDc.getInstName());
            if (queryId != null) {
                queryIds.add(queryId);
            }
        }

        // With no registered component query among the affected containers, null is returned
        // without calling the data service.
        if (queryIds.size() <= 0) {
            return null;
        }

        // Unboxes into the int array that dataService.getResult takes.
        int[] ids = new int[queryIds.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = queryIds.get(i);
        }

        DataFragment fragment = dataService.getResult(ids, aInfo);
        return fragment;
    }

    /**
     * The mode picks which registry is read: 3 reads the component query id, 4 reads the group
     * query id, and any other value leaves the id null so the method returns null. Synchronized
     * like getData, so a lookup on this accessor cannot interleave with query building.
     */
    public synchronized DataFragment getValueList(String dcInstName, AdapterInfo adapterInfo, int isVlugOrHvlug) throws JRScheduleException,
            JRStopEngineException {

        Integer queryId = null;
        switch (isVlugOrHvlug) {
        case 3:
            queryId = dataManager.getCompQueryId(dcInstName);
            break;
        case 4:
            queryId = dataManager.getGroupQueryId(dcInstName);
            break;
        default:
            break;
        }

        // Nothing registered yet means null; value lists are only served from queries that getData
        // has already sent.
        if (queryId == null) {
            return null;
        }

        DataFragment fragment = null;
        JRScheduleException jre = null;
        try {
            fragment = dataService.getResult(new int[] { queryId }, adapterInfo);
        } catch (Throwable e) {
            if (e instanceof JRStopEngineException) {
                throw (JRStopEngineException) e;
            }
            if (e instanceof JRScheduleException) {
                jre = (JRScheduleException) e;
            } else {
                if (e instanceof DSException) {
                    DSException dse = (DSException) e;
                    if (dse.getPartMessKey() == 4081) {
                        if (JRLog.isTrace(6)) {
                            JRLog.trace(6, e);
                        }
                        // Clearing e marks the 4081 case as handled, so jre stays null, nothing is
                        // thrown and the null fragment is returned.
                        e = null;
                    }
                }
                if (e != null) {
                    jre = new JRScheduleException(225500, new String[] { dcInstName }, e);
                }
            }
            if (jre != null) {
                throw jre;
            }
        }
        return fragment;
    }

    /**
     * thisContainerEntryQueryId is the query the container's chain starts from. It becomes the
     * component query's base, and it is also fetched and cast to JRawDataQuery when formulas need
     * calculation, so it must name a raw data query in that case, or the cast fails and is wrapped
     * by the catch below.
     */
    public synchronized DataFragment getData(JetRptDataContainer dataContainer, AdapterInfo adapterInfo, int thisContainerEntryQueryId,
            SReportViewEngine sReportViewEngine) throws JRScheduleException, JRStopEngineException {

        JRScheduleException jre = null;

        DataFragment fragment = null;

        SReportViewCenter reportViewCenter = sReportViewEngine.getReportViewCenter();

        String instName = dataContainer.getInstName();

        try {

            Integer groupQueryId = dataManager.getGroupQueryId(instName);

            Integer compQueryId = dataManager.getCompQueryId(instName);

            DataContainerDirectInfo directInfo = reportDirectInfo.getContainerDirectInfo(instName);

            DataContainerFullInfo fullInfo = reportFullInfo.getContainerFullInfo(instName);

            DataContainerRunInfo runInfo = reportRunInfo.getContainerRunInfo(instName);

            // When the run info reports that no query can be obtained, the method returns null
            // before building or sending anything.
            if (!runInfo.canGetQuery()) {
                return null;
            }

            // Fast path: a group query was already sent for this container, so its result is read
            // again without rebuilding the chain.
            if (groupQueryId != null) {
                fragment = dataService.getResult(new int[] { groupQueryId }, adapterInfo);

            } else {

                JGroupQuery groupQuery = null;

                JIterativeQuery rowsQuery = null;

                JCrossTableQuery crossTableQuery = null;

                JComponentFilterQuery componentQuery = null;

                // The builder is created once and reused for every later container this accessor
                // builds.
                if (queryBuilder == null) {
                    this.queryBuilder = new SQueryBuilder(report, universe, reportDirectInfo, reportFullInfo, reportRunInfo, dataService, engineEnv,
                            queryFactory, catalogKey);
                    queryBuilder.setRptSetName(rptSetName);
                }

                // A component query is built only when none is registered; otherwise the existing
                // component id becomes the base of the new group query further down.
                if (compQueryId == null) {

                    componentQuery = queryBuilder.createComponentQuery(dataContainer, directInfo, fullInfo, runInfo);

                    // The component filter combines sub-link, link-report and drill conditions and
                    // may be null when none apply.
                    componentQuery.setComponentFilter(getLinkAndDrillExpression(runInfo, dataContainer, sReportViewEngine, instName, directInfo
                            .getDataSourceName(), directInfo.getQueryName()));

                    // This base id is provisional; it is set again just before the component query
                    // is sent, once it is known whether an iterative query comes in between.
                    componentQuery.setBaseId(thisContainerEntryQueryId);

                    if (JRLog.isTrace(5)) {
                        ContainerInfo.printQuery(componentQuery);
                    }
                }

                // The browser filter and the on-screen filter are resolved on every rebuild, even
                // when the component query is reused, so changed browse or control settings reach
                // the new group query.
                IExpression browseFilter = getBrowserFilter(reportViewCenter, dataContainer.getInstName());

                IExpression onScreenFilter = getOnScreenFilterExpression(sReportViewEngine, dataContainer, runInfo);

                IExpression slider = getSliderExpression(sReportViewEngine, runInfo);

                if (JRLog.isTrace(6)) {

                    if (onScreenFilter != null) {
                        JRLog.trace(6, "[SDataAccessor][OnScreenFilter][WebReport]Get IExpression of FilterControls which control dataContainer ["
                                + instName + "] : "+ onScreenFilter);                        
                    }

                    if (browseFilter != null) {
                        JRLog.trace(6, "[SDataAccessor]Get BrowserFilter IExpression of dataContainer [" + instName + "] : "+ browseFilter);                        
                    }                    
                    
                    if (slider != null) {
                        JRLog.trace(6, "[SDataAccessor]Get Slider IExpression of dataContainer [" + instName + "] : "+ slider);                        
                    }

                }                

                // Merges the on-screen filter and the slider. Both present gives filter AND
                // slider, one present gives that one alone, and neither gives null. Example:
                // control filter F plus slider S yields buildAndExpression(F, S).
                IExpression onscreen = null;
                if (onScreenFilter != null) {
                    onscreen = onScreenFilter;
                }
                if (slider != null) {
                    if (onscreen == null) {
                        onscreen = slider;
                    } else {
                        onscreen = ExpressionToolKit.buildAndExpression(onscreen, slider);
                    }
                }

                JQuery resultQuery;
                // Crosstab containers get a crosstab query; every other container gets a group
                // query. Both take the browser filter as the DHTML filter and the merged
                // expression as the on-screen filter.
                if (dataContainer instanceof JetRptCTCrossTab) {

                    crossTableQuery = queryBuilder.createCrosstabQuery((JetRptCTCrossTab) dataContainer, directInfo, fullInfo, runInfo);

                    crossTableQuery.setDhtmlFilter(browseFilter);

                    crossTableQuery.setOnScreenFilter(onscreen);

                    resultQuery = crossTableQuery;

                } else {

                    groupQuery = queryBuilder.createGroupQuery(dataContainer, directInfo, fullInfo, runInfo);

                    groupQuery.setDhtmlFilter(browseFilter);

                    groupQuery.setOnScreenFilter(onscreen);

                    resultQuery = groupQuery;
                }

                if (JRLog.isTrace(5)) {
                    ContainerInfo.printQuery(resultQuery);
                }

                // The formula queue is read from whichever query type was built, to find formulas
                // that may need row-level evaluation.
                FormulaQueue formulaQueue;

                if (resultQuery instanceof JCrossTableQuery) {
                    formulaQueue = ((JCrossTableQuery) resultQuery).getFormulaQueue();
                } else {
                    formulaQueue = ((JGroupQuery) resultQuery).getFormulaQueue();
                }

                // Gathers constant formulas and the level-0 by-record formulas into one collection
                // keyed by formula name.
                HashVector formulasVec = new HashVector();

                Vector constFormulas = formulaQueue.getConstFmlQueue();
                if (constFormulas != null) {
                    for (int i = 0; i < constFormulas.size(); i++) {
                        JetRptFormula f = (JetRptFormula) constFormulas.elementAt(i);
                        formulasVec.put(f.getName(), f);
                    }
                }

                Vector byrecordFormulas = formulaQueue.getByRecordQueue(0);
                if (byrecordFormulas != null) {
                    for (int i = 0; i < byrecordFormulas.size(); i++) {
                        JetRptFormula f = (JetRptFormula) byrecordFormulas.elementAt(i);
                        formulasVec.put(f.getName(), f);
                    }
                }

                // Only when at least one formula was collected does CalculationTool decide whether
                // an iterative query must sit between the entry query and the component query.
                if (formulasVec != null && formulasVec.size() > 0) {

                    JavaFormulaContainer fc = sReportViewEngine.newFormulaContainer(directInfo.getDataSourceName(), directInfo.getQueryName(),
                            directInfo.getBLName());

                    JRawDataQuery rawQueryReq = (JRawDataQuery) dataService.getQuery(thisContainerEntryQueryId);
                    CalculationTool cTool = new CalculationTool(rawQueryReq, new QueryManager(dataService, dataService.getQueryFactory()), formulasVec,
                            sReportViewEngine.getParamBuf(), fc, universe, directInfo.getDataSourceName(), directInfo.getQueryName());

                    if (cTool.needBuildIterativeQuery()) {
                        // The iterative query comes from the report set engine's query factory,
                        // not from the factory held by this accessor.
                        rowsQuery = cTool.createIterativeQuery(sReportViewEngine.getSRptSetEngine().getQueryFactory());

                        SDataSetCenter dataSetCenter = sReportViewEngine.getSRptSetEngine().getDataSetCenter(directInfo.getDataSetName());

                        Hashtable allFormulas = new Hashtable();
                        // Merges the data set's CF formulas and fly formulas. Fly formulas are
                        // added second, so under Hashtable.putAll a fly formula replaces a CF
                        // formula with the same key.
                        Hashtable[] formulaArray = new Hashtable[] { dataSetCenter.getCFFormulas(), dataSetCenter.getFlyFormulas() };

                        for (int i = 0; i < formulaArray.length; i++) {
                            if (formulaArray[i] != null && !formulaArray[i].isEmpty()) {
                                allFormulas.putAll(formulaArray[i]);
                            }
                        }

                        if (!allFormulas.isEmpty()) {
                            rowsQuery.setReportFormulas(allFormulas);
                        }

                        // Ensures the iterative query carries an option object even when
                        // CalculationTool left it unset.
                        if (rowsQuery.getOption() == null) {
                            rowsQuery.setOption(new RawDataQueryOption());
                        }

                    }
                }

                // send the childQuery and baseQuery to ds
                if (rowsQuery != null && componentQuery != null) {

                    // Chain with an iterative query: entry, then iterative, then component, then
                    // result. Each query's id is read after it is sent and then set as the base of
                    // the next one, so this send order must be kept.
                    dataService.sendQuery(rowsQuery);
                    int iterativeQueryId = rowsQuery.getQueryId();
                    dataManager.registerIterativeQueryId(instName, iterativeQueryId);

                    componentQuery.setBaseId(iterativeQueryId);
                    dataService.sendQuery(componentQuery);
                    int cQueryId = componentQuery.getQueryId();
                    dataManager.registerCompQueryId(instName, cQueryId);
                    if (resultQuery instanceof JCrossTableQuery) {
                        ((JCrossTableQuery) resultQuery).setBaseId(cQueryId);
                    } else {
                        ((JGroupQuery) resultQuery).setBaseId(cQueryId);
                    }

                } else if (componentQuery != null) {

                    // No iterative query: the new component query is based directly on the entry
                    // query, and the result query on the component query.
                    componentQuery.setBaseId(thisContainerEntryQueryId);
                    dataService.sendQuery(componentQuery);
                    int cQueryId = componentQuery.getQueryId();
                    dataManager.registerCompQueryId(instName, cQueryId);

                    if (resultQuery instanceof JCrossTableQuery) {
                        ((JCrossTableQuery) resultQuery).setBaseId(cQueryId);
                    } else {
                        ((JGroupQuery) resultQuery).setBaseId(cQueryId);
                    }

                } else {

                    // Reused component query: only the new result query is sent, based on the
                    // component id registered earlier.
                    if (resultQuery instanceof JCrossTableQuery) {
                        ((JCrossTableQuery) resultQuery).setBaseId(compQueryId);
                    } else {
                        ((JGroupQuery) resultQuery).setBaseId(compQueryId);
                    }

                }

                // The result query's id is registered as the group query id before sort and go-to
                // are applied, because both look that id up and silently do nothing without it.
                dataService.sendQuery(resultQuery);

                int baseQueryId = resultQuery.getQueryId();
                dataManager.registerGroupQueryId(instName, baseQueryId);

                applySortInfo(instName, reportViewCenter);

                applyGoToInfo(instName, reportViewCenter);

                // The fragment is read only after sorting and go-to processing, so it reflects
                // both.
                fragment = dataService.getResult(new int[] { baseQueryId }, adapterInfo);
           }
        } catch (Throwable e) {
            // Same translation as in getValueList: stop-engine passes through, 4081 is swallowed
            // leaving a null fragment, and anything else is wrapped as 225500 with the container
            // name. Ids registered before a failure stay registered.
            if (e instanceof JRStopEngineException) {
                throw (JRStopEngineException) e;
            }
            if (e instanceof JRScheduleException) {
                jre = (JRScheduleException) e;
            } else {
                if (e instanceof DSException) {
                    DSException dse = (DSException) e;
                    if (dse.getPartMessKey() == 4081) {
                        if (JRLog.isTrace(6)) {
                            JRLog.trace(6, e);
                        }
                        e = null;
                    }
                }
                if (e != null) {
                    jre = new JRScheduleException(225500, new String[] { instName }, e);
                }
            }
            if (jre != null) {
                throw jre;
            }
        }
        

        return fragment;
    }

    /**
     * Asks the report set engine's external environment for a slider condition keyed by engine key
     * and container name; returns null when there is no external environment.
     */
    private IExpression getSliderExpression(SReportViewEngine sViewEngine, DataContainerRunInfo runInfo) {

        SRptSetEngine rptEngine = sViewEngine.getRptSetEngine();

        ExternalEnv externalEnv = rptEngine.getExternalEnv();

        if (externalEnv == null) {
            return null;
        }

        String dcInstName = runInfo.getInstName();

        IExpression exp = externalEnv.getSliderExpression(rptEngine.getEngineKey(), dcInstName);

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "Get OnScreenFilterExp (for slider): " + exp);
        }

        return exp;

    }

    /**
     * Returns null when the container has no data set or no filter controls are registered for it.
     * Otherwise the controls are copied into a new Vector and OnScreenFilterTool builds one
     * expression from them for this container.
     */
    private IExpression getOnScreenFilterExpression(SReportViewEngine sReportViewEngine, JetRptDataContainer dataContainer, DataContainerRunInfo runInfo)
            throws ConditionException {

        IExpression ret = null;

        JetRptDataSet dataSet = (JetRptDataSet) ReportTools.getDataSet(dataContainer);
        if (dataSet == null) {
            return null;
        }

        List<JetRptFilterControl> controls = sReportViewEngine.getReportViewCenter().getReportRunInfo().getRptDirectInfo().getFilterControl(
                dataContainer.getInstName());

        List<JetRptFilterControl> validControls = null;

        if (controls != null) {
            validControls = new Vector<JetRptFilterControl>();
            for (JetRptFilterControl frc : controls) {
                validControls.add(frc);
            }
        }

        SReportViewCenter scenter = sReportViewEngine.getReportViewCenter();

        if (validControls != null) {
            
            ret = OnScreenFilterTool.buildOnScreenFilterExpression2(universe, report, scenter, validControls, dataContainer);           
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "[OnScreenFilter]Get onScreenFilter IExpression of dc: " + dataContainer.getInstName() + " : "+ ret);
        }
        
        
        return ret;
    }

    /**
     * ANDs up to three conditions for the component query. The sub-link expression is added only
     * when the report set engine type is 1 and a link container exists. The link-report and drill
     * expressions are first rewritten to qualified names under the container's data source, query
     * and BL.
     */
    private IExpression getLinkAndDrillExpression(DataContainerRunInfo runInfo, JetRptDataContainer jrdc, SReportViewEngine sViewEngine, String instName,
            String dataSourceName, String queryName) throws ConditionException, JRScheduleException {

        IBooleanExpression ret = null;

        SReportViewCenter center = sViewEngine.getReportViewCenter();

        if (sViewEngine.getSRptSetEngine().getType() == 1) {

            JSubLinkContainer linkContainer = center.getSubLinkContainer();

            if (linkContainer != null) {
                ret = (IBooleanExpression) ReportTools.getAndExpression(ret, linkContainer.getIExpression(instName, universe, dataSourceName, queryName));

            }
        }

        // The link-report expression is qualified with the run info's data source and query, while
        // the drill expression uses the names passed in; callers pass the direct info's names.
        IExpression lcLinkReport = sViewEngine.getLinkExpressionForLcLinkReport(instName);

        if (lcLinkReport != null) {

            lcLinkReport = ExpressionToolKit.newExpWithQualifyNameExp(universe, report, runInfo.getDataSourceName(), runInfo.getQueryName(),
                    1, runInfo.getBLName(), lcLinkReport);

            ret = (IBooleanExpression) ReportTools.getAndExpression(ret, (IBooleanExpression) lcLinkReport);

        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "Get Link Exp (for lc link report): " + lcLinkReport);
        }

        IExpression drillExpression = ReportTools.getDataContainerLogic(jrdc).getDrillIExpression(jrdc);

        if (drillExpression != null) {

            drillExpression = ExpressionToolKit.newExpWithQualifyNameExp(universe, report, dataSourceName, queryName,
                    1, runInfo.getBLName(), drillExpression);

            ret = (IBooleanExpression) ReportTools.getAndExpression(ret, (IBooleanExpression) drillExpression);
        }

        return ret;
    }

    /**
     * Takes effect only if called before getData first creates the query builder, since the
     * builder receives the name once.
     */
    public void setRptSetName(String rptSetName) {
        this.rptSetName = rptSetName;

    }

    /**
     * Does nothing when no group query is registered, no go-to center exists, or the container has
     * no go-to info. Otherwise it asks the data service to process the go-to against the group
     * query with reset set to true. Here a stop-engine exception is wrapped into a
     * JRScheduleException rather than passed through.
     */
    private void applyGoToInfo(String dcInstName, SReportViewCenter reportViewCenter) throws JRScheduleException {

        Integer groupQueryId = dataManager.getGroupQueryId(dcInstName);

        if (groupQueryId == null) {
            return;
        }

        DataContainerRunInfo runInfo = reportViewCenter.getReportRunInfo().getContainerRunInfo(dcInstName);

        GoToInfoCenter gotoInfoCenter = reportViewCenter.getGotoInfoCenter();

        if (gotoInfoCenter == null) {
            return;
        }

        GoToInfo goToInfo = gotoInfoCenter.getGoToInfo(dcInstName);

        if (goToInfo == null) {
            return;
        }

        GotoInfoForProcess information = new GotoInfoForProcess(goToInfo, runInfo.getJavaFormula(), true, groupQueryId.intValue());
        try {
            dataService.dataProcess(information);
        } catch (DSException e) {
            throw new JRScheduleException(e);
        } catch (JRStopEngineException e) {
            throw new JRScheduleException(e);
        }

    }

    /**
     * Builds the browse sort tables and hands them, with the group query id, to the data service.
     * It returns early when no group query is registered or no browse sort applies. A missing sort
     * column surfaces as a JRScheduleException.
     */
    private void applySortInfo(String dataContainerName, SReportViewCenter reportViewCenter) throws JRScheduleException {

        Integer groupQueryId = dataManager.getGroupQueryId(dataContainerName);

        if (groupQueryId == null) {
            return;
        }

        DataContainerRunInfo runInfo = reportViewCenter.getReportRunInfo().getContainerRunInfo(dataContainerName);

        SortInfoForProcess information = null;

        try {

            IntKeyHashtable[] sortInfos = buildSortInfos(dataContainerName, runInfo, reportViewCenter);

            if (sortInfos == null) {
                return;
            }

            information = new SortInfoForProcess(sortInfos, groupQueryId.intValue());

        } catch (DSException e) {
            throw new JRScheduleException(e);
        } catch (CannotFindEntity e) {
            throw new JRScheduleException(e);
        }
        try {
            dataService.dataProcess(information);
        } catch (DSException e) {
            throw new JRScheduleException(e);
        } catch (JRStopEngineException e) {
            throw new JRScheduleException(e);
        }

    }

    /**
     * Level 1 closes the group query and then the component query it is based on. Level 2 closes
     * only the group query, so the next getData rebuilds it on the kept component query. Level 3
     * reapplies sort and go-to to the existing group query, and level 4 reapplies sort only. Any
     * other level throws.
     */
    public void closeQuerysForSelf(String instName, int level, SReportViewCenter reportViewCenter) throws JRScheduleException {

        switch (level) {

        case 1:

            closeGroupQuery(instName);

            closeComponentQuery(instName);

            break;

        case 2:

            closeGroupQuery(instName);

            break;

        case 3:

            applySortInfo(instName, reportViewCenter);
            applyGoToInfo(instName, reportViewCenter);

            break;

        case 4:

            applySortInfo(instName, reportViewCenter);

            break;
        default:
            throw new JRScheduleException(new Exception("level not correct: level=" + level));
        }

    }

    /**
     * Immutable carrier passing the two sort tables and the target group query id to
     * dataService.dataProcess.
     */
    private class SortInfoForProcess implements JSortInfo {

        private IntKeyHashtable[] sortInfos;

        private int groupQueryId;

        public SortInfoForProcess(IntKeyHashtable[] sortInfos, int groupQueryId) {
            super();
            this.sortInfos = sortInfos;
            this.groupQueryId = groupQueryId;
        }

        @Override
        public IntKeyHashtable[] getSortInfo() {
            return sortInfos;
        }

        @Override
        public int getGroupQueryid() {

            return groupQueryId;
        }

    }

    /**
     * Immutable carrier passing go-to info, the container's Java formula, the reset flag and the
     * target group query id to dataService.dataProcess.
     */
    private class GotoInfoForProcess implements JGoToInfo {

        private GoToInfo goToInfo;

        private JavaFormula javaFormula;

        private boolean needReset;

        private int groupQueryId;

        public GotoInfoForProcess(GoToInfo goToInfo, JavaFormula javaFormula, boolean needReset, int groupQueryId) {
            super();
            this.goToInfo = goToInfo;
            this.javaFormula = javaFormula;
            this.needReset = needReset;
            this.groupQueryId = groupQueryId;
        }

        @Override
        public GoToInfo getGoToInfo() {
            return goToInfo;
        }

        @Override
        public JavaFormula getJavaFormula() {
            return javaFormula;
        }

        @Override
        public boolean isNeedReset() {
            return needReset;
        }

        @Override
        public int getGroupQueryid() {

            return groupQueryId;
        }

    }
    
    /**
     * Returns a new container in which each browse sort column, given as a BL qualified name, is
     * replaced by its ref mapping name, resolved in a Scope built from the container's data
     * source, query and BL. Order and sort direction are kept, the input is not modified, and null
     * input gives null.
     */
    private JetRptSortContainer convertSortContainer(String instName, JetRptSortContainer rptSortContainer){
        
        if (rptSortContainer == null) {
            return null;
        }
        
        DataContainerDirectInfo dcDirectInfo = reportDirectInfo.getContainerDirectInfo(instName);
        
        Scope scope = new Scope(report, universe, dcDirectInfo.getDataSourceName(), dcDirectInfo.getQueryName(), dcDirectInfo.getBLName(), 2);
        
        JetRptSortContainer outputSortContainer = new JetRptSortContainer();
        
        Vector children = rptSortContainer.getChildren();
        
        for (int i = 0; i < children.size(); i++) {
            
            JetRptSort rptsort = (JetRptSort) children.get(i);
            
            String column = rptsort.getColumn();
            
            String qualifiedName = column;

            // The lookup result is cast to DataElementInfo, so the column must resolve to a data
            // element in this scope.
            DataElementInfo deInfo = (DataElementInfo) scope.getBLNodeByBLQualifyName(qualifiedName);
            
            String mappingName = deInfo.getRefMappingName();
            
            JetRptSort nsort = new JetRptSort();
            nsort.setColumn(mappingName);
            nsort.setOrder(rptsort.getOrder());
            
            JRLog.trace(6, "[SDataAccessor][convertBVQualifiedNameToMappingName] convert qualifiedName based browser sort to mappingName based: from "+ qualifiedName + " to " + mappingName);            

            outputSortContainer.add(nsort);
            
        }
        
        return outputSortContainer;
    }

    /**
     * Returns null when there is no browse sort or it has no columns. Otherwise it returns two
     * tables keyed by group index. Slot 0 holds sorts on a column that a preprocessed group groups
     * by, keyed by the previous group's index. Slot 1 holds sorts on record cells, keyed by the
     * index of a group model that has no next model.
     */
    private IntKeyHashtable[] buildSortInfos(String dataContainerName, DataContainerRunInfo runInfo, SReportViewCenter reportViewCenter)
            throws DSException, CannotFindEntity {

        GroupModel groupModel = runInfo.getGroupModel();

        JetRptSortContainer rptSortContainer = convertSortContainer(dataContainerName, reportViewCenter.getBrowseSortContainer(dataContainerName));

        if (rptSortContainer == null) {
            return null;
        }

        Vector children = rptSortContainer.getChildren();

        IntKeyHashtable[] sortInfos = null;
        int sortColumnNum = children.size();

        if (sortColumnNum > 0) {

            sortInfos = new IntKeyHashtable[2];

            sortInfos[0] = new IntKeyHashtable();
            sortInfos[1] = new IntKeyHashtable();

            HashMap<String, Integer> columnOfPreGroupNameToGroupIndex = new HashMap<String, Integer>();

            HashMap<RecordModelInfo, Integer> recordInfoToGroupIndex = new HashMap<RecordModelInfo, Integer>();

            // Walks the group model chain. For a group with a preprocess step, its group-by name
            // maps to its previous group's index, and the first name seen wins. A model with no
            // next model maps its record info to its own index. Example: group 2 groups REGION
            // with a preprocess and follows group 1, giving REGION to 1.
            while (groupModel != null) {

                Integer groupIndex = new Integer(groupModel.getGroupIndex());

                if (groupModel.getPreprocess() != null) {
                    String by = groupModel.getGroupByName();
                    Integer key = new Integer(groupModel.prevGroupModel().getGroupIndex());
                    if (!columnOfPreGroupNameToGroupIndex.containsKey(by)) {
                        columnOfPreGroupNameToGroupIndex.put(by, key);
                    }
                }

                if (groupModel.nextGroupModel() == null) {
                    RecordModelInfo info = groupModel.getRecordModelInfo();
                    recordInfoToGroupIndex.put(info, groupIndex);
                }

                groupModel = groupModel.nextToMe();
            }

            int groupIndex = -1;
            String column = null;
            int sortType = 0;

            IntKeyHashtable tableIndexToListTable = new IntKeyHashtable();

            // Works on a copy of the engine parameters. A sort column that names a parameter is
            // replaced by that parameter's value in upper case; for example, parameter P_SORT with
            // value amount sorts by AMOUNT.
            Hashtable paramBuf = new Hashtable();
            paramBuf.putAll(engineEnv.getParamBuf());

            for (int i = 0; i < sortColumnNum; i++) {
                JetRptSort rptSort = (JetRptSort) children.elementAt(i);
                column = rptSort.getColumn();

                ParamDesc paramDesc = (ParamDesc) paramBuf.get(column);
                if (paramDesc != null) {
                    column = paramDesc.getValue().toString().toUpperCase();

                }
                // 0 ascending, 1 descending
                sortType = rptSort.isAsc() ? 0 : 1;

                // A null descriptor, from an unknown data set type or an unresolved column, aborts
                // the whole sort with CannotFindEntity.
                DbColDesc sortColumnDesc = findColumnDesc(runInfo, column);

                if (sortColumnDesc == null) {
                    throw new CannotFindEntity(column);
                }

                // Stamps the resolved name onto the descriptor so it matches the name used in the
                // group and record lookups.
                sortColumnDesc.setColName(column);

                boolean found = false;

                // Group-by columns are checked first. Otherwise the first record info found whose
                // cells include the column takes it, and breaking out of the block stops the
                // search there.
                loop: {
                    if (!columnOfPreGroupNameToGroupIndex.containsKey(column)) {
                        // column is not sort column of group
                        Iterator iterator = recordInfoToGroupIndex.keySet().iterator();
                        while (iterator.hasNext()) {
                            RecordModelInfo next = (RecordModelInfo) iterator.next();
                            int index = -1;
                            if ((index = next.indexOfCell(column)) != -1) {
                                groupIndex = (Integer) recordInfoToGroupIndex.get(next);

                                ArrayList[] listArray = null;

                                if (!tableIndexToListTable.containsKey(groupIndex)) {
                                    listArray = new ArrayList[] { new ArrayList(), new ArrayList() };
                                    tableIndexToListTable.put(groupIndex, listArray);
                                } else {
                                    listArray = (ArrayList[]) tableIndexToListTable.get(groupIndex);
                                }

                                // The two lists are parallel: position k holds the k-th
                                // record-level sort column of that group and its direction, so the
                                // columns' original order is kept.
                                listArray[0].add(sortColumnDesc);

                                listArray[1].add(new Integer(sortType));

                                found = true;
                                break loop;

                            }
                        }
                    } else {
                        groupIndex = ((Integer) columnOfPreGroupNameToGroupIndex.get(column)).intValue();

                        SortInfo sInfo = new SortInfo(groupIndex, new DbColDesc[] { sortColumnDesc }, new int[] { sortType });

                        sortInfos[0].put(groupIndex, sInfo);

                        found = true;
                        break loop;
                    }

                }

                // A column that is neither a preprocessed group-by name nor a cell of any last
                // record model fails with DSException 4084.
                if (!found) {
                    throw new DSException(4084, new String[] { column });
                }

            }

            // Turns each group's parallel lists into arrays. Example: record sorts AMOUNT
            // descending then NAME ascending in group 3 give SortInfo(3, [AMOUNT, NAME], [1, 0])
            // under key 3 in slot 1.
            if (tableIndexToListTable.size() > 0) {
                IntVector keys = tableIndexToListTable.keys();
                SortInfo sInfo = null;
                for (int i = 0; i < keys.size(); i++) {

                    int key = keys.elementAt(i);

                    ArrayList[] listArray = (ArrayList[]) tableIndexToListTable.get(key);

                    int tempNum = listArray[0].size();

                    DbColDesc[] csd = new DbColDesc[tempNum];
                    for (int j = 0; j < csd.length; j++) {
                        csd[j] = (DbColDesc) listArray[0].get(j);
                    }

                    int[] sortType2 = new int[tempNum];
                    for (int j = 0; j < sortType2.length; j++) {
                        sortType2[j] = ((Integer) listArray[1].get(j)).intValue();
                    }

                    sInfo = new SortInfo(key, csd, sortType2);

                    sortInfos[1].put(key, sInfo);
                }
            }
        }
        return sortInfos;
    }

    /**
     * Returns null without a lookup when the data set type is unknown; otherwise it resolves the
     * column's SQL type within the container's data source, query, BL and scope type.
     */
    private DbColDesc findColumnDesc(DataContainerRunInfo runInfo, String column) {

        DbColDesc columnDesc = null;

        if (runInfo.getDataSetType() != ContainerInfo.DATASET_UNKNOWN) {
            // select column type
            columnDesc = ReportTools.getSQLType(universe, runInfo.getDataSourceName(), runInfo.getQueryName(), runInfo.getBLName(), runInfo
                    .getSopeType(), report, column);
        }

        return columnDesc;
    }

    /**
     * Traces the start at level 5, then lets the data manager close and unregister the component
     * query through the data service.
     */
    public void closeComponentQuery(String instName) throws JRScheduleException {
        long stTime;
        if (JRLog.isTrace(5)) {
            stTime = System.currentTimeMillis();
            JRLog.trace(5, name() + " closeComponentQuery(" + instName + ") begin at:" + new Timestamp(stTime));
        }

        dataManager.closeCompQuery(instName, dataService);

    }

    /**
     * Traces the start at level 5, then lets the data manager close and unregister the group
     * query; a later getData then rebuilds it.
     */
    public void closeGroupQuery(String instName) throws JRScheduleException {
        long stTime;
        if (JRLog.isTrace(5)) {
            stTime = System.currentTimeMillis();
            JRLog.trace(5, name() + " closeGroupQuery(" + instName + ") begin at:" + new Timestamp(stTime));
        }

        dataManager.closeGroupQuery(instName, dataService);
    }

    /**
     * Guards against a null manager before closing every query it has registered.
     */
    public void closeAllQuerys() {
        if (dataManager != null) {
            dataManager.closeAllQuerys(dataService);
        }
    }

    /**
     * Builds the label prefix used in this class's trace messages.
     */
    String name() {
        String name = "";

        if (name != null && name.length() > 0) {
            name = "of " + name;
        }

        return "SDataAccessor " + name + " ";
    }

    /**
     * Looks the name up in the component query registry, the same one getData fills per data
     * container instance name.
     */
    @Override
    public int[] getComponentQueryIDs(String datasetName) {

        Integer id = dataManager.getCompQueryId(datasetName);

        return (id == null) ? new int[0] : new int[] { id.intValue() };
    }

    /**
     * One element when a group query is registered for the container, an empty array otherwise.
     */
    @Override
    public int[] getGroupQueryIDs(String datacontainerName) {

        Integer id = dataManager.getGroupQueryId(datacontainerName);

        return (id == null) ? new int[0] : new int[] { id.intValue() };
    }

    /**
     * Reads the browse filter for the container and, when one exists, rewrites its names to
     * qualified names under the container's data source, query and BL; returns null when the
     * container has no browse filter.
     */
    public IExpression getBrowserFilter(SReportViewCenter reportViewCenter, String dataContainerName) {

        IExpression browseFilter = reportViewCenter.getBrowseFilter(dataContainerName);
        
        DataContainerRunInfo runInfo = reportRunInfo.getContainerRunInfo(dataContainerName);

        if (browseFilter != null) {            
            
            browseFilter = ExpressionToolKit.newExpWithQualifyNameExp(universe, report, runInfo.getDataSourceName(), runInfo.getQueryName(), 1, runInfo.getBLName(), browseFilter);

        }

        return browseFilter;
    }
}
