package jet.export.excel.v7x;

import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.toolkit.Unit;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.DSBody;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSParagraph;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.DSTabular;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderList;
import jet.export.excel.ExportColumnedTool;
import jet.export.excel.v7x.xlsAffix.Column;
import jet.export.excel.v7x.xlsAffix.ImageLink;
import jet.report.xls.BLabel;
import jet.report.xls.Biff;
import jet.report.xls.Blank;
import jet.report.xls.ChartLocInfo;
import jet.report.xls.HLink;

class ColumnedXls extends ExportToXls1 {
    private ExportColumnedTool addReportLink = null;
    private long append = 0L;
    private int addObject = -1;
    private Hashtable asNotOneObject;
    private Hashtable black;
    private boolean arraycopy = false;
    private int add;
    private short[] addChart;

    /**
     * The property value is narrowed to a short before being returned, so values outside the short
     * range wrap.
     */
    private int getBottomAttachIndex(JRObjectResult r) {
        return ((Number) r.getPropertyByName("ColumnNumber").getObject()).shortValue();
    }

    /**
     * Lays out the children of a subreport one below the other.
     */
    private Object[][] getCell(DSSubReport r, int beginRow, int beginCol, int pushRow) throws JRStopEngineException {
        // Stays null until an exported child yields rows, so the method can return null.
        Object[][] ooo = null;
        int rowIndex = 0;

        List list = r.getChildren();
        int length = list.size();

        JRObjectResult or;

        if (resultStack == null) {
            resultStack = new Stack();
        }

        Vector resultStackVec = new Vector();
        // Each call pushes its own frame of child positions and pops it before returning. Nested
        // subreports record into their own frame, and the caller's frame is back on top
        // afterwards.
        resultStack.push(resultStackVec);

        Vector groups = new Vector();

        // Checked once for the whole subreport. When true, every child is registered for charts
        // and cells are offered to the sub summary.
        boolean summarys = excelFormular.hasSubSummary(r);

        for (int i = 0; i < length; i++) {
            or = getRealObject((JRObjectResult) list.get(i));
            int type = or.getObjectType();

            if (summarys) {
                createChartInfo(or);
            }

            if (isExport(or)) {
                if ((type & 0x200) == 512) {
                    if (ooo == null) {
                        ooo = _commu((DSSection) or);
                        rowIndex = 0;
                    } else {
                        Object[][] temp = _commu((DSSection) or);
                        if (temp != null) {
                            Object[][] backup = ooo;
                            // rowIndex becomes the old row count, so the summary pass below visits
                            // only the rows just appended. Rows are copied one by one and keep
                            // their own lengths. Example: 3 existing rows plus 2 new ones give a 5
                            // row grid, and the pass covers rows 3 and 4.
                            rowIndex = backup.length;
                            int tempLen = temp.length;
                            ooo = new Object[rowIndex + tempLen][];
                            for (int x = 0; x < rowIndex; x++) {
                                ooo[x] = new Object[backup[x].length];
                                System.arraycopy(backup[x], 0, ooo[x], 0, backup[x].length);
                            }
                            for (int y = 0; y < tempLen; y++) {
                                ooo[rowIndex + y] = new Object[temp[y].length];
                                System.arraycopy(temp[y], 0, ooo[rowIndex + y], 0, temp[y].length);
                            }
                        }
                    }
                    if (summarys) {
                        for (int y = rowIndex; y < ooo.length; y++) {
                            for (int x = 0; x < ooo[y].length; x++) {
                                if ((ooo[y][x] instanceof JRObjectResult)) {
                                    // The sub summary is placed at the sheet position beginRow +
                                    // pushRow + y, beginCol + x. When it takes the cell, the cell
                                    // is cleared so it is not written again as a plain value.
                                    if (getColWidths((JRObjectResult) ooo[y][x], beginRow + pushRow + y, beginCol + x)) {
                                        ooo[y][x] = null;
                                    }
                                }
                            }
                        }
                    }
                } else if ((type & 0x10) == 16) {
                    groups.addElement(or);
                } else if (type == 262177) {
                    if (ooo == null) {
                        ooo = _commu((DSBody) or);
                    } else {
                        Object[][] temp = _commu((DSBody) or);
                        Object[][] backup = ooo;
                        rowIndex = backup.length;
                        int tempLen = temp.length;
                        ooo = new Object[rowIndex + tempLen][];
                        for (int x = 0; x < rowIndex; x++) {
                            ooo[x] = new Object[backup[x].length];
                            System.arraycopy(backup[x], 0, ooo[x], 0, backup[x].length);
                        }
                        for (int y = 0; y < tempLen; y++) {
                            ooo[rowIndex + y] = new Object[temp[y].length];
                            System.arraycopy(temp[y], 0, ooo[rowIndex + y], 0, temp[y].length);
                        }
                    }
                } else if ((type & 0x20) == 32) {
                    Object[][] temp;
                    switch (type) {
                        case 33:
                        case 37:
                            // A nested subreport is laid out from the same origin and push offset
                            // as this one.
                            temp = getCell((DSSubReport) or, beginRow, beginCol, pushRow);
                            break;
                        case 34:
                            temp = getColorPropertyByName((DSCrossTab) or);
                            break;
                        case 262183:
                            temp = new Object[][]{{or}};
                            break;
                        case 512:
                        case 262181:
                            temp = _commu((DSContainer) or);
                            break;
                        case 262179:
                            // Time spent building the table is summed into append, and arraycopy
                            // marks that a table object was met.
                            long currentTime = System.currentTimeMillis();
                            temp = col((DSTableObject) or);
                            long newTime = System.currentTimeMillis();
                            arraycopy = true;
                            append += (newTime - currentTime);
                            break;
                        case 46:
                            temp = black((DSTabular) or);
                            break;
                        case 45:
                            // The Horizontal property picks side by side or stacked layout for
                            // this kind of subreport.
                            if ((Boolean) or.getPropertyByName("Horizontal").getObject()) {
                                temp = getChartInfo((DSSubReport) or, beginRow, beginCol, pushRow);
                            } else {
                                temp = getCell((DSSubReport) or, beginRow, beginCol, pushRow);
                            }
                            break;
                        default:
                            temp = addObject((DSContainer) or, beginRow + pushRow, beginCol, true, false);
                            break;
                    }
                    if (temp != null) {
                        if (ooo == null) {
                            ooo = temp;
                        } else {
                            Object[][] backup = ooo;
                            rowIndex = backup.length;
                            int tempLen = temp.length;
                            ooo = new Object[rowIndex + tempLen][];
                            for (int x = 0; x < rowIndex; x++) {
                                ooo[x] = new Object[backup[x].length];
                                System.arraycopy(backup[x], 0, ooo[x], 0, backup[x].length);
                            }
                            for (int y = 0; y < tempLen; y++) {
                                ooo[rowIndex + y] = new Object[temp[y].length];
                                System.arraycopy(temp[y], 0, ooo[rowIndex + y], 0, temp[y].length);
                            }
                        }
                    }
                } else {
                    if (JRLog.isAd()) {
                        JRLog.print("Now, can not treat this object : " + or + " in subreport columned(write)!");
                    }
                }
            }

            // Positions are recorded at the row where the latest appended block began. Sections
            // get an entry even when invisible, but groups only when visible.
            if (getInvisible(or)) {
                if ((type & 0x200) == 512) {
                    resultStackVec.addElement(new int[]{beginRow + rowIndex, beginCol});
                }
            } else {
                if ((type & 0x200) == 512 || or instanceof DSGroup) {
                    resultStackVec.addElement(new int[]{beginRow + rowIndex, beginCol});
                }
            }
        }

        for (int x = 0; x < groups.size(); x++) {
            or = (JRObjectResult) groups.elementAt(x);
            currentThread((DSShape) or, pushRow);
        }
        // Popped only after the groups are handled, so they still see this frame.
        resultStack.pop();

        return ooo;
    }

    /**
     * Lays out the children of a horizontal subreport side by side.
     */
    private Object[][] getChartInfo(DSSubReport r, int beginRow, int beginCol, int pushRow) throws JRStopEngineException {
        Object[][] addAll = null;

        List list = r.getChildren();
        int length = list.size();
        int rowIndex = 0;

        JRObjectResult or;

        if (resultStack == null) {
            resultStack = new Stack();
        }

        Vector resultStackVec = new Vector();
        resultStack.push(resultStackVec);

        Vector groups = new Vector();

        boolean summarys = excelFormular.hasSubSummary(r);
        for (int i = 0; i < length; i++) {
            or = getRealObject((JRObjectResult) list.get(i));
            int type = or.getObjectType();

            if (summarys) {
                createChartInfo(or);
            }

            // showCol is the grid width before this child is added. getChildren always returns
            // rectangular grids, so row 0 gives the full width.
            int showCol = 0;
            if (addAll != null) {
                showCol = addAll[0].length;
            }
            if (isExport(or)) {
                if ((type & 0x200) == 512) {
                    Object[][] temp = _commu((DSSection) or);
                    addAll = getChildren(addAll, temp);
                    if (summarys) {
                        for (int y = 0; y < addAll.length; y++) {
                            // Only the columns this child added are checked, across all rows.
                            // Example: with 4 existing columns and a section adding 3, x runs from
                            // 4 to 6.
                            for (int x = showCol; x < addAll[y].length; x++) {
                                if ((addAll[y][x] instanceof JRObjectResult)) {
                                    if (getColWidths((JRObjectResult) addAll[y][x], beginRow + pushRow + y, beginCol + x)) {
                                        addAll[y][x] = null;
                                    }
                                }
                            }
                        }
                    }
                } else if ((type & 0x10) == 16) {
                    groups.addElement(or);
                } else if (type == 262177) {
                    Object[][] temp = _commu((DSBody) or);
                    addAll = getChildren(addAll, temp);
                } else if (or instanceof DSSubReport) {
                    Object[][] temp = getCell((DSSubReport) or, beginRow, beginCol, pushRow);
                    addAll = getChildren(addAll, temp);
                } else if ((type & 0x20) == 32) {
                    Object[][] temp = _commu((DSContainer) or);
                    addAll = getChildren(addAll, temp);
                } else {
                    if (JRLog.isAd()) {
                        JRLog.print("Now, can not treat this object : " + or + " in subreport columned(write)!");
                    }
                }
            }

            // Each child's position is recorded at the top row and at the column where its block
            // starts.
            int colShow = beginCol + showCol;
            if (getInvisible(or)) {
                if ((type & 0x200) == 512) {
                    resultStackVec.addElement(new int[]{beginRow, colShow});
                }
            } else {
                if ((type & 0x200) == 512 || or instanceof DSGroup) {
                    resultStackVec.addElement(new int[]{beginRow, colShow});
                }
            }
        }

        for (int x = 0; x < groups.size(); x++) {
            or = (JRObjectResult) groups.elementAt(x);
            currentThread((DSShape) or, pushRow);
        }
        resultStack.pop();
        return addAll;
    }

    /**
     * Appends the columns of buf to the right of temp, optionally dropping empty columns
     * and cells taken over by sub summaries.
     */
    private Object[][] getChartInfoKey(int beginRow, int beginCol, Object[][] temp, Object[][] buf, boolean filtrate, boolean in) throws JRStopEngineException {
        int maxLen = -1;
        for (int y = 0, iMax = buf.length; y < iMax; y++) {
            if (maxLen < buf[y].length) {
                maxLen = buf[y].length;
            }
        }

        Object[][] back = null;
        if (filtrate) {
            boolean[] isNull = new boolean[maxLen];
            int temp1 = 0;

            // A column is kept if any row has a value in it. Rows shorter than x count as empty
            // through the caught exception.
            for (int x = 0; x < maxLen; x++) {
                for (int y = 0, iMax = buf.length; y < iMax; y++) {
                    try {
                        if (buf[y][x] != null) {
                            isNull[x] = true;
                            temp1++;
                            break;
                        }
                    } catch (ArrayIndexOutOfBoundsException err) {
                    }
                }
            }

            // When every column holds something, buf is used as it is, without a copy. Example: 2
            // rows by 4 columns with columns 1 and 3 empty give a 2 by 2 grid made of columns 0
            // and 2.
            if (temp1 != maxLen) {
                back = new Object[buf.length][temp1];

                temp1 = 0;
                for (int x = 0; x < maxLen; x++) {
                    if (isNull[x]) {
                        for (int y = 0, iMax = buf.length; y < iMax; y++) {
                            back[y][temp1] = buf[y][x];
                        }
                        temp1++;
                    }
                }
            } else {
                back = buf;
            }
        } else {
            back = buf;
        }

        maxLen = 0;
        for (int y = 0, iMax = back.length; y < iMax; y++) {
            int len = back[y].length;
            if (len > maxLen) {
                maxLen = len;
            }
        }

        // The width of temp is taken from row 0, so temp has to be rectangular.
        int tempX = temp == null ? 0 : temp[0].length;
        int tempY = temp == null ? 0 : temp.length;
        // The result is as tall as the taller input and as wide as both together. Cells neither
        // input fills stay null.
        Object[][] chartcpArray = new Object[back.length > tempY ? back.length : tempY][maxLen + tempX];
        for (int y = 0; y < tempY; y++) {
            System.arraycopy(temp[y], 0, chartcpArray[y], 0, temp[y].length);
        }
        for (int y = 0, iMax = back.length; y < iMax; y++) {
            // With in set, each cell is offered to the sub summary at beginRow + y, beginCol + x,
            // and cells it takes are left null.
            if (in) {
                for (int x = 0; x < maxLen; x++) {
                    boolean sum = true;
                    if (back[y][x] instanceof JRObjectResult) {
                        if (getColWidths((JRObjectResult) back[y][x], beginRow + y, beginCol + x)) {
                            sum = false;
                        }
                    }
                    if (sum) {
                        chartcpArray[y][tempX + x] = back[y][x];
                    } else {
                        chartcpArray[y][tempX + x] = null;
                    }
                }
            } else {
                System.arraycopy(back[y], 0, chartcpArray[y], tempX, back[y].length);
            }
        }

        return chartcpArray;
    }

    /**
     * Appends the columns of buf to the right of temp.
     */
    private Object[][] getChildren(Object[][] temp, Object[][] buf) {
        // An empty or null buf leaves temp unchanged, and temp may be null.
        if (buf == null || buf.length == 0) {
            return temp;
        }
        int maxLen = -1;
        for (int y = 0, iMax = buf.length; y < iMax; y++) {
            if (maxLen < buf[y].length) {
                maxLen = buf[y].length;
            }
        }

        Object[][] back;
        if (temp == null) {
            // The first block is padded to its widest row, so every row has the same width.
            back = new Object[buf.length][maxLen];

            for (int y = 0, iMax = buf.length; y < iMax; y++) {
                System.arraycopy(buf[y], 0, back[y], 0, buf[y].length);
            }
        } else {
            int tempX = temp[0].length;
            int tempY = temp.length;

            if (buf.length > tempY) {
                tempY = buf.length;
            }

            // Example: temp of 3 rows by 2 columns and buf of 5 rows by 4 columns give 5 rows by 6
            // columns. Rows 3 and 4 are null in columns 0 and 1.
            back = new Object[tempY][tempX + maxLen];

            for (int y = 0; y < temp.length; y++)
                System.arraycopy(temp[y], 0, back[y], 0, temp[y].length);
            for (int y = 0; y < buf.length; y++) {
                System.arraycopy(buf[y], 0, back[y], tempX, buf[y].length);
            }
        }
        return back;
    }

    /**
     * True means the sub summary took over this cell on the current sheet, and callers then leave
     * the cell null.
     */
    private boolean getColWidths(JRObjectResult o, int row, int col) throws JRStopEngineException {
        return excelFormular.treatSubSummary(o, row, col, sheetNumber);
    }

    private Object[][] getColorPropertyByName(DSCrossTab or) {
        return _encoding(or);
    }

    /**
     * Writes a single field into the cell at the given row and column.
     */
    private void getCommu(DSField field, int beginRow, int beginCol) throws JRStopEngineException {
        int type = field.getObjectType();

        if (type == 261) {
            Render obj = field.getRender();
            // Render fields are written at beginRow shifted by add.
            equals(new Column(beginCol, null, null, obj,
                    _encoding, _locale,
                    imageEngine, isColumned, excelCache).getField(beginRow + add, globalSheet), field, beginRow, beginCol);
        } else {
            boolean text = isTextField(field);
            String name = "";
            if (text) {
                long currentTime = System.currentTimeMillis();
                name = field.toString();
                long newTime = System.currentTimeMillis();
                // Time spent in toString is summed into toString.
                toString += (newTime - currentTime);
                int[][] temps = field.getLineBreakPos();
                int startLineIndex = 0;
                int endLineIndex = -1;
                if (temps != null) {
                    // Break offsets refer to the adjusted string, so the adjustment must come
                    // before any substring is taken.
                    name = Painter.adjustString(name);
                    if (type == 257) {
                        startLineIndex = field.getStartLine();
                        endLineIndex = field.getEndLine();
                        if (endLineIndex >= 0) {
                            endLineIndex = Math.min(temps.length - 1, endLineIndex) < 0 ? 0 : Math.min(temps.length - 1, endLineIndex);
                            name = name.substring(temps[startLineIndex][0], temps[endLineIndex][0] + temps[endLineIndex][1]);
                        }
                    } else {
                        if (name.length() > 50) {
                            startLineIndex = field.getStartLine();
                            endLineIndex = field.getEndLine();

                            // A long text with no end line is logged as an error and writes no
                            // cell at all.
                            if (endLineIndex < 0) {
                                JRLog.error(2, 2405109, new Object[]{new Integer(name.length()), new Integer(endLineIndex)});
                                return;
                            }
                            endLineIndex = Math.min(temps.length - 1, endLineIndex) < 0 ? 0 : Math.min(temps.length - 1, endLineIndex);
                            name = name.substring(temps[startLineIndex][0], temps[endLineIndex][0] + temps[endLineIndex][1]);
                        } else {
                            startLineIndex = field.getStartLine();
                            if (startLineIndex > 0) {
                                return;
                            }
                        }
                    }
                }
                delete(beginCol, name, field);
            } else {
                if (addChart != null) {
                    // column width in 1/256 of a character, taking 5 points per character
                    int width = (int) (Unit.convertUnitToInch(field.getWidth()) * 72 * 256 / 5);
                    // Example: a field 1 inch wide gives 72 * 256 / 5 = 3686. The value is stored
                    // as a short, so wider fields are capped at Short.MAX_VALUE.
                    if (width > Short.MAX_VALUE) {
                        width = Short.MAX_VALUE;
                    }

                    // The column keeps the widest non-text field seen in it, and narrower fields
                    // never shrink it.
                    if (addChart[beginCol] < width) {
                        addChart[beginCol] = (short) width;
                    }
                }
            }
            // Non-text fields reach here with an empty name.
            getDB(field, name, beginRow, beginCol, text);
        }
    }

    /**
     * Writes the value of a multi-value field into the cell at the given row and column.
     */
    private void getCurrentCommunicator(DSField field, int beginRow, int beginCol) throws JRStopEngineException {
        boolean textField = false;
        String fieldString;
        if (isTextField(field)) {
            fieldString = field.toString();
        } else {
            Render render = field.getRender();
            fieldString = getRenderValue(render, field);
            // A RenderList render marks the value as a list, which is passed on to the Column.
            textField = render instanceof RenderList;
        }

        // A null value writes no cell.
        if (fieldString != null) {
            delete(beginCol, fieldString, field);
            Object currentObject = null;
            Column currentColumn;

            int[] color = excelCache.getFieldColor(field);
            if (textField) {
                currentColumn = new Column(beginCol, fieldString, color, field,
                        _commu, currentCommunicator,
                        true, imageEngine, isColumned, excelCache);
            } else {
                currentColumn = new Column(beginCol, fieldString, color, field,
                        _commu, currentCommunicator,
                        false, imageEngine, isColumned, excelCache);
            }
            currentObject = currentColumn.getField(beginRow, globalSheet);
            if (currentObject instanceof BLabel) {
                worksheet.addLabel((BLabel) currentObject, globalSheet);
            } else if (currentObject instanceof Blank) {
                worksheet.addCell((Blank) currentObject);
            } else {
                if (JRLog.isAd()) {
                    JRLog.print("Produce the multivalue container value error");
                }
            }
        }
    }

    /**
     * Builds the cell records for a field value and adds them to the sheet.
     */
    private void getDB(DSField field, String name, int beginRow, int beginCol, boolean text) throws JRStopEngineException {
        if (name != null) {
            int[] color = excelCache.getFieldColor(field);
            Column currentColumn = new Column(beginCol, name, color,
                    field, _commu, currentCommunicator,
                    imageEngine, isColumned, excelCache);
            currentColumn.setIsTextField(text);
            if (field != null) {
                Object currentObject = currentColumn.getField(beginRow, globalSheet);
                getDB += currentColumn.getDbValue;
                if (currentObject instanceof Blank) {
                    // For database fields the plain cell may be replaced by a summary cell. That
                    // cell can be a label or null, and null adds nothing.
                    Blank xx = getDbValue(field, (Blank) currentObject, beginRow, beginCol);
                    if (xx instanceof BLabel) {
                        worksheet.addLabel((BLabel) xx, globalSheet);
                    } else {
                        if (xx != null) {
                            worksheet.addCell(xx);
                        }
                    }
                } else if (currentObject instanceof Biff[]) {
                    Biff[] objs = (Biff[]) currentObject;
                    if (objs[0] instanceof BLabel) {
                        worksheet.addLabel((BLabel) objs[0], globalSheet);
                    } else {
                        worksheet.addCell((Blank) objs[0]);
                    }
                    if (objs[1] instanceof HLink) {
                        if (((HLink) objs[1]).getType() != 8) {
                            worksheet.addHyperLink((HLink) objs[1]);
                        } else {
                            links.put(objs[1], new Integer(sheetNumber));
                        }
                    }
                } else if (currentObject instanceof ImageLink) {
                    int row = beginRow;
                    int col = beginCol + 1;
                    int row1 = row + 1;
                    int dx1 = 0;
                    int dy1 = 0;
                    // The row is set to a third of the image height.
                    int rowHeight = ((ImageLink) currentObject).height / 3;
                    setRowHeight(row, (short) rowHeight);

                    // the picture spans from (beginCol, row) to (beginCol + 1, row + 1)
                    ChartLocInfo info2 = new ChartLocInfo((short) beginCol, (short) dx1, (short) row, (short) dy1,
                            (short) col, (short) dx1, (short) row1, (short) dy1);
                    ((ImageLink) currentObject).setPicLoc(info2);
                    if (imageLinks == null) {
                        imageLinks = new Stack();
                    }
                    // Images are collected on a stack instead of being written here.
                    imageLinks.push(currentObject);
                }
            } else {
                // Without a field the result is taken to be a label.
                worksheet.addLabel((BLabel) currentColumn.getField(beginRow, globalSheet), globalSheet);
            }
        }
    }

    private Blank getDbValue(DSField field, Blank field1, int beginRow, int beginCol) {
        // Only database fields can turn into summary cells; other cells pass through unchanged.
        if (field instanceof DSDBField) {
            return excelFormular.treadSummary((DSDBField) field, field1, beginRow, beginCol, sheetNumber);
        } else {
            return field1;
        }
    }

    /**
     * Registers the colors and other resources an object needs before it is written.
     */
    private void getEndLine(JRObjectResult r) {
        int type = r.getObjectType();

        // Type bits are tested in this order, so an object with the container bit 0x20 is never
        // handled by the later branches.
        if ((type & 0x20) == 32) {
            switch (type) {
                case 33:
                    getInstance();
                    // The report link tool is told about the subreport only when one exists. The
                    // buffer size is registered either way.
                    if (addReportLink != null) {
                        addReportLink.setSubCor((DSSubReport) r);
                    }
                    getExcelBufSize((DSSubReport) r);
                    break;
                case 36:
                    getFieldColor((DSTextObj) r);
                    break;
                case 37:
                case 45:
                    getExcelBufSize((DSSubReport) r);
                    break;
                case 40:
                case 33554465:
                    // These types register nothing.
                    break;
                case 262178:
                    registParagrphColor((DSParagraph) r);
                    break;
                case 262179:
                    getExcelSheetName((DSTableObject) r);
                    break;
                default:
                    getFieldColor((DSContainer) r);
                    break;
            }

        } else if ((type & 0x40) == 64) {
            if (type == 71) {
                getFlag((DSChartPlatform) r);
            }
        } else if ((type & 0x80) == 128) {
            if (type == 129) {
                getMediaField((DSPicture) r);
            }
        } else if ((type & 0x100) == 256 && ((DSField) r).getStartLine() != -1) {
            registerFieldColor((DSField) r);
        } else if ((type & 0x200) == 512) {
            getFieldColor((DSSection) r);
        } else if (type == 4096) {
            getErrorImage((JRVisiableResult) r);
        } else {
            if (JRLog.isAd()) {
                JRLog.print("Now, Can not treat this object : " + r + " type is : " + type + " When export to excel");
            }
        }
    }

    private void getErrorImage(JRVisiableResult r) {
        registerUDOColor(r);
    }
}
