/*
 * Exports a report's pages to a BIFF workbook in columned form, where each object goes into a
 * spreadsheet cell chosen from its RowIndex and ColumnIndex properties rather than from pixel
 * positions. publish walks the pages twice through a CommEnumeration: the first pass registers
 * formulas, colours, charts and tables, and then the global palette is made; the second pass turns
 * every section and body into an Object[][] grid and hands it to writeGrid. Grids are built
 * recursively, and nested sub-reports, cross tabs, tabulars, tables and paragraphs are expanded in
 * place, so the enclosing grid grows and later objects shift. writeGrid adds cells at once but
 * holds pictures, maps and image links in pendingObjects until the grid is done, and then advances
 * rowsWritten, the row offset every later grid uses. Records that excelFormular kept per sheet are
 * added after the last page, and the workbook is then written to the stream.
 */
package jet.export.excel.v7x;

import com.mirevo.util.JRLog;
import guitools.Painter;
import guitools.toolkit.Offset;
import guitools.toolkit.Unit;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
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
import jet.datastream.DSCrossTab;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSGMap;
import jet.datastream.DSGroup;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSNavigateButton;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterForm;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSlider;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderList;
import jet.export.ExpException;
import jet.export.excel.ExcelFormularImp;
import jet.export.excel.ExportColumnedTool;
import jet.export.excel.reLayout.ExcelInfo;
import jet.export.excel.v7x.xlsAffix.Cell;
import jet.export.excel.v7x.xlsAffix.CellCol;
import jet.export.excel.v7x.xlsAffix.CellRow;
import jet.export.excel.v7x.xlsAffix.Column;
import jet.export.excel.v7x.xlsAffix.CommuInfo;
import jet.export.excel.v7x.xlsAffix.ExcelChartWriter;
import jet.export.excel.v7x.xlsAffix.ImageCell;
import jet.export.excel.v7x.xlsAffix.ImageLink;
import jet.export.excel.v7x.xlsAffix.MergeFieldInfor;
import jet.export.excel.v7x.xlsAffix.PictureInfo;
import jet.export.excel.v7x.xlsAffix.ReadyTextCell;
import jet.export.excel.v7x.xlsAffix.TableCol;
import jet.export.excel.v7x.xlsAffix.TableRow;
import jet.export.relayout.table.exp.ExcelTable;
import jet.export.relayout.table.exp.ExportLayoutFactory;
import jet.export.util.CCUtil;
import jet.export.util.ExportUtil;
import jet.export.util.ImageEncoder;
import jet.report.xls.BLabel;
import jet.report.xls.Biff;
import jet.report.xls.Blank;
import jet.report.xls.ChartInfo;
import jet.report.xls.ChartLocInfo;
import jet.report.xls.Formula;
import jet.report.xls.HLink;
import jet.report.xls.ImgInfo;
import jet.report.xls.ShapesInfo;
import jet.report.xls.Workbook;
import jet.report.xls.Worksheet;
import jet.thinviewer.JReportGoogleMap;
import jet.thinviewer.JReportMap;
import jet.udos.JHyperLinkRslt;
import jet.util.Containable;
import jet.util.Propertiable;


/**
 * Most fields below are per-export state shared by the grid builders and the writers. They only
 * mean something while publish runs, and free drops maxColumnWidths, excelFormular and tableLayout
 * when it ends.
 */
class ColumnedXls extends ExportToXls1
{

    /**
     * isColumned is set before any export runs, so every Column built later in this class receives
     * true for it.
     */
    public ColumnedXls(Communicator commu, ExcelParameter excelparam)
    {
        super(commu, excelparam);
        isColumned = true;
    }

    /**
     * Runs the whole export. The finally block calls free even when a page fails or the engine is
     * stopped, but the closing log lines and the final wait message after it only run when the
     * export completes without an exception.
     */
    @Override
    protected void publish(BufferedOutputStream outputstream)
        throws IOException, JRStopEngineException, ExpException
    {
        initial("ColumnedXls");
        excelCache.setIsColumned(true);
        Runtime runtime = Runtime.getRuntime();
        // Level-5 tracing gates every timing and memory log line in this method; the timers are
        // read either way, but their values are only printed inside these checks.
        boolean trace = JRLog.isTrace(5);
        long startTime = 0L;
        showingWaitMessage(false, "Before export to Columned excel");
        if(trace)
        {
            long maxMemory = runtime.maxMemory();
            long totalMemory = runtime.totalMemory();
            long freeMemory = runtime.freeMemory();
            JRLog.trace(5, "Before export to Columned excel memory info: total(" + totalMemory + ")max(" + maxMemory + ")free(" + freeMemory + ")");
            startTime = System.currentTimeMillis();
            JRLog.indent("Export to JReport v7 Columned excel");
            JRLog.trace(5, 4402301, new Timestamp(startTime));
        }
        if(isErrorLog)
            JRLog.indent("To JReport v7 excel Error information");
        // offsets starts with one origin entry. Each page of the first pass pops that entry and
        // pushes a new Offset built from it and pageHeight, so the stack keeps exactly one entry.
        offsets = new Stack();
        offsets.push(new Offset(0, 0));
        pendingRecords = new Vector();
        pageEnumeration = new CommEnumeration(_commu);
        tpls = new Hashtable();
        // The buffer size, rows per sheet, column widths and sheet name all come from the first
        // header info of the main communicator, whichever report the pages later come from.
        int excelBufSize = _commu.getHeaderInfo(0).getExcelBufSize();
        rowsPerSheet = _commu.getHeaderInfo(0).getRowsPerSheet();
        colWidths = _commu.getHeaderInfo(0).getColWidths();
        sheetName = _commu.getHeaderInfo(0).getExcelSheetName();
        bookmarks = new Hashtable();
        links = new Hashtable();
        imageLinks = new Hashtable();
        // rowsPerSheet is kept in 1 to 65000: 0, a negative value, or anything above the limit,
        // such as 70000, all become 65000.
        if(rowsPerSheet <= 0 || rowsPerSheet > 65000)
            rowsPerSheet = 65000;
        try
        {
            long initStart = System.currentTimeMillis();
            // The workbook buffers through a temporary path from excelCache. globalSheet is the
            // workbook's global sheet; it receives the registered colours and is passed to every
            // addLabel, addChart, addFormula and addPicture call made later.
            workbook = new Workbook(_encoding, excelBufSize, excelCache.getTemporaryPath().getAbsolutePath());
            globalSheet = workbook.getGlobalWorksheet();
            globalSheet.setShareLabel(shareLabel);
            excelFormular = new ExcelFormularImp(_commu, globalSheet, _encoding, _locale, imageEngine, excelCache);
            excelFormular.setIsColumned(true);
            chartInfos = new Hashtable(5);
            chartErrorImages = new Hashtable(2);
            commuStack = new Stack();
            // commuStack records which communicator each run of pages came from; the bottom entry
            // is the main communicator with the page number current at this point.
            commuStack.push(new CommuInfo(_commu, pageNumber));
            int pageIndex = 0;
            long initEnd = System.currentTimeMillis();
            if(trace)
                JRLog.trace(5, "Columned excel initial times(" + (initEnd - initStart) + ")");
            long registerStart = System.currentTimeMillis();
            long formularTime = 0L;
            // first pass: register colors and formulas of every page
            while(pageEnumeration.hasMoreElements())
            {
                // Pages before startIndex are consumed without any work. With the default
                // startIndex of -1 no page is skipped; a startIndex of 3 would skip pages 1 and 2
                // in both passes, since the write pass repeats the same test.
                pageIndex++;
                if(pageIndex < startIndex)
                {
                    pageEnumeration.nextElement();
                    continue;
                }
                ExportUtil.checkStop(_commu);
                currentCommunicator = pageEnumeration.getCurrentCommunicator();
                long layoutStart = System.currentTimeMillis();
                DSPage dspage = (DSPage)pageEnumeration.nextElement();
                long layoutEnd = System.currentTimeMillis();
                layoutTime += layoutEnd - layoutStart;
                getPageSize(dspage);
                loadReportLinker();
                // When the enumeration hands out a page from a different communicator, a CommuInfo
                // carrying the current page number is pushed and communicatorIndex grows by one;
                // registerTable later passes that index to tableLayout, and a loaded report linker
                // is told about the page.
                if(!currentCommunicator.equals(((CommuInfo)commuStack.peek()).getCommu()))
                {
                    communicatorIndex++;
                    commuStack.push(new CommuInfo(currentCommunicator, pageNumber));
                    if(reportLinker != null)
                        reportLinker.setLinkRpCor(dspage);
                }
                // keyCounts is replaced by an empty table for every page; registerTable passes the
                // current one to tableLayout, so counts do not carry from one page to the next.
                if(keyCounts != null && keyCounts.size() != 0)
                    keyCounts.clear();
                keyCounts = new Hashtable();
                long formularStart = System.currentTimeMillis();
                // excelFormular is told the page number before it scans the page, and formula
                // registration runs before colour registration for each page.
                excelFormular.setCurrentPageNumber(pageNumber);
                excelFormular.registerFormular(dspage);
                formularTime += System.currentTimeMillis() - formularStart;
                registerColors(dspage);
                offsets.push(new Offset((Offset)offsets.pop(), 0, pageHeight));
                pageNumber++;
                // stopIndex defaults to Integer.MAX_VALUE, so both passes normally run until the
                // enumeration has no more pages; a smaller value stops each pass after that page.
                if(pageIndex == stopIndex)
                    break;
            }
            long registerEnd = System.currentTimeMillis();
            if(trace)
            {
                long maxMemory = runtime.maxMemory();
                long totalMemory = runtime.totalMemory();
                long freeMemory = runtime.freeMemory();
                JRLog.trace(5, "Columned excel register colors times(" + (registerEnd - registerStart) + ")");
                JRLog.trace(5, "Columned excel register formular times(" + formularTime + ")");
                JRLog.trace(5, "Columned excel after register colors memory info: total(" + totalMemory + ")max(" + maxMemory + ")free(" + freeMemory + ")");
            }
            // The palette is made once, after the loop above has added every page's colours to
            // globalSheet; nothing in the write pass adds colours before it.
            globalSheet.makePalette();
            // The write pass starts over from a fresh enumeration with pageNumber,
            // communicatorIndex and commuStack reset, so pages get the same numbers, and
            // communicator changes are seen at the same pages, as in the first pass.
            pageEnumeration = new CommEnumeration(_commu);
            pageNumber = 1;
            communicatorIndex = 0;
            commuStack = new Stack();
            commuStack.push(new CommuInfo(_commu, pageNumber));
            // pendingFlag makes writePageObjects pass every page object to collectSummary; it is
            // set only when excelFormular reports a summary after the first pass.
            pendingFlag = excelFormular.hasSummary();
            int writeIndex = 0;
            excelCache.resetKey();
            long columnInfoStart = System.currentTimeMillis();
            // second pass: write the page objects into the worksheets
            while(pageEnumeration.hasMoreElements())
            {
                writeIndex++;
                if(writeIndex < startIndex)
                {
                    pageEnumeration.nextElement();
                    continue;
                }
                ExportUtil.checkStop(_commu);
                long layoutStart = System.currentTimeMillis();
                currentCommunicator = pageEnumeration.getCurrentCommunicator();
                DSPage dspage1 = (DSPage)pageEnumeration.nextElement();
                long layoutEnd = System.currentTimeMillis();
                layoutTime += layoutEnd - layoutStart;
                if(!currentCommunicator.equals(((CommuInfo)commuStack.peek()).getCommu()))
                {
                    communicatorIndex++;
                    commuStack.push(new CommuInfo(currentCommunicator, pageNumber));
                }
                if(keyCounts.size() != 0)
                    keyCounts.clear();
                keyCounts = new Hashtable();
                // The page's first row and the rowCount after writing are stored as {sheet number,
                // first row, last row} in bookmarks under the page number. contentTop is the row
                // getShapeLocation uses for a shape with no top attach object.
                int pageStartRow = rowCount;
                contentTop = rowCount;
                excelFormular.setCurrentPageNumber(pageNumber);
                writePageObjects(dspage1);
                bookmarks.put(new Integer(pageNumber), new int[] {sheetNumber, pageStartRow, rowCount});
                pageNumber++;
                if(writeIndex == stopIndex)
                    break;
            }
            // sheetStarted is true once setColumnWidths applied at least one explicit width; when
            // it is still false, finishSheet is called for the last sheet before that sheet is
            // added.
            if(!sheetStarted)
            {
                finishSheet(worksheet);
                sheetStarted = true;
            }
            // The current worksheet is added when it is the first sheet or holds rows; a later
            // sheet that the rollover in writePageObjects created and that stayed at row 0 is not
            // added.
            if(sheetNumber <= 1 || rowCount != 0)
            {
                worksheet.converLabel();
                workbook.add(worksheet);
            }
            long columnInfoEnd = System.currentTimeMillis();
            if(trace)
                JRLog.trace(5, "Columned excel get column info times(" + (columnInfoEnd - columnInfoStart) + ")");
            setSheetRows(worksheet);
            addReportLink();
            // getFormulars maps 1-based sheet numbers to lists of records, while getWorksheet
            // takes a 0-based index, hence the minus one. An entry is either a Blank, where
            // Formula records go through addFormula with globalSheet and other Blanks through
            // addCell, or an ImageLink, which is encoded to PNG bytes and added as a picture
            // carrying its link and location.
            Hashtable hashtable = excelFormular.getFormulars();
            Enumeration enumeration = hashtable.keys();
            long formularWriteStart = System.currentTimeMillis();
            if(trace)
                JRLog.trace(5, "Columned excel another times(" + (formularWriteStart - columnInfoEnd) + ")");
            while(enumeration.hasMoreElements())
            {
                Integer integer = (Integer)enumeration.nextElement();
                Worksheet formularSheet = workbook.getWorksheet(integer.intValue() - 1);
                List list = (List)hashtable.get(integer);
                for(int index = 0; index < list.size(); index++)
                {
                    Object obj = list.get(index);
                    if(obj instanceof Blank)
                    {
                        Blank blank = (Blank)list.get(index);
                        if(blank instanceof Formula)
                            formularSheet.addFormula((Formula)blank, globalSheet);
                        else
                            formularSheet.addCell(blank);
                        continue;
                    }
                    ImageLink imagelink = (ImageLink)obj;
                    ChartLocInfo chartlocinfo = imagelink.picLoc;
                    Image image = imagelink.img;
                    String s = "picture.jpg";
                    // The name given to addPicture is a fixed string in this branch; the bytes are
                    // PNG output from ImageEncoder.
                    byte imageBytes[] = (new ImageEncoder()).renderImageToPNG(image);
                    formularSheet.addPicture(globalSheet, s, new ImgInfo(chartlocinfo, imageBytes), imagelink.link);
                }

            }

            long formularWriteEnd = System.currentTimeMillis();
            if(trace)
            {
                long maxMemory = runtime.maxMemory();
                long totalMemory = runtime.totalMemory();
                long freeMemory = runtime.freeMemory();
                JRLog.trace(5, "Columned excel write formular times(" + (formularWriteEnd - formularWriteStart) + ")");
                JRLog.trace(5, "Columned excel before write to file memeory info: total(" + totalMemory + ")max(" + maxMemory + ")free(" + freeMemory + ")");
            }
            // Output only happens after every worksheet and every deferred formula, cell and
            // picture has been added to the workbook.
            workbook.output(outputstream);
            long outputEnd = System.currentTimeMillis();
            if(trace)
            {
                long maxMemory = runtime.maxMemory();
                long totalMemory = runtime.totalMemory();
                long freeMemory = runtime.freeMemory();
                JRLog.trace(5, "Columned excel write times(" + (outputEnd - formularWriteEnd) + ")");
                JRLog.trace(5, "Columned excel after write to file memory info: total(" + totalMemory + ")max(" + maxMemory + ")free(" + freeMemory + ")");
            }
        }
        finally
        {
            free();
        }
        if(isErrorLog)
            JRLog.deIndent("To JReport v7 excel Error information");
        if(trace)
        {
            long endTime = System.currentTimeMillis();
            JRLog.trace(5, 4402302, new Timestamp(endTime));
            // The reported export time leaves out layoutTime, the time spent inside nextElement
            // producing pages during both passes.
            JRLog.trace(5, 4402303, new Long((endTime - startTime) - layoutTime));
            JRLog.trace(5, "To String times(" + toStringTime + ")");
            JRLog.trace(5, "get db value times(" + getDbTime + ")");
            JRLog.trace(5, "Columned excel relayout table times(" + relayoutTableTime + ")isTable(" + isTable + ")");
            JRLog.deIndent("Export to JReport v7 Columned excel");
        }
        if(JRLog.isAd())
            JRLog.print("Successed produce the JReport v7 Columned format excel");
        showingWaitMessage(false, "After export to Columned excel");
    }

    private void finishSheet(Worksheet worksheet)
    {
    }

    /**
     * Registers colours for the top-level objects of one page. The tests run in order, so an
     * object whose type has bit 0x200 is treated as a section even when bit 0x10 is also set;
     * objects that isExport rejects add nothing. Objects inside sections and bodies are reached
     * through registerContainerColors and registerObjectColors.
     */
    private void registerColors(DSPage dspage)
    {
        for(int i = 0; i < dspage.size(); i++)
        {
            JRObjectResult result = getRealObject(dspage.getObject(i));
            int objectType = result.getObjectType();
            if(!isExport(result))
                continue;
            if((objectType & 0x200) == 512)
                registerContainerColors((DSSection)result);
            else
            if((objectType & 0x10) == 16)
                registerSharpColor(result);
            else
            if(objectType == 262177)
                registerContainerColors((DSBody)result);
        }

    }

    /**
     * True only for an object that getInvisible does not hide and whose width and height are both
     * positive; a zero-width or zero-height object counts as not visible. The argument must be a
     * JRVisiableResult or the cast fails.
     */
    private boolean visible(JRObjectResult jrobjectresult)
    {
        int i = ((JRVisiableResult)jrobjectresult).getWidth() <= 0 ? 0 : 1;
        int j = ((JRVisiableResult)jrobjectresult).getHeight() <= 0 ? 0 : 1;
        return !getInvisible(jrobjectresult) && i != 0 && j != 0;
    }

    /**
     * Writes one page. The visible objects are sorted top to bottom and left to right; sections
     * and bodies are turned into grids and written, and other object types in the sorted list are
     * only passed to collectSummary when pendingFlag is set.
     */
    private void writePageObjects(DSPage dspage)
        throws IOException, JRStopEngineException
    {
        Object obj = null;
        // pendingMap is rebuilt per page and maps each top-level section to the value of rowCount
        // when it was reached; getShapeLocation adds that value to the row of a shape attached to
        // the section.
        pendingMap = new Hashtable();
        // When no worksheet exists yet, the first page creates it with its name, headers, footers,
        // orientation, rows and column widths; later pages reuse it until the rollover at the end
        // of this method replaces it.
        if(worksheet == null)
        {
            worksheet = new Worksheet(_encoding);
            worksheet.setSheetName(getNewSheetName());
            String s = worksheet.getSheetName();
            storeSheetName(sheetNumber, s);
            writeHeaderAndFooterAndLandscape(worksheet);
            setSheetRows(worksheet);
            sheetStarted = setColumnWidths(worksheet, colWidths);
        }
        int objectCount = dspage.size();
        Vector vector = new Vector(objectCount);
        // sort the visible objects by y, then by x
        for(int k = 0; k < objectCount; k++)
        {
            JRObjectResult pageObject = getRealObject(dspage.getObject(k));
            if(!(pageObject instanceof JRVisiableResult))
                continue;
            JRVisiableResult visibleResult = (JRVisiableResult)pageObject;
            int x = visibleResult.getX();
            int y = visibleResult.getY();
            // Insertion sort: the object goes before the first sorted one that is lower on the
            // page, or at the same y but further right; objects with equal y and x keep page
            // order. For example objects at (x 50, y 10), (10, 10) and (0, 5) end up as (0, 5),
            // (10, 10), (50, 10). Objects that are not JRVisiableResult are left out of the list.
            int pos = 0;
            int sortedCount = vector.size();
            for(; pos < sortedCount; pos++)
            {
                JRVisiableResult other = (JRVisiableResult)vector.get(pos);
                int otherX = other.getX();
                int otherY = other.getY();
                if(y < otherY)
                {
                    vector.insertElementAt(pageObject, pos);
                    break;
                }
                if(y == otherY && x < otherX)
                {
                    vector.insertElementAt(pageObject, pos);
                    break;
                }
            }

            if(pos == sortedCount)
                vector.add(pageObject);
        }

        int index = 0;
        while(index < vector.size()) 
        {
            JRObjectResult result = (JRObjectResult)vector.get(index);
            int objectType = result.getObjectType();
            // collectSummary runs for every sorted object before the type tests, so it also sees
            // objects that are neither sections nor bodies.
            if(pendingFlag)
                collectSummary(result);
            if((objectType & 0x200) == 512)
            {
                // The start row is recorded for every section, whether or not isExport accepts it;
                // only exported sections are written.
                pendingMap.put(result, new Integer(rowCount));
                if(isExport(result))
                    writeSection((DSSection)result);
            } else
            if(objectType == 262177)
                exportBody((DSBody)result);
            index++;
        }
        // contentBottom is the row getShapeLocation uses for a shape with no bottom attach object.
        contentBottom = rowCount;
        // When rowCount passes rowsPerSheet, labels are converted and the current sheet is added
        // to the workbook, a new sheet with the same headers, footers, column widths and rows
        // replaces it, rowCount restarts at 0 and sheetNumber moves on by one.
        if(rowCount > rowsPerSheet)
        {
            worksheet.converLabel();
            if(!sheetStarted)
            {
                finishSheet(worksheet);
                sheetStarted = true;
            }
            workbook.add(worksheet);
            worksheet = new Worksheet(_encoding);
            worksheet.setSheetName(getNewSheetName());
            writeHeaderAndFooterAndLandscape(worksheet);
            sheetStarted = setColumnWidths(worksheet, colWidths);
            setSheetRows(worksheet);
            rowCount = 0;
            sheetNumber++;
        }
    }


    private long relayoutTableTime = 0L;
    private boolean isTable = false;
    private boolean flagged = false;
    private boolean sheetStarted;
    private boolean sheetFlags[][] = null;
    private int rowCount;
    private int colWidths[];
    private short chartTypes[];
    private Object colorCells[][] = null;
    private Object elements[][] = null;
    private Stack formulaStack;
    private Stack hyperLinkStack;
    private Vector labels = new Vector(2);
    private int startIndex = -1;
    private int stopIndex = Integer.MAX_VALUE;
    /**
     * Loaded at most once by loadReportLinker; when the class cannot be loaded it stays null and
     * the guarded linker calls in this class are skipped.
     */
    private ExportColumnedTool reportLinker = null;
    private ExcelTable shapeTable;
    /**
     * Rows already written to the current worksheet by writeGrid. Writers add it to a
     * grid-relative row to get the sheet row, and writeGrid raises it by the height of each grid
     * after writing it.
     */
    private int rowsWritten;
    /**
     * Largest width seen per column. writeGrid grows the array to the widest grid row, at most 256
     * entries, and the width helpers only ever raise an entry.
     */
    private short[] maxColumnWidths;

    /**
     * Milliseconds spent laying out table objects, summed over the whole export; tableLaidOut
     * records that at least one was laid out.
     */
    private long tableLayoutTime = 0L;
    private boolean tableLaidOut = false;
    private Hashtable cellColumnsByTemplate;
    private Hashtable rowTemplatesByTemplate;

    /**
     * Builds the cell grid of a container, indexed grid[row][column]. Children are placed by
     * getRowIndex and getColumnIndex; several objects in one slot are split into lines by y and
     * then by x, and nested objects (sub-reports, cross tabs, tabulars, containers, paragraphs,
     * tables and sections) are replaced by their own grids, which grows this grid and moves later
     * objects.
     */
    private Object[][] containerGrid(DSContainer container) throws JRStopEngineException {
        // maxRow and maxColumn start at 0 rather than -1 and only grow, so the size check before
        // the grid is built always passes and a container with nothing placeable still yields a 1
        // by 1 grid holding null.
        int maxRow = 0;
        int maxColumn = 0;
        int row = -1;
        int column = -1;
        Vector exported = new Vector<>();
        List children = container.getChildren();
        // nested objects that are expanded into the grid afterwards, kept sorted by row and column
        Vector nested = new Vector<>(5);
        // nestedPositions maps each nested object to its {row, column}; the entry is moved
        // whenever the grid is split or grown, and the expansion step reads it as the target slot.
        Hashtable nestedPositions = new Hashtable<>(5);
        for (int childIndex = 0; childIndex < children.size(); childIndex++) {
            JRObjectResult realObject = getRealObject((JRObjectResult) children.get(childIndex));
            int objectType = realObject.getObjectType();
            int include = 1;
            if (isExport(realObject)) {
                if ((objectType & 0x20) == 32) {
                    switch (objectType) {
                        // These types are expanded later. They are kept in nested in row-major
                        // order (row, then column, equal slots in child order) and also added to
                        // exported, so the first placement puts the object itself in its slot. A
                        // negative row or column is logged and the object left out of both lists.
                        case 33:
                        case 34:
                        case 37:
                        case 45:
                        case 46:
                        case 262178:
                        case 262179:
                        case 262181:
                        case 262183:
                            row = getRowIndex(realObject);
                            column = getColumnIndex(realObject);
                            if (row >= 0 && column >= 0) {
                                int index;
                                for (index = 0; index < nested.size(); index++) {
                                    JRObjectResult result = (JRObjectResult) nested.elementAt(index);
                                    int nestedRow = getRowIndex(result);
                                    int nestedColumn = getColumnIndex(result);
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
                                break;
                            }
                            if (JRLog.isError(2)) {
                                JRLog.error(2, 2402309, "" + objectType);
                                JRLog.error(2, 2402310, row + 1 + " * " + (column + 1));
                            }
                            include = 0;
                            break;
                        // These types are placed as single cells at their own row and column and
                        // are never expanded.
                        case 36:
                        case 40:
                        case 33554465:
                            row = getRowIndex(realObject);
                            column = getColumnIndex(realObject);
                            break;
                        default:
                            if (JRLog.isAd()) {
                                JRLog.print("Now can not export to this object to excel! object type is : " + objectType);
                            }
                            break;
                    }
                } else if ((objectType & 0x200) == 512) {
                    // Sections are kept for expansion like the nested types above, but a negative
                    // index skips the child with continue, so it is not placed at all.
                    row = getRowIndex(realObject);
                    column = getColumnIndex(realObject);
                    if (row < 0 || column < 0) {
                        if (JRLog.isError(2)) {
                            JRLog.error(2, 2402309, "" + objectType);
                            JRLog.error(2, 2402310, row + 1 + " * " + (column + 1));
                        }
                        continue;
                    }
                    int index;
                    for (index = 0; index < nested.size(); index++) {
                        JRObjectResult result = (JRObjectResult) nested.elementAt(index);
                        int nestedRow = getRowIndex(result);
                        int nestedColumn = getColumnIndex(result);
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
                        int objectColumn = getColumnIndex(realObject);
                        int objectRow = getRowIndex(realObject);
                        // For type 71 only the extent is widened, by getColumnNumber plus one
                        // columns and getRowNumber minus one rows. The object itself is still
                        // placed at its own row and column below. For example, row 2, column 1,
                        // path 3 and attach index 2 size the grid to row 4, column 4.
                        column = objectColumn + (getColumnNumber(realObject) + 1);
                        row = objectRow + (getRowNumber(realObject) - 1);
                    }
                } else if ((objectType & 0x80) == 128) {
                    // For pictures the extent grows by ColumnNumber columns and RowNumber minus
                    // one rows; for example row 1, column 2, ColumnNumber 3 and RowNumber 2 make
                    // the grid reach row 2 and column 5, while the picture is still placed at row
                    // 1, column 2.
                    int objectColumn = getColumnIndex(realObject);
                    int objectRow = getRowIndex(realObject);
                    column = objectColumn + getColumnNumber(realObject);
                    row = objectRow + (getRowNumber(realObject) - 1);
                } else if ((objectType & 0x100) == 256) {
                    // A field whose start line is -1 is left out entirely; any other field is
                    // placed at its own row and column.
                    if (((DSField) realObject).getStartLine() != -1) {
                        row = getRowIndex(realObject);
                        column = getColumnIndex(realObject);
                    } else {
                        include = 0;
                    }
                } else if (objectType == 4096) {
                    row = getRowIndex(realObject);
                    column = getColumnIndex(realObject);
                } else if (realObject.getPropertyByName("RowIndex") != null) {
                    // Any other object that carries a RowIndex property is placed too; an object
                    // without one is dropped.
                    row = getRowIndex(realObject);
                    column = getColumnIndex(realObject);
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
        if (maxRow >= 0 && maxColumn >= 0) {
            // These locals shadow the rowCount field. They hold the grid's current size and are
            // raised below as the grid is split and as nested objects expand.
            int rowCount = maxRow + 1;
            int columnCount = maxColumn + 1;
            Object[][] grid = new Object[rowCount][columnCount];
            int overlapped = 0;
            // The first object in a slot stays as it is; a second one turns the slot into a Vector
            // holding all of them in child order, which sets overlapped and triggers the split
            // step below. Placement reads RowIndex and ColumnIndex again, so charts and pictures
            // land at their own row and column, not at the widened extent.
            for (int index = 0; index < exported.size(); index++) {
                JRObjectResult result = (JRObjectResult) exported.elementAt(index);
                int resultRow = getRowIndex(result);
                int resultColumn = getColumnIndex(result);
                if (resultRow >= 0 && resultColumn >= 0) {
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
                // rowSpans[r] and columnSpans[c] are how many rows and columns original row r and
                // column c become. A slot with one object needs 1; a slot holding a Vector needs
                // as many rows as it has lines and as many columns as its longest line.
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
                    // lineCount and lineLength are kept per grid row, not per slot, so a slot's
                    // sub-grid is as wide as the longest line met so far anywhere in that row.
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
                                    int[] position = getPosition(result);
                                    // Positions are converted to pixels and keyed by y as a
                                    // string. An object joins the line whose key equals its y, or
                                    // else an existing line whose key is within 2 pixels; inside a
                                    // line objects are kept in ascending x, and an object with the
                                    // same x as one already there goes before it. For example y
                                    // values 100 and 101 share a line while 104 starts its own.
                                    int x = Unit.convertUnitToPixel(position[0]);
                                    int y = Unit.convertUnitToPixel(position[1]);
                                    String key = String.valueOf(y);
                                    if (lines.containsKey(key)) {
                                        Vector line = (Vector) lines.get(key);
                                        int notInserted = 1;
                                        for (int m = 0; m < line.size(); m++) {
                                            if (x
                                                    <= Unit.convertUnitToPixel(getPosition((JRObjectResult) line.get(m))[0])) {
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
                                                            <= Unit.convertUnitToPixel(getPosition((JRObjectResult) line.get(m))[0])) {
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
                                // The lines are ordered by their y key, ascending, to become the
                                // rows of the slot's sub-grid.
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
                                // The slot becomes a lines-by-lineLength sub-grid. columnSpans[c]
                                // grows to lineLength, and after the row is done rowSpans[r] grows
                                // to the most lines in any slot of the row.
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
                    if (rowSpans[r] < lineCount) {
                        rowSpans[r] = lineCount;
                    }
                }
                // The split grid is the sum of the spans; for example rowSpans {1, 2} and
                // columnSpans {3, 1} give a 3 by 4 grid. Each slot's sub-grid is copied at the
                // running row and column offsets, and nested objects take their new slot in
                // nestedPositions.
                rowCount = 0;
                columnCount = 0;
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
                            int cellColumns = cellGrid[0].length;
                            for (int k = 0; k < cellRows; k++) {
                                for (int m = 0; m < cellColumns; m++) {
                                    grid[k + rowOffset][m + columnOffset] = cellGrid[k][m];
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
            // Expansion visits nestedGrid row by row; it has the size of the grid and holds only
            // the nested objects at their slots, and nestedRows lists the rows that contain any of
            // them.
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
                    // Rows added while expanding the previous row, the largest extra height of any
                    // expansion there, push the stored row of every nested object in later nested
                    // rows down by that amount.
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
                    extraRows = 0;
                    int rowExtraColumns = 0;
                    int extraColumns = 0;
                    if (nestedRows.contains(r)) {
                        int addedRows = 0;
                        for (int c = 0; c < nestedGrid[r].length; c++) {
                            // Within a row, once an object has expanded to more than one column,
                            // the stored columns of the objects to its right in that row move
                            // right by the extra columns.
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
                                            // rowsWritten is passed as the number of rows above
                                            // this grid; verticalSubReportGrid adds it to the rows
                                            // it offers to isTakenBySubSummary.
                                            expanded = verticalSubReportGrid((DSSubReport) result, targetRow, targetColumn, this.rowsWritten);
                                            break;
                                        case 34:
                                            expanded = crossTabGrid((DSCrossTab) result);
                                            break;
                                        case 45:
                                            {
                                                // Type 45 reads the Horizontal property: true lays
                                                // the sections side by side through
                                                // horizontalSectionsGrid, otherwise exportSubReport
                                                // stacks them; a missing property counts as false.
                                                Propertiable horizontalProperty = result.getPropertyByName("Horizontal");
                                                boolean horizontal = false;
                                                if (horizontalProperty != null) {
                                                    horizontal = (Boolean) horizontalProperty.getObject();
                                                }
                                                if (horizontal) {
                                                    expanded = horizontalSectionsGrid((DSSubReport) result, targetRow, targetColumn, this.rowsWritten, true);
                                                    break;
                                                }
                                                expanded = exportSubReport((DSSubReport) result, targetRow, targetColumn, this.rowsWritten, false, true);
                                                break;
                                            }
                                        case 46:
                                            expanded = buildTabularGrid((DSTabular) result);
                                            break;
                                        case 512:
                                        case 262181:
                                            expanded = containerGrid((DSContainer) result);
                                            break;
                                        case 262178:
                                            expanded = paragraphToTable((DSParagraph) result);
                                            break;
                                        case 262179:
                                            {
                                                // Time spent laying out table objects is added to
                                                // tableLayoutTime in milliseconds, and tableLaidOut records that
                                                // at least one table object was laid out.
                                                long start = System.currentTimeMillis();
                                                expanded = tableGrid((DSTableObject) result, targetRow, targetColumn, this.rowsWritten);
                                                long end = System.currentTimeMillis();
                                                tableLayoutTime += end - start;
                                                tableLaidOut = true;
                                                break;
                                            }
                                        case 262183:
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
                                    expanded = containerGrid((DSSection) result);
                                }
                                if (expanded != null) {
                                    // A 1 by 1 result simply replaces the object in its slot and
                                    // does not grow the grid.
                                    if (expanded.length == 1 && expanded[0].length == 1) {
                                        grid[targetRow][targetColumn] = expanded[0][0];
                                    } else {
                                        // expandedRows is the result's extra height and
                                        // extraColumns its extra width. Rows are only inserted
                                        // beyond addedRows, those already added for this grid row,
                                        // and columns only when the row's running extra width
                                        // passes the most added for any row. For example a 2 by 3
                                        // grid with a 3 by 2 result at row 0, column 1 grows to 4
                                        // by 4: old row 1 moves to row 3, the old cell at column 2
                                        // moves to column 3, and the result fills rows 0 to 2,
                                        // columns 1 and 2.
                                        int expandedRows = expanded.length - 1;
                                        extraColumns = expanded[0].length - 1;
                                        int rowsToAdd = 0;
                                        int columnsToAdd = 0;
                                        if (addedRows < expandedRows) {
                                            rowsToAdd = expandedRows - addedRows;
                                        }
                                        if (expandedRows > extraRows) {
                                            extraRows = expandedRows;
                                        }
                                        rowExtraColumns += extraColumns;
                                        if (rowExtraColumns > extraColumnsTotal) {
                                            columnsToAdd = rowExtraColumns - extraColumnsTotal;
                                            extraColumnsTotal = rowExtraColumns;
                                        }
                                        rowCount += rowsToAdd;
                                        columnCount += columnsToAdd;
                                        Object[][] grown = new Object[rowCount][columnCount];
                                        // Rows above the target are copied unchanged, and rows
                                        // below the target's current span move down by rowsToAdd.
                                        for (int k = 0; k < targetRow; k++) {
                                            System.arraycopy(grid[k], 0, grown[k], 0, grid[k].length);
                                        }
                                        for (int k = targetRow + addedRows + 1; k < grid.length; k++) {
                                            System.arraycopy(grid[k], 0, grown[k + rowsToAdd], 0, grid[k].length);
                                        }
                                        int line;
                                        for (line = 0; line < expanded.length; line++) {
                                            // On the first result row, cells left of the target
                                            // stay and occupied cells right of it move right by
                                            // the result's width minus one. On later rows that lie
                                            // within the span already added, the whole old row is
                                            // copied first when the target is not in column 0; the
                                            // result row is then laid over it.
                                            if (line == 0) {
                                                if (targetColumn != 0) {
                                                    System.arraycopy(grid[targetRow], 0, grown[targetRow], 0, targetColumn);
                                                }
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
                                        // Rows of the span already added that the result did not
                                        // reach are copied unchanged.
                                        for (int k = line + targetRow; k < targetRow + addedRows + 1; k++) {
                                            System.arraycopy(grid[k], 0, grown[k], 0, grid[k].length);
                                        }
                                        grid = grown;
                                        addedRows += rowsToAdd;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return grid;
        }
        return null;
    }
    /**
     * stateFlag, cellFlags, cellTable, valueTable, tableStack, vectorStack and objectVector,
     * together with freshState, are saved and restored per sub-report key by switchSubReport.
     */
    private boolean             stateFlag         = false;
    private boolean[][]         cellFlags         = null;
    private int                 rowOffset;
    private int[]               cellIndexes;
    private Object[][]          cellTable         = null;
    private Object[][]          valueTable        = null;
    private Stack               tableStack;
    private Stack               vectorStack;
    private Vector              objectVector      = new Vector(2);
    private Hashtable           objectCache;

    /**
     * One piece of a split paragraph with its bounds: either a run of text collected from
     * consecutive text children, whose source is the paragraph, or a single non-text field or
     * picture, whose source is that object and whose hasObject is true. writeGrid writes it
     * through writeParagraphPiece.
     */
    class PargarphValue
    {
        int x;
        int y;
        int w;
        int h;
        
        StringBuffer text;
        boolean hasObject;
        Object source;
        /**
         * Text runs keep hasObject false, and getValue returns their collected text.
         */
        public PargarphValue( int x, int y, int w, int h, String text, Object source )
        {
            this.set( x, y, w, h );
            this.text = new StringBuffer( text );
            this.source = source;
        }
        
        /**
         * Object pieces have no text buffer, so getValue returns null for them.
         */
        public PargarphValue( int x, int y, int w, int h, Object source )
        {
            this.set( x, y, w, h );
            this.hasObject = true;
            this.source = source;
        }
        
        private void set( int x, int y, int w, int h )
        {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
        }
        
        public void addWidth( int addWidth )
        {
        }
        
        public void addValue( String addValue )
        {
            this.text.append( addValue );
        }
        
        public String getValue()
        {
            if ( this.text != null )
            {
                return this.text.toString();
            }
            
            return null;
        }
        
        public void add( int width )
        {
            this.w += width;
        }
    }
    
    /**
     * An object from a paragraph whose position property is 2, anchored at its own row and column
     * below the merged text row. Fields carry -1 for span and attach index; pictures carry
     * RowNumber as span and ColumnNumber as attach index.
     */
    class PargarphValuePositionOb
    {
        int row;
        int column;
        int span;
        int attachIndex;
        Object object;
        boolean isPicture;
        
        PargarphValuePositionOb( int row, int column, int span, int attachIndex, Object object, boolean isPicture )
        {
            this.row = row;
            this.column = column;
            this.span = span;
            this.attachIndex = attachIndex;
            this.object = object;
            this.isPicture = isPicture;
        }
    }
    
    /**
     * Lays the children of a container out as a table by geometry rather than by index properties:
     * cells are grouped into rows by getRecord and into columns by collectColumn, and each row's
     * cells are then put at the column that holds them. Returns null for a container with no
     * children.
     */
    private Object[][] containerToTable( DSContainer p_container ) 
    {         
        // Every cell below is built with this fixed height instead of the object's own height.
        int FIELD_HEIGHT = 13653;
        List list = p_container.getChildren();
        if ( list.size() == 0 )
        {            
            return null;
        }
        CellRow cellrow = new CellRow(0x400);
        CellCol cellcol = new CellCol(0x400);
        Cell  cell3;
        //  处理 参数表单
        if(p_container instanceof DSParameterForm)
        {
            DSParameterForm ds_pf = (DSParameterForm) p_container;
            
            // With IsShowTitle set, the form's title becomes an extra cell of type 5 at the title
            // rectangle, holding a ReadyTextCell made from the title text, font, horizontal
            // alignment, underline and colours; writeGrid writes such cells through
            // writeReadyText.
            if(getNewBoolean(ds_pf,"IsShowTitle"))
            {                
                Rectangle rec = ((DSParameterForm)p_container).getTitleRec();

                int tx = rec.x;
                int tw = rec.width;
                Color bc = getNewColorProperty(ds_pf, "TitleBackground");
                Color fc = getNewColorProperty(ds_pf, "TitleForeground");
                int th = rec.height;
                int ty = rec.y;
                Font font = ((DSParameterForm)p_container).getTitleFont();
                String title = getNewStringProperty(ds_pf, "TitleText");
                boolean underLine = getNewBoolean(ds_pf, "TitleUnderline");
                int hori = getNewIntProperty(ds_pf, "TitleHorizontalAlignment");

                ReadyTextCell text1 = new ReadyTextCell(title, font, hori, underLine, bc,
                        fc);            
                Cell  cell2 = new Cell(5, tx, ty, tw, th, text1);
                cellrow.insert(cell2);
                cellcol.insert(cell2);
            }
        }
        for(int i = 0; i < list.size(); i++) 
        {
            JRObjectResult dobj = (JRObjectResult)list.get(i);                
            // Fields and every other child become type 0 cells at their x, y and width; paragraphs
            // without children are skipped, and any other child must be a JRVisiableResult.
            if(dobj instanceof DSField)
            {
                DSField tempField = (DSField)dobj;  
                Cell  cell = new Cell(0, tempField.getX(), tempField.getY(), tempField.getWidth(), FIELD_HEIGHT, tempField);
                cellrow.insert(cell);
                cellcol.insert(cell);
            }           
            else if(dobj instanceof DSParagraph && ((DSParagraph)dobj).getChildren().size() == 0)
            {
                continue;
            }
            else
            {
                JRVisiableResult tempDOj = (JRVisiableResult)dobj;
                
                Cell  cell = new Cell(0, tempDOj.getX(), tempDOj.getY(), tempDOj.getWidth(),FIELD_HEIGHT, tempDOj);
                cellrow.insert(cell);
                cellcol.insert(cell);
            }
            
        }
        // maxCellsPerRow is recomputed from zero on every call. It ends as the widest row written,
        // counted as the final write index of that row.
        maxCellsPerRow = 0;   
        TableRow tablerow = new TableRow(0x400);        
        TableCol tablecol = new TableCol(0x10);
        // Rows are formed by repeatedly taking the first remaining cell, removing it, and letting
        // getRecord gather its row from the rest, until no cell is left.
        do            
        {
            if(cellrow.length <= 0)
            {                
                break;
            }
            cell3 = cellrow.getCell(0);
            cellrow.delete(0);
            CellRow tempRow = getRecord(cellrow, cell3);
            tablerow.add(tempRow);
        } while(true);
        cellrow.removeAll();
        cellrow = null;
        // Columns are formed the same way; collectColumn gathers the cells whose x lies between
        // the first cell's x and its horizontal centre.
        do
        {
            if(cellcol.length <= 0)
            {                
                break;
            }
            cell3 = cellcol.col[0];
            cellcol.delete(0);
            CellCol tempcol = collectColumn(cellcol,cell3);
            tablecol.add(tempcol);
        } while(true);
        cellcol.removeAll();
        cellcol = null;
        Object ao[][] =
        new Object[tablerow.length][tablecol.length];
        Object[] tempo;
        // Each row is filled left to right. For each cell the column holding it is found; if that
        // column is beyond the last index used, the cell goes there and index jumps past it,
        // otherwise it goes to the next free index, doubling the row array when it is full. The
        // matched cell is deleted from its column so it is used once. For example cells in columns
        // 0, 0 and 2 land at indexes 0, 1 and 2.
        for(int m = 0;m < tablerow.length;m++)
        {
            CellRow temprow = tablerow.row[m];
            int index = 0;
            for(int n = 0; n < temprow.length; n++)
            {
                Cell  tempcel = temprow.getCell(n);
                Cell  nowCel = emptyCell;
                for(int oo = 0;oo < tablecol.length;oo++)
                {
                    CellCol tempcol = tablecol.cellcol[oo];
                    Cell  nowCel2 = emptyCell;
                    for(int p = 0;p < tempcol.length;p++)
                    {
                        Cell  tempcelll = tempcol.col[p];
                        if(!tempcel.equals(tempcelll))
                        {
                            continue;
                        }
                        if(oo <= index)
                        {
                            try
                            {
                                if(index == ao[m].length)
                                {
                                    tempo = new JRObjectResult[ao[m].length + ao[m].length];
                                    System.arraycopy(ao[m],0,tempo,0,ao[m].length);
                                    ao[m] = tempo;
                                }
                                ao[m][index++] = tempcelll.obj;
                            }
                            //  记录异常
                            catch(Exception ex)
                            {
                                // A failure while placing a cell is logged and passed to every
                                // listener's noteError, and that cell is left out of the row.
                                if(JRLog.isError(2))
                                {
                                    JRLog.error(2, ex);
                                }
                                 if(super.listeners != null )
                                 {
                                    for(int x = 0; x < super.listeners.length; x++  )
                                    {
                                        super.listeners[x].noteError(Thread.currentThread(), ex , 0, "");
                                    }
                                 }
                            }
                        }
                        else
                        {
                            ao[m][oo] = tempcelll.obj;
                            index = oo;
                            index++;
                        }
                        nowCel2 = tempcelll;
                        tablecol.cellcol[oo].delete(p);
                        break;
                    }
                    if(!nowCel2.equals(emptyCell))
                    {
                        break;
                    }
                }                
            }
            maxCellsPerRow = maxCellsPerRow > index ? maxCellsPerRow : index;   
        }
        if(ao.length == 0)
        {
            return null;
        }
        // Rows may differ in length after growth, so every row is padded with nulls to the
        // longest; for example rows of 3 and 5 entries both become 5 wide.
        boolean col_equal = true;
        int lenth = ao[0].length;
        for(int i1 = 1; i1 < ao.length; i1++)
        {
            if(lenth != ao[i1].length)
            {
               col_equal = false;
               if(lenth < ao[i1].length)
               {
                   lenth = ao[i1].length;
               }
            }
        }
        if(!col_equal)
        {
            Object obj_temp[][] = new Object[ao.length][lenth];
            for(int i2 = 0; i2 < ao.length;i2++)
            {
                System.arraycopy(ao[i2],0,obj_temp[i2],0,ao[i2].length);
            }
            ao = obj_temp;
        }
        return ao;
    }
    
    
    /**
     * Turns a paragraph into a grid. A paragraph that isSplittable rejects stays whole as a 1 by 1
     * grid; a single child is used directly, a container through containerToTable. With several
     * children, text is merged into runs, other objects become pieces in row 0 sorted by x, and
     * objects with position 2 are anchored at their own row and column. Returns null when no child
     * yields anything.
     */
    private Object[][] paragraphToTable(DSParagraph pObj)throws JRStopEngineException {
        Object[][] ao = (Object[][]) null;
        if(isSplittable(pObj)) {
            Object obj;
            List list = pObj.getChildren();
            int mk = list.size();
            if(mk == 1) {
                obj = (JRVisiableResult) list.get(0);
                if(obj instanceof DSContainer) {
                    ao = containerToTable((DSContainer)obj);
                } else {
                    ao =
                            new Object[1][1];
                    ao[0][0] = list.get(0);
                }
            } else 
            {
                JRObjectResult oo;
                DSParagraphText tempdpt;
                DSField tempField;
                String tempStr;
                PargarphValue value = null;
                List<PargarphValue> fillColumn = new ArrayList<>();
                List<PargarphValuePositionOb> bottomObject = new ArrayList<>();
                
                // For example a paragraph text "Total: ", a text field "42" and a picture make two
                // pieces, the run "Total: 42" and the picture; any non-text object ends the
                // current run, and children that isExport rejects are skipped.
                for(int k = 0; k < mk; k++)
                {
                    oo = (JRObjectResult)list.get(k);
                    if(!isExport(oo))
                    {
                        continue;
                    }
                    
                    if(oo instanceof DSParagraphText)
                    {
                        tempdpt = (DSParagraphText)oo;
                        tempStr = tempdpt.getText();
                        if(tempStr != null && tempStr.length() != 0)
                        {
                            if ( value == null )
                            {
                                value = new PargarphValue(tempdpt.getX(),tempdpt.getY(),
                                        tempdpt.getWidth(),tempdpt.getHeight(), tempStr, pObj);
                            }                            
                            else
                            {
                                value.addValue( tempStr );
                                value.addWidth( tempdpt.getWidth() );
                            }                                
                        }
                    }
                    else if(oo instanceof DSField)
                    {
                        tempField = (DSField)oo;
                        // A field with position 2 is anchored instead of merged, and it also
                        // closes the current text run.
                        if(CCUtil.getIntPropertyByName(tempField,"position") == 2)
                        {
                            int row = getRowIndex(tempField);
                            int column = getColumnIndex(tempField);
                            
                            bottomObject.add( new PargarphValuePositionOb(row,column,-1,-1,tempField, false) );
                            
                            // 如果该对象与前面的文字在同一行(需要放到同一列) 那么必须结束上一个合并
                            // 否则应该把value设置为null 重新开始行合并
                            
                            if ( value != null )
                            {
                                fillColumn.add(value);
                                value = null;
                            }

                        }
                        else
                        {
                            // Text fields join the run with their string value, and an empty value
                            // is skipped without closing the run. Other fields close the run and
                            // become pieces of their own.
                            if(isTextField(tempField))
                            {
                                tempStr = tempField.toString();
                                if(tempStr == null || tempStr.length() == 0)
                                {
                                    continue;
                                }
                                if ( value == null )
                                {
                                    value = new PargarphValue(tempField.getX(),tempField.getY(),
                                            tempField.getWidth(),tempField.getHeight(), tempStr, pObj);
                                }                            
                                else
                                {
                                    value.addValue( tempStr );
                                    value.addWidth( tempField.getWidth() );
                                }         
                            }
                            else
                            {
                                // 如果该对象与前面的文字在同一行(需要放到同一列) 那么必须结束上一个合并
                                // 否则应该把value设置为null 重新开始行合并
                                if ( value != null )
                                {
                                    fillColumn.add(value);
                                    value = null;
                                }
                                fillColumn.add(new PargarphValue(tempField.getX(),tempField.getY(),
                                        tempField.getWidth(),tempField.getHeight(), tempField ));
                                value = null;
                            }    
                        }

                    }       
                    else
                    {
                        // 如果该对象与前面的文字在同一行(需要放到同一列) 那么必须结束上一个合并
                        // 否则应该把value设置为null 重新开始行合并
                        if ( value != null )
                        {
                            fillColumn.add(value);
                            value = null;
                        }
                        
                        int objectType = oo.getObjectType();

                        // Of the objects with position 2, only type 128 pictures are anchored;
                        // other objects with position 2, and non-picture objects without it, are
                        // dropped. Type 128 pictures without position 2 become pieces in the
                        // merged row.
                        if(CCUtil.getIntPropertyByName(oo,"position") == 2)
                        {
                            int anchorRow = -1;
                            int anchorColumn = -1;
                            int rowSpan = -1;
                            int attachIndex = -1;
                            if(objectType == 0x80)
                            {
                                DSPicture picture = (DSPicture)oo;
                                anchorRow = getRowIndex( picture );
                                anchorColumn = getColumnIndex( picture );
                                rowSpan = getRowNumber(picture);
                                attachIndex = getColumnNumber( picture );
                                bottomObject.add( new PargarphValuePositionOb(anchorRow,anchorColumn, rowSpan,attachIndex,oo, true) );
                            }

                        }
                        else if(objectType == 0x80)
                        {
                            DSPicture picture = (DSPicture)oo;
                            fillColumn.add(new PargarphValue(picture.getX(),picture.getY(),
                                    picture.getWidth(),picture.getHeight(), picture ));
                            value = null;
                        }
                    }         

                }
                
                if ( value != null )
                {
                    fillColumn.add(value);
                    value = null;
                }
                
                
                Object[][] fillArray = null;

                int fillColumnLength = fillColumn.size();
                if ( fillColumnLength != 0 )
                {    
                    //分解 
                    fillArray = new Object[1][fillColumnLength];

                    List<PargarphValue> newSet = new ArrayList<>();

                    //排序
                    for ( int i = 0; i < fillColumnLength; i++ )
                    {
                        // Insertion by x with ties going after earlier pieces, so x values 30, 10,
                        // 30 come out as 10, 30, 30 with the two 30s in their original order.
                        PargarphValue comparable = fillColumn.get(i);

                        int index = 0;
                        for ( ; index < newSet.size(); index++ )
                        {
                            PargarphValue comparator = (PargarphValue)newSet.get(index);
                            if ( comparable.x < comparator.x )
                            {
                                break;
                            }
                        }

                        newSet.add(index, comparable);
                    }

                    for ( int i = 0; i < fillColumnLength; i++ )
                    {
                        fillArray[0][i] = newSet.get(i);
                    }
                    
                }                
                
                int bottomObjectLength = bottomObject.size();
                if ( bottomObjectLength != 0 )
                {
                    // r starts at 1. It becomes the largest row + span for spanned anchors, or the
                    // largest row + 1 otherwise; for example, row 2 with span 3 gives 5. Anchors
                    // with row -1 are ignored. c covers the merged row and every anchor column.
                    int r = 1;
                    int c = fillArray != null ? fillArray[0].length : 1;

                    for ( int i = 0; i < bottomObjectLength; i++ )
                    {
                        PargarphValuePositionOb poo = bottomObject.get(i);
                        if ( poo.row > -1 )
                        {
                            if ( poo.column >= c )
                            {
                                c = poo.column + 1;
                            }
                            if ( poo.span > 0 )
                            {
                                if ( poo.row + poo.span > r )
                                {
                                    r = poo.row + poo.span;
                                }
                            }
                            else if ( poo.row >= r )
                            {

                                r = poo.row + 1;
                            }
                        }

                    }
                    
                    // The anchored objects are written into an r by c grid whose row 0 starts with
                    // the pieces; an anchor at row 0 overwrites a piece in the same column, and
                    // anchors with a negative row or column are not placed.
                    if ( fillArray != null )
                    {
                        Object[][] fillObjectNew = new Object[r][c];
                        System.arraycopy(fillArray[0], 0, fillObjectNew[0], 0, fillArray[0].length);

                        for ( int i = 0; i < bottomObjectLength; i++ )
                        {
                            PargarphValuePositionOb poo = bottomObject.get(i);

                            if ( poo.row > -1 && poo.column > -1)
                            {
                                fillObjectNew[poo.row][poo.column] = poo;
                            }
                        }

                        fillArray = fillObjectNew;
                    } 
                    else
                    {
                        fillArray = new Object[r][c];
                        for ( int i = 0; i < bottomObjectLength; i++ )
                        {
                            PargarphValuePositionOb poo = bottomObject.get(i);

                            if ( poo.row > -1 && poo.column > -1)
                            {
                                fillArray[poo.row][poo.column] = poo;
                            }
                        }
                    }
                }
                
                ao = fillArray;
            }    
        } 
        else
        {
            ao = new Object[1][1];
            ao[0][0] = pObj;
        }
        return ao;
    }
    private Object currentKey = null;        
    private Hashtable savedStates = null;

    // Saves the current table state under the previous key, then restores the state
    // stored for this sub-report's key or starts a fresh one.
    private void switchSubReport(DSSubReport subReport)
    {
    	// The key comes from excelCache for this sub-report and the current page. Saving and
    	// restoring only happen when the key differs from currentKey; the eight saved entries are
    	// read back by position, so the order of the adds and the gets must stay the same.
    	Object obj = excelCache.getKey(subReport,pageNumber);
    	if(currentKey != null)
    	{
    		if(!obj.equals(currentKey))
    		{
    			if(savedStates == null)
    			{
    			    savedStates = new Hashtable(2);
    			}
    			ArrayList arraylist = new ArrayList(6);
    			arraylist.add(cellTable);
    			arraylist.add(valueTable);
    			arraylist.add(cellFlags);
    			if(stateFlag)
    			{
    			    arraylist.add(Boolean.TRUE);
    			}
    			else
    			{
    			    arraylist.add(Boolean.FALSE);
    			}
    			arraylist.add(tableStack);
    			arraylist.add(vectorStack);
    			arraylist.add(objectVector);
    			if(freshState)
   			    {
    			    arraylist.add(Boolean.TRUE);
    			}
   			    else
    			{
    			    arraylist.add(Boolean.FALSE);
   			    }        			
    			savedStates.put(currentKey,arraylist);
    			if(savedStates.containsKey(obj))
    			{
    			    ArrayList arraylist2 = (ArrayList)savedStates.get(obj);
    			    cellTable = (Object[][])(Object[][])arraylist2.get(0);
    			    valueTable = (Object[][])(Object[][])arraylist2.get(1);
    			    cellFlags = (boolean[][])(boolean[][])arraylist2.get(2);
    			    stateFlag = ((Boolean)arraylist2.get(3)).booleanValue();
    			    tableStack = (Stack)arraylist2.get(4);
    			    vectorStack = (Stack)arraylist2.get(5);
    			    objectVector = (Vector)arraylist2.get(6);
    			    freshState = ((Boolean)arraylist2.get(7)).booleanValue();
    			}
    			else
    			{
    			    // resetState replaces only the two stacks and freshState; cellTable,
    			    // valueTable, cellFlags, stateFlag and objectVector keep their current
    			    // objects, which were just saved under the previous key.
    			    resetState();
    			}
    		}
    	}
    	else
    	{
    	    // The first call has no previous key to save and just starts a fresh state.
    	    resetState();
    	}
    	currentKey = obj;
    }

    /**
     * Each stack starts with one empty entry so the first peek finds something.
     */
    private void resetState()
    {
        tableStack = new Stack();
        tableStack.push(new Object[0][]);
        vectorStack = new Stack();
        vectorStack.push(new Vector());
	    freshState = true;
    }

    private boolean freshState = true;

    /**
     * Set while cells of a type 518 section marked MergeToNextPanel wait in pendingCells to be
     * joined with the following section.
     */
    private boolean pendingShape=false;

    private boolean[][] lineFlags = null;
    private int position;

    private short[] columnWidths;
    /**
     * Cells of RepeatInDetailPanel sections of type 2563, laid over every later type 519 section;
     * repeatShapes holds their shapes.
     */
    private Object[][] repeatCells = null;
    /**
     * Cells of sections marked MergeToNextPanel, held until a following section is written
     * together with them.
     */
    private Object[][] pendingCells = null;
    private Stack cellStack; // 每一层的单元格 Object[][]
    private Stack shapeStack; // 每一层的图形 Vector
    private Vector repeatShapes = new Vector(2);
    private int limit = Integer.MAX_VALUE;
    private ExcelTable excelTable;

    private Object cachedValue = null;
    private Hashtable cache = null;

    /**
     * Cleared when a type 518 section has already popped the level, so the next level end does not
     * pop a second time.
     */
    private boolean levelPushed = true;
    private long total = 0L;
    private boolean processed = false;

    private boolean enabled = true;

    // 依次导出子报表中的各个section, 返回得到的单元格
    private Object[][] exportSubReport(DSSubReport subReport,
                                       int rowOffset, int startColumn, int startRow, boolean horizontal, boolean checkSummary)
            throws JRStopEngineException
    {
        // Sections are stacked, or with horizontal placed side by side, from startRow + rowOffset
        // and startColumn, following group levels, repeated detail panels and merge-to-next
        // panels. Shapes are added to the worksheet at the end, relative to the section positions
        // recorded on the way. Returns null when the sub-report has no children.
        Object[][] cells = (Object[][]) null;
        JRObjectResult children[] = toResultArray(subReport.getChildren());
        if(children == null)
            return (Object[][]) null;
        int count = children.length;
        Hashtable shapesByIndex = new Hashtable();
        Hashtable sectionShapes = new Hashtable();
        Vector shapes = new Vector();
        // With exportShape set every shape child is collected; a shape whose top and bottom attach
        // to the same index is also grouped under that index, so it can follow the section it
        // belongs to.
        if(exportShape)
        {
            for(int index = 0; index < count; index++)
            {
                JRObjectResult child = children[index];
                if((child.getObjectType() & 0x10) == 16)
                {
                    DSShape shape = (DSShape)child;
                    int topIndex = shape.getTopAttachIndex();
                    int bottomIndex = shape.getBottomAttachIndex();
                    if(topIndex == bottomIndex)
                    {
                        String key = "" + topIndex;
                        if(shapesByIndex.containsKey(key))
                            ((Vector)shapesByIndex.get(key)).add(shape);
                        else
                        {
                            Vector listShape = new Vector(2);
                            listShape.add(shape);
                            shapesByIndex.put(key, listShape);
                        }
                    }
                    shapes.add(shape);
                }
            }
        }
        boolean chart = false;
        // cellStack and shapeStack start with an empty level, so peek and joinCells always have a
        // base; they are created once and then shared by nested calls.
        if(resultStack == null)
            resultStack = new Stack();
        if(cellStack == null)
        {
            cellStack = new Stack();
            cellStack.push(new Object[0][]);
            shapeStack = new Stack();
            shapeStack.push(new Vector());
        }
        int rightColumnWidth = 0;
        int bottomColumnHeight = 0;
        Vector sectionResults = new Vector();
        // This sub-report's list is pushed on resultStack, which getShapeLocation reads.
        resultStack.push(sectionResults);
        Hashtable positions = new Hashtable();
        // chart is true when checkSummary is set and the sub-report has a sub summary; it decides
        // whether level changes go to collectSubSum and whether appendRows offers cells to the sub
        // summary.
        if(checkSummary)
            chart = excelFormular.hasSubSummary(subReport);
        boolean pendingSummary = false;
        boolean pendingList = false;
        int numbers = 0;

        // line and col are where the next section goes. After a section, a vertical layout moves
        // line to startRow + rowOffset + the rows of cells, and a horizontal one moves col to
        // startColumn + the columns of cells; for example startRow 10, rowOffset 2 and a 5-row
        // cells grid put the next section at row 17.
        int line = startRow + rowOffset;
        int col  = startColumn;
        for(int row=0; row<count; row++)
        {
            // switchSubReport runs for every child and again after exportSection, because a nested
            // sub-report met inside the section may switch the table state to its own key.
            switchSubReport(subReport);
            excelFormular.hasSubSummary(subReport);
            JRObjectResult child = children[row];
            int childType = child.getObjectType();
            boolean levelChanged = false;
            // A group start copies the top level, its row arrays and its shape list, onto both
            // stacks; the objects themselves are shared, not copied. A group end pops the level
            // unless a type 518 section already did.
            if(isLevelStart(childType, child))
            {
                // 复制栈顶的单元格和图形, 进入新的一层
                Object[][] topCells = (Object[][]) cellStack.peek();
                Object[][] copy = new Object[topCells.length][];
                for(int n = 0; n < copy.length; n++)
                {
                    copy[n] = new Object[topCells[n].length];
                    System.arraycopy(topCells[n], 0, copy[n], 0, topCells[n].length);
                }
                cellStack.push(copy);

                Vector topShapes = (Vector)shapeStack.peek();
                Vector shapesCopy = new Vector();
                for(int n = 0; n < topShapes.size(); n++)
                    shapesCopy.add(topShapes.get(n));

                shapeStack.push(shapesCopy);
                levelChanged = true;
            }
            if(isLevelEnd(childType, child))
            {
                if(levelPushed)
                    popLevel();
                levelPushed = true;
                levelChanged = true;
            }
            if(levelChanged && chart)
                collectSubSum(child);
            // Level markers are not placed; only sections are, and only when they did not change
            // the level.
            if(!levelChanged && (childType & 0x200) == 512)
            {
                if(cells != null)
                    if(horizontal)
                        col = cells[0].length + startColumn;
                    else
                        line = cells.length + startRow + rowOffset;
                // positions maps the child index, as a string, to {line, col}; locateShapes adds
                // that entry to the attach row and column of shapes attached to the index.
                positions.put("" + row, new int[]{line, col});
                if(isExport(child))
                {
                    String s = "RepeatInDetailPanel";
                    Propertiable propertiable = child.getPropertyByName(s);
                    boolean repeatInDetail;
                    if(propertiable !=null)
                        repeatInDetail = (Boolean)propertiable.getObject();
                    else repeatInDetail = false;
                    Object[][] unusedCells = (Object[][]) null;
                    Object[][] sectionCells;
                    // Repeated detail sections are built with level offset 0 and firstSection
                    // false, other sections at the current line with firstSection true.
                    if(repeatInDetail)
                        sectionCells = exportSection((DSSection)child, 0, false, true);
                    else
                        sectionCells = exportSection((DSSection)child, line, true, true);
                    switchSubReport(subReport);
                    // A type 518 section pops the current level right after it is built.
                    if(childType == 518 && levelPushed)
                    {
                        popLevel();
                        levelPushed = false;
                    }
                    if(sectionCells != null)
                    {
                        s = "MergeToNextPanel";
                        propertiable = child.getPropertyByName(s);
                        boolean mergeToNext;
                        if(propertiable != null)
                            mergeToNext = (Boolean) propertiable.getObject();
                        else mergeToNext = false;
                        s = "RemoveBlankRow";
                        propertiable = child.getPropertyByName(s);
                        boolean removeBlankRow;
                        if(propertiable != null)
                            removeBlankRow = (Boolean) propertiable.getObject();
                        else removeBlankRow = false;
                        boolean repeated = false;
                        // A type 519 section has the repeated cells laid over it with fields
                        // merged, and the repeated shapes are added to its own shape list.
                        if(child.getObjectType() == 519){
                            // 将对应的Shapes添加进来
                            sectionCells = joinCells(sectionCells, repeatCells, true);
                            Vector vect = null;
                            if(sectionShapes.containsKey("" + row))
                                vect = (Vector)sectionShapes.get("" + row);
                            else
                                vect = new Vector(repeatShapes.size());
                            vect = appendAll(vect, repeatShapes);
                            sectionShapes.put("" + row, vect);
                        }
                        // A repeated 2563 section is also stored in repeatCells and repeatShapes
                        // for later 519 sections; other repeated sections are laid over the
                        // current level on cellStack. Both still go through the placement below.
                        if(repeatInDetail && child.getObjectType() == 2563)
                        {
                            repeated = true;
                            repeatInDetail = false;
                        }
                        if(repeated)
                        {
                            repeatCells = joinCells(repeatCells, sectionCells, false);
                            if(shapesByIndex.containsKey("" + row))
                                repeatShapes = appendAll(repeatShapes, (Vector)shapesByIndex.get("" + row));
                        }
                        if(repeatInDetail)
                        {
                            Object[][] levelCells = joinCells((Object[][])cellStack.pop(), sectionCells, false);
                            cellStack.push(levelCells);
                            Vector levelShapes = (Vector)shapeStack.pop();
                            if(shapesByIndex.containsKey("" + row))
                                levelShapes = appendAll(levelShapes, (Vector)shapesByIndex.get("" + row));
                            shapeStack.push(levelShapes);
                        }
                        // pendingShape means a 518 section with MergeToNextPanel left its cells in
                        // pendingCells. Another 518 section is joined to them: if it also merges
                        // onward the joined cells stay pending, otherwise they are appended. Any
                        // other section first appends the pending cells on their own and is then
                        // handled as in the case with nothing pending.
                        if(pendingShape)
                        {
                            if(child.getObjectType() == 518)
                            {
                                if(mergeToNext)
                                {
                                    Object[][] merged = joinCells(pendingCells, sectionCells, false);
                                    pendingCells = merged;
                                    // The grid writeMergedCells returns is not kept; the call only
                                    // lets appendRows offer the cells to the sub summary.
                                    writeMergedCells(line, col, merged, removeBlankRow, chart, horizontal, subReport);
                                    pendingShape = true;
                                }
                                else
                                {
                                    cells = appendRows(line, col, cells, joinCells(pendingCells, sectionCells, false), removeBlankRow, chart, horizontal, subReport);
                                    pendingCells = (Object[][]) null;
                                    pendingShape = false;
                                }
                                pendingSummary = false;
                            } else
                            {
                                cells = appendRows(line, col, cells, pendingCells, removeBlankRow, false, horizontal, subReport);
                                pendingCells = (Object[][]) null;
                                pendingShape = false;
                                if(mergeToNext)
                                {
                                    if(child.getObjectType() == 518)
                                        pendingShape = true;
                                    pendingCells = sectionCells;
                                    if(child.getObjectType() == 2561)
                                        pendingSummary = true;
                                    else
                                    {
                                        writeMergedCells(line, col, sectionCells, removeBlankRow, chart, horizontal, subReport);
                                        pendingSummary = false;
                                    }
                                } else
                                {
                                    if(child.getObjectType() == 2563)
                                    {
                                        cells = appendRows(line, col, cells, sectionCells, removeBlankRow, false, horizontal, subReport);
                                    } else
                                    {
                                        if(sectionCells != null && sectionCells.length != 0)
                                        {
                                            Object[][] levelCells = (Object[][]) null;
                                            int objType = child.getObjectType();
                                            // Sections other than types 2564, 2563 and 518 have
                                            // the current level's cells laid over them and the
                                            // level's shapes added to their own shape list.
                                            if(objType != 2564 && objType != 2563 && objType != 518)
                                            {
                                                levelCells = (Object[][])cellStack.peek();
                                                Object placeholder = null;
                                                Vector rowShapes;
                                                if(sectionShapes.containsKey("" + row))
                                                    rowShapes = (Vector)sectionShapes.get("" + row);
                                                else
                                                    rowShapes = new Vector(3);
                                                rowShapes = appendAll(rowShapes, (Vector)shapeStack.peek());
                                                sectionShapes.put("" + row, rowShapes);
                                            }
                                            cells = appendRows(line, col, cells, joinCells(sectionCells, levelCells, false), removeBlankRow, chart, horizontal, subReport);
                                        }
                                        lineFlags = (boolean[][]) null;
                                    }
                                    pendingSummary = false;
                                }
                            }
                        } else
                        if(mergeToNext)
                        {
                            // Without a pending 518, a MergeToNextPanel section is joined with any
                            // pending cells (pending laid over a repeated section, the section
                            // laid over pending otherwise) and stays pending. Types 2561 and 2563
                            // only record whether a summary or a list is pending; other types also
                            // go through writeMergedCells.
                            if(child.getObjectType() == 518)
                                pendingShape = true;
                            if(pendingCells != null)
                                if(repeated)
                                    sectionCells = joinCells(sectionCells, pendingCells, false);
                                else
                                    sectionCells = joinCells(pendingCells, sectionCells, false);
                            pendingCells = sectionCells;
                            if(child.getObjectType() == 2561)
                            {
                                pendingSummary = true;
                                pendingList = false;
                            } else
                                if(child.getObjectType() == 2563)
                                {
                                    pendingSummary = false;
                                    pendingList = true;
                                } else
                                {
                                    writeMergedCells(line, col, sectionCells, removeBlankRow, chart, horizontal, subReport);
                                    pendingSummary = false;
                                    pendingList = false;
                                }
                        } else
                        if(child.getObjectType() == 2563)
                        {
                            // A 2563 section takes in the pending cells, with fields merged, only
                            // when a summary or a list was pending; it is then appended.
                            if(pendingCells != null && (pendingList || pendingSummary))
                            {
                                if(repeated)
                                    sectionCells = joinCells(sectionCells, pendingCells, true);
                                else
                                    sectionCells = joinCells(pendingCells, sectionCells, true);
                                pendingCells = (Object[][]) null;
                            }
                            cells = appendRows(line, col, cells, sectionCells, removeBlankRow, chart, horizontal, subReport);
                        } else
                        if(child.getObjectType() == 2562)
                        {
                            // A 2562 section is appended as it is and leaves any pending cells
                            // untouched.
                            cells = appendRows(line, col, cells, sectionCells, removeBlankRow, chart, horizontal, subReport);
                        } else
                        {
                            // Any other section takes in pending cells with fields merged, gets
                            // the level's cells laid over it as above, and is appended.
                            if(pendingCells != null)
                                sectionCells = joinCells(pendingCells, sectionCells, true);
                            pendingCells = (Object[][]) null;
                            if(sectionCells != null && sectionCells.length != 0)
                            {
                                Object[][] levelCells = (Object[][]) null;
                                int objType = child.getObjectType();
                                if(objType != 2564 && objType != 2563 && objType != 518)
                                {
                                    levelCells = (Object[][])cellStack.peek();
                                    Object placeholder = null;
                                    Vector rowShapes;
                                    if(sectionShapes.containsKey("" + row))
                                        rowShapes = (Vector)sectionShapes.get("" + row);
                                    else
                                        rowShapes = new Vector(3);
                                    rowShapes = appendAll(rowShapes, (Vector)shapeStack.peek());
                                    sectionShapes.put("" + row, rowShapes);
                                }
                                cells = appendRows(line, col, cells, joinCells(sectionCells, levelCells, true), removeBlankRow, chart, horizontal, subReport);
                            }
                            lineFlags = (boolean[][]) null;
                        }
                    }
                } else
                {
                    // A section that is not exported drops its attached shapes from the shape
                    // list. A visible type 2563 section with RepeatInDetailPanel set still
                    // supplies repeatCells and repeatShapes even though it is not exported.
                    if(shapesByIndex.containsKey("" + row))
                    {
                        Vector rowShapes = (Vector)shapesByIndex.get("" + row);
                        for(int n = 0; n < rowShapes.size(); n++)
                            shapes.remove(rowShapes.get(n));
                    }
                    if(child.getObjectType() == 2563 && visible(child))
                    {
                        String s = "RepeatInDetailPanel";
                        Propertiable propertiable = child.getPropertyByName(s);
                        boolean repeatInDetail;
                        if(propertiable != null)
                            repeatInDetail = (Boolean) propertiable.getObject();
                        else repeatInDetail = false;
                        if(repeatInDetail)
                        {
                            Object[][] sectionCells = exportSection((DSSection)child, 0, false, true);
                            repeatCells = joinCells(repeatCells, sectionCells, false);
                            if(shapesByIndex.containsKey("" + row))
                                repeatShapes = appendAll(repeatShapes, (Vector)shapesByIndex.get("" + row));
                        }
                    }
                }
            }
        }

        // Shapes still in the list are placed using their own attach indexes; shapes gathered per
        // section use that section's index for both ends.
        addShapesToSheet(shapes, positions, -1);
        for(Enumeration keys = sectionShapes.keys(); keys.hasMoreElements();)
        {
            Object key = keys.nextElement();
            int sectionIndex = Integer.parseInt((String)key);
            Vector keyShapes = (Vector)sectionShapes.get(key);
            addShapesToSheet(keyShapes, positions, sectionIndex);
        }
        return cells;
    }

    /**
     * Pops both stacks together so they keep the same depth.
     */
    private void popLevel() {
        cellStack.pop();
        shapeStack.pop();
    }

    // 将vector1的所有元素追加到vector后面.
    private Vector appendAll(Vector vector, Vector vector1)
    {
        // The first vector is changed in place and returned, so a stored list passed in, such as
        // repeatShapes, changes too.
        for(int i = 0; i < vector1.size(); i++)
            vector.add(vector1.get(i));

        return vector;
    }

    /**
     * Adds the located shapes to the worksheet. index -1 means each shape's own attach indexes;
     * any other value is used for both ends. Shapes whose ShapesInfo has type 4 are not added.
     */
    private void addShapesToSheet(Vector shapes, Hashtable positions, int index)
    {
        Vector located = locateShapes(shapes, positions, index);
        if(located != null)
        {
            int pairs = located.size() / 2;
            int next = 0;
            for(int n = 0; n < pairs; n++)
            {
                ChartLocInfo loc = (ChartLocInfo)located.get(next);
                next++;
                DSShape shape = (DSShape)located.get(next);
                next++;
                ShapesInfo shapeInfo = getShapeProp(shape,loc);
                if(shapeInfo.getType() != 4){
                    worksheet.addShapes(globalSheet, shapeInfo);
                }
            }
        }
    }

    // 返回 [ChartLocInfo, DSShape] 成对的列表
    private Vector locateShapes(Vector shapes, Hashtable positions, int index)
    {
        int size = shapes.size();
        Vector located = new Vector(size);
        for(int n = 0; n < size; n++)
        {
            DSShape shape = (DSShape)shapes.get(n);
            int topCol;
            int topRow;
            int bottomCol;
            int bottomRow;
            try
            {
                // Attach rows and columns are 1-based properties made 0-based; an
                // ArrayIndexOutOfBoundsException while reading them sets all four to 0, and a
                // shape with any negative value is skipped.
                String s = "TopAttachCol";
                Propertiable propertiable = shape.getPropertyByName(s);
                topCol = ((Integer)propertiable.getObject()).intValue() - 1;
                s = "TopAttachRow";
                propertiable = shape.getPropertyByName(s);
                topRow = ((Integer)propertiable.getObject()).intValue() - 1;
                s = "BottomAttachCol";
                propertiable = shape.getPropertyByName(s);
                bottomCol = ((Integer)propertiable.getObject()).intValue() - 1;
                s = "BottomAttachRow";
                propertiable = shape.getPropertyByName(s);
                bottomRow = ((Integer)propertiable.getObject()).intValue() - 1;
            }
            catch(ArrayIndexOutOfBoundsException e)
            {
                bottomRow = 0;
                bottomCol = 0;
                topRow = 0;
                topCol = 0;
            }
            if(topCol < 0 || bottomCol < 0 || topRow < 0 || bottomRow < 0)
                continue;
            int topIndex;
            int bottomIndex;
            if(index == -1)
            {
                topIndex = shape.getTopAttachIndex();
                bottomIndex = shape.getBottomAttachIndex();
            } else
            {
                topIndex = index;
                bottomIndex = index;
            }
            // A known attach index adds that section's {line, col} from positions, and an index
            // without an entry leaves the values relative. For example TopAttachRow 2 and
            // TopAttachCol 1 attached to a section at {17, 0} give row 18, column 0.
            int topAttach[] = topIndex == -1 ? null : (int[])positions.get("" + topIndex);
            int bottomAttach[] = bottomIndex == -1 ? null : (int[])positions.get("" + bottomIndex);
            if(topAttach != null)
            {
                topCol += topAttach[1];
                topRow += topAttach[0];
            }
            if(bottomAttach != null)
            {
                bottomCol += bottomAttach[1];
                bottomRow += bottomAttach[0];
            }

            // All four values are cast to short, so rows and columns must stay within short range.
            located.add(new ChartLocInfo((short)topCol, (short)0, (short)topRow, (short)0, (short)bottomCol, (short)0, (short)bottomRow, (short)0));
            located.add(shape);
        }

        return located;
    }

    /**
     * Builds a section's grid through buildGrid; i is the level offset and flag is passed on as
     * firstSection.
     */
    private Object[][] exportSection(DSSection section, int i, boolean flag, boolean allow)
            throws JRStopEngineException
    {
        return buildGrid(section, i, flag, allow);
    }
	private int addObject = -1;
	private int addPicture = Integer.MAX_VALUE;

	private Object addValue = null;
	/**
	 * Relayout helper for table objects, created by registerTable during the colour pass, used by
	 * tableGrid, and released by free.
	 */
	private ExcelTable tableLayout;

	/**
	 * 计算一个普通对象导出到EXCEL中的行号，列号以及占的行数列数
	 */
	private Object[][] buildObjectGrid(DSContainer layout, int levelOffset, int rowOffset, boolean firstSection, boolean dbFields) throws JRStopEngineException {
		// Names are crossed throughout this method: clm and MaxClm hold row indexes from
		// getRowIndex, and row and MaxRow hold column indexes, so objects2[clm][row] is still
		// indexed row first. Unlike containerGrid the maxima start at -1, so a layout with nothing
		// to place returns null.
		int MaxClm = -1;
		int MaxRow = -1;
		int clm = -1, row = -1;

		Vector v = new Vector();
		List objects = layout.getChildren();
		// squeezedObj lists the objects to expand in row-major order; sArea maps each to its {row,
		// column}, and those arrays are updated as the grid grows.
		Vector squeezedObj = new Vector(5);
		Hashtable sArea = new Hashtable(5);
		int total = objects.size();
		for (int i = 0; i < total; i++) {
			JRObjectResult pdfObject = (JRObjectResult) objects.get(i);
			pdfObject = getRealObject(pdfObject);
			int objectType = pdfObject.getObjectType();
			boolean canExport = true;
			if (isExport(pdfObject)) {
				if ((objectType & 0x20) == 0x20) {
					switch (objectType) { // 只处理如下的对象
						case 33:
						case 34:
						case 37:
						case 45:
						case 46:
						case 262178:
						case 262179:
						case 262181:
						case 262183:
						case 262184:
						case 262185:
							// The same nested types as in containerGrid plus 262184 and 262185.
							// The switch breaks out with canExport still true, so the object is
							// first placed in its own slot and later replaced by its grid.
							clm = getRowIndex(pdfObject);
							row = getColumnIndex(pdfObject);
							// A negative height is clamped to 0, so only a negative
							// getRowIndex value leads to the skip below.
							if (row < 0) row = 0;
							if (clm < 0 || row < 0) {
								canExport = false;
								if (JRLog.isError(2)) {
									JRLog.error(2, 2402309, "" + objectType);
									JRLog.error(2, 2402310, "" + (clm + 1) + " * " + (row + 1));
								}
								continue;
							}
							int pos = 0;
							// keep the squeezed objects sorted by column, then by row
							int k;
							for (k = 0; k < squeezedObj.size(); k++) {
								JRObjectResult temp = (JRObjectResult) squeezedObj.elementAt(k);
								int count = getRowIndex(temp);
								int posit = getColumnIndex(temp);
								if (clm < count) {
									squeezedObj.insertElementAt(pdfObject, k);
									break;
								} else if (count == clm) {
									if (row < posit) {
										squeezedObj.insertElementAt(pdfObject, k);
										break;
									}
								}
							}
							if (k == squeezedObj.size()) {
								squeezedObj.addElement(pdfObject);
							}
							int[] objAdress = new int[2];
							objAdress[0] = clm;
							objAdress[1] = row;
							sArea.put(pdfObject, objAdress);
							break;
						case 36:
						case 40:
						case 33554465:
							clm = getRowIndex(pdfObject);
							row = getColumnIndex(pdfObject);
							break;
						default:
							if (JRLog.isAd()) {
								JRLog.print("Now can not export to this object to excel! object type is : " + objectType);
							}
					}
				} else if ((objectType & 0x200) == 0x200) {
					clm = getRowIndex(pdfObject);
					row = getColumnIndex(pdfObject);
					if (clm < 0 || row < 0) {
						if (JRLog.isError(2)) {
							JRLog.error(2, 2402309, "" + objectType);
							JRLog.error(2, 2402310, "" + (clm + 1) + " * " + (row + 1));
						}
						continue;
					}
					int pos = 0;
					int k;
					for (k = 0; k < squeezedObj.size(); k++) {
						JRObjectResult temp = (JRObjectResult) squeezedObj.elementAt(k);
						int count = getRowIndex(temp);
						int posit = getColumnIndex(temp);
						if (clm < count) {
							squeezedObj.insertElementAt(pdfObject, k);
							break;
						} else if (count == clm) {
							if (row < posit) {
								squeezedObj.insertElementAt(pdfObject, k);
								break;
							}
						}
					}
					if (k == squeezedObj.size()) {
						squeezedObj.addElement(pdfObject);
					}
					int[] objAdress = new int[2];
					objAdress[0] = clm;
					objAdress[1] = row;
					sArea.put(pdfObject, objAdress);
				} else if ((objectType & 0x40) == 0x40) {
					if (objectType == 71) {
						row = getColumnIndex(pdfObject);
						clm = getRowIndex(pdfObject);
						// A chart needs a positive ColumnNumber and RowNumber; otherwise it is
						// logged and not placed.
						short ccNum = ((Number) ((DSChartPlatform) pdfObject).getPropertyByName("ColumnNumber").getObject()).shortValue();
						short crnum = ((Number) ((DSChartPlatform) pdfObject).getPropertyByName("RowNumber").getObject()).shortValue();
						if (ccNum <= 0 || crnum <= 0) {
							canExport = false;
							if (JRLog.isError(2)) {
								JRLog.error(2, "The chart which rowNumber(" + crnum + ")columnNumber(" + ccNum + ") can not be exported");
							}
						}
						// The span only raises the running maxima so the grid is large enough.
						// Placement later reads getRowIndex and getColumnIndex again.
						// Example: 2 and 3 with ColumnNumber 4 and RowNumber 2 give row 8 and clm
						// 3.
						row += ccNum + 1;
						clm = clm + crnum - 1;
					}
				} else if ((objectType & 0x80) == 0x80) {
					// Pictures follow the same rule and extent arithmetic as charts.
					row = getColumnIndex(pdfObject);
					clm = getRowIndex(pdfObject);
					short ccNum = ((Number) ((DSPicture) pdfObject).getPropertyByName("ColumnNumber").getObject()).shortValue();
					short crnum = ((Number) ((DSPicture) pdfObject).getPropertyByName("RowNumber").getObject()).shortValue();
					if (ccNum <= 0 || crnum <= 0) {
						canExport = false;
						if (JRLog.isError(2)) {
							JRLog.error(2, "The picture which rowNumber(" + crnum + ")columnNumber(" + ccNum + ") can not be exported");
						}
					}
					row += ccNum + 1;
					clm = clm + crnum - 1;
				} else if ((objectType & 0x100) == 0x100) {
					int dir = ((DSField) pdfObject).getStartLine();
					if (dir != -1) {
						clm = getRowIndex(pdfObject);
						row = getColumnIndex(pdfObject) ;
					} else canExport = false;
				} else if (objectType == 4096) {
					clm = getRowIndex(pdfObject);
					row = getColumnIndex(pdfObject);
				} else if (pdfObject.getPropertyByName("RowIndex") != null) {
					clm = getRowIndex(pdfObject);
					row = getColumnIndex(pdfObject);
				} else canExport = false;
				if (canExport) {
					if (clm > MaxClm) MaxClm = clm;
					if (row > MaxRow) MaxRow = row;
					v.addElement(pdfObject);
				}
			}
		}
		if (MaxClm < 0 || MaxRow < 0) return null;
		int ccc = MaxClm + 1;
		int rrr = MaxRow + 1;
		Object[][] objects2 = new Object[ccc][rrr];
		// Collisions: with dbFields set, a field landing on a field turns the slot into a
		// FieldContainer, a field landing on a FieldContainer is added to it, and a field landing
		// on any other object replaces it and removes that object from the list to expand.
		// Otherwise the later object replaces the earlier one and an error is logged.
		for (int i = 0; i < v.size(); i++) {
			JRObjectResult object = (JRObjectResult) v.elementAt(i);
			clm = getRowIndex(object);
			row = getColumnIndex(object);
			if (clm < 0 || row < 0) {
				// some properties are not be calced, ero!
				if (JRLog.isError(2)) {
					JRLog.error(2, 2402309, "" + object.getObjectType());
					JRLog.error(2, 2402310, "" + (clm + 1) + " * " + (row + 1));
				}
				continue;
			}
			if (objects2[clm][row] == null) {
				objects2[clm][row] = object;
			} else {
				Object currentObj = objects2[clm][row];
				if (dbFields && object instanceof DSField) {
					if (currentObj instanceof DSField) {
						FieldContainer fc = new FieldContainer((DSField) currentObj, (DSField) object);
						objects2[clm][row] = fc;
						if (JRLog.isAd()) {
							JRLog.print("The object(" + object.toString() + ") has been merged to the object(" + currentObj.toString() + ")");
						}
					} else if (currentObj instanceof FieldContainer) {
						FieldContainer gg = ((FieldContainer) objects2[clm][row]);
						if (JRLog.isAd()) {
							JRLog.print("The object(" + object.toString() + ") has been merged to the object(" + gg.getString() + ")");
						}
						gg.addObject((DSField) object);
						objects2[clm][row] = gg;
					} else {
						JRObjectResult replaced = (JRObjectResult) objects2[clm][row];
						if (JRLog.isAd()) {
							JRLog.print("The object(" + replaced.toString() + ")has been overwritten by the object(" + object.toString() + ")");
						}
						squeezedObj.remove(replaced);
						objects2[clm][row] = object;
					}
				} else {
					if (objects2[clm][row] instanceof JRObjectResult) {
						currentObj = objects2[clm][row];
						JRLog.error(2, 2405111, new Object[]{((JRObjectResult) currentObj).toString(), object.toString()});
						squeezedObj.remove(currentObj);
					} else if (objects2[clm][row] instanceof FieldContainer) {
						JRLog.error(2, 2405111, new Object[]{((FieldContainer) objects2[clm][row]).getString(), object.toString()});
					}
					objects2[clm][row] = object;
				}
			}
		}
		// When two objects to expand share a slot, only the first is put in objects3, so only it
		// is expanded.
		int SQUEEZE = squeezedObj.size();
		if ((SQUEEZE != 0)) {
			Object[][] objects3 = new Object[objects2.length][objects2[0].length];
			IntegerContainer vv = new IntegerContainer(10);
			for (int i = 0; i < SQUEEZE; i++) {
				// the objects have been squeezed
				JRObjectResult object = (JRObjectResult) squeezedObj.get(i);
				int[] objAdress4 = (int[]) sArea.get(object);
				int x = objAdress4[0];
				int y = objAdress4[1];
				if (objects3[x][y] != null) {
					boolean sign = true;
				} else objects3[objAdress4[0]][objAdress4[1]] = object;
				// vv holds the rows that contain objects to expand; other rows are passed over by
				// the loop below.
				vv.add(objAdress4[0]);
			}

			int curX = 0, curY = 0;
			int incrNum = 0, incrposition = 0;
			int squeezePoint = 0;
			Object[][] objectsCopy = null;
			JRObjectResult placedObject = null;

			// The expansion works as in containerGrid: incrNum carries the largest extra height of
			// the previous row down to the stored rows of later rows, and clmPlus carries one
			// object's extra width to the objects on its right.
			for (int i = 0; i < objects3.length; i++) {
				if (incrNum != 0) {
					// move the squeezed objects of the following rows by the rows inserted before
					for (int k = i; k < objects3.length; k++) {
						if (vv.contains(k)) {
							for (int h = 0; h < objects3[k].length; h++) {
								placedObject = (JRObjectResult) objects3[k][h];
								if (placedObject != null) {
									int[] objAdress = (int[]) sArea.get(placedObject);
									objAdress[0] += incrNum;
									sArea.put(placedObject, objAdress);
								}
							}
						}
					}
				}
				incrNum = 0;
				incrposition = 0;
				int clmPlus = 0;
				if (!vv.contains(i)) continue;
				int rowPlus = 0; //剩余行数累加器
				// 将新的一列数据插入
				for (int j = 0; j < objects3[i].length; j++) {
					if (clmPlus != 0) {
						// move the following objects of this row by the columns inserted before
						for (int m = j; m < objects3[i].length; m++) {
							placedObject = (JRObjectResult) objects3[i][m];
							if (placedObject != null && sArea.containsKey(placedObject)) {
								int[] objAdress = (int[]) sArea.get(placedObject);
								objAdress[1] += clmPlus;
								sArea.put(placedObject, objAdress);
							}
						}
					}
					clmPlus = 0;
					if (objects3[i][j] == null) continue;
					placedObject = (JRObjectResult) objects3[i][j];
					int[] objAdress = (int[]) sArea.get(placedObject);
					curY = objAdress[0];
					curX = objAdress[1];
					int placedObjectType = placedObject.getObjectType();

					Object[][] subGrid = null;
					if ((placedObjectType & 0x20) == 0x20) {
						switch (placedObjectType) {
							case 33:
							case 37:
								// Nested vertical sub-reports receive curX + rowOffset as their
								// column and levelOffset as the rows already written.
								subGrid = verticalSubReportGrid((DSSubReport) placedObject, curY, curX + rowOffset, levelOffset);
								break;
							case 34:
								subGrid = crossTabGrid((DSCrossTab) placedObject);
								break;
							case 45:
								// Horizontal ones go through horizontalSectionsGrid without rowOffset; the
								// others get curX plus rowOffset.
								if ((Boolean) placedObject.getPropertyByName("Horizontal").getObject()) {
									subGrid = horizontalSectionsGrid((DSSubReport) placedObject, curY, curX, levelOffset, firstSection);
								} else {
									subGrid = exportSubReport((DSSubReport) placedObject, curY, curX + rowOffset, levelOffset, false, firstSection);
								}
								break;
							case 46:
								subGrid = buildTabularGrid((DSTabular) placedObject);
								break;
							case 512:
							case 262181:
								subGrid = containerGrid((DSContainer) placedObject);
								break;
							case 262178:
								subGrid = paragraphToTable((DSParagraph) placedObject);
								break;
							case 262179:
								// the time spent on tables is summed up in tableLayoutTime
								long t1 = System.currentTimeMillis();

								subGrid = tableGrid((DSTableObject) placedObject, curY, curX, levelOffset);

								long t2 = System.currentTimeMillis();
								tableLayoutTime += (t2 - t1);
								tableLaidOut = true;
								break;
							case 262183:
								subGrid = new Object[1][1];
								subGrid[0][0] = placedObject;
								break;
							// Other container types are built with containerGrid here, while
							// containerGrid itself leaves them unexpanded.
							default:
								subGrid = containerGrid((DSContainer) placedObject);
								break;
						}
					} else if ((placedObjectType & 0x200) == 0x200) {
						subGrid = containerGrid((DSSection) placedObject);
					}

					if (subGrid == null) {
						// nothing to insert
					} else {
						if (subGrid.length == 1 && subGrid[0].length == 1) {
							objects2[curY][curX] = subGrid[0][0];
						} else {
							// If an earlier object in this row already added 2 rows (rowPlus 2)
							// and this one expands to 2 rows (row2 1), rowDetal is 0 and no rows
							// are inserted; width is only added when this row's running extra
							// width passes squeezePoint, the widest so far.
							int row2 = subGrid.length - 1;
							clmPlus = subGrid[0].length - 1;

							int rowDetal = 0; // 新表格所占的行的数据和老表格所占的行的数据的差
							int clmDetal = 0; // 新表格所占的列的数据和老表格所占的列的数据的差

							if (rowPlus < row2) {
								rowDetal = row2 - rowPlus;
							}
							if (row2 > incrNum) {
								incrNum = row2;
							}

							incrposition += clmPlus;

							if (incrposition > squeezePoint) {
								clmDetal = incrposition - squeezePoint;
								squeezePoint = incrposition;
							}

							ccc += rowDetal;
							rrr += clmDetal;
							Object[][] others = new Object[ccc][rrr];
							for (int k = 0; k < curY; k++) {
								System.arraycopy(objects2[k], 0, others[k], 0, objects2[k].length);
							}
							for (int k = curY + rowPlus + 1; k < objects2.length; k++) {
								System.arraycopy(objects2[k], 0, others[k + rowDetal], 0, objects2[k].length);
							}
							int rem = 0, rem2 = 0;

							for (int k = 0; k < subGrid.length; k++) {
								if (k == 0) {
									if (curX != 0) System.arraycopy(objects2[curY], 0, others[curY], 0, curX);
									int tempp = objects2[curY + k].length - curX - 1;
									if (tempp > 0) {
										for (int k21 = 1; k21 <= tempp; k21++) {
											if (objects2[curY][k21 + curX] == null) continue;
											others[curY][k21 + curX + subGrid[0].length - 1] = objects2[curY][k21 + curX];
										}
									}
								} else if (k <= rowPlus) {
									if (objects2[k + curY].length < curX + 1) rem2 = curX + 1;
									if (curX != 0) System.arraycopy(objects2[k + curY], 0, others[k + curY], 0, objects2[k + curY].length);

								}
								System.arraycopy(subGrid[k], 0, others[k + curY], curX, subGrid[k].length);
								rem = k;
							}
							rem++;

							for (int k = rem + curY; k < curY + rowPlus + 1; k++) {
								System.arraycopy(objects2[k], 0, others[k], 0, objects2[k].length);
							}
							objects2 = others;
							rowPlus += rowDetal;
						}
					}
				}
			}
		}
		return objects2;
	}

	/**
	 * Same as buildObjectGrid with rowOffset 0.
	 */
	private Object[][] buildGrid(DSContainer layout, int levelOffset, boolean firstSection, boolean dbFields) throws JRStopEngineException {
		return buildObjectGrid(layout, levelOffset, 0, firstSection, dbFields);
	}

	/**
	 * clm is passed as exportSubReport's rowOffset and row as its startColumn, with the sections
	 * laid side by side.
	 */
	private Object[][] horizontalSectionsGrid(DSSubReport layout, int clm, int row, int levelOffset, boolean firstSection) throws JRStopEngineException {
		return exportSubReport(layout, clm, row, levelOffset, true, firstSection);
	}

	/**
	 * No existing grid is passed, so appendRows sizes the result from objects alone.
	 */
	private Object[][] writeMergedCells(int curX, int curY, Object[][] objects, boolean removeBlankRow, boolean isTemplate, boolean firstSection, JRObjectResult graph) throws JRStopEngineException {

		Object[][] objectss = null;
		objectss = (Object[][]) null;
		return appendRows(curX, curY, objectss, objects, removeBlankRow, isTemplate, firstSection, graph);
	}

	/**
	 * Appends the rows of objects1 below the rows of objects; with firstSection set,
	 * the work is left to appendColumnsFiltered.
	 */
	private Object[][] appendRows(int curX, int curY, Object[][] objects, Object[][] objects1, boolean removeBlankRow, boolean isTemplate, boolean firstSection, JRObjectResult graph) throws JRStopEngineException {
		// This runs before the firstSection branch, so hasSubSummary is called for templates even
		// when appendColumnsFiltered does the rest.
		if (isTemplate && graph != null) {
			excelFormular.hasSubSummary(graph);
		}

		// exportSubReport passes its horizontal flag as firstSection, so horizontal sub-reports
		// append columns to the right instead of rows below.
		if (firstSection) {
			return appendColumnsFiltered(curX, curY, objects, objects1, removeBlankRow, isTemplate);
		}

		//removeBlankRow标记:是否要删除空行
		Object[][] objectN = (Object[][]) null;

		// With removeBlankRow, rows whose entries are all null are dropped; for example a 4-row
		// grid with an empty row 2 becomes 3 rows. A grid with no blank row is used as it is.
		if (removeBlankRow) {
			int rowLength = objects1.length;
			boolean[] rowSign = new boolean[rowLength];
			int nonBlankRows = 0;
			for (int k = 0; k < rowLength; k++) {
				for (int j = 0; j < objects1[k].length; j++) {
					if (objects1[k][j] != null) {
						rowSign[k] = true;
						nonBlankRows++;
						break;
					}
				}
			}
			if (nonBlankRows != rowLength) {
				objectN = new Object[nonBlankRows][ ];
				int i = 0;
				for (int k = 0; k < rowLength; k++) {
					if (rowSign[k]) {
						int length = objects1[k].length;
						objectN[i] = new Object[length];
						System.arraycopy(objects1[k], 0, objectN[i], 0, length);
						i++;
					}
				}
			} else objectN = objects1;
		} else objectN = objects1;

		// The new rows are as wide as their longest row, and the result as wide as the wider of
		// that and the existing grid's first row; the existing rows come first, then the new ones.
		int xLength = objectN.length;
		int yLength = 0;
		for (int i = 0; i < xLength; i++) {
			int length = objectN[i].length;
			if (length > yLength) yLength = length;
		}

		Object[][] o;
		// For example an existing 3 by 4 grid and 2 new rows up to 5 wide give a 5 by 5 result.
		if (objects == null) {
			o = new Object[xLength][yLength];
		} else {
			int totalRows = objects.length + xLength;
			int totalColumns = objects[0].length;
			if (totalColumns < yLength) totalColumns = yLength;
			o = new Object[totalRows][totalColumns];
		}
		int m = (objects == null) ? 0 : objects.length;
		for (int i = 0; i < m; i++) {
			System.arraycopy(objects[i], 0, o[i], 0, objects[i].length);
		}

		for (int i = 0; i < xLength; i++) {
			if (isTemplate) {
				for (int j = 0; j < yLength; j++) {
					boolean keepCell = true;
					if (objectN[i][j] instanceof JRObjectResult) {
						JRObjectResult inner = (JRObjectResult) objectN[i][j];
						if (inner instanceof DSDBField) {
							DSDBField field = (DSDBField) inner;
						} else if (inner instanceof DSChartPlatform) {
							DSChartPlatform platform = (DSChartPlatform) inner;
						}
						// In templates, a cell for which isTakenBySubSummary returns true is left null at
						// its target; it gets coordinates curX + i and curY + j. Cells that are
						// not JRObjectResult, such as FieldContainer, are always copied.
						if (isTakenBySubSummary((JRObjectResult) objectN[i][j], curX + i, curY + j)) keepCell = false;
					}

					if (keepCell) o[m + i][j] = objectN[i][j];
					else o[m + i][j] = null;
				}
			} else System.arraycopy(objectN[i], 0, o[m + i], 0, objectN[i].length);
		}
		objectN = null;
		return o;
	}
    private int levelLimit = Integer.MAX_VALUE;
    private Hashtable objectTable = null;

    private boolean adjustEnabled = true;

    private long optionMask = 0L;
    private boolean alternateMode = false;
    private Hashtable positionTable;

    private boolean includeAll = true;

    /**
     * Lays the overlay grid over the base grid. When mergeFields is set, fields that meet in one
     * cell are combined into a FieldContainer.
     */
    private Object[][] joinCells(Object[][] base, Object[][] overlay, boolean mergeFields) {
        // A null or empty base returns overlay as it is, and a null or empty overlay returns base
        // as it is; neither is copied. Otherwise the result is as tall and as wide as the larger
        // of the two, for example 2 by 3 and 3 by 2 give 3 by 3, with rows past the base taken
        // from overlay.
        if (base != null && base.length != 0) {
            if (overlay != null && overlay.length != 0) {
                int rows = base.length;
                int baseRows = rows;
                int overlayRows = overlay.length;
                int columns = base[0].length;
                int baseColumns = columns;
                int overlayColumns = overlay[0].length;
                if (rows < overlayRows) {
                    rows = overlayRows;
                }
                if (columns < overlayColumns) {
                    columns = overlayColumns;
                }
                Object[][] merged = new Object[rows][columns];
                for (int row = 0; row < rows; row++) {
                    if (row < baseRows) {
                        System.arraycopy(base[row], 0, merged[row], 0, baseColumns);
                        if (row < overlayRows) {
                            for (int col = 0; col < overlayColumns; col++) {
                                Object incoming = overlay[row][col];
                                if (incoming != null) {
                                    // Without mergeFields a non-null overlay entry always wins.
                                    // With it, a field meeting a field of different text (ignoring
                                    // case) makes a FieldContainer, equal text keeps the existing
                                    // field, a field or container meeting a container is appended
                                    // to it, a field or container meeting anything else replaces
                                    // it, and other overlay objects leave the existing entry in
                                    // place.
                                    if (mergeFields) {
                                        Object existing = merged[row][col];
                                        if (existing != null) {
                                            if (incoming instanceof DSField) {
                                                DSField field = (DSField) incoming;
                                                if (existing instanceof DSField) {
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
                                                    container.addValue(field.toString(),
                                                            getIntPropertyByName(field, "Width"));
                                                    merged[row][col] = container;
                                                } else {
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
                                        merged[row][col] = incoming;
                                    }
                                }
                            }
                        }
                    } else {
                        System.arraycopy(overlay[row], 0, merged[row], 0, overlayColumns);
                    }
                }
                return merged;
            }
            return base;
        }
        return overlay;
    }

    /**
     * A type with bits 0x20, 0x08 and 0x04 all set is taken as a group marker and cast to DSGroup;
     * flag 1 opens a level.
     */
    private boolean isLevelStart(int type, JRObjectResult result) {
        if ((type & 0x2c) == 44 && ((DSGroup) result).getFlag() == 1) {
            return true;
        }
        return false;
    }

    private boolean isLevelEnd(int type, JRObjectResult result) {
        // This is the same test as isLevelStart but for a flag of -1, so a flag of 0 makes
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
    private JRObjectResult[] toResultArray(List list) {
        // For example children A, p, q, B, with p and q of type 2564, come out as A, q, p, B. An
        // empty list gives null.
        int size = list.size();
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
        for (int index = deferred.size() - 1; index >= 0; index--) {
            results[firstDeferred] = (JRObjectResult) deferred.get(index);
            firstDeferred++;
        }
        return results;
    }

    /** Returns the x and y of the object, or {0, 0} for types without a position. */
    private int[] getPosition(JRObjectResult result) {
        // The values are in report units; containerGrid converts them to pixels. Fields count only
        // when their start line is 0, and type 0x40 objects only when their type is 71; everything
        // else stays at {0, 0}.
        int[] position = {0, 0};
        int objectType = result.getObjectType();
        if ((objectType & 0x20) == 32) {
            DSContainer container = (DSContainer) result;
            position[0] = container.getX();
            position[1] = container.getY();
        } else if ((objectType & 0x200) == 512) {
            DSSection section = (DSSection) result;
            position[0] = section.getX();
            position[1] = section.getY();
        } else if ((objectType & 0x40) == 64) {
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
        // Every child must be a DSTabularCell; cells that isExport rejects are left out, and cells
        // with a negative row or column are logged and left out.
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
                    // Cells with equal rows keep child order.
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
        // As in containerGrid the extent starts at 0, so the grid is at least 1 by 1.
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
        // Cells sharing a slot are arranged by arrangeByPosition into a small grid; each cell's
        // stored position is moved by its place there, insertSubGrid puts the small grid in, and
        // cells to the right and rows below have their stored positions moved by what was added.
        if (overlapping) {
            int rowShift = 0;
            int columnShift = 0;
            int maxColumnShift = 0;
            // row advances by rowShift plus one, passing over the rows the inserted sub-grids
            // added.
            for (int row = 0; row < grid.length; row += rowShift, row++) {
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
                if (columnShift > maxColumnShift) {
                    maxColumnShift = columnShift;
                }
                columnShift = 0;
                rowShift = 0;
                for (int col = 0; col < grid[row].length; col++) {
                    if (grid[row][col] instanceof Vector) {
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
                        Object[] inserted = insertSubGrid(grid, row, col, subGrid, rowShift, maxColumnShift, columnShift);
                        grid = (Object[][]) inserted[0];
                        int[] shifts = (int[]) inserted[1];
                        int addedColumns = shifts[1];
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
                        rowShift += shifts[0];
                    }
                }
            }
        }
        // Second pass: each placed cell is expanded to the grid of its own content by
        // buildCellGrid, with the same growth rules as containerGrid; a cell whose content grid is
        // null leaves its slot empty.
        Object[][] result = new Object[grid.length][grid[0].length];
        int extraRows = 0;
        int maxColumnOffset = 0;
        for (int row = 0; row < grid.length; row++) {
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
                            if (rowSpan < addedRows) {
                                growRows = addedRows - rowSpan;
                            }
                            if (addedRows > extraRows) {
                                extraRows = addedRows;
                            }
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
                            for (int r = targetRow + rowSpan + 1; r < result.length; r++) {
                                System.arraycopy(result[r], 0, expanded[r + growRows], 0, result[r].length);
                            }
                            int subRow;
                            for (subRow = 0; subRow < cellGrid.length; subRow++) {
                                if (subRow == 0) {
                                    if (targetColumn != 0) {
                                        System.arraycopy(result[targetRow], 0, expanded[targetRow], 0, targetColumn);
                                    }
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
        // For example a 2 by 2 grid with a 2 by 3 sub-grid at (0, 0), and rowSpan, columnOffset
        // and columnLimit all 0, becomes 3 by 4: old row 1 moves to row 2, the old cell at column
        // 1 moves to column 3, and the sub-grid fills rows 0 and 1, columns 0 to 2. A null
        // sub-grid leaves the grid unchanged, and a 1 by 1 one is written in place.
        Object[] result = new Object[2];
        int[] shifts = {0, 0, columnOffset, columnLimit};
        result[1] = shifts;
        if (subGrid == null) {
            result[0] = grid;
            return result;
        }
        if (subGrid.length == 1 && subGrid[0].length == 1) {
            grid[row][column] = subGrid[0][0];
        } else {
            int addedRows = subGrid.length - 1;
            int addedColumns = subGrid[0].length - 1;
            int length = grid.length;
            int width = grid[0].length;
            int growRows = 0;
            int growColumns = 0;
            if (rowSpan < addedRows) {
                growRows = addedRows - rowSpan;
                shifts[0] = growRows;
            }
            shifts[1] = addedColumns;
            int newOffset = columnOffset + addedColumns;
            if (newOffset > columnLimit) {
                growColumns = newOffset - columnLimit;
            }
            Object[][] expanded = new Object[length + growRows][width + growColumns];
            for (int r = 0; r < row; r++) {
                System.arraycopy(grid[r], 0, expanded[r], 0, grid[r].length);
            }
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
        // For example containers at (x 20, y 5), (10, 5) and (0, 9) give a 2 by 2 grid, row 0
        // holding (10, 5) then (20, 5) and row 1 holding (0, 9). sortedY is filled with
        // Integer.MAX_VALUE so the insertion sort treats unused slots as larger than any y, and
        // reading stops at the first unused one.
        if (list != null && list.size() != 0) {
            int size = list.size();
            Hashtable rowsByY = new Hashtable<>(5);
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
                            System.arraycopy(sortedY, pos, sortedY, pos + 1, size - pos - 1);
                            sortedY[pos] = y;
                            break;
                        }
                    }
                } else {
                    Object existing = rowsByY.get(key);
                    if (existing instanceof Vector) {
                        Vector row = (Vector) existing;
                        if (columnCount < row.size() + 1) {
                            columnCount = row.size() + 1;
                        }
                        int pos;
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
            Object[][] grid = new Object[rowsByY.size()][columnCount];
            for (int rowIndex = 0; rowIndex < sortedY.length; rowIndex++) {
                int y = sortedY[rowIndex];
                String key = "" + y;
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
     * dbFields is false, so two fields in one slot of the cell are not merged; the later one
     * replaces the earlier.
     */
    private Object[][] buildCellGrid(DSTabularCell cell) throws JRStopEngineException {
        return buildGrid(cell, 0, false, false);
    }
    private boolean linkerLoadPending = true;


    /**
	 * 根据基本的布局的信息转换成文本格式的表_此方法的row,col都是从0开始的
	 *
	 * @param table
	 *            DSTable 表对象
	 * @param row
	 *            int 在此表对象的开始行
	 * @param col
	 *            int 开始列
	 * @param addRow
	 *            int 当前表对象在总的文本表的开始行
	 * @return Object[][]
	 */
	private Object[][] tableGrid(DSTableObject table, int row, int col, int addRow)
	throws JRStopEngineException {
        // 表格布局总是交给ExcelTable计算,下面的代码不会执行
        if( true ) {
			// ExcelInfo gives the relayout helper the object's row and column, the rows above it
			// and the sheet number; tableLayout is created by registerTable during the colour
			// pass.
			ExcelInfo excelInfo = new ExcelInfo();
			excelInfo.setOjectRowIndex(row);
			excelInfo.setObjectColIndex(col);
			excelInfo.setCurrentRow(addRow);
			excelInfo.setCurSheetNumber(sheetNumber);
			return tableLayout.getTableObject(table, excelInfo);
		}
        List list = table.getChildren();	//子对象可能是DSTableCell,DSTableRow,GridGroup
        DSTemplatible template = table.getTemplate();
        Hashtable cellsInfo;	//条件格式时,单元数据模板
        rowTemplatesByTemplate.clear();
        cellsInfo = (Hashtable) cellColumnsByTemplate.get(template);

        boolean horizon = table.isHorizontal();

        int len=list.size();

        boolean hasSubSummary = excelFormular.hasSubSummary(table);

        Object[][] cellRes = null;

        int i=0;

        int curRow=addRow+row;	//当前行
        int curCol=col;	//当前列

        //DSTableRow 来自适当的地方.如 PageFooter | group,也可能是普通的
        for(i=0;i<len;i++){
            JRObjectResult obj = (JRObjectResult) list.get(i);

            if (isGroup(obj)) {
                if (hasSubSummary) {
                    collectSubSum(obj);
                }
                continue;
            }

            excelFormular.hasSubSummary(table);

            Object[][] rowRes = rowGrid((DSTableRow) obj,cellsInfo);
            if (rowRes == null){
            	continue;
            }
            cellRes = appendRows(curRow,curCol,cellRes,rowRes,false,hasSubSummary,horizon,table);

            curRow +=rowRes.length;
        }
        return cellRes;
    }

//**************************************************************************

    /**
     * 行转换为单元格
     *
     * @param row
     *            DSTableRow
     * @param cellsInfo
     *            Hashtable
     * @return Object[][]
     */
    private Object[][] rowGrid(DSTableRow row, Hashtable cellsInfo) {
        List list=row.getChildren();	//列,

        Object[][] cellRes=null;

        for(int i=0;i<list.size();i++){
            DSTableCell dst=(DSTableCell)list.get(i);
            int x=dst.getX();
            int w=dst.getWidth();
            PDI pos=new PDI(x,w);

            short widthNow=((Short)cellsInfo.get(pos)).shortValue();
            //把属性都转换了
            Object[][] col=tableCellGrid(dst);

            cellRes=appendColumnGrid(cellRes, col,widthNow);
        }

        return cellRes;
    }

//****************************************************************************

    /**
	 * 为应对水平栏目而添加_内定
	 *
	 * @param objs
	 *            already存在的对象
	 * @param colObj
	 *            要添加的对象
	 * @param leaveWidth
	 *            原来列的宽度,后面要添加的空格的宽度
	 * @return Object[][]
	 */
    private Object[][] appendColumnGrid(Object[][] objs, Object[][] colObj, short leaveWidth ){

        int row = 0;
        int col = 0;
        int colNow=0;	//添加的对象占的最大列数

        if (objs == null) {
            return colObj;
        }

        if (colObj == null) {
            return objs;
        }

//****************************************************************************
        //需要先计算出,添加后的对象占多少行,多少列,比较不加时,和添加后的差别,

        //先计算出添加对象有多少列
        for(int i=0;i<colObj.length;i++){
            if( colObj[i].length > colNow )
                colNow=colObj[i].length;
        }

        row=objs.length>colObj.length?objs.length:colObj.length;
        col=colNow+leaveWidth;	//总列数

        //原来表格的数据位置不变,
        Object[][] dem = new Object[row][col];





//****************************************************************************
        //先把原来的添加一下
        //原来行宽不同,也没有关系,最大就是那么多行,用到时就转换一下
        for( int i=0;i<objs.length;i++ ){
            for(int j=0;j<objs[i].length;j++){
                dem[i][j]=objs[i][j];
            }
        }

        //再添加colObj
        for(int i=0;i<colObj.length;i++){
            for(int j=0;j<colObj[i].length;j++){
                dem[i][j+leaveWidth]=colObj[i][j];
            }
        }



        return dem;

    }

//**************************************************************************

    /**
	 * 列变为单元格,单元格变为单元数据
	 *
	 * @param cell
	 *            单元格
	 * @return Object[][]
	 */
    private Object[][]  tableCellGrid( DSTableCell cell ){
        List clist=cell.getChildren();   //得到子对象
        if( clist.size()==0 ){
            return null;
        }

        int rows=-1,cols=-1;

        Hashtable tmp=new Hashtable();
        for( int i=0;i<clist.size();i++){
            Object obj=clist.get(i);
            JRObjectResult vis=(JRObjectResult)obj;

            int type=vis.getObjectType();

            //增加文本对象的处理
            int veWidth=0;
            int htWidth=0;
            if ((type & 0x100) == 256) {
                veWidth = getColumnIndex(vis);	//高度
                htWidth = getRowIndex(vis);	//宽度
                PDI pos=new PDI(htWidth,veWidth);
                tmp.put(vis,pos);
            } else if( (type & 0x80) == 128 || type == 71 ) {
                veWidth=getColumnIndex(vis);
                htWidth=getRowIndex(vis);
                PDI pos=new PDI(htWidth,veWidth);
                tmp.put(vis,pos);
                veWidth += getColumnNumber( vis);
                htWidth +=  getRowNumber( vis );
            }

            if( htWidth>cols )
                cols=htWidth;

            if( veWidth>rows )
                rows=veWidth;
        }


        if( cols==-1 || rows==-1 ){
            return null;
        }

//****************************************************************************

        cols+=1;
        rows+=1;

        Object[][] dem=new Object[cols][rows];

//****************************************************************************

        Enumeration keys=tmp.keys();
        while( keys.hasMoreElements() ){
            Object vis=keys.nextElement();

            PDI psg=(PDI)tmp.get(vis);
            dem[psg.pos][psg.dim]=vis;
        }

//****************************************************************************

        return dem;
    }

//****************************************************************************

    /**
	 * 将列转换为单元格对象
	 *
	 * @param table DSTableObject
	 * @return Object[][]
	 */
	private Object[][] tableToGrid(DSTableObject table) {

		// The fallback below runs only when tableGrid() throws JRStopEngineException; its stack trace
		// is printed first.
		try { //如果没有异常,则说明page成功
			return tableGrid(table,0,0,0);
		} catch (JRStopEngineException jse) {
			jse.printStackTrace();
		}

		// The fallback places each exported table cell's children in a grid of bands: in a
		// vertical table a band is a distinct cell x across and a distinct row y down, in a
		// horizontal one the row's x and the cell's y. Each band is as wide or as tall as the
		// positions collectCellSpans collected for it.
		List list = table.getChildren();
		Object[][] result = null;
		int tmpC = 0, tmpC1 = 0;
		ArrayList xTable = new ArrayList(); //保存x坐标值，subTable的x坐标和
		ArrayList yTable = new ArrayList();
		ArrayList netTrack = new ArrayList();
		Hashtable x_CRInfor = new Hashtable();
		Hashtable y_CRInfor = new Hashtable();

		boolean horizontal = ((Boolean) table.getPropertyByName("Horizontal").getObject()).booleanValue();

		int len = list.size();

		boolean hasSubSummary = excelFormular.hasSubSummary(table);

		for (int i = 0; i < len; i++) { //subTable
			JRObjectResult obj = (JRObjectResult) list.get(i);
			// Group entries only feed collectSubSum when the table has a sub summary; they take no
			// space in the grid.
			if (isGroup(obj)) {
				if (hasSubSummary)
					collectSubSum(obj);
				continue;
			}

			DSTableRow row = (DSTableRow) list.get(i);
			if (!isExport(row)) {
				continue;
			}

			List subList = row.getChildren();
			DSTableCell dsTc = null;
			int x = 0, y = 0;
			for (int j = 0; j < subList.size(); j++) {
				dsTc = (DSTableCell) subList.get(j);
				if (!isExport(dsTc)) {
					continue;
				}

				// Horizontal tables swap which coordinate comes from the row and which from the
				// cell, so the same band logic serves both directions.
				if (horizontal) {
					x = ( (JRVisiableResult) dsTc.getParent()).getX();
					y = dsTc.getY(); //栏之间边界
				}
				else {
					x = dsTc.getX();
					y = ( (JRVisiableResult) dsTc.getParent()).getY();
				}

				Integer xInteger = new Integer(x);
				Integer yInteger = new Integer(y);

				CRInfor xInfo = (CRInfor) x_CRInfor.get(xInteger);

				CRInfor yInfo = (CRInfor) y_CRInfor.get(yInteger);
				if (xInfo == null) {
					xInfo = new CRInfor();
					x_CRInfor.put(xInteger, xInfo);
				}
				if (yInfo == null) {
					yInfo = new CRInfor();
					y_CRInfor.put(yInteger, yInfo);
				}

				//临时保存x坐标和宽度
				if ( (collectCellSpans(dsTc, xInfo, yInfo))) {
					netTrack.add(dsTc);
					if (!xTable.contains(xInteger))
						xTable.add(xInteger);
					if (!yTable.contains(yInteger))
						yTable.add(yInteger);
				}
			}
		}

		// The distinct x values are insertion-sorted ascending, as are the y values below; for
		// example 30, 10, 20 become 10, 20, 30.
		int[] xTmp = new int[xTable.size()];
		int[] yTmp = new int[yTable.size()];

		int ii = 0, jj = 0;
		int xPlace = 0, yPlace = 0;
		if (xTable.size() > 0) {
			for (int j = 0; j < xTable.size(); j++) {
				int thisX = ( (Integer) xTable.get(j)).
						intValue();
				for (ii = 0; ii < xPlace && xTmp[ii] != -1 && xTmp[ii] <= thisX; ii++) {
					;
				}
				System.arraycopy(xTmp, ii, xTmp, ii + 1, xPlace - ii);
				xTmp[ii] = thisX;
				xPlace++;
			}
		}

		if (yTable.size() > 0) {
			for (int j = 0; j < yTable.size(); j++) {
				int thisY = ( (Integer) yTable.get(j)).
						intValue();

				for (jj = 0; jj < yPlace && yTmp[jj] != -1 && yTmp[jj] <= thisY; jj++) {
					;
				}
				System.arraycopy(yTmp, jj, yTmp, jj + 1, yPlace - jj);
				yTmp[jj] = thisY;
				yPlace++;
			}
		}

		Hashtable xSubLoction = new Hashtable(xTmp.length);
		Hashtable ySubLoction = new Hashtable(yTmp.length);

		int len1 = 0;
		CRInfor info = null;
		Integer X = null;

		// Each band starts where the previous bands end: band totals 1, 3 and 2 give start offsets
		// 0, 1 and 4 and a total of 6. xSubLoction and ySubLoction keep those starts per
		// coordinate.
		for (int i = 0; i < xTmp.length; i++) {
			X = new Integer(xTmp[i]);
			info = (CRInfor) x_CRInfor.get(X);
			if (info == null) {
				continue;
			}
			xSubLoction.put(X, new Integer(len1)); //写入每个subtable位置
			info.computeTotal();
			len1 += info.total;
		}

		tmpC1 = len1;
		len1 = 0;
		Integer Y = null;
		for (int i = 0; i < yTmp.length; i++) {
			Y = new Integer(yTmp[i]);
			info = (CRInfor) y_CRInfor.get(Y);
			if (info == null) {
				continue;
			}
			ySubLoction.put(Y, new Integer(len1)); //写入每个subtable位置
			info.computeTotal();
			len1 += info.total;
		}
		tmpC = len1;

		result = new Object[tmpC][tmpC1];
		int row = 0, col = 0;
		for (int i = 0; i < netTrack.size(); i++) {
			DSTableCell tab = (DSTableCell) netTrack.get(i);
			int x, y;
			if (horizontal) {
				x = ( (JRVisiableResult) tab.getParent()).getX();
				y = tab.getY(); //栏之间边界
			}
			else {
				x = tab.getX();
				y = ( (JRVisiableResult) tab.getParent()).getY();
			}

			X = new Integer(x);
			Y = new Integer(y);
			CRInfor X1 = (CRInfor) x_CRInfor.get(X);
			CRInfor Y1 = (CRInfor) y_CRInfor.get(Y);
			// The names are crossed: row receives the column start of the x band and col the row
			// start of the y band, so result is indexed [col + vertical index][row + horizontal
			// index].
			row = ( (Integer) xSubLoction.get(X)).intValue();
			col = ( (Integer) ySubLoction.get(Y)).intValue();
			//计算目标执行
			List cellList = tab.getChildren(); //取该单元格下的子对象
			for (int j = 0; j < cellList.size(); j++) {
				JRObjectResult vis = (JRObjectResult) cellList.get(j);
				if (!isExport(vis))
					continue;
				JRVisiableResult vis1 = (JRVisiableResult) vis;
				// indexOf finds the child's slot inside its bands from its y and height, and from
				// its x and width.
				int veIndex = Y1.indexOf(new PDI(vis1.
						getY(), vis1.getHeight()));
				int htIndex = X1.indexOf(new PDI(vis1.
						getX(), vis1.getWidth()));
				result[col + veIndex][row + htIndex] = vis1;

			}
		}

		return result;
	}

    /**
     * Only the cell's exported children count. It returns false when the cell has no children, or
     * when its only child is not exported; in both cases the cell is left out of the grid. xInfo and yInfo
     * are reset before anything else, including on the false paths.
     */
    private boolean collectCellSpans(DSTableCell tc, CRInfor xInfo,CRInfor yInfo) {
        // A single exported child takes level 1 on both axes.
        List tList = tc.getChildren();
        xInfo.reset();
        yInfo.reset();
        if( tList ==null ) {
            return false;
        }
        int i = tList.size();
        if (i == 0) {
            return false;
        }
        if (i == 1) {
            if (!isExport( (JRObjectResult) tList.get(0))) {
                return false;
            }
            JRVisiableResult tmp = (JRVisiableResult) tList.get(0);
            int htWidh = tmp.getX();
            int veWidth = tmp.getY();
            int widt = tmp.getWidth();
            int heig = tmp.getHeight();

            xInfo.putSpan(new PDI(htWidh, widt), 1);
            yInfo.putSpan(new PDI(veWidth, heig), 1);

            return true;
        }

        // Children with the same "p*d" key share one PDI, so duplicate segments are counted once
        // by labelSegments.
        List list1 = new Vector(i);
        // With several children, the distinct vertical segments (y, height) go into xK and the
        // horizontal ones (x, width) into yK, and labelSegments counts the groups of each. The
        // first exported child puts its horizontal span in xInfo at a level equal to the number of
        // horizontal groups, and its vertical span in yInfo at the number of vertical groups;
        // later children add positions only on an axis with more than one group.
        Hashtable xK = new Hashtable(i);
        Hashtable yK = new Hashtable(i);

        for (int j=0;j<i;j++){
            JRObjectResult v=(JRObjectResult)tList.get(j);
            if( !isExport(v)){
                continue;
            }

            JRVisiableResult tmp=(JRVisiableResult)v;
            int htWidh=tmp.getX();
            int veWidth=tmp.getY();
            int wtWidg=tmp.getWidth();
            int htHet=tmp.getHeight();
            String xString=veWidth+"*"+htHet;
            String yString=htWidh+"*"+wtWidg;

            list1.add(tmp);

            if (xK.get(xString) == null) {
                xK.put(xString, new PDI(veWidth, htHet));
            }
            if (yK.get(yString) == null) {
                yK.put(yString, new PDI(htWidh, wtWidg));
            }

        }

        int x_N=0,y_N=0;

        x_N=labelSegments(xK);
        y_N=labelSegments(yK);

        xK.clear();
        xK=null;

        yK.clear();
        yK=null;

        for(int j=0;j<list1.size();j++){
            JRVisiableResult tmp=(JRVisiableResult)list1.get(j);
            int htWidh = tmp.getX();
            int veWidth = tmp.getY();
            int wtWidg = tmp.getWidth();
            int htHet = tmp.getHeight();

            if( j==0){
                xInfo.putSpan(new PDI(htWidh,wtWidg),y_N);
                yInfo.putSpan(new PDI(veWidth,htHet),x_N);
            }else{
                if( y_N>1 )
                    xInfo.addPosition( new PDI(htWidh,wtWidg));
                if( x_N > 1)
                    yInfo.addPosition( new PDI(veWidth,htHet) );
             }

        }
        return true;

    }

    /**
     * 针对有n个数值相同的段,用0---n的数字表示
     * @param hash 段的集合,结束后存放每段对应的标签
     * @return int
     */
    private int labelSegments(Hashtable hash ){
        // Segments are sorted by start, longer first on equal starts, then grouped: a segment
        // starting before the current group's start plus half its length joins that group,
        // otherwise it opens a new one. For example (0, 10), (3, 4) and (20, 10) get labels 0, 0
        // and 1, and 2 is returned. An empty map gives 0.
        int ii=hash.size();
        if( ii==0 )
            return 0;

        PDI[] keys=new PDI[ii];
        int i,j;

        //再新建一个列表，放入有排列好的值
        Enumeration elements = hash.elements();
        for( i=0,j=0;i<ii;j=0 ){
            PDI psg=(PDI)elements.nextElement();

            //遍例,找出适合的位置j,推前放
            for( ; j<i;j++ ){
               if( psg.pos < keys[j].pos )
                   break;
               if(psg.pos==keys[j].pos){
                   if( psg.dim>keys[j].dim )
                       break;
               }
            }


            //向右边添加一列
            System.arraycopy(keys,j,keys,j+1, i-j);
            keys[j]=psg;
            i++;
        }


        int pos=keys[0].pos+keys[0].dim/2;
        hash.clear();
        //给hash重新赋值
        int labelNow=0;
        hash.put(segmentKey(keys[0]),new Integer(labelNow) );

        for( i=0;i<ii;i++ ){
            if( keys[i].pos < pos ){
                //同一label
                hash.put(segmentKey(keys[i]), new Integer(labelNow));
            }else{
                //标签换一个
                labelNow+=1;
                hash.put(segmentKey(keys[i]), new Integer(labelNow));

                pos=keys[i].pos+keys[i].dim/2;
            }
        }

        return labelNow+1;
    }

    /**
     * The "pos*dim" form matches the keys collectCellSpans and CRInfor build by hand.
     */
    private String segmentKey(PDI psg ){
        return psg.pos+"*"+psg.dim;
    }

    /**
     * The body's grid comes from containerGrid and is written below anything already on the sheet.
     */
    private void exportBody(DSBody body) throws IOException, JRStopEngineException{
    	Object[][] obj = containerGrid(body);
		writeGrid(obj);
	}

    private void collectSummary(JRObjectResult dsr) throws IOException {
    	excelFormular.getSummary( dsr ,sheetNumber);
    }

    private void collectSubSum(JRObjectResult dst) {
        excelFormular.getSubRSum( dst);
    }

    /**
     * Shapes with no location, including those attached to hidden objects, and shapes whose
     * ShapesInfo has type 4 are not added.
     */
    private void writeShape(DSShape shape,int pageNum) {
        ChartLocInfo chartLocInfo = getShapeLocation( shape);

        if (chartLocInfo != null) {
            ShapesInfo si = getShapeProp(shape, chartLocInfo);
            if (si.getType() != 4) {
				worksheet.addShapes(globalSheet, si);
            }
        }
    }

    /**
     * Finds the sheet cells a shape spans; returns null when the shape should not be drawn.
     */
    private ChartLocInfo getShapeLocation(DSShape shape) {
        int pColIndex_l = 0;
        int pRowIndex_l = 0;

        int c2Index_l = 0;
        int r2Index_l = 0;

        // Attach rows and columns are 1-based properties made 0-based; a read that throws
        // ArrayIndexOutOfBoundsException counts as 0, and any negative result means the shape is
        // not drawn.
        try {
            pColIndex_l = ( (Integer) shape.getPropertyByName(
                    "TopAttachCol").getObject()).intValue();
            pRowIndex_l = ( (Integer) shape.getPropertyByName(
                    "TopAttachRow").getObject()).intValue();

            c2Index_l = ( (Integer) shape.getPropertyByName(
                    "BottomAttachCol").getObject()).intValue();
            r2Index_l = ( (Integer) shape.getPropertyByName(
                    "BottomAttachRow").getObject()).intValue();

            pColIndex_l -= 1;
            c2Index_l -= 1;
            pRowIndex_l -= 1;
            r2Index_l -= 1;

        }
        catch (ArrayIndexOutOfBoundsException ex) {
            // 取不到附着位置时都按0处理
            pColIndex_l = 0;
            c2Index_l = 0;
            pRowIndex_l = 0;
            r2Index_l = 0;
        }

        if (pColIndex_l < 0 || c2Index_l < 0 || pRowIndex_l < 0 || r2Index_l < 0) {
            return null;
        }

        short dx1 = 0;
        short dx2 = 0;
        short dy1 = 0;
        short dy2 = 0;

        int tIndex = shape.getTopAttachIndex();
        int bIndex = shape.getBottomAttachIndex();

        Vector lastVector =  null;
        // When the result stack has a non-empty top vector, tIndex and bIndex index into it. Each
        // entry is an int[] of {row, col}, and rowsWritten shifts the row into whole-workbook coordinates.
        if (resultStack != null && !resultStack.empty()) {
            lastVector = (Vector) resultStack.peek();
        }

        if (lastVector != null && !lastVector.isEmpty()) {
            int[] xy1 = tIndex == -1 ? null : (int[]) (int[]) lastVector.
                    elementAt(tIndex);
            int[] xy2 = bIndex == -1 ? null : (int[]) (int[]) lastVector.
                    elementAt(bIndex);
            if (xy1 != null) {
                pColIndex_l += xy1[1];
                pRowIndex_l += xy1[0] + rowsWritten;
            }

            if (xy2 != null) {
                c2Index_l += xy2[1];
                r2Index_l += xy2[0] + rowsWritten;
            }

            return new ChartLocInfo((short) pColIndex_l, dx1, (short) pRowIndex_l, dy1, (short) c2Index_l,
                                    dx2, (short) r2Index_l, dy2);
        }

//***************************************************************************************
        // 找到图形所在页面,取出附着的对象
        JRVisiableResult tpvg = null;
        JRVisiableResult btvg = null;

        // Without a result-stack list, the attach indexes refer to objects of the shape's page:
        // the parent chain is walked up to the DSPage and the objects are taken from it by index.
        if (tIndex != -1 || bIndex != -1) {
            Containable parent = shape.getParent();
            while (! (parent instanceof DSPage)) {
                parent = ( (JRObjectResult)parent).getParent();
            }

            tpvg = tIndex == -1 ? null
                    : (JRVisiableResult) ( (DSPage) parent).getObject(tIndex);
            btvg = bIndex == -1 ? null
                    : (JRVisiableResult) ( (DSPage) parent).getObject(bIndex);
        }
//***************************************************************************************

        if (tpvg != null) {
        	// A hidden attach object hides the shape. A section adds the row recorded in
        	// pendingMap for this page; for example TopAttachRow 3 on a section recorded at row 12
        	// gives row 14. Other objects leave the row relative, and with no top object the row
        	// becomes contentTop; the bottom end works the same way with contentBottom.
        	if( getInvisible(tpvg) ){
        		return null;
        	}
            if (tpvg instanceof DSSection) {
                pRowIndex_l += ( (Integer) pendingMap.get(tpvg)).intValue();
//**************************************************************************************
            }
        } else {
            pRowIndex_l = contentTop;
        }

        if (btvg != null) {
        	if( getInvisible(btvg) ){
        		return null;
        	}
            if (btvg instanceof DSSection) {
                r2Index_l += ( (Integer) pendingMap.get(btvg)).intValue();
//**************************************************************************************
            }
        } else {
            r2Index_l = contentBottom;
        }
//***************************************************************************************
        return new ChartLocInfo((short) pColIndex_l, dx1, (short) pRowIndex_l, dy1, (short) c2Index_l,
                                dx2, (short) r2Index_l, dy2);

    }


    /**
     * The row argument is used as the column index into maxColumnWidths.
     */
    private void updateColumnWidth(int row, String cell, int cWidth, int fontSz) {
    	short pix = getWidth(cell, cWidth, fontSz);
    	keepMaxColumnWidth( row, pix );

    }

    /**
     * Paragraphs use their own width, other objects their Width property; the FontSize property is
     * read for both.
     */
    private void updateObjectColumnWidth(int row,String content,JRObjectResult dst){
    	int cellWidth;
    	if (dst instanceof DSParagraph){
    		DSParagraph dsp=(DSParagraph)dst;
    		cellWidth=dsp.getWidth();
    	}else{
    		cellWidth=getIntPropertyByName(dst,"Width");
    	}
        int fontSize=getIntPropertyByName(dst,"FontSize" );
    	updateColumnWidth(row,content,cellWidth,fontSize);
    }

    private void updateColumnWidthFromUnits(int colNum, int width) {
    	// The unit width is converted to inches and scaled by 3898.8, so a width of one inch gives
    	// 3898; a zero, negative or out-of-range result is replaced by Short.MAX_VALUE.
    	int value = (int) (Unit.convertUnitToInch(width) * 3898.8);
    	if(value > Short.MAX_VALUE || value <=0)
    		value = Short.MAX_VALUE;
    	keepMaxColumnWidth(colNum,(short) value);
    }

    private void keepMaxColumnWidth(int colNum , short value) {
        // Keeps the largest width seen per column and does nothing while maxColumnWidths is null. colNum
        // must be inside maxColumnWidths.
        if( maxColumnWidths != null && maxColumnWidths[colNum] < value)
        	maxColumnWidths[colNum] = value;
    }

    /**
     * A (position, extent) pair compared by value. hashCode is the same for every instance, so
     * Hashtable lookups rely on equals alone.
     */
    class PDI{
        int pos;
        int dim;

        public PDI( int pos, int dim ){
            this.pos = pos;
            this.dim = dim;
        }

        @Override
        public boolean equals( Object o ){
            if(o instanceof PDI){
                PDI tbs = (PDI)o;
                if(tbs.pos == this.pos && tbs.dim == this.dim)
                    return true;
                return false;
            }
            return false;
        }

        @Override
        public int hashCode(){
            return 0;
        }
    }
  /**
   * Writes one grid object at grid row startRow and column startCol, dispatching on its type. Most
   * branches add rowsWritten to get the sheet row; pictures, maps and chart error images are only
   * queued in pendingObjects here and reach the sheet when writeGrid drains the queue.
   */
  private void writeObject(JRObjectResult tmp, int startRow, int startCol) throws IOException, JRStopEngineException {
		Vector item;
		int[] abc;
		int state;
		int rowNumber;
		int columnNumber;
		Color back;
		Color fore;
		int toR;
		int toC;
		Object mergeInfor;
		ChartLocInfo loc;

		state = tmp.getObjectType();

		if (state == 4096) {
			// For hyperlink results without a display image, abc[0] and abc[1] carry the
			// foreground colour index (black when unset) and the background index (-1 when unset);
			// otherwise all three stay 0.
			abc = new int[3];
			if (tmp instanceof JHyperLinkRslt) {
				if (getImagePropertyByName(tmp, "displayImage") == null) {
					fore = getColorPropertyByName(tmp, "foreground");
					back = getColorPropertyByName(tmp, "background");
					if (fore == null) {
						fore = Color.black;
					}
					int foreIndex = calculateColor(fore);
					int backIndex = -1;
					if (back != null) {
						backIndex = calculateColor(back);
					}
					abc[0] = foreIndex;
					abc[1] = backIndex;

				}
			}
			mergeInfor = new Column(startCol, tmp.toString(), abc,
				tmp, _encoding, _locale, imageEngine, isColumned, excelCache).getField(
				startRow + rowsWritten, globalSheet);
			// Gets the row without the offset, because writeColumnResult adds it itself.
			writeColumnResult(mergeInfor, tmp, startRow, startCol);

		}
		else if ( (state & 0x100) == 0x100) {
			writeField( (DSField) tmp, startRow + rowsWritten, startCol);
		}
		else if (state == 262183) {
			writeMultiValue((DSMultiValueContainer) tmp, startRow + rowsWritten, startCol);
		}
		else if( (state & 0x40) == 0x40 ) {
			// The chart spans from its own cell to ColumnNumber columns right and RowNumber rows
			// down; for example startRow 3, rowsWritten 20, startCol 2, RowNumber 5 and
			// ColumnNumber 4 give rows 23 to 28 and columns 2 to 6. A chart that failed in
			// registerChart is written as its error image; otherwise its ChartInfo is removed from
			// chartInfos, so it is placed once.
			String objectSignString = getChartInfoKey((DSChartPlatform) tmp);
			int start_toC = startCol + this.getColumnNumber( tmp );
			int start_toR = startRow + this.rowsWritten + this.getRowNumber( tmp );
			ChartLocInfo chartLocation = new ChartLocInfo( (short) startCol, (short) 0, (short) (startRow + this.rowsWritten), (short) 0,
					(short) start_toC, (short) 0, (short) start_toR, (short) 0 );
			if (null != chartErrorImages.get(objectSignString))
			{
				if (null == pendingObjects)
				{
					pendingObjects = new Stack();
				}
				Image chartErrorImage;
				chartErrorImage = (Image) chartErrorImages.remove(objectSignString);
				pendingObjects.push(new ImageCell(chartLocation,chartErrorImage));
			}
			else
			{
				currentChart = (ChartInfo)chartInfos.remove( objectSignString );
				if(currentChart!=null)
				{
				currentChart.setChartLocInfo( chartLocation );
				worksheet.addChart( currentChart, this.globalSheet ,_encoding);
				}
			}
		}
		else if ( (state & 0x80) == 0x80) {
			int tmpC;

			rowNumber = startRow + rowsWritten;
			columnNumber = startCol;
			// A picture with no column span takes one column and widens it to the picture: inches
			// times 72 times 256 divided by 5, capped at 32767, so 2 inches give 7372. With no row
			// span it takes one row whose height is inches times 72 times 20, so half an inch
			// gives 720.
			tmpC = this.getColumnNumber( tmp );
			if (tmpC <= 0) {
				tmpC = 1;
				if (maxColumnWidths != null) {
					double width = Unit.convertUnitToInch(((DSPicture) tmp).
						getWidth())
						* 72D * 256D / 5D;
					int chart_width = (int) width > 32767 ? 32767 : (int) width;

					if (maxColumnWidths[startCol] < chart_width) {
						maxColumnWidths[startCol] = (short) chart_width;
					}
				}
			}
			toC = columnNumber + tmpC;
			tmpC = this.getRowNumber( tmp );

			if (tmpC <= 0) {
				tmpC = 1;
				double height = Unit.convertUnitToInch( ( (DSPicture) tmp).getHeight() )* 72D * 20D;
				short chart_height = (short) ( (int) height > 32767 ? 32767 : (int) height);
				setRowHeight(rowNumber, chart_height);
			}
			toR = rowNumber + tmpC;
			ChartLocInfo loc1 = new ChartLocInfo( (short) startCol , (short) 0, (short) rowNumber, (short) 0, (short) toC, (short) 0, (short) toR, (short) 0 );
			if (pendingObjects == null) {
				pendingObjects = new Stack();
			}
			mergeInfor = (PictureInfo)new Column(0, "", null,
				tmp, _commu,currentCommunicator, imageEngine,isColumned, excelCache).getField(
						0, globalSheet);
			((PictureInfo) mergeInfor).setLoc(loc1);
			pendingObjects.push(mergeInfor);
		}
		else if (tmp instanceof DSTextObj) {
			// Picture children are queued as ImageCells; field children are joined into one
			// string, and the first field that is not a DSDBField supplies the cell format. When
			// every field is a DSDBField, temp stays null and writeFieldValue writes a plain
			// label.
			int tem;
			String value = "";
			DSField temp = null;

			item = ( (DSTextObj) tmp).getChildren();
			for (tem = 0; tem < item.size(); tem++) {
				JRObjectResult childResult = (JRObjectResult) item.elementAt(tem);
				int type_content = (childResult).getObjectType();
				if (isExport(childResult))
				{
					if ( (type_content & 0x80) == 0x80) {
						int pictureRow = startRow + rowsWritten;
						toC = startCol + this.getColumnNumber( childResult );
						toR = pictureRow + this.getRowNumber( childResult );
						ChartLocInfo loc1 = new ChartLocInfo( (short) startCol, (short) 0, (short) pictureRow, (short) 0, (short) toC, (short) 0,
								(short) toR, (short) 0 );
						if (pendingObjects == null) {
							pendingObjects = new Stack();
						}
						pendingObjects.push(new ImageCell(loc1, (DSPicture)childResult));

					}
					else if ( (type_content & 0x100) == 0x100) {
						value += childResult.toString();
						if (temp == null && !(childResult instanceof DSDBField)) {
							temp = (DSField) childResult;
						}
					}
				}
			}
			updateObjectColumnWidth(startCol, value, (JRObjectResult)tmp);
			writeFieldValue(temp, value, startRow + rowsWritten, startCol,false);
		}
		else if (state == 262178) {
			DSParagraph paragraph = (DSParagraph) tmp;
			String value = getParagraphValue(paragraph);
			updateObjectColumnWidth(startCol, value, paragraph);
			writeParagraph(paragraph , value, startRow + rowsWritten, startCol);
		}
		else if (state == 40) {
			rowNumber = startRow + this.rowsWritten;
			loc = new ChartLocInfo( (short) startCol, (short) 0, (short) rowNumber, (short) 0,
				(short) (startCol + 1), (short) 0, (short) (rowNumber + 1), (short) 0);
			if (pendingObjects == null) {
				pendingObjects = new Stack();
			}
			// The map takes one cell. The column is widened to inches times 72 times 256 / 5,
			// divided by 1.42, and the row set to inches times 72 times 100 / 5, both capped at
			// 32767; a 1-inch map gives width 2595 and height 1440. Nothing is queued when no
			// image is produced.
			Image mapImageNew = new JReportMap().getMapImage((DSMap)tmp);
			if (mapImageNew != null)
			{
				int mapImageWidth = getIntPropertyByName((DSMap)tmp , "Width");
				int mapImageheight = getIntPropertyByName((DSMap)tmp, "Height");
				double mapImageCharWitdh = Unit.convertUnitToInch(mapImageWidth) * 72d * 256d
						/ 5d;
				double mapImageCharHeight = Unit.convertUnitToInch( mapImageheight) * 72d * 100d
					/ 5d;
				int mapImageWithInt = (int) mapImageCharWitdh;
				int mapImageHetintInt = (int) mapImageCharHeight;
				mapImageWithInt = (int) (mapImageWithInt / 1.42d);
				mapImageWithInt = mapImageWithInt > 32767 ? 32767 : mapImageWithInt;
				mapImageHetintInt = mapImageHetintInt > 32767 ? 32767 : mapImageHetintInt;
				short toColumn = (short) (mapImageWithInt);

				if(maxColumnWidths != null)
				{
					if ( (maxColumnWidths[startCol]) < toColumn) {
						maxColumnWidths[startCol] = toColumn;
					}
				}
				setRowHeight(rowNumber, (short) mapImageHetintInt);
				pendingObjects.push(new ImageCell(loc, mapImageNew));
			}
		}
		else if (state == 33554465)
		{
			rowNumber = startRow + this.rowsWritten;
			loc = new ChartLocInfo( (short) startCol, (short) 0, (short) rowNumber, (short) 0,
				(short) (startCol + 1), (short) 0, (short) (rowNumber + 1), (short) 0);
			if (pendingObjects == null) {
				pendingObjects = new Stack();
			}
			// Same sizing as the map branch above.
			Image gmapImageNew = new JReportGoogleMap().getMapImage((DSGMap)tmp);
			if (gmapImageNew != null)
			{
				int gMapImageWidth = getIntPropertyByName((DSGMap)tmp , "Width");
				int gMapImageheight = getIntPropertyByName((DSGMap)tmp, "Height");
				double gMapImageCharWitdh = Unit.convertUnitToInch(gMapImageWidth) * 72d * 256d
						/ 5d;
				double gMapImageCharHeight = Unit.convertUnitToInch( gMapImageheight) * 72d * 100d
					/ 5d;
				int gMapImageWithInt = (int) gMapImageCharWitdh;
				int gMapImageHetintInt = (int) gMapImageCharHeight;
				gMapImageWithInt = (int) (gMapImageWithInt / 1.42d);
				gMapImageWithInt = gMapImageWithInt > 32767 ? 32767 : gMapImageWithInt;
				gMapImageHetintInt = gMapImageHetintInt > 32767 ? 32767 : gMapImageHetintInt;
				short toColumn = (short) (gMapImageWithInt);

				if(maxColumnWidths != null)
				{
					if ( (maxColumnWidths[startCol]) < toColumn) {
						maxColumnWidths[startCol] = toColumn;
					}
				}
				setRowHeight(rowNumber, (short) gMapImageHetintInt);
				pendingObjects.push(new ImageCell(loc, gmapImageNew));
			}
		}

		else if (state == 65540) {
			// Filter controls, navigation buttons and sliders are written from their Render
			// through Column and writeColumnResult, the same path as hyperlink results.
			DSFilterControl filter = (DSFilterControl) tmp;
			mergeInfor = new Column(startCol, null, 
			   null, filter.getRender(), _encoding, _locale, imageEngine, isColumned, excelCache).getField(startRow + rowsWritten, globalSheet);
			writeColumnResult(mergeInfor, filter, startRow, startCol);
		}
		else if (state == 65541) {

			DSNavigateButton navButton = (DSNavigateButton) tmp;
			mergeInfor = new Column(startCol, null, 
			   null, navButton.getRender(), _encoding, _locale, imageEngine, isColumned, excelCache).getField(startRow + rowsWritten, globalSheet);
			writeColumnResult(mergeInfor, navButton, startRow, startCol);
		}
		else if (state == 65542) {

			DSSlider slider = (DSSlider) tmp;
			mergeInfor = new Column(startCol, null, 
			   null, slider.getRender(), _encoding, _locale, imageEngine, isColumned, excelCache).getField(startRow + rowsWritten, globalSheet);
			writeColumnResult(mergeInfor, slider, startRow, startCol);
		}
		else if (JRLog.isAd()) {
			JRLog.print("now can not treat this object : " + tmp +
						" when exporting line 1730 ");
		}
  }

	/**
	 * Handles what Column.getField returned: a Biff[] pair of a label or blank cell plus an
	 * optional hyperlink, an ImageLink to queue as a picture, or a bare HLink. Hyperlinks of type
	 * 8 are not added here but stored in links with the sheet number, and publish calls
	 * addReportLink after all pages.
	 */
	private void writeColumnResult(Object obj, JRObjectResult jobj, int startRow, int startColumn) {
	  if ( (obj instanceof Biff[])) {
		Biff[] biff = (Biff[]) obj;
		if (biff[0] instanceof BLabel) {
		  worksheet.addLabel( (BLabel) biff[0], globalSheet);
		}
		else {
		  worksheet.addCell( (Blank) biff[0]);
		}
		if (biff[1] instanceof HLink) {
		  if ( ((HLink) biff[1]).getType() != 8) {
			worksheet.addHyperLink( (HLink) biff[1]);
		  }
		  else {
			links.put(biff[1], new Integer(sheetNumber));
		  }
		}
	  }
	  else if ( (obj instanceof ImageLink)) {
		int startR2 = startRow + rowsWritten;
		int startC2 = startColumn;
		int toRow = startR2;
		int toColumn = 0;
		int rowCount;
		int columnCount;
		int height = 0;
		int width = 0;
		// When the object has ColumnNumber and RowNumber they give the span, values below 1
		// becoming 2; the local names are crossed, rowCount holding columns. For example
		// ColumnNumber 0 and RowNumber 3 cover 2 columns and 3 rows. Otherwise the image takes one
		// cell and widens the column to its width.
		if ( ( (jobj.getPropertyByName("ColumnNumber")) != null && (jobj.
			  getPropertyByName("RowNumber")) != null)
			) {
		  rowCount = getColumnNumber(jobj);
		  columnCount = getRowNumber(jobj );
		  rowCount = rowCount < 1 ? 2 : rowCount;

		  columnCount = getRowNumber(jobj) < 1 ? 2 : columnCount;
		  toColumn = startC2 + rowCount;
		  toRow = toRow + columnCount;
		}
		else {
		  width = ( (ImageLink) obj).width;
		  height = ( (ImageLink) obj).height;
		  updateColumnWidthFromUnits(startColumn, width);
		  toColumn = startColumn + 1;
		  toRow++;
		}
		ChartLocInfo loc1 = new ChartLocInfo( (short) startColumn, (short) 0, (short) startR2, (short) 0, (short) toColumn, (short) 0, (short) toRow,
					  (short) 0);
		( (ImageLink) obj).setPicLoc(loc1);
		if (pendingObjects == null) {
		  pendingObjects = new Stack();
		}
		pendingObjects.push(obj);
	  }
	  else if (obj instanceof HLink) {
		worksheet.addHyperLink( (HLink) obj, globalSheet ,_encoding ,null,false);
	  }
	}

	/**
	 * Only a BLabel result is written; anything else is only logged, and only when JRLog.isAd is
	 * on.
	 */
	private void writeParagraph(DSParagraph paragraph , String value, int startRow, int left) throws
		JRStopEngineException {
	  int[] color = getParagraphColor(paragraph);
	  Object mergeInfor = new Column(left, value, color,
					  paragraph,_commu,currentCommunicator,true, imageEngine, isColumned, excelCache).getField(
		  startRow, globalSheet);
	  if (mergeInfor instanceof BLabel) {
		worksheet.addLabel( (BLabel) mergeInfor, globalSheet);
	  }
	  else {
		if (JRLog.isAd()) {
		  JRLog.print("Produce the multivalue container value error");
		}
	  }
	}

	/**
	 * A render that yields no value writes nothing. The foreground index is black, the background
	 * index comes from the Background property when set, and RenderList renders pass true for the
	 * flag Column takes; startRow already includes rowsWritten.
	 */
	private void writeMultiValue(DSMultiValueContainer multiValueContainer, int startRow, int left) throws JRStopEngineException
	{
	  Object mergeInfor = null;
	  Render temp = multiValueContainer.getRender();
	  int[] color0 = new int[] {-1, -1, -1};
	  String multiValueRenderValue = getRenderValue(temp , null);
	  Column column;
	  if (multiValueRenderValue != null) {
		int back;
		updateObjectColumnWidth(left, multiValueRenderValue, multiValueContainer);
		Color background = getColorPropertyByName(multiValueContainer,"Background");
		back = calculateColor(Color.black);
		color0[0] = back;
		if (background != null) {
		  color0[1] = calculateColor(background);
		}
		if (temp instanceof RenderList) {
		  column = new Column(left, multiValueRenderValue,
							  color0, multiValueContainer, _commu, currentCommunicator, true,imageEngine, isColumned, excelCache);
		}
		else {
		  column = new Column(left, multiValueRenderValue,
							  color0, multiValueContainer, _commu, currentCommunicator, false, imageEngine, isColumned,excelCache);
		}
		mergeInfor = column.getField(startRow, globalSheet);
		if (mergeInfor instanceof BLabel) {
		  worksheet.addLabel( (BLabel) mergeInfor, globalSheet);
		}
		else {
		  if (JRLog.isAd()) {
			JRLog.print("Produce the multivalue container value error");
		  }
		}
	  }
	}

	private void writeSection(DSSection section) throws IOException, JRStopEngineException
	{
		Object[][] data = containerGrid(section);
		writeGrid(data);
	}
	/**
	 * Writes grid cell [i][j] at grid row i, column j; writeObject and writeFieldContainer add
	 * rowsWritten themselves. A Vector cell writes each of its objects at the same cell. After the
	 * grid, rowsWritten grows by the grid's height, so after a 5-row grid the next grid starts 5
	 * rows lower.
	 */
	private void writeGrid(Object[][] obj) throws IOException, JRStopEngineException
	{
	  int i;
	  int j;
	  int k;
	  List list1;
	  int rightlen;

	  for (i = 0; i < obj.length; i++) {
		// Columns past index 255 are ignored, so maxColumnWidths never needs more than 256 entries.
		rightlen = obj[i].length > 256 ? 256 : obj[i].length;
		if (maxColumnWidths == null) {
		  maxColumnWidths = new short[rightlen];
		}
		else {
		  // Grows maxColumnWidths to the widest row so far, keeping earlier widths.
		  if (maxColumnWidths.length < rightlen) {
			short[] grownWidths = new short[rightlen];
			for (int i1 = 0; i1 < maxColumnWidths.length; i1++) {
			  grownWidths[i1] = maxColumnWidths[i1];
			}
			maxColumnWidths = grownWidths;
		  }
		}
		for (j = 0; j < rightlen; j++) {
		  if (obj[i][j] != null) {
			if (obj[i][j] instanceof JRObjectResult) {
			  writeObject((JRObjectResult) obj[i][j], i, j);
			}
			else if (obj[i][j] instanceof FieldContainer) {
			  writeFieldContainer((FieldContainer) obj[i][j], i, j);
			}
			else if (obj[i][j] instanceof Vector) {
			  list1 = (Vector) obj[i][j];
			  for (k = 0; k < list1.size(); k++) {
				writeObject((JRObjectResult) list1.get(k), i, j);
			  }
			}
			else if (obj[i][j] instanceof PargarphValue)
			{
			  writeParagraphPiece((PargarphValue) obj[i][j], i, j);
			}
			else if ( (obj[i][j] instanceof ReadyTextCell)) {
			  writeReadyText((ReadyTextCell) obj[i][j], i, j);
			}
		  }
		}
	  }
	  // pictures, images and image links collected above are written after all cells
	  if (pendingObjects != null) {
		// The queue is drained from its top, so the last object queued is added first, and the
		// queue is empty afterwards. Images become PNG bytes, and an ImageLink with an xfIndex
		// other than -1 gets its cell background written before the picture.
		k = pendingObjects.size();
		for (; --k >= 0; ) {
		  Object image = pendingObjects.pop();
		  if (image instanceof ImageCell) {
			ImageCell tt = (ImageCell) image;
			ChartLocInfo info = tt.picLoc;
			if (tt.isImage)
			{
				Image tmpImage = (Image)tt.image;
				writeImage(tmpImage, info);
			}else
			{
				DSPicture obj2 = (DSPicture) tt.cell;
				int state = obj2.getObjectType();
				if (state == 128) {
					writePicture( (DSPicture) obj2, (ChartLocInfo) info);
				}
				else if (state == 129) {
					writeMediaField( (DSPicture) obj2, info);
				}
			}
		  }
		  else if (image instanceof PictureInfo) {
			PictureInfo pInfo = (PictureInfo) image;
			DSPicture jrObj = pInfo.getPicture();
			ChartLocInfo info = pInfo.getLoc();
			int state = jrObj.getObjectType();
			if (state == 128) {
			  writePicture( (DSPicture) jrObj, info, pInfo.getLink());
			}
			else if (state == 129) {
			  writeMediaField( (DSPicture) jrObj, info);
			}
		  }
		  else if (image instanceof ImageLink) {
			ImageLink tt = (ImageLink) image;
			ChartLocInfo info = tt.picLoc;
			Image img = tt.img;
			ImageEncoder e = new ImageEncoder();
			byte[] destTemp = e.renderImageToPNG(img);
			if (tt.xfIndex != -1) {
			  writeImageLinkBackgroud(info, worksheet, tt.xfIndex);
			}
			worksheet.addPicture(globalSheet, "picture.jpg",
								 new ImgInfo(info, destTemp), tt.link);
		  }

		}
	  }

	  rowsWritten += obj.length;
	}

	/**
	 * Writes a title cell built by containerToTable; startRow is used as given, without adding
	 * rowsWritten.
	 */
	private void writeReadyText(ReadyTextCell ele, int startRow, int left) throws JRStopEngineException
	{
	  Object column = new Column(left, 0, ele,
								 "", _locale, -1, imageEngine,
								 isColumned, excelCache).getField(
		  startRow, globalSheet);
	  if (column instanceof BLabel) {
		worksheet.addLabel( (BLabel) column, globalSheet);
	  }
	}

	/**
	 * Writes a paragraph piece at startRow as given. Pictures take one cell, fields go through
	 * writeField, charts are placed or replaced by their error image as in writeObject, and text
	 * runs become a label built by Column with the paragraph as source.
	 */
	private void writeParagraphPiece(PargarphValue tmp, int startRow, int left) throws JRStopEngineException, IOException
	{
	  int toR;
	  int toC;
	  int[] fontCol = null;
	  if (tmp.hasObject)
	  {
		if (tmp.source instanceof DSPicture) {
		  // An embedded picture takes one cell, and the column and row are sized from the piece's
		  // w and h in the same way as in writeObject.
		  ChartLocInfo lo = new ChartLocInfo( (short) left, (short) 0, (short) startRow,
											 (short) 0, (short) (left + 1), (short) 0, (short) (startRow + 1), (short) 0);
		  Object column = new Column(0, "", fontCol,
									 tmp.source, _commu,currentCommunicator, imageEngine, isColumned,
									 excelCache).getField(0, globalSheet);
		  ( (PictureInfo) column).setLoc(lo);
		  if (maxColumnWidths != null) {
			double width = Unit.convertUnitToInch(tmp.w)
				* 72D * 256D / 5D;
			int chart_width = (int) width > 32767 ? 32767 : (int) width;
			if (maxColumnWidths[left] < chart_width) {
			  maxColumnWidths[left] = (short) chart_width;
			}
		  }
		  double height = Unit.convertUnitToInch(tmp.h) * 72D *
			  20D;
		  short chart_height = (short) ( (int) height > 32767 ?
										32767 : (int) height);
		  setRowHeight(startRow, chart_height);
		  if (pendingObjects == null) {
			pendingObjects = new Stack();
		  }
		  pendingObjects.push(column);
		}
		else if (tmp.source instanceof DSField) {
		  writeField( (DSField) tmp.source, startRow, left);
		}
		else if( tmp.source instanceof DSChartPlatform )
		{
				DSChartPlatform jrChart = (DSChartPlatform)tmp.source;

				String objectSignString = getChartInfoKey( jrChart );


				toC = left + this.getColumnNumber( jrChart );
				toR = startRow + this.getRowNumber( jrChart );

				ChartLocInfo chartLocation = new ChartLocInfo( (short) left, (short) 0,
				 (short) startRow, (short) 0, (short) toC, (short) 0, (short) toR, (short) 0 );

			if (null != chartErrorImages.get(objectSignString))
			{
				if (null == pendingObjects)
				{
					pendingObjects = new Stack();
				}
				Image chartErrorImage;
				chartErrorImage = (Image) chartErrorImages.remove(objectSignString);
				pendingObjects.push(new ImageCell(chartLocation,chartErrorImage));
			}
			else
			{
			   currentChart = (ChartInfo)chartInfos.remove( objectSignString );
			   currentChart.setChartLocInfo( chartLocation );

			   worksheet.addChart( currentChart , this.globalSheet ,_encoding);
			}


		}
	  }
	  else {
		int[] colors = new int[] {-1, -1, -1};
		Object column = new Column(left, tmp.getValue(),
								   colors,
								   tmp.source,  _commu, currentCommunicator, true, imageEngine,  isColumned, excelCache).getField(
			startRow, globalSheet);
		if (column instanceof BLabel) {
		  worksheet.addLabel( (BLabel) column, globalSheet);
		}
	  }
	}

	/**
	 * The merged text is written at the sheet row, with width and font size from the container's
	 * merge info and its field, and colours from excelCache for that field; a Blank result is
	 * added as a cell.
	 */
	private void writeFieldContainer(FieldContainer container, int startRow, int left) throws JRStopEngineException
	{
	  Object column;
	  MergeFieldInfor tmpMergeInfor = container.getMergeInfor();
	  updateColumnWidth(left, container.getString(), tmpMergeInfor.getWidth(), getIntPropertyByName(tmpMergeInfor.getField(),"FontSize"));
	  int[] fontCol = excelCache.getFieldColor(tmpMergeInfor.getField());
	  column = new Column( left, container.getString(), fontCol, tmpMergeInfor,  _commu, currentCommunicator, imageEngine, isColumned,excelCache).getField(
		  startRow + rowsWritten, globalSheet);
	  if (column instanceof BLabel) {
		worksheet.addLabel( (BLabel) column, globalSheet);
	  }
	  else if (column != null) {
		worksheet.addCell((Blank)column);
	  }
	}
/**
 * RowNumber is narrowed to short, so a value of 70000 reads as 4464; getColumnNumber does the same
 * with ColumnNumber.
 */
private int getRowNumber(
                 JRObjectResult pro )
    {
      return ((Number) pro.getPropertyByName("RowNumber").getObject()).shortValue();
    }

    private int getColumnNumber(JRObjectResult r) {
        return ((Number) r.getPropertyByName("ColumnNumber").getObject()).shortValue();
    }

    /**
     * Lays out the children of a subreport one below the other.
     */
    private Object[][] verticalSubReportGrid(DSSubReport r, int beginRow, int beginCol, int pushRow) throws JRStopEngineException {
        Object[][] grid = null;
        int rowIndex = 0;

        List list = r.getChildren();
        int length = list.size();

        JRObjectResult or;

        if (resultStack == null) {
            resultStack = new Stack();
        }

        // resultStackVec collects {row, column} entries for sections and visible groups; it is on
        // top of resultStack while the shapes are written at the end, and is popped afterwards.
        Vector resultStackVec = new Vector();
        resultStack.push(resultStackVec);

        Vector groups = new Vector();

        boolean summarys = excelFormular.hasSubSummary(r);

        for (int i = 0; i < length; i++) {
            or = getRealObject((JRObjectResult) list.get(i));
            int type = or.getObjectType();

            if (summarys) {
                collectSubSum(or);
            }

            if (isExport(or)) {
                if ((type & 0x200) == 512) {
                    // Section grids are stacked, each row array copied, so rows of different
                    // widths stay as they are. rowIndex is the first row of the part just added,
                    // and with a sub summary only those rows are offered to isTakenBySubSummary at
                    // beginRow + pushRow + y and beginCol + x.
                    if (grid == null) {
                        grid = containerGrid((DSSection) or);
                        rowIndex = 0;
                    } else {
                        Object[][] temp = containerGrid((DSSection) or);
                        if (temp != null) {
                            Object[][] backup = grid;
                            rowIndex = backup.length;
                            int tempLen = temp.length;
                            grid = new Object[rowIndex + tempLen][];
                            for (int x = 0; x < rowIndex; x++) {
                                grid[x] = new Object[backup[x].length];
                                System.arraycopy(backup[x], 0, grid[x], 0, backup[x].length);
                            }
                            for (int y = 0; y < tempLen; y++) {
                                grid[rowIndex + y] = new Object[temp[y].length];
                                System.arraycopy(temp[y], 0, grid[rowIndex + y], 0, temp[y].length);
                            }
                        }
                    }
                    if (summarys) {
                        for (int y = rowIndex; y < grid.length; y++) {
                            for (int x = 0; x < grid[y].length; x++) {
                                if ((grid[y][x] instanceof JRObjectResult)) {
                                    if (isTakenBySubSummary((JRObjectResult) grid[y][x], beginRow + pushRow + y, beginCol + x)) {
                                        grid[y][x] = null;
                                    }
                                }
                            }
                        }
                    }
                } else if ((type & 0x10) == 16) {
                    // Shapes are written after all children, when resultStackVec holds every entry
                    // they may refer to.
                    groups.addElement(or);
                } else if (type == 262177) {
                    // Bodies are stacked the same way, without sub-summary filtering.
                    if (grid == null) {
                        grid = containerGrid((DSBody) or);
                    } else {
                        Object[][] temp = containerGrid((DSBody) or);
                        Object[][] backup = grid;
                        rowIndex = backup.length;
                        int tempLen = temp.length;
                        grid = new Object[rowIndex + tempLen][];
                        for (int x = 0; x < rowIndex; x++) {
                            grid[x] = new Object[backup[x].length];
                            System.arraycopy(backup[x], 0, grid[x], 0, backup[x].length);
                        }
                        for (int y = 0; y < tempLen; y++) {
                            grid[rowIndex + y] = new Object[temp[y].length];
                            System.arraycopy(temp[y], 0, grid[rowIndex + y], 0, temp[y].length);
                        }
                    }
                } else if ((type & 0x20) == 32) {
                    Object[][] temp;
                    switch (type) {
                        case 33:
                        case 37:
                            temp = verticalSubReportGrid((DSSubReport) or, beginRow, beginCol, pushRow);
                            break;
                        case 34:
                            temp = crossTabGrid((DSCrossTab) or);
                            break;
                        case 262183:
                            temp = new Object[][]{{or}};
                            break;
                        case 512:
                        case 262181:
                            temp = containerGrid((DSContainer) or);
                            break;
                        // Tables here go through tableToGrid, which calls tableGrid with zero
                        // offsets.
                        case 262179:
                            // Time spent building the table is summed into tableLayoutTime, and tableLaidOut
                            // marks that a table object was met.
                            long currentTime = System.currentTimeMillis();
                            temp = tableToGrid((DSTableObject) or);
                            long newTime = System.currentTimeMillis();
                            tableLaidOut = true;
                            tableLayoutTime += (newTime - currentTime);
                            break;
                        case 46:
                            temp = buildTabularGrid((DSTabular) or);
                            break;
                        case 45:
                            if ((Boolean) or.getPropertyByName("Horizontal").getObject()) {
                                temp = horizontalSubReportGrid((DSSubReport) or, beginRow, beginCol, pushRow);
                            } else {
                                temp = verticalSubReportGrid((DSSubReport) or, beginRow, beginCol, pushRow);
                            }
                            break;
                        default:
                            // Other containers are built by buildObjectGrid with beginRow +
                            // pushRow as level offset, beginCol as row offset, firstSection true
                            // and no field merging.
                            temp = buildObjectGrid((DSContainer) or, beginRow + pushRow, beginCol, true, false);
                            break;
                    }
                    if (temp != null) {
                        if (grid == null) {
                            grid = temp;
                        } else {
                            Object[][] backup = grid;
                            rowIndex = backup.length;
                            int tempLen = temp.length;
                            grid = new Object[rowIndex + tempLen][];
                            for (int x = 0; x < rowIndex; x++) {
                                grid[x] = new Object[backup[x].length];
                                System.arraycopy(backup[x], 0, grid[x], 0, backup[x].length);
                            }
                            for (int y = 0; y < tempLen; y++) {
                                grid[rowIndex + y] = new Object[temp[y].length];
                                System.arraycopy(temp[y], 0, grid[rowIndex + y], 0, temp[y].length);
                            }
                        }
                    }
                } else {
                    if (JRLog.isAd()) {
                        JRLog.print("Now, can not treat this object : " + or + " in subreport columned(write)!");
                    }
                }
            }

            // The entry records beginRow + rowIndex, the start of the latest part added, for every
            // section whether hidden or not, and for every visible DSGroup.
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
            writeShape((DSShape) or, pushRow);
        }
        resultStack.pop();

        return grid;
    }

    /**
     * Lays out the children of a horizontal subreport side by side.
     */
    private Object[][] horizontalSubReportGrid(DSSubReport r, int beginRow, int beginCol, int pushRow) throws JRStopEngineException {
        Object[][] grid = null;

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
                collectSubSum(or);
            }

            // showCol is the grid width before this child is added. appendColumns always returns
            // rectangular grids, so row 0 gives the full width.
            int showCol = 0;
            if (grid != null) {
                showCol = grid[0].length;
            }
            // Each section, body, sub-report or other container is appended as new columns; only
            // the new columns are offered to the sub summary.
            if (isExport(or)) {
                if ((type & 0x200) == 512) {
                    Object[][] temp = containerGrid((DSSection) or);
                    grid = appendColumns(grid, temp);
                    if (summarys) {
                        for (int y = 0; y < grid.length; y++) {
                            for (int x = showCol; x < grid[y].length; x++) {
                                if ((grid[y][x] instanceof JRObjectResult)) {
                                    if (isTakenBySubSummary((JRObjectResult) grid[y][x], beginRow + pushRow + y, beginCol + x)) {
                                        grid[y][x] = null;
                                    }
                                }
                            }
                        }
                    }
                } else if ((type & 0x10) == 16) {
                    groups.addElement(or);
                } else if (type == 262177) {
                    Object[][] temp = containerGrid((DSBody) or);
                    grid = appendColumns(grid, temp);
                } else if (or instanceof DSSubReport) {
                    // A DSSubReport child is always built vertically here, whatever its own
                    // Horizontal property says.
                    Object[][] temp = verticalSubReportGrid((DSSubReport) or, beginRow, beginCol, pushRow);
                    grid = appendColumns(grid, temp);
                } else if ((type & 0x20) == 32) {
                    Object[][] temp = containerGrid((DSContainer) or);
                    grid = appendColumns(grid, temp);
                } else {
                    if (JRLog.isAd()) {
                        JRLog.print("Now, can not treat this object : " + or + " in subreport columned(write)!");
                    }
                }
            }

            // Entries record beginRow and the column where this child's columns start.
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
            writeShape((DSShape) or, pushRow);
        }
        resultStack.pop();
        return grid;
    }

    /**
     * Appends the columns of buf to the right of temp, optionally dropping empty columns
     * and cells taken over by sub summaries.
     */
    private Object[][] appendColumnsFiltered(int beginRow, int beginCol, Object[][] temp, Object[][] buf, boolean removeBlank, boolean isTemplate) throws JRStopEngineException {
        // buf's widest row decides how many columns are examined and copied.
        int maxLen = -1;
        for (int y = 0, iMax = buf.length; y < iMax; y++) {
            if (maxLen < buf[y].length) {
                maxLen = buf[y].length;
            }
        }

        Object[][] filtered = null;
        // With removeBlank, a column is dropped when every row is null there, rows too short to
        // reach it counting as null; for example a 2 by 3 buf with an empty middle column becomes
        // 2 by 2.
        if (removeBlank) {
            boolean[] isNull = new boolean[maxLen];
            int temp1 = 0;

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

            if (temp1 != maxLen) {
                filtered = new Object[buf.length][temp1];

                temp1 = 0;
                for (int x = 0; x < maxLen; x++) {
                    if (isNull[x]) {
                        for (int y = 0, iMax = buf.length; y < iMax; y++) {
                            filtered[y][temp1] = buf[y][x];
                        }
                        temp1++;
                    }
                }
            } else {
                filtered = buf;
            }
        } else {
            filtered = buf;
        }

        maxLen = 0;
        for (int y = 0, iMax = filtered.length; y < iMax; y++) {
            int len = filtered[y].length;
            if (len > maxLen) {
                maxLen = len;
            }
        }

        // The result is as tall as the taller input and as wide as temp's first row plus the
        // widest filtered row; temp's rows come first, starting at column 0.
        int tempX = temp == null ? 0 : temp[0].length;
        int tempY = temp == null ? 0 : temp.length;
        Object[][] merged = new Object[filtered.length > tempY ? filtered.length : tempY][maxLen + tempX];
        for (int y = 0; y < tempY; y++) {
            System.arraycopy(temp[y], 0, merged[y], 0, temp[y].length);
        }
        for (int y = 0, iMax = filtered.length; y < iMax; y++) {
            // With isTemplate set, each cell is offered to the sub summary at beginRow + y, beginCol + x,
            // and cells it takes are left null.
            if (isTemplate) {
                for (int x = 0; x < maxLen; x++) {
                    boolean keepCell = true;
                    if (filtered[y][x] instanceof JRObjectResult) {
                        if (isTakenBySubSummary((JRObjectResult) filtered[y][x], beginRow + y, beginCol + x)) {
                            keepCell = false;
                        }
                    }
                    if (keepCell) {
                        merged[y][tempX + x] = filtered[y][x];
                    } else {
                        merged[y][tempX + x] = null;
                    }
                }
            } else {
                System.arraycopy(filtered[y], 0, merged[y], tempX, filtered[y].length);
            }
        }

        return merged;
    }

    /**
     * Appends the columns of buf to the right of temp.
     */
    private Object[][] appendColumns(Object[][] temp, Object[][] buf) {
        // For example temp 3 by 2 and buf 2 by 4 give 3 by 6, with buf in rows 0 and 1 at columns
        // 2 to 5. A null or empty buf returns temp unchanged, and a null temp gives a copy of buf
        // padded to its widest row.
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
     * True means excelFormular takes the object for a sub summary at that sheet row and column, on
     * the current sheet; callers then leave the cell null.
     */
    private boolean isTakenBySubSummary(JRObjectResult o, int row, int col) throws JRStopEngineException {
        return excelFormular.treatSubSummary(o, row, col, sheetNumber);
    }

    private Object[][] crossTabGrid(DSCrossTab or) throws JRStopEngineException {
        return containerGrid(or);
    }

    /**
     * Writes a single field into the cell at the given row and column.
     */
    private void writeField(DSField field, int beginRow, int beginCol) throws JRStopEngineException {
        // Type 261 fields are written from their Render. Text fields write their string, cut to
        // their own lines when line-break positions exist; other fields widen the column from
        // their width and are written with an empty name.
        int type = field.getObjectType();

        if (type == 261) {
            Render obj = field.getRender();
            // Render fields are written at beginRow shifted by rowsWritten.
            writeColumnResult(new Column(beginCol, null, null, obj,
                    _encoding, _locale,
                    imageEngine, isColumned, excelCache).getField(beginRow + rowsWritten, globalSheet), field, beginRow, beginCol);
        } else {
            boolean text = isTextField(field);
            String name = "";
            if (text) {
                long currentTime = System.currentTimeMillis();
                name = field.toString();
                long newTime = System.currentTimeMillis();
                // Time spent in toString is summed into toStringTime.
                toStringTime += (newTime - currentTime);
                // Each getLineBreakPos entry is {offset, length}. The kept text runs from the
                // start line's offset to the end of the end line, the end line being clamped to
                // the last one; for example {0, 5}, {5, 7}, {12, 4} with start 1 and end 5 keep
                // characters 5 to 15.
                int[][] temps = field.getLineBreakPos();
                int startLineIndex = 0;
                int endLineIndex = -1;
                if (temps != null) {
                    name = Painter.adjustString(name);
                    if (type == 257) {
                        startLineIndex = field.getStartLine();
                        endLineIndex = field.getEndLine();
                        if (endLineIndex >= 0) {
                            endLineIndex = Math.min(temps.length - 1, endLineIndex) < 0 ? 0 : Math.min(temps.length - 1, endLineIndex);
                            name = name.substring(temps[startLineIndex][0], temps[endLineIndex][0] + temps[endLineIndex][1]);
                        }
                    } else {
                        // For other text types, values over 50 characters are cut the same way,
                        // and a negative end line logs an error and writes nothing; shorter values
                        // are written whole, and only when the start line is 0 or less.
                        if (name.length() > 50) {
                            startLineIndex = field.getStartLine();
                            endLineIndex = field.getEndLine();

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
                updateObjectColumnWidth(beginCol, name, field);
            } else {
                if (maxColumnWidths != null) {
                    // column width in 1/256 of a character, taking 5 points per character
                    int width = (int) (Unit.convertUnitToInch(field.getWidth()) * 72 * 256 / 5);
                    if (width > Short.MAX_VALUE) {
                        width = Short.MAX_VALUE;
                    }

                    if (maxColumnWidths[beginCol] < width) {
                        maxColumnWidths[beginCol] = (short) width;
                    }
                }
            }
            writeFieldValue(field, name, beginRow, beginCol, text);
        }
    }

    /**
     * Writes the value of a multi-value field into the cell at the given row and column.
     */
    private void writeMultiValueField(DSField field, int beginRow, int beginCol) throws JRStopEngineException {
        boolean textField = false;
        String fieldString;
        if (isTextField(field)) {
            fieldString = field.toString();
        } else {
            Render render = field.getRender();
            fieldString = getRenderValue(render, field);
            textField = render instanceof RenderList;
        }

        if (fieldString != null) {
            updateObjectColumnWidth(beginCol, fieldString, field);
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
    private void writeFieldValue(DSField field, String name, int beginRow, int beginCol, boolean text) throws JRStopEngineException {
        // A null name writes nothing. A null field, as from a text object whose fields are all
        // DSDBFields, is written as a plain label.
        if (name != null) {
            int[] color = excelCache.getFieldColor(field);
            Column currentColumn = new Column(beginCol, name, color,
                    field, _commu, currentCommunicator,
                    imageEngine, isColumned, excelCache);
            currentColumn.setIsTextField(text);
            if (field != null) {
                Object currentObject = currentColumn.getField(beginRow, globalSheet);
                getDbTime += currentColumn.getDbValue;
                // A Blank result goes through toSummaryCell, which may replace a DSDBField's cell
                // with a summary record, or return null, in which case nothing is added.
                if (currentObject instanceof Blank) {
                    Blank xx = toSummaryCell(field, (Blank) currentObject, beginRow, beginCol);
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
                    // An image result sets the row height to a third of the image height; for
                    // example 600 gives 200.
                    int rowHeight = ((ImageLink) currentObject).height / 3;
                    setRowHeight(row, (short) rowHeight);

                    // the picture spans from (beginCol, row) to (beginCol + 1, row + 1)
                    ChartLocInfo info2 = new ChartLocInfo((short) beginCol, (short) dx1, (short) row, (short) dy1,
                            (short) col, (short) dx1, (short) row1, (short) dy1);
                    ((ImageLink) currentObject).setPicLoc(info2);
                    if (pendingObjects == null) {
                        pendingObjects = new Stack();
                    }
                    pendingObjects.push(currentObject);
                }
            } else {
                worksheet.addLabel((BLabel) currentColumn.getField(beginRow, globalSheet), globalSheet);
            }
        }
    }

    /**
     * Only DSDBField values can become summary cells; other fields pass through unchanged.
     */
    private Blank toSummaryCell(DSField field, Blank field1, int beginRow, int beginCol) {
        if (field instanceof DSDBField) {
            return excelFormular.treadSummary((DSDBField) field, field1, beginRow, beginCol, sheetNumber);
        } else {
            return field1;
        }
    }

    /**
     * Registers the colors and other resources an object needs before it is written.
     */
    private void registerObjectColors(JRObjectResult r) {
        int type = r.getObjectType();

        if ((type & 0x20) == 32) {
            // Type 33 sub-reports also load the report linker once and hand it the sub-report;
            // types 40 and 33554465 register nothing; tables go to registerTable, and any other
            // container type to registerContainerColors.
            switch (type) {
                case 33:
                    loadReportLinker();
                    if (reportLinker != null) {
                        reportLinker.setSubCor((DSSubReport) r);
                    }
                    registerSubReportColors((DSSubReport) r);
                    break;
                case 36:
                    registerContainerColors((DSTextObj) r);
                    break;
                case 37:
                case 45:
                    registerSubReportColors((DSSubReport) r);
                    break;
                case 40:
                case 33554465:
                    break;
                case 262178:
                    registParagrphColor((DSParagraph) r);
                    break;
                case 262179:
                    registerTable((DSTableObject) r);
                    break;
                default:
                    registerContainerColors((DSContainer) r);
                    break;
            }

        } else if ((type & 0x40) == 64) {
            // Only type 71 charts and type 129 pictures need work here; fields are registered only
            // when their start line is not -1.
            if (type == 71) {
                registerChart((DSChartPlatform) r);
            }
        } else if ((type & 0x80) == 128) {
            if (type == 129) {
                getMediaField((DSPicture) r);
            }
        } else if ((type & 0x100) == 256 && ((DSField) r).getStartLine() != -1) {
            registerFieldColor((DSField) r);
        } else if ((type & 0x200) == 512) {
            registerContainerColors((DSSection) r);
        } else if (type == 4096) {
            registerUdoColors((JRVisiableResult) r);
        } else {
            if (JRLog.isAd()) {
                JRLog.print("Now, Can not treat this object : " + r + " type is : " + type + " When export to excel");
            }
        }
    }

    private void registerUdoColors(JRVisiableResult r) {
        registerUDOColor(r);
    }
    
    private boolean columnedFlag;
    private int[] addCell;
    private Hashtable addWidth = null;

    // collects the colours used by the objects of a sub report
    private void registerSubReportColors( DSSubReport rep ){
        List children = rep.getChildren();
        for( int i = 0; i < children.size(); i++ ){
            JRObjectResult jor = getRealObject( (JRObjectResult)children.get(i) );
            int _otype = jor.getObjectType();
            // Sections are registered when exported, and also when they are visible type 2563
            // sections with RepeatInDetailPanel set, matching exportSubReport, which still builds
            // those into repeatCells.
            if( ( _otype & 0x200 ) == 0x200 ){
                if( isExport( jor ) ){
                    registerContainerColors( (DSSection)jor );
                }
                else if( jor.getObjectType() == 2563 && visible( jor ) ){
                    Propertiable bool_1 = jor.getPropertyByName("RepeatInDetailPanel");
                    boolean rpid = false;
                    if( bool_1 != null ){
                        rpid = ((Boolean)bool_1.getObject()).booleanValue();
                    }
                    if( rpid == true ){
                        registerContainerColors( (DSSection)jor );
                    }
                }
            }
            else{
                if( isExport( jor ) ){
                    // Shapes of type 22 register only their LineColor; other shapes register
                    // BorderColor and Background, each only when set.
                    if( ( _otype & 0x10 ) == 0x10 ){
                        Color forecolor = null;
                        Color backcolor = null;
                        if( _otype != 22 ){
                            forecolor = getColorPropertyByName( jor, "BorderColor" );
                            backcolor = getColorPropertyByName( jor, "Background" );
                        }
                        else{
                            forecolor = getColorPropertyByName( jor, "LineColor" );
                        }
                        if( backcolor != null ){
                            globalSheet.addColor( calculateColor( backcolor ) );
                        }
                        if( forecolor != null ){
                            globalSheet.addColor( calculateColor( forecolor ) );
                        }
                    }
                    else if( _otype == 262177 ){
                        registerContainerColors( (DSBody)jor );
                    }
                    else {
                       // Every other exported object is handed to registerObjectColors.
                       registerObjectColors( jor );
                    }
                }
            }
            
        }
    }

    private void registerTable( DSTableObject dto ){
        // table objects are always handed to the relayout table exporter
        if(true){
            // The helper is created once and reused; setCurrentInfo passes the page number,
            // communicator index, key counts and both chart maps before each table is registered.
            if(tableLayout == null) tableLayout = ExportLayoutFactory.getInstance(excelFormular, globalSheet, exportShape, _encoding, excelCache);
            tableLayout.setCurrentInfo(pageNumber, communicatorIndex, keyCounts, chartErrorImages, chartInfos);
            tableLayout.register(dto);
            return;
        }

        List children = dto.getChildren();
        DSTemplatible dte = dto.getTemplate();

        if( cellColumnsByTemplate == null ){
            cellColumnsByTemplate = new Hashtable();
            rowTemplatesByTemplate = new Hashtable();
        }

        java.util.Hashtable tbg;
        java.util.ArrayList tbgarr;

        if( !cellColumnsByTemplate.containsKey( dte ) ) {
            tbg = new java.util.Hashtable();
            tbgarr = new java.util.ArrayList();
        }
        else{
            tbg = (java.util.Hashtable)cellColumnsByTemplate.get(dte);
            tbgarr = (java.util.ArrayList)rowTemplatesByTemplate.get(dte);
        }

        short cellRow = 0;
        int temp;
        int size = children.size();
        for( int j = 0; j < size; j++ ){
            JRObjectResult tempJo = (JRObjectResult)children.get( j );
            if( isGroup( tempJo ) ) continue;
            DSTableRow dtr = (DSTableRow)tempJo;
            DSTemplatible dt = dtr.getTemplate();
            List list = dtr.getChildren();
            
            if( !tbgarr.contains( dt ) ){
                tbgarr.add( dt );
                if( list.size() == 1 ){
                    DSTableCell dtc = (DSTableCell)list.get( 0 );

                    cellRow = 0;
                    PDI tbs = new PDI( dtc.getX(), dtc.getWidth() );
                    tbg.put( tbs, new Short( cellRow ) );
                }
                else{
                    cellRow = 0;
                    for( int i = 0; i < list.size(); i++ ){
                        DSTableCell dtc = (DSTableCell)list.get(i);
                        PDI tbs = new PDI( dtc.getX(), dtc.getWidth() );
                        if( tbg.containsKey( tbs ) ){
                            if( (Short)( tbg.get( tbs ) ) > cellRow ){
                                cellRow = (Short)( tbg.get( tbs ) );
                            }
                            else{
                                tbg.put( tbs, new Short( cellRow ) );
                            }
                        }
                        else{
                            tbg.put( tbs, new Short( cellRow ) );
                        }
                        temp = cellRow + getCellExtent( dtc );
                        cellRow = (short)temp;
                    }
                }
            }
            for( int i = 0; i < list.size(); i++ ){
                tempJo = getRealObject( (JRObjectResult)list.get(i) );
                if( isExport( tempJo ) ){
                    registerObjectColors( tempJo );
                }
            }
        }
        cellColumnsByTemplate.put( dte, tbg );
        rowTemplatesByTemplate.put( dte, tbgarr );
    }

    private short getCellExtent( DSTableCell dtc ){
        List children = dtc.getChildren();
        int temp;
        short maxCell = 0;
        short cellRow = 0;
        for( short i = 0; i < children.size(); i++ ){
            JRObjectResult jo = (JRObjectResult)children.get(i);
            int _otype = jo.getObjectType();
            if( ( _otype & 0x100 ) == 0x100 ){
                temp = getColumnIndex( jo ) + 1;
                cellRow = (short)temp;
            }
            else if( ( _otype & 0x80 ) == 0x80
                        || _otype == 71 ){
                temp = getColumnIndex( jo ) + getColumnNumber( jo );
                cellRow = (short)temp;
            }
            if( cellRow > maxCell ){
                maxCell = cellRow;
            }
        }
        return maxCell;
    }

    /**
     * Children are visited in the order zOrder returns. A parameter form with a visible title
     * registers its title colours, but only while isCollecting is set, and the background only
     * when it is not null.
     */
    private void registerContainerColors( DSContainer jrp ) {
        List children = jrp.getChildren();
        children = zOrder( children );
        int size = children.size();
        if( jrp instanceof DSParameterForm ){
            DSParameterForm pf = (DSParameterForm)jrp;
            if( getNewBoolean( pf, "IsShowTitle") ){
                Color tempColor1 = getNewColorProperty( pf, "TitleBackground");
                Color tempColor = getNewColorProperty( pf, "TitleForeground");

                if(isCollecting){
                    if( tempColor1 != null ){
                        globalSheet.addColor( calculateColor( tempColor1 ) );
                    }
                    globalSheet.addColor( calculateColor( tempColor ) );
                }
            }
        }
        for( int i = 0; i < size; i++ ){
            JRObjectResult jor = (JRObjectResult)children.get( i );
            jor = getRealObject(jor);
            if( isExport( jor ) ){
                registerObjectColors( jor );
            }
        }
    }

    /**
     * Each chart is built once here and stored under getChartInfoKey, as an error image when
     * ExcelChartWriter reports an error and as ChartInfo otherwise; writeObject and
     * writeParagraphPiece later remove it under the same key.
     */
    private void registerChart( DSChartPlatform chart ){
        ExcelChartWriter ecw = new ExcelChartWriter( globalSheet, _encoding, excelCache );
        
        String drawName = getChartInfoKey(chart);        
        ecw.createChartInfo(chart);
        
        if(ecw.isError()){
            chartErrorImages.put( drawName, ecw.getErrorImage() );
        }
        else{
            chartInfos.put( drawName, ecw.getChartInfo() );
        }
    }
    
    /**
     * super.free runs first; the formula and table helpers are then freed and their references
     * cleared, along with the width array.
     */
    @Override
    protected void free() throws IOException{
        super.free();
        addCell = null;
        maxColumnWidths = null;
        if( excelFormular != null ){
            excelFormular.free();
            excelFormular = null;
        }
        if(tableLayout != null){
            tableLayout.free();
            tableLayout = null;
        }
    }

    /**
     * Collects into a new column the given cell plus every cell of col whose x lies from cell.x to
     * cell.x + width / 2, removing them from col and keeping the new column sorted by y, ties
     * after earlier cells. For example a cell at x 100 of width 60 takes cells at x 100 to 130.
     */
    private CellCol collectColumn(CellCol col,Cell cell){
        int w = cell.width;
        int cx = cell.x + w/2;
        CellCol cc = new CellCol( 1024 );
        cc.add( cell );
        for( int i = 0; i < col.length; i++ ) {
            Cell ce = col.col[i];
            if( ce.x >= cell.x && ce.x <= cx ){
                col.delete(i--);
                int j = 0;
                while( j < cc.length && cc.col[j].y <= ce.y ){
                    j++;
                }
                cc.insert( ce, j );
                cc.updateWidth( ce.width );
            }
        }
        return cc;
    }

    /**
     * Returns true when at least one entry is 0 or more; those entries are set on the sheet and
     * negative ones are skipped.
     */
    private boolean setColumnWidths( Worksheet ws, int[] width ){
        boolean defaultWidth = false;
        if( width != null ){
            for( short i = 0; i < width.length; i++ ){
                if( width[i] >= 0 ){
                    defaultWidth = true;
                    ws.setColumnWidth( i, toColumnWidth( width[i] ) );
                }
            }
        }
        return defaultWidth;
    }

    /**
     * Computes w * 256 + 182; for example 10 gives 2742.
     */
    private short toColumnWidth( int w ){
        return (short)( w * 256 + 182 );
    }

    /**
     * ColumnIndex and RowIndex are 1-based; 1 becomes 0, and a value of 0 becomes -1, which
     * callers treat as not placed.
     */
    private int getColumnIndex( JRObjectResult jor ){
        Object obj = jor.getPropertyByName("ColumnIndex").getObject();
        return ((Integer)obj).intValue() - 1;
    }

    private int getRowIndex( JRObjectResult jor ){
        Object obj = jor.getPropertyByName("RowIndex").getObject();
        return ((Integer)obj).intValue() - 1;
    }

    /**
     * Several fields sharing one grid cell, written as one text. Built from two fields, it orders
     * them into lines and left to right the first time it is read; built from a field and a
     * string, the text and width are fixed at once and addObject throws.
     */
    class FieldContainer {
        private Vector fields;
        private String text;
        
        private boolean needsSort;
        private boolean fromName;
        
        private Vector groups;
        
        private DSField field;
        
        private int width;
        
        public FieldContainer( DSField jrField, DSField azrField ){
            this.needsSort = true;
            this.fromName = false;
            
            this.fields = new Vector(2);
            this.addObject(jrField);
            this.addObject(azrField);
        }

        public FieldContainer(DSField jrField, String v, int towW){
            this.text = jrField.toString() + " " + v;
            this.field = jrField;
            this.width = getIntPropertyByName(jrField,"Width") + towW;
            this.needsSort = false;
            this.fromName = true;
        }

        public int getWidth(){
            if( this.needsSort == true ) this.sort();
            return this.width;
        }

        public void addObject( DSField jrField ){
            if( this.fromName ) throw new RuntimeException("Can not invoke this method if Create this object with Constructor \"FieldContainer( DSField field, String v, int towW )\"");

            this.fields.add( jrField );
        }

        /**
         * Appends a space and v to the current text, which first sorts any pending fields, and
         * adds w to the width.
         */
        public void addValue( String v, int w ){
            this.text = this.getString() + " " + v;
            this.width += w;
        }

        public MergeFieldInfor getMergeInfor(){
            if( this.needsSort == true ) this.sort();

            MergeFieldInfor mfi = new MergeFieldInfor( this.field );
            mfi.setWidth( this.width );
            return mfi;
        }

        public String getString(){
            if( needsSort == true ) this.sort();
            return this.text;
        }

        /**
         * A field joins the first line whose first field has the same top, encloses it or is
         * enclosed by it, or overlaps it enough: with o the overlap and s the combined span, it
         * joins when o > s - o + 0.4 s. For example tops and heights (0, 10) and (1, 10) overlap 9
         * of 11 and share a line, while (0, 10) and (5, 10) overlap 5 of 15 and do not. New lines
         * are placed by their top.
         */
        private void sort(){
            this.groups = new Vector();
            Vector rows1 = new Vector();
            groups.add( rows1 );

            for( int i = 0; i < this.fields.size(); i++ ){
                DSField field = (DSField)this.fields.get(i);
                int y1 = field.getY();
                int h1 = field.getHeight();
                int y2 = y1 + h1;
                boolean isNew = true;

                for( int j = 0; j < this.groups.size(); j++ ){
                    Vector rows = (Vector)this.groups.get(j);
                    if( rows.isEmpty()){
                        rows.add( field );
                        isNew = false;
                        break;
                    }

                    DSField field1 = (DSField)rows.get(0);
                    int y3 = field1.getY();
                    int h3 = field1.getHeight();
                    int y4 = y3 + h3;

                    //for 得到的field只具有相同的top坐标
                    if( y1 == y3 ){
                        rows.add( field );
                        isNew = false;
                        break;
                    }

                    if( ( y1 < y3 && y2 >= y4 ) || ( y3 < y1 && y4 >= y2 ) ){
                        rows.add( field );
                        isNew = false;
                        break;
                    }
                    if( y4 > y1 && y2 > y3 ){
                        int max = 0, min = 0;
                        if( y1 < y3 ){
                            max = y2 - y3;
                            min = y4 - y1;
                        }
                        else{
                            max = y4 - y1;
                            min = y2 - y3;
                        }
                        if( max > ( min - max + min * 0.4 ) ){
                            rows.add( field );
                            isNew = false;
                            break;
                        }
                    }
                }

                if( isNew == true ){
                    Vector rows = new Vector( 1 );
                    rows.add( field );
                    int k = 0, l = groups.size();
                    for( ; k < l; k++ ){
                        Vector ro = (Vector)this.groups.get(k);
                        DSField f = (DSField)ro.get(0);
                        int y0 = f.getY();
                        if( y1 < y0 ){
                            groups.insertElementAt( rows, k );
                            break;
                        }
                    }
                    if( k == l )
                        this.groups.add( rows );
                }
            }

            //sort fields in per group
            for( int i = 0; i < this.groups.size(); i++ ){
                // Inside a line fields go left to right, and on equal x the narrower one first.
                Vector source = (Vector)this.groups.get(i);
                int l = source.size();
                Vector dist = new Vector(l);

                for( int k = 0; k < l; k++ ){
                    if( !(dist.isEmpty()) ){
                        DSField field1 = (DSField)source.get(k);
                        int m = 0, n = dist.size();
                        for( ; m < n; m++ ){
                            DSField field2 = (DSField)dist.get(m);
                            if( field1.getX() < field2.getX() ){ //向左插入
                                dist.insertElementAt( field1, m );
                                break;
                            }
                            else if(field1.getX() == field2.getX() &&  field1.getWidth() < field2.getWidth() ){
                                dist.insertElementAt( field1, m );
                                break;
                            }
                        }
                        if( m == n ){ //添加在最后
                            dist.add( field1 );
                        }
                    }
                    else
                        dist.add( source.get(k) );
                }

                this.groups.set( i, dist );
            }

            //upadate this.text
            this.field = (DSField)((Vector)this.groups.get(0)).get(0);
            // The text joins all fields with spaces, line by line, the width is the sum of their
            // Width properties, and the first field of the first line becomes the format source;
            // for example "A" at x 50 and "B" at x 10 on one line of height 10, with "C" at y 20,
            // read "B A C".
            this.text = "";
            this.width = 0;
            for( int i = 0; i < this.groups.size(); i++ ){
                Vector source = (Vector)this.groups.get(i);
                for( int j = 0; j < source.size(); j++ ){
                    if( i == 0 && j == 0 )
                        this.text = ((DSField)source.get(j)).toString();
                    else
                        this.text += " " + ((DSField)source.get(j)).toString();
                    this.width += getIntPropertyByName( (JRObjectResult)source.get(j), "Width" );
                }
            }

            this.fields.clear();
            this.groups.clear();
            this.needsSort = false;
        }
    }

    class ColExp extends PDI{
        int index;

        public ColExp( int x, int w, int index ){
            super(x,w);
            this.index = index;
        }
    }

    /**
     * Positions collected for one band of tableToGrid's fallback grid, grouped by level; the
     * highest level's positions become the band's slots and every other position is mapped onto
     * one of them. One instance is shared by all cells in the band, and collectCellSpans calls
     * reset before each cell.
     */
    class CRInfor {
        int maxLevel;
        ArrayList maxLevelPositions;

        Hashtable levels;
        boolean changed;
        ArrayList current;

        CRInfor(){
            maxLevel = 0;
            this.levels = new Hashtable();
            this.changed = false;
        }

        /**
         * A level above the current maximum restarts the max-level list with pos and marks it
         * changed; pos is also added, once, to the list of its own level, which becomes current
         * for addPosition.
         */
        void putSpan( PDI pos, int level ){
            if( level > this.maxLevel ){
                this.maxLevel = level;
                this.maxLevelPositions = new ArrayList();
                this.maxLevelPositions.add(pos);
                this.changed = true;
            }

            Integer ilevel = new Integer(level);
            this.current = (ArrayList)levels.get(ilevel);
            if( this.current == null ){
                this.current = new ArrayList(4);
                levels.put( ilevel, this.current );
            }

            if(!this.current.contains(pos))
                this.current.add(pos);
        }

        /**
         * Needs an earlier putSpan, because it appends to the list of the level last put. It extends
         * the max-level list only while the last put raised the maximum and reset has not been
         * called.
         */
        void addPosition( PDI pos ){
            if( this.changed == true ){
                this.maxLevelPositions.add(pos);
            }
            if(!this.current.contains(pos))
                this.current.add(pos);
        }

        void reset(){
            this.changed = false;
        }

        ArrayList sorted = new ArrayList();
        Hashtable indexes;

        void computeTotal(){
            if( maxLevel != 1 ){
                for( int i = 0; i < this.maxLevelPositions.size(); i++ ){
                    PDI posSize = (PDI)this.maxLevelPositions.get(i);

                    int k = 0;
                    for(int j = 0; j < this.sorted.size(); j++ ){
                        PDI ps = (PDI)this.sorted.get(j);
                        if( ps.pos <= posSize.pos )
                            k++;
                        else break;
                    }
                    sorted.add( k, posSize );
                }

                indexes = new Hashtable();
                for( int i = 0; i < sorted.size(); i++ ){
                    PDI pos = (PDI)sorted.get(i);
                    Integer ipos = new Integer(i);
                    indexes.put( pos.pos + "*" + pos.dim, ipos );
                }

                for( int i = 1; i <= this.maxLevel; i++ ){
                    Integer lev = new Integer(i);
                    ArrayList lvlev = (ArrayList)levels.get(lev);
                    if( lvlev != null ){
                        for( int j = 0; j < lvlev.size(); j++ ){
                            PDI pos = (PDI)lvlev.get(j);
                            String key = pos.pos + "*" + pos.dim;
                            if( !indexes.containsKey(key) ){
                                int k = 0;
                                for( ; k < this.sorted.size(); k++ ){
                                    PDI pos1 = (PDI)sorted.get(k);
                                    if( pos.pos == pos1.pos ){
                                        Integer ipos = new Integer(k);
                                        indexes.put( key, ipos );
                                        break;
                                    }
                                    if( pos.pos > pos1.pos && pos.pos < pos1.pos + pos1.dim/2 ){
                                        Integer ipos = new Integer(k);
                                        indexes.put( key, ipos );
                                        break;
                                    }
                                }
                                if( k == this.sorted.size() ){
                                    int[] dist = new int[k];
                                    for( int m = 0; m < k; m++ ){
                                        PDI pos1 = (PDI)this.sorted.get(m);
                                        dist[m] = Math.abs( pos.pos - pos1.pos );

                                        int tmp = Math.abs( pos.pos + pos.dim - pos1.pos );
                                        if( dist[m] > tmp ){
                                            dist[m] = tmp;
                                        }
                                        tmp = Math.abs( pos.pos - pos1.pos - pos1.dim );
                                        if( dist[m] > tmp ){
                                            dist[m] = tmp;
                                        }
                                        tmp = Math.abs( pos.pos + pos.dim - pos1.pos - pos1.dim );
                                        if( dist[m] > tmp ){
                                            dist[m] = tmp;
                                        }
                                    }
                                    int min = 0, dmin = Integer.MAX_VALUE;
                                    for( int m = 0; m < k; m++ ){
                                        if( dist[m] < dmin ){
                                            min = m;
                                            dmin = dist[m];
                                        }
                                    }
                                    Integer ipos = new Integer(min);
                                    indexes.put( key, ipos );
                                }
                            }
                        }
                    }                    
                }
            }

            // Levels are dropped here, so putSpan must not be called after computeTotal. indexOf
            // is only valid after it.
            this.levels.clear();
            this.levels = null;
            total = maxLevel == 1 ? 1 : sorted.size();
        }

        /** The columns (or rows) the positions take, once computed. */
        int total;

        int indexOf( PDI pos ){
            if( maxLevel == 1 ) return 0;
            // Only positions passed to putSpan or addPosition before computeTotal have a key here.
            return ((Integer)indexes.get( pos.pos + "*" + pos.dim ) ).intValue();
        }
    }

    class IntegerContainer {
        private int[] values;

        private int count = 0;

        private IntegerContainer(){
        }

        public IntegerContainer(int initialCapacity){
            this();
            this.values = new int[initialCapacity];
            this.values = this.fill(values,initialCapacity);
        }

        public void add( int value ){
            if( this.contains(value) ) return;

            if( this.count < this.values.length ){
                this.values[this.count] = value;
            }
            else{
                int[] temp = new int[this.values.length*2];
                temp = this.fill(temp,temp.length);
                System.arraycopy( this.values, 0, temp, 0, this.count );
                this.values = temp;
                this.values[this.count] = value;
            }
            this.count++;
        }

        public boolean contains( int value ){
            for( int i = 0; i < this.count; i++ ){
                if( this.values[i] == value )
                    return true;
            }
            return false;
        }

        void clear(){
            this.values = this.fill(this.values,this.count);
            this.count = 0;
        }

        private int[] fill( int[] values, int toIndex ){
            for( int i = 0; i < toIndex; i++ )
                values[i] = -2;
            return values;
        }
    }

    private class ClassLoad extends ClassLoader{
        
        Object load(){
            Object o = null;
            try{
                Class className = loadClass("jet.export.excel.ColumnedRptTool");
                o = className.newInstance();
            }
            catch( Exception e ){
                if( JRLog.isError( 2 ) )
                    JRLog.error( 2, 2402110 );
            }
            return o;
        }
    }

    private void  loadReportLinker(){
        // Tries the load only once. A failed load leaves reportLinker null for the rest of the
        // run.
        if( linkerLoadPending == true ){
            ClassLoad cl = new ClassLoad();
            reportLinker = (ExportColumnedTool)cl.load();
            linkerLoadPending = false;
        }
    }
}
