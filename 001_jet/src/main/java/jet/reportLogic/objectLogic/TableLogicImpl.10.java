package jet.reportLogic.objectLogic;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.report.JetRptObject;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.TableTemplateInfo;
import jet.reportLogic.objectLogic.tabularLogic.GridCell;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.reportLogic.objectLogic.tabularLogic.TabularCell;
import jet.reportset.DataSet;
import jet.util.IntVector;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {

    private class TableRelatedData {
        private DataSet dataSet;
        private DataSet usedDataSet;
        private IReport report;
        private JetRptNewTable table;
        private boolean pending = false;
    }

    /**
     * Splits multi-span cells around a block of moving rows (isGetFormulaRowCells true) or columns
     * (false). The first and last entries of formulaRowCells are taken as the ends of the block,
     * so it must not be empty. An offset of zero or less does nothing.
     */
    private void getFormulaType(JetRptNewTable table, IntVector formulaRowCells,
            int offset, boolean isGroupHeader, boolean isGetFormulaRowCells) {
        if (offset <= 0) {
            return;
        }

        // Only the block's first and last rows are examined. The check keeps a one-row block from
        // being visited twice.
        IntVector rowHeaders = new IntVector();
        rowHeaders.addElement(formulaRowCells.elementAt(0));
        if (!rowHeaders.contains(formulaRowCells.elementAt(formulaRowCells.size() - 1))) {
            rowHeaders.addElement(formulaRowCells.elementAt(formulaRowCells.size() - 1));
        }

        for (int i = 0; i < rowHeaders.size(); i++) {
            int rowIndex = rowHeaders.elementAt(i);
            Vector rowCells = null;
            if (isGetFormulaRowCells) {
                rowCells = table.getRelatedTableCells(table.getTableRowObj(rowIndex));
            } else {
                rowCells = table.getRelatedTableCells(table.getTableColumn(rowIndex));
            }
            for (int j = 0; j < rowCells.size(); j++) {
                getFuncSqlType(table, (JetRptTableCell) rowCells.elementAt(j), formulaRowCells, offset,
                        isGroupHeader, isGetFormulaRowCells);
            }
        }

        // Process the row next to the moved rows.
        int nextRow = -1;
        // The neighbouring row lies offset rows before the block for headers and after it
        // otherwise, clamped to the table. Nothing more is done when it lands on the first or last
        // row. Example: rows 5 to 6 with offset 3 give row 2 or row 9.
        if (isGroupHeader) { // calculate next row.
            nextRow = formulaRowCells.elementAt(0) - offset;
            if (nextRow < 0) {
                nextRow = 0;
            }

            if (nextRow == 0) {
                return;
            }
        } else {
            nextRow = formulaRowCells.elementAt(formulaRowCells.size() - 1) + offset;
            int rowCount = -1;
            if (isGetFormulaRowCells) {
                rowCount = table.getRowNum() - 1;
            } else {
                rowCount = table.getColumNum() - 1;
            }
            if (nextRow > rowCount) {
                nextRow = rowCount;
            }
            if (nextRow == rowCount) {
                return;
            }
        }

        Vector rowCells = null;
        if (isGetFormulaRowCells) {
            rowCells = table.getRelatedTableCells(table.getTableRowObj(nextRow));
        } else {
            rowCells = table.getRelatedTableCells(table.getTableColumn(nextRow));
        }
        for (int j = 0; j < rowCells.size(); j++) {
            getFunction(table, (JetRptTableCell) rowCells.elementAt(j), formulaRowCells, offset,
                    isGroupHeader, isGetFormulaRowCells);
        }
    }

    /**
     * Splits a cell of two or more rows that crosses an edge of the moving rows. One-row cells are
     * skipped.
     */
    private void getFuncSqlType(JetRptNewTable table, JetRptTableCell cell, IntVector formulaRowCells,
            int offset, boolean isGroupHeader, boolean isGetFormulaRowCells) {
        if ((isGetFormulaRowCells && cell.getRowNum() <= 1) ||
                (!isGetFormulaRowCells && cell.getColNum() <= 1)) {
            return;
        }

        int minRowIndex = -1;
        int maxRowIndex = -1;
        if (isGetFormulaRowCells) {
            minRowIndex = cell.getYIndex();
            maxRowIndex = minRowIndex + cell.getRowNum() - 1;
        } else {
            minRowIndex = cell.getXIndex();
            maxRowIndex = minRowIndex + cell.getColNum() - 1;
        }

        IntVector otherRows = new IntVector();
        IntVector otherMoveRows = new IntVector();

        // Group headers move toward lower indices, so the shift is negated locally. otherMoveRows
        // then holds target indices: rows 5 and 6 with offset 2 give 3 and 4.
        if (isGroupHeader) {
            offset = -offset;
        }

        for (int i = minRowIndex; i <= maxRowIndex; i++) {
            otherRows.addElement(i);
        }

        for (int i = 0; i < formulaRowCells.size(); i++) {
            otherMoveRows.addElement(formulaRowCells.elementAt(i) + offset);
        }

        if (getFormulaInfo(formulaRowCells, otherRows)) {
            return;
        }

        int firstRow = formulaRowCells.elementAt(0);
        int lastRow = formulaRowCells.elementAt(formulaRowCells.size() - 1);
        if (getFormulaInfo(otherRows, formulaRowCells)) {
            if (getFormulaInfo(otherRows, otherMoveRows)) {
                return;
            }
            // The cell is replaced by the returned lower part before the second split, because
            // after the first split only that part can still contain lastRow + 1.
            cell = getGridCellArray(table, cell, firstRow, isGetFormulaRowCells);
            getGridCellArray(table, cell, lastRow + 1, isGetFormulaRowCells);
        } else {
            // The cell only partly covers the moving rows. If it starts above them it is cut just
            // below the last one, otherwise at the first one.
            if (minRowIndex < firstRow) {
                getGridCellArray(table, cell, lastRow + 1, isGetFormulaRowCells);
            } else {
                getGridCellArray(table, cell, firstRow, isGetFormulaRowCells);
            }
        }
    }

    /**
     * Same checks as getFuncSqlType, for cells on the row next to the block. In the fallback it
     * cuts at the block's new edge instead of its old one.
     */
    private void getFunction(JetRptNewTable table, JetRptTableCell cell, IntVector formulaRowCells,
            int offset, boolean isGroupHeader, boolean isGetFormulaRowCells) {
        if ((isGetFormulaRowCells && cell.getRowNum() <= 1) ||
                (!isGetFormulaRowCells && cell.getColNum() <= 1)) {
            return;
        }

        int minRowIndex = -1;
        int maxRowIndex = -1;
        if (isGetFormulaRowCells) {
            minRowIndex = cell.getYIndex();
            maxRowIndex = minRowIndex + cell.getRowNum() - 1;
        } else {
            minRowIndex = cell.getXIndex();
            maxRowIndex = minRowIndex + cell.getColNum() - 1;
        }

        IntVector otherRows = new IntVector();
        IntVector otherMoveRows = new IntVector();

        if (isGroupHeader) {
            offset = -offset;
        }

        for (int i = minRowIndex; i <= maxRowIndex; i++) {
            otherRows.addElement(i);
        }

        for (int i = 0; i < formulaRowCells.size(); i++) {
            otherMoveRows.addElement(formulaRowCells.elementAt(i) + offset);
        }

        if (getFormulaInfo(formulaRowCells, otherRows)) {
            return;
        }

        int firstRow = formulaRowCells.elementAt(0);
        int lastRow = formulaRowCells.elementAt(formulaRowCells.size() - 1);
        // These starting values are always overwritten below.
        int cellRow1 = 0;
        int cellRow2 = 1;

        // The fallback cut is at the block's new edge. For headers it is the new top: rows 5 and 6
        // moved up 2 give 3. Otherwise it is the row after the new bottom: moved down 2 gives 9.
        if (isGroupHeader) {
            cellRow1 = firstRow + offset;
            cellRow2 = cellRow1;
        } else {
            cellRow1 = lastRow + offset;
            cellRow2 = cellRow1 + 1;
        }

        if (getFormulaInfo(otherRows, formulaRowCells)) {
            if (getFormulaInfo(otherRows, otherMoveRows)) {
                return;
            }
            cell = getGridCellArray(table, cell, firstRow, isGetFormulaRowCells);
            getGridCellArray(table, cell, lastRow + 1, isGetFormulaRowCells);
        } else {
            if (isGroupHeader) {
                getGridCellArray(table, cell, cellRow1, isGetFormulaRowCells);
            } else {
                getGridCellArray(table, cell, cellRow2, isGetFormulaRowCells);
            }
        }
    }

    /**
     * Splits a cell of two or more rows (or columns) at boundary newRow. Rows before newRow stay
     * in the original cell and the rest go to a new cell, which is returned. A one-row cell gives
     * null, and a newRow not strictly inside the span returns the cell unchanged.
     */
    private JetRptTableCell getGridCellArray(JetRptNewTable table, JetRptTableCell cell,
            int newRow, boolean isGetFormulaRowCells) {
        if ((isGetFormulaRowCells && cell.getRowNum() <= 1) ||
                (!isGetFormulaRowCells && cell.getColNum() <= 1)) {
            return null;
        }

        int minRowIndex = -1;
        int maxRowIndex = -1;
        // Unlike in the callers, maxRowIndex here is exclusive. A cell at y 3 spanning 4 rows
        // gives 3 and 7, so newRow 5 keeps rows 3 to 4 in the cell and moves rows 5 to 6 to the
        // new one.
        if (isGetFormulaRowCells) {
            minRowIndex = cell.getYIndex();
            maxRowIndex = minRowIndex + cell.getRowNum();
        } else {
            minRowIndex = cell.getXIndex();
            maxRowIndex = minRowIndex + cell.getColNum();
        }

        if (newRow <= minRowIndex || newRow >= maxRowIndex) {
            return cell;
        }

        JetRptTableCell newCell = null;
        Tabular tabular = table.getTabular();
        int cellId = cell.getId();

        int[] newCellIds = new int[1];
        if (isGetFormulaRowCells) {
            newCellIds = tabular.split(cellId, 2, 1);
        } else {
            newCellIds = tabular.split(cellId, 1, 2);
        }

        // Only the first id returned by split is used, as the id of the new cell.
        int newCellId = newCellIds[0];
        JetContainable rowOrColObject = null;
        // For rows the new cell goes into the row object where it now starts. For columns it stays
        // in the original cell's row.
        if (isGetFormulaRowCells) {
            rowOrColObject = table.getTableRowObj(newRow);
        } else {
            rowOrColObject = cell.getParent();
        }
        Vector cells = getRowCells((JetRptTableRowObject) rowOrColObject);
        // The new cell goes just after the original one. indexOf gives -1 when the cell is not in
        // that list, which puts the new cell first.
        int index = cells.indexOf(cell);
        index += 1;

        if (isGetFormulaRowCells) {
            cell.setRowNum(newRow - minRowIndex);
        } else {
            cell.setColNum(newRow - minRowIndex);
        }
        // The new cell's span is what remains: 7 - 5 = 2 in the example above.
        int deleteRowNum = maxRowIndex - newRow;
        if (isGetFormulaRowCells) {
            newCell = new JetRptTableCell(cell.getXIndex(), newRow, cell.getColNum(),
                    deleteRowNum);
        } else {
            newCell = new JetRptTableCell(newRow, cell.getYIndex(), deleteRowNum, cell.getRowNum());
        }
        newCell.setEditable();
        newCell.setId(newCellId);
        basicComponentLogic.add(rowOrColObject, newCell, index);

        // Grid cells are rebuilt only after both spans are final and the new cell is added, since
        // they are read back from the table.
        getGridCellNum(table, cell);
        getGridCellNum(table, newCell);

        // Renew the marks of both cells.
        getMarks(table, cell, false);
        getName(table, cell, false);

        getMarks(table, newCell, false);
        getName(table, newCell, false);
        getBottomBorder(newCell);
        ObjectLogicFactory.getViewLogic().applyStyle(newCell, table.styleList.get(), true);
        return newCell;
    }

    /**
     * Replaces the tabular cell's grid cells with those the table now reports for the cell.
     */
    private void getGridCellNum(JetRptNewTable table, JetRptTableCell cell) {
        TabularCell tCell = table.getTabular().getTabularCell(cell.getId());
        GridCell[] gridCells = tCell.getGridCellArray();
        for (int i = 0; i < gridCells.length; i++) {
            tCell.removeGridCell(gridCells[i]);
        }

        Vector array = table.getGridCells(cell);
        for (int i = 0; i < array.size(); i++) {
            tCell.addGridCell((GridCell) array.elementAt(i));
        }
    }

    /**
     * Fits a row object's cells into column x and rows top to bottom. If bottom is below top, all
     * of them are removed. Cells that do not overlap the range are also removed.
     */
    private void getGridCells(JetRptNewTable table, JetRptTableRowObject rowObject,
            int x, int top, int bottom) {
        Vector cells = getRowCells(rowObject);
        if (bottom < top) {
            for (int i = 0; i < cells.size(); i++) {
                basicComponentLogic.remove((JetObject) cells.elementAt(i));
            }
        } else {
            JetRptTableCell cell = null;
            for (int i = 0; i < cells.size(); i++) {
                cell = (JetRptTableCell) cells.elementAt(i);
                cell.setXIndex(x);
                int oldY = cell.getYIndex();

                if (cell.getYIndex() + cell.getRowNum() - 1 >= top && oldY <= bottom) {
                    getMarks(table, cell, false);
                    getName(table, cell, false);
                } else {
                    basicComponentLogic.remove(cell);
                }
            }

            // The list is fetched again so that cells removed above are not seen. This cell is
            // trimmed to start at top while keeping its old bottom: y 2 with 5 rows (bottom 6) and
            // top 4 give 3 rows. A count of 0 removes it.
            cell = equalsIgnoreCase(getRowCells(rowObject));
            // The old bottom must be read before setYIndex, because the span is counted from the
            // start.
            int oldBottom = cell.getYIndex() + cell.getRowNum() - 1;
            cell.setYIndex(top);
            cell.setRowNum(oldBottom - cell.getYIndex() + 1);
            if (cell.getRowNum() == 0) {
                basicComponentLogic.remove(cell);
            } else {
                getMarks(table, cell, false);
                getName(table, cell, false);
            }

            cell = error(getRowCells(rowObject));
            // This cell's bottom is clipped to bottom, and a zero span removes it.
            cell.setRowNum(bottom - cell.getYIndex() + 1);
            if (cell.getRowNum() == 0) {
                basicComponentLogic.remove(cell);
            } else {
                getMarks(table, cell, false);
                getName(table, cell, false);
            }
        }
    }

    /**
     * Same as getGridCells with the axes swapped. Cells go to row y and are fitted between columns
     * left and right.
     */
    private void getGridHeight(JetRptNewTable table, JetRptTableRowObject rowObject, int y,
            int left, int right) {
        Vector cells = getRowCells(rowObject);
        if (right < left) {
            for (int i = 0; i < cells.size(); i++) {
                basicComponentLogic.remove((JetObject) cells.elementAt(i));
            }
        } else {
            JetRptTableCell cell = null;
            for (int i = 0; i < cells.size(); i++) {
                cell = (JetRptTableCell) cells.elementAt(i);
                cell.setYIndex(y);
                int oldX = cell.getXIndex();

                if (cell.getXIndex() + cell.getColNum() - 1 >= left && oldX <= right) {
                    getMarks(table, cell, false);
                    getName(table, cell, false);
                } else {
                    basicComponentLogic.remove(cell);
                }
            }

            cell = equalsIgnoreCase(getRowCells(rowObject));
            int oldRight = cell.getXIndex() + cell.getColNum() - 1;
            cell.setXIndex(left);
            cell.setColNum(oldRight - cell.getXIndex() + 1);
            if (cell.getColNum() == 0) {
                basicComponentLogic.remove(cell);
            } else {
                getMarks(table, cell, false);
                getName(table, cell, false);
            }

            cell = error(getRowCells(rowObject));
            cell.setColNum(right - cell.getXIndex() + 1);
            if (cell.getColNum() == 0) {
                basicComponentLogic.remove(cell);
            } else {
                getMarks(table, cell, false);
                getName(table, cell, false);
            }
        }
    }

    private void getGridWidth(JetRptNewTable table, JetContainable panel, Vector children) {
        if (panel == null) {
            return;
        }
        Vector panelChildren = panel.getChildren();

        Vector[] fieldInfo = getGroupFieldInfo(children);
        // The grid is re-laid while the rows are still in their old places, before they are moved
        // into the panel.
        getGroupFieldName(table, panel, fieldInfo[0], fieldInfo[1]);

        int i1 = 0;
        int i2 = panelChildren.size();

        // Walking backwards while inserting headers at 0 and footers at a fixed index keeps their
        // original order. i2 grows with each header so footers stay after the panel's existing
        // children. Details and nested groups stay where they are.
        for (int i = children.size() - 1; i >= 0; i--) {
            JetRptObject o = (JetRptObject) children.elementAt(i);
            if (o instanceof JetRptTableGroupHeader) {
                getGroupLevel((JetRptTableRowObject) o, panel, i1, true);
                i2++;
            } else if (o instanceof JetRptTableGroupFooter) {
                getGroupLevel((JetRptTableRowObject) o, panel, i2, true);
            } else if (!(o instanceof JetRptTableDetail) && !(o instanceof JetRptTableGroup)) {
                basicComponentLogic.add(panel, basicComponentLogic.remove(o));
            }
        }
        getLocationX(table, null);
    }

    /**
     * panels and children are parallel lists. Empty or mismatched lists do nothing.
     */
    private void getGroupByFld(JetRptNewTable table, Vector panels, Vector children) {
        if (panels.size() == 0 || panels.size() != children.size()) {
            return;
        }

        Vector headers = new Vector();
        Vector footers = new Vector();

        for (int k = 0; k < children.size(); k++) {
            Vector[] fieldInfo = getGroupFieldInfo((Vector) children.elementAt(k));
            headers.addAll(fieldInfo[0]);
            // Each later entry's footers go in front, so footers come in reverse entry order while
            // headers keep it.
            footers.addAll(0, fieldInfo[1]);
        }

        // All levels are measured from the first panel.
        getGroupFieldName(table, (JetContainable) panels.elementAt(0), headers, footers);

        for (int k = 0; k < panels.size(); k++) {
            JetContainable panel = (JetContainable) panels.elementAt(k);
            Vector panelChildren = (Vector) children.elementAt(k);

            Vector panelGroupChildren = panel.getChildren();

            int i1 = 0;
            int i2 = panelGroupChildren.size();

            for (int i = panelChildren.size() - 1; i >= 0; i--) {
                JetRptObject o = (JetRptObject) panelChildren.elementAt(i);
                if (o instanceof JetRptTableGroupHeader) {
                    getGroupLevel((JetRptTableRowObject) o, panel, i1, true);
                    i2++;
                } else if (o instanceof JetRptTableGroupFooter) {
                    getGroupLevel((JetRptTableRowObject) o, panel, i2, true);
                } else if (!(o instanceof JetRptTableDetail) && !(o instanceof JetRptTableGroup)) {
                    basicComponentLogic.add(panel, basicComponentLogic.remove(o));
                }
            }
        }

        getLocationX(table, null);
    }

    /**
     * Returns headers at [0] and footers at [1], in input order. Other objects are ignored.
     */
    private Vector[] getGroupFieldInfo(Vector children) {
        Vector headers = new Vector();
        Vector footers = new Vector();

        Object o = null;
        for (int i = 0; i < children.size(); i++) {
            o = children.elementAt(i);
            if (o instanceof JetRptTableGroupHeader) {
                headers.add((JetRptTableGroupHeader) o);
            } else if (o instanceof JetRptTableGroupFooter) {
                footers.add((JetRptTableGroupFooter) o);
            }
        }

        Vector[] rs = new Vector[2];
        rs[0] = headers;
        rs[1] = footers;
        return rs;
    }

    /**
     * Moves header rows so they end at headerRowIndex or start right after it. Moves footer rows
     * so they start at firstRow or end just before it. Only rows are handled here.
     */
    private void getGroupFieldName(JetRptNewTable table, JetContainable panel,
            Vector headers, Vector footers) {
        TableTemplateInfo templateInfo = table.getTemplateInfo();
        int headerRowIndex = getGroupInfos(table, templateInfo, (JetRptObject) panel);
        // This is the index of the last row before the panel's content, since getGroupInfos counts
        // the rows before it.
        headerRowIndex -= 1;

        if (headers.size() > 0) {
            boolean isGroupHeader = true;
            // Positions and offsets come from the template info, while formulaRowCells below uses
            // the table's own row indices.
            int rowIndex = templateInfo.getRowIndex((JetRptTableRowObject) headers.elementAt(0));
            int offset = -1;
            int nextRow = -1;
            // Headers above the target move down so the last one lands on headerRowIndex.
            // Otherwise they move up to start at headerRowIndex + 1: headerRowIndex 3 with headers
            // on 6 and 7 gives offset 2, to rows 4 and 5.
            if (rowIndex <= headerRowIndex) {
                isGroupHeader = false;
                offset = headerRowIndex - templateInfo.getRowIndex(
                        (JetRptTableRowObject) headers.elementAt(headers.size() - 1));
                nextRow = headerRowIndex;
            } else {
                isGroupHeader = true;
                offset = rowIndex - (headerRowIndex + 1);
                nextRow = headerRowIndex + 1;
            }

            IntVector formulaRowCells = new IntVector();
            for (int k = 0; k < headers.size(); k++) {
                formulaRowCells.addElement(
                        table.getRowIndex((JetRptTableRowObject) headers.elementAt(k)));
            }

            getFormulaType(table, formulaRowCells, offset, isGroupHeader, true);
            getGroupFilterInfos(table, rowIndex, nextRow, isGroupHeader, formulaRowCells, true);
        }

        int inLineHeaderSize = getIndentSize((JetRptObject) panel, true).size();
        // This is the first row after the panel's inline headers, and the footers are aligned
        // against it.
        int firstRow = headerRowIndex + inLineHeaderSize + 1;

        if (footers.size() > 0) {
            boolean isGroupHeader = true;
            int rowIndex = templateInfo.getRowIndex((JetRptTableRowObject) footers.elementAt(0));
            int offset = -1;
            int nextRow = -1;
            // Footers at or below firstRow move up to start there. Footers above it move down so
            // the last one lands on firstRow - 1.
            if (rowIndex >= firstRow) {
                isGroupHeader = true;
                offset = rowIndex - firstRow;
                nextRow = firstRow;
            } else {
                isGroupHeader = false;
                offset = firstRow - 1 - templateInfo.getRowIndex(
                        (JetRptTableRowObject) footers.elementAt(footers.size() - 1));
                nextRow = firstRow - 1;
            }

            IntVector formulaRowCells = new IntVector();
            for (int k = 0; k < footers.size(); k++) {
                formulaRowCells.addElement(
                        table.getRowIndex((JetRptTableRowObject) footers.elementAt(k)));
            }

            getFormulaType(table, formulaRowCells, offset, isGroupHeader, true);
            getGroupFilterInfos(table, rowIndex, nextRow, isGroupHeader, formulaRowCells, true);
        }
    }

    /**
     * Sorts the cell ids found from startRow to endRow into three groups: those on moving rows
     * only, those on other rows only, and those on both. The first two are handed to the tabular
     * move. Nothing happens when moveRow is itself one of the moving rows.
     */
    private void getGroupFilterInfos(JetRptNewTable table, int base, int moveRow,
            boolean isGroupHeader, IntVector formulaRowCells, boolean isGetFormulaRowCells) {
        if (formulaRowCells.contains(moveRow)) {
            return;
        }

        Tabular tabular = table.getTabular();
        int startRow, endRow;
        startRow = base;
        endRow = moveRow;
        // Moving down covers base through moveRow. Moving up covers moveRow through the last
        // moving row: base 6, three rows and moveRow 4 give rows 4 to 8.
        if (isGroupHeader) {
            startRow = moveRow;
            endRow = base + formulaRowCells.size() - 1;
        }

        IntVector moveRows = new IntVector();
        IntVector oldRows = new IntVector();
        IntVector commonRows = new IntVector();

        Vector rowCells = null;
        int cellId = -1;
        for (int i = startRow; i <= endRow; i++) {
            if (isGetFormulaRowCells) {
                rowCells = table.getRelatedTableCells(table.getTableRowObj(i));
            } else {
                rowCells = table.getRelatedTableCells(table.getTableColumn(i));
            }

            // A cell id seen on both kinds of rows ends up only in commonRows and is left out of
            // the move.
            if (formulaRowCells.contains(i)) {
                for (int j = 0; j < rowCells.size(); j++) {
                    cellId = ((JetRptTableCell) rowCells.elementAt(j)).getId();
                    if (!moveRows.contains(cellId) &&
                            !oldRows.contains(cellId) &&
                            !commonRows.contains(cellId)) {
                        moveRows.addElement(cellId);
                    }
                    if (oldRows.contains(cellId)) {
                        oldRows.removeElement(cellId);
                        commonRows.addElement(cellId);
                    }
                }
            } else {
                for (int j = 0; j < rowCells.size(); j++) {
                    cellId = ((JetRptTableCell) rowCells.elementAt(j)).getId();
                    if (!oldRows.contains(cellId) &&
                            !moveRows.contains(cellId) &&
                            !commonRows.contains(cellId)) {
                        oldRows.addElement(cellId);
                    }
                    if (moveRows.contains(cellId)) {
                        moveRows.removeElement(cellId);
                        commonRows.addElement(cellId);
                    }
                }
            }
        }

        // There is no move when either group is empty. The argument order follows the direction,
        // and the column branch pairs each direction with the opposite order from the row branch.
        if (moveRows.size() > 0 && oldRows.size() > 0) {
            if (isGetFormulaRowCells) { // row
                if (isGroupHeader) {
                    tabular.moveRowGroup(moveRows, oldRows);
                } else {
                    tabular.moveRowGroup(oldRows, moveRows);
                }
            } else { // column
                if (isGroupHeader) {
                    tabular.moveColumnGroup(oldRows, moveRows);
                } else {
                    tabular.moveColumnGroup(moveRows, oldRows);
                }
            }
        }
    }

    /**
     * Counts the row objects placed before groupObject, climbing through parents until the table
     * or a null parent. Only direct row children are counted, so rows inside preceding nested
     * containers add nothing. A table gives 0 and a row object gives its template row index.
     */
    private int getGroupInfos(JetRptNewTable table, TableTemplateInfo tableLayout, JetRptObject groupObject) {
        if (groupObject.equals(table)) {
            return 0;
        }

        int groupInfo = 0;
        if (groupObject instanceof JetRptTableRowObject) {
            groupInfo = tableLayout.getRowIndex((JetRptTableRowObject) groupObject);
            return groupInfo;
        }

        JetRptObject panel = (JetRptObject) groupObject.getParent();
        Vector children = panel.getChildren();

        JetRptObject child = groupObject;
        int i = 0;
        // Count the rows before the object, climbing up through its parents.
        while (i < children.size()) {
            Object o = children.elementAt(i);
            if (o instanceof JetRptTableRowObject) {
                groupInfo++;
                i++;
            } else if (!o.equals(child)) {
                i++;
            } else {
                // Counting continues in the parent's list, up to the container just left.
                child = panel;
                if (panel.equals(table)) {
                    break;
                }

                panel = (JetRptObject) panel.getParent();
                if (panel == null) {
                    break;
                }

                children = panel.getChildren();
                i = 0;
            }
        }
        return groupInfo;
    }

    private void getGroupLevel(JetRptTableRowObject rowObject, JetContainable panel,
            int insertIndex, boolean isAdjustAutoWidth) {
        basicComponentLogic.add(panel, basicComponentLogic.remove(rowObject),
                insertIndex, false);
    }

    private void getGroupName(JetRptTableColumn columnObject, JetContainable columnPanel,
            int insertIndex) {
        basicComponentLogic.add(columnPanel, basicComponentLogic.remove(columnObject),
                insertIndex);
    }

    /**
     * Returns the group's direct children other than details and nested groups, or an empty list
     * for a null group.
     */
    private Vector getGroupNameContainer(JetRptTableGroup group) {
        Vector nameData = new Vector();
        if (group == null) {
            return nameData;
        }

        Vector children = group.getChildren();
        JetRptObject child = null;
        for (int i = 0; i < children.size(); i++) {
            child = (JetRptObject) children.elementAt(i);
            if (!(child instanceof JetRptTableDetail) &&
                    !(child instanceof JetRptTableGroup)) {
                nameData.add(child);
            }
        }

        return nameData;
    }

    @Override
    public JetRptTableGroup addGroup(JetRptObject object, String fld, String method,
            boolean isApplyInlineSet) {
        JetRptNewTable table = getTable(object);
        DataSet ds = getUsedDataSet(table);
        // The used dataset is passed for both dataset slots.
        TableRelatedData tableData = getProperty(table, ds, ds);
        JetRptTableGroup group = getGroupNameLocation(tableData, object, fld, method, true);
        getComponentTitleInfo(tableData, group);

        if (isApplyInlineSet) {
            Vector headers = group.getHeaders();
            if (headers != null && headers.size() > 0) {
                changeInlinePanelStatus(table, (JetRptTableRowObject) headers.elementAt(0));
            }
        }

        // getRefMappingName takes a list, so the new group is wrapped on its own.
        Vector groups = new Vector();
        groups.add(group);

        getRefMappingName(tableData, groups);
        return group;
    }

    private JetRptTableGroup getGroupNameLocation(TableRelatedData tableData, JetRptObject object,
            String fld, String method, boolean isHeader) {
        Vector tableInfo = getGroupType(object);
        // When getGroupType finds nothing, room is made first and the list is queried again. This
        // goes through insertRow at the row's place among the inline headers, or through
        // getColumNum when no row is found.
        if (tableInfo.size() == 0) {
            JetRptNewTable table = getTable(object);
            JetRptTableRowObject row = getGroupNameRowLocation(object);
            if (row == null) {
                getColumNum(object, 2, getChangeByBLName(null, 2),
                        table.getDefaultRowHeight());
            } else {
                insertRow(table, getInLineHeaders(table).indexOf(row), 2, true);
            }
            tableInfo = getGroupType(object);
        }

        return getHeaderInfo(tableData, tableInfo, fld, method, isHeader);
    }
}
