/*
 * Turns laid-out report results into cells, merged regions, pictures, charts and shapes on the
 * worksheets of a Workbook, and starts a new worksheet when a row limit is reached. The caller
 * opens a sheet with openWorkBook and sets the column widths, the formula helper and each chunk's
 * row heights. It then passes each chunk to addCells together with a shared occupation map.
 * addCells hands each grid to an add method chosen by its result type; that method builds an Xf
 * cell format, registers it in the shared GlobalWorksheet to get an index, writes a record and
 * fills merged areas with blank records. Cells and pictures that carry a type 8 link go to the
 * exporter instead of the sheet, and close or a sheet break adds the finished Worksheet to the
 * Workbook.
 */
package jet.export.excel.type1;

import com.mirevo.util.JRLog;
import com.mirevo.util.loader.DynamicClassManager;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Pattern;

import jet.JRStopEngineException;
import jet.connect.DbArray;
import jet.connect.DbBinary;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.datastream.CommEnumeration;
import jet.datastream.CommNode;
import jet.datastream.Communicator;
import jet.datastream.DSBarcode;
import jet.datastream.DSCTField;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSGMap;
import jet.datastream.DSMap;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterForm;
import jet.datastream.DSPicture;
import jet.datastream.DSShape;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderBarCode;
import jet.datastream.render.RenderCheckBox;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderImageButton;
import jet.datastream.render.RenderList;
import jet.datastream.render.RenderRank;
import jet.datastream.render.RenderText;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelChartInfo;
import jet.export.excel.ExcelFontInfo;
import jet.export.excel.ExcelToolkit;
import jet.export.excel.v7x.xlsAffix.ExcelChartWriter;
import jet.export.util.CCUtil;
import jet.export.util.ImageEngine;
import jet.report.xls.BFont;
import jet.report.xls.BLabel;
import jet.report.xls.BNumber;
import jet.report.xls.Blank;
import jet.report.xls.BoolErr;
import jet.report.xls.ChartInfo;
import jet.report.xls.ChartLocInfo;
import jet.report.xls.DateUtil;
import jet.report.xls.GlobalWorksheet;
import jet.report.xls.HLink;
import jet.report.xls.ImgInfo;
import jet.report.xls.Region;
import jet.report.xls.ShapesInfo;
import jet.report.xls.Workbook;
import jet.report.xls.Worksheet;
import jet.report.xls.Xf;
import jet.thinviewer.JReportBarcode;
import jet.thinviewer.JReportGoogleMap;
import jet.thinviewer.JReportMap;
import jet.udo.HtmlGeneratable;
import jet.udo.JRObjectRender;
import jet.udos.JHyperLinkRslt;
import jet.util.BitmapReader;
import jet.util.PictureFileFormatDetector;
import jet.util.Propertiable;
import jet.util.ReportFormat;
import jet.util.TreeIterater;

public class ExcelSheetMaker
{

    /**
     * Border property names in the order top, left, bottom, right; the border loops read slots 0
     * to 3 and pass them to setBorderTop, setBorderLeft, setBorderBottom and setBorderRight in
     * that order.
     */
    public static final String BORDERLINENAME[] = { "TopLine", "LeftLine", "BottomLine", "RightLine"
    };
    protected final Workbook _workBook;
    private final GlobalWorksheet globalWorksheet;
    /**
     * Source of the current communicator for link lookups; setCommEnumeration can replace it.
     */
    private CommEnumeration commEnumeration;
    /**
     * Root of the communicator tree; getLinkedPageOffset walks from it to add up the pages that
     * come before a link target.
     */
    private final Communicator rootCommunicator;
    /**
     * Built once in the constructor with the initial UTF-8 encoding, so a later setEncoding does
     * not reach it.
     */
    private final ExcelColor excelColor;
    private final ExportToXlsType1 exporter;
    /**
     * The worksheet now receiving records; newSheet replaces it, so it is null until openWorkBook
     * runs.
     */
    private Worksheet sheet;
    /**
     * Report widths per column: newSheet converts them into sheet column widths, and reserveCells
     * and genChartLocInfoByICell use them as bounds and divisors.
     */
    private int columnWidths[];
    /**
     * Heights of the rows in the current chunk, set by setRowHeight; addCells uses the array
     * length as the chunk's row count in its sheet-break test.
     */
    private int rowHeights[];
    private String encoding = "UTF-8";
    private Locale locale;
    /**
     * 0 takes word wrap from each object's property, 1 turns it off and 2 turns it on.
     */
    private int wrapMode;
    /**
     * Incremented before each new sheet, so the first sheet is number 1; internal link strings
     * name the sheet by this number.
     */
    private int sheetIndex;
    private ExcelFomular reportLink;
    /**
     * Row count at which addCells starts a new worksheet.
     */
    private int maxRow;
    private String header;
    private String footer;
    private boolean appendRows;
    private boolean landscape;
    private boolean printGridlines;
    private File tempFile;
    /**
     * Maps an image key string to the temporary file that holds that image's encoded bytes, so a
     * repeated image is encoded only once.
     */
    private Hashtable fileCache;
    /**
     * Maps an Image to the Integer key computed for it, so genImageKey runs once per image.
     */
    private HashMap imageKeys;
    /**
     * Maps a template to an image key for pictures whose image is the same for every instance.
     */
    private HashMap templateFiles;
    private String sheetName;
    private String keyWords;
    private ImageEngine imageEngine;
    private ExcelCache cache;

    /**
     * Stores the shared workbook, global worksheet and cache; no sheet exists until openWorkBook.
     * Settings start at UTF-8, no locale, per-object word wrap, a 32000-row limit, portrait, and
     * gridlines not printed.
     */
    public ExcelSheetMaker(Workbook workBook, GlobalWorksheet globalWorksheet,
            CommEnumeration commEnumeration, Communicator communicator, ExportToXlsType1 exporter,
            ExcelCache cache)
    {
        columnWidths = null;
        rowHeights = null;
        encoding = "UTF-8";
        locale = null;
        wrapMode = 0;
        maxRow = 32000;
        appendRows = true;
        imageEngine = new ImageEngine();
        this.cache = cache;
        _workBook = workBook;
        this.globalWorksheet = globalWorksheet;
        excelColor = new ExcelColor(globalWorksheet, encoding);
        this.commEnumeration = commEnumeration;
        rootCommunicator = communicator;
        sheetIndex = 0;
        landscape = false;
        printGridlines = false;
        
        fileCache = new Hashtable();
        
        imageKeys = new HashMap();
        templateFiles = new HashMap();
        this.exporter = exporter;
    }

    /**
     * Only stored; newSheet copies non-empty values onto each sheet it creates, so call this
     * before openWorkBook.
     */
    public void setPrintPageHeaderAndFooter(String header, String footer)
    {
        this.header = header;
        this.footer = footer;
    }

    /**
     * Applied by newSheet to sheets created after the call.
     */
    public void setPrintGridlines(boolean printGridlines)
    {
        this.printGridlines = printGridlines;
    }

    /**
     * Used for every label, format string and new Worksheet from now on; excelColor keeps the
     * encoding it was built with.
     */
    public void setEncoding(String encoding)
    {
        this.encoding = encoding;
    }

    /**
     * Locale for the DecimalFormatSymbols and SimpleDateFormat that addDBFieldCell builds; a null
     * locale makes those constructors throw, and the catch there writes the value as text.
     */
    public void setLocale(Locale locale)
    {
        this.locale = locale;
    }

    /**
     * Reaches the sheet only when newSheet runs, but reserveCells and genChartLocInfoByICell read
     * its length, so it must be set before addCells.
     */
    public void setColumnWidths(int columnWidths[])
    {
        this.columnWidths = columnWidths;
    }

    /**
     * addCells compares the end of each chunk against this limit.
     */
    public void setMaxRow(int maxRow)
    {
        this.maxRow = maxRow;
    }

    /**
     * Stored as wrapMode, where 0 means per object, 1 off and 2 on; applyWordWrap reads it each
     * time a cell format is built.
     */
    public void wordWrap(int wordWrap)
    {
        wrapMode = wordWrap;
    }

    /**
     * Starts the first or the next named worksheet; the sheet reaches the workbook only when close
     * or a sheet break flushes it.
     */
    public void openWorkBook(String sheetName)
    {
        sheetIndex++;
        this.sheetName = sheetName;
        newSheet();
    }

    /**
     * Adds the current sheet to the workbook only if an addCells call with grids ran after the
     * sheet was created, so a sheet left untouched is dropped.
     */
    public void close()
        throws IOException
    {
    	if (!sheetEmpty)
    	{
    		flushSheet(sheet);
    	}
    }

    public Workbook getWorkBook()
    {
        return _workBook;
    }

    /**
     * Applied to sheets created after the call.
     */
    public void setExcelLandScape(boolean landscape)
    {
        this.landscape = landscape;
    }

    /**
     * The formula helper must be set before addCells, which calls it on every chunk.
     */
    public void setExcelFormula(ExcelFomular reportLink)
    {
        this.reportLink = reportLink;
    }

    /**
     * Stores the chunk's row heights and sets each one on the current sheet at row curRow + j;
     * addCells reads this array's length, so it must be set first.
     */
    public void setRowHeight(int rowHeights[], int curRow)
    {
        this.rowHeights = rowHeights;
        for(int j = 0; j < rowHeights.length; j++)
        {
            // Each height is divided by 2.6 before conversion; a height of 26 becomes
            // toExcelUnit(10).
            int height = toExcelUnit((int)((double)rowHeights[j] / 2.6000000000000001D));
            sheet.setRowHeight(curRow + j, (short)(short)height);
        }

    }

    /**
     * Changes only the stored name, not the current Worksheet's name; moveSummary, link routing
     * and the next newSheet use it.
     */
    public void setCurrentSheetName(String name)
    {
        sheetName = name;
    }

    public String getCurrentSheetName()
    {
        return sheetName;
    }

    /**
     * Key words passed to cache.getSheetName when a sheet break names the next sheet.
     */
    public void setSheetNameKeyWords(String keys)
    {
        keyWords = keys;
    }

    public String getSheetNameKeyWords()
    {
        return keyWords;
    }

    /**
     * Writes one chunk of grids that starts at report row curRow. Returns true when the chunk
     * filled the sheet and a new sheet was started. Image cells are placed by their anchor and
     * never checked against occupiedByRender. Every other cell first reserves its region there and
     * is skipped when reserveCells finds no usable cell. The sheet, reportLink, columnWidths and
     * rowHeights must already be set.
     */
    public boolean addCells(ArrayList grids, int curRow, byte occupiedByRender[][], boolean enableAffix)
            throws IOException, JRStopEngineException
    {
        int gridCount = grids.size();
        // Called with the current sheet name before any cell is written, even when grids is empty.
        reportLink.moveSummary(sheetName);
        // Marks the sheet as worth flushing in close.
        if(gridCount > 0)
            sheetEmpty = false;
        // Walks the list from last to first, so later entries claim cells in occupiedByRender
        // before earlier ones.
        for(int gridIdx = gridCount - 1; gridIdx >= 0; gridIdx--)
        {
            Object gridObj = grids.get(gridIdx);
            HLink link = null;
            if(gridObj instanceof ExcelImageCell)
            {
                ExcelImageCell imgCell = (ExcelImageCell)gridObj;
                int rowF = imgCell.row;
                int colF = imgCell.col;
                int rowSpan = imgCell.rowSpan;
                int colSpan = imgCell.colSpan;
                Object imgObj = imgCell.object;
                // The anchor is computed for every image cell, even for types that then place
                // themselves by row and column.
                ChartLocInfo locInfo = genChartLocInfoByICell(imgCell, curRow);
                if(imgObj instanceof JRObjectResult)
                {
                    JRObjectResult object = (JRObjectResult)imgObj;
                    // Field images get a link only when EnableHyperlinkOnExcel is true; pictures
                    // and both map types always look one up.
                    if((object instanceof DSField) && CCUtil.getBooleanPropertyByName(object, "EnableHyperlinkOnExcel") || (object instanceof DSPicture) || (object instanceof DSMap) || (object instanceof DSGMap))
                        link = createHyperLink((JRVisiableResult)object, rowF, colF);
                    // Charts are written only when enableAffix is set; otherwise a chart matches
                    // no branch below and nothing is added.
                    if((object instanceof DSChartPlatform) && enableAffix)
                    {
                        DSChartPlatform dschart = (DSChartPlatform)object;
                        addChartPlatform(dschart, locInfo);
                    } else
                    if(object instanceof DSShape)
                        addShape((DSShape)object, locInfo);
                    else
                    if(object instanceof DSPicture)
                    {
                        DSPicture dspicture = (DSPicture)object;
                        int objectType = dspicture.getObjectType();
                        // Object type 128 is rendered by the image engine and placed by anchor,
                        // 129 reads its bytes from a record column, and any other type adds
                        // nothing.
                        if(objectType == 128)
                            addDSPicture(dspicture, locInfo, link);
                        else
                        if(objectType == 129)
                            addPictureFromRecord(dspicture, rowF, colF, rowSpan, colSpan, link);
                    } else
                    if(object instanceof DSMap)
                        addMap((DSMap)object, locInfo, null);
                    else
                    if(object instanceof DSGMap)
                        addGoogleMap((DSGMap)object, locInfo, null);
                } else
                if(imgObj instanceof Render)
                    if((imgObj instanceof RenderImage) || (imgObj instanceof RenderImageButton) || (imgObj instanceof RenderRank) || (imgObj instanceof RenderCheckBox))
                    {
                        Render render = (Render)imgObj;
                        if(render != null)
                        {
                            // The engine draws at the current resolution from Unit.
                            imageEngine.setResolusion(Unit.getResolution());
                            Image resimg = imageEngine.getImage(true, false, render).getImage();
                            // The link and any cropping to a container come from the render's
                            // parent result.
                            link = createHyperLink(render.getParent(), rowF, colF);
                            addResultImage(render.getParent(), resimg, locInfo, link);
                        }
                    } else
                    {
                        Image img = ((Render)imgObj).getImage();
                        link = null;
                        // The spans are cut by one to the extra-row and extra-column counts that
                        // mergeCells and addImage take; a rowSpan of 2 becomes 1, which merges two
                        // rows.
                        rowSpan--;
                        colSpan--;
                        // Merged with format index 0.
                        mergeCells(rowF, colF, rowSpan, colSpan, 0);
                        addImage(img, rowF, colF, rowSpan, colSpan, link);
                    }
            } else
            {
                ExcelCell cell = (ExcelCell)gridObj;
                // May move or shrink the cell's region when part of it is already taken; 0 means
                // no cell could be used.
                int markCount = reserveCells(occupiedByRender, cell, curRow);
                if(markCount > 0)
                {
                    int rowF = cell.row;
                    int colF = cell.col;
                    int rowSpan = cell.rowSpan;
                    int colSpan = cell.colSpan;
                    Object gridContent = cell.object;
                    if(gridContent instanceof JRObjectResult)
                    {
                        JRObjectResult object = (JRObjectResult)gridContent;
                        if((object instanceof DSField) && CCUtil.getBooleanPropertyByName(object, "EnableHyperlinkOnExcel"))
                            link = createHyperLink((DSField)object, rowF, colF);
                        if(object instanceof DSField)
                        {
                            boolean isReportLink = false;
                            // Database fields go to the formula helper first when it has a check
                            // format; if the helper writes the area itself, the field cell is not
                            // written again, though barcodes still are.
                            if((object instanceof DSDBField) && reportLink.hasCheckFormat())
                                isReportLink = reportLink.makeFormularArea(cell, this, globalWorksheet, encoding, link);
                            if(object instanceof DSBarcode)
                            {
                                DSBarcode barcode = (DSBarcode)object;
                                addDSBarcode(barcode, rowF, colF, rowSpan, colSpan, link);
                            } else
                            if(!isReportLink)
                                addFieldCell((DSField)object, rowF, colF, rowSpan, colSpan, link, curRow);
                        } else
                        if(object instanceof DSParagraphText)
                            addParagraphText((DSParagraphText)object, rowF, colF, rowSpan, colSpan);
                        else
                        if(object.getObjectType() == 4096)
                            addUdoPicture((JRVisiableResult)object, rowF, colF, rowSpan, colSpan);
                        else
                        if(object instanceof DSParameterForm)
                            addParameterForm((DSParameterForm)object, rowF, colF, rowSpan, colSpan);
                        else
                        if(object instanceof DSContainer)
                            addContainerLabel((DSContainer)object, rowF, colF, rowSpan, colSpan);
                    } else
                    if(gridContent instanceof Render)
                    {
                        Image img = ((Render)gridContent).getImage();
                        link = null;
                        // Unlike the image-cell branch, the spans are used as they are here.
                        mergeCells(rowF, colF, rowSpan, colSpan, 0);
                        addImage(img, rowF, colF, rowSpan, colSpan, link);
                    }
                }
            }
        }

        // Pending charts from setCharts are placed after all the grids of the chunk.
        if(charts != null)
            addCharts();
        // Example: with the default 32000 limit, a 10-row chunk at curRow 31990 reaches 32000 and
        // starts a new sheet.
        if(curRow + rowHeights.length >= maxRow)
        {
            // Flushes the full sheet to the workbook and opens the next one before reporting the
            // break.
            startNextSheet();
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Writes the form's title as one label styled from the Title* properties and merges it over
     * the span. TitleForeground must be present; only TitleBackground may be absent.
     */
    private void addParameterForm(DSParameterForm dsform, int rowF, int colF, int rowSpan, int colSpan)
    {
        Xf xf = new Xf();
        Color titleBackground = CCUtil.getColorPropertyByName(dsform, "TitleBackground");
        Color titleForeground = CCUtil.getColorPropertyByName(dsform, "TitleForeground");
        Font font = dsform.getTitleFont();
        String title = CCUtil.getStringPropertyByName(dsform, "TitleText");
        boolean underline = CCUtil.getBooleanPropertyByName(dsform, "TitleUnderline");
        int horizontalAlignment = CCUtil.getIntPropertyByName(dsform, "TitleHorizontalAlignment");
        setHorizontalAlignment(xf, horizontalAlignment);
        BFont bfont = new BFont();
        bfont.setFontName(font.getFontName());
        // Only the low 24 RGB bits are kept, which drops alpha before the palette lookup.
        bfont.setColor((short)globalWorksheet.getColorIndex(titleForeground.getRGB() & 0xffffff));
        // A background color fills the cell with solid fill pattern 1; without one, the back color
        // index is set to 64 and no fill is set.
        if(titleBackground != null)
        {
            xf.setIcvFore(globalWorksheet.getColorIndex(titleBackground.getRGB() & 0xffffff));
            xf.setFls(1);
        } else
        {
            xf.setIcvBack(64);
        }
        bfont.setBoldStyle(font.isBold());
        bfont.setItalic(font.isItalic());
        if(underline)
            bfont.setUnderline((byte)1);
        // The pixel size is converted to inches and multiplied by 1440 twips per inch; a 0.125
        // inch font gives 180.
        bfont.setFontHeight((short)(int)(Unit.convertPixelToInch(font.getSize()) * 1440D));
        xf.setFontIndex((short)globalWorksheet.getFontIndex(bfont));
        int xfIndex = globalWorksheet.getXfIndex(xf);
        BLabel label = new BLabel(rowF, colF, xfIndex, title, encoding);
        // Passed with no link, so it always lands on the sheet.
        addBlank(label, null);
        mergeCells(rowF, colF, rowSpan, colSpan, xfIndex);
    }

    /**
     * Places each pending entry from charts. Image entries go to the current sheet at their
     * anchor. Chart entries go to the worksheet with that entry's sheet number, or to the current
     * sheet when the workbook has none at that position.
     */
    protected void addCharts()
        throws IOException
    {
        int size = charts.size();
        for(int i = 0; i < size; i++)
        {
            ExcelChartInfo exinfo = (ExcelChartInfo)charts.get(i);
            if(exinfo.isImage())
            {
                addImageToSheet(exinfo.getImage(), exinfo.getLocInfo(), null);
                continue;
            }
            ChartLocInfo locinfo = exinfo.getLocInfo();
            // Sheet numbers are 1-based, so number 2 looks up workbook index 1.
            Worksheet sheet = _workBook.getWorksheet(exinfo.getSheetNum() - 1);
            ChartInfo chartinfo = exinfo.getChartInfo();
            if(chartinfo == null)
                return;
            chartinfo.setChartLocInfo(locinfo);
            if(sheet == null)
                this.sheet.addChart(chartinfo, globalWorksheet, encoding);
            else
                sheet.addChart(chartinfo, globalWorksheet, encoding);
        }

    }

    /**
     * Flushes unconditionally, then asks the cache for the next sheet's name from the key words
     * and the new index.
     */
    private void startNextSheet()
        throws IOException
    {
        flushSheet(sheet);
        sheetIndex++;
        sheetName = cache.getSheetName(keyWords, sheetIndex);
        newSheet();
    }

    /**
     * Builds a link anchored on the single cell (rowF, colF), or returns null. A link to another
     * page of the export becomes a type 8 link whose string names sheet sheetIndex and the page
     * offset. A result with no linked communicator asks the current communicator for a target,
     * which gives a type 3 link.
     */
    private HLink createHyperLink(JRVisiableResult res, int rowF, int colF)
            throws JRStopEngineException
    {
        Communicator comm = commEnumeration.getCurrentCommunicator();
        int index = -1;
        HLink hLink = null;
        if(comm != null)
            index = getLinkedPageOffset(comm, res);
        // An offset of 0 or more means the target page was found.
        if(index >= 0)
        {
            // Example: sheet 2 and offset 8 give getLinkString("sheet2", 8).
            String link = ExcelCache.getLinkString("sheet" + sheetIndex, index);
            hLink = new HLink((short)rowF, (short)rowF, (short)colF, (short)colF, link, 8);
        } else
        if(res.getLinkComm() == -1)
        {
            // With no current communicator no link is made.
            String link = comm != null ? comm.getLinkedInfo(res.getLinkCondition()) : null;
            if(link != null)
                hLink = new HLink((short)rowF, (short)rowF, (short)colF, (short)colF, link, 3);
        }
        return hLink;
    }

    /**
     * Turns a link into a page offset across the whole export. It takes the target page inside the
     * linked communicator, adds the page counts of every communicator the tree walk visits before
     * it, and subtracts one. Example: page 2 after communicators of 3 and 4 pages gives -1 + 9 =
     * 8. Returns -1 when the result has no link or the linked communicator is missing.
     */
    private int getLinkedPageOffset(Communicator currentComm, JRVisiableResult res)
            throws JRStopEngineException
    {
        int index = -1;
        int linkComm = res.getLinkComm();
        if(linkComm != -1)
        {
            Communicator commPageLinkTo = currentComm.getLinkedComm(linkComm);
            if(commPageLinkTo != null)
            {
                int nPageId = commPageLinkTo.getLinkedPage(res.getLinkCondition());
                CommNode commNode;
                if(nPageId >= 0)
                {
                    // The walk starts at the root on every call, so its cost grows with the number
                    // of communicators.
                    TreeIterater commTree = new TreeIterater(new CommNode(rootCommunicator), false);
                    for(Communicator comm = currentComm.getLinkedComm(linkComm); (commNode = (CommNode)commTree.next()) != null;)
                    {
                        Communicator current = commNode.getComm();
                        // Reaching the target ends the sum; pages of communicators after it are
                        // not counted.
                        if(current == comm)
                            break;
                        nPageId += current.getPageNum();
                    }

                }
                // index starts at -1, so a found page yields nPageId - 1.
                index += nPageId;
            }
        }
        return index;
    }

    /**
     * Paragraph text always takes a paragraph format with wrapping off and goes straight to the
     * sheet, not through addBlank, so it never carries a link.
     */
    private void addParagraphText(DSParagraphText text, int rowF, int colF, int rowSpan, int colSpan)
    {
        Xf xf = createParagraphXf(text);
        int xf_index = globalWorksheet.getXfIndex(xf);
        String textStr = text.getText();
        BLabel blankLabel = new BLabel(rowF, colF, xf_index, textStr, encoding);
        sheet.addLabel(blankLabel, globalWorksheet);
        mergeCells(rowF, colF, rowSpan, colSpan, xf_index);
    }

    /**
     * Paints a new barcode component, sized to the result's bounds, into an RGB image and anchors
     * it over the merged area. A zero width or height makes the BufferedImage constructor throw.
     */
    private void addDSBarcode(DSBarcode barcode, int rowF, int colF, int rowSpan, int colSpan, HLink link)
            throws IOException
    {
        Rectangle bounds = barcode.getBounds();
        JReportBarcode render = new JReportBarcode();
        render.setBounds(bounds);
        render.setProperty(barcode);
        Image image = new BufferedImage(bounds.width, bounds.height, 1);
        if(image != null)
        {
            Graphics bufferGraphics = image.getGraphics();
            render.paint(bufferGraphics);
            bufferGraphics.dispose();
        }
        mergeCells(rowF, colF, rowSpan, colSpan, 0);
        // The anchor ends at column colF + colSpan + 1 and row rowF + rowSpan + 1 with zero
        // offsets, so it covers the merged cells fully; colF 2 with colSpan 1 runs to column 4.
        ChartLocInfo info = new ChartLocInfo((short)colF, (short)0, (short)rowF, (short)0, (short)(colF + colSpan + 1), (short)0, 
                (short)(rowF + rowSpan + 1), (short)0);
        addResultImage(barcode, image, info, link);
    }

    /**
     * Paints the render onto the image it returns, then anchors that image; incrementing the spans
     * gives the same end positions as addDSBarcode.
     */
    private void addBarCode(RenderBarCode render, int rowF, int colF, int rowSpan, int colSpan, HLink link)
            throws IOException
    {
        Image image = render.getImage();
        if(image != null)
        {
            Graphics bufferGraphics = image.getGraphics();
            render.paint(bufferGraphics);
            bufferGraphics.dispose();
        }
        mergeCells(rowF, colF, rowSpan, colSpan, 0);
        rowSpan++;
        colSpan++;
        ChartLocInfo info = new ChartLocInfo((short)colF, (short)0, (short)rowF, (short)0, (short)(colF + colSpan), (short)0, 
                (short)(rowF + rowSpan), (short)0);
        addResultImage(render.getParent(), image, info, link);
    }

    /**
     * Writes a database field as a typed cell where possible. Numbers, booleans and dates become
     * number or boolean records with an Excel format derived from the report format. Any other
     * type, a missing format or a failed conversion falls back to a text label in the same cell
     * format. Crosstab fields with no value go straight to addFieldLabel.
     */
    private void addDBFieldCell(DSDBField field, int rowF, int colF, int rowSpan, int colSpan, HLink link)
            throws IOException
    {
        if((field instanceof DSCTField) && field.getValue() == null)
        {
            addFieldLabel(field, rowF, colF, rowSpan, colSpan, link);
            return;
        }
        // The format is built first so both the typed path and the label path use it.
        Xf xf = createCellXf(field);
        int xf_index = 0;
        Blank backCell = null;
        String format = CCUtil.getStringPropertyByName(field, "Format");
        String content = field.toString();
        int linePostion[][] = field.getLineBreakPos();
        if(linePostion != null)
        {
            int objType = field.getObjectType();
            int startLine = field.getStartLine();
            int endLine = field.getEndLine();
            content = Painter.adjustString(content);
            // Type 257 fields are sliced only when both line bounds are valid, and the end line is
            // capped at the last entry.
            if(objType == 257)
            {
                if(startLine >= 0 && endLine >= 0 && startLine < linePostion.length)
                {
                    int index = Math.min(linePostion.length - 1, endLine);
                    index = index >= 0 ? index : 0;
                    content = content.substring(linePostion[startLine][0], linePostion[index][0] + linePostion[index][1]);
                }
            } else
            {
                // Other fields with a negative end line are logged and write no cell.
                if(endLine < 0)
                {
                    JRLog.error(2, 2401524, new Object[] {
                        Integer.toString(content.length()), Integer.toString(endLine)
                    });
                    return;
                }
                if(content.length() > 50)
                {
                    int index = Math.min(linePostion.length - 1, endLine);
                    index = index >= 0 ? index : 0;
                    content = content.substring(linePostion[startLine][0], linePostion[index][0] + linePostion[index][1]);
                } else
                if(startLine > 0)
                    return;
            }
        }
        DbValue dbValue = field.getValue();
        // Null values and empty text skip typed conversion and become labels.
        if(dbValue != null && !dbValue.isNull() && !content.equalsIgnoreCase(""))
            try
            {
                // All typed conversion is inside one try, so any parse, format or cast exception
                // falls to the catch and then to the label path.
                int type = dbValue.getColDesc().getSqlType();
                switch(type)
                {
                // These type codes are written as numbers; without a usable format the value stays
                // a label.
                case 2: // '\002'
                case 3: // '\003'
                case 4: // '\004'
                case 5: // '\005'
                case 6: // '\006'
                case 7: // '\007'
                case 8: // '\b'
                case -6:
                case -5:
                    if(format == null || format.length() == 0 || format.equalsIgnoreCase("null"))
                        break;
                    // Array values are parsed from their displayed text instead of being read as a
                    // DbNumber.
                    boolean isnotAnArray = !(dbValue instanceof DbArray);
                    content = ExcelToolkit.trimSpace(content);
                    // The JRD prefix is removed before the format is used.
                    if(format.startsWith("JRD"))
                        format = format.substring("JRD".length());
                    // The DecimalFormat is built from the report's own pattern so that its
                    // positive prefix and suffix can be passed to adjustFormat.
                    DecimalFormat decimalFormat = new DecimalFormat(ReportFormat.getOneFormat(type, ExcelToolkit.trimSpace(format), locale).getPattern(), new DecimalFormatSymbols(locale));
                    String excelFormat = adjustFormat(format, decimalFormat.getPositivePrefix(), decimalFormat.getPositiveSuffix());
                    // The Excel format string is registered in the global worksheet, and its index
                    // is set on xf before xf itself is registered.
                    xf.setFormatIndex(globalWorksheet.getFormatIndex(excelFormat, encoding));
                    xf_index = globalWorksheet.getXfIndex(xf);
                    
                    // On a runtime whose version starts with 1.2, percent formats parse the
                    // displayed text and divide by 100; otherwise scalar values use the stored
                    // number and arrays parse the text.
                    if(format.indexOf("%") != -1 && System.getProperty("java.version").substring(0, 3).equalsIgnoreCase("1.2"))
                        backCell = new BNumber(rowF, colF, xf_index, decimalFormat.parse(content).doubleValue() / 100D);
                    else
                    if(isnotAnArray)
                        backCell = new BNumber(rowF, colF, xf_index, ((DbNumber)dbValue).doubleValue());
                    else
                        backCell = new BNumber(rowF, colF, xf_index, decimalFormat.parse(content).doubleValue());
                    
                    break;

                // Only the texts true and false, in any case, become a boolean record with value 1
                // or 0; any other text stays a label.
                case -7: // '\ufff9'
                    xf_index = globalWorksheet.getXfIndex(xf);
                    if(content.equalsIgnoreCase("true") || content.equalsIgnoreCase("false"))
                    {
                        byte value = 0;
                        if(content.equalsIgnoreCase("true"))
                            value = 1;
                        backCell = new BoolErr(rowF, colF, xf_index, value, (byte)0);
                    }
                    break;

                // Date and time codes: the report format is rewritten as an Excel format, and the
                // value is converted to a serial date.
                case 91: // '['
                case 92: // '\\'
                case 93: // ']'
                    if(format == null)
                        break;
                    if(format.length() == 0)
                        break;
                    if(format.equalsIgnoreCase("null"))
                        break;
                    String temp = "";
                    String postfixes = "";
                    int length = format.length();
                    int monthFirst = format.indexOf("MMMMM");
                    String formatstr = null;
                    // Runs of five or more M's become MMMM, keeping the text before the first M
                    // and after the last; "MMMMM dd, yyyy" becomes "MMMM dd, yyyy".
                    if(monthFirst >= 0)
                    {
                        if(monthFirst != 0)
                            temp = format.substring(0, monthFirst);
                        temp = temp + "MMMM";
                        int monthLast = format.lastIndexOf(77);
                        postfixes = format.substring(monthLast + 1, length);
                        formatstr = temp + postfixes;
                    } else
                    {
                        formatstr = format;
                    }
                    // A format with a z or Z letter is written as text with the plain cell format.
                    if(formatstr.indexOf('z') != -1 || formatstr.indexOf('Z') != -1)
                    {
                        xf_index = globalWorksheet.getXfIndex(xf);
                        backCell = new BLabel(rowF, colF, xf_index, content, encoding);
                    } else
                    {
                        // A trailing " a" becomes an escaped space plus AM/PM, so "hh:mm a" turns
                        // into hh:mm\ AM/PM.
                        if(formatstr.substring(formatstr.length() - 2).equals(" a"))
                            formatstr = formatstr.substring(0, formatstr.length() - 2) + "\\ AM/PM";
                        xf.setFormatIndex(globalWorksheet.getFormatIndex(formatstr, encoding));
                        xf_index = globalWorksheet.getXfIndex(xf);
                        // Parsing uses the pattern from the original format, not the rewritten
                        // Excel string.
                        SimpleDateFormat sdf = new SimpleDateFormat(ReportFormat.getOneFormat(type, format, locale).getPattern(), locale);
                        double excelDate = DateUtil.getExcelDate(sdf.parse(content));
                        // A negative serial date is written as text, still with the date format.
                        if(excelDate < 0.0D)
                            backCell = new BLabel(rowF, colF, xf_index, content, encoding);
                        else
                            backCell = new BNumber(rowF, colF, xf_index, excelDate);
                    }
                    break;

                default:
                    break;
                }
            }
            catch(Exception pe)
            {
                // The failure is logged, and each listener is told with code 0; the cell is then
                // written as a label.
                if(JRLog.isError(3))
                    JRLog.error(3, 2405101, pe);
                backCell = null;
                if(exporter.getListeners() != null)
                {
                    for(int k = 0; k < exporter.getListeners().length; k++)
                        exporter.getListeners()[k].noteError(Thread.currentThread(), pe, 0, "");

                }
            }
        // The label fallback reuses xf, which may already hold a number format set before a
        // failure.
        if(backCell != null)
        {
            mergeCells(rowF, colF, rowSpan, colSpan, xf_index);
            addBlank(backCell, link);
        } else
        {
            int xfIndex = globalWorksheet.getXfIndex(xf);
            BLabel backBLabelCell = new BLabel(rowF, colF, xfIndex, content, encoding);
            mergeCells(rowF, colF, rowSpan, colSpan, xfIndex);
            addBlank(backBLabelCell, link);
        }
    }

    /**
     * Converts a report number pattern into an Excel number format string. A plain currency prefix
     * or suffix from the DecimalFormat is cut from the pattern and added back as a [$...] literal.
     * A pattern with no 0 digit gets one 0 placeholder. The input comes back unchanged when the
     * prefix is at least as long as the pattern or the suffix is longer.
     */
    private String adjustFormat(String originalFormat, String prefix, String postfix)
    {
        // Simple dollar patterns are swapped for fixed ones: "$#,###" becomes "$ ##,###" and
        // "$#,###.00" becomes "$ ##,###.00".
        if(Pattern.matches("[$]{1}[#]*[,]?[#]+", originalFormat))
            originalFormat = "$ ##,###";
        if(Pattern.matches("[$]{1}[#]*[,]?[#]+[.]{1}[0]*", originalFormat))
            originalFormat = "$ ##,###.00";
        String retValue = originalFormat;
        int i = 0;
        int len = retValue.length();
        int preFixLen = prefix.length();
        int postFixLen = postfix.length();
        if(preFixLen >= len || postFixLen > len)
            return originalFormat;
        if(len > 0)
        {
            // A prefix that holds a minus sign or an opening parenthesis stays in the pattern.
            if(prefix.length() != 0 && prefix.indexOf('-') == -1 && prefix.indexOf('(') == -1)
            {
                i = prefix.length();
                retValue = retValue.substring(i, len);
            }
            // A suffix that holds a percent sign or a closing parenthesis stays as well.
            if(postfix.length() != 0 && postfix.indexOf('%') == -1 && postfix.indexOf(')') == -1)
            {
                i = postfix.length();
                retValue = retValue.substring(0, retValue.length() - i);
            }
        }
        int hasDigitBeforeDecimal = retValue.indexOf('.');
        int hasDigitAfterDecimal = retValue.indexOf('0');
        len = retValue.length();
        if(len > 0)
        {
            // With no '.' and no '0', the last '#' becomes '0', so "#,###" turns into "#,##0".
            if(hasDigitBeforeDecimal == -1 && hasDigitAfterDecimal == -1)
            {
                int index = retValue.lastIndexOf('#');
                String tempRetVal = retValue.substring(0, index);
                tempRetVal = tempRetVal + '0';
                tempRetVal = tempRetVal + retValue.substring(index + 1, len);
                retValue = tempRetVal;
            } else
            if(hasDigitBeforeDecimal != -1 && hasDigitAfterDecimal == -1)
            {
                String tempRetVal = retValue.substring(0, hasDigitBeforeDecimal - 1);
                tempRetVal = tempRetVal + '0';
                tempRetVal = tempRetVal + retValue.substring(hasDigitBeforeDecimal, len);
                retValue = tempRetVal;
            }
        }
        // With prefix "$", "$#,##0.00" was cut above to "#,##0.00" and now returns as
        // "[$$]#,##0.00".
        if(prefix.length() != 0 && prefix.indexOf('-') == -1 && prefix.indexOf('(') == -1)
            retValue = "[$" + prefix + ']' + retValue;
        if(postfix.length() != 0 && postfix.indexOf('%') == -1 && postfix.indexOf(')') == -1)
            retValue = retValue + "[$" + postfix + ']';
        return retValue;
    }

    /**
     * Routes a field by kind. Text fields go to addDBFieldCell or addFieldLabel, and barcodes and
     * list renders have their own writers. Image-style renders write a label only when they have
     * no image, and any other render is drawn as a picture over the merged cell.
     */
    private void addFieldCell(DSField field, int rowF, int colF, int rowSpan, int colSpan, HLink link, int firstRow)
            throws IOException
    {
        Blank backCell = null;
        int backF = 0;
        if(cache.isTextField(field))
        {
            // Database fields inside a paragraph are written as plain labels.
            if((field instanceof DSDBField) && !(field.getParent() instanceof DSParagraph))
                addDBFieldCell((DSDBField)field, rowF, colF, rowSpan, colSpan, link);
            else
                addFieldLabel(field, rowF, colF, rowSpan, colSpan, link);
            return;
        }
        Render render = field.getRender();
        if(render instanceof RenderBarCode)
            addBarCode((RenderBarCode)render, rowF, colF, rowSpan, colSpan, link);
        else
        if((render instanceof RenderImage) || (render instanceof RenderImageButton) || (render instanceof RenderRank) || (render instanceof RenderCheckBox))
        {
            // When the render has an image, this method writes nothing.
            if(null == render.getImage())
                addFieldLabel(field, rowF, colF, rowSpan, colSpan, link);
        } else
        if(render instanceof RenderList)
        {
            Xf xf = createCellXf(field);
            int xf_index = globalWorksheet.getXfIndex(xf);
            addListLabel((RenderList)render, rowF, colF, rowSpan, colSpan, xf_index, link);
        } else
        {
            Xf xf = createCellXf(field);
            int xf_index = globalWorksheet.getXfIndex(xf);
            Image img = render.getImage();
            mergeCells(rowF, colF, rowSpan, colSpan, xf_index);
            // The anchor ends one column and one row past the merged area, as in addDSBarcode.
            ChartLocInfo info = new ChartLocInfo((short)colF, (short)0, (short)rowF, (short)0, (short)(colF + colSpan + 1), (short)0, 
                    (short)(rowF + rowSpan + 1), (short)0);
            addResultImage(render.getParent(), img, info, link);
        }
    }

    /**
     * Joins the list texts with newlines and none after the last, so ["a", "b"] becomes "a\nb"; an
     * empty list writes an empty label.
     */
    private void addListLabel(RenderList render, int rowF, int colF, int rowSpan, int colSpan, int xf_index, HLink link)
            throws IOException
    {
        Vector arrVector = render.getTexts();
        String str = "";
        for(int i = 0; i < arrVector.size(); i++)
        {
            String stra = (String)arrVector.get(i);
            if(i != arrVector.size() - 1)
                stra = stra + '\n';
            str = str + stra;
        }

        BLabel backBLabelCell = new BLabel(rowF, colF, xf_index, str, encoding);
        addBlank(backBLabelCell, link);
        mergeCells(rowF, colF, rowSpan, colSpan, xf_index);
    }

    /**
     * Writes a field's text as a label, sliced by lines as in addDBFieldCell, except that the
     * negative end-line check applies only to text over 50 characters.
     */
    private void addFieldLabel(DSField field, int rowF, int colF, int rowSpan, int colSpan, HLink link)
    {
        int linePostion[][] = field.getLineBreakPos();
        String content = field.toString();
        if(linePostion != null)
        {
            content = Painter.adjustString(content);
            int objType = field.getObjectType();
            int startLine = field.getStartLine();
            int endLine = field.getEndLine();
            if(objType == 257)
            {
                if(startLine >= 0 && startLine < linePostion.length && endLine >= 0)
                {
                    int index = Math.min(linePostion.length - 1, endLine);
                    index = index >= 0 ? index : 0;
                    content = content.substring(linePostion[startLine][0], linePostion[index][0] + linePostion[index][1]);
                }
            } else
            if(content.length() > 50)
            {
            	if(endLine < 0)
            	{
            		JRLog.error(2, 2401524, new Object[] {
                            Integer.toString(content.length()), Integer.toString(endLine)
                         }); 
            		return;
            	}
                int index = Math.min(linePostion.length - 1, endLine);
                index = index >= 0 ? index : 0;
                content = content.substring(linePostion[startLine][0], linePostion[index][0] + linePostion[index][1]);
            } else
            if(field.getStartLine() > 0)
                return;
        }
        // A field inside a paragraph shows only the first visual line of its text render, which
        // replaces any slice made above.
        if(field.getParent() instanceof DSParagraph)
        {
            Vector arrVector = ((RenderText)field.getRender()).getVLines();
            if(arrVector != null)
                content = (String)arrVector.get(0);
        }
        Xf xf = createCellXf(field);
        int xf_index = globalWorksheet.getXfIndex(xf);
        BLabel backBLabelCell = new BLabel(rowF, colF, xf_index, content, encoding);
        addBlank(backBLabelCell, link);
        mergeCells(rowF, colF, rowSpan, colSpan, xf_index);
    }

    /**
     * Writes a container's caption, taken from the exporter or else from its SheetName property,
     * with fixed format index 15, merged over its span.
     */
    private void addContainerLabel(DSContainer container, int rowF, int colF, int rowSpan, int colSpan)
    {
        String textStr = exporter.getContainerText(container);
        if(textStr == null)
            textStr = container.getPropertyByName("SheetName").toString();
        int cf_index = 15;
        String hyperlink = exporter.getContainerLink(container);
        HLink link = null;
        // The container link goes straight onto the sheet, even with type 8, instead of through
        // addBlank.
        if(hyperlink != null)
            link = new HLink((short)rowF, (short)rowF, (short)colF, (short)colF, hyperlink, 8);
        BLabel blankLabel = new BLabel(rowF, colF, cf_index, textStr, encoding);
        sheet.addLabel(blankLabel, globalWorksheet);
        if(link != null)
            sheet.addHyperLink(link);
        mergeCells(rowF, colF, rowSpan, colSpan, cf_index);
    }

    /**
     * Creates the result's UDO render class by name and writes its output. A hyperlink result with
     * no display image becomes a label with an optional tooltip link; with an image, the image is
     * added. Other results are painted into an image of their bounds, linked to their url property
     * when it is set. Any failure is logged and reported to listeners with code 1, and nothing is
     * written.
     */
    private void addUdoPicture(JRVisiableResult result, int rowF, int colF, int rowSpan, int colSpan)
            throws IOException
    {
        String url = "";
        try
        {
            JRObjectRender render = (JRObjectRender)DynamicClassManager.getInstance().getClass((String)result.getPropertyByName("UDORenderName").getObject()).newInstance();
            if(render != null)
            {
                render.setProperty(result);
                HLink link = null;
                if(result instanceof JHyperLinkRslt)
                {
                    String hLink = ((HtmlGeneratable)result).getHyperLinks()[0];
                    // EnableHyperlinkOnExcel gates the link in both branches, and the first
                    // hyperlink must be non-empty.
                    boolean enableHLink = ((Boolean)result.getPropertyByName("EnableHyperlinkOnExcel").getObject()).booleanValue();
                    Image image = (Image)result.getPropertyByName("displayImage").getObject();
                    if(image == null)
                    {
                        String txt = (String)result.getPropertyByName("displayValue").getObject();
                        Xf xf = createCellXf(result);
                        int idx = globalWorksheet.getXfIndex(xf);
                        BLabel label = new BLabel(rowF, colF, idx, txt, encoding);
                        if(enableHLink && hLink != null && hLink.length() > 0)
                        {
                            Propertiable p = result.getPropertyByName("toolTipText");
                            String toolTipText = null;
                            if(p != null)
                                toolTipText = (String)p.getObject();
                            link = new HLink((short)rowF, (short)rowF, (short)colF, (short)colF, hLink, 3, toolTipText);
                        }
                        addBlank(label, link);
                        mergeCells(rowF, colF, rowSpan, colSpan, idx);
                    } else
                    {
                        link = null;
                        if(hLink != null && hLink.length() > 0)
                            link = enableHLink ? new HLink(hLink, 3) : null;
                        addImage(image, rowF, colF, rowSpan, colSpan, link);
                    }
                } else
                {
                    if(result.getPropertyByName("url") != null)
                        url = (String)result.getPropertyByName("url").getObject();
                    createHyperLink(result, rowF, colF);
                    Rectangle bounds = result.getBounds();
                    ((Component)render).setBounds(bounds);
                    // Painted into an image with an alpha channel, clipped to the result's bounds.
                    Image image = new BufferedImage(bounds.width, bounds.height, 2);
                    Graphics bufferGraphics = image.getGraphics();
                    try
                    {
                        bufferGraphics.setClip(0, 0, bounds.width, bounds.height);
                        ((Component)render).paint(bufferGraphics);
                    }
                    catch(Exception e)
                    {
                        // A paint failure is reported with code 0, and the partly painted image is
                        // still added.
                        if(JRLog.isError(2))
                            JRLog.error(2, 2405100);
                        if(exporter.getListeners() != null)
                        {
                            for(int j = 0; j < exporter.getListeners().length; j++)
                                exporter.getListeners()[j].noteError(Thread.currentThread(), e, 0, "");

                        }
                    }
                    finally
                    {
                        bufferGraphics.dispose();
                    }
                    HLink urlLink = null;
                    if(url != null && url.length() > 0)
                        urlLink = new HLink(url, 3);
                    addImage(image, rowF, colF, rowSpan, colSpan, urlLink);
                }
            }
        }
        catch(Exception e)
        {
            if(JRLog.isError(2))
                JRLog.error(2, 2405100, e);
            if(exporter.getListeners() != null)
            {
                for(int j = 0; j < exporter.getListeners().length; j++)
                    exporter.getListeners()[j].noteError(Thread.currentThread(), e, 1, "");

            }
        }
    }

    /** The cell format of a database field (its summary formulas take the same format). */
    Xf getXf(DSDBField field)
    {
        return createCellXf(field);
    }

    /**
     * Builds a result's full cell format in a fixed order: alignment, font and colors, borders
     * (except for hyperlink results), then word wrap under the current wrapMode. The returned Xf
     * is not registered yet; callers pass it to getXfIndex.
     */
    Xf createCellXf(JRVisiableResult result)
    {
        Xf xf = new Xf();
        applyAlignment(result, xf);
        applyFontAndColor(result, xf);
        if(!(result instanceof JHyperLinkRslt))
            applyBorders(result, xf);
        applyWordWrap(result, wrapMode, xf);
        return xf;
    }

    /**
     * The paragraph version uses paragraph font rules, paragraph borders and wrap mode 1, which
     * keeps wrapping off whatever wordWrap set.
     */
    private Xf createParagraphXf(JRVisiableResult result)
    {
        Xf xf = new Xf();
        applyAlignment(result, xf);
        applyParagraphFont(result, xf);
        applyParagraphBorders(result, xf);
        applyWordWrap(result, 1, xf);
        return xf;
    }

    /**
     * Maps report alignments 0, 1, 2, 3 to Xf codes 1, 3, 2, 5; any other value keeps 1.
     */
    private void setHorizontalAlignment(Xf xf, int horizontalAlignment)
    {
        int alignment = 1;
        switch(horizontalAlignment)
        {
        case 0: // '\0'
            alignment = 1;
            break;

        case 1: // '\001'
            alignment = 3;
            break;

        case 2: // '\002'
            alignment = 2;
            break;

        case 3: // '\003'
            alignment = 5;
            break;
        }
        xf.setAlignment(alignment);
    }

    /**
     * For ordinary results, VerticalAlignment 0, 1, 2 gives 16, 65487, 32, and other values keep
     * 65487. A child of a paragraph whose template Spacing_type is false always gets 32. Paragraph
     * text takes 65487 or 32 from Spacing_type, and a SupersubScript of 1 or 2 overrides that.
     */
    private void applyAlignment(JRVisiableResult result, Xf xf)
    {
        setHorizontalAlignment(xf, CCUtil.getIntPropertyByName(result, "HorizontalAlignment"));
        int vAlignment = 65487;
        if(!(result instanceof DSParagraphText))
        {
            int varifyAlignment = CCUtil.getIntPropertyByName(result, "VerticalAlignment");
            switch(varifyAlignment)
            {
            case 0: // '\0'
                vAlignment = 16;
                break;

            case 1: // '\001'
                vAlignment = 65487;
                break;

            case 2: // '\002'
                vAlignment = 32;
                break;
            }
            // Spacing_type is read from the paragraph template as a Boolean.
            if((result.getParent() instanceof DSParagraph) && !((Boolean)((DSParagraph)result.getParent()).getTemplate().getPropertyByName("Spacing_type").getObject()).booleanValue())
                vAlignment = 32;
        } else
        if(result instanceof DSParagraphText)
        {
            if(((Boolean)((DSParagraph)result.getParent()).getTemplate().getPropertyByName("Spacing_type").getObject()).booleanValue())
                vAlignment = 65487;
            else
                vAlignment = 32;
            int bit_sup = CCUtil.getIntPropertyByName(result, "SupersubScript");
            if(bit_sup == 1)
                vAlignment = 65487;
            else
            if(bit_sup == 2)
                vAlignment = 32;
        }
        xf.setVAlignment(vAlignment);
    }

    /**
     * Sets fill, border colors and font for paragraph text from fixed property names. Results that
     * are not paragraph text use color value 0 for text, fill and border, so they are filled too.
     */
    private void applyParagraphFont(JRVisiableResult result, Xf xf)
    {
        int colors[] = {
            0, 0, 0
        };
        if(result instanceof DSParagraphText)
            colors = excelColor.getParaTextColor((DSParagraphText)result);
        int font_Color = colors[0];
        int back_Color = colors[1];
        int border_Color = colors[2];
        // A value of -1 from ExcelColor means no background: the cell gets back index 64 and no
        // fill pattern.
        if(back_Color != -1)
        {
            xf.setIcvFore(globalWorksheet.getColorIndex(back_Color));
            xf.setFls(1);
        } else
        {
            xf.setIcvBack(64);
        }
        // A border color of -1 falls back to palette index 8.
        int border_color = border_Color != -1 ? globalWorksheet.getColorIndex(border_Color) : 8;
        xf.setIcvBottom(border_color);
        xf.setIcvTop(border_color);
        xf.setIcvRight(border_color);
        xf.setIcvLeft(border_color);
        BFont font = new BFont();
        font.setColor((short)globalWorksheet.getColorIndex(font_Color));
        String fontFace = CCUtil.getStringPropertyByName(result, "FontFace");
        boolean bold = CCUtil.getBooleanPropertyByName(result, "Bold");
        boolean italic = CCUtil.getBooleanPropertyByName(result, "Italic");
        // Family, bold and italic come from the cache's ExcelFontInfo, not straight from the
        // properties.
        ExcelFontInfo efInfo = cache.getExcelFontInfo(fontFace, bold, italic);
        font.setFontName(efInfo.getFontFamily());
        font.setBoldStyle(efInfo.isBold());
        font.setItalic(efInfo.isItalic());
        // Height in twips; superscript and subscript text is cut to two thirds, so 240 becomes
        // 160.
        short fontSize = (short)(int)(Unit.convertUnitToInch(CCUtil.getIntPropertyByName(result, "FontSize")) * 1440D);
        if((result instanceof DSParagraphText) && CCUtil.getIntPropertyByName(result, "SupersubScript") != 0)
            fontSize = (short)((fontSize * 2) / 3);
        font.setFontHeight(fontSize);
        boolean strikeOut = CCUtil.getBooleanPropertyByName(result, "StrikeOut");
        font.setStrickout(strikeOut);
        boolean underline = CCUtil.getBooleanPropertyByName(result, "Underline");
        if(underline)
        {
            int underLineStyle = CCUtil.getIntPropertyByName(result, "UnderlineStyle");
            // Underline styles 2 and 16 map to 2, style 0 to none, and 1, 8 or any other style to
            // 1.
            switch(underLineStyle)
            {
            case 16: // '\020'
            case 2: // '\002'
                font.setUnderline((byte)2);
                break;

            case 0: // '\0'
                font.setUnderline((byte)0);
                break;

            case 1: // '\001'
            case 8: // '\b'
                font.setUnderline((byte)1);
                break;

            default:
                font.setUnderline((byte)1);
                break;
            }
        }
        xf.setAtrFnt(true);
        xf.setFontIndex((short)globalWorksheet.getFontIndex(font));
    }

    /**
     * Sets fill, border colors and font for a result. Colors come from the ExcelColor method that
     * matches the result's type, and ExcelToolkit supplies the font property names for that
     * object. Hyperlink results read their properties raw and are underlined exactly when
     * EnableHyperlinkOnExcel is true, with no strikeout or shadow.
     */
    private void applyFontAndColor(JRVisiableResult result, Xf xf)
    {
        String fontFace = "";
        int colors[] = {
            0, 0, 0
        };
        if(result instanceof DSField)
        {
            if(result instanceof DSCTField)
                colors = excelColor.getCrosstabFieldColor((DSCTField)result);
            else
                colors = excelColor.getFieldColor((DSField)result);
        } else
        if(result instanceof DSParagraphText)
            colors = excelColor.getParaTextColor((DSParagraphText)result);
        else
            colors = excelColor.getUDOColor(result);
        int font_Color = colors[0];
        int back_Color = colors[1];
        int border_Color = colors[2];
        // As in applyParagraphFont, -1 means no fill and back index 64.
        if(back_Color != -1)
        {
            xf.setIcvFore(globalWorksheet.getColorIndex(back_Color));
            xf.setFls(1);
        } else
        {
            xf.setIcvBack(64);
        }
        int border_color = border_Color != -1 ? globalWorksheet.getColorIndex(border_Color) : 8;
        xf.setIcvBottom(border_color);
        xf.setIcvTop(border_color);
        xf.setIcvRight(border_color);
        xf.setIcvLeft(border_color);
        BFont font = new BFont();
        font.setColor((short)globalWorksheet.getColorIndex(font_Color));
        String fontNamePropName = ExcelToolkit.getFontFacePropertyNamebyObject(result);
        if(result instanceof JHyperLinkRslt)
            fontFace = (String)((JHyperLinkRslt)result).getPropertyByName(fontNamePropName).getObject();
        else
            fontFace = CCUtil.getStringPropertyByName(result, fontNamePropName);
        String fontBoldPropName = ExcelToolkit.getFontBoldPropertyNamebyObject(result);
        boolean bold = (result instanceof JHyperLinkRslt) ? ((Boolean)((JHyperLinkRslt)result).getPropertyByName(fontBoldPropName).getObject()).booleanValue() : CCUtil.getBooleanPropertyByName(result, fontBoldPropName);
        String fontItalicPropName = ExcelToolkit.getFontItalicPropertyNamebyObject(result);
        boolean italic = (result instanceof JHyperLinkRslt) ? ((Boolean)((JHyperLinkRslt)result).getPropertyByName(fontItalicPropName).getObject()).booleanValue() : CCUtil.getBooleanPropertyByName(result, fontItalicPropName);
        ExcelFontInfo efInfo = cache.getExcelFontInfo(fontFace, bold, italic);
        font.setFontName(efInfo.getFontFamily());
        font.setBoldStyle(efInfo.isBold());
        font.setItalic(efInfo.isItalic());
        String sizePropName = ExcelToolkit.getFontSizePropertyNamebyObject(result);
        // Hyperlink results hold the size as text, which is parsed; others read an int property,
        // cast to short before conversion.
        short fontSize = (result instanceof JHyperLinkRslt) ? Short.parseShort(((JHyperLinkRslt)result).getPropertyByName(sizePropName).getObject().toString()) : (short)CCUtil.getIntPropertyByName(result, sizePropName);
        font.setFontHeight((short)(int)(Unit.convertUnitToInch(fontSize) * 1440D));
        if(!(result instanceof JHyperLinkRslt))
        {
            boolean strikeOut = CCUtil.getBooleanPropertyByName(result, "StrikeOut");
            font.setStrickout(strikeOut);
            boolean underline = CCUtil.getBooleanPropertyByName(result, "Underline");
            if(underline)
                font.setUnderline((byte)1);
            font.setShadow(CCUtil.getBooleanPropertyByName(result, "Shadow"));
        } else
        if(CCUtil.getBooleanPropertyByName(result, "EnableHyperlinkOnExcel"))
            font.setUnderline((byte)1);
        xf.setAtrFnt(true);
        xf.setFontIndex((short)globalWorksheet.getFontIndex(font));
    }

    private void applyParagraphBorders(JRVisiableResult result, Xf xf)
    {
        if(result instanceof DSParagraphText)
        {
            short excelBorderStyle = cache.getExcelBorderStyle(10, 0);
            xf.setBorderTop(excelBorderStyle);
            xf.setBorderLeft(excelBorderStyle);
            xf.setBorderBottom(excelBorderStyle);
            xf.setBorderRight(excelBorderStyle);
        } else
        {
            // Width in twips, as in applyBorders.
            short borderWidth = (short)(int)(Unit.convertUnitToInch(CCUtil.getIntPropertyByName(result, "BorderWidth")) * 1440D);
            int borderLines[] = new int[4];
            for(int i = 0; i < 4; i++)
                borderLines[i] = CCUtil.getIntPropertyByName(result, BORDERLINENAME[i]);

            short borderStyles[] = new short[4];
            for(int i = 0; i < 4; i++)
                borderStyles[i] = cache.getExcelBorderStyle(borderWidth, borderLines[i]);

            xf.setBorderTop(borderStyles[0]);
            xf.setBorderLeft(borderStyles[1]);
            xf.setBorderBottom(borderStyles[2]);
            xf.setBorderRight(borderStyles[3]);
        }
    }

    /**
     * Converts the border width to twips, and the cache combines it with each side's line type
     * into an Excel border style.
     */
    private void applyBorders(JRVisiableResult result, Xf xf)
    {
        short borderWidth = (short)(int)(Unit.convertUnitToInch(CCUtil.getIntPropertyByName(result, "BorderWidth")) * 1440D);
        int borderLines[] = new int[4];
        for(int i = 0; i < 4; i++)
            borderLines[i] = CCUtil.getIntPropertyByName(result, BORDERLINENAME[i]);

        short borderStyles[] = new short[4];
        for(int i = 0; i < 4; i++)
        {
            borderStyles[i] = cache.getExcelBorderStyle(borderWidth, borderLines[i]);
            // Crosstab cells get style 1 on any side that would otherwise have style 0.
            if((result instanceof DSCTField) && borderStyles[i] == 0)
                borderStyles[i] = 1;
        }

        xf.setBorderTop(borderStyles[0]);
        xf.setBorderLeft(borderStyles[1]);
        xf.setBorderBottom(borderStyles[2]);
        xf.setBorderRight(borderStyles[3]);
    }

    /**
     * A wrapMode other than 0, 1 or 2 leaves wrapping off. The alignment attribute flag and the
     * wrap bit are set only when wrapping is on; otherwise the Xf keeps its defaults.
     */
    private void applyWordWrap(JRVisiableResult result, int wrapMode, Xf xf)
    {
        boolean wordwrap = false;
        if(wrapMode == 0)
            if(!(result instanceof JHyperLinkRslt))
                wordwrap = CCUtil.getBooleanPropertyByName(result, "WordWrap");
            else
            if(result instanceof JHyperLinkRslt)
                wordwrap = CCUtil.getBooleanPropertyByName(result, "wordWrap");
            else
                wordwrap = false;
        else
        if(wrapMode == 1)
            wordwrap = false;
        else
        if(wrapMode == 2)
            wordwrap = true;
        if(wordwrap)
        {
            xf.setAtrAlc(true);
            xf.setWrap(wordwrap);
        }
    }

    /**
     * Reads the picture bytes from the record column named by ColumnName and adds them as a
     * bordered picture. MediaType 2 is resolved by detecting the format from the bytes. Types 0
     * and 4 go to the AWT toolkit, and 1 is read as a BMP. Other types or a null cell add nothing.
     */
    private void addPictureFromRecord(DSPicture picture, int rowF, int colF, int rowSpan, int colSpan, HLink link)
            throws IOException
    {
        // The cell is cast to DbBinary, so the column must hold binary data.
        DbBinary dbField = (DbBinary)picture.getRecord().getCell(CCUtil.getStringPropertyByName(picture, "ColumnName"));
        Image image = null;
        if(!dbField.isNull())
        {
            byte pictureBytes[] = dbField.get();
            // MediaType is read as an Integer property.
            int mediaType = ((Integer)picture.getPropertyByName("MediaType").getObject()).intValue();
            if(pictureBytes != null)
            {
                if(mediaType == 2)
                    mediaType = PictureFileFormatDetector.getPictureFileType(pictureBytes);
                if(mediaType == 4 || mediaType == 0)
                    image = Toolkit.getDefaultToolkit().createImage(pictureBytes);
                else
                if(mediaType == 1)
                {
                    BitmapReader bmpReader = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(pictureBytes)));
                    if(bmpReader != null)
                        image = Toolkit.getDefaultToolkit().createImage(bmpReader.getMemImgSrc());
                }
            }
        }
        // Border weight in points, 72 per inch.
        int borderWeight = (int)(Unit.convertUnitToInch(CCUtil.getIntPropertyByName(picture, "BorderWidth")) * 72D);
        int borderStyle[] = new int[4];
        int sharedStyle = 0;
        // The first side with a positive line style sets the style for the whole picture border.
        for(int j = 0; j < 4; j++)
        {
            borderStyle[j] = CCUtil.getIntPropertyByName(picture, BORDERLINENAME[j]);
            if(borderStyle[j] > 0)
            {
                sharedStyle = borderStyle[j];
                break;
            }
        }

        int lineColor = -1;
        if(image != null)
        {
            if(sharedStyle > 0)
            {
                Color borderColor = CCUtil.getColorPropertyByName(picture, "BorderColor");
                if(borderColor != null)
                    lineColor = ExcelColor.calculateColor(borderColor);
            }
            int lineStyle = 0;
            // Line styles 1, 3, 2, 4 map to 0, 2, 7, 9; no border keeps 0, with line color -1.
            switch(sharedStyle)
            {
            case 1: // '\001'
                lineStyle = 0;
                break;

            case 3: // '\003'
                lineStyle = 2;
                break;

            case 2: // '\002'
                lineStyle = 7;
                break;

            case 4: // '\004'
                lineStyle = 9;
                break;
            }
            encodeAndAddImage(image, rowF, colF, rowSpan, colSpan, (short)lineStyle, lineColor, borderWeight, link);
        }
    }

    /**
     * With a type 8 link, the cell goes to the exporter along with its sheet name, the link bounds
     * and the row number taken from the link value, and nothing is written to the sheet here.
     * Otherwise labels go through addLabel with the global worksheet, other records go through
     * addCell, and any link follows.
     */
    private void addBlank(Blank blank, HLink link)
    {
        if(link != null && link.getType() == 8)
            exporter.addReportLink(getCurrentSheetName(), link.getRowF(), link.getRowL(), link.getColF(), link.getColL(), ExcelCache.extractRowNumber(link.getValue()), blank);
        else
        {
        	if (blank instanceof BLabel)
        		sheet.addLabel((BLabel)blank, globalWorksheet);
        	else
        		sheet.addCell(blank);
            if(link != null)
                sheet.addHyperLink(link);
        }
    }

    /**
     * The spans are incremented so the anchor ends one past the last covered cell: rowF 3 with
     * rowSpan 1 anchors rows 3 to 5. A null image adds nothing, and a type 8 link sends the
     * picture to the exporter.
     */
    private void addImage(Image image, int rowF, int colF, int rowSpan, int colSpan, HLink link)
            throws IOException
    {
        rowSpan++;
        colSpan++;
        if(image != null)
        {
            byte bytes[] = ExcelToolkit.encodeImg(image);
            ChartLocInfo info = new ChartLocInfo((short)colF, (short)0, (short)rowF, (short)0, (short)(colF + colSpan), (short)0, 
                    (short)(rowF + rowSpan), (short)0);
            if(link != null && link.getType() == 8)
                exporter.addReportLink(getCurrentSheetName(), ExcelCache.extractRowNumber(link.getValue()), new ImgInfo(info, bytes));
            else
                sheet.addPicture(globalWorksheet, "picture.png", new ImgInfo(info, bytes), link);
        }
    }

    /**
     * Same as addImage, but with a ready-made anchor.
     */
    private void addImageToSheet(Image image, ChartLocInfo info, HLink link)
            throws IOException
    {
        if(image != null)
        {
            byte bytes[] = ExcelToolkit.encodeImg(image);
            if(link != null && link.getType() == 8)
                exporter.addReportLink(getCurrentSheetName(), ExcelCache.extractRowNumber(link.getValue()), new ImgInfo(info, bytes));
            else
                sheet.addPicture(globalWorksheet, "picture.png", new ImgInfo(info, bytes), link);
        }
    }

    /**
     * A chart that fails to convert is replaced by the writer's error image at the same anchor.
     */
    private void addChartPlatform(DSChartPlatform chartPlatform, ChartLocInfo info)
            throws IOException
    {
        ExcelChartWriter writer = new ExcelChartWriter(globalWorksheet, encoding, cache);
        writer.createChartInfo(chartPlatform);
        if(writer.isError())
        {
            Image image = writer.getErrorImage();
            addImageToSheet(image, info, null);
        } else
        {
            ChartInfo chartInfo = writer.getChartInfo();
            chartInfo.setChartLocInfo(info);
            sheet.addChart(chartInfo, globalWorksheet, encoding);
        }
    }

    private void addDSPicture(DSPicture dsPicture, ChartLocInfo info, HLink link)
            throws IOException
    {
        Image image = imageEngine.getImage(true, false, dsPicture).getImage();
        if(image == null)
            return;
        addResultImage(dsPicture, image, info, link);
    }

    /**
     * A null map image is dropped by addImageToSheet.
     */
    private void addMap(DSMap dsMap, ChartLocInfo info, HLink link)
            throws IOException
    {
        JReportMap map = new JReportMap();
        Image image = map.getMapImage(dsMap);
        addImageToSheet(image, info, link);
    }

    private void addGoogleMap(DSGMap dsMap, ChartLocInfo info, HLink link)
            throws IOException
    {
        JReportGoogleMap map = new JReportGoogleMap();
        Image image = map.getMapImage(dsMap);
        if(image != null)
            addImageToSheet(image, info, link);
    }

    /**
     * Writes a result's image through this maker's cache of temporary files. An image whose result
     * sits in a container is cropped to the container's height. Fields are keyed by image content
     * and other results by template. The first time a key is seen the image is encoded and written
     * to a new temporary file; later uses read the bytes back from that file.
     */
    private void addResultImage(JRVisiableResult dsMap, Image image, ChartLocInfo info, HLink link)
            throws IOException
    {
        if(image == null)
            return;
        if(dsMap.getParent() instanceof DSContainer)
        {
            Rectangle rect = ((DSContainer)dsMap.getParent()).getBounds();
            // Example: a 300-pixel-high image in a 200-high container keeps its top 200 rows.
            if(image.getHeight(null) > rect.getHeight())
            {
                BufferedImage newImage = new BufferedImage(image.getWidth(null), (int)rect.getHeight(), 1);
                Graphics bufferGraphic = newImage.getGraphics();
                bufferGraphic.drawImage(image, 0, 0, null);
                bufferGraphic.dispose();
                image = newImage;
            }
        }
        String imgKey = null;
        if(dsMap instanceof DSField)
            imgKey = imageKey(image);
        else
            imgKey = templateKey(dsMap, image);
        // A cached file means an earlier result with the same key has already been encoded.
        File imageFile = (File)fileCache.get(imgKey);
        byte imgBytes[] = null;
        if(imageFile == null)
        {
            // The cache hands out a new temporary file for each new key.
            imageFile = cache.getNextTemporaryFile();
            imgBytes = ExcelToolkit.encodeImg(image);
            FileOutputStream fos = new FileOutputStream(imageFile);
            fos.write(imgBytes);
            fos.close();
            fileCache.put(imgKey, imageFile);
        } else
        {
            FileInputStream fis = new FileInputStream(imageFile);
            // The whole file is read back in one call, sized by available().
            imgBytes = new byte[fis.available()];
            fis.read(imgBytes);
            fis.close();
        }
        writeImage(imgBytes, info, link);
    }

    /**
     * Memoizes genImageKey for each Image in imageKeys; two images that get the same key share one
     * cached file.
     */
    private String imageKey(Image image)
    {
        Object oKey = imageKeys.get(image);
        if(oKey != null)
            return "" + oKey.toString();
        int key = ExcelToolkit.genImageKey(image);
        imageKeys.put(image, new Integer(key));
        return "" + key;
    }

    /**
     * Reuses the key stored for the result's template; a key is stored only when PictureName is
     * not set by a formula and the result is not a database field.
     */
    private String templateKey(JRVisiableResult dsMap, Image image)
    {
        DSTemplatible inTemplatible = dsMap.getTemplate();
        Object oKey = templateFiles.get(inTemplatible);
        if(oKey != null)
            return oKey.toString();
        String key = imageKey(image);
        if(!CCUtil.isChangeByFormularProperty(dsMap, "PictureName") && !(dsMap instanceof DSDBField))
            templateFiles.put(inTemplatible, key);
        return key;
    }

    /**
     * The link is copied with only its value and type, so the picture's link has no cell
     * coordinates. Any error is logged at level 2 and the picture is dropped.
     */
    protected void writeImage(byte imgBytes[], ChartLocInfo info, HLink link)
    {
        try
        {
            HLink tmp = null;
            if(link != null)
                tmp = new HLink(link.getValue(), link.getType());
            if(tmp != null && tmp.getType() == 8)
                exporter.addReportLink(getCurrentSheetName(), ExcelCache.extractRowNumber(tmp.getValue()), new ImgInfo(info, imgBytes));
            else
                sheet.addPicture(globalWorksheet, "picture.png", new ImgInfo(info, imgBytes), tmp);
        }
        catch(Exception ee)
        {
            if(JRLog.isError(2))
                JRLog.error(2, 2405108, ee);
        }
    }

    /**
     * Shapes of type 4 are not written.
     */
    private void addShape(DSShape shape, ChartLocInfo info)
    {
        ShapesInfo shapesInfo = createShapesInfo(shape, info);
        if(shapesInfo.getType() != 4)
            sheet.addShapes(globalWorksheet, shapesInfo);
    }

    /**
     * Builds shape info only for object types with bit 0x10 set and returns null otherwise. Type
     * 22 reads line color, width and style; other types read border color, width and style plus
     * the background. Widths are converted to points.
     */
    private ShapesInfo createShapesInfo(DSShape shape, ChartLocInfo info)
    {
        ShapesInfo shapesInfo = null;
        int type = shape.getObjectType();
        int shapeType = 1;
        int linePattern = 0;
        if((type & 0x10) == 16)
        {
            Color lineColor = null;
            Color fillColor = null;
            int filledColor = -1;
            int lineColorIndex = 0;
            float lineWeight = 0.0F;
            int lineType = 0;
            if(type != 22)
            {
                lineColor = CCUtil.getColorPropertyByName(shape, "BorderColor");
                fillColor = CCUtil.getColorPropertyByName(shape, "Background");
                lineWeight = (float)(Unit.convertUnitToInch(CCUtil.getIntPropertyByName(shape, "BorderWidth")) * 72D);
                lineType = CCUtil.getIntPropertyByName(shape, "BorderStyle");
            } else
            {
                lineColor = CCUtil.getColorPropertyByName(shape, "LineColor");
                lineWeight = (float)(Unit.convertUnitToInch(CCUtil.getIntPropertyByName(shape, "LineWidth")) * 72D);
                lineType = CCUtil.getIntPropertyByName(shape, "LineStyle");
            }
            // Object types 19, 23, 20, 18 map to shape types 3, 2, 30, 4; others stay 1.
            switch(type)
            {
            case 19: // '\023'
                shapeType = 3;
                break;

            case 23: // '\027'
                shapeType = 2;
                break;

            case 20: // '\024'
                shapeType = 30;
                break;

            case 18: // '\022'
                shapeType = 4;
                break;
            }
            // Colors are passed as 24-bit RGB; a missing fill stays -1 and a missing line color 0.
            if(fillColor != null)
                filledColor = fillColor.getRGB() & 0xffffff;
            if(lineColor != null)
                lineColorIndex = lineColor.getRGB() & 0xffffff;
            // Line styles 0, 3, 2, 4 map to patterns -1, 2, 6, 8; others keep 0.
            switch(lineType)
            {
            case 0: // '\0'
                linePattern = -1;
                break;

            case 3: // '\003'
                linePattern = 2;
                break;

            case 2: // '\002'
                linePattern = 6;
                break;

            case 4: // '\004'
                linePattern = 8;
                break;
            }
            shapesInfo = new ShapesInfo(info, shapeType, (short)linePattern, lineColorIndex, lineWeight, filledColor);
            // Type 20 also carries its corner factor, in inches.
            if(type == 20)
            {
                int corner = CCUtil.getIntPropertyByName(shape, "CornerFactor");
                shapesInfo.setCorner(Unit.convertUnitToInch(corner));
            }
        }
        return shapesInfo;
    }

    /**
     * Same as addImage, but the ImgInfo also carries the border style, color and weight.
     */
    private void encodeAndAddImage(Image image, int rowF, int colF, int rowSpan, int colSpan, short lineStyle, int lineColor, int lineWeight, HLink link)
            throws IOException
    {
        if(image != null)
        {
            byte bytes[] = ExcelToolkit.encodeImg(image);
            colSpan++;
            rowSpan++;
            ChartLocInfo info = new ChartLocInfo((short)colF, (short)0, (short)rowF, (short)0, (short)(colF + colSpan), (short)0, 
                    (short)(rowF + rowSpan), (short)0);
            ImgInfo imgInfo = new ImgInfo(info, bytes, lineStyle, lineColor, lineWeight, (short)0);
            if(link != null && link.getType() == 8)
                exporter.addReportLink(getCurrentSheetName(), ExcelCache.extractRowNumber(link.getValue()), imgInfo);
            else
                sheet.addPicture(globalWorksheet, "picture.png", imgInfo, link);
        }
    }

    /**
     * Merges the inclusive region from (rowF, colF) to (rowF + rowSpan, colF + colSpan). It writes
     * a Blank with the given format into each covered cell except the first, which the caller
     * fills. rowSpan 1 and colSpan 2 give a 2 by 3 region and 5 blanks; spans of 0 do nothing.
     */
    private void mergeCells(int rowF, int colF, int rowSpan, int colSpan, int xf_index)
    {
        Region r;
        if(colSpan > 0 || rowSpan > 0)
        {
            r = new Region(rowF, (short)colF, rowF + rowSpan, (short)(colF + colSpan));
            sheet.addMergeRegion(r);
            for(int i = 0; i < rowSpan + 1; i++)
            {
                for(int j = 0; j < colSpan + 1; j++)
                    if(i != 0 || j != 0)
                    {
                        Blank emptyCell = new Blank(rowF + i, colF + j, xf_index);
                        sheet.addCell(emptyCell);
                    }

            }

        }
    }

    /**
     * Set by newSheet and cleared by addCells once a chunk has grids; close skips the flush while
     * it is true.
     */
    private boolean sheetEmpty = true;
	/**
	 * Pending chart entries from setCharts; addCharts places them at the end of every addCells
	 * call while the list is set.
	 */
	private List charts;
	
	/**
	 * Creates the next Worksheet from the current settings. On-screen gridlines are always off,
	 * and row heights are left to setRowHeight.
	 */
	private void newSheet()
    {
		sheet = new Worksheet(encoding);
		sheetEmpty = true;
        sheet.setSheetName(sheetName);
        appendRows = true;
        if(header != null && header.length() != 0)
            sheet.setHeader(header);
        if(footer != null && footer.length() != 0)
            sheet.setFooter(footer);
        sheet.setGridLine(false);
        sheet.setPrintGridlines(printGridlines);
        sheet.setPrintLandscape(landscape);
        // Column widths are applied from column 0 in array order, each converted by toExcelUnit.
        if(columnWidths != null)
        {
            int len = columnWidths.length;
            for(int i = 0; i < len; i++)
            {
                int columnWidthExcel = toExcelUnit(columnWidths[i]);
                sheet.setColumnWidth((short)i, (short)(short)columnWidthExcel);
            }

        }
    }

    private void flushSheet(Worksheet sheet)
        throws IOException
    {
        addToBook(sheet);
    }

    /**
     * Protected, so a subclass can change where finished sheets go.
     */
    protected void addToBook(Worksheet sheet)
        throws IOException
    {
        _workBook.add(sheet);
    }

    // Converts a report unit value into the unit used for Excel column widths and row heights.
    private int toExcelUnit(int pixel)
    {
        double inch = Unit.convertUnitToInch(pixel);
        // Example: 0.5 inch gives (int)(0.5 * 3510.8571) = 1755.
        inch = inch * 3510.8571D;
        return (int)inch;
    }

    /**
     * Converts an image cell's start and end cells and their offsets into a sheet anchor. Column
     * offsets are scaled against that column's width and row offsets against that row's height.
     * The column or row used for the lookup is clamped into the current arrays, and zero or
     * negative offsets become 0.
     */
    protected ChartLocInfo genChartLocInfoByICell(ExcelImageCell imgCell, int curRow)
    {
        int maxColIndex = columnWidths.length - 1;
        int maxRowIndex = rowHeights.length - 1;
        short startColOffColValue = 0;
        if(imgCell.getStartColOffset() <= 0)
            startColOffColValue = 0;
        else
        {
            int curCol = Math.min(imgCell.getStartCol(), maxColIndex);
            curCol = curCol < 0 ? 0 : curCol;
            // Example: offset 20 in a column 100 wide gives 20 * 1600 / 100 = 320, then
            // toExcelUnit(320).
            startColOffColValue = (short)toExcelUnit((short)(imgCell.getStartColOffset() * 1600 / columnWidths[curCol]));
        }
        short startRowOffColValue = 0;
        if(imgCell.getStartRowOffset() <= 0)
            startRowOffColValue = 0;
        else
        {
            // Rows are looked up relative to the chunk start curRow.
            int curRowLocal = Math.min(imgCell.getStartRow() - curRow, maxRowIndex);
            curRowLocal = curRowLocal < 0 ? 0 : curRowLocal;
            // Example: offset 10 in a row 50 high gives 10 * 1000 / 50 = 200, then 200 / 2.5 = 80
            // and toExcelUnit(80).
            startRowOffColValue = (short)toExcelUnit((int)((double)((short)(imgCell.getStartRowOffset() * 1000 / rowHeights[curRowLocal])) / 2.5D));
        }
        short endColOffColValue = 0;
        if(imgCell.getEndColOffset() <= 0)
            endColOffColValue = 0;
        else
        {
            int curCol = Math.min(imgCell.getEndCol(), maxColIndex);
            curCol = curCol < 0 ? 0 : curCol;
            endColOffColValue = (short)toExcelUnit((short)(imgCell.getEndColOffset() * 1600 / columnWidths[curCol]));
        }
        short endRowOffColValue = 0;
        if(imgCell.getEndRowOffset() <= 0)
            endRowOffColValue = 0;
        else
        {
            int curRowLocal = Math.min(imgCell.getEndRow() - curRow, maxRowIndex);
            curRowLocal = curRowLocal < 0 ? 0 : curRowLocal;
            endRowOffColValue = (short)toExcelUnit((int)((double)((short)(imgCell.getEndRowOffset() * 1000 / rowHeights[curRowLocal])) / 2.5D));
        }
        // The start and end cells themselves are passed on as given, unclamped.
        return new ChartLocInfo((short)imgCell.getStartCol(), startColOffColValue, (short)imgCell.getStartRow(), startRowOffColValue, (short)imgCell.getEndCol(), endColOffColValue, (short)imgCell.getEndRow(), endRowOffColValue);
    }

    // Reserves the cell's region in the occupation map; an occupied region is shrunk to a free area.
    // Returns the number of cells the grid may use.
    private int reserveCells(byte occupiedByRender[][], ExcelCell cell, int curRow)
    {
        int maxColIndex = columnWidths.length - 1;
        int maxRowIndex = rowHeights.length - 1;
        // Rows become relative to the chunk: cell.row 105 at curRow 100 gives row 5, so with
        // rowSpan 1, col 2 and colSpan 0 the region is rows 5 to 6 of column 2 and maxSize is 2.
        int rowF = clampIndex(cell.row - curRow, 0, maxRowIndex);
        int rowL = clampIndex(rowF + cell.rowSpan, 0, maxRowIndex);
        int colF = clampIndex(cell.col, 0, maxColIndex);
        int colL = clampIndex(cell.col + cell.colSpan, 0, maxColIndex);
        int maxSize = (rowL - rowF + 1) * (colL - colF + 1);
        Point points[] = {
            new Point(colF, rowF), new Point(colL, rowL)
        };
        // A free region is simply marked processed. On a clash, the cell is moved and shrunk in
        // place to the free area found, and that area's size is returned, 0 when none was found.
        if(isRegionOccupied(occupiedByRender, points[0], points[1]))
        {
            maxSize = findLargestFreeArea(occupiedByRender, points[0], points[1], true);
            cell.col = points[0].x;
            cell.colSpan = points[1].x - points[0].x;
            // The row goes back to absolute report numbering.
            cell.row = points[0].y + curRow;
            cell.rowSpan = points[1].y - points[0].y;
        } else
        {
            markRegion(occupiedByRender, points[0], points[1]);
        }
        return maxSize;
    }

    // Returns the index unchanged; the bounds are not applied.
    private int clampIndex(int index, int min, int max)
    {
        return index;
    }

    /**
     * Scans the inclusive rectangle. The top-left cell counts only when it is already processed,
     * so it may carry another mark; every other cell must be empty.
     */
    private boolean hasOccupiedCell(byte occupiedByRender[][], int rowF, int colF, int rowL, int colL)
    {
        for(int i = rowF; i <= rowL; i++)
        {
            for(int j = colF; j <= colL; j++)
                if(j == colF && i == rowF)
                {
                    if(occupiedByRender[i][j] == ExportToXlsType1.PROCESSED_CELL)
                        return true;
                } else
                if(occupiedByRender[i][j] != ExportToXlsType1.EMPTY_CELL)
                    return true;

        }

        return false;
    }

    private boolean isRegionOccupied(byte occupiedByRender[][], Point topLeft, Point bottomRight)
    {
        return hasOccupiedCell(occupiedByRender, topLeft.y, topLeft.x, bottomRight.y, bottomRight.x);
    }

    // Finds the largest free area starting at a usable top-left cell, marks it processed and
    // returns its size; bottomRight receives the area's last cell.
    private int findLargestFreeArea(byte occupiedByRender[][], Point topLeft, Point bottomRight, boolean isColumnShrinkable)
    {
        int rowF = topLeft.y;
        int colF = topLeft.x;
        int rowL = bottomRight.y;
        int colL = bottomRight.x;
        int actSize = 0;
        int maxSize = 0;
        boolean finished = false;
        // The top-left cell is usable if it has any mark but processed on the first call, or if it
        // is strictly empty on the retries below.
        if(isColumnShrinkable && occupiedByRender[rowF][colF] != ExportToXlsType1.PROCESSED_CELL || !isColumnShrinkable && occupiedByRender[rowF][colF] == ExportToXlsType1.EMPTY_CELL)
        {
            int borderCol = colL;
            maxSize = 1;
            bottomRight.setLocation(topLeft.x, topLeft.y);
            // Rows are scanned until one whose first column is taken, and borderCol narrows to the
            // first taken column met, so later rows cannot grow past it.
            for(int i = rowF; i <= rowL && !finished; i++)
            {
                for(int j = colF; j <= colL; j++)
                {
                    if(j == colF && i == rowF)
                        continue;
                    if(j == colF && occupiedByRender[i][j] != ExportToXlsType1.EMPTY_CELL)
                    {
                        finished = true;
                        break;
                    }
                    // Only areas larger than the best so far are tested; after a best of 3, the 2
                    // by 2 area is the next candidate.
                    actSize = (i - rowF + 1) * (j - colF + 1);
                    if(actSize > maxSize && j <= borderCol)
                    {
                        if(occupiedByRender[i][j] != ExportToXlsType1.EMPTY_CELL)
                        {
                            if(j < borderCol)
                                borderCol = j;
                            break;
                        }
                        if(hasOccupiedCell(occupiedByRender, rowF, colF, i, j))
                            break;
                        maxSize = actSize;
                        bottomRight.setLocation(j, i);
                    }
                }
            }

            // The area from topLeft to the chosen bottomRight is marked processed.
            markCells(occupiedByRender, rowF, colF, bottomRight.y, bottomRight.x);
        } else
        {
            int rowCount = rowL - rowF + 1;
            int colCount = colL - colF + 1;
            // Drops the first column when that keeps at least as many cells as dropping the first
            // row: 2 rows by 3 columns compares 4 with 3 and moves right, while 3 by 2 compares 3
            // with 4 and moves down.
            if(rowCount * (colCount - 1) >= (rowCount - 1) * colCount && colF < colL)
            {
                topLeft.setLocation(colF + 1, rowF);
                maxSize = findLargestFreeArea(occupiedByRender, topLeft, bottomRight, false);
            }
            // The row retry runs only when the column retry found nothing.
            if(maxSize == 0 && rowF < rowL)
            {
                topLeft.setLocation(colF, rowF + 1);
                maxSize = findLargestFreeArea(occupiedByRender, topLeft, bottomRight, false);
            }
        }
        return maxSize;
    }

    /**
     * Marks the inclusive rectangle processed and returns the same array.
     */
    private byte[][] markCells(byte cachFlags[][], int rowF, int colF, int rowL, int colL)
    {
        for(int i = rowF; i <= rowL; i++)
        {
            for(int j = colF; j <= colL; j++)
                cachFlags[i][j] = ExportToXlsType1.PROCESSED_CELL;

        }

        return cachFlags;
    }

    /**
     * Point version of markCells, with x as the column and y as the row.
     */
    private byte[][] markRegion(byte cachFlags[][], Point topLeft, Point bottomRight)
    {
        for(int i = topLeft.y; i <= bottomRight.y; i++)
        {
            for(int j = topLeft.x; j <= bottomRight.x; j++)
                cachFlags[i][j] = ExportToXlsType1.PROCESSED_CELL;

        }

        return cachFlags;
    }

    public void clearCachFile()
    {
        ExportToXlsType1.deleteTemporaryPath(tempFile);
    }

    protected void setCharts(List charts)
	{
		if(charts != null)
			this.charts = charts;
		else
			this.charts = null;
	}

	/**
	 * 1-based number of the current sheet.
	 */
	protected int getCurrentSheetN()
    {
        return sheetIndex;
    }

    /**
     * Replaces the source of the current communicator that createHyperLink uses.
     */
    public void setCommEnumeration(CommEnumeration commEnumeration)
    {
        this.commEnumeration = commEnumeration;
    }

}
