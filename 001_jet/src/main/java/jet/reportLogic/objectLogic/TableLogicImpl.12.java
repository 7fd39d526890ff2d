package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColGroup;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableGrid;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.reportset.DataSet;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

/**
 * These are table edits on columns, rows and merged cells. When the table has a Tabular, each
 * structural change is mirrored to it by cell id and followed by getLocationX.
 */
class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {
    @Override
    public JetRptNewTable moveColumn(JetRptNewTable table, int index, int offset, boolean backward) {
        JetRptObject column = table.getColumn(index);
        if (column == null) {
            JRLog.trace(6, "moveColumn...Wrong Coloumn Index" + index);
            return table;
        }
        if (!(column instanceof JetRptTableColumn)) {
            JRLog.trace(6, "moveColumn...Not a TableColumn");
            return table;
        }
        JetRptTableColumn tableColumn = (JetRptTableColumn) column;
        JetRptTableGrid tableGrid = table.getTableGrid();
        int fromIndex = table.getColumnIndex(tableColumn);
        int columnCount = table.getColumNum();
        int step = offset;
        // A backward move is the same offset taken to the left.
        if (backward) {
            step = -offset;
        }
        int toIndex = fromIndex + step;
        int gridColumnCount = tableGrid.getTableColumnNum();
        int firstIndex = -1;
        int lastIndex = -1;
        if (gridColumnCount > 0) {
            firstIndex = table.getColumnIndex(tableGrid.getTableColumn(0));
            lastIndex = table.getColumnIndex(tableGrid.getTableColumn(gridColumnCount - 1));
        }
        // The target must lie between the first and last grid columns, inclusive. Out-of-range
        // moves return the table unchanged.
        if (toIndex < firstIndex || toIndex > lastIndex) {
            return table;
        }
        column = table.getColumn(toIndex);
        JetRptTableColGroup colGroup = tableGrid.getTableColGroup();
        // A target that resolves to the same column is a no-op.
        if (tableColumn.equals(column)) {
            return table;
        }
        int targetIndex = table.getColumnIndex(column);
        Vector cells = this.getInvisible(tableColumn);
        int nextIndex = targetIndex;
        // A forward move lands after the target, so the neighbour is the next column. At the end
        // of the table, the target itself is used.
        if (!backward) {
            nextIndex = targetIndex + 1;
        }
        if (nextIndex == columnCount) {
            this.getTableCells(column);
        } else {
            this.getTableCells(table.getColumn(nextIndex));
        }
        // The moved column must hold at least one cell, or elementAt(0) throws. Its span decides
        // how many columns make up the moved block.
        JetRptTableCell firstCell = (JetRptTableCell) cells.elementAt(0);
        Vector sourceCells = this.getObjectTemplate(table, firstCell);
        Vector targetCells = this.getObjectType(table, firstCell, index, toIndex);
        // The move goes ahead only when the moved block and the columns it jumps over form
        // matching rectangles.
        if (!this.getOldFieldName(sourceCells, targetCells)) {
            return table;
        }
        this.getAvailableResourceEntitys(table, index, targetIndex);
        // The column object itself is relocated. Tabular then receives the same move expressed as
        // cell ids.
        basicComponentLogic.add(colGroup, basicComponentLogic.remove(tableColumn), targetIndex, false);
        Tabular tabular = table.getTabular();
        if (tabular != null) {
            IntVector sourceIds = new IntVector();
            IntVector targetIds = new IntVector();
            for (int i = 0; i < sourceCells.size(); ++i) {
                sourceIds.addElement(((JetRptTableCell) sourceCells.elementAt(i)).getId());
            }
            for (int i = 0; i < targetCells.size(); ++i) {
                targetIds.addElement(((JetRptTableCell) targetCells.elementAt(i)).getId());
            }
            tabular.moveColumnGroup(sourceIds, targetIds);
            this.getLocationX(table, null);
        }
        return table;
    }

    /**
     * This collects the cells of every column the given cell spans, keeping those no wider than
     * that cell.
     */
    private Vector getObjectTemplate(JetRptNewTable table, JetRptTableCell cell) {
        Vector result = new Vector();
        int colNum = cell.getColNum();
        int startX = cell.getXIndex();
        int endX = startX + cell.getColNum() - 1;
        int x = startX;
        while (x <= endX) {
            Vector columnCells = this.getInvisible(table.getTableColumn(x));
            for (int i = 0; i < columnCells.size(); ++i) {
                JetRptTableCell columnCell = (JetRptTableCell) columnCells.elementAt(i);
                if (columnCell.getColNum() <= colNum) {
                    result.add(columnCell);
                }
            }
            ++x;
        }
        return result;
    }

    private Vector getObjectType(JetRptNewTable table, JetRptTableCell cell, int from, int to) {
        int i;
        Vector result = new Vector();
        int colNum = cell.getColNum();
        // The scanned span lies between the moved block and the target. For example, with from=5
        // and to=2 the span is columns 2..4; with from=2, colNum=2 and to=6 it is columns 4..6.
        int start = from > to ? from - 1 : from + colNum;
        int swap = start;
        if (swap > to) {
            start = to;
            to = swap;
        }
        int x = start;
        while (x <= to) {
            Vector columnCells = this.getInvisible(table.getTableColumn(x));
            i = 0;
            while (i < columnCells.size()) {
                JetRptTableCell columnCell = (JetRptTableCell) columnCells.elementAt(i);
                // Only cells wholly inside the span count. A cell at x=3 with colNum 2 fits when
                // to=4, because 3+2 <= 5. A cell spanning several columns is listed under each of
                // them, so contains() keeps it from being added twice.
                if (!result.contains(columnCell) && columnCell.getXIndex() >= start && columnCell.getXIndex() + columnCell.getColNum() <= to + 1) {
                    result.addElement(columnCells.elementAt(i));
                }
                ++i;
            }
            ++x;
        }
        return result;
    }

    /**
     * This is true only when both cell sets cover exactly the same rows and each set has one width
     * across all its rows. The widths of the two sets may differ.
     */
    private boolean getOldFieldName(Vector cells, Vector otherCells) {
        IntKeyHashtable widths = this.getOnTheFlyFormulaMeasureLogic(cells);
        IntKeyHashtable otherWidths = this.getOnTheFlyFormulaMeasureLogic(otherCells);
        // Equal sizes plus every key of the first set being in the second means the row sets are
        // identical.
        if (widths.size() != otherWidths.size()) {
            return false;
        }
        if (!this.getOperands(widths) || !this.getOperands(otherWidths)) {
            return false;
        }
        IntVector rows = widths.keys();
        int i = 0;
        while (i < rows.size()) {
            if (otherWidths.get(rows.elementAt(i)) == null) {
                return false;
            }
            ++i;
        }
        return true;
    }

    // Sums the column spans of the cells per row index.
    private IntKeyHashtable getOnTheFlyFormulaMeasureLogic(Vector cells) {
        IntKeyHashtable widths = new IntKeyHashtable();
        int i = 0;
        for (i = 0; i < cells.size(); ++i) {
            JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
            int row = cell.getYIndex();
            Integer width = (Integer) widths.get(row);
            if (width == null) {
                // The first cell seen in a row seeds that row's total.
                widths.put(row, new Integer(cell.getColNum()));
                continue;
            }
            int total = width;
            total += cell.getColNum();
            widths.put(row, new Integer(total));
        }
        return widths;
    }

    // Checks that every row has the same total width.
    private boolean getOperands(IntKeyHashtable widths) {
        int i;
        IntVector rows = widths.keys();
        int first = 0;
        for (i = 0; i < rows.size(); ++i) {
            int width = (Integer) widths.get(rows.elementAt(i));
            // The first row's width is the reference. Key order does not matter because every row
            // must match it. An empty table passes.
            if (i == 0) {
                first = width;
            }
            if (width == first) continue;
            return false;
        }
        return true;
    }

    private JetRptTableRowObject getOperator(JetRptTableRowObject rowObject, JetContainable container, int position, boolean after) {
        JetRptNewTable table = this.getTable(rowObject);
        Vector headers = this.getInLineHeaders(table);
        int oldIndex = headers.indexOf(rowObject);
        JetRptTableRowObject movedRow = (JetRptTableRowObject) basicComponentLogic.add(container, basicComponentLogic.remove(rowObject), position, false);
        int newIndex = this.getInLineHeaders(table).indexOf(movedRow);
        Vector movedCells = this._access$200(rowObject);
        Vector targetCells = null;
        // The Tabular target is the row just after the moved row's new place. When there is none,
        // the row at newIndex is used and the order is flipped, so the moved ids go second.
        JetRptTableRowObject targetRow = table.getTableRowObj(newIndex + 1);
        if (targetRow == null) {
            targetRow = table.getTableRowObj(newIndex);
            after = false;
        }
        targetCells = this._access$200(targetRow);
        Tabular tabular = table.getTabular();
        // If the row ended up at its old index, Tabular is left untouched.
        if (tabular != null && newIndex != oldIndex) {
            IntVector movedIds = new IntVector();
            IntVector targetIds = new IntVector();
            for (int i = 0; i < movedCells.size(); ++i) {
                movedIds.addElement(((JetRptTableCell) movedCells.elementAt(i)).getId());
            }
            for (int i = 0; i < targetCells.size(); ++i) {
                targetIds.addElement(((JetRptTableCell) targetCells.elementAt(i)).getId());
            }
            // When after is true, the moved ids go first.
            if (after) {
                tabular.moveRowGroup(movedIds, targetIds);
            } else {
                tabular.moveRowGroup(targetIds, movedIds);
            }
            this.getLocationX(table, null);
        }
        return movedRow;
    }

    private void getName(JetRptNewTable table, JetRptTableCell cell, boolean scale) {
        int yIndex = cell.getYIndex();
        int rowNum = cell.getRowNum();
        int height = 0;
        // The cell height becomes the sum of the rows it spans. For example, rows of 20 and 30
        // with rowNum 2 give 50.
        for (int i = 0; i < rowNum; ++i) {
            height += table.getRowHeight(i + yIndex).getUnit();
        }
        int oldHeight = cell.height.getUnit();
        this.getInlinePanels(cell.height, height + "", true);
        if (scale) {
            float ratio = 1.0f;
            // A zero old height keeps the ratio at 1, which avoids dividing by zero. Otherwise 40
            // growing to 50 gives 1.25.
            if (oldHeight != 0) {
                ratio = (float) this.getNameByID(height, cell) / (float) this.getNameByID(oldHeight, cell);
            }
            // The horizontal flag picks which of the two helpers applies the ratio.
            if (table.horizontal.get()) {
                this.getMinX(cell, ratio);
            } else {
                this.getModeRendererLogic(cell, ratio);
            }
        }
    }

    private int getNameByID(int value, JetRptTableCell cell) {
        return value;
    }

    private int getObject(int value, JetRptTableCell cell) {
        return value;
    }

    @Override
    public int getColumnNum(JetRptNewTable table) {
        return table.getColumNum();
    }

    @Override
    public int getRowNum(JetRptNewTable table) {
        return table.getRowNum();
    }

    @Override
    public int getColumnWidth(JetRptNewTable table, int index) {
        return table.getColumWidth(index).getUnit();
    }

    @Override
    public JetRptNewTable setColumnWidth(JetRptNewTable table, int index, int width) {
        return this.setColumnWidth(table, index, width, false);
    }

    @Override
    public JetRptNewTable setColumnWidth(JetRptNewTable table, int index, int width, boolean includeChildren) {
        JetRptTableColumn tableColumn = table.getTableColumn(index);
        if (tableColumn == null) {
            JRLog.trace(3, 3215013, new Object[]{"Set column width: ", " table=" + table.getInstName(), " colIndex=" + index, " width=" + width, " include children =" + includeChildren});
            return table;
        }
        this.getInlinePanels(tableColumn.colWidth, width + "", true);
        Vector cells = this.getJetRptFlyMeasureList(tableColumn);
        int i = 0;
        while (i < cells.size()) {
            this.getMarks(table, (JetRptTableCell) cells.elementAt(i), includeChildren);
            ++i;
        }
        // After the column and its cells are resized, the table width is recomputed from all
        // column widths.
        this.getOtherName(table, true);
        return table;
    }

    private JetRptNewTable getOperatorByName(JetRptNewTable table, int index, int width) {
        JetRptTableColumn tableColumn = table.getTableColumn(index);
        if (tableColumn == null) {
            JRLog.trace(3, 3215013, new Object[]{"Adjust column width: ", " table=" + table.getInstName(), " colIndex=" + index, " width=" + width});
            return table;
        }
        this.getInlinePanels(tableColumn.colWidth, width + "", true);
        Vector cells = this.getInvisible(tableColumn);
        int i = 0;
        for (i = 0; i < cells.size(); ++i) {
            this.getMarks(table, (JetRptTableCell) cells.elementAt(i), true);
        }
        return table;
    }

    @Override
    public int getTableRowHeight(JetRptNewTable table, int index) {
        // The index counts inline header rows and must be in range for elementAt.
        JetRptTableRowObject rowObject = (JetRptTableRowObject) this.getInLineHeaders(table).elementAt(index);
        return rowObject.height.getUnit();
    }

    private void getOrderForString(JetRptNewTable table, boolean z) {
        int rowCount = table.getRowNum();
        int total = 0;
        for (int i = 0; i < rowCount; ++i) {
            total += table.getRowHeight(i).getUnit();
        }
        int height;
        if (table.horizontal.booleanValue()) {
            // The table height is the row heights plus two border widths. Rows of 20 and 30 with
            // borders 1 and 1 give 52. Horizontal tables use borders 2 and 3 here, the pair that
            // getOtherName uses for vertical ones.
            height = total + (this.getTableBorderWidth(table, 2) + this.getTableBorderWidth(table, 3));
        } else {
            height = total + (this.getTableBorderWidth(table, 0) + this.getTableBorderWidth(table, 1));
        }
        this.getInlinePanels(table.height, height + "", z);
    }

    private void getOtherName(JetRptNewTable table, boolean z) {
        int columnCount = table.getColumNum();
        int total = 0;
        for (int i = 0; i < columnCount; ++i) {
            total += table.getColumWidth(i).getUnit();
        }
        int width;
        if (table.horizontal.booleanValue()) {
            // The table width is the column widths plus two border widths. The border pair swaps
            // with the orientation, mirroring getOrderForString.
            width = total + (this.getTableBorderWidth(table, 0) + this.getTableBorderWidth(table, 1));
        } else {
            width = total + (this.getTableBorderWidth(table, 2) + this.getTableBorderWidth(table, 3));
        }
        this.getInlinePanels(table.width, width + "", z);
    }

    @Override
    public JetRptNewTable pivotColumn(JetRptNewTable table, int from, int to) {
        if (from == to) {
            return table;
        }
        JetRptTableGrid tableGrid = table.getTableGrid();
        JetRptObject column = table.getColumn(from);
        if (!(column instanceof JetRptTableColumn)) {
            return table;
        }
        JetRptTableColumn fromColumn = (JetRptTableColumn) column;
        column = table.getColumn(to);
        if (!(column instanceof JetRptTableColumn)) {
            return table;
        }
        JetRptTableColumn toColumn = (JetRptTableColumn) column;
        Vector fromCells = this.getInvisible(fromColumn);
        Vector toCells = this.getInvisible(toColumn);
        // Both columns must hold at least one cell. Their cells' row spans must add up to the
        // table's row count, and their per-row widths must all be equal. Otherwise nothing
        // changes.
        if (fromCells.size() < 1 || !this.getParagraphLogic(fromCells, table.getRowNum())) {
            return table;
        }
        if (toCells.size() < 1 || !this.getParagraphLogic(toCells, table.getRowNum())) {
            return table;
        }
        JetRptObject nextColumn = null;
        // This is the column after the lower of the two indexes. It is captured before the swap
        // and anchors the second Tabular move.
        nextColumn = from > to ? table.getColumn(to + 1) : table.getColumn(from + 1);
        JetRptTableColGroup colGroup = tableGrid.getTableColGroup();
        // Both indexes are read before either remove. The two remove/add pairs then trade the
        // columns' slots.
        int fromIndex = colGroup.getColIndex(fromColumn);
        int toIndex = colGroup.getColIndex(toColumn);
        basicComponentLogic.add(colGroup, basicComponentLogic.remove(toColumn), fromIndex, false);
        basicComponentLogic.add(colGroup, basicComponentLogic.remove(fromColumn), toIndex, false);
        this.getBLName(table, from, to);
        Tabular tabular = table.getTabular();
        if (tabular != null) {
            IntVector fromIds = new IntVector();
            IntVector toIds = new IntVector();
            IntVector nextIds = new IntVector();
            for (int i = 0; i < fromCells.size(); ++i) {
                fromIds.addElement(((JetRptTableCell) fromCells.elementAt(i)).getId());
            }
            for (int i = 0; i < toCells.size(); ++i) {
                toIds.addElement(((JetRptTableCell) toCells.elementAt(i)).getId());
            }
            Vector nextCells = this.getTableCells(nextColumn);
            for (int i = 0; i < nextCells.size(); ++i) {
                nextIds.addElement(((JetRptTableCell) nextCells.elementAt(i)).getId());
            }
            // Tabular sees the swap as two group moves. The order of ids depends on the direction
            // of the swap.
            if (from > to) {
                tabular.moveColumnGroup(toIds, fromIds);
                tabular.moveColumnGroup(fromIds, nextIds);
            } else {
                tabular.moveColumnGroup(fromIds, toIds);
                tabular.moveColumnGroup(toIds, nextIds);
            }
            this.getLocationX(table, null);
        }
        return table;
    }

    // Checks that the cells span all rows and every row has the same total width.
    private boolean getParagraphLogic(Vector cells, int rowCount) {
        int first;
        IntKeyHashtable widths = new IntKeyHashtable();
        int width = 0;
        int rows = 0;
        int i = 0;
        for (i = 0; i < cells.size(); ++i) {
            JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
            int row = cell.getYIndex();
            rows += cell.getRowNum();
            Integer rowWidth = (Integer) widths.get(row);
            if (rowWidth == null) {
                widths.put(row, new Integer(cell.getColNum()));
                continue;
            }
            width = rowWidth;
            width += cell.getColNum();
            widths.put(row, new Integer(width));
        }
        // The row spans of all cells are summed. For a 4-row table, cells spanning 1 and 3 rows
        // give 4 and pass.
        if (rows != rowCount) {
            return false;
        }
        IntVector keys = widths.keys();
        int k = 0;
        // With no cells, first stays 0 and the loop below never runs.
        if (keys.size() > 0) {
            k = (Integer) widths.get(keys.elementAt(0));
        }
        first = k;
        k = 1;
        while (k < keys.size()) {
            width = (Integer) widths.get(keys.elementAt(k));
            if (width != first) {
                return false;
            }
            ++k;
        }
        return true;
    }

    @Override
    public boolean isHiddenColumn(JetRptNewTable table, int index) {
        // There is no null check here, so the index must name an existing grid column.
        return table.getTableGrid().getTableColumn(index).isInvisible();
    }

    @Override
    public void hideColumn(JetRptNewTable table, int index) {
        JetRptTableColumn tableColumn = table.getTableGrid().getTableColumn(index);
        if (tableColumn == null) {
            JRLog.trace(6, "hideColumn...Wrong Coloumn Index" + index);
            return;
        }
        this.getInlinePanels(tableColumn.getInvisible(), "true", true);
    }

    @Override
    public void showColumn(JetRptNewTable table, int index) {
        JetRptTableColumn tableColumn = table.getTableGrid().getTableColumn(index);
        if (tableColumn == null) {
            JRLog.trace(6, "showColumn...Wrong Coloumn Index" + index);
            return;
        }
        this.getInlinePanels(tableColumn.getInvisible(), "false", true);
    }

    @Override
    public void hideColumns(JetRptNewTable table, int[] indexes) {
        int i = 0;
        for (i = 0; i < indexes.length; ++i) {
            JetRptTableColumn tableColumn = table.getTableColumn(indexes[i]);
            // Invalid indexes are logged and skipped, and the remaining indexes are still
            // processed.
            if (tableColumn == null) {
                JRLog.trace(6, "hideColumns...Wrong Coloumn Index at " + i + ":" + indexes[i]);
                continue;
            }
            this.getInlinePanels(tableColumn.getInvisible(), "true", true);
        }
    }

    @Override
    public void showColumns(JetRptNewTable table, int[] indexes) {
        int i = 0;
        for (i = 0; i < indexes.length; ++i) {
            JetRptTableColumn tableColumn = table.getTableColumn(indexes[i]);
            // Invalid indexes are logged and skipped, and the remaining indexes are still
            // processed.
            if (tableColumn == null) {
                JRLog.trace(6, "showColumns...Wrong Coloumn Index at " + i + ":" + indexes[i]);
                continue;
            }
            this.getInlinePanels(tableColumn.getInvisible(), "false", true);
        }
    }

    @Override
    public int merge(Vector cells) {
        // An empty list returns -1 before any table lookup.
        if (cells.size() < 1) {
            return -1;
        }
        JetRptTableCell firstCell = (JetRptTableCell) cells.elementAt(0);
        JetRptNewTable table = this.getTable(firstCell);
        JetRptObject parent = (JetRptObject) firstCell.getParent();
        IntVector columns = new IntVector();
        int minColumn = -1;
        for (int i = cells.size() - 1; i > -1; i--) {
            JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
            int start = cell.getXIndex();
            int end = start + cell.getColNum();
            for (int x = start; x < end; x++) {
                if (!columns.contains(x)) {
                    if (minColumn < 0 || minColumn > x) {
                        minColumn = x;
                    }
                    columns.addElement(x);
                }
            }
        }
        return this.getParameterNameForSelectN(table, cells);
    }

    private int getParameterNameForSelectN(JetRptNewTable table, Vector cells) {
        int mergedId = -1;
        if (cells.size() < 1) {
            return -1;
        }
        // Without a Tabular nothing is merged and -1 is returned.
        Tabular tabular = table.getTabular();
        int i = 0;
        if (tabular != null) {
            IntVector ids = new IntVector();
            Vector children = new Vector();
            for (i = 0; i < cells.size(); ++i) {
                JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
                ids.addElement(cell.getId());
                children.addAll(cell.getChildren());
            }
            // Children of all the merged cells are gathered before the merge. They are handed to
            // getLocationX keyed by the merged id.
            mergedId = tabular.merge(ids, false);
            IntKeyHashtable childrenById = new IntKeyHashtable();
            childrenById.put(mergedId, children);
            this.getLocationX(table, childrenById);
        }
        return mergedId;
    }

    @Override
    public JetRptNewTable unMerge(JetRptTableCell cell) {
        JetRptNewTable table = this.getTable(cell);
        // This is null when the cell covers a single grid cell or the table has no Tabular, and
        // then nothing is changed.
        int[] ids = this.getParent(table, cell);
        // The status is read from the original cell before the split is applied to the others.
        Hashtable actionStatus = this.getActionStatus(cell);
        if (ids != null) {
            int i = 0;
            for (i = 0; i < ids.length; ++i) {
                // The original cell keeps its id, so only the newly split cells are updated.
                if (ids[i] == cell.getId()) continue;
                this.getRowIndex(table.getTableCell(ids[i]), actionStatus);
            }
        }
        return table;
    }

    private int[] getParent(JetRptNewTable table, JetRptTableCell cell) {
        // A cell covering one grid cell has nothing to split.
        if (cell.getGridCellNum() <= 1) {
            return null;
        }
        int[] ids = null;
        Tabular tabular = table.getTabular();
        if (tabular != null) {
            ids = tabular.split(cell.getId(), cell.getRowNum(), cell.getColNum());
            this.getLocationX(table, null);
        }
        return ids;
    }

    @Override
    public JetRptNewTable drillTo(JetRptTableGroup group, String groupBy, String blColumnName) {
        if (group != null) {
            group.nameToProperty("GroupBy").set(groupBy);
            group.blColumnName.set(blColumnName);
        }
        JetRptSystemField groupField = this.getGroupName(group);
        DataSet dataSet = this.getUsedDataSet(this.getDataContainer(group, true));
        String fieldName = groupBy;
        // A non-empty business column name is mapped to the data set's field name. Otherwise
        // groupBy is used as the field name directly.
        if (blColumnName != null && !blColumnName.equals("")) {
            fieldName = dataSet.getRefMappingName(blColumnName);
        }
        String defaultFormat = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(dataSet, fieldName, null);
        // The default format is applied only when the group has a system field.
        if (groupField != null) {
            groupField.format.set(defaultFormat);
        }
        JetRptNewTable table = this.getTable(group);
        this.getPresentationName(table, group, dataSet);
        return table;
    }

}
