package jet.rptservice.design;

import chart.ChartDefinition;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.bean.JREngine;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptReportBody;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.DataSetLogic;
import jet.reportLogic.objectLogic.JetFilterExpressionToolKit;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUDatabase;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;

/**
 * 此类是报表设计对外API接口类
 */
public class DesignServiceImpl implements DesignService {

	//保存名称与报表引擎的对应信息
	private Hashtable engines = new Hashtable();
	
	/**
	 * 判断Object是否在PageStart对象内部
	 * @param jobj
	 * @return  对象在PageStart内部，则返回为true;否则为false
	 */
	private boolean isInsidePageStart(JetObject jobj){
		if(jobj instanceof JetRptReportBody){
			return false;
		}else{
			JetObject parent = (JetObject)jobj.getParent();
			// A page panel counts an object as inside if any reflected object is a page start or a
			// page end. The sibling branch below only looks for a page start.
			if(parent instanceof JetRptPagePanel){
				Vector ReflectedChildren = ((JetRptPagePanel)parent).getRefObjects();
				for(int i=0; ReflectedChildren != null && i<ReflectedChildren.size(); i++){
					Object nobject = ReflectedChildren.elementAt(i);
					if(nobject instanceof JetRptPageStart || nobject instanceof JetRptPageEnd){
						return true;
					}
				}
			}else{
				Vector children = parent.getChildren();
				int index = children.indexOf(jobj);
				// Only siblings placed before this object are checked. If the object is not among
				// its parent's children, indexOf gives -1 and nothing is checked.
				for(int i=0; i <index; i++){
					Object nobject = children.elementAt(i);
					if(nobject instanceof JetRptPageStart ){
						return true;
					}
				}
			}
			// No match at this level, so the walk moves one level up. It stops at the report body,
			// which itself counts as not inside.
			return isInsidePageStart(parent);
		}
	}

	/**
	 * 根据报表引擎名称、Queriable名称和业务逻辑名称寻找BLNode
	 * @param universe
	 * @param engineName
	 * @param queriableName
	 * @param blName
	 * @return
	 */
	private BLNode findBLNode(JetUUniverse universe, String engineName, String queriableName, String blName){
		
		JetUQueriable queriable = universe.getQueriableByResourceName(engineName, queriableName);
		DataSetLogic datasetLogic = ObjectLogicFactory.getDataSetLogic();
		JBusinessLogic businesslogic = datasetLogic.getBusinessLogic(queriable);
		// Null when the queriable has no business logic.
		if(businesslogic != null){
			return businesslogic.get(blName);
		}
		return null;
	}
	
	/**
	 * 根据Scope返回BLNode
	 * @param report
	 * @param universe
	 * @param engineName
	 * @param queriableName
	 * @param blName
	 * @param businesslogicType
	 * @return
	 */
	private BLNode findBLNodeInScope(JetRptReport report, JetUUniverse universe, String engineName, String queriableName, String blName, int businesslogicType){
		JBusinessLogic businesslogic = resolveBusinessLogic(universe, engineName, queriableName, businesslogicType);
		if(businesslogic != null){
			// The scope is built with the resolved logic's own name, so blName is matched as a
			// qualified name within it.
			Scope scope = new Scope(report, universe, engineName, queriableName, businesslogic.getName(), businesslogicType);
			return ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getBLNodeByBLQualifyName(scope, blName);
		}
		return null;
	}

	/**
	 * 根据交互动作类型收集所需参数
	 * @param reportName
	 * @param actionType
	 * @param ht
	 * @return
	 * @throws JRScheduleException
	 */
	private InteractionParameterInfo buildInteractionParameters(
			String reportName, int actionType, Hashtable ht)
			throws JRScheduleException {
		// Every early return hands back this object untouched, so callers get no parameter names
		// and exportData stays false.
		InteractionParameterInfo ipinfo = new InteractionParameterInfo();
		
		//解析交互动作参数，获得ReportSetEngine
		JREngine reportenging = (JREngine)engines.get(reportName);
		JRptSetEngine reportseteng = reportenging.getRptSetEngine();
		// Starts from the current report of the set, then switches to the shared view center
		// chosen by engine_keyword.
		ReportViewCenter reportCenter = getReportViewCenter(reportName, reportseteng.getReportSet().getCurReportId());
		reportCenter = getSharedViewCenter(reportCenter, (String)ht.get("engine_keyword"));
		JetRptReport templeteReport = reportCenter.getReportView();
		
		String containerName = null;
		// comp_name may be a String or a String[], and only the first array element is used. Any
		// other value leaves containerName null, which ends the method at the null check below.
		Object object = ht.get("comp_name");
		if(object instanceof String){
			containerName = (String)object;
		}else if(object instanceof String[]){
			containerName = ((String[])object)[0];
		}
		String destinationVpath = (String)ht.get("dhtml_view");
		
		//业务逻辑类型：1为业务逻辑，2为业务视图
		int businessLogicType = 1;
		boolean exportData = false;
		
		//处理所需参数
		Vector parameterNames = new Vector();
		
		// Action types not listed here return an empty result. Types 87 and 103 collect no names
		// but still go on to gather query and pre_expression parameters.
		switch(actionType) 
		{ 
		case 9:
		case 47:
		case 84:
			parameterNames = collectFilterResources(templeteReport, ht);
			break;
		case 11:
			parameterNames = collectMarkedProperties(ht);
			break;
		case 24:
			parameterNames = collectMeasureNames(ht);
			break;
		case 25:
			parameterNames = collectDimensionNames(ht);
			break;
		case 26:
		case 27:
			parameterNames = collectGroupName(ht);
			exportData = true;
			break;
		case 31:
			parameterNames = collectDrillDestination(ht);
			break;
		case 32:
		case 33:
			parameterNames = collectDrillDestination(ht);
			exportData = true;
			break;
		case 34:
		case 37:
			// For these drill types the container is the drill source, not comp_name.
			containerName = (String)ht.get("drill_source");
			parameterNames = collectDrillDestination(ht);
			break;
		case 35:
		case 36:
		case 38:
		case 39:
			containerName = (String)ht.get("drill_source");
			parameterNames = collectDrillDestination(ht);
			exportData = true;
			break;
		case 73:
			parameterNames = collectFieldNames(ht);
			break;
		case 75:
			parameterNames = collectFieldNamesIfPresent(ht);
			break;
		case 83:
			parameterNames = collectMappingName(ht);
			break;
		case 87:
		case 103:
			break;
		case 92:
			// For these types the container comes from parent_container. bl_name replaces the view
			// path, which is only used when the container type is 0.
			containerName = (String)ht.get("parent_container");
			destinationVpath = (String)ht.get("bl_name");
			parameterNames = collectTableFieldNames(ht);
			break;
		case 94:
			containerName = (String)ht.get("parent_container");
			destinationVpath = (String)ht.get("bl_name");
			parameterNames = collectCrosstabFieldNames(ht);
			break;
		case 95:
			containerName = (String)ht.get("parent_container");
			destinationVpath = (String)ht.get("bl_name");
			parameterNames = collectChartInfoNames(ht);
			break;
		case 96:
			containerName = (String)ht.get("parent_container");
			destinationVpath = (String)ht.get("bl_name");
			parameterNames = collectSectionFieldNames(ht);
			break;
		case 97:
			parameterNames = collectChartInfoNames(ht);
			break;
		case 98:
			parameterNames = collectFieldName(ht);
			break;
		default: 
			return ipinfo;
		}

		if(containerName == null)
			return ipinfo;
		JetRptObject obj = (JetRptObject)templeteReport.nameToObject(containerName);
		JetRptDataContainer container = ReportTools.getDataContainer(obj, true);
		if(container == null)
			return ipinfo;
		// Type 0 resolves its data source through the business logic named by destinationVpath.
		// Every other type reads it from the container's dataset.
		int dataContainerType = ObjectLogicFactory.getDataContainerLogic().getDataContainerType(container);
		if(dataContainerType == 0 && destinationVpath == null)
			return ipinfo;
		
		JetUUniverse universe = reportseteng.getUniverse();
		String engineName = null;
		String queriableName = null;
		if(dataContainerType == 0){
			JBusinessLogic businessLoigc = findLogicByLinkedReport(reportCenter, destinationVpath, businessLogicType);
			JetObject querybl = businessLoigc.getQuery();
			DataSetLogic datasetLogic = ObjectLogicFactory.getDataSetLogic();
			engineName = ((JetUDatabase)datasetLogic.getDatabase((JetUQueriable)querybl)).name.get();
			queriableName = datasetLogic.getQueryName((JetUQueriable)querybl);
		}else{
			DataSet dataSet = ReportTools.getDataSet(obj);
			if(dataSet == null)
				return ipinfo;
			engineName = dataSet.getDataSourceName();
			queriableName = dataSet.getQueryName();
		}
		// The final order is action-resource parameters first, then query parameters, then
		// pre_expression parameters. Each name is kept only once.
		String[] queryParamNames = ResourceTool.getQueryParamNames(universe, engineName, queriableName);
		Vector v = ResourceTool.getParameterNames(universe, engineName, queriableName, true, parameterNames);
		if(queryParamNames != null){
			for(int i=0; i<queryParamNames.length; i++){
				if(!v.contains(queryParamNames[i])){
					v.add(queryParamNames[i]);
				}
			}
		}
		
		// pre_expression parameters are merged last and skip names already present.
		Vector rtfParameterNames = collectPreExpressionResources(ht);
		Vector ParametersInRTF = ResourceTool.getParameterNames(universe, engineName, queriableName, true, rtfParameterNames);
		if(ParametersInRTF != null){
			for(int i=0; i<ParametersInRTF.size(); i++){
				if(!v.contains(ParametersInRTF.elementAt(i))){
					v.add(ParametersInRTF.elementAt(i));
				}
			}
		}
		
		ipinfo.setParameterNames(v);
		ipinfo.setExportData(exportData);
		return ipinfo;
	}
	
	/**
	 * 根据类型找出相应的BusinessLogic
	 * @param universe
	 * @param brainName
	 * @param queryName
	 * @param businessLogicType
	 * @return
	 */
	private JBusinessLogic resolveBusinessLogic(JetUUniverse universe, String brainName, String queryName, int businessLogicType){
		DataSetLogic datasetLogic = ObjectLogicFactory.getDataSetLogic();
		JetUQueriable queriable = universe.getQueriableByResourceName(brainName, queryName);
		JBusinessLogic businesslogic = null;
		// Any type other than 1 or 2 yields null.
		switch(businessLogicType){
		case 1:
			businesslogic = datasetLogic.getBusinessLogic(queriable);
			break;
		case 2:
			businesslogic = datasetLogic.getBusinessView(universe, brainName, datasetLogic.getQueryName(queriable));
		}
		return businesslogic;
	}
	
	
	/**
	 * 找到名称与destinationVpath一致的JBusinessLogic
	 * @param reportCenter
	 * @param destinationVpath
	 * @param businessLogicType
	 * @return
	 */
	private JBusinessLogic findLogicByLinkedReport(ReportViewCenter reportCenter, String destinationVpath, int businessLogicType){
		JRptSetEngine reportSetEngine = reportCenter.getRptCenter().getRptSetCenter().getRptSetEngine();
		JetUUniverse universe = reportSetEngine.getUniverse();
		Vector allBrainName = universe.getAllDatabaseNames();
		DataSetLogic datasetLogic = ObjectLogicFactory.getDataSetLogic();
		// Scans every database and queriable, and the first logic whose qualified name equals
		// destinationVpath wins. Null is returned when none match, including when destinationVpath
		// is null.
		for(int i=0; i<allBrainName.size(); i++){
			String brainName = (String)allBrainName.elementAt(i);
			Vector allQueryName = universe.getQueriables(brainName);
			for(int j=0; j<allQueryName.size(); j++){
				JetUQueriable querybl = (JetUQueriable)allQueryName.elementAt(j);
				JBusinessLogic temple = null;
				switch(businessLogicType){
				case 1:
					temple = datasetLogic.getBusinessLogic(querybl);
					break;
				case 2:
					temple = datasetLogic.getBusinessView(universe, brainName, datasetLogic.getQueryName(querybl));
				}
				String businessLogicName = "";
				if(temple != null){
					businessLogicName = temple.getName();
					String linkedNamme = getQualifiedBLName(brainName, datasetLogic.getQueryName(querybl), businessLogicName);
					if(linkedNamme.equals(destinationVpath)){
						return temple;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * 收集标记为true的属性
	 * @param ht
	 * @return
	 */
	private Vector collectMarkedProperties(Hashtable ht){
		Hashtable columnMappings = (Hashtable)ht.get("properties");
		Hashtable markValues = (Hashtable)ht.get("marks");
		Hashtable rowMappings = (Hashtable)ht.get("render_properties");
		Hashtable rowMarkValues = (Hashtable)ht.get("render_marks");
		Vector pdfExportColumns = new Vector();
		// Only entries marked true add their mapped value. Column entries precede row entries, and
		// order within each group follows Hashtable enumeration, which is unspecified. A missing
		// marks table skips that group.
		if(markValues != null){
			Enumeration enu = markValues.keys();
			while(enu.hasMoreElements()){
				String columnKey = (String)enu.nextElement();
				boolean value = ((Boolean)markValues.get(columnKey)).booleanValue();
				if(value){
					pdfExportColumns.addElement(columnMappings.get(columnKey));
				}
			}
		}
		if(rowMarkValues != null){
			Enumeration enu = rowMarkValues.keys();
			while(enu.hasMoreElements()){
				String rowKey = (String)enu.nextElement();
				boolean value = ((Boolean)rowMarkValues.get(rowKey)).booleanValue();
				if(value){
					pdfExportColumns.addElement(rowMappings.get(rowKey));
				}
			}
		}
		return pdfExportColumns;
	}
	
	/**
	 * 收集过滤表达式所用的资源
	 * @param templeteReport
	 * @param ht
	 * @return
	 */
	private Vector collectFilterResources(JetRptReport templeteReport, Hashtable ht){
		JetRptDataSet dataSet = (JetRptDataSet)ReportTools.getDataSet((JetRptObject)templeteReport.nameToObject((String)ht.get("comp_name")));
		IExpression jetExpression = (IExpression)ht.get("filter_expression");
		// With no expression, or one that fails to convert, the list is empty. Only query and
		// pre_expression parameters then remain.
		if(jetExpression != null){
			CvIExpression cvIE = new CvIExpression();
			JetFilterExpression jetFilterE = null;
			try {
				jetFilterE = cvIE.cvIExpresstion(jetExpression);
			} catch (ConditionException e) {				
				return new Vector();
			}
			List resourcelist=JetFilterExpressionToolKit.getFilterResourceList(dataSet, jetFilterE);
			return new Vector(resourcelist);
		}else{
			return new Vector();
		}
	}
	
	/**
	 * 收集pre_expression表达式所用的资源
	 * @param ht
	 * @return
	 */
	private Vector collectPreExpressionResources(Hashtable ht){
		IExpressionInfo iExpressInfo = (IExpressionInfo)ht.get("pre_expression");
		if(iExpressInfo == null){
			return new Vector();
		}
		IExpression iExpression = iExpressInfo.getIExp();
		if(iExpression != null){
			CvIExpression cvIE = new CvIExpression();
			JetFilterExpression jetFilterE = null;
			try {
				jetFilterE = cvIE.cvIExpresstion(iExpression);
			} catch (ConditionException e) {				
				return new Vector();
			}
			// No dataset is passed here, unlike the filter path, which resolves the dataset from
			// comp_name.
			List l = JetFilterExpressionToolKit.getFilterResourceList(null, jetFilterE);
			return new Vector(l);
		}else{
			return new Vector();
		}
	}
	
	/**
	 * 取导航目标
	 * @param ht
	 * @return
	 */
	private Vector collectDrillDestination(Hashtable ht){
		String destination = (String)ht.get("drill_destination");
		Vector v = new Vector();
		v.add(destination);
		return v;
	}
	
	/**
	 * 取字段名称列表
	 * @param ht
	 * @return
	 */
	private Vector collectFieldNames(Hashtable ht){
		String[] fieldNames = (String[])ht.get("field_names");
		Vector v =new Vector();
		// field_names must be present here. collectFieldNamesIfPresent is the variant that accepts
		// its absence.
		for(int i=0;i<fieldNames.length;i++){
			v.add(fieldNames[i]);
		}
		return v;
	}
	
	/**
	 * is_asc为有效的布尔字符串时取映射名称
	 * @param ht
	 * @return
	 */
	private Vector collectMappingName(Hashtable ht){
		String value = (String)ht.get("mapping_name");
		String strAscendValue = (String)ht.get("is_asc");
		Vector v = new Vector();
		// The mapping name is added only when is_asc is a valid boolean string; otherwise the list
		// stays empty.
		if(Tools.isValidBooleanStr(strAscendValue))
			v.add(value);
		return v;
	}
	
	/**
	 * 取单个字段名称
	 * @param ht
	 * @return
	 */
	private Vector collectFieldName(Hashtable ht){
		String fieldName = (String)ht.get("field_name");
		Vector v =new Vector();
		v.add(fieldName);
		return v;
	}
	
	/**
	 * 取字段名称列表，没有时返回空列表
	 * @param ht
	 * @return
	 */
	private Vector collectFieldNamesIfPresent(Hashtable ht){
		String[] fieldNames = (String[])ht.get("field_names");
		Vector v =new Vector();
		// A missing field_names gives an empty list rather than failing.
		if(fieldNames == null)
			return v;
		for(int i=0;i<fieldNames.length;i++){
			v.add(fieldNames[i]);
		}
		return v;
	}
	
	/**
	 * 取度量名称
	 * @param ht
	 * @return
	 */
	private Vector collectMeasureNames(Hashtable ht){
		String[] filterNames = (String[])ht.get("measure_name");
		Vector v =new Vector();
		for(int i=0;i<filterNames.length;i++){
			v.add(filterNames[i]);
		}
		return v;
	}
	
	/**
	 * 取维度名称
	 * @param ht
	 * @return
	 */
	private Vector collectDimensionNames(Hashtable ht){
		String[] finalizeNames = (String[])ht.get("dimension_names");
		Vector v =new Vector();
		for(int i=0;i<finalizeNames.length;i++){
			v.add(finalizeNames[i]);
		}
		return v;
	}
	
	/**
	 * 取分组名称
	 * @param ht
	 * @return
	 */
	private Vector collectGroupName(Hashtable ht){
		String groupName = (String)ht.get("group_name");
		Vector v =new Vector();
		v.add(groupName);
		return v;
	}
	
	/**
	 * 收集table中displayInfo对应的字段名称
	 * @param ht
	 * @return
	 */
	private Vector collectTableFieldNames(Hashtable ht){
		TableInfo displayinfo = (TableInfo)ht.get("table_infomation");
		Vector infos = collectDisplayInfos(displayinfo);
		return distinctDisplayNames(infos);
	}
	
	/**
	 * 收集BLName并合并相同的BLNodeName
	 * @param v
	 * @return
	 */
	private Vector distinctDisplayNames(Vector v){
		Vector names = new Vector();
		for(int i=0; i<v.size(); i++){
			DisplayFieldInfo displayInfo = (DisplayFieldInfo)v.elementAt(i);
			String fieldName = displayInfo.getFieldName();
			String blName = displayInfo.getBLName();
			//如果blName不为""，则fieldName与BLName不一致，使用blName
			if(blName != null && blName.trim().length() > 0){
				fieldName = blName;
			}
			// The first occurrence keeps its position, so output order follows header, footer,
			// then child order.
			if(!names.contains(fieldName)){
				names.add(fieldName);
			}
		}
		return names;
	}
	
	/**
	 * 分别收集table、section中的displayInfo信息
	 * @param displayinfo
	 * @return
	 */
	private Vector collectDisplayInfos(Object displayinfo){
		TableInfo tableinfo = null;
        SectionObjectInfo sectionobj = null;
        Vector tobeProcessed = null;
        Vector infos = new Vector();
		// Header and footer infos come before the children. An argument of any other type yields
		// an empty list.
		if(displayinfo instanceof TableInfo){
			tableinfo = (TableInfo)displayinfo;
			HeaderInfo header=tableinfo.getHeaderInfo();
			FooterInfo footer=tableinfo.getFooterInfo();
			if(header != null)	
				infos.addAll(header.getDisplayInfos());
			if(footer != null)
				infos.addAll(footer.getDisplayInfos());
			tobeProcessed = tableinfo.getChildren();
		}else if(displayinfo instanceof SectionObjectInfo){
			sectionobj = (SectionObjectInfo)displayinfo;	
			Vector headerInfos = sectionobj.getHeaderInfos();
         	Vector footerInfos = sectionobj.getFooterInfos();
			if(headerInfos != null){
				for(int i = 0; i < headerInfos.size(); i++){
					infos.addAll(((HeaderInfo)headerInfos.elementAt(i)).getDisplayInfos());
				}
			}
            if(footerInfos != null){
				for(int i = 0; i < footerInfos.size(); i++){
					infos.addAll(((FooterInfo)footerInfos.elementAt(i)).getDisplayInfos());
				}
			}
			tobeProcessed = sectionobj.getChildren();
		}
	    collectChildDisplayInfos(tobeProcessed, infos);
		return infos;
	}
	
	private void collectChildDisplayInfos(Vector tobeProcessed,Vector infos) {
		if(tobeProcessed == null)
			return;
		for(int i=0; i<tobeProcessed.size(); i++){
	        Object jetobjectinfo = tobeProcessed.elementAt(i);
	        if(jetobjectinfo instanceof HeaderInfo){
	        	HeaderInfo headerinfo = (HeaderInfo)jetobjectinfo;
	        	infos.addAll(headerinfo.getDisplayInfos());
	        }else if(jetobjectinfo instanceof FooterInfo){
	        	FooterInfo footerinfo = (FooterInfo)jetobjectinfo;
	        	infos.addAll(footerinfo.getDisplayInfos());
	        }else if(jetobjectinfo instanceof DetailInfo){
	        	DetailInfo detailinfo = (DetailInfo)jetobjectinfo;
	        	infos.addAll(detailinfo.getDisplayInfos());
	        }else if(jetobjectinfo instanceof jet.reportLogic.objectInfo.GroupInfo){
	        	jet.reportLogic.objectInfo.GroupInfo groupinfo = (jet.reportLogic.objectInfo.GroupInfo)jetobjectinfo;
	        	infos.add(groupinfo.getGroupFieldInfo());
	        	collectChildDisplayInfos(groupinfo.getChildren(), infos);
	        }
		}		
		
	}

	/**
	 * 收集section中displayInfo对应的字段名称
	 * @param ht
	 * @return
	 */
	private Vector collectSectionFieldNames(Hashtable ht){
		SectionObjectInfo displayinfo = (SectionObjectInfo)ht.get("sectionobject_infomation");
		Vector infos = collectDisplayInfos(displayinfo);
		return distinctDisplayNames(infos);
	}
	
	/**
	 * 收集交叉表中行、列和汇总字段的名称
	 * @param ht
	 * @return
	 */
	private Vector collectCrosstabFieldNames(Hashtable ht){
		Vector actionResults = new Vector();
		CrosstableInfo crosstableInfo = (CrosstableInfo)ht.get("crosstab_infomation");
		// Names are collected from columns, then rows, then summaries. A blank BL column name
		// falls back to the field name, or to the relative field for summaries, and each name is
		// kept once.
		Vector columnDim = crosstableInfo.getColumnFldInfos();
		for(int i=0; i<columnDim.size(); i++){
			CTHdFldInfo fldInfo = (CTHdFldInfo)columnDim.elementAt(i);
			String name = fldInfo.get_fldname();
			String businessLogicName = fldInfo.get_blColumnName();
			if(businessLogicName != null && businessLogicName.trim().length() > 0)
				name = businessLogicName;
			if(!actionResults.contains(name)) {
				actionResults.add(name);
			}
		}
		
		Vector rowDim = crosstableInfo.getRowFldInfos();
		for(int i=0; i<rowDim.size(); i++){
			CTHdFldInfo fldInfo = (CTHdFldInfo)rowDim.elementAt(i);
			String name = fldInfo.get_fldname();
			String businessLogicName = fldInfo.get_blColumnName();
			if(businessLogicName != null && businessLogicName.trim().length() > 0)
				name = businessLogicName;
			if(!actionResults.contains(name)) {
				actionResults.add(name);
			}
		}
		
		Vector measures = crosstableInfo.getSummaryFldInfos();
		for(int i=0; i<measures.size(); i++){
			CTSumFldInfo fldInfo = (CTSumFldInfo)measures.elementAt(i);
			String sumfld = fldInfo.get_relativeField();
			String businessLogicName = fldInfo.get_blColumnName();
			if(businessLogicName != null && businessLogicName.trim().length() > 0)
				sumfld = businessLogicName;
			if(!actionResults.contains(sumfld)) {
				actionResults.add(sumfld);
			}
		}
		return actionResults;
	}
	
	/**
	 * 收集图表定义中的字段名称
	 * @param ht
	 * @return
	 */
	private Vector collectChartInfoNames(Hashtable ht)
	{
		ChartDefinition chartDefinition = (ChartDefinition)ht.get("chart_infomation");
		return collectChartFieldNames(chartDefinition);

	}
	
	/**
	 * 收集图表的分类、系列和值字段名称
	 * @param chartdefinition
	 * @return
	 */
	private Vector collectChartFieldNames(ChartDefinition chartdefinition)
	{
		Vector vScope = new Vector();
		String category = chartdefinition.getCategory();
	  	// A null category or series is skipped. Indexed value names are added as they are, without
	  	// a duplicate check.
	  	if(category != null)
	  		vScope.add(category);
	  	String series = chartdefinition.getSeries();
	  	if(series != null)
	  		vScope.add(series);
	  	String[] values = chartdefinition.getIndexedValueNames();
	  	for(int i=0;i<values.length;i++){
	  		vScope.add(values[i]);
	  	}
	  	return vScope;
	}

	/**
	 * 取得业务逻辑BLNode查询结果的数据类型
	 * @param reportName
	 * @param reportRef
	 * @param brainName
	 * @param businessLogicType
	 * @param node
	 * @param sharedKeyWord
	 * @return
	 * @throws JRScheduleException 
	 */
	@Override
	public int getDataSqlType(String reportName, String reportRef, String brainName, int businessLogicType, BLNode node, String sharedKeyWord) throws JRScheduleException
	{
		ReportViewCenter reportCenter = getReportViewCenter(reportName, reportRef);
		reportCenter = getSharedViewCenter(reportCenter, sharedKeyWord);
		JRptSetEngine reportSetEngine = reportCenter.getRptCenter().getRptSetCenter().getRptSetEngine();
		JetUUniverse universe = reportSetEngine.getUniverse();
		JBusinessLogic businessLoigc = findLogicByLinkedReport(reportCenter, brainName, businessLogicType);
		JetObject querybl = businessLoigc.getQuery();
		DataSetLogic datasetLogic = ObjectLogicFactory.getDataSetLogic();
		String database = ((JetUDatabase)datasetLogic.getDatabase((JetUQueriable)querybl)).name.get();
		String query = datasetLogic.getQueryName((JetUQueriable)querybl);
		// Nodes that are not DataElementInfo give -1, after the linked logic has already been
		// looked up.
		if(node instanceof DataElementInfo){
			// brainName serves both to find the linked logic and as the scope's last argument.
			Scope scope = new Scope(reportCenter.getReportView(), universe, database, query, brainName);
			return ObjectLogicFactory.getDataSetLogic().getDataSqlType(universe, scope, (DataElementInfo)node);
		}
		return -1;
	}
	
	/**
	 * 取得指定业务逻辑中BLNode查询结果的数据类型
	 * @param reportName
	 * @param reportRef
	 * @param brainName
	 * @param businessLogicName
	 * @param node
	 * @param jbl
	 * @return
	 * @throws JRScheduleException
	 */
	@Override
	public int getDataSqlType(String reportName, String reportRef, String brainName, String businessLogicName, BLNode node, JBusinessLogic jbl) throws JRScheduleException{
		ReportViewCenter reportCenter = getReportViewCenter(reportName, reportRef);
		// brainName is passed as the shared-view keyword here.
		reportCenter = getSharedViewCenter(reportCenter, brainName);
		JRptSetEngine reportSetEngine = reportCenter.getRptCenter().getRptSetCenter().getRptSetEngine();
		JetUUniverse universe = reportSetEngine.getUniverse();
		JetObject querybl = jbl.getQuery();
		DataSetLogic datasetLogic = ObjectLogicFactory.getDataSetLogic();
		String database = ((JetUDatabase)datasetLogic.getDatabase((JetUQueriable)querybl)).name.get();
		String query = datasetLogic.getQueryName((JetUQueriable)querybl);
		// Nodes that are not DataElementInfo give -1.
		if(node instanceof DataElementInfo){
			Scope scope = new Scope(reportCenter.getReportView(), universe, database, query, businessLogicName);
			return ObjectLogicFactory.getDataSetLogic().getDataSqlType(universe, scope, (DataElementInfo)node);
		}
		return -1;
	}

}
