package jet.export.html;

import chart.data.ChartDataSetModel;
import com.mirevo.util.JRLog;
import com.mirevo.util.loader.DynamicClassManager;
import guitools.PainterConstants;
import guitools.toolkit.Unit;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import jet.Env;
import jet.JRStopEngineException;
import jet.JResource;
import jet.ReportEnv;
import jet.bean.HtmlParameter;
import jet.connect.DbBinary;
import jet.datastream.CTGridInfo;
import jet.datastream.CommEnumeration;
import jet.datastream.CommNode;
import jet.datastream.Communicator;
import jet.datastream.DSArea;
import jet.datastream.DSBarcode;
import jet.datastream.DSBody;
import jet.datastream.DSCTField;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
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
import jet.datastream.DSNavigateControl;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterForm;
import jet.datastream.DSPicture;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSlider;
import jet.datastream.DSSubReport;
import jet.datastream.DSTOC;
import jet.datastream.DSTable;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextBox;
import jet.datastream.DSTextObj;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.datastream.render.Render;
import jet.datastream.render.RenderHidden;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderImageButton;
import jet.datastream.render.RenderRank;
import jet.datastream.render.RenderText;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.relayout.table.ContentCell;
import jet.export.relayout.table.DrawingTable;
import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.LogicRow;
import jet.export.relayout.table.RectCell;
import jet.export.relayout.table.Row;
import jet.export.relayout.table.TableCellWrap;
import jet.export.relayout.table.VisibleRowTable;
import jet.export.util.BorderProperties;
import jet.export.util.CCUtil;
import jet.export.util.DSShapeRegion;
import jet.export.util.DrawBorderAdapter;
import jet.export.util.ExpLine;
import jet.export.util.ExpLineStyle;
import jet.export.util.ExpRect;
import jet.export.util.ExportCache;
import jet.export.util.ExportUtil;
import jet.export.util.FillPatternAdapter;
import jet.export.util.ImageEngine;
import jet.export.util.ImageInfo;
import jet.export.util.ImageTool;
import jet.ie.io.FileBlockOutputStream;
import jet.ie.io.PJFDataOutput;
import jet.naming.PropertyNameConstant;
import jet.thinviewer.JReportBarcode;
import jet.thinviewer.JReportGoogleMap;
import jet.thinviewer.JReportMap;
import jet.udo.HtmlGeneratable;
import jet.udo.JRObjectRender;
import jet.udos.JHyperLinkRslt;
import jet.util.BitmapReader;
import jet.util.CharBinaryFormat;
import jet.util.FontSets;
import jet.util.ImageLoader;
import jet.util.MessageDigestMaker;
import jet.util.PictureFileFormatDetector;
import jet.util.RAFile;
import jet.util.TempFile;
import jet.util.TreeIterater;


public class HtmlExporter extends AbstractExporter {

    private String styleName = "t0";

    HashMap chartModelMap = new HashMap();

    // Resolution restored on the communicator when the export is cleared.
    private int savedResolution;

    int navigatorBarHeight = HtmlConstant.NavigatorBarHeight;

    private final int NOT_SET = -1;

    protected final int ONE_PIXEL = 1;

    protected StringBuffer _cssBuffer;

    //Result file list.
    protected List _rstFileList = new ArrayList();

    protected String _filename;

    protected String _exportFileNameHeader;

    protected String _exportPath;

    protected Map _idToStyleTable = new HashMap();

    protected Map _styleTable = new HashMap();

    // Images to export, shared with the drill page exporter.
    protected Map _imgPool = new HashMap();

    protected HtmlParameter _params;


    private int pageWidth = 0;

    protected int _resolution = -1;

    protected String _encoding = "UTF-8";

    protected List _drillDownPagesOfCurrentPage = new ArrayList();

    protected int _currentProcessPageCount = 0;

    protected int _pageNum = 0;

    protected MessageDigestMaker imgKeyMaker = new MessageDigestMaker();

    private String cachedText = "";

    private int itemCount = 0;

    protected CommEnumeration _ce;

    protected Map pageNumToPipeIndexMap = new HashMap();

    HtmlDrillPageExporter drillPageExporter = null;

    HashMap objectCache = new HashMap();


    File outputFile;

    Map fileMap = new HashMap();

    BufferedWriter writer;

    ImageEngine imageEngine;

    ExportCache exportCache;

    String firstText = JResource.getMessage("HTML_FIRST");
    String prevText = JResource.getMessage("HTML_PREV");
    String nextText = JResource.getMessage("HTML_NEXT");
    String lastText = JResource.getMessage("HTML_LAST");
    String backText = JResource.getMessage("HTML_BACK");
    String skipText = JResource.getMessage("HTML_SKIP");
    String refreshText = JResource.getMessage("HTML_REFRESH");
    String pageNumberMessage = JResource.getMessage("HTML_PAGENUMBERMSG");
    String reportFrameTitleHead = JResource.getMessage("HTML_ReportFrameTitleHead");
    String tocFrameTitle = JResource.getMessage("HTML_TocFrameTitle");

    private String htmlExtension = ".html";

    protected boolean needChartJar = false;

    public HtmlExporter(final Communicator comm, final HtmlParameter param) {
        _commu= comm;
        _params= param;
    }

    @Override
    public void exportToStream(final OutputStream stream) {
    }

    /**
     * The main export routine of export to stream.
     */
    public List exportHtmlBodyToStream(final OutputStream html, final OutputStream css,final String exportImageRoot) 
    throws ExpException, IOException, JRStopEngineException {

        JRLog.indent("HTML Exporter");
        if (JRLog.isTrace(4)) {
            JRLog.trace(4, 4400001, "Export html body and CSS to streams");
        }

        outputStream = html;
        _exportPath = exportImageRoot;
        _cssBuffer = createCssBuffer();
        /**
         *   This method code only for single html page , in the single result file
         */
        _params.setDhtml(false);
        _params.setIsExportToMultiFiles(false);
        _params.setIsIncludeDrillDownFile(false);
        _params.setUseExtenalCSSValue(true);
        init(true);

        writer = new BufferedWriter(new OutputStreamWriter(html));
        JRLog.indent("build html file.");
        if (JRLog.isTrace(4)) {
            JRLog.trace(4, 4400011);
        }

        JRLog.indent("building status:");

        int value = 0;
        try {
            _ce = new CommEnumeration(_commu);
            while (_ce.hasMoreElements()) {
                ExportUtil.checkStop(_commu);
                DSPage page = (DSPage) _ce.nextElement();
                // The counter also advances for skipped and null pages, so it keeps counting by
                // position in the enumeration.
                _currentProcessPageCount++;
                if (!isPageToExport(_currentProcessPageCount)) {
                    continue;
                }
                if (page == null) {
                    if (JRLog.isTrace(4)) {
                        JRLog.trace(4, 4400103, new Integer(_currentProcessPageCount));
                    }
                    continue;
                }

                value = exportPage(page, value);
            }
        }
        catch (IOException ex) {
            this.treatIOException(ex, _filename, true);
        }
        catch (Exception e) {
            if (JRLog.isError(1)) {
                JRLog.error(1, 131087, e);
            }
        }
        finally {
            clear();
        }
        writer.flush();
        // Written after all pages so the CSS holds the styles gathered while exporting them.
        if (css != null) {
            css.write(_cssBuffer.toString().getBytes());
        }

        JRLog.deIndent("building status:");

        if (JRLog.isTrace(4)) {
            JRLog.indent("Result info:");
            JRLog.trace(4, 4400003, new Integer(_rstFileList.size()));
            JRLog.trace(4, 4400002, _rstFileList);

            JRLog.deIndent("Result info:");
            JRLog.trace(4, 4400004);
        }

        JRLog.deIndent("HTML Exporter");

        checkResultFileList();

        return _rstFileList;
    }

    @Override
    public List exportToFile(final String filename) throws ExpException {

        if (JRLog.isTrace(4)) {
            JRLog.trace(4, 4400001, "Export to files");
        }

        _filename = filename;
        init(true);

        if (_params.isIncludeDrillDownFile()) {
            createDrillPageExporter();
        }

        JRLog.indent("build html file.");
        if (JRLog.isTrace(4)) {
            JRLog.trace(4, 4400011);
        }

        JRLog.indent("building status:");
        try {
            exportPages();

        }
        catch (Exception e) {
            if (JRLog.isError(1)) {
                JRLog.error(1, 131087, e);
            }
        }
        finally {
            clear();
        }

        JRLog.deIndent("building status:");
        if (JRLog.isTrace(4)) {
            JRLog.trace(4, 4400012);
        }

        JRLog.deIndent("build html file.");
        if (JRLog.isTrace(4)) {
            JRLog.indent("Result info:");
            JRLog.trace(4, 4400003, new Integer(_rstFileList.size()));
            JRLog.trace(4, 4400002, _rstFileList);

            JRLog.deIndent("Result info:");
            JRLog.trace(4, 4400004);
        }
        JRLog.deIndent("HTML Exporter");

        checkResultFileList();

        return _rstFileList;
    }


    public List exportBodyToIR() throws IOException , ExpException, JRStopEngineException{
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, 4400115);
        }
        _cssBuffer = createCssBuffer();
        /**
         *   This method code only for single html page ,in the single result file
         */
        _params.setIsExportToMultiFiles(false);
        _params.setDhtml(false);
        _params.setisPlsExporter(true);
        try {

            // Starts as file 1; it is updated whenever a new interim file is opened.
            fileIndexTable.put("idx_0", new Integer(irFileCount));
            _ce = new CommEnumeration(_commu, _params.getisPlsExporter());
            plsTable = _commu.getPageACL().getPLSTable();
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, 4400116, new Integer(plsTable.size()));
            }

            while (_ce.hasMoreElements()) {
                ExportUtil.checkStop(_commu);
                DSPage page = (DSPage) _ce.nextElement();
                _currentProcessPageCount++;
                // Taken before the rollover check. If a new file is opened, the page's recorded
                // position becomes 0 instead.
                long pageStart = irOutput.getPosition();
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, 4400117, new Integer(_currentProcessPageCount));
                    JRLog.trace(6, 4400118, new Long(pageStart));
                }
                // start a new interim file when the next page may not fit into the current one
                if (pageStart + maxPageBlockSize <= maxIrFileSize) {
                    blockPositions.put("pg_" + _currentProcessPageCount, new Long(pageStart));
                } else {
                    // The predicted size is the largest page seen so far. A page bigger than all
                    // earlier ones can still run past the limit.
                    irRandomFile.close();
                    irOutput.close();

                    ++irFileCount;
                    openIrFile(irFileCount);
                    writer = new BufferedWriter(new OutputStreamWriter(irOutput, _encoding));
                    if (JRLog.isTrace(6)) {
                        JRLog.trace(6, 4400119, new Integer(irFileCount));
                    }
                    // "idx_0" always holds the number of the newest file. "idx_(n-1)" holds the
                    // last page number written to file n-1, which lets a reader find which file
                    // holds a page.
                    fileIndexTable.put("idx_0", new Integer(irFileCount));
                    fileIndexTable.put("idx_" + (irFileCount - 1), new Integer(_currentProcessPageCount - 1));
                    // The new file gets no header, so its first page block starts at offset 0.
                    blockPositions.put("pg_" + _currentProcessPageCount, new Long(0L));
                }
                if (page == null) {

                    if (JRLog.isTrace(4)) {
                        JRLog.trace(4, 4400120, new Integer(_currentProcessPageCount));
                    }
                    continue;
                }
                ExportUtil.checkStop(_commu);
                _pageNum = page.getPageNum();

                Rectangle sz = page.getPageArea();
                // Page units become pixels. Only the width and height are used below.
                Rectangle area = new Rectangle(convertUnitToPixel((int) sz.getX()),
                                               convertUnitToPixel((int) sz.getY()),
                                               convertUnitToPixel((int) sz.getWidth()),
                                               convertUnitToPixel((int) sz.getHeight()));
                int width = (int) area.getWidth();
                pageWidth = width;
                int height = (int) area.getHeight();
                // Starts below the navigator bar, so the page sits under it.
                ExpRect rect = new ExpRect(0,navigatorBarHeight,width,height);
                rect.setBgColor(_commu.getHeaderInfo(0).background);
                newLine();
                beginElementDiv("pageFrame", rect, "position:absolute;", null, null);


                String mainContentId = "mainContent" + _currentProcessPageCount;
                // The skip-target anchor is written only for Section 508 output that has
                // hyperlinks.
                if (_params.isSect508Html() && _params.hasHyperlink()) {
                    indent();
                    write("<a id=\"" + mainContentId + "\" name=\"mainContent\" style=\"width:25px;\"></a>");
                    outdent();
                }
                if (lastPageHeight == height && lastPageWidth == width) {
                    samePageSize = true;
                } else {
                    samePageSize = false;
                    lastPageHeight = height;
                    lastPageWidth = width;
                }
                if (!samePageSize) {
                    Integer key = new Integer(_pageNum);
                    pageSizes.put(key, area);
                    samePageSize = false;
                }

                exportPageContent(page);
                // Measured after the content is written so the next rollover check uses the
                // largest real page block.
                long pageBlockSize = irOutput.getPosition() - pageStart;
                if(maxPageBlockSize < pageBlockSize){
                    maxPageBlockSize = pageBlockSize;
                }

                exportDrillPages();
                writer.flush();
            }

        }
        catch (IOException ex) {
            this.treatIOException(ex, _filename, true);
        }
        catch (Exception e) {
            if (JRLog.isError(1)) {
                JRLog.error(1, 131089, e);
            }
        }
        finally {
            clear();
        }

        // Marks the end of the last page, so the length of page n is pg_(n+1) minus pg_n. "total"
        // counts every enumerated page, including null ones.
        blockPositions.put("pg_" + (_currentProcessPageCount + 1), new Long(irOutput.getPosition()));
        blockPositions.put("total", new Long(_currentProcessPageCount));
        fileIndexTable.put("idx_" + irFileCount, new Integer(_currentProcessPageCount));

        // The writer is flushed before the index tables because those tables are written straight
        // to irOutput and take their positions from it. Buffered body text would otherwise land
        // after them.
        closeOpenDiv();
        writer.flush();
        writeIndexTables();
        writer.close();
        if (JRLog.isTrace(6)) {
            JRLog.indent("return result :");
            JRLog.trace(4, 4400130, new Integer(_rstFileList.size()));


            JRLog.trace(4, 4400131);
        }

        JRLog.deIndent("HTML Exporter");

        return _rstFileList;
    }
    private static final int IR_MAGIC = 131857;
    private static boolean headerFlag = false;
    private RAFile irRandomFile;
    private File irFile;
    private int lastPageHeight = 0;
    private int lastPageWidth = 0;
    private int pendingPageCount;
    private Hashtable fileIndexTable = new Hashtable();
    private boolean samePageSize = false;
    private Hashtable pageSizes = new Hashtable();
    private int irFileCount = 1;
    private long fileCountPosition = 0;
    private long maxPageBlockSize = 0;
    private PJFDataOutput irOutput;
    private String tempExtension = ".tmp";
    /**
     * Every opened interim file, including one that is reopened, is appended to the result list.
     * If the RAFile cannot be opened, the IOException is passed on to the caller.
     */
    private void openIrFile(int fileNumber) throws IOException {
        String file = _exportPath + File.separatorChar + "interimResult_" + fileNumber +
                      tempExtension;
        irFile = new File(file);
        try {
          irRandomFile = new RAFile(irFile,"rw");
        } catch (IOException ie){
            throw ie;
        }
        irOutput = new PJFDataOutput(new FileBlockOutputStream(this.irRandomFile));
        _rstFileList.add(file);
    }

    // Writes the interim result header; the file count and index position are rewritten at the end.
    private void prepareIrFile() throws IOException {
        irProperties.put("encoding", _encoding);
        irProperties.put("isMultifile",
        			  new Boolean(_params.IsExportToMultiFiles()).toString()
                     );
        irProperties.put("isSection508",
        			  new Boolean(_params.isSect508Html()).toString()
                     );

        openIrFile(irFileCount);
        writer = new BufferedWriter(new OutputStreamWriter(irOutput,
                                    _encoding));
        irOutput.seek(0L);
        irOutput.writeLong(IR_MAGIC);
        irOutput.writeBoolean(headerFlag);

        // Remembered so writeIndexTables can seek back to it once the final file count is known.
        fileCountPosition = irOutput.getPosition();
        irOutput.writeInt(irFileCount);
        irOutput.writeLong(1000L);
        JRLog.indent("begin pls prepare : ");
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, 4400111, new Long(IR_MAGIC));
            JRLog.trace(6, 4400112, new Boolean(headerFlag));
            JRLog.trace(6, 4400113, new Long(fileCountPosition));
        }
    }
    private long bodyStartPosition =0;
    private Hashtable irProperties = new Hashtable();
    private Hashtable plsTable = new Hashtable();
    private Hashtable blockPositions = new Hashtable();
    /**
     * 2^31 bytes is the size limit for one interim file.
     */
    private long maxIrFileSize = 2147483648L;
    public List exportToPlsReslut(final String filename) throws ExpException,IOException{
        JRLog.indent("HTML Exporter for Page level security");
        if (JRLog.isTrace(4)) {
            JRLog.trace(4, 4400110,"Export to interim result");
        }
        _filename = filename;
        init(true);
        prepareIrFile();
        // The body starts right after the header.
        bodyStartPosition = irOutput.getPosition();
        if (_params.isIncludeDrillDownFile()) {
            createDrillPageExporter();
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, 4400114, new Boolean(_params.getisPlsExporter()));
        }
        try {
	        exportBodyToIR();
        }
        catch (IOException ex) {
            this.treatIOException(ex, _filename, true);
        }
        catch (Exception e) {
            if (JRLog.isError(1)) {
                JRLog.error(1, 131088, e);
            }
        }
        finally {
            clear();
	        irRandomFile.close();
	        irOutput.close();
        }
        checkResultFileList();
        return _rstFileList;
    }

    /**
     * The tables come from Hashtables, whose enumeration order is unspecified, so readers must
     * look entries up by key, not by position.
     */
    private void writeIndexTables() throws IOException {
        long plsTablePosition = irOutput.getPosition();
        writeIntArrayTable(irOutput,plsTable);

        long propertiesPosition = irOutput.getPosition();
        writeStringTable(irOutput,irProperties);

        long pageSizesPosition = irOutput.getPosition();
        writeRectangleTable(irOutput, pageSizes);

        long fileIndexPosition  = irOutput.getPosition();
        writeIntTable(irOutput,fileIndexTable);

        long blockTablePosition = irOutput.getPosition();
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, 4400121, new Long(plsTablePosition));
            JRLog.trace(6, 4400122, new Long(propertiesPosition));
            JRLog.trace(6, 4400123, new Long(pageSizesPosition));
            JRLog.trace(6, 4400124, new Long(fileIndexPosition));
            JRLog.trace(6, 4400125, new Long(blockTablePosition));
        }
        // The block table is written last and also holds the start of every other table. The
        // header keeps only the block table's position.
        blockPositions.put("idx_at",new Long(plsTablePosition));
        blockPositions.put("idx_hp",new Long(propertiesPosition));
        blockPositions.put("idx_pi",new Long(pageSizesPosition));
        blockPositions.put("idx_idx",new Long(fileIndexPosition));
        writeLongTable(irOutput,blockPositions);

        // The header lives in file 1, so after a rollover that file is reopened to patch it.
        if (irFileCount >1){
            openIrFile(1);
        }
        // update the header written by prepareIrFile
        irOutput.seek(fileCountPosition);
        irOutput.writeInt(irFileCount);
        irOutput.writeLong(blockTablePosition);
        irOutput.flush();
    }
    /**
     * Format: an int count, then one UTF key and one int per entry.
     */
    private void writeIntTable(PJFDataOutput out, Hashtable table)
   throws IOException{
      Enumeration keys = table.keys();
      if (JRLog.isTrace(6)) {
        JRLog.trace(6, 4400126, new Integer(table.size()));
      }
      irOutput.writeInt(table.size());
      while (keys.hasMoreElements()) {
        String item = (String) keys.nextElement();
        int array = (Integer) table.get(item);
        irOutput.writeUTF(item);
        irOutput.writeInt(array);
      }
    }


    /**
     * Format: an int count, then for each key a UTF key, an int length and that many ints.
     */
    private void writeIntArrayTable(PJFDataOutput out, Hashtable table)
   throws IOException{
      out.writeInt(table.size());
      if (JRLog.isTrace(6)) {
        JRLog.trace(6, 4400127, new Integer(irProperties.size()));
      }
      Enumeration keys = table.keys();
      while (keys.hasMoreElements()) {
        String item = (String) keys.nextElement();
        out.writeUTF(item);
        int[] bg = (int[])table.get(item);
        out.writeInt(bg.length);
        for (int i = 0; i < bg.length;i++){
          out.writeInt(bg[i]);
        }
      }
    }

    private void writeStringTable(PJFDataOutput out, Hashtable table)
        throws IOException {
      Enumeration keys = table.keys();
      out.writeInt(table.size());
      if (JRLog.isTrace(6)) {
        JRLog.trace(6, 4400128, new Integer(table.size()));
      }
      while (keys.hasMoreElements()) {
        String item = (String)keys.nextElement();
        String array = (String) table.get(item);
        out.writeUTF(item);
        out.writeUTF(array);
      }
    }

    /**
     * Format: an int count, then page number, width and height per entry. The rectangle's x and y
     * are not stored.
     */
    private void writeRectangleTable(PJFDataOutput out, Hashtable table)
        throws IOException {
      out.writeInt(table.size());
      if (JRLog.isTrace(6)) {
        JRLog.trace(6, 4400129, new Integer(table.size()));
      }
      Enumeration keys = table.keys();
      while (keys.hasMoreElements()) {
        Integer value = (Integer) keys.nextElement();
        out.writeInt(value);
        Rectangle rect = (Rectangle) table.get(value);   
        out.writeInt(rect.width);
        out.writeInt(rect.height);
      }
    }

    /**
     * Format: an int count, then one UTF key and one long per entry.
     */
    private void writeLongTable(PJFDataOutput out,
                                      Hashtable table) throws IOException{
        Enumeration keys = table.keys();
        out.writeInt(table.size());
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, 4400132, new Integer(table.size()));
        }
        while (keys.hasMoreElements()) {
            String item = (String) keys.nextElement();
            long block = (Long) table.get(item);
            out.writeUTF(item);
            out.writeLong(block);
            if (JRLog.isTrace(6)) {
                JRLog.indent("\n blockName : " + item);
                JRLog.indent(" : " + block);
            }
        }
    }

    private void createDrillPageExporter() throws ExpException {
        drillPageExporter = new HtmlDrillPageExporter(_commu, _params,
                _filename);
        // These objects are shared by reference, so drill pages add to the same result list, image
        // pool, styles and CSS. A field reassigned here afterwards leaves the drill exporter
        // holding the old object.
        drillPageExporter._rstFileList = _rstFileList;

        //Use the same _imgPool so that all the images objects was added
        //in the two code flow was existed in same contain.
        drillPageExporter._imgPool = _imgPool;

        drillPageExporter._cssBuffer = _cssBuffer;
        drillPageExporter._styleTable = _styleTable;
        drillPageExporter.chartModelMap = chartModelMap; 
        drillPageExporter._idToStyleTable = _idToStyleTable;    
    }

    /**
     * On the interim-result path this runs twice, from exportBodyToIR and again from
     * exportToPlsReslut, so it has to be repeatable. It expects init to have created exportCache.
     */
    protected void clear() {
        _commu.setResolution(savedResolution);
        imageEngine = null;
        exportCache.clear();
    }
	private int pageCounter = 0;
	HashMap anchorCache = new HashMap();
	private OutputStream outputStream;
	String firstButtonText = JResource.getMessage("HTML_FIRST");
	String prevButtonText = JResource.getMessage("HTML_PREV");
	String nextButtonText = JResource.getMessage("HTML_NEXT");
	String lastButtonText = JResource.getMessage("HTML_LAST");
	String backButtonText = JResource.getMessage("HTML_BACK");
	String skipButtonText = JResource.getMessage("HTML_SKIP");
	String refreshButtonText = JResource.getMessage("HTML_REFRESH");
	private long filePathCheckCount = 0;
	private int resultFileListVersion = 1;
	private int totalPageNum;

	protected int idIndex = 0;

	boolean dispose = false;
	private boolean containerFooterDrawn = false;
	private JRVisiableResult visibleResult;

	HashMap lastButtonCache = new HashMap();

	Map resultMap = new HashMap();

	Map linkMap = new HashMap();

	private Render pageNavigatorRender;

	HashMap pageNumberCache = new HashMap();

	int priorButtonIndex = 0;

	class DrillDownPage {
		DSPage page;
		String name;
		int index;
		String anchorName;
		DrillDownPage(DSPage page, String name, int index, String anchorName) {
			this.page = page;
			this.name = name;
			this.index = index;
			this.anchorName = anchorName;
		}
	}
	
	/**
	 * Export initialize
	 * @param isMemoryMode wait for the communicator first when true
	 */
	protected void init(boolean isMemoryMode) throws ExpException {
		JRLog.indent("Init parameters");
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, 4400101);
		}
		
		// In memory mode, the communicator must be ready before its page count and resolution are
		// read below.
		if(isMemoryMode){
			waitCommunicator();
		}
		if (_params == null) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2400023);
			}
			throw new ExpException(131083);
		}

		totalPageNum = this._commu.getPhysicalTotalPageNum();
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, "get totalpagenumber " + totalPageNum);
		}
		// With a caller-supplied output stream, no file name is used, so the path, extension and
		// file name header are not derived.
		if (outputStream == null) {
			checkFilePathExist(_filename);
			File outputFile = new File(_filename);
			_exportPath = outputFile.getParent();
			// Without a dot, dotPos becomes 0 and the whole name is compared. Only ".htm", in any
			// case, changes the extension; every other name keeps ".html".
			int dotPos = _filename.lastIndexOf('.');
			dotPos = (dotPos == -1)?0:dotPos;
			String tempExt = _filename.substring(dotPos, _filename.length());
			if (tempExt.equalsIgnoreCase(".htm")) {
				htmlExtension = ".htm";
			}
			_exportFileNameHeader = HtmlUtil.getHtmlFileNameHeader(outputFile);
		}
		
		// The communicator's own resolution is kept before it is overwritten with the export
		// resolution.
		savedResolution = _commu.getResolution();
		_resolution = _params.getResolution();

		// A zero or negative resolution in the parameters falls back to the communicator's
		// resolution.
		if (_resolution <= 0)
			_resolution = _commu.getResolution();
		
		_commu.setResolution(_resolution);
		_encoding = _commu.getEncoding();
		// "utf8" is normalised to "UTF-8", the name used for both the writers and the header.
		if (_encoding.equalsIgnoreCase("utf8"))
			_encoding = "UTF-8";
		_cssBuffer = createCssBuffer();

		Properties nlsProp = _params.getNLSProperties();
		if (nlsProp != null)
			applyNlsProperties(nlsProp);

		// With neither hyperlinks nor page numbers, the navigator bar shrinks to one pixel. This
		// shifts every page offset computed in exportPage.
		if (!_params.hasHyperlink() && !_params.hasPageNumber())
			navigatorBarHeight = ONE_PIXEL;

		JRLog.indent("Parameters list");
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, 5400001, _commu);
			JRLog.trace(5, 5400002, new Integer(_params.getResolution()));
			JRLog.trace(5, 5400026, new Integer(_resolution));
			JRLog.trace(5, 5400005, new Boolean(_params.IsExportToMultiFiles()));
			JRLog.trace(5, 5400006, new Boolean(_params.hasHyperlink()));
			JRLog.trace(5, 5400007, new Boolean(_params.hasPageNumber()));
			JRLog.trace(5, 5400008, new Boolean(_params.isEmbededCSS()));
			JRLog.trace(5, 5400009, new Boolean(_params.isDhtml()));
			JRLog.trace(5, 5400010, new Boolean(_params.isNoMargin()));
			JRLog.trace(5, 5400011, new Boolean(_params.isExportAppletChart()));
			JRLog.trace(5, 5400012, new Boolean(_params.isIncludeDrillDownFile()));
			JRLog.trace(5, 5400013, new Boolean(_params.isForHtmlMail()));
			JRLog.trace(5, 5400018, new Integer(_params.getExportImageType()));
			JRLog.trace(5, 5400019, _encoding);
			JRLog.trace(5, 5400014, _filename);
			JRLog.trace(5, 5400015, _exportPath);
			JRLog.trace(5, 5400016, _exportFileNameHeader);
			JRLog.trace(5, 5400017, new Boolean(_params.isUseExtenalCSSValue()));
			JRLog.trace(5, 5400020, new Integer(_params.getOverflowType()));
			JRLog.trace(5, 5400021, _params.getURI());
			JRLog.trace(5, 5400022, _params.getUrl());
			JRLog.trace(5, 5400023, _params.getLastPageURL());
			JRLog.trace(5, 5400024, new Boolean(_params.isUseHtmlTable()));
			JRLog.trace(5, 5400025, new Boolean(_params.isUseScope()));
			JRLog.trace(5, 5400027, _params.getTitle());
			JRLog.trace(5, 5400028, new Integer(_params.getBrowserType()));
			JRLog.trace(5, 5400029, new Boolean(_params.isAbsoluteFontSize()));
			JRLog.trace(5, 5400030, "nls properties=" + nlsProp);
			JRLog.trace(5, 5400030, "isSect508Html=" + _params.isSect508Html());
		}
		JRLog.deIndent("Parameters list");
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, 4400102);
		}
		JRLog.deIndent("Init parameters");
		
		exportCache = new ExportCache(null, "html");
		imageEngine = new ImageEngine();
		imageEngine.setResolusion(_resolution);
	}
	
	/**
	 * Check the result file list.
	 */
	protected void checkResultFileList() {
		// chart.jar is listed once when either this exporter or the drill-down exporter needs it.
		if (drillPageExporter != null && drillPageExporter.isChartJarNeeded()) {
			needChartJar = true;
		}
		if (needChartJar) {
			_rstFileList.add(_exportPath + File.separatorChar + "chart.jar");
		}
	}
	
	boolean isChartJarNeeded() {
		return needChartJar;
	}

	/**
	 * Apply nls properties
	 */
	void applyNlsProperties(Properties props) {
		// Keys 4000101 to 4000107 override the navigator texts and the page number message. A
		// missing key keeps the resource default, and skipButtonText has no key here.
		String str = (String) props.get("4000101");
		if (str != null)
			firstButtonText = str;

		str = (String) props.get("4000102");
		if (str != null)
			prevButtonText = str;

		str = (String) props.get("4000103");
		if (str != null)
			nextButtonText = str;

		str = (String) props.get("4000104");
		if (str != null)
			lastButtonText = str;

		str = (String) props.get("4000105");
		if (str != null)
			backButtonText = str;

		str = (String) props.get("4000106");
		if (str != null)
			refreshButtonText = str;

		str = (String) props.get("4000107");
		if (str != null)
			pageNumberMessage = str;
	}
	/**
	 * Export html file
	 */
	private void exportPages() throws ExpException, JRStopEngineException {
		int _pageTop = 0;
		outputFile = new TempFile(ReportEnv.temporaryPath, _exportFileNameHeader + "_html").createTempFile();
		try {
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputFile), _encoding));
			if (_params.isDhtml()) {
				writeTocFile();
			}

			_ce = new CommEnumeration(_commu);
			while (_ce.hasMoreElements()) {
				DSPage currentPage = (DSPage) _ce.nextElement();
				_currentProcessPageCount++;

				// The counter is advanced before the skip checks, so skipped and null pages still
				// use up a position. Page numbers drawn later follow the enumeration position, not
				// only the exported pages.
				boolean doExport = isPageToExport(_currentProcessPageCount);
				if (!doExport)
					continue;

				if (currentPage == null) {
					if (JRLog.isTrace(4)) {
						JRLog.trace(4, 4400103, new Integer(_currentProcessPageCount));
					}
					continue;
				}

				ExportUtil.checkStop(_commu);

				_pageTop = exportPage(currentPage, _pageTop);
				// In multi-file mode each page is written out right after it is exported, before
				// its drill-down pages.
				if (_params.IsExportToMultiFiles()) {
					writeHtmlFile(true, _currentProcessPageCount, _pageTop);
				}

				exportDrillPages();
			}

			// A single file is written once after the loop, using the final count and the
			// accumulated top position.
			if (!_params.IsExportToMultiFiles()) {
				writeHtmlFile(false, _currentProcessPageCount, _pageTop);
			}

			if (_params.IsExportToMultiFiles() && !_params.isEmbededCSS()) {
				this.writeCssFile();
			}

			writer.close();
		} catch (IOException ex) {
			treatIOException(ex, _filename, true);
		} finally {
			// The temporary body file is deleted in every case, including after an IOException has
			// been handled.
			outputFile.delete();
		}
	}

	/**
	 * After exporting a page, write it to file.
	 * @param multiFile <code>true</code> means several files;
	 * <code>false</code> means only one file.
	 * @param pageNum the page number
	 * @param _pageTop the top position
	 * @return the html file name
	 * @exception IOException
	 */
	protected String writeHtmlFile(boolean multiFile, int pageNum, int _pageTop) throws IOException {
		String chartMap = getChartMapName(pageNum);
		String cssFileName = _exportFileNameHeader + ".css";
		String title = getPageTitle(pageNum);

		// A separate stylesheet is linked only for multi-file output without embedded CSS.
		// Otherwise the CSS buffer is written inline into the head.
		if (multiFile && (!_params.isEmbededCSS()))
			writeHtmlFile(chartMap, cssFileName, null, title, _pageTop);
		else
			writeHtmlFile(chartMap, null, _cssBuffer, title, _pageTop);

		// embedded css starts afresh for the next file
		if (_params.isEmbededCSS()) {
			_cssBuffer = createCssBuffer();
			_styleTable = new HashMap();
			_idToStyleTable = new HashMap();
		}
		return getPageFileName(pageNum);
	}

	/**
	 * Write html file
	 * @param chartMap chart map
	 * @param cssFilename css file name
	 * @param cssBuffer css
	 * @param title title.
	 */
	protected void writeHtmlFile(String chartMap, String cssFilename, StringBuffer cssBuffer, String title, int _pageTop) throws IOException {
		// Closing the writer flushes the buffered page markup into the temporary file before it is
		// read back below; without the close, the copy would miss the buffered tail.
		writer.close();
		BufferedOutputStream bos = getOutputStream(chartMap);

		BufferedInputStream bis = new BufferedInputStream(new FileInputStream(outputFile));
		if (!_params.isOnlyExportHtmlBody()) {
			bos.write(buildHtmlHeader(title, _encoding, cssFilename, cssBuffer).toString().getBytes(
							_encoding));
			bos.flush();
		}
		// The wrapper div is as tall as the accumulated page top, so the absolutely positioned
		// pages inside it keep their space in the flow.
		String str = "<div style=\"position:relative;top:0;left:0;height:"+_pageTop+"px;";
		// only the html body is exported: fix the width to the page width
		if(_params.isOnlyExportHtmlBody()){
			str += "width:"+pageWidth+"px;";
		}
		bos.write((str+"\">\n").getBytes(_encoding));
		HtmlUtil.copySrc2Dex(bis, bos);
		
		bos.write("</div>".getBytes(_encoding));
		if (!_params.isOnlyExportHtmlBody()) {
			bos.write("\n</body>\n</html>".getBytes(_encoding));
		}

		bis.close();
		bos.close();
		// Opening a new FileOutputStream truncates the temporary file, so the next page or file
		// starts with an empty body buffer instead of repeating earlier markup.
		writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputFile),
																											 _encoding));
		return;
	}

	/**
	 * get output stream
	 */
	protected BufferedOutputStream getOutputStream(String chartMap) throws IOException {
		// Every written HTML file is recorded in the result file list.
		_rstFileList.add(chartMap);
		return new BufferedOutputStream(new FileOutputStream(chartMap));
	}

	/**
	 * buildHtmlHeader
	 */
	StringBuffer buildHtmlHeader(String htmlTitle, String encoding, String cssFilename,
							StringBuffer cssBuffer) {
		StringBuffer header = new StringBuffer(256);
		header.append( "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">" );
		header.append( "\n<html xmlns=\"http://www.w3.org/1999/xhtml\">\n<head>" );

		header.append( getMetaTags() );

		header.append( "\n\t<title>" ).append( htmlTitle ).append( "</title>" );

		if(cssFilename != null)
			header.append( "\n\t<link rel=\"stylesheet\" type=\"text/css\" href=\"" ).append( cssFilename ).append( "\" />" );

		if(cssBuffer != null) {
			header.append("\n<style type=\"text/css\">\n<!--\n");
			header.append(cssBuffer);
			header.append( "-->\n</style>" );
		}
    header.append( "\n</head>\n<body>\n" );

		return header;
	}

	/**
	 * Export a page
	 * @param page DSPage
	 * @param pageTop page top position
	 * @return next page top position
	 */
	protected int exportPage(DSPage page, int pageTop) throws IOException, JRStopEngineException {
		_pageNum = page.getPageNum();
		// Drawing uses the processing count, not the page's own number, so the navigator matches
		// the enumeration order.
		int _pageNum2draw = _currentProcessPageCount;
		Rectangle pageArea = page.getPageArea();
		Rectangle pageBounds = new Rectangle(
		convertUnitToPixel((int) pageArea.getX()),
		convertUnitToPixel((int) pageArea.getY()),
		convertUnitToPixel((int) pageArea.getWidth()),
		convertUnitToPixel((int) pageArea.getHeight()));
		
		int width = (int) pageBounds.getWidth();
		pageWidth = width;
		int height = (int) pageBounds.getHeight();
		
		// The prior-button index restarts for every page.
		priorButtonIndex = 0;

		drawPageFrame(pageTop, width, height);

		exportPageContent(page);

		// the page content starts below the navigator bar
		pageTop += navigatorBarHeight;

		Rectangle printArea = getPagePrintArea(page);
		int printXOffSet = (int)printArea.getX();
		drawPageBody(printXOffSet, _pageNum2draw, (int) pageBounds.getX(), width, height);

		// Container anchors are written only for DHTML output or when dispose is set.
		if (_params.isDhtml() || dispose) {
			exportAnchors(_currentProcessPageCount, pageTop);
		}
		// In single-file mode each page moves the next page down by height + 2 *
		// navigatorBarHeight. For example, with an 800 px page and a one-pixel bar, the next page
		// starts 802 px lower.
		if (!_params.IsExportToMultiFiles()) {
			// this is the bottom position, below the trailing navigator bar
			pageTop += height + navigatorBarHeight;
		} else {
			pageTop = 0;
		}
		// Anchor names cached for this page are cleared, so none carry over to the next page.
		exportProcessMonitor(_currentProcessPageCount);
		anchorCache.clear();
		return pageTop;
	}

	/**
	 * Export drill down pages.
	 */
	protected void exportDrillPages() throws ExpException, IOException, JRStopEngineException {
		int len = _drillDownPagesOfCurrentPage.size();
		for (int i = 0; i < len; i++)  {
			ExportUtil.checkStop(_commu);
			// The id counter is handed to the drill exporter and taken back after each drill page.
			// Element ids then keep increasing across main and drill-down pages, so they do not
			// repeat.
			drillPageExporter.idIndex = idIndex;
			exportDrillPage(i);
			idIndex = drillPageExporter.idIndex;
		}
		// The drill-down list holds only the current page's entries and must be empty before the
		// next page is exported.
		_drillDownPagesOfCurrentPage.clear();
	}

	protected void exportDrillPage(int index) throws ExpException, IOException, JRStopEngineException {
		drillPageExporter.exportDrillPage( (DrillDownPage) _drillDownPagesOfCurrentPage.get(index), _pageNum);
	}

	/**
	 * Draw page frame
	 * @param _pageTop frame top position
	 * @param width page width
	 * @param height page height
	 */
	private void drawPageFrame(int _pageTop, int width, int height) throws IOException{
		indent();
		write("<div style=\"position:absolute;overflow:visible;width:100%; top:"+_pageTop+"px; \">");
		//add page navigator
		drawPageNavigator(width, _currentProcessPageCount, 0);
		ExpRect rect = new ExpRect(0, navigatorBarHeight, width, height);
		rect.setBgColor(_commu.getHeaderInfo(0).background);
		newLine();
		beginElementDiv("pageFrame", rect, "position:absolute;", null, null);
		// anchor that the skip link of the navigator jumps to
		String val = "mainContent"+_currentProcessPageCount;
		// The skip target is written under the same conditions as the skip link in
		// drawPageNavigator: Section 508 output with hyperlinks.
		if(_params.isSect508Html()&&_params.hasHyperlink()){
			indent();
			write("<a id=\""+val+"\" name=\"mainContent\" style=\"width:25px;\"></a>");
			outdent();
		}
	}

	/**
	 * Draw the page content
	 * @param pageXOffset x offset of the print area
	 * @param pageNum the page number to draw
	 * @param x page x position
	 * @param width page width
	 * @param height page height
	 */
	private void drawPageBody(int pageXOffset, int pageNum, int x, int width, int height) throws JRStopEngineException, IOException{
		newLine();
		outdent();
		newLine();
		drawContainerFooter();
		newLine();
		write("<br />");
		newLine();

		// The bottom navigator is drawn on every page in multi-file mode, but only on the last
		// page of a single file. It sits below the frame, which starts at navigatorBarHeight.
		if (_params.IsExportToMultiFiles() || pageNum == totalPageNum) {
			newLine();
			drawPageNavigator(width, pageNum, height+navigatorBarHeight);
		}

		int ie = ((DataStream)_commu.getDataStream(0)).ie();
		if (ie == 1) {
			writeEvaluationNotice(x, pageXOffset);
		}
		outdent();
		newLine();
		write("</div>");
	}
	
	/**
	 * Add pageNav to each page
	 * @param width the navigator width
	 * @param pageNum the current page number
	 * @param top the top position
	 */
	protected void drawPageNavigator(int width, int pageNum, int top) throws IOException{

		int navWidth = width;
		int navHeight = navigatorBarHeight;

		indent();
		write("<div style=\"position:absolute;width:" + navWidth+"px;top:" +top+"px;height:"+navHeight+"px;\">");

		indent();
		
		write("<a name=\""+getAnchorNameOfPage(pageNum)+"\">&nbsp</a>");
		if (_params.hasHyperlink()) {
			newLine();
			write("<div class=\"" + HtmlConstant.hyperlinkID + " \" style=\"z-index:1;text-align:center;position:absolute;" + "top:0;width:"+navWidth+"px;\"> ");

			indent();

			if(_params.isSect508Html()){
				write("<a href=\"#mainContent"+pageNum+"\" accesskey=\"s\" title=\"" + skipButtonText + "\">" + skipButtonText
						+ "</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			}
			drawNavigatorButton(pageNum, "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			outdent();
			newLine();
			closeDiv();
		}
		if (_params.hasPageNumber()) {
			newLine();
			drawPageNumber(pageNum, navWidth);
		}
		outdent();
		newLine();
		closeDiv();
	}

	/**
	 * draw a page number
	 */
	protected void drawPageNumber(int pageNum, int width) throws IOException{
		write("<div class=\"pagenum\" style=\"text-align:right;position:absolute;top:0;width:"+width+"px;\"> " );
		write( getPageNumberMessage( pageNum, totalPageNum ) );
		closeDiv();
	}

	/**
	 * get the page number message
	 */
	public String  getPageNumberMessage(int currentPageNumber, int totalPageNumber) {
		String pageNumMessage = pageNumberMessage;
		String cpn = "@CurrentPageNumber;";
		String tpn = "@TotalPageNumber;";

		// A null or empty message falls back to the built-in text, e.g. "&nbsp;3&nbsp;of&nbsp;10"
		// for page 3 of 10.
		if (pageNumMessage == null || pageNumMessage.equals(""))
		{
			pageNumMessage = "&nbsp;"+currentPageNumber+"&nbsp;of&nbsp;"+totalPageNumber;
		}
		else
		{
			// replace the page number placeholders of the customized message
			int index = pageNumMessage.indexOf(cpn);
			if (index != -1)
				pageNumMessage = pageNumMessage.substring(0, index) + currentPageNumber + pageNumMessage.substring(index + cpn.length());

			index = pageNumMessage.indexOf(tpn);
			if (index != -1)
				pageNumMessage = pageNumMessage.substring(0, index) + totalPageNumber + pageNumMessage.substring(index + tpn.length());
		}
		return pageNumMessage;
	}

	/**
	 * Draw navigator buttons
	 * @param pageNum the current page number
	 * @param buttonWidth separator written between the buttons
	 */
	protected void drawNavigatorButton(int pageNum, String buttonWidth) throws IOException {
		// A one-page report gets no buttons. The first page gets next and last, the last page gets
		// first and prior, and any other page gets all four, with buttonWidth written between
		// them.
		if (totalPageNum != 1) {
			if (pageNum == 1) {
				drawNextButton(pageNum);
				write(buttonWidth);
				drawLastButton();
			} else if (pageNum == totalPageNum) {
				drawFirstButton();
				write(buttonWidth);
				drawPriorButton(pageNum);
			} else {
				drawFirstButton();
				write(buttonWidth);
				drawPriorButton(pageNum);
				write(buttonWidth);
				drawNextButton(pageNum);
				write(buttonWidth);
				drawLastButton();
			}
		}
	}

	/*
	 * export anchor of containers
	 *
	 */
	private void exportAnchors(int currentPage, int top) throws IOException {
		DSTOC toc = _commu.getDSTOC();
		if (toc != null){
			List nodeList = getNodesOnPage(toc.getTOCNode(), currentPage);
			int nodesize = nodeList.size();
			for (int k = 0; k < nodesize; k++) {
				TOCNode onNode = (TOCNode)nodeList.get(k);
				int x = convertUnitToPixel(onNode.getX());
				int y = convertUnitToPixel(onNode.getY());

				// The anchor name is taken from the unshifted y, before the page top is added, so
				// the name does not depend on where the page sits in the file.
				String anchor = getAnchorName(currentPage, x, y);
				y += top;
				newLine();
				write( "<div class=\"anchor\" style=\"position:absolute;left:" + x + "px; top:" + y
				 + "px;width:1px;height:1px;\"><a name=\"" + anchor+ "\">&nbsp</a></div>");
			}
		}
	}

	/*
	 * write TOC file
	 */
	private void writeTocFile() throws IOException {
 		writeFramesetFile();

		Writer out = createWriter(getIndexFilePath());
		priorButtonIndex = 0;
		DSTOC toc = _commu.getDSTOC();

		String[] _style = toc != null ? getTextStyle( toc ) : new String[] { "", "" };

		out.write("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
		out.write("\n<html xmlns=\"http://www.w3.org/1999/xhtml\">\n<head>");

		out.write( getMetaTags() );

		out.write( "\n<style type=\"text/css\">" );
		out.write( "\n\tdiv{position:relative;left:5px;width:100%;}\n" );
		String treenodeCss = "\n\t.tocNode{" + _style[0]+"}\n";
		out.write( treenodeCss );
		out.write( "</style>" );

		// The fold script is left out of Section 508 output.
		if (!_params.isSect508Html()){
			// write java script
			out.write( "\n<script type=\"text/javascript\">" );
			out.write( "\n\tfunction fold(obj){" );
			out.write( "\n\t\t if(obj.style.display==\"none\"){" );
			out.write( "\n\t\t obj.style.display=\"block\";" );
			out.write( "\n\t\t }else {" );
			out.write( "\n\t\t obj.style.display=\"none\"");
			out.write( "\n\t\t }" );
			out.write( "\n\t }" );
			out.write( "\n</script>" );
		}

		out.write( "\n<title>JReport " + _exportFileNameHeader + " TOC tree</title>" );

		out.write( "\n</head>" );
		out.write( "\n<body style=\"margin:0;\" " );
		String bgColor = null;
		if (toc != null)	{
			bgColor = HtmlUtil.getColorString(getColorProperty(toc, "Background"));
		}
		// The bgcolor attribute is written only when a TOC exists and its background yields a
		// color string.
		if (bgColor != null)
			out.write("bgcolor=\"#" + bgColor + "\"");
		out.write(">");
		String[] divStyle = { "a", "b" };
		out.write("\n\t<div style=\"" + divStyle[0] + "\">");
		if (toc != null) {
			writeTocNode(toc.getTOCNode(), out, rootStyleId, toc);
		}
		out.write("\n\t</div>");
		out.write("\n</body>\n</html>");
		out.close();
	}

	private String rootStyleId = "t0";

    private int lastGroupLevel = 0;

    File file;

    // TOC node anchor -> anchor name inside the exported page
    Map anchorNames = new HashMap();

    private long upperBound = 2147483648L;

    private RAFile raFile;

    private File backingFile;

    private Hashtable cacheTable = new Hashtable();

    private long offset = 0L;

    // id of the top-level TOC node
    private String rootTocId = "t0";

    boolean ended = false;

    Map borderMap = new HashMap();

    private boolean containerFlag = false;

    /**
     * Writes one TOC node and then, recursively, its children. A null node writes nothing. Child
     * ids extend the parent id with "_" and the child index: from root "t0" come "t0_0" and
     * "t0_1", and "t0_1_2" sits below "t0_1". This lets fold(id) address each subtree. Only the
     * node whose id equals rootTocId takes the TOC's FontSize. All other nodes use 1em, so their
     * size is relative to the root.
     */
    private void writeTocNode(TOCNode node, Writer w, String id, DSTOC dsTOC) throws IOException {
        if (node == null) {
            return;
        }
        String text = HtmlUtil.HTMLEncode(node.getNodeDisplayValue());
        int page = node.getPage();
        int x = convertUnitToPixel(node.getX());
        int y = convertUnitToPixel(node.getY());
        int nc = node.getNodeCount();
        String dd = getDrillDownAnchor(page, x, y);
        // Anchors at the same page and pixel position get the same name, so two nodes at one spot
        // share one anchor.
        this.anchorNames.put(node.getAnchor(), this.getAnchorName(page, x, y));
        w.write("\n\t<div class=\"tocNode\" ");
        if (id.equalsIgnoreCase(this.rootTocId)) {
            String fontSize = getFontSizeCss(getIntProperty(dsTOC, "FontSize"));
            w.write("style=\"font-size:" + fontSize + "\"");
        } else {
            w.write("style=\"font-size:1em;\"");
        }
        w.write(">");
        String objField = getObjectIcon(node.getObjType());
        w.write("<img src=\"" + objField + "\"");
        // The fold handler is left out for Section 508 output and for leaf nodes, which have no
        // child div to fold.
        if (nc > 0 && !_params.isSect508Html())
            w.write(" onclick=\"fold(" + id + ");return false;\"");
        w.write(" alt=\"" + text + "\" />");
        w.write("<a href=\"" + dd + "\" target=\"content\" title=\"" + text + "\">" + text + "</a>");
        if (nc > 0) {
            w.write("<div id=\"" + id + "\">");
            for (int i = 0; i < nc; i++) {
                TOCNode sub = (TOCNode) node.getNode(i);
                String id1 = id + "_" + i;
                writeTocNode(sub, w, id1, dsTOC);
            }
            w.write("</div>");
        }
        w.write("</div>");
    }

    // object type -> icon file name already copied to the export path
    Map iconCache = new HashMap();
    /**
     * Maps an object type to an icon file name. The icon is copied into the export path only the
     * first time its type is seen, so each file is copied and listed once. Unknown types fall back
     * to label.gif and are logged when level 2 tracing is on.
     */
    private String getObjectIcon(int objType) throws IOException {
        String res = (String) iconCache.get(new Integer(objType));
        if(res == null) {
            switch (objType) {
                case 33:
                    res = "subreport13.gif";
                    break;
                case 34:
                    res = "crosstab13.gif";
                    break;
                case 40:
                    res = "map_13.gif";
                    break;
                case 44:
                    res = "group13.gif";
                    break;
                case 45:
                    res = "sectionobject13.gif";
                    break;
                case 46:
                    res = "tabular13.gif";
                    break;
                case 47:
                    res = "tabularcell13.gif";
                    break;
                case 128:
                    res = "image13.gif";
                    break;
                case 257:
                    res = "textfiled13.gif";
                    break;
                case 258:
                    res = "label.gif";
                    break;
                case 260:
                    res = "specialfields13.gif";
                    break;
                case 265:
                case 266:
                case 16777216:
                    res = "label.gif";
                    break;
                case 512:
                    res = "section13.gif";
                    break;
                case 16385:
                case 262179:
                    res = "table13.gif";
                    break;
                case 262177:
                    res = "reportbody13.gif";
                    break;
                case 262178:
                    res = "detailinfo13.gif";
                    break;
                case 262181:
                    res = "textbox13.gif";
                    break;
                default:
                    res = "label.gif";
                    if(JRLog.isTrace(2)) {
                        JRLog.error(2, 2400101, new Integer(objType));
                    }
                    break;
            }
            iconCache.put(new Integer(objType), res);
            String copyFileSrc = "resource/images/" + res;
            String copyFileDex = _exportPath + File.separatorChar + res;
            HtmlUtil.copyFile(copyFileSrc, copyFileDex);
            _rstFileList.add(copyFileDex);
        }
        return res;
    }

    /**
     * For page 3 at pixel (10,20) this gives getPageFileName(3) + "#a3_10x20".
     */
    private String getDrillDownAnchor(int page, int x, int y) {
        String link = getPageFileName(page);
        String rlink = getAnchorName(page, x, y);
        return link + "#" + rlink;
    }

    private String getAnchorName(int page, int x, int y) {
        return "a" + page + "_" + x + "x" + y;
    }

    /**
     * A page whose print area has a negative width or height is skipped entirely. The page div
     * takes the first header info's background.
     */
    void exportPageContent(DSPage page) throws IOException, JRStopEngineException {
        ExpRect pagerRct = new ExpRect(getPagePrintArea(page));
        if (isInvisibleRectSize(pagerRct))
            return;
        pagerRct.setBgColor(_commu.getHeaderInfo(0).background);
        indent();
        beginElementDiv(getStyleID(page), pagerRct, null, null, null);
        layoutElements(sortElements(page.getChildren()));
        newLine();
        drawContainerFooter();
        outdent();
    }

    protected boolean isInvisibleRectSize(ExpRect r) {
        return (r.getHeight() < 0 || r.getWidth() < 0);
    }

    /**
     * With no-margin set, the whole page area is used; otherwise only the printable area.
     * Coordinates are truncated to int before they are converted to pixels.
     */
    public Rectangle getPagePrintArea(DSPage page) {
        int pw = 0, ph = 0, pww = 0, phh = 0;
        int px, py, pwww, phhh;
        if (_params.isNoMargin()) {
            px = (int) page.getPageArea().getX();
            py = (int) page.getPageArea().getY();
            pwww = (int) page.getPageArea().getWidth();
            phhh = (int) page.getPageArea().getHeight();
        } else {
            px = (int) page.getPrintableArea().getX();
            py = (int) page.getPrintableArea().getY();
            pwww = (int) page.getPrintableArea().getWidth();
            phhh = (int) page.getPrintableArea().getHeight();
        }

        java.awt.Rectangle r = new java.awt.Rectangle(
                convertUnitToPixel(px), convertUnitToPixel(py),
                convertUnitToPixel(pwww), convertUnitToPixel(phhh));

        return r;
    }
    // template -> generated style id
    HashMap templateStyleIds = new HashMap();
    /**
     * A non-empty ExternalCSSClassValue is returned as-is and is not recorded. Otherwise all
     * results sharing a template share one generated id. These ids run "c0", "c1", ... in order of
     * first sight, so they depend on export order. A page is named by its pixel height and width:
     * a 792 by 612 page gives "page792x612", and pages of equal size share one class.
     */
    protected String getStyleID(Object obj) {
        String id;
        if (obj instanceof DSPage) {
            id = "page" + convertUnitToPixel((int) ((DSPage) obj).getPageArea().getHeight()) + "x" + convertUnitToPixel((int) ((DSPage) obj).getPageArea().getWidth());
        } else if (obj instanceof JRObjectResult) {
            String idv = getStringPropertyByName((JRObjectResult) obj, "ExternalCSSClassValue");
            if (idv != null && !idv.equals(""))
                return idv;
            DSTemplatible tem = ((JRObjectResult) obj).getTemplate();
            id = (String) templateStyleIds.get(tem);
            if (id == null) {
                id = "c" + (idIndex++);
                templateStyleIds.put(tem, id);
            }
        } else if (obj instanceof RectCell) {
            JRObjectResult res = ((RectCell) obj).getDSTableCell();
            String idv = getStringPropertyByName(res, "ExternalCSSClassValue");
            if (idv != null && !idv.equals(""))
                return idv;
            DSTemplatible tem = res.getTemplate();
            id = (String) templateStyleIds.get(tem);
            if (id == null) {
                id = "c" + (idIndex++);
                templateStyleIds.put(tem, id);
            }
        } else {
            // Every unrecognised object kind shares this one class.
            id = "DefaultStyleID";
            if (JRLog.isTrace(2)) {
                JRLog.error(2, 2400102, obj);
            }
        }
        return id;
    }

    void beginElementDiv(String id, ExpRect r, String style, String k, String erSty) throws IOException {
        writeElementDiv(id, r, style, k, erSty, false);
    }

    /**
     * The class CSS is emitted once per id through writeRectCSS. The inline style gets either that
     * CSS, when CSS is written inline, or the given style string, never both. A div without an id
     * keeps overflow visible.
     */
    void writeElementDiv(String id, ExpRect r, String style, String k, String eSty, boolean allowOverflow) throws IOException {
        String rectCSS = "";
        write("<div ");
        if (id != null) {
            rectCSS = writeRectCSS(id, r, k);
            write(" class=\"" + id + "\"");
        }
        if (eSty != null) {
            write(eSty);
        }
        write(" style=\"position:absolute;");
        if (allowOverflow || id == null)
            write(" overflow:visible;");
        else
            write(" overflow:hidden;");
        // visible borders take their line width off the div size
        int lw = r.getLeftBorder().getLineWidth();
        // A border whose style is borderStyle[0] keeps its width in the div. Otherwise the width
        // is subtracted: a width of 100 with a 1px left and a 2px right border gives 97px.
        int div_width = r.getWidth();
        if (!r.getLeftBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
            div_width -= lw;
        }
        int tw = r.getRightBorder().getLineWidth();
        if (!r.getRightBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
            div_width -= tw;
        }
        int div_height = r.getHeight();
        lw = r.getTopBorder().getLineWidth();
        if (!r.getTopBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
            div_height -= lw;
        }
        tw = r.getBottomBorder().getLineWidth();
        if (!r.getBottomBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
            div_height -= tw;
        }
        writePositionStyle(r);
        // A size that goes negative after the border subtraction is written as 0px.
        write("width:" + (div_width > 0 ? div_width : 0) + "px;height:"
                + (div_height > 0 ? div_height : 0) + "px;");

        if (_params.isWriteCSSInline()) {
            write(rectCSS);
        } else if (style != null)
            write(style);
        write("\" >");
    }


    private String createStyleKey(int bits1, int bits2, int bgColor, int fgColor, String exprFgColor, String exprBgColor, String joinId, String exprIndex) {
        return null;
    }

    private String closingDivTag() {
        return "</div>";
    }

    /**
     * The first call for an id builds the CSS and appends the class rule to the stylesheet. Later
     * calls return the stored text and ignore r and k, so the first rect seen for an id decides
     * its class. Empty CSS is stored, but no rule is appended for it.
     */
    protected String writeRectCSS(String id, ExpRect r, String k) {
        String style = "";
        if (!_idToStyleTable.containsKey(id)) {
            StringBuffer sb = new StringBuffer();
            if (k != null) {
                sb.append(k);
            }
            if (r != null) {
                sb.append(HtmlUtil.getHtmlBgColorTags(r.getBgColor()));
                sb.append(getBorderStyle(r));
            }
            if (sb.length() > 0)
                appendCss("\t." + id + "{" + sb.toString() + "}\n");
            style = sb.toString();
            _idToStyleTable.put(id, style);
        } else {
            style = (String) _idToStyleTable.get(id);
        }
        return style;
    }


    /**
     * Stays empty unless the line exists and has a positive width, a colour, and a style other
     * than borderStyle[0].
     */
    StringBuffer borderProperty(String type, ExpLineStyle line) {
        StringBuffer sb = new StringBuffer();
        if (line != null && line.getLineWidth() > 0 && line.getColor() != null && !line.getLineStyle().equals(ExpLineStyle.borderStyle[0]))
            sb.append(type).append(":").append(getLineStyleCss(line));
        return sb;
    }

    protected StringBuffer getBorderStyle(ExpRect r) {
        StringBuffer sb = new StringBuffer();
        if (!(r.isChangeby_topBorder() || r.isChangeby_bottomBorder() || r.isChangeby_leftBorder() || r.isChangeby_rightBorder())) {
            sb.append(borderProperty("border-top", r.getTopBorder()))
                    .append(borderProperty("border-bottom", r.getBottomBorder()))
                    .append(borderProperty("border-left", r.getLeftBorder()))
                    .append(borderProperty("border-right", r.getRightBorder()));
        }
        return sb;
    }

    // lines first, then other shapes, the remaining elements in reverse order, tables last
    protected List sortElements(Vector list) {
        List lines = new ArrayList();
        List shapes = new ArrayList();
        List returnList = new ArrayList();
        List tables = new ArrayList();
        // The result is a new list, so the layout methods can remove entries without touching the
        // source Vector. The layout methods walk children from the end, which restores the
        // original order of the reversed general elements.
        int len = list.size();
        for (int i = 0; i < len; i++) {
            Object element = list.get(i);
            if (element instanceof DSShape) {
                switch (((JRObjectResult) element).getObjectType()) {
                    case 22:
                        lines.add(element);
                        break;
                    default:
                        shapes.add(element);
                        break;
                }
                continue;
            } else if (element instanceof DSTable) {
                tables.add(element);
                continue;
            }
            returnList.add(element);
        }
        List result = new ArrayList();
        result.addAll(lines);
        result.addAll(shapes);
        for (int i = returnList.size() - 1; i >= 0; i--) {
            result.add(returnList.get(i));
        }
        result.addAll(tables);
        return result;
    }
    boolean flatSections = false;
    void layoutElements(List children) throws IOException, JRStopEngineException {

        if (_params.isUseExtenalCSSValue()) {
            layoutWithExternalCss(children);
        } else {
            layoutWithInlineCss(children);
        }
        return;
    }

    boolean debugMode = false;

    private int linkCount = 0;

    protected void writeDebugInfo(JRObjectResult re) throws IOException {
        writeDebugComment(re, "");
    }
    private void writeDebugComment(JRObjectResult re, String pre) throws IOException {
        if (debugMode) {
            if (pre != null && !pre.equals("")) {
                pre += "==";
            }
            try {
                write("<!--" + pre + re.getClass() + " templ name:" + re.getTemplate().getInstName() + "  template id:" + re.getTemplateIndex() + "-->");
            } catch (IOException e) {
                e.printStackTrace();
            }
            newLine();
        }

    }

    /**
     * Shapes are removed from children so that the final loop does not export them. The table
     * stays in children and is exported by that loop. Removals run backward so that indexes not
     * yet visited do not shift. Because of the backward scan, table holds the first DSTable in
     * list order. Visible sections are written flattened first, then shape borders, then the
     * remaining children. When a table exists, section borders are written after everything else.
     */
    private void layoutWithExternalCss(List children) throws IOException, JRStopEngineException {
        List sections = new ArrayList();
        List shapes = new ArrayList();
        DSTable table = null;

        for (int i = children.size(); --i >= 0; ) {
            Object o = children.get(i);
            if (o instanceof DSSection) {
                sections.add(o);
            } else if (o instanceof DSShape) {
                shapes.add(o);
                children.remove(i);
            } else if (o instanceof DSTable) {
                table = (DSTable) o;
            }
        }
        flatSections = true;
        for (int i = 0, size = sections.size(); i < size; i++) {
            if (!isInvisible((DSSection) sections.get(i))) {
                writeDebugInfo((DSSection) sections.get(i));
                exportSection((DSSection) sections.get(i));
            }
        }
        flatSections = false;
        for (int i = 0, size = shapes.size(); i < size; i++) {
            if (!isInvisible((DSShape) shapes.get(i))) {
                writeDebugInfo((DSShape) shapes.get(i));
                exportShapeBorder((DSShape) shapes.get(i));
            }
        }
        for (int i = children.size(); --i >= 0; ) {
            exportElement(resolveReference((JRObjectResult) children.get(i)));
        }

        if (table != null) {
            flatSections = true;
            for (int i = 0, size = sections.size(); i < size; i++) {
                if (!isInvisible((JRObjectResult) sections.get(i))) {
                    exportBorder(resolveReference((JRObjectResult) sections.get(i)));
                }
            }
            flatSections = false;
        }
        return;
    }

    boolean isInvisible(JRObjectResult result) {
        return getBooleanProperty(result, "Invisible");
    }

    /**
     * The output order is: table background, section backgrounds, table contents, type 23
     * backgrounds, other children, section borders, table border, type 23 borders, and finally the
     * type 22 shapes. flatSections stays true through the backgrounds and the table, and is
     * cleared before the children loop. Tables and shapes are removed from children so they are
     * not exported twice.
     */
    private void layoutWithInlineCss(List children) throws IOException, JRStopEngineException {
        List sections = new ArrayList();
        List shapes = new ArrayList();
        DSTable table = null;

        for (int i = children.size(); --i >= 0; ) {
            Object o = children.get(i);
            if (o instanceof DSSection) {
                sections.add(o);
            } else if (o instanceof DSShape) {
                shapes.add(o);
                children.remove(i);
            } else if (o instanceof DSTable) {
                table = (DSTable) o;
                children.remove(i);
            }
        }

        if (table != null) {
            indent();
            exportBackground(resolveReference(table));
            outdent();
        }
        flatSections = true;
        for (int i = 0, size = sections.size(); i < size; i++) {
            exportBackground(resolveReference((JRObjectResult) sections.get(i)));
        }
        if (table != null) {
            exportTable(table);
        }
        for (int i = 0, size = shapes.size(); i < size; i++) {
            DSShape shape = (DSShape) shapes.get(i);
            if (shape.getObjectType() == 23 && !isInvisible(shape)) {
                exportShapeBackground((DSShape) resolveReference((JRObjectResult) shapes.get(i)));
            }
        }
        flatSections = false;
        for (int i = children.size(); --i >= 0; ) {
            exportElement(resolveReference((JRObjectResult) children.get(i)));
        }

        for (int i = 0, size = sections.size(); i < size; i++) {
            exportBorder(resolveReference((JRObjectResult) sections.get(i)));
        }

        if (table != null) {
            exportBorder(resolveReference(table));
        }

        for (int i = 0, size = shapes.size(); i < size; i++) {
            DSShape shape = (DSShape) shapes.get(i);
            if (shape.getObjectType() == 23 && !isInvisible(shape)) {
                exportShapeBorder((DSShape) resolveReference((JRObjectResult) shapes.get(i)));
            }
        }

        for (int i = 0, size = shapes.size(); i < size; i++) {
            if (((DSShape) shapes.get(i)).getObjectType() == 22) {
                exportElement(resolveReference((JRObjectResult) shapes.get(i)));
            }
        }
    }

    /**
     * A negative width or height is flipped and the origin shifted, so x 50 with w -20 becomes x
     * 30 with w 20. When borderID has no stored CSS, the border goes onto the rect so that
     * writeRectCSS builds it into the class. Otherwise only border properties changed by formula
     * are written, as inline CSS.
     */
    private void exportShapeBorder(DSShape o) throws IOException {
        int type = o.getObjectType();
        if (type != 22 && type != 23)
            return;
        Rectangle r1 = new DSShapeRegion(o, DSShapeRegion.RelativePosition).getShapeRegion();
        if (r1 == null)
            return;
        String borderID = getStyleID(o);
        int x = convertUnitToPixel((int) r1.getX());
        int y = convertUnitToPixel((int) r1.getY());
        int w = convertUnitToPixel((int) r1.getWidth());
        int h = convertUnitToPixel((int) r1.getHeight());
        if (w < 0) {
            x += w;
            w = Math.abs(w);
        }
        if (h < 0) {
            y += h;
            h = Math.abs(h);
        }

        ExpRect expRect = new ExpRect(x, y, w, h);
        boolean loadStyle = false;
        String _id = borderID + "sbd";
        String cssTxt = "";
        if (!_idToStyleTable.containsKey(borderID))
            loadStyle = true;
        // only rectangles get a border div
        if (type == 23) {
            if (isInvisibleRectSize(expRect))
                return;

            if (loadStyle) {
                Color c = getColorProperty(o, "BorderColor");
                int s = getIntProperty(o, "BorderStyle");
                expRect.setBorderStyle(convertUnitToPixel(getIntProperty(o, "BorderWidth")), c, s);
            } else {
                if (CCUtil.isChangeByFormularProperty(o, "BorderWidth"))
                    cssTxt += "border-width:" + convertUnitToPixel(getIntProperty(o, "BorderWidth")) + "px;";
                if (CCUtil.isChangeByFormularProperty(o, "BorderColor")) {
                    Color borderColor = getColorProperty(o, "BorderColor");
                    // The alpha byte is masked off and six hex digits are written, so
                    // RGB(255,0,16) gives "#ff0010".
                    cssTxt += "border-color:#" + (borderColor == null ? "" : String.format("%06x", borderColor.getRGB() & 0xFFFFFF)) + ";";
                }
                if (CCUtil.isChangeByFormularProperty(o, "BorderStyle"))
                    cssTxt += "border-style:" + ExpLineStyle.borderStyle[getIntProperty(o, "BorderStyle")] + ";";
            }
            indent();
            writeDebugInfo(o);
            writeElementDiv(_id, expRect, cssTxt, null, null, false);
            closeOpenDiv();
            outdent();
        }
    }



    /**
     * Works the same way as exportShapeBorder, but for the background colour, with the div id
     * suffix "bg".
     */
    private void exportShapeBackground(DSShape o) throws IOException {
        int type = o.getObjectType();
        if (type != 22 && type != 23)
            return;

        Rectangle r1 = new DSShapeRegion(o, DSShapeRegion.RelativePosition).getShapeRegion();
        if (r1 == null)
            return;
        String bgID = getStyleID(o);

        int x = convertUnitToPixel((int) r1.getX());
        int y = convertUnitToPixel((int) r1.getY());
        int w = convertUnitToPixel((int) r1.getWidth());
        int h = convertUnitToPixel((int) r1.getHeight());
        if (w < 0) {
            x += w;
            w = Math.abs(w);
        }
        if (h < 0) {
            y += h;
            h = Math.abs(h);
        }

        ExpRect bgRect = new ExpRect(x, y, w, h);
        boolean loadStyle = false;
        String _id = bgID + "bg";
        String cssTxt = "";
        if (!_idToStyleTable.containsKey(bgID)) loadStyle = true;
        // only rectangles get a background div
        if (type == 23) {
            if (isInvisibleRectSize(bgRect))
                return;
            if (loadStyle)
                bgRect.setBgColor(getColorProperty(o, "Background"));
            else {
                if (CCUtil.isChangeByFormularProperty(o, "Background"))
                    cssTxt = HtmlUtil.getHtmlBgColorTags(getColorProperty(o, "Background"));
            }
            indent();
            writeDebugComment(o, "bd");
            writeElementDiv(_id, bgRect, cssTxt, null, null, false);
            closeOpenDiv();
            outdent();
        }
    }

    /**
     * The table contents are laid out inside a div of class "table" positioned by setRect.
     * layoutElements runs again on the table's children, so nested tables recurse.
     */
    private void exportTable(DSTable table) throws IOException, JRStopEngineException {
        ExpRect tr = new ExpRect();
        writeElementDiv("table", tr, setRect(table, tr, false, false), null, null, false);
        layoutElements(table.getChildren());
        closeDiv();
    }

    /**
     * Nothing is written when the result is invisible, when its size is negative, or when it has
     * no border and no inline CSS. The div class is the style id plus "bd".
     */
    private void exportBorder( JRObjectResult e ) throws IOException {
        if (isInvisible(e))
            return;
        ExpRect rect = new ExpRect();

        String cssTxt = setRect((JRVisiableResult) e, rect, false, true);
        if (isInvisibleRectSize(rect))
            return;
        if (isBorderless(rect) && (cssTxt == null || cssTxt.equals("")))
            return;

        indent();
        writeDebugComment(e, "bd");
        writeElementDiv(getStyleID(e) + "bd", rect, cssTxt, null, null, false);
        closeDiv();
        outdent();
    }
    private int pageIndex = 0;
    private File tempFile;
    private PJFDataOutput pageAnchor;
    private Hashtable resultCache = new Hashtable();
    private Hashtable styleCache = new Hashtable();
    private Hashtable boundsCache = new Hashtable();
    private static final int RESERVED_FLAGS = 131857;
    private static boolean initialized = false;
    private Hashtable linkCache = new Hashtable();
    private long startTime = 0L;
    private int fileIndex = 1;
    private String tempSuffix = ".tmp";
    private long endTime = 0L;
    private boolean cacheCleared = false;
    private int objectCount = 0;
    private int keyCount = 0;
    private Hashtable sizeCache = new Hashtable();
    private long totalTime = 0L;
    private int unitType;
    private String bSetSectionHeight = "t0";

    Map copiedFiles = new HashMap();
    // nesting depth of the groups, changed by the group start and end markers
    private int groupDepth = 0;
    private boolean footerDrawn = false;
    HashMap lastButtonMap = new HashMap();
    Map nextButtonMap = new HashMap();
    Map shadowMap = new HashMap();
    private Render tempRender;
    HashMap pageNumberMap = new HashMap();
    int buttonIndex = 0;
    private int elementIndex;
    private ArrayList elementList = new ArrayList();

    /**
     * Nothing is written when the object is invisible, has a zero-size rectangle, or has neither a
     * background colour nor a style.
     */
    void exportBackground(JRObjectResult elem) throws IOException {
    	if (isInvisible(elem))
    		return;
        ExpRect rect = new ExpRect();

        String style = setRect((JRVisiableResult) elem, rect, true, false);
        
        if (isInvisibleRectSize(rect))
        	return;
        
        boolean isHasBgColor = true;
        boolean isHasStyle = true;
        
        isHasBgColor = rect.getBgColor() != null;
        isHasStyle = style != null && !style.equals("");
        
        if (!isHasBgColor && !isHasStyle) {
            return;
        }
        indent();

        // The anchor goes before the div so it sits ahead of the background markup.
        writeDebugComment(elem, "bg");

        String id = getStyleID(elem);
        // The "bg" suffix keeps this div's id apart from the one used for the object itself.
        writeElementDiv(id + "bg", rect, style, null, null, false);

        closeDiv();
        outdent();
    }

    /**
     * 用来判断是否存在分界线的判断
     */
    private boolean isBorderless(ExpRect rect) {
        // True only when all four borders are empty.
        if (isEmptyBorder(rect.getTopBorder()) && isEmptyBorder(rect.getRightBorder()) && isEmptyBorder(rect.getLeftBorder()) && isEmptyBorder(rect.getBottomBorder())) {
            return true;
        }

        return false;
    }

    /**
     * A border counts as empty when any one of these holds: no line style, no colour, or zero
     * width.
     */
    private boolean isEmptyBorder(ExpLineStyle lineStyle) {
        //--无边框线的情况--
        if (lineStyle.getLineStyle() == ExpLineStyle.borderStyle[0])
            return true;
        //--无边框颜色的情况--
        if (lineStyle.getColor() == null)
            return true;
        //--无线宽的情况--
        if (lineStyle.getLineWidth() == 0)
            return true;

        return false;
    }

    protected void exportElement(JRObjectResult basicTemplate) throws IOException, JRStopEngineException {
        // group markers only change the group depth
        if (basicTemplate instanceof DSGroup) {
            int flag = ((DSGroup) basicTemplate).getFlag();
            if (flag == -1) {
                groupDepth++;
            } else if (flag == 1) {
                groupDepth--;
            }
            return;
        }
        
        if (isInvisible(basicTemplate))
        	return;

        indent();
        writeDebugInfo(basicTemplate);

        // The first matching branch wins, so the order of these tests matters for objects that
        // pass more than one of them.
        if (basicTemplate instanceof DSNavigateButton) {
            exportNavigateButton((DSNavigateButton) basicTemplate);
        } else if (basicTemplate instanceof DSFilterControl) {
            exportFilterControl((DSFilterControl) basicTemplate);
        } else if (basicTemplate instanceof DSField) {
            exportField((DSField) basicTemplate);
        } else if (basicTemplate instanceof DSParameterForm || basicTemplate instanceof DSNavigateControl) {
            exportContainer((DSContainer) basicTemplate);
        } else if (basicTemplate instanceof DSSection) {
            exportSection((DSSection) basicTemplate);
        } else if (basicTemplate instanceof DSPicture) {
            int objType = basicTemplate.getObjectType();

            // 128 goes to exportPicture and 129 to exportPictureField. A picture of any other type
            // writes nothing.
            if (objType == 128) {
                exportPicture((DSPicture) basicTemplate);
            } else if (objType == 129) {
                exportPictureField((DSPicture) basicTemplate);
            }
        } else if (basicTemplate instanceof DSColumn) {
            exportColumn((DSColumn) basicTemplate);
        } else if (basicTemplate.getObjectType() == 4096) {
            drawElement((JRVisiableResult) basicTemplate);
        } else if (basicTemplate instanceof DSBarcode) {
            exportBarcode((DSBarcode) basicTemplate);
        } else if (basicTemplate instanceof DSTableCell) {
            exportTableCell((DSTableCell) basicTemplate);
        } else if (basicTemplate instanceof DSTableRow) {
            exportTableRow((DSTableRow) basicTemplate);
        } else if (basicTemplate instanceof DSTextBox) {
            exportTextBox((DSTextBox) basicTemplate);
        } else if (basicTemplate instanceof DSMultiValueContainer) {
            exportMultiValueContainer((DSMultiValueContainer) basicTemplate);
        } else if (basicTemplate instanceof DSChartPlatform) {
        	  exportChart((DSChartPlatform) basicTemplate);
        } else if (basicTemplate instanceof DSTabularCell) {
                exportTabularCell((DSTabularCell) basicTemplate);
        } else if (basicTemplate instanceof DSParagraphText) {
            exportParagraphText((DSParagraphText) basicTemplate);
        } else if (basicTemplate instanceof DSTextObj) {
            exportTextObject((DSTextObj) basicTemplate);
        } else if (basicTemplate instanceof DSCrossTab) {
            exportCrossTab((DSCrossTab) basicTemplate);
        } else if (basicTemplate instanceof DSTable) {
            exportTable((DSTable) basicTemplate);
        } else if (basicTemplate instanceof DSBody) {
            exportBody((DSBody) basicTemplate);
        } else if (basicTemplate instanceof DSTabular) {
            exportTabular((DSTabular) basicTemplate);
        } else if (basicTemplate instanceof DSParagraph) {
            exportParagraph((DSParagraph) basicTemplate);
        } else if (basicTemplate instanceof DSTableObject) {
            exportTableObject((DSTableObject) basicTemplate);
        } else if (basicTemplate instanceof DSSubReport){
        	exportSubReport((DSSubReport)basicTemplate);
        } else if (basicTemplate instanceof DSShape) {
        	exportShape((DSShape)basicTemplate);
        }else if (basicTemplate instanceof DSMap) {
        	exportMap((DSMap)basicTemplate);
        }
        // This is a separate test, not part of the chain above, so a slider or map is exported
        // here even after a branch above has handled it.
        if (basicTemplate instanceof DSSlider) {
            exportSlider((DSSlider) basicTemplate);
        } else if (basicTemplate instanceof DSGMap) {
            exportGMap((DSGMap) basicTemplate);
        }

        outdent();
    }

    private void exportTableRow(DSTableRow basicTemplate) throws IOException, JRStopEngineException {
        exportContainer(basicTemplate);
    }

    // follows references down to the object they point at; for charts the start position is remembered
    JRObjectResult resolveReference(JRObjectResult obj) {
        JRObjectResult result = obj;

        int objectType = result.getObjectType();
        boolean isChart = false;
        int startPosition = 0;
        if (objectType == 8192) {
            isChart = true;
            // The start position comes from the parent of the outermost reference, not of the
            // resolved target. That parent must be a JRVisiableResult.
            startPosition = ((JRVisiableResult) (result.getParent())).getStartYPos();
        }

        // References may point at references, so follow until a non-reference object is reached.
        while (objectType == 8192) {
            result = ((DSReference) result).getRefData();
            objectType = result.getObjectType();
        }

        if (result instanceof DSChartPlatform && isChart) {
            String tBlobName = getChartKey(result);
            String startPositionStr = String.valueOf(startPosition);
            chartStartPositions.put(tBlobName, startPositionStr);
        }

        return result;
    }

    /**
     * Page number and template index, such as page 3, index 12 giving "3-12". The same chart
     * template on different pages gets separate keys, and a repeat on one page overwrites the
     * stored value.
     */
    private String getChartKey(JRObjectResult refn) {
        return _pageNum + "-" + refn.getTemplateIndex();
    }

    /**
     * Chart key to start Y position as a string, filled while references are resolved.
     */
    Map chartStartPositions = new HashMap();

    protected void drawContainerFooter() throws IOException {
        closeDiv();
    }

    void exportBarcode(DSBarcode barcode) throws IOException, JRStopEngineException {
        int width = convertUnitToPixel(barcode.getWidth());
        int height = convertUnitToPixel(barcode.getHeight());
        Rectangle barcodeBounds = getPixelBounds(barcode);
        JReportBarcode jBarcode = new JReportBarcode();
        jBarcode.setBounds(barcodeBounds);
        jBarcode.setProperty(barcode);

        // BufferedImage rejects a width or height below 1, so a degenerate barcode writes nothing.
        // The bounds and properties above are still set first.
        if (width < 1 || height < 1)
            return;

        BufferedImage bufImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics tGraphics = bufImage.getGraphics();
        tGraphics.setColor(Color.WHITE);
        // The fill uses the pixel bounds while the image uses the converted width and height. Only
        // the overlapping area is painted white.
        tGraphics.fillRect(0, 0, barcodeBounds.width, barcodeBounds.height);
        jBarcode.paint(tGraphics);
        ImageInfo attr = new ImageInfo();
        attr.setWidth(barcodeBounds.width);
        attr.setHeight(barcodeBounds.height);
        attr.setType(0);
		
        drawImage(barcode, bufImage, attr);
    }

    private void writePictureField(DSPicture basicTemplate, ExpRect rect, String style) throws IOException {
        if (style == null) {
            style = "";
        }

        String mapName = "";
        // A zero-size rectangle writes nothing, not even the object prefix.
        if (isInvisibleRectSize(rect))
            return;

        writeDebugInfo(basicTemplate);
        String mapAttributes = "";
        
        boolean needWrapping = false;
        // Wrapping is asked for only when the overflow type is 0.
        if (_params.getOverflowType() == 0) {
            needWrapping = true;
        }
        
        mapAttributes = buildResultAttributes(basicTemplate);
        
        String curStyle = style + nullToEmpty(CCUtil.getStringPropertyByName(basicTemplate, "Html_style"));

        writeElementDiv(getStyleID(basicTemplate), rect, curStyle, mapName, mapAttributes, needWrapping);
        indent();
        
        DbBinary stream = (DbBinary) basicTemplate.getRecord().getCell(CCUtil.getStringPropertyByName(basicTemplate, "ColumnName"));

        Image im = null;
        byte image[] = null;
        Toolkit tk = Toolkit.getDefaultToolkit();

        // A null column value leaves the opened div empty.
        if (!stream.isNull()) {
            image = stream.get();
            int type = ((Integer) basicTemplate.getPropertyByName("MediaType").getObject()).intValue();

            if (image != null && image.length > 0) {
                // Type 2 is detected from the bytes. 1 is read as a bitmap, while 0 and 4 go to
                // the toolkit. Any other type gives no image and the div stays empty.
                if (type == 2) {
                    type = PictureFileFormatDetector.getPictureFileType(image);
                }

                if (type == 1) {
                    BitmapReader reader = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(image)));
                    if (reader != null) {
                        im = tk.createImage(reader.getMemImgSrc());
                    }
                } else if (type == 0 || type == 4) {
                    im = tk.createImage(image);
                }
            }

            if(_params.isSect508Html()){
                mapAttributes += getHtmlAttribute(basicTemplate,"Longdesc");
            }
            curStyle = curStyle + nullToEmpty(CCUtil.getStringPropertyByName(basicTemplate, "Html_style"));
            if (im != null) {
                writeImage(im, 0, 0, rect.getWidth(), rect.getHeight(), type, null, curStyle, null, mapAttributes);
            }


        }

        closeDiv();
    }

    private void exportPictureField(DSPicture basicTemplate) throws IOException {
        ExpRect rect = new ExpRect();
        String style = setRect(basicTemplate, rect, true, true);
        writePictureField(basicTemplate, rect, style);
    }

    void exportTextBox(DSTextBox box) throws IOException, JRStopEngineException {
        exportContainer(box);
    }

    private void exportMultiValueContainer(DSMultiValueContainer container) throws IOException, JRStopEngineException {
        exportContainer(container);
    }

    private void exportBody(DSBody body) throws IOException, JRStopEngineException {
        exportContainer(body);
    }

    private void exportTabularCell(DSTabularCell cell) throws IOException, JRStopEngineException {
        exportContainer(cell);
    }

    private void exportTabular(DSTabular tabular) throws IOException, JRStopEngineException {
        exportContainer(tabular);
    }

    private void exportParagraphText(DSParagraphText obj) throws IOException {
        ExpRect rect = new ExpRect();
        String style = setRect((JRVisiableResult) obj, rect, true, true);
        writeParagraphText(obj, rect, style);
    }

    private void exportParagraph(DSParagraph paragraph) throws IOException, JRStopEngineException {
        exportContainer(paragraph);
    }

    private void exportTableCell(DSTableCell cell) throws IOException, JRStopEngineException {
        exportContainer(cell);
    }

    private int lastIndex = -1;
    private int minLevel = 1;
    private int maxLevel = 2;

    public void exportDSTableCellWithHtmlTable(DSTableCell cell, boolean isHeader, String style, boolean isRowSpan)
            throws IOException, JRStopEngineException {
        ExpRect rect = new ExpRect();
        String rectStyle = setRect(cell, rect, true, true);
        String styleID = getStyleID(cell);
        // The CSS rule is written only for visible cells, but the cell markup is always written so
        // the table keeps its shape.
        if (!isInvisible(cell)) {
            writeRectCSS(styleID, rect, style);
        }
        indent();
        if (isHeader) {
            write("<th ");
        } else {
            write("<td ");
        }
        String spanName = "colspan";
        if (isRowSpan) {
            spanName = "rowspan";
        }
        // The span value is always the column span, whichever attribute name is used.
        write(spanName + "=\"" + cell.getColSpan() + "\" ");
        write(" class=\"" + styleID + "\"");
        writeSizeStyle(rect);
        if (rectStyle != null) {
            write(rectStyle);
        }
        // Closes the style attribute opened by writeSizeStyle, after any rect style.
        write("\" ");
        writeTableCellAttributes(cell);
        write(">");
        indent();
        write("<div ");
        writeSizeStyle(rect);
        // Completes and closes the style attribute that writeSizeStyle left open for the inner
        // div.
        write("position:relative;left:0px;top:0px; \" >");
        layoutElements(cell.getChildren());
        newLine();
        outdent();
        write("</div>");
        newLine();
        if (isHeader) {
            write("</th>");
        } else {
            write("</td>");
        }
        outdent();
    }

    /**
     * Size first, then position, both written into the style attribute writeSizeStyle opens.
     */
    private void writeRectStyle(ExpRect rect) throws IOException {
        writeSizeStyle(rect);
        writePositionStyle(rect);
    }

    // opens a style attribute with the size of the rectangle less its visible borders
    private void writeSizeStyle(ExpRect rect) throws IOException {
        write(" style=\"overflow:hidden;");
        int leftWidth = rect.getLeftBorder().getLineWidth();
        int width = rect.getWidth();
        if (!rect.getLeftBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
            width -= leftWidth;
        }
        int rightWidth = rect.getRightBorder().getLineWidth();
        if (!rect.getRightBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
            width -= rightWidth;
        }
        int height = rect.getHeight();
        int topWidth = rect.getTopBorder().getLineWidth();
        if (!rect.getTopBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
            height -= topWidth;
        }
        int bottomWidth = rect.getBottomBorder().getLineWidth();
        if (!rect.getBottomBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
            height -= bottomWidth;
        }
        int cssWidth = width > 0 ? width : 0;
        int cssHeight = height > 0 ? height : 0;
        write("width:" + cssWidth + "px;height:" + cssHeight + "px;");
    }

    private void writePositionStyle(ExpRect rect) throws IOException {
        int x = rect.getX();
        int y = rect.getY();
        write(" left:" + x + "px;top:" + y + "px;");
    }

    /**
     * True for null and for "".
     */
    boolean isEmptyString(String s) {
        if (s != null && !s.equals("")) {
            return false;
        }
        return true;
    }

    boolean disposed = false;

    /**
     * Null passes through as null. Each character is escaped once, so a<"b" becomes
     * a&lt;&quot;b&quot; and is safe inside a double- or single-quoted attribute.
     */
    private static String encodeAttributeText(String s) {
        if (s == null) {
            return null;
        }
        StringBuffer out = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '&': out.append("&amp;"); break;
            case '<': out.append("&lt;"); break;
            case '>': out.append("&gt;"); break;
            case '"': out.append("&quot;"); break;
            case '\'': out.append("&#39;"); break;
            default: out.append(c);
            }
        }
        return out.toString();
    }

    protected void exportMapAreaLabel(JRVisiableResult basicTemplate, StringBuffer sb, DSArea area) throws JRStopEngineException, IOException {
        sb.append("<area ");
        createMapLink(area, sb);
        String alt = encodeAttributeText(area.getAlt());

        // Title and alt are written only for a non-empty text, and both carry the same escaped
        // value.
        if (!(alt == null || alt.equalsIgnoreCase(""))) {
            sb.append(" title=\"").append(alt).append("\"");
            sb.append(" alt=\"").append(alt).append("\"");
        }

        sb.append(buildResultAttributes(basicTemplate));

        // The label area is always a rectangle over the template's own bounds, not the area's.
        sb.append(" shape=\"").append("rect");

        String coords = "";

        Rectangle newlyAddBounds = getPixelBounds(basicTemplate);
        // Corner pair x1,y1,x2,y2: bounds x=10,y=20,w=30,h=40 give "10,20,40,60".
        coords = (newlyAddBounds.x) + "," + (newlyAddBounds.y) + "," +
                (newlyAddBounds.x + newlyAddBounds.width) + "," +
                (newlyAddBounds.y + newlyAddBounds.height);

        sb.append("\" coords=\"").append(coords).append("\"/>");
    }

    protected void exportMapArea(DSArea area, StringBuffer sb) throws JRStopEngineException, IOException {
        String[] shapes = {
                              "default", "rect", "circle", "poly"
                      };

        int shapeTyp = area.getShapeType();

        String alt = encodeAttributeText(area.getAlt());

        String coords = "";
        Rectangle newlyAddBounds = getPixelBounds(area);
        // Types 1 to 3 write one area each and type 4 writes one per polygon part. Any other type,
        // 0 included, writes nothing.
        switch (shapeTyp) {
        case 1:

            sb.append("<area ");
            createMapLink(area, sb);
            if (!(alt == null || alt.equalsIgnoreCase(""))) {
                sb.append(" title=\"").append(alt).append("\"");
                sb.append(" alt=\"").append(alt).append("\"");
            }
            sb.append(buildResultAttributes(area));
            if (shapeTyp == 4) {
                sb.append(" shape=\"").append(shapes[3]);
            } else {
                sb.append(" shape=\"").append(shapes[area.getShapeType()]);
            }
            coords = (newlyAddBounds.x) + "," + (newlyAddBounds.y) + "," +
                    (newlyAddBounds.x + newlyAddBounds.width) + "," +
                    (newlyAddBounds.y + newlyAddBounds.height);

            sb.append("\" coords=\"").append(coords).append("\"/>");
            break;

        case 2:
            sb.append("<area ");
            createMapLink(area, sb);
            if (!(alt == null || alt.equalsIgnoreCase(""))) {
                sb.append(" title=\"").append(alt).append("\"");
                sb.append(" alt=\"").append(alt).append("\"");
            }
            sb.append(buildResultAttributes(area));
            if (shapeTyp == 4) {
                sb.append(" shape=\"").append(shapes[3]);
            } else {
                sb.append(" shape=\"").append(shapes[area.getShapeType()]);
            }
            // Centre plus radius from half the width, and the height is ignored. Bounds
            // x=10,y=20,w=30,h=40 give "25,40,15".
            coords = (newlyAddBounds.x + newlyAddBounds.width / 2) + "," +
                    (newlyAddBounds.y + newlyAddBounds.height / 2) + "," +
                    (newlyAddBounds.width / 2);

            sb.append("\" coords=\"").append(coords).append("\"/>");
            break;

        case 3:

            sb.append("<area ");
            createMapLink(area, sb);
            if (!(alt == null || alt.equalsIgnoreCase(""))) {
                sb.append(" title=\"").append(alt).append("\"");
                sb.append(" alt=\"").append(alt).append("\"");
            }

            sb.append(buildResultAttributes(area));
            if (shapeTyp == 4) {
                sb.append(" shape=\"").append(shapes[3]);
            } else {
                sb.append(" shape=\"").append(shapes[area.getShapeType()]);
            }

            int[][] points = area.getPolygon();
            for (int i = 0; i < points.length; i++) {
                coords += (newlyAddBounds.x + convertUnitToPixel(points[i][0])) + "," +
                        (newlyAddBounds.y + convertUnitToPixel(points[i][1])) + ",";
            }
            // The first point is repeated to close the ring, so the polygon needs at least one
            // point or points[0] throws. Bounds at 10,20 with pixel points (0,0),(5,0),(0,5) give
            // "10,20,15,20,10,25,10,20".
            coords += (newlyAddBounds.x + convertUnitToPixel(points[0][0])) + "," +
                    (newlyAddBounds.y + convertUnitToPixel(points[0][1]));

            sb.append("\" coords=\"").append(coords).append("\"/>");
            break;
        case 4:

            points = area.getPolygon();
            int doublength = points.length;
            int[] xPoints = new int[doublength];
            int[] yPoints = new int[doublength];

            for (int i = 0; i < doublength; i++) {
                xPoints[i] = convertUnitToPixel(points[i][0]);
                yPoints[i] = convertUnitToPixel(points[i][1]);
            }

            int[] temp_xPoints = null;
            int[] temp_yPoints = null;

            int length = 0;
            int indexValue = 0;
            int pointnum = doublength;

            int[] groupPoints = area.getGroupPoints();
            int[] parts = area.getCoordParts();
            int noGroup_i = 0;

            // one area per polygon part
            for (int i = 0; i < parts.length; i++) {
                indexValue = parts[i];
                length = groupPoints[i];

                temp_xPoints = new int[length];
                temp_yPoints = new int[length];

                // Each part is a run of points: it starts at parts[i] and holds groupPoints[i]
                // points, so parts {0,3} with groupPoints {3,4} give points 0-2 and 3-6. A start
                // plus count past the point count makes arraycopy throw, and groupPoints needs at
                // least as many entries as parts.
                System.arraycopy(xPoints, indexValue, temp_xPoints, 0, length);
                System.arraycopy(yPoints, indexValue, temp_yPoints, 0, length);

                sb.append("<area ");
                createMapLink(area, sb);
                if (!(alt == null || alt.equalsIgnoreCase(""))) {
                    sb.append(" title=\"").append(alt).append("\"");
                    sb.append(" alt=\"").append(alt).append("\"");
                }
                sb.append(buildResultAttributes(area));
                // Type 4 has no slot of its own in the four-entry shapes array, so it is written
                // as "poly"; indexing shapes[4] would throw.
                if (shapeTyp == 4) {
                    sb.append(" shape=\"").append(shapes[3]);
                } else {
                    sb.append(" shape=\"").append(shapes[area.getShapeType()]);
                }

                coords = "";
                // Each part's list ends with a trailing comma and does not repeat its first point.
                // Case 3, by contrast, closes its ring.
                for (int j = 0; j < length; j++) {
                    coords += (newlyAddBounds.x + temp_xPoints[j]) + "," +
                            (newlyAddBounds.y + temp_yPoints[j]) + ",";
                }
                sb.append("\" coords=\"").append(coords).append("\"/>");

            }

            break;
        default:
            break;
        }
    }
	Map tocAnchorTargets = new HashMap();
	private Hashtable lookupTable = new Hashtable();
	private int positionCount;
	private String AML = "t0";
	Map sourceMap = new HashMap();
	HashMap dataSetModels = new HashMap();
	boolean imageCreated = false;
	private int headingLevel = 0;
	Map startYPositions = new HashMap();
	private int currentIndex = -1;
	private int firstLevel = 1;
	private int secondLevel = 2;
	boolean tocAnchorsBuilt = false;

	int expandableIndex = -1;
	private JRVisiableResult currentResult;

	private ArrayList pendingList = new ArrayList();

	protected boolean createMapLink(JRVisiableResult result, StringBuffer buffer) throws JRStopEngineException, IOException
	{
		// Hyperlinks are on unless the EnableHyperlinkOnHTML property is present and false.
		boolean enabled = true;
		if( result.getPropertyByName("EnableHyperlinkOnHTML") != null )
			enabled = ((Boolean)result.getPropertyByName("EnableHyperlinkOnHTML").getObject()).booleanValue();
		boolean linked = false;
		if( enabled )
		{
			int noPage = -1;
			int bounds;
			if( _ce != null )
				bounds = this.getLinkedPage( _ce.getCurrentCommunicator(), result );
			else
				bounds = -1;
			if( bounds != -1 )
			{
				// Single-file output links to an anchor inside the same document. Multi-file
				// output links to the target page's file.
				if( !_params.IsExportToMultiFiles() )
					buffer.append(" href=\"#" + getAnchorNameOfPage(bounds) + "\"");
				else
					buffer.append(" href=\"" + getPageFileName(bounds) + "\"");
				linked = true;
			}
			else
				if( result.getLinkComm() == -1 )
				{
					String link = _ce==null?null:_ce.getCurrentCommunicator().getLinkedInfo(result.getLinkCondition());
					if( link != null )
					{
						try
						{
							link = HtmlUtil.encodeLink(link);
						}
						catch( UnsupportedEncodingException e )
						{
							// An encoding failure is reported to listeners, and the unencoded link
							// is still written.
							if( this.listeners != null )
							{
								for( int i = 0; i < this.listeners.length; ++i )
									this.listeners[i].noteError( Thread.currentThread(), e, 1, "" );
							}
						}

						buffer.append(" href=\"" + link + "\" target=\"" + HtmlConstant.LINKTAGET[CCUtil.getIntPropertyByName(result, "LinkURLTargetFrame")] + "\"");
						linked = true;
					}
				}
		}
		return linked;
	}

	
	void exportGMap(DSGMap map) throws IOException, JRStopEngineException {
		Image image = (new JReportGoogleMap()).getMapImage( map );
		if( image == null )
			return;
		// TOC anchor targets are built lazily, once, and only for non-DHTML output, the first time
		// a map is exported.
		if(!_params.isDhtml() && !tocAnchorsBuilt){
			buildTocAnchors();
			tocAnchorsBuilt=true;
		}
		ImageInfo imageInfo = new ImageInfo();
		imageInfo.setImage(image);		
		drawImage(map, image, imageInfo);
		StringBuffer buffer = new StringBuffer();
		// The map name and id come from the map's hash code, so an image can refer to this map
		// element.
		buffer.append("<map name=\"").append("map"+map.hashCode());
		buffer.append("\" id=\"").append("map"+map.hashCode()).append("\">");
		buffer.append("</map>");

		write( buffer );
	}
	
	void exportMap( DSMap map ) throws IOException, JRStopEngineException
	{
		
		Image image = (new JReportMap()).getMapImage( map );
		
		Vector children = map.getChildren();
		
		if( image == null )
			return;
		if(!_params.isDhtml() && !tocAnchorsBuilt){
			buildTocAnchors();
			tocAnchorsBuilt=true;
		}
		ImageInfo imageInfo = new ImageInfo();
		imageInfo.setImage(image);		
		drawImage(map, image, imageInfo);
		StringBuffer buffer = new StringBuffer();
		buffer.append("<map name=\"").append("map"+map.hashCode());
		buffer.append("\" id=\"").append("map"+map.hashCode()).append("\">");

		for( int i=0;i<children.size();i++){
			JRObjectResult obj = (JRObjectResult)children.elementAt(i);
			
			// 41: area object
			if( obj.getObjectType() == 41 )
			{
				DSArea area = (DSArea)obj;
				if(!getBooleanProperty(area,"Invisible"))
					exportMapArea( area, buffer );
				// Area labels are exported even when their area is invisible. Only each label's
				// own Invisible flag is checked.
				List childAreaLabels = area.getChildren();
				for (int k = 0; k < childAreaLabels.size(); k++)
				{
					JRVisiableResult field = (JRVisiableResult) childAreaLabels.get(k);
					if(!getBooleanProperty(field,"Invisible")){
						exportMapAreaLabel(field, buffer, area);
					}
				}
			}
			
		}
		buffer.append("</map>");
		write( buffer );
	}
	
	private void buildTocAnchors(){
		TOCNode root = _commu.getDSTOC().getTOCNode();
		addTocAnchors(root);
	}
	
	/**
	 * This walks the TOC depth-first and records each node's anchor with its page and pixel
	 * position. A null node ends the branch.
	 */
	private void addTocAnchors(TOCNode node){
		if(node==null){
			return;
		}
		int page = node.getPage();
		int x = convertUnitToPixel(node.getX());
		int y = convertUnitToPixel(node.getY());
		int nodeCount = node.getNodeCount();
		tocAnchorTargets.put(node.getAnchor(), getDrillDownAnchor(page,x,y));
		if(nodeCount>0){
			for (int i = 0; i < nodeCount; i++) {
				addTocAnchors((TOCNode)node.getNode(i));
			}
		}
	}
	
	private String getAreaAnchorLink(DSArea area)
	{
		String origin = area.getAnchor();
		// The anchor always starts with "#_". An empty anchor yields just "#_", and char 16 inside
		// an anchor is replaced by "_".
		String anchor = "#_";
		if( !this.isEmptyString(origin) )
			anchor += this.replaceChar(origin, (char)16, "_");

		return HtmlUtil.HTMLEncode(anchor);
	}

	
	void exportNavigateButton(DSNavigateButton button) throws IOException, JRStopEngineException
	{
		Render render = button.getRender();
		if (this.isInvisibleObj(button))
		{
			return;
		}
		ExpRect rect = new ExpRect();
		exportVisibleResult(button, render, rect, setRect(button, rect, true, true), 0, 0);
	}

	void exportFilterControl(DSFilterControl filter) throws IOException, JRStopEngineException
	{
		Render render = filter.getRender();
		if (this.isInvisibleObj(filter))
		{
			return;
		}
		ExpRect rect = new ExpRect();
		exportVisibleResult(filter, render, rect, setRect(filter, rect, true, true), 0, 0);
	}

	
	void exportField(DSField field) throws IOException, JRStopEngineException{
		Render render = exportCache.getRender(field);	
		if (this.isInvisibleObj(field))
		{
			return;
		}
		ExpRect rect = new ExpRect();
		exportVisibleResult(field, render, rect, setRect(field, rect, true, true), 0, 0);
	}

	void exportVisibleResult(JRVisiableResult result, Render render, ExpRect rect, String actualPosition, int renderSpaceX, int renderSpaceY) throws IOException, JRStopEngineException
	{
		if (render == null )
		{
			return;
		}
		if( render instanceof RenderHidden )
			return;
		// The shadow is drawn before the size check, so a zero-size object can still leave a
		// shadow.
		this.drawObjectShadow( result );
		String parmenentsStyle = null;
		if (actualPosition == null)
			actualPosition = "";
		String behavingStyle = "";
		int zIndex = getZIndex(result);
		// The z-index is appended before the text styles so it is always part of the inline
		// position.
		actualPosition += "z-index:" + zIndex + ";";

		if (isInvisibleRectSize(rect))
			return;
		boolean includeShadow = false;
		// The shadow is included in the object box only for overflow type 0.
		if (this._params.getOverflowType() == 0)
			includeShadow = true;
		boolean trans = CCUtil.getBooleanPropertyByName(result, "TransWhileToHtml");

		String styleID = getStyleID(result);
		// Section 508 output, and results not flagged TransWhileToHtml, carry their text style
		// inline. The "withts" suffix keeps this style ID apart from the plain one.
		if ((this._params.isSect508Html()) || (!trans))
		{
			String[] textStyleInfo = getTextStyle(result);
			behavingStyle = behavingStyle + textStyleInfo[0];
			actualPosition = actualPosition + textStyleInfo[1];
			if (trans)
				actualPosition = actualPosition + "white-space:nowrap;";

			styleID = styleID + "withts";
		}
	
		if (parmenentsStyle == null)
			parmenentsStyle = "";
		String drillDownPages = this.getDrillDownAttributes(result, render);
		parmenentsStyle += nullToEmpty(CCUtil.getStringPropertyByName(result, "ExternalStyle"));

		writeElementDiv(styleID, rect, actualPosition + parmenentsStyle, behavingStyle, drillDownPages, includeShadow);
		indent();

		exportRender(render, result, renderSpaceX, renderSpaceY);
		// The render's cache is cleared once its HTML has been written.
		render.clearCacheRender();
		DrillDownPage page = null;
		
		outdent();
		this.newLine();
		closeOpenDiv();
	}

	// z-index of a result: its position counted from the end of its parent's children, cached per template
	private int getZIndex(JRVisiableResult result)
	{
		// The z-index counts from the end of the parent's children, so earlier children stack
		// above later ones. With 5 children, the child at i=1 gets 4. The value is cached per
		// template, so every result sharing a template gets the same z-index.
		int index = 0;
		DSTemplatible template = result.getTemplate();
		Object cachedIndex = this.zIndexCache.get(template);
		if (cachedIndex == null)
		{
			// If the result is not found among its parent's children, the index stays 0 and
			// nothing is cached, so the scan repeats on the next call.
			List children = result.getParent().getChildren();
			int size = children.size();
			for (int i = 0; i < size; ++i)
			{
				if( children.get(i).equals(result) )
				{
					index = size - i;
					this.zIndexCache.put(template, new Integer(index));
					break;
				}
			}

			// maxZIndex only grows on a cache miss. When offsetZIndex is set, both the fresh path
			// and the cached path add it, so the two paths agree.
			if (maxZIndex < index)
				maxZIndex = index;

			if (this.offsetZIndex)
				index += maxZIndex;

			return index;
		}

		if (this.offsetZIndex)
		{
			return this.maxZIndex + ((Integer) cachedIndex).intValue();
		}

		return ((Integer) cachedIndex).intValue();
	}
	
	Map zIndexCache = new HashMap();
	private boolean offsetZIndex = false;
	int maxZIndex = 0;
	
	protected int getY( JRVisiableResult result )
	{
		int topPos = (int)getPixelBounds(result).getY();
		// A non-zero start Y means the result continues from an earlier position. Its top becomes
		// its offset from the enclosing sub report's start, clamped at 0. Any other result with a
		// start Y is pinned to 0.
		if( result.getStartYPos() != 0 )
		{
			int offset = 0;
			if( result instanceof DSSection ){
				JRObjectResult parent = (JRObjectResult)((DSSection) result).getParent();
				// 45: sub report, 33: container
				if( parent.getObjectType() == 45 
						|| (parent.getObjectType() == 33 && CCUtil.getBooleanPropertyByName(result, "Embedded")) 
					)
					offset = Math.max( 0, ((DSSection) result).getY() - ((DSSubReport) parent).getStartYPos() );
			}
			offset = this.convertUnitToPixel( offset );
			if( offset > 0 )
				topPos = offset;
			else
				topPos = 0;
		}
		else if( result instanceof DSTable ){
			topPos = topPos > 0 ? topPos : 0;
		}
		else if( result instanceof DSChartPlatform ){
			// chartStartPositions holds chart start lines as decimal strings keyed by chart key. When
			// no entry exists, the parent's start Y is used instead.
			String key = this.getChartKey( result );
			String startLineYPos = (String)this.chartStartPositions.get( key );
			if( startLineYPos != null && !startLineYPos.equals("") )
				topPos = topPos - this.convertUnitToPixel( Integer.valueOf(startLineYPos).intValue() );
			else if( result.getParent() instanceof JRVisiableResult )
				topPos = topPos - this.convertUnitToPixel( ((JRVisiableResult)result.getParent()).getStartYPos() );
		}

		else if( result.getParent() instanceof JRVisiableResult )
			topPos = topPos - this.convertUnitToPixel( ((JRVisiableResult)result.getParent()).getStartYPos() );

		return topPos;
	}

	void exportSection(DSSection section) throws IOException, JRStopEngineException
	{
		// 519: section footer, 515: section header
		if (this._params.isSect508Html())
		{
			if (section.getObjectType() == 519)
				write("\t<p>");
			else if ((this.headingLevel > 0) && (section.getObjectType() == 515))
				write("\t<h" + this.headingLevel + ">");
		}

		exportContainer(section);
		if( this._params.isSect508Html() )
		{
			if (section.getObjectType() == 519)
				write("\t</p>");
			else if ((this.headingLevel > 0) && (section.getObjectType() == 515))
				write("\t</h" + this.headingLevel + ">");
		}

		// Group values are collected under the "_group" name only when sections are not flattened.
		if( !this.flatSections )
			getFullGroupValue( section, this._exportFileNameHeader+"_group" );
	}
	
	void exportShape(DSShape shape) throws IOException
	{
		int objType = shape.getObjectType();
		// 22: line shape, 23: rectangle shape
		if (objType == 22 || objType == 23)
		{
			String actualPosition = "";

			DSShapeRegion region = new DSShapeRegion(shape, DSShapeRegion.RelativePosition);			
			Rectangle rect = region.getShapeRegion();

			if (rect == null){
				return;
			}
			String key = getStyleID(shape);
			int left = this.convertUnitToPixel((int) rect.getX());
			int top = this.convertUnitToPixel((int) rect.getY());
			int width = this.convertUnitToPixel((int) rect.getWidth());
			int height = this.convertUnitToPixel((int) rect.getHeight());

			// Negative extents are normalised so the box runs from its top-left corner. For
			// example, left 100 with width -30 becomes left 70 with width 30.
			if (width < 0)
			{
				left += width;
				width = Math.abs(width);
			}
			if (height < 0)
			{
				top += height;
				height = Math.abs(height);
			}

			String eventAttr = buildResultAttributes(shape);
			actualPosition = actualPosition + nullToEmpty(CCUtil.getStringPropertyByName(shape, "ExternalStyle"));
			
			Object obj = null;
			ExpRect expRect = new ExpRect(left, top, width, height);

			// The full border and background are written only the first time a style key is seen.
			// Later shapes with that key emit inline only the properties changed by formulas.
			boolean _isFirst = !_idToStyleTable.containsKey(key);
			
			if( objType == 22 )
			{
				int lineWidth = convertUnitToPixel(getIntProperty(shape,"LineWidth"));
				Color lineColor = getColorProperty(shape,"LineColor");
				int lineStyle = getIntProperty(shape,"LineStyle");

				ExpLineStyle expLineStyle = new ExpLineStyle(lineWidth, lineColor, lineStyle);

				if( CCUtil.isChangeByFormularProperty(shape, "LineWidth") )
					actualPosition += "border-width:" + convertUnitToPixel(getIntProperty(shape,"LineWidth")) + "px;";

				if( CCUtil.isChangeByFormularProperty(shape, "LineColor") )
					actualPosition += "border-color:#" + HtmlUtil.getColorString(getColorProperty(shape,"LineColor")) + ";";

				if( CCUtil.isChangeByFormularProperty(shape, "LineStyle") )
					actualPosition += "border-style:" + ExpLineStyle.borderStyle[getIntProperty(shape,"LineStyle")] + ";";

				// The line runs corner to corner of the normalised box, from top-left to
				// bottom-right.
				ExpLine expLine = 
					new ExpLine(expRect.getX(), 
							expRect.getY(),
							expRect.getX() + expRect.getWidth(),
							expRect.getY() + expRect.getHeight());

				expLine.setLineStyle(expLineStyle);
				exportLine( key, actualPosition, null, eventAttr, expLine );
			}
			else if( objType == 23 )
			{
				if( isInvisibleRectSize(expRect) )
					return;
				if (_isFirst)
				{
					Color color = getColorProperty(shape,"BorderColor");
					Color bgColor = getColorProperty(shape,"Background");
					int lineStyle = getIntProperty(shape,"BorderStyle");

					expRect.setBorderStyle( convertUnitToPixel(getIntProperty(shape,"BorderWidth")), color, lineStyle );
					expRect.setBgColor( bgColor );
				}
				else
				{
					if( CCUtil.isChangeByFormularProperty(shape, "BorderWidth") )
						actualPosition += "border-width:" + convertUnitToPixel(getIntProperty(shape,"BorderWidth"))+ "px;";
					if( CCUtil.isChangeByFormularProperty(shape, "BorderColor") )
						actualPosition += "border-color:#" + HtmlUtil.getColorString(getColorProperty(shape,"BorderColor")) + ";";
					if( CCUtil.isChangeByFormularProperty(shape, "BorderStyle") )
						actualPosition += "border-style:" + ExpLineStyle.borderStyle[getIntProperty(shape,"BorderStyle")] + ";";
					if( CCUtil.isChangeByFormularProperty(shape, "Background") )
						actualPosition += nullToEmpty(HtmlUtil.getHtmlBgColorTags( getColorProperty(shape,"Background")));
				}
				writeElementDiv(key, expRect, actualPosition, null, eventAttr, false);
				closeOpenDiv();
			}
		}
	}

	void copyChartJar() throws IOException 
	{
		// The flag is set even when no copy happens: the source is missing or chart.jar already
		// exists in the export path, which is never overwritten.
		needChartJar = true;
		String sourcePath = Env.libPath+"chart.jar";
		File source = new File(sourcePath);
		File outFile = new File( this._exportPath, "chart.jar" );
		if(!source.exists()||(outFile.exists()))
			return;
		FileInputStream fis = new FileInputStream( source );
		FileOutputStream fos = new FileOutputStream( outFile );
		try
		{
			// The copy uses a 100 KB buffer, and both streams are closed in finally.
			byte[] buf = new byte[1024*100];
			int length = -1;
			while((length=fis.read(buf))!=-1)
				fos.write( buf, 0, length );
		}
		catch( IOException ex )
		{
			throw ex;
		}
		finally
		{
			fis.close();
			fos.close();
		}
	}

	DSPage getDrillDownPage(String groupName, String groupValue, DSSection section) throws JRStopEngineException
	{
		// A page number of -1 means there is no current page, so no drill-down page is looked up.
		if( this._pageNum == -1 )
			return null;
		return _commu.getDrillDownPage(section.getDataStream().getSubIndex(), _pageNum,
				section.getRecordIndex(), section.getTemplateIndex() , ((Integer)section.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue(), 
				section.getObjectType(), groupName, groupValue, section);

	}
	
	DrillDownPage createDrillDownPage(String groupValue, String groupName, DSChartPlatform chart) throws JRStopEngineException
	{
		DSPage page = this.getDrillDownPage(groupName, groupValue, chart.getSection());
		if (page == null)
			return null;
		// The file suffix joins group name and value, so "Region" and "East" give "Region_East".
		// With a null group name, the value alone is used.
		String fGrpName = groupName == null ? groupValue : groupName + "_" + groupValue;
		String fileName = this.getDrillDownFileName(chart);
		fileName = HtmlUtil.escapeFileName(fileName + "_" + fGrpName);
		return new DrillDownPage(page, this.toFileName(fileName), this._pageNum, fileName);
	}

  /** The file name of a drill-down page: its escaped name with the page suffix. */
  String toFileName(String fileName)
  {
    return fileName + ".html";
  }

  private Hashtable drillDownCache = new Hashtable();

  private int classCount = 0;

  private Hashtable divStyleCache = new Hashtable();

  private String classPrefix = "t0";

  private int currentPageIndex = -1;
  private boolean containerFooterPending = false;
  int containerHeaderDepth = 0;

  HashMap navigationHrefTags = new HashMap();

  Map navigatorButtons = new HashMap() ;
  Map nextButtons = new HashMap();
  Map objectShadows = new HashMap();

  HashMap pageNumbers = new HashMap();

  int priorButtonCount = 0;

  private ArrayList images = new ArrayList();

  //////////////////////////////////////////////////////////////////////
  //Implement chart
  //////////////////////////////////////////////////////////////////////

  //draw chart as complex map, draw drill down buttons
  void exportChart(DSChartPlatform chart) throws IOException, JRStopEngineException
  {
    chart.init();

    List invisibleButtonNames = new ArrayList();

    ChartDataSetModel model = chart.createChartDataSetModel();
    List categories = model.getCategoryNames();
    List series = model.getSeriesNames();

    Rectangle bounds = getPixelBounds(chart);

    //First of all draw drill down buttons, then draw chart
    if (_params.isIncludeDrillDownFile() && canBeDrillDown(chart)
        && CCUtil.getBooleanPropertyByName(chart, "GotoDetail"))
    {
      //one group chart
      if (model.isOneGroup())
      {
        int count = categories.size();
        for (int j = 0; j < count; j++)
        {
          String category = categories.get(j).toString();
          DrillDownPage page = createDrillDownPage(category, null, chart);
          if (page != null) {
            _drillDownPagesOfCurrentPage.add(page);
          } 
          else {
            // One-group keys end in "_null" because string concatenation renders a null zValue as
            // "null". For category "Q1" the key is "Q1_null", which is what xValue+"_"+zValue
            // yields when a map entry has no zValue.
            invisibleButtonNames.add(category+"_null");
          }
        }
      }
      //two group chart
      else
      {
        int categoryCount = categories.size();

        for (int j = 0; j < categoryCount; j++)
        {
          int seriesCount = series.size();
          for (int k = 0; k < seriesCount; k++)
          {
            // In the two-group loop `category` holds the series entry and `seriesName` holds the
            // category entry. Pages are therefore created as (category, series), and hidden-button
            // keys read "<category>_<series>", matching the xValue+"_"+zValue lookup in the map
            // loop.
            String category = series.get(k) == null ? null : series.get(k).toString();
            String seriesName = categories.get(j) == null ? null : categories.get(j).toString();
            DrillDownPage page = createDrillDownPage(seriesName, category, chart);
            if (page != null) {
              _drillDownPagesOfCurrentPage.add(page);
            } 
            else {
              invisibleButtonNames.add(seriesName+"_"+category);
            }
          }
        }
      }
    }

    // The applet path returns before the image and <map> are drawn, so invisibleButtonNames is
    // never consulted there. It is also the only path in this method that calls finishObject.
    if (_params.isExportAppletChart()) {
      String detailFilename = null;
      if (_params.isIncludeDrillDownFile() && canBeDrillDown(chart)
          && CCUtil.getBooleanPropertyByName(chart, "GotoDetail"))
      {
            detailFilename = getDrillDownFileName(chart);
      }

      StringBuffer sb= new StringBuffer();
      String attributes = buildResultAttributes(chart);
      String style = "";
      // ExternalStyle goes first so the position and size declarations that follow override any
      // conflicting ones it sets.
      style += nullToEmpty(CCUtil.getStringPropertyByName(chart, "ExternalStyle"));
      sb.append("<div" + attributes+" class=\""+getStyleID(chart)+"\" style=\"" + style +
                "position:absolute;left:" + (int)bounds.getX() + "px;" +
                "top:" + getY(chart) + "px;" +
                "width:" + (int)bounds.getWidth() + "px;" +
                "height:" + (int)bounds.getHeight() + "px\">");
      String altAttribute = getStringPropertyByName(chart, "alt");
      sb.append(HtmlUtil.getAppletChartHtmlCodes(chart.getAppletProperties(), 0, 0,
          (int)bounds.getWidth(), (int)bounds.getHeight(), detailFilename, altAttribute));
      sb.append("</div>");
      write(sb);

      newLine();
      return;
    }

    //needn't draw empty chart
    if (bounds.width < 1 || bounds.height < 1) {
      return;
    }

    Image image = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_RGB);
    Graphics g = image.getGraphics();
    // TYPE_INT_RGB starts all black and has no alpha. The white fill gives the chart a white
    // background wherever it does not paint.
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, bounds.width, bounds.height);
    chart.paint(g);

    ImageInfo info = new ImageInfo();
    info.setImage(image);

    //draw image
    drawImage(chart, image, info);

    //draw map
    indent();
    write("<map name=\"" + getChartMapName(image) + "\">");

    //draw chart areas
    List chartMap = chart.getHtmlDrilldownMap();
    for (int j = 0; j < chartMap.size(); j++)
    {
      String url = "";

      // Each drill-down map entry must be a HashMap; its "shape" and "coords" values are written
      // unescaped.
      Map map = (HashMap)chartMap.get(j);
      String alt = (String)map.get("title");
      String oldUrl = (String)map.get("hyperLink");

      if (alt == null) {
        alt = "";
      }
      if (oldUrl != null && oldUrl != "") {
        url = oldUrl;
      }
      else if (_params.isIncludeDrillDownFile() && canBeDrillDown(chart)
               && CCUtil.getBooleanPropertyByName(chart, "GotoDetail"))
      {
        //deal with drill down map
        String zValue = (String)map.get("zValue");
        if (zValue != null && zValue != "")
        {
          // The suffix is "_z" then "_x". With file "rpt", zValue "East" and xValue "Q1" the link
          // becomes "rpt_East_Q1.html" before escaping; with no zValue it is "rpt_Q1.html".
          url = "_" + zValue;
        }
        String xValue = (String)map.get("xValue");
        if (xValue != null && xValue != "")
        {
          url += "_" + xValue;
        }
        //no hyperlink when the drill-down button was not drawn
        if(invisibleButtonNames.contains(xValue+"_"+zValue))
        {
          // A null url skips both the file name and the href, so the area keeps only its title,
          // alt, shape and coords.
          url = null;
        }
        String file = getDrillDownFileName(chart);

        if (url != null) {
          url = HtmlUtil.escapeFileName(file + url + ".html");
        }
      }

      //write <area>
      indent();
      write("<area ");
      if(url != null && url != "") {
        write(" href=\"" + escapeAttribute(url) + "\"");
      }

      write(" title=\"" + escapeAttribute(alt) + "\"");
      write(" alt=\"" + escapeAttribute(alt) + "\"");
      write(" shape=\"" + (String)map.get("shape") + "\"");
      write(" coords=\"" + (String)map.get("coords") + "\"");
      write("/>");
      outdent();
    }

    outdent();
    indent();
    write("</map>");
    outdent();
  }

  /*
   * Get drill-down file name. For these section types only the
   * prefix is used, otherwise the full group value is added.
   */
  String getDrillDownFileName(DSChartPlatform chart)
  {
    String name;

    int chartType  = chart.getSection().getObjectType();
    if (chartType == 2561 ||
        chartType == 2562  ||
        chartType == 513  ||
        chartType == 516)
    {
      name = getFileName(0);
    }
    else
    {
      name = getFullGroupValue(chart.getSection(), getFileName(0));
    }

    return name;
  }


  void exportCrossTab(DSCrossTab ct) throws IOException, JRStopEngineException
  {
    // The second test is the exact negation of the first, so exactly one of the two forms is
    // always written.
    if (_params.isUseHtmlTable() || _params.isSect508Html())
    {
      exportCrossTabAsTable(ct);
    }
    else if (!_params.isUseHtmlTable() && !_params.isSect508Html())
    {
      exportCrossTabAsDivs(ct);
    }
  }



  /**
   * Draw the crosstab as an html <table>, using its grid info, into the current html page.
   */
  void exportCrossTabAsTable(DSCrossTab ct) throws IOException, JRStopEngineException
  {
    if (isInvisible(ct)) {
      return;
    }

    ExpRect rect = new ExpRect();
    String attributes = setRect(ct, rect, true, true);

    String name = getStyleID(ct);
    writeRectCSS(name, rect, null);

    String tableStr = "<table cellpadding=\"0\" cellspacing=\"0\" class=\"" + name + "\"";
    write(tableStr);
    writeRectStyle(rect);
    if (attributes!= null) {
      write(attributes);
    }
    // This ends the quoted style value, so whatever writeTableStyle and the rect attributes wrote
    // above lands inside it.
    write("position:absolute;\" ");

    //write summary
    write(getHtmlAttribute(ct, "Summary"));

    write(buildResultAttributes(ct));
    write(">");

    //get the info of how many rows and cols are needed
    List gridInfoList = ct.getGridInfos(); //2-dim list

    for (int i = 0; i < gridInfoList.size(); i++) {
      indent();
      //write the beginning of a <tr>
      write("<tr>");

      List rowGridInfos = (List)gridInfoList.get(i);
      for (int j = 0; j < rowGridInfos.size(); j++) {
        CTGridInfo gridInfo = (CTGridInfo)rowGridInfos.get(j);

        //NOTE!
        //Never draw the first <th> of the crosstab.
        if (i == 0 && j == 0) {
          indent();
          write("<th colspan=\"" + gridInfo.getColSpan() + "\" rowspan=\"" + gridInfo.getRowSpan() + "\">");
          write("</th>");
          outdent();
          continue;
        }

        //get rect and style of current object
        ExpRect rctCell = new ExpRect(convertUnitToPixel(gridInfo.bgRect.x),
                                      convertUnitToPixel(gridInfo.bgRect.y),
                                      convertUnitToPixel(gridInfo.bgRect.width),
                                      convertUnitToPixel(gridInfo.bgRect.height));
        //we don't draw an empty cell even if it exists
        if (isInvisibleRectSize(rctCell)) {
          continue;
        }

        boolean hasBorder = getBooleanProperty(ct, "Hasborder");
        Color borderColor = getColorProperty(ct, "BorderColor");

        //set the border style
        if (hasBorder) {
          rctCell.setBorderStyle(1, borderColor, 1);
        }

        //set the background color by using gridInfo.fillColor
        if (gridInfo.fillColor != null) {
          rctCell.setBgColor(gridInfo.fillColor);
        }

        //write the style of each <th> or <td> into its head section
        String subName = "c" + rctCell.getWidth() + "X" + rctCell.getHeight() + HtmlUtil.getColorString(rctCell.getBgColor());
        writeRectCSS(subName, rctCell, null);

        indent();

        boolean horizontalHeading = true;
        // Grid types 1 and 2 become <th> and all others <td>; horizontalHeading records which
        // closing tag to write.
        if (gridInfo.type == 1 || gridInfo.type == 2)
        {
          write("<th ");
        }
        else
        {
          write("<td ");

          horizontalHeading = false;
        }

        // Cell attributes such as Scope and Headers are taken from the first child only.
        if(gridInfo.getChildren().size()>0)
        {
          JRObjectResult result = (JRObjectResult)gridInfo.getChildren().get(0);
          writeTableCellAttributes(result);
        }

        int colSpan = gridInfo.getColSpan();
        int rowSpan = gridInfo.getRowSpan();
        //if colSpan or rowSpan > 1, write them into output String
        if (colSpan > 1) {
          write(" colspan=\"" + colSpan + "\" ");
        }

        if (rowSpan > 1) {
          write(" rowspan=\"" + rowSpan + "\" ");
        }

        write(" class=\"" + subName + "\">");

        //write the <div> tag
        indent();
        write("<div ");
        //write the style of <div>
        writeSizeStyle(rctCell);

        write("position:relative;left:0px;top:0px;\" >");

        Vector children = gridInfo.getChildren();
        for (int k = 0; k < children.size(); k++) {
          // Every child of a grid cell is cast to DSField; any other type fails here with
          // ClassCastException.
          DSField field = (DSField)children.elementAt(k);
          exportField(field);
        }

        newLine();
        outdent();
        write("</div>");
        newLine();
        //write the </td> here
        if (horizontalHeading){
          write("</th>");
        }
        else{
          write("</td>");
        }
        outdent();
      }//end of each gridInfo of the row

      newLine();
      write("</tr>");
      outdent();
    }//end of each row

    newLine();
    write("</table>");
    outdent();
  }


  protected void  writeTableCellAttributes(JRObjectResult result) throws IOException{

    write(buildResultAttributes(result));

    write(getHtmlAttribute(result, "Scope"));

    write(getHtmlAttribute(result, "Abbr"));

    write(getHtmlAttribute(result, "Axis"));

    write(getHtmlAttribute(result, "Headers"));

  }


  /**
   * Draw the cells of the crosstab, using div tags, into the current html page.
   */

  void exportCrossTabAsDivs(DSCrossTab ct) throws IOException, JRStopEngineException
  {
    drawDSContainerHeader(ct);

    boolean hasBorder = getBooleanProperty(ct, "Hasborder");
    Color borderColor = getColorProperty(ct, "BorderColor");

    //get the info of how many rows and cols are needed
    List gridInfoList = ct.getGridInfos(); //2-dim list

    for (int i = 0; i < gridInfoList.size(); i++) {
      indent();
      List rowGridInfos = (List)gridInfoList.get(i);

      for (int j = 0, l = rowGridInfos.size(); j < l; j++) {
        CTGridInfo gridInfo = (CTGridInfo)rowGridInfos.get(j);

        //never draw the first cell of the crosstab
        if (i == 0 && j == 0 && gridInfo.getChildren().size() == 0) {
          continue;
        }

        // A box is written only when a border or a fill makes it visible. Cell text is not drawn
        // here but from ct.getChildren() after all boxes.
        if (hasBorder || gridInfo.fillColor != null) {
          //get rect and style of current object
          ExpRect rectCell = new ExpRect(convertUnitToPixel(gridInfo.bgRect.x),
                                         convertUnitToPixel(gridInfo.bgRect.y),
                                         convertUnitToPixel(gridInfo.bgRect.width),
                                         convertUnitToPixel(gridInfo.bgRect.height));
          //we don't draw an empty cell even if it exists
          if (isInvisibleRectSize(rectCell)) {
            continue;
          }

          //set the border style
          if (hasBorder && borderColor != null) {
            rectCell.setBorderStyle(1, borderColor, 1);
          }

          //set the background color by using gridInfo.fillColor
          if (gridInfo.fillColor != null) {
            rectCell.setBgColor(gridInfo.fillColor);
          }

          //write div with background color and border
          beginElementDiv("c" + rectCell.getWidth() + "X" + rectCell.getHeight()
                         + HtmlUtil.getColorString(rectCell.getBgColor()), rectCell, null, null, null);
          // Each box is closed at once, so it stays empty and the fields drawn after the loop
          // follow all boxes in document order.
          drawContainerFooter();
        }
      }

      outdent();
    }

    //draw all the children of the DSCrossTab
    Vector children = ct.getChildren();
    for (int i = 0; i < children.size(); i++) {
      DSField textObj = (DSField)children.elementAt(i);
      exportField(textObj);
    }

    // Closes the container opened by drawDSContainerHeader at the start.
    drawContainerFooter();
  }


  int expandableHeaderIndex = -1;
  private JRVisiableResult firstButtonResult;

  public static final int IMAGETYPE_ERROR = -1;
  public static final int IMAGETYPE_GIF = 4;
  public static final int IMAGETYPE_JPG = 0;
  public static final int IMAGETYPE_PNG = 3;

  void exportTextObject(DSTextObj para) throws IOException, JRStopEngineException
  {
    exportContainer(para);
  }

  void exportSubReport(DSSubReport sbr) throws IOException, JRStopEngineException
  {
    if (isInvisibleSubReport(sbr)) {
      return;
    }

    exportContainer(sbr);
  }


  void exportPicture(DSPicture pic) throws IOException, JRStopEngineException
  {
    // A picture with no image writes nothing; it is logged only when trace level 2 is on.
    ImageInfo info = imageEngine.getImage(true, true, pic);
    Image image = info.getImage();
    if (image != null) {
      drawImage(pic, image, info);
    }
    else {
      if (JRLog.isTrace(2)) {
        JRLog.error(2, 2400103, pic);
      }
    }
  }



  private void exportColumn(DSColumn table) throws IOException
  {
    ExpRect rectCol = new ExpRect();
    String colAttributes = setRect(table, rectCol, true, true);
    if (isInvisibleRectSize(rectCol)) {
      return;
    }

    writeElementDiv(getStyleID(table), rectCol, colAttributes, null, null, false);

    closeDiv();
  }



  void drawElement(JRVisiableResult vr) throws IOException
  {
    boolean isHtmlGen = (vr instanceof HtmlGeneratable);
    String html = null;
    if (isHtmlGen) {
      html = ((HtmlGeneratable)vr).toHTML();
    }

    Rectangle bounds = getPixelBounds(vr);

    ExpRect rect = new ExpRect((int)bounds.getX(), getY(vr), (int)bounds.getWidth(),
                               (int)bounds.getHeight());
    // An element with no visible size returns before its div is opened, so no footer is needed.
    if (isInvisibleRectSize(rect)) {
      return;
    }

    String toolTipText = getStringPropertyByName(vr, "toolTipText");
    String title = "";
    if (toolTipText != null && !toolTipText.equals("")) {
      title = " title=\"" + escapeAttribute(toolTipText) + "\" ";
    }
    ////////////////////////////////////////////////////////////////////////////
    //write div
    ////////////////////////////////////////////////////////////////////////////
    if (isHtmlGen) {
      if (html != null) {
        int fontSize = getIntProperty(vr, "fontSize");
        String fontSizeStr ="font-size:"+getFontSizeCss(fontSize);
        beginElementDiv(getStyleID(vr), rect, fontSizeStr + ((HtmlGeneratable)vr).getStyle(),
                                                         null, title);
        indent();
        write(html);
      } else {
        beginElementDiv(getStyleID(vr), rect, null, null, title);
        indent();
      }
    } else {
      String attributes = buildResultAttributes(vr);
      String style = "";
      style += nullToEmpty(CCUtil.getStringPropertyByName(vr, "ExternalStyle"));
      beginElementDiv(getStyleID(vr), rect, style, null, attributes);
      indent();
    }

    //if html is null, we think the object isn't HtmlGeneratable or we have transformed it to a map
    if (html == null) {
      String[] links = null;
      String[] hreflangs = null, accesskeys = null;
      Rectangle[] areas = null;

      String altAttribute = getHtmlAttribute(vr, "Alt");
      String longdescAttribute = "";

      try {
        // The renderer is a new instance of the class named by UDORenderName and must also be a
        // Component. A missing property, unknown class or wrong type is caught below.
        JRObjectRender udo = (JRObjectRender)DynamicClassManager.getInstance().getClass(
                   (String) vr.getPropertyByName("UDORenderName").getObject()).newInstance();
        if (udo != null) {
          udo.setProperty(vr);
          ((Component)udo).setBounds(bounds);

          if (bounds.width < 1 || bounds.height < 1) {
            outdent();
            newLine();
            drawContainerFooter();
            return;
          }

          BufferedImage image = new BufferedImage(bounds.width, bounds.height,
                                                  BufferedImage.TYPE_INT_ARGB);
          Graphics g = image.getGraphics();
          ((Component)udo).paint(g);
          g.dispose();
          String attributes = buildResultAttributes(vr);
          // The usemap id (style id, underscore, hashCode) must equal the map name written further
          // down, or the areas do not attach to this image.
          attributes = attributes + " usemap=\"#" + getStyleID(vr) +"_" + vr.hashCode()+ "\"";

          if (_params.isSect508Html())
            longdescAttribute = getHtmlAttribute(vr,"Longdesc");

          String styleString = "";
          attributes += altAttribute;
          attributes += longdescAttribute;

          styleString = styleString + nullToEmpty(CCUtil.getStringPropertyByName(vr, "ExternalStyle"));

          writeImage(image, 0, 0, bounds.width, bounds.height,
               3, null, styleString, null, attributes);

          if (isHtmlGen) {
            areas = ((HtmlGeneratable)vr).getHyperLinkAreas();
            boolean enableHyperlink = true;
            // Links are on by default; only an explicit EnableHyperlinkOnHTML of false turns them
            // off.
            if (null != vr.getPropertyByName("EnableHyperlinkOnHTML")) {
              enableHyperlink = ((Boolean)vr.getPropertyByName("EnableHyperlinkOnHTML").getObject()).booleanValue();
            }
            if (enableHyperlink) {
              links = ((HtmlGeneratable)vr).getHyperLinks();
              if(vr instanceof JHyperLinkRslt){
                hreflangs = ((JHyperLinkRslt)vr).getHreflangs();
                accesskeys = ((JHyperLinkRslt)vr).getAccesskeys();
              }
            }
          }
        }
      } catch (Exception e) {
        if (JRLog.isError(2)) {
          JRLog.error(2, 2400104, vr, e);
        }
        //report a non-stop error
        if (listeners != null) {
          for (int i = 0; i < listeners.length; i++) {
            listeners[i].noteError(Thread.currentThread(), e, 1, "");
          }
        }
      }

      StringBuffer sb = new StringBuffer();
      if (areas != null && links != null) {
        newLine();
        write(sb.append("<map name=\"").append(getStyleID(vr) + "_" + vr.hashCode()).append("\">"));
        // The loop stops at the shorter of areas and links. When present, hreflangs and accesskeys
        // are read with the same index and must be at least that long.
        for (int i = 0; i < areas.length && i < links.length; i++) {
          sb = new StringBuffer();
          indent();
          sb.append( "<area ");
          if(links[i] != "" && links[i].length() > 0) {
            sb.append("href=\"").append(escapeAttribute(links[i])).append("\"");
          }
          String hreflang = hreflangs != null ? hreflangs[i] : null;
          if (hreflang != null && !hreflang.equals("")){
            sb.append(" hreflang=\"").append(escapeAttribute(hreflang)).append("\" ");
          }
          String accesskey = accesskeys != null ? accesskeys[i] : null;
          if (accesskey != null && !accesskey.equals("")){
            sb.append(" accesskey=\"").append(escapeAttribute(accesskey)).append("\" ");
          }
          // The title is always the link itself; alt comes from the tooltip when there is one,
          // otherwise from the Alt attribute.
          sb.append(" title=\"").append(escapeAttribute(links[i]));
          if((toolTipText!="") && (toolTipText!=null) && (toolTipText.length() != 0)) {
            sb.append("\" alt=\"").append(escapeAttribute(toolTipText) + "\" ");
          }
          else {
            sb.append("\"" + altAttribute + " ");
          }

          // Area coordinates are inclusive corners, hence the -1: an area at x 10 with width 50
          // spans 10 to 59.
          sb.append(" shape=\"rect\" coords=\"").append(areas[i].x)
              .append(',').append(areas[i].y).append(',')
              .append(areas[i].x + areas[i].width - 1).append(',')
              .append(areas[i].y + areas[i].height - 1)
              .append("\" target=\"_").append(vr.getPropertyByName("target").getObject()).append("\">");
          write(sb);
          outdent();
          newLine();
        }
        write("</map>");
      }
    }
    outdent();
    newLine();

    drawContainerFooter();
  }

  /**
   * Escapes the five HTML-special characters for use inside quoted attributes; null stays null.
   * Every '&' is escaped, so "a&amp;b" becomes "a&amp;amp;b" and input must not be escaped
   * beforehand.
   */
  private static String escapeAttribute(String s) {
    if (s == null) {
      return null;
    }
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * True for any nonzero rotation of a picture, render image or render rank; every other object
   * counts as unrotated.
   */
  public boolean isRotation(Object obj) {
    double rotation = 0;
    if (obj instanceof DSPicture) {
      rotation = CCUtil.getIntPropertyByName((DSPicture)obj,"Rotation");
    }
    else if (obj instanceof RenderImage) {
      rotation = ((RenderImage)obj).getRotation();
    }
    else if (obj instanceof RenderRank) {
      rotation = ((RenderRank)obj).getRotation();
    }

    if (rotation != 0)
      return true;
    else return false;
  }
    private void drawImageElement(JRVisiableResult obj, Image img, ImageInfo info, Rectangle re, int zIndex, int offsetX, int offsetY) throws IOException, JRStopEngineException
    {
        int x = (int)re.getX();
        int y = (int)re.getY();
        int width = (int)re.getWidth();
        int height = (int)re.getHeight();
        int expImageType = 0;
        String imgID = null;
        String usemap = null;
        int objectHashCode = 0;
        if(obj instanceof DSMap)
        {
            usemap = ((DSMap) obj).getName();
            expImageType = info.getType();
            objectHashCode = ((DSMap) obj).hashCode();
        }
        else if(obj instanceof DSChartPlatform)
        {
            usemap = getChartMapName(img);
            expImageType = _params.getExportImageType();
        }

        String styleID = getStyleID(obj);
        // The wrapper div is opened before createUserLink, so any link sits inside it, and its
        // </a> must be written before this div's </div>.
        write("<div style=\"position:absolute;overflow:hidden;left:"+x+"px;top:"+y+"px;height:"+ height +"px;width:"+ width+"px;z-index:"+zIndex+";"+"\">");
        boolean hasLink = false;
        if (obj instanceof DSPicture)
        {
            hasLink = createUserLink(obj);
        }
        if (obj instanceof DSPicture)
        {
            // Pictures take image, position, size and type from info, with position and size
            // converted to pixels.
            img = info.getImage();
            x = convertUnitToPixel(info.getX());
            y = convertUnitToPixel(info.getY());
            expImageType = info.getType();
            width = convertUnitToPixel(info.getWidth());
            height = convertUnitToPixel(info.getHeight());
            imgID = getDSPictureImgID(obj, img);
        }
        else
        {
            Rectangle rect = ExportUtil.getImagePos(obj);
            x = convertUnitToPixel((int)rect.getX());
            y = convertUnitToPixel((int)rect.getY());

            // Maps, charts and geo maps keep the size from re, while other non-picture images take
            // the size from info.
            if (obj instanceof DSMap || obj instanceof DSChartPlatform || obj instanceof DSGMap)
            {
                width = width;
                height = height;
            }
            else
            {

                Dimension dim = new Dimension(info.getWidth(), info.getHeight());
                width = (int) dim.getWidth();
                height = (int) dim.getHeight();
            }
        }

        String useMapStr = "class=\""+styleID+"\"";
        // Only DSMap and DSChartPlatform set usemap. A chart refers to its chart map name, while a
        // DSMap refers to "map" plus its hash code, not to its name.
        if(usemap != null)
        {
            if(obj instanceof DSChartPlatform)
                useMapStr += " usemap=\"#" + usemap + "\"";
            else
                useMapStr += " usemap=\"#map" + objectHashCode + "\"";
        }
        String style = "";

        String extraProper = useMapStr+getHtmlAttribute(obj, "Alt");

        String proper = extraProper + buildResultAttributes(obj);
        // LongDesc is added only for Section 508 output.
        if(_params.isSect508Html())
            proper += getHtmlAttribute(obj, "LongDesc");
        style += (nullToEmpty(CCUtil.getStringPropertyByName(obj, "ExternalStyle")));
        indent();
        writeImage(img, x + offsetX,
                    y + offsetY,
                    width, // imgWidth
                    height, // imgHeight
                    expImageType, // expImageType
                    imgID, // itemName
                    style, // style
                    null, // imgExporter
                    proper); // property
        if(hasLink)
        {
            outdent();
            newLine();
            write("</a>");
        }
        outdent();
        newLine();
        write("</div>");
    }


    private void drawImage(JRVisiableResult obj, Image img, ImageInfo info) throws IOException, JRStopEngineException
    {
        Rectangle re = getPixelBounds(obj);
        // Positions are made relative to the inside of the parent's border, e.g. an object at x=50
        // under a parent with a 2px left border is written at left:48px.
        re.setBounds((int)re.getX() - getParentLeftBorder(obj), getY(obj) - getParentTopBorder(obj), (int)re.getWidth(), (int)re.getHeight());

        drawImageElement(obj, img, info, re, getZIndex(obj), 0, 0);
    }

    private int getParentTopBorder(JRVisiableResult obj)
    {
        if(obj.getParent() instanceof JRVisiableResult)
        {
            return getTopBorderWidth((JRVisiableResult)obj.getParent());
        }
        else
            return 0;
    }

    private int getParentLeftBorder(JRVisiableResult obj)
    {
        if(obj.getParent() instanceof JRVisiableResult)
        {
            return getLeftBorderWidth((JRVisiableResult)obj.getParent());
        }
        else
            return 0;
    }


    HashMap pictureIdCache = new HashMap();

    /**
     * IDs are cached per template. A PictureName driven by a formula is never cached, because each
     * instance may yield a different image.
     */
    protected String getDSPictureImgID(JRVisiableResult dsp, Image img)
    {
        DSTemplatible template = dsp.getTemplate();
        Object o = pictureIdCache.get(template);
        if(o != null)
            return o.toString();

        String tmpId = getImageKey(img);

        if(!CCUtil.isChangeByFormularProperty(dsp, "PictureName"))
            pictureIdCache.put(template, tmpId);
        return tmpId;
    }

    protected String getChartMapName(Image img)
    {
        return getImageKey(img);
    }

    void exportContainer(DSContainer container1) throws IOException, JRStopEngineException
    {
        if(container1.getWidth() <= 0 || container1.getHeight() <= 0)
            return;

        // isInvisibleObj can be overridden, and paragraphs are exempt from it. Zero or negative
        // sizes are still skipped for every container by the check above.
        if(!(container1 instanceof DSParagraph) && isInvisibleObj(container1))
            return;

        DSContainer container = container1;
        // Sections get a shadow only when flatSections is set.
        if(!(container instanceof DSSection) || (container instanceof DSSection) && flatSections)
            drawObjectShadow(container);
        boolean irExported = false;
        DrawBorderAdapter adapter = new DrawBorderAdapter(container, _resolution);
        // For object type 45 with a round border joint, exportRoundContainer opens an extra inner div.
        // That is why the footer is drawn twice when irExported is set.
        if(container.getObjectType() == 45 &&
           adapter.getBorderProperties().getBorderJoint() == BorderProperties.BORDERJOINT_ROUND)
        {
            irExported = exportRoundContainer(container, adapter);
        }else
        {
            drawDSContainerHeader(container);
        }
        if(container instanceof DSSection || container.getObjectType() == 0x40021)
        {
            exportBackgroundPattern(container);
        }
        layoutChildren(container);
        newLine();
        if(irExported)
        {
            drawContainerFooter();
            exportRoundBorder(container, adapter, false);
        }
        drawContainerFooter();
    }

    void layoutChildren(DSContainer container) throws JRStopEngineException, IOException
    {
        if(container instanceof DSMultiValueContainer)
        {
            Render headerRender = ((DSMultiValueContainer)container).getRender();
            exportRender(headerRender, container, 0, 0);
        }
        else if(container instanceof DSSubReport)
        {
            List children;
            children = sortElements(container.getChildren());
            layoutElements(children);
        }
        else if(container instanceof DSSection)
        {
            addSectionAnchor((DSSection)container);
            // With flatSections the section's children are not laid out here.
            if(!flatSections)
            {
                List children;
                children = container.getChildren();
                int childCount;
                // children are laid out in reverse order
                if((childCount = children.size()) > 1)
                {
                    // Copy in reverse, e.g. [A, B, C] becomes [C, B, A]. Lists of zero or one
                    // child are passed through unchanged.
                    List tmpChildren = new ArrayList(childCount);
                    for(int i = 0; i< childCount; i++)
                        tmpChildren.add(children.get(childCount - i - 1));
                    layoutElements(tmpChildren);
                }else
                    layoutElements(children);
            }
        }
        else
        {
            List children = container.getChildren();
            layoutElements(children);
        }
    }


    private boolean exportRoundContainer(DSContainer DSC, DrawBorderAdapter dba) throws JRStopEngineException, IOException
    {
        // This method always returns true.
        boolean deq = true;
        int x1, y1;

        String backcolor = "";
        String style = "";
        ExpRect bordersRect = new ExpRect();

        backcolor = setRect(DSC, bordersRect, false, false);

        String property = buildResultAttributes(DSC);

        String proper = backcolor + nullToEmpty(CCUtil.getStringPropertyByName(DSC, "ExternalStyle"));

        writeElementDiv(null, bordersRect, proper, null, property, true);

        x1 = bordersRect.getWidth();
        y1 = bordersRect.getHeight();

        exportRoundBorder(DSC, dba, true);
        int BorderW = dba.getBorderProperties().getBorderWidth();
        // The inner div is inset by the border width on every side, e.g. a 200x100 box with a 3px
        // border gives a 194x94 div at left:3px, top:3px.
        x1 = x1 - 2 * BorderW;
        y1 = y1 - 2 * BorderW;

        newLine();

        write("<div "+" style=\"position:absolute; overflow:hidden;width:"+x1+"px;height:"+y1+"px;left:"+BorderW+"px;top:"+BorderW+"px;\" >");
        return deq;
    }

    protected void addSectionAnchor(DSSection dss) throws IOException {
		String drillPageName = getSectionAnchorName(dss);
		// An anchor is written only when the encoded group value is non-empty. The id gets a
		// random suffix from 0 to 99, so repeated group values usually, but not always, get
		// different ids.
		if (drillPageName.length() != 0) {
			write("\n<a name=\""+drillPageName+"\" id=\""+drillPageName+"_"+(int)(100*Math.random())+"\">&nbsp</a>");
		}
		newLine();
	}

    private String getSectionAnchorName(DSSection obj)
    {
        String groupValue = getFullGroupValue(obj, "");
        return HtmlUtil.HTMLEncode(groupValue);
    }

    protected boolean isInvisibleObj(JRVisiableResult result)
    {
        // A zero or negative width or height counts as invisible.
        if(result.getWidth() <= 0 || result.getHeight() <= 0)
        {
            return true;
        }
        return false;
    }

    protected void drawObjectShadow(JRVisiableResult obj) throws IOException
    {
        boolean hasShadow = hasShadow(obj);
        if(hasShadow)
        {
            int shadowWidth = convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH);

            Rectangle rect = getPixelBounds(obj);
            // The shadow box is shifted right and down by the shadow width and shrunk by it. For
            // example, bounds (10,20,100,50) with a 4px shadow give (14,24,96,46), and its right
            // and bottom borders are drawn 4px wide in the shadow color.
            ExpRect expRect = new ExpRect((int)rect.getX() + shadowWidth, getY(obj) + shadowWidth, (int)rect.getWidth() - shadowWidth, (int)rect.getHeight() - shadowWidth);

            if(isInvisibleRectSize(expRect))
                return;

            String fmla = null;
            String key = "ShadowColor";
            Color shadowColor = getColorProperty(obj, key);
            // A formula-driven shadow color is also written as inline CSS so the instance's own
            // value applies.
            if(CCUtil.isChangeByFormularProperty(obj, key))
            {
                String shadowColorStr = HtmlUtil.getColorString(shadowColor);
                fmla = "border-right-color:#" + shadowColorStr + ";" + "border-bottom-color:#" + shadowColorStr + ";";
            }
            expRect.setRightBorder(shadowWidth, shadowColor, 1);
            expRect.setBottomBorder(shadowWidth, shadowColor, 1);

            writeElementDiv("s" + getStyleID(obj), expRect, fmla, null, null, false);
            closeOpenDiv();
            newLine();
        }
    }

    protected boolean hasShadow(JRVisiableResult obj)
    {
        return CCUtil.getBooleanPropertyByName(obj, "Shadow");
    }

    HashMap hrefCache = new HashMap();

    /**
     * Results are cached per template. They are cached only when no attribute is formula-driven
     * and the render is not a RenderRank, since a RenderRank leaves out ExternalTitle.
     */
    String getDrillDownAttributes(JRVisiableResult obj, Render render)
    {
        Object rendered = null;
        DSTemplatible dst = obj.getTemplate();
        Object o = hrefCache.get(dst);
        if(o != null)
            return (String)o;

        StringBuffer pin = new StringBuffer();

        pin.append(getHtmlAttribute(obj, "ExternalDir"));
        if(!(render instanceof RenderRank))
            pin.append(getHtmlAttribute(obj, "ExternalTitle"));
        pin.append(getHtmlAttribute(obj, "ExternalID"));
        pin.append(getHtmlAttribute(obj, "Lang"));
        if(!CCUtil.isChangeByFormularProperty(obj, "ExternalDir")
           && !CCUtil.isChangeByFormularProperty(obj, "ExternalID")
           && !CCUtil.isChangeByFormularProperty(obj, "Lang")
           && !(render instanceof RenderRank)
           && !CCUtil.isChangeByFormularProperty(obj, "ExternalTitle"))
        {
            hrefCache.put(dst, pin.toString());
        }
        return pin.toString();
    }

    /**
     * Attributes depend on the type. Non-container pictures get Title, shapes skip ExternalDir,
     * and fields with a RenderRank skip ExternalTitle. Containers skip both, except multi-value
     * containers, which get ExternalTitle. ExternalID and Lang are always appended.
     */
    String buildResultAttributes(JRObjectResult objResult)
    {
        StringBuffer property = new StringBuffer();
        if(! (objResult instanceof DSContainer))
        {
            if(objResult instanceof DSPicture)
                property.append(getHtmlAttribute(objResult, "Title"));
            else {
                if(!(objResult instanceof DSShape))
                    property.append(getHtmlAttribute(objResult, "ExternalDir"));
                if(!(objResult instanceof DSField) || !(((DSField)objResult).getRender() instanceof RenderRank))
                    property.append(getHtmlAttribute(objResult, "ExternalTitle"));
            }
        }
        if(objResult instanceof DSMultiValueContainer)
            property.append(getHtmlAttribute(objResult, "ExternalTitle"));
        property.append(getHtmlAttribute(objResult, "ExternalID"));
        property.append(getHtmlAttribute(objResult, "Lang"));
        return property.toString();
    }

    protected void drawDSContainerHeader(DSContainer dsContainer) throws IOException, JRStopEngineException
    {
        String backcolor = "";
        String style = "";
        ExpRect bordersRect = new ExpRect();

        backcolor = setRect(dsContainer, bordersRect, true, true);

        String property = buildResultAttributes(dsContainer);

        String proper = backcolor + style + nullToEmpty(CCUtil.getStringPropertyByName(dsContainer, "ExternalStyle"));

        if(dsContainer instanceof DSParagraph) { //段落
            // Paragraphs drop their background color and let content overflow.
            proper += "overflow:visible;";
            bordersRect.setBgColor(null);
            writeElementDiv(getStyleID(dsContainer), bordersRect, proper, null, property, false);
        } else if(dsContainer instanceof DSSection && !flatSections) { //分组
            writeElementDiv(null, bordersRect, proper, null, property, false);
        } else if(dsContainer.getObjectType() == 0x40028) { //特殊处理参数界面标题
            boolean processedAsContainer = getBooleanProperty(dsContainer, "IsShowTitle"); //$NON-NLS-1$
            beginElementDiv(getStyleID(dsContainer), bordersRect, proper, null, property);
            // The title is exported only when IsShowTitle is set.
            if(processedAsContainer)
                exportElement((DSParameterForm)dsContainer); //特殊处理参数界面标题
        } else {
            beginElementDiv(getStyleID(dsContainer), bordersRect, proper, null, property);
        }
    }

    private void exportElement(DSParameterForm dsForm) throws IOException, JRStopEngineException
    {
        int zIndex = getZIndex(dsForm);
        // The title's z-index comes from getZIndex(dsForm).
        String proper = "z-index:" + zIndex + ";";
        String posStyle;
        ExpRect expRect = new ExpRect();
        posStyle = proper + setRect(dsForm, expRect, true, true);
        if(isInvisibleRectSize(expRect))
            return;
        boolean hasTitle = false;
        if(_params.getOverflowType() == 0)
            hasTitle = true;
        writeElementDiv(getStyleID(dsForm) + "title", expRect, posStyle, null, null, false);
        exportExpandableTableElements(dsForm);
        closeOpenDiv();
    }

    private void exportExpandableTableElements(DSParameterForm dsForm) throws IOException, JRStopEngineException
    {
        String style[];
        style = getTextStyle(dsForm);

        String itemClass = getStyleID(dsForm) + "titletext";

        writeRectCSS(itemClass, null, style[0]);

        int x = convertUnitToPixel(dsForm.getTitleXY()[0]), y = convertUnitToPixel(dsForm.getTitleXY()[1]);
        write("<span class=\"" + itemClass + "\" style=\"");
        write("position:absolute;");
        write(style[1]);

        // Overflow type 0 lets the title text overflow; any other value clips it.
        if(_params.getOverflowType() == 0)
            write("overflow:visible;left:" + x + "px;top:" + y + "px;\">");
        else
            write("overflow:hidden;left:" + x + "px;top:" + y + "px;\">");
        write(getStringPropertyByName(dsForm, "TitleText")); //title text
        write("</span>");
    }


    /**
     * Returns [0] for the class CSS and [1] for inline CSS that varies per instance. Font size
     * always goes to the class part.
     */
    protected String[] getTextStyle(DSParameterForm dsp)
    {
        StringBuffer pro = new StringBuffer();
        StringBuffer soleProper = new StringBuffer();
        Color color;
        int style = 0;
        String titleFontFace = getStringPropertyByName(dsp, "TitleFontFace"); //Title font
        boolean hasUserTemplate = CCUtil.isChangeByFormularProperty(dsp, "TitleFontFace");
        // style is still 0 here, so flag2 equals hasUserTemplate.
        boolean flag2 = !hasUserTemplate && style == 0? false : true;

        style = 0;
        if(getBooleanProperty(dsp, "TitleBold")) //Title bold
        {
            style |= 1;
        }
        boolean flag3 = !flag2 && !CCUtil.isChangeByFormularProperty(dsp, "TitleBold")? false : true;

        if(getBooleanProperty(dsp, "TitleItalic")) //Title italic
        {
            style |= 2;
        }
        // flag2 is true when the face, bold or italic is formula-driven, and then font-family goes
        // inline.
        flag2 = flag3 || CCUtil.isChangeByFormularProperty(dsp, "TitleItalic");

        int fontSize = getIntProperty(dsp, "TitleFontSize"); //Title font size
        String trueFontFace = HtmlUtil.getFontName(titleFontFace, style, fontSize);
        String string = "font-family:" + trueFontFace + ";";
        if(flag2)
            soleProper.append(string);
        else
            pro.append(string);

        color = getColorProperty(dsp, "TitleForeground"); //Title foreground
        String colorStr = HtmlUtil.getColorString(color);
        if(colorStr != null)
        {
            string = "color:#" + colorStr + ";";
            appendStylePart(dsp, pro, soleProper, string, "TitleForeground");
        }
        if(getBooleanProperty(dsp, "TitleUnderline"))
        {
            string = "text-decoration:underline;";
            if(CCUtil.isChangeByFormularProperty(dsp, "TitleUnderline"))
                soleProper.append(string);
            else
                pro.append(string);
        }
        appendFontStyle(soleProper, pro, FontSets.getTrueFontStyleForUser(titleFontFace, style), flag2);
        pro.append("font-size:" + getFontSizeCss(fontSize));

        return (new String[]{
            pro.toString(), soleProper.toString()
        });
    }

    /**
     * For parameter forms, setColor and setShadow are ignored. The title background is always set
     * on the rect, and the result is always empty.
     */
    protected String setRect(DSParameterForm dsp, ExpRect bRect, boolean setColor, boolean setShadow)
    {
        String proper = "";
        Rectangle rect = new Rectangle(convertUnitToPixel(dsp.getTitleRec().x), //title background
                convertUnitToPixel(dsp.getTitleRec().y),
                convertUnitToPixel(dsp.getTitleRec().width),
                convertUnitToPixel(dsp.getTitleRec().height));

        bRect.setRect((int)rect.getX(), (int)rect.getY(), (int)rect.getWidth(), (int)rect.getHeight());

        Color color = getColorProperty(dsp, "TitleBackground");
        bRect.setBgColor(color);
        return proper;
    }


    protected Rectangle getPixelBounds(JRVisiableResult obj)
    {
        return obj.getBounds();
    }

    //Sets the element bounds, background color and border style
    protected String setRect(JRVisiableResult obj, ExpRect bRect, boolean setColor, boolean setLayout)
    {
        String proper = "";
        int borderLeft = 0;
        int borderTop = 0;
        if(obj.getParent() instanceof JRVisiableResult)
        {
            JRVisiableResult parent = (JRVisiableResult)obj.getParent();
            borderLeft = getLeftBorderWidth(parent);
            borderTop = getTopBorderWidth(parent);
        }

        // The shadow width is taken off width and height so the shadow drawn by drawObjectShadow
        // stays inside the bounds.
        int objShadowWidth = 0;
        if(hasShadow(obj))
            objShadowWidth = convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH);
        Rectangle re = getPixelBounds(obj);

        int paddingLeft = 0;
        int paddingRight = 0;
        int x = (int)re.getX() - borderLeft;
        int y = getY(obj) - borderTop;
        // In HTML-table or Section 508 output, a crosstab field is placed relative to its parent
        // grid rather than the page.
        if(obj instanceof DSCTField)
        {
            if(_params.isUseHtmlTable() || _params.isSect508Html())
            {
                Rectangle parentGrid = ((DSCTField)obj).getParentGridInfo().bgRect.getBounds();
                x -= convertUnitToPixel((int)parentGrid.getX());
                y -= convertUnitToPixel((int)parentGrid.getY());
            }
        }
        int width;
        int height = (int)re.getHeight() - objShadowWidth;
        // A section reuses the width of the most recently processed DSTable, so a table must be
        // handled before the section for this to apply. -1 means no table has set it yet.
        if(obj instanceof DSSection && expandableHeaderWidth != -1)
            width = expandableHeaderWidth;
        else
            width = (int)re.getWidth() - objShadowWidth;
        if(obj instanceof DSTableRow)
        {
        		// Table rows take their height from the object's unit height converted to pixels,
        		// not from the bounds.
        		height = convertUnitToPixel(obj.getHeight());
        }
        bRect.setRect(x, y, width, height);

        if(obj instanceof DSTable)
        {
            expandableHeaderWidth = (int)re.getWidth() - objShadowWidth;
        }
        if(setColor)
        {
            String key = "Background";
            Color color = getColorProperty(obj, key);
            // A formula-driven background goes into inline tags; otherwise it stays on the rect.
            if(CCUtil.isChangeByFormularProperty(obj, key))
                proper = HtmlUtil.getHtmlBgColorTags(color);
            else
                bRect.setBgColor(color);
        }
        if(setLayout)
        {
            if(proper == null)
                proper = appendBorderStyle(obj, bRect).toString();
            else
                proper += appendBorderStyle(obj, bRect);
        }

        return proper;
    }

    Map topBorderCache = new HashMap();

    /**
     * Results are cached per template. A border counts only if its line style differs from
     * borderStyle[0]; otherwise it is 0. A null object gives 0 and is not cached.
     */
    protected int getTopBorderWidth(JRVisiableResult jobj)
    {
        int topBorder = 0;
        if(jobj != null)
        {
            ExpRect bRect;
            DSTemplatible dst = jobj.getTemplate();
            Object ob = topBorderCache.get(dst);
            if(ob == null)
            {
                bRect = new ExpRect();
                appendBorderStyle(jobj, bRect);
                if(!bRect.getTopBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0]))
                    topBorder = bRect.getTopBorder().getLineWidth();
                topBorderCache.put(dst, new Integer(topBorder));
            }else
            {
                topBorder = ((Integer)ob).intValue();
            }
        }
        return topBorder;
    }

    Map leftBorderCache = new HashMap();

    /**
     * Results are cached per template with the same rule as the top border. A null object gives 0.
     */
    protected int getLeftBorderWidth(JRVisiableResult jobj)
    {
        int leftBorder = 0;
        if(jobj != null)
        {
            ExpRect bRect;
            DSTemplatible dst = jobj.getTemplate();
            Object ob = leftBorderCache.get(dst);
            if(ob == null)
            {
                bRect = new ExpRect();
                appendBorderStyle(jobj, bRect);
                if(!bRect.getLeftBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0]))
                    leftBorder = bRect.getLeftBorder().getLineWidth();
                leftBorderCache.put(dst, new Integer(leftBorder));
            }else
            {
                leftBorder = ((Integer)ob).intValue();
            }
        }
        return leftBorder;
    }


    Map shadowCache = new HashMap();
    private Render currentRender;
    public static final int SCALINGMODE_ACTUALSIZE = 0;
    public static final int SCALINGMODE_FITIMAGE = 1;
    public static final int SCALINGMODE_FITWIDTH = 2;
    public static final int SCALINGMODE_FITHEIGHT = 3;
    public static final int SCALINGMODE_CUSTOMSIZE = 4;
    public static final int SCALINGMODE_ORIGINALSIZE = 5;

    protected boolean exportFieldLink(DSField field) throws JRStopEngineException, IOException
    {
        // A user link takes precedence over a map area, and only one of them is written.
        if(createUserLink(field))
            return true;
        if(exportDrillDownLink(field))
            return true;
        return false;
    }

    private PJFDataOutput sectionOutput;
    private String unitPrefix = "t0";
    Map userLinkCache = new HashMap();
    private int zIndexBase = 2;
    int headerDepth = 0;

    /**
     * -1 means no table width has been recorded yet.
     */
    int expandableHeaderWidth = -1;
    private boolean absoluteLayout = true;

    private ArrayList layoutItems = new ArrayList();
    private ArrayList pendingItems = new ArrayList();
	private Hashtable canBeDrillDown = new Hashtable();

	private String convertUnitToPixel = "t0";
	
	/**
	 * Returns true only after it has written an opening <a>, and the caller must close it. It also
	 * queues the detail page in _drillDownPagesOfCurrentPage.
	 */
	private boolean exportDrillDownLink(DSField field) throws JRStopEngineException, IOException {
		DSSection section = field.getSection();

		if (_params.isIncludeDrillDownFile() && CCUtil.getBooleanPropertyByName(field, "GotoDetail")
			&& section !=null ) {			
			DrillDownPage detailPage = null;
			// A _pageNum of -1 disables drill-down links.
			if ((section.getObjectType() == 515 || section.getObjectType() == 518)
				&& canBeDrillDown(field) && _pageNum != -1) {
				// The group value is cached per sub index, page, record and template, so
				// getFullGroupValue runs once for each such combination.
				String key = section.getDataStream().getSubIndex() + "_" + _pageNum + "_"
					+ section.getRecordIndex() + "_" + section.getTemplateIndex();
				String gName = null;
				if (groupValueCache.get(key) == null) {
					gName = getFullGroupValue(section,
						getFileName(0));
					groupValueCache.put(key, gName);
				} else {
					gName = groupValueCache.get(key).toString();
				}
				String filename = HtmlUtil.escapeFileName(gName);
				
				DSPage detailpage = _commu.getDrillDownPage(section.getDataStream().getSubIndex(),
					_currentProcessPageCount,
					section.getRecordIndex(), section.getTemplateIndex(),
					((Integer) section.getTemplate()
						.getPropertyByName("BranchIdx").getObject()).intValue(),
					section);
				detailPage = new DrillDownPage(detailpage, appendExtension(filename), _pageNum, filename);
				
				write("<a name=\"" + detailPage.anchorName + "\">&nbsp</a>");
				write("<a href=\"" + getDrillDetailUrl(detailPage) + "\" ");

				writeLinkAttributes(field);
				// The link opens a new window only when just the HTML body is exported.
				if (_params.isOnlyExportHtmlBody())
					write(" target=\"_blank\"");
				write(">");
				_drillDownPagesOfCurrentPage.add(detailPage);
				return true;
			}
		}
		
		return false;
	}

	/**
	 * A non-empty URI is prefixed to the detail page name. Otherwise the link is relative.
	 */
	protected String getDrillDetailUrl(DrillDownPage dp){
		String uri = _params.getURI();
		if(uri!=null && uri.length() !=0)
			return uri+ dp.name;
		return dp.name;			
	}
	
	protected boolean createUserLink(
		JRVisiableResult result) throws JRStopEngineException, IOException {

		// Hyperlinks default to enabled when the property is absent.
		boolean enableHyperlink = true; //EnableHyperlinkOnHTML.
		if (result.getPropertyByName("EnableHyperlinkOnHTML") != null) {
			enableHyperlink = (Boolean) result.getPropertyByName("EnableHyperlinkOnHTML")
				.getObject();
		}
		
		boolean isAddHref = false;
		if(enableHyperlink){
			int linkCommIndex = -1;
			
			//1 判断内部链接 
			if(_ce!=null)
				linkCommIndex = getLinkedPage(_ce.getCurrentCommunicator(), result);
			// An internal link to another report page wins over any external link. The external
			// link is tried only when getLinkComm() is -1.
			if (linkCommIndex != -1) {
				if (!_params.IsExportToMultiFiles()) { // 单一文件：锚点
					write("<a href=\"#" + getAnchorNameOfPage(linkCommIndex) + "\"");
				} else { // 多个文档：相对链接
					write("<a href=\"" + getPageLink(linkCommIndex) + "\"");						
				}
				isAddHref = true;
			} else {
				if(result.getLinkComm()==-1){
					
					//2 判断外部链接： 静态链接/网页链接 			
					String url = _ce ==null? null : _ce.getCurrentCommunicator().getLinkedInfo(result.getLinkCondition());				
					if (url != null) {
						try{
							url = HtmlUtil.encodeLink(url);				
						}catch(UnsupportedEncodingException e1){
							if (listeners != null) {
								for (int i = 0; i < listeners.length; i++) {
									listeners[i].noteError(Thread.currentThread(),
										e1, 1, "");
								}
							}
						}
						// Double quotes are turned into &quot; so the URL cannot end the href
						// attribute early.
						url = url.replace("\"", "&quot;");
						write("<a href=\"" + url + "\" "
							+ "target=\""
							+ HtmlConstant.LINKTAGET[CCUtil.getIntPropertyByName(
								result, "LinkURLTargetFrame")] + "\"");						
						isAddHref = true;
					}	
				}
			}
			
			if(isAddHref){
				writeLinkAttributes(result);
				write(">");				
			}			
		}

		// True means an <a> is open and the caller must write </a>.
		return isAddHref;
	}
	
	/**
	 * 输出链接的 hreflang、title、accesskey、tabindex 等属性
	 */
	private void writeLinkAttributes(JRVisiableResult result) throws IOException {
		write(getLinkAttributes(result));		
	}
	
	/**
	 * 拼接链接的 HTML 属性
	 */
	private String getLinkAttributes(JRVisiableResult result){
		StringBuffer sb = new StringBuffer(100);	
		
		sb.append(getHtmlAttribute(result, "HrefLang"));
		// Fields, areas and pictures keep these attributes under the External* property names.
		// Other results use the plain names.
		if((result instanceof DSField) || (result instanceof DSArea) || (result instanceof DSPicture)){
			sb.append(getHtmlAttribute(result, "ExternalTitle"));
			sb.append(getHtmlAttribute(result, "ExternalAccessKey"));
			sb.append(getHtmlAttribute(result, "ExternalTabIndex"));
		} else {
			sb.append(getHtmlAttribute(result, "Title"));
			sb.append(getHtmlAttribute(result, "Accesskey"));
			sb.append(getHtmlAttribute(result, "TabIndex"));
		}
		
		return sb.toString();
	}

	/**
	 * 对 HTML 属性值中的特殊字符进行转义
	 */
	private static String escapeAttributeValue(String s) {
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	///
	/// 按缩放模式计算图片缩放后的尺寸；maxScalingRatio 不大于 0 时不限制缩放比例
	///
	public Dimension getScalingSize(int actualWidth, int actualHeight,int drawWidth, int drawHeight,
		int scalingMode, float maxScalingRatio) {
		// A zero actual side returns the input unchanged. This also keeps the actualWidth /
		// actualHeight division in mode 1 from running with a zero divisor.
		if (actualWidth == 0 || actualHeight == 0) {
			return new Dimension(actualWidth, actualHeight);
		}

		if (scalingMode == 5) {
			return new Dimension(drawWidth, drawHeight);
		}

		if (scalingMode == 4) {
			return new Dimension(actualWidth, actualHeight);
		}

		// Both sizes are in the same units, so the aspect test is unit free. Example: draw 200x100
		// gives wh = 2; actual 400x300 gives 1.33, so mode 1 becomes mode 2 (scale by width).
		float wh = (float) drawWidth / (float) drawHeight;

		// 保持原比例：按宽比或者高比缩放
		if (scalingMode == 1) {
			if (wh >= (float) actualWidth / actualHeight)
				scalingMode = 2;
			else
				scalingMode = 3;
		}

		int resultWidth, resultHeight;
		switch (scalingMode) {
		case 0:
			resultWidth = drawWidth;
			resultHeight = drawHeight;
			break;

		case 2: // 按宽度比例缩放
			{
				float ratio = (float) actualWidth / (float) drawWidth; // 横向放大倍数
				// A cap of 0 or below means no limit. When the cap applies, the width is
				// recomputed from the capped ratio so both sides keep the same scale.
				if (maxScalingRatio > 0 && ratio > maxScalingRatio) {
					ratio = maxScalingRatio;
					actualWidth = (int) (drawWidth * ratio);
				}
				resultWidth = actualWidth;
				// drawWidth / wh equals drawHeight, so this is drawHeight * ratio. Example: draw
				// 200x100 and actual 400x300 give ratio 2 and a result of 400x200. With
				// maxScalingRatio 1.5 the result is 300x150.
				resultHeight = (int) (drawWidth / wh * ratio);
			}
			break;

		case 3: // 按高度比例缩放
			{
				float ratio = (float) actualHeight / (float) drawHeight;
				if (maxScalingRatio > 0 && ratio > maxScalingRatio) {
					ratio = maxScalingRatio;
					actualHeight = (int) (drawHeight * ratio);
				}
				resultWidth = (int) (drawHeight * wh * ratio);
				resultHeight = actualHeight;
			}
			break;
		default:
			resultWidth = drawWidth;
			resultHeight = drawHeight;
			break;
		}

		return new Dimension(resultWidth, resultHeight);
	}

	///
	/// 按分辨率比例换算图片像素大小后，计算缩放后的尺寸
	///
	public Dimension getScaledSize(Dimension dimentions, int scalingMode,
		float maxRatio, int x, int y, float resolutionRatio) {
		// Changes the caller's Dimension in place. Compound assignment on an int field truncates.
		// Example: width 101 at ratio 1.5 becomes 151.
		if (resolutionRatio != 1.0f && resolutionRatio > 0) {
			dimentions.width *= resolutionRatio;
			dimentions.height *= resolutionRatio;
		}

		// The pixel density handed to the unit conversion scales from 96. Example: ratio 1.5 gives
		// 144.
		int resolution = (int) (96 * resolutionRatio);
		// The object size x,y goes in as the "actual" arguments and the image size, converted to
		// units, as the "draw" arguments. The ratios computed there are therefore object size over
		// image size.
		Dimension scaledSize = getScalingSize(x, y, Unit.convertPixelToUnit(
			(int) dimentions.width, resolution), Unit.convertPixelToUnit(
			(int) dimentions.height, resolution), scalingMode, maxRatio);
		return scaledSize;
	}
	
	/**
	 * 判断图片是否未旋转且能按原大小放入对象区域
	 */
	private boolean fitsUnscaled(){
		Image image;
		int scalingMode = 0;
		float maxScalingRatio = 0;
		Dimension imageDrawSize = new Dimension();
		Dimension imageSize = new Dimension();
		double rotation = 0.0;

		if (imageTypeResult instanceof DSPicture) {
			{
				DSPicture picture = (DSPicture) imageTypeResult;
				image = CCUtil.getImagePropertyByName(picture, "PictureName");			
				if (null == image) return true;
				
				rotation = CCUtil.getIntPropertyByName(picture, "Rotation");
			}
			
			scalingMode = CCUtil.getIntPropertyByName(imageTypeResult,
				"ScalingMode");
			maxScalingRatio = CCUtil.getFloatPropertyByName(imageTypeResult,
				"MaxScalingRatio");
			int drawHeight = imageTypeResult.getHeight();
			int drawWidth = imageTypeResult.getWidth();

			float resolutionRatio = ImageTool.getResolutionRatio(_resolution);

			// 放大后的图片大小
			imageDrawSize = getScaledSize(new Dimension(image.getWidth(null),
				image.getHeight(null)), scalingMode,
				maxScalingRatio, drawWidth, drawHeight, resolutionRatio);

			// An unrotated picture is clipped to its object box. The final test then passes only
			// when the scaled image is no larger than the box.
			int width = (rotation == 0.0) ? ((imageDrawSize.width > drawWidth) ? drawWidth
					: imageDrawSize.width)
					: drawWidth;
			int height = (rotation == 0.0) ? ((imageDrawSize.height > drawHeight) ? drawHeight
					: imageDrawSize.height)
					: drawHeight;
			
			imageSize = new Dimension(width, height);
		} else if (imageTypeResult instanceof DSField) {
			image = imageTypeRender.getImage();
			if (null == image) return true;
			imageSize = new Dimension(imageTypeRender.getWidth(), imageTypeRender.getHeight());
			if (imageTypeRender instanceof RenderImage){
				imageDrawSize = ((RenderImage)imageTypeRender).getdrawSize();
				rotation = ((RenderImage)imageTypeRender).getRotation();
			}
			else if (imageTypeRender instanceof RenderImageButton){
				imageDrawSize = ((RenderImageButton)imageTypeRender).getdrawSize();
			}		
			else if (imageTypeRender instanceof RenderRank){
				imageDrawSize = new Dimension(
					Unit.convertPixelToUnit(image.getWidth(null)),
					Unit.convertPixelToUnit(image.getHeight(null)));
				rotation = ((RenderRank)imageTypeRender).getRotation();
			}
			
		}
		
		return imageDrawSize.width <= imageSize.width
			&& imageDrawSize.height <= imageSize.height && rotation == 0.0;
	}

	// utility
	public int getImageType(
		JRVisiableResult result, boolean isDrawNavigator) {
		
		// Side effect: these fields are read later by fitsUnscaled.
		this.imageTypeResult = result;
		imageTypeResult.getTemplate();
		Image image = null;

		// Any result other than a picture, map or field gets -1.
		if (!(result instanceof DSPicture)
			&& !(result instanceof DSMap)
			&& !(result instanceof DSField))
			return -1;

		if (imageTypeResult instanceof DSPicture) {
			image = CCUtil.getImagePropertyByName((DSPicture) imageTypeResult,
				"PictureName");
		} else if(imageTypeResult instanceof DSField){		
			imageTypeRender = ((DSField)imageTypeResult).getRender(null);
			image = imageTypeRender.getImage();
		}
		
		int imageType = -1;
		
		// Navigator drawing forces type 3 when the image does not fit unscaled and unrotated.
		// Otherwise the image's own type is kept.
		if(isDrawNavigator && !fitsUnscaled()){
			imageType = 3; // 图片需缩放或旋转时使用类型 3
		} else {
			if (imageTypeResult instanceof DSPicture) {
				imageType = ImageLoader.getImageType(image);
			} else if (result instanceof DSMap) {
				imageType = getOriginalImageType(imageTypeResult);
			} else if (imageTypeResult instanceof DSField) {
				imageType = getOriginalImageType(imageTypeRender);
			}
		}

		return imageType;
	}
	
	public int getOriginalImageType(Object obj){
		int imageType = -1;
		
		if (obj instanceof RenderImage) {
			imageType = ((RenderImage) obj).getImageType();
		} else if (obj instanceof RenderImageButton) {
			imageType = ((RenderImageButton) obj).getImageType();
		} else if(obj instanceof RenderRank){
			imageType = ((RenderRank) obj).getImageType();
		} else if(obj instanceof DSPicture){
			imageType = ImageLoader.getImageType(CCUtil.getImagePropertyByName(
				(DSPicture)obj, "PictureName"));
		} else if (obj instanceof DSMap) {
			imageType = ((DSMap) obj).getImageType();
		}
		
		return imageType;
	}
	
	private void exportGraphicRender(Render render, JRVisiableResult result, int prex, int prey) throws IOException, JRStopEngineException {
		ImageInfo imageinfo = imageEngine.getImage(true, true, render);
		
		Image image = imageinfo.getImage();
		// This returns before any link is opened, so an empty image leaves no unclosed <a>.
		if (image == null || image.getWidth(null) <= 0
			|| image.getHeight(null) <= 0)
			return;

		//linked objects
		boolean linked = false; 
		if (result instanceof DSField) 
			linked =exportFieldLink((DSField)result);		
		
		// 填充图片通用属性 style样式
		if (image == null) return;
		
		String imageClass = "";
		String htmlAttri = "";

		htmlAttri = buildResultAttributes(result);
		
		//alt属性
		if(render instanceof RenderRank){
			String alt = render.getAlt();
			if(alt!=null && !alt.equalsIgnoreCase(""))
				htmlAttri += " alt=\"" + escapeAttributeValue(alt) + "\"";
			
			String title = ((RenderRank)render).getImageRankTitle();
			if(title!=null && !title.equalsIgnoreCase(""))
				htmlAttri += " title=\"" + escapeAttributeValue(title) + "\"";
			
		} else
			htmlAttri += getHtmlAttribute(result, "Alt");
		
		// The long description is added only for Section 508 output.
		if(_params.isSect508Html()){
			htmlAttri += getHtmlAttribute(result,"LongDesc");
		}
		
		imageClass += nullToEmpty(CCUtil.getStringPropertyByName(result, "ExternalStyle"));
		// These render types are drawn in a div that clips at the render box, placed relative to
		// the parent minus its left/top border. The image is then offset inside that div.
		if ((render instanceof RenderImage) || 
			(render instanceof RenderImageButton) ||
			(render instanceof RenderRank) ){
			int left = prex + convertUnitToPixel(render.getX())
				- getLeftBorderWidth(render.getParent());
			int top = prey + convertUnitToPixel(render.getY())
				- getTopBorderWidth(render.getParent());

			int width = convertUnitToPixel(render.getWidth());
			int height = convertUnitToPixel(render.getHeight());
			write("\n");
			write("<div style=\"position:absolute;overflow:hidden;" + "top:"
				+ top + "px;" + "left:" + left + "px;" + "width:" + width
				+ "px;" + "height:" + height + "px;" + "z-index:"
				+ 2 + ";" + "\">");
			write("\n");
			writeImage(image,convertUnitToPixel(imageinfo.getX()),convertUnitToPixel(imageinfo.getY()),convertUnitToPixel(imageinfo.getWidth()), //图片大小
				convertUnitToPixel(imageinfo.getHeight()),
				imageinfo.getType(), null, imageClass, null,
				htmlAttri);
			write("\n</div>");
		}
		else
		{
			Rectangle bounds = render.getBounds();

			// In this branch the bounds and the image size are written as they are, without unit
			// conversion.
			writeImage(image,prex + (int) bounds.getX()
				- getLeftBorderWidth(render.getParent()),
				prey + (int) bounds.getY()
				- getTopBorderWidth(render.getParent()),
					imageinfo.getWidth(), imageinfo.getHeight(), imageinfo.getType(), null,
				imageClass, null, htmlAttri);
		}

		// Closes the <a> opened by exportFieldLink before the image.
		if(linked ){
			write("</a>");
		}
	}	
	
	private void exportRender(String exportHtml, String divClass, String divAttri, boolean linked, int prex, int prey) throws IOException{

	}
	
	/**
	 * Callers pass style text as instanceAttribute, which goes inside style="...". Extra HTML
	 * attributes go in buttonId_Title.
	 */
	private void writeImage(Image img, int x, int y, int width, int height,
		int imageType, String id, String instanceAttribute,
		String className_attribute, String buttonId_Title) throws IOException {
		if (img == null) return; //无图片

		String imgKey = null;
		try {
			// The key comes from the image content, so identical images share one file through
			// _imgPool. An explicit id skips hashing.
			imgKey = id == null ? ("" + Math.abs(imgKeyMaker.generate(img).intValue())) : id;
		} catch (Exception e1) {
			// If the key cannot be built, the error is logged and sent to the listeners, and no
			// <img> is written.
			if(JRLog.isTrace(2)) JRLog.error(2, 2400105, img);

			if (listeners != null) {
				for (int i = 0; i < listeners.length; i++) {
					listeners[i].noteError(Thread.currentThread(), e1,
						1, "");
				}
			}
			return;
		}
		// 如果图片池中没有相同图片，则写入文件
		if (!_imgPool.containsKey(imgKey)) {

			String imgFile = HtmlUtil.writeImageFile(getFilenameHead(_currentProcessPageCount) + "_" + imgKey,
				img, imageType);

			// 文件生成正常
			if (imgFile != null) {
				_rstFileList.add(imgFile);
				_imgPool.put(imgKey, HtmlUtil.getFilename(imgFile));
			}
		}

		// 输出<img>
		// 位置尺寸
		write("<img border=\"0\" "+"style=\"position:absolute;top:"
			+ y + "px;left:" + x + "px;");

		if (instanceAttribute != null) // 实例化的属性
			write(instanceAttribute);

		if ((className_attribute != null) && _params.isWriteCSSInline()) // 自定义属性
			write(className_attribute);

		write("\" "); 
		
		write("width=\"" + width + "px\" height=\"" + height
			+ "px\" ");

		// url
		String imgURL = (String) _imgPool.get(imgKey);
		
		write(" src=\"");
		// Mail output refers to the image by content id instead of a file path.
		if(_params.isForHtmlMail())
			write("cid:" + imgURL + ".mail@mirevo.com\"");
		else{
			String uri = _params.getURI();
			if(uri!=null && uri.length() !=0)
				write(uri);
			
			write(imgURL + "\" ");
		}		

		if (buttonId_Title != null) { // 其他 HTML 属性
			write(buttonId_Title);
		}

		write(" />");
	}
	
	HashMap imageKeyCache = new HashMap();

	/**
	 * Same as writeImage, but it wraps the <img> in a clipping div at the render position. The positions
	 * are computed before the null-image check.
	 */
	private void writeClippedImage(Render render, ImageInfo imageinfo, String id,
		String instanceAttribute, String className_attribute,
		String buttonId_Title) throws IOException {

		Image img = imageinfo.getImage();
		int imgX = convertUnitToPixel(imageinfo.getX());
		int imgY = convertUnitToPixel(imageinfo.getY());
		int imgWidth = convertUnitToPixel(imageinfo.getWidth());
		int imgHeight = convertUnitToPixel(imageinfo.getHeight());
		int x = convertUnitToPixel(render.getX())
			- getLeftBorderWidth(render.getParent());
		int y = convertUnitToPixel(render.getY())
			- getTopBorderWidth(render.getParent());

		int width = convertUnitToPixel(render.getWidth());
		int height = convertUnitToPixel(render.getHeight());

		if (img == null) return;

		String imgKey = null;
		try {
			imgKey = id == null ? ("" + Math.abs(imgKeyMaker.generate(img).intValue())) : id;
		} catch (Exception e1) {
			if(JRLog.isTrace(2)) JRLog.error(2, 2400105, img);

			if (listeners != null) {
				for (int i = 0; i < listeners.length; i++) {
					listeners[i].noteError(Thread.currentThread(), e1,
						1, "");
				}
			}
			return;
		}

		if (!_imgPool.containsKey(imgKey)) {
			String imgFile = HtmlUtil.writeImageFile(getFilenameHead(_currentProcessPageCount) + "_" + imgKey,
				img, imageinfo.getType());
			// 文件生成正常
			if (imgFile != null) {
				_rstFileList.add(imgFile);
				_imgPool.put(imgKey, HtmlUtil.getFilename(imgFile));
			}
		}
		write("\n");
		write("<div style=\"position:absolute;overflow:hidden;" + "top:"
			+ y + "px;" + "left:" + x + "px;" + "width:" + width
			+ "px;" + "height:" + height + "px;" + "z-index:" + 2 + ";"
			+ "\">");
		write("\n");

		// 输出<img>
		// 位置尺寸
		write("<img border=\"0\" "+"style=\"position:absolute;top:"
			+ (imgY) + "px;left:" + (imgX) + "px;");

		if (instanceAttribute != null) // 实例化的属性
			write(instanceAttribute);

		if ((className_attribute != null) && _params.isWriteCSSInline()) // 自定义属性
			write(className_attribute);

		write("\" ");

		write("width=\"" + imgWidth + "px\" height=\"" + imgHeight + "px\" ");

		// url
		String imgURL = (String) _imgPool.get(imgKey);

		write(" src=\""); 
		if(_params.isForHtmlMail())
			write("cid:" + imgURL + ".mail@mirevo.com\"");
		else{
			String uri = _params.getURI();
			if(uri!=null && uri.length() !=0)
				write(uri);
			
			write(imgURL + "\" ");
		}
		if (buttonId_Title != null) { // 其他 HTML 属性
			write(buttonId_Title);
		}

		write(" />");

		write("\n</div>");
	}
	
	/**
	 * Caches the content key per Image instance so that each image is hashed once. A null image
	 * returns null and is never stored.
	 */
	private String getImageKey(Image img) {
		Object id = imageKeyCache.get(img);
		if (id != null)
			return "" + id.toString();

		if (img == null) return null;
		int imgKey = 0;
		imgKey = Math.abs(imgKeyMaker.generate(img).intValue());

		imageKeyCache.put(img, new Integer(imgKey));
		return "" + imgKey;
	}


	/*
	 * 输出水平或垂直的表格边框线
	 */
	private void exportLine(String id, String style,
		String className_attribute, String instanceAttribute, ExpLine line) throws IOException {
		int lineX1 = line.getStartX();
		int lineY1 = line.getStartY();
		int lineX2 = line.getEndX();
		int lineY2 = line.getEndY();
		
		// Only horizontal or vertical lines are drawn. Diagonal lines, missing styles, widths of 0
		// or below and style "none" produce nothing.
		if (lineX1!=lineX2 && lineY1!=lineY2) 
			return;
		
		int lineWidth;
		ExpLineStyle lineStyle = line.getLineStyle();
		if (lineStyle == null || (lineWidth = lineStyle.getLineWidth()) <= 0
			|| lineStyle.getLineStyle().equalsIgnoreCase("none"))
			return;
		
		// 写样式控制信息
		StringBuffer constraints = new StringBuffer();
		// The CSS class for an id is emitted only once. Later lines with the same id reuse the
		// stored border constraints.
		if (!_idToStyleTable.containsKey(id)) {
			appendCss("\t." + id + "{");

			// 需要写入css文件
			if (className_attribute != null)
				appendCss(className_attribute);

			// 位置、颜色、线型
			if (lineX1 == lineX2) {// 左边框
				constraints.append(" border-left:");
			} else if (lineY1 == lineY2) {
				constraints.append(" border-top:");
			}

			constraints.append(getLineStyleCss(lineStyle));
			appendStyleCss(constraints);

			// 需要写入css文件
			appendCss("}" + "\n");

			// 将样式表的约束保存下来
			_idToStyleTable.put(id, constraints.toString());
		} else
			constraints.append((String) _idToStyleTable.get(id));

		write("<div" + instanceAttribute + " class=\"" + id + "\" "+
			  "style=\"" +
			  "position:absolute;overflow:hidden;"
			+ "left:" + line.getStartX() + "px; " + "top:" + line.getStartY()
			+ "px;");
		if (style != null)
			write(style);

		// The border constraints reach the element only when CSS is written inline.
		if (_params.isWriteCSSInline())
			write(constraints);

		// This expects the start point to be at or before the end point. Height is endY - startY
		// for a vertical line, and width is endX - startX for a horizontal one.
		if (lineX1 == lineX2) // 左边框
			write(" width:" + lineStyle.getLineWidth() + "px; height:"
				+ (line.getEndY() - line.getStartY()) + "px;\">");
		else if (lineY1 == lineY2) // 上边框
			write(" width:" + (line.getEndX() - line.getStartX())
				+ "px; height:" + lineStyle.getLineWidth() + "px;\">");
		
		closeDiv();
	}

	/**
	 * Closes the div that is still open.
	 */
	private void closeOpenDiv() throws IOException {
		closeDiv();
	}
	
	Map userLinks = new HashMap();
	private JRVisiableResult imageTypeResult;

	Map groupValueCache = new HashMap();
	private Render imageTypeRender;
	
	HashMap textStyleCache = new HashMap();
    String indexFrameTitle = JResource.getMessage("HTML_TocFrameTitle");
    String contentFrameTitleHead = JResource.getMessage("HTML_ReportFrameTitleHead");

    int navigatorHeight = HtmlConstant.NavigatorBarHeight;
    private int counter = 0;
    private int convertUnitToInch;
    private int delete = 2;

    /**
     * Returns {static CSS, dynamic CSS}. Only the static part goes into the class rule; the
     * dynamic part is written inline per element. The cache is keyed by template and filled only
     * when no font property is formula-driven, so a cached array is shared by every result of that
     * template.
     */
    protected String[] getTextStyle(JRVisiableResult obj) {
        StringBuffer staticPart = new StringBuffer();
        StringBuffer dynamicPart = new StringBuffer();
        DSTemplatible template = obj.getTemplate();
        Object value = textStyleCache.get(template);
        if (value != null) {
            return (String[]) value;
        }
        boolean canCache = true;
        Object result = null;
        boolean isDynamic = false;
        String property = "FontFace";
        String fontFace = getStringPropertyByName(obj,property);
        // From here on, a formula on face, bold or italic moves font-family and the weight/style
        // flags into the dynamic part, because the three feed one font name.
        boolean fontDynamic = isDynamic || CCUtil.isChangeByFormularProperty(obj, property);

        int fontStyle = 0;
        property = "Bold";
        // Bit 1 = bold, bit 2 = italic, the same bits appendFontStyle() tests on the FontSets style.
        if (getBooleanProperty(obj, property)) {
            fontStyle = fontStyle | 1;
        }
        fontDynamic = fontDynamic || CCUtil.isChangeByFormularProperty(obj, property);

        property = "Italic";
        if (getBooleanProperty(obj, property)) {
            fontStyle = fontStyle | 2;
        }
        isDynamic = fontDynamic || CCUtil.isChangeByFormularProperty(obj, property);

        int fontSize = getIntProperty(obj, "FontSize");
        String fontName = HtmlUtil.getFontName(fontFace, fontStyle, fontSize);
        String str = "font-family:" + fontName + ";";
        if (isDynamic) {
            dynamicPart.append(str);
            canCache = false;
        } else {
            staticPart.append(str);
        }

        property = "Foreground";
        String color = HtmlUtil.getColorString(getColorProperty(obj, property));
        if (color != null) {
            if (appendStylePart(obj, staticPart, dynamicPart, "color:#" + color + ";", property)) {
                canCache = false;
            }
        }
        if (appendTextDecoration(obj, staticPart, dynamicPart)) {
            canCache = false;
        }

        // Weight and italic follow the face/bold/italic formula state, not the colour or
        // decoration state.
        appendFontStyle(dynamicPart, staticPart, FontSets.getTrueFontStyleForUser(fontFace, fontStyle), isDynamic);

        // Font size is always static, even when FontSize is formula-driven, and the result may
        // still be cached.
        staticPart.append("font-size:" + getFontSizeCss(fontSize));

        result = new String[] {staticPart.toString(), dynamicPart.toString()};
        if (canCache) {
            textStyleCache.put(template, result);
        }
        return (String[]) result;
    }

    /**
     * Appends font-weight for bit 1 and font-style for bit 2 into the part chosen by isDynamic.
     */
    private void appendFontStyle(StringBuffer dynamicPart, StringBuffer staticPart, int trueFontStyleForUser, boolean isDynamic) {
        // font weight
        if ((trueFontStyleForUser & 1) == 1) { // 00000001
            if (isDynamic) {
                dynamicPart.append("font-weight:bold;");
            } else {
                staticPart.append("font-weight:bold;");
            }
        }
        if ((trueFontStyleForUser & 2) == 2) { // 00000010
            if (isDynamic) {
                dynamicPart.append("font-style:italic;");
            } else {
                staticPart.append("font-style:italic;");
            }
        }
    }

    private int getTrueTypeFontStyle(String str) {
        if (str.startsWith("*")) {
            return  FontSets.getTrueTypeFontStyle(str);
        }
        return -1;
    }

    /**
     * Writes text-decoration into css when either StrikeOut or Underline is formula-driven,
     * otherwise into par; both flags give "line-through underline". Returns whether the dynamic
     * part was used.
     */
    private boolean appendTextDecoration(JRVisiableResult ob, StringBuffer par, StringBuffer css) {
        String astring = "StrikeOut";
        String bstring = "Underline";
        boolean change = false;
        if (CCUtil.isChangeByFormularProperty(ob, astring) || CCUtil.isChangeByFormularProperty(ob, bstring)) {
            change = true;
        }
        boolean strike = getBooleanProperty(ob, astring);
        boolean underline = getBooleanProperty(ob, bstring);

        String val = "";
        if (strike) {
            val = val + "line-through";
        }
        if (underline) {
            val = val + " underline";
        }
        if (!val.equals("")) {
            String str = "text-decoration:" + val + ";";
            if (change) {
                css.append(str);
            } else {
                par.append(str);
            }
        }
        return change;
    }

    private int toPixel(int x) {
        return Unit.convertUnitToPixel(x, _resolution);
    }

    /**
     * Absolute mode gives pixels at _resolution. Otherwise the size is taken as inch * 72 points
     * over a 12pt base; a size of 1/6 inch gives 12pt and "1.0em;". Browser types 0, 1 and 2 give
     * the same em value; any other type gets a fixed "12pt;".
     */
    String getFontSizeCss(int fontSize) {
        if (_params.isAbsoluteFontSize()) {
            return toPixel(fontSize) + "px;";
        } else {
            double fontUnit = 12;
            double _fontSize = Unit.convertUnitToInch(fontSize)*72.0;
            switch (_params.getBrowserType()) {
            case 0:
            case 2:
                return (_fontSize / fontUnit) + "em;";
            case 1:
                return (_fontSize / fontUnit) + "em;";
            }
            return "12pt;";
        }
    }

    protected boolean isInvisibleSubReport(DSSubReport subResult) {
        return CCUtil.getSubReportInvisible(subResult, "Invisible");
    }

    /**
     * 当文本的显示依赖于动态属性时 , 将文本的相关样式写到动态部分 , 否则写到静态部分
     * @param ob Object
     * @param par StringBuffer
     * @param css StringBuffer
     * @param val String
     * @param property String
     * @return boolean
     */
    private boolean appendStylePart(JRVisiableResult ob, StringBuffer par, StringBuffer css, String val, String property) {
        if (CCUtil.isChangeByFormularProperty(ob, property)) {
            css.append(val);
            return true; // 必然在动态部分
        } else {
            par.append(val);
            return false; // 可以静态输出
        }
    }

    /**
     * Returns null for the first border style, so callers write no border for it; otherwise for
     * example "2px <style> #<color>;", or "2px <style>;" when the colour string is null.
     */
    StringBuffer getLineStyleCss(ExpLineStyle expLineStyle) {
        StringBuffer buff = new StringBuffer();
        if (expLineStyle.getLineStyle().equalsIgnoreCase(expLineStyle.borderStyle[0])) {
            return null;
        } else {
            buff.append(expLineStyle.getLineWidth() + "px " + expLineStyle.getLineStyle());
            String colStr = HtmlUtil.getColorString(expLineStyle.getColor());
            if (colStr != null)
                return buff.append(" #" + colStr + ";");
            return buff.append(";"); // border-style 总不是空的
        }

    }

    /**
     * 给某个 jrobjectresult 取得 html 辅助描述结果
     * @param dsObject JRObjectResult
     * @param prop 属性名称
     * @return String 以一个空格开头 , 无值时为空串
     */
    String getHtmlAttribute(JRObjectResult dsObject,String prop){
        String value = "";
        String newProp = prop;
        if(prop.equals("ExternalTabIndex") || prop.equals("TabIndex")
           ){
            int val = CCUtil.getIntPropertyByName(dsObject,prop);
            if(val > 0)  value+= val;
        }else value = (String)CCUtil.getStringPropertyByName(dsObject,prop);
        if(newProp.equalsIgnoreCase("scope") && value != null){
            if(value.equalsIgnoreCase("none")) value = "";
            else if(value.equalsIgnoreCase("column")) value = "col";
        }
        if(value != null && ! value.equals("")){
            // Property names are mapped to their HTML attribute names; any other name is emitted
            // lower-cased as it stands.
            if(prop.equalsIgnoreCase("ExternalID")) newProp = "id";
            else if(prop.equalsIgnoreCase("rtitle")) newProp = "title";
            else if(prop.equalsIgnoreCase("ExternalTabIndex")) newProp = "tabindex";
            else if(prop.equalsIgnoreCase("ExternalDir")) newProp = "dir";
            else if(prop.equalsIgnoreCase("ExternalAccessKey")) newProp = "accesskey";
            else if(prop.equalsIgnoreCase("ExternalTitle")) newProp = "title";
            return " " + newProp.toLowerCase() + "=\"" + value + "\"";
        }
        return "";
    }

    String nullToEmpty(String value){
        if(value != null) return value;
        else return "";
    }

    /**
     * Writes the outer box through _exportPath and then one inner div per text or word. The final
     * closeing write matches that outer box, so nothing may return between them.
     */
    private void writeParagraphText(DSParagraphText obj, ExpRect rect, String view) throws IOException{
        // 设置附加的 css 样式信息 .
        if(view == null) view = "";
        String appnedS = "";

        String id = getStyleID(obj);
        // Returns before anything is written, so an invisible box leaves no unmatched div.
        if (isInvisibleRectSize(rect)) return;
        String commonClass = view + nullToEmpty(CCUtil.getStringPropertyByName(obj,"ExternalStyle"));
        beginElementDiv(getStyleID(obj), rect, commonClass, appnedS, id);
        String[] result = getTextStyle(obj);
        String subClassName = getStyleID(obj) + "pt";
        // The static style goes into a class rule named with the "pt" suffix; the dynamic style is
        // written inline below.
        writeRectCSS(subClassName, null, result[0]);
        String commonStyle = "";
        String text = obj.getText();

        int x = convertUnitToPixel(obj.getTextX());
        int y = convertUnitToPixel(obj.getTextY());
        int type = CCUtil.getIntPropertyByName(obj, "SupersubScript");
        String css = result[1];
        if (type == 1 || type == 2) {
            // Sub/superscript text uses 2/3 of the font size with integer division, e.g. 12
            // becomes 8.
            int size = getIntProperty(obj, "FontSize")*2/3; // 字体变为原来的 2/3
            css = css + "font-size:" + getFontSizeCss(size);
        }
        // The parent must be a DSParagraph, or this cast throws.
        int layout = CCUtil.getIntPropertyByName((DSParagraph) obj.getParent(), PropertyNameConstant.getNameByID(979));
        int length = obj.getWords().size();
        // Layout 3 places each word absolutely at its own offset from the text x; other layouts
        // write the whole text as one div.
        if (layout == 3 && length > 0) {
            for (int i = 0; i < length; i++) {
                String temp = (String) ((DSParagraphText) obj).getWords().elementAt(i);
                float tmpx = convertUnitToPixel(((DSParagraphText) obj).getWordsPosition()[i] + ((DSParagraphText) obj).getTextX());
                float tmpy = convertUnitToPixel(((DSParagraphText) obj).getTextY());
                String htmlstr = "<div class=\"" + subClassName +
                "\" style=\"white-space:nowrap;position:absolute;overflow:hidden;left:" +
                tmpx + "px;top:" + tmpy + "px;" + css + "\"xy>";
                write(htmlstr);
                temp = HtmlUtil.HTMLEncode(temp);
                write(temp);
                write("</div>");
            }
        } else {
          String str1 = "<div class=\""+ subClassName+
              "\" style=\"position:absolute;white-space:nowrap;z-index:" + getZIndex((JRVisiableResult)obj) + ";overflow:hidden;left:" +
              x + "px;top:" + y + "px;" + css + "\">";

            write(str1);

          text = HtmlUtil.HTMLEncode(text);
          write(text);
          write("</div>");
        }
        write("</div>"); // 最后要写 Div
    }
    HashMap drawLastButton = new HashMap();
    HashMap drawNavigationHrefTag = new HashMap();
    Map drawNextButton = new HashMap();

    /**
     * The page argument is the current page; the link target is computed from value-1, value+1 or
     * a fixed page.
     */
    protected void drawPriorButton(int value) throws IOException {
        drawNavigationHrefTag(prevButtonText,getPageLink(value-1), false);
    }
    protected void drawLastButton() throws IOException {
        drawNavigationHrefTag(lastButtonText, getPageLink(totalPageNum), false);
    }
    protected void drawNextButton(int value) throws IOException {
        boolean accessKey=false;
        // Only the next-button on page 1 gets the "n" access key.
        if (value==1) {
            accessKey=true;
        }
        drawNavigationHrefTag(nextButtonText,getPageLink(value+1), accessKey);
    }
    protected void drawFirstButton() throws IOException {
        drawNavigationHrefTag(firstButtonText,getPageLink(1), true);
    }
    protected void drawNavigationHrefTag(String value,String value1, boolean accessKey) throws IOException {
        write("<a href=\""+value1+"\" title=\""+value+"\"");
        if(accessKey)write(" accesskey=\"n\" ");
        write(">");
        write(value+"</a>");

    }
    private String getMetaTags(){
        StringBuffer htmlCodes = new StringBuffer();
        htmlCodes.append("\n\t<meta name=\"GENERATOR\" content=\"JReport\" />");
        htmlCodes.append("\n\t<meta http-equiv=\"Content-Style-Type\" content=\"text/css; charset="+_encoding+"\" />");
        htmlCodes.append("\n\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset="+_encoding+"\" />");
        return htmlCodes.toString();
    }
    /**
     * Writes the frameset page "<header>_1.html" with the index frame "<header>_11.html" on the
     * left and the content page on the right.
     */
    private void writeFramesetFile() throws IOException{
        Writer framesetWriter = createWriter(_exportPath+"/"+_exportFileNameHeader+"_1"+pageFileExtension);
        framesetWriter.write("<!DOCTYPE html ");
        framesetWriter.write("PUBLIC \"-//W3C//DTD XHTML 1.0 Frameset//EN\" ");
        framesetWriter.write("\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-frameset.dtd\">\n");
        framesetWriter.write("<html xmlns=\"http://www.w3.org/1999/xhtml\">\n<head>");

        framesetWriter.write(getMetaTags());
        framesetWriter.write("\n<title>DHTML --- "+_exportFileNameHeader+"</title>\n</head>");
        framesetWriter.write("\n<frameset cols=\"20%,80%\">");
        framesetWriter.write( "\n<noframes>");
        framesetWriter.write( "\n<body>");
        framesetWriter.write( "\n<h2>Frame Alert</h2>");
        framesetWriter.write( "\n<p>");
        framesetWriter.write("This document is designed to be viewed using the frames feature. If you see this message, you are using a non-frame-capable web client.");
        framesetWriter.write("<br />Link to <a href=\"" + getFirstPageFileName() + "\">Non-frame version.</a></p>");
        framesetWriter.write("\n</body>");
        framesetWriter.write("\n</noframes>");

        framesetWriter.write( "\n<frame src=\""+getIndexFileName()+"\" name=\"index\" title=\""+indexFrameTitle+"\" /> ");
        framesetWriter.write("\n<frame src=\""+getFirstPageFileName()+"\" name=\"content\" title=\""+contentFrameTitleHead+_exportFileNameHeader+"\" /> \n");
        framesetWriter.write("</frameset>");
        framesetWriter.write( "\n</html>");
        framesetWriter.close();
    }
    private String getIndexFileName(){
        return _exportFileNameHeader+"_11"+pageFileExtension;
    }
    private String pageFileExtension=".html";
    private String getFirstPageFileName(){
        return getFileName(1)+pageFileExtension;
    }
	private String getIndexFilePath() {
		return _exportPath + File.separator
				+ _exportFileNameHeader + "_11" + pageFileExtension;
	}

   /**
    * 判定 本页是否在导出的页码列表或页码范围内
    * @param value int
    * @return boolean
    */
   private boolean isPageToExport(int value) {

       if (((_params.getExportPageNumberList() == null) &
            (_params.getExportPageNumberRange() == null)))
           return true;

       int i;
       int length;
       int cuPage;

       cuPage = value;

       if (_params.getExportPageNumberList() != null)
           length = _params.getExportPageNumberList().length;
       else
           length = 0;

       for (i = 0; i < length; i++) {
           if (cuPage == _params.getExportPageNumberList()[i])
               return true;
       }

       int j = 0;

       if (_params.getExportPageNumberRange() != null){
            j = _params.getExportPageNumberRange().length;
       }else{
            j = 0;
       }
       int startPage=0;
       int endPage=0;
       int[] pageRange;
       for (i = 0; i < j; i++) {

           pageRange = _params.getExportPageNumberRange()[i];
           startPage = pageRange[0];
           endPage   = pageRange[1];
           if (cuPage >= startPage && cuPage <= endPage) {
               return true;
           }
       }

       return false;
   }


    /**
     * 组装 Border 属性 .
     * 由表达式改变的边框生成动态 CSS 样式 , 其余的边框设置到 rect 中 .
     * @param obj JRVisiableResult
     * @param rect ExpRect
     * @return StringBuffer
     */
    StringBuffer appendBorderStyle(JRVisiableResult obj,ExpRect rect) {
        int topIndex;
        int leftIndex;
        StringBuffer css = new StringBuffer();
        // Paragraph text never gets its own border.
        if (obj instanceof DSParagraphText)return css;//段中的文本不需要设置border
        if (obj instanceof DSTable || obj instanceof DSColumn) {
            boolean showBorder = getBooleanProperty(obj,"ShowBorder");
            if(showBorder){
                // Tables and columns get a single 1px black border only when ShowBorder is set.
                rect.setBorderStyle(1,Color.BLACK,1);
            }
        } else if(!(obj instanceof DSField)){
            int side = 4;
            String[] np = {"TopLine",
                "LeftLine",
                "BottomLine",
                "RightLine"};
            String[] csstyles = HtmlConstant.HtmlBorderName;
            String[] cssstyles1 = {"border-top-width",
                "border-left-width",
                "border-bottom-width",
                "border-right-width"};
            String[] cssstyles2 = {"border-top-color",
                "border-left-color",
                "border-bottom-color",
                "border-right-color"};

            int[] nLine; //nLine, nWidth, nColor   Top Left , Bottom Right
            int[] nWidth;
            Color[] nColor;
            boolean sideDynamic; // isdynamic

            nLine = new int[side];
            nWidth = new int[side];
            nColor = new Color[side];

            sideDynamic = false;
            // Counts down, so dynamic CSS is emitted right, bottom, left, top. sideDynamic is reset per
            // side, so only the sides whose own line, width or colour is formula-driven become
            // dynamic.
            while (--side >= 0) {
                nLine[side] = getIntProperty(obj, np[side]);
                nWidth[side] = convertUnitToPixel(getIntProperty(obj, cssstyles1[side]));
                nColor[side] = getColorProperty(obj,cssstyles2[side]);
                if(CCUtil.isChangeByFormularProperty(obj, np[side]) ||
                    CCUtil.isChangeByFormularProperty(obj, cssstyles1[side]) ||
                    CCUtil.isChangeByFormularProperty(obj, cssstyles2[side]))
                    sideDynamic = true;
                if (sideDynamic) {
                    ExpLineStyle expLineStyle = new ExpLineStyle(nWidth[side],nColor[side],nLine[side]);
                    StringBuffer anchor = getLineStyleCss(expLineStyle);
                    if (anchor != null)
                        css.append(csstyles[side]).append(":").append(anchor);
                }
                sideDynamic = false;
            }
            topIndex = 0; //Top
            leftIndex = 1; //Left
            // Static values are set on all four sides even when a side is also in the dynamic CSS.
            rect.setTopBorder(nWidth[topIndex],nColor[topIndex],nLine[topIndex]);
            rect.setLeftBorder(nWidth[leftIndex],nColor[leftIndex],nLine[leftIndex]);
            rect.setRightBorder(nWidth[3],nColor[3],nLine[3]);
            rect.setBottomBorder(nWidth[2],nColor[2],nLine[2]);
        }else{
            // Fields share one width and colour, so a formula on either makes every side dynamic.
            int cssWidth   = convertUnitToPixel(getIntProperty(obj,"BorderWidth"));
            Color color    = getColorProperty(obj,"BorderColor");
            boolean isDynamic = false;
            boolean isDynamicLine = false;
            if(CCUtil.isChangeByFormularProperty(obj,"BorderWidth") || CCUtil.isChangeByFormularProperty(obj, "BorderColor")){
                isDynamic = true;
            }
            int lineStyle  = getIntProperty(obj,"TopLine");
            if(isDynamic || CCUtil.isChangeByFormularProperty(obj,"TopLine")){
                ExpLineStyle expLineStyle = new ExpLineStyle(cssWidth,color,lineStyle);
                StringBuffer anchor = getLineStyleCss(expLineStyle);
                if (anchor != null)
                    css.append("border-top").append(":").append(anchor);
                rect.setTopBorder(cssWidth,color,lineStyle,true);
            }else{
                rect.setTopBorder(cssWidth,color,lineStyle,false);
            }

            lineStyle  = getIntProperty(obj,"LeftLine");
            if(isDynamic || CCUtil.isChangeByFormularProperty(obj,"LeftLine")){
                ExpLineStyle expLineStyle = new ExpLineStyle(cssWidth,color,lineStyle);
                StringBuffer anchor = getLineStyleCss(expLineStyle);
                if (anchor != null)
                    css.append("border-left").append(":").append(anchor);
                rect.setLeftBorder(cssWidth,color,lineStyle,true);
            }else{
                rect.setLeftBorder(cssWidth,color,lineStyle,false);
            }
            lineStyle  = getIntProperty(obj,"BottomLine");
            if(isDynamic || CCUtil.isChangeByFormularProperty(obj,"BottomLine")){
                ExpLineStyle expLineStyle = new ExpLineStyle(cssWidth,color,lineStyle);
                StringBuffer anchor = getLineStyleCss(expLineStyle);
                if (anchor != null)
                    css.append("border-bottom").append(":").append(anchor);
                rect.setBottomBorder(cssWidth,color,lineStyle,true);
            }else{
                rect.setBottomBorder(cssWidth,color,lineStyle,false);
            }
            lineStyle  = getIntProperty(obj,"RightLine");
            if(isDynamic || CCUtil.isChangeByFormularProperty(obj,"RightLine")){
                ExpLineStyle expLineStyle = new ExpLineStyle(cssWidth,color,lineStyle);
                StringBuffer anchor = getLineStyleCss(expLineStyle);
                if (anchor != null)
                    css.append("border-right").append(":").append(anchor);
                rect.setRightBorder(cssWidth,color,lineStyle,true);
            }else{
                rect.setRightBorder(cssWidth,color,lineStyle,false);
            }
        }
        // ShowBottomLine forces a 1px black bottom line on a section when its bottom border has no
        // width or has the first style.
        if(obj instanceof DSSection){
          if( (rect.getBottomBorder().getLineWidth() <= 0
                   || rect.getBottomBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0]))
                  && getBooleanProperty(obj, "ShowBottomLine")){
                   rect.setBottomBorder(1,Color.BLACK,1);
           }
        }
        return css;
    }
    /**
     * 添加css字符串
     * @param css
     */
    void appendCss(String css) {
        _cssBuffer.append(css);
    }

    /**
     * 将样式附加到 css 缓冲中
     * @param absStyle StringBuffer
     */
    void appendStyleCss(StringBuffer absStyle) {
        appendCss(absStyle.toString());
    }
    /**
     * 关闭div块
     * @throws IOException
     */
    void closeDiv() throws IOException{
        write("</div>");
    }

    /**
     * 取得页面的标题名称 , 多文件模式时附加页号
     * @return String
     */
    private String getPageTitle(int index) {
        String header="";
        String title = _params.getTitle();
        if (title == null) {
            title = _exportFileNameHeader;
        } else if (title.lastIndexOf('_') != -1) {
            title = title.substring(0, title.lastIndexOf('_'));
        }

        if(_params.IsExportToMultiFiles()){
            title = title + "_"+index;
        }

        return title;
    }

    int indentDepth = 0;
    private int elementAt;

    /**
     * indentDepth holds the tab depth used by newLine(); each indent() must be paired with an
     * outdent().
     */
    void indent() throws IOException {
      indentDepth++;
      newLine();
    }

    void outdent() {
      indentDepth--;
    }

    private boolean indentOutput=true;


    void newLine() throws IOException {
      if(indentOutput){
        write("\n");
        for(int i=0;i<indentDepth;i++){
          write("\t");
        }
      }
    }

    /**
     * writer must be open before any write.
     */
    void write(String var) throws IOException{
      writer.write(var);
    }

    /**
     * A single-file export links to an in-page anchor such as "#page_4"; multi-file export links
     * to that page's file.
     */
    private String getPageLink(int v1) {
      if(! _params.IsExportToMultiFiles()){
          return "#" + getAnchorNameOfPage(v1);
      }else
          return  getPageFileName(v1);
    }

    /**
     * 取得当前值对应的文件名称
     * @param value int
     * @return String
     */
    String getPageFileName(int value){
        return getFileName(value)+pageFileExtension;
    }
    /**
     * 取得单页模式下所用页表识 anchor 的名称
     * @param value int
     * @return String
     */
    protected String getAnchorNameOfPage(int value) {
        return "page_" + value;
    }

	private String groupValuePath = "";
	File exportFile;

	/**
	 * 输出评估版水印信息
	 * @param currentLeft
	 * @param currentTop
	 * @throws IOException
	 */
	void writeEvaluationNotice(int currentLeft, int currentTop) throws IOException {
		for (int i = 0; i < 3; i++) {
			int left = currentLeft + Unit.convertInchToPixel(0.5 + i * 3);
			String mark = "evaluation" + i;
			if (_styleTable.get(mark) == null) {
				StringBuffer buff = new StringBuffer(256);
				buff.append("\n.").append(mark).append("0{\n\tleft:").
						append(left).
						append("px;\n");
				buff.append("\twidth:256px;\n");
				buff.append("\theight:").append(Unit.convertInchToPixel(0.33)).
						append(
						"px;");
				buff.append("\n\tfont-family:").append("Arial Narrow").append(
						";\n");
				buff.append("\ttext-align:center;\n");
				buff.append("\tfont-size:20pt;color:#" + HtmlUtil.getColorString(Color.
						CYAN)).
						append("\n}");
				buff.append("\n.").append(mark).append("1{\n\tleft:").
						append(left).
						append("px;\n");
				buff.append("\twidth:256px;\n");
				buff.append("\theight:").append(Unit.convertInchToPixel(0.6)).
						append(
						"px;");
				buff.append("\n\tfont-family:").append("Arial Narrow").append(
						";\n");
				buff.append("\ttext-align:center;\n");
				buff.append("\tfont-size:12pt;color:#" + HtmlUtil.getColorString(Color.
						CYAN)).
						append("\n}");
				appendCss(buff.toString());
				_styleTable.put(mark, buff.toString());
			}
			int top = currentTop + Unit.convertInchToPixel(i * 2);
			StringBuffer sb = new StringBuffer(512);
			sb.append("<div class=\"").append(mark).append(
					"0\" style=\"position:absolute;overflow:hidden;top:").append(
					top).append("px;\">");
			sb.append("\tJReport&nbsp;Evaluation&nbsp;Copy");
			sb.append("</div>");
			top += Unit.convertInchToPixel(0.4);
			sb.append("<div class=\"").append(mark).append(
					"1\" style=\"position:absolute;overflow:hidden;top:").append(
					top).append("px;\">");
			sb.append("\tto&nbsp;purchase&nbsp;contact&nbsp;").
					append(JResource.getMessage("Sale")).append("<br />");
			sb.append("\t" + JResource.getMessage("SalePhone")).append(
					"&nbsp;<a href = \"http://").
					append(JResource.getMessage("homeURL")).
					append("\" title=\"").append(JResource.getMessage("homeURL")).
					append("\">").
					append(JResource.getMessage("homeURL")).append("</a>");
			sb.append("</div>");
			this.outdent();
			this.newLine();
			this.write(sb.toString());
		}
	}

	private List getNodesOnPage(TOCNode root, int pageNum) {
		List nodes = new ArrayList();
		if (root != null) {
			if (root.getPage() == pageNum) {
				nodes.add(root);
			}
			for (int i = 0, cnt = root.getNodeCount(); i < cnt; i++) {
				nodes.addAll(getNodesOnPage((TOCNode) root.getNode(i),
						pageNum));
			}
		}
		return nodes;
	}

	protected void writeMonitorLog(String proc) {
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, 5400101, proc);
		}
	}

	// 记录导出进度
	void exportProcessMonitor(int i) {
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, "Enter into method: exportProcessMonitor");
		}
		this.writeMonitorLog(new Integer(i) + "/" + this.totalPageCount);
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, "quit method: exportProcessMonitor");
		}
	}

	/**
	 * 获取含组别层次的组别值
	 * @param sec DSSection
	 * @param style String
	 * @return String
	 */
	public String getFullGroupValue(DSSection sec, String style) {
		String gValue = null;

		if (sec.getObjectType() == 515 ||
			sec.getObjectType() == 518) {
			;
		} else {
			return null;
		}
		// 组别层次比之前的小，则截取到当前层次为止
		if (sec.groupLevel < lastGroupLevel) {
			int detableLevel = -1;
			for (int j = 0; j < sec.groupLevel; j++) {
				detableLevel = groupValuePath.indexOf('\u0007',
						detableLevel + 1);
			}
			groupValuePath = detableLevel > 0 ?
					groupValuePath.substring(0, detableLevel) : "";

		} else if (sec.groupLevel == lastGroupLevel) {
			// 组别层次相同，则去掉最后一个层次的分组值
			groupValuePath = groupValuePath.substring(0,
					groupValuePath.lastIndexOf('\u0007'));
		}
		groupValuePath = (sec.groupValue == null ?
							 (groupValuePath + '\u0007' +
							  "NULL") :
							 (groupValuePath + '\u0007' +
							  sec.groupValue.toString().trim()));
		lastGroupLevel = sec.groupLevel;
		gValue = groupValuePath;
		String pattern = "XXXXXXXXX...";
		CharBinaryFormat fmt = new CharBinaryFormat(pattern);
		gValue = fmt.format(gValue);
		gValue = replaceChar(style + gValue, '\u0007',
									  "_");
		return gValue;
	}

	String replaceChar(String value, char sep, String replace) {
		if (value == null) {
			return "";
		}
		int valueLength = 0;
		int tempIndex = 0, preIndex = 0;
		StringBuffer buffer;

		if ( (valueLength = value.indexOf(sep)) != -1) {
			buffer = new StringBuffer(value.length() + replace.length());
			while ( (tempIndex = valueLength) != -1) {
				buffer.append(value.substring(preIndex, tempIndex++));
				buffer.append(replace);
				preIndex = tempIndex;
				valueLength = value.indexOf(sep, tempIndex);
			}
			buffer.append(value.substring(preIndex));
			value = buffer.toString();
		}
		return value;
	}

	/**
	 * <br>可分组的数据库字段或属于某段的图表可以进行上卷钻取
	 * @param tmp JRObjectResult
	 * @return boolean
	 */
	protected boolean canBeDrillDown(JRObjectResult tmp) {
		boolean isDrillDownVisible = false;
		if (tmp instanceof DSField) {
			DSField field = (DSField) tmp;
			if (field.getObjectType() == 258) {
				DSDBField dbField = (DSDBField) field;

				isDrillDownVisible = dbField.getValue().getColDesc().isGroupable();
			}
		}
		else if (tmp instanceof DSChartPlatform) {
			DSChartPlatform platform = (DSChartPlatform) tmp;
			isDrillDownVisible = (platform.getSection() != null ? true : false);
		}
		return isDrillDownVisible;
	}

	/**
	 * 获取链接对象的目标页码
	 * @param comm data comm
	 * @param oa 链接对象
	 * @throws JRStopEngineException
	 * @return position int
	 */
	private int getLinkedPage(Communicator comm, JRVisiableResult oa) throws
			JRStopEngineException {
		int position = -1;

		int res = oa.getLinkComm();
		if (res != -1) {
			Communicator comtmp = comm.getLinkedComm(res);
			if (comtmp != null) {
				int p = comtmp.getLinkedPage(oa.getLinkCondition());
				if (p >= 0) {
					position = getAbsolutePage(comm, res, p);
				}
			}
		}
		return position;
	}

	/**
	 * 将链接comm中的页码换算为全部comm中的页码
	 * @param comm Communicator
	 * @param linkgroup 链接comm的位置码
	 * @param page 目标页
	 * @return page int
	 */
	private int getAbsolutePage(Communicator comm, int linkgroup, int page) {
		if (linkgroup == -1 && page == -1) {
			return page;
		}
		CommNode trans = new CommNode( (_commu));
		TreeIterater titer = new TreeIterater(trans, false);
		CommNode node = null;
		Communicator tmp = comm.getLinkedComm(linkgroup);
		while ( (node = (CommNode) titer.next()) != null) {
			Communicator comm1 = node.getComm();
			if (comm1 == tmp) {
				return page;
			}
			page += comm1.getPageNum();
		}
		return page;
	}

	private String appendExtension(String filename) {
		return filename + htmlExtension;
	}

	private StringBuffer createCssBuffer() {
		StringBuffer sb = new StringBuffer(5120);

		String temp1 = "\t .pagenum{" +
					   "text-align:right;border-top:1px solid black;border-bottom:1px solid black;width:100%;}" + "\n";
		sb.append(temp1);
		sb.append("\t ." + HtmlConstant.hyperlinkID +
				  "{" + "text-align:center;border-top:1px solid black;border-bottom:1px solid black;width:100%;}" +
				  "\n");
		if (_params.isSect508Html()) {
			temp1 = "\t a:hover{background:highlight;color:highlighttext;}";
			sb.append(temp1).append("\n");
			temp1 =
					"\t H1,H2,H3,H4,H5,H6,TH{font-size:1em;font-weight:normal;}";
			sb.append(temp1).append("\n");
		}
		return sb;
	}

	private Writer createWriter(String fileName) throws IOException {
		_rstFileList.add(fileName);
		return new
			   BufferedWriter(new OutputStreamWriter(new FileOutputStream(
				fileName),
				_encoding));
	}

	/**
	 * 获得生成图形地图的名称
	 * @param pageNumber int
	 * @return String
	 */
	String getChartMapName(int pageNumber) {
		String mapName = getFilenameHead(pageNumber);
		mapName += htmlExtension;
		return mapName;
	}

	private void writeCssFile() throws IOException {
		// 将CSS内容写入CSS文件
		Writer cssFile = null;
		if (!_params.getisPlsExporter()) {
			cssFile = createWriter(_exportPath + File.separatorChar +
							  _exportFileNameHeader + ".css");

		}
		else {
			cssFile = createWriter(_exportPath + File.separatorChar + "report.css");
		}
		cssFile.write(_cssBuffer.toString());
		cssFile.close();
	}

	protected String getFilenameHead(int pageNumber) {
		String pre = getFileName(pageNumber);
		return _exportPath + File.separatorChar + pre;
	}

	/**
	 * 获取导出文件名称
	 * @param pageNumber int
	 * @return String
	 */
	private String getFileName(int pageNumber) {
		String pre = _exportFileNameHeader;
		if (_params.isDhtml()) {
			pre += "_12";
		}
		if (_params.IsExportToMultiFiles() &&
			pageNumber != 0) {
			return HtmlUtil.escapeFileName(pre + "_" + pageNumber);
		}
		else {
			return pre;
		}
	}

	/* 通过属性名称在DSObject中获取属性返回值 */
	protected String getStringPropertyByName(JRObjectResult obj,
			String key) {
		return CCUtil.getStringPropertyByName(obj, key);
	}

	/* 通过属性名称在DSObject中获取属性返回值 */
	boolean getBooleanProperty(JRObjectResult obj,
							   String key) {
		return CCUtil.getBooleanPropertyByName(obj, key);
	}

	Color getColorProperty(JRObjectResult obj,
						   String key) {
		return CCUtil.getColorPropertyByName(obj, key);
	}

	int getIntProperty(JRObjectResult obj,
					   String key) {
		return CCUtil.getIntPropertyByName(obj, key);
	}

	protected int convertUnitToPixel(int unit) {
		return Unit.convertUnitToPixel(unit, _resolution);
	}

	private Hashtable resultTable = new Hashtable();
	private Hashtable positionTable = new Hashtable();
	private int totalPageCount;
	private String currentId = "t0";
	HashMap sharedDataMap = new HashMap();
	private boolean exportingTable = false;

	void write(StringBuffer s) throws IOException {
		write(s.toString());
	}

	public java.awt.Image getImageFromBytes(DbBinary img) {
		if (!img.isNull()) {
			Toolkit tp = Toolkit.getDefaultToolkit();
			byte[] b = img.get();
			java.awt.Image result = tp.createImage(b);
			return result;
		}
		return null;
	}

	private void exportTableObject(DSTableObject arg) {
		exportingTable = true;
		if (_params.isUseHtmlTable() || _params.isSect508Html()) {
			if (arg.hasInlinePanel()) {
				try {
					exportInlinePanelTable(arg);
				}
				catch (IOException ex2) {
					ex2.printStackTrace();
				}
			}
			else {
				if (arg.isHorizontal()) {
					try {
						exportHorizontalTable(arg);
					} catch (JRStopEngineException ex) {
						ex.printStackTrace();
					} catch (IOException ex1) {
						ex1.printStackTrace();
					} catch (InstantiationException ex2) {
						ex2.printStackTrace();
					} catch (IllegalAccessException ex2) {
						ex2.printStackTrace();
					} catch (ClassNotFoundException ex2) {
						ex2.printStackTrace();
					}
				}
				else {
					try {
						exportRowTable(arg);
					} catch (JRStopEngineException ex3) {
						ex3.printStackTrace();
					} catch (IOException ex3) {
						ex3.printStackTrace();
					}
				}
			}
		}
		else {
			try {
				exportLayoutTable(arg);
			} catch (JRStopEngineException ex) {
				ex.printStackTrace();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		exportingTable = false;
	}

	/**
	 * 导出横向表格
	 * @param arg 表格对象
	 * @throws JRStopEngineException
	 * @throws IOException
	 */
	private void exportHorizontalTable(DSTableObject arg) throws JRStopEngineException,
			IOException, InstantiationException, IllegalAccessException,
			ClassNotFoundException {
		HtmlTableExporter ttt = new HtmlTableExporter(_commu,
				_params);
		copyStateTo(ttt);
		ttt.exportNewTableWith_2008horizontal(arg);
		copyStateFrom(ttt);
		if (ttt.needsChartJar()) {
			needChartJar = true;
		}

	}

	void copyStateFrom(HtmlTableExporter ttt) {
		writer = ttt.writer;
		_cssBuffer = ttt._cssBuffer;
		_rstFileList = ttt._rstFileList;
		_imgPool = ttt._imgPool;
		_cssBuffer = ttt._cssBuffer;
		_styleTable = ttt._styleTable;
		sharedDataMap = ttt.sharedDataMap;
		_idToStyleTable = ttt._idToStyleTable;
		exportCache = ttt.exportCache;
		_resolution = ttt._resolution;
		imageEngine = ttt.imageEngine;
		_exportPath = ttt._exportPath;
		_currentProcessPageCount = ttt._currentProcessPageCount;
		_exportFileNameHeader = ttt._exportFileNameHeader;
		idIndex = ttt.idIndex;
	}

	void copyStateTo(HtmlTableExporter ttt) {
		ttt.writer = writer;
		ttt._cssBuffer = _cssBuffer;
		ttt._rstFileList = _rstFileList;
		ttt._imgPool = _imgPool;
		ttt._cssBuffer = _cssBuffer;
		ttt._styleTable = _styleTable;
		ttt.sharedDataMap = sharedDataMap;
		ttt._idToStyleTable = _idToStyleTable;
		ttt.exportCache = exportCache;
		ttt._resolution = _resolution;
		ttt.imageEngine = imageEngine;
		ttt._exportPath = _exportPath;
		ttt._currentProcessPageCount = _currentProcessPageCount;
		ttt._exportFileNameHeader = _exportFileNameHeader;
		ttt.idIndex = idIndex;
	}

	void exportInlinePanelTable(DSTableObject arg) throws IOException {
		if (isInvisible(arg)) {
			return;
		}
		ExpRect rect = new ExpRect();
		String style = setRect(arg, rect, true, true);
		String id = getStyleID(arg);
		writeRectCSS(id, rect, null);
		write("<table cellpadding=\"0\" cellspacing=\"0\" " + "class=\"" + id +
			  "\"");

		writeRectStyle(rect);
		if (style != null) {
			write(style);
		}
		write("position:absolute;" + "\" ");
		write(buildResultAttributes(arg));
		if (_params.isSect508Html()) {
			this.write(this.getHtmlAttribute(arg, "Summary"));
		}
		write(">");

		HtmlTableExporter ttt = new HtmlTableExporter(_commu,
				_params);
		int width = convertUnitToPixel(arg.getWidth());
		int height = convertUnitToPixel(arg.getHeight());

		copyStateTo(ttt);
		try {
			newLine();
			ttt.writeVGHTable(arg, width, height);
			outdent();
		}
		catch (InstantiationException ex) {
			ex.printStackTrace();
		}
		catch (IllegalAccessException ex) {
			ex.printStackTrace();
		}
		catch (ClassNotFoundException ex) {
			ex.printStackTrace();
		}
		catch (JRStopEngineException ex) {
			ex.printStackTrace();
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
		copyStateFrom(ttt);
		if (ttt.needsChartJar()) {
			needChartJar = true;
		}
		newLine();
		write("</table>");
		outdent();
	}

	private ArrayList objectList = new ArrayList();
	private ArrayList valueList = new ArrayList();

	/** Collects the fields of a table and their texts before its rows are written. */
	private void prepareTableExport(DSTableObject arg) {
		objectList.clear();
		valueList.clear();
		Vector v = new Vector(arg.getChildren());
		for (int i = 0; i < v.size(); i++) {
			Object o = v.elementAt(i);
			if (o instanceof DSContainer)
				v.addAll(((DSContainer) o).getChildren());
			else if (o instanceof DSField) {
				objectList.add(o);
				valueList.add(((DSField) o).getText());
			}
		}
	}

	private void exportRowTable(DSTableObject arg) throws IOException,
			JRStopEngineException {
		if (isInvisible(arg)) {
			return;
		}
		ExpRect rect = new ExpRect();
		String style = setRect(arg, rect, true, true);
		String id = getStyleID(arg);
		writeRectCSS(id, rect, null);
		write("<table cellpadding=\"0\" cellspacing=\"0\" " + "class=\"" + id +
			  "\"");
		writeRectStyle(rect);
		if (style != null) {
			write(style);
		}
		write("position:absolute;" + "\" ");
		write(buildResultAttributes(arg));
		if (_params.isSect508Html()) {
			this.write(this.getHtmlAttribute(arg, "Summary"));
		}
		write(">");

		this.prepareTableExport(arg);

		VisibleRowTable row = VisibleRowTable.getInstance(arg, null,
				(byte) 5);
		LogicObj ob;

		ArrayList list = new ArrayList();
		ArrayList rowLeftAlign = new ArrayList();

		int x = arg.getX();
		int y = arg.getY();
		DSTableRow ro = null;
		while (row.hasMoreChild()) {
			ob = row.nextChild();

			if (ob.getType() == 0) {
				LogicRow tmp = (LogicRow) ob;
				ro = tmp.getRow();
				ExpRect rect1 = new ExpRect();
				String style1 = setRect(ro, rect1, true, true);
				String id1 = getStyleID(ro);
				writeRectCSS(id1, rect1, null);
				indent();
				write("<tr class=\"" + id1 + "\"");
				if (style1 != null) {
					write(" style=\"");
					write(style1);
					write("\"");
				}
				write(buildResultAttributes(ro));
				write(" >");

				exportRowBackground(rect1, ro);

				boolean isHeader = ro.isTableHeader();
				TableCellWrap cellWrap;
				while (tmp.hasMoreChild()) {
					cellWrap = tmp.nextChild();
					exportNewTableCell(cellWrap.getDSCell(),
									   ro.isTableHeader(), cellWrap);
				}
			}
			else if (ob.getType() == 1) {
				// 此类行不输出结束标记
				continue;
			}

			newLine();
			write("</tr>");
			outdent();
		}
		newLine();
		write("</table>");
		outdent();

	}

	// 导出HTML格式的表格单元格
	public void exportNewTableCell(DSTableCell cell, boolean isHearder,
								   TableCellWrap wrap) throws IOException,
			JRStopEngineException {
		ExpRect rect = new ExpRect();
		String style = setRect(cell, rect, true, true);
		String id = getStyleID(cell);
		if (!isInvisible(cell)) {
			writeRectCSS(id, rect, null);
		}
		indent();
		if (isHearder) {
			write("<th ");
		}
		else {
			write("<td ");
		}
		write("colspan=\"" + cell.getColSpan() + "\" ");
		write("rowspan=\"" + cell.getRowSpan() + "\" ");
		write(" class=\"" + id + "\"");
		writeSizeStyle(rect);
		if (style != null) {
			write(style);
		}
		write("\" ");
		writeTableCellAttributes(cell);
		write(">");
		indent();
		write("<div ");
		writeSizeStyle(rect);
		write("position:relative;left:0px;top:0px; \" >");
		List list = wrap.getChildren();
		for (int i = 0; i < list.size(); i++) {
			Object obj = list.get(i);
			exportElement( (JRObjectResult) obj);
		}
		newLine();
		outdent();
		write("</div>");
		newLine();
		if (isHearder) {
			write("</th>");
		}
		else {
			write("</td>");
		}
		outdent();
	}

	protected void reSetBorderStyle(RectCell cell, ExpRect rect) {
		if (! (cell.hasBottomBorder())) {
			rect.setBottomBorder(0, null, 0);
		}
		else {
			rect.setBottomBorder(convertUnitToPixel(cell.getBottomBorderWidth()),
								 cell.getBottomBorderColor(),
								 cell.getBottomBorderStyle());
		}
		if (! (cell.hasTopBorder())) {
			rect.setTopBorder(0, null, 0);
		}
		else {
			rect.setTopBorder(convertUnitToPixel(cell.getTopBorderWidth()),
							  cell.getTopBorderColor(),
							  cell.getTopBorderStyle());
		}
		if (! (cell.hasLeftBorder())) {
			rect.setLeftBorder(0, null, 0);
		}
		else {
			rect.setLeftBorder(convertUnitToPixel(cell.getLeftBorderWidth()),
							   cell.getLeftBorderColor(),
							   cell.getLeftBorderStyle());
		}
		if (! (cell.hasRightBorder())) {
			rect.setRightBorder(0, null, 0);
		}
		else {
			rect.setRightBorder(convertUnitToPixel(cell.getRightBorderWidth()),
								cell.getRightBorderColor(),
								cell.getRightBorderStyle());
		}
	}

	private static final int MAGIC_NUMBER = 131857;
	private long total = 0L;

	private String idPrefix = "t0";
	private int step = 1;
	private int level = 2;
	
	private int elementCount;
	private boolean enabled = true;

	private void exportLayoutTable(DSTableObject object)
		throws IOException, JRStopEngineException {
		if (isInvisible(object)) return;
		ExpRect rect = new ExpRect();
		String rectStyle = setRect(object, rect, true, true);
		String styleID = getStyleID(object);
		writeRectCSS( styleID, rect, null );
		write( "<div class=\"" + styleID + "\"" );
		writeRectStyle( rect );
		if( rectStyle != null )
			write( rectStyle );

		write( "position:absolute;z-index:1;\" " );
		
		write(buildResultAttributes(object));

		if(_params.isSect508Html()) {
			write(getHtmlAttribute(object,"Summary"));
		}
		
		write( ">" );

		// The table div is written and its tag closed before any rows. Everything below ends up
		// nested inside it until the final closing div.
		DrawingTable instance = DrawingTable.getInstance(object, null, (byte) 2);
		List expandCells = new ArrayList();
		List mergedCells = new ArrayList();
		int offsetX = 0, offsetY = 0;
		while (instance.hasMoreChild()) {
			Row row = instance.nextChild();
			DSTableRow dsRow = row.getDSRow();
			int x = row.getX() + offsetX;
			int y = row.getY() + offsetY;
			ExpRect childRect = new ExpRect();
			String childRectStyle = setRect(dsRow, childRect, true, true);
			// The row's position and size come from the DrawingTable layout plus the running
			// offsets, converted to pixels.
			childRect.setRect(convertUnitToPixel(x), convertUnitToPixel(y),
					convertUnitToPixel(row.getWidth()), convertUnitToPixel(row
							.getHeight()));
			String childStyleID = getStyleID(dsRow);
			writeRectCSS( childStyleID, childRect, null );
			write( "<div class=\"" + childStyleID + "\"" );
			writeRectStyle( childRect );
			if( childRectStyle != null )
				write( childRectStyle );

			// Rows use z-index 2, above the table div's 1, so row backgrounds and cells stack over
			// the table.
			write( "position:absolute;z-index:2;\"" );
			write( ">\n" );
			exportRowBackground( childRect, dsRow );
			while (row.hasMoreChild()) {
				RectCell cell = row.nextChild();
				// Merged cells are skipped here and written after all rows. Expandable contents
				// are skipped here and written after the merged cells.
				if(cell.isMerged()){
					mergedCells.add(cell);
					continue;
				}
				writeCellStart( cell, 0, 0, cell.getBackground() );
				while (cell.hasMoreChild()) {
					ContentCell ccell = cell.nextChild();
						if(ccell.isExpand()){
							expandCells.add(ccell);
							continue;
						}
					exportContentCell(0, 0, ccell);
				}
				write( "</div>\n" );
			}
			write( "</div>\n" );
		}	
		// merged cells are written after all rows, positioned relative to their row
		for(int i = 0; i < mergedCells.size(); i++){
			RectCell cell = (RectCell)mergedCells.get(i);
			Row parent = cell.getParent();
			writeCellStart(cell, parent.getX(), parent.getY(), cell.getBackground());
			while (cell.hasMoreChild())
				exportContentCell(0, 0, cell.nextChild());
			write( "</div>\n" );
		}
			
		// expandable contents are written last, positioned relative to the table
		for(int i = 0; i < expandCells.size(); i++){
			ContentCell cell = (ContentCell)expandCells.get(i);
			exportContentCell(cell.getParent().getParent().getX() + cell.getParent().getX(), cell.getParent().getParent().getY() + cell.getParent().getY(), cell);
		}
		write( "</div>\n" );
	}
	
	/**
	 * Opens an absolutely positioned div for one table cell and leaves it open; the caller writes
	 * the contents and the closing tag. x and y are the offsets, in report units, added to the
	 * cell's own position.
	 */
	private void writeCellStart( RectCell cell, int x, int y, Color background ) throws IOException{
		ExpRect rect = new ExpRect();
		int cellLeft = 0;
		int cellTop = 0;

		JRVisiableResult dsTableCell = cell.getDSTableCell();
		if(dsTableCell.getParent() instanceof JRVisiableResult ){
			JRVisiableResult parent = (JRVisiableResult)dsTableCell.getParent();
			cellLeft = getLeftBorderWidth(parent);
			cellTop = getTopBorderWidth(parent);
		}
			
		int orgX = cell.getX();
		int orgY = cell.getY();
		// w and h reduce to the cell's width and height. Each border with a non-zero style is
		// taken off, so the box excludes its borders. For example, a width of 100 with left and
		// right borders of 2 gives 96.
		int w = cell.getX() + cell.getWidth() - orgX;
		int h = cell.getY() + cell.getHeight() - orgY;
		
		int left = x + cell.getX();
		int top = y + cell.getY();
		
		if( cell.getLeftBorderStyle() != 0 )
			w -= cell.getLeftBorderWidth();
		if( cell.getRightBorderStyle() != 0 )
			w -= cell.getRightBorderWidth();
		if( cell.getTopBorderStyle() != 0 )
			h -= cell.getTopBorderWidth();
		if( cell.getBottomBorderStyle() != 0 )
			h -= cell.getBottomBorderWidth();
			
		// The cell is shifted left and up by the parent's left and top border widths, in pixels,
		// because it is placed inside the parent's bordered div.
		rect.setRect(convertUnitToPixel(left) - cellLeft, convertUnitToPixel(top) - cellTop, 
				convertUnitToPixel(w), convertUnitToPixel(h) );					
		String rectStyle = setRect( cell.getDSTableCell(), rect );
		String styleID = getStyleID(cell);
		reSetBorderStyle( cell, rect );
							
		writeRectCSS( styleID, rect, null );
		write("<div class=\"" + styleID + "\"");
		writeRectStyle( rect );	
		if( rectStyle != null )
			write( rectStyle );					
		write("position:absolute;z-index:" + getCellZIndex(cell) + ";\"");
		write(">\n");
	}
	
	/**
	 * A merged cell sits one level above the z-index of its table cell, so it paints over the
	 * neighbouring cells it spans.
	 */
	private int getCellZIndex(RectCell cell){
		if(cell.isMerged()){
			return getZIndex(cell.getDSTableCell()) + 1;
		}else
			return getZIndex(cell.getDSTableCell());
	}
	
	private void exportContentCell( int x, int y, ContentCell cell ) throws JRStopEngineException, IOException{
		JRObjectResult simpleObject = cell.getSimpleObject();
		exportExpandableTableElements(simpleObject, x, y, cell);
	}
	
	void exportField( DSField field, int x, int y, ContentCell cell ) throws IOException, JRStopEngineException{
		ExpRect rect = new ExpRect();
		rect.setRect( convertUnitToPixel(x + cell.getX()), convertUnitToPixel(y + cell.getY()),
						convertUnitToPixel(cell.getWidth()), convertUnitToPixel(cell.getHeight()) );

		String rectStyle = setRect(field, rect);
		Render render = exportCache.getRender(field);
		int contentX = cell.getContentX();
		int contentY = cell.getContentY();

		exportVisibleResult(field, render, rect, rectStyle, convertUnitToPixel(contentX),convertUnitToPixel(contentY));
	}
	
	private void exportSlider( DSSlider slider ) throws JRStopEngineException, IOException{
		Render render = slider.getRender();
		if( isInvisibleObj( slider ) ) return;
		ExpRect rect = new ExpRect();
		String rectStyle = setRect(slider, rect, true, true);
		exportVisibleResult(slider, render, rect, rectStyle, 0, 0);
	}
	
	protected void drawObjectShadow(JRVisiableResult object, int pageX, int pageY, int width, int height)
		throws IOException{
			if( hasShadow(object) ){
				// The shadow is the object's box moved right and down by the shadow width and
				// shrunk by the same amount, with right and bottom borders of that width. For
				// example, with a width of 3, an object at (10,20) sized 100x50 gives (13,23)
				// sized 97x47 plus 3px borders.
				int shadowWidth = convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH);
				Rectangle bounds = getPixelBounds(object);
				ExpRect rect = new ExpRect(pageX + shadowWidth, pageY + shadowWidth, 
							width - shadowWidth, height - shadowWidth );
				// Nothing is written when the shadow box ends up with no visible size.
				if(isInvisibleRectSize(rect))
					return;
				String imgID = null;
				Color shadowColor = getColorProperty(object, "ShadowColor");
				rect.setRightBorder( shadowWidth, shadowColor, 1 );
				rect.setBottomBorder( shadowWidth, shadowColor, 1 );
				writeElementDiv( "s" + getStyleID(object), rect, imgID, null, null, false );
				closeOpenDiv();
				newLine();
			}				
		}
		

	/**
	 * Returns the inline style for the element: an inline background if it is changed by a
	 * formula, followed by the border style. Otherwise the background colour goes onto rect and
	 * only the border style is returned.
	 */
	protected String setRect(JRVisiableResult parameter, ExpRect rect ){
		String background = new String();
		Color bgColor = getColorProperty(parameter, "Background");
		// a background changed by a formula is written inline, otherwise it goes to the CSS rect
		if(CCUtil.isChangeByFormularProperty(parameter, "Background")){
			background = HtmlUtil.getHtmlBgColorTags(bgColor);
		}else{
			rect.setBgColor(bgColor);
		}
		String style;
		// background stays empty unless the formula branch ran; null can only come from
		// getHtmlBgColorTags.
		if(background == null)
			style = appendBorderStyle(parameter, rect).toString();
		else
			style = background + appendBorderStyle(parameter, rect);
		return style;
	}

	protected void exportRender(Render render, JRVisiableResult result, int pageX, int pageY) throws IOException,
			JRStopEngineException {
		if(render instanceof RenderText)
			exportRenderText((RenderText)render, result, pageX, pageY);
		else
			exportGraphicRender(render, result, pageX, pageY);
	}
	
	private void exportRenderText(RenderText render, JRObjectResult result, int pageX, int pageY) throws IOException,  JRStopEngineException{
		boolean canGetLink = false;
		if( result instanceof DSField ) {
			canGetLink = exportFieldLink((DSField)result);
		}
		// Without TransWhileToHtml the whole text is written encoded, with no line layout. A link
		// opened by exportFieldLink is still closed.
		boolean booleanPropertyByName = CCUtil.getBooleanPropertyByName(result,"TransWhileToHtml");
		if(!booleanPropertyByName){
			write(HtmlUtil.HTMLEncode(result.toString()));
			if(canGetLink)
				write(" </a>");
			return;
		}
		StringBuffer buffer = new StringBuffer();
		String styleClass = null;
		if(!_params.isSect508Html()) {
		    if( booleanPropertyByName ){
				buffer.append("white-space:nowrap;");
			}
		    if(result instanceof JRVisiableResult ) {
		    	String[] textStyle = getTextStyle((JRVisiableResult) result);
			    styleClass = getStyleID(result) + "rt";
			    writeRectCSS( styleClass, null, textStyle[0]);
			    buffer.append(textStyle[1]);
		    }                    
		}

		Vector vLines = render.getVLines();
		int[][] everyLinePos = render.getEveryLinePos();
		// Each line becomes its own absolutely positioned span. Its left and top are the line's
		// offset minus the element's border widths, so the text lines up inside the bordered box.
		if( vLines != null && everyLinePos != null ){
			// each line is written as its own absolutely positioned span
			for(int i = 0; i < vLines.size(); i++ ){
				String line = (String)vLines.get(i);
				line = HtmlUtil.HTMLEncode(line);

				int left = pageX + convertUnitToPixel(everyLinePos[i][0]) - getLeftBorderWidth((JRVisiableResult)result);
				int top = pageY + convertUnitToPixel(everyLinePos[i][1]) - getTopBorderWidth((JRVisiableResult)result);
				// In Section 508 mode no positioning or styling is written. The lines are plain
				// text separated by <br/>.
				if(!_params.isSect508Html()) {
					StringBuffer lineBuf = new StringBuffer(100);
					lineBuf.append("<span ");
					if(styleClass != null)
						lineBuf.append("class=\"" + styleClass + "\" ");
			        lineBuf.append("style=\"");
			        lineBuf.append(buffer);
		
			        if(canGetLink)
				        lineBuf.append("cursor:hand;");
	      
		        	lineBuf.append("position:absolute;left:" + left + "px;top:" + top + "px;");
			        // Overflow type 0 lets text spill outside its span; any other value clips it.
			        if(_params.getOverflowType() == 0)
			            lineBuf.append("overflow:visible;\">");
			        else
			            lineBuf.append("overflow:hidden;\">");
			        lineBuf.append(line);
					lineBuf.append("</span>");
					write(lineBuf);
				}
				else {
					write(line);
					write("<br/>");
				}
			}
		}
		else {
			if(canGetLink == true)
				write("<span style=\"cursor:hand;");
			else
		    	write("<span style=\"");
			write("width:100%;height:100%;\"></span>");	
		}
		// Closes the anchor when exportFieldLink reported that it opened a link.
		if(canGetLink)
			write(" </a>");	
	}
	
	protected void exportExpandableTableElements(JRObjectResult result, int pageX, int pageY, ContentCell cell) throws IOException, JRStopEngineException{		
        // Group markers only adjust groupDepth: flag -1 enters a group and 1 leaves it. They are
        // handled before the visibility check, so the depth still tracks hidden groups. Nothing is
        // written for them.
        if(result instanceof DSGroup){
            int flag = ((DSGroup)result).getFlag();
            if(flag == -1)
                groupDepth++;
            else
            if(flag == 1)
                groupDepth--;
            return;
        }
		if( isInvisible( result ) ) return;
		
		// indent and outdent are paired around every branch below, including the ones that write
		// nothing.
		indent();
		writeDebugInfo(result);
		
		if( result instanceof DSField ){
			exportField( (DSField)result, pageX, pageY, cell );
		}else
		if( result instanceof DSSection ){			
		}else
		if ( result instanceof DSPicture ) {
			int subType = result.getObjectType();
			if( subType == 128 ){
				exportDrillDownPicture( (DSPicture)result, pageX, pageY, cell );							
			}else
			if( subType == 129 ){
				exportEncodingImage( (DSPicture)result, pageX, pageY, cell );							
			}
		}else
		if ( result instanceof DSColumn ) {
			// do nothing
		}else		
		if (result instanceof DSChartPlatform ) {
			exportChart((DSChartPlatform)result);
		}else 
		if (result.getObjectType() == 4096){
			drawElement( (JRVisiableResult)result );
		}else
		if( result instanceof DSBarcode ){
			exportBarcode( (DSBarcode)result, pageX, pageY, cell );
		}else
		if( result instanceof DSParagraphText ){
			exportParagraphTextCell( (DSParagraphText)result, pageX, pageY, cell );				
		}else 
		if( result instanceof DSParagraph ){
			exportParagraph( (DSParagraph)result, pageX, pageY, cell );				
		}else 
		if( result instanceof DSTableObject || result instanceof DSSubReport || result instanceof DSShape ){			
		}
		
		outdent();
	}

	private void exportBarcode( DSBarcode barcode, int pageX, int pageY, ContentCell cell ){
	}
	
	private void exportParagraphTextCell(DSParagraphText text, int pageX, int pageY, ContentCell cell) throws IOException{
		ExpRect rect = new ExpRect();
		int l = cell.getContentX() + cell.getX() + text.getX();
		int t = cell.getContentY() + cell.getY() + text.getY();
		rect.setRect( convertUnitToPixel(pageX + l), convertUnitToPixel(pageY + t),
				convertUnitToPixel(text.getWidth()), convertUnitToPixel(text.getHeight()));
		
		String rectStyle = setRect(text, rect);
		writeParagraphText(text, rect, rectStyle + "z-index:" + getZIndex(text) + ";" );
	}
	
	private void exportParagraph(DSParagraph object, int pageX, int pageY, ContentCell cell)
		throws IOException, JRStopEngineException {
		exportContainer(object, pageX, pageY, cell);
	}
	
	
	void exportContainer(DSContainer parameter, int pageX, int pageY, ContentCell cell)
		throws IOException, JRStopEngineException {
		// Zero or negative sizes write nothing, not even the shadow.
		if( parameter.getWidth() <= 0 || parameter.getHeight() <= 0 ) return;
        // A paragraph is exported even when it is marked invisible.
        if((parameter instanceof DSParagraph) || !isInvisibleObj(parameter)){
			// Sections get a shadow only when sections are flattened.
			if( !(parameter instanceof DSSection) || ( (parameter instanceof DSSection) && flatSections ) ){
				drawObjectShadow(parameter);
			}
	        drawExpandableDSContainerHeader(parameter, pageX, pageY, cell);
			
			layoutChildren( parameter );
			
			newLine();
	    	drawContainerFooter();
		    // Closes the clipping div that drawExpandableDSContainerHeader opens for expanded
		    // cells, so the two must test the same condition.
		    if(cell.isExpand())
        		closeDiv();
		}
	}
	
	private boolean footerWritten = false;
	protected void drawExpandableDSContainerHeader(DSContainer parameter, int pageX, int pageY, ContentCell cell) throws IOException{
		String style = "";
		ExpRect rect = new ExpRect();
	    // An expanded cell first gets a clipping div at its absolute page position. The
	    // container's own rect, placed at the content offset, is then relative to that div.
	    if(cell.isExpand()){
    		int left = convertUnitToPixel( pageX + cell.getX() );
    		int top = convertUnitToPixel( pageY + cell.getY() );
    		int width = convertUnitToPixel(cell.getWidth());
    		int height = convertUnitToPixel(cell.getHeight());
    		rect.setRect(left, top, width, height);
    		write("<div style=\"position:absolute; overflow:hidden;");
    		write("width:" + width + "px;" + "height:" + height + "px;");
    		writePositionStyle(rect);
    		write("\">\n");
		}	     
	     rect.setRect(convertUnitToPixel(cell.getContentX()), convertUnitToPixel(cell.getContentY()),
	     			convertUnitToPixel(parameter.getWidth()), convertUnitToPixel(parameter.getHeight()));
		String rectStyle = setRect(parameter, rect);
		style = rectStyle + "z-index:" + getZIndex(parameter) + ";";

		String resultAttr = buildResultAttributes(parameter);
        style = style + nullToEmpty(CCUtil.getStringPropertyByName(parameter, "ExternalStyle"));
		if(parameter instanceof DSParagraph){
			writeElementDiv( getStyleID(parameter), rect, style, null, resultAttr, false );
			
		}else{
			// A section that is not flattened gets a div with no class.
			if(parameter instanceof DSSection && !flatSections)
				writeElementDiv( null, rect, style, null, resultAttr, false );
			else
				beginElementDiv( getStyleID(parameter), rect, style, null, resultAttr );
		}
	}
	
	void exportDrillDownPicture(DSPicture object, int pageX, int pageY, ContentCell cell)
		throws IOException, JRStopEngineException {
		ImageInfo imageInfo = imageEngine.getImage(true, true, object);
		
		Image awtImg = imageInfo.getImage();
		if(awtImg != null)
			exportPictureImage(object, awtImg, imageInfo, pageX, pageY, cell);
		else if(JRLog.isTrace(2))
			JRLog.error( 2, 2400103, object );
	}

	
	private void exportPictureImage( JRVisiableResult object, Image img,
							ImageInfo imgInfo, int pageX, int pageY, ContentCell cell)
	throws IOException, JRStopEngineException{
		// bounds uses pixels of the page offset plus the cell and content positions. The image
		// offsets use only the cell and content part.
		int left = convertUnitToPixel(pageX + cell.getX() + cell.getContentX());
		int top = convertUnitToPixel(pageY + cell.getY() + cell.getContentY());
		int width = convertUnitToPixel(cell.getWidth());
		int height = convertUnitToPixel(cell.getHeight());
		Rectangle bounds = new Rectangle( left, top, width, height);
		int offsetX = 0;
		int offsetY = 0;
		if( cell != null ){
			offsetX = convertUnitToPixel(cell.getX() + cell.getContentX());
			offsetY = convertUnitToPixel(cell.getY() + cell.getContentY());
		}
			
		drawImageElement(object, img, imgInfo, bounds, 3, offsetX, offsetY );
	}
	
	private void exportEncodingImage(DSPicture picture, int pageX, int pageY, ContentCell cell)
	throws IOException {
		ExpRect rect = new ExpRect();
		rect.setRect( convertUnitToPixel(pageX + cell.getX() + cell.getContentX()),
					convertUnitToPixel(pageY + cell.getY() + cell.getContentY()),
					convertUnitToPixel(cell.getWidth()), convertUnitToPixel(cell.getHeight()) );
		String rectStyle = setRect( (JRVisiableResult)cell.getSimpleObject(), rect );
		writePictureField( picture, rect, rectStyle );
	}
	
	private void exportRoundBorder(DSContainer parameter, DrawBorderAdapter adapter, boolean bg)
		throws IOException {
		Rectangle rect = getPixelBounds(parameter);
		rect.x = 0; rect.y = 0;
		// BufferedImage rejects a zero width or height, so empty bounds return early. The image is
		// drawn at the origin and placed by writeImageDiv.
		if( rect.width < 1 || rect.height < 1 ) return;
		Image image = new BufferedImage( rect.width, rect.height, BufferedImage.TYPE_INT_ARGB);
	    Graphics g = image.getGraphics();
		float round = adapter.getBorderProperties().getRoundJointRadius();
		
		float _width = rect.width;
		float _height = rect.height;
		RoundRectangle2D shape = new RoundRectangle2D.Float(0, 0, _width, _height, round, round);
		Color bgColor = null;
		// The shape is filled fully transparent unless bg asks for the background colour. The
		// border is then drawn over the rounded rectangle, whose arc width and height both use the
		// round joint radius.
		bgColor = new Color( 0, 0, 0, 0);
		if(bg)
			bgColor = getColorProperty(parameter, "Background");
	    g.setColor(bgColor);				
		((Graphics2D)g).fill(shape); 				
		adapter.drawBorder( g, shape );
		g.dispose();	

		ImageInfo info = new ImageInfo();
		info.setImage(image);
		writeImageDiv(parameter, info, "");			
	}
	
	private void exportBackgroundPattern(JRVisiableResult result) throws JRStopEngineException, IOException {
        int type = CCUtil.getIntPropertyByName(result,"BackgroundType");
        // The pattern image has the element's pixel size at the origin. Zero-size bounds return
        // early for the same BufferedImage reason.
        if(type == 0) //no background
            return;

		Rectangle rect = getPixelBounds(result);
		rect.x = 0; rect.y = 0;
		if( rect.width < 1 || rect.height < 1 ) return;
		Image image = new BufferedImage( rect.width, rect.height, BufferedImage.TYPE_INT_ARGB);
	    Graphics g = image.getGraphics();
		DrawBorderAdapter borderAdapter = new DrawBorderAdapter( result, _resolution);
		new FillPatternAdapter(result).fillPattern(g, rect);
	    g.dispose();
		
		ImageInfo info = new ImageInfo();
		info.setImage(image);
		writeImageDiv(result, info, "");
	}
	
	private void exportRowBackground( ExpRect propertyRect, JRVisiableResult result) throws JRStopEngineException, IOException {

        int type = CCUtil.getIntPropertyByName(result,"BackgroundType");
        if(type == 0) //no background
            return;

		// propertyRect is already in pixels, so it is used without conversion.
		Rectangle rect = new Rectangle(propertyRect.getX(), propertyRect.getY(), propertyRect.getWidth(),
        		propertyRect.getHeight() );
		rect.x = 0; rect.y = 0;
		if( rect.width < 1 || rect.height < 1 ) return;
		Image image = new BufferedImage( (int)rect.getWidth(), (int)rect.getHeight(), BufferedImage.TYPE_INT_ARGB );
	    Graphics g = image.getGraphics();
		DrawBorderAdapter borderAdapter = new DrawBorderAdapter( result, _resolution);
		new FillPatternAdapter(result).fillPattern(g, rect);
	    g.dispose();
		
		ImageInfo info = new ImageInfo();
		info.setImage(image);
		writeImageDiv(result, info, "");
	}
	
	/**
	 * Writes a wrapper div at the parent's top-left corner, sized to the element's pixel bounds
	 * with overflow hidden, so the image is clipped to the element. The element's style class, Alt
	 * attribute and ExternalStyle go on the image tag.
	 */
	private void writeImageDiv(JRVisiableResult result, ImageInfo info, String rectStyle) throws IOException{
		Rectangle bounds = getPixelBounds(result);
			
		int width = (int)bounds.getWidth();
		int height = (int)bounds.getHeight();

		int transFlag = 3;
		String onclick = null, title = null;	
		int hAlignment = 0;
	
		String externalID = getStyleID(result);
		getZIndex(result);

	    write("<div style=\"position:absolute;overflow:hidden;left:0px;top:0px;height:"+ height +"px;width:" + width +"px;" + rectStyle + "" +"\">");
	
		int offsetX = 0, offsetY = 0;
		String cls = "class=\"" + externalID + "\"";
	    String style = "";
	    String attr = cls + getHtmlAttribute(result, "Alt");
	    attr = attr + buildResultAttributes(result);
	    style = style + nullToEmpty(CCUtil.getStringPropertyByName(result, "ExternalStyle"));
	    indent();
	    writeImage(info.getImage(), offsetX, offsetY, width, height, transFlag, onclick, style, title, attr );
		outdent();	
		newLine();
		write("</div>");
	}
}
