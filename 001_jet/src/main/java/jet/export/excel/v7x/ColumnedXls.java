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
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.ExpException;
import jet.export.excel.ExcelFormularImp;
import jet.export.excel.ExportColumnedTool;
import jet.export.excel.v7x.xlsAffix.CommuInfo;
import jet.export.excel.v7x.xlsAffix.ImageLink;
import jet.export.relayout.table.exp.ExcelTable;
import jet.export.util.ExportUtil;
import jet.export.util.ImageEncoder;
import jet.report.xls.Blank;
import jet.report.xls.ChartLocInfo;
import jet.report.xls.Formula;
import jet.report.xls.ImgInfo;
import jet.report.xls.Workbook;
import jet.report.xls.Worksheet;

/**
 * Columned Excel export in two passes over the pages: the first registers formulas and colors, the
 * second writes the page objects into worksheets of at most rowsPerSheet rows.
 */
class ColumnedXls extends ExportToXls1
{

    public ColumnedXls(Communicator commu, ExcelParameter excelparam)
    {
        super(commu, excelparam);
        isColumned = true;
    }

    @Override
    protected void publish(BufferedOutputStream outputstream)
        throws IOException, JRStopEngineException, ExpException
    {
        initial("ColumnedXls");
        excelCache.setIsColumned(true);
        Runtime runtime = Runtime.getRuntime();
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
        offsets = new Stack();
        offsets.push(new Offset(0, 0));
        pendingRecords = new Vector();
        pageEnumeration = new CommEnumeration(_commu);
        tpls = new Hashtable();
        int excelBufSize = _commu.getHeaderInfo(0).getExcelBufSize();
        rowsPerSheet = _commu.getHeaderInfo(0).getRowsPerSheet();
        colWidths = _commu.getHeaderInfo(0).getColWidths();
        sheetName = _commu.getHeaderInfo(0).getExcelSheetName();
        bookmarks = new Hashtable();
        links = new Hashtable();
        imageLinks = new Hashtable();
        // A non-positive or too large row limit falls back to 65000; for example 0 or 70000 both
        // become 65000.
        if(rowsPerSheet <= 0 || rowsPerSheet > 65000)
            rowsPerSheet = 65000;
        try
        {
            long initStart = System.currentTimeMillis();
            // Workbook data is buffered with the header's buffer size and may spill into the
            // cache's temporary directory.
            workbook = new Workbook(_encoding, excelBufSize, excelCache.getTemporaryPath().getAbsolutePath());
            globalSheet = workbook.getGlobalWorksheet();
            globalSheet.setShareLabel(shareLabel);
            excelFormular = new ExcelFormularImp(_commu, globalSheet, _encoding, _locale, imageEngine, excelCache);
            excelFormular.setIsColumned(true);
            chartInfos = new Hashtable(5);
            chartErrorImages = new Hashtable(2);
            commuStack = new Stack();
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
                pageIndex++;
                // pageIndex is 1-based. Skipped pages are still consumed so the enumeration keeps
                // moving. With the default startIndex of -1, no page is skipped.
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
                getInstance();
                // A page from a different communicator starts a new entry that remembers the page
                // number where that communicator begins.
                if(!currentCommunicator.equals(((CommuInfo)commuStack.peek()).getCommu()))
                {
                    communicatorIndex++;
                    commuStack.push(new CommuInfo(currentCommunicator, pageNumber));
                    if(reportLinker != null)
                        reportLinker.setLinkRpCor(dspage);
                }
                // keyCounts holds per-page counts. It is emptied and then replaced for every page.
                if(keyCounts != null && keyCounts.size() != 0)
                    keyCounts.clear();
                keyCounts = new Hashtable();
                long formularStart = System.currentTimeMillis();
                excelFormular.setCurrentPageNumber(pageNumber);
                excelFormular.registerFormular(dspage);
                formularTime += System.currentTimeMillis() - formularStart;
                registerColors(dspage);
                // Replaces the top offset with one derived from it and this page's height, so the
                // next page is placed after this one.
                offsets.push(new Offset((Offset)offsets.pop(), 0, pageHeight));
                pageNumber++;
                // stopIndex is inclusive. With the default Integer.MAX_VALUE, every page is
                // processed.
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
            // Runs only after the first pass has registered the colors of every exported page, so
            // the palette covers the whole output before any cell is written.
            globalSheet.makePalette();
            // The second pass restarts the enumeration, page number, communicator index and
            // communicator stack, so its page numbers match the ones the formulas were registered
            // with in the first pass.
            pageEnumeration = new CommEnumeration(_commu);
            pageNumber = 1;
            communicatorIndex = 0;
            commuStack = new Stack();
            commuStack.push(new CommuInfo(_commu, pageNumber));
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
                int pageStartRow = rowCount;
                contentTop = rowCount;
                excelFormular.setCurrentPageNumber(pageNumber);
                writePageObjects(dspage1);
                // Maps the page number to {sheet number, start row, row count after the page}. The
                // start row is read before the page is written.
                bookmarks.put(new Integer(pageNumber), new int[] {sheetNumber, pageStartRow, rowCount});
                pageNumber++;
                if(writeIndex == stopIndex)
                    break;
            }
            if(!sheetStarted)
            {
                finishSheet(worksheet);
                sheetStarted = true;
            }
            // The last sheet is added only when it is the only sheet or holds rows, so an empty
            // sheet left after a rollover is dropped.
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
            Hashtable hashtable = excelFormular.getFormulars();
            Enumeration enumeration = hashtable.keys();
            long formularWriteStart = System.currentTimeMillis();
            if(trace)
                JRLog.trace(5, "Columned excel another times(" + (formularWriteStart - columnInfoEnd) + ")");
            while(enumeration.hasMoreElements())
            {
                Integer integer = (Integer)enumeration.nextElement();
                // Formula lists are keyed by 1-based sheet number, while workbook sheets are
                // 0-based.
                Worksheet formularSheet = workbook.getWorksheet(integer.intValue() - 1);
                List list = (List)hashtable.get(integer);
                for(int index = 0; index < list.size(); index++)
                {
                    Object obj = list.get(index);
                    // A list holds Blank cells, including Formula cells, mixed with ImageLink
                    // pictures. Formula must be tested before the plain Blank case because a
                    // Formula is also a Blank.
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
            // Resources are released even when the export is stopped or fails. The de-indent and
            // trace lines below then do not run.
            free();
        }
        if(isErrorLog)
            JRLog.deIndent("To JReport v7 excel Error information");
        if(trace)
        {
            long endTime = System.currentTimeMillis();
            JRLog.trace(5, 4402302, new Timestamp(endTime));
            // The reported time excludes the time spent laying out pages in both passes.
            JRLog.trace(5, 4402303, new Long((endTime - startTime) - layoutTime));
            JRLog.trace(5, "To String times(" + toString + ")");
            JRLog.trace(5, "get db value times(" + getDB + ")");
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

    private void registerColors(DSPage dspage)
    {
        for(int i = 0; i < dspage.size(); i++)
        {
            JRObjectResult result = getRealObject(dspage.getObject(i));
            int objectType = result.getObjectType();
            // Objects that are not exported add no colors to the palette.
            if(!isExport(result))
                continue;
            // The section bit is tested first, so an object carrying both the 0x200 and the 0x10
            // bits is handled as a section. The body type is matched exactly.
            if((objectType & 0x200) == 512)
                getFieldColor((DSSection)result);
            else
            if((objectType & 0x10) == 16)
                registerSharpColor(result);
            else
            if(objectType == 262177)
                getFieldColor((DSBody)result);
        }

    }

    private boolean visible(JRObjectResult jrobjectresult)
    {
        // An object counts as visible only when its width and height are both positive and it is
        // not marked invisible. The cast fails for objects that are not JRVisiableResult.
        int i = ((JRVisiableResult)jrobjectresult).getWidth() <= 0 ? 0 : 1;
        int j = ((JRVisiableResult)jrobjectresult).getHeight() <= 0 ? 0 : 1;
        return !getInvisible(jrobjectresult) && i != 0 && j != 0;
    }

    private void writePageObjects(DSPage dspage)
        throws IOException, JRStopEngineException
    {
        Object obj = null;
        pendingMap = new Hashtable();
        // The first worksheet is created lazily on the first written page. Later sheets are
        // created by the rollover below.
        if(worksheet == null)
        {
            worksheet = new Worksheet(_encoding);
            worksheet.setSheetName(getNewSheetName());
            String s = worksheet.getSheetName();
            storeSheetName(sheetNumber, s);
            writeHeaderAndFooterAndLandscape(worksheet);
            setSheetRows(worksheet);
            sheetStarted = getGlobalWorksheet(worksheet, colWidths);
        }
        int objectCount = dspage.size();
        Vector vector = new Vector(objectCount);
        // sort the visible objects by y, then by x
        for(int k = 0; k < objectCount; k++)
        {
            JRObjectResult pageObject = getRealObject(dspage.getObject(k));
            // Only visible results take part in sorting and writing.
            if(!(pageObject instanceof JRVisiableResult))
                continue;
            JRVisiableResult visibleResult = (JRVisiableResult)pageObject;
            int x = visibleResult.getX();
            int y = visibleResult.getY();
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
        while(index < objectCount) 
        {
            JRObjectResult result = (JRObjectResult)vector.get(index);
            int objectType = result.getObjectType();
            // Unit conversion happens only when the registered formulas include a summary.
            if(pendingFlag)
                convertUnitToPixel(result);
            if((objectType & 0x200) == 512)
            {
                // Records the row where this section starts, taken before its contents are cached.
                pendingMap.put(result, new Integer(rowCount));
                if(isExport(result))
                    excelCache((DSSection)result);
            } else
            if(objectType == 262177)
                convertUnitToInch((DSBody)result);
            index++;
        }
        contentBottom = rowCount;
        // The limit is checked only after a whole page, so a sheet can pass rowsPerSheet by up to
        // one page's rows. For example, with rowsPerSheet 65000 and rowCount 65010, this sheet is
        // closed and the next page starts at row 0 of a new sheet.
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
            sheetStarted = getGlobalWorksheet(worksheet, colWidths);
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
    private ExportColumnedTool reportLinker = null;
    private ExcelTable shapeTable;
}
