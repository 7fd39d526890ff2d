package jet.reportLogic.objectLogic;
import java.util.Hashtable;
import java.util.Vector;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.groupengine.GroupConstant;
import jet.naming.EnumerationConstant;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableRowObject;
import jet.report.table.JetRptTableSummaryColumn;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportset.DataSet;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {

	private class TableRelatedData{
		
		private DataSet dataSet;
		private DataSet usedDataSet;
		private IReport report;
		private JetRptNewTable table;
		private boolean pending = false;
		
	}
	
	private class TableContents{
		
		Vector  groupInfos = new Vector();
		Vector	detailInfos = new Vector();
		Vector  cells = new Vector();
		Vector  footerCells = new Vector();
		Vector  cells2 = new Vector();
		Vector	fieldInfos = new Vector();
		int     rowCount = 0;
		int     columnCount = 0;
		int     count = 0;
		boolean allDetailsInvisible = false;
		boolean firstGroupCreatesColumn = false;
	}

	// Merges each cell of a group header or footer with its neighbouring cells in the same row.
	private void mergeGroupRowCells(JetRptNewTable table, Vector cells)
	{
		for (int i = 0; i < cells.size(); i++)
		{
			JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
			JetRptObject parent = (JetRptObject) cell.getParent();
			if (parent instanceof JetRptTableGroupHeader || parent instanceof JetRptTableGroupFooter)
			{
				int xIndex = cell.getXIndex();
				int endIndex = xIndex + cell.getRowNum();
				Vector rowCells = getRowCells((JetRptTableRowObject) parent);
				Vector toMerge = new Vector();
				JetRptTableCell leftCell = null;
				for (int j = 0; j < rowCells.size(); j++)
				{
					JetRptTableCell rowCell = (JetRptTableCell) rowCells.elementAt(j);
					if (rowCell == cell)
					{
						toMerge.add(rowCell);
					} else if (rowCell.getXIndex() + rowCell.getColNum() == xIndex)
					{
						toMerge.add(rowCell);
						leftCell = rowCell;
					} else if (rowCell.getXIndex() == endIndex)
					{
						toMerge.add(rowCell);
					}
				}
				Hashtable actionStatus = new Hashtable();
				// Merging happens only when at least one neighbour was found. The merged cell
				// takes the action status of the left neighbour, or an empty one if only a right
				// neighbour matched.
				if (toMerge.size() > 1)
				{
					if (leftCell != null)
					{
						actionStatus = getActionStatus(leftCell);
					}
					getRowIndex(table.getTableCell(merge(toMerge)), actionStatus);
				}
			}
		}
	}

	// Merges each cell of an inline row with the first adjacent cell above or below it.
	private void mergeInlineRowCells(JetRptNewTable table, Vector cells)
	{
		for (int i = 0; i < cells.size(); i++)
		{
			JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
			JetRptObject parent = (JetRptObject) cell.getParent();
			if (parent instanceof JetRptTableRowObject && ((JetRptTableRowObject) parent).isInline())
			{
				int yIndex = cell.getYIndex();
				int endIndex = yIndex + cell.getRowNum();
				Vector rowCells = getRowCells((JetRptTableRowObject) parent);
				Vector toMerge = new Vector();
				// Only the first neighbour above or below is taken, and its action status is
				// carried to the merged cell.
				boolean found = false;
				Hashtable actionStatus = new Hashtable();
				for (int j = 0; j < rowCells.size(); j++)
				{
					JetRptTableCell rowCell = (JetRptTableCell) rowCells.elementAt(j);
					if (rowCell == cell)
					{
						toMerge.add(rowCell);
					} else if (!found && rowCell.getYIndex() + rowCell.getRowNum() == yIndex)
					{
						toMerge.add(rowCell);
						found = true;
						actionStatus = getActionStatus(rowCell);
					} else if (!found && rowCell.getYIndex() == endIndex)
					{
						toMerge.add(rowCell);
						found = true;
						actionStatus = getActionStatus(rowCell);
					}
				}
				getRowIndex(table.getTableCell(merge(toMerge)), actionStatus);
			}
		}
	}

	private void applySortInfos(JetRptNewTable table, Vector sortInfos)
	{
		// A null list leaves the existing sort untouched, while an empty list clears it. sortBy
		// and sortOrder stay parallel, one entry per index.
		if (sortInfos == null)
		{
			return;
		}
		table.sortBy.clear();
		table.sortOrder.clear();
		if (sortInfos.size() > 0)
		{
			for (int i = 0; i < sortInfos.size(); i++)
			{
				SortInfo info = (SortInfo) sortInfos.get(i);
				table.sortBy.add(info.getFieldName());
				String stringForOrder = GroupConstant.getStringForOrder(info.getSortType());
				table.sortOrder.add(stringForOrder);
			}
		}
		Vector sortSettings = new Vector();
		sortSettings.add(table.sortBy);
		sortSettings.add(table.sortOrder);
		containsKey(sortSettings);
	}

	private void applyTableProperties(JetRptNewTable table, TableInfo info)
	{
		bottom(table, info.getProperties(), info.getMarks(), info.getFlags(), false);
		getInlinePanels(table.horizontal, String.valueOf(info.isHorizontal()), true);
	}

	private void applyDataSet(JetRptNewTable table, TableInfo info)
	{
		table.dataSet.setObject(info.getDataSet());
		table.dataInherit.set(info.isInheritDataSet());
	}

	private void applyFilter(JetRptNewTable table, TableInfo info)
	{
		IExpression filter = info.getFilter();
		if (filter != null)
		{
			setIExpression(table, filter);
		}
	}

	private void createHeaders(TableRelatedData data, JetRptNewTable table, TableInfo info, TableContents contents)
	{
		Vector headerInfos = info.getHeaderInfos();
		for (int i = 0; i < headerInfos.size(); i++)
		{
			createHeader(data, table, (HeaderInfo) headerInfos.elementAt(i), contents, false);
		}
	}

	private void createFooters(TableRelatedData data, JetRptNewTable table, TableInfo info, TableContents contents)
	{
		Vector footerInfos = info.getFooterInfos();
		for (int i = 0; i < footerInfos.size(); i++)
		{
			createFooter(data, table, (FooterInfo) footerInfos.elementAt(i), contents, false);
		}
	}

	private JetRptTableRowObject createHeader(TableRelatedData data, JetRptObject object, HeaderInfo info,
			TableContents contents, boolean mergeCells)
	{
		JetRptNewTable table = data.table;
		JetRptTableRowObject row = null;
		// The owner must be the table itself (kind 0) or a table group (kind 3). For any other
		// owner the row stays null.
		if (object instanceof JetRptNewTable)
		{
			row = getColumNum(object, 0, getChangeByBLName(null, 0), table.getDefaultRowHeight());
		} else if (object instanceof JetRptTableGroup)
		{
			row = getColumNum(object, 3, getChangeByBLName(object, 3), table.getDefaultRowHeight());
		}
		bottom(row, info.getProperties(), info.getMarks(), info.getFlags(), false);
		getInspValue(table, getInLineHeaders(table).indexOf(row), info.getHeight());
		addDisplayFields(data, row, info.getDisplayInfos(), contents, mergeCells);
		return row;
	}

	/**
	 * Only cell children are returned, in child order. Other child objects are skipped.
	 */
	private Vector getRowCells(JetRptTableRowObject row)
	{
		Vector vector = new Vector();
		Vector children = row.getChildren();
		for (int i = 0; i < children.size(); i++)
		{
			if (children.elementAt(i) instanceof JetRptTableCell) vector.addElement((JetRptTableCell) children.elementAt(i));
		}
		return vector;
	}

	@Override
	public Vector getTableCells(JetRptObject object)
	{
		  // Unsupported object types get an empty vector, never null.
		  if (object instanceof JetRptTableColumn) 
		  {
		      return getInvisible((JetRptTableColumn)object);
		  } else if (object instanceof JetRptTableRowObject) 
		  {
			  return getRowCells((JetRptTableRowObject)object);
		  } else if (object instanceof JetRptNewTable) 
		  {
			  return ((JetRptNewTable)object).getTableCells().elements();
		  }
		  
		  return new Vector();
	}

	private JetRptTableRowObject createFooter(TableRelatedData data, JetRptObject object, FooterInfo info,
			TableContents contents, boolean mergeCells)
	{
		JetRptNewTable table = data.table;
		JetRptTableRowObject row = null;
		// The owner must be the table itself (kind 1) or a table group (kind 4). For any other
		// owner the row stays null.
		if (object instanceof JetRptNewTable)
		{
			row = getColumNum(object, 1, getChangeByBLName(null, 1), table.getDefaultRowHeight());
		} else if (object instanceof JetRptTableGroup)
		{
			row = getColumNum(object, 4, getChangeByBLName(object, 4), table.getDefaultRowHeight());
		}
		bottom(row, info.getProperties(), info.getMarks(), info.getFlags(), false);
		getInspValue(table, getInLineHeaders(table).indexOf(row), info.getHeight());
		addDisplayFields(data, row, info.getDisplayInfos(), contents, mergeCells);
		return row;
	}

	private void createDetail(TableRelatedData data, JetRptObject object, DetailInfo info, TableContents contents)
	{
		JetRptNewTable table = data.table;
		// Detail rows always use kind 2 and are named with no group owner.
		JetRptTableRowObject row = getColumNum(object, 2, getChangeByBLName(null, 2), table.getDefaultRowHeight());
		bottom(row, info.getProperties(), info.getMarks(), info.getFlags(), false);
		getInspValue(table, getInLineHeaders(table).indexOf(row), info.getHeight());
		addDisplayFields(data, row, info.getDisplayInfos(), contents, false);
	}

	/**
	 * The table's horizontal flag decides which axis the display fields are laid out along.
	 */
	private void addDisplayFields(TableRelatedData data, JetRptTableRowObject row, Vector displayInfos,
			TableContents contents, boolean mergeCells)
	{
		if (data.table.horizontal.get())
		{
			addHorizontalDisplayFields(data, row, displayInfos, contents, mergeCells);
		} else
		{
			addVerticalDisplayFields(data, row, displayInfos, contents, mergeCells);
		}
	}

	private void addHorizontalDisplayFields(TableRelatedData data, JetRptTableRowObject row, Vector displayInfos,
			TableContents contents, boolean mergeCells)
	{
		int size = displayInfos.size();
		// Columns must exist before the row's cells are read, since the field indices address
		// those cells.
		createColumns(data.table, displayInfos, contents);
		Vector rowCells = getRowCells(row);
		boolean separateCells = false;
		boolean singleCell = false;
		// Group header and footer rows that ask for merging collapse into one cell, and all fields
		// of the row go into it.
		if (mergeCells && (row instanceof JetRptTableGroupHeader || row instanceof JetRptTableGroupFooter))
		{
			if (rowCells.size() > 1)
			{
				merge(rowCells);
			}
			singleCell = true;
		} else
		{
			separateCells = true;
		}
		int groupCount = contents.groupInfos.size();
		int rowCount = contents.rowCount;
		int columnCount = contents.columnCount;
		int totalCount = groupCount + rowCount + columnCount;
		int[] columnTypes = countColumnTypes(data.table);
		int detailOffset = 0;
		int groupOffset = 0;
		// Offsets matter only when fields go to separate cells. A merged row sends every field to
		// cell 0.
		if (!singleCell)
		{
			detailOffset = columnTypes[1] + columnTypes[3];
			groupOffset = columnTypes[0];
		}
		for (int i = 0; i < size; i++)
		{
			DisplayFieldInfo info = (DisplayFieldInfo) displayInfos.elementAt(i);
			JetRptField field;
			// Type 37 builds a system field. Every other type goes through addAll.
			if (info.getFieldType() == 37)
			{
				field = createSystemFieldFromInfo(data, info);
			} else
			{
				field = addAll(info);
			}
			if (singleCell)
			{
				addField((JetRptTableCell) rowCells.elementAt(0), field);
			} else if (info.getRefClmIndex() < groupCount)
			{
				if (info.getFieldType() == 37)
				{
					addField((JetRptTableCell) rowCells.elementAt(info.getRefClmIndex()), field);
				} else
				{
					addField((JetRptTableCell) rowCells.elementAt(info.getRefClmIndex()), field);
				}
			} else if (info.getShowSummaryColumn() == 0)
			{
				// The same offset rule applies as in the vertical layout. With refClmIndex 3,
				// groups 2, rows 1, columns 0, groupOffset 2 and detailOffset 1, the cell index is
				// 3.
				int cellIndex = info.getRefClmIndex() - groupCount - rowCount - columnCount + groupOffset + detailOffset;
				// Fields without a summary column are reset to the top of their cell.
				getInlinePanels(field.y, String.valueOf(0), false);
				addField((JetRptTableCell) rowCells.elementAt(cellIndex), field);
			} else
			{
				if (separateCells)
				{
					getInlinePanels(field.y, String.valueOf(0), false);
				}
				// The index is clamped to the last slot, with a floor of 0. With 1 group, rowCount
				// 2 and columnCount 0, lastIndex is 2, so a computed index of 5 goes into cell 2.
				int cellIndex = info.getRefClmIndex() - groupCount + groupOffset;
				int lastIndex = totalCount - 1;
				if (lastIndex < 0)
				{
					lastIndex = 0;
				}
				if (cellIndex > lastIndex)
				{
					addField((JetRptTableCell) rowCells.elementAt(lastIndex), field);
				} else
				{
					addField((JetRptTableCell) rowCells.elementAt(cellIndex), field);
				}
			}
		}
	}

	private void addVerticalDisplayFields(TableRelatedData data, JetRptTableRowObject row, Vector displayInfos,
			TableContents contents, boolean mergeCells)
	{
		// Fields are bucketed by y so that each line is laid out and sized as a unit. Within a
		// bucket, the input order is kept.
		IntKeyHashtable infosByY = groupByY(displayInfos);
		createColumnsByRow(data.table, infosByY, contents);
		Vector rowCells = getRowCells(row);
		boolean separateCells = false;
		boolean singleCell = false;
		if (mergeCells && (row instanceof JetRptTableGroupHeader || row instanceof JetRptTableGroupFooter))
		{
			if (rowCells.size() > 1)
			{
				merge(rowCells);
			}
			singleCell = true;
		} else
		{
			separateCells = true;
		}
		int groupCount = contents.groupInfos.size();
		int rowCount = contents.rowCount;
		int columnCount = contents.columnCount;
		int totalCount = groupCount + rowCount + columnCount;
		int[] columnTypes = countColumnTypes(data.table);
		int detailOffset = columnTypes[1];
		int groupOffset = columnTypes[0];
		if (!singleCell)
		{
			detailOffset = columnTypes[1] + columnTypes[3];
			groupOffset = columnTypes[0];
		}
		IntVector keys = infosByY.keys();
		for (int i = 0; keys != null && i < keys.size(); i++)
		{
			Vector lineInfos = (Vector) infosByY.get(keys.elementAt(i));
			int lineSize = lineInfos.size();
			Vector placedFields = new Vector(0);
			for (int j = 0; j < lineSize; j++)
			{
				DisplayFieldInfo info = (DisplayFieldInfo) lineInfos.elementAt(j);
				JetRptField field;
				if (info.getFieldType() == 37)
				{
					field = createSystemFieldFromInfo(data, info);
				} else
				{
					field = addAll(info);
				}
				if (singleCell)
				{
					addField((JetRptTableCell) rowCells.elementAt(0), field);
				} else if (info.getRefClmIndex() < groupCount)
				{
					if (info.getFieldType() == 37)
					{
						addField((JetRptTableCell) rowCells.elementAt(info.getRefClmIndex()), field);
					} else
					{
						addField((JetRptTableCell) rowCells.elementAt(info.getRefClmIndex()), field);
					}
				} else if (info.getShowSummaryColumn() == 0)
				{
					// The index is shifted past the group, row and column slots and then offset by
					// the existing group and detail/other columns. With refClmIndex 3, groups 2,
					// rowCount 1, columnCount 0, groupOffset 2 and detailOffset 1, it gives 3 - 2
					// - 1 - 0 + 2 + 1 = 3.
					int cellIndex = info.getRefClmIndex() - groupCount - rowCount - columnCount + groupOffset + detailOffset;
					getInlinePanels(field.x, String.valueOf(0), false);
					addField((JetRptTableCell) rowCells.elementAt(cellIndex), field);
				} else
				{
					int refClmIndex = info.getRefClmIndex();
					int lastIndex = totalCount - 1;
					if (lastIndex < 0)
					{
						lastIndex = 0;
					}
					if (refClmIndex > lastIndex)
					{
						// place the field to the right of the fields already put into the last cell
						JetRptTableCell cell = (JetRptTableCell) rowCells.elementAt(lastIndex);
						int rightEdge = 0;
						for (int k = 0; k < placedFields.size(); k++)
						{
							Object placed = placedFields.get(k);
							if (placed instanceof JRObjectTemplate)
							{
								int edge = ((JRObjectTemplate) placed).x.getUnit() + ((JRObjectTemplate) placed).width.getUnit();
								if (rightEdge < edge)
								{
									rightEdge = edge;
								}
							}
						}
						getInlinePanels(field.x, String.valueOf(rightEdge), false);
						addField(cell, field);
					} else
					{
						// A field placed in an in-range cell starts a new run, so the right-edge
						// tracking resets.
						placedFields.clear();
						if (separateCells)
						{
							if (lineSize <= lastIndex && info.isSummary() && info.getRefClmIndex() != -1
									&& info.getRefClmIndex() <= lastIndex)
							{
								refClmIndex = info.getRefClmIndex();
							}
							getInlinePanels(field.x, String.valueOf(0), false);
						}
						addField((JetRptTableCell) rowCells.elementAt(refClmIndex), field);
					}
					placedFields.add(field);
				}
			}
		}
	}

	private void createColumnsByRow(JetRptNewTable table, IntKeyHashtable infosByY, TableContents contents)
	{
		IntVector keys = infosByY.keys();
		for (int i = 0; keys != null && i < keys.size(); i++)
		{
			createColumns(table, (Vector) infosByY.get(keys.elementAt(i)), contents);
		}
	}

	// Creates the table columns that the display fields refer to and binds data names to existing ones.
	private void createColumns(JetRptNewTable table, Vector displayInfos, TableContents contents)
	{
		int groupCount = contents.groupInfos.size();
		int rowCount = contents.rowCount;
		int columnCount = contents.columnCount;
		int totalCount = groupCount + rowCount + columnCount;
		int[] columnTypes = countColumnTypes(table);
		int summaryColumns = columnTypes[2];
		int detailColumns = columnTypes[1];
		int groupColumns = columnTypes[0];
		int otherColumns = columnTypes[3];
		int columnNum = table.getColumNum();
		boolean insert = true;
		// Columns inherit the group setting unless the first group creates its own column.
		boolean inheritGroup = !contents.firstGroupCreatesColumn;
		for (int i = 0; i < displayInfos.size(); i++)
		{
			DisplayFieldInfo info = (DisplayFieldInfo) displayInfos.elementAt(i);
			String fieldName = info.getFieldName();
			// A non-blank business-layer name takes precedence over the plain field name.
			if (info.getBLName() != null && info.getBLName().trim().length() != 0)
			{
				fieldName = info.getBLName();
			}
			int width = info.getWidth();
			// In a horizontal table the axes swap, so the field height supplies the column width.
			if (table.horizontal.get())
			{
				width = info.getHeight();
			}
			// A negative reference index is rewritten on the info itself to groupCount, the first
			// slot after the group columns. Later passes over the same info therefore see the new
			// index.
			if (info.getRefClmIndex() < 0)
			{
				info.setRefClmIndex(groupCount);
			}
			if (info.getRefClmIndex() >= columnNum)
			{
				for (int index = columnNum; index < info.getRefClmIndex(); index++)
				{
					if (index < groupCount)
					{
						getBindDataContainer(table, -1, insert, width, fieldName, index, inheritGroup,
								!((GroupInfo) contents.groupInfos.elementAt(index)).isCreateGroupColumn());
						groupColumns++;
					} else if (index < totalCount)
					{
						int detailType = 1;
						if (rowCount == 0 && columnCount != 0)
						{
							int otherType = 3;
							if (otherColumns < 1)
							{
								getBasicComponentLogic(table, -1, insert, table.getDefaultColumnWidth(), otherType, null,
										inheritGroup, false);
								otherColumns++;
							}
						} else
						{
							getBasicComponentLogic(table, -1, insert, table.getDefaultColumnWidth(), detailType, null,
									inheritGroup, false);
							detailColumns++;
						}
					} else if (info.getShowSummaryColumn() == 0)
					{
						getBasicComponentLogic(table, -1, insert, table.getDefaultColumnWidth(), 2, null, inheritGroup,
								false);
						summaryColumns++;
					}
					columnNum++;
				}
				// For a group slot, only a system field (type 37) passes its name as the bind
				// name. Other fields insert the group column with a null name.
				if (info.getRefClmIndex() < groupCount)
				{
					if (info.getFieldType() != 37)
					{
						fieldName = null;
					}
					int refClmIndex = info.getRefClmIndex();
					getBindDataContainer(table, refClmIndex, insert, width, fieldName, refClmIndex, inheritGroup,
							!((GroupInfo) contents.groupInfos.elementAt(refClmIndex)).isCreateGroupColumn());
					groupColumns++;
				} else if (info.getShowSummaryColumn() == 0)
				{
					getBasicComponentLogic(table, info.getRefClmIndex(), insert, width, 2, fieldName, inheritGroup, false);
					summaryColumns++;
				} else if (info.getRefClmIndex() < totalCount)
				{
					int detailType = 1;
					if (rowCount == 0 && columnCount != 0)
					{
						int otherType = 3;
						if (otherColumns < 1)
						{
							getBasicComponentLogic(table, -1, insert, table.getDefaultColumnWidth(), otherType, null,
									inheritGroup, false);
							otherColumns++;
						}
					} else
					{
						getBasicComponentLogic(table, info.getRefClmIndex(), insert, width, detailType, fieldName,
								inheritGroup, false);
						detailColumns++;
					}
				}
				columnNum++;
			} else if (info.getRefClmIndex() < groupCount)
			{
				if (info.getFieldType() == 37)
				{
					JetRptTableGroupColumn tableColumn = (JetRptTableGroupColumn) table.getTableColumn(info.getRefClmIndex());
					// An existing column keeps its bind name once set, so the first field
					// referring to it wins.
					if (tableColumn.getBindDataName() == null || tableColumn.getBindDataName().trim().length() == 0)
					{
						tableColumn.setBindDataName(fieldName);
					}
				}
			} else if (info.getShowSummaryColumn() == 0)
			{
				JetRptTableSummaryColumn column = (JetRptTableSummaryColumn) table.getColumn(info.getRefClmIndex());
				if (column.getBindDataName() == null || column.getBindDataName().trim().length() == 0)
				{
					column.setBindDataName(fieldName);
				}
				// The summary column is only ever widened to fit the field, never narrowed.
				if (column.colWidth.getUnit() < width)
				{
					setColumnWidth(table, info.getRefClmIndex(), width, false);
				}
			} else
			{
				JetRptTableColumn column = (JetRptTableColumn) table.getColumn(info.getRefClmIndex());
				Object firstDetail = contents.detailInfos.size() > 0 ? contents.detailInfos.elementAt(0) : null;
				// A detail column takes a bind name only from fields whose parent is the first
				// detail info, and only while its own name is blank.
				if (firstDetail != null && column instanceof JetRptTableDetailColumn && info.getParent() != null
						&& info.getParent().equals(firstDetail)
						&& (column.getBindDataName() == null || column.getBindDataName().trim().length() == 0))
				{
					column.setBindDataName(fieldName);
				}
			}
		}
	}

	// Returns the number of group, detail, summary and other columns, in that order.
	private int[] countColumnTypes(JetRptNewTable table)
	{
		// Any column that is not a group, detail or summary column is counted as other.
		int[] counts = new int[4];
		Vector tableColumns = table.getTableColumns();
		for (int i = 0; i < tableColumns.size(); i++)
		{
			JetRptTableColumn column = (JetRptTableColumn) tableColumns.elementAt(i);
			if (column instanceof JetRptTableGroupColumn)
			{
				counts[0]++;
			} else if (column instanceof JetRptTableDetailColumn)
			{
				counts[1]++;
			} else if (column instanceof JetRptTableSummaryColumn)
			{
				counts[2]++;
			} else
			{
				counts[3]++;
			}
		}
		return counts;
	}

	private IntKeyHashtable groupByY(Vector displayInfos)
	{
		IntKeyHashtable infosByY = new IntKeyHashtable();
		int size = displayInfos.size();
		for (int i = 0; i < size; i++)
		{
			DisplayFieldInfo info = (DisplayFieldInfo) displayInfos.elementAt(i);
			int y = info.getY();
			Vector lineInfos = (Vector) infosByY.get(y);
			if (lineInfos == null)
			{
				lineInfos = new Vector(0);
				infosByY.put(y, lineInfos);
			}
			lineInfos.add(info);
		}
		return infosByY;
	}

	/**
	 * The field is created even when info is null; it is then returned without the info's
	 * settings.
	 */
	private JetRptSystemField createSystemFieldFromInfo(TableRelatedData data, DisplayFieldInfo info)
	{
		JetRptSystemField field = add();
		if (info != null)
		{
			getCurKey(data, info.getBLName(), info.getFieldName(), info.getDisplayName(), field, info.getProperties(),
					info.getMarks(), info.getFlags());
		}
		return field;
	}

	private JetRptSystemField add()
	{		
		JetRptSystemField field = simpleComponentLogic.createSystemField(9);
		field.position.set(EnumerationConstant.FLOW_POSITION[2]);    
		return field;
	}
}
