package jet.reportLogic.objectLogic;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.ireport.IReport;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportset.DataSet;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.IntVector;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {
	private class TableRelatedData{
		private DataSet dataSet;
		private DataSet usedDataSet;
		private IReport report;
		private JetRptNewTable table;
		private boolean pending=false;
	}
	
	/**
	 * Multi-row cells on the left border are passed to getGridCellArray at the header and footer
	 * rows, and again at the following row when they still reach below it. This gives those rows
	 * cells of their own. The X indexes are then recomputed, and the left-border cells are merged
	 * again even when both rows are null.
	 */
	private void getColumnNum(JetRptNewTable table, JetRptTableGroupHeader header,
			JetRptTableGroupFooter footer) {

		int iRow = table.getRowIndex(header);

		if (header != null || footer != null) {

			if (header != null) {

				Vector allCellLists = getLeftBorder(header); 
				JetRptTableCell cell = null;

				for (JetRptTableCell element : (Vector<JetRptTableCell>)allCellLists) {

					cell = element;

					if (cell.getRowNum() > 1
							&& (cell.getYIndex() < iRow || cell.getYIndex()
									+ cell.getRowNum() - 1 >= iRow)) {
						cell = getGridCellArray(table, cell, iRow, true);
					}

					if (cell != null && cell.getRowNum() > 1
							&& cell.getYIndex() + cell.getRowNum() - 1 > iRow) {

						getGridCellArray(table, cell, iRow + 1, true);
					}

				}
			}
			if (footer != null) {

				int iRow1 = table.getRowIndex(footer);

				Vector allCellLists = getLeftBorder(footer);
				JetRptTableCell cell = null;

				for (JetRptTableCell element : (Vector<JetRptTableCell>)allCellLists) {

					cell = element;

					// if the cell is extended into row "iRow1"
					if (cell.getRowNum() > 1
							&& (cell.getYIndex() < iRow1 || cell.getYIndex()
									+ cell.getRowNum() - 1 >= iRow1)) {
						cell = getGridCellArray(table, cell, iRow1, true);
					}

					if (cell != null && cell.getRowNum() > 1
							&& cell.getYIndex() + cell.getRowNum() - 1 > iRow1) {

						getGridCellArray(table, cell, iRow1 + 1, true);
					}

				}
			}

			// correct the X index in property
			getLocationX(table, null);
		}
		merge(getLeftBorder(header));
		merge(getLeftBorder(footer));
	}

	/**
	 * Scans the in-line header rows of the group, stopping at the first group footer. The group's
	 * own header is remembered, and the scan also stops at the first visible row belonging to
	 * something else. If such a row, or a trailing invisible one, was found, the group's header is
	 * hidden and that row is returned; otherwise the group's own header, possibly null, is
	 * returned.
	 */
	private JetRptTableRowObject getColumnWidth(JetRptTableGroup group){
		Vector headers = getInLineHeaders(group);
		JetRptTableRowObject headerObj = null;
		
		JetRptTableRowObject preHeaderObj = null;
		for(int i=0; i<headers.size(); i++){
			preHeaderObj = (JetRptTableRowObject)headers.elementAt(i);
			if(preHeaderObj instanceof JetRptTableGroupFooter){
				preHeaderObj = null;
				break;
			}
			if(preHeaderObj instanceof JetRptTableGroupHeader && preHeaderObj.getParent().equals(group)){
				headerObj = preHeaderObj;
				preHeaderObj = null;
			}else if (!preHeaderObj.invisible.get()) {
				break;
			}
		}
		
		if(preHeaderObj != null)
			headerObj.invisible.set(true);
		else
			preHeaderObj = headerObj;
		return preHeaderObj;
	}
	
	/**
	 * With append, the new group is built inside the parent of srcGroup, so it wraps that parent's
	 * details and subgroups rather than srcGroup's.
	 */
	@Override
	public JetRptTableGroup insertGroup(JetRptTableGroup srcGroup,
			String groupBy, String qualifiedName, boolean append, boolean insertOption,
			int alignment, boolean sortAsc, int measurePos, String function) {
		JetRptObject group = null;
		if(append)
			group = (JetRptObject) srcGroup.getParent();
		else  
			group = srcGroup;
		return insertGroup(group, groupBy, qualifiedName, insertOption, alignment,
				sortAsc, measurePos, function);
	}
	
	/**
	 * Only a table or a table group can receive a new group; for anything else nothing is inserted
	 * and null is returned. Title info is filled only when pending is set.
	 */
	private JetRptTableGroup getComponentCurrentRenderer(TableRelatedData tableData, JetRptObject group, 
			String groupBy, String qualifiedName, boolean pending, boolean selectN) {
		if(!(group instanceof JetRptNewTable) && !(group instanceof JetRptTableGroup))
			return null;
		JetRptTableGroup newGroup = getDataSqlType(group, groupBy,
				qualifiedName);
		getDatabase(tableData, newGroup, pending, selectN);
		if (pending) {
			getComponentTitleInfo(tableData,newGroup);
		}
		return newGroup;
	}

	/**
	 * A blank or missing qualified name means the group is bound to a raw column looked up by
	 * groupBy. Otherwise the business-logic element is used, and a measure supplies its aggregate
	 * function for the default format. If the element is not a data element, the title is left
	 * unchanged.
	 */
	private void getComponentTitleInfo(TableRelatedData tableData, JetRptTableGroup group){
		String groupBy = group.groupBy.get();
		String qualifiedName = group.blColumnName.get();

		DataSet dataSet = getUsedDataSet(getBindDataContainer(group));

		if(dataSet==null)
			return;

		JetUResourceEntity resource;
		String func = null;
		if (qualifiedName == null
				|| qualifiedName.trim().length() == 0) {
			resource = dataSet.getCurrentUniverse().getDatabase(dataSet.getDataSourceName()).getResourceByName(groupBy);
		} else {
			BLNode refDataElement = ObjectLogicFactory.getDataSetLogic().getRefDataElementByBLQualifyName(dataSet.getCurrentUniverse(), tableData.report, 
					dataSet.getDataSourceName(), dataSet.getQueryName(), dataSet.getBlName(), dataSet.getDataResourceType(), qualifiedName);
			if(!(refDataElement instanceof DataElementInfo))
				return;
			((DataElementInfo) refDataElement).getRefMappingName();
			if (refDataElement instanceof MeasureInfo)
			    func = ((MeasureInfo) refDataElement).getAggFunction();
			resource = ObjectLogicFactory.getDataSetLogic().getResourceEntity(dataSet.getCurrentUniverse(), tableData.report, dataSet.getDataSourceName(), 
					dataSet.getQueryName(),  dataSet.getBlName(), dataSet.getDataResourceType(), (DataElementInfo)refDataElement);
		}
			
		JetRptSystemField sysField = getGroupName(group);
		if(sysField != null){
			getCurrentUniverse(sysField, resource, func, null, null, null);
		}		
	}
	
	private void getCountedTableContents(TableRelatedData tableData, JetRptTableGroup group,
			JetRptSystemField contents, Hashtable formats, Hashtable borders, Hashtable hLines) {
		String groupBy = group.groupBy.get();
		String qualifiedName = group.blColumnName.get();
		getCurKey(tableData, qualifiedName, groupBy, null, contents, formats, borders, hLines);
	}
		
	/**
	 * The display name defaults to the element's display name, or to groupBy for a raw column. If
	 * the qualified name does not resolve to a data element, the field is reset without a resource
	 * and keeps dispName, which may be null.
	 */
	private void getCurKey(TableRelatedData tableData, String qualifiedName, String groupBy, String dispName, JetRptSystemField sysField,
			Hashtable formats, Hashtable borders, Hashtable hLines) {
		String func = null;
		DataSet dataSet = tableData.dataSet;
		JetUResourceEntity resource;
		if (qualifiedName != null
				&& qualifiedName.trim().length() != 0 && dataSet != null) {
			BLNode refDataElement = ObjectLogicFactory.getDataSetLogic().getRefDataElementByBLQualifyName(dataSet.getCurrentUniverse(), tableData.report, 
					dataSet.getDataSourceName(), dataSet.getQueryName(), dataSet.getBlName(), dataSet.getDataResourceType(), qualifiedName);
			if(!(refDataElement instanceof DataElementInfo)){
				getCurrentUniverse(sysField, null, null, formats, borders, hLines);
				sysField.displayName.set(dispName);
				return;
			}
			if (dispName == null)
				dispName = ((DataElementInfo) refDataElement).getDisplayName();
			if (refDataElement instanceof MeasureInfo)
				func = ((MeasureInfo) refDataElement).getAggFunction();
			resource = ObjectLogicFactory.getDataSetLogic().getResourceEntity(dataSet.getCurrentUniverse(), tableData.report, dataSet.getDataSourceName(), 
					dataSet.getQueryName(), dataSet.getBlName(), dataSet.getDataResourceType(), (DataElementInfo)refDataElement);
		} else {
			if (dispName == null)
				dispName = groupBy;
			resource=dataSet.getCurrentUniverse().getDatabase(dataSet.getDataSourceName()).getResourceByName(groupBy);
		}

		// set the format, font and alignment from resource and BL resource
		getCurrentUniverse(sysField, resource, func, formats, borders, hLines);
		sysField.displayName.set(dispName);
	}
	
	/**
	 * When formats is given, the resource's font style is not applied. The default format is used
	 * only if formats has no entry, or a blank entry, under the field's format property name.
	 */
	private void getCurrentUniverse(JetRptField field, JetUResourceEntity resource, String func, Hashtable formats, Hashtable borders, Hashtable hLines){
		if (field != null) {

			if (formats != null) {
				// Get the format of display field
				bottom(field, formats, borders, hLines, false);
				String format=(String)formats.get(field.format.getName());
				if(format==null||format.trim().length()==0)
				  field.format.set(ObjectLogicFactory.getDataSetLogic().getDefaultFormat(resource, func));
			} else if(resource!=null){

				// Set the font style of field from the resource
				ObjectLogicFactory.getDataSetLogic().setFieldStyle(resource, func, field);

				// Set the format of field from the resource
				field.format.set(ObjectLogicFactory.getDataSetLogic().getDefaultFormat(resource, func));
			}

			if (field instanceof JetRptSystemField) {
				getDataContainer((JetRptSystemField)field);
			}
		}
	}
	
	/**
	 * Fields of type 9 are shown bold with horizontal alignment 0.
	 */
	private void getDataContainer(JetRptSystemField field) {
		if (field != null && getDataResourceType(field)) {
			field.bold.set(true);
			field.HAlignment.set(new Integer(0));
		}		
	}
	
	/**
	 * Returns the first qualifying field, or null when the group has none.
	 */
	@Override
	public JetRptSystemField getGroupName(JetRptTableGroup group) {
		List<JetRptField> fields = getDataContainerLogic(group, true);
        return fields.size() > 0 ? (JetRptSystemField)fields.get(0) : null;
	}
	
	@Override
	public List getGroupNames(JetRptTableGroup group) {
		List<JetRptField> fields = getDataContainerLogic(group, false);		
        return fields;
	}
	
	/**
	 * Setting 0 fields always count. Setting 1 fields count only when the cell's row belongs
	 * directly to this group, and any other setting is skipped. With onlyAggField the scan stops
	 * at the first match; field stays non-null only when the last cell examined produced one.
	 */
	private List getDataContainerLogic(JetRptTableGroup group, boolean onlyAggField) {
		List<JetRptField> fields = new ArrayList<JetRptField>();
		JetRptSystemField field = null;
		JetRptNewTable table = (JetRptNewTable)getTable(group);
		List cellList = new ArrayList();
		if(table != null) {
			Vector vector = table.getTableGroupColumns(group);
			label0:
			for(int i = 0; i < vector.size(); i++) {
				Vector cells = getInvisible((JetRptTableColumn)vector.get(i));
				for(int j = 0; j < cells.size(); j++) {
					JetRptTableCell cell = (JetRptTableCell)cells.get(j);
					cellList.add(cell);
					List fsFields = getDataContainerType(cell);
					for(int index = 0; index < fsFields.size(); index++) {
						field = (JetRptSystemField)fsFields.get(index);
						if(field == null)
							continue;
						if(((JetEnumeration)field.nameToProperty("DataEvaluationSetting")).intValue() == 0) {
							fields.add(field);
						}
						else if(((JetEnumeration)field.nameToProperty("DataEvaluationSetting")).intValue() == 1
								&& (JetRptObject)table.getTableRowObj(cell.getYIndex()).getParent() == group) {
							fields.add(field);
						}else{
							field = null;
							continue;
						}
						if(onlyAggField)
							break;
					}
					if(field != null && onlyAggField)
						break label0;
				}
			}
		}
		// Header and footer cells not already seen in the group's columns are searched too, but
		// only for setting 1 fields. Duplicates are not added twice.
		if(field == null || !onlyAggField) {
			Vector headersAndFooters = group.getChildren();
			for (int i = 0; i< headersAndFooters.size(); i++) {
				Object obj = headersAndFooters.get(i);
				if (obj instanceof JetRptTableGroupHeader
						|| obj instanceof JetRptTableGroupFooter) {
					Vector cells = getRowCells((JetRptTableRowObject)obj);
					for(int j = 0; j < cells.size(); j++) {
						JetRptTableCell cell = (JetRptTableCell)cells.get(j);
						if(!cellList.contains(cell)) {
							List types = getDataContainerType(cell);
							for(int k = 0; k < types.size(); k++) {
								field = (JetRptSystemField)types.get(k);
								if(field != null) {
									if(((JetEnumeration)field.nameToProperty("DataEvaluationSetting")).intValue() == 1) {
										if(!fields.contains(field))
											fields.add(field);
										if(onlyAggField)
											break;
									} else
										field = null;
								}
							}

							if(field != null && onlyAggField)
								break;
						}
					}

					if(field != null && onlyAggField)
						return fields;
				}
			}
		}
		return fields;
	}
	
	/**
	 * Collects system fields of field type 9, both placed directly in the cell and built into
	 * paragraphs.
	 */
	private List getDataContainerType(JetRptTableCell cell) {
		List fields = new ArrayList();
		Vector objects = cell.getChildren();
		
		for (int i =0; i< objects.size(); i++) {
			Object obj = objects.get(i);
			
			if (obj instanceof JetRptParagraph) {
				Vector buildObjects = getBuildObjects((JetRptParagraph)obj);
				
				for (int j =0; j< buildObjects.size(); j++) {
					if (getDataResourceType((JetRptObject)buildObjects.get(j)) ) {
						fields.add((JetRptSystemField)buildObjects.get(j));
					}
				}
			}
			else if (obj instanceof JetRptSystemField) {
				if(((Integer) ((JetRptSystemField) obj).fieldType.get()).intValue() == 9) {
					fields.add((JetRptSystemField)obj);
				}
			}
		}
		return fields;
	}
	
	private boolean getDataResourceType(JetRptObject object) {
		if (object instanceof JetRptSystemField) {
			if(((JetRptSystemField) object).getFieldType() == 9) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The old group's index is read before it is removed, so the new group takes its slot. The
	 * removed group is then appended as the last child of the new group.
	 */
	private JetRptTableGroup getDataSet(JetRptTableGroup oldGroup, JetRptTableGroup tableGroup) {
		JetRptTableGroup subGroup = null;

		// Get the parent of old table group
		JetContainable parent = oldGroup.getParent();

		// Get the index of the old table group
		int iNameIndex = getColNum(oldGroup);

		// Remove the original table group
		subGroup = (JetRptTableGroup) basicComponentLogic.remove(oldGroup);

		// Add the new TableGroup into original table
		JetRptTableGroup newOldGroup = (JetRptTableGroup) basicComponentLogic
				.add(parent, tableGroup, iNameIndex);

		// Move the original group into new table group
		basicComponentLogic.add(newOldGroup, subGroup, -1, false);

		return newOldGroup;
	}
	
	private JetRptTableGroup getDataSetLogic(JetRptTableGroup oldGroup,
			String groupBy, String qualifiedName) {
		JetRptTableGroup newGroup = changeInlinePanelStatus();
		newGroup.groupBy.set(groupBy);
		newGroup.blColumnName.set(qualifiedName);
		return getDataSet(oldGroup, newGroup);
	}
	
	/**
	 * Children are walked from last to first and each detail or group is inserted at position 0 of
	 * the new group, so their original order is kept. For example, children [Header, GroupHeader,
	 * Detail, Group] end up as [Detail, Group] inside the new group, and iRow = 2 places the new
	 * group right after the two header rows. Footers stay with the old container, after the new
	 * group.
	 */
	private JetRptTableGroup getDataSourceName(JetRptObject tableGroup, JetRptTableGroup newGroup) {
		// Move the original details and groups of tableGroup
		// into the new inserted group

		JetRptObject child = null; // Container object
		Vector childLists; // All children of tableGroup
		int iRow = 0;

		// Add the original children into the inserted group
		childLists = tableGroup.getChildren();
		for (int i = childLists.size() - 1; i >= 0; i--) {
			child = (JetRptObject) childLists.elementAt(i);
			if (child instanceof JetRptTableGroupHeader
					|| child instanceof JetRptTableHeader) {
				iRow++;
			} else if (child instanceof JetRptTableDetail
					|| child instanceof JetRptTableGroup) {
				basicComponentLogic.add(newGroup, basicComponentLogic
						.remove(child), 0, false);
			}
		}

		// Insert the new group into table
		return (JetRptTableGroup) basicComponentLogic.add(
				(JetContainable) tableGroup, newGroup, iRow, false);
	}
	
	private JetRptTableGroup getDataSqlType(JetRptObject oldGroup, String groupBy, String qualifiedName) {

		// Container object
		Object parent = null;

		// Create a new table group
		JetRptTableGroup newGroup = changeInlinePanelStatus();
		newGroup.groupBy.set(groupBy);
		newGroup.blColumnName.set(qualifiedName);
		return getDataSourceName(oldGroup, newGroup);
	}
	
	/**
	 * The header row is created at index 0. The footer uses the current child count, so it goes
	 * after the details and subgroups.
	 */
	private void getDatabase(TableRelatedData tableData, JetRptTableGroup group, boolean pending, boolean selectN) {
		int headRow = 0;
		// get the default properties of column width
		getDefaultColumnWidth(tableData, group, headRow, pending, null, selectN);

		// get the default format
		getDefaultFormat(tableData.dataSet, group, group.getChildren().size(), pending,
				selectN);		
	}

	private JetRptTableRowObject getDefaultColumnWidth(TableRelatedData tableData, JetRptTableGroup group, int headRow, 
			boolean pending, DisplayFieldInfo dispFldInfo, boolean selectN) {
		JetRptNewTable table = (JetRptNewTable)getTable(group);
		JetRptTableRowObject rowObject = getChangeByFmtt(group, headRow, 3, getChangeByBLName(group, 3), true);
		getInstName(table, rowObject, table.getDefaultRowHeight());

		Vector grids = getRowCells(rowObject);
		// A new group with no header cells and no columns of its own gets a column inserted, and
		// the cells are read again so the group field has a cell to go into.
		if (grids.size() <= 0 && table.getTableGroupColumns(group).size() <= 0) {
			// insert a new column into the table
			getBasicComponentLogic(table, group.getGroupLevel(), true, table
					.getDefaultColumnWidth(), 0, group, false, false);			
			grids = (Vector)getRowCells(rowObject);
		}
		if(selectN){
			getParameterNameForSelectN(table, grids);
		}
		createParagraphObject(tableData, group, pending, dispFldInfo, null);
		return rowObject;
	}
	
	private JetRptTableRowObject getDefaultFormat(DataSet dataSet, JetRptTableGroup group, int headRow, 
			boolean first, boolean selectN) {
		JetRptNewTable table = (JetRptNewTable)getTable(group);
		JetRptTableRowObject rowObject = getChangeByFmtt(group, headRow, 4, getChangeByBLName(group, 4), true);
		getInstName(table, rowObject, table.getDefaultRowHeight());
		if(selectN){
			getParameterNameForSelectN(table, (Vector)getRowCells(rowObject));
		}
		return rowObject;
	}
	
	/**
	 * Fills the gaps in the given column indexes and moves the columns
	 * so that their positions in the table match the given indexes.
	 */
	private void getDefaultHAlignment(JetRptNewTable table, IntVector columns,
			Vector titles) {
		IntVector currentColumns = new IntVector();
		int iFirst = columns.elementAt(0);
		int iLast = columns.elementAt(columns.size() - 1);
		// Walks down from the largest index and inserts every missing index, so columns [2, 5]
		// becomes [2, 3, 4, 5], with the column objects added to titles at the same positions.
		int i = columns.size() - 1;
		do {
			iLast--;
			if (iLast <= iFirst)
				break;
			if (!columns.contains(iLast)) {
				columns.insertElementAt(iLast, i);
				titles.add(i, table.getTableColumn(iLast));
			} else {
				i = columns.indexOf(iLast);
			}
		} while (true);

		// Positions are re-read on every pass because each move shifts the indexes of the other
		// columns.
		iLast = 0;
		do {
			if (iLast >= titles.size())
				break;

			// Get the real index of column
			int iCurrentIndex = table
					.getColumnIndex((JetRptTableColumn) titles.elementAt(iLast));
			int iRealIndex = columns.elementAt(iLast);
			if (iCurrentIndex != iRealIndex) {
				// The consecutive run starting at the current position is compared with the run at
				// the target. Only as many columns as both runs share are moved together, and the
				// scan skips past them.
				currentColumns = getDefaultRowHeight(table, titles);
				IntVector currentColumns2 = getDefaultVAlignment(currentColumns,
						iCurrentIndex);
				IntVector columns2 = getDefaultVAlignment(columns, iRealIndex);

				if (currentColumns2.size() == columns2.size()) {
					getFooterInfo(table, currentColumns2, iRealIndex);
					iLast += currentColumns2.size();
				} else if (currentColumns2.size() > columns2.size()) {
					for (i = currentColumns2.size() - 1; i >= columns2.size(); i--) {
						currentColumns2.removeElementAt(i);
					}
					getFooterInfo(table, currentColumns2, iRealIndex);
					iLast += columns2.size();
				} else {
					getFooterInfo(table, currentColumns2, iRealIndex);
					iLast += currentColumns2.size();
				}
			} else {
				iLast++;
			}
		} while (true);
	}
	
	private IntVector getDefaultRowHeight(JetRptNewTable table, Vector titles) {
		IntVector arr = new IntVector();
		for (int i = 0; i < titles.size(); i++) {
			arr.addElement(table
					.getColumnIndex((JetRptTableColumn) titles.elementAt(i)));
		}
		return arr;
	}

	/**
	 * Returns index followed by the entries after it in columns that continue it without a gap.
	 * For example, columns [1, 2, 3, 6] with index 2 gives [2, 3]. When columns is empty or index
	 * is -1, the result is just [index].
	 */
	private IntVector getDefaultVAlignment(IntVector columns, int index) {
		IntVector headerFooters = new IntVector();
		headerFooters.addElement(index);

		if (columns.size() == 0 || index == -1)
			return headerFooters;

		int i = columns.indexOf(index);

		int iLast = index;
		for (; i < columns.size() - 1; i++) {
			// collect the following columns while they are consecutive
			int iFirst = columns.elementAt(i + 1);
			if (iFirst != iLast + 1)
				break;
			headerFooters.addElement(iFirst);
			iLast = iFirst;
		}
		return headerFooters;
	}
	
	@Override
	public JetRptNewTable pivotGroup(JetRptTableGroup oldGroup, JetRptTableGroup newGroup) {
		JetRptNewTable table = (JetRptNewTable)getTable(oldGroup);
		getFieldName2(table, oldGroup, newGroup);
		return table;
	}
	
	@Override
	public JetRptNewTable moveGroup(
			JetRptTableGroup subGroup, JetRptTableGroup objGroup, boolean beforeObj) {
		JetRptNewTable newTable = (JetRptNewTable)getTable(subGroup); 
		getDispName(newTable, subGroup, objGroup, beforeObj, false);
		return newTable;
	}
	
	private JetRptTableGroup getDispName(JetRptNewTable table,
			JetRptTableGroup subGroup, JetRptTableGroup objGroup,
			boolean beforeObj, boolean prevCondition) {

		return getDisplayInfo(table, subGroup, 1, objGroup, beforeObj,
				prevCondition);
	}
	
}
