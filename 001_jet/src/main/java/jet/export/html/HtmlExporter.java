package jet.export.html;

import com.mirevo.util.JRLog;
import java.awt.Rectangle;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import jet.JRStopEngineException;
import jet.JResource;
import jet.bean.HtmlParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.util.ExpRect;
import jet.export.util.ExportCache;
import jet.export.util.ExportUtil;
import jet.export.util.ImageEngine;
import jet.ie.io.FileBlockOutputStream;
import jet.ie.io.PJFDataOutput;
import jet.util.MessageDigestMaker;
import jet.util.RAFile;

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

    private OutputStream htmlStream;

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

        htmlStream = html;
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
                writeFrame("pageFrame", rect, "position:absolute;", null, null);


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
        writeBodyEnd();
        writer.flush();
        writer.close();
        writeIndexTables();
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
     * If the RAFile cannot be opened, the error is only printed.
     */
    private void openIrFile(int fileNumber) {
        String file = _exportPath + File.separatorChar + "interimResult_" + fileNumber +
                      tempExtension;
        irFile = new File(file);
        try {
          irRandomFile = new RAFile(irFile,"rw");
        } catch (IOException ie){
            ie.printStackTrace();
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
}
