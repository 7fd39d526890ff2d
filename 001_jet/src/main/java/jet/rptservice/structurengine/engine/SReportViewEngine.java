/*
 * Builds and refreshes the runtime state of one report view, then serves its data requests.
 * prepareStart reparses the template into a fresh ReportFullInfo and, for each data container,
 * creates or reuses its run info. It then applies runtime column names, loads Java formula classes
 * per data source, decides whether the container needs a query, and collects extra mapping names
 * from browse filters and sorts, sliders and link expressions. The SDataAccessor created there
 * then answers most data and query-closing calls, so those calls need prepareStart first.
 * Filter-control value lists go through a DataChannelManager and an FcWithDcManager that are
 * created on first use, and resetReportDirectInfo marks the engine dirty so the next prepareStart
 * rebuilds the run info and the accessor.
 */
package jet.rptservice.structurengine.engine;

import chart.ChartDefinition;

import com.mirevo.util.JRLog;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.DataFragment;
import jet.formula.ExecutableJavaFormula;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptMap;
import jet.report.JetRptObject;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSubLink;
import jet.report.OnScreenFilter;
import jet.report.chart.JetChartGroupInfo;
import jet.report.chart.JetRptChartPlatform;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.report.specialFunc.SpecialFunction;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.RptRuntimeDataSourceInfo;
import jet.rptengine.RuntimeDataSourceInfo;
import jet.rptengine.util.DataChannelManager;
import jet.rptengine.util.EngineTools;
import jet.rptengine.util.FcWithDcManager;
import jet.rptengine.util.OnScreenFilterTool;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.ExternalEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.accessor.group.IGlobalVariableScopeImpl;
import jet.rptservice.impl.DataContainerDataInfoImpl;
import jet.rptservice.pub.DataContainerDirectInfo;
import jet.rptservice.pub.DataContainerFullInfo;
import jet.rptservice.pub.DataContainerRunInfo;
import jet.rptservice.pub.MappingNamesourceDesc;
import jet.rptservice.pub.ReportDirectInfo;
import jet.rptservice.pub.ReportFullInfo;
import jet.rptservice.pub.ReportRunInfo;
import jet.rptservice.structurengine.engine.infocenter.SReportViewCenter;
import jet.rptservice.util.GroupStructionInfo;
import jet.rptservice.util.ReportTemplateFullParseTool;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.businesslogic.impl.DataElement;
import jet.util.HashVector;

public class SReportViewEngine {
	 
	private JetUUniverse universe;
	
	/**
	 * Per-view template inputs; replaced by resetReportDirectInfo, read on every prepareStart, and
	 * used to build the FcWithDcManager.
	 */
	private ReportDirectInfo reportDirectInfo;
	
	private JetRptReport report;
	
	/**
	 * Replaced by a freshly parsed value on every prepareStart call, so the value passed to the
	 * constructor is used only until the first call.
	 */
	private ReportFullInfo reportFullInfo;
	
	private JDataService dataService;
	
	private EngineEnv engineEnv;
	
	/**
	 * Shared across prepareStart calls and reused unless the engine is dirty; holds the
	 * per-container run info, the two runtime data source tables and the object-to-group map that
	 * applyChartMappings fills.
	 */
	private ReportRunInfo runInfo;
	
	/**
	 * Created by the first prepareStart and replaced when dirty; getGroupQueryId, getData,
	 * getValueList, getComponentDataInfos and the int-level closeQuerysForSelf call it without a
	 * null check.
	 */
	private SDataAccessor dataAccessor = null;
	
	private SReportEngine reportEngine;
	
	/**
	 * Holds the browse filters, browse sorts, filter-control values and link info for this view;
	 * created in the constructor and cleared in releaseResources.
	 */
	private SReportViewCenter reportViewCenter;
	
	/**
	 * Set when the direct info changes, read by prepareStart to decide whether to rebuild runInfo
	 * and the data accessor, and reset to false only at the very end of prepareStart.
	 */
	private boolean dirty = false;
	
	/**
	* Replaces the ReportDirectInfo. The engine is marked dirty so that the
	* next prepareStart() rebuilds the run info and the data accessor; an
	* existing FcWithDcManager is rebuilt and data channels it no longer
	* uses are closed.
	* @param reportDirectInfo new ReportDirectInfo
	*/
	public void resetReportDirectInfo(ReportDirectInfo reportDirectInfo) {
		// Identity check only: passing the same object is a no-op, so nothing is marked dirty and
		// no channels are closed.
		if(this.reportDirectInfo == reportDirectInfo){
			return;
		}
		this.reportDirectInfo = reportDirectInfo;
		dirty = true;//used by prepareStart() to rebuild the run info and the DataAccessor.
		//first create a new fcWithDcManager
		if(fcWithDcManager != null) {
			// Only a manager that already exists is rebuilt; if none exists yet, getResult or
			// getShouldClearFCs creates it later from the new direct info. The new manager is
			// built before the swap so the channel manager can compare it with the open channels
			// and close those it no longer needs.
			FcWithDcManager fcWithDcManagershouldClose = new FcWithDcManager(
					this.universe, this.report, this.reportDirectInfo.getHtDcToFilterControls());
			if(dataChannelManager != null) {
				dataChannelManager.closeAllUnusedDataChannels(fcWithDcManagershouldClose);
			}
			fcWithDcManager = fcWithDcManagershouldClose;
		}
	}
	  
	/**
	 * Construct a SReportViewEngine 
	 */
	public SReportViewEngine(JetRptReport report,
			JetUUniverse universe,
            ReportDirectInfo reportDirectInfo,  
            ReportFullInfo reportFullInfo,
            JDataService dataService,
            EngineEnv engineEnv,
			SReportEngine reportEngine)  
	{
		this.report = report;
		this.universe = universe;
		this.reportDirectInfo = reportDirectInfo;
		this.reportFullInfo = reportFullInfo;
		this.dataService = dataService;
		this.engineEnv = engineEnv;
		this.reportEngine = reportEngine;
		// The view center is keyed by the report's current view name and shares the report
		// engine's report center, which prepareStart refreshes with this view center.
		reportViewCenter = new SReportViewCenter(report.getCurViewName(), this.reportEngine.getReportCenter(),this.report);
	    // Browse filters and browse sorts from the direct info are copied into the view center per
	    // data container name; a null or empty table leaves the center untouched.
	    Hashtable htBrowserFilters  = reportDirectInfo.getBrowseFilter();
	    
	    if(htBrowserFilters != null) {
	    	if(!htBrowserFilters.isEmpty()) {
	    		Set  dcNames = htBrowserFilters.keySet();
				Iterator it = dcNames.iterator();
				while(it.hasNext()) {
					String dataContainerName = (String) it.next();
					// Each value is cast, so an entry that is not an IBooleanExpression fails here
					// with a ClassCastException.
					IBooleanExpression browserFilter = (IBooleanExpression) htBrowserFilters.get(dataContainerName);
					reportViewCenter.setBrowseFilter(dataContainerName, browserFilter);
				}
	    	}
	    }
	    Hashtable htBrowserSorts = reportDirectInfo.getBrowsSortContainer();
	    if(htBrowserSorts != null ) {
	    	if(!htBrowserSorts.isEmpty()) {
	    		Set  dcNames = htBrowserSorts.keySet();
	    		Iterator it = dcNames.iterator();
	    		while(it.hasNext()) {
	    			String dataContainerName = (String) it.next();
	    			JetRptSortContainer sortContainer = (JetRptSortContainer) htBrowserSorts.get(dataContainerName);
	    			reportViewCenter.setBrowsSortContainer(dataContainerName, sortContainer);
	    		}
	    	}
	    } 
	   
	}
	
	/**
	 * Delegates to the data accessor, which exists only after prepareStart.
	 */
	public Integer getGroupQueryId(String groupName) {
		return dataAccessor.getGroupQueryId(groupName);
	}
	/**
	 * @return Returns the reportViewCenter.
	 */
	public SReportViewCenter getReportViewCenter() {
		return reportViewCenter;
	}
	 
	/**
	 * Readies the view for a run: reparse, refresh per-container run info and mapping names,
	 * ensure a data accessor, then refresh the report center. With componentsEventOnly true, the
	 * filter-control selections stored in the template are not pushed into the view center.
	 */
	public void prepareStart(boolean componentsEventOnly)
			throws JRScheduleException, JRStopEngineException { 
		
		// Re-parse the template to get a fresh ReportFullInfo.
		ReportTemplateFullParseTool parseTool = new ReportTemplateFullParseTool(
		universe, report, reportDirectInfo,new Hashtable()); 
		// fullParseOne must run before fullParseTwo; the second pass receives the engine's
		// parameter buffer, or an empty table when there is none.
		parseTool.fullParseOne();
		parseTool
				.fullParseTwo(((Hashtable)((engineEnv.getParamBuf() == null) ? new Hashtable() : engineEnv.getParamBuf())));

		reportFullInfo = parseTool.getreportFullInfo(); 
		/* Phase I: Analyzing */ 
		if(runInfo == null || dirty){
			// A new run info is made only on the first call or after resetReportDirectInfo;
			// otherwise the existing one, with its container run infos, is reused.
			runInfo = new ReportRunInfo(reportDirectInfo,reportFullInfo); 
		}
		// The report-level runtime data source table is emptied on every call, so prepareContainer
		// reloads the report and fly formula classes; the universe-level RuntimeDataSourceInfo
		// table is not cleared, so its entries survive across calls.
		runInfo.getRptRuntimeDataSourceInfo().clear();
		// Resolve the runtime column name of every filter control entry.
		Iterator fcit = reportDirectInfo.getAllFilterControl().iterator();
		while (fcit.hasNext()) {
			JetRptFilterControl fcontrol = (JetRptFilterControl) fcit.next();
			List fcEntries = fcontrol.getFilterEntries();
			Iterator fcEntriesit = fcEntries.iterator();
			while (fcEntriesit.hasNext()) {
				OnScreenFilter.OSFEntry fcEntry = (OnScreenFilter.OSFEntry) fcEntriesit.next();
				if (fcEntry.getDataResourceType() ==  0) {
					//field
					fcEntry.setRuntimeColumnName(fcEntry.getColumnName());
				} else {
					//universe
					Object rawDataent = (this.resolveBusinessLogic(fcEntry
							.getDataSourceName(), fcEntry.getQueryName(), fcEntry.getDataResourceType())).get(fcEntry.getBLColumnName());
					fcEntry.setRuntimeColumnName(((DataElementInfo)rawDataent).getRefMappingName());
				}
			}
		} 
		
		if(!componentsEventOnly) {
			// Template selections are copied into a map from each filter control to a Vector of
			// its selected strings; controls with no current selections are left out of the map.
			HashMap defaultFilterControlValues = new HashMap();
			Iterator filterControlsIt = reportDirectInfo.getAllFilterControl().iterator();
			while(filterControlsIt.hasNext()) {
				JetRptFilterControl fc = (JetRptFilterControl) filterControlsIt.next();
				String[] filterControlValue = fc.getCurrentSelects();
				if(filterControlValue != null) {
					Vector filterControlValueAsVector = new Vector();
					String[] arr = filterControlValue;
					for(String it:arr) {
						filterControlValueAsVector.add(it);
					}
					defaultFilterControlValues.put(fc, filterControlValueAsVector);
				}
			}
			//initialize the filter control values from the report template.
			if(JRLog.isTrace(6)) {
				JRLog.trace(6, "[SReportViewEngine]Initialize FilterControls's values from template: "+defaultFilterControlValues);
			}
			getReportViewCenter().initializeFCValue(defaultFilterControlValues);
		}
		
		 // Each data container named in the direct info gets its run info, mapping names and
		 // formula setup refreshed in turn.
		 String[] dcNames = this.reportDirectInfo.getAllDataContainerName();
		 for (int i = 0; i < dcNames.length; i++) {
			 String dcName = dcNames[i];
			 JetRptDataContainer container = (JetRptDataContainer) this.report.nameToObject(dcName);
			/* Refresh information for the DC */  
	         DataContainerDirectInfo dcdi = (DataContainerDirectInfo)this.reportDirectInfo.getContainerDirectInfo(dcName);
	         DataContainerFullInfo dcfi = (DataContainerFullInfo)this.reportFullInfo.getContainerFullInfo(dcName);
	         DataContainerRunInfo runinf = this.runInfo.getContainerRunInfo(dcName);
	         // A container's run info is created once and stored in runInfo, so it survives later
	         // calls unless runInfo itself is rebuilt.
	         if (runinf == null) {
	        	 runinf = new DataContainerRunInfo(dcName,dcfi,dcdi);
	        	 this.runInfo.setContainerRunInfo(dcName, runinf);
	         }
	         // When the report set engine's type is 1, the columns that this container's sub-links
	         // point at are recorded as the container's own db fields.
	         if(getSRptSetEngine().getType() == 1) {
	        	 runinf.setDbFields_self(linkedDbFieldNames(dcName));
	         }
	         // Writes runtime column names onto the container's objects and attaches any group
	         // structure recorded for the container.
	         applyMappingNames(container, dcdi, dcfi,runinf);
	         
	         // Set inside the loop, so the view center already points at the current runInfo while
	         // each container is prepared.
	         reportViewCenter.setReportRunInfo(runInfo);
	         
	         this.prepareContainer(container, dcdi, dcfi, runinf); 
	    }
		// A new accessor is made on the first call. After resetReportDirectInfo it is rebuilt on
		// the new infos with a clone of the previous accessor's data manager, and any channel
		// manager is pointed at it for query IDs. Otherwise the existing accessor is kept.
		if(dataAccessor == null){
			dataAccessor = new SDataAccessor(
					report, universe, reportDirectInfo, reportFullInfo,runInfo, dataService, engineEnv , 
					getSRptSetEngine().getDataAccessorContext(), getSRptSetEngine().getDataAccessorConfig()); 
			dataAccessor.setRptSetName(getSRptSetEngine().getReportSet().getInstName());
		}else if(dirty) {
			//rebuild the dataAccessor on the new reportDirectInfo/reportFullInfo/runInfo.
			dataAccessor = new SDataAccessor(
					report, universe, reportDirectInfo, reportFullInfo,runInfo, dataService, engineEnv , 
					getSRptSetEngine().getDataAccessorContext(), getSRptSetEngine().getDataAccessorConfig(), dataAccessor.getSDataManager().clone());
			dataAccessor.setRptSetName(getSRptSetEngine().getReportSet().getInstName());
			if(dataChannelManager != null) {
				dataChannelManager.updateQueryIDFetcher(dataAccessor);
			}
		}
		// Runs after every container is prepared, so the report center is refreshed from the
		// complete run info.
		reportEngine.getReportCenter().refresh(reportViewCenter);
		
		// Cleared last, so an exception earlier in the method leaves dirty set and the next call
		// rebuilds again.
		if(dirty){
			dirty = false;
		}
	}

	/**
	 * Column names used by this container's sub-links, read from the view center's link info.
	 */
	private Vector linkedDbFieldNames(String dcName) {
		return subLinkColumns(getReportViewCenter().getLinkInfo().getSubLinks(dcName));
	}
	/**
	 * Returns an empty vector for null; otherwise the sub column text of each sub-link is added
	 * through ReportTools.addMappingNames.
	 */
	private Vector subLinkColumns(List subLinks) {
		Vector names = new Vector();
		if(subLinks == null) {
			return names;
		}
		for(int i=0;i<subLinks.size();i++) {
			JetRptSubLink subLink = (JetRptSubLink) subLinks.get(i); 
			ReportTools.addMappingNames(names, subLink.sNSubColumn); 
		}
		return names;
	}
	
	/**
	 * Returns the link expression the external environment supplies for the given data container, or null.
	 */
	public IExpression getLinkExpressionForLcLinkReport(String dcInstName) {
		SRptSetEngine rptSetEngine = getRptSetEngine();
		ExternalEnv externalEnv = rptSetEngine.getExternalEnv();
		if(externalEnv != null) {
			return externalEnv.getLinkExpression(rptSetEngine.getEngineKey(), dcInstName);
		}else {
			return null;
		}
	}
	
	/**
	 * Readies one container: loads the data source's formula classes, builds its formula
	 * container, decides whether it needs a query, and gathers extra mapping names from browse
	 * settings, sliders and the link expression. The run info's formula is cleared first, so a new
	 * container is built whenever a data source name exists.
	 */
	private void prepareContainer(JetRptDataContainer container,
			DataContainerDirectInfo dcdi,
			DataContainerFullInfo dcfi,
			DataContainerRunInfo runinf)
			throws JRScheduleException, JRStopEngineException
	{
		runinf.setJavaFormula(null);
		String dsName = dcdi.getDataSourceName();
		String queryName = dcdi.getQueryName();
		String blName = dcdi.getBLName();
		int scopeType = dcdi.getScopeType(); 
		Hashtable rptRuntimeDataSources = this.runInfo.getRptRuntimeDataSourceInfo();
		Hashtable runtimeDataSources = this.runInfo.getRuntimeDataSourceInfo();   
		
		// Without a data source name, no formula classes are loaded and no formula container is
		// built.
		if(dsName != null)
		{
			// Universe-level info, with a fresh global variable scope and the universe Java
			// formula class, is created once per data source name and kept across prepareStart
			// calls.
			if (!runtimeDataSources.containsKey(dsName))
			{
				RuntimeDataSourceInfo dsinfo = new RuntimeDataSourceInfo(dsName);
				dsinfo.setIGlobalVariableScope(new IGlobalVariableScopeImpl());
				dsinfo.setJavaFormulaClass(ReportTools
						.loadJavaFormula(dsName, this.universe).getClass());
				runtimeDataSources.put(dsName, dsinfo);
			}
			RptRuntimeDataSourceInfo rtdsinfo = 
				(RptRuntimeDataSourceInfo) rptRuntimeDataSources.get(dsName);
			// The report-level entry was cleared at the start of prepareStart, so it is recreated
			// on each run and the report formula class is loaded again.
			if(rtdsinfo == null)
			{
				rtdsinfo = new RptRuntimeDataSourceInfo(dsName);
				rptRuntimeDataSources.put(dsName, rtdsinfo);
			}
			if (rtdsinfo.getCFJavaFormulaClass() == null) 
			{
				rtdsinfo.setCFJavaFormulaClass(
						ReportTools.loadRptFormulaClass(dsName, this.report));
			}
			// Fly formula classes are cached per query and BL name pair within the data source.
			// Only scope types 1 and 2 load one; for other scopes the lookup stays null and
			// buildFormulaContainer adds no fly formula.
			if(rtdsinfo.getFlyJavaFormulaClass(queryName, blName) == null) 
			{
				if (scopeType == 2 || scopeType == 1) {
					rtdsinfo.setFlyJavaFormulaClass(queryName, blName, 
							ReportTools.loadOnTheFlyJavaFormulaClass(
									new Scope(report,universe, dsName,queryName,blName,scopeType))
							);
				}
			}
		}
		JavaFormulaContainer formulaContainer = runinf.getJavaFormula();
		// Since the run info's formula was set to null at the top, having a data source name is
		// enough to build a new container here.
		if(dsName != null && formulaContainer == null) { 
			runinf.setJavaFormula(this.buildFormulaContainer(dcfi, 
					dsName, 
					queryName,
					blName));	
		}
		
		// getQuery is true when the container has mapping fields and either the parse engine found
		// db fields or some formula is not page-level; with no formula queue, any formula counts.
		// Example: mapping fields, no db fields, formulas A and B with only A page-level, so B
		// sets getQuery to true.
		JetRptDataSet renderDataSets = (JetRptDataSet) ReportTools.getDataSet(container);
		boolean getQuery = false;
		String buildQueryFlagInfor=null;
		
		if(renderDataSets != null) 
		{
			if ((dcfi.getMappingFlds() != null) && (dcfi.getMappingFlds().size() > 0)) 
			{
				// a query is needed when the component binds db fields
				Hashtable htDbFields = dcfi.getParseEngine()
				.getHtDbFields();
				if ((htDbFields != null) && (htDbFields.size() > 0)) 
				{
					getQuery = true;
				}
				if (!getQuery) 
				{
					HashVector v = null;
					
					if(dcfi.getParseEngine()
							.getFormulaContainer() != null) {
						
						v = dcfi.getParseEngine()
						.getFormulaContainer().getFormulas();
					}
					if (v != null) 
					{
						int count = v.size();
						Vector vFormulaNames = null;
						
						FormulaQueue formulaQueue = dcfi.getFormulaQueue();
						if (formulaQueue != null) 
						{
							vFormulaNames = formulaQueue.getPageLevelFormulaNames();
						}
						for (int i =0; i < count; i++) 
						{
							// The i-th element is used as the key to fetch the formula stored
							// under it.
							JetRptFormula formula = (JetRptFormula) v.get(v
									.elementAt(i));
							if (vFormulaNames != null) 
							{
								if (!vFormulaNames.contains(formula.getName())) 
								{
									// not only pageLeverFormular
									getQuery = true;
									break;
								}
							} 
							else 
							{
								getQuery = true;
								break;
							} 
						}
					}
				} 
			}
		}else {
			buildQueryFlagInfor="The dataSet is null. ";
		}
		// Only logs why no query is built: either the data set is missing, or the generic reason
		// of no mapping fields or only page-level formulas and parameters.
		if(JRLog.isTrace(5)&&(!getQuery)){
			String infor=buildQueryFlagInfor;
			if(infor==null){
				infor="There is no mappingFlds in the dataContainer, or only pageLeverFormular/parameters in the component.";
			}
			JRLog.trace(5, 
			name()+", "+"******* Need not build query for : "+EngineTools.printContainerInfor(container)
			+" , because : "+infor);
		}
		// Recorded on the run info, where later query building reads it.
		runinf.setGetQuery(getQuery);
		
		//browse sorts and browse filters
		this.collectBrowseMappings(runinf);
		
		this.collectSliderMappings(runinf);
		//获取此dc的主子联接的表达式的mapping名称集合
		if(JRLog.isTrace(5)){
			JRLog.trace(5, 
			name()+", "+"getMappingName in linkExpression for Lc link report begin...");
		}
		// The link expression comes from the external environment; a null expression only produces
		// the trace lines.
		this.collectExpressionMappingNames(runinf,this.getLinkExpressionForLcLinkReport(runinf.getInstName()));
		if(JRLog.isTrace(5)){
			JRLog.trace(5, 
			name()+", "+"getMappingName in linkExpression for Lc link report end.");
		}
	}

	public SRptSetEngine getRptSetEngine() {
		return this.reportEngine.getRptSetEngine();
	}

	/** The data accessor prepareStart() made; null before. */
	public SDataAccessor getDataAccessor() {
		return dataAccessor;
	}
	
	/**
	 * Registers each slider business logic name that the external environment lists for this
	 * container; returns early without an environment or a list. Fly formulas are added under
	 * their mapping names. Data elements are resolved by mapping name to a universe formula, a
	 * parameter or else a db field, and nodes of any other kind are skipped.
	 */
	private void collectSliderMappings(DataContainerRunInfo runInfo) {
		SRptSetEngine rseng = this.reportEngine.getRptSetEngine();
		ExternalEnv extenv = rseng.getExternalEnv(); 
		if(extenv == null) {
			return;
		}
		String dcInstName = runInfo.getInstName();
		List sliders = extenv.getSliderBLQualifyNames(rseng.getEngineKey(),dcInstName);
		if(sliders == null) {
			return;
		}
		// CLOSE_QUERY_LEVEL_GROUP (2) is passed as the scope type, the same value prepareContainer
		// treats as a fly-formula scope.
		Scope scope = new Scope(report,universe,runInfo.getDataSourceName(),
				runInfo.getQueryName(),runInfo.getBLName(), SReportViewEngine.CLOSE_QUERY_LEVEL_GROUP);
		Vector printSlider = new Vector();
		Iterator it = sliders.iterator();
		while(it.hasNext()) {
			String blName = (String) it .next();
			BLNode node = scope.getBLNodeByBLQualifyName(blName);
			
			if(node instanceof JetRptFlyFormula)
			{
				JetRptFlyFormula flyf = (JetRptFlyFormula)node;
				JetUFormula jetUFormula = flyf.getJetUFormula();
				runInfo.addFlyFormula(flyf.getMappingName(), jetUFormula);
				printSlider.add(flyf.getMappingName());
				// Formulas are sorted by kind: constant ones first, then global ones, else
				// pass-one ones.
				if(jetUFormula.isConstant()) {
					runInfo.addConstFormula(jetUFormula.getRptFormula());
				}else {
					if(jetUFormula.formulainfo.isGlobal) {
						runInfo.addGlobalFormula(jetUFormula.getRptFormula());
					}else {
						runInfo.addPass1Formula(jetUFormula.getRptFormula());
					}
				}
			}
			else if(node instanceof DataElement) {
				DataElement de = (DataElement) node;

				String mappingName = de.getRefMappingName();
				Object entity = ReportTools.getResourceEntity(universe, runInfo.getDataSourceName(), 
						runInfo.getQueryName(), mappingName, runInfo.getBLName(),false);
				printSlider.add(mappingName);
				if(entity instanceof JetUFormula) {
						JetUFormula jetUFormula = (JetUFormula)entity;
						
						if(jetUFormula.isConstant()) {
							runInfo.addConstFormula(jetUFormula.getRptFormula());
						}else {
							if(jetUFormula.formulainfo.isGlobal) {
								runInfo.addGlobalFormula(jetUFormula.getRptFormula());
							}else {
								runInfo.addPass1Formula(jetUFormula.getRptFormula());
							}
						}
				}else if(entity instanceof JetUParameter) {
					runInfo.addParameter((String) ((JetUParameter) entity).name.get());
				}else {
					runInfo.addDbField((String)mappingName);
				}
			}
		}
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "Collect mappingNames in env (for slider): "+printSlider);
		}
	}
	
	/**
	 * Gathers the qualify names that this container's browse filter and browse sort depend on,
	 * without duplicates, then registers each in the run info the same way as
	 * collectSliderMappings. The filter's references, parameters and formulas are read in three
	 * separate attempts, so an exception in one still lets the others and the sort columns be
	 * collected.
	 */
	private void collectBrowseMappings(DataContainerRunInfo runInfo)
	{
		Vector printBrowse = new Vector();
		String currDc = runInfo.getInstName();
		IBooleanExpression filter = reportViewCenter.getBrowseFilter(currDc);
		JetRptSortContainer sortcontainer = reportViewCenter.getBrowseSortContainer(currDc);
		Scope scope = new Scope(report,universe,runInfo.getDataSourceName(),
				runInfo.getQueryName(),runInfo.getBLName(), SReportViewEngine.CLOSE_QUERY_LEVEL_GROUP);
		Vector qualifyBLNames = new Vector();
		if(filter != null) {
			try {
				String[] filterDependencyRefs = ExpressionToolKit.getDependentRefNames(filter);
				if(filterDependencyRefs != null) {
					for(int i=0;i<filterDependencyRefs.length;i++) {
						String ref = filterDependencyRefs[i];
						if(!qualifyBLNames.contains(ref)) {
							qualifyBLNames.add(ref);
						}
					}
				}
			}catch(Exception e) {
				// ignored: the filter's references are optional here
			}
			
			try {
				String[] filterDependencyPars = ExpressionToolKit.getDependentParNames(filter);
				if(filterDependencyPars!= null) {
					for(int i=0;i<filterDependencyPars.length;i++) {
						String ref = filterDependencyPars[i];
						if(!qualifyBLNames.contains(ref)) {
							qualifyBLNames.add(ref);
						}
					}
				}
			}catch(Exception e) {
				// ignored: the filter's parameters are optional here
			}
			try {
				String[] filterDependencyFormulas = ExpressionToolKit.getDependentForNames(filter);
				if(filterDependencyFormulas!= null) {
					for(int i=0;i<filterDependencyFormulas.length;i++) {
						String ref = filterDependencyFormulas[i];
						if(!qualifyBLNames.contains(ref)) {
							qualifyBLNames.add(ref);
						}
					}
				}
			}catch(Exception e) {
				// ignored: the filter's formulas are optional here
			}
		 	
		}
		// Sort columns come after the filter names, and a column already seen in the filter is not
		// added twice.
		if(sortcontainer != null){
			Vector sorts = sortcontainer.getChildren();
			for(int i=0;i<sorts.size();i++){
				JetRptSort sor = (JetRptSort)sorts.elementAt(i);
				String  name = sor.getColumn();
				if(!qualifyBLNames.contains(name)) {
					qualifyBLNames.add(name);
				}
			}
		}
		
		// Example: a sort on a data element whose mapping name resolves to neither a JetUFormula
		// nor a JetUParameter ends in addDbField with that mapping name.
		for(Iterator it = qualifyBLNames.iterator();it.hasNext();) {
			String blName = (String) it .next();
			BLNode node = scope.getBLNodeByBLQualifyName(blName);
			if(node instanceof JetRptFlyFormula)
			{
				JetRptFlyFormula flyf = (JetRptFlyFormula)node;
				JetUFormula jetUFormula = flyf.getJetUFormula();
				runInfo.addFlyFormula(flyf.getMappingName(), jetUFormula);
				printBrowse.add(flyf.getMappingName());
				if(jetUFormula.isConstant()) {
					runInfo.addConstFormula(jetUFormula.getRptFormula());
				}else {
					if(jetUFormula.formulainfo.isGlobal) {
						runInfo.addGlobalFormula(jetUFormula.getRptFormula());
					}else {
						runInfo.addPass1Formula(jetUFormula.getRptFormula());
					}
				}
			}
			else if(node instanceof DataElement) {
				DataElement de = (DataElement) node;

				String mappingName = de.getRefMappingName();
				Object entity = ReportTools.getResourceEntity(universe, runInfo.getDataSourceName(), 
						runInfo.getQueryName(), mappingName, runInfo.getBLName(),false);
				printBrowse.add(mappingName);
				if(entity instanceof JetUFormula) {
						JetUFormula jetUFormula = (JetUFormula)entity;
						
						if(jetUFormula.isConstant()) {
							runInfo.addConstFormula(jetUFormula.getRptFormula());
						}else {
							if(jetUFormula.formulainfo.isGlobal) {
								runInfo.addGlobalFormula(jetUFormula.getRptFormula());
							}else {
								runInfo.addPass1Formula(jetUFormula.getRptFormula());
							}
						}
				}else if(entity instanceof JetUParameter) {
					runInfo.addParameter((String) ((JetUParameter) entity).name.get());
				}else {
					runInfo.addDbField((String)mappingName);
				}
		 	}
		}
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "Collect mappingNames in env (for browser sort/filter) which not save to template yet: "+printBrowse);
		}
	}
	/**
	 * 拆分主子条件中公式或者字段关联的mapping名称
	 * @param dcRunInfo
	 * @param expression
	 */
	private void collectExpressionMappingNames(
			DataContainerRunInfo dcRunInfo, IExpression expression) {
		Vector printVct=new Vector();
		
		String dcName = dcRunInfo.getInstName();
		Scope scope = new Scope(report, universe, dcRunInfo.getDataSourceName(), 
									dcRunInfo.getQueryName(), dcRunInfo.getBLName(), SReportViewEngine.CLOSE_QUERY_LEVEL_GROUP);
		Vector qualifyNames = new Vector();
		if(expression!=null){
			//检查expression，拿出其中被引用的 field 和 公式 ，参数 及其 BL全名称
			boolean isQualifyName=false; 
			String mappingName=null;
			String qualifyName=null;
			Object obj=null; 
			
			
			// References, formula children and parameter children are merged into one list in that
			// order; missing lists are skipped.
			Vector refchildren = ExpressionToolKit.getRefChildren(expression);
			Vector fmlchildren =ExpressionToolKit.getFormulaChildren(expression);
			Vector paramchildren = ExpressionToolKit.getParameterChildren(expression);
			
			Vector children = new Vector();
			if(refchildren!=null) children.addAll(refchildren);
			if(fmlchildren!=null) children.addAll(fmlchildren);
			if(paramchildren!=null) children.addAll(paramchildren);
			
 			for(int i=0;i<children.size();i++){
				Object child=children.get(i);
				try{
	  	
					if(child instanceof IReference){
						IReference ref=(IReference)child;
						qualifyName=ref.getName().trim();
						if(!isQualifyName&&ref.isQualifyName()){
							isQualifyName=true;
						}
					}else if(child instanceof IFormula){
						qualifyName=((IFormula) child).getName().trim();
					}else if(child instanceof IParameter){
						qualifyName=((IParameter) child).getName().trim();
					}
				}catch(ConditionException e){
					// A child whose name cannot be read is logged and skipped.
					if(JRLog.isError(3)){
						JRLog.error(3,
						"get mappingName information from Exception: "+
						child+" , on DataContainer ["+dcName+"] error ! "+e.getMessage());
					} 
					continue;
				}
				//将mapping名称及其实体，保存到runInfo里面
				if(isQualifyName){
					BLNode node = scope.getBLNodeByBLQualifyName(qualifyName);
					if(node instanceof JetRptFlyFormula)
					{
						JetRptFlyFormula flyf = (JetRptFlyFormula)node;
						JetUFormula jetUFormula = flyf.getJetUFormula();
						dcRunInfo.addFlyFormula(flyf.getMappingName(), jetUFormula); 
						mappingName=flyf.getMappingName(); 
						printVct.add(mappingName); 
						obj=jetUFormula;
					} 
					else if(node instanceof DataElement) {
						DataElement de = (DataElement) node;

						mappingName = de.getRefMappingName(); 
						obj=ReportTools.getResourceEntity(universe, dcRunInfo.getDataSourceName(), 
								dcRunInfo.getQueryName(), mappingName, dcRunInfo.getBLName(),false); 
						printVct.add(mappingName);
					} else {
						continue;
					}
				}else{
					mappingName=qualifyName;
					obj=ReportTools.getResourceEntity(universe, dcRunInfo.getDataSourceName(), 
							dcRunInfo.getQueryName(), qualifyName, dcRunInfo.getBLName(),false);
					printVct.add(mappingName);
				}
				// Example: a plain reference named AMOUNT that resolves to no universe formula or
				// parameter is added to the run info as db field AMOUNT.
				if(obj instanceof JetUFormula) {
					JetUFormula jetUFormula = (JetUFormula)obj;
					JetRptFormula formula = jetUFormula.createNewJetRptFmlInstance();
					if(jetUFormula.isConstant()) {
						dcRunInfo.addConstFormula(formula);
					}else {
						if(jetUFormula.formulainfo.isGlobal) {
							dcRunInfo.addGlobalFormula(formula);
						}else {
							dcRunInfo.addPass1Formula(formula);
						}
					}
				}else if(obj instanceof JetUParameter) {
					//param
					dcRunInfo.addParameter((String) ((JetUParameter) obj).name.get());
				}else {
					//field
					dcRunInfo.addDbField((String)mappingName);
				}
			}
		}
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "Collect mappingNames for IExpression: "+expression+",  which not save to template yet: "+printVct);
		}
	}
	
	/**
	 * Writes the full info's runtime column names onto objects inside the container, then onto
	 * cross-tab aggregation infos, then onto charts. Finally it copies the group structure
	 * recorded for this container into its run info.
	 */
	private void applyMappingNames
	(JetRptDataContainer container, 
	DataContainerDirectInfo dcInfo, 
	DataContainerFullInfo dcFullInfo, 
	DataContainerRunInfo dcRunInfo)
	{
		
		Hashtable mappingNameDescs = dcInfo.getMappingNameDescs(); 
		Vector mappingFlds = dcFullInfo.getMappingFlds(); 
		Hashtable qualifyName2NewColName = dcFullInfo.getSourceDescToRuntimeColName();
		String objInstName = null;
		JetObject obj = null;
		String propName = null;
		
		String newColName = null;
		int changeBy = -1;
		MappingNamesourceDesc qualifyName = null;
		// Each key names an object instance and a property. A DB field's ColumnName or
		// BLColumnName and a cross-tab's RelativeField get the runtime column directly, and any
		// other property found by name gets it through setRuntimeChangeBy. Keys whose object is
		// missing or not a JetRptObject are ignored.
		for (Enumeration enm = qualifyName2NewColName.keys(); enm.hasMoreElements();) 
		{
			qualifyName = (MappingNamesourceDesc) enm.nextElement();
			newColName = (String) qualifyName2NewColName.get(qualifyName); 
			objInstName = qualifyName.getObjInstName();
			obj = (objInstName != null) ? ((JetRptDataContainer)container).nameToObject(objInstName):null;
			propName = qualifyName.getPropName(); 
			if (obj != null && obj instanceof JetRptObject) {
				if(propName != null) 
				{
					// One JetProperty of the JetRptObject
					if(obj instanceof JetRptDBField 
							&& (propName.equals("ColumnName") 
							|| propName.equals("BLColumnName"))) {
						applyRuntimeName((JetRptDBField) obj,newColName);
					} else if (obj instanceof JetRptCTAggInfo
							&& (propName.equals("RelativeField"))) {
						
						applyRuntimeName((JetRptCTAggInfo) obj,newColName);
						
					} 
					else 
					{
						JetProperty prop = ((JetObject)obj)
								.nameToProperty(propName);
						if (prop != null) {
							applyRuntimeName(prop, newColName);
						}
					}
				} 
				else if(changeBy != -1) 
				{
					// All JPs of the JetRptObject
					((JetRptObject)obj).setChangeBy(changeBy,newColName);
				} 
			}
		}
		
	    // JetRptCTAggInfo from CrossTab
		Hashtable aggInfoToBLNode = dcFullInfo.getCTAggInfoToBLNode();
		String aggInfoObjName = null;
		JetObject aggInfoObject = null;
		BLNode node = null;
		for (Enumeration enm = aggInfoToBLNode.keys(); enm.hasMoreElements();) 
		{
			aggInfoObjName = (String) enm.nextElement();
			node = (BLNode) aggInfoToBLNode.get(aggInfoObjName); 
			aggInfoObject = (aggInfoObjName != null) ? (JetObject)(((JetRptDataContainer)container)
					.nameToObject(aggInfoObjName)) : null;
			if (aggInfoObject != null) 
			{
				// Measures take their referenced mapping name in upper case, so Sales_Total
				// becomes SALES_TOTAL, along with the measure's aggregate function. If the
				// object's current function differs it is replaced; otherwise the function is
				// stored in sNFunction.
				if (node instanceof MeasureInfo) 
				{
					String runtimeName = ((MeasureInfo) node).getRefMappingName()
							.toUpperCase();
					applyRuntimeName((JetRptCTAggInfo) aggInfoObject,runtimeName);
					String curAggFunction = ((MeasureInfo) node).getAggFunction();
					if ((((JetRptCTAggInfo) aggInfoObject).aggFunc != null)
							&& !((JetRptCTAggInfo) aggInfoObject).aggFunc.get()
									.equals(curAggFunction)) 
					{
						((JetRptCTAggInfo) aggInfoObject).aggFunc
								.set(curAggFunction);
					} 
					else 
					{
						((JetRptCTAggInfo) aggInfoObject).sNFunction = curAggFunction;
					} 
				} 
				else 
				{
					// Any node that is not a measure is cast to DataElementInfo, so a node of
					// another type here throws a ClassCastException.
					String runtimeName = ((DataElementInfo) node).getRefMappingName() 
							.toUpperCase();
					applyRuntimeName((JetRptCTAggInfo) aggInfoObject,runtimeName);
					String tmpFunction = ((JetRptCTAggInfo) aggInfoObject).aggFunc
							.get();
					if ((((JetRptCTAggInfo) aggInfoObject).aggFunc != null)
							&& !((JetRptCTAggInfo) aggInfoObject).aggFunc.get()
									.equals(tmpFunction)) 
					{
						((JetRptCTAggInfo) aggInfoObject).aggFunc.set(tmpFunction);
					} 
					else 
					{
						((JetRptCTAggInfo) aggInfoObject).sNFunction = tmpFunction;
					} 
				} 
			} 
		} 
		/* Applying Mapping Names finished */
		 
		Vector typedUUIObjectNamesV = dcInfo
				.getSpecialDealObjInstNames();
		Hashtable  objInstNameAndPropName2BVName = (Hashtable ) dcFullInfo
				.getSpeKeyToRuntimeColNames();
		// Only objects the direct info lists for special handling are visited: charts get their
		// runtime series, category and value columns, while the map handler does nothing.
		for (int i = 0; i < typedUUIObjectNamesV.size(); i++) 
		{
			objInstName = (String) typedUUIObjectNamesV.elementAt(i);
			obj = (objInstName != null) ?  ((JetRptDataContainer)container)
					.nameToObject(objInstName) : null; 
			// charts and maps need special handling
			if (obj instanceof JetRptChartPlatform) 
			{
				this.applyChartMappings((JetRptChartPlatform) obj,
						objInstNameAndPropName2BVName);
			} 
			else if (obj instanceof JetRptMap) 
			{
				this.applyMapMappings((JetRptMap) obj, 
						objInstNameAndPropName2BVName);
			} 
		} 
		
		// Copies the group structure stored under this container object, if there is one, into the
		// container's run info.
		GroupStructionInfo groupInfostrc = (GroupStructionInfo) this.runInfo
		.getObjectKeyToGroupInfo().get(container);
		if(groupInfostrc != null)
		{
			dcRunInfo.setGroupInfo(groupInfostrc);
		}
	}
	
	/**
	 * Applies the chart's runtime series/category/value columns and registers its group structure.
	 * 
	 * @param chart
	 * @param objInstNameAndPropName2BVName keys are the chart's instance name + DataContainerDirectInfo.strDelim + 
	 * 		  the chart property key
	 */
	private void applyChartMappings(JetRptChartPlatform chart, 
			Hashtable objInstNameAndPropName2BVName)
	{
		chart.isBVData.get();
		
		ChartDefinition chartdf = chart.getChartDefinition();
		// Keys for the chart's fields are its instance name, the delimiter and a chart property
		// constant.
		String complexKey=chart.getInstName()+DataContainerDirectInfo.strDelim;

		String seriesField = (String) objInstNameAndPropName2BVName.get(complexKey+DataContainerDirectInfo.CHART_SERIES_NAME);
		String categoryField = (String) objInstNameAndPropName2BVName.get(complexKey+DataContainerDirectInfo.CHART_CATEGORY_NAME);
		Vector fPropV = (Vector) objInstNameAndPropName2BVName.get(complexKey+DataContainerDirectInfo.CHART_VALUE);
 
		// A missing or blank series name clears runtimeSeries; otherwise it becomes a one-element
		// vector, written only when it differs from the current value. The category follows the
		// same rule.
		if(seriesField!=null&&!seriesField.trim().equals("")){
			Vector runsers = new Vector(); 
			runsers.addElement(seriesField);
			if(!runsers.equals(chart.runtimeSeries.get())){
				chart.runtimeSeries.set(runsers);
			} 
		}else{
			chart.runtimeSeries.clear();
		}

		if(categoryField!=null&&!categoryField.trim().equals("")){
			Vector runcates = new Vector(); 
			runcates.addElement(categoryField);
			if(!runcates.equals(chart.runtimeCategory.get())){
				chart.runtimeCategory.set(runcates);
			} 
		}else{
			chart.runtimeCategory.clear();
		}

		// The value list is set to a copy only when it differs, so later changes to the source
		// vector do not reach the chart.
		if(fPropV != null) {
			if(!fPropV.equals(chart.runtimeValue.get())){
				chart.runtimeValue.set((Vector)fPropV.clone());
			}
		}else{
			chart.runtimeValue.clear();
		}
		
		SpecialFunction series_UD_SF = null;
		SpecialFunction category_UD_SF = null;
		if (chart.getSeriesSpecialFunction() != null || chart.getCategorySpecialFunction() != null) {
			category_UD_SF = chart.getCategorySpecialFunction(); 
			series_UD_SF = chart.getSeriesSpecialFunction();
		} 

		// The stored structure starts from an empty title group. A non-detail chart with a
		// category gets a category group built with the title group as its last argument, or with
		// a series group between them when a series is set. Each group takes the first sort field
		// listed for it.
		GroupStructionInfo titleGroupInfo = new GroupStructionInfo("",(JetChartGroupInfo)null,(SpecialFunction)null,"",(GroupStructionInfo)null);
				if(categoryField != null) {
					if(!chartdf.isDetail()) {
						if(seriesField != null) {
							// series group above the category group
							GroupStructionInfo serieschr = new GroupStructionInfo(seriesField,chart.seriesGroupInfo,series_UD_SF,chart.getInstName()+"_series",titleGroupInfo);
							Vector seriesSortFlds = (Vector)objInstNameAndPropName2BVName.get(complexKey+DataContainerDirectInfo.CHART_SERIES_SORTBY);
							if(seriesSortFlds != null && seriesSortFlds.size() > 0) {
								serieschr.setSortFld((String)seriesSortFlds.elementAt(0));
							}
							GroupStructionInfo catechr = new GroupStructionInfo(categoryField,chart.categoryGroupInfo,category_UD_SF,chart.getInstName()+"_category",serieschr);
							Vector categorySortFlds = (Vector)objInstNameAndPropName2BVName.get(complexKey+DataContainerDirectInfo.CHART_CATEGORY_SORTBY);
							if(categorySortFlds != null && categorySortFlds.size() > 0) {
								catechr.setSortFld((String)categorySortFlds.elementAt(0));
							}
						}else {
							GroupStructionInfo catechr = new GroupStructionInfo(categoryField,chart.categoryGroupInfo,category_UD_SF,chart.getInstName()+"_category",titleGroupInfo);
							Vector categorySortFlds = (Vector)objInstNameAndPropName2BVName.get(complexKey+DataContainerDirectInfo.CHART_CATEGORY_SORTBY);
							if(categorySortFlds != null && categorySortFlds.size() > 0) {
								catechr.setSortFld((String)categorySortFlds.elementAt(0));
							}
						}
					}else {
						// A detail chart with a category gets no series or category groups, only a
						// title group that carries the category group info.
						titleGroupInfo = new GroupStructionInfo("",chart.categoryGroupInfo,(SpecialFunction)null,"",(GroupStructionInfo)null);
					}
				}
		// The title group is what is stored under the chart object in the run info's group map.
		runInfo.getObjectKeyToGroupInfo().put(chart, titleGroupInfo);
	}
	
	private void applyMapMappings(JetRptMap map, 
			Hashtable objInstNameAndPropNameToBVName) {
		// nothing to apply for maps
	} 
	
	

	/**
	 * Applies a runtime name by target type: DB fields and cross-tab agg infos are written only
	 * when the name differs ignoring case, so a case-only change keeps the old value. Properties
	 * always get it through setRuntimeChangeBy, and other types are ignored.
	 */
	private synchronized void applyRuntimeName(Object obj, String runtimeName) 
	{
		String RuntimeChangeTo_ChartDev="";
		
		if(obj instanceof JetRptDBField)
		{
			if(!((JetRptDBField)obj).runtimeColumnName.get().equalsIgnoreCase(runtimeName)) { 
				((JetRptDBField)obj).runtimeColumnName.set(runtimeName);
			}
		}
		else if(obj instanceof JetProperty) {
			((JetProperty) obj).setRuntimeChangeBy(runtimeName);
			
		}else if(obj instanceof JetRptCTAggInfo) {
			if(!((JetRptCTAggInfo)obj).getBasedField()
					.equalsIgnoreCase(runtimeName)) {
				((JetRptCTAggInfo)obj).setBasedField(runtimeName);
			}
		}
	} 
	
	/**
	 * Builds a formula container without full info, so no name mapping is set; the runtime data
	 * source tables must already hold entries for dsname.
	 */
	JavaFormulaContainer newFormulaContainer(String dsname, String queryName, String blName) throws JRScheduleException {
		return this.buildFormulaContainer(null,dsname,queryName,blName);
	}
	
	/**
	 * Stacks the universe formula, the report formula and, when loaded, the fly formula for the
	 * query and BL name, in that order. It reads the two runtime data source tables that
	 * prepareContainer fills. The engine's parameters are then set on the container, and the
	 * universe formula gets the data source's shared global scope at index 0 and a new scope at
	 * index 1.
	 */
	JavaFormulaContainer buildFormulaContainer(DataContainerFullInfo dcFullInfo, String dsname, String queryName, String blName) 
	throws JRScheduleException
	{
		JavaFormulaContainer container; 
		container = new JavaFormulaContainer();
		Hashtable rtDsinfos = this.runInfo.getRptRuntimeDataSourceInfo();
		RuntimeDataSourceInfo rdsinfo = (RuntimeDataSourceInfo)
		this.runInfo.getRuntimeDataSourceInfo().get(dsname);
		
		JavaFormula jfmla = this.instantiateFormula(rdsinfo.getJavaFormulaClass());
		container.addJavaFormula((ExecutableJavaFormula)jfmla);
		
		RptRuntimeDataSourceInfo rtdsInfo = (RptRuntimeDataSourceInfo) rtDsinfos.get(dsname);
		
		container.addJavaFormula((ExecutableJavaFormula)this.instantiateFormula(rtdsInfo.getCFJavaFormulaClass()));
		
		JavaFormula flyFormula = this.instantiateFormula(rtdsInfo.getFlyJavaFormulaClass(queryName, blName));  
	  
		if(flyFormula!=null)container.addJavaFormula((ExecutableJavaFormula)flyFormula); 
		
		if(dcFullInfo != null) { 
			if(container != null ) {
				// group the runtime names by formula name (the part before "#_#")
				Hashtable formulaNameRef2FormulaName = dcFullInfo.getRefDymSumFormulaRuntimeNameWithEntity();
				Hashtable resultHashtable = new Hashtable();
				if(formulaNameRef2FormulaName != null) {
					Enumeration nameRef2FormulaNameKeys = formulaNameRef2FormulaName.keys();
					while(nameRef2FormulaNameKeys.hasMoreElements()) {
						String nameRef = (String) nameRef2FormulaNameKeys.nextElement();
						String formulaName = nameRef.substring(0, nameRef.indexOf("#_#"));
						if(resultHashtable.containsKey(formulaName)) {
							Vector names = (Vector) resultHashtable.get(formulaName);
							names.add(nameRef);
						}else {
							Vector names = new Vector();
							names.add(nameRef);
							resultHashtable.put(formulaName, names);
						}
					}//while
					Hashtable result = new Hashtable();
					Enumeration p = resultHashtable.keys();
					while (p.hasMoreElements()) {
						String formulaName = (String) p.nextElement();
						Vector v = (Vector) resultHashtable.get(formulaName);
						result.put(formulaName, (String[]) v.toArray(new String[0]));
					}
					container.setNameMapping(result);
				}
			} 
		}
		this.prepareJavaFormula(container);
		jfmla.setScope(0, rdsinfo.getIGlobalVariableScope());
		jfmla.setScope(1, new IGlobalVariableScopeImpl());
		
		return container; 
	}
	
	
	/**
	 * Returns a new instance made through the no-argument constructor. It returns null when the
	 * class is null or instantiation fails; those failures are only logged at error level 2, not
	 * rethrown.
	 */
	private JavaFormula instantiateFormula(Class formulaClass) throws JRScheduleException
	{
		JavaFormula jfmla = null;
		Throwable e = null;
		try
		{
			if (formulaClass != null) 
			{
				jfmla = (JavaFormula) formulaClass.newInstance();
			}
		}
		catch (InstantiationException ex)
		{
			e = ex;
		}
		catch (IllegalAccessException ex) 
		{
			e = ex;
		}
		finally
		{		
			if(e != null) 
			{
				if(JRLog.isError(2)) {
					JRLog.error(2,e); 
				}
			}
		} 
		return jfmla;
	}

	/**
	 * Copies each parameter value out of its ParamDesc into a new table under the same name and
	 * sets it on the formula; with no buffer or an empty one, the formula gets null parameters.
	 */
	protected void prepareJavaFormula(JavaFormula jfmla)
	{
		if(jfmla == null) return;
		Hashtable params = null;
		Hashtable rptParams = this.getParamBuf();
		if(rptParams != null && !rptParams.isEmpty())
		{
			params = new Hashtable(rptParams.size());
			Enumeration paramNames = rptParams.keys();
			// Transfer name(key) - value pairs
			
			while(paramNames.hasMoreElements())
			{
				Object name = paramNames.nextElement(); 
				params.put(name,((ParamDesc)rptParams.get(name)).getValue());
			}
		}
		jfmla.setParameters(params);
	}
	
	@SuppressWarnings(value = { "unchecked" })
	Hashtable getParamBuf()
	{
		return (Hashtable) engineEnv.getParamBuf();
	}
	
	/**
	 * isComponent chooses between closing the container's component query and its group query;
	 * does nothing before prepareStart.
	 */
	public void closeQuerysForSelf(String dcName, boolean isComponent) throws JRScheduleException {
		if(dataAccessor != null) {
			if(isComponent) {
				dataAccessor.closeComponentQuery(dcName);
			}else {
				dataAccessor.closeGroupQuery(dcName);
			}
		}
	}
	
	/**
	 * Levels passed to the data accessor's closeQuerysForSelf; the group value is also used as the
	 * scope type of the Scope objects built in this class.
	 */
	public static final int CLOSE_QUERY_LEVEL_COMPONENT = 1;
	public static final int CLOSE_QUERY_LEVEL_GROUP = 2;
	public static final int CLOSE_QUERY_LEVEL_GOTO = 3;
	public static final int CLOSE_QUERY_LEVEL_SORT = 4;
	
	/**
	 * Requires the accessor that prepareStart creates, and passes the view center so the accessor
	 * can consult view state.
	 */
	public void closeQuerysForSelf(String dataContainerName, int level) throws JRScheduleException {
		dataAccessor.closeQuerysForSelf(dataContainerName,level,reportViewCenter);
	}
	
	/**
	 * Closes every query the accessor holds and does nothing without one; releaseResources relies
	 * on it before dropping the accessor.
	 */
	public void closeAllQuerys() {
		if(JRLog.isTrace(5)){
			JRLog.trace(5,name()+"closeAllQuerys() begin at:"+new Timestamp(System.currentTimeMillis()));
		}
		if(dataAccessor != null) {
			dataAccessor.closeAllQuerys(); 
		}
	}
	 

	/**
	 * @return Returns the report set engine.
	 */
	public SRptSetEngine getSRptSetEngine() {
		return reportEngine.getRptSetEngine();
	}

	/**
	 * 
	 * @param dataContainerName
	 * @return
	 * @throws DSException
	 */
	List getComponentDataInfos(String dataContainerName) throws DSException {
		// Returns null when the container has no component queries; otherwise one info per query
		// id, all sharing one browse filter computed once.
		List result = null;
		int[] componentQueryIds = dataAccessor.getComponentQueryIDs(dataContainerName);
		if(componentQueryIds != null && componentQueryIds.length>0) {
			result = new ArrayList();
			IExpression browserFilter = dataAccessor.getBrowserFilter(getReportViewCenter(),dataContainerName);
			for(int i=0;i<componentQueryIds.length;i++) {
				DataContainerDataInfoImpl  complex = new DataContainerDataInfoImpl();
				complex.setComponentQueryId(componentQueryIds[i]);
				complex.setBrowseFilter(browserFilter);
				result.add(complex);
			}
		}
		return result;
	}

	/**
	 * Obtain dataFragment like component(list) 
	 * @param dcName
	 * @param adapterInfo
	 * @return
	 * @throws JRScheduleException
	 * @throws JRStopEngineException
	 */
	public synchronized DataFragment getData(String dcName, AdapterInfo adapterInfo)
			throws JRScheduleException, JRStopEngineException {
		// Throws a JRScheduleException when the name has no direct info, and returns null when
		// there is no data set name or no id for it. A failed id lookup is wrapped with the
		// container's instance name.
		JetRptDataContainer	container = (JetRptDataContainer)this.report.nameToObject(dcName);
		
		DataContainerDirectInfo dcdiinfo = (DataContainerDirectInfo)
								this.reportDirectInfo.getContainerDirectInfo(dcName);
		if(dcdiinfo == null){
			throw new JRScheduleException(225004,
					new String[]{dcName}, null);
		}
		
		String dataSetName = dcdiinfo.getDataSetName();
		if (dataSetName == null) 
		{  
			return null;
		}

		Integer dataSetID = null;
		try {
			dataSetID = getSRptSetEngine().getDataSetId(dataSetName);
		} catch (DSException e) {
			throw new JRScheduleException(225001, 
					new String[] { " DataContainer ["+container.getInstName()+"]" }, e);
		}

		if (dataSetID == null) 
		{
			return null;
		} 
		 
		return this.dataAccessor.getData(container, adapterInfo,dataSetID, this);
	}
	/**
	 * Label for log lines made from the report's display name and this object's string form; a
	 * missing report shows as null.
	 */
	String describeEngine(){
		String title = "";
		
		String reportName = (this.report == null?null:this.report.getDisplayName());
		return "("+title+" /"+reportName+")"+this;
	}
	
	/**
	 * @return Returns the name.
	 */
	public String name() {
		return "[SReportViewEngine "+describeEngine()+"]: ";
	}

	/**
	 * Order matters: closeAllQuerys needs the accessor, so references are cleared only after it,
	 * and the view center's memory is cleared before it is dropped.
	 */
	void releaseResources() {
		closeAllQuerys();
		this.universe = null;
		this.reportDirectInfo = null;
		this.report = null;
		this.reportFullInfo = null;
		this.dataService = null;
		this.engineEnv = null;
		this.runInfo = null;
		this.dataAccessor = null;
		this.reportEngine = null; 
		if(reportViewCenter!=null)
		{
			reportViewCenter.clearMem();
			reportViewCenter = null;
		} 
		if(dataChannelManager != null) {
			dataChannelManager.closeAllDataChannels();
		}
 
	}

	 
	/**
	 * Obtain dataFragment like component(list) 
	 * @param dcName
	 * @param selectFieldIndex
	 * @param adapterInfo
	 * @return
	 * @throws JRScheduleException
	 * @throws JRStopEngineException
	 */
	public DataFragment getValueList(String dcName, int selectFieldIndex, AdapterInfo adapterInfo) throws JRScheduleException, JRStopEngineException{
		// Delegates to the accessor, which prepareStart creates.
		return dataAccessor.getValueList(dcName, adapterInfo, selectFieldIndex);
	}
	
	/**
	 * Creates a fresh fly formula instance from the report-level table; returns null when nothing
	 * was loaded, and on any error, which is only logged. Unlike buildFormulaContainer, it sets no
	 * parameters or scopes.
	 */
	public JavaFormula getFlyJavaFormula(String dataSourceName, String queryName, String blName){
		JavaFormula jfmla = null;
		try {
			RptRuntimeDataSourceInfo rdsinfo = (RptRuntimeDataSourceInfo) 
			this.runtimeDataSourceInfos().get(dataSourceName);
			if(rdsinfo!=null)
				jfmla = this.instantiateFormula(rdsinfo.getFlyJavaFormulaClass(queryName,blName));
		} catch (Throwable t) {
			if(JRLog.isError(2)) {
				JRLog.error(2,t); 
			}
		}
		return jfmla;
	}
	/**
	 * Same as getFlyJavaFormula but for the report formula class of the data source.
	 */
	public JavaFormula getCFJavaFormula(String dataSourceName){
		JavaFormula jfmla = null;
		try {
			RptRuntimeDataSourceInfo rdsinfo = (RptRuntimeDataSourceInfo) 
			this.runtimeDataSourceInfos().get(dataSourceName);
			if(rdsinfo!=null)
				jfmla = this.instantiateFormula(rdsinfo.getCFJavaFormulaClass());
		} catch (Throwable t) {
			if(JRLog.isError(2)) {
				JRLog.error(2,t); 
			}
		}
		return jfmla;
	}
	/**
	 * The report-level table, emptied at every prepareStart and refilled per container.
	 */
	private Hashtable runtimeDataSourceInfos(){
		return this.runInfo.getRptRuntimeDataSourceInfo();
	}

	// Managers for filter control value lists; created on first use.
	private DataChannelManager dataChannelManager = null;
	
	/**
	 * Rebuilt by resetReportDirectInfo once it exists, so it follows the current direct info.
	 */
	private FcWithDcManager fcWithDcManager = null; 
 
	/**
	 * Returns the value list of a filter.
	 * @param filter
	 * @param dimFiledName
	 * @param onlyRuntimeCols
	 * @param adapterInfo
	 */
	public DataFragment getResult(OnScreenFilter filter, String dimFiledName, boolean onlyRuntimeCols,
			AdapterInfo adapterInfo
			) throws DSException, JRStopEngineException, JRScheduleException, ConditionException {
		// Creates both managers on first use. The channel manager is bound to the accessor
		// existing at that moment, and prepareStart updates it whenever it rebuilds the accessor.
		if(dataChannelManager == null) {
			dataChannelManager = new DataChannelManager(dataService,dataAccessor);
		}
		if(fcWithDcManager == null) {
			fcWithDcManager = new FcWithDcManager(universe,report,reportDirectInfo.getHtDcToFilterControls());
		}
		return OnScreenFilterTool.getValueList(universe, report,
				getReportViewCenter(), 
				dataChannelManager, fcWithDcManager,
				filter, dimFiledName,onlyRuntimeCols, adapterInfo);
	}
	
	/**
	 * Returns the filter controls that should be cleared when the given filter control changes.
	 * @param fcFrom
	 * @param shouldClearFcs
	 */
	public List getShouldClearFCs(JetRptFilterControl fcFrom, List shouldClearFcs
			   ) throws ConditionException,  DSException, JRScheduleException {
		// Same lazy setup as getResult, sharing the same two managers.
		if(dataChannelManager == null) {
			dataChannelManager = new DataChannelManager(dataService,dataAccessor);
		}
		if(fcWithDcManager == null) {
			fcWithDcManager = new FcWithDcManager(universe,report,reportDirectInfo.getHtDcToFilterControls());
		}
		return OnScreenFilterTool.getShouldClearFCs(universe, report,
				getReportViewCenter(), 
				dataChannelManager,
				fcWithDcManager,
				fcFrom, shouldClearFcs);
	}

	/**
	 * Type 1 returns the queriable's BL and type 2 its BV, for queries, procedures, file queries
	 * and user data sources; any other queriable throws a RuntimeException. Any other type value
	 * returns null.
	 */
	private JBusinessLogic resolveBusinessLogic(String dsName, String queryName,int dataResourceType) {
		JetUQueriable j = null;
		
		JBusinessLogic bl = null;
		j = this.universe.getQueriableByResourceName(dsName, queryName);
		if(dataResourceType == 1) {
			if(j instanceof JetUQuery) {
				bl = ((JetUQuery)j).getBL();
			}
			else if(j instanceof JetUProcedure) {
				bl = ((JetUProcedure)j).getBL();
			}
			else if(j instanceof JetUFileQuery) {
				bl = ((JetUFileQuery)j).getBL();
			}
			else if(j instanceof JetUUserDataSource) {
				bl = ((JetUUserDataSource)j).getBL();
			}
			else {
				throw new RuntimeException("Does not support JetUHDSTable("+j+")");
			}
		}else if(dataResourceType == 2) {
			if(j instanceof JetUQuery) {
				bl = ((JetUQuery)j).getBV();
			}
			else if(j instanceof JetUProcedure) {
				bl = ((JetUProcedure)j).getBV();
			}
			else if(j instanceof JetUFileQuery) {
				bl = ((JetUFileQuery)j).getBV();
			}
			else if(j instanceof JetUUserDataSource) {
				bl = ((JetUUserDataSource)j).getBV();
			}
			else {
				throw new RuntimeException("Does not support JetUHDSTable("+j+")");
			}
		}
		return bl;
	}
}
