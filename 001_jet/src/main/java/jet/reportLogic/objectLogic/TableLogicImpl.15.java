package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSystemField;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.specialFunc.SpecialFunction;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.reportset.DataSet;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {

	/**
	 * Per-call state passed through the table-building helpers; pending starts false.
	 */
	private class TableRelatedData {
		private boolean pending;
		private DataSet dataSet;
		private DataSet usedDataSet;
		private IReport report;
		private JetRptNewTable table;

		TableRelatedData() {
			pending = false;
		}
	}

	/**
	 * Pairs each header info with an existing group header row by position and creates a default
	 * row once the existing ones run out; footers follow the same rule.
	 */
	private void getTableColumn(TableRelatedData userData, JetRptNewTable newTable, JetRptTableGroup tableGroup, GroupInfo groupInfo, JetRptTableRowObject rowObject) {
		JetRptTableRowObject headerRow = null;
		Vector tableFooters = getTableFooter(tableGroup);
		Vector headerInfos = groupInfo.getHeaderInfos();
		for (int i = 0; i < headerInfos.size(); i++) {
			HeaderInfo hi = (HeaderInfo) headerInfos.elementAt(i);
			JetRptParagraph p = null;
			// Only when there are more header infos than existing header rows is a new row made;
			// otherwise the i-th existing header is reused.
			if (i >= tableFooters.size()) {
				headerRow = getDefaultColumnWidth(userData, tableGroup, i, false, null, !groupInfo.isCreateGroupColumn());
			} else {
				headerRow = (JetRptTableRowObject) tableFooters.elementAt(i);
			}
			getRowHeight(newTable, headerRow, hi);
			// The group name goes only into the first header row, and not when the group name row
			// location is 1.
			if (i == 0 && groupInfo.doseCreateWithGroupName() && groupInfo.getGroupNameRowLocation() != 1) {
				JetRptSystemField sF = createParagraphObject(userData, tableGroup, groupInfo.doseCreateWithGroupName(), groupInfo.getGroupFieldInfo(), rowObject);
				if (sF != null && !groupInfo.isCreateGroupColumn() && groupInfo.getActionStatus() == 1) {
					((JetEnumeration) sF.nameToProperty("DataEvaluationSetting")).set(new Integer(1));
				}
			}
		}
		headerRow = null;
		tableFooters = getTableFooters(tableGroup);
		Vector footerInfos = groupInfo.getFooterInfos();
		JetRptTableRowObject tableFooterRow = null;
		for (int i = 0; i < footerInfos.size(); i++) {
			FooterInfo fi = (FooterInfo) footerInfos.elementAt(i);
			JetRptParagraph p = null;
			if (i >= tableFooters.size()) {
				// The insert index is the current child count, so each new footer row goes after
				// every existing child of the group.
				tableFooterRow = getDefaultFormat(userData.dataSet, tableGroup, tableGroup.getChildren().size(), false, !groupInfo.isCreateGroupColumn());
			} else {
				tableFooterRow = (JetRptTableRowObject) tableFooters.elementAt(i);
			}
			getRowInfo(newTable, tableFooterRow, fi);
		}
	}

	/**
	 * Walks the groups from the last one down to index widthRows.size(), so only groups beyond the
	 * width rows are touched, deepest first.
	 */
	private void getTableColumnNum(JetRptNewTable newTable, Vector widthRows) {
		Vector tableGroup = newTable.getGroupPanels();
		if (tableGroup.size() > widthRows.size()) {
			for (int i = tableGroup.size() - 1; i >= widthRows.size(); i--) {
				JetRptTableGroup group = (JetRptTableGroup) tableGroup.get(i);
				getHeaderInfos(newTable, group, true);
			}
		}
	}

	/**
	 * True when the group field names match and either the special functions differ but both inst
	 * names are equal, or the special functions match and the current inst name is non-null.
	 */
	private boolean getTableColumns(GroupInfo current, JetRptGroupPanel groupPanel) {
		if (!current.getGroupFieldName().equals(groupPanel.groupBy.toUnitString())) {
			return false;
		} else if (!getTableDetailWidth(current.getSpecialFunction(), groupPanel.getSpecialFunction())) {
			if (current.getInstName() == null) return false;
			if (current.getInstName().equals(groupPanel.getInstName())) return true;
			else return false;
		} else if (current.getInstName() != null) return true;
		return false;
	}

	/**
	 * Like getTableColumns but ignores inst names: field name and special function must both
	 * match.
	 */
	private boolean getTableDetailColumns(GroupInfo current, JetRptGroupPanel groupPanel) {
		if (!current.getGroupFieldName().equals(groupPanel.groupBy.toUnitString())) {
			return false;
		} else if (!getTableDetailWidth(current.getSpecialFunction(), groupPanel.getSpecialFunction())) {
			return false;
		}
		return true;
	}

	/**
	 * Null-safe equality: two nulls count as equal, one null does not.
	 */
	private boolean getTableDetailWidth(SpecialFunction sf1, SpecialFunction sf2) {
		if (sf1 == sf2) return true;
		else if (sf1 == null || sf2 == null) return false;
		return sf1.equals(sf2);
	}

	/**
	 * Removes every group filter directly under the table group.
	 */
	private void getTableEnv(JetRptTableGroup tableGroup) {
		Vector vect = tableGroup.getChildren();
		for (int i = 0; i < vect.size(); i++) {
			JetRptObject ro = (JetRptObject) vect.elementAt(i);
			if (ro instanceof JetRptGroupFilter) basicComponentLogic.remove(ro);
		}
	}

	private Vector getTableFooter(JetRptTableGroup tableGroup) {
		Vector childTableCells = new Vector();
		Vector vect = tableGroup.getChildren();
		for (int i = 0; i < vect.size(); i++) {
			JetRptObject ro = (JetRptObject) vect.elementAt(i);
			if (ro instanceof JetRptTableGroupHeader) childTableCells.add(ro);
		}
		return childTableCells;
	}

	private Vector getTableFooters(JetRptTableGroup tableGroup) {
		Vector childTableCells = new Vector();
		Vector vect = tableGroup.getChildren();
		for (int i = 0; i < vect.size(); i++) {
			JetRptObject ro = (JetRptObject) vect.elementAt(i);
			if (ro instanceof JetRptTableGroupFooter) childTableCells.add((JetRptTableGroupFooter) ro);
		}
		return childTableCells;
	}

	/**
	 * Nothing happens when widthRows is null or empty. Row 0 is cast to a detail row and paired
	 * with the first DetailInfo; rows past the end of widthRows get getIndentX instead of display
	 * infos.
	 */
	private void getTableGrid(TableRelatedData userData, JetRptObject tableCell, Vector widthRows, int level) {
		if (widthRows == null || widthRows.size() <= 0) return ;
		Vector allTableRows = getGroupType(tableCell);
		for (int i = 0; i < allTableRows.size(); i++) {
			if (i == 0) {
				JetRptTableDetail detail = (JetRptTableDetail) allTableRows.elementAt(i);
				DetailInfo di = (DetailInfo) widthRows.elementAt(i);
				getRowNum(userData, detail, di, level);
			} else {
				Vector displayInfos = null;
				if (widthRows.size() <= i) {
					JetRptTableDetail detail = (JetRptTableDetail) allTableRows.elementAt(i);
					getIndentX(userData.table, detail);
				} else {
					DetailInfo di = (DetailInfo) widthRows.elementAt(i);
					JetRptTableRowObject rowObject = (JetRptTableDetail) allTableRows.elementAt(i);
					basicComponentLogic(userData, rowObject, di.getDisplayInfos());
				}
			}
		}
	}

	/**
	 * A table keeps at most one sort container, so any existing one is removed before the new one
	 * is added.
	 */
	public JetRptSortContainer setSortContainer(JetRptNewTable table, JetRptSortContainer sC) {
		if (getSortContainer(table) != null) removeSortContainer(table);
		return ((JetRptSortContainer)basicComponentLogic.add(table, sC));
	}

	/**
	 * Returns the first sort container child; a table with null children gives null.
	 */
	public JetRptSortContainer getSortContainer(JetRptNewTable table) {
		Vector vector = table.getChildren();
		int i = 0;
		for (; vector != null && i < vector.size(); i++) {
			Object object = vector.elementAt(i);
			if (object instanceof JetRptSortContainer) {
				return ((JetRptSortContainer) object);
			}
		}
		return null;
	}

	public JetRptSortContainer removeSortContainer(JetRptNewTable table) {
		Vector vector = table.getChildren();
		int i = 0;
		for (; vector != null && i < vector.size(); i++) {
			Object object = vector.elementAt(i);
			if (object instanceof JetRptSortContainer) {
				return ((JetRptSortContainer) basicComponentLogic.remove((JetObject) object));
			}
		}
		return null;
	}

	/**
	 * Each side is stored in the tabular first and then read back from it, so the side property
	 * holds whatever the tabular kept. The overall borderWidth takes the raw argument.
	 */
	public void setBorderWidth(JetRptNewTable table, int borderWidth) {
		Tabular tabular = table.getTabular();
		ViewLogic vL = ObjectLogicFactory.getViewLogic();
		tabular.setTopBorder(borderWidth);
		table.topBorderWidth.setUnitValue(tabular.getTopBorder());
		vL.setProperty(table, table.topBorderWidth);
		tabular.setBottomBorder(borderWidth);
		table.bottomBorderWidth.setUnitValue(tabular.getBottomBorder());
		vL.setProperty(table, table.bottomBorderWidth);
		tabular.setLeftBorder(borderWidth);
		table.leftBorderWidth.setUnitValue(tabular.getLeftBorder());
		vL.setProperty(table, table.leftBorderWidth);
		tabular.setRightBorder(borderWidth);
		table.rightBorderWidth.setUnitValue(tabular.getRightBorder());
		vL.setProperty(table, table.rightBorderWidth);
		table.borderWidth.setUnitValue(borderWidth);
		vL.setProperty(table, table.borderWidth);
	}

	public void setTopBorderWidth(JetRptNewTable table, int topBorderWidth) {
		Tabular tabular = table.getTabular();
		ViewLogic vL = ObjectLogicFactory.getViewLogic();
		tabular.setTopBorder(topBorderWidth);
		table.topBorderWidth.setUnitValue(tabular.getTopBorder());
		vL.setProperty(table, table.topBorderWidth);
	}

	public void setBottomBorderWidth(JetRptNewTable table, int bottomBorderWidth) {
		Tabular tabular = table.getTabular();
		ViewLogic vL = ObjectLogicFactory.getViewLogic();
		tabular.setBottomBorder(bottomBorderWidth);
		table.bottomBorderWidth.setUnitValue(tabular.getBottomBorder());
		vL.setProperty(table, table.bottomBorderWidth);
	}

	public void setLeftBorderWidth(JetRptNewTable table, int leftBorderWidth) {
		Tabular tabular = table.getTabular();
		ViewLogic vL = ObjectLogicFactory.getViewLogic();
		tabular.setLeftBorder(leftBorderWidth);
		table.leftBorderWidth.setUnitValue(tabular.getLeftBorder());
		vL.setProperty(table, table.leftBorderWidth);
	}

	public void setRightBorderWidth(JetRptNewTable table, int rightBorderWidth) {
		Tabular tabular = table.getTabular();
		ViewLogic vL = ObjectLogicFactory.getViewLogic();
		tabular.setRightBorder(rightBorderWidth);
		table.rightBorderWidth.setUnitValue(tabular.getRightBorder());
		vL.setProperty(table, table.rightBorderWidth);
	}

	/**
	 * Sizes are turned into strings: row heights or column widths are multiplied by nwdpi and cut
	 * to an int, e.g. 1.5 * 96 gives "144". The total then adds both border widths to the table
	 * width (horizontal) or height (vertical).
	 */
	private void getTableGroup(JetRptNewTable table, float nwdpi) {
		if(table.horizontal.get()) {
			int rowNum = table.getRowNum();
			for(int i = 0; i < rowNum; ++i) {
				JetRptTableRowObject tableRow = getTableRow(table, i);
				getInlinePanels(tableRow.height, String.valueOf((int)(tableRow.height.getUnit()*nwdpi)), true);
			}
			for (int i = 0; i < rowNum; i++) {
				Vector tableCellsVector = getRowCells(getTableRow(table, i));
				for (int j = 0; j < tableCellsVector.size(); j++) {
					getName(table,(JetRptTableCell) tableCellsVector.elementAt(j), true);
				}
			}
			getInlinePanels(table.width, String.valueOf(table.width.getUnit()+table.leftBorderWidth.getUnit()+table.rightBorderWidth.getUnit()),true);
		} else {
			int columNum = table.getColumNum();
			for(int i = 0; i < columNum; ++i) {
				JetRptTableColumn tableColumn = table.getTableColumn(i);
				getInlinePanels(tableColumn.colWidth, String.valueOf((int)(tableColumn.colWidth.getUnit()*nwdpi)), true);
			}
			for(int i = 0; i < columNum; ++i) {
				Vector marks = getInvisible(table.getTableColumn(i));
				for(int j = 0; j < marks.size(); ++j)
					getMarks(table, (JetRptTableCell)marks.elementAt(j), true);
			}
			getInlinePanels(table.height, String.valueOf(table.height.getUnit()+table.topBorderWidth.getUnit()+table.bottomBorderWidth.getUnit()),true);
		}
	}

	public Vector getGroupPanelInstNames(JetRptNewTable newTable) {
		Vector allGroupPanels = getTableGroupColumns(newTable);
		Vector allInstNames = new Vector();
		for (int i = 0; i < allGroupPanels.size(); i++) {
			JetRptGroupPanel gp = (JetRptGroupPanel) allGroupPanels.elementAt(i);
			allInstNames.add(gp.getInstName());
		}
		return allInstNames;
	}

	/**
	 * Follows a chain of nested group panels: once a group panel is found, the walk carries on in
	 * its children, and the remaining siblings at the old level are not visited.
	 */
	private Vector getTableGroupColumns(JetRptObject reportObject) {
		Vector groupPanels = new Vector();
		Vector originalChildren = reportObject.getChildren();
		Enumeration enumeration = originalChildren.elements();
		while (enumeration.hasMoreElements()) {
			Object element = enumeration.nextElement();
			if (element instanceof JetRptGroupPanel) {
				groupPanels.addElement(element);
				Vector tmpChildren = ((JetRptGroupPanel) element).getChildren();
				enumeration = tmpChildren.elements();
			}
		}
		return groupPanels;
	}

	/**
	 * Returns null when the name does not resolve to a group panel, or resolves to the report
	 * panel. For data container type 2 the business-layer column name is returned instead of
	 * groupBy.
	 */
	public String getGroupByName(JetRptNewTable newTable, String instName) {
		JetObject object = newTable.nameToObject(instName);
		if (!(object instanceof JetRptGroupPanel) || object instanceof JetRptReportPanel) {
			JRLog.trace(6, "get groupBy's value.");
			JRLog.trace(6, 3215010, new String[] {instName});
			return null;
		}
		int drt = ObjectLogicFactory.getDataContainerLogic().getDataContainerType(newTable);
		boolean isGC = (drt == 2);
		JetRptGroupPanel gPanel = (JetRptGroupPanel) object;
		String groupBy = (isGC) ? gPanel.blColumnName.get() : gPanel.groupBy.get();
		return groupBy;
	}

	public JetRptNewTable convertGCToDC(JetRptNewTable newTable, JetRptTableGroupColumn groupColumn) {
		return convertGCToDC(newTable, groupColumn, false);
	}

	/**
	 * Swaps every group column of the bound group level for a detail column at the same index.
	 * Properties are copied, minus the binding keys. A header DB field is ensured in the matching
	 * cell of the first detail row, and with deleteAllRedundacyFields set, other fields in that
	 * cell are removed and the new columns are moved next to the last group panel column.
	 */
	public JetRptNewTable convertGCToDC(JetRptNewTable newTable, JetRptTableGroupColumn groupColumn, boolean deleteAllRedundacyFields) {
		JetRptTableGroup newGroupPanal = newTable.getTableGroup(groupColumn.getBindGroupLevel());
		Vector groupColumns = newTable.getTableGroupColumns(newGroupPanal);
		Vector objects = new Vector();
		getHeaderInfos(newTable, newGroupPanal, false);
		String groupBy = newGroupPanal.groupBy.get();
		String blColumnName = newGroupPanal.blColumnName.get();
		String fullBLColunmName = groupBy;
		String displayInfo = groupBy;
		// Without a business-layer column name, groupBy serves as both the column name and the
		// display text.
		if (blColumnName != null && blColumnName.trim().length() != 0) {
			fullBLColunmName = blColumnName;
			JetRptField field = getGroupName(newGroupPanal);
			if (field != null) {
				displayInfo = field.getDisplayName();
			} else {
				IReport report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(newTable);
				DataSet dataSet = getUsedDataSet(newTable);
				displayInfo = ObjectLogicFactory.getDataSetLogic().getRefDataElementByBLQualifyName(dataSet.getCurrentUniverse(), report, dataSet.getDataSourceName(), dataSet.getQueryName(), dataSet.getBlName(), dataSet.getDataResourceType(), blColumnName).getDisplayName();
			}
		}
		int groupColIndex = -1;
		JetContainable parent = null;
		Vector allColumns = null;
		Vector tbCCL = new Vector();
		Vector tbGCL = new Vector();
		for (int i = 0; i < groupColumns.size(); i++) {
			JetRptTableGroupColumn oneColumn = (JetRptTableGroupColumn) groupColumns.elementAt(i);
			if (parent == null) {
				parent = oneColumn.getParent();
				allColumns = newTable.getTableColumns();
				Vector rows = newTable.getAllRows();
				JetRptTableDetail detail = getTableInfo(rows);
				if (detail != null) {
					groupColIndex = rows.indexOf(detail);
				}
			}
			JetRptTableDetailColumn realColumn = new JetRptTableDetailColumn(fullBLColunmName);
			getTableHeaders(realColumn, oneColumn);
			int index = allColumns.indexOf(oneColumn);
			basicComponentLogic.add(parent, realColumn, index);
			basicComponentLogic.remove(oneColumn);
			objects.add(realColumn);
			// Nothing more is done for a column when the first detail row is missing or is row 0.
			if (groupColIndex <= 0) {
				continue;
			}
			JetRptTableCell tableCell = getTableCell(newTable, groupColIndex, index);
			Vector aDBFields = new Vector();
			basicComponentLogic.getAllPosterityComponentByClass(tableCell, JetRptDBField.class, aDBFields);
			JetRptDBField header = getTableHeader(aDBFields, blColumnName, groupBy);
			// Several group columns can map to one cell; each cell is handled only once.
			if (tbCCL.contains(tableCell)) {
				continue;
			} else {
				tbCCL.add(tableCell);
			}
			if (header == null) {
				DisplayFieldInfo fieldInfo = new DisplayFieldInfo(blColumnName, groupBy, displayInfo, null);
				fieldInfo.setFieldType(10);
				JetRptField aHeaderField = addAll(fieldInfo);
				IReport report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(newTable);
				addField(getUsedDataSet(newTable), report, groupBy, blColumnName, aHeaderField);
				addField(tableCell, aHeaderField);
				header = (JetRptDBField) aHeaderField;
			}
			if (!deleteAllRedundacyFields) {
				continue;
			}
			Vector vector = tableCell.getChildren();
			// Runs backwards so removing a child does not shift children still to be visited.
			for (int j = vector.size() - 1; j >= 0; j--) {
				Object obj = vector.get(j);
				if (obj instanceof JetRptDBField && obj.equals(header)) {
					continue;
				}
				if (obj instanceof JetRptParagraph) {
					Vector boundaryMarks = ((JetRptParagraph) obj).getChildren();
					for (int i1 = boundaryMarks.size() - 1; i1 >= 0; i1--) {
						Object mark = boundaryMarks.get(i1);
						if (!(mark instanceof JetRptParaReplaceElement)) {
							basicComponentLogic.remove((JetObject) mark);
						} else if (((JetRptParaReplaceElement) mark).getObject().equals(header)) {
							continue;
						} else if (obj instanceof JetRptObject && getDataResourceType((JetRptObject) obj)) {
							basicComponentLogic.remove((JetObject) mark);
						}
					}
				} else if (obj instanceof JetRptObject && getDataResourceType((JetRptObject) obj)) {
					basicComponentLogic.remove((JetObject) obj);
				}
			}
		}
		if (deleteAllRedundacyFields && objects.size() > 0) {
			Vector groupPanelColumns = newTable.getTableGroupColumns();
			if (groupPanelColumns.size() > 0) {
				JetObject groupPanelLast = (JetObject) groupPanelColumns.elementAt(groupPanelColumns.size() - 1);
				int groupPanelLastIndex = newTable.getColumnIndex((JetRptObject) groupPanelLast);
				int indexOfFirstCellInGroupColumn = newTable.getColumnIndex((JetRptObject) (objects.elementAt(0)));
				// New columns are gathered into runs of consecutive indexes, and each run is moved
				// as one block. Example: last group panel column at 2 and first new column at 5
				// gives a move distance of 5 - 2 - 1 = 2.
				if (indexOfFirstCellInGroupColumn > groupPanelLastIndex) {
					Vector index = new Vector();
					int moveIndex = 0;
					for (Enumeration e = objects.elements(); e.hasMoreElements();) {
						JetRptTableDetailColumn jobj = (JetRptTableDetailColumn) e.nextElement();
						int tmpCellIndex = newTable.getColumnIndex(jobj);
						if ((index.size() == 0) || (tmpCellIndex == ((Integer) (index.elementAt(index.size() - 1))).intValue() + 1)) {
							if (index.size() == 0) {
								moveIndex = tmpCellIndex - groupPanelLastIndex - 1;
							}
							index.add(new Integer(tmpCellIndex));
						} else {
							int[] indexs = new int[index.size()];
							for (int i = 0; i < index.size(); i++) {
								indexs[i] = ((Integer) (index.elementAt(i))).intValue();
							}
							moveColumns(newTable, indexs, moveIndex, true);
							// A move shifts column positions, so the last group panel index is
							// read again after each run.
							groupPanelLastIndex = newTable.getColumnIndex((JetRptObject) groupPanelColumns.elementAt(groupPanelColumns.size() - 1));
							index.clear();
						}
					}
					int[] indexs = new int[index.size()];
					for (int i = 0; i < index.size(); i++) {
						indexs[i] = ((Integer) (index.elementAt(i))).intValue();
					}
					moveColumns(newTable, indexs, moveIndex, true);
				} else {
					// New columns lying before the group panel columns get distance
					// groupPanelLastIndex - index, e.g. 5 - 1 = 4, and are moved the other way.
					Vector index = new Vector();
					int moveIndex = 0;
					for (Enumeration e = objects.elements(); e.hasMoreElements();) {
						JetRptTableDetailColumn jobj = (JetRptTableDetailColumn) e.nextElement();
						int tmpCellIndex = newTable.getColumnIndex(jobj);
						if ((index.size() == 0) || (tmpCellIndex == ((Integer) (index.elementAt(index.size() - 1))).intValue() + 1)) {
							if (index.size() == 0) {
								moveIndex = groupPanelLastIndex - tmpCellIndex;
							}
							index.add(new Integer(tmpCellIndex));
						} else {
							int[] indexs = new int[index.size()];
							for (int i = 0; i < index.size(); i++) {
								indexs[i] = ((Integer) (index.elementAt(i))).intValue();
							}
							moveColumns(newTable, indexs, moveIndex, false);
							groupPanelLastIndex = newTable.getColumnIndex((JetRptObject) groupPanelColumns.elementAt(groupPanelColumns.size() - 1));
							index.clear();
						}
					}
					int[] indexs = new int[index.size()];
					for (int i = 0; i < index.size(); i++) {
						indexs[i] = ((Integer) (index.elementAt(i))).intValue();
					}
					moveColumns(newTable, indexs, moveIndex, false);
				}
			}
		}
		return newTable;
	}

	/**
	 * Copies the group column's properties to the new column, except binding data name, bind group
	 * level and display name.
	 */
	private void getTableHeaders(JetRptTableColumn realColumn, JetRptTableColumn groupColumn) {
		Hashtable property = groupColumn.getProperties();
		property.remove("BindDataName");
		property.remove("BindGroupLevel");
		property.remove("DisplayName");
		bottomBorderWidth(realColumn, property, false);
	}

	/**
	 * With a business-layer name, matches on it ignoring case. Otherwise it matches columnName
	 * ignoring case, and only among fields with no business-layer name. Returns null if nothing
	 * matches.
	 */
	private JetRptDBField getTableHeader(Vector fields, String blFieldName, String columnName) {
		if (blFieldName != null && blFieldName.trim().length() != 0) {
			for (int i = 0; i < fields.size(); i++) {
				JetRptDBField dbField = (JetRptDBField) fields.elementAt(i);
				if (blFieldName.equalsIgnoreCase(dbField.blColumnName.get())) {
					return dbField;
				}
			}
		} else if (columnName != null && columnName.trim().length() != 0) {
			for (int i = 0; i < fields.size(); i++) {
				JetRptDBField dbField = (JetRptDBField) fields.elementAt(i);
				String tmpName = dbField.blColumnName.get();
				if (tmpName == null || tmpName.trim().length() == 0) {
					if (columnName.equalsIgnoreCase(dbField.columnName.get())) {
						return dbField;
					}
				}
			}
		}
		return null;
	}

	/**
	 * First detail row in the list, or null if there is none.
	 */
	private JetRptTableDetail getTableInfo(Vector rows) {
		for (int i = 0; i < rows.size(); i++) {
			Object obj = rows.elementAt(i);
			if (obj instanceof JetRptTableDetail) {
				return (JetRptTableDetail) obj;
			}
		}
		return null;
	}
}
