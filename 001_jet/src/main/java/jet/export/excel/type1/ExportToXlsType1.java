/*
 * Exports the pages delivered by the communicator into an Excel workbook in two passes. The first
 * pass registers colours and charts and builds column templates for every page. The second pass
 * builds row templates for each page, turns each printable object into an ExcelCell or
 * ExcelImageCell, and hands these to ExcelSheetMaker; ExcelSheetMaker reports when the current
 * sheet is full, and the next page then starts a new sheet. Containers that get a sheet of their
 * own go to a LogicSplit kept per sheet name and counter, and the main sheet reaches those sheets
 * through the link and name tables kept here. Page links are collected during the second pass and
 * written only after every sheet is closed, just before the workbook is output.
 */
package jet.export.excel.type1;

import com.mirevo.util.JRLog;

import java.awt.Rectangle;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.ExcelParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSGMap;
import jet.datastream.DSMap;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.render.RenderCheckBox;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderImageButton;
import jet.datastream.render.RenderRank;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelChart;
import jet.export.excel.ExcelToolkit;
import jet.export.util.ExportUtil;
import jet.export.util.LongKeyHashtable;
import jet.report.xls.BLabel;
import jet.report.xls.Blank;
import jet.report.xls.GlobalWorksheet;
import jet.report.xls.HLink;
import jet.report.xls.ImgInfo;
import jet.report.xls.Workbook;
import jet.report.xls.Worksheet;
import jet.util.EngineErrorListener;
import jet.util.Propertiable;

/**
 * Partition and sheet making is done through this class.
 */
public class ExportToXlsType1 extends AbstractExporter {

	/**
	 * Filled by recordLink with "sheetName_counter" for each container and emptied entry by entry
	 * through takeColTemplate. Inside publish, a local of the same name holds the column templates
	 * and hides this field.
	 */
	private Hashtable colTemplates; // container, sheet name with counter
	
	/**
	 * Taken from the workbook in publish and shared with the colour, chart and split objects.
	 * writeLinks also needs it to add labels and pictures.
	 */
	private GlobalWorksheet globalWorksheet;

    /**
     * Replaced by a fresh CommEnumeration before the second pass, because the first one is used
     * up. applyEnumeration then points every LogicSplit at the new one.
     */
    private CommEnumeration enumeration;

	/**
	 * Keys are names built by cache.getSheetName from a sheet name and a counter. sheetNames keeps
	 * the same keys in creation order, and every loop over the splits goes through that list.
	 */
	private Hashtable sheetSplits; // sheet name, LogicSplit

	private ExcelFomular excelFomular;

	@SuppressWarnings("deprecation")
	private Workbook workbook;

	/**
	 * Holds, for each container template, the packed start key of its latest instance, so
	 * markTemplate can tell whether a template has been seen before.
	 */
	private Hashtable templateKeys; // template, key
    
	/**
	 * Keys are upper-cased, so "Sales" and "SALES" share one counter. The table is cleared between
	 * the two passes.
	 */
	private Hashtable sheetCounts; // upper case sheet name and count
    
	private ExcelCache cache; // Excel Cache class
    
    /**
     * Set to 0 before each pass and raised before each page, so the first page is 1. It is also
     * the key of linkedReportInfo.
     */
    private int currentPageNum; // the number of current page
    
    final private Locale locale;

    final private String encoding;

	final private int wordWrapType;

	final private boolean exportShape;

    final private boolean shareLabel;

	final private float cellScale;

    final private String printPageHeader;

    final private String printPageFooter;

	final private boolean printGridlines;
    
    // The max row number for each sheet
    public static int MAX_ROWNUMBER = 65000;

    /**
     * States of the per-page byte map built in publish. Java zero-fills new arrays, so every entry
     * starts as EMPTY_CELL; createCell marks the top-left cell of each text cell with HOLD_CELL.
     */
    public static byte EMPTY_CELL = 0;
    
	public static byte HOLD_CELL = 1;

	public static byte PROCESSED_CELL = 2;
	
    // the sheet names of the logic splits, in creation order
    private ArrayList sheetNames;

    /**
     * The largest number of rows placed on one sheet. It is read from the first header and clamped
     * in publish.
     */
    private int rowsPerSheet;

    public EngineErrorListener[] getListeners(){
    	return listeners;
    }

    // sheet name -> {column offset, row offset} of each container LogicSplit placed, by its index
    private Hashtable sheetOffsets = new Hashtable();

    /**
     * Keeps one offset pair for each index of a sheet, creating the inner table on first use.
     * Registering an index again replaces its pair: index 0 at (3, 10) and then at (5, 10) leaves
     * {5, 10}.
     */
    public void registerSheetOffset(String sheetName, int colOffset, int rowOffset, int index) {
        Hashtable offsets = (Hashtable) sheetOffsets.get(sheetName);
        if (offsets == null) {
            offsets = new Hashtable();
            sheetOffsets.put(sheetName, offsets);
        }
        offsets.put(new Integer(index), new int[] {colOffset, rowOffset});
    }
	
    /**
     * Reads only the communicator's locale and encoding and the parameter values; no page is
     * fetched until publish. The locale falls back to the platform default and the encoding to
     * UTF-8 when the communicator gives none.
     */
    public ExportToXlsType1( Communicator communicator, ExcelParameter parameter) {
        super();
		
		_commu = communicator;
		
		Locale commLocale = _commu.getLocale();
		if (commLocale == null) {
		    locale = Locale.getDefault();
		} 
		else {
		    locale = commLocale;
		}
		String commEncoding = _commu.getEncoding();
		if (commEncoding == null) {
		    encoding = "UTF-8";
		} else {
		    encoding = commEncoding;
		}
		
		wordWrapType = parameter.getWordWrapType();

		exportShape = parameter.isExportShape();
		
		// publish creates the workbook in this cache's temporary path, so the cache must still
		// exist when publish runs.
		cache = new ExcelCache(exportShape, null, "MatchLayout");		
		shareLabel = parameter.isShareLabel();
		
		// The scale is fixed at 1.0 and passed to both template makers and to every LogicSplit.
		cellScale = 1.0F;
		
		printPageHeader = parameter.getPrintPageHeader();
		printPageFooter = parameter.getPrintPageFooter();
		
		printGridlines = parameter.isPrintGridlines();
			
		containerLinks = new Hashtable(); 				
		colTemplates = new Hashtable();		
		sheetSplits = new Hashtable();

		sheetNames = new ArrayList();
		templateKeys = new Hashtable();

        sheetCounts = new Hashtable();

		cellLinks = new Hashtable();
    }

	/**
	 * The suffix test is case-sensitive, so "out.XLS" becomes "out.XLS.xls". The method returns a
	 * one-element stack holding the final file name. I/O failures are handed to treatIOException
	 * instead of being thrown.
	 */
	public List exportToFile(String fileName) throws ExpException, JRStopEngineException{
		if (!fileName.endsWith(".xls"))
			fileName = fileName + ".xls";
       
        checkFilePathExist(fileName);

        FileOutputStream fos = null;
        try{
			fos = new FileOutputStream(fileName);
			BufferedOutputStream out = new BufferedOutputStream(fos);
			publish(out);
			out.flush();
			fos.close();
		}catch( IOException e){			
			treatIOException(e,fileName,true);
		} finally {
			// The stream is closed here as well, so it is released when publish throws before the
			// close in the try block. Closing a FileOutputStream a second time is allowed.
			if (fos != null) {
			    try {
			        fos.close();
			    } catch (IOException ce) {
			        // nothing more can be done with the file here
			    }
			}
			// The cache is cleared and dropped whether publishing succeeded or failed. publish
			// reads the cache, so a later export on the same instance finds none.
			if (cache != null) {
			    cache.clear();
			    cache = null; 
			}
		}
		Stack result = new Stack();
		result.push(fileName);
		return result;
	}
	
	/**
	 * The caller's stream is flushed but never closed here. On an IOException the method returns
	 * after treatIOException.
	 */
	public void exportToStream(OutputStream ostream) throws ExpException, JRStopEngineException {
	    
	    checkOutputStream(ostream);
		
	    try{
			BufferedOutputStream out = new BufferedOutputStream(ostream);
			publish(out);
			out.flush();
		}catch( IOException e){
			treatIOException(e,"",false);
			return;
		} finally {
            if (cache != null) {
                cache.clear();
                cache = null; 
            }
        }
	}
	
	@SuppressWarnings("deprecation")
	private void publish(BufferedOutputStream ostream) throws IOException, ExpException, JRStopEngineException {

		{
			JRLog.indent("Export to Excel File.");
            this.logParameters();
            long startTime = System.currentTimeMillis();
            if (JRLog.isTrace(5)) {
                Time time = new Time(startTime);
                JRLog.trace(5, 5405001, new Object[]{time});
            }

			// Blocks until the communicator is ready. Header info and pages are read only after
			// this call.
			waitCommunicator();
            if (JRLog.isTrace(5)) {
                Time time = new Time(System.currentTimeMillis());
                JRLog.trace(5, 5405002, time);
            }

			// get the report parameters
			Hashtable<String, String> params = this.collectParams();
			// The buffer size and the rows per sheet both come from the first header only.
			final int excelBufSize = _commu.getHeaderInfo(0).getExcelBufSize();
			workbook = new Workbook(this.encoding, excelBufSize, cache.getTemporaryPath().getAbsolutePath());
			globalWorksheet = workbook.getGlobalWorksheet();
			globalWorksheet.setShareLabel(shareLabel);
			ExcelColor excelColor = new ExcelColor(globalWorksheet, encoding);
			
			excelFomular = new ExcelFomular(params, this, this.cache);
			excelFomular.setCommunicator(_commu);
    	
			enumeration = new CommEnumeration(_commu);

			this.rowsPerSheet = _commu.getHeaderInfo(0).getRowsPerSheet();
	        // A negative value or one above MAX_ROWNUMBER is replaced by the maximum: -1 and 70000
	        // both become 65000, while 0 and 500 are kept.
	        if (this.rowsPerSheet < 0 || this.rowsPerSheet > ExportToXlsType1.MAX_ROWNUMBER) {
	            this.rowsPerSheet = ExportToXlsType1.MAX_ROWNUMBER;
	        }
			ExcelColorRegister colorRegister = new ExcelColorRegister(this, excelColor, excelFomular, cache);
            ExcelChart excelChart = new ExcelChart(_commu, globalWorksheet, this.encoding, locale, cache);

            ExcelColTemplateMaker colTemplateMaker = new ExcelColTemplateMaker(cellScale, cache);

            long timeA = 0;
			long timeB = 0;
            long timeC = 0;
            long timeD = 0;
            long timeE = 0;
            long timeF = 0;
			// Becomes true as soon as any page is wider than it is tall and then stays true, so a
			// single landscape page makes the whole workbook landscape.
			boolean isLandscape = false;

			if ( JRLog.isTrace(5) ){
                JRLog.trace( 5, 5405003 );
			}

			// DS TO TABLE TEMPLATE - colTemplateMaker
			// REGISTER COLOR - colorRegister
			// EXCHANGE PROPERTY TO EXCEL CHART PROP. - excelChart

			timeC = System.currentTimeMillis();
			this.currentPageNum = 0;
			while( enumeration.hasMoreElements()){

			    // check whether the engine was stopped
				try{
				    // Stop requests are checked between pages. On a stop the locals are dropped
				    // and the stop is rethrown wrapped in an ExpException.
				    ExportUtil.checkStop(_commu);
				}catch (JRStopEngineException jes){
				    colorRegister = null;
				    excelChart = null;
				    excelFomular = null;				    
				    workbook = null;
				    params = null;
				    ostream = null;
				    throw new ExpException(jes);
				}
				currentPageNum ++;
				timeA = System.currentTimeMillis();
				DSPage page = (DSPage) enumeration.nextElement();
				timeB += System.currentTimeMillis() - timeA;

				colorRegister.registerColorForPage(page);
				excelChart.register(page, currentPageNum);
				
				colTemplateMaker.makeTemplate(page);
				isLandscape = isLandscape || isLandScape(page.getPageArea());
			}
			// The palette is built only here, after the colours of all pages have been registered.
			globalWorksheet.makePalette();

			excelChart.registerEnd();

			// Sheet counters are cleared so that counting in the second pass starts again from
			// empty.
			sheetCounts.clear();
			
			colTemplateMaker.calculate();
			
			timeD = System.currentTimeMillis();

            // Each LogicSplit listed in sheetNames computes its columns now that the column pass
            // is finished.
            calculateColumns();
			LongKeyHashtable colTemplates = colTemplateMaker.getTemplate();
			LongKeyHashtable colImageTemplates = colTemplateMaker.getImageTemplate();
			int totalRowStart = 0;

			int[] columnWidth = colTemplateMaker.getColumnWidths();
			
			enumeration = new CommEnumeration(_commu);
			
			this.applyEnumeration();
			
			// The sheet maker gets the new enumeration and this exporter, so the two can call each
			// other while cells are added.
			ExcelSheetMaker sheet = new ExcelSheetMaker(workbook, globalWorksheet, enumeration, _commu, this, cache);
			sheet.setColumnWidths(columnWidth);

			sheet.setPrintPageHeaderAndFooter(printPageHeader, printPageFooter);

			sheet.setPrintGridlines(printGridlines);		

			sheet.setLocale(locale);

			sheet.setExcelLandScape(isLandscape);

			sheet.wordWrap(wordWrapType);
			
			String sheetNameKeyWords = _commu.getHeaderInfo(0).getExcelSheetName();
			sheet.setSheetNameKeyWords(sheetNameKeyWords);
			
            short sheetNumber = 1;
            // The first sheet is named from the header's sheet-name keywords with number 1.
            String sheetName = cache.getSheetName(sheetNameKeyWords, sheetNumber);            
            sheet.openWorkBook(sheetName);
            sheet.setMaxRow(rowsPerSheet);
            
			ExcelRowTemplateMaker rowTemplateMaker = new ExcelRowTemplateMaker(cellScale, cache);
            // Holds the result of the previous page's addCells. When it is true, the next page
            // starts at row 0 of a new sheet.
            boolean isHoldData = false;
            

			if ( JRLog.isTrace(5) ){
                JRLog.trace( 5, 5405010, new Object[]{ new Long( (timeD - timeC)) } );
                JRLog.trace( 5, 5405004 );
			}
			cache.resetKey();
			this.currentPageNum = 0;
            // When the chart object reports a split, excelChart is dropped. No charts are then
            // registered per page, and the final chart step is skipped.
            boolean hasSplit = excelChart.hasSplit();
			
			ExcelChartRegister chartExportRegister = null;
			if ( !hasSplit ){
			    chartExportRegister = new ExcelChartRegister(excelChart, cache);
			}else{
				excelChart = null;
			}
			
			while( enumeration.hasMoreElements()){

			    // check whether the engine was stopped
				try{
				    ExportUtil.checkStop(_commu);
				}catch (JRStopEngineException jes){
				    chartExportRegister = null;
				    colTemplates = null;
				    excelFomular = null;
				    workbook = null;
				    colImageTemplates = null;
				    params = null;
				    throw new ExpException(jes);

				}
				
				currentPageNum ++;
				
                timeE = System.currentTimeMillis();
				DSPage page = (DSPage) enumeration.nextElement();
				timeB += System.currentTimeMillis() - timeE;
				rowTemplateMaker.makeTemplate(page);

                int rowNum = rowTemplateMaker.calculate();
				
				// Rows add up across the pages on one sheet. Pages of 40 and 30 rows start at rows
				// 0 and 40, leaving totalRowStart at 70. If the second page's addCells returned
				// true, the third page starts at row 0, and totalRowStart becomes that page's own
				// row count.
				int startRow = totalRowStart;
		        if (isHoldData) {
		            // the previous page filled the sheet: continue on a new sheet
		            startRow = 0;
		            totalRowStart = 0;
		            sheetNumber ++;
		        }
		        totalRowStart += rowNum;
	            LongKeyHashtable rowTemplates = rowTemplateMaker.getRowTemplate();
	            LongKeyHashtable rowImageTemplates = rowTemplateMaker.getRowImageTemplate();
	            int[] rowHeight = rowTemplateMaker.getRowHeights();
	            // One byte for each row and column of this page, all EMPTY_CELL at first. Row
	            // indexes are relative to the page, not to the sheet.
	            byte[][] mapColDesInfos = new byte[rowHeight.length][columnWidth.length];
	            ArrayList printableContainers = rowTemplateMaker.getPrintableObjects();

				//set the current sheetName info, in order to addFomular
				excelFomular.newSumsPerPg(); 

		        // The formula search must see the name of the sheet this page goes to. That name
		        // is set for the search, and the previous name is restored right after it.
		        String oldSheetName = excelFomular.getCurrentSheetName();
		        excelFomular.setCurrentSheetName(sheet.getCurrentSheetName());

				excelFomular.searchFormula(page, colTemplates, rowTemplates, printableContainers, startRow);	

				excelFomular.setCurrentSheetName(oldSheetName);

				ArrayList cellList = createCell(colTemplates, rowTemplates, colImageTemplates, rowImageTemplates,printableContainers, startRow, mapColDesInfos);

                //if cellList is not empty add page and the row number to linkedReportInfo
                if (cellList != null && cellList.size() > 0) {

                    ExcelCell excelCell = (ExcelCell)cellList.get(0);
                    int row = excelCell.row;
                    linkedReportInfo.put(new Integer(currentPageNum), new Object[] {sheet.getCurrentSheetName(), new Integer(row)});
                }

                sheet.setRowHeight(rowHeight, startRow);

				List chartInfor = null;
				// Dynamic charts are placed per page only when there is no split. In that case the
				// sheet maker also receives the charts of the current page.
				if (chartExportRegister != null){
				    chartExportRegister.registerDynamicChart(page, colTemplates, rowTemplates, colImageTemplates, rowImageTemplates,printableContainers, startRow, sheetNumber, currentPageNum, sheet);
					chartInfor = chartExportRegister.getCurChart();
				}

				sheet.setExcelFormula(excelFomular);
				sheet.setCharts(chartInfor);
				
				timeE = System.currentTimeMillis();
				// addCells reports whether this page filled the sheet; the next iteration reads
				// the result through isHoldData.
				isHoldData = sheet.addCells(cellList, startRow, mapColDesInfos, hasSplit);
	            timeF += System.currentTimeMillis() - timeE;
			}
			rowTemplateMaker.clear();
			rowTemplateMaker = null;

			// Without a split, the charts left from the last page are added after the loop, but
			// only when there are any.
			if (excelChart != null) {
			    List chartInfo = excelChart.getLastChartInfo();
			    
			    sheet.setCharts(chartInfo);
			    if (chartInfo != null){
			        sheet.addCharts();
			    }
			}
			
			// The main sheet is closed first, then every split sheet. flushCellLinks runs after
			// both, because it looks up worksheets in the workbook by name.
			sheet.close();
			this.closeAllSheets();
			if ( JRLog.isTrace(5) ){
                JRLog.trace( 5, 5405005);
			}

            //make linked information.
            this.flushCellLinks();
			
			// Formula records are written only after all cells and links are in place.
			excelFomular.makeFormularRecord(sheet, globalWorksheet, encoding);
			try {
			    workbook.output( ostream );
			} finally {
			    // The workbook is freed and the sheet maker's cache file removed even when output
			    // throws.
			    workbook.free();
			    workbook = null;
			    globalWorksheet = null;

			    sheet.clearCachFile();
			}
			
			long endTime = System.currentTimeMillis();
            // timeB is the total time spent fetching pages in both passes, and timeF the time
            // spent in addCells.
            if (JRLog.isTrace(5)) {
                JRLog.trace(5, 5405006, new Object[]{Long.toString(timeB)});
                Time time = new Time(endTime);
                JRLog.trace(5, 5405007, new Object[]{time});
                JRLog.trace(5, 5405009, new Object[]{new Long(endTime - startTime)});
                JRLog.trace(5, 5405011, new Object[]{new Long(timeF)});
            }
			JRLog.deIndent("Export to Excel File.");
		}
	}

	/**
	 * Must run after the fresh enumeration is created, so every split reads the second pass's
	 * pages.
	 */
	private void applyEnumeration() {
		int size = sheetNames.size();
		for (int i = 0; i < size; i++){
			String sheetName = (String)sheetNames.get(i);
			((LogicSplit)sheetSplits.get(sheetName)).setEnumeration(enumeration);
		}
	}

    // the hashtable (that  contain array as value ) of linked information of all reports
	// format is <CurrentPageNum>  as key and
	// <sheetName, row>		as value

	// sheetName is the name of the sheet  that this linkedReport is located
	// row is the row number of the cell that this linkedReport is located
    private Hashtable linkedReportInfo = new Hashtable();
	
	/**
	 * Maps a sheet name to a Vector of six-element arrays: row, column, width, height, page
	 * number, and a Blank or ImgInfo to write.
	 */
	private Hashtable cellLinks; 
    
	/**
	 * Only queues the cell; it is written with its hyperlink in writeLinks, once the target rows
	 * of all pages are known.
	 */
	public void addReportLink(String sheetName,int row,int col,short width, short height, int pageNumber, Blank blank){
		Vector vector = linksFor(sheetName);
		vector.add(new Object[]{new Integer(row), new Integer(col), new Short(width), new Short(height), new Integer(pageNumber), blank});
	}
	
	/**
	 * Creates the vector on first use, so both addReportLink variants can append without a null
	 * check.
	 */
	private Vector linksFor(String sheetName){
		Vector vector = (Vector) cellLinks.get(sheetName);
		if (vector == null){
			vector = new Vector();
			cellLinks.put(sheetName, vector);
		}
		return vector;
	}
	
	/**
	 * The four position slots hold -1 and are never read for ImgInfo entries, which writeLinks
	 * places with addPicture.
	 */
	public void addReportLink(String sheetName, int pageNumber,  ImgInfo imgInfo){
		Vector vector = linksFor(sheetName);
                vector.add(new Object[]{new Integer(-1), new Integer(-1), new Integer(-1), new Integer(-1), new Integer(pageNumber), imgInfo});
	}

	/**
	 * Sheet names with no worksheet in the workbook are skipped, along with their queued links.
	 * The table is emptied afterwards.
	 */
	private void flushCellLinks() throws IOException{
		Enumeration keys = cellLinks.keys();
		while (keys.hasMoreElements()){
			String sheetName = (String)keys.nextElement();
			Vector vector = (Vector)cellLinks.get(sheetName);
			if (vector != null && vector.size() != 0){
				Worksheet worksheet = workbook.getWorksheet(sheetName);
                if (worksheet == null)
                    continue;
                this.writeLinks( worksheet, vector);
			}
		}
		cellLinks.clear();
	}
	
	/**
	 * Each queued entry is written once, as a picture or as a cell, with a hyperlink when its
	 * target page is known.
	 */
	private void writeLinks( Worksheet sheet, Vector vector){
		int size = vector.size();
		for ( int i = 0; i < size; i++){
			String pageStr = null;
			Object[] objs = (Object[])vector.get(i);
	        int	pn = ((Integer)objs[4]).intValue();
			
            // The lookup key is the stored page number plus one, so a link carrying page number 4
            // goes to page 5 in linkedReportInfo's one-based numbering.
            Object[] linkedInfo = (Object[])linkedReportInfo.get(pn + 1);
            if (linkedInfo != null){
                pageStr = ExcelCache.getLinkString(((String)linkedInfo[0]), ((Integer)linkedInfo[1]).intValue());
            }

			// A picture gets an HLink to the target page when one was found and is added plain
			// otherwise.
			if (objs[5] instanceof ImgInfo){
		        if (pageStr != null){
			        HLink link = new HLink(pageStr, 8);
			        sheet.addPicture( globalWorksheet, "picture.png", (ImgInfo)objs[5], link);
		            continue;
		        }else{
		            sheet.addPicture( globalWorksheet, "picture.png", (ImgInfo)objs[5]);
		            continue;
		        }
			}
			// BLabel goes through addLabel with the global worksheet, and any other Blank through
			// addCell. The hyperlink covers the stored row, column, width and height. Entries of
			// any other type are not written.
			if (objs[5] instanceof Blank){
			    if (objs[5] instanceof BLabel){
			        sheet.addLabel((BLabel)objs[5], globalWorksheet);
			    }else{
			        sheet.addCell((Blank)objs[5]);
			    }
		        if (pageStr != null){
		            sheet.addHyperLink(new HLink(((Integer)objs[0]).intValue(),((Integer)objs[1]).intValue(),((Short)objs[2]).shortValue(),((Short)objs[3]).shortValue(),pageStr, 8));
		        }
			}			
		}
	}

    private void calculateColumns(){
		int size = sheetNames.size();
		for (int i = 0; i < size; i++){
			String sheetName = (String)sheetNames.get(i);
			((LogicSplit)sheetSplits.get(sheetName)).calculateCol();
		}
	}
	// close all the WorkSheets
	private void closeAllSheets() throws IOException{
		int size = sheetNames.size();
		for (int i = 0; i < size; i++){
			String sheetName = (String)sheetNames.get(i);
			((LogicSplit)sheetSplits.get(sheetName)).closeWorkSheet();
		}
	}
	
	/**
	 * Builds the cells of one page. Picture-like objects become ExcelImageCell spans from the
	 * image templates. Every other object becomes an ExcelCell from the packed column and row
	 * templates, with its row shifted by startRow into sheet rows. The map passed in records where
	 * each text cell starts.
	 */
	public ArrayList createCell(
			LongKeyHashtable colTemplate,
			LongKeyHashtable rowTemplate,
			LongKeyHashtable colImageTemplate,
			LongKeyHashtable rowImageTemplate,
			ArrayList printContainers,
			int startRow,
			byte[][] mapColDesInfos){

		ArrayList cells = new ArrayList();
		int rowNum = 0;
		int colNum = 0;
		int size = printContainers.size();
		for( int i = 0; i < size; i++){
		
			Object element = ((Object[])printContainers.get(i))[0];
			int index = printContainers.indexOf(element);
			// location[0] is the key looked up in the row templates and location[1] the key looked
			// up in the column templates.
			long[] location = (long[])((Object[])printContainers.get(i))[1];

            // Pictures, charts, shapes, maps, image buttons, ranks and check boxes are anchored by
            // start and end cells with offsets instead of occupying one cell.
            if (element instanceof DSPicture|| element instanceof DSChartPlatform || element instanceof DSShape || element instanceof RenderImageButton||
                    element instanceof RenderImage|| element instanceof DSMap || element instanceof DSGMap || 
                    element instanceof RenderRank || element instanceof RenderCheckBox) {

				long startKey = location[0];

				ImageLocInfo colInfo = (ImageLocInfo)colImageTemplate.get(location[1]);
				ImageLocInfo rowInfo = (ImageLocInfo)rowImageTemplate.get(startKey);
				
				// An object missing from either image template is logged and left out of the page.
				if(colInfo == null || rowInfo == null){
					JRLog.error( 2, 2405110, element.toString());
				}else{				
					cells.add(new ExcelImageCell(colInfo.getStartCell(), colInfo.getStartOffset(),
							colInfo.getEndCell(), colInfo.getEndOffset(),
							rowInfo.getStartCell() + startRow, rowInfo.getStartOffset(),
							rowInfo.getEndCell() + startRow, rowInfo.getEndOffset(), element));
				}
				continue;
	        }

			long startKey = location[0];
			long endKey = location[1];

			int colStart = 0;
			int rowStart = startRow;
			boolean colFind = false;
			boolean rowFind = false;
			if(colTemplate.get(endKey) != null){
				long longEnd = ((Long)colTemplate.get(endKey)).longValue();
				// The packed value holds two numbers. Factor 1 is the first column and factor 2 is
				// passed to ExcelCell as colNum; the row lookup below unpacks its value the same
				// way.
				colStart = ExcelToolkit.getFactor1FromKey(longEnd);
				colNum = ExcelToolkit.getFactor2FromKey(longEnd);
				colFind = true;
			}

			if(rowTemplate.get(startKey) != null){
				rowFind = true;
				long longStart = ((Long)rowTemplate.get(startKey)).longValue();
				rowStart += ExcelToolkit.getFactor1FromKey(longStart);
				rowNum = ExcelToolkit.getFactor2FromKey(longStart);
			}
			// An object missing from either template is dropped without a log entry.
			if (colFind && rowFind){
				cells.add(new ExcelCell(rowStart,colStart,rowNum,colNum,element));
				// The map is indexed relative to the page, so startRow is taken off again: a cell
				// at sheet row 45 on a page starting at row 40 marks map row 5.
				mapColDesInfos[rowStart - startRow][colStart] = HOLD_CELL;
			}
		}
		return cells;
		
	}
	
	/**
	 * Raised once for each split created, so splits are numbered 0, 1, 2 in creation order.
	 */
	private int splitIndex = 0;

	/**
	 * Set by setPendingContainer and consumed, set or not, by the next recordLink.
	 */
	private DSContainer pendingContainer;

	private Hashtable containerLinks; // container, link string

	/**
	 * Every split uses the printable area of page 1 and receives the current enumeration, which
	 * applyEnumeration later replaces.
	 */
	private LogicSplit createSplit(String sheetName, int counter) throws JRStopEngineException{

        LogicSplit split = new LogicSplit(
                _commu,
                enumeration,
                globalWorksheet,
                locale,
                _commu.getPage(1).getPrintableArea(),
                wordWrapType,
                cellScale,
                this,
                excelFomular, cache);
		
		split.initSheetMaker(sheetName, workbook, counter, rowsPerSheet);
		
        split.setIndex(splitIndex ++);

		return split;
	}
	
	
	void setPendingContainer(DSContainer container) {
	    this.pendingContainer = container;
	}

	/**
	 * Removes the link as it returns it, so each link is handed out once; a second call gives
	 * null.
	 */
	String takeLink( DSContainer container) {
	    if (this.containerLinks.containsKey(container)) {
	        return this.containerLinks.remove(container).toString();
	    }
	    
	    return null;
	} 
    
	private boolean logicSplit = false;
	
	protected boolean getIsLogicSplit() {
		return logicSplit;
	}

	protected void setIsLogicSplit(boolean isLogicSplit) {
	    this.logicSplit = isLogicSplit;
	}

	/**
	 * Removes the entry as it returns it, so a container's sheet text is handed out once.
	 */
	String takeColTemplate( DSContainer container ) {
	    if (colTemplates.containsKey(container)) {
	        return colTemplates.remove(container).toString();
	    }
	    
	    return null;
	}

	protected Locale getLocale() {
		return locale;
	}


	/**
	 * Without a pending container nothing is recorded. Otherwise the link to (col, row) on
	 * sheetName is stored, and the name is kept without surrounding double quotes: "\"Orders\""
	 * with counter 2 is kept as "Orders_2".
	 */
	void recordLink(String sheetName, int row, int col, int counter) {
        String link;
	    
	    if (this.pendingContainer != null) {
	        link = ExcelCache.getLinkString(sheetName, col, row);
	        containerLinks.put(pendingContainer, link);
	        
	        if (sheetName.startsWith("\"") && sheetName.endsWith("\"")) {
	            sheetName = sheetName.substring(1, sheetName.length() - 1);
	        }
	        	        
            colTemplates.put(pendingContainer, sheetName + "_" + counter);
        }
	    pendingContainer = null;
	}


	
	/**
	 * Counts the container's sheet name, then files the container under the split for that name
	 * and counter, creating the split on first use. When the name is counted for the first time,
	 * it starts at 1 if the Postfix property is nonzero and at 2 otherwise. Each later new
	 * instance adds 1.
	 */
	void addContainer(DSContainer container) throws JRStopEngineException, IOException {
		String sheetName = sheetNameOf(container);
	    String upperName = sheetName.toUpperCase();	    
        if (markTemplate(container)) {
            if (sheetCounts.containsKey(upperName)) {
                int index = Integer.parseInt(sheetCounts.get(upperName).toString());
                index ++;
                sheetCounts.put(upperName, new Integer(index));
            }else{
                Propertiable postfixTemplate = container.getPropertyByName("Postfix");
                int postfix = 0;
                if(postfixTemplate != null){
                    postfix = ((Number)postfixTemplate.getObject()).intValue();
                }
                boolean withPostfix = true;
                if(postfix == 0){
                    withPostfix = false;
                }
                if (withPostfix) {
                    sheetCounts.put(upperName, new Integer(1));
                }else{
                    sheetCounts.put(upperName, new Integer(2));                    
                }
            }
        }            

        int counter = Integer.parseInt(sheetCounts.get(upperName).toString());
        String sheetNameKeyWord = cache.getSheetName(sheetName, counter); 
			
		LogicSplit split = (LogicSplit) this.sheetSplits.get(sheetNameKeyWord);
		if (split == null) {
			split = createSplit(sheetName, counter);
			this.sheetSplits.put(sheetNameKeyWord, split);
			this.sheetNames.add(sheetNameKeyWord);
		}
		split.addToColTemplate(container);
	}
    
    /**
     * An empty SheetName property falls back to the container's Name_ property.
     */
    String sheetNameOf(DSContainer container) {
		String sheetName =  container.getPropertyByName("SheetName").getObject().toString();
		
		if (sheetName.equals("")||sheetName == null) {
			sheetName = container.getPropertyByName("Name_").getObject().toString();
		}
		return sheetName;
	}
    
    /**
     * Returns true when the template has not been seen before, or when the packed start position
     * is 0. The stored key is updated in both cases, so the next call compares against this
     * instance.
     */
    boolean markTemplate(DSContainer container){
    	int startX = container.getStartXPos();
    	int startY = container.getStartYPos();
    	
		if (container instanceof DSSubReport) {
			startY = ((DSSubReport) container).getStartLocation();
		}
    	long currentKey = ExcelToolkit.createKey(startY, startX);
    	if (!templateKeys.containsKey(container.getTemplate()) || currentKey == 0){
    		templateKeys.put(container.getTemplate(), new Long(currentKey));
    		return true;
    	}
    	
		// the template was seen before: store its new key
    	templateKeys.put(container.getTemplate(), new Long(currentKey));
    	return false;
    }
	
    /**
     * Copies the communicator's parameter table, so the formula code gets a table of its own,
     * empty when there are no parameters.
     */
    private Hashtable collectParams() {
        Hashtable parameterNameList = new Hashtable();

        Hashtable parameterList = _commu.getparamsSting();
        if (parameterList != null && parameterList.size() != 0) {
            parameterNameList.putAll(parameterList);
        }
        return parameterNameList;
    }

    /**
     * Logs the main export settings at trace level 6; the layout and BIFF entries are fixed
     * values.
     */
    private void logParameters() {
        if (JRLog.isTrace(6)) {
            Object[] wordWrapParam = new Object[] {"wordWrapType", Integer.toString(wordWrapType)};
            Object[] exportShapeParam = new Object[] {"exportShape", Boolean.toString(exportShape)};
            Object[] shareLabelParam = new Object[] {"shareLabel", Boolean.toString(shareLabel)};
            Object[] isNewExcelLayoutParam = new Object[] {"isNewExcelLayout", "true"};
            Object[] isBiff8Param = new Object[] {"isBiff8", "false"};
            
            JRLog.trace(6, 5405008, isNewExcelLayoutParam);
            JRLog.trace(6, 5405008, isBiff8Param);
            JRLog.trace(6, 5405008, shareLabelParam);
            JRLog.trace(6, 5405008, exportShapeParam);
            JRLog.trace(6, 5405008, wordWrapParam);
        }
    }

	/**
	 * Only strictly wider areas count as landscape; a square page is portrait.
	 */
	public boolean isLandScape(Rectangle rect) {
		if (rect.width > rect.height) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Containers whose sheet has no split are ignored.
	 */
	// container -> the counter of the sheet it goes to (splitContainer)
	private Hashtable splitCounters = new Hashtable();

	/**
	 * The sub index a container that goes to a sheet of its own is searched with (its sub
	 * report's or table's, else 0).
	 */
	int getSplitRows(DSContainer container) {
		if (container instanceof DSSubReport)
			return ((DSSubReport) container).getSubIdx();
		if (container instanceof DSTableObject)
			return ((DSTableObject) container).getSubIdx();
		return 0;
	}

	/**
	 * Gives a container its sheet: counts its sheet name and records the link from the main
	 * sheet to the sheet's first cell, with the sheet's name as the container's text there.
	 */
	void splitContainer(DSContainer container) {
		// The counter is kept so exportSplitSubReport later writes to the same sheet. The link
		// points to the first cell of that sheet, and recordLink clears the pending container
		// again.
		int counter = nextCounter(container);
		splitCounters.put(container, new Integer(counter));
		setPendingContainer(container);
		recordLink(cache.getSheetName(sheetNameOf(container), counter), 0, 0, counter);
	}

	/** Writes a sub report that goes to a sheet of its own onto that sheet. */
	void exportSplitSubReport(DSSubReport subReport, int startY, int subIdx) throws IOException, JRStopEngineException {
		// subIdx becomes the start row. A sub report that was never passed to splitContainer gets
		// a new counter here.
		Integer counter = (Integer) splitCounters.remove(subReport);
		prepareContainer(subReport, subIdx, counter == null ? nextCounter(subReport) : counter.intValue());
	}

	/**
	 * The text the main sheet shows for a container that has a sheet of its own: the name of that
	 * sheet (recordLink keeps it as "name_counter"), taken once.
	 */
	String getContainerText(DSContainer container) {
		String entry = takeColTemplate(container);
		// Drops the counter after the last underscore: "Orders_2" gives "Orders" and "My_Sheet_3"
		// gives "My_Sheet". A value without an underscore is returned unchanged, and null stays
		// null.
		return entry == null || entry.lastIndexOf('_') < 0 ? entry : entry.substring(0, entry.lastIndexOf('_'));
	}

	/** The link from the main sheet to a container's own sheet, taken once. */
	String getContainerLink(DSContainer container) {
		return takeLink(container);
	}

	/**
	 * Does nothing when no split exists for this name and counter. Otherwise it prepares the row
	 * template, searches formulas and adds the cells, in that order.
	 */
	void prepareContainer(DSContainer container, int startRow, int counter) throws IOException, JRStopEngineException {
        String sheetName = sheetNameOf(container);
        String sheetNameKeyWord = cache.getSheetName(sheetName, counter); 
			
		LogicSplit split = (LogicSplit) this.sheetSplits.get(sheetNameKeyWord);

		if (split == null) {
			return;
		}

        split.prepareCurrentRowTemplate(container, startRow);

        split.searchCurrentFormular(container, startRow);

        split.addCurrentCells();
	}
	
	/**
	 * Counts the same way as addContainer. A name that has never been counted gets 1 and is stored
	 * as 1, so a counter is always returned.
	 */
	int nextCounter(DSContainer container) {
	    String sheetName = sheetNameOf(container);
	    String upperName = sheetName.toUpperCase();	    

	    if (this.markTemplate(container)) {
	        if (this.sheetCounts.containsKey(upperName)) {
	            int index = Integer.parseInt(this.sheetCounts.get(upperName).toString());
	            index ++;
	            this.sheetCounts.put(upperName, new Integer(index));
	        }else{
	            Propertiable postfixTemplate = container.getPropertyByName("Postfix");
	            int postfix = 0;
	            if(postfixTemplate != null){
	                postfix = ((Number)postfixTemplate.getObject()).intValue();
	            }
	            boolean withPostfix = true;
	            if(postfix == 0){
	                withPostfix = false;
	            }
	            if (withPostfix) {
	                this.sheetCounts.put(upperName, new Integer(1));
	            }else{
	                this.sheetCounts.put(upperName, new Integer(2));                    
	            }
	        }
	    }
	    
	    if (sheetCounts.containsKey(upperName)) {
	        return Integer.parseInt(sheetCounts.get(upperName).toString());
	    }
	    
        sheetCounts.put(upperName, new Integer(1));
        return 1;
	}
	/**
	 * Removes the files directly inside the directory and then the directory itself. The results
	 * of delete are not checked.
	 */
	public static void deleteTemporaryPath(File temporaryPath) {
        if (temporaryPath != null){
            File[] files = temporaryPath.listFiles();
            if (files != null){
                for (int i = 0; i < files.length; i++){
                    files[i].delete();
                }
            }
            temporaryPath.delete();
        }
    }
	
    /**
     * Returns the live table, not a copy, so changes made by callers affect the links written
     * later.
     */
    protected Hashtable getLinkedReportInfo() {
        return this.linkedReportInfo;
    }

    public int getCurrentPageNum(){
    	return currentPageNum;
    }
}
