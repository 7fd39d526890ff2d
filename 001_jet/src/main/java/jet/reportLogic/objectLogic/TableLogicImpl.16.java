package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;
import java.util.Vector;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.groupengine.GroupConstant;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.JetRptTitleTextField;
import jet.report.mode.common.RptRenderer;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.AdvanceOption;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.SpecifieldDesc;
import jet.reportLogic.objectInfo.SpecifieldOption;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;

/**
 * Class TableLogicImpl 此类实现了 table 的处理逻辑。
 * 
 */
class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {

	/**
	 * 保存与table相关的数据信息。
	 * 
	 */
	private class TableRelatedData {

		/**
		 * 此table使用的数据集。
		 */
		private DataSet dataSet;

		/**
		 * In the methods here this is always set to the same value as dataSet.
		 */
		private DataSet usedDataSet;

		/**
		 * 此table所在的报表。
		 */
		private IReport report;

		/**
		 * 当前table。
		 */
		private JetRptNewTable table;

		private boolean pending = false;
	}

	/**
	 * Attribute for default View/table.
	 * 
	 */
	private class DefaultTableStatus {

		private boolean allColumnsHidden = true;

		private boolean createGroupColumn = true;

		private boolean combineGroupHeader = true;

		private boolean allDetailsHidden = true;

		private Vector detailObjects = new Vector();

		private Vector detailColumns = new Vector();

		private Vector groupColumns = new Vector();

		private JetRptTableDetail detail = null;

	}

	/**
	 * 此方法取得table的所有detailRow
	 * 
	 * @param v
	 *            table的对象
	 * @return Vector table的所有detailRow
	 */
	private Vector getTableRow(Vector v) {
		// Keeps only the detail rows, in their original order. Headers, footers and groups are
		// dropped.
		Vector detailV = new Vector();
		for (int i = 0; i < v.size(); i++) {
			Object obj = v.elementAt(i);
			if (obj instanceof JetRptTableDetail) {
				detailV.add((JetRptTableDetail) obj);
			}
		}
		return detailV;
	}

	/**
	 * convert DC to GC
	 * 
	 * @return JetRptNewTable
	 */
	@Override
	public JetRptNewTable convertDCToGC(JetRptNewTable table, JetRptTableDetailColumn col, int type) {
		// The plain conversion is the non-import case.
		return convertDCToGC(table, col, type, false);
	}

	/**
	 * convert DC to GC
	 * 
	 * @return JetRptNewTable
	 */
	@Override
	public JetRptNewTable convertDCToGC(JetRptNewTable table, JetRptTableDetailColumn col, int type, boolean isImport) {
		JetRptObject bindObj = table;

		// 获得与此table关联的数据集
		DataSet dataSet = getUsedDataSet(table);
		TableRelatedData data = getProperty(table, dataSet, dataSet);

		// 寻找变成gc的column参照的group
		Vector groupCols = table.getTableGroupColumns();
		// The new group binds to the group of the last group column. With no group columns it
		// stays bound to the table itself.
		if (groupCols.size() > 0) {
			JetRptTableGroupColumn groupCol = (JetRptTableGroupColumn) groupCols.elementAt(groupCols.size() - 1);
			bindObj = table.getTableGroup(groupCol.getBindGroupLevel());
		}

		// 获得dc的数据
		String resourceName = "";
		String deName = "";
		// Resource type 0 binds by universe resource name, any other type by data element name.
		// The unused name stays empty.
		if (dataSet.getDataResourceType() == 0) {
			resourceName = col.getBindDataName();
		} else {
			deName = col.getBindDataName();
		}

		// 将DC上的Column改变成GC上的GroupColumn
		JetRptTableGroup group = getTableSummaryColumns(data, bindObj, resourceName, deName, true, -1, true, type,
				getTabular(dataSet, resourceName, deName), col, isImport);

		Vector objects = new Vector();
		objects.add(group);
		getRefMappingName(data, objects);

		// Extra group processing runs only for imported tables.
		if (isImport) {
			processStudioTableGroup(table, group);
		}

		getOtherName(table, true);

		return table;
	}

	/**
	 * 把table的一列变成GroupColumn
	 * 
	 * @param col
	 *            要变的列
	 * @return 新的group
	 */
	private JetRptTableGroup getTableRowObj(TableRelatedData data, JetRptObject bindObject, String resourceName,
			String deName, boolean isDetail, int asGT, boolean converDC, int type, String tabular,
			JetRptTableDetailColumn col) {
		return getTableSummaryColumns(data, bindObject, resourceName, deName, isDetail, asGT, converDC, type, tabular,
				col, false);
	}

	/**
	 * 把table的一列变成GroupColumn
	 * 
	 * @param col
	 *            要变的列
	 * @param isDetail
	 *            新的GroupColumn是否可见
	 * @return 新的group
	 */
	private JetRptTableGroup getTableSummaryColumns(TableRelatedData data, JetRptObject bindObject, String resourceName,
			String deName, boolean isDetail, int asGT, boolean converDC, int type, String tabular,
			JetRptTableDetailColumn col, boolean isImport) {
		JetRptNewTable table = data.table;

		// Stays -1 when the table has no group columns. Otherwise it is the column index of the
		// last group column, which the footer handling below measures against.
		int index = -1;
		Vector groupCols = table.getTableGroupColumns();
		if (groupCols.size() > 0) {
			index = table.getColumnIndex((JetRptObject) groupCols.elementAt(groupCols.size() - 1));
		}

		// The source column's index is read before the column is replaced below. After the remove
		// it no longer has a position in the table.
		int selIndex = table.getColumnIndex(col);
		getSumOnFieldName(table, bindObject);
		JetRptTableGroup group = getComponentCurrentRenderer(data, bindObject, resourceName, deName, false, !isDetail);
		JetRptTableGroupColumn groupCol = new JetRptTableGroupColumn();

		// The group column takes the new group's level and the data name of the column it
		// replaces.
		groupCol.setBindGroupLevel(group.getGroupLevel());
		groupCol.setBindDataName(col.getBindDataName());

		getTableHeaders(groupCol, col);

		// 将新的GroupColumn添加到Table
		basicComponentLogic.add(col.getParent(), groupCol, col.getIndexInChildren());

		// 删除原来的Column
		basicComponentLogic.remove(col);

		if (isImport) {
			// 处理新列在第一个group行中的cell里的field
			Vector groups = getGroupType(table);
			// Only the cell of the first group row in the new column is scanned. Fields nested in
			// paragraphs are handled as well as fields placed directly in the cell.
			if (groups.size() > 0) {
				Vector cellChildren = getTableCell(table, table.getRowIndex((JetRptTableRowObject) groups.elementAt(0)),
						groupCol.getIndexInChildren()).getChildren();
				for (int i = cellChildren.size() - 1; i >= 0; i--) {
					Object objLevel2 = cellChildren.elementAt(i);
					if (objLevel2 instanceof JetRptParagraph) {
						Vector objVec3 = getParagraphObjects((JetRptParagraph) objLevel2);
						for (int j = objVec3.size() - 1; j >= 0; j--) {
							if (objVec3.elementAt(j) instanceof JetRptField) {
								addFooterInfo((JetObject) objVec3.elementAt(j));
							}
						}
					} else if (objLevel2 instanceof JetRptField) {
						addFooterInfo((JetRptField) objLevel2);
					}
				}
			}
		}

		String tabularName = null;

		// When the converted column lies to the right of the last group column, footer infos are
		// built only on import, starting at index + 1. Otherwise they are always built with index
		// itself.
		if (selIndex > index) {
			if (isImport) {
				int[] cols = { table.getColumnIndex(groupCol) };
				getFooterInfos(table, cols, index + 1);
			}
		} else {
			int[] cols = { table.getColumnIndex(groupCol) };
			getFooterInfos(table, cols, index);
		}

		// The visibility is passed as the string "true" or "false": the column is hidden unless it
		// is a detail column.
		String bHide = "true";
		if (isDetail) {
			bHide = "false";
		}
		getInlinePanels(groupCol.getInvisible(), bHide, false);

		getColumnIndex(data, group, groupCol, type, tabularName, isDetail, null);

		getTableColGroup(group, false);

		return group;
	}

	/**
	 * 获取数据的tabular
	 * 
	 * @param dataSet
	 *            数据集
	 * @param resourceName
	 *            universe resource的名称
	 * @param deName
	 *            data element name
	 * @return tabular的显示
	 */
	private String getTabular(DataSet dataSet, String resourceName, String deName) {
		String tabular = "";
		// With no data set the tabular name is the empty string.
		if (dataSet == null) {
			return tabular;
		}
		if (dataSet.getDataResourceType() == 0) {
			tabular = ((JetUResourceEntity) dataSet.getResourceByName(resourceName)).name.get();
		} else {
			BLNode node = dataSet.getRefDataElement(deName);
			// A data element that is missing or not a DataElementInfo leaves the name empty.
			if (node != null && node instanceof DataElementInfo) {
				tabular = ((DataElementInfo) node).getDisplayName();
			}
		}
		return tabular;
	}

	private void applyStyle(JetRptNewTable table, Vector rtos) {
		applyStyle(table, rtos, true);
	}

	/**
	 * apply style on rtos
	 * 
	 * @param table
	 *            JetRptNewTable
	 * @param rtos
	 *            Vector of ReportObjects
	 */
	private void applyStyle(JetRptNewTable table, Vector rtos, boolean bAction) {
		String fileName = ObjectLogicFactory.getViewLogic().getCSSFileName(table);
		// Inheritance is tested first, so an inherited table takes its parent's styles even when
		// it names no CSS file. Only a table that does not inherit is skipped for a missing, blank
		// or "None*.css" file.
		if (ObjectLogicFactory.getViewLogic().isStyleInherit(table)) {
			Vector styleList = ObjectLogicFactory.getViewLogic().getStyleNameList((JetRptObject) table.getParent());
			for (int i = 0; i < rtos.size(); i++) {
				ObjectLogicFactory.getViewLogic().applyStyle(rtos.elementAt(i), styleList, bAction);
			}
		} else if (fileName == null || fileName.trim().length() == 0 || fileName.equals("None*.css")) {
			return;
		} else {
			for (int i = 0; i < rtos.size(); i++) {
				ObjectLogicFactory.getViewLogic().applyStyle(rtos.elementAt(i), table.styleList.get(), bAction);
			}
		}
	}

	/**
	 * get grouping info
	 * 
	 * @param tg
	 *            Grouping Table
	 * @return GroupInfo
	 */
	@Override
	public GroupInfo getGroupInfo(JetRptTableGroup tg) {
		TableRelatedData data = new TableRelatedData();
		JetRptNewTable table = getTable(tg);
		// A group or field outside any table leaves both data set references null.
		data.dataSet = (table == null ? null : getUsedDataSet(table));
		data.usedDataSet = data.dataSet;
		data.report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(table);
		data.table = table;

		return groupType(data, tg, null);
	}

	/**
	 * parse info(Not GroupInfo) from RC
	 * 
	 * @param dataSet
	 *            query
	 * @param field
	 *            Field Object
	 * @return FieldDisplayInfo
	 */
	@Override
	public DisplayFieldInfo getFieldDisplayInfo(DataSet dataSet, JetRptField field) {
		TableRelatedData data = new TableRelatedData();
		JetRptNewTable table = getTable(field);
		data.dataSet = (table == null ? null : getUsedDataSet(table));
		data.usedDataSet = data.dataSet;
		data.report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(table);
		data.table = table;

		return getX(data, field);
	}

	/**
	 * 根据field信息，处理标题对象
	 * 
	 * @param view
	 *            RC中的view
	 * @param fieldinfo
	 *            标题的field信息
	 * @return View
	 */
	@Override
	public JRObjectTemplate formatTitle(JRObjectTemplate view, DisplayFieldInfo fieldinfo) {
		// There are four cases: neither exists (no change), both exist (merge), only field info
		// exists (create a title), only a title exists (remove it).
		JetRptTitleTextField title = view.getTitleObject();
		if (title == null && fieldinfo == null) {
			return view;
		}

		if (title != null && fieldinfo != null) {
			// 如果存在这种对象, 进行属性的merge
			bottom(title, fieldinfo.getProperties(), fieldinfo.getMarks(), fieldinfo.getFlags(), true);
			getInlinePanels(title.text, fieldinfo.getDisplayName(), true);
		} else if (title == null) {
			// 之前没有标题对象, 创建新的标题对象
			title = (JetRptTitleTextField) ObjectLogicFactory.getSimpleComponentLogic().createField(fieldinfo);
			view.setTitleObject(title);
			title.setBelongTo(view);
			// The new title is added to the view's parent at the view's current index.
			basicComponentLogic.add(view.getParent(), title, view.getIndexInChildren());

			bottom(title, fieldinfo.getProperties(), fieldinfo.getMarks(), fieldinfo.getFlags(), false);
		} else if (fieldinfo == null) {
			// 删除标题
			view.clearTitleObject();
			title.setBelongTo(null);
			basicComponentLogic.remove(title);

			return view;
		}

		return view;
	}

	@Override
	public TableInfo getTableInfo(JetRptNewTable table) {
		TableRelatedData data = new TableRelatedData();
		data.dataSet = getUsedDataSet(table);
		data.usedDataSet = data.dataSet;
		data.report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(table);
		data.table = table;
		Vector others = new Vector();

		IExpression expression = null;
		// A condition that fails to parse is logged, and the TableInfo is still built with a null
		// expression.
		try {
			expression = getIExpression(table);
		} catch (ConditionException ex) {
			JRLog.error(3, ex);
		}
		TableInfo ti = new TableInfo((JetRptDataSet) getUsedDataSet(table), expression, others, table.horizontal.get());
		ti.setInheritDataSet(table.dataInherit.get());
		ti.setWidth(table.width.getUnit());
		ti.setHeight(table.height.getUnit());
		ti.setAdvOption(getTitleObject(table));
		ti.setSortInfos(getTopBorder(table));

		Vector objs = table.getChildren();

		JetRptObject obj;
		for (int i = 0; i < objs.size(); i++) {
			obj = (JetRptObject) objs.elementAt(i);
			if (obj instanceof JetRptTableHeader) {
				ti.addHeaderInfo(getTemplateInfo(data, (JetRptTableRowObject) obj));
			} else if (obj instanceof JetRptTableFooter) {
				ti.addFooterInfo(getTitle(data, (JetRptTableRowObject) obj));
			} else if (obj instanceof JetRptTableGroup) {
				ti.addChild(groupType(data, (JetRptTableGroup) obj, ti));
			} else if (obj instanceof JetRptTableDetail) {
				ti.addChild(getTitleAttachingPlace(data, (JetRptTableRowObject) obj));
			}
		}

		ti.setStyle(table.styleFile.get());
		ti.setStyleInherit(table.styleInherit.get());
		ti.setColumnInfos(hasNext(table));

		getTabularCell(ti, table);

		return ti;
	}

	/**
	 * 按table的状态设置各GroupInfo的选项
	 * 
	 * @param ti
	 *            TableInfo
	 */
	private void getTabularCell(TableInfo ti, JetRptNewTable table) {
		// The table status is computed once, and only if there is at least one group. Every group
		// receives the same createGroupColumn and combineGroupHeader values.
		TableLogicImpl.DefaultTableStatus status = null;
		Vector groupInfos = ti.getGroupInfos();
		for (int i = 0; i < groupInfos.size(); i++) {
			if (status == null) {
				status = getRefDataElement(table);
			}
			GroupInfo gi = (GroupInfo) groupInfos.get(i);
			gi.setCreateGroupColumn(status.createGroupColumn);
			gi.setCombineGroupHeader(status.combineGroupHeader);
		}
	}

	/**
	 * 取得TableHeader对象的Template信息
	 * 
	 * @param obj
	 *            JetRptTableHeader
	 * @return HeaderInfo
	 */
	private HeaderInfo getTemplateInfo(TableRelatedData data, JetRptTableRowObject obj) {
		// Display Infos
		Vector v = new Vector();
		HeaderInfo hi = new HeaderInfo(v, obj.width.getUnit(), obj.height.getUnit());

		getViewLogic(v, obj, data);
		hi.setDisplayInfos(v);

		hide(hi, obj);

		// isVerticalToDetail
		hi.setVerticalToDetail(obj.isInline());

		return hi;
	}

	/**
	 * 取得TableFooter对象的Template信息
	 * 
	 * @param obj
	 *            TableFooter
	 * @return FooterInfo
	 */
	private FooterInfo getTitle(TableRelatedData data, JetRptTableRowObject obj) {
		// Display Infos
		Vector v = new Vector();
		FooterInfo fi = new FooterInfo(v, obj.width.getUnit(), obj.height.getUnit());

		getViewLogic(v, obj, data);
		fi.setDisplayInfos(v);

		hide(fi, obj);
		return fi;
	}

	/**
	 * getTitleAttachingPlace, 取得detail对象的Template信息
	 * 
	 * @param obj
	 *            TableDetail
	 * @return DetailInfo
	 */
	private DetailInfo getTitleAttachingPlace(TableRelatedData data, JetRptTableRowObject obj) {
		// Display Infos
		Vector v = new Vector();
		DetailInfo di = new DetailInfo(v, obj.width.getUnit(), obj.height.getUnit(), false, false, false);
		getViewLogic(v, obj, data);
		di.setDisplayInfos(v);

		hide(di, obj);
		return di;
	}

	/**
	 * 取得table的选择选项
	 * 
	 * @param table
	 *            JetRptNewTable
	 * @return AdvanceOption
	 */
	private AdvanceOption getTitleObject(JetRptNewTable table) {
		AdvanceOption option = new AdvanceOption();

		option.setSelectType(table.selectType.getCurKey());
		option.setSelectStartPosition(table.selectStartPosition.get());

		// A selectN bound to a parameter records only the parameter name. The literal count is
		// copied only when no parameter is bound.
		String paraName = (String) table.selectN.getChangeByObject();
		if (paraName != null) {
			option.setParameterNameForSelectN(paraName);
		} else {
			option.setSelectN(table.selectN.get());
		}

		return option;
	}

	/**
	 * 获取table的排序信息
	 * 
	 * @param table
	 *            JetRptNewTable
	 * @return Vector of SortInfo
	 */
	private Vector getTopBorder(JetRptNewTable table) {
		Vector names = table.sortBy.get();
		Vector orders = table.sortOrder.get();

		Vector sortInfos = new Vector();
		// sortBy and sortOrder are parallel vectors. sortOrder must hold at least as many entries
		// as sortBy.
		for (int i = 0; i < names.size(); i++) {
			sortInfos.add(new SortInfo((String) names.get(i), GroupConstant.getOrderForString((String) orders.get(i))));
		}
		return sortInfos;
	}

	/**
	 * 获取group的排序信息
	 * 
	 * @param tg
	 *            JetRptTableGroup
	 * @return Vector of SortInfo
	 */
	private Vector getUnit(JetRptTableGroup tg) {
		Vector names = tg.sortBy.get();
		Vector orders = tg.sortOrder.get();

		Vector sortInfos = new Vector();
		// Same pairing rule as the table sort: sortOrder must cover every name in sortBy.
		for (int i = 0; i < names.size(); i++) {
			sortInfos.add(new SortInfo((String) names.get(i), GroupConstant.getOrderForString((String) orders.get(i))));
		}
		return sortInfos;
	}

	/**
	 * process advance option of JetRptTableGroup
	 * 
	 * @return AdvanceOption
	 */
	private AdvanceOption getUsedDataSet(JetRptTableGroup tg) {
		AdvanceOption ai = new AdvanceOption();

		if (tg.keepOthers.get()) {
			ai.setKeepOthers(true);
		} else {
			ai.setKeepOthers(false);
		}
		ai.setOtherName(tg.othersName.get());

		ai.setSelectType(tg.selectType.getCurKey());
		ai.setSelectStartPosition(tg.selectStartPosition.get());

		// As for the table, a parameter bound to selectN replaces the literal value.
		String paraName = (String) tg.selectN.getChangeByObject();
		if (paraName != null) {
			ai.setParameterNameForSelectN(paraName);
		} else {
			ai.setSelectN(tg.selectN.get());
		}

		return ai;
	}

	/**
	 * process grouping value
	 * 
	 * @return SpecifieldOption
	 */
	private SpecifieldOption getValue(JetRptTableGroup tg, TableInfo ti) {
		String others = tg.othersName.get();
		SpecifieldOption si = new SpecifieldOption(others);

		// keepOthers is also copied onto the table's advance option when a TableInfo is given.
		// That option must already be set on ti.
		if (tg.keepOthers.get()) {
			si.setKeepOthers(true);
			if (ti != null) {
				ti.getAdvOption().setKeepOthers(true);
			}
		} else {
			si.setKeepOthers(false);
			if (ti != null) {
				ti.getAdvOption().setKeepOthers(false);
			}
		}

		Vector specifieldDescs = new Vector();

		Vector groupNames = tg.specNames.get();
		Vector operators = tg.specOperators.get();
		Vector operandNums = tg.specOpNum.get();
		Vector operands = tg.specOprands.get();

		int pos = 0;
		for (int i = 0; i < groupNames.size(); i++) {
			String value = (String) groupNames.elementAt(i);
			String operator = (String) operators.elementAt(i);
			// The four spec vectors are read in parallel, but the operands are one flat list.
			// specOpNum gives how many operands each group consumes, and pos walks the flat list.
			// For example, counts "1","2" over operands a,b,c give group 0 [a] and group 1 [b,c].
			// A count that is not an integer throws NumberFormatException, and counts that add up
			// to more than the operands overrun the vector.
			int num = Integer.parseInt((String) operandNums.get(i));
			Vector vs = new Vector();
			for (int j = 0; j < num; j++) {
				vs.add(operands.get(pos++));
			}
			SpecifieldDesc sd = new SpecifieldDesc(value, RangGroupBreaker.getOperatorByName(operator), vs);
			specifieldDescs.add(sd);
		}
		si.setSpecifieldDescs(specifieldDescs);

		return si;
	}

	/**
	 * 收集row中各cell里field的显示信息
	 * 
	 * @param v
	 *            收集结果的Vector
	 * @param row
	 *            table的row
	 */
	private void getViewLogic(Vector v, JetRptTableRowObject row, TableRelatedData data) {

		getUsedDataSet(getBindDataContainer(row));

		Vector objects = getRowCells(row);
		for (int i = 0; i < objects.size(); i++) {
			// 取得cell所包含的对象
			JetRptTableCell cell = (JetRptTableCell) objects.elementAt(i);
			// Fields inside paragraphs are collected one by one, and fields placed directly in the
			// cell are collected as well.
			Vector children = cell.getChildren();
			for (int j = 0; j < children.size(); j++) {
				Object obj = children.get(j);
				if (obj instanceof JetRptParagraph) {
					Vector vec = getParagraphObjects((JetRptParagraph) obj);
					for (int k = 0; k < vec.size(); k++) {
						// 取得Paragraph所包含的对象
						getWidth(v, data, (JetRptObject) vec.get(k));
					}
				} else if (obj instanceof JetRptObject) {
					getWidth(v, data, (JetRptObject) obj);
				}
			}
		}
	}

	private void getWidth(Vector v, TableRelatedData data, JetRptObject obj) {
		if (obj instanceof JetRptField) {
			if (((JetRptField) obj).getObjectType() == 4096) {
				return;
			}
			DisplayFieldInfo child = getX(data, obj);
			if (child != null) {
				v.add(child);
			}
		}
	}

	/**
	 * 获取field的显示信息，并将它转成DisplayFieldInfo
	 * 
	 * @param data
	 *            TableRelatedData
	 * @param obj
	 *            Field对象
	 * @return DisplayFieldInfo
	 */
	private DisplayFieldInfo getX(TableRelatedData data, JetRptObject obj) {
		DataSet dataSet = data.dataSet;
		if (obj == null) {
			return null;
		}
		DisplayFieldInfo res = null;
		// 模板中可能出现TextField, DBField, ParameterField,
		// SystemField等.
		if (obj instanceof JetRptTextField) {
			res = new DisplayFieldInfo(null, null, ((JetRptTextField) obj).text.get(), null);
			if (obj instanceof JetRptTitleTextField) {
				res.setFieldType(343);
			} else {
				res.setFieldType(9);
			}
		} else if (obj instanceof JetRptDBField) {
			res = new DisplayFieldInfo(((JetRptDBField) obj).blColumnName.get(),
					((JetRptDBField) obj).columnName.getDispName(), ((JetRptDBField) obj).getDisplayName(), null);
			res.setFieldType(10);

			gotoDetail(res, (JetRptDBField) obj, data);

			// The SQL type is set only when a data set is known. Otherwise DisplayFieldInfo keeps
			// its own default.
			if (dataSet != null) {
				res.setSqlType(getY(data, (JetRptDBField) obj));
			}
		} else if (obj instanceof JetRptParameterField) {
			res = new DisplayFieldInfo(null, ((JetRptParameterField) obj).param.getDispName(),
					((JetRptParameterField) obj).getDisplayName(), null);
			res.setFieldType(45);
		} else if (obj instanceof JetRptSystemField) {
			res = new DisplayFieldInfo(null, null, ((JetRptSystemField) obj).getDisplayName(), null);
			res.setFieldType(37);
			res.setSystemFieldType(((JetRptSystemField) obj).getFieldType());
		}

		if (res != null) {
			groupBy(res, obj);

			// 设置InstName
			res.setInstName(obj.getInstName());

			// render type
			int renderType = 0;
			RptRenderer renderer = ObjectLogicFactory.getModeRendererLogic().getComponentCurrentRenderer(obj);
			if (renderer != null) {
				renderType = renderer.getRenderType();
			}
			res.setRenderType(renderType);

			// action status
			res.setActionStatus(0);
		}

		// 取出它所在的列的index
		JetRptTableCell cell = getXIndex(obj);
		// The column index is set only for objects that sit somewhere inside a table cell.
		if (cell != null && res != null) {
			res.setRefClmIndex(cell.getXIndex());
		}

		return res;
	}

	/**
	 * 取包含此对象的TableCell
	 * 
	 * @param obj
	 *            报表对象
	 * @return JetRptTableCell, 没有时为null
	 */
	private JetRptTableCell getXIndex(JetObject obj) {
		// Walks up any number of levels, for example from a field inside a paragraph inside a
		// cell. Returns null once the root is passed without finding a cell.
		JetObject parent = (JetObject) obj.getParent();
		while (parent != null) {
			if (parent instanceof JetRptTableCell) {
				return (JetRptTableCell) parent;
			}
			parent = (JetObject) parent.getParent();
		}
		return null;
	}

	/**
	 * 取field的SQL type
	 * 
	 * @param data
	 *            TableRelatedData
	 * @param field
	 *            Field对象
	 * @return int
	 */
	private int getY(TableRelatedData data, JetRptField field) {
		DataSet dataSet = data.dataSet;
		// Returned unchanged when there is no data set or field, or when the field is neither a DB
		// field nor a parameter field.
		int res = -26803;
		if (dataSet == null || field == null) {
			return res;
		}

		Object resource = null;
		if (field instanceof JetRptDBField) {
			res = getYIndex(data, (JetRptDBField) field);
		} else if (field instanceof JetRptParameterField) {
			res = ObjectLogicFactory.getDataSetLogic().getDataSqlType(dataSet.getCurrentUniverse(),
					dataSet.getDataSourceName(), dataSet.getQueryName(), false,
					((JetRptParameterField) field).param.get());

			// When the parameter name also names a summary resource, the SQL type becomes the
			// summary function's result type over the base type.
			resource = dataSet.getResourceByName(((JetRptParameterField) field).param.get());

			if (resource instanceof JetUSummary) {
				JetUSummary sumResource = (JetUSummary) resource;
				res = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(sumResource.getFunction(), res);
			}
		}
		return res;
	}
}
