package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.bean.JREngine;
import jet.controls.JetObject;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptSectionObject;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.IActionParameter;
import jet.rptservice.api.ParameterFormEnv;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.design.DrillPathInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.helper.ActionHelper;
import jet.rptservice.design.helper.ScheduleHelper;
import jet.rptservice.engine.JRSReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.InnerDrillPathInfo;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;

public class DesignServiceImpl implements DesignService {
	private Hashtable NAME_TYPE_DETAILINFO = new Hashtable();//key是报表集ID, value类型是JREngine
	private ArrayList cachedList = new ArrayList();
	

	public DrillPathInfo getDrillPathInfo(String rptSetId, String rptName, String viewName, String dcName) throws JRScheduleException{
		if(JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.getDrillPathInfo()..., rptSetId: " + rptSetId
				+ " rptName: " + rptName + " engineKeyword: " + viewName + " dcName: " + dcName);
		ReportViewCenter rvc = clone(rptSetId, rptName);
		rvc = closeQuerysForSelf(rvc, viewName);
		InnerDrillPathInfo innerDrillPathInfo = rvc.getDrillPathInfo(dcName);
		// Null when the container has no drill path information. Otherwise the internal info is
		// wrapped for the caller.
		DrillPathInfo result = innerDrillPathInfo==null ? null : new DrillPathInfo(innerDrillPathInfo);
		if(JRLog.isTrace(6))
			JRLog.trace(6, "End of DesignService.getDrillPathInfo(). return:\n"
				+ result);
		return result;
	}
	
	/**
	 * Regenerates drill path info for every cached view of each report. cachedViewNames must be
	 * indexed in parallel with rptNames.
	 */
	private void doGoUp(JRptSetEngine rptSetEngine, String[] rptNames, Vector[] cachedViewNames){
		String viewName;
		JReportEngine re;
		for(int i = 0; i<rptNames.length; i++){
			for(int j = 0; j < cachedViewNames[i].size(); j++){
				viewName = (String)cachedViewNames[i].elementAt(j);
				re = rptSetEngine.getReportViewEngine(rptNames[i], viewName);
				JSubReportEngine subReportEngines[] = re.getReportViewCenter().getAllSubReportEngine();
				JReportEngine currentEngine = null;
				// k starts at -1 so the main view engine is handled first, then each subreport
				// engine.
				for(int k=-1; k<subReportEngines.length; k++){
					if(k == -1) currentEngine = re;
					else currentEngine = subReportEngines[k];
					ReportViewCenter rvc = currentEngine.getReportViewCenter();
					String[] dcNames = rvc.getAllDataContainerNames();
					for(int l=0; dcNames!=null && l<dcNames.length; l++){
						if(!ReportTools.isDrillPathComponent((JetRptDataContainer)rvc.getOriReportView().nameToObject(dcNames[l])))
							continue;
						try{
							// A failure on one container is logged and skipped so the remaining
							// containers are still regenerated.
							rvc.generateDrillPathInfo(dcNames[l], -1, null);
						} catch(JRScheduleException e) {
							JRLog.error(2, e);
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * True only when the component also exists in the initial view, i.e. there is an original
	 * state to return to.
	 */
	public boolean canReset(String rptSetId, String rptName, String compName, String viewName) throws JRScheduleException {
		if(JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.canReset()..., rptSetId: " + rptSetId + " rptName: " + rptName + " compName: " + compName);

		JREngine detailInfo = (JREngine)NAME_TYPE_DETAILINFO.get(rptSetId);
		if(detailInfo == null){
			JRSInvalidParameterException invParamExp = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
			JRLog.error(2, 86017, new String[]{rptSetId}, invParamExp);
			throw invParamExp;
		}
		
		ReportViewCenter rvc = clone(rptSetId, rptName);
		rvc = closeQuerysForSelf(rvc, viewName);
		return rvc.getInitialView()!=null && rvc.getInitialView().nameToObject(compName)!=null;
	}

	public ReportRst setLimitedRecords(String rptSetId, int records){
		if(JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.setLimitedRecords()..., rptSetId: " + rptSetId
				+ " recordNumber: " + records);
		
		JREngine detailInfo = (JREngine)NAME_TYPE_DETAILINFO.get(rptSetId);
		if(detailInfo == null){
			JRSInvalidParameterException e = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
			JRLog.error(2, 86017, new String[]{rptSetId}, e);
			ReportRst rst = new ReportRst(rptSetId, null, null, 6, e, null);
			if(JRLog.isTrace(6))
				JRLog.trace(6, "End of DesignService.setLimitedRecords(), invalid rptSetId, return: " + rst);
			return rst;
		}
		JRptSetEngine rptSetEngine = detailInfo.getRptSetEngine();
		JetRptReportSet reportSet = rptSetEngine.getReportSet();
		String activeReportName = reportSet.getCurReportId();
		JetRptReport activeReport = reportSet.getReport(activeReportName);
		String activeViewName = activeReport.getCurViewName();
		ActionHelper oper = new ActionHelper(rptSetEngine);
		HashMap paramValues = oper.setLimitedRecords(records);

		// A null result means the record limit did not change. Outcome 0 is returned and nothing
		// is re-run.
		if(paramValues == null){
			ReportRst rst = new ReportRst(rptSetId, activeReportName, activeViewName, 0, null, this);
			if(JRLog.isTrace(6))
				JRLog.trace(6, "End of DesignService.setLimitedRecords(), same record number, return: " + rst);
			return rst;
		}
		
		ScheduleHelper sch = new ScheduleHelper(rptSetEngine);
		// Invalidated reports are stopped before invalid subreports are prepared and the report is
		// re-run.
		sch.stopInvalidReports(activeReportName, activeViewName);
		try{
			sch.prepareRunInvalidSubReport(activeReportName, activeViewName);
			sch.runReport(activeReportName, activeViewName, paramValues);
		} catch(JRSInvalidParameterException e){
			if(JRLog.isTrace(5))
				JRLog.trace(5, e);
			// Outcome -1 means the run was rejected for an invalid parameter. No partial result is
			// built.
			ReportRst rst = new ReportRst(rptSetId, activeReportName, activeViewName, -1, e, null);
			if(JRLog.isTrace(6))
				JRLog.trace(6, "End of DesignService.setLimitedRecords()..., return: " + rst);
			return rst;
		}

		ReportRst rst = buildReportRst(rptSetId, activeReportName, activeViewName);
		if(JRLog.isTrace(6))
			JRLog.trace(6, "End of DesignService.setLimitedRecords(), return: " + rst);
		return rst;
	}

	/**
	 * Splits off the sub-actions whose op is 123 and merges their parameters into one parameter
	 * change. The scan runs backwards so that removing index i does not shift elements not yet
	 * visited. Inserting at 0 restores their original relative order. The caller's list is
	 * modified in place. Returns null when no such sub-action is present.
	 */
	private ReportRst drill(String rptSetId, Hashtable params){
		List subActionParams = (List)params.get("sub_action_params");
		ArrayList specialSubActions = new ArrayList();
		int i = subActionParams.size();
		while(i-->0){
			IActionParameter subParam = (IActionParameter)subActionParams.get(i);
			if(subParam.getOp() == 123){
				subActionParams.remove(i);
				specialSubActions.add(0, subParam);
			}
		}
		
		if(specialSubActions.isEmpty()) return null;
		
		HashMap paramValueMap = new HashMap();
		// Maps are merged in original order, so when two special sub-actions set the same
		// parameter, the later one wins.
		for(i=0; i<specialSubActions.size(); i++){
			IActionParameter specialSubAction = (IActionParameter)specialSubActions.get(i);
			paramValueMap.putAll(specialSubAction.getParams());
		}
		
		// The report is re-run here only when every sub-action was a parameter change. If other
		// sub-actions remain, the run is only prepared.
		ReportRst toDo = elementAt(rptSetId, paramValueMap, subActionParams.isEmpty());

		return toDo;
	}
	
	public ReportRst changeParameterValues(String rptSetId, Map mParamValue) {
		if(JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.changeParameterValues()..., rptSetId: "
				+ rptSetId + " mParamValue: " + mParamValue);
		ReportRst rst = elementAt(rptSetId, mParamValue, true);
		if(JRLog.isTrace(6))
			JRLog.trace(6, "End of DesignService.changeParameterValues()..., return: "
				+ rst);
		return rst;
	}
	
	/**
	 * Shared by changeParameterValues and drill. With reselect true the active view is re-run now.
	 * Otherwise prepareRunReport decides the outcome.
	 */
	private ReportRst elementAt(String rptSetId, Map mParamValue, boolean reselect){
		if(JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.changeParameterValues()..., rptSetId: "
				+ rptSetId + " mParamValue: " + mParamValue + " runReport: " + reselect);

		JREngine detailInfo = (JREngine)NAME_TYPE_DETAILINFO.get(rptSetId);
		if(detailInfo == null){
			JRSInvalidParameterException e = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
			JRLog.error(2, 86017, new String[]{rptSetId}, e);
		}
		JRptSetEngine rptSetEngine = detailInfo.getRptSetEngine();
		JetRptReportSet reportSet = rptSetEngine.getReportSet();
		String activeReportName = reportSet.getCurReportId();
		JetRptReport activeReport = reportSet.getReport(activeReportName);
		String activeViewName = activeReport.getCurViewName();
		ActionHelper oper = null;
		HashMap paramValues = null;
		try{
			oper = new ActionHelper(rptSetEngine);
			paramValues = oper.changeParameterValues(mParamValue);
		} catch(JRScheduleException e){
			if(JRLog.isTrace(5))
				JRLog.trace(5, e);
			// Outcome 3 marks a failure while applying the values, before anything was stopped or
			// re-run.
			ReportRst rst = new ReportRst(rptSetId, activeReportName, activeViewName, 3, e, null);
			if(JRLog.isTrace(6))
				JRLog.trace(6, "End of DesignService.changeParameterValues()..., return: " + rst);
			return rst;
		}
		boolean freshed = paramValues!=null;
		// A null result means none of the values differ from the current ones, so the report is
		// left as is.
		if(!freshed){
			ReportRst rst = new ReportRst(rptSetId, activeReportName, activeViewName, 0, null, this);
			if(JRLog.isTrace(6))
				JRLog.trace(6, "End of DesignService.changeParameterValues()..., no parameter values are changed, return: " + rst);
			return rst;
		}
		ScheduleHelper sch = new ScheduleHelper(rptSetEngine);
		sch.stopInvalidReports(activeReportName, activeViewName);

		// Every key that was passed in counts as updated, whether or not its value actually
		// changed.
		Vector updatedParamNames = new Vector(mParamValue.keySet());
		String allRptNames[] = rptSetEngine.getReportNames();
		// Cached parameter-form data for these names is dropped in every view of every report, not
		// just the active one. This makes forms elsewhere pick up the new values.
		for(int i=0; i<allRptNames.length; i++){
			JRSReportEngine re = rptSetEngine.getReportEngine(allRptNames[i]);
			String allViewNames[] = re.getViewNames();
			for(int j=0; j<allViewNames.length; j++){
				re.getViewEngine(allViewNames[j]).removeParamFormCatch(updatedParamNames);
			}
		}
	
		// Stays 1 when reselect is true. Otherwise it takes the value from prepareRunReport.
		int outcome = 1;
		try{
			sch.prepareRunInvalidSubReport(activeReportName, activeViewName);
			if(reselect)
				sch.runReport(activeReportName, activeViewName, paramValues);
			else
				outcome = sch.prepareRunReport(rptSetEngine, activeReportName, activeViewName, paramValues);
		} catch(JRSInvalidParameterException e){
			if(JRLog.isTrace(5))
				JRLog.trace(5, e);
			ReportRst rst = new ReportRst(rptSetId, activeReportName, activeViewName, -1, e, null);
			if(JRLog.isTrace(6))
				JRLog.trace(6, "End of DesignService.changeParameterValues()..., return: " + rst);
			return rst;
		}

		ReportRst rst = buildReportRst(rptSetId, activeReportName, activeViewName);
		rst.setOutcome(outcome);
		if(JRLog.isTrace(6))
			JRLog.trace(6, "End of DesignService.changeParameterValues()..., return: "
				+ rst);
		return rst;
	}

	public ReportRst changeParameterFormValues(String rptSetId, String rptName, String viewName, String formName) {
		if(JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.changeParameterFormValues()..., rptSetId: " + rptSetId
				+ " rptName: " + rptName + " engineKeyword: " + viewName + " compName: " + formName);

		ReportViewCenter rvc = null;
		try{
			rvc = clone(rptSetId, rptName);
			closeQuerysForSelf(rvc, viewName);
		} catch(JRSInvalidParameterException e){
			if(JRLog.isTrace(5))
				JRLog.trace(5, e);
			ReportRst rst = new ReportRst(rptSetId, rptName, null, 3, e, null);
			if(JRLog.isTrace(6))
				JRLog.trace(6, "End of DesignService.changeParameterFormValues()..., return: " + rst);
			return rst;
		}
		String activeReportName = rvc.getRptName();
		String activeViewName = rvc.getViewName();
		ParameterFormEnv env = null;
		String updatedParamNames[] = env.updateParams();
		if(updatedParamNames==null || updatedParamNames.length==0){
			JRLog.trace(6, "not change parameter values.");
			ReportRst rst = new ReportRst(rptSetId, activeReportName, activeViewName, 0, null, this);
			if(JRLog.isTrace(6))
				JRLog.trace(6, "End of DesignService.changeParameterFormValues()..., return: " + rst);
			return rst;
		}
		JReportEngine fe = rvc.getReportViewEngine();
		JRptSetEngine rptSetEngine = fe.getRptSetEngine();
		ArrayList parampNameList = new ArrayList();
		// Names are upper-cased before being handed to afterChangeParamValues.
		for(int i=0; i<updatedParamNames.length; i++) parampNameList.add(updatedParamNames[i].toUpperCase());
		HashMap paramValues = null;
		try{
			ActionHelper oper = new ActionHelper(rptSetEngine);
			paramValues = oper.afterChangeParamValues(parampNameList);
		} catch(JRScheduleException e){
			JRLog.trace(5, e);
			ReportRst rst = new ReportRst(rptSetId, activeReportName, activeViewName, 3, e, null);
			if(JRLog.isTrace(6))
				JRLog.trace(6, "End of DesignService.changeParameterFormValues()..., return: " + rst);
			return rst;
		}
		boolean freshed = paramValues!=null;
		if(!freshed){
			ReportRst rst = new ReportRst(rptSetId, activeReportName, activeViewName, 0, null, this);
			if(JRLog.isTrace(6))
				JRLog.trace(6, "End of DesignService.changeParameterFormValues()..., no parameter values are changed, return: " + rst);
			return rst;
		}
		ScheduleHelper sch = new ScheduleHelper(rptSetEngine);
		sch.stopInvalidReports(activeReportName, activeViewName);
		
		// The report is always run here, so the outcome stays 1 on success.
		int outcome = 1;
		try{
			sch.prepareRunInvalidSubReport(activeReportName, activeViewName);
			sch.runReport(activeReportName, activeViewName, paramValues);
		} catch(JRSInvalidParameterException e){
			if(JRLog.isTrace(5))
				JRLog.trace(5, e);
			ReportRst rst = new ReportRst(rptSetId, activeReportName, activeViewName, -1, e, null);
			if(JRLog.isTrace(6))
				JRLog.trace(6, "End of DesignService.changeParameterFormValues()..., return: " + rst);
			return rst;
		}

		ReportRst rst = buildReportRst(rptSetId, activeReportName, activeViewName);
		rst.setOutcome(outcome);
		if(JRLog.isTrace(6))
			JRLog.trace(6, "End of DesignService.changeParameterFormValues()..., return: "
				+ rst);
		return rst;
	}
	
	public boolean canConvertToChart(String rptSetId, String rptName, String crossTabName, String viewName) throws JRScheduleException {
		if(JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.canConvertToChart()..., rptSetId: " + rptSetId + " rptName: " + rptName + " compName: " + crossTabName);
		
		JREngine detailInfo = (JREngine)NAME_TYPE_DETAILINFO.get(rptSetId);
		if(detailInfo == null){
			JRSInvalidParameterException invParamExp = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
			JRLog.error(2, 86017, new String[]{rptSetId}, invParamExp);
			throw invParamExp;
		}
		ReportViewCenter rvc = clone(rptSetId, rptName);
		rvc = closeQuerysForSelf(rvc, viewName);
		JetRptReport rv = rvc.getReportView();
		JetObject jo = rv.nameToObject(crossTabName);
		if(!(jo instanceof JetRptCTCrossTab)){
			JRSInvalidParameterException invParamExp = new JRSInvalidParameterException(250010, new String[]{crossTabName}, null);
			JRLog.error(2, 86024, new String[]{crossTabName}, invParamExp);
			throw invParamExp;
		}
		JetRptCTCrossTab cc = (JetRptCTCrossTab)jo;
		DataSet ds = ReportTools.getDataSet(cc);
		if(ds == null) 	return false;

		Vector children = cc.getChildren();
		int hdCount = 0;
		boolean queryColRes = false;
		boolean aggByNaturalOrders = false;
		int aggColCount = 0;
		for(int i=0; i<children.size(); i++){
			Object child = children.elementAt(i);
			if(child instanceof JetRptCTHdDBField){
				hdCount++;
				String colName = ((JetRptCTHdDBField)child).columnName.get();
				// Containers of type 2 address columns by their business-logic name rather than
				// the query column name.
				if(ObjectLogicFactory.getDataContainerLogic().getDataContainerType(cc) == 2)
					colName = ((JetRptCTHdDBField)child).blColumnName.get();
				JetUResourceEntity res = (JetUResourceEntity)ds.getResourceByName(colName);
				queryColRes |= endsWith(displayName(res));
			}
			if(child instanceof JetRptCTAggInfo){
				String blColName = ((JetRptCTAggInfo)child).blColumnName.get();
				String originalColName = ((JetRptCTAggInfo)child).field.get();
				int type;
				if(blColName!=null && blColName.trim().length()!=0){
					BLNode node = addElement(rv, ds, blColName);
					JetUResourceEntity res = delOnTheFlyFormula(rv, ds, (DataElementInfo)node);
					type = displayName(res);
					if(node instanceof MeasureInfo){
						String func = ((MeasureInfo)node).getAggFunction();
						// For a measure, the type checked is the result type of its aggregate
						// function, not the raw column type.
						type = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(func, type);
					}
					aggByNaturalOrders |= !endsWith(type);
					aggColCount++;
				}
				else if(originalColName!=null && originalColName.trim().length()!=0){
					// Without a business-logic column, the type comes from the query column and is
					// then mapped through the aggregate function.
					type = ObjectLogicFactory.getDataSetLogic().getDataSqlType(ds.getCurrentUniverse(), ds.getDataSourceName(), ds.getQueryName(), false, originalColName);
					String funcName = ((JetRptCTAggInfo)child).aggFunc.get();
					type = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(funcName, type);
					aggByNaturalOrders |= !endsWith(type);
					aggColCount++;
				}
			}
		}
		// A chart needs at least one header field and at least two fields in total. Every
		// aggregate must be numeric. Without aggregates, at least one header column must be
		// numeric. For example, 1 header and 0 aggregates gives false. 2 headers and 0 aggregates,
		// one of them numeric, gives true. 1 header and 1 numeric aggregate gives true.
		if(aggByNaturalOrders) return false;
		if(hdCount+aggColCount<2 || hdCount==0) 
			return false;
		else if(aggColCount==0)
			return queryColRes;
		else
			return true;
	}

	public boolean canConvertToCrosstab(String rptSetId, String rptName, String chartName, String viewName) throws JRScheduleException {
		if(JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.canConvertToCrosstab()..., rptSetId: " + rptSetId
				+ " rptName: " + rptName + " compName: " + chartName);
		
		JREngine detailInfo = (JREngine)NAME_TYPE_DETAILINFO.get(rptSetId);
		if(detailInfo == null){
			JRSInvalidParameterException invParamExp = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
			JRLog.error(2, 86017, new String[]{rptSetId}, invParamExp);
			throw invParamExp;
		}
		ReportViewCenter rvc = clone(rptSetId, rptName);
		rvc = closeQuerysForSelf(rvc, viewName);
		JetRptReport rv = rvc.getReportView();
		JetObject jo = rv.nameToObject(chartName);
		if(!(jo instanceof JetRptChartPlatform)){
			JRSInvalidParameterException invParamExp = new JRSInvalidParameterException(250010, new String[]{chartName}, null);
			JRLog.error(2, 86024, new String[]{chartName}, invParamExp);
			throw invParamExp;
		}
		JetRptChartPlatform cp = (JetRptChartPlatform)jo;
		DataSet ds = ReportTools.getDataSet(cp);
		if(ds == null)	return false;
		
		Vector scope = generateScope(cp.getDefinition());

		boolean sqlfly = ObjectLogicFactory.getDataContainerLogic().getDataContainerType(cp) == 2;
		for(int i=0; i<scope.size(); i++){
			String colName = (String)scope.elementAt(i);
			JetUResourceEntity operatingResource = null;
			
			// operatingResource is only set for type 2 containers. Otherwise it stays null, the
			// formula check below is skipped, and the scope never causes a false result.
			if(sqlfly){
				BLNode node = addElement(rv, ds, colName);
				operatingResource = delOnTheFlyFormula(rv, ds, (DataElementInfo)node);
			}
			
			if(operatingResource instanceof JetUFormula){
				int type = ReportTools.getFormulaType(ds.getCurrentUniverse(), ds.getDataSourceName(), (JetUFormula)operatingResource);
				// Any formula in scope whose type is not 104 prevents conversion.
				if(type != 104)
					return false;
			}
		}
		return true;
	}

	//是否为数值型SQL类型
	private boolean endsWith(int type){
		switch(type){
		case Types.TINYINT:
		case Types.BIGINT:
		case Types.NUMERIC:
		case Types.DECIMAL:
		case Types.INTEGER:
		case Types.SMALLINT:
		case Types.FLOAT:
		case Types.REAL:
		case Types.DOUBLE:
			return true;
		default:
			return false;
		}
	}
	
	public ReportRst stopLayout(String rptSetId, String rptName){
		if(JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.stopLayout()..., rptSetId: " + rptSetId);

		JREngine detailInfo = (JREngine)NAME_TYPE_DETAILINFO.get(rptSetId);
		if(detailInfo == null){
			JRSInvalidParameterException invParamExp = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
			JRLog.error(2, 86017, new String[]{rptSetId}, invParamExp);
		}
		JRptSetEngine rptSetEngine = detailInfo.getRptSetEngine();
		JetRptReportSet reportSet = rptSetEngine.getReportSet();
		JetRptReport activeReport = reportSet.getReport(rptName);
		String activeViewName = activeReport.getCurViewName();
		
		ReportViewCenter rvc = rptSetEngine.getReportSetCenter().getReportViewCenter(rptName, activeViewName);
		JReportEngine re = rvc.getReportViewEngine();
		re.stopLayoutOnly();
		JCommunicator comm = (JCommunicator)re.getCommunicator();
		// Waits until the engine reports it has finished, polling every 50 ms. wait releases this
		// object's monitor between polls. An interrupt is ignored and polling continues.
		synchronized(this){
			while(!comm.isEngineFinished()){
				try {
					wait(50);
				} catch (InterruptedException e) {
				}
			}
		}

		//不刷新显示界面,只提供上下文
		return null;
	}

	
	public boolean isMainBandedObject(String rptSetId, String rptName, String compName, String viewName) throws JRScheduleException {
		if(JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.isMainBandedObject()..., rptSetId: " + rptSetId
				+ " rptName: " + rptName + " compName: " + compName);
		JREngine detailInfo = (JREngine)NAME_TYPE_DETAILINFO.get(rptSetId);
		if(detailInfo == null){
			JRSInvalidParameterException invParamExp = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
			JRLog.error(2, 86017, new String[]{rptSetId}, invParamExp);
			throw invParamExp;
		}
		ReportViewCenter rvc = clone(rptSetId, rptName);
		rvc = closeQuerysForSelf(rvc, viewName);
		JetRptReport rv = rvc.getReportView();
		JetObject jo = rv.nameToObject(compName);
		// Objects that are not section objects are never treated as main banded objects.
		if(!(jo instanceof JetRptSectionObject))
			return false;
		else 
			return !equals(jo);
	}	
}
