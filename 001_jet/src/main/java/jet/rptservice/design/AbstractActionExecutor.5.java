package jet.rptservice.design;

import guitools.toolkit.Unit;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.navigation.JetRptNavigation;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.builder.CreateDataSetActionBuilder;
import jet.reportLogic.builder.SetDataSetFilterActionBuilder;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportLogic.service.EditObjectService;
import jet.reportLogic.service.InsertObjectService;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUDatabase;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.JBusinessView;
import jet.util.IntVector;

/**
 * Action 的执行器类
 *
 */
public abstract class AbstractActionExecutor {
	/**
	 * 编辑对象的服务
	 */
	protected static EditObjectService editService;

	/**
	 * 插入对象的服务
	 */
	private static InsertObjectService insertService;

	/**
	 * action的参数
	 */
	protected ActionParameter actionParam = null;
	/*
	 * action 的管理器
	 */
	protected ActionManagerForService am = null;

	/**
	 * 设计时服务的上下文对象
	 */
	protected IReportViewCenter rptViewCenter = null;
	
	/**
	 * 记录用于action的参数，键值对
	 */
	protected Hashtable props = null;
	
	/**
	 * 当前的REPORT(原始模板)
	 */
	protected JetRptReport report = null;
	
	/**
	 * 当前的视图
	 */
	protected JetRptReport view = null;
	
	/**
	 * action的取资源的环境
	 */
	protected int actionEnv = 0;
	
	/**
	 * 获取对象所绑定的DataContainer
	 * @param c 报表对象
	 * @return DataContainer
	 */
	private JetRptDataContainer bindDataContainerOf(JetRptObject c){
		return ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(c);
	}
	
	/**
	 * 获取业务对象correspondName对应的DataSet，没有可以重用的DataSet时新建一个，并添加过滤条件
	 * @param iCenter 视图上下文
	 * @param oDs 原有的DataSet
	 * @param obj 报表对象
	 * @param correspondName 业务对象名
	 * @param expInfo 过滤条件
	 * @param whereTo 查找可重用DataSet的方式
	 * @return DataSet
	 */
	private DataSet resolveDataSet(IReportViewCenter iCenter, DataSet oDs, JetRptObject obj, String correspondName, IExpressionInfo expInfo, int whereTo) throws JRSInvalidParameterException{
		//obj没有业务对象名则不生成DataSet
		if(correspondName == null || correspondName.trim().length() == 0)
			return null;
		DataSet ds = oDs;
		//初始化
		JetRptDataSet dataSet = null;
		
		// A DataSet is looked up or built only when there is none, when it serves another business
		// name (or has none), or when the object's data container is blank. Otherwise dataSet
		// stays null and null is returned, leaving the given DataSet untouched.
		if (ds == null ||
				ds != null && (ds.getBlName() == null
						||(ds.getBlName() != null && !ds.getBlName().equals(correspondName))
			) || ObjectLogicFactory.getDataContainerLogic().isBlankDataContainer(ReportTools.getDataContainer(obj, true))) {
			JetObject logic = null;
			//初始化
			dataSet = null;
			int databaseNum = 0;
			//业务名
			String businessName = "";
			JetUUniverse unv = getUniverse();
			//获取其所在的资源类型
			switch (getBusinessType()) {
			// Case 1 looks up a business logic and case 2 a business view. databaseNum records
			// which one, and it stays 0 when the name is not found.
			case 1:
				//标识所在的是业务对象
				JBusinessLogic logicO = findBusinessLogic(correspondName);
				if(logicO != null){
					try {
						dataSet = (JetRptDataSet)this.findForLogic(ds, logicO, expInfo, whereTo);
					} catch (ConditionException e) {
						throw new JRSInvalidParameterException(e);
					}
					logic = logicO.getQuery();
					businessName = logicO.getName();
					databaseNum = 1;
				}
				break;
			case 2:
				//标识所在的是业务视图
				JBusinessView view = findBusinessView(correspondName);
				if(view != null){
					try {
						dataSet = (JetRptDataSet)this.findForLogic(ds, view, expInfo, whereTo);
					} catch (ConditionException e) {
						throw new JRSInvalidParameterException(e);
					}
					logic = view.getQuery();
					businessName = view.getName();
					databaseNum = 2;
				}
			}
				
			// A reused DataSet already has an equal pre-expression, which matchesDataSet checks.
			// So it is returned without applying the filter again.
			if(dataSet != null){
				//找到可以直接拿来使用的DataSet
				return dataSet;
			}else{
				// The new DataSet is keyed by universe file, data source, query and business name,
				// in that order. These are the same keys findForLogic matches on.
				JetUDatabase dataSource = (JetUDatabase)ObjectLogicFactory.getDataSetLogic().getDatabase((JetUQueriable)logic);
				String unvKey = unv.getFullFileName();
				String dataSourceKey = dataSource.name.get();
				String queryKey = ObjectLogicFactory.getDataSetLogic().getQueryName((JetUQueriable)logic);
				String[] param = new String[]{unvKey, dataSourceKey, queryKey, businessName};
				Object identifi = null;
				// Demand queries are built with builder type 4, all others with type 1. The first
				// element of the action result is taken as the new DataSet.
				CreateDataSetActionBuilder createDsBuilder;
				//business是否为demand的queries
				if(logic instanceof JetUDemandQuery)
					createDsBuilder = new CreateDataSetActionBuilder(4, param);
				else createDsBuilder = new CreateDataSetActionBuilder(1, param);
				dataSet = (JetRptDataSet)createDsBuilder.build().doAction().elementAt(0);
				dataSet.setDataResourceType(databaseNum);
				
				try {
					dataSet.setPreIExpression(expInfo);
				} catch (ConditionException e) {
					throw new JRSInvalidParameterException(e);
				}
				
				// The new DataSet is added to the report set before the filter action below runs
				// on it.
				Vector insertedDataSets = new Vector();
				insertedDataSets.add(dataSet);
				// 将新建的dataset加入报表集
				insertService.addDataSets(am, getActionInfoCenterProvider().getRptSetCenter().getRptSet(), insertedDataSets, iCenter);
			}

		}
		
		//添加过滤条件
		if(dataSet != null){
			try {
				SetDataSetFilterActionBuilder createbuilder = new SetDataSetFilterActionBuilder(dataSet, expInfo, true);
				createbuilder.build().doAction();
			} catch (ConditionException e) {
				throw new JRSInvalidParameterException(e);
			}
		}
		
		return dataSet;
	}
	
	/**
	 * Null-safe equality: two nulls are equal, a single null is not.
	 */
	private boolean stringsEqual(String first, String second) {
		if (first == null && second == null)
			return true;
		if (first == null || second == null)
			return false;
		return first.equals(second);
	}

	private boolean expressionsEqual(IExpression first, IExpression second) {
		if (first == null && second == null)
			return true;
		if (first == null || second == null)
			return false;
		return first.equals(second);
	}

	/**
	 * 判断DataSet的数据源、查询、业务对象名和过滤条件是否都与给定的相同
	 */
	private boolean matchesDataSet(DataSet candidateDataSet, String dataSourceKey, String queryKey, String businessName,
			IExpression expression) throws ConditionException {
		// A null candidate never matches. Null keys match only null values, and filters are
		// compared with IExpression.equals on the pre-expression.
		return candidateDataSet != null && stringsEqual(candidateDataSet.getDataSourceName(), dataSourceKey)
				&& stringsEqual(candidateDataSet.getQueryName(), queryKey)
				&& stringsEqual(candidateDataSet.getBlName(), businessName)
				&& expressionsEqual(candidateDataSet.getPreIExpression(false), expression);
	}

	/**
	 * 在报表集中查找业务对象logic可以重用的DataSet
	 */
	private DataSet findForLogic(DataSet selectedDataSet, JBusinessLogic logic, IExpressionInfo expInfo, int whereTo) throws ConditionException {
		//不存在该对象
		if (logic == null) {
			return null;
		}
		JetObject logicDef = logic.getQuery();
		JetUDatabase dataSource = (JetUDatabase)ObjectLogicFactory.getDataSetLogic().getDatabase((JetUQueriable)logicDef);
		return this.findMatchingDataSet(selectedDataSet, dataSource.name.get(),
				ObjectLogicFactory.getDataSetLogic().getQueryName((JetUQueriable)logicDef), logic.getName(), expInfo, whereTo);
	}

	/**
	 * 查找可以重用的DataSet；whereTo为1时，选中的DataSet只能被一个DataContainer使用，其他DataSet不能被DataContainer使用
	 */
	private DataSet findMatchingDataSet(DataSet selectedDataSet, String dataSourceKey, String queryKey, String businessName,
			IExpressionInfo expInfo, int whereTo) throws ConditionException {
		// Without filter info, only DataSets whose pre-expression is null can match.
		IExpression exression = null;
		if(expInfo != null){
			exression = expInfo.getIExp();
		}

		JetRptReportSet inputRptSet = getActionInfoCenterProvider().getRptSetCenter().getRptSet();
		String[] dataSetIDS = inputRptSet.getDataSetIds();

		// With whereTo 1 the selected DataSet is kept only when exactly one data container uses
		// it. Any other candidate must be used by no container at all.
		if (whereTo == 1) {
			if (matchesDataSet(selectedDataSet, dataSourceKey, queryKey, businessName, exression)
					&& ObjectLogicFactory.getDataSetLogic().getDataContainers((JetRptDataSet)selectedDataSet)
							.size() == 1) {
				return selectedDataSet;
			}

			for (int i = 0; i < dataSetIDS.length; ++i) {
				DataSet aDataSet = inputRptSet.getDataSet(dataSetIDS[i]);
				if (aDataSet != selectedDataSet) {
					Vector dataContainers = ObjectLogicFactory.getDataSetLogic().getDataContainers((JetRptDataSet)aDataSet);
					if ((dataContainers == null || dataContainers.size() == 0)
							&& matchesDataSet(aDataSet, dataSourceKey, queryKey, businessName, exression)) {
						// Candidates other than the selected DataSet must also have mapping list
						// type 1 and no expression of their own. The selected one is exempt from
						// this.
						if ((aDataSet.getMappingListType() == 1) && (aDataSet.getIExpression(false) == null))
							return aDataSet;
					}
				}
			}
		}

		else {
			if (matchesDataSet(selectedDataSet, dataSourceKey, queryKey, businessName, exression)) {
				return selectedDataSet;
			}

			for (int i = 0; i < dataSetIDS.length; ++i) {
				DataSet aDataSet = inputRptSet.getDataSet(dataSetIDS[i]);
				if (aDataSet != selectedDataSet && matchesDataSet(aDataSet, dataSourceKey, queryKey, businessName, exression)) {
					if ((aDataSet.getMappingListType() == 1) && (aDataSet.getIExpression(false) == null))
						return aDataSet;
				}
			}
		}

		return null;
	}
		
	/**
	 * 删除表格的某列
	 **/
	private Vector removeColumnBlock() throws JRScheduleException {
		//取出参数
		String tabularName = (String) props.get("comp_name");
		// The single column index is wrapped in an array because the service removes a list of
		// columns. A missing or non-numeric column_index throws NumberFormatException.
		int tabularColumnIndex = Integer.parseInt((String)props.get("column_index"));
		int[] tabularColumnIndexs = new int[]{tabularColumnIndex};
		
		JetRptObject rptObject = (JetRptObject) view.nameToObject(tabularName);

		//执行
		return editService.removeTableColumns(am, report, rptObject, tabularColumnIndexs, rptViewCenter);
	}
	
	/**
	 * 请求：合并单元格
	 **/
	private Vector mergeCellBlock() {
		String tabularName = (String) props.get("comp_name");
		String[] cellIDs = (String[]) props.get("cell_ids");
		String keepHeightWidth = (String) props.get("keep_other_cell_size");
		
		JetRptObject rptObject = (JetRptObject)view.nameToObject(tabularName);
		
		// Tabular cells are identified by numeric ids, unlike table cells in mergeCellsAction,
		// which are looked up as named objects.
		IntVector ids = new IntVector();
		for (int i = 0; i < cellIDs.length; i++) {
			ids.addElement(Integer.parseInt(cellIDs[i]));
		}
		
		// false is the fallback when keep_other_cell_size cannot be read as a boolean.
		boolean withoutHeightWidth = Tools.parseBoolean(keepHeightWidth ,false);
		return editService.mergeTabulaCells(am, report, rptObject, ids, withoutHeightWidth, rptViewCenter);
	}
	
	/**
	 * 请求：拆分单元格
	 **/
	private Vector splitCellBlock() {
		String tabularName = (String) props.get("comp_name");
		String cellID = (String) props.get("cell_id");
		String rowNum = (String) props.get("row_num");
		String columnNum = (String) props.get("col_num");
		String splitByPercentage = (String) props.get("split_tabular_cell_by_percentage");
		double[] xPersent = (double[]) props.get("x_percentage");
		double[] yPersent = (double[]) props.get("y_percentage");
		String expand = (String) props.get("is_increase_container");
		String regenerate = (String) props.get("auto_set_page");
		String reserveCell = (String) props.get("resize_tabular");
		
		
		// Fallback values: increasing the container is true, while auto page and resize tabular
		// are false.
		boolean autoExtendBandHeight = Tools.parseBoolean(expand, true);
		boolean regeneratePage = Tools.parseBoolean(regenerate, false);
		boolean allowSpaceCell = Tools.parseBoolean(reserveCell, false);
		
		JetRptObject rptObject = (JetRptObject)view.nameToObject(tabularName);
		int id = Integer.parseInt(cellID);
		
		//how to split
		if (Tools.parseBoolean(splitByPercentage, false)) {
			return editService.splitTabulaCell(am, report, rptObject, id,xPersent, yPersent,autoExtendBandHeight, regeneratePage, allowSpaceCell, rptViewCenter);
		} else {
			int rowNumber = Integer.parseInt(rowNum);
			int columnNumber = Integer.parseInt(columnNum);
			return editService.splitTabulaCell(am, report, rptObject, id, rowNumber, columnNumber, autoExtendBandHeight, regeneratePage, allowSpaceCell, rptViewCenter);
		}
	}

	/**
	 * 合并表格的单元格
	 * @return
	 */
	private Vector mergeCellsAction(){
		String rptObjID = (String)props.get("comp_name");
		String[] cellIDs = (String[])props.get("cell_ids");
		JetRptObject obj = (JetRptObject)view.nameToObject(rptObjID);
		Vector cells = new Vector();
		for (int i = 0; i < cellIDs.length; i++) {
			cells.addElement(view.nameToObject(cellIDs[i]));
		}
		return editService.mergeTableCells(am, report, obj, cells, rptViewCenter);
	}
	private Vector unmergeCellAction(){
		String tabularID = (String)props.get("comp_name");
		String cellID = (String)props.get("cell_id");
		JetRptObject tabular = (JetRptObject)view.nameToObject(tabularID);
		JetRptTableCell cell = (JetRptTableCell)view.nameToObject(cellID);
		return editService.unmergeTableCell(am, report, tabular, cell, rptViewCenter);
	}
	/**
	 * 请求：移动对象
	 * @return
	 * @throws JRScheduleException
	 */
	private Vector moveObjectsAction() throws ActionException, JRScheduleException{
		// 取出参数
		String[] rptCompNames= (String[])props.get("comp_name");
		Boolean isIncreaseCon = (Boolean)props.get("is_increase_container");
		String toCon = (String)props.get("to_container_name");
		
		//check for no comp name input
		if(rptCompNames.length == 0){
			// An empty name list is rejected up front, since the first name is needed to pick the
			// default target container.
			throw new JRSInvalidParameterException(250004, new String[]{" comp name:" + rptCompNames}, null);
		}
		
		JetRptObject targetCon = null;
		Vector rptComps = new Vector();
		for (int i = 0; i < rptCompNames.length; i++) {
			JetRptObject oneObj = (JetRptObject)view.nameToObject(rptCompNames[i]);
			
			// Without to_container_name, the target is the parent of the first object. A paragraph
			// replace element is skipped so that its own parent becomes the target.
			if(i == 0 && toCon == null){
				targetCon = (JetRptObject)oneObj.getParent();
				if(targetCon instanceof JetRptParaReplaceElement)
					targetCon = (JetRptObject)((JetRptObject)oneObj.getParent()).getParent();
			}
			rptComps.addElement(oneObj);
		}
		
		if(toCon != null)
			targetCon =(JetRptObject)view.nameToObject(toCon);
		
		Vector resultActions = null;
		String insertType = (String) props.get("offset");
		// The flow-parent path is taken only when an offset is supplied. Otherwise positions come
		// from horizontal_size and vertical_size, which must then be numeric.
		if(isFlowParent(targetCon) && insertType != null){
			String insertAsNew = (String)props.get("insert_as_new_line_type");
			
			//取出参数
			int insertOfs = insertType == null ? 0 : Integer.parseInt(insertType);
			int insertAsNewType = insertAsNew == null ? 0 : Integer.parseInt(insertAsNew);
			
			// The move service takes parallel vectors indexed by container. Here there is one
			// container, its child list, one offset and one insert type.
			Vector nCons = new Vector();
			nCons.add(targetCon);
			Vector nChilds = new Vector();
			nChilds.add(rptComps);
			Vector nOfses = new Vector();
			Vector nInsertTypes = new Vector();
			nOfses.add(new Integer(insertOfs));
			nInsertTypes.add(new Integer(insertAsNewType));
			
			//执行
			resultActions = editService.moveObjectsToFlowParent(am, report, nCons, nChilds, nOfses, nInsertTypes, true, isIncreaseCon, rptViewCenter);
		}else{
			String x_pos = (String)props.get("horizontal_size");
			String y_pos = (String)props.get("vertical_size");
			String refCompName = (String)props.get("child_component");

			int xTo = Integer.parseInt(x_pos);
			int yTo = Integer.parseInt(y_pos);

			//执行同panel内移动
			if(toCon == null){
				// Pixel positions are converted to units before moving.
				resultActions = editService.moveObjectsInSamePanel(am, report, rptComps, null, Unit.convertPixelToUnit(xTo), Unit.convertPixelToUnit(yTo), isIncreaseCon, rptViewCenter);
			}else{
				JetRptObject toPanel = (JetRptObject)view.nameToObject(toCon);
				// pos stays -1 without child_component and becomes 0 when one is given. If the
				// target is not JetContainable, nothing is moved and null is returned.
				int pos = -1;
				
				if(toPanel instanceof JetContainable){
					if(refCompName != null){
						JetRptObject refComp = (JetRptObject)view.nameToObject(refCompName);
						pos = 0;
					}
					//执行不同panel移位
					resultActions = editService.moveObjectsToOtherPanel(am, report, rptComps, null, targetCon, pos, Unit.convertPixelToUnit(xTo), Unit.convertPixelToUnit(yTo), isIncreaseCon, rptViewCenter);
				}
			}
		}
		
		return resultActions;
	}

	/**
	 * 请求：改变对象的大小
	 * @return
	 * @throws JRScheduleException
	 */
	private Vector resizeObjectsAction() throws ActionException, JRScheduleException{
		// 取出参数
		String[] rptCompNames= (String[])props.get("comp_name");
		String direct = (String)props.get("reference_point");
		String x_pos = (String)props.get("horizontal_size");
		String y_pos = (String)props.get("vertical_size");
		
		Boolean isIncreaseCon = (Boolean)props.get("is_increase_container");

		String keepOtherSize = (String)props.get("resize_tabular");
		String regenratePage = (String)props.get("auto_set_page");
		// hasLayout is false when auto_set_page is absent.
		boolean hasLayout = regenratePage == null ? false :  Tools.parseBoolean(regenratePage, false);
		//取出参数
		JetRptObject firstObject = (JetRptObject)view.nameToObject(rptCompNames[0]);
		// reference_point, horizontal_size and vertical_size are parsed for every object type. All
		// three must therefore be numeric, even when only cross-tab fields are resized.
		int refPoint = Integer.parseInt(direct);
		int xTo = Integer.parseInt(x_pos);
		int yTo = Integer.parseInt(y_pos);
		
		Vector resultActions = null;
		Vector objects = new Vector();

		for (int i = 0; i < rptCompNames.length; i++) {
			JetRptObject rptObject = (JetRptObject)view.nameToObject(rptCompNames[i]);
			if (rptObject instanceof JetRptCTHdDBField){//行列标题对应的栏目
				JetRptCTHdDBField ch = (JetRptCTHdDBField)rptObject;
				// An X-axis header changes only its row height, and a row header only its column
				// width. Both are located by depth.
				if (ch.isXheader.get()){//X轴
					resultActions = editService.setCTClmHeaderDBFieldHeight(am, report,
							crossTabOf(firstObject),
							ch.depth.get(),Unit.convertPixelToUnit(yTo), isIncreaseCon, hasLayout, rptViewCenter);
				}else{
					resultActions = editService.setCTRowHeaderDBFieldWidth(am, report,
							crossTabOf(firstObject),
							ch.depth.get(),Unit.convertPixelToUnit(xTo), isIncreaseCon, hasLayout, rptViewCenter);
				}
			}else if (rptObject instanceof JetRptCTAggField){//交叉表统计栏目
				JetRptCTAggField chaf = (JetRptCTAggField)rptObject;
				JetRptCTCrossTab ct = (JetRptCTCrossTab)crossTabOf(chaf);
				
				//高度改变时调整行高
				if (yTo != chaf.height.get()){
					resultActions = editService.setCTAggFieldHeight(am, report,
							ct, chaf.ydepth.get(), chaf.index.get(),
							Unit.convertPixelToUnit(yTo), isIncreaseCon, hasLayout, rptViewCenter);
				}
				if (xTo != chaf.width.get()){
					resultActions = combineActions(resultActions,
							editService.setCTAggFieldWidth(am, report,
									ct, chaf.xdepth.get(), chaf.index.get(),
									Unit.convertPixelToUnit(xTo), isIncreaseCon, hasLayout, rptViewCenter));
				}
			}else if (rptObject instanceof JetRptCTHdLabelField){//行列标题
				JetRptCTHdLabelField chlf = (JetRptCTHdLabelField)rptObject;
				JetRptCTCrossTab ct = (JetRptCTCrossTab)crossTabOf(chlf);
				if (yTo != chlf.height.get()){
					resultActions = editService.setCTAggTitleHeight(am, report,
							ct,  chlf.index.get(),
							Unit.convertPixelToUnit(yTo), isIncreaseCon, hasLayout, rptViewCenter);
				}
				if (xTo != chlf.width.get()){
					resultActions = combineActions(resultActions,
							editService.setCTAggTitleWidth(am, report,
									ct, chlf.index.get(),
									Unit.convertPixelToUnit(xTo), isIncreaseCon, hasLayout, rptViewCenter));

				}
			}else if (rptObject instanceof JRObjectTemplate){//普通的ObjectTemplate
				JRObjectTemplate rptObj = (JRObjectTemplate)rptObject;
				double xRatioTemp = Double.valueOf(x_pos).doubleValue();
				double yRatioTemp = Double.valueOf(y_pos).doubleValue();
				String hOld_pos= (String)props.get("horizontal_old_size");
				String vOld_pos= (String)props.get("vertical_old_size");
				int originalX = hOld_pos == null ? rptObj.width.get(): Integer.parseInt(hOld_pos);
				int originalY = vOld_pos == null ? rptObj.height.get(): Integer.parseInt(vOld_pos);
				// Resize ratios are new size over old size. For example, horizontal_size "150"
				// with horizontal_old_size "100" gives xRatio 1.5. Without an old size, the
				// object's current width or height is used.
				double xRatio = xRatioTemp / originalX;
				double yRatio = yRatioTemp / originalY;

				// Specific object types are tested before the plain JRObjectTemplate branch, which
				// takes every remaining template.
				if (rptObject instanceof JetRptTabular){
					JetRptTabular rt = (JetRptTabular)rptObject;
					resultActions =
						editService.resizeTabula(am, report, rt, refPoint, xRatio, yRatio, isIncreaseCon, hasLayout, rptViewCenter);
				}else if(rptObject instanceof JetRptTabularCell){
					JetRptTabularCell cell = (JetRptTabularCell)rptObject;
					JetRptTabular tabula = tabularOf(cell);
					if(y_pos != null){
						// Height changes keep the other cells' sizes by default; width changes do
						// not.
						boolean keepOther = Tools.parseBoolean(keepOtherSize, true);
						// Tabular cells change by a delta in units: the new size converted from
						// pixels minus the current size. A zero height delta issues no action,
						// while the width change is always sent.
						int typedHeight = Unit.convertPixelToUnit(yTo) - cell.height.getUnit();
						if(typedHeight != 0)
							resultActions = editService.changeTabulaCellHeight(am, report, tabula, cell.cellId.get(), typedHeight, keepOther, isIncreaseCon, hasLayout, rptViewCenter);
					}
					if(x_pos != null){
						boolean keepOther = Tools.parseBoolean(keepOtherSize, false);
						int typedWidth = Unit.convertPixelToUnit(xTo) - cell.width.getUnit();
						resultActions = combineActions(
								resultActions,
								editService.changeTabulaCellWidth(am,
										report, tabula, cell.cellId.get(), typedWidth, keepOther, isIncreaseCon, hasLayout, rptViewCenter));
					}
				}else if (rptObject instanceof JetRptNewTable){
					resultActions = editService.resizeTable(am, report, rptObj, refPoint, xRatio, yRatio, isIncreaseCon, hasLayout, rptViewCenter);
				}else if (rptObject instanceof JetRptCTCrossTab){
					resultActions = editService.resizeCrossTable(am, report, rptObj, refPoint, xRatio, yRatio, isIncreaseCon, hasLayout, rptViewCenter);
				}else if (rptObject instanceof JetRptSectionObject){
					resultActions =
						editService.resizeSectionObject(am, report, rptObj, refPoint, xRatio, yRatio, isIncreaseCon, hasLayout, rptViewCenter);
				}else if (rptObject instanceof JetRptChartPlatform){
					resultActions =
						editService.resizeChart(am, report, rptObject, refPoint, xRatio, yRatio, isIncreaseCon, hasLayout, rptViewCenter);
				}else if (rptObject instanceof JetRptNavigation){
					resultActions =
						editService.resizeNavigation(am, report, rptObject, refPoint, xRatio, yRatio, isIncreaseCon, hasLayout, rptViewCenter);
				}else if (rptObject instanceof JRObjectTemplate){
					// The generic resize takes a vector, so the single object is wrapped and the
					// vector is cleared for the next pass.
					objects.addElement(rptObject);
					resultActions = editService.resizeObjects(am, report, objects, null, refPoint, xRatio, yRatio, isIncreaseCon, hasLayout, rptViewCenter);
					objects.clear();
				}
			}

		}
		return resultActions;
	}

	
}
