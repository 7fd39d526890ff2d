/*
 * Server-side handlers for a DHTML report designer. Each takes request values from a map, calls
 * the shared DesignService or report-set resources, and returns a Hashtable that the page reads.
 * The fly-resource handlers build a FlyResourceScopeImpl from the report name and rcName. They
 * then validate, add, modify or remove on-the-fly formulas and measures, and answer with a forward
 * JSP under "targeturi" plus a "refreshDIVs" list of page regions to redraw. The other handlers
 * return JSON strings: drill filters, parameters grouped by data source, report names, and data
 * container names. Checked service exceptions are mostly wrapped in JDException.
 */
package jet.web.dhtml;
import com.mirevo.util.JDLog;
import com.mirevo.webreport.beans.ParamControlDef;
import com.mirevo.webreport.service.provider.ReportSetResourceProviderImpl;
import com.mirevo.webreport.service.util.TemplateKit;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JDException;
import jet.dataservice.api.JDataService;
import jet.formula.ParamDesc;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.IDrillFilter;
import jet.rptservice.api.ParameterFormEnvFactory;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.DisplayName;
import jet.rptservice.design.FlyFormulaInfo;
import jet.rptservice.design.FlyMeasureInfo;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.universe.JetUUniverse;
import jet.webreport.service.CatalogKeyImpl;
import jet.webreport.service.FlyResourceScopeImpl;
import jet.webreport.service.ResourceKit;
import jet.webreport.util.FileUtil;
import jet.webreport.util.StringUtil;

public class DHTMLActLogic {
	/**
	 * Starts null and is only read in this class, so it must be set before any method that calls
	 * the design service runs.
	 */
	private DesignService	designService = null;

	/**
	 * Validates a formula before saving it: checks the display name and the expression syntax
	 * separately and reports each result without changing anything.
	 */
	private Hashtable getCatalog(Hashtable params) throws JDException{
		String sessionId	= (String)params.get("sessionid");
		String rptSetId		= (String)params.get("rptsetid");
		String rptName		= (String)params.get("rptname");
		String oriQName		= DHTMLUtil.unescape((String)params.get("oriQName"));
		String displayName	= DHTMLUtil.unescape((String)params.get("displayName"));
		String expression	= DHTMLUtil.unescape((String)params.get("expression"));
		String rcName		= (String)params.get("rcName");

		FlyResourceScopeImpl resourcescope	= null;	
		boolean success = false;				// action failure
		boolean name = false;					// correct formula name
		boolean formula = false;				// correct formula expresssion

		resourcescope = new FlyResourceScopeImpl();
		resourcescope.setResourceType(1);
		resourcescope.setReportName(rptName);	
		resourcescope.setBLName(rcName);		
		resourcescope.setResourceType(1);
		
		try{
			// A name is accepted when it equals the original name or the service reports it free.
			// Any throwable, including one from a null oriQName, leaves name false.
			name = oriQName.equals(displayName) || designService.checkFlyResourceName(rptSetId, resourcescope, displayName);
		}catch (Throwable e){
			// name stays invalid
		}
		
		try{
			// An empty original name is passed to the syntax check as null rather than as an empty
			// string.
			if(oriQName!=null && oriQName.equals("")) {
				oriQName=null;
			}
			formula = (designService.checkFlyFormulaSyntax(rptSetId, resourcescope, expression, oriQName));
		}catch(JRScheduleException e){
			// expression stays invalid
		}

		// Both checks must pass. For example, a free name with a bad expression gives
		// success=false, name=true, correct=false, so the page can tell which part failed.
		success = name && formula;

		Hashtable result = new Hashtable();
		// Flags are stored as the strings "true" or "false", because the result map carries only
		// strings here.
		result.put("success", String.valueOf(success));
		result.put("name", String.valueOf(name));
		result.put("correct", String.valueOf(formula));
		result.put("displayName", displayName);

		// set forward target
		result.put("targeturi", "actionjsp/save_formula.jsp");

		return result;
	}

	/**
	 * Adds a new on-the-fly formula, renaming it with a numeric suffix when the requested display
	 * name is already taken.
	 */
	private Hashtable getCatalogKey(Hashtable params) throws JDException{
		String sessionId	= (String)params.get("sessionid");
		String rptSetId		= (String)params.get("rptsetid");
		String rptName		= (String)params.get("rptname");
		String displayName	= DHTMLUtil.unescape((String)params.get("displayName"));
		String expression	= DHTMLUtil.unescape((String)params.get("expression"));
		String rcName		= (String)params.get("rcName");

		FlyResourceScopeImpl resourcescope	= null;	// scope for report

		resourcescope = new FlyResourceScopeImpl();
		resourcescope.setResourceType(1);
		resourcescope.setReportName(rptName);	
		resourcescope.setBLName(rcName);		

		try{
			FlyFormulaInfo info = null;
			if(!designService.checkFlyResourceName(rptSetId, resourcescope, displayName)){
				// find the first free name with a numeric suffix
				int num = 1;
				// Tries suffixes 1, 2, 3 and so on. If "Sales" and "Sales_1" are taken but
				// "Sales_2" is free, the formula is saved as "Sales_2". The loop ends only when
				// the service reports a free name.
				while (!designService.checkFlyResourceName(rptSetId, resourcescope, displayName+"_"+num))
					num ++;
				info = new FlyFormulaInfo(displayName+"_"+num, expression);
			}
			else
				info = new FlyFormulaInfo(displayName, expression);

			designService.addFlyFormula(rptSetId, resourcescope, info);

		}catch (Throwable e){
			// The failure is logged and then rethrown, so the refresh result is never returned
			// when the name search or the add fails.
			if(JDLog.isError(2)) JDLog.error(2, e);
			throw new JDException(e);
		}

		Hashtable result = new Hashtable();
		result.put("refreshDIVs", "|dsotree||mainmenu||commontoolbar|");

		// set forward target
		result.put("targeturi", "actionjsp/refresh.jsp");

		return result;
	}

	/**
	 * Validates only the display name of a measure, using the same rule as the formula check. Only
	 * JRScheduleException is caught here, so oriQName must be non-null.
	 */
	private Hashtable getCatalogName(Hashtable params) throws JDException{
		String sessionId	= (String)params.get("sessionid");
		String rptSetId		= (String)params.get("rptsetid");
		String rptName		= (String)params.get("rptname");
		String displayName	= DHTMLUtil.unescape((String)params.get("displayName"));
		String function		= (String)params.get("function");
		String mappingName	= DHTMLUtil.unescape((String)params.get("mappingName"));
		String rcName		= (String)params.get("rcName");
		String oriQName		= DHTMLUtil.unescape((String)params.get("oriQName"));

		FlyResourceScopeImpl resourcescope	= null;	// scope for report
		boolean success		= false;	// action failure
		boolean name		= false;	// correct formula name

		resourcescope = new FlyResourceScopeImpl();
		resourcescope.setResourceType(1);
		resourcescope.setReportName(rptName);	
		resourcescope.setBLName(rcName);		

		try{
			name = oriQName.equals(displayName) || designService.checkFlyResourceName(rptSetId, resourcescope, displayName);
		}catch (JRScheduleException e){
			// name stays invalid
		}

		success = name;

		Hashtable result = new Hashtable();
		result.put("success", String.valueOf(success));
		result.put("name", String.valueOf(name));
		result.put("displayName", displayName);

		// set forward target
		result.put("targeturi", "actionjsp/save_measure.jsp");

		return result;
	}

	/**
	 * Adds an on-the-fly measure built from mappingName, the final display name and the aggregate
	 * function, with the same free-name suffix search as the formula add.
	 */
	private Hashtable getChangeTableColParams(Hashtable params) throws JDException{
		String sessionId	= (String)params.get("sessionid");
		String rptSetId		= (String)params.get("rptsetid");
		String rptName		= (String)params.get("rptname");
		String displayName	= DHTMLUtil.unescape((String)params.get("displayName"));
		String function		= (String)params.get("function");
		String mappingName	= DHTMLUtil.unescape((String)params.get("mappingName"));
		String rcName		= (String)params.get("rcName");

		FlyResourceScopeImpl resourcescope	= null;

		resourcescope = new FlyResourceScopeImpl();
		resourcescope.setResourceType(1);
		resourcescope.setReportName(rptName);	
		resourcescope.setBLName(rcName);		

		try{
			FlyMeasureInfo info = null;
			if(!designService.checkFlyResourceName(rptSetId, resourcescope, displayName)){
				// find the first free name with a numeric suffix
				int num = 1;
				while (!designService.checkFlyResourceName(rptSetId, resourcescope, displayName+"_"+num))
					num ++;
				info = new FlyMeasureInfo(mappingName, displayName+"_"+num, function);
			}
			else
				info = new FlyMeasureInfo(mappingName, displayName, function);

			designService.addFlyMeasure(rptSetId, resourcescope, info);

		}catch (Throwable e){
			throw new JDException(e);
		}

		Hashtable result = new Hashtable();
		// The report region is included because a new measure can change the rendered report; the
		// formula add redraws only the tree and menus.
		result.put("refreshDIVs", "|report||dsotree||mainmenu||commontoolbar|");

		// set forward target
		result.put("targeturi", "actionjsp/refresh.jsp");

		return result;
	}

	/**
	 * Replaces the formula identified by oriQName with a new name and expression through
	 * modifyFlyFormula, passing a fresh DisplayName object along.
	 */
	private Hashtable getChartDatasetSequence(Hashtable params) throws JDException{
		String sessionId	= (String)params.get("sessionid");
		String rptSetId		= (String)params.get("rptsetid");
		String rptName		= (String)params.get("rptname");

		String displayName	= DHTMLUtil.unescape((String)params.get("displayName"));
		String expression	= DHTMLUtil.unescape((String)params.get("expression"));
		String rcName		= (String)params.get("rcName");
		String oriQName		= DHTMLUtil.unescape((String)params.get("oriQName"));

		Hashtable result = new Hashtable();
		FlyFormulaInfo              info  =  new FlyFormulaInfo(displayName, expression);
		FlyResourceScopeImpl        scope = new FlyResourceScopeImpl();
		scope.setResourceType(1);
		scope.setReportName(rptName);
		scope.setBLName(rcName);
		DisplayName                 returndi = new DisplayName();
		try{
			designService.modifyFlyFormula(rptSetId, scope,oriQName, info, returndi );

		}catch (Throwable e){
			if(JDLog.isError(2)) JDLog.error(2, e);
			throw new JDException(e);
		}

		result.put("refreshDIVs", "|report||dsotree||report||mainmenu||commontoolbar|");

		// set forward target
		result.put("targeturi", "actionjsp/refresh.jsp");

		return result;
	}

	/**
	 * Counterpart of the formula modify for measures: replaces the measure named oriQName with the
	 * new mapping, name and function.
	 */
	private Hashtable getChartDefinition(Hashtable params) throws JDException {
		String sessionId	= (String)params.get("sessionid");
		String rptSetId		= (String)params.get("rptsetid");
		String rptName		= (String)params.get("rptname");
		String displayName	= DHTMLUtil.unescape((String)params.get("displayName"));
		String function		= (String)params.get("function");
		String mappingName	= DHTMLUtil.unescape((String)params.get("mappingName"));
		String rcName		= (String)params.get("rcName");
		String oriQName		= DHTMLUtil.unescape((String)params.get("oriQName"));

		FlyMeasureInfo info = new FlyMeasureInfo(mappingName, displayName, function);

		FlyResourceScopeImpl scope	= new FlyResourceScopeImpl();

		scope.setResourceType(1);
		scope.setReportName(rptName);	
		scope.setBLName(rcName);		

		DisplayName returndi	= new DisplayName();

		try{
			designService.modifyFlyMeasure(rptSetId, scope, oriQName, info, returndi);
		}catch (Throwable e){
			e.printStackTrace();
			throw new JDException(e);
		}

		Hashtable result = new Hashtable();
		result.put("refreshDIVs", "|report||dsotree||report||mainmenu||commontoolbar|");
		result.put("targeturi", "actionjsp/refresh.jsp");

		return result;
	}

	/**
	 * Deletes the on-the-fly resource whose qualified name is qName from the report's scope. Any
	 * failure is printed and rethrown as JDException.
	 */
	private Hashtable getChildren(Hashtable params) throws JDException{
		String sessionId	= (String)params.get("sessionid");
		String rptSetId		= (String)params.get("rptsetid");
		String rptName		= (String)params.get("rptname");
		String rcName		= (String)params.get("rcName");
		String qName		= DHTMLUtil.unescape((String)params.get("qName"));
		
		FlyResourceScopeImpl resourcescope	= null;	
		
		resourcescope = new FlyResourceScopeImpl();
		resourcescope.setResourceType(1);
		resourcescope.setReportName(rptName);	
		resourcescope.setBLName(rcName);		
		
		try {
			designService.removeFlyResource(rptSetId, resourcescope, qName);
		} catch (Throwable e) {
			e.printStackTrace();
			throw new JDException(e);	
		}
		
		Hashtable result = new Hashtable();
		
		result.put("refreshDIVs", "|report||dsotree||commontoolbar||mainmenu|");
		result.put("targeturi", "actionjsp/refresh.jsp");
		
		return result;
	}

	private Hashtable getColDescForType(DHTMLRptSet rptSet) throws JDException{
		// Flips the flag, so two calls in a row restore the original setting.
		rptSet.isUseDyFormula = !rptSet.isUseDyFormula;
		
		Hashtable result = new Hashtable();
		
		result.put("refreshDIVs", "menu");
		result.put("targeturi", "actionjsp/refresh.jsp");
		
		return result;
	}

	/**
	 * Drops one drill filter from a component and resubmits the rest, so the report is redrawn
	 * without that filter.
	 */
	private Hashtable getColName(Map map) throws JDException{
		String sessionId	= (String)map.get("sessionid");
		String rptSetId		= (String)map.get("rptsetid");
		String rptName		= (String)map.get("rptname");
		// inst_name is removed from the incoming map, not just read, so it is no longer present in
		// map afterwards.
		String compName		= (String)map.remove("inst_name");
		String engineKeyword= (String)map.get(DHTMLConstant.URI_SUBREPORTKEY);
		// Missing or non-numeric "col" throws NumberFormatException before any service call.
		int col				= Integer.parseInt((String)map.get("col"));
		DHTMLRptSheet rptSheet = (DHTMLRptSheet)map.get("rptsheet");

		Hashtable params	= new Hashtable();
		params.put("rpt_set_id", rptSetId);
		params.put("rpt_name", rptName);
		if(engineKeyword!=null)
			params.put("engine_keyword", engineKeyword);
		params.put("comp_name", compName);

		Hashtable result = new Hashtable();

		try {
			IDrillFilter[] drillFilters = designService.getDrillFilterInfo(rptSetId, rptName, engineKeyword, compName).getDrillFilters();
			// With no drill filters nothing is submitted, and the result holds only the forward
			// target.
			if(drillFilters.length>0) {
				// copy all filters except the one at index col
				IDrillFilter[] filters = new IDrillFilter[drillFilters.length-1];
				for(int i = 0; i < col; i ++ ) {
					filters[i] = drillFilters[i];
				}
				for(int i = col+1; i < drillFilters.length; i ++) {
					filters[i-1] = drillFilters[i];
				}
				
				params.put("filter", filters);
				
				// The remaining filters go to submitAction with action code 127, the report
				// identifiers, result and the optional resumeAction value.
				submitAction(sessionId, rptSetId, rptName, 127, params, result, (String)map.get("resumeAction"));
				
				result.put("refreshDIVs", "|report||commontoolbar||drillfilter|");
			}
		} catch (JRScheduleException e) {
			// Service errors are logged but not rethrown, so the page still forwards to the
			// refresh JSP.
			if(JDLog.isError(2)) JDLog.error(2, 2910053, e);
		}

		// set forward target
		result.put("targeturi", "actionjsp/refresh.jsp");

		return result;
	}

	/**
	 * Returns the drill filters of a component as a JSON array string under "drillFilter". An
	 * unknown component yields an empty array.
	 */
	private Hashtable getColumn(Hashtable params){
		Hashtable resultMap			= new Hashtable();
		DHTMLDataInfo dhtmlDataSource		= DHTMLServiceFactory.getDHTMLClientService().getDHTMLDataInfo();
		String rptSetId	= (String)params.get("rptsetid");
		String catalog	= (String)params.get("rptname");
		String inst_name	= (String)params.get("inst_name");
		JSONArray array = new JSONArray();
		String engine_keyword	= (String)params.get("engine_keyword");
		try {
			JetRptObject rptObj = action(rptSetId, catalog, engine_keyword, inst_name);
			if (rptObj == null) {
				resultMap.put("drillFilter",  array.toString());
				return resultMap;
			}
			// Objects that are not data containers, such as a cell inside a table, are replaced by
			// their enclosing crosstab, chart, table or section object.
			if (!(rptObj instanceof JetRptDataContainer)) {
				rptObj = RptToolkit.getCrosstabLevelComponentBySubObject(rptObj, new String[]{"CrossTab", "Chart", "NewTable", "SectionObject"});
			}
			if(rptObj instanceof JetRptDataContainer){
				Vector drillFilterInfos = dhtmlDataSource.getDrillFilter(rptSetId, catalog, engine_keyword, rptObj.getInstName());
				if (drillFilterInfos != null){
					for(int i=0;i<drillFilterInfos.size();i++){
						DHTMLDrillFilterInfo filterInfo = (DHTMLDrillFilterInfo)drillFilterInfos.get(i);
						JSONObject dfObject	= new JSONObject();
						dfObject.put("colName", filterInfo.getColName());
						dfObject.put("disName", filterInfo.getDisName());
						dfObject.put("value", filterInfo.getValue());
						// index is the filter's position in the list, which the drill-filter
						// removal handler above uses as its "col" value.
						dfObject.put("index", i);
						dfObject.put("type", filterInfo.getType());
						array.put(dfObject);
					}
				}
			}
		} catch (Exception e){
			// Errors are only logged. Entries added to the array before the failure are still
			// returned.
			if(JDLog.isError(2)) JDLog.error(2, e);
		}
		resultMap.put("drillFilter",  array.toString());
		
		return resultMap;
	}

	/***************************************************************************
	 * Groups the report's parameters by data source as a JSON tree.
	 * @param rptSet
	 * @param rptSheet
	 * @throws JDException
	 * 
	 */
	private Hashtable getColumnName(DHTMLRptSet rptSet, DHTMLRptSheet rptSheet) throws JDException{

		Hashtable result = new Hashtable();
		
		final String rptSetId = rptSet.getRptSetId();
		final String rptId	= rptSheet.getRptId();
		try{
			final Map paramMap = designService.getParameters(rptSetId);
			// Without parameters for the report set or for this report, the result has no
			// "treeResult" entry at all.
			if (paramMap == null || paramMap.size() <= 0) {
				return result;
			}
			final List parameters = (List) paramMap.get(rptId);
			if (parameters == null) {
				return result;
			}
			List params = new ArrayList();
			// Each ParamDesc is converted to a ParamControlDef so that its data source and JSON
			// form can be read.
			for(int i =0, size = parameters.size(); i< size; i++) {
				params.add(DToolkit.convertParamDesc((ParamDesc) parameters.get(i)));
			}
	
			JSONArray ary = new JSONArray();
			// Groups parameters by data source name. Each group keeps parameter order, but HashMap
			// iteration leaves the order of the groups undefined.
			Map ds = new HashMap();
			for (int i = 0, size = parameters.size(); i < size; i++) {
				final ParamControlDef paramDef = (ParamControlDef) params.get(i);
				final String datasourcename = paramDef.getParameterInfo().getDataSource();
	
				List paramList = (List) ds.get(datasourcename);
				if (paramList == null) {
					paramList = new ArrayList();
					ds.put(datasourcename, paramList);
				}
				paramList.add(paramDef);
			}
			try {
				for (Iterator it = ds.keySet().iterator(); it.hasNext();) {
					final JSONObject temp = new JSONObject();
					final String datasource = (String) it.next();
					temp.put("datasource", datasource);
					final List l = (List) ds.get(datasource);
					final JSONArray pary = new JSONArray();
					for (int i = 0, size = l.size(); i < size; i++) {
						final ParamControlDef paramDef = (ParamControlDef) l.get(i);
						pary.put(paramDef.toJSONObject());
					}
					temp.put("params", pary);
					ary.put(temp);
				}
			} catch (JSONException e) {
				throw new JDException(e);
			}
			// Produces entries like {"datasource":..., "params":[...]}, one per data source.
			result.put("treeResult", ary.toString());
		}catch(JRSInvalidParameterException e ){
			throw new JDException(e);
		}
		return result;
	}

	/**
	 * Lists every parameter of the report set as JSON under "pInfos". It loads the catalog and
	 * report set for the session and builds a parameter form environment to collect them.
	 */
	private Hashtable getCommunicator(String sessionid, String rptSetId, DHTMLRptSet rptSet) throws JDException {
		Hashtable result = new Hashtable();

		String catalogName	= rptSet.getCatalogName();
		JetUUniverse catalog = ResourceKit.getCatalog(catalogName, -1, false, sessionid, rptSet.getRptSetId()).catalog;
		String path = FileUtil.getFilePath(rptSet.getReportSetName());
		JetRptReportSet rptset = new ReportSetResourceProviderImpl(path, sessionid, catalog).getReportSet(rptSetId);
		JDataService dataservice = ResourceKit.getDataService();
		CatalogKeyImpl catalogKey = ResourceKit.getCatalogKey(catalogName, -1, false, sessionid, rptSet.getRptSetId());
		try{
			// The third argument is passed as null. All parameters of the environment are
			// collected, not just those of one report.
			ParamDesc[] ps = ParameterFormEnvFactory.createParameterFormEnv(catalog, rptset, null, dataservice, catalogKey).getAllParameters();
			List params = new ArrayList();
			for(int i = 0; i < ps.length; i ++) {
				params.add(DToolkit.convertParamDesc(ps[i]));
			}
			JSONArray jary = new JSONArray();
			ParamControlDef pcd;
			for(int i = 0, size = params.size(); i < size; i ++) {
				pcd = (ParamControlDef) params.get(i);
				try {
					jary.put(pcd.toJSONObject());
				} catch (JSONException e) {
					throw new JDException(e);
				}
			}
			result.put("pInfos", jary.toString());
		}catch(JRScheduleException e ){
			throw new JDException(e);
		}finally{
			ResourceKit.unRegisterCatalog(rptSet.getRptSetId());
			catalog.free();
		}
		return result;
	}

	/**
	 * Lists report names in the report set's root path as a JSON array, leaving out names ending
	 * in ".wls" and the current name compName.
	 */
	private Hashtable getCompName(String rptSetId, String rptName, String compName) throws JDException{
		List rptNames = DHTMLUtil.getAllReportsOnlyInRootPath(rptSetId, rptName);
		JSONArray array = new JSONArray();

		for (int i=0,size=rptNames.size();i<size;i++){
			String catalog = (String)rptNames.get(i);
			if(catalog.endsWith(".wls")){
				continue;
			}

			if (!catalog.equals(compName)){
				// Names are escaped so that quotes or control characters cannot break the JSON
				// string.
				array.put(StringUtil.escapeJSONString(catalog));
			}
		}

		String treeResult = array.toString();

		Hashtable result = new Hashtable();
		result.put("treeResult", treeResult);
		
		return result;
	}

	/**
	 * Returns the data containers of the report that are crosstabs, charts, new tables or section
	 * objects, as a JSON array of instance names.
	 */
	private Hashtable getComponent(DHTMLRptSet rptSet, DHTMLRptSheet rptSheet, String username, String passwd) throws JDException {
		Hashtable result = new Hashtable();
		final String rptSetId = rptSet.getRptSetId();
		final String rptId	= rptSheet.getRptId();
		final String gridInfos = rptSheet.getGridInfos2();
		try {
			final JetRptReport rpt = designService.getReport(rptSetId, rptId, gridInfos);

			final String[] names = designService.getDataContainerNames(rptSetId, rptId, gridInfos, username, passwd);
			JSONArray array = new JSONArray();
			JetRptDataContainer obi;
			// A null name array from the service is treated as empty, giving "[]".
			for (int i = 0, size = names == null ? 0 : names.length; i < size; i ++) {
				obi = (JetRptDataContainer) rpt.nameToObject(names[i]);
				if (obi instanceof JetRptCTCrossTab ||
					obi instanceof JetRptChartPlatform ||
					obi instanceof JetRptNewTable ||
					obi instanceof JetRptSectionObject) {
					array.put(names[i]);
				}
			}

			result.put("names", array.toString());
		}catch(JRScheduleException e ){
			throw new JDException(e);
		}
		return result;
	
	}

	/**
	 * Looks up the filter control named inst_name and returns its on-screen filter information as
	 * a JSON string under "fc".
	 */
	private Hashtable getComponentByName(DHTMLRptSet rptSet, DHTMLRptSheet rptSheet, Hashtable params) throws JDException {
		Hashtable result = new Hashtable();
		final String rptSetId = rptSet.getRptSetId();
		final String rptId	= rptSheet.getRptId();
		final String gridInfos = rptSheet.getGridInfos2();
		final String inst_name	= (String)params.get("inst_name");
		try {
			final JetRptReport rpt = designService.getReport(rptSetId, rptId, gridInfos);
			// The named object must be a JetRptFilterControl; any other type fails the cast with
			// ClassCastException, which is not caught here.
			final JetRptFilterControl comp	= (JetRptFilterControl) rpt.nameToObject(inst_name);
			result.put("fc", TemplateKit.convertFilterControlInfo(
				ObjectLogicFactory.getControlObjectLogic().getOnScreenFilterInfo(comp), rpt).toJSONObject().toString());
		}catch(JRScheduleException e ){
			throw new JDException(e);
		}catch(JSONException e ){
			throw new JDException(e);
		}
		return result;
	
	
	}


}
