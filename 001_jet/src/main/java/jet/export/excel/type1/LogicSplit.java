/*
 * Drives the export of containers to Excel worksheets in a fixed order. initSheetMaker creates the
 * sheet maker, addToColTemplate collects each container's column layout, and calculateCol fixes
 * the column widths and opens the workbook. Then, for each container, prepareCurrentRowTemplate
 * builds rows and cells, searchCurrentFormular resolves formulas and addCurrentCells writes the
 * cells. Row positions accumulate in rowOffset across containers and restart at 0 whenever
 * addCells returns true. SplitSheetMaker holds the worksheets back and hands them to the workbook
 * only in closeWorkSheet.
 */
package jet.export.excel.type1;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import jet.JRStopEngineException;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.export.excel.ExcelCache;
import jet.export.util.LongKeyHashtable;
import jet.report.xls.GlobalWorksheet;
import jet.report.xls.Workbook;
import jet.report.xls.Worksheet;

public class LogicSplit
{
  private jet.datastream.Communicator communicator;
  private jet.datastream.CommEnumeration commEnumeration;
  private jet.report.xls.GlobalWorksheet globalWorksheet;
  private java.util.Locale locale;
  private int wordWrap;
  private float scale;
  private ExportToXlsType1 exporter;
  private ExcelRowTemplateMaker rowTemplateMaker;
  private ExcelSheetMaker sheetMaker;
  private ExcelFomular formular;
  private String sheetName;
  private int[] columnWidths;
  /**
   * Column layout from calculateCol, shared by every container written after it.
   */
  private LongKeyHashtable template, imageTemplate;
  private LongKeyHashtable rowTemplate, rowImageTemplate;
  private int[] rowHeights;
  private java.util.ArrayList printableObjects;
  private java.util.ArrayList cellList;
  /**
   * Grid for one container, sized rows by columns; exporter.createCell fills it and
   * addCurrentCells releases it.
   */
  private byte[][] cellData;
  /**
   * containerOffset is the first sheet row of the current container; rowOffset is the row just
   * after all rows counted so far.
   */
  private int containerOffset, rowOffset;
  /**
   * Counts prepareCurrentRowTemplate calls and goes with each registered offset.
   */
  private int commEnumerationIdx = 0;

  public static final int COLTEMPLATEMAKER = 1, ROWTEMPLATEMAKER = 2, FORMULARMAKER = 3, 
      CELLADD = 4, CLOSESHEET = 5;

  private jet.export.excel.ExcelCache excelCache;
  private boolean landScape = false;
  private ExcelColTemplateMaker colTemplateMaker;
  private Rectangle bounds;

  /**
   * @param communicator Communicator
   * @param commEnumeration CommEnumeration
   * @param globalWorksheet GlobalWorksheet
   * @param locale Locale
   * @param bounds Rectangle
   * @param wordWrap int
   * @param scale float
   * @param exporter ExportToXlsType1
   * @param formular ExcelFomular
   * @param excelCache ExcelCache
   */
  public LogicSplit(Communicator communicator, CommEnumeration commEnumeration,
      GlobalWorksheet globalWorksheet, Locale locale, Rectangle bounds, int wordWrap,
      float scale, ExportToXlsType1 exporter, ExcelFomular formular,
      ExcelCache excelCache)
  {
    this.excelCache = excelCache;
    this.communicator = communicator;
    this.commEnumeration = commEnumeration;
    this.globalWorksheet = globalWorksheet;
    this.locale = locale;
    this.wordWrap = wordWrap;
    this.scale = scale;
    containerOffset = 0;
    this.rowOffset = 0;
    this.exporter = exporter;
    this.formular = formular;
    rowTemplateMaker = new ExcelRowTemplateMaker(this.scale, this.excelCache);
    rowTemplate = new LongKeyHashtable();
    rowImageTemplate = new LongKeyHashtable();
    printableObjects = new ArrayList();
    this.bounds = bounds;
    this.landScape = exporter.isLandScape(bounds);
    colTemplateMaker = new ExcelColTemplateMaker(scale, this.excelCache);
  }
  /**
   * @param keyWords String
   * @param workBook Workbook
   * @param sheetNum int
   * @param rowCount int
   */
  public void initSheetMaker(String keyWords, Workbook workBook, int sheetNum, int rowCount) {
      // Must run before any other method that uses sheetMaker. columnWidths gets its value only in
      // calculateCol, which sets it on the maker again.
      sheetMaker = new SplitSheetMaker(workBook, this.globalWorksheet, this.commEnumeration, this.communicator,
    		                   exporter, excelCache);
    sheetMaker.setMaxRow(rowCount);
    
    sheetMaker.setExcelLandScape(this.landScape);
    
    sheetMaker.setColumnWidths(columnWidths);
    sheetMaker.setLocale(this.locale);
    sheetMaker.wordWrap(this.wordWrap);
    sheetMaker.setExcelFormula(this.formular);
    sheetMaker.setSheetNameKeyWords(keyWords);

    // The sheet name comes from the cache by keywords and sheet number, and is used for registered
    // offsets and formula search.
    this.sheetName = excelCache.getSheetName(keyWords, sheetNum);
    sheetMaker.setCurrentSheetName(this.sheetName);
  }

  public void closeWorkSheet() throws IOException
  {
    sheetMaker.close();
  }

  /**
   * @param container DSContainer
   * @throws IOException
   */
  public void addToColTemplate(DSContainer container) throws IOException
  {
    colTemplateMaker.SearchContainer(container, bounds);
  }

  public void calculateCol()
  {
    // Needs every container passed to addToColTemplate first; the maker is dropped afterwards, so
    // addToColTemplate cannot be called after this.
    colTemplateMaker.calculate();
    columnWidths = colTemplateMaker.getColumnWidths();
    template = colTemplateMaker.getTemplate();
    imageTemplate = colTemplateMaker.getImageTemplate();

    sheetMaker.setColumnWidths(columnWidths);
    sheetMaker.openWorkBook(this.sheetName);

    colTemplateMaker = null;
  }
  
  /**
   * @param container DSContainer
   * @param subIdx int
   */
  public void prepareCurrentRowTemplate(DSContainer container, int subIdx)
  {
    resetSubIdx();
    rowTemplateMaker.clear();
    // sheetAdded starts true, so the first container, and any container after a write that
    // returned true, begins at row 0; otherwise the container continues below the previous one.
    if (sheetAdded)
    {
      containerOffset = 0;
      rowOffset = 0;
    }
    else
    {
      containerOffset = rowOffset;
    }
    exporter.registerSheetOffset(this.sheetName, 0, containerOffset, commEnumerationIdx);
    commEnumerationIdx++;
    rowTemplateMaker.SearchContainer(container, subIdx, bounds, 0);
    rowTemplateMaker.adjustYPositions();
    rowTemplateMaker.splitDSShapes();
    
    // The value from calculate advances rowOffset, which the next container starts from when no
    // new sheet was added.
    rowOffset += rowTemplateMaker.calculate();
    rowTemplate = rowTemplateMaker.getRowTemplate();
    rowImageTemplate = rowTemplateMaker.getRowImageTemplate();
    printableObjects = rowTemplateMaker.getPrintableObjects();
    rowHeights = rowTemplateMaker.getRowHeights();
    // Row heights are written starting at containerOffset, the container's first row.
    sheetMaker.setRowHeight(rowHeights, containerOffset);

    // Requires calculateCol to have run, since columnWidths sizes the grid.
    cellData = new byte[rowHeights.length][columnWidths.length];
    cellList = exporter.createCell(template, rowTemplate, imageTemplate,
                            rowImageTemplate, printableObjects, containerOffset, cellData);
  }

  public void searchCurrentFormular(DSContainer container, int subIdx)
      throws IOException, JRStopEngineException {
    // Only table and subreport containers supply a sub index; any other container passes -1.
    int idx = -1;
    if(container instanceof DSTableObject)
    {
      idx = ((DSTableObject)container).getSubIdx();
    }
    else if(container instanceof DSSubReport)
    {
      idx = ((DSSubReport)container).getSubIdx();
    }
    // The formula helper is shared, so its sheet name is switched to this sheet for the search and
    // restored afterwards.
    String temp = formular.getCurrentSheetName();
    formular.setCurrentSheetName(sheetName);
    formular.searchContainer(container, subIdx, template, rowTemplate,
                                        printableObjects, containerOffset, true, idx);
    formular.setCurrentSheetName(temp);
  }


  private boolean sheetAdded = true;
  private int index;
  public void addCurrentCells() throws IOException, JRStopEngineException
  {
    // The result decides where the next container's rows start; when it is true, the maker's
    // current sheet name is taken for later registrations and formulas.
    sheetAdded = sheetMaker.addCells(cellList, containerOffset, cellData, true);
    if (sheetAdded)
    {
      sheetName = sheetMaker.getCurrentSheetName();
    }
    // The cell data is released once written, so prepareCurrentRowTemplate must run again before
    // the next call.
    cellList = null;
    cellData = null;
    resetSubIdx();
    rowTemplateMaker.clear();
  }

  public void setIndex(int index){
    this.index = index;
  }
  public int getIndex()
  {
    return index;
  }
  private void resetSubIdx()
  {
    rowHeights = null;
  }

  /**
   * Keeps this class and the sheet maker on the same enumeration; initSheetMaker must have run
   * first.
   */
  void setEnumeration(jet.datastream.CommEnumeration enumeration)
  {
    commEnumeration = enumeration;
    sheetMaker.setCommEnumeration(enumeration);
  }

  /**
   * Collects the worksheets passed to addToBook and adds them to _workBook in the same order, only
   * after the superclass close has run.
   */
  class SplitSheetMaker extends ExcelSheetMaker
  {
	private java.util.ArrayList sheets;

	public SplitSheetMaker(Workbook book, jet.report.xls.GlobalWorksheet gsht,
	                               CommEnumeration enumeration, Communicator comunicator, ExportToXlsType1 exporter,
	                               jet.export.excel.ExcelCache excelCache)
	 {
	   super(book, gsht, enumeration, comunicator, exporter, excelCache);
	   this.sheets = new ArrayList();
	 }
	 protected void addToBook(Worksheet sheet) throws IOException
	 {
	    sheets.add(sheet);
	 }
	 public void close() throws IOException
	 {
	   super.close();
	   for(int i=0;i<sheets.size();i++)
	   _workBook.add((Worksheet)sheets.get(i));
	 }
  }
}
