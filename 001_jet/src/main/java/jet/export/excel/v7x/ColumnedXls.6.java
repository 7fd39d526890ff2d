package jet.export.excel.v7x;

import com.mirevo.util.JRLog;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.JRObjectResult;

class ColumnedXls extends ExportToXls1 {
    private int levelLimit = Integer.MAX_VALUE;
    private Hashtable objectTable = null;

    private boolean adjustEnabled = true;

    private long optionMask = 0L;
    private boolean alternateMode = false;
    private Hashtable positionTable;
    private Hashtable cellTable;

    private boolean includeAll = true;

    /**
     * Lays the overlay grid over the base grid. When mergeFields is set, fields that meet in one
     * cell are combined into a FieldContainer.
     */
    private Object[][] mergeGrids(Object[][] base, Object[][] overlay, boolean mergeFields) {
        // A null or empty base returns overlay as is, and the reverse, so the array given back is
        // then the argument itself, not a copy.
        if (base != null && base.length != 0) {
            if (overlay != null && overlay.length != 0) {
                int rows = base.length;
                int baseRows = rows;
                int overlayRows = overlay.length;
                // Widths come from row 0, so every row is taken to be as wide as its grid's first
                // row.
                int columns = base[0].length;
                int baseColumns = columns;
                int overlayColumns = overlay[0].length;
                if (rows < overlayRows) {
                    rows = overlayRows;
                }
                if (columns < overlayColumns) {
                    columns = overlayColumns;
                }
                // The merged grid is as tall and as wide as the larger of the two. Example: 3x2
                // and 2x4 give 3x4.
                Object[][] merged = new Object[rows][columns];
                for (int row = 0; row < rows; row++) {
                    if (row < baseRows) {
                        System.arraycopy(base[row], 0, merged[row], 0, baseColumns);
                        if (row < overlayRows) {
                            for (int col = 0; col < overlayColumns; col++) {
                                Object incoming = overlay[row][col];
                                // A null overlay entry never clears a base entry.
                                if (incoming != null) {
                                    if (mergeFields) {
                                        Object existing = merged[row][col];
                                        if (existing != null) {
                                            if (incoming instanceof DSField) {
                                                DSField field = (DSField) incoming;
                                                if (existing instanceof DSField) {
                                                    // Fields with the same text, ignoring case, are not
                                                    // combined: the base field stays and the overlay
                                                    // field is dropped.
                                                    if (!field.toString().equalsIgnoreCase(existing.toString())) {
                                                        FieldContainer container = new FieldContainer((DSField) existing,
                                                                field.toString(), getIntPropertyByName(field, "Width"));
                                                        merged[row][col] = container;
                                                        if (JRLog.isAd()) {
                                                            JRLog.print("The object(" + field.toString()
                                                                    + ") has been merged to the object(" + existing.toString()
                                                                    + ")");
                                                        }
                                                    }
                                                } else if (existing instanceof FieldContainer) {
                                                    FieldContainer container = (FieldContainer) existing;
                                                    if (JRLog.isAd()) {
                                                        JRLog.print("The object(" + field.toString()
                                                                + ") has been merged to the object("
                                                                + container.getString() + ")");
                                                    }
                                                    // This also adds to the container held in base,
                                                    // since arraycopy shared the reference.
                                                    container.addValue(field.toString(),
                                                            getIntPropertyByName(field, "Width"));
                                                    merged[row][col] = container;
                                                } else {
                                                    // A base entry that is neither a field nor a
                                                    // container is replaced by the overlay field.
                                                    merged[row][col] = field;
                                                }
                                            } else if (incoming instanceof FieldContainer) {
                                                FieldContainer container = (FieldContainer) incoming;
                                                if (existing instanceof DSField) {
                                                    FieldContainer combined = new FieldContainer((DSField) existing,
                                                            container.getString(), container.getWidth());
                                                    merged[row][col] = combined;
                                                    if (JRLog.isAd()) {
                                                        JRLog.print("The object(" + container.getString()
                                                                + ") has been merged to the object(" + existing.toString()
                                                                + ")");
                                                    }
                                                } else if (existing instanceof FieldContainer) {
                                                    FieldContainer combined = (FieldContainer) existing;
                                                    combined.addValue(container.getString(), container.getWidth());
                                                    merged[row][col] = combined;
                                                } else {
                                                    merged[row][col] = incoming;
                                                }
                                            }
                                        } else {
                                            merged[row][col] = incoming;
                                        }
                                    } else {
                                        // Without mergeFields, any non-null overlay entry replaces
                                        // the base entry.
                                        merged[row][col] = incoming;
                                    }
                                }
                            }
                        }
                    } else {
                        // Rows past the end of base come from overlay alone.
                        System.arraycopy(overlay[row], 0, merged[row], 0, overlayColumns);
                    }
                }
                return merged;
            }
            return base;
        }
        return overlay;
    }

    private boolean isGroupFlagPositive(int type, JRObjectResult result) {
        // The cast to DSGroup happens only when all bits of 0x2c are set in type; other types give
        // false.
        if ((type & 0x2c) == 44 && ((DSGroup) result).getFlag() == 1) {
            return true;
        }
        return false;
    }

    private boolean isGroupFlagNegative(int type, JRObjectResult result) {
        // This is the same test as isGroupFlagPositive but for a flag of -1, so a flag of 0 makes
        // both false.
        if ((type & 0x2c) == 44 && ((DSGroup) result).getFlag() == -1) {
            return true;
        }
        return false;
    }

    /**
     * Resolves each entry to its real object. Objects of type 2564 are placed in reverse order,
     * starting at the slot of the first one.
     */
    private JRObjectResult[] toRealObjects(List list) {
        int size = list.size();
        // An empty list gives null, not an empty array.
        if (size == 0) {
            return null;
        }
        JRObjectResult[] results = new JRObjectResult[size];
        if (0 != 0) {
            for (int index = 0; index < size; index++) {
                results[index] = getRealObject((JRObjectResult) list.get(index));
            }
            return results;
        }
        Vector deferred = new Vector<>();
        int firstDeferred = -1;
        for (int index = 0; index < size; index++) {
            JRObjectResult realObject = getRealObject((JRObjectResult) list.get(index));
            if (realObject.getObjectType() == 2564) {
                if (firstDeferred == -1) {
                    firstDeferred = index;
                }
                deferred.add(realObject);
            } else {
                results[index] = realObject;
            }
        }
        // Type 2564 objects go back in reverse order, starting at the slot of the first one.
        // Example: [A, D1, D2, B], with D1 and D2 of that type, gives [A, D2, D1, B]. When there
        // is no such object this loop does nothing.
        for (int index = deferred.size() - 1; index >= 0; index--) {
            results[firstDeferred] = (JRObjectResult) deferred.get(index);
            firstDeferred++;
        }
        return results;
    }

    /** Returns the x and y of the object, or {0, 0} for types without a position. */
    private int[] getPosition(JRObjectResult result) {
        int[] position = {0, 0};
        int objectType = result.getObjectType();
        // The tests run in this order, so a type with several of these bits takes the first
        // matching branch.
        if ((objectType & 0x20) == 32) {
            DSContainer container = (DSContainer) result;
            position[0] = container.getX();
            position[1] = container.getY();
        } else if ((objectType & 0x200) == 512) {
            DSSection section = (DSSection) result;
            position[0] = section.getX();
            position[1] = section.getY();
        } else if ((objectType & 0x40) == 64) {
            // With bit 0x40 set, only type 71 has a position. Other types stay at {0, 0} and are
            // not tested against the later bits.
            if (objectType == 71) {
                DSChartPlatform platform = (DSChartPlatform) result;
                position[0] = platform.getX();
                position[1] = platform.getY();
            }
        } else if ((objectType & 0x80) == 128) {
            DSPicture picture = (DSPicture) result;
            position[0] = picture.getX();
            position[1] = picture.getY();
        } else if ((objectType & 0x100) == 256 && ((DSField) result).getStartLine() == 0) {
            DSField field = (DSField) result;
            position[0] = field.getX();
            position[1] = field.getY();
        }
        return position;
    }

    /**
     * Builds the grid of a tabular: cells are placed by their row and column, cells that share a
     * slot are spread out, and each cell is then expanded to the grid of its own content.
     */
    private Object[][] buildTabularGrid(DSTabular tabular) throws JRStopEngineException {
        List children = tabular.getChildren();
        int size = children.size();
        int maxRow = 0;
        int maxColumn = 0;
        Vector cells = new Vector<>();
        Hashtable positions = new Hashtable<>();
        for (int index = 0; index < size; index++) {
            DSTabularCell cell = (DSTabularCell) children.get(index);
            if (isExport(cell)) {
                int row = getRowIndex(cell);
                int column = getColumnIndex(cell);
                // Cells with a negative row or column are left out and logged with one-based
                // numbers. For example, row -1 and column 2 log "0 * 3".
                if (row >= 0 && column >= 0) {
                    if (row > maxRow) {
                        maxRow = row;
                    }
                    if (column > maxColumn) {
                        maxColumn = column;
                    }
                    // keep the cells sorted by row
                    int count = cells.size();
                    int pos;
                    // A new cell goes before the first cell with a greater row, so cells in the
                    // same row keep their child order.
                    for (pos = 0; pos < count; pos++) {
                        if (row < ((int[]) positions.get(cells.get(pos)))[0]) {
                            cells.add(pos, cell);
                            break;
                        }
                    }
                    if (pos == count) {
                        cells.add(cell);
                    }
                    positions.put(cell, new int[]{row, column});
                    continue;
                }
                if (JRLog.isError(2)) {
                    JRLog.error(2, 2402311, row + 1 + " * " + (column + 1));
                }
            }
        }
        // The grid size is the largest row and column plus one. With no exported cells it is a
        // single empty slot.
        int rowCount = maxRow + 1;
        int columnCount = maxColumn + 1;
        int cellCount = cells.size();
        Object[][] grid = new Object[rowCount][columnCount];
        boolean overlapping = false;
        for (int index = 0; index < cellCount; index++) {
            DSTabularCell cell = (DSTabularCell) cells.get(index);
            int[] position = (int[]) positions.get(cell);
            int row = position[0];
            int column = position[1];
            // Cells that land on one slot are gathered into a Vector, which marks the grid as
            // overlapping.
            if (grid[row][column] == null) {
                grid[row][column] = cell;
            } else if (grid[row][column] instanceof Vector) {
                List list = (Vector) grid[row][column];
                list.add(cell);
                grid[row][column] = list;
                overlapping = true;
            } else {
                List list = new Vector<>(2);
                list.add(grid[row][column]);
                list.add(cell);
                grid[row][column] = list;
                overlapping = true;
            }
        }
        // Cells that share a slot are spread out first. Each stack is arranged by y and x and
        // inserted in place, and the positions of the stacked cells and of the cells after them
        // are moved to match.
        if (overlapping) {
            int rowShift = 0;
            int columnShift = 0;
            int maxColumnShift = 0;
            // The increment adds rowShift, so the rows just inserted for this row's stacks are not
            // visited again.
            for (int row = 0; row < grid.length; row += rowShift, row++) {
                // Rows inserted above push every later cell down by rowShift, and each cell of a
                // stack is moved as well.
                if (rowShift != 0) {
                    for (int nextRow = row; nextRow < grid.length; nextRow++) {
                        for (int col = 0; col < grid[nextRow].length; col++) {
                            if (grid[nextRow][col] != null) {
                                if (grid[nextRow][col] instanceof Vector) {
                                    Vector shared = (Vector) grid[nextRow][col];
                                    for (int k = 0; k < shared.size(); k++) {
                                        Object item = shared.get(k);
                                        int[] position = (int[]) positions.get(item);
                                        position[0] += rowShift;
                                        positions.put(item, position);
                                    }
                                } else {
                                    Object item = grid[nextRow][col];
                                    int[] position = (int[]) positions.get(item);
                                    position[0] += rowShift;
                                    positions.put(item, position);
                                }
                            }
                        }
                    }
                }
                // maxColumnShift keeps the most columns any earlier grid row added, while
                // columnShift restarts at 0 for each row.
                if (columnShift > maxColumnShift) {
                    maxColumnShift = columnShift;
                }
                columnShift = 0;
                rowShift = 0;
                for (int col = 0; col < grid[row].length; col++) {
                    if (grid[row][col] instanceof Vector) {
                        // Each stacked cell is offset from the shared slot by its row and column
                        // in the arranged stack.
                        Object[][] subGrid = arrangeByPosition((List) grid[row][col]);
                        for (int subRow = 0; subRow < subGrid.length; subRow++) {
                            for (int subCol = 0; subCol < subGrid[subRow].length; subCol++) {
                                if (subGrid[subRow][subCol] != null) {
                                    Object item = subGrid[subRow][subCol];
                                    int[] position = (int[]) positions.get(item);
                                    position[0] += subRow;
                                    position[1] += subCol;
                                    positions.put(item, position);
                                }
                            }
                        }
                        // rowShift is passed as the rows already added for this grid row, so the
                        // grid grows only by the part of this stack's height beyond it. shifts[1]
                        // holds the stack's extra columns even when the grid does not need to
                        // widen.
                        Object[] inserted = insertSubGrid(grid, row, col, subGrid, rowShift, maxColumnShift, columnShift);
                        grid = (Object[][]) inserted[0];
                        int[] shifts = (int[]) inserted[1];
                        int addedColumns = shifts[1];
                        // Skip the columns the stack just filled.
                        col += addedColumns;
                        if (addedColumns != 0) {
                            for (int nextCol = col + 1 + addedColumns; nextCol < grid[row].length; nextCol++) {
                                if (grid[row][nextCol] != null) {
                                    if (grid[row][nextCol] instanceof Vector) {
                                        Vector shared = (Vector) grid[row][nextCol];
                                        for (int k = 0; k < shared.size(); k++) {
                                            Object item = shared.get(k);
                                            int[] position = (int[]) positions.get(item);
                                            position[1] += addedColumns;
                                            positions.put(item, position);
                                        }
                                    } else {
                                        Object item = grid[row][nextCol];
                                        int[] position = (int[]) positions.get(item);
                                        position[1] += addedColumns;
                                        positions.put(item, position);
                                    }
                                }
                            }
                            columnShift += addedColumns;
                        }
                        // Across one grid row, rowShift ends at the largest number of extra rows
                        // any stack needed, not their sum. Example: stacks 3 and 2 high add 2,
                        // then 0, so rowShift is 2.
                        rowShift += shifts[0];
                    }
                }
            }
        }
        Object[][] result = new Object[grid.length][grid[0].length];
        int extraRows = 0;
        int maxColumnOffset = 0;
        // Second pass: each cell is written to result at the row and column held in positions, not
        // at its index in grid. The grid only sets the visiting order, so every shift below moves
        // the shared int[] entries in place.
        for (int row = 0; row < grid.length; row++) {
            // The previous row held a cell that expanded by extraRows rows, so every cell from
            // this row down moves down by that many.
            if (extraRows != 0) {
                for (int nextRow = row; nextRow < grid.length; nextRow++) {
                    for (int col = 0; col < grid[nextRow].length; col++) {
                        Object item = grid[nextRow][col];
                        if (item != null) {
                            int[] position = (int[]) positions.get(item);
                            position[0] += extraRows;
                            positions.put(item, position);
                        }
                    }
                }
            }
            extraRows = 0;
            int columnOffset = 0;
            int extraColumns = 0;
            int rowSpan = 0;
            for (int col = 0; col < grid[row].length; col++) {
                // The previous cell in this row expanded sideways, so the later cells in the row
                // move right by its extra columns.
                if (extraColumns != 0) {
                    for (int nextCol = col; nextCol < grid[row].length; nextCol++) {
                        Object item = grid[row][nextCol];
                        if (item != null) {
                            int[] position = (int[]) positions.get(item);
                            position[1] += extraColumns;
                            positions.put(item, position);
                        }
                    }
                }
                extraColumns = 0;
                Object item = grid[row][col];
                if (item != null) {
                    // The cast expects each slot to hold a single cell by now.
                    DSTabularCell cell = (DSTabularCell) item;
                    int[] position = (int[]) positions.get(cell);
                    int targetRow = position[0];
                    int targetColumn = position[1];
                    Object[][] cellGrid = buildCellGrid(cell);
                    if (cellGrid != null) {
                        if (cellGrid.length == 1 && cellGrid[0].length == 1) {
                            result[targetRow][targetColumn] = cellGrid[0][0];
                        } else {
                            int addedRows = cellGrid.length - 1;
                            extraColumns = cellGrid[0].length - 1;
                            int growRows = 0;
                            int growColumns = 0;
                            // rowSpan counts the rows already inserted for this grid row, so a
                            // second multi-row cell in the same row grows the result only by the
                            // difference. Example: cells expanding to 3 rows and then 2 rows add 2
                            // rows, then none.
                            if (rowSpan < addedRows) {
                                growRows = addedRows - rowSpan;
                            }
                            if (addedRows > extraRows) {
                                extraRows = addedRows;
                            }
                            // columnOffset sums the extra columns used in this row, and the result
                            // widens only past the widest row seen so far. Example: 2 extra
                            // columns in row 0 widen it by 2; 1 extra column in a later row widens
                            // it by nothing.
                            columnOffset += extraColumns;
                            if (columnOffset > maxColumnOffset) {
                                growColumns = columnOffset - maxColumnOffset;
                                maxColumnOffset = columnOffset;
                            }
                            rowCount += growRows;
                            columnCount += growColumns;
                            Object[][] expanded = new Object[rowCount][columnCount];
                            for (int r = 0; r < targetRow; r++) {
                                System.arraycopy(result[r], 0, expanded[r], 0, result[r].length);
                            }
                            // Rows below the span this cell covers move down by growRows.
                            for (int r = targetRow + rowSpan + 1; r < result.length; r++) {
                                System.arraycopy(result[r], 0, expanded[r + growRows], 0, result[r].length);
                            }
                            int subRow;
                            for (subRow = 0; subRow < cellGrid.length; subRow++) {
                                if (subRow == 0) {
                                    if (targetColumn != 0) {
                                        System.arraycopy(result[targetRow], 0, expanded[targetRow], 0, targetColumn);
                                    }
                                    // On the cell's first row, entries to its right move right by
                                    // the cell grid's width minus one. Only non-null entries are
                                    // moved.
                                    int trailing = result[targetRow + subRow].length - targetColumn - 1;
                                    if (trailing > 0) {
                                        for (int k = 1; k <= trailing; k++) {
                                            int source = k + targetColumn;
                                            if (result[targetRow][source] != null) {
                                                expanded[targetRow][source + cellGrid[0].length - 1] = result[targetRow][source];
                                            }
                                        }
                                    }
                                } else if (subRow <= rowSpan) {
                                    if (targetColumn != 0) {
                                        System.arraycopy(result[subRow + targetRow], 0, expanded[subRow + targetRow], 0,
                                                result[subRow + targetRow].length);
                                    }
                                }
                                System.arraycopy(cellGrid[subRow], 0, expanded[subRow + targetRow], targetColumn,
                                        cellGrid[subRow].length);
                            }
                            // Rows of the span that the cell grid is too short to reach are copied
                            // unchanged.
                            for (int r = subRow + targetRow; r < targetRow + rowSpan + 1; r++) {
                                System.arraycopy(result[r], 0, expanded[r], 0, result[r].length);
                            }
                            result = expanded;
                            rowSpan += growRows;
                        }
                    }
                }
            }
        }
        cells.clear();
        return result;
    }

    /**
     * Puts subGrid into grid at the given row and column, growing the grid where needed. Returns
     * the new grid and the shifts {added rows, added columns, columnOffset, columnLimit}.
     */
    private Object[] insertSubGrid(Object[][] grid, int row, int column, Object[][] subGrid, int rowSpan,
            int columnOffset, int columnLimit) {
        Object[] result = new Object[2];
        int[] shifts = {0, 0, columnOffset, columnLimit};
        result[1] = shifts;
        // A null sub grid leaves the grid as is, with zero added rows and columns.
        if (subGrid == null) {
            result[0] = grid;
            return result;
        }
        // A 1x1 sub grid replaces the slot in the grid passed in, without copying it.
        if (subGrid.length == 1 && subGrid[0].length == 1) {
            grid[row][column] = subGrid[0][0];
        } else {
            int addedRows = subGrid.length - 1;
            int addedColumns = subGrid[0].length - 1;
            int length = grid.length;
            int width = grid[0].length;
            int growRows = 0;
            int growColumns = 0;
            // rowSpan rows below this row already belong to it, so only the rows past that are
            // added.
            if (rowSpan < addedRows) {
                growRows = addedRows - rowSpan;
                shifts[0] = growRows;
            }
            // Added columns are reported in full, but the grid widens only by the amount that
            // columnOffset plus them exceeds columnLimit. Example: offset 2, 1 added and limit 2
            // widen it by 1.
            shifts[1] = addedColumns;
            int newOffset = columnOffset + addedColumns;
            if (newOffset > columnLimit) {
                growColumns = newOffset - columnLimit;
            }
            Object[][] expanded = new Object[length + growRows][width + growColumns];
            for (int r = 0; r < row; r++) {
                System.arraycopy(grid[r], 0, expanded[r], 0, grid[r].length);
            }
            // Rows after the covered span move down by growRows.
            for (int r = row + rowSpan + 1; r < grid.length; r++) {
                System.arraycopy(grid[r], 0, expanded[r + growRows], 0, grid[r].length);
            }
            int subRow;
            for (subRow = 0; subRow < subGrid.length; subRow++) {
                if (subRow == 0) {
                    if (column != 0) {
                        System.arraycopy(grid[row], 0, expanded[row], 0, column);
                    }
                    int trailing = grid[row + subRow].length - column - 1;
                    if (trailing > 0) {
                        // The rest of the row moves right by the sub grid's width minus one, and
                        // the entry at column itself is replaced.
                        System.arraycopy(grid[row], column + 1, expanded[row], subGrid[0].length + column, trailing);
                    }
                } else if (subRow <= rowSpan) {
                    if (column != 0) {
                        System.arraycopy(grid[subRow + row], 0, expanded[subRow + row], 0, grid[subRow + row].length);
                    }
                }
                System.arraycopy(subGrid[subRow], 0, expanded[subRow + row], column, subGrid[subRow].length);
            }
            for (int r = subRow + row; r < row + rowSpan + 1; r++) {
                System.arraycopy(grid[r], 0, expanded[r], 0, grid[r].length);
            }
            grid = expanded;
        }
        result[0] = grid;
        return result;
    }

    /**
     * Arranges containers into a grid: one row per distinct y, sorted by y; containers with the
     * same y are ordered by x, then by area.
     */
    private Object[][] arrangeByPosition(List list) {
        // A null or empty list gives null.
        if (list != null && list.size() != 0) {
            int size = list.size();
            Hashtable rowsByY = new Hashtable<>(5);
            // Distinct y values are insertion-sorted here, and unused slots keep Integer.MAX_VALUE
            // as a filler.
            int[] sortedY = new int[size];
            for (int index = 0; index < size; index++) {
                sortedY[index] = Integer.MAX_VALUE;
            }
            int columnCount = 1;
            for (int index = 0; index < size; index++) {
                DSContainer container = (DSContainer) list.get(index);
                int y = container.getY();
                String key = "" + y;
                if (!rowsByY.containsKey(key)) {
                    rowsByY.put(key, container);
                    for (int pos = 0; pos < size; pos++) {
                        if (y < sortedY[pos]) {
                            // The shift drops the last slot, which is still filler, since there
                            // are at most size distinct y values.
                            System.arraycopy(sortedY, pos, sortedY, pos + 1, size - pos - 1);
                            sortedY[pos] = y;
                            break;
                        }
                    }
                } else {
                    Object existing = rowsByY.get(key);
                    if (existing instanceof Vector) {
                        Vector row = (Vector) existing;
                        // The plus one is for the container about to be added.
                        if (columnCount < row.size() + 1) {
                            columnCount = row.size() + 1;
                        }
                        int pos;
                        // Within one y, the order is by x, and at equal x the smaller area goes
                        // first.
                        for (pos = 0; pos < row.size(); pos++) {
                            DSContainer other = (DSContainer) row.get(pos);
                            if (other.getX() > container.getX()) {
                                row.add(pos, container);
                                break;
                            }
                            if (other.getX() == container.getX() && container.getWidth() * container.getHeight()
                                    < other.getHeight() * other.getWidth()) {
                                row.add(pos, container);
                                break;
                            }
                        }
                        if (pos == row.size()) {
                            row.add(container);
                        }
                        rowsByY.put(key, row);
                        continue;
                    }
                    Vector row = new Vector<>(2);
                    DSContainer other = (DSContainer) existing;
                    int x = other.getX();
                    int x1 = container.getX();
                    if (x < x1) {
                        row.add(other);
                        row.add(container);
                    } else if (x1 < x) {
                        row.add(container);
                        row.add(other);
                    } else if (container.getWidth() * container.getHeight()
                            > other.getHeight() * other.getWidth()) {
                        row.add(other);
                        row.add(container);
                    } else {
                        row.add(container);
                        row.add(other);
                    }
                    if (columnCount < 2) {
                        columnCount = 2;
                    }
                    rowsByY.put(key, row);
                }
            }
            // There is one grid row per distinct y, as wide as the fullest row, so shorter rows
            // end in nulls.
            Object[][] grid = new Object[rowsByY.size()][columnCount];
            for (int rowIndex = 0; rowIndex < sortedY.length; rowIndex++) {
                int y = sortedY[rowIndex];
                String key = "" + y;
                // This stops at the first filler slot, after the last distinct y.
                if (!rowsByY.containsKey(key)) {
                    break;
                }
                Object entry = rowsByY.get(key);
                if (entry instanceof Vector) {
                    Vector row = (Vector) entry;
                    for (int col = 0; col < row.size(); col++) {
                        grid[rowIndex][col] = row.get(col);
                    }
                } else {
                    grid[rowIndex][0] = entry;
                }
            }
            return grid;
        }
        return null;
    }

    /**
     * A null result leaves the cell's slot empty. A 1x1 result fills the slot directly, and a
     * larger one expands the tabular grid.
     */
    private Object[][] buildCellGrid(DSTabularCell cell) throws JRStopEngineException {
        return buildGrid(cell, 0, false, false);
    }
}
