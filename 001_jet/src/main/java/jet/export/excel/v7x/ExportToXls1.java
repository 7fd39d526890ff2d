package jet.export.excel.v7x;

import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jet.JRStopEngineException;
import jet.bean.ExcelParameter;
import jet.connect.DbBinary;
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
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSlider;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTableObject;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderDropDownList;
import jet.datastream.render.RenderList;
import jet.datastream.render.RenderText;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelFormular;
import jet.export.excel.v7x.xlsAffix.Cell;
import jet.export.excel.v7x.xlsAffix.CellCol;
import jet.export.excel.v7x.xlsAffix.CellRow;
import jet.export.excel.v7x.xlsAffix.ChartCell;
import jet.export.excel.v7x.xlsAffix.Column;
import jet.export.excel.v7x.xlsAffix.CommuInfo;
import jet.export.excel.v7x.xlsAffix.ExcelChartWriter;
import jet.export.excel.v7x.xlsAffix.ImageCell;
import jet.export.excel.v7x.xlsAffix.ImageLink;
import jet.export.excel.v7x.xlsAffix.PictureInfo;
import jet.export.excel.v7x.xlsAffix.ReadyTextCell;
import jet.export.excel.v7x.xlsAffix.Record;
import jet.export.excel.v7x.xlsAffix.TableCol;
import jet.export.excel.v7x.xlsAffix.TableRow;
import jet.export.relayout.table.LogicGroup;
import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.LogicRow;
import jet.export.relayout.table.TableCellWrap;
import jet.export.relayout.table.VisibleRowTable;
import jet.export.util.CCUtil;
import jet.export.util.ExportUtil;
import jet.export.util.ImageEncoder;
import jet.export.util.ImageEngine;
import jet.export.util.ImageInfo;
import jet.report.xls.BLabel;
import jet.report.xls.Biff;
import jet.report.xls.Blank;
import jet.report.xls.ChartInfo;
import jet.report.xls.ChartLocInfo;
import jet.report.xls.GlobalWorksheet;
import jet.report.xls.HLink;
import jet.report.xls.ImgInfo;
import jet.report.xls.ShapesInfo;
import jet.report.xls.Workbook;
import jet.report.xls.Worksheet;
import jet.thinviewer.JReportGoogleMap;
import jet.thinviewer.JReportMap;
import jet.udos.JHyperLinkRslt;
import jet.util.BitmapReader;
import jet.util.Containable;
import jet.util.JpegEncoder;
import jet.util.PictureFileFormatDetector;
import jet.util.Propertiable;

public class ExportToXls1 extends AbstractExporter {

	/**
	 * Extension appended by getOutputStream when the target name lacks it, and also used as the
	 * name of the entry inside a zip.
	 */
	public static final String EXP = ".xls";

	/**
	 * CELLWIDTH and CELLHEIGHT are the nominal cell size in report units; they are used as step
	 * sizes when a chart, image or shape extends past the known columns or rows. MAXCOLS caps the
	 * number of columns written per row, matching the 256-column limit of the .xls format.
	 */
	static public final int CELLWIDTH = 3800, WIDTHSCALE = 300, CELLHEIGHT = 1000, MAXCOLS = 256;

	/**
	 * Passed as the quality argument to JpegEncoder when writeMediaField encodes database images.
	 */
	static public final int NOCOMPRESS = 80;
	
	static public final int PARSESUM = 2;
	
	public static final int EXPORTSHAPE = 1;

	public static final int NOEXPORTSHAPE = 0;

	/**
	 * Decided from the proportions of the first page in getLandScapeAndPageSize and written into
	 * each new worksheet's print setup by writeHeaderAndFooterAndLandscape.
	 */
	protected boolean isLandscape;

	/**
	 * When true, getLandScapeAndPageSize treats the next page as the first one; writeRecords sets
	 * it back to true after each write.
	 */
	private boolean firstPage = true;

	/**
	 * Stays true while all pages compared so far share a size; once false, orientation is no
	 * longer re-derived.
	 */
	private boolean samePageSize;

	private int pageWidth;

	protected int pageHeight;

	private Toolkit toolkit;

	boolean exportShape;

	/**
	 * isCollecting is true during the first pass; every add method branches on it, registering
	 * colors and spans while true and creating cells while false.
	 */
	boolean pendingFlag, isCollecting = true, addSummary;

	boolean shareLabel;

	/**
	 * sheetNumber is the 1-based number of the sheet being filled; contentTop and contentBottom
	 * bound the vertical band between header and footer sections and are the default top and
	 * bottom for shapes that are not attached to a result.
	 */
	int sheetNumber = 1, contentTop, contentBottom;

	private int wordWrapType;

	/**
	 * Width, in grid columns, of the widest row in the grid built by makeTable; the image and
	 * chart expansions grow it.
	 */
	int maxCellsPerRow;

	/**
	 * templateCount is the number of column templates produced by makeTpls; makeTable takes one
	 * column per index from 0 up to it.
	 */
	private int rowCount, templateCount;

	/**
	 * pageNumber is 1-based and restarts for the second pass; communicatorIndex is the position of
	 * the current communicator in commuStack and becomes part of every chart key.
	 */
	int rowsPerSheet, pageNumber = 1, communicatorIndex, chartComNum = 1;

	/**
	 * ChartCell entries queued by writeObj for the sheet being written; writeRecords computes
	 * their right edge once all column widths of the page are known.
	 */
	ArrayList chartIndex;

	private boolean printGridlines;

	private String printHeader, printFooter;

	protected final Locale _locale;

	protected final String _encoding;

	/**
	 * tpls first maps summaryKey(x, width) to a ColumnSpan and, after makeTpls, maps the same key
	 * to an Integer column template index; imageTpls holds the keys of spans that came from
	 * image-like fields and UDOs.
	 */
	protected Hashtable tpls, imageTpls;

	/**
	 * chartInfos and chartErrorImages are keyed by the strings from getChartInfoKey; keyCounts
	 * numbers charts that share a key on one page so each gets its own suffix.
	 */
	Hashtable chartInfos, chartErrorImages, keyCounts;

	/**
	 * bookmarks maps a page number to {sheet number, first sheet row, end sheet row}; links and
	 * imageLinks map deferred type-8 hyperlinks and linked pictures to the number of the sheet
	 * that holds them.
	 */
	protected Hashtable bookmarks, links, imageLinks;

	/**
	 * shapeBounds maps a DSShape to {top, left, bottom, right}, first in report units from
	 * getShape and then, after makeTable, in sheet row and column indexes.
	 */
	Hashtable pendingMap, shapeBounds;

	/**
	 * pendingRecords holds one Record per grid row of the current page, null for a row without
	 * cells; shapeInfos collects the shapes to add when the page is written.
	 */
	Vector pendingRecords, shapeInfos;

	/**
	 * offsets is the stack of accumulated translations during the tree walk; resultStack holds,
	 * per open subreport, the vector of results that shape attach indexes point into; commuStack
	 * holds one CommuInfo per communicator with the page where it starts; pendingObjects queues
	 * pictures and images placed after the cell records.
	 */
	Stack offsets, resultStack, commuStack, pendingObjects;

	/**
	 * Sentinel compared with equals in makeTable and makeTable1 to tell an unset slot from a real
	 * cell.
	 */
	Cell emptyCell = new Cell();

	/**
	 * Current page's cells ordered by row; recreated for each page in the second pass and emptied
	 * by makeTable.
	 */
	CellRow cellRow;

	/**
	 * Current page's cells ordered for column assignment; takeColumn drains it template by
	 * template.
	 */
	CellCol cellCol;

	ChartInfo currentChart;

	private ChartLocInfo chartLoc;

	CommEnumeration pageEnumeration;

	GlobalWorksheet globalSheet;

	Workbook workbook;

	Worksheet worksheet;

	protected long layoutTime, used;

	protected ExcelFormular excelFormular;

	protected boolean isErrorLog;

	/**
	 * Maps a picture template to the temporary file holding its PNG bytes, so pictures from one
	 * template are encoded only once and addReportLink can reread them.
	 */
	private Map templateFiles = new HashMap();

	protected boolean useBackGround = true;

	protected ImageEngine imageEngine;

	/**
	 * Row index, as a String, mapped to the largest height requested through setRowHeight;
	 * setSheetRows applies and clears it.
	 */
	protected Hashtable sheetRowsHeight = new Hashtable();

	/**
	 * Sheet row at which the next page's records start; reset to 0 when a new sheet begins.
	 */
	protected int currentSheetRow = 0;

	protected boolean isColumned = false;

	protected ExcelCache excelCache;

	private boolean plainXls = true;

	private int sheetIndex = 1;

	protected String sheetName;

	Communicator currentCommunicator;

	private File outputDirectory;

	private String outputFileName;

	/**
	 * Largest column width seen per column on the current sheet, 256 entries to match MAXCOLS;
	 * zero means the column keeps the default width.
	 */
	protected short[] maxFW;

	/**
	 * Copies the export options from the parameter and takes locale and encoding from the
	 * communicator, falling back to the default locale when it has none and to UTF-8 when the
	 * encoding is null or empty.
	 */
	public ExportToXls1(Communicator c, ExcelParameter parameter) {
		exportShape = parameter.isExportShape();
		_commu = c;
		boolean tracable = JRLog.isTrace(5);
		isErrorLog = JRLog.isError(2);
		if (tracable) {
			JRLog.indent("Export to JReport v7 excel parameter");
		}
		if (_commu.getLocale() == null) {
			_locale = Locale.getDefault();
			if (tracable) {
				JRLog.trace(5, 5402301, _locale);
			}
		} else {
			_locale = _commu.getLocale();
		}
		if (_commu.getEncoding() == null || _commu.getEncoding().length() == 0) {
			if (tracable) {
				JRLog.trace(5, 5402302);
			}
			_encoding = "UTF-8";
		} else {
			_encoding = _commu.getEncoding();
		}

		wordWrapType = parameter.getWordWrapType();
		shareLabel = parameter.isShareLabel();
		
		printHeader = parameter.getPrintPageHeader();
		printFooter = parameter.getPrintPageFooter();
		printGridlines = parameter.isPrintGridlines();
		if (tracable) {
			JRLog.indent("Parameters");
			JRLog.trace(5, 5402303, String.valueOf(wordWrapType));
			JRLog.trace(5, 5402304, Boolean.valueOf(exportShape));
			JRLog.trace(5, 5402305, Boolean.valueOf(shareLabel));
			JRLog.trace(5, 5402306, printHeader);
			JRLog.trace(5, 5402307, printFooter);
			JRLog.trace(5, 5402308, Boolean.valueOf(printGridlines));
			JRLog.deIndent("Parameters");
		}
		if (tracable) {
			JRLog.deIndent("Export to JReport v7 excel parameter");
		}
	}

	protected String getNewSheetName() {
		// The counter increases after each call, so successive calls ask excelCache for the names
		// of sheet 1, 2, 3 and so on; excelCache must already exist, which initial ensures.
		return excelCache.getSheetName(sheetName, sheetIndex++);
	}

	/**
	 * Keeps the largest height ever requested for a row: setting row 3 to 200 and then to 150
	 * leaves 200 stored.
	 */
	protected void setRowHeight(int rowIndex, short height) {
		String strIndex = String.valueOf(rowIndex);
		if (sheetRowsHeight.containsKey(strIndex)) {
			Integer oldHeight = (Integer) sheetRowsHeight.get(strIndex);
			if (oldHeight.shortValue() < height) {
				Integer newHeight = new Integer(height);
				sheetRowsHeight.put(strIndex, newHeight);
			}
		} else {
			Integer newHeight = new Integer(height);
			sheetRowsHeight.put(strIndex, newHeight);
		}
	}

	/**
	 * Resolves the target file name, records its parent directory for the ExcelCache and opens the
	 * stream; in zip mode the file gets a .zip extension and one entry named after it with .xls,
	 * so "out" becomes out.zip containing out.xls.
	 */
	private OutputStream getOutputStream(String fileName) throws ExpException {
		OutputStream output = null;
		if (plainXls) {
			outputFileName = fileName.endsWith(EXP) ? fileName : fileName + EXP;
		} else {
			outputFileName = fileName.endsWith(".zip") ? fileName : fileName
					+ ".zip";
		}
		// outputDirectory is only set here, so it is still null when exportToStream is called
		// without exportToFile.
		outputDirectory = new File(outputFileName).getParentFile();
		FileOutputStream tempOutputStream = null;
		try {
			tempOutputStream = new FileOutputStream(outputFileName);
		} catch (FileNotFoundException e) {
			treatIOException(e, outputFileName, true);
		}
		if (plainXls) {
			output = tempOutputStream;
		} else {
			// The entry name is the zip name without its .zip suffix, with .xls added when
			// missing.
			String zipFileName = outputFileName.substring(0,
					outputFileName.lastIndexOf(".zip"));
			zipFileName = zipFileName.endsWith(EXP) ? zipFileName : zipFileName
					+ EXP;
			ZipOutputStream zipOutputStream = new ZipOutputStream(
					tempOutputStream);
			ZipEntry zipfileEntry = new ZipEntry(zipFileName);
			try {
				zipOutputStream.putNextEntry(zipfileEntry);
			} catch (IOException e) {
				treatIOException(e, outputFileName, true);
			}
			output = zipOutputStream;
		}
		return output;
	}

	/**
	 * getOutputStream must run before publish because it sets outputDirectory, which initial hands
	 * to the ExcelCache; the stream is closed in finally even when publishing fails.
	 */
	@Override
	public List exportToFile(String fileName) throws ExpException,
			JRStopEngineException {
		checkFilePathExist(fileName);
		OutputStream outputStream = getOutputStream(fileName);
		try {
			exportToStream(outputStream);
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					treatIOException(e, outputFileName, true);
				}
			}
		}
		// The result list holds the single resolved file name, including any extension added
		// above.
		ArrayList list = new ArrayList(1);
		list.add(outputFileName);
		return list;
	}

	/**
	 * Wraps the caller's stream in a buffer, waits until the communicator is ready, writes the
	 * workbook and flushes; the caller's stream is left open.
	 */
	@Override
	public void exportToStream(OutputStream stream) throws ExpException,
			JRStopEngineException {
		checkOutputStream(stream);
		BufferedOutputStream bufferedStream = new BufferedOutputStream(stream);
		waitCommunicator();
		try {
			publish(bufferedStream);
			bufferedStream.flush();
		} catch (IOException e) {
			treatIOException(e, null, false);
		}
	}

	/**
	 * Creates the image engine at the screen resolution and the ExcelCache that the other methods
	 * use for export checks, field colors, renders and temporary files; every export path calls
	 * this before touching excelCache.
	 */
	protected void initial(String excelTemporaryPath) {
		imageEngine = new ImageEngine();
		imageEngine.setResolusion(Unit.getResolution());
		excelCache = new ExcelCache(exportShape, outputDirectory, excelTemporaryPath);
		excelCache.setWordWrap(wordWrapType);
		excelCache.setPJFVersion(_commu.getHeaderInfo(0).getPJFVersion());
	}

	/**
	 * Drives the whole export: a collecting pass over all pages, column template construction, a
	 * layout pass that writes each page's rows, then the final sheet flush, link resolution and
	 * output of the workbook.
	 */
	protected void publish(BufferedOutputStream stream) throws IOException,
			ExpException, JRStopEngineException {
		// Must come first, since excelCache and imageEngine are used by everything below.
		initial("normalXls1");
		// The null formula object makes every summary and subtotal hook a no-op, so no formulas
		// are written.
		excelFormular = new ExcelFormularNull();
		long startTime = 0L;
		boolean tracable = JRLog.isTrace(5);
		if (tracable) {
			startTime = System.currentTimeMillis();
			JRLog.indent("Export to JReport v7 excel");
			JRLog.trace(5, 4402301, new Timestamp(startTime));
		}
		if (isErrorLog) {
			JRLog.indent("To JReport v7 excel Error information");
		}
		Offset localOffset;
		// The bottom element is the page offset; each page replaces it with one shifted by
		// pageHeight, and container walks push and pop translations above it.
		offsets = new Stack();
		localOffset = new Offset(0, 0);
		offsets.push(localOffset);
		pendingRecords = new Vector();
		pageEnumeration = new CommEnumeration(_commu);
		tpls = new Hashtable();
		imageTpls = new Hashtable();
		int excelBufSize = _commu.getHeaderInfo(0).getExcelBufSize();
		rowsPerSheet = _commu.getHeaderInfo(0).getRowsPerSheet();
		sheetName = _commu.getHeaderInfo(0).getExcelSheetName();
		bookmarks = new Hashtable();
		links = new Hashtable();
		imageLinks = new Hashtable();
		// Non-positive or oversized settings fall back to 65000, which keeps a sheet under the
		// 65536-row limit of the .xls format.
		if (rowsPerSheet <= 0 || rowsPerSheet > 65000) {
			rowsPerSheet = 65000;
		}

		try {
			workbook = new Workbook(_encoding, excelBufSize, excelCache.getTemporaryPath().getAbsolutePath());
			globalSheet = workbook.getGlobalWorksheet();
			globalSheet.setShareLabel(shareLabel);

			// Charts are few, so the tables start small.
			chartInfos = new Hashtable(5);
			chartErrorImages = new Hashtable(2);
			commuStack = new Stack();
			// Base entry for the main communicator, starting at page 1.
			commuStack.push(new CommuInfo(_commu, pageNumber));

			// first pass: collect column templates, colors and charts
			while (pageEnumeration.hasMoreElements()) {
				ExportUtil.checkStop(_commu);
				currentCommunicator = pageEnumeration.getCurrentCommunicator();
                long time = System.currentTimeMillis();
				DSPage page = (DSPage) pageEnumeration.nextElement();
                layoutTime += System.currentTimeMillis() - time;
				// The collecting pass only needs the page size, for the offset shift below.
				getPageSize(page);
				// When the enumeration moves into another communicator, a CommuInfo records the
				// page number where it starts; communicatorIndex is part of chart keys, so both
				// passes must bump it at the same pages.
				if (!currentCommunicator.equals(((CommuInfo) commuStack.peek())
						.getCommu())) {
					communicatorIndex++;
					commuStack.push(new CommuInfo(currentCommunicator,
							pageNumber));
				}
				// A fresh counter table per page makes chart key suffixes restart at 0 on each
				// page, as they do in the second pass.
				if (keyCounts != null && keyCounts.size() != 0) {
					keyCounts.clear();
				}
				keyCounts = new Hashtable();
				getCells(page);
				// Replaces the page offset with one derived from it and pageHeight, so the next
				// page's coordinates follow this page's.
				offsets.push(new Offset((Offset) offsets.pop(), 0, pageHeight));
				pageNumber++;
			}
			// Builds the palette from every color registered during collection; it has to exist
			// before any cell is written with a color index.
			globalSheet.makePalette();
			// Enumeration, page number and communicator tracking restart so the second pass
			// reproduces the page numbers and chart keys of the first.
			pageEnumeration = new CommEnumeration(_commu);
			pageNumber = 1;
			communicatorIndex = 0;
			commuStack = new Stack();
			commuStack.push(new CommuInfo(_commu, pageNumber));
			// Turns the collected spans into column template indexes; isCollecting is cleared only
			// afterwards, switching the add methods to cell creation.
			makeTpls();
			isCollecting = false;

			// second pass: lay out the cells and write them to the sheets
			maxFW = new short[256];
			boolean newSheet = false;
			while (pageEnumeration.hasMoreElements()) {
				ExportUtil.checkStop(_commu);
				currentCommunicator = pageEnumeration.getCurrentCommunicator();
				if (!currentCommunicator.equals(((CommuInfo) commuStack.peek())
						.getCommu())) {
					communicatorIndex++;
					commuStack.push(new CommuInfo(currentCommunicator,
							pageNumber));
				}
                long time = System.currentTimeMillis();
				DSPage page = (DSPage) pageEnumeration.nextElement();
                layoutTime += System.currentTimeMillis() - time;
				// Unlike the first pass, this also derives the print orientation.
				getLandScapeAndPageSize(page);
				if (keyCounts.size() != 0) {
					keyCounts.clear();
				}
				keyCounts = new Hashtable();
				// Per-page collections of laid-out cells, starting with room for 1024 cells.
				cellRow = new CellRow(1024);
				cellCol = new CellCol(1024);
				getCells(page);
				offsets.push(new Offset((Offset) offsets.pop(), 0, pageHeight));
				// Fills pendingRecords with one entry per grid row of this page.
				makeTable();
				int rows = pendingRecords.size();
				int localCurrentSheetRow = currentSheetRow + rows;
				// Records where this page lands on the sheets for link resolution: a page of 40
				// rows written at row 100 of sheet 1 is stored as {1, 100, 140}.
				bookmarks.put(new Integer(pageNumber), new int[] { sheetNumber,
						currentSheetRow,
						localCurrentSheetRow });
				pageNumber++;
				// newSheet comes from the previous page, so a page is never split across sheets.
				writeRecords(newSheet);
				currentSheetRow += rows;
				// A new sheet starts only after a page pushes the row count past the limit, so a
				// sheet can exceed rowsPerSheet by up to one page: with 65000 rows allowed, 64990
				// used and a 30-row page, the count becomes 65020 and the next page goes to the
				// next sheet.
				newSheet = currentSheetRow > rowsPerSheet;
				if (newSheet) {
					sheetNumber++;
					currentSheetRow = 0;
					maxFW = new short[256];
				}
				pendingRecords.removeAllElements();
			}
			// writeRecords finishes the previous sheet only when it opens a new one, so the last
			// sheet's row heights, column widths and labels are finalised here.
			setSheetRows(worksheet);
			setSheetColWidth(worksheet, maxFW);
			if (worksheet != null) {
				worksheet.converLabel();
			}
			currentSheetRow += pendingRecords.size();
			pendingRecords.removeAllElements();
			// Link targets may lie on later pages, so links are resolved only after every page has
			// its bookmark.
			addReportLink();
			// Writes the assembled workbook to the buffered stream.
			workbook.output(stream);
		} finally {
			// Runs even after a failure, releasing caches, temporary files and the workbook.
			free();
		}
		if (isErrorLog) {
			JRLog.deIndent("To JReport v7 excel Error information");
		}
		if (tracable) {
			long t = System.currentTimeMillis();
			JRLog.trace(5, 4402302, new Timestamp(t));
			// Elapsed time excludes layoutTime, the time spent fetching pages from the
			// enumeration.
			JRLog.trace(5, 4402303, new Long(t - startTime - layoutTime));
			JRLog.trace(5, "To String times("+toStringTime+")");
			JRLog.trace(5, "get db value times("+getDbTime+")");
			JRLog.deIndent("Export to JReport v7 excel");
		}
		if (JRLog.isAd()) {
			JRLog.print("Successed produce the JReport v7 format excel");
		}
	}

	/**
	 * Applies the tracked widths; zero or negative entries are skipped, so those columns keep the
	 * sheet default width.
	 */
	protected void setSheetColWidth(Worksheet aWorksheet, short[] maxFields) {
		if (aWorksheet == null) {
			return;
		}
		if (maxFields == null || maxFields.length == 0) {
			return;
		}
		for (short index = 0; index < maxFields.length; index++) {
			short width = maxFields[index];
			if (width > 0) {
				aWorksheet.setColumnWidth(index, width);
			}
		}
	}

	/**
	 * Upper bound for the width computed for a non-text field in writeRecords; wider fields fall
	 * back to CELLWIDTH.
	 */
	private static int maxFieldWidth = 7600;
	
	/**
	 * Timing counters summed in writeRecords and the layout code for tracing only.
	 */
	public long getDbTime=0,makeXf=0,makeFormat=0,getDBValue=0;
	private Hashtable sheetNames = new Hashtable();
	/**
	 * Remembers the name given to each sheet number so addReportLink can build "name!row:row"
	 * targets.
	 */
	protected void storeSheetName(int sheetNumber, String sheetName) {
		Integer key = new Integer(sheetNumber);
		sheetNames.put(key, sheetName);
	}

	/**
	 * Writes the current page's records to the worksheet, opening a new sheet first when asked or
	 * when none exists, while widening maxFW for each written column; it then places the queued
	 * charts, pictures and shapes, whose extents depend on those widths.
	 */
	protected void writeRecords(boolean addNewSheet) throws IOException,
			JRStopEngineException {
		int size = pendingRecords.size();
		Record aRecord;
		int i, j;
		Column aColumn;
		// An empty page on the same sheet needs nothing written.
		if (size == 0 && !addNewSheet) {
			return;
		}
		short cellWidth = 0;
		chartIndex = new ArrayList();
		// Chart counters restart so writeObj numbers this page's charts from 0, matching the keys
		// the collecting pass stored.
		if (keyCounts != null && keyCounts.size() != 0) {
			keyCounts.clear();
		}
		// Row heights collected so far belong to the sheet still current, so they are flushed
		// before a possible switch.
		setSheetRows(worksheet);
		boolean addWorkSheet = false;
		
		if (addNewSheet || worksheet == null) {
			addWorkSheet = true;
			// Finishes the previous sheet before it is replaced.
			if (worksheet != null) {
				setSheetColWidth(worksheet, maxFW);
				worksheet.converLabel();
			}
			maxFW = new short[256];
			worksheet = new Worksheet(_encoding);
			worksheet.setSheetName(getNewSheetName());
			String workSheetName = worksheet.getSheetName();
			storeSheetName(sheetNumber, workSheetName);
			writeHeaderAndFooterAndLandscape(worksheet);
		}
		// Makes the next getLandScapeAndPageSize call treat its page as a first page again.
		firstPage = true;
		for (j = 0; j < size; j++) {
			int row = currentSheetRow + j;
			// set(j, null) takes the record and clears its slot so it can be released; null
			// records are empty grid rows that still occupy a sheet row.
			aRecord = (Record) pendingRecords.set(j, null);
			if (aRecord == null)
				continue;
			int records = aRecord.columns.size();
			// Columns beyond MAXCOLS are not written.
			records = records > MAXCOLS ? MAXCOLS : records;
			for (i = 0; i < records; i++) {
				aColumn = (Column) aRecord.columns.set(i, null);
				if (aColumn.field != null) {
					Object objField = aColumn.field;
					if (objField instanceof DSField) {
						DSField aField = (DSField) objField;
						// Non-text fields are sized by their own width at 3898.8 per inch, falling
						// back to CELLWIDTH when above maxFieldWidth: a 1-inch field gives 3898, a
						// 2-inch field gives 7797, which exceeds 7600, so 3800 is used; text
						// fields are sized from their content by getWidth.
						if (!isTextField(aField)) {
							int localCW = (int) (Unit
									.convertUnitToInch(aField.getWidth()) * 3898.8);
							if (localCW > maxFieldWidth)
								cellWidth = CELLWIDTH;
							else
								cellWidth = (short) localCW;
						} else {
							cellWidth = getWidth(aColumn.value, aField);
						}
					} else if (objField instanceof DSParagraph) {
						String value = aColumn.value;
						if (value == null || value.length() == 0) { // 如果value为空，则取它的原始宽度
							// Report units go to inches, then points, then times 256/5: a 1-inch
							// paragraph gives 72 * 256 / 5 = 3686.
							int localCW = (int) (Unit
									.convertUnitToInch(((DSParagraph) objField)
											.getWidth()) * 72 * 256 / 5);
							// 如果遇到大于short时，则取short的极值
							if (localCW > Short.MAX_VALUE) {
								cellWidth = Short.MAX_VALUE;
							} else {
								cellWidth = (short) localCW;
							}
						} else {
							// With content present, the width is estimated from the text and font
							// size, still capped by the paragraph width.
							cellWidth = getParagraphWidth(value,
									(DSParagraph) objField, true);
						}
					} else if (objField instanceof DSMultiValueContainer) {
						int localCW = (int) (Unit
								.convertUnitToInch(((DSMultiValueContainer) objField)
										.getWidth()) * 72 * 256 / 5);
						// 如果遇到大于short时，则取short的极值
						if (localCW > Short.MAX_VALUE) {
							cellWidth = Short.MAX_VALUE;
						} else {
							cellWidth = (short) localCW;
						}
					} else if (objField instanceof DSParagraphText) {
						int localCW = (int) (Unit
								.convertUnitToInch(((DSParagraphText) objField)
										.getWidth()) * 72 * 256 / 5);
						// 如果遇到大于short时，则取short的极值
						if (localCW > Short.MAX_VALUE) {
							cellWidth = Short.MAX_VALUE;
						} else {
							cellWidth = (short) localCW;
						}
					}
					// A column keeps the widest value written into it anywhere on the sheet.
					if (cellWidth > maxFW[aColumn.index]) {
						maxFW[aColumn.index] = cellWidth;
					}
					// Reset so an unmatched field type does not inherit the previous column's
					// width.
					cellWidth = 0;
                    long time=System.currentTimeMillis();
					// getField returns the BIFF record or records for this cell at this sheet row;
					// several records come back as a Vector and are written one by one through
					// writeObj.
					Object fieldValue = aColumn.getField(row, globalSheet);
                    long time1=System.currentTimeMillis();
                    getDbTime+=time1-time;
                    makeXf+=aColumn.makeXf;
                    makeFormat+=aColumn.makeFormat;
                    getDBValue+=aColumn.getDbValue;
					if (fieldValue != null) {
						if (fieldValue instanceof Vector) {
							Vector objFields = (Vector) fieldValue;
							for (int k = 0; k < objFields.size(); k++) {
								writeObj(objField, objFields.elementAt(k),
										row, aColumn);
							}
						} else {
							writeObj(objField, fieldValue, row, aColumn);
						}
					}
				} else {
					// Columns without a field carry a prepared label that is written as it is.
					worksheet.addLabel((BLabel) aColumn.getField(row,
							globalSheet), globalSheet);
				}
			}
		}
		pendingRecords.clear();

		ChartInfo ci;
		// Positions each queued chart: its stored ChartInfo is found by the same key writeObj
		// built, and its right edge is computed from the final column widths.
		int xSize = chartIndex.size();
		for (i = 0; i < xSize; i++) {
			DSChartPlatform cp = (DSChartPlatform) ((ChartCell) chartIndex
					.get(i)).cell;
			int x = getIntPropertyByName(cp, "X");
			int y = getIntPropertyByName(cp, "Y");
			int mWidth = getIntPropertyByName(cp, "Width");
			Containable parent = cp.getParent();
			while (parent != null && !(parent instanceof DSPage)) {
				parent = ((JRObjectResult) parent).getParent();
			}
			int comNum = ((ChartCell) chartIndex.get(i)).comNum;
			int lastPageNum = ((CommuInfo) commuStack.get(comNum)).getOffset();
			int index = ((ChartCell) chartIndex.get(i)).chartIndex;
			// Absolute page number: the page number inside its communicator plus the page where
			// that communicator starts, minus 1; page 3 of a communicator starting at page 10 is
			// page 12.
			int pageNumber = ((DSPage) parent).getPageNum() + lastPageNum - 1;
			String key = "" + cp.getTemplateIndex() + '*' + pageNumber + '*'
					+ x + '*' + y + '$' + comNum + '_' + index;
			// remove takes the entry out, so each chart is added to the sheet once.
			ci = (ChartInfo) chartInfos.remove(key);
			chartLoc = ci.getChartLocInfo();
			short begin = chartLoc.getLeft();
			int left = begin, overWidth = begin, tempWidth = 0;
			// Chart width in the same units as maxFW, for a column-by-column comparison.
			int widthSpan = (int) (Unit.convertUnitToInch(
					mWidth) * 72 * 256 / 5);
            // Steps right through columns whose width is smaller than the remaining chart width.
            // Columns of width 0 keep the default width and count as one default cell.
            int defaultWidth = (int) (Unit.convertUnitToInch(CELLWIDTH) * 72 * 256 / 5);
            while (left < maxFW.length && widthSpan > (maxFW[left] > 0 ? maxFW[left] : defaultWidth)){
            	overWidth++;
            	widthSpan -= maxFW[left] > 0 ? maxFW[left] : defaultWidth;
            	left++;
            }
			// The leftover width goes back to report units; once the columns run out, whole
			// CELLWIDTH steps add columns and the remainder becomes the right offset.
			tempWidth = Unit.convertInchToUnit(widthSpan * 5 / 256.0 / 72);
			if (left >= maxFW.length && tempWidth > CELLWIDTH) {
				overWidth += tempWidth / CELLWIDTH;
				tempWidth = tempWidth % CELLWIDTH;
			}
			// A chart narrower than its first column still spans one column, with right = begin +
			// 1 and no offset.
			chartLoc.setRight(overWidth == begin ? (short) (overWidth + 1) : (short) overWidth);
			chartLoc.setRightOffset(overWidth == begin ? (short) 0 : (short)(int) (Unit.convertUnitToInch(tempWidth) * 72 * 256 / 5));
			ci.setChartLocInfo(chartLoc);
			this.worksheet.addChart(ci, globalSheet, _encoding );
		}

		if (pendingObjects != null) {
			int pictureNumber = pendingObjects.size();
			// pendingObjects is a stack, so pictures are written in reverse order of queuing.
			while (--pictureNumber >= 0) {
				Object imgLink = pendingObjects.pop();
				if (imgLink instanceof ImageCell) {
					DSPicture mid = ((ImageCell) imgLink).cell;
					int mWidth = getIntPropertyByName(mid, "Width");
					ChartLocInfo loc = ((ImageCell) imgLink).picLoc;
					setChartRight(loc, mWidth, maxFW);
					int type = mid.getObjectType();
					// Object type 128 is written as a plain picture and 129 as a media field read
					// from the record's binary column.
					if (type == 128) {
						writePicture(mid, loc);
					} else if (type == 129) {
						writeMediaField(mid, loc);
					}
				} else if (imgLink instanceof PictureInfo) {
					PictureInfo info = (PictureInfo) imgLink;
					DSPicture defaultPicture = info.getPicture();
					int mWidth = getIntPropertyByName(defaultPicture, "Width");
					ChartLocInfo loc = info.getLoc();
					setChartRight(loc, mWidth, maxFW);
					int type = defaultPicture.getObjectType();
					if (type == 128) {
						// Picture queued with a hyperlink by writeObj; writePicture may defer it
						// again when the link targets a report page.
						writePicture(defaultPicture, loc, info.getLink());
					} else if (type == 129) {
						writeMediaField(defaultPicture, loc);
					}
				} else if (imgLink instanceof ImageLink) {
					ImageLink dsImgLink = (ImageLink) imgLink;
					int mWidth = dsImgLink.width;
					ChartLocInfo loc = dsImgLink.picLoc;
					setChartRight(loc, mWidth, maxFW);
					Image source = dsImgLink.img;
					ImageEncoder encoder = new ImageEncoder();
					byte[] temp = encoder.renderImageToPNG(source);
					// An xfIndex other than -1 fills the image's cells with a background-colored
					// label before the picture goes on top.
					if(dsImgLink.xfIndex != -1){
						writeImageLinkBackgroud(loc, worksheet, dsImgLink.xfIndex);
					}
					// Images are PNG-encoded here whatever the entry name says.
					worksheet.addPicture(globalSheet,"picture.jpg", new ImgInfo(loc,
							temp), dsImgLink.link);
				}
			}
		}

		// Shapes of type 4 are not added; the list is emptied so each page adds only its own
		// shapes.
		if (shapeInfos != null) {
			for (j = 0; j < shapeInfos.size(); j++) {
				ShapesInfo si = (ShapesInfo) shapeInfos.elementAt(j);
				if (si.getType() != 4)
					this.worksheet.addShapes(globalSheet, si);
			}
			shapeInfos.clear();
		}

		// A sheet is added to the workbook once, on the write that created it; later pages write
		// into the same object.
		if (addWorkSheet) {
			workbook.add(worksheet);
		}
	}

	/**
	 * The first page fixes orientation from its proportions; a later page switches samePageSize
	 * off and resets to portrait only when both its width and its height differ, so a page that
	 * changes in only one dimension keeps the first page's orientation.
	 */
	protected final void getLandScapeAndPageSize(DSPage page) {
		if (firstPage) {
			getPageSize(page);
			if (pageWidth > pageHeight) {
				isLandscape = true;
			} else {
				isLandscape = false;
			}
			samePageSize = true;
			firstPage = false;
		} else if (samePageSize) {
			int oldHeight = pageHeight;
			int oldWidth = pageWidth;
			getPageSize(page);
			if (oldHeight != pageHeight && oldWidth != pageWidth) {
				samePageSize = false;
				isLandscape = false;
			}
		} else {
			getPageSize(page);
		}

	}

	/**
	 * Reads the printable page area, whose height also drives the per-page offset shift.
	 */
	protected final void getPageSize(DSPage page) {
		pageHeight = page.getPageArea().height;
		pageWidth = page.getPageArea().width;
	}

	/**
	 * Turns deferred type-8 links into bookmarks of the form "sheetName!firstRow:endRow" using the
	 * page bookmarks: a link to page 5 stored as {2, 0, 40} on a sheet named Report2 becomes
	 * "Report2!0:40", attached to the sheet that held the link.
	 */
	protected final void addReportLink() throws IOException {
		HLink link;
		int sheetNumber;
		if (links.size() != 0) {
			Enumeration linkInments = links.keys();
			while (linkInments.hasMoreElements()) {
				link = (HLink) linkInments.nextElement();
				// The stored sheet number is 1-based while getWorksheet takes a 0-based index,
				// hence the minus one below.
				sheetNumber = ((Integer) links.get(link)).intValue();
				// For these links the value is the target page number.
				Integer rvd = new Integer(link.getValue());
				int[] mIndex = (int[]) bookmarks.get(rvd);
				int aSheetIndex = mIndex[0];
				Integer aSheetNumber = new Integer(aSheetIndex);
				String aSheetName = (String) sheetNames.get(aSheetNumber);
				String bookmark = aSheetName + '!' + mIndex[1] + ':'
						+ mIndex[2];
				HLink targetLink = new HLink(link.getRowF(), link.getRowL(),
						link.getColF(), link.getColL(), bookmark,
						link.getType());
				workbook.getWorksheet(sheetNumber - 1).addHyperLink(targetLink,
						globalSheet, _encoding, null, true);
			}
		}
		// Linked pictures are placed now, rereading their PNG bytes from the template's temporary
		// file written by writePicture.
		if (imageLinks.size() != 0) {
			Enumeration imgLinks = imageLinks.keys();
			while (imgLinks.hasMoreElements()) {
				PictureInfo info = (PictureInfo) imgLinks.nextElement();
				link = info.getLink();
				sheetNumber = ((Integer) imageLinks.get(info)).intValue();
				Integer rvd = new Integer(link.getValue());
				int[] mIndex = (int[]) bookmarks.get(rvd);
				int aSheetIndex = mIndex[0];
				Integer aSheetNumber = new Integer(aSheetIndex);
				String aSheetName = (String) sheetNames.get(aSheetNumber);
				String bookmark = aSheetName + '!' + mIndex[1] + ':'
						+ mIndex[2];
				HLink targetLink = new HLink(bookmark, link.getType());
				Worksheet targetSheet = workbook.getWorksheet(sheetNumber - 1);
				DSTemplatible template = info.getTemplate();
				File tempFile = (File) templateFiles.get(template);
				FileInputStream sizeList = new FileInputStream(tempFile);
				byte[] bs = new byte[sizeList.available()];
				sizeList.read(bs);
				sizeList.close();
				targetSheet.addPicture(globalSheet,"picture.jpg", new ImgInfo(info.getLoc(),
						bs), targetLink);
			}
		}
	}

	/**
	 * Converts a shape's attach points into page coordinates and stores them in shapeBounds,
	 * converted to sheet rows and columns later by makeTable. Attach indexes point into the
	 * enclosing subreport's result vector when one is open, otherwise into the page's objects; -1
	 * means unattached, which uses contentTop or contentBottom for y and the bare attach x.
	 */
	protected void getShape(DSShape shape) {
		int type = shape.getObjectType();

		int x1 = 0, y1 = 0, x2 = 0, y2 = 0;
		try {
			x1 = getIntPropertyByName(shape, "TopAttachPosX");
			y1 = getIntPropertyByName(shape, "TopAttachPosY");
			x2 = getIntPropertyByName(shape, "BottomAttachPosX");
			y2 = getIntPropertyByName(shape, "BottomAttachPosY");
		} catch (ArrayIndexOutOfBoundsException e) {
			y2 = 0;
			x2 = 0;
			y1 = 0;
			x1 = 0;
		}
		int topIndex = shape.getTopAttachIndex();
		int bottomIndex = shape.getBottomAttachIndex();

		Vector vector = (resultStack == null || resultStack.empty()) ? null
				: (Vector) resultStack.peek();
		JRVisiableResult topRslt = null, bottomRslt = null;
		if (vector == null || vector.isEmpty()) {
			if (topIndex != -1 || bottomIndex != -1) {
				Containable parent = shape.getParent();
				// Climbs to the page because unattached lookups use page-level object indexes.
				while (!(parent instanceof DSPage)) {
					parent = ((JRObjectResult) parent).getParent();
				}
				topRslt = topIndex == -1 ? null : (JRVisiableResult) ((DSPage) parent)
						.getObject(topIndex);
				bottomRslt = bottomIndex == -1 ? null
						: (JRVisiableResult) ((DSPage) parent)
								.getObject(bottomIndex);
			}
		} else {
			topRslt = topIndex == -1 ? null : (JRVisiableResult) vector
					.elementAt(topIndex);
			bottomRslt = bottomIndex == -1 ? null : (JRVisiableResult) vector
					.elementAt(bottomIndex);
		}
		int top, left, bottom, right;
		if (topRslt != null) {
			// A shape attached to an invisible result is dropped entirely.
			if (getInvisible(topRslt))
				return;
			// Sections continued from a previous page start part-way down, so their start position
			// is removed from the attach y.
			if (topRslt instanceof DSSection
					&& ((DSSection) topRslt).getStartYPos() > 0) {
				y1 -= ((DSSection) topRslt).getStartYPos();
			}
			Point localOffset = getResultPoint(topRslt);
			left = x1 + localOffset.x;
			top = y1 + localOffset.y;
		} else {
			top = contentTop;
			left = x1;
		}
		if (bottomRslt != null) {
			if (getInvisible(bottomRslt))
				return;
			if (bottomRslt instanceof DSSection) {
				// For a line (type 22), a bottom attach point within 0.015 inch of the section's
				// bottom snaps to the full section height.
				if (type == 22)
					if (Unit.convertUnitToInch(bottomRslt.getHeight())
							- Unit.convertUnitToInch(y2) <= 0.015) {
						y2 = bottomRslt.getHeight();
					}
				if (((DSSection) bottomRslt).getStartYPos() > 0) {
					y2 -= ((DSSection) bottomRslt).getStartYPos();
				}
			}
			Point localOffset = getResultPoint(bottomRslt);
			right = x2 + localOffset.x;
			bottom = y2 + localOffset.y;
		} else {
			bottom = contentBottom;
			right = x2;
		}
		if (shapeBounds == null) {
			shapeBounds = new Hashtable();
		}
		Color foreColor = null, backColor = null;
		// Lines have a single line color; other shapes have a border and a fill color.
		if (type != 22) {
			backColor = getColorPropertyByName(shape, "BorderColor");
			foreColor = getColorPropertyByName(shape, "Background");
		} else {
			backColor = getColorPropertyByName(shape, "LineColor");
		}
		if (foreColor != null) {
			int fore = foreColor.getRGB();
			// The alpha byte is dropped to get the 0xRRGGBB palette entry; the palette ignores
			// duplicates.
			int foreIndex = (int) (fore & 0x00ffffff);
			globalSheet.addColor(foreIndex); // 添加色版，自动去掉重复色彩
		}
		if (backColor != null) {
			int back = backColor.getRGB();
			int backIndex = (int) (back & 0x00ffffff);
			globalSheet.addColor(backIndex);
		}

		// Attach points were turned into page coordinates above, so only the bottom-most page
		// offset is added, not the container offsets.
		Offset offset = (Offset) offsets.elementAt(0);
		shapeBounds.put(shape, new int[] { top + offset.dy, left + offset.dx,
				bottom + offset.dy, right + offset.dx });
	}

	/**
	 * Sums x and y up the parent chain to the page, each y adjusted by getY for the start position
	 * of its parent, so results in sections continued from an earlier page are placed correctly.
	 */
	private Point getResultPoint(JRVisiableResult rslt) {
		Containable parent = rslt.getParent();
		int x = rslt.getX();
		int offsetY = parent instanceof JRVisiableResult ? ((JRVisiableResult) parent)
				.getStartYPos()
				: 0;
		int y = getY(rslt, offsetY);

		while (!(parent instanceof DSPage)) {
			JRVisiableResult rsl = (JRVisiableResult) parent;
			parent = ((JRObjectResult) parent).getParent();

			int off = parent instanceof JRVisiableResult ? ((JRVisiableResult) parent)
					.getStartYPos()
					: 0;
			int mY = getY(rsl, off);
			x += rsl.getX();
			y += mY;
		}
		return new Point(x, y);
	}

	/**
	 * Builds the drawing description for a shape placed at mLoc; only object types with bit 0x10
	 * produce one, so other types get null. Border or line width goes from report units to points,
	 * and the type and line style are mapped to the numeric codes ShapesInfo takes.
	 */
	protected ShapesInfo getShapeProp(DSShape shape, ChartLocInfo mLoc) {
		ShapesInfo si = null;
		int type = shape.getObjectType();
		int sBody = 1, lStyle = 0;
		if ((type & 0x00000010) == 0x00000010) {
			Color foreColor = null, backColor = null;
			int sColor = -1, lColor = 0;
			float sWidth;
			int lineStyle;
			if (type != 22) {
				backColor = getColorPropertyByName(shape, "BorderColor");
				foreColor = getColorPropertyByName(shape, "Background");
				sWidth = (float) (Unit.convertUnitToInch(getIntPropertyByName(
						shape, "BorderWidth")) * 72);
				lineStyle = getIntPropertyByName(shape, "BorderStyle");
			} else {
				backColor = getColorPropertyByName(shape, "LineColor");
				sWidth = (float) (Unit.convertUnitToInch(getIntPropertyByName(
						shape, "LineWidth")) * 72);
				lineStyle = getIntPropertyByName(shape, "LineStyle");
			}
			switch (type) {
			case 18:
				sBody = 4;
				break;
			case 19:
				sBody = 3;
				break;
			case 20:
				sBody = 30;
				break;
			case 23:
				sBody = 2;
				break;
			}
			if (foreColor != null) {
				sColor = calculateColor(foreColor);
			}
			if (backColor != null) {
				lColor = calculateColor(backColor);
			}
			// Line styles without a case keep lStyle 0.
			switch (lineStyle) {
			case 0:
				lStyle = -1;
				break;
			case 2:
				lStyle = 6;
				break;
			case 3:
				lStyle = 2;
				break;
			case 4:
				lStyle = 8;
				break;
			}
			// A rectangle-like shape whose edges snapped to the same column or row gets one column
			// or row of extent, so it stays visible; lines may stay zero-width.
			if (type != 22) {
				if (mLoc.getLeft() == mLoc.getRight()) {
					mLoc.setRight((short) (mLoc.getRight() + 1));
				}
				if (mLoc.getTop() == mLoc.getBottom()) {
					mLoc.setBottom((short) (mLoc.getBottom() + 1));
				}
			}
			si = new ShapesInfo(mLoc, sBody, (short) lStyle, lColor, sWidth,
					sColor);
			// Type 20 also carries its corner factor in inches.
			if (type == 20) {
				si.setCorner(Unit.convertUnitToInch(getIntPropertyByName(shape,
						"CornerFactor")));
			} else if (type == 18 && JRLog.isError(2)) {
				JRLog.error(2, 2405112);
			}
		}
		return si;
	}

	/**
	 * Encodes the picture to PNG once per template, storing the bytes in a temporary file and
	 * rereading them for later pictures of that template. A type-8 link targets a report page
	 * whose sheet row is known only at the end, so it is queued in imageLinks for addReportLink;
	 * other links are attached now and an unlinked picture is written plain.
	 */
	protected void writePicture(DSPicture picture, ChartLocInfo loc,
			HLink link) throws IOException {
		Image source = imageEngine.getImage(true, false, picture).getImage();
		// Missing images and images of zero or negative size are skipped.
		if (source == null)
			return;
		else if (source.getHeight(null) <= 0 || source.getWidth(null) <= 0)
			return;
		DSTemplatible template = picture.getTemplate();
		File tempFile = (File) templateFiles.get(template);
		byte[] b;
		if (tempFile == null) {
			File temp = excelCache.getNextTemporaryFile();
			ImageEncoder encoder = new ImageEncoder();
			prepareImage(source);
			b = encoder.renderImageToPNG(source);

			FileOutputStream out = new FileOutputStream(temp);
			out.write(b);
			out.close();
			templateFiles.put(template, temp);
			source = null;
		} else {
			FileInputStream sizeList = new FileInputStream(tempFile);
			b = new byte[sizeList.available()];
			sizeList.read(b);
			sizeList.close();
		}
		if (link != null) {
			if (link.getType() == 8) {
				source = null;
				PictureInfo info = new PictureInfo(template);
				info.setLink(link);
				info.setLoc(loc);
				imageLinks.put(info, new Integer(sheetNumber));
			} else {
				worksheet.addPicture(globalSheet,"picture.jpg", new ImgInfo(loc, b), link);
			}
		} else {
			writeImage(b, loc);
			source = null;
		}
	}

	/**
	 * Like the linked variant, but the link comes from the communicator's linked info for the
	 * picture's link condition; a non-empty result is attached as link type 3, otherwise the
	 * picture is written plain.
	 */
	protected void writePicture(DSPicture picture, ChartLocInfo loc)
			throws IOException {
		Image source = imageEngine.getImage(true, false, picture).getImage();

		if (source == null)
			return;
		else if (source.getHeight(null) <= 0 || source.getWidth(null) <= 0)
			return;
		DSTemplatible template = picture.getTemplate();
		File tempFile = (File) templateFiles.get(template);
		byte[] b;
		if (tempFile == null) {
			File temp = excelCache.getNextTemporaryFile();
			ImageEncoder encoder = new ImageEncoder();
			prepareImage(source);
			b = encoder.renderImageToPNG(source);

			FileOutputStream out = new FileOutputStream(temp);
			out.write(b);
			out.close();
			templateFiles.put(template, temp);
			source = null;
		} else {
			FileInputStream sizeList = new FileInputStream(tempFile);
			b = new byte[sizeList.available()];
			sizeList.read(b);
			sizeList.close();
		}
		// Without a current communicator there is no link.
		String link = currentCommunicator == null ? null : currentCommunicator
				.getLinkedInfo(picture.getLinkCondition());
		if (link != null && link.length() != 0) {
			HLink hlink = new HLink(link, 3);
			worksheet.addPicture(globalSheet,"picture.jpg", new ImgInfo(loc, b), hlink);
		} else {
			writeImage(b, loc);
			source = null;
		}
	}

	/**
	 * Adds already-encoded bytes at the given location.
	 */
	protected void writeImage(byte[] bytes, ChartLocInfo loc) {
		worksheet.addPicture(globalSheet,"picture.jpg", new ImgInfo(loc, bytes));
	}

	/**
	 * Encodes the image to PNG before adding it; a null image adds nothing.
	 */
	protected void writeImage(Image img, ChartLocInfo loc) throws IOException {
		if (img == null)
			return;
		prepareImage(img);
		ImageEncoder encoder = new ImageEncoder();
		byte[] bytes = encoder.renderImageToPNG(img);
		worksheet.addPicture(globalSheet,"picture.jpg", new ImgInfo(loc, bytes));
		bytes = null;
		img = null;
	}

	/**
	 * Pictures get a fixed nominal width of 3800, so all pictures starting at one x share one
	 * column template whatever their size. In the layout pass the cell is type 2 with nominal size
	 * 3800 by 1000 and the image's real size as oWidth and oHeight, which makeTable uses to
	 * reserve columns and rows.
	 */
	private void addPictureCells(DSPicture picture, int y, int type) {
		Offset off = (Offset) offsets.peek();
		int x = picture.getX() + off.dx;
		int w = 3800;
		if (isCollecting) {
			Long key = summaryKey(x, w);
			if (tpls.get(key) == null) {
				ColumnSpan cspan = new ColumnSpan(x, w);
				tpls.put(key, cspan);
			}
			// Media fields register their border color for the palette.
			if (type == 129) {
				getMediaField(picture);
			}
		} else {
			int pictureY = getY(picture, y);
			int h = 1000, ow = w, oh = h;
			y = pictureY + off.dy;
			ImageInfo imageInfo = imageEngine.getImage(true, true, picture);
			ow = imageInfo.getWidth();
			oh = imageInfo.getHeight();
			Cell cell = new Cell(2, x, y, w, h, ow, oh, picture);
			cellRow.insert(cell);
			cellCol.insert(cell);
		}
	}

	/**
	 * Adds the picture's border color to the palette when it has one.
	 */
	protected void getMediaField(DSPicture picture) {
		Color backColor = null;
		int backColorIndex = -1;
		backColor = getColorPropertyByName(picture, "BorderColor");
		if (backColor != null) {
			backColorIndex = calculateColor(backColor);
		}
		if (backColorIndex != -1) {
			globalSheet.addColor(backColorIndex);
		}
	}

	/**
	 * Reads the picture's bytes from the record column named by ColumnName, decodes them by
	 * MediaType and writes them as a JPEG with a border. Type 2 is re-detected from the bytes,
	 * types 4 and 0 go through Toolkit.createImage and type 1 through BitmapReader; any other
	 * type, a null binary or failed decoding writes nothing.
	 */
	protected void writeMediaField(DSPicture picture, ChartLocInfo loc)
			throws IOException {
		int type = 0, m;
		Image source = null;

		int borderWidth = (int) (Unit.convertUnitToInch(getIntPropertyByName(
				picture, "BorderWidth")) * 72);
		int[] borders = new int[ExcelCache.BORDERLINENAME.length];
		int bSum = 0;
		// Sums every border line so a picture without borders skips the border color.
		for (m = ExcelCache.BORDERLINENAME.length; (--m) >= 0;) {
			borders[m] = getIntPropertyByName(picture,
					ExcelCache.BORDERLINENAME[m]);
			bSum += borders[m];
		}

		DbBinary b = (DbBinary) picture.getRecord().getCell(
				getStringPropertyByName(picture, "ColumnName"));
		if (!b.isNull()) {
			byte[] mb = b.get();

			Object obj = picture.getPropertyByName("MediaType").getObject();
			int aType = ((Integer) obj).intValue();
			if (mb != null) {
				if (aType == 2) { // 图片类型无法区分
					aType = PictureFileFormatDetector.getPictureFileType(mb);
				}
				if (toolkit == null) {
					toolkit = Toolkit.getDefaultToolkit();
				}
				if (aType == 4 || aType == 0) {
					source = toolkit.createImage(mb);
				} else if (aType == 1) {
					BitmapReader reader = BitmapReader
							.loadFromBMP(new DataInputStream(
									new ByteArrayInputStream(mb)));
					if (reader != null) {
						Image temp = toolkit.createImage(reader.getMemImgSrc());
						source = temp;
						temp = null;
					}
				}
				if (source != null) {
					prepareImage(source);
				}
			}
		}
		if (source == null)
			return;
		Color foreground = null;
		int foreIndex = -1;
		if (bSum > 0) {
			foreground = getColorPropertyByName(picture, "BorderColor");
		}
		if (foreground != null) {
			foreIndex = calculateColor(foreground);
		}
		// The first non-zero border among entries 2, 1, 0 and 3 chooses the border style; with
		// none, m is 0 and the border color is dropped.
		if (borders[2] != 0)
			m = borders[2];
		else if (borders[1] != 0)
			m = borders[1];
		else if (borders[0] != 0)
			m = borders[0];
		else if (borders[3] != 0)
			m = borders[3];
		else
			m = 0;
		// Values without a case keep type 0.
		switch (m) {
		case 0:
			foreIndex = -1;
			break;
		case 1:
			type = 0;
			break;
		case 2:
			type = 7;
			break;
		case 3:
			type = 2;
			break;
		case 4:
			type = 9;
			break;
		}
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		new JpegEncoder(source, NOCOMPRESS, output).Compress();
		byte[] bytes = output.toByteArray();
		output.close();
		worksheet.addPicture(globalSheet,"picture.jpg", new ImgInfo(loc, bytes, (short) type,
				foreIndex, borderWidth, (short) 0));
		source = null;
	}

	// hook for image preprocessing before encoding; currently does nothing
	private void prepareImage(Image source) {
	}

	/**
	 * Clears and drops every collection, the cache and the workbook; _commu is nulled too, so an
	 * instance cannot run a second export.
	 */
	protected void free() throws IOException {
		if (excelCache != null) {
			excelCache.clear();
			excelCache = null;
		}

		if (workbook != null) {
			workbook.free();
			workbook = null;
			globalSheet = null;
		}
		imageEngine = null;
		_commu = null;
		if (pendingRecords != null) {
			pendingRecords.removeAllElements();
			pendingRecords = null;
		}
		if (offsets != null) {
			offsets.removeAllElements();
			offsets = null;
		}
		if (tpls != null) {
			tpls.clear();
			tpls = null;
		}
		if (imageTpls != null) {
			imageTpls.clear();
			imageTpls = null;
		}
		if (cellRow != null) {
			cellRow.removeAll();
			cellRow = null;
		}
		if (cellCol != null) {
			cellCol.removeAll();
			cellCol = null;
		}
		if (chartInfos != null) {
			chartInfos.clear();
			chartInfos = null;
		}
		if (chartErrorImages != null) {
			chartErrorImages.clear();
			chartErrorImages = null;
		}
		if (chartIndex != null) {
			chartIndex.clear();
			chartIndex = null;
		}
		if (commuStack != null) {
			commuStack.removeAllElements();
			commuStack = null;
		}
		if (keyCounts != null) {
			keyCounts.clear();
			keyCounts = null;
		}
		if (shapeInfos != null) {
			shapeInfos.clear();
			shapeInfos = null;
		}
		if (pendingMap != null) {
			pendingMap.clear();
			pendingMap = null;
		}
		if (shapeBounds != null) {
			shapeBounds.clear();
			shapeBounds = null;
		}
		if (bookmarks != null) {
			bookmarks.clear();
			bookmarks = null;
		}
		if (links != null) {
			links.clear();
			links = null;
		}
		if (imageLinks != null) {
			imageLinks.clear();
			imageLinks = null;
		}
		if (pendingObjects != null) {
			pendingObjects.clear();
			pendingObjects = null;
		}
		if (resultStack != null) {
			resultStack.clear();
			resultStack = null;
		}
		if (templateFiles != null) {
			templateFiles.clear();
			templateFiles = null;
		}
		if (backgroundCells != null) {
			backgroundCells.clear();
			backgroundCells = null;
		}
	}

	/**
	 * Walks the page's top-level objects: sections and the body are descended into, and shapes are
	 * only collected, for palette registration in the collecting pass or for getShape in the
	 * layout pass. Shapes are handled after the loop so contentTop and contentBottom are final
	 * when unattached shapes use them.
	 */
	protected void getCells(DSPage page) throws IOException {
		JRObjectResult obj;
		Vector vi = new Vector();
		// The layout pass starts with the whole page as content band and narrows it with each
		// header or footer section.
		if (isCollecting == false) {
			contentTop = 0;
			contentBottom = pageHeight;
		}
		for (int i = 0; i < page.size(); i++) {
			obj = getRealObject(page.getObject(i));
			int type = obj.getObjectType();
			if (!isExport(obj)) {
				continue;
			} else if ((type & 0x00000200) == 0x00000200) {
				getCells((DSSection) obj, 0, false, null);
				if (isCollecting == false) {
					treatContentTopAndBottom((DSSection) obj);
				}
			} else if ((type & 0x00000010) == 0x00000010) {
				if (isCollecting)
					registerSharpColor(obj);
				else
					vi.addElement(obj);
			} else if (type == 0x00040021) {
				getContainer((DSBody) obj, 0, false, null);
			}
		}
		for (int i = 0; i < vi.size(); i++) {
			DSShape object = (DSShape) vi.elementAt(i);
			getShape(object);
		}
		vi = null;
	}

	/**
	 * Type 514 raises contentTop to that section's bottom edge and type 517 lowers contentBottom
	 * to that section's top, so the band excludes both.
	 */
	protected void treatContentTopAndBottom(DSSection sec) {
		int type = sec.getObjectType();
		if (type == 514) {
			int hei = sec.getY() + sec.getHeight();
			if (hei > contentTop) {
				contentTop = hei;
			}
		} else if (type == 517) {
			int y = sec.getY();
			if (y < contentBottom) {
				contentBottom = y;
			}
		}
	}

	/**
	 * Lines (type 22) register one line color; other shapes register border and fill colors.
	 */
	protected final void registerSharpColor(JRObjectResult shape) {
		Color lineColor = null, fillColor = null;
		if (shape.getObjectType() != 22) {
			lineColor = getColorPropertyByName(shape, "BorderColor");
			fillColor = getColorPropertyByName(shape, "Background");
		} else {
			lineColor = getColorPropertyByName(shape, "LineColor");
		}
		if (fillColor != null) {
			int fore = calculateColor(fillColor);
			globalSheet.addColor(fore);
		}
		if (lineColor != null) {
			int back = calculateColor(lineColor);
			globalSheet.addColor(back);
		}
	}

	protected final void getCells(DSSection section, int offsetY, boolean isSearch,
			JRObjectResult rslt) {
		getContainer(section, offsetY, isSearch, rslt);
	}

	/**
	 * Pushes the container's translation, treats each exportable child with the container's start
	 * position as line offset, and pops it again; every push here must be matched by the pop or
	 * later coordinates drift.
	 */
	protected final void getContainer(DSContainer parent, int offsetY,
			boolean isSearch, JRObjectResult rslt) {
		offsets.push(new Offset(((Offset) offsets.peek()), parent.getX(),
				getY(parent, offsetY)));
		int startHeight = parent.getStartYPos();
		List children = zOrder(parent.getChildren());
		int number = children.size();
		int i;
		for (i = 0; i < number; i++) {
			JRObjectResult child = getRealObject((JRObjectResult) children.get(i));
			if (!isExport(child))
				continue;
			treatObject(child, startHeight, isSearch, rslt);
		}
		offsets.pop();
	}

	/**
	 * A paragraph that isSplittable rejects is exported as text segments: runs and inline text
	 * fields are concatenated, and each position-2 field, non-text field or other object ends a
	 * segment and is treated on its own inside the paragraph's translation. A splittable paragraph
	 * instead exports each text run as its own cell and treats other children normally.
	 */
	private void exportParagraph(DSParagraph paragraph, int offsetY,
			boolean isSearch) {
		if (!isSplittable(paragraph)) {
			// 将段落分解为字符串和其它结果对象，字符串保存在strings里，其它对象保存在children1里
			List children = zOrder(paragraph.getChildren());
			int number = children.size();
			String strSub = "";
			ArrayList children1 = new ArrayList(2);
			List strings = new ArrayList(3);
			List strIndex = new ArrayList(3);

			if (number <= 0) {
				return;
			}

			// A field template is handled once per paragraph; repeated fields of the same template
			// add nothing.
			ArrayList aList = new ArrayList(); // 已处理过的文本框模板
			for (int j = 0; j < number; j++) {
				JRObjectResult item = (JRObjectResult) children.get(j);
				if (!isExport(item))
					continue;
				if (item instanceof DSParagraphText) {
					String content = ((DSParagraphText) item).getText();
					if (content != null) {
						strSub += content;
					}
				} else if (item instanceof DSField) {
					DSField field = (DSField) item;
					DSTemplatible template = field.getTemplate();
					if (!aList.contains(template)) {
						aList.add(template);
						// Position 2 fields are cut out of the text and exported as separate
						// objects.
						if (CCUtil.getIntPropertyByName(field, "position") == 2) {
							children1.add(field);
							strings.add(strSub);
							strSub = "";
							strIndex.add(new Integer(field.getY()));
						} else {
							if (isTextField(field)) {
								String value = item.toString();
								if (value != null) {
									strSub += value;
								}
							} else {
								strIndex.add(new Integer(field.getY()));
								strings.add(strSub);
								strSub = "";
								children1.add(field);
							}
						}
					}
				} else {
					// For objects other than fields, -1 marks that the segment end is taken from
					// getY(JRObjectResult) further down.
					strIndex.add(new Integer(-1));
					strings.add(strSub);
					strSub = "";
					children1.add(item);
				}
			}

			// Each non-empty segment becomes a paragraph cell whose height reaches the y of the
			// object that ended it; sub holds that y for the next segment's start.
			int sub = 0;
			for (int i = 0; i < strings.size(); i++) {
				String tmpStr = (String) strings.get(i);
				if (tmpStr.length() != 0) {
					Offset off = (Offset) offsets.peek();
					int x = paragraph.getX() + off.dx;
					int paragraphY = getY(paragraph, offsetY);
					paragraphY += off.dy;
					short w = getParagraphWidth(tmpStr, paragraph, false);
					int yPos = (Integer) strIndex.get(i);
					if (yPos < 0) {
						yPos = getY((JRObjectResult) children1.get(i));
					}
					int h = yPos - paragraphY;
					paragraphY += sub;
					sub = yPos;
					addParagraphCell(x, paragraphY, w, h, tmpStr, paragraph);
				}
			}
			// Text after the last breaking object becomes a final cell reaching the paragraph's
			// bottom.
			if (strSub.length() != 0) {
				Offset off = (Offset) offsets.peek();
				int x = paragraph.getX() + off.dx;
				int paragraphY = getY(paragraph, offsetY);
				paragraphY += off.dy;
				short w = getParagraphWidth(strSub, paragraph, false);
				int h = paragraph.getHeight() - (paragraphY + sub);
				paragraphY += sub;
				addParagraphCell(x, paragraphY, w, h, strSub, paragraph);
			}

			if (!children1.isEmpty()) {
				// The paragraph's own translation is pushed so its breaking children are placed
				// relative to it.
				offsets.push(offsets.isEmpty() ? new Offset(paragraph.getX(),
						getY(paragraph, offsetY)) : new Offset((Offset) offsets
						.peek(), paragraph.getX(),
						getY(paragraph, offsetY)));
				int startHeight1 = paragraph.getStartYPos();
				for (int p = 0; p < children1.size(); p++) {
					treatObject((JRObjectResult) children1.get(p), startHeight1,
							isSearch, null);
				}
				offsets.pop();
			}
		} else {
			offsets.push(offsets.isEmpty() ? new Offset(paragraph.getX(),
					getY(paragraph, offsetY)) : new Offset(
					(Offset) offsets.peek(), paragraph.getX(),
					getY(paragraph, offsetY)));
			List children = zOrder(paragraph.getChildren());
			int number = children.size();
			int startHeight = paragraph.getStartYPos();
			for (int i = 0; i < number; i++) {
				JRObjectResult item = (JRObjectResult) children.get(i);
				if (!isExport(item))
					continue;
				if (item instanceof DSParagraphText) {
					DSParagraphText text = (DSParagraphText) item;
					String content = text.getText();
					if (content != null && content.length() > 0) {
						Offset off = (Offset) offsets.peek();
						// Text runs are placed at their own position plus the text's inner offset.
						addTextCell(text.getX() + text.getTextX() + off.dx,
								text.getY() + text.getTextY() + off.dy,
								text.getWidth(), text.getHeight(), content, text);
					}
				} else {
					treatObject(item, startHeight, isSearch, null);
				}
			}
			offsets.pop();
		}
	}

	/**
	 * True when the cache marks the paragraph as a container, when its only child is a field, or
	 * when any exportable child other than text runs is a non-text field, a position-2 field or
	 * another kind of object; a paragraph with no children or with only text runs and inline text
	 * fields is not split.
	 */
	protected boolean isSplittable(DSParagraph paragraph) {
		if (excelCache.hasContainer(paragraph)) {
			return true;
		}
		List children = zOrder(paragraph.getChildren());
		int number = children.size();
		if (number > 0) {
			if (number == 1) {
				JRObjectResult item = (JRObjectResult) children.get(0);
				if (item instanceof DSField) {
					return true;
				} else {
					return false;
				}
			} else {
				for (int i = 0; i < number; i++) {
					JRObjectResult item = (JRObjectResult) children.get(i);
					if (!isExport(item))
						continue;
					if (item instanceof DSParagraphText) {
						continue;
					}
					if (item instanceof DSField) {
						DSField itemField = (DSField) item;
						if (CCUtil.getIntPropertyByName(itemField, "position") == 2) {
							return true;
						}
						if (!isTextField(itemField)) {
							return true;
						}
						continue;
					}
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Raw y for containers (bit 32), sections (bit 512), charts (type 71) and pictures (bit 128);
	 * other types, including bit-64 objects other than charts, yield 0.
	 */
	private int getY(JRObjectResult result) {
		int objectType = result.getObjectType();
		if ((objectType & 32) == 32) {
			return ((DSContainer) result).getY();
		}
		if ((objectType & 512) == 512)
			return ((DSSection) result).getY();
		if ((objectType & 64) == 64) {
			if (objectType == 71)
				return ((DSChartPlatform) result).getY();
		} else if ((objectType & 128) == 128)
			return ((DSPicture) result).getY();
		return 0;
	}

	/**
	 * With isFuzzy the width is estimated from the text and font size; otherwise the paragraph
	 * width is converted at 256/5 per point and capped at Short.MAX_VALUE.
	 */
	private short getParagraphWidth(String s, DSParagraph p, boolean isFuzzy) {
		short w = 0;
		int width = p.getWidth();
		if (isFuzzy) {
			return getWidth(s, width, getIntPropertyByName(p, "FontSize"));
		} else {
			int columnWidth = (int) (Unit.convertUnitToInch(width) * 72 * 256 / 5);
			if (columnWidth > Short.MAX_VALUE) { // 如果遇到大于short时，则取short的极值
				w = Short.MAX_VALUE;
			} else {
				w = (short) columnWidth;
			}
			return w;
		}
	}

	/**
	 * Adds each defined paragraph color to the palette, skipping -1 entries.
	 */
	protected final void registParagrphColor(DSParagraph paragraph) {
		int[] colors = getParagraphColor(paragraph);
		for (int j = 0; j < 3; j++) {
			if (colors[j] != -1)
				globalSheet.addColor(colors[j]);
		}
	}

	/**
	 * Returns {foreground, background, third color}; only the foreground is set, to black, the
	 * rest stay -1.
	 */
	protected int[] getParagraphColor(DSParagraph paragraph) {
		int[] colors = { -1, -1, -1 };
		// 段落不考虑底纹
		colors[0] = calculateColor(Color.black);
		return colors;
	}

	/**
	 * Collecting registers the paragraph colors and the span; layout adds a type 0 cell carrying
	 * the segment text, which addResultColumn reads back.
	 */
	private void addParagraphCell(int x, int y, int w, int h, String value,
			DSParagraph paragraph) {
		if (isCollecting) {
			registParagrphColor(paragraph);
			Long key = summaryKey(x, w);
			if (tpls.get(key) == null) {
				ColumnSpan cspan = new ColumnSpan((int) x, (int) w);
				tpls.put(key, cspan);
			}
		} else {
			Cell cell = new Cell(0, x, y, w, h, paragraph);
			cell.setValue(value);
			cellRow.insert(cell);
			cellCol.insert(cell);
		}
	}

	/**
	 * Collecting registers the run's foreground and optional background colors and its span;
	 * layout adds a type 0 text cell.
	 */
	private void addTextCell(int x, int y, int w, int h, String value,
			DSParagraphText text) {
		if (isCollecting) {
			int[] colors = { -1, -1, -1 };
			Color foreColor = getColorPropertyByName(text, "Foreground");
			Color backColor = getColorPropertyByName(text, "Background");
			colors[0] = calculateColor(foreColor);
			if (backColor != null) {
				colors[1] = calculateColor(backColor);
			}

			globalSheet.addColor(colors[0]);
			if (colors[1] != -1) {
				globalSheet.addColor(colors[1]);
			}
			Long key = summaryKey(x, w);
			if (tpls.get(key) == null) {
				ColumnSpan cspan = new ColumnSpan((int) x, (int) w);
				tpls.put(key, cspan);
			}
		} else {
			Cell cell = new Cell(0, x, y, w, h, text);
			cellRow.insert(cell);
			cellCol.insert(cell);
		}
	}

	/**
	 * Dispatches a child by object type: containers (bit 32) by exact subtype, then sections,
	 * charts (type 71 only), pictures, fields with a start line, filter controls, navigation
	 * buttons, sliders and UDOs; anything else is only reported in advanced logging.
	 */
	protected final void treatObject(JRObjectResult object, int offsetY,
			boolean isSearch, JRObjectResult rslt) {
		int type = object.getObjectType();
		if ((type & 32) == 32) {
			switch (type) {
			// Types 33, 37 and 45 are walked as subreports; container types without a case fall
			// through to the generic container walk.
			case 33:
			case 37:
			case 45:
				getCells((DSSubReport) object, offsetY, rslt);
				break;
			case 36:
				addTextObject((DSTextObj) object, offsetY, isSearch);
				break;
			case 40:
				addMap((DSMap) object, offsetY, isSearch);
				break;
			case 262178:
				exportParagraph((DSParagraph) object, offsetY, isSearch);
				break;
			case 262179:
				getCells((DSTableObject) object, offsetY, isSearch, rslt);
				break;
			case 262183:
				addMultiValue((DSMultiValueContainer) object, offsetY, isSearch);
				break;
			case 262184:
				addParameterForm((DSParameterForm) object, offsetY, isSearch, rslt);
				break;
			case 33554465:
				addGoogleMap((DSGMap) object, offsetY, isSearch);
				break;
			default:
				getContainer((DSContainer) object, offsetY, isSearch, rslt);
			}
		} else if ((type & 512) == 512)
			getCells((DSSection) object, offsetY, isSearch, rslt);
		else if ((type & 64) == 64) {
			if (type == 71) {
				addChartPlatform((DSChartPlatform) object, offsetY);
			}
		} else if ((type & 128) == 128) {
			addPictureCells((DSPicture) object, offsetY, type);
		} else if ((type & 256) == 256 && ((DSField) object).getStartLine() != -1) {
			addFieldCell((DSField) object, offsetY, isSearch);
		} else if (type == 65540) {
			DSFilterControl filter = (DSFilterControl) object;
			int y = getY(filter, offsetY);
			// add appends to the top of the Stack like push, so the pop below removes this
			// translation after the control is placed.
			offsets.add(new Offset((Offset) offsets.peek(), filter.getX(), y));
			addCell(filter.getRender());
			offsets.pop();
		} else if (type == 65541) {
			DSNavigateButton button = (DSNavigateButton) object;
			int y = getY(button, offsetY);
			offsets.add(new Offset((Offset) offsets.peek(), button.getX(), y));
			addCell(button.getRender());
			offsets.pop();
		} else if (type == 65542) {
			DSSlider dSlider = (DSSlider) object;
			int y = getY(dSlider, offsetY);
			offsets.add(new Offset((Offset) offsets.peek(), dSlider.getX(), y));
			Render render = dSlider.getRender();
			addCell(render);
			offsets.pop();
		} else if (type == 4096) {
			addUDOCell((JRVisiableResult) object, offsetY);
		} else if (JRLog.isAd()) {
			JRLog.print("Now, can not treat this object : " + object
					+ " its type is : " + type + " its parent is : "
					+ object.getParent());
		}
	}

	/**
	 * A visible title becomes a type 5 cell holding a ReadyTextCell with the title's text, font,
	 * alignment, underline and colors; the form's children are then walked as an ordinary
	 * container in both passes.
	 */
	private void addParameterForm(DSParameterForm object, int offsetY,
			boolean isSearch, JRObjectResult rslt) {
		if (getNewBoolean(object, "IsShowTitle")) {
			Offset off = new Offset((Offset) offsets.peek(), object.getX(),
					getY(object, offsetY));
			Rectangle rec = object.getTitleRec();
			int x = rec.x + off.dx;
			int w = rec.width;
			Color backColor = getNewColorProperty(object, "TitleBackground");
			Color foreColor = getNewColorProperty(object, "TitleForeground");

			if (isCollecting) {
				int backColorIndex = -1;
				if (backColor != null) {
					backColorIndex = calculateColor(backColor);
				}
				if (backColorIndex != -1) {
					globalSheet.addColor(backColorIndex);
				}
				// The title foreground is registered unconditionally, so it must be set.
				int foreColorIndex = calculateColor(foreColor);
				globalSheet.addColor(foreColorIndex);
				Long key = summaryKey(x, w);
				if (tpls.get(key) == null) {
					ColumnSpan cspan = new ColumnSpan((int) x, (int) w);
					tpls.put(key, cspan);
				}
			} else {
				int h = rec.height;
				int titleY = rec.y + off.dy;
				Font f = object.getTitleFont();
				String text = getNewStringProperty(object, "TitleText");
				boolean underLine = getNewBoolean(object, "TitleUnderline");
				int horizontal = getNewIntProperty(object,
						"TitleHorizontalAlignment");
				ReadyTextCell aReadyTextCell = new ReadyTextCell(text, f,
						horizontal, underLine, backColor, foreColor);
				Cell cell = new Cell(5, x, titleY, w, h,
						aReadyTextCell);
				cellRow.insert(cell);
				cellCol.insert(cell);
			}
		}

		getContainer((DSContainer) object, offsetY, isSearch, rslt);
	}

	/**
	 * Unwraps the named property object as an int.
	 */
	protected int getNewIntProperty(JRVisiableResult result, String name) {
		return ((Number) result.getPropertyByName(name).getObject()).intValue();
	}

	/**
	 * Unwraps the named property object as a boolean.
	 */
	protected boolean getNewBoolean(JRObjectResult shape, String name) {
		return ((Boolean) shape.getPropertyByName(name).getObject())
				.booleanValue();
	}

	protected Color getNewColorProperty(JRVisiableResult result, String name) {
		return (Color) result.getPropertyByName(name).getObject();
	}

	protected String getNewStringProperty(JRVisiableResult result, String name) {
		return (String) result.getPropertyByName(name).getObject();
	}

	/**
	 * Renders get the same nominal 3800-wide span as pictures and a type 2 cell with their real
	 * size in the layout pass.
	 */
	private void addCell(Render render) {
		Offset off = (Offset) offsets.peek();
		int x = render.getX() + off.dx;
		int w = 3800;
		if (isCollecting) {
			Long key = summaryKey(x, w);
			if (tpls.get(key) == null) {
				ColumnSpan cspan = new ColumnSpan(x, w);
				tpls.put(key, cspan);
			}
		} else {
			int h = 1000, ow = w, oh = h;
			int y = render.getY() + off.dy;
			ow = render.getWidth();
			oh = render.getHeight();
			Cell cell = new Cell(2, x, y, w, h, ow, oh, render);
			cellRow.insert(cell);
			cellCol.insert(cell);
		}
	}

	/**
	 * Maps use the nominal 3800 by 1000 cell with the map's real size; writeObj later renders them
	 * to an image.
	 */
	private void addMap(DSMap map, int offsetY, boolean isSearch) {
		Offset off = (Offset) offsets.peek();
		int x = map.getX() + off.dx;
		int w = 3800, h = 1000;

		if (isCollecting) {
			Long key = summaryKey(x, w);
			if (tpls.get(key) == null) {
				ColumnSpan cspan = new ColumnSpan((int) x, (int) w);
				tpls.put(key, cspan);
			}
		} else {
			int y = getY(map, offsetY) + off.dy;
			int ow = map.getWidth(), oh = map.getHeight();
			Cell cell = new Cell(2, x, y, w, h, ow, oh, map);
			cellRow.insert(cell);
			cellCol.insert(cell);
		}
	}
    
	
	/**
	 * Same layout as addMap for the other map kind.
	 */
	private void addGoogleMap(DSGMap map, int offsetY, boolean isSearch) {
		Offset off = (Offset) offsets.peek();
		int x = map.getX() + off.dx;
		int w = 3800, h = 1000;

		if (isCollecting) {
			Long key = summaryKey(x, w);
			if (tpls.get(key) == null) {
				ColumnSpan cspan = new ColumnSpan((int) x, (int) w);
				tpls.put(key, cspan);
			}
		} else {
			int y = getY(map, offsetY) + off.dy;
			int ow = map.getWidth(), oh = map.getHeight();
			Cell cell = new Cell(2, x, y, w, h, ow, oh, map);
			cellRow.insert(cell);
			cellCol.insert(cell);
		}
	}

	/**
	 * List and drop-down renders with no values produce no cell; other render types are only
	 * reported in advanced logging.
	 */
	private void addMultiValue(DSMultiValueContainer dsmv, int offsetY,
			boolean isSearch) {
		Render render = dsmv.getRender();
		Offset off = (Offset) offsets.peek();
		int x = dsmv.getX() + off.dx;
		int y = dsmv.getY() + off.dy;
		int w = dsmv.getWidth();
		int h = dsmv.getHeight();
		if (render instanceof RenderList) {
			List values = ((RenderList) render).getValues();
			if (values == null || values.size() == 0) {
				return;
			}
			addMultiValueCell(x, y, w, h, dsmv);
		} else if (render instanceof RenderDropDownList) {
			List vs = ((RenderDropDownList) render).getValues();
			if (vs == null || vs.size() == 0) {
				return;
			}
			addMultiValueCell(x, y, w, h, dsmv);
		} else if (JRLog.isAd()) {
			JRLog
					.print("Now can not treat the render type : "
							+ render
							+ " in multivalue when export to excel 2000");
		}
	}

	/**
	 * Multi-value cells use black text and the container's background, if any, in both passes.
	 */
	private void addMultiValueCell(int x, int y, int w, int h,
			DSMultiValueContainer dsmv) {
		if (isCollecting) {
			int[] colors = { -1, -1, -1 };
			Color foreColor = Color.black;
			Color backColor = getColorPropertyByName(dsmv, "Background");
			colors[0] = calculateColor(foreColor);
			if (backColor != null) {
				colors[1] = calculateColor(backColor);
			}

			globalSheet.addColor(colors[0]);
			if (colors[1] != -1) {
				globalSheet.addColor(colors[1]);
			}
			Long key = summaryKey(x, w);
			if (tpls.get(key) == null) {
				ColumnSpan cspan = new ColumnSpan(x, w);
				tpls.put(key, cspan);
			}
		} else {
			Cell cell = new Cell(0, x, y, w, h, dsmv);
			cellRow.insert(cell);
			cellCol.insert(cell);
		}
	}

	/**
	 * True only when all bits of 0x2c are set in the object type.
	 */
	protected boolean isGroup(JRObjectResult object) {
		return (object.getObjectType() & 0x2c) == 0x2c;
	}

	/**
	 * Walks a table through its visible-row view: each logic row and each table cell push their
	 * own translations, fields go through addTableFieldCell with the table cell's size for
	 * clipping, and other children are treated with the table cell as parent. Group entries only
	 * call the subtotal hook in the layout pass, and only when the table has subsummaries.
	 */
	protected void getCells(DSTableObject table, int preLineHeight,
			boolean isSearch, JRObjectResult rslt) {
		VisibleRowTable vtable = VisibleRowTable.getInstance(table,
				excelCache, (byte) 1);
		offsets.push(new Offset((Offset) offsets.peek(), table.getX(),
				getY(table, preLineHeight)));
		int startHeight = table.getStartYPos();
		boolean tableMatch = excelFormular.hasSubSummary(table);
		int father = 1;

		while (vtable.hasMoreChild()) {
			LogicObj child = vtable.nextChild();
			if (child.getType() == 0) {
				excelFormular.hasSubSummary(table);
				LogicRow logicRow = (LogicRow) child;

				offsets.push(new Offset((Offset) offsets.peek(), logicRow
						.getX(), logicRow.getY()));

				while (logicRow.hasMoreChild()) {
					TableCellWrap tableCell = logicRow.nextChild();

					offsets.push(new Offset((Offset) offsets.peek(), tableCell
							.getX(), tableCell.getY()));

					// Children inside a table cell go through getRealObject but not through
					// isExport.
					List children = tableCell.getChildren();
					int size = children.size();
					int cellWidth = tableCell.getWidth();
					int cellHeight = tableCell.getHeight();
					for (int i = 0; i < size; i++) {
						JRObjectResult obj = (JRObjectResult) children.get(i);
						obj = getRealObject(obj);
						if ((obj.getObjectType() & 256) == 256) {
							DSField field = (DSField) obj;
							if (field.getStartLine() != -1) {
								addTableFieldCell(field, cellWidth, cellHeight,
										startHeight);
							}
						} else {
							treatObject(obj, preLineHeight, false, tableCell
									.getDSCell());
						}
					}
					offsets.pop();
				}
				offsets.pop();
			} else if (child.getType() == 1 && tableMatch && !isCollecting) {
				DSGroup group = ((LogicGroup) child).getGroup();
				excelFormular.getNotColumnedSubSum(group);
			}
		}
		offsets.pop();
		
		// Called with the enclosing result; the returned value is not used.
		excelFormular.hasSubSummary(rslt);
	}

	/**
	 * Like addPictureCells but for table cells: an x between 1 and 120 is moved to 0 and added to
	 * the image width, and the real size is clipped to the column width and line height.
	 */
	private void addTablePictureCell(DSPicture picture, int y, int type,
			int columnWidth, int lineHeight) {
		Offset off = (Offset) offsets.peek();
		int x = picture.getX();
		int offsetX = 0;
		if (x <= 120 && x > 0) {
			offsetX = x;
			x = 0;
		}
		x += off.dx;
		int w = 3800;
		if (isCollecting) {
			Long key = summaryKey(x, w);
			if (tpls.get(key) == null) {
				ColumnSpan cspan = new ColumnSpan(x, w);
				tpls.put(key, cspan);
			}
			if (type == 129) {
				getMediaField(picture);
			}
		} else {
			int h = 1000, ow = w, oh = h;
			int pictureY = getY(picture, y);
			y = pictureY + off.dy;
			ImageInfo imageInfo = imageEngine.getImage(true, true, picture);
			ow = imageInfo.getWidth() + offsetX;
			oh = imageInfo.getHeight();
			if (ow > columnWidth || oh > lineHeight) {
				if (ow > columnWidth) {
					ow = columnWidth;
				}
				if (oh > lineHeight) {
					oh = lineHeight;
				}
			}
			Cell cell = new Cell(2, x, y, w, h, ow, oh, picture);
			cellRow.insert(cell);
			cellCol.insert(cell);
		}
	}

	/**
	 * Places a field inside a table cell. The local textField is true when isTextField is false,
	 * so it marks rendered, image-like fields, which always use the field's own width and height,
	 * register in imageTpls and become type 4 cells clipped to the cell height; text fields become
	 * type 0 cells.
	 */
	private void addTableFieldCell(DSField field, int cellWidth, int cellHeight,
			int startHeight) {
		int x, y, w = 0, h = 0;
		boolean textField = !isTextField(field);
		if (textField) {
			excelCache.getRender(field);
		}

		Offset off = (Offset) offsets.peek();
		w = getIntPropertyByName(field, "Width");
		if (w <= 0 || textField) {
			w = field.getWidth();
		}
		if (w <= 0) {
			w = field.getWidth();
		}
		x = field.getX();
		// The small offset x is added to the width before x is set to 0.
		if (x <= 120 && x > 0) { // 小的偏移不移到下一列
			w = x + w;
			x = 0;
		}
		// A gap of less than 120 to the cell's right edge is absorbed into the width: x 0, w 1950
		// in a 2000-wide cell becomes w 2000.
		if (x + w < cellWidth) {
			int temp = cellWidth - x - w;
			if (temp < 120) {
				w += temp;
			}
		}
		x += off.dx;
		if (isCollecting) {
			registerFieldColor(field);
			Long key = summaryKey(x, w);
			if (tpls.get(key) == null) {
				ColumnSpan cspan = new ColumnSpan(x, w);
				tpls.put(key, cspan);
				if (textField) {
					imageTpls.put(key, cspan);
				}
			}
		} else {
			h = getIntPropertyByName(field, "Height");
			if (h <= 0 || textField) {
				h = field.getHeight();
			}
			y = getY(field, startHeight);
			// Small top offsets are folded into the height the same way.
			if (y > 0 && y <= 120) {
				h = y + h;
				y = 0;
			}
			y += off.dy;
			int ow = w;
			Cell cell = null;
			if (textField) {
				if (h > cellHeight) {
					h = cellHeight;
				}
				cell = new Cell(4, x, y, w, CELLHEIGHT,
						ow, h, field);
			} else {
				cell = new Cell(0, x, y, w, h, field);
				if (field instanceof DSDBField) {
					cell.isDBField = true;
				}
			}
			cellRow.insert(cell);
			cellCol.insert(cell);
			if (cell.isDBField) {
				// Database fields in tables always reach the summary hook with isSearch true.
				addSummary((DSDBField) field, true, cell);
			}
		}
	}

	/**
	 * A hyperlink UDO without a display image is exported as a text cell of its real width; any
	 * other UDO is an image-like type 2 cell with the nominal 3800 by 1000 size and its real size,
	 * and its span is registered in imageTpls.
	 */
	private void addUDOCell(JRVisiableResult udo, int offsetY) {
		Offset off = (Offset) offsets.peek();
		int x = udo.getX() + off.dx;
		int y = 0;
		int w = 3800, h = 1000, ow = 3800, oh = 1000;
		boolean isShape = false;
		if (udo instanceof JHyperLinkRslt
				&& udo.getPropertyByName("displayImage").getObject() == null) {
			isShape = true;
			w = udo.getWidth();
		}
		ColumnSpan cspan;
		if (isCollecting) {
			registerUDOColor(udo);
			Long key = summaryKey(x, w);
			if (tpls.get(key) == null) {
				cspan = new ColumnSpan((int) x, (int) w);
				tpls.put(key, cspan);
				if (!isShape) {
					imageTpls.put(key, cspan);
				}
			}
		} else {
			y = getY(udo, offsetY);
			ow = udo.getWidth();
			oh = udo.getHeight();
			y += off.dy;
			Cell cell = null;
			if (isShape) {
				cell = new Cell(0, x, y, w, oh, udo);
			} else {
				cell = new Cell(2, x, y, w, h, ow, oh, udo);
			}
			cellRow.insert(cell);
			cellCol.insert(cell);
		}
	}

	/**
	 * Text hyperlinks register their foreground and optional background; image hyperlinks and
	 * other UDOs register the fixed color 0x0000FF.
	 */
	protected final void registerUDOColor(JRVisiableResult mudo) {
		if (mudo instanceof JHyperLinkRslt) {
			Image image = (Image) mudo.getPropertyByName("displayImage")
					.getObject();
			if (image == null) {
				Color front = (Color) mudo.getPropertyByName("foreground")
						.getObject();
				Color back = (Color) mudo.getPropertyByName("background")
						.getObject();
				int foreColor = calculateColor(front);
				globalSheet.addColor(foreColor);
				if (back != null) {
					int backColor = calculateColor(back);
					globalSheet.addColor(backColor);
				}
			} else {
				globalSheet.addColor(0x000000FF);
			}
		} else {
			globalSheet.addColor(0x000000FF);
		}
	}

	/**
	 * In the collecting pass the chart data is built once and stored under the key from
	 * getChartInfoKey, or its error image when building failed; the layout pass adds only a type 1
	 * cell, and makeTable and writeObj find the stored data again by rebuilding the same key.
	 */
	private void addChartPlatform(DSChartPlatform platform, int offsetY) {
		Offset off = (Offset) offsets.peek();
		int x = getIntPropertyByName(platform, "X") + off.dx;
		int w = 3800;
		if (isCollecting) {
			Long key = summaryKey(x, w);
			if (tpls.get(key) == null) {
				ColumnSpan cspan = new ColumnSpan(x, w);
				tpls.put(key, cspan);
			}
			ExcelChartWriter chartWriter = new ExcelChartWriter(globalSheet,
					this._encoding,excelCache);
			String key1 = getChartInfoKey(platform);
			chartWriter.createChartInfo(platform);
			if (chartWriter.isError()) {
				chartErrorImages.put(key1, chartWriter.getErrorImage());
			} else {
				chartInfos.put(key1, chartWriter.getChartInfo());
			}
		} else {
			int y = getY(platform, offsetY);
			int h = 1000;
			y += off.dy;
			Cell cell = new Cell(1, x, y, w, h, platform);
			cellRow.insert(cell);
			cellCol.insert(cell);
		}
	}

	/**
	 * Walks a subreport with a new vector on resultStack that gathers its visible sections and
	 * groups and its invisible sections; getShape resolves attach indexes against that vector, so
	 * shapes are handled only after the loop fills it. Children are treated with isSearch true and
	 * the subreport as parent.
	 */
	protected void getCells(DSSubReport subreport, int offsetY, JRObjectResult rslt) {
		Vector sRslt = new Vector();
		List vi = new ArrayList();
		if (resultStack == null) {
			resultStack = new Stack();
		}
		resultStack.push(sRslt);
		offsets.push(new Offset((Offset) offsets.peek(), subreport.getX(),
				getY(subreport, offsetY)));
		int startHeight = subreport.getStartYPos();
		List children = zOrder(subreport.getChildren());
		int subReportSize = children.size();
		for (int i = 0; i < subReportSize; i++) {
			JRObjectResult child = getRealObject((JRObjectResult) children.get(i));
			int type = child.getObjectType();
			// Non-exported children are skipped but still checked below for the result vector.
			if (!isExport(child)) {
			} else if ((type & 0x00000200) == 0x00000200) {
				getCells((DSSection) child, startHeight, true, subreport);
			} else if (type == 262177) {
				getContainer((DSBody) child, startHeight, true, subreport);
			} else if (child instanceof DSContainer) {
				if (type == 262179) {
					getCells((DSTableObject) child, startHeight, true, subreport);
				} else {
					getContainer((DSContainer) child, startHeight, true,
							subreport);
				}
			} else if ((type & 0x00000010) == 0x00000010) {
				if (isCollecting)
					registerSharpColor(child);
				else
					vi.add(child);
			} else {
				treatObject(child, startHeight, true, subreport);
			}
			if (!getInvisible(child)) {
				if ((type & 0x00000200) == 0x00000200
						|| child instanceof DSGroup) {
					sRslt.addElement(child);
				}
			} else if ((type & 0x00000200) == 0x00000200) {
				sRslt.addElement(child);
			}
		}
		for (int i = 0; i < vi.size(); i++) {
			getShape((DSShape) vi.get(i));
		}
		resultStack.pop();
		offsets.pop();
	}

	/**
	 * Places a field outside tables: image-like fields (textField true means isTextField is false)
	 * become type 4 cells with nominal height CELLHEIGHT and their real size, text fields type 0
	 * cells; database fields also reach the summary hook unless they belong to a crosstab.
	 */
	private void addFieldCell(DSField field, int offsetY, boolean isSearch) {
		Offset off = (Offset) offsets.peek();
		int w = getIntPropertyByName(field, "Width");
		if (w <= 0) {
			w = field.getWidth();
		}
		boolean textField = !isTextField(field);
		if (w <= 0) {
			w = field.getWidth();
		}
		int x = field.getX() + off.dx;
		if (isCollecting) {
			registerFieldColor(field);
			Long key = summaryKey(x, w);
			if (tpls.get(key) == null) {
				ColumnSpan cspan = new ColumnSpan(x, w);
				tpls.put(key, cspan);
				if (textField) {
					imageTpls.put(key, cspan);
				}
			}
		} else {
			int y = getY(field, offsetY);
			y += off.dy;
			int h = getIntPropertyByName(field, "Height");
			if (h <= 0) {
				h = field.getHeight();
			}
			Cell cell = null;
			if (textField) {
				cell = new Cell(4, x, y, w, CELLHEIGHT,
						w, h, field);
			} else {
				cell = new Cell(0, x, y, w, h, field);
			}
			if (field instanceof DSDBField) {
				cell.isDBField = true;
			}
			cellRow.insert(cell);
			cellCol.insert(cell);
			if (cell.isDBField && !(field.getParent() instanceof DSCrossTab)) { // 交叉表的汇总不在处理范围内
				addSummary((DSDBField) field, isSearch, cell);
			}
		}

	}

	// packs x into the high and width into the low 32 bits
	private Long summaryKey(int x, int w) {
		// Example: x 10 and w 3800 give (10 << 32) + 3800, and keyToInt recovers 3800 from the low
		// 32 bits; writeImageLinkBackgroud reuses the packing for (row, column).
		return new Long(((long) x << 32) + w);
	}

	/**
	 * Summary hook; empty here.
	 */
	protected void addSummary(DSDBField field, boolean isSearch, Cell cell) {
	}
	
	/**
	 * Adds a field's foreground, optional background (-1 means none) and third color to the
	 * palette.
	 */
	protected final void registerFieldColor(DSField field) {
		int[] colors = new int[3];
		colors = excelCache.getFieldColor(field);
		globalSheet.addColor(colors[0]);
		if (colors[1] != -1) {
			globalSheet.addColor(colors[1]);
		}
		globalSheet.addColor(colors[2]);

	}

	/**
	 * Text objects are walked as plain containers without a parent result.
	 */
	private void addTextObject(DSTextObj textObj, int offsetY, boolean isSearch) {
		getContainer(textObj, offsetY, isSearch, null);
	}

	/**
	 * Groups the collected spans into column templates. Spans are sorted by x, wider first on
	 * equal x; the leftmost remaining span then claims every remaining span that starts left of
	 * its midpoint or ends before its right edge plus half the candidate's width, and the group
	 * gets the next template number. Example: (0,2000) sets left 1000 and right 2000, so
	 * (500,1000) joins template 0 while (3000,1000) becomes template 1.
	 */
	protected void makeTpls() {
		int realLength;
		ColumnSpan[] cspans = new ColumnSpan[(realLength = tpls.size())];
		int lastLength = imageTpls.size();
		// Nothing was collected, so tpls stays empty.
		if (realLength < 1 && lastLength < 1) {
			return;
		}
		int arrayLength = 0;
		Enumeration svalues = tpls.elements();
		ColumnSpan cspan;
		int first;
		// sort the spans by x, then by descending width
		while (svalues.hasMoreElements()) {
			cspan = (ColumnSpan) svalues.nextElement();
			// Insertion sort: shifts the tail right and drops the span at its ordered slot.
			for (first = 0; first < arrayLength; first++) {
				if ((cspan.x < cspans[first].x)
						|| (cspan.x == cspans[first].x && cspan.w > cspans[first].w))
					break;
			}
			System.arraycopy(cspans, first, cspans, first + 1, arrayLength
					- first);
			cspans[first] = cspan;
			arrayLength++;
		}
		tpls.clear();
		// With a single span tpls stays empty, and takeColumn then puts every cell into column 0.
		if (arrayLength > 1) {
			cspan = cspans[0];
			while (cspan != null) {
				// Spans wider than CELLWIDTH measure their midpoint on at most CELLWIDTH.
				int cellWidth = cspan.w > CELLWIDTH ? CELLWIDTH : cspan.w;
				int left = cspan.x + cellWidth / 2;
				int right = cspan.x + cellWidth;
				ColumnSpan[] cspans1 = new ColumnSpan[cspans.length];
				tpls.put(summaryKey(cspan.x, cspan.w), new Integer(
						templateCount));
				for (int h = 0; h < arrayLength; h++) {
					if (cspans[h].x < left
							|| cspans[h].x + cspans[h].w < right
									+ cspans[h].w / 2) {
						tpls.put(summaryKey(cspans[h].x, cspans[h].w),
								new Integer(templateCount));
						if (h != 0) {
							System.arraycopy(cspans, 0, cspans1, 0, h);
						}
						System.arraycopy(cspans, h + 1, cspans1, h, cspans.length
								- 1 - h);
						cspans = cspans1;
						arrayLength--;
						h--;
					}
				}
				cspan = cspans[0];
				templateCount++;
			}
			// Reserves extra columns after templates whose image spans are wider than their other
			// spans, so wide images do not overlap the next column's content.
			if (lastLength > 0) {
				int cindex = 0;
				int[] longWidths = new int[templateCount];
				int[] realWidths = new int[templateCount];
				ArrayList[] longKeys = new ArrayList[templateCount];
				ArrayList[] realKeys = new ArrayList[templateCount];
				Long longKey;
				// Image keys are taken out of tpls while their widest width and key list per
				// template are collected, so the next loop sees only non-image spans.
				for (Enumeration lkeys = imageTpls.keys(); lkeys.hasMoreElements();) {
					int mindex, mWidth;
					longKey = (Long) lkeys.nextElement();
					mWidth = keyToInt(longKey);
					mindex = ((Integer) tpls.remove(longKey)).intValue();
					if (realWidths[mindex] < mWidth) {
						realWidths[mindex] = mWidth;
					}
					ArrayList tempKeys = realKeys[mindex];
					if (tempKeys == null) {
						tempKeys = new ArrayList();
					}
					tempKeys.add(longKey);
					realKeys[mindex] = tempKeys;
					imageTpls.put(longKey, new Integer(mindex));
				}
				for (Enumeration keys = tpls.keys(); keys.hasMoreElements();) {
					int mindex, mWidth;
					longKey = (Long) keys.nextElement();
					mWidth = keyToInt(longKey);
					mindex = ((Integer) tpls.get(longKey)).intValue();
					if (longWidths[mindex] < mWidth) {
						longWidths[mindex] = mWidth;
					}
					ArrayList tempKeys = longKeys[mindex];
					if (tempKeys == null) {
						tempKeys = new ArrayList();
					}
					tempKeys.add(longKey);
					longKeys[mindex] = tempKeys;
				}

				Enumeration keys;
				// Image keys go back into tpls with their template index.
				for (keys = imageTpls.keys(); keys.hasMoreElements();) {
					Object key = keys.nextElement();
					Object index = imageTpls.remove(key);
					tpls.put(key, index);
				}
				// widen the following columns where an image is wider than its column
				for (int columnIndex = 0; columnIndex < templateCount; columnIndex++) {
					int realLarge = realWidths[columnIndex];
					if (realLarge > 0) {
						int longLarge = 0;
						int cellSizes = 0;
						if (longWidths[columnIndex] > 0) {
							longLarge = longWidths[columnIndex];
							realLarge -= longLarge;
						}
						if (realLarge > 0) {
							cellSizes = realLarge / CELLWIDTH;
							longLarge = realLarge % CELLWIDTH;
						}
						if (cellSizes > 0) {
							cindex += cellSizes;
							for (int realIndex = columnIndex + 1; realIndex < templateCount; realIndex++) {
								ArrayList keyStrings = realKeys[realIndex];
								if (keyStrings != null) {
									for (int keyIndex = 0; keyIndex < keyStrings.size(); keyIndex++) {
										Object aString = keyStrings.get(keyIndex);
										int newIndex = ((Integer) tpls
												.get(aString)).intValue()
												+ cellSizes;
										tpls.put(aString, new Integer(
												newIndex));
									}
								}
								keyStrings = longKeys[realIndex];
								if (keyStrings != null) {
									for (int keyIndex = 0; keyIndex < keyStrings.size(); keyIndex++) {
										Object aString = keyStrings.get(keyIndex);
										int newIndex = ((Integer) tpls
												.get(aString)).intValue()
												+ cellSizes;
										tpls.put(aString, new Integer(
												newIndex));
									}
								}
							}
						}
					}
				}
				// templateCount grows by all reserved columns.
				templateCount = templateCount + cindex;
			}
		}
	}
	
	/**
	 * Recovers the width packed into the low 32 bits by summaryKey.
	 */
	private int keyToInt(Long longKey){
		return (int)(longKey.longValue());
	}

	/**
	 * Turns the page's cells into a grid: rows come from getRecord bands, columns from templates
	 * through takeColumn, and each row's cells are placed left to right at their template column
	 * or, when that would fall at or before the previous cell, at the next free slot. Charts and
	 * image-like cells then enlarge the grid to reserve the rows and columns they cover, shapes
	 * are snapped to grid edges, and makeTable1 converts the result into Records.
	 */
	protected void makeTable() throws IOException, JRStopEngineException {
		int i = 0, j, size;
		// charts and images that still need their own cell span
		int pendingCount = 0;
		maxCellsPerRow = 0;
		TableRow tableRow = new TableRow(1024);
		TableCol tableCol = new TableCol(16);
		// Each pass takes the top remaining cell and pulls every cell in its vertical band out of
		// cellRow.
		while (cellRow.length > 0) {
			Cell current = cellRow.getCell(0);
			cellRow.delete(0);
			CellRow record = getRecord(cellRow, current);
			tableRow.add(record);
		}

		// Cells whose template index exceeds templateCount are not taken into any column.
		for (i = 0; i <= templateCount; i++) {
			if (cellCol.length == 0)
				break;
			tableCol.add(takeColumn(i));
		}

		int width = tableCol.length;
		int[] columnWidths = new int[width];
		for (i = 0; i < width; i++) {
			columnWidths[i] = tableCol.cellcol[i].minWidth;
		}
		size = tableRow.length;
		Cell[][] excelForm = new Cell[size][width];
		for (j = 0; j < size; j++) {
			CellRow record = tableRow.row[j];
			int columnIndexLimit = 0;
			for (i = 0; i < record.length; i++) {
				Cell recordCell = record.getCell(i);
				for (int col = 0; col < width; col++) {
					CellCol col1 = tableCol.cellcol[col];
					Cell colCell = emptyCell;
					for (int k = 0; k < col1.length; k++) {
						Cell cell = col1.col[k];
						// A cell can match at most one column, because it is deleted from that
						// column once placed.
						if (recordCell.equals(cell)) {
							// A cell whose template is at or left of the last used slot is
							// appended after it instead, keeping the row's left-to-right order.
							if (col <= columnIndexLimit) {
								try {
									if (cell.type == 1
											|| cell.type == 2
											|| cell.type == 3
											|| cell.type == 4) {
										pendingCount++;
									}
									// A full row array is doubled before the append.
									if (columnIndexLimit == excelForm[j].length) { // 数据溢出
										Cell[] cv = new Cell[2 * columnIndexLimit];
										System.arraycopy(excelForm[j], 0, cv, 0,
												excelForm[j].length);
										excelForm[j] = cv;
									}
									excelForm[j][columnIndexLimit++] = cell;
								} catch (Exception excp) {
									if (JRLog.isError(2)) {
										JRLog.error(2, excp);
									}
									if (listeners != null) {
										for (int num = 0; num < listeners.length; num++) {
											listeners[num].noteError(Thread
													.currentThread(), excp, 0,
													"");
										}
									}
								}
							} else {
								if (cell.type == 1
										|| cell.type == 2
										|| cell.type == 3
										|| cell.type == 4) {
									pendingCount++;
								}
								excelForm[j][col] = cell;
								columnIndexLimit = col;
								columnIndexLimit++;
							}
							colCell = cell;
							tableCol.cellcol[col].delete(k);
							break;
						}
					}
					if (!colCell.equals(emptyCell)) {
						break;
					}
				}
			}
			// Records how wide the widest row became.
			maxCellsPerRow = maxCellsPerRow > columnIndexLimit ? maxCellsPerRow
					: columnIndexLimit;
		}
		rowCount = tableRow.length;

		if (pendingCount > 0) {
			// Only rows holding charts or image-like cells need expanding; the scan stops once all
			// of them are handled.
			analyze_loop: for (int row = 0; row < rowCount; row++) {
				int columnIndex = 0;
				for (int col = 0; col < excelForm[row].length; col++) {
					if (pendingCount <= 0) {
						break analyze_loop;
					}
					Cell cell = excelForm[row][col];
					if (cell == null) {
						continue;
					}
					// A chart walks the column widths to find the column where its width ends and
					// adds whole CELLWIDTH steps past the last column; its height adds whole
					// CELLHEIGHT rows. Example at row 2, column 1 with width 5000, height 2500 and
					// widths [2000,3000,4000]: 5000 - 3000 = 2000 fits column 2, so the chart
					// spans columns 1 to 2 with offset 2000 and rows 2 to 4 with offset 500.
					if (cell.type == 1) {
						DSChartPlatform cp = (DSChartPlatform) cell.obj;
						addSummary = true;
						int begin = col, lastIndex = row;
						int mWidth = getIntPropertyByName(cp, "Width");
						int mHeight = getIntPropertyByName(cp, "Height");
						while ((begin < columnWidths.length)
								&& (mWidth > columnWidths[begin])) {
							mWidth -= columnWidths[begin++];
						}
						if (begin >= columnWidths.length) {
							begin += mWidth / CELLWIDTH;
							mWidth = mWidth % CELLWIDTH;
						}
						if (mHeight > CELLHEIGHT) {
							lastIndex += mHeight / CELLHEIGHT;
							mHeight = mHeight % CELLHEIGHT;
						}
						chartLoc = new ChartLocInfo((short) col,
								(short) 0, (short) row, (short) 0,
								begin == col ? (short) (begin + 1)
										: (short) begin,
								begin == col ? (short) 0
										: (short) mWidth,
								(short) lastIndex, (short) mHeight);
						String key = getChartInfoKey(cp);
						// A chart that failed to build keeps its error image, now wrapped with the
						// location so writeObj can place it like an image.
						if (chartErrorImages.containsKey(key)) {
							int ow = getIntPropertyByName(cp, "Width");
							int oh = getIntPropertyByName(cp, "Height");
							Image image = (Image) chartErrorImages
									.get(key);
							ImageLink imgLink = new ImageLink(image,
									ow, oh, null);
							imgLink.setPicLoc(chartLoc);
							chartErrorImages.put(key, imgLink);
						} else {
							currentChart = (ChartInfo) chartInfos
									.get(key);
							currentChart.setChartLocInfo(chartLoc);
							chartInfos.put(key, currentChart);
						}
						begin++;
						lastIndex++;
						// The grid is rebuilt with the chart's extra rows inserted below its row
						// and its extra columns inserted to the right of its column.
						Cell[][] cells = new Cell[rowCount + lastIndex
								- row][maxCellsPerRow + begin - col];
						for (i = rowCount; --i > row;) {
							int len = excelForm[i].length > maxCellsPerRow ? maxCellsPerRow
									: excelForm[i].length;
							System.arraycopy(excelForm[i], 0,
									cells[i + lastIndex - row], 0, len);
						}
						for (i = row; --i >= 0;) {
							int len = excelForm[i].length > maxCellsPerRow ? maxCellsPerRow
									: excelForm[i].length;
							System.arraycopy(excelForm[i], 0,
									cells[i], 0, len);
						}
						System.arraycopy(excelForm[row], 0, cells[row],
								0, col + 1);
						int length = 0;
						if (maxCellsPerRow < excelForm[row].length) {
							length = maxCellsPerRow - col - 1;
						} else {
							length = excelForm[row].length - col - 1;
						}
						if (length > 0) {
							System.arraycopy(excelForm[row], col + 1,
									cells[row], begin, length);
						}
						excelForm = cells;
						rowCount = rowCount + lastIndex - row;
						maxCellsPerRow = maxCellsPerRow + begin - col;
						pendingCount--;
					} else if (cell.type == 4) {
						int begin = col, lastIndex = row;
						int ow = cell.oWidth;
						int oh = cell.oHeight;
						boolean fits = false;
						for (; begin < columnWidths.length; begin++) {
							if (ow <= columnWidths[begin]) {
								fits = true;
								break;
							}
							ow -= columnWidths[begin];
						}
						if (!fits && begin >= columnWidths.length) {
							begin += ow / CELLWIDTH;
						}
						if (oh > CELLHEIGHT) {
							lastIndex += oh / CELLHEIGHT;
							oh = oh % CELLHEIGHT;
						}
						// An exact multiple of CELLHEIGHT needs one row fewer.
						if (oh <= 0) {
							lastIndex--;
						}
						maxCellsPerRow = maxCellsPerRow + begin - col;
						if (lastIndex - row <= columnIndex) {
							lastIndex = row;
						} else {
							columnIndex = lastIndex - row;
						}
						Cell[][] cells = new Cell[rowCount + lastIndex
								- row][maxCellsPerRow];
						// Rows whose first cell still starts above the image's bottom edge stay
						// beside the image; rows after them are pushed down to make room.
						int nextRow = row + 1;
						if (nextRow < excelForm.length) {
							Cell firstCell = excelForm[nextRow][0];
							while (firstCell == null && nextRow < lastIndex
									&& nextRow < excelForm.length) {
								boolean isNull = true;
								for (int h = 0; h < excelForm[nextRow].length; h++) {
									if (excelForm[nextRow][h] != null) {
										firstCell = excelForm[nextRow][h];
										isNull = false;
										break;
									}
								}
								if (isNull) {
									nextRow++;
								}
							}
							if (firstCell != null) {
								while (firstCell.y < (cell.y + cell.oHeight)
										&& ++nextRow < lastIndex
										&& nextRow < excelForm.length) {
									for (int h = 0; h < excelForm[nextRow].length; h++) {
										if (excelForm[nextRow][h] != null) {
											firstCell = excelForm[nextRow][h];
											break;
										}
									}
								}
							}
						}
						// Rows from nextRow on move down by lastIndex - nextRow + 1.
						for (i = rowCount; --i >= nextRow;) {
							cells[i + lastIndex - nextRow + 1] = new Cell[excelForm[i].length];
							System.arraycopy(excelForm[i], 0,
									cells[i + lastIndex - nextRow + 1],
									0, excelForm[i].length);
						}
						for (i = row; --i >= 0;) {
							cells[i] = new Cell[excelForm[i].length];
							System.arraycopy(excelForm[i], 0, cells[i],
									0, excelForm[i].length);
						}
						for (i = row; i < (nextRow > excelForm.length ? excelForm.length : nextRow); i++) {
							cells[i] = new Cell[excelForm[i].length];
							System.arraycopy(excelForm[i], 0, cells[i],
									0, excelForm[i].length);
						}
						excelForm = cells;
						rowCount = rowCount + lastIndex - nextRow + 1;
						pendingCount--;
					} else if (cell.type == 2 || cell.type == 3) {
						int begin = col, lastIndex = row;
						int ow = cell.oWidth;
						int oh = cell.oHeight;
						boolean fits = false;
						for (; begin < columnWidths.length; begin++) {
							int wWidth = columnWidths[begin];
							// Columns of width 0 count as CELLWIDTH here.
							wWidth = wWidth <= 0 ? CELLWIDTH : wWidth;
							if (ow <= wWidth) {
								fits = true;
								break;
							}
							ow -= wWidth;
						}
						if (!fits) {
							begin += ow / CELLWIDTH;
						}
						if (oh > CELLHEIGHT) {
							lastIndex += oh / CELLHEIGHT;
							oh = oh % CELLHEIGHT;
						}
						if (oh <= 0) {
							lastIndex--;
						}
						maxCellsPerRow = maxCellsPerRow + begin - col;
						if (lastIndex - row <= columnIndex) {
							lastIndex = row;
						} else {
							columnIndex = lastIndex - row;
						}
						Cell[][] cells = new Cell[rowCount + lastIndex
								- row][maxCellsPerRow];
						int nextRow = row + 1;
						if (nextRow < excelForm.length) {
							Cell firstCell = excelForm[nextRow][0];
							while (firstCell == null && nextRow < lastIndex
									&& nextRow < excelForm.length) {
								boolean isNull = true;
								for (int h = 0; h < excelForm[nextRow].length; h++) {
									if (excelForm[nextRow][h] != null) {
										firstCell = excelForm[nextRow][h];
										isNull = false;
										break;
									}
								}
								if (isNull) {
									nextRow++;
								}
							}
							if (firstCell != null) {
								while (firstCell.y < (cell.y + cell.oHeight)
										&& ++nextRow < lastIndex
										&& nextRow < excelForm.length) {
									for (int h = 0; h < excelForm[nextRow].length; h++) {
										if (excelForm[nextRow][h] != null) {
											firstCell = excelForm[nextRow][h];
											break;
										}
									}
								}
							}
						}
						for (i = rowCount; --i >= nextRow;) {
							cells[i + lastIndex - nextRow + 1] = new Cell[excelForm[i].length];
							System.arraycopy(excelForm[i], 0,
									cells[i + lastIndex - nextRow + 1],
									0, excelForm[i].length);
						}
						for (i = row; --i >= 0;) {
							cells[i] = new Cell[excelForm[i].length];
							System.arraycopy(excelForm[i], 0, cells[i],
									0, excelForm[i].length);
						}
						// shift the cells right of the image in the spanned rows
						for (i = row; i < (nextRow > excelForm.length ? excelForm.length : nextRow); i++) {
							int h;
							// Cells whose horizontal centre lies within the image's right edge
							// stay in place; the rest move right by the number of columns the
							// image covers.
							for (h = col + 1; h < excelForm[i].length
									&& (excelForm[i][h] == null || excelForm[i][h].x
											+ excelForm[i][h].width / 2 <= cell.x
											+ cell.oWidth); h++) {
							}
							cells[i] = new Cell[excelForm[i].length
									+ begin - col];
							maxCellsPerRow = maxCellsPerRow < cells[i].length ? cells[i].length
									: maxCellsPerRow;
							if (h > excelForm[i].length) {
								h = excelForm[i].length;
							}
							System.arraycopy(excelForm[i], 0, cells[i],
									0, h);
							if (excelForm[i].length - h > 0) {
								System.arraycopy(excelForm[i], h,
										cells[i], h + begin - col,
										excelForm[i].length - h);
							}
						}
						excelForm = cells;
						rowCount = rowCount + lastIndex - nextRow + 1;
						pendingCount--;
					}
				}
			}
		}
		// Mirrors the new-sheet decision in publish: when the sheet is already over the limit,
		// this page will start a fresh sheet at row 0.
		int tempCurrentSheetRow = currentSheetRow;
		if (currentSheetRow > rowsPerSheet) {
			tempCurrentSheetRow = 0;
		}
		if (shapeBounds != null) {
			// map the shape bounds to the nearest row and column edges
			Enumeration keys = shapeBounds.keys();
			while (keys.hasMoreElements()) {
				DSShape key = (DSShape) keys.nextElement();
				int[] bounds = (int[]) shapeBounds.get(key);
				int top = bounds[0];
				int left = bounds[1];
				int bottom = bounds[2];
				int right = bounds[3];
				int topCellX = CELLWIDTH, leftCellY = Integer.MAX_VALUE, bottomCellX = CELLWIDTH, rightCellY = Integer.MAX_VALUE;
				int rowIndex = -1;
				for (int row = 0; row < rowCount; row++) {
					Cell[] cs = excelForm[row];
					int length = cs.length;
					for (int col = 0; col < length; col++) {
						Cell c = cs[col];
						if (c == null)
							continue;
						int tempY = Math.abs(c.y - top);
						if (tempY < leftCellY) {
							leftCellY = tempY;
							rowIndex = row + tempCurrentSheetRow;
							bounds[0] = rowIndex;
						}
						tempY = Math.abs(c.y + c.height - top);
						if (tempY < leftCellY) {
							leftCellY = tempY;
							rowIndex = row + 1 + tempCurrentSheetRow;
							bounds[0] = rowIndex;
						}
						int tempX = Math.abs(c.x - left);
						if (tempX < topCellX) {
							topCellX = tempX;
							rowIndex = col;
							bounds[1] = rowIndex;
						}
						tempX = Math.abs(c.x + c.width - left);
						if (tempX < topCellX) {
							topCellX = tempX;
							rowIndex = col + 1;
							bounds[1] = rowIndex;
						}

						tempY = Math.abs(c.y - bottom);
						if (tempY < rightCellY) {
							rightCellY = tempY;
							rowIndex = row + tempCurrentSheetRow;
							bounds[2] = rowIndex;
						}
						tempY = Math.abs(c.y + c.height - bottom);
						if (tempY < rightCellY) {
							rightCellY = tempY;
							rowIndex = row + 1 + tempCurrentSheetRow;
							bounds[2] = rowIndex;
						}
						tempX = Math.abs(c.x - right);
						if (tempX < bottomCellX) {
							bottomCellX = tempX;
							rowIndex = col;
							bounds[3] = rowIndex;
						}
						tempX = Math.abs(c.x + c.width - right);
						if (tempX < bottomCellX) {
							bottomCellX = tempX;
							rowIndex = col + 1;
							bounds[3] = rowIndex;
						}
					}
				}

				// When no cell edge lies within CELLWIDTH horizontally, the column is estimated
				// from the converted position divided by CELLWIDTH.
				if (topCellX >= CELLWIDTH) {
					if (left < CELLWIDTH) {
						bounds[1] = 0;
					} else {
						bounds[1] = (int) (Unit.convertUnitToInch(left) * 72 * 256 / 5) / CELLWIDTH;
					}
				}
				if (bottomCellX >= CELLWIDTH) {
					if (right < CELLWIDTH) {
						bounds[3] = 0;
					} else {
						bounds[3] = (int) (Unit.convertUnitToInch(right) * 72 * 256 / 5) / CELLWIDTH;
					}
				}
				// When the grid has no cells at all, rows are estimated the same way with
				// CELLHEIGHT.
				if (leftCellY == Integer.MAX_VALUE) {
					if (top < CELLHEIGHT) {
						bounds[0] = 0;
					} else
						bounds[0] = (int) (Unit.convertUnitToInch(top) * 72 * 256 / 5) / CELLHEIGHT;
				}
				if (rightCellY == Integer.MAX_VALUE) {
					if (bottom < CELLHEIGHT) {
						bounds[2] = 0;
					} else {
						bounds[2] = (int) (Unit.convertUnitToInch(bottom) * 72 * 256 / 5) / CELLHEIGHT;
					}
				}
				shapeBounds.put(key, bounds);
			}
			if (shapeBounds.size() != 0) {
				if (shapeInfos == null) {
					shapeInfos = new Vector();
				}
				addShapeInfos(shapeBounds);
			}
			// Shape bounds are per page, so the table is dropped once the shapes are queued.
			shapeBounds.clear();
			shapeBounds = null;
		}
		makeTable1(excelForm, tempCurrentSheetRow);
		excelForm = null;
	}

	/**
	 * Builds one Record per grid row, capped at MAXCOLS columns: charts, pictures, renders, maps
	 * and ready title cells become Columns directly, and type 0 and type 4 cells go through
	 * addResultColumn. A row without cells adds a null record, which writeRecords skips but still
	 * counts as a sheet row.
	 */
	protected void makeTable1(Cell[][] excelForm, int tempCurrentSheetRow)
			throws IOException, JRStopEngineException {
		for (int j = 0; j < rowCount; j++) {
			Record record = null;
			int k = excelForm[j].length > MAXCOLS ? MAXCOLS : excelForm[j].length;
			for (int i = 0; i < k; i++) {
				Cell cell = excelForm[j][i];
				if (cell != null && !cell.equals(emptyCell)) {
					if (cell.type != 0 && cell.type != 4) {
						if (cell.type == 1) {
							record = ensureRecord(record);
							record.addColumn(new Column(i, communicatorIndex,
									cell.obj, this._encoding, this._locale,
									cell.type, imageEngine,isColumned,excelCache));
						} else if (cell.type == 2) {
							record = ensureRecord(record);
							// Pictures are built with the communicators so the Column can resolve
							// their link information.
							if (cell.obj instanceof DSPicture) {
								record.addColumn(new Column(i, "", null,
										cell.obj, _commu, currentCommunicator, imageEngine, isColumned, excelCache));
							} else {
								record.addColumn(new Column(i, communicatorIndex,
										cell.obj, this._encoding, this._locale,
										cell.type, imageEngine, isColumned, excelCache));
							}
						} else if (cell.type == 3
								|| cell.type == 5) {
							record = ensureRecord(record);
							record.addColumn(new Column(i, communicatorIndex,
									cell.obj, this._encoding, this._locale,
									cell.type, imageEngine, isColumned, excelCache));
						}
					} else {
						record = ensureRecord(record);
						boolean noBorderColor = false;
						// Type 4 cells are image-like fields, written without border color.
						if (cell.type == 4) {
							noBorderColor = true;
						}
						addResultColumn((JRVisiableResult) cell.obj, record, i, cell, noBorderColor);
					}
				}
			}
			pendingRecords.addElement(record);
		}
	}
	

	/**
	 * Creates the record lazily so empty rows stay null.
	 */
	private Record ensureRecord(Record record) {
		return record == null ? new Record() : record;
	}

	public long toStringTime=0;
	/**
	 * Builds the Column for a text-like result with its colors. Fields take colors from the cache;
	 * type 0x105 fields use their text or render value and become list or plain columns; other
	 * text fields are cut to their own lines; image-like fields get an empty value plus their real
	 * size. Paragraph texts, paragraphs, multi-value containers and UDOs each get their own colors
	 * and value.
	 */
	private void addResultColumn(JRVisiableResult result, Record record,
			int index, Cell cell, boolean noBorderColor) {
		int[] values = new int[3];
		int type = result.getObjectType();
		if ((type & 256) == 256) {
			DSField aField = (DSField) result;
			values = excelCache.getFieldColor(aField);
			if (type == 0x00000105) {
				boolean isList = false;
				String value = null;
				// For type 0x105, a field without text uses its render value; only RenderList
				// marks the column as a list.
				if (isTextField(aField)) {
					value = aField.toString();
				} else {
					Render render = aField.getRender();
					value = getRenderValue(render, aField);
					isList = render instanceof RenderList;
				}
				if (value != null) {
					if (isList) {
						record.addColumn(new Column(index, value, values,
								aField, _commu, currentCommunicator,true, imageEngine, isColumned, excelCache));
					} else {
						record.addColumn(new Column(index, value, values,
								aField, _commu, currentCommunicator ,false, imageEngine, isColumned, excelCache));
					}
				}
				return;
			}
			boolean textField = isTextField(aField);
			String data;
			if (textField) {
				long time=System.currentTimeMillis();
				data = aField.toString();
				long time1=System.currentTimeMillis();
				toStringTime+=time1-time;
				if (data != null) {
					int[][] positions = aField.getLineBreakPos();
					// With line-break positions known, only the lines from startLine to endLine of
					// the field's text are kept.
					if (positions != null) {
						data = Painter.adjustString(data);
						if (type == 257) {
							int ss = aField.getStartLine(), es = aField.getEndLine();
							if (es >= 0) {
								es = Math.min(positions.length-1, es) < 0 ? 0 : Math.min(positions.length-1, es);
								data = data.substring(positions[ss][0],
										positions[es][0] + positions[es][1]);
							}
						} else {
							// Texts of other field types are cut only beyond 50 characters; a
							// short text with startLine above 0 produces no column.
							if (data.length() > 50) {
								int ss = aField.getStartLine();
								int es = aField.getEndLine();
								if (es < 0) {
									JRLog.error(2, 2405109, new Object[] {Integer.valueOf(data.length()), Integer.valueOf(es)});
									return;
								}
								es = Math.min(positions.length-1, es) < 0 ? 0 : Math.min(positions.length-1, es);
								data = data.substring(positions[ss][0],
										positions[es][0] + positions[es][1]);
							} else if (aField.getStartLine() > 0) {
								return;
							}
						}
					}
				}
			} else {
				data = "";
			}
			Column cellColumn;
			if (!textField) {
				// Image-like fields pass their real width and height so the Column can size the
				// image.
				int[] sizes = new int[]{cell.oWidth, cell.oHeight};
				cellColumn = new Column(index, data, values, result, _commu,
						currentCommunicator, imageEngine, isColumned, excelCache, sizes);
			} else {
				cellColumn = new Column(index, data, values, result, _commu,
						currentCommunicator, imageEngine, isColumned, excelCache);
			}
			cellColumn.setNoBorderColor(noBorderColor);
			record.addColumn(cellColumn);
		} else if (type == 524291) {
			DSParagraphText text = (DSParagraphText) result;
			Color foreColor = getColorPropertyByName(text, "Foreground");
			Color backColor = getColorPropertyByName(text, "Background");
			int fore = calculateColor(foreColor);
			int back = -1;
			if (backColor != null) {
				back = calculateColor(backColor);
			}
			values[0] = fore;
			values[1] = back;
			String data = text.getText();
			record.addColumn(new Column(index, data, values, text, _commu,
					currentCommunicator, imageEngine, isColumned, excelCache));
		} else if (type == 262178) {
			// The segment text stored on the cell by addParagraphCell is used, not the whole
			// paragraph.
			String data = cell.getValue();
			values = getParagraphColor((DSParagraph) result);
			record.addColumn(new Column(index, data, values, result, _commu,
					currentCommunicator, imageEngine, isColumned, excelCache));
		} else if (type == 262183) {
			DSMultiValueContainer dsmv = (DSMultiValueContainer) result;
			Render render = dsmv.getRender();
			// A multi-value container with no value produces no column.
			String value = getRenderValue(render, null);
			if (value != null) {
				Color foreColor = Color.black;
				Color backColor = getColorPropertyByName(dsmv, "Background");
				int fore = calculateColor(foreColor);
				int back = -1;
				if (backColor != null) {
					back = calculateColor(backColor);
				}
				values[0] = fore;
				values[1] = back;
				if (render instanceof RenderList) {
					record.addColumn(new Column(index, value, values, dsmv, _commu,
							currentCommunicator,true, imageEngine, isColumned, excelCache));
				} else {
					record.addColumn(new Column(index, value, values, dsmv, _commu,
							currentCommunicator,false, imageEngine, isColumned, excelCache));
				}
			}
		} else if (type == 4096) { // UDO output as text
			if (result.toString().length() >= 0) {
				if (result instanceof JHyperLinkRslt) {
					// Text hyperlinks carry their own foreground and background colors; others
					// keep the default colors.
					Image image = (Image) result.getPropertyByName(
							"displayImage").getObject();
					if (image == null) {
						Color front = (Color) result.getPropertyByName("foreground").getObject();
						Color back = (Color) result.getPropertyByName("background").getObject();
						int foreColor = calculateColor(front);
						int backColor = -1;
						if (back != null) {
							backColor = calculateColor(back);
						}
						values[0] = foreColor;
						values[1] = backColor;
					}
				}
				record.addColumn(new Column(index, result.toString(),
						values, result, _commu, currentCommunicator,
						imageEngine, isColumned, excelCache));
			}
		} else if (result.toString().length() >= 0) {
			record.addColumn(new Column(index, result.toString(), values,
					result, _commu, currentCommunicator, imageEngine,
					isColumned, excelCache));
		}
	}

	/**
	 * Concatenates the text runs and the first rendered line of each text field, skipping
	 * position-2 fields.
	 */
	protected String getParagraphValue(DSParagraph paragraph) {
		List children = zOrder(paragraph.getChildren());
		int number = children.size();
		String strSub = "";
		if (number > 0) {
			for (int i = 0; i < number; i++) {
				JRObjectResult item = (JRObjectResult) children.get(i);
				if (isExport(item)) {
					if (item instanceof DSParagraphText) {
						String content = ((DSParagraphText) item).getText();
						if (content != null) {
							strSub += content;
						}
					} else if (item instanceof DSField) {
						DSField field = (DSField) item;
						if (CCUtil.getIntPropertyByName(field, "position") == 2) {
							continue;
						}
						if (isTextField(field)) {
							Render render = field.getRender();
							if (render instanceof RenderText) {
								String value = (String) ((RenderText) render).getVLines().get(0);
								if (value != null) {
									strSub += value;
								}
							}
						}
					}
				}
			}
		}
		return strSub;
	}

	/**
	 * For a list, the selected texts that exist in the list are joined with newlines, falling back
	 * to all texts when nothing is selected or nothing selected exists: selected [b, z] over [a,
	 * b, c] gives "b". A drop-down gives its selection when listed, else the first text, and null
	 * when nothing is selected; a text render gives the field's text.
	 */
	protected String getRenderValue(Render render, Object element) {
		String value = null;
		if (render instanceof RenderList) {
			RenderList list = ((RenderList) render);
			List selected = list.getSelectedText();
			List texts = list.getTexts();
			List finalSelected = null;
			if (selected != null && selected.size() != 0) {
				finalSelected = new ArrayList(selected.size());
				boolean containFlag = false;
				for (int i = 0; i < selected.size(); i++) {
					if (texts.contains(selected.get(i))) {
						containFlag = true;
						finalSelected.add(selected.get(i));
					}
				}
				if (!containFlag) {
					finalSelected = texts;
				}
			} else {
				finalSelected = texts;
			}
			if (finalSelected != null && finalSelected.size() != 0) {
				value = (String) finalSelected.get(0);
				for (int i = 1; i < finalSelected.size(); i++) {
					value = value + "\n" + finalSelected.get(i);
				}
			}
		} else if (render instanceof RenderDropDownList) {
			RenderDropDownList list = (RenderDropDownList) render;
			String selected = list.getSelectedTexts();
			List texts = list.getTexts();
			if (selected != null && texts != null && texts.size() != 0) {
				if (texts.contains(selected)) {
					value = selected;
				} else {
					value = (String) texts.get(0);
				}
			}
		} else if (render instanceof RenderText) {
			if (element != null && element instanceof DSField) {
				value = ((DSField) element).toString();
			}
		}
		return value;
	}

	/**
	 * Bounds are stored as {top, left, bottom, right} and are reordered into ChartLocInfo's (left,
	 * top, right, bottom) with zero offsets.
	 */
	private void addShapeInfos(Hashtable shapes) {
		Enumeration keys = shapes.keys();
		while (keys.hasMoreElements()) {
			DSShape key = (DSShape) keys.nextElement();
			int[] values = (int[]) shapes.get(key);
			ShapesInfo si = getShapeProp(key, new ChartLocInfo(
					(short) values[1], (short) 0, (short) values[0], (short) 0,
					(short) values[3], (short) 0, (short) values[2], (short) 0));
			shapeInfos.addElement(si);
		}
	}

	/**
	 * Pulls from the remaining cells every cell starting inside the band below start, inserted in
	 * x order. The band is half the start cell's height, or a fixed 576 for cells taller than
	 * CELLHEIGHT + 200: start y 1000 with height 400 gives 1000 to 1200, so a cell at 1150 joins
	 * and one at 1250 does not.
	 */
	protected CellRow getRecord(CellRow record, Cell start) {
		int bottomY;
		if (start.height > CELLHEIGHT + 200) {
			bottomY = start.y + 576;
		} else
			bottomY = start.y + start.height / 2;

		int index;
		Cell cell;
		CellRow localRecord = new CellRow(16);

		localRecord.add(start);

		// Scanning from the end keeps the remaining indexes valid while cells are deleted.
		for (index = record.length; --index >= 0;) {
			cell = record.getCell(index);

			if (cell.y >= start.y && cell.y <= bottomY) {
				record.delete(index);

				int height = localRecord.length;
				while (--height >= 0) {
					Cell last = localRecord.getCell(height);

					if (last != null && last.x < cell.x) {
						break;
					}
				}
				height++;
				localRecord.insert(cell, height);
				localRecord.updateHeight(cell.height);
			}
		}
		return localRecord;
	}

	/**
	 * Moves the cells of one template index out of cellCol into a new column sorted by y, with
	 * equal y kept in arrival order; when tpls is empty every cell belongs to the requested index.
	 */
	private CellCol takeColumn(int index) {
		int j;
		CellCol cellCol2 = new CellCol(1024);
		for (int i = 0; i < cellCol.length; i++) {
			Cell cell = cellCol.col[i];
			int localTemplate = -1;

			if (tpls.size() == 0) {
				localTemplate = index;
			} else {
				localTemplate = ((Integer) tpls.get(summaryKey(
						cell.x, cell.width))).intValue();
			}
			if (localTemplate != index)
				continue;

			// i-- compensates for the deletion so the next cell is not skipped.
			cellCol.delete(i--);

			for (j = 0; j < cellCol2.length; j++) {
				if (cellCol2.col[j].y > cell.y) {
					break;
				}
			}
			cellCol2.insert(cell, j);
			cellCol2.updateWidth(cell.width);
		}
		return cellCol2;
	}
    
	/**
	 * Estimates a text's width from its longest line: at least 4 characters, times font size,
	 * divided by 2.52, capped by the field width converted at 3899.8 per inch and by
	 * Short.MAX_VALUE. "ab\nabcdef" at font 10 gives 6 * 10 / 2.52 = 23; null or empty text
	 * returns -1.
	 */
	protected short getWidth(String cs, int width, int fontSize) {
		if (cs == null || cs.length() == 0) {
			return -1;
		}
		int w = (int) (Unit.convertUnitToInch(width) * 3899.8), len = 0, tempLen = 0, fs = fontSize;
		if (cs.indexOf("\n") == -1) {
			len = cs.length();
		} else {
			for (int position = 0; (tempLen = cs.indexOf("\n", position)) != -1; position = tempLen + 1) {
				if (tempLen - position > len) {
					len = tempLen - position;
				}
			}
			if (cs.length() - cs.lastIndexOf("\n") - 1 > len) {
				len = cs.length() - cs.lastIndexOf("\n") - 1;
			}
		}
		len = len <= 3 ? 4 : len;
		int v = (int) (len * fs / 2.52);
		if (v > Short.MAX_VALUE) {
			v = Short.MAX_VALUE;
		}
		short rw = (short) v;
		int temp = w;
		// A zero or negative field width does not cap the estimate.
		if (w > Short.MAX_VALUE || w <= 0) {
			temp = Short.MAX_VALUE;
		}
		short sw = (short) temp;
		return rw > sw ? sw : rw;
	}

	protected short getWidth(String cs, DSField field) {
		int w = field.getWidth();
		int fs = getFontSize(field);
		return getWidth(cs, w, fs);
	}

	private int getFontSize(DSField field) {
		return getIntPropertyByName(field, "FontSize");
	}

	/**
	 * Applies the collected row heights to the sheet and clears them for the next sheet; with no
	 * sheet yet they are kept.
	 */
	protected void setSheetRows(Worksheet worksheet) {
		if (worksheet != null) {
			Enumeration keys = sheetRowsHeight.keys();
			while (keys.hasMoreElements()) {
				Object key = keys.nextElement();
				worksheet.setRowHeight(Integer.parseInt((String) key),
						((Integer) sheetRowsHeight.get(key)).shortValue());
			}
			sheetRowsHeight.clear();
		}
	}

	/**
	 * Finds the column where an image starting at loc's left column ends: converted width is
	 * subtracted column by column (0 means default width) until it is smaller than a column, and
	 * past the last column default widths are consumed. Widths [2000, 3000] and an image of 2500
	 * give right 1 with offset 500; an image narrower than its first column spans one column with
	 * no offset.
	 */
	private void setChartRight(ChartLocInfo loc, int imageWidth, short[] columnWidth) {
		short left = loc.getLeft(); // 从左至右放置图片，先存放左界
		int right = left, offset = left, width = (int) (Unit.convertUnitToInch(imageWidth) * 72 * 256 / 5);
		int temp = (int) (Unit.convertUnitToInch(CELLWIDTH) * 72 * 256 / 5);
		boolean reachedEnd = true;
		while(offset < columnWidth.length){
			int w = columnWidth[offset];
			w = w <= 0 ? temp : w; // 列宽小于等于0时取默认的3800
			if(width >= w){
				width -= w;
				++right;
				++offset;
			}else {
				if (right == left) {
					++right;
					width = 0;
				}
				reachedEnd = false;
				break;
			}
		}
		if(reachedEnd){
			while(width >= temp){
				++right;
				width -= temp;
			}
		}
		loc.setRight(right == left ? (short) (right + 1) : (short) right);
		loc.setRightOffset((short)width);
		// A picture shorter than a row still spans one row.
		if (loc.getTop() == loc.getBottom()) {
			loc.setBottom((short) (loc.getBottom() + 1));
		}
	}

	/**
	 * Sheet name mapped to the packed (row, column) keys already given a background label, so no
	 * cell is filled twice.
	 */
	private java.util.Hashtable backgroundCells = new java.util.Hashtable();
	/**
	 * Fills every cell under the image's area with an empty label in the given format, so the
	 * background shows around the picture.
	 */
	protected void writeImageLinkBackgroud(ChartLocInfo mLoc,Worksheet aWorksheet, int backgroundColor) {
		ArrayList rows = (ArrayList) backgroundCells.get(aWorksheet.getSheetName());
		if (rows == null) {
			rows = new ArrayList();
			backgroundCells.put(aWorksheet.getSheetName(),rows);
		}
		short left = mLoc.getLeft();
		short right = mLoc.getRight();
		int top = mLoc.getTop();
		int bottom = mLoc.getBottom();
		for(int row=top;row<bottom;row++){
			for(int column=left;column<right;column++){
				Long key = summaryKey(row,column);
				if(rows.contains(key)){
					continue;
				}
				
				BLabel bl = new BLabel(row, column, backgroundColor, "", "UTF-8");
				aWorksheet.addCell(bl);
				rows.add(key);
			}
		}
	}

	/**
	 * Writes one value returned by a Column. Charts rebuild their key (with the page number
	 * adjusted by their communicator's start) and its counter suffix, take their row as top and
	 * are queued for the right-edge pass, while failed charts are queued as images. Pictures,
	 * image links, maps and plain images are queued with a location spanning their height. Labels
	 * and cells are written directly, and type-8 hyperlinks are deferred to addReportLink.
	 */
	protected void writeObj(Object key, Object value, int row, Column column)
			throws IOException {
		int chartComNum, x, y;

		if (value instanceof DSChartPlatform) {
			chartComNum = column.chartComNum;
			x = getIntPropertyByName((DSChartPlatform) value, "X");
			y = getIntPropertyByName((DSChartPlatform) value, "Y");
			Containable parent = ((JRObjectResult) value).getParent();
			while (parent != null && !(parent instanceof DSPage)) {
				parent = ((JRObjectResult) parent).getParent();
			}
			int lastPageNum = ((CommuInfo) commuStack.get(chartComNum))
					.getOffset();
			int pageNumber = ((DSPage) parent).getPageNum() + lastPageNum - 1;
			String chartKey = "" + ((DSChartPlatform) value).getTemplateIndex()
					+ '*' + pageNumber + '*' + x + '*' + y + '$' + chartComNum;
			String currentKey;
			int lastLength = 0, index;
			// The n-th chart with the same position key on a page gets suffix n, matching the key
			// stored during collection.
			if (keyCounts.get(chartKey) != null) {
				index = ((Integer) keyCounts.get(chartKey)).intValue() + 1;
				keyCounts.put(chartKey, new Integer(index));
				currentKey = chartKey + '_' + index;
			} else {
				index = 0;
				keyCounts.put(chartKey, new Integer(index));
				currentKey = chartKey + '_' + index;
			}
			if (chartErrorImages.containsKey(currentKey)) {
				if (pendingObjects == null)
					pendingObjects = new Stack();
				ImageLink imgLink = (ImageLink) chartErrorImages
						.get(currentKey);
				chartLoc = imgLink.picLoc;
				// The error image keeps the row span makeTable computed, moved to the actual sheet
				// row.
				int offset = chartLoc.getBottom() - chartLoc.getTop();
				chartLoc.setTop((short) row);
				chartLoc.setBottom((short) (row + offset));
				pendingObjects.push(imgLink);
			} else {
				currentChart = (ChartInfo) chartInfos.get(currentKey);
				chartLoc = currentChart.getChartLocInfo();
				if (chartLoc == null) {
					chartLoc = new ChartLocInfo();
				}
				chartInfos.put(currentKey, currentChart);
				int offset = chartLoc.getBottom() - chartLoc.getTop();
				short bottomOffset = 0;
				// When makeTable set no row span, it comes from the chart height: whole CELLHEIGHT
				// rows, with the remainder divided by 2.5 and converted as the bottom offset.
				if (offset == 0) {
					lastLength = getIntPropertyByName((DSChartPlatform) value,
							"Height");
					int temp = lastLength % CELLHEIGHT;
					offset = lastLength / CELLHEIGHT;
					if (temp > 0) {
						bottomOffset = (short) (Unit
								.convertUnitToInch((int) (temp / 2.5)) * 72
								* 256 / 5);
					}
				}
				chartLoc.setTop((short) row);
				chartLoc.setBottom((short) (row + offset));
				chartLoc.setBottomOffset(bottomOffset);
				currentChart.setChartLocInfo(chartLoc);
				chartIndex
						.add(new ChartCell(chartComNum, index,
								(DSChartPlatform) value));
			}
		} else if (value instanceof PictureInfo) {
			PictureInfo info = (PictureInfo) value;
			int bottomRow = row;
			int heights = getIntPropertyByName(info.getPicture(), "Height");
			// Picture height in whole CELLHEIGHT rows, the remainder becoming the bottom offset.
			if (heights > CELLHEIGHT) {
				int temp = heights;
				bottomRow += temp / CELLHEIGHT;
				heights = temp % CELLHEIGHT;
			}
			short bottomOffset = 0;
			if (heights > 0) {
				bottomOffset = (short) (Unit.convertUnitToInch((int) (heights / 2.5)) * 72 * 256 / 5);
			}
			ChartLocInfo loc = new ChartLocInfo((short) column.index, (short) 0,
					(short) row, (short) 0, (short) column.index, (short) 0,
					(short) bottomRow, bottomOffset);
			if (pendingObjects == null) {
				pendingObjects = new Stack();
			}
			info.setLoc(loc);
			pendingObjects.push(info);
		} else if (value instanceof Blank) {
			Blank bl = (Blank) value;
			// Labels go through addLabel with the global sheet; other cells are added as they are.
			if (bl instanceof BLabel)
				this.worksheet.addLabel((BLabel) bl, globalSheet);
			else
				this.worksheet.addCell(bl);
		} else if (value instanceof Biff[]) {
			Biff[] components = (Biff[]) value;
			if (components[0] instanceof BLabel)
				this.worksheet.addLabel((BLabel) components[0], globalSheet);
			else
				this.worksheet.addCell((Blank) components[0]);
			// Links of type 8 point inside the report and are resolved after all pages, keyed by
			// the sheet holding them.
			if (components[1] instanceof HLink) {
				if (((HLink) components[1]).getType() != 8)
					this.worksheet.addHyperLink((HLink) components[1]);
				else
					links.put(components[1], new Integer(sheetNumber));
			}
		} else if (value instanceof HLink) {
			worksheet.addHyperLink((HLink) value, globalSheet, _encoding, null, false);
		} else if (value instanceof ImageLink) {
			int bottomRow = row;
			int heights = ((ImageLink) value).height;
			if (((ImageLink) value).link != null) { // 图片有超级链接
				if (heights > CELLHEIGHT) {
					int temp = heights;
					bottomRow = bottomRow + temp / CELLHEIGHT;
					heights = temp % CELLHEIGHT;
				}
			} else {
				if (heights > CELLHEIGHT) {
					int temp = heights;
					bottomRow = bottomRow + temp / CELLHEIGHT;
					heights = temp % CELLHEIGHT;
				}
			}
			ChartLocInfo loc = new ChartLocInfo((short) column.index, (short) 0,
					(short) row, (short) 0, (short) column.index, (short) 0,
					(short) bottomRow, (short) 0);
			((ImageLink) value).setPicLoc(loc);
			if (pendingObjects == null) {
				pendingObjects = new Stack();
			}
			pendingObjects.push(value);
		} else if (value instanceof DSMap) {
			DSMap chartPlatform = (DSMap) value;
			JReportMap map = new JReportMap();
			// Maps are rendered to an image; without an image nothing is placed.
			Image img = map.getMapImage(chartPlatform);
			if (img != null) {
				int bottomRow = row;
				int heights = chartPlatform.getHeight();
				if (heights > CELLHEIGHT) {
					int temp = heights;
					bottomRow += temp / CELLHEIGHT;
					heights = temp % CELLHEIGHT;
				}
				ChartLocInfo loc = new ChartLocInfo((short) column.index,
						(short) 0, (short) row, 
						(short) 0, (short) column.index, 
						(short) 0, (short) bottomRow, 
						(short) 0);
				if (pendingObjects == null) {
					pendingObjects = new Stack();
				}
				ImageLink imgLink = new ImageLink(img, chartPlatform.getWidth(), img.getHeight(null), null);
				imgLink.setPicLoc(loc);
				pendingObjects.push(imgLink);
			}
		} else if (value instanceof DSGMap) {
			DSGMap chartPlatform = (DSGMap) value;
			JReportGoogleMap map = new JReportGoogleMap();
			Image img = map.getMapImage(chartPlatform);
			if (img != null) {
				int bottomRow = row;
				int heights = chartPlatform.getHeight();
				if (heights > CELLHEIGHT) {
					int temp = heights;
					bottomRow += temp / CELLHEIGHT;
					heights = temp % CELLHEIGHT;
				}
				ChartLocInfo loc = new ChartLocInfo((short) column.index,
						(short) 0, (short) row, 
						(short) 0, (short) column.index, 
						(short) 0, (short) bottomRow, 
						(short) 0);

				if (pendingObjects == null) {
					pendingObjects = new Stack();
				}
				ImageLink imgLink = new ImageLink(img, chartPlatform.getWidth(), img.getHeight(null), null);
				imgLink.setPicLoc(loc);
				pendingObjects.push(imgLink);
			}
		} else if (value instanceof Image) {
			int bottomRow = row;
			Image img = (Image) value;
			int heights = img.getHeight(null);
			if (heights > CELLHEIGHT) {
				int temp = heights;
				bottomRow += temp / CELLHEIGHT;
				heights = temp % CELLHEIGHT;
			}
			ChartLocInfo loc = new ChartLocInfo((short) column.index, (short) 0,
					(short) row, (short) 0, (short) column.index, (short) 0,
					(short) bottomRow, (short) 0);

			if (pendingObjects == null) {
				pendingObjects = new Stack();
			}
			ImageLink imgLink = new ImageLink(img, img.getWidth(null), img.getHeight(null), null);
			imgLink.setPicLoc(loc);
			pendingObjects.push(imgLink);
		}
	}

	/**
	 * Export decision delegated to the cache.
	 */
	protected boolean isExport(JRObjectResult result) {
		return excelCache.isExport(result);
	}

	/**
	 * Children are used in the order given.
	 */
	protected final List zOrder(List v) {
		return v;
	}

	/**
	 * True only when renderType is present and equals 3.
	 */
	protected boolean isRenderImage(DSField field) {
		Propertiable p = field.getPropertyByName("renderType");
		if (p != null) {
			if (((Integer) p.getObject()).intValue() == 3) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	protected boolean isTextField(DSField field) {
		return excelCache.isTextField(field);
	}

	/**
	 * Follows chains of references (type 8192) to the result they point at, stopping at a
	 * reference whose data is a chart.
	 */
	protected JRObjectResult getRealObject(JRObjectResult ref) {
		JRObjectResult temp = ref;
		int type = temp.getObjectType();
		while ((type == 8192)
				&& !(((DSReference) temp).getRefData() instanceof DSChartPlatform)) {
			temp = ((DSReference) temp).getRefData();
			type = temp.getObjectType();
		}
		return temp;
	}

	/**
	 * Returns the y to use inside a parent: page children and tables use their own y, results not
	 * continued from an earlier page subtract the previous line height, continued non-sections get
	 * 0, and continued sections inside a subreport of type 45 or an embedded type 33 use their y
	 * minus the subreport's start position when that is positive.
	 */
	protected int getY(JRVisiableResult rslt, int lastLineHeight) {
		if (rslt.getParent() instanceof DSPage) {
			return rslt.getY();
		} else if (rslt instanceof DSTable) {
			return rslt.getY();
		} else if (rslt.getStartYPos() == 0) {
			return rslt.getY() - lastLineHeight;
		} else if (!(rslt instanceof DSSection)) {
			return 0;
		} else {
			JRObjectResult parent = (JRObjectResult) ((DSSection) rslt).getParent();
			if (parent.getObjectType() == 45
					|| (parent.getObjectType() == 33 && CCUtil
							.getBooleanPropertyByName(rslt, "Embedded"))) {
				int offsetY = Math.max(0, ((DSSection) rslt).getY()
						- ((DSSubReport) parent).getStartYPos());
				if (offsetY > 0) {
					return (offsetY);
				} else {
					return 0;
				}
			} else {
				return 0;
			}
		}
	}

	/**
	 * Copies print header, footer, gridlines and orientation into a new sheet; a null header or
	 * footer is left unset.
	 */
	protected final void writeHeaderAndFooterAndLandscape(Worksheet aWorksheet) {
		if (printHeader != null) {
			aWorksheet.setHeader(printHeader);
		}
		if (printFooter != null) {
			aWorksheet.setFooter(printFooter);
		}
		aWorksheet.setPrintGridlines(printGridlines);
		aWorksheet.setPrintLandscape(isLandscape);
	}

	/**
	 * Builds "templateIndex*page*x*y$communicatorIndex_n", where n counts earlier charts with the
	 * same prefix on this page: two charts of template 3 at (100, 200) on page 2 give
	 * "3*2*100*200$0_0" and "3*2*100*200$0_1".
	 */
	protected String getChartInfoKey(DSChartPlatform value) {
		String currentKey;
		int x = getIntPropertyByName(value, "X");
		int y = getIntPropertyByName(value, "Y");
		String key = "" + value.getTemplateIndex() + '*' + pageNumber + '*' + x
				+ '*' + y + '$' + communicatorIndex;

		int number;
		if (keyCounts.get(key) != null) {
			number = ((Integer) keyCounts.get(key)).intValue() + 1;
			keyCounts.put(key, new Integer(number));
			currentKey = key + '_' + number;
		} else {
			number = 0;
			keyCounts.put(key, new Integer(number));
			currentKey = key + '_' + number;
		}
		return currentKey;
	}

	protected Color getColorPropertyByName(JRObjectResult shape, String property) {
		return CCUtil.getColorPropertyByName(shape, property);
	}

	protected boolean getInvisible(JRObjectResult shape) {
		return CCUtil.getBooleanPropertyByName(shape, "Invisible");
	}

	protected int getIntPropertyByName(JRObjectResult shape, String property) {
		return CCUtil.getIntPropertyByName(shape, property);
	}
	
	protected Image getImagePropertyByName(JRObjectResult shape, String property) {
		return CCUtil.getImagePropertyByName(shape, property);
	}

	protected String getStringPropertyByName(JRObjectResult shape,
			String property) {
		return CCUtil.getStringPropertyByName(shape, property);
	}

	/**
	 * Drops the alpha byte: a half-transparent pure red gives 0xFF0000.
	 */
	protected int calculateColor(Color c) {
		int color = c.getRGB() & 0x00ffffff;
		return color;
	}

	class RepeatInfo {
	}

	/**
	 * Formula support that does nothing: no summaries or subsummaries are reported and
	 * getFormulars returns a new empty table on each call.
	 */
	class ExcelFormularNull implements ExcelFormular {
		@Override
		public void registerFormular(DSPage page) {
		}

		@Override
		public void free() {
		}

		@Override
		public boolean hasSummary() {
			return false;
		}

		@Override
		public Hashtable getFormulars() {
			return new Hashtable();
		}

		@Override
		public void setIsColumned(boolean isColumned) {
		}

		@Override
		public void getSummary(JRObjectResult result, int pagenumber)
				throws IOException {
		}

		@Override
		public void getSubRSum(JRObjectResult result) {
		}

		@Override
		public boolean hasSubSummary(JRObjectResult object) {
			return false;
		}

		@Override
		public boolean treatSubSummary(JRObjectResult child, int maxRow,
				int preRow, int rowCount) {
			return false;
		}

		@Override
		public Blank treadSummary(DSDBField field, Blank blank,
				int currentPageRow, int fieldRow, int maxRow) {
			return null;
		}

		@Override
		public void addSummary(DSDBField field, boolean inReport, Cell cell) {
		}

		@Override
		public boolean treatNotColumnedFormular(Cell cell, int tempSheetRow,
				int currentPageRow, int maxRow) {
			return false;
		}

		@Override
		public void getNotColumnedSubSum(JRObjectResult group) {
		}

		@Override
		public void setCurrentPageNumber(int number) {
			
		}
	}

	/**
	 * Horizontal extent of one object in report units, collected in tpls and grouped into column
	 * templates by makeTpls.
	 */
	class ColumnSpan {
		public int x, w;

		public ColumnSpan(int x, int w) {
			this.x = x;
			this.w = w;
		}
	}
}
