package jet.reportLogic.objectLogic;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.filter.JetFilterExpression;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.report.table.JetRptTableSummaryColumn;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.TableCellInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportset.DataSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUSummary;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.MeasureInfo;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {

	/**
	 * Rebinds every column of the group to the new grouping. It then writes the display name into
	 * the first text field of the header cell above the first group column, and does nothing if
	 * the group has no columns.
	 */
	private void getPresentationName(JetRptNewTable table, JetRptTableGroup group, DataSet ds) {
		Vector vec = table.getTableGroupColumns(group);
		if (vec.size() <= 0)
			return;
		String dispName, bindName;
		String newName = group.groupBy.get();
		String newBLName = group.blColumnName.get();
		JetRptTableHeader header = table.getTableHeader();
		dispName = bindName = newName;
		// A non-zero resource type binds by the BL name and takes the display name from the BL
		// node. The name is empty when the node is not found.
		if (ds.getDataResourceType() != 0) {
			BLNode element = ds.getRefDataElement(newBLName);
			dispName = element == null ? "" : element.getDisplayName();
			bindName = newBLName;
		}
		for (Iterator itr = vec.iterator(); itr.hasNext();) {
			JetRptTableColumn col = (JetRptTableColumn) itr.next();
			col.setBindDataName(bindName);
		}
		JetRptTableCell cell = getTableCell(table, table.getRowIndex(header), table.getColumnIndex((JetRptObject) vec.elementAt(0)));
		Vector objList = null;
		if (cell != null) {
			objList = getObjectTemplate(cell);
		}
		for (int i = 0; objList != null && i < objList.size(); i++) {
			Object obj = objList.get(i);
			if (obj instanceof JetRptTextField) {
				JetRptTextField text = (JetRptTextField) obj;
				text.text.set(dispName);
				break;
			}
		}
	}

	@Override
	public JetRptNewTable drilToByValueOnGroup(JetRptTableGroup group, String newName, String newBLName, JetFilterExpression oldExp) {
		group.groupBy.set(newName);
		group.blColumnName.set(newBLName);
		JetRptNewTable table = getTable(group);
		// Only the first filter expression child is removed before oldExp is added.
		JetFilterExpression oldProperties = getProperties(table);
		if (oldProperties != null) {
			table.remove(oldProperties);
		}
		if (oldExp != null) {
			table.add(oldExp);
		}
		JetRptSystemField field = getGroupName(group);
		DataSet ds = getUsedDataSet(getDataContainer(group, true));
		String bindDataName = newName;
		// With a BL name, the format is looked up under its mapped name rather than under newName.
		if (newBLName != null && !newBLName.equals("")) {
			bindDataName = ds.getRefMappingName(newBLName);
		}
		String format = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(ds, bindDataName, null);
		if (field != null) {
			field.format.set(format);
		}
		getPresentationName(table, group, ds);
		return table;
	}

	private JetFilterExpression getProperties(JetRptDataContainer dc) {
		Vector vec = dc.getChildren();
		for (int i = 0; i < vec.size(); i++) {
			JetRptObject obj = (JetRptObject) vec.elementAt(i);
			if (obj instanceof JetFilterExpression) {
				return (JetFilterExpression) obj;
			}
		}
		return null;
	}

	@Override
	public JetRptTableRowObject getTableRow(JetRptNewTable table, int y) {
		return table.getTableRowObj(y);
	}

	/**
	 * Returns the first cell whose span covers (y, x), or null if none does. Spans are
	 * end-exclusive, so a cell at x 2 with colNum 3 covers x 2 to 4.
	 */
	@Override
	public JetRptTableCell getTableCell(JetRptNewTable root, int y, int x) {
		Vector vec = root.getTableCells().elements();
		for (int i = 0; i < vec.size(); i++) {
			JetRptTableCell cell = (JetRptTableCell) vec.elementAt(i);
			int startY = cell.getYIndex();
			int endY = startY + cell.getRowNum();
			if (y >= startY && y < endY) {
				int startX = cell.getXIndex();
				int endX = startX + cell.getColNum();
				if (x >= startX && x < endX) {
					return cell;
				}
			}
		}
		return null;
	}

	private class TableRelatedData {
		private boolean pending = false;
		private JetRptNewTable table;
		private IReport report;
		private DataSet dataSet;
		private DataSet usedDataSet;
	}

	@Override
	public JetRptNewTable format(JetRptNewTable table, TableInfo info) {
		horizontal(info, table);
		getRightBorder(table, info);
		if (info.getFilter() != null) {
			getRowGroup(table, info.getFilter());
		}
		DataSet rptDT = getUsedDataSet(table);
		TableRelatedData trd = getProperty(table, rptDT, info.getDataSet());
		trd.pending = info.getTableEnv() == 1;
		HeaderInfo headerInfo = info.getHeaderInfo();
		if (headerInfo != null) {
			JetRptTableRowObject headerRow = table.getTableHeader();
			getRowHeight(table, headerRow, headerInfo);
		}
		FooterInfo footerInfo = info.getFooterInfo();
		if (footerInfo != null) {
			JetRptTableRowObject footerRow = table.getTableFooter();
			getRowInfo(table, footerRow, footerInfo);
		}
		Vector ref = info.getChildren();
		if (ref != null) {
			Hashtable sumFunLists = getSelectStartPosition(table, info);
			int resourceType = getResourceEntity( info);
			getShowSummaryColumn(trd, table, table, ref, sumFunLists, resourceType);
		}
		AdvanceOption adv = info.getAdvOption();
		if (adv != null) {
			contains(table, adv);
		}
		Vector sortInfos = info.getSortInfos();
		if (sortInfos != null) {
			applySortInfos(table, sortInfos);
		}
		getQueryName(trd, info);
		getOrderForString(table, true);
		getOtherName(table, true);
		return table;
	}

	private TableRelatedData getProperty(JetRptNewTable table, DataSet invisibleDT, DataSet pendingDT) {
		TableRelatedData tsi = new TableRelatedData();
		tsi.table = table;
		tsi.report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(table);
		tsi.dataSet = pendingDT;
		tsi.usedDataSet=this.getUsedDataSet(table);
		return tsi;
	}

	/**
	 * Pairs header and footer rows with their infos by position in child order. Rows beyond the
	 * number of infos are left untouched.
	 */
	private void getQueryName(TableRelatedData trd, TableInfo tableInfo) {
		JetRptNewTable table = trd.table;
		Vector headers = tableInfo.getHeaderInfos();
		Vector footers = tableInfo.getFooterInfos();
		Vector children = table.getChildren();
		int headerLevel = 0;
		int footerLevel = 0;
		for (int i = 0; i < children.size(); i++) {
			Object obj = children.elementAt(i);
			if (obj instanceof JetRptTableHeader) {
				if (headerLevel < headers.size()) {
					HeaderInfo hi = (HeaderInfo) headers.elementAt(headerLevel);
					Vector all = hi.getDisplayInfos();
					basicComponentLogic(trd, (JetRptTableHeader) obj, all);
					headerLevel++;
				}
			} else if (obj instanceof JetRptTableFooter) {
				if (footerLevel < footers.size()) {
					FooterInfo fi = (FooterInfo) footers.elementAt(footerLevel);
					Vector all = fi.getDisplayInfos();
					basicComponentLogic(trd, (JetRptTableFooter) obj, all);
					footerLevel++;
				}
			}
		}
	}

	private void getRefClmIndex(TableRelatedData trd, JetRptTableGroup table, GroupInfo tableInfo) {
		Vector headers = tableInfo.getHeaderInfos();
		Vector footers = tableInfo.getFooterInfos();
		Vector children = table.getChildren();

		int headerLevel = 0;
		int footerLevel = 0;

		for (int i = 0; i < children.size(); i++) {
			Object obj = children.elementAt(i);
			if (obj instanceof JetRptTableGroupHeader) {
				if (headerLevel < headers.size()) {
					HeaderInfo hi = (HeaderInfo) headers.elementAt(headerLevel);
					Vector all = hi.getDisplayInfos();
					basicComponentLogic(trd, (JetRptTableGroupHeader) obj, all);
					headerLevel++;
				}
			} else if (obj instanceof JetRptTableGroupFooter) {
				if (footerLevel < footers.size()) {
					FooterInfo fi = (FooterInfo) footers.elementAt(footerLevel);
					Vector all = fi.getDisplayInfos();
					basicComponentLogic(trd, (JetRptTableGroupFooter) obj, all);
					footerLevel++;
				}
			}
		}
	}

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
	 * Records what is hidden. allDetailsHidden is cleared by the first visible detail row.
	 * allColumnsHidden is also cleared by a visible detail row, or, when every detail row is
	 * hidden, by the first visible detail column.
	 */
	private DefaultTableStatus getRefDataElement(JetRptNewTable table) {
		DefaultTableStatus status = new DefaultTableStatus();

		boolean allColumnsHidden = true;
		boolean allDetailsHidden = true;
		Vector v_tableRow = getTableRow(table.getAllRows());
		Vector v_tableDetailColumns = table.getTableDetailColumns();
		status.detailObjects = v_tableRow;
		status.detailColumns = v_tableDetailColumns;

		int i = 0;
		for (; i < v_tableRow.size(); i++) {
			JetRptTableDetail detail = (JetRptTableDetail) v_tableRow.elementAt(i);
			if (!detail.invisible.get()) {
				allColumnsHidden = false;
				allDetailsHidden = false;
				status.detail = detail;
				break;
			}
		}
		// The loop ran to the end only when no visible detail row was found.
		if (i == v_tableRow.size()) {
			for (int j = 0; j < v_tableDetailColumns.size(); j++) {
				JetRptTableDetailColumn col = (JetRptTableDetailColumn) v_tableDetailColumns.elementAt(j);
				if (!col.isInvisible()) {
					allColumnsHidden = false;
					break;
				}
			}
		}

		boolean createGroupColumn = true;
		boolean combineGroupHeader = false;
		Vector v_groupColumns = table.getTableGroupColumns();
		for (int i1 = 0; i1 < v_groupColumns.size(); i1++) {
			JetRptTableGroupColumn col = (JetRptTableGroupColumn) v_groupColumns.elementAt(i1);
			// A single hidden group column stops group-column creation, and that in turn keeps
			// combineGroupHeader false.
			if (col.isInvisible()) {
				createGroupColumn = false;
				break;
			}
		}
		status.groupColumns = v_groupColumns;
		if (createGroupColumn && getRefDataElementByBLQualifyName(table.getGroupPanels(), allDetailsHidden, allColumnsHidden)) {
			combineGroupHeader = true;
		}

		status.allColumnsHidden = allColumnsHidden;
		status.createGroupColumn = createGroupColumn;
		status.combineGroupHeader = combineGroupHeader;
		status.allDetailsHidden = allDetailsHidden;

		return status;
	}

	/**
	 * Returns true unless both checks fail. The first check applies only while allColumnsHidden is
	 * set. It needs every group but the last to have a hidden header and a visible footer, and the
	 * last group to have a visible header and a hidden footer. The second check applies only while
	 * allDetailsHidden is clear. It needs every group to have a hidden header and a visible
	 * footer. With no groups, the result is true if either check starts enabled.
	 */
	private boolean getRefDataElementByBLQualifyName(Vector groups, boolean allColumnsHidden, boolean allDetailsHidden) {
		boolean firstLevel = true;
		boolean lastLevel = true;

		firstLevel = firstLevel && allColumnsHidden;
		lastLevel = lastLevel && !allDetailsHidden;

		for (int i = 0; (firstLevel || lastLevel) && i < groups.size(); i++) {
			JetRptTableGroup group = (JetRptTableGroup) groups.elementAt(i);
			Vector headers = getTableFooter(group);
			// Any group that does not have exactly one row in each list fails both checks at once.
			if (headers.size() != 1) {
				return false;
			}
			Vector footers = getTableFooters(group);
			if (footers.size() != 1) {
				return false;
			}
			JetRptTableGroupHeader header = (JetRptTableGroupHeader) headers.elementAt(0);
			JetRptTableGroupFooter footer = (JetRptTableGroupFooter) footers.elementAt(0);

			if (firstLevel && allColumnsHidden) {
				if (i == groups.size() - 1) {
					if (header.invisible.get()) {
						firstLevel = false;
					} else if (!footer.invisible.get()) {
						firstLevel = false;
					}
				} else {
					if (!header.invisible.get()) {
						firstLevel = false;
					} else {
						if (footer.invisible.get()) {
							firstLevel = false;
						}
					}
				}
			}
			if (lastLevel && !allDetailsHidden) {
				if (!header.invisible.get()) {
					lastLevel = false;
				} else {
					if (footer.invisible.get()) {
						lastLevel = false;
					}
				}
			}
		}
		if (!firstLevel && !lastLevel) {
			return false;
		}
		return true;
	}

	/**
	 * Builds one summary field per summary column, keyed by the column's index, and places it in
	 * the chosen rows of every target.
	 */
	private Vector getRefMappingName(TableRelatedData trd, Vector targets) {
		IReport report = trd.report;
		Vector summaryColumns = trd.table.getTableSummaryColumns();
		DataSet ds = trd.dataSet;
		String fieldName = "";
		String blName = "";
		Hashtable rel = new Hashtable();
		String aggFunction = "";
		// one summary field per summary column, keyed by the column index
		for (int i = 0; i < summaryColumns.size(); i++) {
			JetRptTableSummaryColumn col = (JetRptTableSummaryColumn) summaryColumns.elementAt(i);
			String bindName;
			// For resource type 0, only columns bound to a dynamic JetUSummary get a field, and
			// all other columns are skipped. Other resource types resolve the BL element and take
			// the aggregate function from a measure.
			if (ds.getDataResourceType() == 0) {
				fieldName = col.getBindDataName();
				bindName = fieldName;
				Object resource = ds.getResourceByName(fieldName);
				if (!(resource instanceof JetUSummary) || !ReportTools.isUseDynamicSummary((JetUSummary) resource)) {
					continue;
				}
			} else {
				blName = col.getBindDataName();
				bindName = blName;
				BLNode element = ObjectLogicFactory.getDataSetLogic().getRefDataElementByBLQualifyName(ds.getCurrentUniverse(), report,
						ds.getDataSourceName(), ds.getQueryName(), ds.getBlName(), ds.getDataResourceType(), bindName);
				if (element.getElementType() == 5 || element.getElementType() == 5) {
					aggFunction = ((MeasureInfo) element).getAggFunction();
				}
			}
			DisplayFieldInfo fieldInfo = new DisplayFieldInfo(blName, fieldName, "", null);
			fieldInfo.setFieldType(10);
			append(fieldInfo, ObjectLogicFactory.getDataSetLogic().getResourceEntity(ds.getCurrentUniverse(), report, ds.getDataSourceName(),
					ds.getQueryName(), ds.getBlName(), ds.getDataResourceType(), bindName, ds.getDataResourceType() != 0), aggFunction);
			JetRptField field = addAll(fieldInfo);
			rel.put(trd.table.getColumnIndex(col), field);
		}

		Vector allRows = trd.table.getAllRows();
		Vector newAttached = new Vector();
		for (int i = 0; i < targets.size(); i++) {
			Vector temp = getRefXIndex((JetRptObject) targets.elementAt(i), rel, allRows);
			newAttached.addAll(temp);
		}
		return newAttached;
	}

	/**
	 * Chooses the rows that receive the summary fields. Table footers and visible group footers
	 * come first. If there are none, visible group headers are used, and if there are none of
	 * those, hidden group footers. Any other target type yields null.
	 */
	private Vector getRefXIndex(JetRptObject target, Hashtable rel, Vector allRows) {
		if (!(target instanceof JetRptNewTable || target instanceof JetRptTableGroup)) {
			return null;
		}
		Vector children = target.getChildren();
		Vector v_attache = new Vector();
		Vector v_all = new Vector();
		Vector v_attched_disable = new Vector();
		// Children are walked from last to first, so the chosen rows are collected in reverse
		// document order.
		for (int j = children.size() - 1; j >= 0; j--) {
			Object child = children.elementAt(j);
			if (child instanceof JetRptTableFooter) {
				v_all.add((JetRptTableRowObject) child);
			} else if (child instanceof JetRptTableGroupFooter) {
				if (!((JetRptTableRowObject) child).invisible.get()) {
					v_all.add((JetRptTableRowObject) child);
				} else {
					v_attched_disable.add((JetRptTableRowObject) child);
				}
			} else if (child instanceof JetRptTableGroupHeader) {
				if (!((JetRptTableRowObject) child).invisible.get()) {
					v_attache.add((JetRptTableRowObject) child);
				}
			}
		}
		if (v_all.size() == 0) {
			if (v_attache.size() != 0) {
				v_all = v_attache;
			} else {
				v_all = v_attched_disable;
			}
		}
		Vector newAttached = new Vector();
		if (v_all.size() > 0) {
			JetRptNewTable ref = getTable(target);
			// Hashtable key order is unspecified, so the attached objects do not come out in
			// column order.
			for (Enumeration en = rel.keys(); en.hasMoreElements();) {
				Integer x = (Integer) en.nextElement();
				JetObject addedUfaceEntiey = (JetObject) rel.get(x);
				for (int i = 0; i < v_all.size(); i++) {
					JetObject obj = addHeaderInfo(ref, allRows.indexOf((JetRptTableRowObject) v_all.elementAt(i)), x.intValue(), addedUfaceEntiey);
					newAttached.add(obj);
					// Each placed object is used once, so a fresh duplicate is made for the next
					// row. The duplicate made after the last row is never placed.
					addedUfaceEntiey = (JetObject) addedUfaceEntiey.deepDupWithName();
				}
			}
		}
		return newAttached;
	}

	@Override
	public JetRptNewTable formatGroup(JetRptNewTable table, TableInfo info) {
		Hashtable sumFunLists = getSelectStartPosition(table, info);
		TableRelatedData trd = getProperty(table, getUsedDataSet(table), info.getDataSet());
		trd.pending = info.getTableEnv() == 1;
		Vector ref = info.getChildren();
		getSpecialFunction(trd, table, table, ref, sumFunLists);
		getOrderForString(table, true);
		getOtherName(table, true);
		return table;
	}

	@Override
	public Hashtable getIndentSize(JetRptNewTable groupTable, TableInfo info) {
		Hashtable size = new Hashtable();
		if (groupTable.horizontal.get()) {
			int factor = 0;
			int rf_width = groupTable.width.getUnit();
			Vector groupPanels = groupTable.getGroupPanels();
			Vector groupInfos = info.getGroupInfos();
			IndentInfo indentInfo = new IndentInfo();
			// Group panels and group infos are paired by index, so groupInfos needs at least as
			// many entries as groupPanels.
			for (int i = 0; i < groupPanels.size(); i++) {
				JetRptTableGroup group = (JetRptTableGroup) groupPanels.get(i);
				GroupInfo tableInfo = (GroupInfo) groupInfos.get(i);
				factor = tableInfo.getIndentSize();
				if (!tableInfo.isIndentGroupName()) {
					// Used when the group name is not indented. This is the same value as the
					// default name height in getRenderType.
					factor = 1037;
				}
				indentInfo = getRenderType(group, indentInfo.indent, factor, indentInfo.indentOverflow, rf_width, size);
			}
		} else {
			int factor = 0;
			int rf_width = groupTable.width.getUnit();
			Vector groupPanels = groupTable.getGroupPanels();
			Vector groupInfos = info.getGroupInfos();
			IndentInfo indentInfo = new IndentInfo();
			for (int i = 0; i < groupPanels.size(); i++) {
				JetRptTableGroup group = (JetRptTableGroup) groupPanels.get(i);
				GroupInfo tableInfo = (GroupInfo) groupInfos.get(i);
				factor = tableInfo.getIndentSize();
				if (!tableInfo.isIndentGroupName()) {
					// Used when the group name is not indented. This is the same value as the
					// default name width in getRelatedTableCells.
					factor = 6000;
				}
				indentInfo = getRelatedTableCells(group, indentInfo.indent, factor, indentInfo.indentOverflow, rf_width, size);
			}
		}
		return size;
	}

	@Override
	public Hashtable getIndentSize(JetRptNewTable groupTable, int factor) {
		Hashtable size = new Hashtable();
		if (groupTable.horizontal.get()) {
			int rf_width = groupTable.width.getUnit();
			Vector groupPanels = groupTable.getGroupPanels();
			IndentInfo indentInfo = new IndentInfo();
			indentInfo.indent = 0;
			indentInfo.indentOverflow = false;
			for (int i = 0; i < groupPanels.size(); i++) {
				JetRptTableGroup group = (JetRptTableGroup) groupPanels.get(i);
				indentInfo = getRenderType(group, indentInfo.indent, 0, indentInfo.indentOverflow, rf_width, size);
			}
		} else {
			int rf_width = groupTable.width.getUnit();
			Vector groupPanels = groupTable.getGroupPanels();
			IndentInfo indentInfo = new IndentInfo();
			indentInfo.indent = 0;
			indentInfo.indentOverflow = false;
			for (int i = 0; i < groupPanels.size(); i++) {
				JetRptTableGroup group = (JetRptTableGroup) groupPanels.get(i);
				indentInfo = getRelatedTableCells(group, indentInfo.indent, factor, indentInfo.indentOverflow, rf_width, size);
			}
		}
		return size;
	}

	private class IndentInfo {
		private int indent = 0;
		private boolean indentOverflow = false;
	}

	/**
	 * Shifts each group's name field right by a running indent. Once indent plus the field width
	 * passes rf_width, it is clamped so the field ends at the right edge, and later groups stop
	 * advancing. Example: rf_width 10000, indent 8000, width 3000 gives indent 7000, and every
	 * later group stays at 7000.
	 */
	private IndentInfo getRelatedTableCells(JetRptTableGroup group, int indent, int factor, boolean indentOverflow, int rf_width, Hashtable size) {
		// Inline-header groups and a negative factor leave both indent and overflow state
		// unchanged.
		if (getResourceByName(group) || factor < 0) {
			IndentInfo indentInfo = new IndentInfo();
			indentInfo.indent = indent;
			indentInfo.indentOverflow = indentOverflow;
			return indentInfo;
		}
		JetRptSystemField field = getGroupName(group);
		int gn_x = -1;
		// With no group-name field, gn_x stays -1, so the shift applies only to a group whose
		// indent X is also -1.
		int gn_width = 6000;
		if (field != null) {
			gn_x = field.x.getUnit();
			gn_width = field.width.getUnit();
		}
		if (group.getIndentX() == gn_x) {
			if (!indentOverflow && indent + gn_width > rf_width) {
				indent = rf_width - gn_width;
				if (indent < 0)
					indent = 0;
				indentOverflow = true;
			}
			// Only positions that actually change are written into size.
			if (indent != gn_x) {
				if (field != null) {
					size.put(field.nameToProperty("X"), String.valueOf(indent));
				}
				size.put(group.nameToProperty("IndentX"), String.valueOf(indent));
			}
		}
		if (!indentOverflow) {
			indent += factor;
		}
		IndentInfo indentInfo = new IndentInfo();
		indentInfo.indent = indent;
		indentInfo.indentOverflow = indentOverflow;
		return indentInfo;
	}

	/**
	 * Vertical counterpart of getRelatedTableCells. It uses the name field's y and height, and the
	 * result is still stored under the group's IndentX property.
	 */
	private IndentInfo getRenderType(JetRptTableGroup group, int indent, int factor, boolean indentOverflow, int rf_width, Hashtable size) {
		if (getResourceByName(group) || factor < 0) {
			IndentInfo indentInfo = new IndentInfo();
			indentInfo.indent = indent;
			indentInfo.indentOverflow = indentOverflow;
			return indentInfo;
		}
		JetRptSystemField field = getGroupName(group);
		int gn_y = -1;
		int gn_height = 1037;
		if (field != null) {
			gn_y = field.y.getUnit();
			gn_height = field.height.getUnit();
		}
		if (group.getIndentX() == gn_y) {
			if (!indentOverflow && indent + gn_height > rf_width) {
				indent = rf_width - gn_height;
				if (indent < 0)
					indent = 0;
				indentOverflow = true;
			}
			if (indent != gn_y) {
				if (field != null) {
					size.put(field.nameToProperty("Y"), String.valueOf(indent));
				}
				size.put(group.nameToProperty("IndentX"), String.valueOf(indent));
			}
		}
		if (!indentOverflow) {
			indent += factor;
		}
		IndentInfo indentInfo = new IndentInfo();
		indentInfo.indent = indent;
		indentInfo.indentOverflow = indentOverflow;
		return indentInfo;
	}

	/**
	 * Only the first child is checked. A group with no children counts as not inline.
	 */
	private boolean getResourceByName(JetRptTableGroup group) {
		Vector children = group.getChildren();
		// only the first child is checked for an inline group header
		if (children.size() > 0) {
			Object obj = children.get(0);
			return obj instanceof JetRptTableGroupHeader && ((JetRptTableGroupHeader) obj).isInline();
		}
		return false;
	}

	@Override
	public void formatCellInfo(JetRptNewTable table, TableCellInfo info) {	
	}

	/**
	 * Counts only group-level headers that are marked vertical-to-detail. Table-level headers are
	 * not counted.
	 */
	private int getResourceEntity(TableInfo info) {
		Vector rowInfo = info.getRowInfo();
		int counter = 0;
		for (int j = 0; j < rowInfo.size(); j++) {
			Object obj = rowInfo.elementAt(j);
			if (obj instanceof HeaderInfo) {
				if (((HeaderInfo) obj).getParent() instanceof GroupInfo) {
					if (((HeaderInfo) obj).isVerticalToDetail()) {
						counter++;
					}
				}
			}
		}
		return counter;
	}

}
