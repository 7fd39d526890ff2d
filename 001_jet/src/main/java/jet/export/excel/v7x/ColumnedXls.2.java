package jet.export.excel.v7x;

import com.mirevo.util.JRLog;
import guitools.toolkit.Unit;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.DSTabular;
import jet.datastream.JRObjectResult;
import jet.export.excel.ExportColumnedTool;
import jet.util.Propertiable;

class ColumnedXls extends ExportToXls1 {
    private int add;
    private short[] addChart;
    private ExportColumnedTool addReportLink = null;

    /**
     * Total milliseconds spent laying out table objects across calls.
     */
    private long append = 0L;
    /**
     * Set once any table object has been laid out.
     */
    private boolean arraycopy = false;
    private Hashtable asNotOneObject;
    private Hashtable black;

    /**
     * Lays out the exported children of the container on a row and column grid. Cells that several
     * objects share are split into lines and columns. Each nested container or section is replaced
     * by its own grid, built recursively, and the rows and columns after it are shifted.
     */
    private Object[][] _commu(DSContainer container) throws JRStopEngineException {
        int maxRow = 0;
        int maxColumn = 0;
        int row = -1;
        int column = -1;
        Vector exported = new Vector<>();
        List children = container.getChildren();
        // nested objects that are expanded into the grid afterwards, kept sorted by row and column
        Vector nested = new Vector<>(5);
        Hashtable nestedPositions = new Hashtable<>(5);
        for (int childIndex = 0; childIndex < children.size(); childIndex++) {
            // Type and position are always read from the real object, not from the child as
            // listed.
            JRObjectResult realObject = getRealObject((JRObjectResult) children.get(childIndex));
            int objectType = realObject.getObjectType();
            int include = 1;
            if (isExport(realObject)) {
                // Type bits are tested in this order, so a type carrying several bits is handled
                // by the first branch that matches.
                if ((objectType & 0x20) == 32) {
                    switch (objectType) {
                        case 33:
                        case 34:
                        case 37:
                        case 45:
                        case 46:
                        case 262178:
                        case 262179:
                        case 262181:
                        case 262183:
                            // A negative row or column means the object has no cell. It is logged
                            // with one-based values and left out of both the grid and the nested
                            // list.
                            row = getImagePropertyByName(realObject);
                            column = getHeight(realObject);
                            if (row >= 0 && column >= 0) {
                                int index;
                                // The order is by row, then by column. An object at an equal
                                // position goes after the ones already listed.
                                for (index = 0; index < nested.size(); index++) {
                                    JRObjectResult result = (JRObjectResult) nested.elementAt(index);
                                    int nestedRow = getImagePropertyByName(result);
                                    int nestedColumn = getHeight(result);
                                    if (row < nestedRow) {
                                        nested.insertElementAt(realObject, index);
                                        break;
                                    }
                                    if (nestedRow == row && column < nestedColumn) {
                                        nested.insertElementAt(realObject, index);
                                        break;
                                    }
                                }
                                if (index == nested.size()) {
                                    nested.addElement(realObject);
                                }
                                // Keyed by the result object. The stored position is replaced if
                                // overlapping cells are split later.
                                nestedPositions.put(realObject, new int[]{row, column});
                                break;
                            }
                            if (JRLog.isError(2)) {
                                JRLog.error(2, 2402309, "" + objectType);
                                JRLog.error(2, 2402310, row + 1 + " * " + (column + 1));
                            }
                            include = 0;
                            break;
                        case 36:
                        case 40:
                        case 33554465:
                            row = getImagePropertyByName(realObject);
                            column = getHeight(realObject);
                            break;
                        default:
                            if (JRLog.isAd()) {
                                JRLog.print("Now can not export to this object to excel! object type is : " + objectType);
                            }
                            break;
                    }
                } else if ((objectType & 0x200) == 512) {
                    row = getImagePropertyByName(realObject);
                    column = getHeight(realObject);
                    if (row < 0 || column < 0) {
                        if (JRLog.isError(2)) {
                            JRLog.error(2, 2402309, "" + objectType);
                            JRLog.error(2, 2402310, row + 1 + " * " + (column + 1));
                        }
                        break;
                    }
                    int index;
                    for (index = 0; index < nested.size(); index++) {
                        JRObjectResult result = (JRObjectResult) nested.elementAt(index);
                        int nestedRow = getImagePropertyByName(result);
                        int nestedColumn = getHeight(result);
                        if (row < nestedRow) {
                            nested.insertElementAt(realObject, index);
                            break;
                        }
                        if (nestedRow == row && column < nestedColumn) {
                            nested.insertElementAt(realObject, index);
                            break;
                        }
                    }
                    if (index == nested.size()) {
                        nested.addElement(realObject);
                    }
                    nestedPositions.put(realObject, new int[]{row, column});
                } else if ((objectType & 0x40) == 64) {
                    if (objectType == 71) {
                        int objectColumn = getHeight(realObject);
                        int objectRow = getImagePropertyByName(realObject);
                        // For type 71 only the extent is widened, by getBottomAttachIndex plus one
                        // columns and getAbsolutePath minus one rows. The object itself is still
                        // placed at its own row and column below. For example, row 2, column 1,
                        // path 3 and attach index 2 size the grid to row 4, column 4.
                        column = objectColumn + (getBottomAttachIndex(realObject) + 1);
                        row = objectRow + (getAbsolutePath(realObject) - 1);
                    }
                } else if ((objectType & 0x80) == 128) {
                    // Same extent rule without the extra column. Row 2, column 1, attach index 2
                    // and path 3 reach row 4, column 3.
                    int objectColumn = getHeight(realObject);
                    int objectRow = getImagePropertyByName(realObject);
                    column = objectColumn + getBottomAttachIndex(realObject);
                    row = objectRow + (getAbsolutePath(realObject) - 1);
                } else if ((objectType & 0x100) == 256) {
                    // A field whose start line is -1 is not exported.
                    if (((DSField) realObject).getStartLine() != -1) {
                        row = getImagePropertyByName(realObject);
                        column = getHeight(realObject);
                    } else {
                        include = 0;
                    }
                } else if (objectType == 4096) {
                    row = getImagePropertyByName(realObject);
                    column = getHeight(realObject);
                } else if (realObject.getPropertyByName("RowIndex") != null) {
                    row = getImagePropertyByName(realObject);
                    column = getHeight(realObject);
                } else {
                    include = 0;
                }
                if (include != 0) {
                    if (row > maxRow) {
                        maxRow = row;
                    }
                    if (column > maxColumn) {
                        maxColumn = column;
                    }
                    exported.addElement(realObject);
                }
            }
        }
        // maxRow and maxColumn start at 0 and only grow, so the grid is at least 1 x 1 even when
        // nothing is exported. grid[0] is read further down.
        if (maxRow >= 0 && maxColumn >= 0) {
            int rowCount = maxRow + 1;
            int columnCount = maxColumn + 1;
            Object[][] grid = new Object[rowCount][columnCount];
            int overlapped = 0;
            for (int index = 0; index < exported.size(); index++) {
                JRObjectResult result = (JRObjectResult) exported.elementAt(index);
                int resultRow = getImagePropertyByName(result);
                int resultColumn = getHeight(result);
                if (resultRow >= 0 && resultColumn >= 0) {
                    // The first object at a cell is stored bare. A second one turns the cell into
                    // a Vector of all of them and marks the grid for splitting.
                    if (grid[resultRow][resultColumn] == null) {
                        grid[resultRow][resultColumn] = result;
                    } else {
                        overlapped = 1;
                        if (grid[resultRow][resultColumn] instanceof Vector) {
                            Vector shared = (Vector) grid[resultRow][resultColumn];
                            shared.addElement(result);
                            grid[resultRow][resultColumn] = shared;
                        } else {
                            Vector shared = new Vector<>();
                            shared.addElement(grid[resultRow][resultColumn]);
                            shared.addElement(result);
                            grid[resultRow][resultColumn] = shared;
                        }
                    }
                } else if (JRLog.isError(2)) {
                    JRLog.error(2, 2402309, "" + result.getObjectType());
                    JRLog.error(2, 2402310, resultRow + 1 + " * " + (resultColumn + 1));
                }
            }
            if (overlapped != 0) {
                // cells holding several objects are split into lines (by y) and columns (by x)
                int hasNested = nested.size() > 0 ? 1 : 0;
                int[] rowSpans = new int[rowCount];
                int[] columnSpans = new int[columnCount];
                for (int r = 0; r < rowCount; r++) {
                    rowSpans[r] = 1;
                }
                for (int c = 0; c < columnCount; c++) {
                    columnSpans[c] = 1;
                }
                Object[][] cellGrids = new Object[rowCount][columnCount];
                for (int r = 0; r < rowCount; r++) {
                    int lineCount = 0;
                    int lineLength = 0;
                    for (int c = 0; c < columnCount; c++) {
                        if (grid[r][c] != null) {
                            if (grid[r][c] instanceof Vector) {
                                Vector cellObjects = (Vector) grid[r][c];
                                Hashtable lines = new Hashtable<>(cellObjects.size());
                                // objects whose y differ by at most this many pixels share a line
                                int tolerance = 2;
                                for (int k = 0; k < cellObjects.size(); k++) {
                                    JRObjectResult result = (JRObjectResult) cellObjects.get(k);
                                    int[] position = asNotOneObject(result);
                                    int x = Unit.convertUnitToPixel(position[0]);
                                    int y = Unit.convertUnitToPixel(position[1]);
                                    String key = String.valueOf(y);
                                    if (lines.containsKey(key)) {
                                        Vector line = (Vector) lines.get(key);
                                        int notInserted = 1;
                                        for (int m = 0; m < line.size(); m++) {
                                            // A line stays sorted by x ascending. A new object
                                            // goes before the first member whose x is equal or
                                            // greater, so on equal x the later object comes first.
                                            if (x
                                                    <= Unit.convertUnitToPixel(asNotOneObject((JRObjectResult) line.get(m))[0])) {
                                                line.insertElementAt(result, m);
                                                notInserted = 0;
                                                break;
                                            }
                                        }
                                        if (notInserted != 0) {
                                            line.add(result);
                                        }
                                    } else {
                                        Enumeration lineKeys = lines.keys();
                                        int noLine = 1;
                                        while (lineKeys.hasMoreElements()) {
                                            String otherKey = (String) lineKeys.nextElement();
                                            int otherY = Integer.parseInt(otherKey);
                                            if (otherY >= y - tolerance
                                                    && otherY <= y + tolerance) {
                                                Vector line = (Vector) lines.get(otherKey);
                                                int notInserted = 1;
                                                for (int m = 0; m < line.size(); m++) {
                                                    if (x
                                                            <= Unit.convertUnitToPixel(asNotOneObject((JRObjectResult) line.get(m))[0])) {
                                                        line.insertElementAt(result, m);
                                                        notInserted = 0;
                                                        break;
                                                    }
                                                }
                                                if (notInserted != 0) {
                                                    line.add(result);
                                                }
                                                noLine = 0;
                                                break;
                                            }
                                        }
                                        if (noLine != 0) {
                                            Vector line = new Vector<>();
                                            line.add(result);
                                            lines.put(key, line);
                                        }
                                    }
                                }
                                int size = lines.size();
                                if (lineCount < size) {
                                    lineCount = size;
                                }
                                Enumeration keys = lines.keys();
                                Vector sortedLines = new Vector<>(size);
                                Vector sortedKeys = new Vector<>(size);
                                while (keys.hasMoreElements()) {
                                    String key = (String) keys.nextElement();
                                    int y = Integer.parseInt(key);
                                    int notInserted = 1;
                                    Vector line = (Vector) lines.get(key);
                                    if (lineLength < line.size()) {
                                        lineLength = line.size();
                                    }
                                    for (int k = 0; k < sortedLines.size(); k++) {
                                        if (y < Integer.parseInt((String) sortedKeys.get(k))) {
                                            sortedKeys.insertElementAt(key, k);
                                            sortedLines.insertElementAt(line, k);
                                            notInserted = 0;
                                            break;
                                        }
                                    }
                                    if (notInserted != 0) {
                                        sortedKeys.add(key);
                                        sortedLines.add(line);
                                    }
                                }
                                lines.clear();
                                sortedKeys.clear();
                                // The subgrid has one row per line, sorted by y, and is as wide as
                                // lineLength, with short lines padded by trailing nulls.
                                // lineLength is reset only per grid row, so the width also covers
                                // the longest line in cells to the left in row r.
                                Object[][] cellGrid = new Object[size][lineLength];
                                for (int k = 0; k < size; k++) {
                                    Vector line = (Vector) sortedLines.get(k);
                                    for (int m = 0; m < line.size(); m++) {
                                        cellGrid[k][m] = line.get(m);
                                    }
                                }
                                cellGrids[r][c] = cellGrid;
                                if (columnSpans[c] < lineLength) {
                                    columnSpans[c] = lineLength;
                                }
                            } else {
                                Object[][] cellGrid = new Object[1][1];
                                cellGrid[0][0] = grid[r][c];
                                cellGrids[r][c] = cellGrid;
                            }
                        }
                    }
                    // A split row is as tall as the cell with the most lines in it, and a split
                    // column is as wide as its widest subgrid over all rows. The result stays
                    // rectangular.
                    if (rowSpans[r] < lineCount) {
                        rowSpans[r] = lineCount;
                    }
                }
                rowCount = 0;
                columnCount = 0;
                // New size is the sum of the spans. For example, rowSpans {1, 2, 1} gives 4 rows,
                // and old row 2 then starts at offset 3.
                for (int r = 0; r < rowSpans.length; r++) {
                    rowCount += rowSpans[r];
                }
                for (int c = 0; c < columnSpans.length; c++) {
                    columnCount += columnSpans[c];
                }
                grid = new Object[rowCount][columnCount];
                int rowOffset = 0;
                for (int r = 0; r < rowSpans.length; r++) {
                    int columnOffset = 0;
                    for (int c = 0; c < columnSpans.length; c++) {
                        if (cellGrids[r][c] != null) {
                            Object[][] cellGrid = (Object[][]) cellGrids[r][c];
                            int cellRows = cellGrid.length;
                            // Every stored subgrid has at least one line, so index 0 exists.
                            int cellColumns = cellGrid[0].length;
                            for (int k = 0; k < cellRows; k++) {
                                for (int m = 0; m < cellColumns; m++) {
                                    grid[k + rowOffset][m + columnOffset] = cellGrid[k][m];
                                    // Nested objects take their coordinates in the split grid, so
                                    // the expansion below finds them at the right place.
                                    if (hasNested != 0 && nestedPositions.containsKey(grid[k + rowOffset][m + columnOffset])) {
                                        int[] position = {k + rowOffset, m + columnOffset};
                                        nestedPositions.put(grid[k + rowOffset][m + columnOffset], position);
                                    }
                                }
                            }
                        }
                        columnOffset += columnSpans[c];
                    }
                    rowOffset += rowSpans[r];
                }
            }
            int nestedCount = nested.size();
            if (nestedCount != 0) {
                // replace each nested object by its own grid, growing the grid and shifting later objects
                Object[][] nestedGrid = new Object[grid.length][grid[0].length];
                IntegerContainer nestedRows = new IntegerContainer(10);
                for (int index = 0; index < nestedCount; index++) {
                    JRObjectResult result = (JRObjectResult) nested.get(index);
                    int[] position = (int[]) nestedPositions.get(result);
                    nestedGrid[position[0]][position[1]] = result;
                    nestedRows.add(position[0]);
                }
                int extraRows = 0;
                int extraColumnsTotal = 0;
                for (int r = 0; r < nestedGrid.length; r++) {
                    // Rows inserted under the previous grid row push every nested object in later
                    // rows down. The position arrays are changed in place, so shifts add up over
                    // rows, while nestedGrid keeps the old indexes.
                    if (extraRows != 0) {
                        for (int laterRow = r; laterRow < nestedGrid.length; laterRow++) {
                            if (nestedRows.contains(laterRow)) {
                                for (int c = 0; c < nestedGrid[laterRow].length; c++) {
                                    JRObjectResult result = (JRObjectResult) nestedGrid[laterRow][c];
                                    if (result != null) {
                                        int[] position = (int[]) nestedPositions.get(result);
                                        position[0] += extraRows;
                                        nestedPositions.put(result, position);
                                    }
                                }
                            }
                        }
                    }
                    // Each grid row begins with no inserted rows and no extra columns of its own.
                    extraRows = 0;
                    int rowExtraColumns = 0;
                    int extraColumns = 0;
                    if (nestedRows.contains(r)) {
                        int addedRows = 0;
                        for (int c = 0; c < nestedGrid[r].length; c++) {
                            // The expansion in the previous column pushes the rest of this row
                            // right. Each expansion shifts by its own extra width, and these
                            // shifts add up in the shared position arrays.
                            if (extraColumns != 0) {
                                for (int laterColumn = c; laterColumn < nestedGrid[r].length; laterColumn++) {
                                    JRObjectResult result = (JRObjectResult) nestedGrid[r][laterColumn];
                                    if (result != null && nestedPositions.containsKey(result)) {
                                        int[] position = (int[]) nestedPositions.get(result);
                                        position[1] += extraColumns;
                                        nestedPositions.put(result, position);
                                    }
                                }
                            }
                            extraColumns = 0;
                            JRObjectResult result = (JRObjectResult) nestedGrid[r][c];
                            if (result != null) {
                                int[] position = (int[]) nestedPositions.get(result);
                                int targetRow = position[0];
                                int targetColumn = position[1];
                                Object[][] expanded = null;
                                int objectType = result.getObjectType();
                                if ((objectType & 0x20) == 32) {
                                    switch (objectType) {
                                        case 33:
                                        case 37:
                                            expanded = getCell((DSSubReport) result, targetRow, targetColumn, this.add);
                                            break;
                                        case 34:
                                            expanded = getColorPropertyByName((DSCrossTab) result);
                                            break;
                                        case 45:
                                            {
                                                Propertiable horizontalProperty = result.getPropertyByName("Horizontal");
                                                boolean horizontal = false;
                                                if (horizontalProperty != null) {
                                                    horizontal = (Boolean) horizontalProperty.getObject();
                                                }
                                                if (horizontal) {
                                                    expanded = addReportLink((DSSubReport) result, targetRow, targetColumn, this.add, true);
                                                    break;
                                                }
                                                expanded = addChart((DSSubReport) result, targetRow, targetColumn, this.add, false, true);
                                                break;
                                            }
                                        case 46:
                                            expanded = black((DSTabular) result);
                                            break;
                                        case 512:
                                        case 262181:
                                            expanded = _commu((DSContainer) result);
                                            break;
                                        case 262178:
                                            expanded = _locale((DSParagraph) result);
                                            break;
                                        case 262179:
                                            {
                                                // Time spent laying out table objects is added to
                                                // append in milliseconds, and arraycopy records that
                                                // at least one table object was laid out.
                                                long start = System.currentTimeMillis();
                                                expanded = cell((DSTableObject) result, targetRow, targetColumn, this.add);
                                                long end = System.currentTimeMillis();
                                                append += end - start;
                                                arraycopy = true;
                                                break;
                                            }
                                        case 262183:
                                            // This type is kept as a single cell rather than
                                            // expanded.
                                            expanded = new Object[][]{{result}};
                                            break;
                                        default:
                                            if (JRLog.isAd()) {
                                                JRLog.print("now, can not treat the object, it is container:" + result
                                                        + " in method getBodyFields");
                                            }
                                            break;
                                    }
                                } else if ((objectType & 0x200) == 512) {
                                    // A section is laid out by this same method, recursively.
                                    expanded = _commu((DSSection) result);
                                }
                                if (expanded != null) {
                                    // A 1 x 1 result replaces the object in place without growing
                                    // the grid.
                                    if (expanded.length == 1 && expanded[0].length == 1) {
                                        grid[targetRow][targetColumn] = expanded[0][0];
                                    } else {
                                        // Worked numbers: a 3 x 4 result in a row where nothing
                                        // has grown yet gives expandedRows 2, extraColumns 3,
                                        // rowsToAdd 2 and columnsToAdd 3. A later 2 x 2 result in
                                        // the same row gives rowsToAdd 0, because 1 is not more
                                        // than addedRows 2, and columnsToAdd 1, because
                                        // rowExtraColumns reaches 4.
                                        int expandedRows = expanded.length - 1;
                                        extraColumns = expanded[0].length - 1;
                                        int rowsToAdd = 0;
                                        int columnsToAdd = 0;
                                        // Objects in one grid row share the rows inserted below
                                        // it, so only the part of expandedRows beyond what earlier
                                        // objects in this row already added is inserted.
                                        if (addedRows < expandedRows) {
                                            rowsToAdd = expandedRows - addedRows;
                                        }
                                        if (expandedRows > extraRows) {
                                            extraRows = expandedRows;
                                        }
                                        rowExtraColumns += extraColumns;
                                        // Extra columns add up along a row, but the grid width
                                        // only grows by how far this row's running total passes
                                        // the widest total of any earlier row.
                                        if (rowExtraColumns > extraColumnsTotal) {
                                            columnsToAdd = rowExtraColumns - extraColumnsTotal;
                                            extraColumnsTotal = rowExtraColumns;
                                        }
                                        rowCount += rowsToAdd;
                                        columnCount += columnsToAdd;
                                        Object[][] grown = new Object[rowCount][columnCount];
                                        // Rows above the target are copied unchanged.
                                        for (int k = 0; k < targetRow; k++) {
                                            System.arraycopy(grid[k], 0, grown[k], 0, grid[k].length);
                                        }
                                        // Rows below the block this grid row has already taken
                                        // move down by rowsToAdd. Rows above targetRow stay where
                                        // they are.
                                        for (int k = targetRow + addedRows + 1; k < grid.length; k++) {
                                            System.arraycopy(grid[k], 0, grown[k + rowsToAdd], 0, grid[k].length);
                                        }
                                        int line;
                                        for (line = 0; line < expanded.length; line++) {
                                            if (line == 0) {
                                                if (targetColumn != 0) {
                                                    System.arraycopy(grid[targetRow], 0, grown[targetRow], 0, targetColumn);
                                                }
                                                // The cells to the right of the target on its first
                                                // row move right by the expanded width minus one.
                                                // Only non-null cells are moved. For example, with
                                                // target column 2 and an expanded width of 3 in a
                                                // 6-wide row, columns 3 to 5 land on 5 to 7.
                                                int trailing = grid[targetRow + line].length - targetColumn - 1;
                                                if (trailing > 0) {
                                                    for (int k = 1; k <= trailing; k++) {
                                                        int sourceColumn = k + targetColumn;
                                                        if (grid[targetRow][sourceColumn] != null) {
                                                            grown[targetRow][sourceColumn + expanded[0].length - 1] = grid[targetRow][sourceColumn];
                                                        }
                                                    }
                                                }
                                            } else if (line <= addedRows) {
                                                if (targetColumn != 0) {
                                                    System.arraycopy(grid[line + targetRow], 0, grown[line + targetRow], 0,
                                                            grid[line + targetRow].length);
                                                }
                                            }
                                            System.arraycopy(expanded[line], 0, grown[line + targetRow], targetColumn, expanded[line].length);
                                        }
                                        // Any rows of the earlier block that go beyond this
                                        // object's height are copied over unchanged.
                                        for (int k = line + targetRow; k < targetRow + addedRows + 1; k++) {
                                            System.arraycopy(grid[k], 0, grown[k], 0, grid[k].length);
                                        }
                                        grid = grown;
                                        // Later objects in this row measure their row growth
                                        // against this total.
                                        addedRows += rowsToAdd;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // After splitting and expansion no cell holds a Vector. Each cell is either null or a
            // single object.
            return grid;
        }
        return null;
    }
}
