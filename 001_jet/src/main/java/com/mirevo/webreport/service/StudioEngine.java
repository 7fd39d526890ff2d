/*
 * Answers web-report requests for the components of one report set: it finds a named chart,
 * crosstab, table, map or filter control, and describes it in the caller's AdapterInfo using the
 * formula map and paging properties. It then asks a StructureJetEngine for the data model. Either
 * initJetEngine or initLinkedJetEngine must run before any data, undo/redo or filter method,
 * because they all use the jetEngine field. initParameterEngine must run before getTableData,
 * which reads parameter names from curPE. getComponentExpressions gathers browse filters, sorts,
 * drill, screen and dependent-dataset expressions into one map. Failures are wrapped in
 * WRException, and timings are logged only when Logger.T is set.
 */
package com.mirevo.webreport.service;

import com.mirevo.webreport.AdapterInfoImpl;
import com.mirevo.webreport.JNodeImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.WebRptObject;
import com.mirevo.webreport.beans.ColumnValuesDef;
import com.mirevo.webreport.beans.Expression;
import com.mirevo.webreport.beans.ValuesDataModelImpl;
import com.mirevo.webreport.service.util.AdapterInfoTool;
import com.mirevo.webreport.service.util.DataKit;
import com.mirevo.web.modules.component.service.util.ExpressionKit;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.util.Tools;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.ChartDataModel;
import jet.dataservice.api.adapter.CrosstabDataModel;
import jet.dataservice.api.adapter.GMapDataModel;
import jet.dataservice.api.adapter.TableDataModel;
import jet.dataservice.api.adapter.ValuesDataModel;
import jet.dataservice.impl.adapter.CrosstabInfoImpl;
import jet.dataservice.impl.adapter.TableInfoImpl;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptObject;
import jet.report.OnScreenFilter;
import jet.report.chart.JetRptChartPlatform;
import jet.report.gmap.JetRptGMap;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.rptservice.api.ParameterEnvFactory;
import jet.rptservice.api.ReportSetParameterEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.exception.JRTemplateParseException;
import jet.rptservice.pub.ReportDirectInfo;
import jet.rptservice.structurengine.api.StructureJetEngine;
import jet.rptservice.structurengine.api.StructureJetEngineFactory;
import jet.rptservice.util.ReportTools;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.impl.DataElement;

/**
 * 
 * StudioEngine list following functionality:
 * Get chart, table, crosstab and gmap data.
 * Manipulate rptset:get browse filter, sort, ;undo, redo.
 * Undo, redo opration.
 * 
 */
public class StudioEngine extends AbstractEngine
{	
	/**
	 * Stays null until one of the two init methods replaces it. closeEngine checks it for null,
	 * but the data and undo/redo methods call it directly.
	 */
	private StructureJetEngine jetEngine;

	public StudioEngine(Coordinator manager, WebReport wreport)
	{
		super(manager, wreport);
		// The trace line links this engine's id to the report key, catalog key and catalog id, so
		// later timing lines can be matched to a report.
		if (Logger.T)
		{
			StringBuilder buf = new StringBuilder("A-0-StudioEngine");
			buf.append(" engine=").append(getID());
			buf.append(" reports_rkey=").append(wreport.getReportRKey());
			buf.append(" catalog_rkey=").append(wreport.getCatalogRKey());
			buf.append(" catalog_regs=").append(wreport.getCatalogID());
			Logger.logT(buf.toString());
		}
	}	

	/*
	 * (non-Javadoc)
	 * @see com.mirevo.webreport.service.AbstractEngine#init(java.util.Map)
	 */
	@Override
	public void init(Map params) throws WRException
	{
	}

	/**
	 * Builds the parameter environment from the catalog, the direct info and every sheet name,
	 * with this engine passed as a callback. It stores the result in the inherited curPE. Any
	 * failure during creation becomes a single WRException code.
	 */
	public void initParameterEngine() throws WRException
	{
		JDataService dataService = super.getServiceContext().getDataService();		
		ReportSetParameterEnv pEnv = null;
		try {			
			pEnv = ParameterEnvFactory.createParameterEnv(wrpt.getCatalog(), wrpt
					.getRptSetDirectInfo(), wrpt.getReportInfo().getAllSheetsName(), this, dataService, wrpt.getCatalogID());
		} catch (Exception e)
		{
			throw new WRException(393217, e);
		}
		curPE = new ParameterEngineImpl(pEnv, getLocale());
	}

	/**
	 * Creates the structure engine over the report set's open sheets, passing this engine twice as
	 * a callback and its id. init() runs at once, and a failure in either creation or init is
	 * reported under the same code.
	 */
	public void initJetEngine() throws WRException
	{
		JDataService dataService = super.getServiceContext().getDataService();
		String[] openSheets = wrpt.getOpenSheets();
		try {
			jetEngine = StructureJetEngineFactory.createStructureJetEngine(wrpt.getRptSetDirectInfo(), 
						wrpt.getCatalog(), wrpt.getJetRptSet().getInstName(), openSheets, this, 
						dataService, wrpt.getCatalogID(), getID(), this);
			jetEngine.init();
		} catch (Exception e) 
		{
			throw new WRException(327681, e);
		}
	}

	/**
	 * Creates a structure engine tied to the current report sheet and the given report object,
	 * instead of to the open sheets.
	 */
	public void initLinkedJetEngine(JetRptObject jro) throws WRException
	{
		JDataService dataService = super.getServiceContext().getDataService();
		try {
			jetEngine = StructureJetEngineFactory.createLinkedStructureJetEngine(wrpt.getRptSetDirectInfo(),
					wrpt.getCatalog(), wrpt.getJetRptSet().getInstName(), wrpt.getCurrentReportSheet(), this, 
					dataService, wrpt.getCatalogID(), jro);
			jetEngine.init();
		} catch (Exception e)
		{
			throw new WRException(327681, e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.mirevo.webreport.service.AbstractEngine#closeEngine()
	 */
	@Override
	public void closeEngine()
	{
		// The structure engine is closed before the inherited cleanup runs.
		if (jetEngine != null)
			jetEngine.close();
		super.closeEngine();
	}

	/*
	 * (non-Javadoc)
	 * @see com.mirevo.webreport.service.AbstractEngine#getComponent(java.lang.String, java.lang.String)
	 */
	@Override
	public WebRptObject getComponent(String sheetName, String componentName) throws WRException
	{
		int step = 0;
        long t0 = System.currentTimeMillis();
        WebRptObject rptObj = null;
        
        // A null component name returns the whole web report set. Any other name is looked up in
        // the instance map, and a name that is not found there raises the exception below.
        if (componentName == null)
        	rptObj = wrpt.getWebRptSet();
        else
        	rptObj = (WebRptObject)wrpt.getInstanceMap().get(componentName);
		if (rptObj == null)
		{
			throw new WRException(524296, "Can not found component: " + componentName);
		}
		logTiming(step, t0, sheetName, componentName);
		return rptObj;
	}

	/*
	 * (non-Javadoc)
	 * @see com.mirevo.webreport.service.AbstractEngine#getChartData(java.lang.String, java.lang.String, jet.dataservice.api.adapter.AdapterInfo)
	 */
	@Override
	public ChartDataModel getChartData(String sheetName, String instName, AdapterInfo dacInfo) throws WRException
	{
		int step = 0;
		long t0 = System.currentTimeMillis();
		ChartDataModel cdm = null;
		try {
			// The cast assumes instName names a chart. A different object type throws
			// ClassCastException, which the generic catch below rethrows under the generic code.
			JetRptChartPlatform chart = (JetRptChartPlatform)wrpt.getJetRptSet().nameToObject(instName);
			Map filterMap = wrpt.getFormulaMap();
			((AdapterInfoImpl)dacInfo).setDataContainerInfo(AdapterInfoTool.getChartAdapterInfo(chart, filterMap));
			// The data is fetched for getCurrentReportSheet(), not for the sheetName argument.
			// sheetName is used only in the timing log.
			cdm = (ChartDataModel) jetEngine.getData(getCurrentReportSheet(), instName, dacInfo);
		} catch (JRScheduleException jre)
		{
			throw new WRException(327682, jre);
		} catch (Exception e)
		{
			throw new WRException(16711681, e);
		}
		logTiming(step, t0, sheetName, instName);
		return cdm;
	}

	/*
	 * (non-Javadoc)
	 * @see com.mirevo.webreport.service.AbstractEngine#getCrosstabData(java.lang.String, java.lang.String, jet.dataservice.api.adapter.AdapterInfo)
	 */
	@Override
	public CrosstabDataModel getCrosstabData(String sheetName, String instName, AdapterInfo dacInfo) throws WRException
	{
		int step = 0;
		long t0 = System.currentTimeMillis();
		CrosstabDataModel cdm = null;
		try {
			Map filterMap = wrpt.getFormulaMap();
			CrosstabInfoImpl info = (CrosstabInfoImpl)AdapterInfoTool.getCrosstabAdapterInfo(
					(JetRptCTCrossTab)wrpt.getJetRptSet().nameToObject(instName), filterMap);
			((AdapterInfoImpl)dacInfo).setDataContainerInfo(info);			
			Properties ps = dacInfo.getProperties();	
			// Paging window read from the request. Missing values default to position 0 and a
			// count of Integer.MAX_VALUE - 1, so the whole axis is returned. For example,
			// colPos=10 and colCnt=5 ask for 5 columns starting at position 10. A value that is
			// not a number throws NumberFormatException, which is wrapped under the generic code.
			info.setColumnStartPosition(Integer.parseInt(ps.getProperty("colPos", "0")));
			info.setColumnCount(Integer.parseInt(ps.getProperty("colCnt", String.valueOf(Integer.MAX_VALUE - 1))));
			info.setRowStartPosition(Integer.parseInt(ps.getProperty("rowPos", "0")));
			info.setRowCount(Integer.parseInt(ps.getProperty("rowCnt", String.valueOf(Integer.MAX_VALUE-1))));
			cdm = (CrosstabDataModel) jetEngine.getData(getCurrentReportSheet(), instName, dacInfo);
		} catch (JRScheduleException jre)
		{
			throw new WRException(327682, jre);
		} catch (Exception e)
		{
			throw new WRException(16711681, e);
		}
		logTiming(step, t0, sheetName, instName);
		return cdm;
	}

	/*
	 * (non-Javadoc)
	 * @see com.mirevo.webreport.service.AbstractEngine#getTableData(java.lang.String, java.lang.String, jet.dataservice.api.adapter.AdapterInfo)
	 */
	@Override
	public TableDataModel getTableData(String sheetName, String instName, AdapterInfo dacInfo) throws WRException
	{
		int step = 0;
		long t0 = System.currentTimeMillis();
		TableDataModel tdm = null;
		try {
			JetRptNewTable table = (JetRptNewTable)wrpt.getJetRptSet().nameToObject(instName);
			Map filterMap = wrpt.getFormulaMap();
			Set paramNameSet = null;
			try {
				// Parameter names decide how the table adapter info is built, so the parameter
				// engine has to be initialised first.
				paramNameSet = curPE.getAllParamDescs().keySet();
			} catch (WRException e) {
				Logger.logE(e);
				throw e;
			}			
			((AdapterInfoImpl)dacInfo).setDataContainerInfo(AdapterInfoTool.getTableAdapterInfo(table, filterMap, paramNameSet));
			TableInfoImpl tblInfo = (TableInfoImpl)dacInfo.getDataContainerInfo();
			Properties ps = dacInfo.getProperties();				
			// Table defaults when a property is absent: records start at position 1 with 20
			// records, and leaf groups start at position 0 with 20 groups.
			tblInfo.setCureRecordPos(Integer.parseInt(ps.getProperty("rowPos", "1")));
			tblInfo.setRecordCnt(Integer.parseInt(ps.getProperty("rowCnt", "20")));
			tblInfo.setCurLeafGroupPos(Integer.parseInt(ps.getProperty("gPos", "0")));
			tblInfo.setLeafGCount(Integer.parseInt(ps.getProperty("gCnt", "20")));
			tdm = (TableDataModel) jetEngine.getData(getCurrentReportSheet(), instName, dacInfo);
		} catch (JRScheduleException jre)
		{
			throw new WRException(327682, jre);
		} catch (Exception e)
		{
			throw new WRException(16711681, e);
		}
		logTiming(step, t0, sheetName, instName);
		return tdm;
	}

	/*
	 * (non-Javadoc)
	 * @see com.mirevo.webreport.service.AbstractEngine#getColumnValues(java.lang.String, java.lang.String, jet.dataservice.api.adapter.AdapterInfo)
	 */
	@Override
	public ValuesDataModel getColumnValues(String sheetName, String instName, AdapterInfo reqInfo) throws WRException
	{
		int step = 0;
		long t0 = System.currentTimeMillis();
		ValuesDataModel vdm = null;
		try {
			Properties ps = reqInfo.getProperties();
			// The "type" property is required. If it is absent, parseInt receives null, throws,
			// and the error is reported under the generic code.
			int vt = Integer.parseInt(ps.getProperty("type"));
			String sheetName1 = wrpt.getCurrentReportSheet(); 

			String colName = ps.getProperty("column");
			String runtimeColName = null;			
			// Unlike the other lookups, this one searches only the current report, not the whole
			// report set.
			JetRptObject jro = (JetRptObject)wrpt.getJetRptSet().getCurReport().nameToObject(instName);
			if (jro instanceof JetRptDataContainer)
			{
				JetRptDataContainer jrdc = (JetRptDataContainer)jro;	
				Scope scope = DataKit.buildBusinessScope((JetRptDataContainer)jro);
				DataSet ds = jrdc.getDataSet();
				// The requested column is a business-qualified name resolved in the container's
				// scope. A formula maps to its mapping name, a measure has no value list, and any
				// other node is cast to DataElement to get its runtime mapping name.
				BLNode node = scope.getBLNodeByBLQualifyName(colName);
				if (node instanceof JetRptFlyFormula)
				{
					// formula type 103 yields no value list
					if (ReportTools.getFormulaType(ds.getCurrentUniverse(), ds.getDataSourceName(),
							((JetRptFlyFormula)node).getJetUFormula()) != 103)
						runtimeColName = ((JetRptFlyFormula)node).getMappingName();
					else
						return new ValuesDataModelImpl();
				}
				else if(node instanceof JetRptFlyMeasure)
					return new ValuesDataModelImpl();						
				else
					runtimeColName =  ((DataElement)node).getRefMappingName();
			}
			else if (jro instanceof JetRptFilterControl)
			{
				JetRptFilterControl filterControl = (JetRptFilterControl)jro;
				List entrys =  filterControl.getFilterEntries();
				// Only the first filter entry's runtime column is used. An empty entry list
				// throws, and that is wrapped under the generic code.
				OnScreenFilter.OSFEntry entry = (OnScreenFilter.OSFEntry)entrys.get(0);
				runtimeColName = entry.getRuntimeColumnName();
			}
			// Replaces the business name with the runtime column name so the structure engine
			// receives a name it can query.
			reqInfo.getProperties().setProperty("column", runtimeColName);
			if (Logger.T)
			{
				StringBuilder sb = new StringBuilder();
				sb.append("WR-Get column value list from component [ ");
				sb.append(instName).append("], adapter info [");
				sb.append(reqInfo.getProperties()).append("].");
				Logger.logT(sb.toString());
			}
			// BEFORE passes 3 to getValueList and AFTER passes 4. FILTERCTRL goes to the
			// filter-control value list with the runtime column and a false flag. Any other type
			// is rejected.
			if (vt == ColumnValuesDef.BEFORE.intType())
				vdm = (ValuesDataModel) jetEngine.getValueList(sheetName1, instName, 
						3, reqInfo);
			else if (vt == ColumnValuesDef.AFTER.intType())
				vdm = (ValuesDataModel) jetEngine.getValueList(sheetName1, instName,
						4, reqInfo);
			else if (vt == ColumnValuesDef.FILTERCTRL.intType())
			{
				vdm = (ValuesDataModel) jetEngine.getFilterControlValueList(
						sheetName1, instName, runtimeColName, false, reqInfo);				
			}
			else
				throw new WRException(524297, "Unknow column value type [" + vt + "].");
		} catch (JRScheduleException jre)
		{
			throw new WRException(327682, jre);
		} catch (Exception e)
		{
			throw new WRException(16711681, e);
		}
		// A null model becomes an empty model, and in that case the method returns without logging
		// its timing.
		if (vdm == null)
			return new ValuesDataModelImpl();
		logTiming(step, t0, sheetName, instName);
		return vdm;
	}
	
	public StructureJetEngine getJetEngine()
	{
		return jetEngine;
	}
	
	//operation interface for the web application.
	//undo/redo, go back/forward
	public boolean canUndo()
	{
		// The undo, redo, back and forward checks are passed straight to the structure engine,
		// which keeps the operation history.
		return jetEngine.canUndo();
	}

	public boolean canRedo()
	{
		return jetEngine.canRedo();
	}
	
	public boolean canForward(int steps)
	{
		return jetEngine.canForward(steps);
	}
	
	public boolean canBckward(int steps)
	{
		return jetEngine.canBack(steps);
	}
	
	/**
	 * Collects the sheet's expressions under fixed keys. A helper that returns null leaves its key
	 * out, but an empty map is still added. For example, if listing the containers fails, the
	 * three "drillfilters", "screenfilters" and "bvfilters" keys are all missing.
	 */
	public Map getComponentExpressions(String sheetName)
	{
		Map xpsMap = new HashMap();
		//rptset filters
		Map filter = jetEngine.getBrowseFilters(sheetName);
		if (filter != null) 
			xpsMap.put("comp.filters", filter);

			//rptset sorts
		Map sorts = jetEngine.getBrowseRptSortContainers(sheetName);
		if (sorts != null) 
			xpsMap.put("comp.sorts", sorts);
			
			//drill filters
		Map drillFilters = getDrillFilters(sheetName);
		if (drillFilters != null) 
			xpsMap.put("comp.drillfilters", drillFilters);
		
			//screen filters
		Map screenFilters = getScreenFilters(sheetName);
		if (screenFilters != null) 
			xpsMap.put("comp.screenfilters", screenFilters);
		
			//dependent datasets' filters
		Map bvsets = getDependDatasets(sheetName);
		if (bvsets != null) 
			xpsMap.put("comp.bvfilters", bvsets);
		
		return xpsMap;
	}
	
	/**
	 * Maps each data container on the sheet to its drill filter information. Returns null only
	 * when the containers cannot be listed. A container whose lookup fails is logged and skipped,
	 * and the others are still returned.
	 */
	private Map getDrillFilters(String srcName)
	{
		Collection instNames = null;
		try {
			instNames = DataKit.getAllDataContainerNames(wrpt.getRptSetDirectInfo(), srcName);
		} catch(WRException e)
		{
			Logger.logE(e);
			return null;
		}
		Map drillFilters = new HashMap();
		for(Iterator iter = instNames.iterator();iter.hasNext();)
		{
			String containerName = (String)iter.next();
			Object expression;
			try {
				expression = ReportTools.getDrillFilterInfo(wrpt.getCatalog(), 
						wrpt.getJetRptSet(), srcName, containerName);
			} catch(Exception e)
			{
				Logger.logE(new WRException(327684, e));
				continue;
			}
			drillFilters.put(containerName, expression);
		}
		return drillFilters;
	}
	
	/**
	 * For each data container, gathers the current values of every filter control attached to it,
	 * keyed by the control object. The result is turned into an Expression using the report's
	 * resource map.
	 */
	private Map getScreenFilters(String sheetName)
	{
		Map screenFilters = new HashMap();
		Expression expression;
		Collection instNames;
		try {
			instNames = DataKit.getAllDataContainerNames(wrpt.getRptSetDirectInfo(), sheetName);
		} catch (WRException e1)
		{
			Logger.logE(e1);
			return null;
		}
		ReportDirectInfo direct;
		try {
			direct = wrpt.getRptSetDirectInfo().getReportDirectInfo(sheetName);
		} catch(JRTemplateParseException e)
		{
			Logger.logE(new WRException(327682, e));
			return null;
		}
		JNodeImpl.ResourceMap resourceMap = wrpt.getReportInfo().getResourceMap();
		List filterControls; 
		for(Iterator iter = instNames.iterator();iter.hasNext();)
		{
			String containerName = (String)iter.next();
			// Containers with no filter controls get a count of zero, so they produce an empty
			// value map.
			filterControls = direct.getFilterControl(containerName);
			Map osfMap = new HashMap();
			int count = filterControls == null? 0: filterControls.size();
			for(int idx = 0; idx < count; idx ++)
			{
				JetRptFilterControl fc = (JetRptFilterControl)filterControls.get(idx);
				String fcInstName = fc.getInstName();
				List values = jetEngine.getFilterCtrlCurrValues(sheetName, fcInstName);
				// Controls with no current values are left out. For example, if a container has
				// two controls and only one has values, the map holds one entry.
				if (values != null)
				{
					osfMap.put(fc, values);
				}
			}
			expression = ExpressionKit.transScreenExpression(osfMap, resourceMap);
			// Only containers whose translated expression holds at least one sub-expression go
			// into the result.
			if (expression.getExpressions().size() > 0)
				screenFilters.put(containerName, expression);
		}
		return screenFilters;
	}
	
	/**
	 * For each data container, takes the dataset it uses and translates that dataset's
	 * pre-expression into an Expression. Containers whose translation returns null are left out.
	 */
	private Map getDependDatasets(String sheetName)
	{
		Map datasets = new HashMap();
		Expression expression;
		Collection instNames;
		try {
			instNames = DataKit.getAllDataContainerNames(wrpt.getRptSetDirectInfo(), sheetName);
		} catch (WRException e1)
		{
			Logger.logE(e1);
			return null;
		}
		String instName = null;
		JetRptObject jro = null;
		DataSet ds = null;
		IExpression iExpression = null;
		Map params = null;
		for(Iterator iter = instNames.iterator();iter.hasNext();)
		{
			instName = (String)iter.next();
			jro = (JetRptDataContainer)wrpt.getJetRptSet().nameToObject(instName);			
			ds = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet((JetRptDataContainer)jro);
			try {
				iExpression = ds.getPreIExpression(false);
				// A fresh parameter map is built for each container so the DEPEND_DATASET entry
				// always refers to the current dataset.
				params = new HashMap();
				params.put(ExpressionKit.DEPEND_DATASET, ds);
				expression = ExpressionKit.transIExpression(iExpression, params);
				if (expression != null)
					datasets.put(instName, expression);
			} catch (ConditionException e)
			{
				Logger.logE(new WRException(327684, e));
			}
		}
		return datasets;
	}
	
	/**
	 * Builds a trace line only when tracing is on. The method name comes from the stack frame that
	 * Tools.getCaller(2) returns, the step is written in hex, and the cost is the milliseconds
	 * elapsed since t0.
	 */
	private void logTiming(int step, long t0, String sheetName, String instName)
	{
		if (Logger.T)
		{
			StackTraceElement caller = Tools.getCaller(2);
			StringBuilder buf = new StringBuilder("A-");
			buf.append(Integer.toHexString(step)).append("-StudioEngine.");
			buf.append(caller.getMethodName());
			buf.append(" engine=").append(getID());
			buf.append(" subreport=").append(sheetName);
			buf.append(" component=").append(instName);
			buf.append(" cost=").append(System.currentTimeMillis() - t0);
			Logger.logT(buf.toString());
		}
	}

	@Override
	public List getFilterCtrlValues(String instName)
	{
		String reportName = wrpt.getCurrentReportSheet();
		// Values come from the current report sheet, whatever sheet the caller is working with.
		return jetEngine.getFilterCtrlCurrValues(reportName, instName);
	}

	@Override
	public GMapDataModel getGMapDataModel(String sheetName, String instName,
			AdapterInfo dacInfo) throws WRException {
		int step = 0;
		long t0 = System.currentTimeMillis();
		// The map lookup and adapter-info setup happen before the try block. Any exception they
		// throw is not converted into a WRException.
		JetRptGMap gmap = (JetRptGMap)wrpt.getJetRptSet().nameToObject(instName);
		Map filterMap = wrpt.getFormulaMap();
		((AdapterInfoImpl)dacInfo).setDataContainerInfo(AdapterInfoTool.getGMapInfo(gmap, filterMap));
		GMapDataModel tdm = null;
		try {
			tdm = (GMapDataModel) jetEngine.getData(getCurrentReportSheet(), instName, dacInfo);
		} catch (JRScheduleException jre)
		{
			throw new WRException(327682, jre);
		} catch (Exception e)
		{
			throw new WRException(16711681, e);
		}
		logTiming(step, t0, sheetName, instName);
		return tdm;
	}
}
