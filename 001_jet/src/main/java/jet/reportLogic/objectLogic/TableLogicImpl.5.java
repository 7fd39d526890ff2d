package jet.reportLogic.objectLogic;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FilterInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.reportset.DataSet;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {

	private static final String GROUP_HEADER = "GroupHeader";

	private class TableRelatedData {
		private DataSet dataSet;
		private IReport report;
		private DataSet usedDataSet;
		private JetRptNewTable table;
		private boolean pending = false;
	}

	private JetRptGroupFilter createGroupFilter(FilterInfo filterInfo){
		boolean isNot = filterInfo.isNot();
		String filed1 = filterInfo.getFieldName1();
		String filed2 = filterInfo.getFieldName2();
		String f = filterInfo.getFunction();
		String more = filterInfo.getMore();
		String o = filterInfo.getOperator();
		String value = filterInfo.getValue();

		JetRptGroupFilter filter = new JetRptGroupFilter();
		filter.setEditable();
		filter.not.set(isNot);
		// fieldName2 is stored as exp1 and the value as exp2.
		filter.dbField.set(filed1);
		filter.exp1.set(filed2);
		filter.oper.set(o);
		filter.exp2.set(value);
		filter.func.set(f);
		filter.more.set(more);

		return filter;
	}

	private class TableContents{
		Vector groupInfos = new Vector();
		Vector detailInfos = new Vector();
		Vector cells = new Vector();
		Vector footerCells = new Vector();
		Vector cells2 = new Vector();
		Vector fieldInfos = new Vector();

		int rowCount = 0;
		int columnCount = 0;
		int count = 0;

		boolean allDetailsInvisible = false;
		boolean firstGroupCreatesColumn = false;
	}

	private void buildFields(TableRelatedData trd,JetRptNewTable table,
			JetRptObject jObject,Vector fieldInfos,TableContents tc){
		Vector details = new Vector();
		Vector groups = new Vector();
		Vector groupHeaderInfos = new Vector();
		Vector groupFooterInfos = new Vector();

		// The group, header and footer vectors stay index-aligned, so
		// groupHeaderInfos.elementAt(i) belongs to groups.elementAt(i).
		splitFieldInfos(fieldInfos, details, groups, groupHeaderInfos, groupFooterInfos);

		// Detail fields of this level are added before any group.
		for(int i=0; i<details.size(); i++){
			DetailInfo detailInfo = (DetailInfo)details.elementAt(i);
			addDetailField(trd, jObject, detailInfo,tc);
		}

		for(int i=0; i<groups.size(); i++){
			GroupInfo groupInfo = (GroupInfo)groups.elementAt(i);
			JetRptTableGroup tableGroup = createTableGroup(getGroupOwner(),groupInfo);
			addGroupToParent(jObject, tableGroup);

			//创建分组头字段

			Vector groupHeaderInfo = (Vector)groupHeaderInfos.elementAt(i);
			for(int j=0; j<groupHeaderInfo.size(); j++){
				HeaderInfo headerInfo = (HeaderInfo)groupHeaderInfo.elementAt(j);
				JetRptTableRowObject tableRowObject =
					addHeaderField(trd,tableGroup, headerInfo,tc,!groupInfo.isCreateGroupColumn());
				if(headerInfo.isVerticalToDetail()){
					tableRowObject.setInline(true);
				}
			}

			// Child groups and details are built after this group's header fields and before its
			// footer fields, which fixes their row order.
			buildFields(trd,table,tableGroup, groupInfo.getChildren(),tc);

			Vector groupFooterInfo = (Vector)groupFooterInfos.elementAt(i);
			for(int j=0; j<groupFooterInfo.size(); j++){
				FooterInfo footerInfo = (FooterInfo)groupFooterInfo.elementAt(j);
				addFooterField(trd,tableGroup, footerInfo,tc,!groupInfo.isCreateGroupColumn());
			}
		}
	}

	private JetRptSystemField createGroupColumnField(TableRelatedData trd,
			JetRptTableGroup group,boolean createColumn,DisplayFieldInfo fieldInfo,
			JetRptTableRowObject linePanel){
		JetRptNewTable table = trd.table;

		JetRptSystemField srf = null;

		// When createColumn is false nothing is built and null is returned.
		if(createColumn){
			JetRptTableRowObject row = null;
			// The field goes into linePanel if given. Otherwise it goes into the group's first
			// footer row, and a new type-3 row is added when the group has no footer.
			if(linePanel != null){
				row = linePanel;
			}else{
				Vector footers = getTableFooter(group);
				if(footers.size() == 0){
					row = addTableRow(group, 3,
						getRowName(group,3),table.getDefaultRowHeight());
				}else{
					row = (JetRptTableRowObject)footers.elementAt(0);
				}
			}

			// A table with no columns gets one inserted first, so a cell can be found at index 0.
			if(table != null && table.getColumNum() == 0){
				insertColumn(table, -1, false, 3,null,false);
			}

			// Uses the group's first column when it has any, else column 0.
			int colIndex = 0;
			Vector columns = table.getTableGroupColumns(group);
			if(columns.size() > 0){
				colIndex = table.getColumnIndex((JetRptObject)table.getTableGroupColumns(group).elementAt(0));
			}

			JetRptTableCell cell = getTableCell(table, table.getRowIndex(row),colIndex);

			srf = newSystemField();
			if(fieldInfo != null){
				configureField(trd, group, srf, fieldInfo.getProperties(), fieldInfo.getMarks(),fieldInfo.getFlags());
			}else{
				configureField(trd, group, srf, null, null,null);
			}
			srf.nameToProperty("LogicColumn").setUnitValue("2");
			addField(cell, srf);


			JetRptTableCell headerCell = getTableCell(
							table, table.getRowIndex(table.getTableHeader()),colIndex);
			if(headerCell == null){
			}else{
				if(fieldInfo != null){
					JetRptField label = simpleComponentLogic.createSimpleField("", "", 9, 0);
					String fName = fieldInfo.getDisplayName();
					// A blank display name falls back to the field name for the header label.
					if(fName == null || fName.trim().length() == 0){
						fName = fieldInfo.getFieldName();
					}
					((JetRptTextField)label).text.set(fName);

					styleField(label, isMergable(srf),new Hashtable(),null,false);
					addField(headerCell, label);
				}
			}

			// The indent follows the field's position along the table's running axis: y when
			// horizontal, x otherwise.
			if(table.horizontal.get()){
				group.setIndentX(srf.y.getUnit());
			}else{
				group.setIndentX(srf.x.getUnit());
			}
		}
		return srf;
	}


	private void addGroupToParent(JetRptObject parent,JetRptTableGroup tableGroup){
		// At table level the group is added at the index equal to the grid's column count.
		if(parent instanceof JetRptNewTable){
			basicComponentLogic.add((JetContainable)parent, tableGroup,
					getColNum(getTable(parent).getTableGrid()));
		}else{
			basicComponentLogic.add((JetContainable)parent, tableGroup);
		}
	}

	private void splitFieldInfos(Vector fieldInfos,Vector details,Vector groups,
			Vector groupHeaderInfos,Vector groupFooterInfos){
		for(int i=0; i<fieldInfos.size(); i++){
			Object obj = fieldInfos.elementAt(i);
			if(obj instanceof DetailInfo){
				details.add((DetailInfo)obj);
			}
			else if(obj instanceof GroupInfo){
				groups.add((GroupInfo)obj);
				// A null header or footer list becomes an empty vector, so the loops in
				// buildFields never see null. Entries that are neither DetailInfo nor GroupInfo
				// are dropped.
				groupHeaderInfos.add(((GroupInfo)obj).getHeaderInfos() == null?
						new Vector() : ((GroupInfo)obj).getHeaderInfos());
				groupFooterInfos.add(((GroupInfo)obj).getFooterInfos() == null?
						new Vector() : ((GroupInfo)obj).getFooterInfos());
			}
		}
	}

	/**
	 * Returns the first direct child that is a table detail, or null if there is none.
	 */
	private JetRptTableDetail findTableDetail(JetRptObject obj){
		Vector children = obj.getChildren();
		for(int i=0; i<children.size(); i++){
			JetRptObject object = (JetRptObject)children.elementAt(i);
			if(object instanceof JetRptTableDetail){
				return (JetRptTableDetail)object;
			}
		}
		return null;
	}

	/**
	 * 创建一个新表格
	 */
	@Override
	public JetRptNewTable createTable(int colNum){
		return createTabular(colNum,false);
	}

	private JetRptNewTable createTabular(int colNum,boolean horizontal){
		// Negative counts give null. Zero gives an empty table.
		if(colNum < 0) return null;

		JetRptNewTable table = createEmptyTable(horizontal);

		for(int i=0; i<colNum; i++){
			appendColumn(table, -1, true, table.getDefaultColumnWidth(), 3, null, true, false);
		}

		updateTableLayout(table, false);

		refreshTable(table);

		return table;
	}

	@Override
	public JetRptNewTable removeTable(JetRptNewTable table){
		return (JetRptNewTable)basicComponentLogic.remove(table);
	}


	@Override
	public JetRptNewTable setHorizontal(JetRptNewTable table,boolean horizontal){
		// rotate flips the table's current orientation.
		rotate(table);

		refreshTable(table);

		return table;
	}

	private void rotate(JetRptNewTable table){
		// The flag is flipped before anything is measured, so the branch below tests the new
		// orientation: true means the table has just become horizontal.
		setPropertyValue(table.horizontal, String.valueOf(!table.horizontal.get()), true);

		int maxWidth = 0;
		int maxHeight = 0;
		if(table.horizontal.get()){
			int rowNum = table.getRowNum();
			int[] width = new int[table.getColumNum()];
			int[] height = new int[rowNum];

			for(int i=0; i<rowNum; i++){
				JetRptTableRowObject row = getTableRow(table, i);
				Vector cells = cellsOf(row);

				maxWidth = maxCellWidth(cells);
				for(int j=0; j<cells.size(); j++){
					JetRptTableCell cell = (JetRptTableCell)cells.elementAt(j);

					// wide group rows are capped and their children stacked vertically
					if(maxWidth > 7200
							&& ((row instanceof JetRptTableGroupHeader) || (row instanceof JetRptTableGroupFooter))){
						maxWidth = 7200;

						Vector olds = cell.getChildren();
						int tempWidth = sumHeights(olds) / cell.getColNum();

						for(int k=cell.getXIndex(); k<cell.getXIndex() + cell.getColNum(); k++){
							if(tempWidth > width[k]) width[k] = tempWidth;
						}

						applyOffsets(olds, true);
					}else{
						// Axes are swapped here: a cell's height becomes the width of the columns
						// it spans, shared evenly across the span. For example, a 600-high cell
						// spanning 2 columns asks for 300 each, and each column keeps the largest
						// request.
						int temp = cell.height.getUnit() / cell.getColNum();
						for(int k=cell.getXIndex(); k<cell.getXIndex() + cell.getColNum(); k++){
							if(temp > width[k])
								width[k] = temp;
						}
					}

					// A cell's width likewise becomes the height of its spanned rows. For example,
					// 900 wide over 3 rows asks for 300 per row.
					int tempValue = cell.width.getUnit() / cell.getRowNum();
					for(int k=cell.getYIndex(); k<cell.getYIndex() + cell.getRowNum(); k++){
						if(tempValue > height[k])
							height[k] = tempValue;
					}
				}
			}

			Vector headers = table.getInlinePanels();
			for(int i=0; i<headers.size(); i++){
				JetRptTableGroupHeader hd = (JetRptTableGroupHeader)headers.elementAt(i);
				Vector cellss = cellsOf(hd);

				// Inline panels only fill columns that no row has sized yet. They use 1037 split
				// over the span, so a 2-column cell gives 518 per column.
				int maxValue = 1037;
				for(int j=0; j<cellss.size(); j++){
					JetRptTableCell cell = (JetRptTableCell)cellss.elementAt(j);
					int temp = maxValue / cell.getColNum();

					for(int k=cell.getXIndex(); k<cell.getXIndex() + cell.getColNum(); k++){
						if(width[k] == 0)
							width[k] = temp;
					}

					// A panel cell taller than 1037 gets its children laid out side by side from x
					// = 0.
					if(maxValue < cell.height.getUnit()){
						applyOffsets(cell.getChildren(), false);
					}
				}
			}

			applySizes(table, height, width);

		}else{
			int rowNum = table.getRowNum();
			int[] width = new int[table.getColumNum()];
			int[] height = new int[rowNum];

			// This is measured before any size is applied, so it is the widest column in the old
			// layout. Cells wider than it get their children laid side by side.
			maxHeight = maxColumnWidth(table);
			for(int i=0; i<rowNum; i++){
				JetRptTableRowObject row = getTableRow(table, i);
				Vector cells = cellsOf(row);
				for(int j=0; j<cells.size(); j++){
					JetRptTableCell cell = (JetRptTableCell)cells.elementAt(j);

					int temp = cell.height.getUnit() / cell.getColNum();
					for(int k=cell.getXIndex(); k<cell.getXIndex() + cell.getColNum(); k++){
						if(temp > width[k]){
							width[k] = temp;
						}
					}

					if(maxHeight < cell.width.getUnit()){
						Vector olds = cell.getChildren();

						applyOffsets(olds, false);
					}

					int tempValue = cell.width.getUnit() / cell.getRowNum();
					for(int k=cell.getYIndex(); k<cell.getYIndex() + cell.getRowNum(); k++){
						if(tempValue > height[k])
							height[k] = tempValue;
					}
				}
			}

			Vector headers = table.getInlinePanels();
			for(int i=0; i<headers.size(); i++){
				JetRptTableGroupHeader hd = (JetRptTableGroupHeader)headers.elementAt(i);
				Vector cells = cellsOf(hd);
				maxHeight = maxCellHeight(cells);
				for(int j=0; j<cells.size(); j++){
					JetRptTableCell cell = (JetRptTableCell)cells.elementAt(j);

					// tall inline panels are capped and their children stacked vertically
					if(maxHeight > 6000){
						maxHeight = 6000;

						Vector olds = cell.getChildren();

						applyOffsets(olds, true);
					}
					int temp = maxHeight / cell.getColNum();

					for(int k=cell.getXIndex(); k<cell.getXIndex() + cell.getColNum(); k++){
						// As in the horizontal branch, only columns still at 0 take the inline
						// panel size.
						if(width[k] == 0)
							width[k] = temp;
					}


				}
			}

			applySizes(table, height, width);

		}

		// Reordering and relayout must follow applySizes so they see the new row heights and
		// column widths. The default cell size is set last, for the new orientation.
		reorderTable(table, true);

		updateTableLayout(table, true);

		table.setDefaultCellWH(table.horizontal.get());
	}

	/**
	 * Paragraphs count the heights of their rows, not their own height. Children that are neither
	 * paragraphs nor templates add nothing.
	 */
	private int sumHeights(Vector children){
		int result = 0;
		for(int i=0; i<children.size(); i++){
			Object obj = children.get(i);
			if(obj instanceof JetRptParagraph){
				Vector temps = paragraphRows((JetRptParagraph)obj);
				for(int k=0; k<temps.size(); k++){
					result += ((JRObjectTemplate)temps.get(k)).height.getUnit();
				}
			}
			else if(obj instanceof JRObjectTemplate){
				result += ((JRObjectTemplate)obj).height.getUnit();
			}
		}
		return result;
	}

	/**
	 * With horizontal true, children are stacked by height at x = 0. Otherwise they are placed
	 * side by side by width at y = 0. Paragraph rows are laid out by a recursive call, so each
	 * paragraph restarts its own offset at 0 and does not advance the outer offset.
	 */
	private void applyOffsets(Vector olds,boolean horizontal){
		int temp = 0;
		for(int l=0; l<olds.size(); l++){
			Object obj = olds.elementAt(l);

			if(horizontal){
				if(obj instanceof JetRptParagraph){
					Vector temps = paragraphRows((JetRptParagraph)obj);
					applyOffsets(temps, horizontal);
				}
				else if(obj instanceof JRObjectTemplate){
					setPropertyValue(((JRObjectTemplate)obj).x, String.valueOf(0), true);
					setPropertyValue(((JRObjectTemplate)obj).y, String.valueOf(temp), true);
					temp += ((JRObjectTemplate)obj).height.getUnit();
				}
			}else{
				if(obj instanceof JetRptParagraph){
					Vector temps = paragraphRows((JetRptParagraph)obj);
					applyOffsets(temps, horizontal);
				}
				else if(obj instanceof JRObjectTemplate){
					setPropertyValue(((JRObjectTemplate)obj).x, String.valueOf(temp), true);
					setPropertyValue(((JRObjectTemplate)obj).y, String.valueOf(0), true);
					temp += ((JRObjectTemplate)obj).width.getUnit();
				}
			}
		}
	}

	/**
	 * width must have one entry per column, and height no more entries than there are rows. Each
	 * cell is then resized to the sum of its spanned rows and columns. For example, rows of 300
	 * and 200 give a 500-high cell.
	 */
	private void applySizes(JetRptNewTable table,int[] height,int[] width){
		for(int i=0; i<width.length; i++){
			JetRptTableColumn tc = table.getTableColumn(i);
			setPropertyValue(tc.colWidth, String.valueOf(width[i]), true);
		}

		Vector headers = getTableRows(table);
		for(int i=0; i<height.length; i++){
			setPropertyValue(((JetRptTableRowObject)headers.elementAt(i)).height, String.valueOf(height[i]), true);
		}

		Vector cells = table.getTableCells().elements();
		for(int i=0; i<cells.size(); i++){
			JetRptTableCell cell = (JetRptTableCell)cells.elementAt(i);

			int tempValue = 0;
			for(int k=cell.getYIndex(); k<cell.getYIndex() + cell.getRowNum(); k++){
				tempValue += table.getRowHeight(k).getUnit();
			}
			setPropertyValue(cell.height, String.valueOf(tempValue), true);

			int temp = 0;
			for(int k=cell.getXIndex(); k<cell.getXIndex() + cell.getColNum(); k++){
				temp += table.getColumWidth(k).getUnit();
			}
			setPropertyValue(cell.width, String.valueOf(temp), true);

			// Runs after the cell is resized, so children are clamped to the final cell size.
			applyCellSizes(table,cell);
		}
	}

	private void applyCellSizes(JetRptNewTable table,JetRptTableCell cell){
		Vector children = cell.getChildren();

		for(int i=0; i<children.size(); i++){
			JetRptObject obj = (JetRptObject)children.elementAt(i);
			if(obj instanceof JetRptParagraph){
				applyParagraphSizes(table, (JetRptParagraph)obj, cell.width.get(),
						cell.height.get());
			}else if(obj instanceof JRObjectTemplate){
				applyTemplateSize(table, (JRObjectTemplate)obj,cell.width.getUnit(),
						cell.height.getUnit());
			}
		}
	}

	private void applyParagraphSizes(JetRptNewTable table,JetRptParagraph paragraph,int width,int height){
		Vector children = paragraph.getChildren();
		for(int i=0; i<children.size(); i++){
			JetRptObject obj = (JetRptObject)children.elementAt(i);
			if(obj instanceof JRObjectTemplate){
				applyTemplateSize(table, (JRObjectTemplate)obj, width,height);
			}
		}
	}

	/**
	 * In a horizontal table a template is rotated relative to its cell, so its height is clamped
	 * to the cell width and its width to the cell height.
	 */
	private void applyTemplateSize(JetRptNewTable table,JRObjectTemplate template,int maxWidth,int maxHeight){
		if(table.horizontal.get()){
			if(template.height.getUnit() > maxWidth){
				setPropertyValue(template.height, String.valueOf(maxWidth), true);
			}
			if(template.width.getUnit() > maxHeight){
				setPropertyValue(template.width, String.valueOf(maxHeight), true);
			}
		}else{
			if(template.height.getUnit() > maxHeight){
				setPropertyValue(template.height, String.valueOf(maxHeight), true);
			}
			if(template.width.getUnit() > maxWidth){
				setPropertyValue(template.width, String.valueOf(maxWidth), true);
			}
		}
	}

	private int maxCellWidth(Vector cells){
		int maxValue = 0;
		for(int i=0; i<cells.size(); i++){
			JetRptTableCell cell = (JetRptTableCell)cells.elementAt(i);
			if(cell.width.getUnit() > maxValue){
				maxValue = cell.width.getUnit();
			}
		}
		return maxValue;
	}

	private int maxCellHeight(Vector cells){
		int maxValue = 0;
		for(int i=0; i<cells.size(); i++){
			JetRptTableCell cell = (JetRptTableCell)cells.elementAt(i);
			if(cell.height.getUnit() > maxValue){
				maxValue = cell.height.getUnit();
			}
		}
		return maxValue;
	}

	private int maxColumnWidth(JetRptNewTable table){
		int maxValue = 0;
		int columnNum = table.getColumNum();
		for(int i=0; i<columnNum; i++){
			int temp = table.getColumWidth(i).getUnit();
			if(temp > maxValue)
				maxValue = temp;
		}
		return maxValue;
	}

	private void scaleColumnWidths(JetRptNewTable table,float scale){
		for(int i=table.getColumNum() - 1; i>=0; i--){
			setColumnWidth(table, i, (int)(table.getColumWidth(i).getUnit() * scale));
		}
	}

	private void scaleRowHeights(JetRptNewTable table,float scale){
		Vector headers = getTableRows(table);
		for(int i=0; i<headers.size(); i++){
			JetRptTableRowObject row = (JetRptTableRowObject)headers.elementAt(i);
			setRowHeight(table, row, (int)(table.getRowHeight(i).getUnit() * scale));
		}
	}

	private void setColumnWidths(JetRptNewTable table,int width){
		for(int i=table.getColumNum() - 1; i>=0; i--){
			setColumnWidth(table, i, width);
		}
	}

	private void setRowHeights(JetRptNewTable table,int height){
		Vector headers = getTableRows(table);
		for(int i=0; i<headers.size(); i++){
			JetRptTableRowObject row = (JetRptTableRowObject)headers.elementAt(i);
			setRowHeight(table, row, height);
		}
	}

	@Override
	public JetRptNewTable insertColumn(JetRptNewTable table,int columnIndex,
										boolean before,int columnCount,Object option,boolean check){
		JetRptTableColumn column = table.getTableColumn(columnIndex);

		// Takes the width of the column at columnIndex when one exists there, else the table
		// default.
		int width = table.getDefaultColumnWidth();
		if(column != null)
			width = table.getColumWidth(columnIndex).getUnit();

		insertColumn(table, columnIndex, before, width, columnCount, option, check);

		return table;
	}

	private JetRptTableCell firstCell(Vector cells){
		int minX = -1;
		int minY = -1;
		JetRptTableCell fCell = null;
		for(int i=0; i<cells.size(); i++){
			JetRptTableCell cell = (JetRptTableCell)cells.elementAt(i);
			if(minX < 0 || cell.getXIndex() < minX
					|| minY < 0 || cell.getYIndex() < minY){
				minX = cell.getXIndex();
				minY = cell.getYIndex();
				fCell = cell;
			}
		}
		return fCell;
	}

	private JetRptTableCell lastCell(Vector cells){
		int maxX = -1;
		int maxY = -1;
		JetRptTableCell lCell = null;
		for(int i=0; i<cells.size(); i++){
			JetRptTableCell cell = (JetRptTableCell)cells.elementAt(i);
			if(maxX < 0 || cell.getXIndex() > maxX
					|| maxY < 0 || cell.getYIndex() > maxY){
				maxX = cell.getXIndex();
				maxY = cell.getYIndex();
				lCell = cell;
			}
		}
		return lCell;
	}

	@Override
	public JetRptTableRowObject insertInlinePanel(JetRptNewTable table,
			JetContainable object,int rowIndex,int hor,boolean b,int alignType){
		JetRptTableRowObject row = createInlineRow(table, object, rowIndex, hor, b, alignType);
		row.setInline(true);

		JetRptTableRowObject tempRow = table.getTableRowObj(rowIndex);
		if(tempRow == null) return null;

		int colIndex = 0;
		boolean ifRight = true;
		if(tempRow != null){
			colIndex = columnIndexOf(cellsOf(tempRow));
		}

		JetRptTableColumn column =
			addColumnAt(table, colIndex, ifRight, table.getDefaultColumnWidth());
		// The new column is added to the right of the row's column. Columns from it to the last
		// are then adjusted by 1, and the panel row is anchored to it.
		int tempIndex = table.getColumnIndex(column);
		adjustColumns(table, tempIndex, table.getColumNum()-1, 1);

		row.setRefXIndex(tempIndex);

		Tabular tabular = table.getTabular();
		// A tabular view, when present, must be updated and synced with the new column before the
		// panel cells are merged.
		if(tabular != null){
			updateTabularColumns(tabular, colIndex, ifRight);
			syncTabular(table, null);
		}

		Vector cells = cellsOf(row);
		merge(cells);

		applyInvisible(table, getInvisible(column));
		updateTableLayout(table, true);

		return row;
	}

}
