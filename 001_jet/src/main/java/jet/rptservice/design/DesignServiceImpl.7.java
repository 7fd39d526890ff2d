package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.bean.JREngine;
import jet.controls.JetObject;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.JRUnSupportedSpecialTypeException;
import jet.report.JetRptCTAggField;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSystemField;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.helper.ScheduleHelper;
import jet.rptservice.engine.JRSReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.InactiveMastDetailExecutor;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.pub.JDetailContainer;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.ReportFormat;

public class DesignServiceImpl implements DesignService{

	/** 缺省值 */
	private final int ALIGNMENT_HOR_STR_NAMES = 0;
	
	/**
	 * Holds JREngine instances keyed by report set id, as read by the detail-navigation methods
	 * below; a missing key means the id is treated as invalid.
	 */
	private Hashtable NAME_TYPE_DETAILINFO = new Hashtable();
	
	private int NAME_TYPE_DYNAMIC_MEASURE = 0;
  
    public boolean isDbFiled(String rptSetID, String dsName,
                             String fldName) {
    	DataSetCenter dataSetCenter = ALIGNMENT_HOR_STR_NAMES(rptSetID).getReportSetCenter().getDataSetCenter(dsName);
    	if(dataSetCenter == null)
    		return false;
		// Field name matching is case-insensitive. An absent dataset or a null name list gives
		// false.
		String[] fields = dataSetCenter.getMappingNames(ALIGNMENT_HOR_STR_NAMES);
		if(fields != null) {
			for(int i = 0; i < fields.length; i++) {
				if(fldName.equalsIgnoreCase(fields[i]))
					return true;
			}
		}
		return false;
    }

    
    public boolean isFormula(String rptSetID, String dsName,
                             String fldName) {
    	DataSetCenter dataSetCenter = ALIGNMENT_HOR_STR_NAMES(rptSetID).getReportSetCenter().getDataSetCenter(dsName);
    	if(dataSetCenter == null)
    		return false;
		// Same lookup as isDbFiled but over mapping-name kind 2.
		String[] fields = dataSetCenter.getMappingNames(2);
		if(fields != null) {
			for(int i = 0; i < fields.length; i++) {
				if(fldName.equalsIgnoreCase(fields[i]))
					return true;
			}
		}
		return false;
    }
    
    
	public String[] getAvailableSumNamesForGroup(String rptSetId, String datasetName, String groupName) {
		JRptSetEngine rptSetEngine = ALIGNMENT_HOR_STR_NAMES(rptSetId);
		DataSetCenter dsCenter = rptSetEngine.getReportSetCenter().getDataSetCenter(datasetName);
		if(dsCenter == null)
			return new String[0];
		// Uses the report set's current report and that report's current view, not one chosen by
		// the caller.
		JRSReportEngine rptEngine = rptSetEngine.getReportEngine(rptSetEngine.getReportSet().getCurReportId());			
		String viewName = rptEngine.getReport().getCurViewName();
		ReportViewCenter viewCenter = rptEngine.getReportCenter().getReportViewCenter(viewName);
		JetRptObject section = (JetRptObject)viewCenter.getReportView().nameToObject(groupName);
		Hashtable summaries = cacheReportView(dsCenter.getDataSet());
		JetRptGroupPanel group = null;
		// A name that does not resolve to a group panel gives an empty array.
		if(section instanceof JetRptGroupPanel)
			group = (JetRptGroupPanel)section;
		if(group != null)
			return booleanValue(group, summaries);
		return new String[0];
	}
	
	public String[] getAllSumMappingName(String rptSetId, String rptName, String datasetName, String viewName)
													throws JRSInvalidParameterException {
		ReportViewCenter reportViewCenter = closeQuerysForSelf(clone(rptSetId, rptName), viewName);
		JReportEngine engine = reportViewCenter.getReportViewEngine();
		DataSetCenter dsCenter = engine.getReportSetCenter().getDataSetCenter(datasetName);
		if(dsCenter == null)
			return new String[0];
		Hashtable summaries = cacheReportView(dsCenter.getDataSet());
		return blColumnName(summaries);
	}
	
	private String[] blColumnName(Hashtable summaries) {
		Vector vec = new Vector();
		Enumeration enums = summaries.keys();
		while(enums.hasMoreElements()) {
			vec.add(enums.nextElement());
		}
		// Order follows Hashtable key enumeration, so callers must not depend on it.
		return (String[])vec.toArray(new String[0]);
	}
	
	private String[] booleanValue(JetRptGroupPanel section, Hashtable sumTable) {
		Vector ret = new Vector();
		Enumeration enums = sumTable.keys();
		while (enums.hasMoreElements()) {
			String key = (String)enums.nextElement();
			JetUSummary sum = (JetUSummary)sumTable.get(key);
			String by = sum.getGroupByFld().toUpperCase();
			// A summary with an empty group-by field counts as available to every group. Otherwise
			// it must match the group's groupBy value.
			if(by == null || by.trim().length() == 0 || by.equals(section.groupBy.get())) {
				ret.add(key);
			}
		}
		return (String[])ret.toArray(new String[0]);
	}
	
	/**
	 * 获取数据集中的所有汇总对象.
	 * @return 所有汇总资源对象。
	 */
	private Hashtable cacheReportView(JetRptDataSet dataset){
		// A null dataset or a dataset without a current universe both give an empty table rather
		// than an error.
		if(dataset == null)
			return new Hashtable();
		Hashtable summaries = new Hashtable();
		String dsName = dataset.getDataSourceName();
		String queryName = dataset.getQueryName();
		JetUUniverse universe = dataset.getCurrentUniverse();
		if(universe == null)
			return new Hashtable();
		Vector entitys = universe.getAvailableResourceEntitys(dsName, queryName);
		int length = entitys.size();
		for(int i = 0;i < length; i++) {
			JetUResourceEntity entity = (JetUResourceEntity)entitys.elementAt(i);
			if(entity instanceof JetUSummary) {
				// Keys are upper-cased resource names. Two entities with the same upper-cased name
				// keep only the later one.
				summaries.put(entity.getResourceNameInUpperCase(), entity);
			}
		}
		return summaries;
	}
	
	/**
	 * 获得可用于排序的位于DataContainer中的部分资源对象的名称.
	 * @return    可选资源名称 
	 */
	public Vector getBrowseSortRange(String rptSetID, String rptName, String viewName, String datasetName)throws JRScheduleException {
		ReportViewCenter viewCenter = closeQuerysForSelf(clone(rptSetID, rptName), viewName);
		JetObject obj = viewCenter.getReportView().nameToObject(datasetName);
		// The name must resolve to a section object, otherwise error 250001 is thrown with that
		// name.
		if(!(obj instanceof JetRptSectionObject))
			throw new JRSInvalidParameterException(250001, new String[]{datasetName}, null);
		Vector fields = new Vector();
		Vector exists = new Vector();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(obj, JetRptDBField.class, fields);
		// Duplicate column names are dropped, and the first-seen order is kept.
		for(int i = 0; i < fields.size(); i++) {
			JetRptDBField dbField = (JetRptDBField)fields.elementAt(i);
			String name = dbField.columnName.get();
			if(!exists.contains(name))
				exists.add(name);
		}
		return exists;
	}
	
	/**
	 *  得到DataSource中可用于排序的字段
	 * @return                  返回字段的ResourceNames     
	 */
	public Vector getBrowseSortByOtherRange(String rptSetID, String rptName, String viewName, String datasetName) throws JRScheduleException {
		ReportViewCenter viewCenter = closeQuerysForSelf(clone(rptSetID, rptName), viewName);
		JetObject obj = viewCenter.getReportView().nameToObject(datasetName);
		// Only group panels are accepted, and the report panel itself is excluded.
		if(!(obj instanceof JetRptGroupPanel) || obj instanceof JetRptReportPanel)
			throw new JRSInvalidParameterException(250001, new String[]{datasetName}, null);
		DataSet dataset = ReportTools.getDataSet((JetRptGroupPanel)obj);
		Vector exists = new Vector();
		if(dataset == null)
			return exists;
		String[] resourceNames = canRedo(dataset);
		String[] sumNames = getAvailableSumNamesForGroup(rptSetID, dataset.getName(), datasetName);
		// Resource names come first, then group summaries, with duplicates across both lists
		// dropped.
		for(int i = 0; i < resourceNames.length; i++) {
			if(!exists.contains(resourceNames[i]))
				exists.add(resourceNames[i]);
		}
		for(int i = 0; i < sumNames.length; i++) {
			if(!exists.contains(sumNames[i]))
				exists.add(sumNames[i]);
		}
		return exists;
	}
	
	/**
	 * 获取所有资源名称
	 * @return <code>String[]</code> 资源名称
	 */
	private String[] canRedo(DataSet dataset){
		if(dataset == null)
			return new String[0];
		Vector names = new Vector();
		String dsName = dataset.getDataSourceName();
		String queryName = dataset.getQueryName();
		Vector entitys = dataset.getCurrentUniverse().getAvailableResourceEntitys(dsName, queryName);
		int length = entitys.size();
		for(int i = 0;i < length; i++){
			JetUResourceEntity entity = (JetUResourceEntity)entitys.elementAt(i);
			names.addElement(entity.getResourceNameInUpperCase());
		}
		return (String[])names.toArray(new String[0]);
	}
	
	/**
	 * get the expression for the component
	 * @param rptSetID		report set's ID.
	 * @param componentId	the component's id that we want to get its expression.
	 * @return IExpression
	 */
	public IExpression getIExpression(String rptSetID, String componentId) throws ConditionException{
		// Returns null when the component is neither a dataset nor a data container.
		JetRptObject component = (JetRptObject)getReportSetById(rptSetID).nameToObject(componentId);
		IExpression exp = null;
		if(component instanceof JetRptDataSet){
			exp = ((JetRptDataSet)component).getIExpression();
		}
		else if(component instanceof JetRptDataContainer){
			exp = ReportTools.getDataContainerLogic((JetRptDataContainer)component).getIExpression((JetRptDataContainer)component);
		}
		return exp;
	}
	
	
	public IExpression getIExpressionForBrowseAction(String rptSetID, String rptName, String viewName, String browseId) throws JRSInvalidParameterException{
		ReportViewCenter viewCenter = closeQuerysForSelf(clone(rptSetID, rptName), viewName);
		return viewCenter.getBrowseFilter(browseId);
	}
	
	/**
	 * 获取浏览排序容器.
	 * @param browseId 		浏览DataContainer的id
	 * @return JetRptSortContainer 排序容器
	 */
	public JetRptSortContainer getSortContainerForBrowseAction(String rptSetID, String rptName, String viewName, String browseId)
																				throws JRSInvalidParameterException {
		ReportViewCenter viewCenter = closeQuerysForSelf(clone(rptSetID, rptName), viewName);
		return viewCenter.getBrowseSortContainer(browseId);
	}
	
	private Vector canUndo(JetRptReport report) {
		List fields = ObjectLogicFactory.getReportLogic().getAllRptDBFields(report);
		return changeParameterValues(report, fields);
	}

	private Vector changeParameterValues(JetRptReport report, List fields) {
		Vector mappings = new Vector();
		DataContainerLogic dcLogic = ObjectLogicFactory.getDataContainerLogic();
		String mapping = "";
		for (int i = 0; i < fields.size(); i++) {
			JetRptObject field = (JetRptObject) fields.get(i);
			JetRptDataContainer dc = dcLogic.getDataContainer(field, true);
			String fieldHandle = "";
			if (field instanceof JetRptCTAggField) {
				fieldHandle = ((JetRptCTAggField) field).getAggInfo().blColumnName.get();
				mapping = ((JetRptCTAggField) field).getAggInfo().field.get();
			} else if (field instanceof JetRptDBField) {
				fieldHandle = ((JetRptDBField) field).blColumnName.get();
				mapping = ((JetRptDBField) field).columnName.get();
			} else {
				JetRptGroupPanel group = addJoinName(field);
				if(group != null){
					fieldHandle = group.blColumnName.get();
					mapping = group.groupBy.get();
				}
			}
			// When the field has a business-layer handle that resolves to a DataElementInfo, that
			// element's reference mapping name replaces the plain column or group-by name.
			if (fieldHandle != null && fieldHandle.trim().length() != 0) {
				BLNode node = addElement(report, ReportTools.getDataSet(dc), fieldHandle);
				if (node instanceof DataElementInfo) {
					mapping = ((DataElementInfo) node).getRefMappingName();
				}
			}
			// Mappings are stored upper-cased and only once each, so "Amt" and "AMT" count as one
			// entry.
			mapping = mapping.toUpperCase();
			if (!mappings.contains(mapping)) {
				mappings.add(mapping);
			}
		}
		return mappings;
	}
	
	/**
	 * 获取所有映射字段名（使用当前报表集）
	 * @return				字段名集
	 */
	public Vector getRptDbFieldMappingNames(String rptSetID, String rptName, String viewName) throws JRScheduleException{
		ReportViewCenter viewCenter = closeQuerysForSelf(clone(rptSetID, rptName), viewName);
		JetRptReport report = viewCenter.getRptCenter().getReport();
		Vector mappingNames = canUndo(report);
		return mappingNames;
	}
	
	/**
	 * 获取当前报表中已经使用的数据集集合.
	 * @return 当前报表中已经使用的数据集集合.
	 */
	public Vector getUsedDataSet(String rptSetID, String rptName, String viewName) throws JRScheduleException{
		ReportViewCenter viewCenter = closeQuerysForSelf(clone(rptSetID, rptName), viewName);
		Vector usedDataSetName=viewCenter.getUsedDataSet();
		return usedDataSetName;
	}
	
	/**
	 * 获取detail engine 的当前view
	 */
	private String charAt(String detailFeature, String rptName){
		return ((JREngine)NAME_TYPE_DETAILINFO.get(detailFeature)).getRptSetEngine().getReport(rptName).getCurViewName();
	}
	
	/**
	 * 获得当前字段支持的数据格式
	 * @param rptName			main report name.
	 * @param viewName			report view name
	 * @param element			DB column object
	 * @return						list of data format name
	 */
	public String[] getFormatTypes(String rptName, String viewName, JetRptField element){
		// A format list already set on the element takes precedence over any format derived from
		// its data source.
		if(element.format.getList() != null){
			return (String[])element.format.getList().toArray(new String[0]);
		}
		JetRptReport report = JetRptReport.getReport(element);
		Vector formates = new Vector();
		if(element instanceof JetRptDBField || element instanceof JetRptParameterField || element instanceof JetRptRefParameterField){
			DataSet set = ReportTools.getDataSet(element);
			String mappingOne = null;
			String mappingGBOne = null;
			String functionTwo = null;
			// Picks the lookup path: non-business-layer fields are resolved by name in the data
			// source's database, and business-layer fields go through their BL node.
			boolean isFromBl = ObjectLogicFactory.getDataSetLogic().isFromBl(element);
			if(element instanceof JetRptCTAggField){
				if(!isFromBl){
					mappingOne = ((JetRptCTAggField) element).getAggInfo().field.get();
					functionTwo = ((JetRptCTAggField) element).getAggInfo().sNFunction;
				}else{
					mappingGBOne = ((JetRptCTAggField) element).getAggInfo().blColumnName.get();
				}
			}else if(element instanceof JetRptDBField){
				if(!isFromBl){ 
					mappingOne = ((JetRptDBField)element).columnName.get();
				}else{
					mappingGBOne = ((JetRptDBField)element).blColumnName.get();
				}
			}else if(element instanceof JetRptParameterField){				
				mappingOne = ((JetRptParameterField)element).getDspFldName();
			}else if(element instanceof JetRptRefParameterField){
				mappingOne = ((JetRptRefParameterField)element).param.get();
			}
			JetUResourceEntity entity = null;
			if(!isFromBl){
				entity = set.getCurrentUniverse().getDatabase(set.getDataSourceName()).getResourceByName(mappingOne);
			}else {
				BLNode node = addElement(report, set, mappingGBOne);
				if(node != null && node instanceof DataElementInfo){
					((DataElementInfo)node).getRefMappingName();
					// For a measure, the aggregate function of the node decides which formats
					// apply.
					if(node instanceof MeasureInfo){
						functionTwo = ((MeasureInfo)node).getAggFunction();
					}
				}
				entity = delOnTheFlyFormula(report, set, (DataElementInfo)node);
			}
			formates = ObjectLogicFactory.getDataSetLogic().getDataFormat(entity, functionTwo);
		}else if (element instanceof JetRptSystemField) {
			int style = ((JetRptSystemField) element).fieldType.intValue();
			try {
				formates = ReportFormat.getMoreFormat(JetRptSystemField.getColDescForType(style));
			} catch (JRUnSupportedSpecialTypeException e) {
				Tools.logTrace(250021, e);
			}
		}
		String[] retStr=null;
		// Null is returned only when the format source itself returns null. Element types not
		// handled above give an empty array.
		if (formates == null) {
			retStr = null;
		} else {
			retStr = (String[]) formates.toArray(new String[0]);
		}
		return retStr;
	}
	
	/**
	 * 运行详细信息报表引擎到另一个记录。
	 * @param rptSetId 报表集的rptSetId
	 * @param detailRptname detail report name.
	 * @return 返回错误码，并记录错误信息。
	 */
	public ReportRst nextRecordForDetail(String rptSetId, String detailRptname){
		return checkBreakNameValidationInTemplate(rptSetId, detailRptname, true);
	}
	
	/**
	 * 获得前一条记录的详细信息。
	 * @param rptSetId 报表集的rptSetId
	 * @param detailRptname detail report name.
	 * @return 返回错误码，错误消息。
	 */
	public ReportRst prevRecordForDetail(String rptSetId, String detailRptname){
		return checkBreakNameValidationInTemplate(rptSetId, detailRptname, false);
	}
	
	public boolean hasNextRecordForDetail(String rptSetId, String detailRptname){
		return checkOnTheFlyFormulaGrammar(rptSetId, detailRptname, true);
	}
	
	public boolean hasPrevRecordForDetail(String rptSetId, String detailRptname){
		return checkOnTheFlyFormulaGrammar(rptSetId, detailRptname, false);
	}
	
	/**
	 * Shared by the next and previous entry points, where isNext picks the direction. Every
	 * failure is returned as a ReportRst with code -1 instead of being thrown.
	 */
	private ReportRst checkBreakNameValidationInTemplate(String rptSetId, String detailRptname, boolean isNext){
		if(JRLog.isTrace(6))
			JRLog.trace(6, "DesignServiceImpl.runDetailReportWithOtherRecord()..., rptSetId: " + rptSetId + " rptName: " + detailRptname + " next: " + isNext);
		// 获取报表引擎
		JREngine jrEngine = (JREngine)NAME_TYPE_DETAILINFO.get(rptSetId);
		if(jrEngine == null){
			JRLog.error(1, "invalid rpt set id, error code: ENGINE_00007");
			return new ReportRst(rptSetId, detailRptname, null, -1, new JRScheduleException(250001, new String[]{rptSetId}, null), this);
		}
		JRptSetEngine rptSetEngine = jrEngine.getRptSetEngine();
		// Record navigation is allowed only for engine type 2. Any other type returns error
		// 1220001 with the actual type as its argument.
		if(rptSetEngine.getType() != 2){
			JRLog.error(1, "Inhibitory invoke, engine type does not match., error code: ENGINE_00006");
			return new ReportRst(rptSetId, detailRptname, null, -1, new JRScheduleException(1220001, new String[]{String.valueOf(rptSetEngine.getType())}, null), this);
		}
		JReportEngine reportEngine = rptSetEngine.getDetailReportViewEngine();
		if(reportEngine == null){
			JRLog.error(1, "can't get detail report view engine.");
			return new ReportRst(rptSetId, detailRptname, null, -1, new JRScheduleException(250006), this);
		}
		//判断是否取出所有记录，如果没有记录则直接返回错误。
		if(!checkOnTheFlyFormulaGrammar(rptSetId, detailRptname, isNext)){
			return new ReportRst(rptSetId, detailRptname, null, -1, new JRScheduleException(220068), null);
		}
	
		ReportViewCenter viewCenter = reportEngine.getReportViewCenter();
		// 取数据，数据放在contrainer中。
		InactiveMastDetailExecutor executer = viewCenter.getMasterExecutor();
		JRecord record = null;
		try {
			record = isNext ? executer.next() : executer.prev();
		} catch (JRScheduleException e) {
			JRLog.error(1, "failed to prev/next record.");
			return new ReportRst(rptSetId, detailRptname, null, -1, e, this);
		}
		// 进行详细信息运算，并把结果设置进detail engine：存放traceDataContainer，并清理detail datacontainer的缓存。
		MasterDetailInfo info = viewCenter.getMasterDetailInfo();
		// 清除detail datacontainer中的缓存
		Vector dcNames = info.getTargetCompName();
		if (null != dcNames && !dcNames.isEmpty()) {
			for (int i = 0; i < dcNames.size(); i++) {
				String containerId = (String) dcNames.elementAt(i);
				try {
					// Called with both flag values so that no cached query state for this detail
					// container carries over into the run for the new record. A failure on any
					// container stops the move and returns that exception.
					reportEngine.closeQuerysForSelf(containerId, false);
					reportEngine.closeQuerysForSelf(containerId, true);
				} catch (JRScheduleException e) {
					JRLog.error(1, "failed to prev/next record.");
					return new ReportRst(rptSetId, detailRptname, null, -1, e, this);
				}
			}
		}
		// 得到详细信息，进行详细信息设置。
		JDetailContainer container = new JDetailContainer(info, record);
		reportEngine.setDetailContainer(container);
		NAME_TYPE_DYNAMIC_MEASURE(rptSetId, info.getDetailRptName(), info.getDetailViewName(), null, container, false);
		// A thread error is only logged. The result below is decided by the engine error code
		// alone.
		if(jrEngine.getThreadError() != null){
			JRLog.error(1, "", jrEngine.getThreadError());
			JRLog.error(1, "run report failed.");
		}
		Tools.logTrace(6, "run report ok");
		int retCode = jrEngine.getEngineErrorCode(info.getDetailRptName());
		Throwable err = null;
		// Zero means success. Any other code makes the error detail be looked up for the detail
		// report and view named in the master/detail info.
		if(retCode != 0 )
			err = FORMULA(rptSetId, info.getDetailRptName(), info.getDetailViewName());
		ReportRst rst = new ReportRst(rptSetId, info.getDetailRptName(), info.getDetailViewName(), retCode, err, this, record);
		if(JRLog.isTrace(6))
			JRLog.trace(6, "End of DesignServiceImpl.runDetailReportWithOtherRecord(), return: " + rst);
		return rst;
	}
	
	/**
	 * 是否有另一条记录。
	 */
	private boolean checkOnTheFlyFormulaGrammar(String rptSetId, String detailRptname, boolean isNext){
		if(JRLog.isTrace(6))
			JRLog.trace(6, "DesignServiceImpl.hasOtherRecordForDetail()..., rptSetId: " + rptSetId + " rptName: " + detailRptname + " next: " + isNext);
		// 获取报表引擎
		boolean ret = false;
		JREngine jrEngine = (JREngine)NAME_TYPE_DETAILINFO.get(rptSetId);
		if(jrEngine == null){
			JRLog.error(1, "invalid rpt set id, error code: ENGINE_00007");
			Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " + ret);
			return ret;
		}
		JRptSetEngine rptSetEngine = jrEngine.getRptSetEngine();
		if(rptSetEngine.getType() != 2){
			JRLog.error(1, "Inhibitory invoke, engine type does not match, type: " + rptSetEngine.getType());
			Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " + ret);
			return ret;
		}
		JReportEngine reportEngine = rptSetEngine.getDetailReportViewEngine();
		if(reportEngine == null){
			JRLog.error(1, "can't get detail report view engine.");
			Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " + ret);
			return ret;
		}
		// The master and detail engines must be synchronised before the master cursor is asked
		// about its position.
		if(!ScheduleHelper.syncMasterDetailEngine(reportEngine)){
			Tools.logTrace(6, "failed for synchronization between master and detail report.");
			Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " + ret);
			return ret;
		}

		ReportViewCenter viewCenter = reportEngine.getReportViewCenter();
		// 取数据，数据放在contrainer中。
		InactiveMastDetailExecutor executor = viewCenter.getMasterExecutor();
		try {
			ret = isNext ? executor.hasNext() : executor.hasPrev();
		} catch (JRScheduleException e) {
			Tools.logTrace(6, e);
			JRLog.error(1, e);
		}
		if(JRLog.isTrace(6))
			JRLog.trace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " + ret);
		return ret;
	}
	
	/**
	 * 获得所有数据集名称
	 * @param rptSetID
	 * @param rptName
	 * @param viewName
	 * @return String[]
	 * @exception JRScheduleException
	 */
	public String[] getDatasetNames(String rptSetID, String rptName, String viewName) throws JRScheduleException{
		JReportEngine engine = closeQuerysForSelf(clone(rptSetID, rptName), viewName).getReportViewEngine();
		String[] usedDatasetNames = engine.getReportSetCenter().getDataSetNames();
		return usedDatasetNames;
	}
	
	/**
	 * 获取数据集的DHTML视图
	 * @param rptSetID 报表集ID
	 * @param rptName 报表名称
	 * @param datasetName DataSet名称
	 * @param viewName 视图名称
	 * @return DHTML视图集
	 * @throws JRScheduleException
	 */
	public Vector getDhtmlViews(String rptSetID, String rptName, String datasetName, String viewName) throws JRScheduleException {
		JReportEngine engine = closeQuerysForSelf(clone(rptSetID, rptName), viewName).getReportViewEngine();
		return engine.getReportSetCenter().getDataSetCenter(datasetName).getDataSet().getDHTMLViews();
	}
}
