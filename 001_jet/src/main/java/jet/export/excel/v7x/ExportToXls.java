/*
 * Exports a laid-out report to a v7-format Excel workbook, unless the first header asks for
 * predefined columns, in which case ColumnedXls does all of the work. publish reads the pages in
 * two passes through a CommEnumeration. The first pass registers formulas and colours through
 * getCells, and a single palette is built from them. The second pass turns each page into a cell
 * table with makeTable, writes its records and moves the sheet row forward, starting a new sheet
 * once the row limit is passed. Afterwards the formulas and pictures gathered per sheet are added
 * and the workbook is written to the stream.
 */
package jet.export.excel.v7x;

import com.mirevo.util.JRLog;

import guitools.toolkit.Offset;

import java.awt.Image;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.ExcelParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.ReportHeaderInfo;
import jet.export.ExpException;
import jet.export.excel.ExcelFormularImp;
import jet.export.excel.v7x.xlsAffix.Cell;
import jet.export.excel.v7x.xlsAffix.CellCol;
import jet.export.excel.v7x.xlsAffix.CellRow;
import jet.export.excel.v7x.xlsAffix.CommuInfo;
import jet.export.excel.v7x.xlsAffix.ExcelChartWriter;
import jet.export.excel.v7x.xlsAffix.ImageLink;
import jet.export.util.ExportUtil;
import jet.export.util.ImageEncoder;
import jet.report.xls.Blank;
import jet.report.xls.ChartLocInfo;
import jet.report.xls.Formula;
import jet.report.xls.ImgInfo;
import jet.report.xls.Workbook;
import jet.report.xls.Worksheet;

public class ExportToXls extends ExportToXls1{

    private boolean columned;


    /**
     * One-based page counters that bound the export; with -1 and Integer.MAX_VALUE no page is
     * skipped and the stop test never matches.
     */
    private int startIndex;
    private int stopIndex;
    /**
     * Kept so that publish can hand the same settings to ColumnedXls.
     */
    private ExcelParameter excelParameter;

    /**
     * Starts with the bounds open, so every page the enumeration yields is exported.
     */
    public ExportToXls(Communicator communicator, ExcelParameter excelParameter) {
        super(communicator, excelParameter);
        this.startIndex = -1;
        stopIndex = Integer.MAX_VALUE;
        JRLog.trace(4, "Exporting to v7 excel......");
        this.excelParameter = excelParameter;
    }


    /**
     * Runs pass one (formula and colour registration), builds the palette, runs pass two (table
     * building and record writing), then adds the collected formulas and pictures and writes the
     * workbook; free() runs even if a step throws.
     */
    @Override
    protected void publish(BufferedOutputStream bos) throws IOException,
            ExpException, JRStopEngineException {

        // Predefined-column reports are written entirely by ColumnedXls, and the cache is released
        // here because the normal path's free() is never reached.
        if (_commu.getHeaderInfo(0).isPreDefinedCol()) {
            ColumnedXls xls = new ColumnedXls(_commu, excelParameter);
            xls.publish(bos);
            if (excelCache != null) {
                excelCache.clear();
                excelCache = null;
            }
            return;
        }
        showingWaitMessage(false, "Before export to normal excel");
        initial("NormalXls");


        long start = 0;
        boolean trace = JRLog.isTrace(5);
        if (trace) {
            start = System.currentTimeMillis();
            JRLog.indent("Export to JReport v7 excel");
            JRLog.trace(5, 4402301, new Timestamp(start));
        }
        if (isErrorLog) {
            JRLog.indent("To JReport v7 excel Error information");
        }
        // The offset stack starts at the origin; after each page the top entry is replaced by one
        // derived from it and pageHeight, so the next page is placed further down.
        offsets = new Stack();
        offsets.push(new Offset(0, 0));
        pendingRecords = new Vector();
        pageEnumeration = new CommEnumeration(_commu);
        tpls = new Hashtable();
        imageTpls = new Hashtable();
        ReportHeaderInfo head = _commu.getHeaderInfo(0);
        int bufSize = head.getExcelBufSize();
        rowsPerSheet = head.getRowsPerSheet();
        columned = head.isPreDefinedCol();
        sheetName = head.getExcelSheetName();

        bookmarks = new Hashtable();
        links = new Hashtable();
        imageLinks = new Hashtable();
        // Keeps the per-sheet row limit within 1..65000, e.g. 0 or 70000 both become 65000.
        if (rowsPerSheet <= 0 || rowsPerSheet > 65000) {
            rowsPerSheet = 65000;
        }
        try {

            // excelCache must already exist here, because the workbook's buffer files go under its
            // temporary path.
            workbook = new Workbook(_encoding, bufSize, excelCache
                    .getTemporaryPath().getAbsolutePath());

            globalSheet = workbook.getGlobalWorksheet();
            globalSheet.setShareLabel(shareLabel);
            excelFormular = new ExcelFormularImp(_commu, globalSheet,
                    _encoding, _locale, imageEngine, excelCache);

            excelFormular.setIsColumned(columned);

            int cons = 0;
            long registStart = System.currentTimeMillis();
            chartInfos = new Hashtable(5);
            chartErrorImages = new Hashtable(2);
            commuStack = new Stack();
            commuStack.push(new CommuInfo(_commu, pageNumber));

            // First pass: each page only registers formulas and colours, so that the palette can
            // be complete before any cell is written.
            while (pageEnumeration.hasMoreElements()) {

                ++cons;
                // Pages before startIndex are still pulled from the enumeration so that the
                // counter stays aligned with the page sequence.
                if (cons < startIndex) {
                    pageEnumeration.nextElement();
                    continue;
                }

                ExportUtil.checkStop(_commu);
                currentCommunicator = pageEnumeration.getCurrentCommunicator();

                long t1 = System.currentTimeMillis();
                DSPage page = (DSPage) pageEnumeration.nextElement();
                long t2 = System.currentTimeMillis();
                layoutTime += t2 - t1;

                getPageSize(page);
                // When the enumeration moves on to another communicator, its index is bumped and
                // the page number where it began is recorded on commuStack.
                if (!currentCommunicator.equals(((CommuInfo) commuStack.peek())
                        .getCommu())) {
                    ++communicatorIndex;
                    commuStack.push(new CommuInfo(currentCommunicator,
                            pageNumber));
                }
                if (keyCounts != null && keyCounts.size() != 0)
                    keyCounts.clear();
                // keyCounts is renewed for every page, so the counts never carry over from one
                // page to the next.
                keyCounts = new Hashtable();
                excelFormular.setCurrentPageNumber(pageNumber);
                excelFormular.registerFormular(page);
                getCells(page);
                offsets.push(new Offset((Offset) offsets.pop(), 0, pageHeight));
                ++pageNumber;
                if (cons == stopIndex) {
                    break;
                }
            }
            // Drops the offset that pass one advanced and restarts at the origin, so pass two
            // places pages from the top again.
            offsets.pop();
            offsets.push(new Offset(0, 0));
            long registEnd = System.currentTimeMillis();
            if (trace) {
                JRLog.trace(5, "Normal excel registr color times("
                        + (registEnd - registStart) + ")");
            }

            // Must run after pass one and before pass two, because the palette is built from every
            // colour registered so far.
            globalSheet.makePalette();

            // Resets the enumeration, counters and communicator stack so that pass two numbers
            // pages and communicators exactly as pass one did.
            pageEnumeration = new CommEnumeration(_commu);
            cons = 0;
            pageNumber = 1;
            communicatorIndex = 0;
            commuStack = new Stack();
            commuStack.push(new CommuInfo(_commu, pageNumber));
            // When the report has summaries, getCells collects them and makeTable1 diverts formula
            // cells to the formula engine.
            pendingFlag = excelFormular.hasSummary();

            excelCache.resetKey();
            long rawSheetT1 = 0;
            long rawSheetT2 = 0;
            long rawSheetT3 = 0;

            final long l = System.currentTimeMillis();
            makeTpls();
            if (trace) {
                final long t = System.currentTimeMillis();
                JRLog.trace(5, "Make tpls:" + (t - l));
            }

            isCollecting = false;
            // One width slot per column, matching the 256-column cap that makeTable1 enforces by
            // splitting wider tables.
            this.maxFW = new short[256];
            boolean isNewSheet = false;
            while (pageEnumeration.hasMoreElements()) {
                ++cons;
                if (cons < startIndex) {
                    pageEnumeration.nextElement();
                    continue;
                }

                ExportUtil.checkStop(_commu);

                currentCommunicator = pageEnumeration.getCurrentCommunicator();

                if (!currentCommunicator.equals(((CommuInfo) commuStack.peek())
                        .getCommu())) {
                    communicatorIndex++;
                    commuStack.push(new CommuInfo(currentCommunicator,
                            pageNumber));
                }

                long t1 = System.currentTimeMillis();
                DSPage page = (DSPage) pageEnumeration.nextElement();

                long t2 = System.currentTimeMillis();
                layoutTime += t2 - t1;
                getLandScapeAndPageSize(page);

                if (keyCounts.size() != 0)
                    keyCounts.clear();
                keyCounts = new Hashtable();
                // Each page gets fresh row and column bookkeeping before its cells are gathered.
                cellRow = new CellRow(1024);
                cellCol = new CellCol(1024);
                long getCellsStart = System.currentTimeMillis();
                excelFormular.setCurrentPageNumber(pageNumber);
                getCells(page);
                t2 = System.currentTimeMillis();
                rawSheetT1 += t2 - getCellsStart;
                offsets.push(new Offset((Offset) offsets.pop(), 0, pageHeight));
                makeTable();
                t1 = System.currentTimeMillis();
                rawSheetT2 += t1 - t2;

                int baseRows = currentSheetRow;
                int rowsHere = pendingRecords.size();

                // Bookmarks map a page number to {sheet, first row, row after last}; e.g. a page
                // of 30 records starting at row 100 maps to {sheet, 100, 130}.
                bookmarks.put(new Integer(pageNumber), new int[]{sheetNumber,
                        baseRows, baseRows + rowsHere});

                pageNumber++;
                // isNewSheet comes from the previous iteration, so it tells writeRecords whether
                // this page opens a new sheet.
                writeRecords(isNewSheet);

                t2 = System.currentTimeMillis();
                rawSheetT3 += t2 - t1;

                currentSheetRow += rowsHere;
                pendingRecords.removeAllElements();

                if (cons == stopIndex) {
                    break;
                }

                // The limit is checked only after a whole page is written, so a page is never
                // split; with a limit of 65000, a 30-row page starting at row 64990 ends at 65020
                // on the same sheet, and the next page starts row 0 of a new sheet.
                if (currentSheetRow > rowsPerSheet) {
                    isNewSheet = true;
                    currentSheetRow = 0;
                    ++sheetNumber;
                } else {
                    isNewSheet = false;
                }
            }
            // Column widths use the widest formula text recorded in maxFW by collectFormularCells.
            setSheetColWidth(worksheet, maxFW);

            long lastTime = System.currentTimeMillis();
            if (trace) {
                JRLog.trace(5, "Normal excel layout times("
                        + (lastTime - l) + ")");
                JRLog.trace(5, "get pages in two times("
                        + rawSheetT1 + ")");
                JRLog.trace(5, "make table in two times("
                        + rawSheetT2 + ")");
                JRLog.trace(5, "make table1 in two times("
                        + formulaTime + ")");
                ExcelFormularImp o = (ExcelFormularImp) excelFormular;
                JRLog.trace(5, "tread formular in make table1 in two times("
                        + o.treadTimes + ")");
                JRLog.trace(5, "count c1(" + o.nameChecks + ")c2("
                        + o.containsChecks + ")c3(" + o.unusedChecks + ")c4("
                        + o.pendingChecks + ")");
                JRLog.trace(5, "Trans times (" + o.transTimes + ")t1("
                        + o.transTimes1 + ")t2" + "(" + o.transTimes2 + ")");
                JRLog.trace(5, "write records in two times("
                        + rawSheetT3 + ")");
            }
            setSheetRows(worksheet);
            addReportLink();
            // Formulas are keyed by one-based sheet number, hence the minus one when fetching the
            // worksheet.
            Hashtable formulars = excelFormular.getFormulars();
            Enumeration keys = formulars.keys();
            long endT1 = System.currentTimeMillis();
            while (keys.hasMoreElements()) {
                Integer sheetNo = (Integer) keys.nextElement();
                Worksheet sheet = workbook.getWorksheet(sheetNo.intValue() - 1);
                List list = (List) formulars.get(sheetNo);
                for (int l1 = 0; l1 < list.size(); l1++) {
                    Object obj = list.get(l1);
                    // Blank entries are either formulas, which need the global sheet to resolve
                    // references, or plain cells; any other entry is an ImageLink that is rendered
                    // to PNG bytes and placed as a picture carrying its link.
                    if (obj instanceof Blank) {
                        Blank f = (Blank) obj;

                        if (f instanceof Formula) {
                            sheet.addFormula((Formula) f, globalSheet);
                        } else {
                            sheet.addCell(f);
                        }
                    } else {
                        ImageLink il = (ImageLink) obj;
                        ChartLocInfo picLoc = il.picLoc;
                        Image img = il.img;
                        ImageEncoder encoder = new ImageEncoder();
                        byte[] b = encoder.renderImageToPNG(img);
                        sheet.addPicture(globalSheet, "picture.jpg",
                                new ImgInfo(picLoc, b), il.link);
                    }
                }
            }
            long endT2 = System.currentTimeMillis();
            if (trace) {
                JRLog.trace(5, "Normal excel handle the formular times("
                        + (endT2 - endT1) + ")");
            }
            workbook.output(bos);

            long endT3 = System.currentTimeMillis();
            if (trace) {
                JRLog.trace(5, "Normal excel write times("
                        + (endT3 - endT2) + ")");
            }
        } finally {
            // Releases the workbook resources and the formula engine on both normal and failed
            // exits.
            free();
        }

        if (isErrorLog) {
            JRLog.deIndent("To JReport v7 excel Error information");
        }
        if (trace) {
            long end = System.currentTimeMillis();

            JRLog.trace(5, 4402302, new Timestamp(end));
            JRLog.trace(5, 4402303, new Long(end - start - layoutTime));
            JRLog.trace(5, "To String times(" + toStringTime + ")");
            JRLog.trace(5, "get db value times(" + getDbTime
                    + ")");
            JRLog.trace(5, "in get db value, make xf times("
                    + makeXf + ")make format("
                    + makeFormat + ")get dbvalue("
                    + getDBValue + ")");
            JRLog.deIndent("Export to JReport v7 excel");
        }
        if (JRLog.isAd())
            JRLog.print("Successed produce the JReport v7 format excel");
        showingWaitMessage(false, "Afeter export to normal excel");
    }


    /**
     * Summaries are recorded against the current sheet number so that their formulas land on that
     * sheet.
     */
    private void collectSummary(JRObjectResult temp) throws IOException {
        excelFormular.getSummary(temp, sheetNumber);
    }


    private void collectSubSum(JRObjectResult temp) {
        excelFormular.getNotColumnedSubSum(temp);
    }


    /**
     * Walks the page's top-level objects by type: sections, bodies and charts are expanded at
     * once, while shapes are either registered for colour (while collecting) or held back and
     * drawn after all other objects.
     */
    @Override
    protected void getCells(DSPage page) throws IOException {
        int count = page.size();
        Vector shapes = new Vector();
        if (!isCollecting) {
            // Outside the collecting pass the content band is reset to the whole page, and each
            // section then narrows it through treatContentTopAndBottom.
            contentTop = 0;
            contentBottom = pageHeight;
        }

        for (int i = 0; i < count; i++) {
            JRObjectResult obj = getRealObject(page.getObject(i));
            int currentType = obj.getObjectType();
            // Summaries are collected for every object, even those that isExport later rejects.
            if (pendingFlag && !isCollecting) {
                collectSummary(obj);
            }

            if (isExport(obj)) {
                if ((currentType & 0x200) == 512) {
                    getCells((DSSection) obj, 0, false, null);
                    if (!isCollecting)
                        treatContentTopAndBottom((DSSection) obj);
                } else if ((currentType & 0x10) == 16) {
                    if (isCollecting)
                        registerSharpColor(obj);
                    else
                        shapes.addElement(obj);
                } else if (currentType == 262177) {
                    getContainer((DSBody) obj, 0, false, null);
                } else if (currentType == 71) {
                    // a chart that the engine laid out as a page part of its own
                    treatObject(obj, 0, false, null);
                }
            }
        } // end for
        for (int i = 0; i < shapes.size(); i++)
            getShape((DSShape) shapes.elementAt(i));
    }


    /**
     * isVis is not used; only the paragraph's colour is registered.
     */
    private void registerParagraph(DSParagraph para, boolean isVis) {
        registParagrphColor(para);
    }


    private void registerUdoColor(JRVisiableResult obj) {
        registerUDOColor(obj);
    }


    /**
     * Expands a subreport relative to its parent: an offset shifted by the table's x and y is
     * pushed, children are visited in z-order, and the offset and the visible-result list are
     * popped at the end so that both stacks stay balanced for the caller.
     */
    @Override
    protected void getCells(DSSubReport table, int offsetY, JRObjectResult obj) {
        int count;
        JRObjectResult temp;
        int currentType = 0;

        if (resultStack == null)
            resultStack = new Stack();

        Vector visResult = new Vector();
        resultStack.push(visResult);
        List shapes = new Vector();
        // When the table has sub-summaries, each child is handed to collectSubSum, outside the
        // collecting pass only.
        boolean pender = excelFormular.hasSubSummary(table);
        offsets.push(new Offset((Offset) offsets.peek(), table.getX(),
                getY(table, offsetY)));
        // Children are positioned relative to the table's start y rather than the page.
        int tableY = table.getStartYPos();
        List zorder = zOrder(table.getChildren());
        count = zorder.size();
        for (int i = 0; i < count; i++){
            temp = getRealObject((JRObjectResult) zorder.get(i));
            currentType = temp.getObjectType();
            if (pender && !isCollecting) {
                collectSubSum(temp);
            }

            if (isExport(temp)) {
                if ((currentType & 0x200) == 512) {
                    getCells(((DSSection) temp), tableY, true, table);
                } else if (currentType == 262177) {
                    getContainer((DSBody) temp, tableY, true, table);
                } else if (temp instanceof DSContainer) {
                    // Table objects get the table-specific getCells; other containers are expanded
                    // generically.
                    if (currentType == 262179) {
                        getCells((DSTableObject) temp, tableY, true, table);
                    } else {
                        getContainer((DSContainer) temp, tableY, true, table);
                    }
                } else if ((currentType & 0x10) == 16) {
                    if (isCollecting)
                        registerSharpColor(temp);
                    else
                        shapes.add(temp);
                } else // visiable
                {
                    treatObject(temp, tableY, true, table);
                }
                excelFormular.hasSubSummary(table);
            }
            // Invisible children are recorded only when they are sections; visible children are
            // recorded when they are sections or groups.
            if (getInvisible(temp)) {
                if ((currentType & 0x200) == 512)
                    visResult.addElement(temp);
            } else {
                if ((currentType & 0x200) == 512
                        || temp instanceof DSGroup) {
                    visResult.addElement(temp);
                }
            }
        }
        for (int m = 0; m < shapes.size(); m++)
            getShape((DSShape) shapes.get(m));
        resultStack.pop();
        offsets.pop();
        excelFormular.hasSubSummary(obj);
    }


    @Override
    protected void addSummary(DSDBField field, boolean isAddCell, Cell stub) {
        excelFormular.addSummary(field, isAddCell, stub);
    }


    private void registerField(DSField field, boolean isVis) {
        registerFieldColor(field);
    }


    /**
     * Builds the chart record once per chart key; a chart that fails is stored as its error image
     * under the same key instead.
     */
    private void addChart(DSChartPlatform chart) {
        ExcelChartWriter chartWriter = new ExcelChartWriter(globalSheet,
                _encoding, excelCache);
        String key = getChartInfoKey(chart);
        chartWriter.createChartInfo(chart);
        if (chartWriter.isError()) {
            chartErrorImages.put(key, chartWriter.getErrorImage());
        } else {
            chartInfos.put(key, chartWriter.getChartInfo());
        }
    }

    /**
     * Total time spent in makeTable1, including the recursive calls made for split column blocks.
     */
    private long formulaTime = 0;
    /**
     * Writes a cell table, first splitting off any columns past 256 so that no sheet row exceeds
     * that width.
     */
    @Override
    protected void makeTable1(Cell[][] tbl, int rowOffset)
            throws IOException, JRStopEngineException {
        long formularStart = System.currentTimeMillis();
        Cell[][] tbl1 = null;
        int rowCount = tbl == null ? 0 : tbl.length;
        if (rowCount > 0) {
            int cols = tbl[0].length;
            // columns past 256 are split off and written below this block
            if (cols > 256) {
                // For a 300-column table, columns 0-255 are written here and the remaining 44 are
                // written by the recursive call starting at rowOffset plus the row count; a
                // remainder that is still wider than 256 is split again.
                int apart = cols - 256;
                tbl1 = new Cell[tbl.length][apart];
                Cell[][] tbl2 = new Cell[tbl.length][256];
                for (int i = 0; i < rowCount; i++) {
                    // Each row must be at least as long as the first row, since both copies use
                    // widths taken from row 0.
                    System.arraycopy(tbl[i], 0, tbl2[i], 0, 256);
                    System.arraycopy(tbl[i], 256, tbl1[i], 0, apart);
                }
                tbl = tbl2;
            }
        }
        // Runs after the split, so every column index seen by collectFormularCells is below 256
        // and fits maxFW.
        if (pendingFlag) {
            collectFormularCells(tbl, rowOffset);
        }

        super.makeTable1(tbl, rowOffset);
        long formularEnd = System.currentTimeMillis();
        formulaTime += formularEnd - formularStart;
        if (tbl1 != null) {
            makeTable1(tbl1, rowOffset + tbl.length);
        }
    }


    /**
     * Hands every cell that the formula engine accepts as a summary or formula to that engine,
     * records the width of its text in maxFW, and clears the slot so that super.makeTable1 does
     * not write the cell a second time.
     */
    private void collectFormularCells(Cell[][] tbl, int rowOffset)
            throws JRStopEngineException {
        int rows = tbl.length;
        Cell cell;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < tbl[i].length; j++) {
                cell = tbl[i][j];
                //summary and formular
                if (excelFormular.treatNotColumnedFormular(cell, i + rowOffset,
                        j, sheetNumber)) { //all formular summary cells
                    DSField field = (DSField) (cell.obj);
                    String s = field.toString();
                    short tmpW = getWidth(s, field);
                    // Keeps the widest text per column, e.g. widths 40 then 25 then 60 leave 60.
                    if (tmpW > maxFW[j]) {
                        maxFW[j] = tmpW;
                    }
                    tbl[i][j] = null;
                }
            }
        }
    }


    /**
     * The parent's resources are released first; the formula engine is then released and nulled,
     * so a second call skips it.
     */
    @Override
    protected void free() throws IOException {
        super.free();
        if(excelFormular != null){
            excelFormular.free();
            excelFormular = null;
        }

    }

    /**
     * Key pairing a page with a depth; equality compares both fields.
     */
    class PDI {
        int page;
        int depth;


        @Override
        public boolean equals(Object obj) {
            if (obj instanceof PDI) {
                PDI temp = (PDI) obj;
                if (temp.page == page && temp.depth == depth)
                    return true;
                else
                    return false;
            } else
                return false;
        }


        @Override
        public int hashCode() {
            // A constant hash still agrees with equals, but it puts every PDI in the same hash
            // bucket.
            return 0;
        }
    }


    class CRInfor {
    }

}
