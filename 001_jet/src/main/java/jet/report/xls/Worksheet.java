/*
 * Keeps one worksheet's records in memory and writes them in record order. Header records sit in
 * headerRecords, cells sit in per-row lists in rowCells sorted by column, and Row records sit in
 * rows. The window, selection, merge, link and drawing records, the embedded chart substreams and
 * the closing Eof sit in trailingRecords. Cells are added through addCell, which also creates the
 * Row and widens Dimensions. Pictures, shapes and charts are inserted at drawIndex and register
 * fonts, colours, formats and strings with the GlobalWorksheet they are given. The
 * RandomAccessFile output writes a prefix that input reads back in the same order.
 */
package jet.report.xls;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import jet.report.xls.chart.Ai;
import jet.report.xls.chart.Area;
import jet.report.xls.chart.AreaFormat;
import jet.report.xls.chart.AttachedLabel;
import jet.report.xls.chart.Axcext;
import jet.report.xls.chart.AxesUsed;
import jet.report.xls.chart.Axis;
import jet.report.xls.chart.AxisLineFormat;
import jet.report.xls.chart.AxisParent;
import jet.report.xls.chart.Bar;
import jet.report.xls.chart.Begin;
import jet.report.xls.chart.BoPPoP;
import jet.report.xls.chart.CaterRange;
import jet.report.xls.chart.Chart;
import jet.report.xls.chart.Chart3D;
import jet.report.xls.chart.ChartDataLabelExt;
import jet.report.xls.chart.ChartFormat;
import jet.report.xls.chart.ChartLine;
import jet.report.xls.chart.DataFormat1;
import jet.report.xls.chart.DefaultText;
import jet.report.xls.chart.DropBar;
import jet.report.xls.chart.End;
import jet.report.xls.chart.Fbi;
import jet.report.xls.chart.Fontx;
import jet.report.xls.chart.Frame;
import jet.report.xls.chart.GelFrame;
import jet.report.xls.chart.GradientDescribe;
import jet.report.xls.chart.Ifmt;
import jet.report.xls.chart.Legend;
import jet.report.xls.chart.Line;
import jet.report.xls.chart.LineFormat;
import jet.report.xls.chart.MarkerFormat;
import jet.report.xls.chart.ObjectLink;
import jet.report.xls.chart.PatternDescribe;
import jet.report.xls.chart.Pie;
import jet.report.xls.chart.PieFormat;
import jet.report.xls.chart.PlotArea;
import jet.report.xls.chart.PlotGrowth;
import jet.report.xls.chart.Pos;
import jet.report.xls.chart.Radar;
import jet.report.xls.chart.RadarArea;
import jet.report.xls.chart.Scatter;
import jet.report.xls.chart.SerFormat;
import jet.report.xls.chart.Series;
import jet.report.xls.chart.SeriesText;
import jet.report.xls.chart.SertoCrt;
import jet.report.xls.chart.ShtProps;
import jet.report.xls.chart.SiIndex;
import jet.report.xls.chart.Surface;
import jet.report.xls.chart.Text;
import jet.report.xls.chart.TextureDescribe;
import jet.report.xls.chart.Tick;
import jet.report.xls.chart.Units;
import jet.report.xls.chart.Unknown1;
import jet.report.xls.chart.Unknown2;
import jet.report.xls.chart.Unknown3;
import jet.report.xls.chart.Unknown4;
import jet.report.xls.chart.Unknown5;
import jet.report.xls.chart.Unknown6;
import jet.report.xls.chart.Unknown7;
import jet.report.xls.chart.Unknown8;
import jet.report.xls.chart.Unknown9;
import jet.report.xls.chart.ValueRange;

import util.RandomAccessStream;

/**
 * Builds one worksheet's records: header records in headerRecords, cells grouped by row, row records, and
 * trailing records in trailingRecords, including drawings and charts. Most changes stamp lastModified with the
 * current time and set modified.
 */
public class Worksheet {
	 /**
	  * Both output methods write these first, in list order. The constructor fills it with 21
	  * records, ending in Dimensions at position 20, and setColumnWidth inserts ColInfo records
	  * just before that one.
	  */
	 ArrayList headerRecords = new ArrayList(20);

	 /**
	  * Maps a row number to the list of that row's cells, which addCell keeps in ascending col
	  * order.
	  */
	 Hashtable rowCells = new Hashtable();

	 /**
	  * Written last by output. The constructor starts it with Window2, Scl, Selection and Eof.
	  * Drawings and charts go in at drawIndex, while hyperlinks and MergeCells records go in
	  * before the last entry.
	  */
	 ArrayList trailingRecords = new ArrayList(8);
	 
	 /**
	  * Holds the ColInfo records in the same order as they appear in headerRecords.
	  */
	 ArrayList colInfos = new ArrayList(4);
	 
	 /**
	  * Maps a label's text to the first cell added with that text, either a BLabel or a LabelSST.
	  * addLabel uses it to reuse a string-table index, so a text that repeats anywhere on the
	  * sheet is stored in the table once.
	  */
	 Hashtable labelsByText = new Hashtable();
	 
	 /**
	  * Maps a BLabel that stayed a plain label on first use to the string-table index its text
	  * received on second use. converLabel reads it to turn those first cells into LabelSST cells.
	  */
	 Hashtable labelSstIndexes = new Hashtable();
	 
	 // insertion position for drawing and chart records in trailingRecords
	 private int drawIndex = 0;

	 // end position of the header records in headerRecords, used to place ColInfo records
	 private int colInfoEnd = 0;

	 /**
	  * Position in trailingRecords of the current MergeCells record; removeMergeRegion removes by this
	  * position.
	  */
	 private int mergeCellsIndex = 0;

	 /**
	  * Position in trailingRecords where addFbi inserts the next Fbi record.
	  */
	 private int fbiIndex = 0;
	 
	 /**
	  * Only carried through output(RandomAccessFile, ...) and input(...).
	  */
	 int reserved = 0;

	 /**
	  * Holds the name without surrounding double quotes, because setSheetName strips them.
	  */
	 String sheetName = null;

	 /**
	  * Zero-based sheet index. It feeds Script.sheet, the Sheet<n+1> names in replaceSheetNames,
	  * addReferencingSheet and the fallback name in formula error messages. input sets it from its
	  * index argument.
	  */
	 int sheetIndex;

	 /**
	  * Time in milliseconds of the latest change, from System.currentTimeMillis.
	  */
	 long lastModified;

	 /**
	  * Set true by changes. input and inputChart clear it, because the records then match what was
	  * read.
	  */
	 boolean modified;

	 /**
	  * Number of drawing objects added so far. When it is 0, the next drawing uses the
	  * first-drawing template and becomes firstMsoDrawing.
	  */
	 int drawingCount = 0;

	 /**
	  * Position of window2Record in trailingRecords. Inserts at drawIndex can push Window2 further
	  * down, so setFreezePane and clearFreeze look it up again with indexOf before they use it.
	  */
	 private int windowIndex;
	 
	 /**
	  * True while a Pane record sits directly after Window2. clearFreeze removes that record only
	  * when this is set.
	  */
	 private boolean frozen = false;
	 
	 /**
	  * Row and column of the current pane as {row, col}, or null when no pane has been set.
	  */
	 private short[] frozenPane = null;

	 public static final byte X = 0;

	 public static final byte Y = 1;
	
	 /**
	  * Maps a row number to its Row record. output walks the Dimensions row range and writes cells
	  * only for rows found here, so a row needs an entry before its cells can be written.
	  */
	 private Hashtable rows = new Hashtable();
	 
	 /**
	  * This field and the record fields down to window2Record hold the records the constructor
	  * puts in the lists. The setters and getters below change a record in place through these
	  * fields. input reads several record types straight into these same objects.
	  */
	 CalcMode calcModeRecord;

	 CalcCount calcCountRecord;

	 RefMode refModeRecord;

	 Iteration iterationRecord;

	 Delta deltaRecord;

	 SaveRecalc saveRecalcRecord;

	 PrintHeaders printHeadersRecord;

	 PrintGridlines printGridlinesRecord;

	 GridSet gridSetRecord;

	 DefRowHeight defRowHeightRecord;

	 WsBool wsBoolRecord;

	 Header headerRecord;

	 Footer footerRecord;

	 Hcenter hcenterRecord;

	 Vcenter vcenterRecord;

	 DefColWidth defColWidthRecord;

	 /**
	  * Its firstRow..lastRow range decides which rows output writes. putRow and addCell only ever
	  * widen its row and col ranges.
	  */
	 Dimensions dimensionsRecord;

	 /**
	  * The current MergeCells record. It is null until addMergeRegion first runs, and null again
	  * after removeMergeRegion empties it.
	  */
	 MergeCells mergeCellsRecord;

	 Index indexRecord;
	 
	 Window2 window2Record;
	
	 /**
	  * First drawing record of the sheet. Its headers hold the running totals that
	  * modifyMsoDrawing updates when later pictures, shapes or charts are added.
	  */
	 MsoDrawing firstMsoDrawing;
	 
	/**
	 * Page setup record that the constructor places in headerRecords. setPrintLandscape changes
	 * its landscape flag.
	 */
	private Setup setup = null;
	 /**
	  * Zoom record in trailingRecords. setZoomValue writes the reduced fraction into its numerator
	  * and denominator, and input replaces it with the Scl it reads.
	  */
	 private Scl scl;
	
	/**
	 * Creates no records. Every list stays empty and every record field stays null.
	 */
	Worksheet() {
	}

	
	public Worksheet(String name) {
		
		// Bof opens the worksheet. The records after it are added in the order output writes them,
		// and each one is also kept in a field so a setter can change it later.
		this.headerRecords.add(new Bof((short) 16, (short) 3515, 193));// worksheet Bof
		this.indexRecord = new Index();
		this.headerRecords.add(this.indexRecord);
		this.calcModeRecord = new CalcMode();
		// The values set on these records are the defaults the getters report until a setter
		// replaces them.
		this.calcModeRecord.value = (short) 1;
		this.headerRecords.add(this.calcModeRecord);
		this.calcCountRecord = new CalcCount();
		this.calcCountRecord.value = (short) 100;
		this.headerRecords.add(this.calcCountRecord);
		this.refModeRecord = new RefMode();
		this.refModeRecord.value = (short) 1;
		this.headerRecords.add(this.refModeRecord);
		this.iterationRecord = new Iteration();
		this.headerRecords.add(this.iterationRecord);
		this.deltaRecord = new Delta();
		this.deltaRecord.value = .001d;
		this.headerRecords.add(this.deltaRecord);
		this.saveRecalcRecord = new SaveRecalc();
		this.saveRecalcRecord.value = (short) 1;
		this.headerRecords.add(this.saveRecalcRecord);
		this.printHeadersRecord = new PrintHeaders();
		this.headerRecords.add(this.printHeadersRecord);
		this.printGridlinesRecord = new PrintGridlines();
		this.headerRecords.add(this.printGridlinesRecord);
		this.gridSetRecord = new GridSet();
		this.gridSetRecord.value = (short) 1;
		this.headerRecords.add(this.gridSetRecord);
		// Guts is not kept in a field, so no setter reaches it.
		this.headerRecords
				.add(new Guts((short) 0, (short) 0, (short) 0, (short) 0));
		this.defRowHeightRecord = new DefRowHeight();
		this.defRowHeightRecord.flags = 0;
		this.defRowHeightRecord.height = 255;
		this.headerRecords.add(this.defRowHeightRecord);
		this.wsBoolRecord = new WsBool();
		this.wsBoolRecord.value = (short) 1217;
		this.headerRecords.add(this.wsBoolRecord);
		this.headerRecord = new Header("");
		this.headerRecords.add(this.headerRecord);
		this.footerRecord = new Footer("");
		this.headerRecords.add(this.footerRecord);
		this.hcenterRecord = new Hcenter();
		this.headerRecords.add(this.hcenterRecord);
		this.vcenterRecord = new Vcenter();
		this.headerRecords.add(this.vcenterRecord);
		// Setup gets fixed values here. After this only its landscape flag is changed, by
		// setPrintLandscape.
		this.setup = new Setup((short) 1, (short) 100, (short) 1,
				(short) 1, (short) 1, (short) 2, (short) 1200, (short) 1200,
				.5d, .5d, (short) 0);
		this.headerRecords.add(this.setup);
		this.defColWidthRecord = new DefColWidth();
		this.defColWidthRecord.value = (short) 8;
		this.headerRecords.add(this.defColWidthRecord);
		this.dimensionsRecord = new Dimensions();
		// Dimensions is added next at position 20, right after DefColWidth. colInfoEnd marks that
		// slot so setColumnWidth can insert ColInfo records in front of it.
		this.colInfoEnd = 20;
		this.headerRecords.add(this.dimensionsRecord);		
		// Window2 starts trailingRecords. Its flags are later changed through setFrozen, setSLV
		// and setDspGrid.
		this.window2Record = new Window2((short) 1718, (short) 0, (short) 0,
				64, (short) 0, (short) 0);
		this.trailingRecords.add(this.window2Record);
		// Window2 is trailingRecords' first entry, so windowIndex is 0. setFreezePane and clearFreeze
		// use the slot after it.
		this.windowIndex = 0;
		// Scl starts at 1/1, and setZoomValue rewrites both parts.
		this.scl = new Scl((short) 1, (short) 1);
		this.trailingRecords.add(this.scl);
		this.trailingRecords
				.add(new Selection((byte) 3, (short) 0, (short) 0, (short) 0,
						(short) 1));
		// Eof stays last in trailingRecords, because later records are inserted at drawIndex or at size()
		// - 1.
		this.trailingRecords.add(new Eof());
		this.lastModified = System.currentTimeMillis();
		this.modified = true;
	}

	boolean quoted = false;

	String quotedName;


	/**
	 * Surrounding double quotes are stripped from sheetName. The quoted form is kept in quotedName and quoted is set, so
	 * formulas can match the quoted name.
	 */
	public void setSheetName(String sheetName) {
		// The raw argument is stored first and replaced by the stripped form below. A null name is
		// stored as it is and skips the quote test.
		this.sheetName = sheetName;
		this.lastModified = System.currentTimeMillis();
		if (this.sheetName != null && this.sheetName.startsWith("\"")
				&& this.sheetName.endsWith("\"")) {
			this.quoted = true;
			this.quotedName = sheetName;
			// For "\"Sales\"", the quoted form stays in quotedName and sheetName becomes Sales.
			this.sheetName = this.sheetName.substring(1, this.sheetName.length() - 1);
		}
		this.modified = true;
	}


	/**
	 * Zoom is a percentage stored as a reduced fraction. Values of 0 or less are ignored. Others
	 * are clamped to 10..400 and divided, like 100, by their gcd with 100, so 150 becomes 3/2 and
	 * 75 becomes 3/4. Neither lastModified nor modified changes.
	 */
	public void setZoomValue(int zoom) {
		if (zoom <= 0) {
			return;
		}
		if (zoom < 10) {
			zoom = 10;
		}
		if (zoom > 400) {
			zoom = 400;
		}
		// Example: zoom 5 is raised to 10. gcd(10, 100) is 10, so the fraction stored is 1/10.
		int divisor = gcd(zoom, 100);	
		short numerator = (short) (zoom / divisor);
		short denominator = (short) (100 / divisor);		
		this.scl.numerator = numerator;
		this.scl.denominator = denominator;
	}

	
	/**
	 * Greatest common divisor by repeated subtraction: each call replaces the larger value by the
	 * difference until one value is 0. gcd(75, 100) runs through 75 and 25, then 25 and 50, then
	 * 25 and 25, then 25 and 0, and returns 25. Recursion depth grows with the ratio of the
	 * inputs, which stays small for 10..400 against 100.
	 */
	private int gcd(int first, int second) {
		int larger;
		int smaller;
		if (first >= second) {
			larger = first;
			smaller = second;
		} else {
			larger = second;
			smaller = first;
		}
		if (smaller == 0) {
			return larger;
		}
		return gcd(smaller, larger - smaller);
	}

	/**
	 * setup.setLandscape receives the inverse of the argument: landscape true passes false, and
	 * false passes true. Nothing marks the sheet modified.
	 */
	public void setPrintLandscape(boolean landscape) {
		if (landscape) {
			this.setup.setLandscape(false);
		} else {
			this.setup.setLandscape(true);
		}
	}


	/**
	 * Flags Window2 as frozen and adds a Pane record directly after it. A positive row and col
	 * keep both with pane type 0. Only col positive gives type 1 with row 0. Only row positive
	 * gives type 2 with col 0. Neither positive gives type 0 at 5, 5. For (0, 3) the Pane is (0,
	 * 3, 1) and getFrozen returns {0, 3}.
	 */
	public void setFreezePane(short rowSplit, short colSplit) {
		byte paneType;
		this.frozenPane = new short[2];
		this.window2Record.setFrozen(true);
		short paneRow = rowSplit;
		short paneCol = colSplit;		
		 if (rowSplit > 0 && colSplit > 0) {
              paneType = 0;
         }else if(rowSplit <= 0 && colSplit > 0){
        	 paneRow = 0;
        	 paneType = 1;
         }else if(colSplit <= 0 && rowSplit > 0){
        	 paneCol = 0;
        	 paneType = 2;
         }else {
        	 paneType = 0;
        	 paneRow = 5;
        	 paneCol = 5;
         }
		Pane pane = new Pane(paneRow, paneCol, paneType);
		// Window2 may have moved since the constructor placed it, because drawings are inserted at
		// drawIndex, so its position is looked up again here.
		this.windowIndex = this.trailingRecords.indexOf(this.window2Record);
		this.trailingRecords.add(this.windowIndex + 1, pane);
		this.frozenPane[0] = paneRow;
		this.frozenPane[1] = paneCol;
		this.frozen = true;
	}


	/**
	 * Clears Window2's frozen flag and removes the record right after Window2, which setFreezePane
	 * placed there. On a sheet that is not frozen nothing happens.
	 */
	public void clearFreeze(){		
		if(this.frozen){
			this.window2Record.setFrozen(false);		
			this.windowIndex = this.trailingRecords.indexOf(this.window2Record);
			this.trailingRecords.remove(this.windowIndex + 1);
			this.frozenPane = null;
			this.frozen = false;
		}		
	} 
	
	/**
	 * Returns the stored array itself, {row, col}, or null when no pane is set.
	 */
	public short[] getFrozen() {
		return this.frozenPane;
	}

	
	public String getSheetName() {
		return this.sheetName;
	}

    /**
     * Adds a row to the worksheet.
     * @param row The row should be added.
     */
    public void addRow(Row row)
    {
        // Goes through putRow, so a Row already stored for that number is replaced and the
        // Dimensions row range grows to include the row.
        putRow(new Integer(row.getRow()), row);
    }

	// binary search for the insert position of the cell's column in a sorted row
	 int insertPosition(ArrayList cells, Blank blank) {
		// Returns -1 for a null list. It returns 0 for an empty list or for a col at or before the
		// first cell's col, and size() for a col at or past the last cell's col. Otherwise it
		// searches positions 1..size-1 for the first cell whose col exceeds col. With cols [1, 4,
		// 9] and col 6, mid 1 (col 4) moves low to 2, and mid 2 (col 9, previous col 4) returns 2.
		if (cells == null) {
			return -1;
		}
		int high = cells.size();
		int col = blank.col;
		if (high == 0) {
			return 0;
		}
		if (col <= ((Blank) cells.get(0)).col) {
			return 0;
		}
		if (col >= ((Blank) cells.get(high - 1)).col) {
			return high;
		}
		// Both ends were handled above, so every mid examined here has a previous cell at mid - 1.
		int low = 1;
		high--;
		while (low <= high) {
			int mid = (low + high) / 2;
			Blank current = (Blank) cells.get(mid);
			Blank previous = (Blank) cells
					.get(mid - 1);
			// mid is the answer when it is the first cell whose col exceeds col. An equal col also
			// returns mid, so addCell can replace that cell.
			if (((current.col > col) & (previous.col < col))) {
				return mid;
			} else if (current.col > col) {
				high = mid - 1;
			} else if (current.col < col) {
				low = mid + 1;
			} else
				return mid;
		}

		return -1;
	}

	/**
	 * Creates a Row with default values for a row that has none. It goes through putRow, so
	 * Dimensions grows as well. addCell calls this so every stored cell has a Row record and
	 * output writes it.
	 */
	private void ensureRow(Integer row) {
		if (!this.rows.containsKey(row)) {
			putRow(row, new Row(row.intValue(),
					(short) 0, (short) 1, (short) 255, (short) 0,
					(short) 0, (short) 0));
		}
	}


	/**
	 * Adds a text cell while sharing strings: labelsByText maps each text to the first cell that holds
	 * it. When worksheet.shareLabel is set, every label becomes a LabelSST. Otherwise a short text stays a
	 * BLabel on its first use and moves into the string table on its second use, while a long text
	 * always goes to the table.
	 */
	public void addLabel(BLabel label, GlobalWorksheet worksheet) {
		// The length limit below is tested against label.text.getLength(), while the Java string
		// from toString() is the key used for sharing.
		int length = label.text.getLength();
		String text = label.text.toString();
		Blank existing = (Blank) this.labelsByText
				.get(text);
		// With shareLabel set, every label becomes a LabelSST. The short and long branches differ
		// in that the long one first calls insertSST when the string table does not exist yet.
		if (worksheet.shareLabel) {
			int sstIndex;
			// The length limit depends on the low bit of label.text.options: 513 when it is set, 258
			// otherwise.
			if (length <= ((label.text.options & 0x1) == 1 ? 513 : 258)) {
				if (existing == null) {
					// The index stored in the LabelSST is addString's result minus 1. The new cell
					// becomes the sharing entry for its text.
					sstIndex = worksheet.addString(
							label.text.getBytes(), true) - 1;
					LabelSST sst = new LabelSST(
							label.row, label.col,
							label.xf, sstIndex);
					this.labelsByText.put(text, sst);
					addCell(sst);
				} else {
					// A repeated text reuses the first LabelSST's index, so the string table gets
					// no second copy.
					sstIndex = ((LabelSST) existing).sstIndex;
					addCell(new LabelSST(label.row,
							label.col, label.xf, sstIndex));
				}
			} else if (existing == null) {
				if (worksheet.sharedStrings == null) {
					worksheet.insertSST();
				}
				sstIndex = worksheet.addString(
						label.text.getBytes(), true) - 1;
				LabelSST sst = new LabelSST(
						label.row, label.col,
						label.xf, sstIndex);
				this.labelsByText.put(text, sst);
				addCell(sst);
			} else {
				sstIndex = ((LabelSST) existing).sstIndex;
				addCell(new LabelSST(label.row,
						label.col, label.xf, sstIndex));
			}
		} else if (length <= ((label.text.options & 0x1) == 1 ? 513 : 258)) {
			// First use of a short text without shareLabel: the BLabel itself is stored and
			// registered, and no string-table entry is made yet.
			if (existing == null) {
				this.labelsByText.put(text, label);
				addCell(label);
			} else if ((existing instanceof BLabel)) {
				if (worksheet.sharedStrings == null) {
					worksheet.insertSST();
				}
				int sstIndex = worksheet.addString(
						((BLabel) existing).text.getBytes(), true) - 1;
				this.labelSstIndexes
						.put(existing, new Integer(sstIndex));
				LabelSST sst = new LabelSST(
						label.row, label.col,
						label.xf, sstIndex);
				this.labelsByText.put(text, sst);
				addCell(sst);
			} else if ((existing instanceof LabelSST)) {
				int sstIndex = ((LabelSST) existing).sstIndex;
				addCell(new LabelSST(label.row,
						label.col, label.xf, sstIndex));
			}
		} else {
			// Long texts without shareLabel go straight to the string table. An existing entry for
			// the same text is reused when it is a LabelSST.
			int sstIndex;
			if (existing == null) {
				if (worksheet.sharedStrings == null) {
					worksheet.insertSST();
				}
				sstIndex = worksheet.addString(
						label.text.getBytes(), true) - 1;
				LabelSST sst = new LabelSST(
						label.row, label.col, label.xf,
						sstIndex);
				this.labelsByText.put(text, sst);
				addCell(sst);
			} else if ((existing instanceof LabelSST)) {
				sstIndex = ((LabelSST) existing).sstIndex;
				addCell(new LabelSST(label.row, label.col,
						label.xf, sstIndex));
			}
		}
		this.lastModified = System.currentTimeMillis();
		this.modified = true;
	}

	
	/**
	 * Inserted before the last entry of trailingRecords so that Eof stays last. The Tip follows its link.
	 */
	public void addHyperLink(HLink link) {

		// The link goes before the last entry, which is Eof in a sheet built by the constructor,
		// and its Tip, when present, goes right after the link. This overload touches no cell and
		// does not mark the sheet modified.
		this.trailingRecords.add(this.trailingRecords.size() - 1, link);
		Tip tip = link.getTip();
		if (tip != null) {
			this.trailingRecords.add(this.trailingRecords.size() - 1, tip);
		}
	}


	 /**
	  * Places the link record, then gives the linked cell style xfIndex, which is 15 unless a font
	  * is given. If the row already has a cell at link.colFirst, that cell is only restyled, and left as
	  * it is when keepStyle is true. Otherwise a new label with text is added.
	  */
	 public void addHyperLink(HLink link, GlobalWorksheet worksheet, String text, BFont font, boolean keepStyle) {
		// The link's rowFirst and colFirst pick the one cell that is either created or restyled.
		int row = link.rowFirst;             // row
		short col = link.colFirst;          // col
		int xfIndex = 15;           // default xf index
		// The link record goes before the last trailing record, as in the one-argument overload.
		this.trailingRecords.add(this.trailingRecords.size() - 1, link);

		// A font gives the cell a new Xf that carries only that font's index. The cell's style
		// becomes the index worksheet.getXfIndex returns for that Xf.
		if (font != null) {
		
			int fontIndex = worksheet.getFontIndex(font);
			 Xf xf = new Xf();
			 xf.setFontIndex((short) fontIndex);
			 
			xfIndex = worksheet.getXfIndex(xf);
		}
		ArrayList cells = (ArrayList)this.rowCells.get(new Integer(row));
		if (cells != null) {
			int size = cells.size();
			int index = 0;
			// Linear scan for a cell at col. index ends equal to size when no cell matches.
			while (index < size) {
				Blank blank = (Blank) cells.get(index);
				if (blank.col != col) {
					index++;
					continue;
				}
				if (!keepStyle) {
					blank.setIxfe(xfIndex);
				}
				break;
			}
			// With no cell at col, a BLabel holding the link target and text is added through
			// addLabel, so string sharing applies to it too.
			if (index == size)
				addLabel(new BLabel(row, col, xfIndex, link.target,
						text), worksheet);
		} else {
			// A row that has no cells yet gets the same kind of BLabel.
			BLabel label = new BLabel(row, col, xfIndex, link.target, text);

			addLabel(label, worksheet);
		}
		this.lastModified = System.currentTimeMillis();
		this.modified = true;
	}


	/**
	 * For each BLabel recorded in labelSstIndexes, replaces the BLabel cells of the same row with an
	 * equal col by a LabelSST that uses the stored index. The row must already have a cell list.
	 */
	public void converLabel() {
		// Entries come from addLabel's second-use branch, where the first cell with a text stayed
		// a BLabel and its text was then added to the string table.
		Enumeration labels = this.labelSstIndexes.keys();
		while (labels.hasMoreElements()) {
			BLabel label = (BLabel) labels.nextElement();
			int row = label.row;
			ArrayList cells = (ArrayList) this.rowCells
					.get(new Integer(row));
			for (int j = 0; j < cells.size(); j++) {
				Blank blank = (Blank) cells
						.get(j);
				// Matching is by col within the label's row. The replacement keeps the old cell's
				// row, col and xf, and takes the index saved for the label.
				if (((blank instanceof BLabel))
						&& (label.col == blank.col)) {
					int sstIndex = ((Integer) this.labelSstIndexes
							.get(label)).intValue();
					cells.set(j,
							new LabelSST(blank.row,
									blank.col,
									blank.xf, sstIndex));
					this.rowCells.put(new Integer(row),
							cells);
				}
			}
		}
		this.lastModified = System.currentTimeMillis();
		this.modified = true;
	}

    /**
     * Adds a cell to its row, replacing a cell already in the same column.
     * @param blank The cell to add.
     */
    public void addCell(Blank blank)
    {
        Integer row = new Integer(blank.row);
        // ensureRow runs first. output writes cells only for rows that have a Row record, so
        // without this step a cell on a new row would be stored but never written.
        ensureRow(row);
        ArrayList cells = (ArrayList) this.rowCells.get(row);
        if (cells == null)
        {
            // A row's first cell starts a new list. Later cells go through insertPosition.
            cells = new ArrayList(28);
            cells.add(blank);
            this.rowCells.put(row, cells);
        } else {
            // insertPosition gives the position that keeps the list sorted. An existing cell with the same col is
            // replaced rather than duplicated.
            int index = insertPosition(cells, blank);
            if (cells.size() == index) {
                cells.add(index, blank);
            } else {
                if (((Blank) cells.get(index)).col != blank.col)
                    cells.add(index, blank);
                else
                    cells.set(index, blank);
            }
        }
        // Widens dimensionsRecord's firstCol and lastCol so that they cover this cell's col.
        if (this.dimensionsRecord.firstCol > blank.col)
            this.dimensionsRecord.firstCol = blank.col;
        if (this.dimensionsRecord.lastCol < blank.col)
            this.dimensionsRecord.lastCol = blank.col;
        this.lastModified = System.currentTimeMillis();
        this.modified = true;
    }

    /**
     * Adds a formula cell. If the formula can not be compiled, its value is added as a number.
     * @param formula The formula to add.
     * @param worksheet The global worksheet.
     * @return The compile errors and warnings, or null.
     */
    public StringBuffer addFormula(Formula formula, GlobalWorksheet worksheet)
            throws IOException
    {
        // errors stays null when precompiled tokens come without text. After a compile it holds
        // the script's errors followed by its warnings.
        StringBuffer errors = null;
        try {
            boolean canAdd = false;
            boolean nonAdd = false;
            // There are three cases. Text without compiled tokens is compiled, compiled tokens without text
            // is added as it is, and anything else is reported. A formula that fails to compile is
            // kept as a BNumber holding formula.value, so the cell still has a value.
            if ((formula.tokens == null) && (formula.text != null)) {
                Script script = new Script();
                // Script.sheet is set to this sheet's index before compiling.
                script.sheet = this.sheetIndex;

                // Sheet names in the text are rewritten to the Sheet<n> form before compiling, and
                // the rewritten text stays in formula.text.
                formula.text = replaceSheetNames(formula.text, worksheet.getSheetNames(), worksheet.hasOwnNames(),
                        worksheet.anyOwnName());
                formula.tokens = script.compile(formula.text, formula);
                errors = script.getErrors();
                // Warnings are appended to the same buffer, so the caller receives errors and
                // warnings together.
                errors.append(script.getWarnnings().toString());

                // tokenLength follows the compiled length and is 0 when compilation produced nothing.
                formula.tokenLength = (formula.tokens == null ? (short) 0
                        : (short) formula.tokens.length);
                // The cell is added as a formula only when script.errorCount is 0 and code was produced.
                if ((script.errorCount == 0)
                        && (formula.tokens != null))
                    canAdd = true;
                else
                    nonAdd = true;
            } else if ((formula.tokens != null)
                    && (formula.text == null)) {
                errors = null;
                canAdd = true;
            } else {
                errors = new StringBuffer("Please Input the formula expression");
                nonAdd = true;
            }
            if (canAdd) {
                // addReferencingSheet receives this sheet's index before the formula cell is
                // added.
                worksheet.addReferencingSheet(this.sheetIndex);
                addCell(formula);
            }
            if (nonAdd){
                if (JRLog.isError(2)) {
                    JRLog.error(2, formulaErrorMessage(errors, formula, null));
                }	
                // The fallback BNumber keeps the formula's row, col and xf and holds
                // formula.value.
                addCell(new BNumber(formula.row, formula.col,
                        formula.xf, formula.value));
            }
        } catch (Error e) {

            // A Java Error thrown while compiling or adding lands here, while exceptions are not
            // caught and an IOException leaves the method. The cell still becomes a BNumber, and
            // errors holds whatever was collected before the Error, possibly null.
            if(JRLog.isTrace(5))
            	JRLog.error(5, formulaErrorMessage(errors, formula, e));
            			
            addCell(new BNumber(formula.row, formula.col,
                    formula.xf, formula.value));
        }
   
            return errors;
    }

    /**
     * Builds the log text for a failed formula. With sheetName null, sheetIndex 0, row 3 and col
     * 2, it starts "Parse the formular sheet1r(3)c(2 error". It then adds ":" and the error text
     * when errors is given, and the Error's message when e is given.
     */
    private String formulaErrorMessage(StringBuffer errors, Formula formula, Error e) {
		String errorMS ="Parse the formular ";    
		if(this.sheetName!=null){
		  errorMS = errorMS + this.sheetName;
        }else{ 
        	errorMS +="sheet";
        	errorMS +=this.sheetIndex+1;
        }
        errorMS +="r("+formula.row+")c("+formula.col+" error";
        if(errors!=null){
        	errorMS = errorMS + ":" + errors.toString();
        }
        if(e!=null)
        	errorMS = errorMS + e.getMessage();
            
		return errorMS;
	}
  
    // replaces the quoted sheet name and sheets' own names in a formula by their default names
    private String replaceSheetNames(String formula, String[] sheetNames, boolean[] hasOwnName, boolean anyOwnName) {
    	// Nothing is replaced unless this sheet has a quoted name or some sheet has a name of its
    	// own. hasOwnName and sheetNames are parallel arrays indexed by sheet.
    	if ((anyOwnName) || (this.quoted)) {
    		if (this.quoted) {
    			// A quoted sheet name is matched in its quoted form quotedName and becomes Sheet<i + 1>, so
    			// i = 0 gives Sheet1.
    			formula = replaceText(formula, this.quotedName, "Sheet"
    					+ (this.sheetIndex + 1));
    		}
    		if (anyOwnName) {
    			for (int j = 0; j < hasOwnName.length; j++) {
    				if (hasOwnName[j]) {
    					// Each sheet j with a name of its own becomes Sheet<j + 1>, so j = 2 becomes Sheet3.
    					formula = replaceText(formula, sheetNames[j], "Sheet"
    							+ (j + 1));
    				}
    			}
    		}
    	}
    	return formula;
    }

	 /**
	  * Plain substring replacement of every occurrence, so the target is replaced wherever it
	  * appears, not only where it is a whole sheet reference. A null or empty target or
	  * replacement returns text unchanged. replaceText("A!x+A!y", "A", "Sheet2") gives
	  * "Sheet2!x+Sheet2!y", because the second search starts at 0 + 6, past the inserted text.
	  */
	 private String replaceText(String text, String target, String replacement) {
		if ((target == null) || (target.length() == 0))
			return text;
		if ((replacement == null) || (replacement.length() == 0)) {
			return text;
		}
		// Each pass searches the text after the replacement just made, so every occurrence is
		// replaced.
		for (int index = text.indexOf(target); index != -1; index = text.indexOf(target, index + replacement.length())) {

			// Each match rebuilds the whole string from the part before it, the replacement and
			// the part after it.
			StringBuffer buffer = new StringBuffer();
			buffer.append(text.substring(0, index));
			buffer.append(replacement);
			buffer.append(text.substring(index + target.length()));
			text = buffer.toString();
		}


		return text;
	}

	/**
	 * Template for the first drawing record of the sheet when it is a chart; nextChartDrawing is the
	 * template for later ones. Entries [2] and [14] are the ones modifyMsoDrawing rewrites in
	 * firstMsoDrawing.
	 */
	short[] firstChartDrawing = { 15, -4094, 192, 0, 16, -4088, 8,
			0, 2, 0, 1025, 0, 15, -4093, 168, 0, 15, -4092, 40, 0, 1,
			-4087, 16, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, -4086, 8, 0,
			1024, 0, 5, 0, 15, -4092, 112, 0, 3218, -4086, 8, 0, 1025,
			0, 2560, 0, 147 };

	/**
	 * Starts equal to firstChartDrawing[2], as the next total starts equal to [14]. addPicture
	 * and addShapes reset both from the first drawing they create.
	 */
	int drawingContainerLength = 192;

	/**
	 * Running total kept in firstMsoDrawing.headers[14], and also in [15] above 65535. It starts
	 * equal to firstChartDrawing[14].
	 */
	int shapeGroupContainerLength = 168;

	/**
	 * Template passed to the MsoDrawing of each chart drawing after the first, in addChart and
	 * addBarLineChart.
	 */
	short[] nextChartDrawing = { 15, -4092, 112, 0, 3218, -4086, 8, 0, 1026,
			0, 2560, 0, 147 };

	/**
	 * Passed as client data to every MsoDrawing built here.
	 */
	byte[] clientData = { 0, 0, 17, -16, 0, 0, 0, 0 };

	byte[] drawingSelection = { 0, 0, 25, -15, 16, 0, 0, 0, 1, 0, 0, 0, 0,
			0, 0, 0, 1, 4, 0, 0, 1, 4, 0, 0 };

	/**
	 * Inserts a fixed run of chart records at index, scaleUnit being the axis display unit. It returns the
	 * index after the last record, which callers store back into drawIndex.
	 */
	int addScaleUnit(int index, int scaleUnit) throws IOException {
		// Thirteen records go in, so the value returned is index + 13. The Unknown6 wrappers carry
		// a Text, Begin, Pos, Ai, ObjectLink and End block.
		byte[] bs1 = { 80, 8, 0, 0, 9, 9, 1, 0, 80, 8, 90, 8 };
		this.trailingRecords.add(index++, new Unknown2(bs1));
		byte[] bs2 = { 82, 8, 0, 0, 13, 0, 0, 0, 0, 0, 0, 0 };
		this.trailingRecords.add(index++, new Unknown3(bs2));
		byte[] bs3 = { 82, 8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		this.trailingRecords.add(index++, new Unknown3(bs3));
		byte[] bs4 = { 82, 8, 0, 0, 4, 0, 0, 0, 1, 0, 0, 0 };
		this.trailingRecords.add(index++, new Unknown3(bs4));
		// scaleUnit is narrowed to a byte, so only its low 8 bits are kept: 200 is stored as -56,
		// with the same bits.
		byte[] bs5 = { 87, 8, 0, 0, (byte) scaleUnit, 0, 0, 0, 0, 0, 0,
				0, 89, 64, 1, 0 };
		this.trailingRecords.add(index++, new Unknown9(bs5));
		byte[] bs6 = { 84, 8, 0, 0, 16, 0, 0, 0, 0, 0, 0, 0 };
		this.trailingRecords.add(index++, new Unknown7(bs6));
		this.trailingRecords.add(index++, new Unknown6(
				new Text((byte) 2, (byte) 2, (short) 1, 0, -21, -32, 0, 0,
						(short) 208, (short) 77, (short) 16, (short) 0)));
		this.trailingRecords.add(index++, new Unknown6(new Begin()));
		this.trailingRecords.add(index++, new Unknown6(new Pos((short) 2,
				(short) 2, 0, 0, 0, 0)));
		this.trailingRecords.add(index++, new Unknown6(new Ai((byte) 0,
				(byte) 1, (short) 0, (short) 0, null)));
		this.trailingRecords.add(index++, new Unknown6(new ObjectLink(
				(short) 12, (short) 0, (short) 0)));
		this.trailingRecords.add(index++, new Unknown6(new End()));
		byte[] bs7 = { 85, 8, 0, 0, 16, 0 };
		this.trailingRecords.add(index++, new Unknown8(bs7));
		return index;
	}

	

	/**
	 * Called for every drawing after the first. It adds that drawing's length to both totals and
	 * stores them in firstMsoDrawing.headers. A total above 65535 is split, with the low 16 bits in [2] or
	 * [14] and the high bits in [3] or [15], so 65544 gives 8 and 1. Totals from 32768 to 65535
	 * become negative as a short but keep their bits.
	 */
	public void modifyMsoDrawing(int length) {
		// firstMsoDrawing must already exist, so this runs only after the first drawing has been
		// created. Below 65535 the high entries [3] and [15] are left as they were. From the
		// initial 192 and 168, a second chart adds 120 to give 312 and 288.
		this.drawingContainerLength += length;
		this.shapeGroupContainerLength += length;
		if (this.drawingContainerLength <= 65535) {
			this.firstMsoDrawing.headers[2] = (short) this.drawingContainerLength;
		} else {
			this.firstMsoDrawing.headers[2] = (short) (this.drawingContainerLength & 0xFFFF);
			this.firstMsoDrawing.headers[3] = (short) (this.drawingContainerLength >>> 16 & 0xFFFF);
		}
		if (this.shapeGroupContainerLength <= 65535) {
			this.firstMsoDrawing.headers[14] = (short) this.shapeGroupContainerLength;
		} else {
			this.firstMsoDrawing.headers[14] = (short) (this.shapeGroupContainerLength & 0xFFFF);
			this.firstMsoDrawing.headers[15] = (short) (this.shapeGroupContainerLength >>> 16 & 0xFFFF);
		}
		this.lastModified = System.currentTimeMillis();
		this.modified = true;
	}	

	/**
	 * Writes one DataFormat1 block for a point pattern of series seriesIndex and returns the index
	 * after its End. pattern must be non-null, since its pointIndex is read before anything else.
	 */
	int addDataFormat(int index, int seriesIndex, int chartType, SeriesPattern pattern, GlobalWorksheet worksheet) {
		  this.trailingRecords.add(index++, new DataFormat1(pattern.pointIndex,
                  (short) seriesIndex, (short) seriesIndex, (short) 0));
      this.trailingRecords.add(index++, new Begin());
      // Types 10, 11 and 12 get Unknown1 values 1, 257 and 256, and every other type gets 0.
      // addChart uses the same mapping for its default blocks.
      if (chartType == 10) {
    	  this.trailingRecords.add(index++, new Unknown1((short) 1));
      } else if (chartType == 11) {
    	  this.trailingRecords.add(index++, new Unknown1((short) 257));
      } else if (chartType == 12) {
    	  this.trailingRecords.add(index++, new Unknown1((short) 256));
      } else {
    	  this.trailingRecords.add(index++, new Unknown1((short) 0));
      }
      if (pattern != null) {
    	  LineFormatInfo seriesBorder = pattern.getSeriesBorder();
          // Missing border, area or marker info falls back to fixed default records with literal
          // values.
          if (seriesBorder != null) {
        	  this.trailingRecords.add(index++, new LineFormat(seriesBorder.color,
                      seriesBorder.pattern, seriesBorder.weight, seriesBorder.flags, worksheet));
          }
          else {
        	  this.trailingRecords.add(index++, new LineFormat(0, (short) 0, (short) 0, (short) 1, (short) 79));
          }

          AreaFormatInfo seriesArea = pattern.getSeriesArea();
          if (seriesArea != null) {
             // addAreaFormat may add zero, one or two records, so the index it returns is used
             // from here on.
             index = addAreaFormat(index, seriesArea, worksheet);
          }
          else {
        	  this.trailingRecords.add(index++, new AreaFormat(0,
                      16777215, (short) 1, (short) 1, (short) 77, (short) 78));
          }
          this.trailingRecords.add(index++, new PieFormat((short) 0));
          // SerFormat and AttachedLabel are written only when the pattern's value for them is
          // non-zero.
          if (pattern.seriesFormat != 0)
        	  this.trailingRecords.add(index++, new SerFormat(pattern.seriesFormat));
          MarkerFormatInfo markerInfo = pattern.getMarkerInfo();
          if (markerInfo != null) {
        	  this.trailingRecords.add(index++, new MarkerFormat(markerInfo.foreColor,
                      markerInfo.backColor, markerInfo.type, markerInfo.flags,
                      markerInfo.size * 20, worksheet));
          }
          else {
        	  this.trailingRecords.add(index++, new MarkerFormat(0, 0,
                  (short) 2, (short) 1, (short) 77, (short) 77, 60));
          }         
          if (pattern.labelFlags != 0)
        	  this.trailingRecords.add(index++, new AttachedLabel(pattern.labelFlags));
      }
      
      this.trailingRecords.add(index++, new End());
      return index;		
	}
    
	/**
	 * Adds a picture without a hyperlink.
	 */
	public void addPicture(GlobalWorksheet worksheet, String path, ImgInfo imgInfo)

	{
		addPicture(worksheet, path, imgInfo, null);
	}

	
	/**
	 * The first drawing of the sheet becomes firstMsoDrawing and is built from firstDrawing. Each later
	 * picture uses nextDrawing and grows firstMsoDrawing's totals by its length. An Obj record follows
	 * each drawing.
	 */
	public void addPicture(GlobalWorksheet worksheet, String path,

			ImgInfo imgInfo, HLink link)

	{

		// firstDrawing is the template for the sheet's first drawing and nextDrawing the template
		// for later ones. Both are local arrays, so the link changes below apply to this call
		// alone.
		short[] firstDrawing = { 15, -4094, 242, 0, 16, -4088, 8, 0, 2, 0,

				1025, 0, 15, -4093, 218, 0, 15, -4092, 40, 0, 1, -4087, 16, 0,

				0, 0, 0, 0, 0, 0, 0, 0, 2, -4086, 8, 0, 1024, 0, 5, 0, 15, -4092,

				162, 0, 1202, -4086, 8, 0, 1025, 0, 2560, 0, 147 };
		short[] nextDrawing = { 15, -4092, 152, 0, 1202, -4086, 8, 0,

				1027, 0, 2560, 0, 147 };

		// The image bytes are registered with the workbook first, and the index returned goes into
		// properties[1].
		int pictureIndex = worksheet.addPicture(imgInfo.data);

		short[] properties = {
				 16644, (short) pictureIndex, 0, -16123, 80, 0, 319, 0,
				6, 447, 0, 17, 448, 10, 2048, 459, 9525, 0, 462, 0, 0, 511, 0,
				8, 959, 0, 8 };

		// With a link, one entry in each template is switched, and a longer property list that
		// carries link.length replaces the default one.
		if (link != null) {

			firstDrawing[52] = 163;

			nextDrawing[12] = 163;

			properties = new short[] { 16644, (short) pictureIndex, 0, -16123, 80,
					0, 319, 0, 6, 447, 0, 17, 448, 10, 2048, 459, 9525, 0, 462, 0,
					0, 511, 0, 8, -15486, (short) link.length, 0, 959, 8, 8 };
		}

		// A border colour of -1 leaves the template value. Any other RGB value is turned into a
		// colour index by worksheet.getColorIndex.
		int bColor = imgInfo.getBColor();

		if (imgInfo.getBColor() != -1) {

			properties[22] = (short) worksheet.getColorIndex(bColor);
		}

		int bWeight = imgInfo.getBWeight();

		if (bWeight != 0) {

			// Border weight is scaled by 4 * 3175 and split into its low and high 16 bits. Weight
			// 2 gives 25400 and 0. Weight 6 gives 76200, which is stored as 10664 and 1.
			properties[16] = (short) (bWeight * 4 * 3175 & 0xFFFF);

			properties[17] = (short) ((bWeight * 4 * 3175 & 0xFFFF0000) >> 16);

		}

		short bStyle = imgInfo.getBStyle();

		if (bStyle != 0) {

			properties[19] = bStyle;

		}

		// A crop value of 0 leaves the template entry as it is.
		if (imgInfo.crop != 0) {

			properties[7] = imgInfo.crop;

		}

		// drawingCount 0 means no drawing has been added yet.
		if (this.drawingCount == 0) {

			this.firstMsoDrawing = new MsoDrawing(firstDrawing,

					this.clientData, imgInfo.loc, new PicPath(
							properties, path), 3);

			if (link != null)

				this.firstMsoDrawing.setHLink(link);

			// The totals restart from this picture's own header entries, so later modifyMsoDrawing
			// calls add to them rather than to the chart template values.
			this.drawingContainerLength = this.firstMsoDrawing.headers[2];

			this.shapeGroupContainerLength = this.firstMsoDrawing.headers[14];

			this.trailingRecords.add(this.drawIndex++, this.firstMsoDrawing);

		} else {

			MsoDrawing drawing = new MsoDrawing(nextDrawing,

					this.clientData, imgInfo.loc, new PicPath(
							properties, path), 3);

			if (link != null)

				drawing.setHLink(link);

			this.trailingRecords.add(this.drawIndex++, drawing);

			// Called after the insert. The later picture's own length grows both totals in
			// firstMsoDrawing.
			modifyMsoDrawing(drawing.length);

		}

		this.drawingCount += 1;

		// The Obj follows its drawing at the next drawIndex. Its FtCmo type is 8, and it carries
		// FtCf and FtPioGrbit parts that the shape and chart Objs pass as null.
		this.trailingRecords.add(this.drawIndex++, new Obj(new FtCmo((short) 8,
					(short) 1, (short) 24593), new FtEnd(), new FtCf(
					(short) -1), new FtPioGrbit((short) 1)));

	}

	
	/**
	 * Adds a shape drawing and its Obj at drawIndex. For types 2, 3 and 4, type sets template
	 * entry [44] or [4]. Type 1 uses a different property list. Type 30 uses larger lengths and a
	 * property list with three more leading entries. Other types keep the defaults. The caller's
	 * line, fill, dash and rounding settings then patch the property list.
	 */
	public void addShapes(GlobalWorksheet worksheet, ShapesInfo shapesInfo) {
		int type = shapesInfo.getType();
		short[] firstDrawing = {15, -4094, 192, 0, 16, -4088, 8, 0, 2, 0, 1025, 0, 15, -4093, 168, 0, 15, -4092, 40, 0, 1, -4087, 16, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, -4086, 8, 0, 1024, 0, 5, 0, 15, -4092, 112, 0, 322, -4086, 8, 0, 1025, 0, 2560,
				0, 147 };
		short[] nextDrawing = {15, -4092, 112, 0, 322, -4086, 8, 0, 1026, 0, 2560, 0, 147 };
		short[] properties = {191, 8, 8, 385, 9, 2048, 386, -32768, 0, 447, 0, 17, 448, 64, 2048, 459, 9525, 0, 462, 0, 0, 511, 8, 8, 959, 0, 8 };
		switch (type) {
		case 1:
			properties = new short[]{191, 8, 8,324, 4, 0, 383, 0, 1, 447, 0, 17, 448, 64, 2048, 459, 9525, 0, 462, 0, 0, 511,
					16, 16, 959, 0, 8 };
			break;
		case 4:
			firstDrawing[44] = 306;
			nextDrawing[4] = 306;
			break;
		case 3:
			firstDrawing[44] = 50;
			nextDrawing[4] = 50;
			break;
		case 2:
			firstDrawing[44] = 18;
			nextDrawing[4] = 18;
			break;
		case 30:
			firstDrawing[2] = 198;
			firstDrawing[14] = 174;
			firstDrawing[42] = 118;
			firstDrawing[52] = 163;
			nextDrawing[2] = 118;
			nextDrawing[12] = 163;
			firstDrawing[44] = 34;
			nextDrawing[4] = 34;
			properties = new short[]{191, 8, 8, 327, 10800, 0, 385, 9, 2048, 386, -32768, 0, 447, 0, 17, 448, 64, 2048, 459, 9525, 0, 462, 0, 0, 511, 8, 8, 959, 0, 8 };
		}
		ChartLocInfo shapeLoc = shapesInfo.getShapeLoc();
		// Type 30's property list has three extra entries before the line settings, so every index
		// used below is 3 higher for it. Line colour goes to [16] instead of [13], fill to [7]
		// instead of [4], and dash to [22] instead of [19].
		if (shapesInfo.lineColor != -1)
			if (type == 30)
				properties[16] = (short) worksheet.getColorIndex(shapesInfo.lineColor);
			else
				properties[13] = (short) worksheet.getColorIndex(shapesInfo.lineColor);
		// Type 1 ignores fillColor. A fill colour also sets properties[10], or [13] for type 30,
		// to 16.
		if ((shapesInfo.fillColor != -1) && (type != 1))
			if (type == 30) {
				properties[7] = (short) worksheet.getColorIndex(shapesInfo.fillColor);
				properties[13] = 16;
			} else {
				properties[4] = (short) worksheet.getColorIndex(shapesInfo.fillColor);
				properties[10] = 16;
			}
		// Line weight times 4 * 3175 is truncated to an int and split into its low and high 16
		// bits, so 1.5 gives 19050 and 0.
		if (shapesInfo.lineWeight != 0.0F)
			if (type == 30) {
				properties[19] = (short) ((int) (shapesInfo.lineWeight * 4.0F * 3175.0F) & 0xFFFF);
				properties[20] = (short) (((int) (shapesInfo.lineWeight * 4.0F * 3175.0F) & 0xFFFF0000) >> 16);
			} else {
				properties[16] = (short) ((int) (shapesInfo.lineWeight * 4.0F * 3175.0F) & 0xFFFF);
				properties[17] = (short) (((int) (shapesInfo.lineWeight * 4.0F * 3175.0F) & 0xFFFF0000) >> 16);
			}
		// A dash of -1 writes 0 into the slot three places after the dash slot, instead of writing
		// the dash slot.
		if (shapesInfo.lineDash != -1)
			if (type == 30)
				properties[22] = shapesInfo.lineDash;
			else
				properties[19] = shapesInfo.lineDash;
		else if (type == 30)
			properties[25] = 0;
		else
			properties[22] = 0;
		// Rounding applies only to type 30 and is scaled by 10800, so 0.25 puts 2700 into
		// properties[4].
		if ((shapesInfo.rounding != -1.0D) && (type == 30))
			properties[4] = (short) (int) (shapesInfo.rounding * 10800.0D);
		// The first shape registers a drawing with the workbook through addDrawing, and the totals
		// restart from its own headers.
		if (this.drawingCount == 0) {
			 worksheet.addDrawing();
			this.firstMsoDrawing = new MsoDrawing(firstDrawing, this.clientData, shapeLoc, new PicPath(properties), 2);
			this.trailingRecords.add(this.drawIndex++, this.firstMsoDrawing);
			this.drawingContainerLength = this.firstMsoDrawing.headers[2];
			this.shapeGroupContainerLength = this.firstMsoDrawing.headers[14];
		} else {
			// A later shape grows the totals before its record is inserted: by 126 for type 30 and
			// by 120 otherwise.
			if (type == 30)
				modifyMsoDrawing(126);
			else
				modifyMsoDrawing(120);
			this.trailingRecords.add(this.drawIndex++, new MsoDrawing(nextDrawing, this.clientData, shapeLoc, new PicPath(properties), 2));
		}
		// The FtCmo type is the shape type. input(...) reads a chart substream after any Obj of type
		// 5.
		this.trailingRecords.add(this.drawIndex++, new Obj(new FtCmo((short) type, (short) 1, (short) 24593), new FtEnd(), null, null));

		this.drawingCount += 1;
	 }

	 
	// writes a column chart combined with a line chart on a second axis
	private void addBarLineChart(ChartInfo info, GlobalWorksheet worksheet, String encoding)
    throws IOException
  {
    // Record order: the drawing and its Obj come first. Then comes a chart substream from Bof to
    // Eof, holding page records, two Fbi fonts, the Chart block with its series and default texts,
    // the primary AxisParent with a Bar group and the secondary AxisParent with a Line group. The
    // title, percent labels and data cells follow. Every record goes in at drawIndex, which ends
    // after the Eof.
    short[] properties = { 127, 260, 260, 191, 8, 8, 385, 78, 2048, 387, 77, 2048, 447, 16, 17, 448, 77, 2048, 511, 8, 8, 575, 0, 2, 959, 0, 8 };
    int chartType = 0;
    Bar_LineInfo chartTypeInfo = (Bar_LineInfo)info.getChartTypeInfo();
    ChartLocInfo chartLocInfo = info.getChartLocInfo();
    ChartAreaInfo chartAreaInfo = info.getChartAreaInfo();
    ChartPaperInfo paperInfo = info.getPaperInfo();
    if (chartTypeInfo != null) {
      chartType = chartTypeInfo.getChartType();
    }
    // Unlike in addPicture and addShapes, a first chart drawing does not reset the two totals.
    // They keep the values from the field initializers or from input.
    if (this.drawingCount == 0) {
      worksheet.addDrawing();
      this.firstMsoDrawing = new MsoDrawing(this.firstChartDrawing, this.clientData, chartLocInfo, new PicPath(properties), 1);
      this.trailingRecords.add(this.drawIndex++, this.firstMsoDrawing);
    }
    else {
      // A later chart is inserted first and then grows both totals by 120.
      this.trailingRecords.add(this.drawIndex++, new MsoDrawing(this.nextChartDrawing, this.clientData, chartLocInfo, new PicPath(properties), 1));
      modifyMsoDrawing(120);
    }
    // FtCmo type 5 marks the Obj as a chart. The records from the Bof below to the Eof at the end
    // form its substream.
    this.trailingRecords.add(this.drawIndex++, new Obj(
      new FtCmo((short)5, (short)1, (short)24593), new FtEnd(), null, null));

    this.trailingRecords.add(this.drawIndex++, new Bof((short)32, (short)6319, 16585));

    this.trailingRecords.add(this.drawIndex++, new Header(""));
    this.trailingRecords.add(this.drawIndex++, new Footer(""));
    this.trailingRecords.add(this.drawIndex++, new Hcenter());
    this.trailingRecords.add(this.drawIndex++, new Vcenter());
    // These are the chart's own page records, separate from the sheet's Header, Footer and Setup
    // in headerRecords.
    this.trailingRecords.add(this.drawIndex++, new Setup((short)0, (short)18, (short)1, (short)1, (short) 
      1, (short)4, (short)0, (short)2264, 0.5D, 0.5D, (short)15));

    this.trailingRecords.add(this.drawIndex++, new Unknown((short)3));
    // Holds the indexes of the two Fbi fonts, which the DefaultText blocks after the series use.
    int[] fontIndexes = new int[2];
    BFont font = new BFont();

    // addFbi inserts the Fbi records at fbiIndex, and drawIndex is advanced in step because each
    // insert shifts every later record.
    this.fbiIndex = this.drawIndex;
    for (short s = 0; s < 2; s++) {
      fontIndexes[s] = addFbi(font, worksheet, s);

      this.drawIndex++;
    }

    this.trailingRecords.add(this.drawIndex++, new Protect());
    this.trailingRecords.add(this.drawIndex++, new Units());
    // The chart's position and size come from info.x, info.y, info.width and info.height. The
    // Begin after it opens the block that the End just before Dimensions closes.
    this.trailingRecords.add(this.drawIndex++, new Chart(info.x, info.y, info.width, info.height));

    this.trailingRecords.add(this.drawIndex++, new Begin());
    this.trailingRecords.add(this.drawIndex++, new Scl((short)1, (short)1));
    // These PlotGrowth values differ from the 65536, 65536 that addChart writes.
    this.trailingRecords.add(this.drawIndex++, new PlotGrowth(35661, 55120));

    // Writes the chart-area frame. A null chartAreaInfo gives a default frame.
    this.drawIndex = addFrame(this.drawIndex, chartAreaInfo, worksheet);
    int seriesSize = chartTypeInfo.getSeriesSize();
    int firstAxisSeriesNumber = chartTypeInfo.getFirstAxisSeriesNumber();

    // One Series block per series. The first gets Series type 3 and later ones get 1. Series
    // before firstAxisSeriesNumber get SertoCrt 0, linking them to group 0 with the Bar; the rest
    // get SertoCrt 1 for the Line group. With 3 series and firstAxisSeriesNumber 2, series 0 and 1
    // get 0 and series 2 gets 1.
    for (int n = 0; n < seriesSize; n++) {
      SeriesInfo series = chartTypeInfo.getSeries(n);
      int seriesType = 1;
      if (n == 0) {
        seriesType = 3;
      }
      // A category count of 0 or less in info falls back to the series' point count. Either value
      // is narrowed to a short.
      short categorySize = (short)info.getCategorySize();
      if (categorySize <= 0) {
        categorySize = (short)series.getNum();
      }

      this.trailingRecords.add(this.drawIndex++, new Series((short)seriesType, (short)1, (short)series.getNum(), categorySize, (short)1, (short)0));

      this.trailingRecords.add(this.drawIndex++, new Begin());
      // Ai 0 holds the series name. Its second byte is 1 with no reference when the name is null,
      // and 2 with the name otherwise.
      if (series.getName() == null) {
        this.trailingRecords.add(this.drawIndex++, new Ai((byte)0, (byte)1, (short)0, (short)0, null));
      }
      else
      {
        this.trailingRecords.add(this.drawIndex++, new Ai((byte)0, (byte)2, (short)0, (short)0, series.getName()));
      }

      if (series.getText() != null) {
        this.trailingRecords.add(this.drawIndex++, new SeriesText((short)0, series.getText()));
      }
      // Without inline values, the series takes its values from getValueRef, and its categories
      // from getCatNameRef when that is set. With inline values the Ai records carry no reference,
      // and the values are written as cells at the end of the substream.
      if (series.getValues() == null) {
        this.trailingRecords.add(this.drawIndex++, new Ai((byte)1, (byte)2, (short)0, (short)0, series.getValueRef()));
        if (chartTypeInfo.getCatNameRef() != null) {
          this.trailingRecords.add(this.drawIndex++, new Ai((byte)2, (byte)2, (short)0, (short)0, chartTypeInfo.getCatNameRef()));
        }
        else
        {
          this.trailingRecords.add(this.drawIndex++, new Ai((byte)2, (byte)1, (short)0, (short)0, null));
        }
        this.trailingRecords.add(this.drawIndex++, new Ai((byte)3, (byte)1, (short)0, (short)0, null));
      }
      else
      {
        this.trailingRecords.add(this.drawIndex++, new Ai((byte)1, (byte)1, (short)0, (short)0, null));
        // Without a category reference, the first series passes 1 as the category Ai's second byte
        // and later series pass 0.
        int categoryRef = 0;
        if (n == 0) {
          categoryRef = 1;
        }
        if (chartTypeInfo.getCatNameRef() != null) {
          this.trailingRecords.add(this.drawIndex++, new Ai((byte)2, (byte)2, (short)0, (short)0, chartTypeInfo.getCatNameRef()));
        }
        else
        {
          this.trailingRecords.add(this.drawIndex++, new Ai((byte)2, (byte)categoryRef, (short)0, (short)0, null));
        }
        this.trailingRecords.add(this.drawIndex++, new Ai((byte)3, (byte)1, (short)0, (short)0, null));
      }
      SeriesPattern[] seriesPatterns = series.getSeriesPatterns();
      // Each SeriesPattern adds its own DataFormat1 block. Without patterns a minimal block with
      // point index -1 is written.
      if (seriesPatterns != null) {
        for (int p = 0; p < seriesPatterns.length; p++)
          this.drawIndex = addDataFormat(this.drawIndex, n, chartType, seriesPatterns[p], worksheet);
      }
      else {
        this.trailingRecords.add(this.drawIndex++, new DataFormat1((short)-1, (short)n, (short)n, (short)0));
        this.trailingRecords.add(this.drawIndex++, new Begin());
        this.trailingRecords.add(this.drawIndex++, new Unknown1((short)0));
        this.trailingRecords.add(this.drawIndex++, new End());
      }
      if (n < firstAxisSeriesNumber)
        this.trailingRecords.add(this.drawIndex++, new SertoCrt((short)0));
      else {
        this.trailingRecords.add(this.drawIndex++, new SertoCrt((short)1));
      }
      this.trailingRecords.add(this.drawIndex++, new End());
    }

    // ShtProps gets 11 here, while addChart writes 10.
    this.trailingRecords.add(this.drawIndex++, new ShtProps((short)11, (short)0));
    // Two DefaultText blocks, ids 2 and 3, each point at one of the two Fbi fonts.
    for (int n = 0; n < 2; n++) {
      this.trailingRecords.add(this.drawIndex++, new DefaultText((short)(2 + n)));
      this.trailingRecords.add(this.drawIndex++, new Text((byte)2, (byte)2, (short)1, 0, -161, 63, 0, 0, (short)177, (short)77, (short)8320, (short)0));

      this.trailingRecords.add(this.drawIndex++, new Begin());
      this.trailingRecords.add(this.drawIndex++, new Pos((short)2, (short)2, 0, 0, 0, 0));
      this.trailingRecords.add(this.drawIndex++, new Fontx((short)fontIndexes[n]));
      this.trailingRecords.add(this.drawIndex++, new Ai((byte)0, (byte)1, (short)0, (short)0, null));
      this.trailingRecords.add(this.drawIndex++, new End());
    }

    // Two axis groups: the Bar group on the primary axes and the Line group on the secondary axes.
    this.trailingRecords.add(this.drawIndex++, new AxesUsed((short)2));

    this.trailingRecords.add(this.drawIndex++, new AxisParent((short)0, 1069, 1084, 1853, 2263));
    this.trailingRecords.add(this.drawIndex++, new Begin());
    this.trailingRecords.add(this.drawIndex++, new Pos((short)2, (short)2, 603, 1084, 2793, 2263));
    this.trailingRecords.add(this.drawIndex++, new Axis((short)0));
    this.trailingRecords.add(this.drawIndex++, new Begin());
    // paperInfo is read here without a null check, so it must be set for this chart type.
    AxisInfo xAxis = paperInfo.getXAxis();
    LineFormatInfo gridX = paperInfo.getGridX();
    AreaFormatInfo wall = paperInfo.getWall();
    if (xAxis != null) {
      // An XAxisInfo supplies its own CaterRange flags. Any other AxisInfo gets flags 1.
      if ((xAxis instanceof XAxisInfo)) {
        XAxisInfo xAxisInfo = (XAxisInfo)xAxis;
        this.trailingRecords.add(this.drawIndex++, new CaterRange((short)1, xAxisInfo.labelInterval, (short)1, xAxisInfo.getCatRangeFlags()));
      }
      else {
        this.trailingRecords.add(this.drawIndex++, new CaterRange((short)1, xAxis.labelInterval, (short)1, (short)1));
      }

      this.trailingRecords.add(this.drawIndex++, new Axcext((short)0, (short)0, (short)1, (short)0, (short)1, (short)0, 
        (short)0, (short)0, (short)239));

      FontInfo labelInfo = xAxis.getLabelInfo();
      LineFormatInfo axisLine = xAxis.getAxisLine();
      if (info.getXIfmt() != -1)
        this.trailingRecords.add(this.drawIndex++, new Ifmt((short)info.getXIfmt()));
      if (labelInfo != null) {
        int color = labelInfo.getColor();
        int colorIndex = worksheet.getColorIndex(color);
        // Label position byte: hidden labels give 0. Shown labels give 1 when chartType is 5 and 3
        // otherwise, so 3 for the type 15 charts this method writes.
        this.trailingRecords.add(this.drawIndex++, new Tick(xAxis.tickType, (byte)0, xAxis.showLabels ? chartType == 5 ? (byte)1 : (byte)3 : (byte)0, (byte)1, color, (short)0, (short)colorIndex, labelInfo.rotation));

        // The label font is built from labelInfo with the colour index just looked up, and is
        // registered through getFontIndex.
        int fontIndex = getFontIndex(new BFont(labelInfo.height, labelInfo.flags, (short)colorIndex, labelInfo.weight, labelInfo.escapement, labelInfo.underline, (byte)0, (short)0, labelInfo.fontName), worksheet);

        // The fixed records from addAxisRecords go in before the Fontx here. They stand alone when
        // there is no label info or no axis.
        this.drawIndex = addAxisRecords(this.drawIndex);
        this.trailingRecords.add(this.drawIndex++, new Fontx((short)fontIndex));
      }
      else {
        this.drawIndex = addAxisRecords(this.drawIndex);
      }
      if (axisLine != null) {
        this.trailingRecords.add(this.drawIndex++, new AxisLineFormat((short)0));

        this.trailingRecords.add(this.drawIndex++, new LineFormat(axisLine.color, axisLine.pattern, axisLine.weight, axisLine.flags, worksheet));
      }
    }
    else
    {
      this.drawIndex = addAxisRecords(this.drawIndex);
    }
    // Grid lines follow the axis line as AxisLineFormat 1 with their own LineFormat.
    if (gridX != null) {
      this.trailingRecords.add(this.drawIndex++, new AxisLineFormat((short)1));

      this.trailingRecords.add(this.drawIndex++, new LineFormat(gridX.color, gridX.pattern, gridX.weight, gridX.flags, worksheet));
    }

    // 3D charts add an AxisLineFormat 3 line and a wall area. Flat charts add a fixed Unknown4
    // record instead.
    if (chartTypeInfo.is3D) {
      this.trailingRecords.add(this.drawIndex++, new AxisLineFormat((short)3));

      this.trailingRecords.add(this.drawIndex++, new LineFormat(0, (short)0, (short)-1, (short)8, (short)77));

      if (wall != null) {
        this.drawIndex = addAreaFormat(this.drawIndex, wall, worksheet);
      }
      else {
        this.trailingRecords.add(this.drawIndex++, new AreaFormat(16777215, 0, (short)1, (short)1, worksheet));
      }
    }
    else
    {
      byte[] bs = { 83, 8, 0, 0, 4, 0 };

      this.trailingRecords.add(this.drawIndex++, new Unknown4(bs));
    }
    this.trailingRecords.add(this.drawIndex++, new End());

    YAxisInfo yAxis = paperInfo.getYAxis();
    LineFormatInfo gridY = paperInfo.getGridY();
    this.trailingRecords.add(this.drawIndex++, new Axis((short)1));
    this.trailingRecords.add(this.drawIndex++, new Begin());
    // On the primary value axis a scale unit replaces the ValueRange, because addScaleUnit writes
    // its own records. With neither a scale unit nor a yAxis, a ValueRange with flags 31 and a
    // black axis line are written.
    if (info.getYScaleUnit() != -1) {
      this.drawIndex = addScaleUnit(this.drawIndex, info.getYScaleUnit());
    }
    else if (yAxis != null) {
      this.trailingRecords.add(this.drawIndex++, new ValueRange(yAxis.min, yAxis.max, yAxis.majorUnit, 0.0D, yAxis.crossValue, yAxis.autoFlags));
    }
    else
    {
      this.trailingRecords.add(this.drawIndex++, new ValueRange(0.0D, 0.0D, 0.0D, 0.0D, 0.0D, (short)31));

      this.trailingRecords.add(this.drawIndex++, new AxisLineFormat((short)0));

      this.trailingRecords.add(this.drawIndex++, new LineFormat(Color.BLACK.getRGB(), (short)5, (short)-1, (short)8, worksheet));
    }

    if (info.getYIfmt() != -1) {
      this.trailingRecords.add(this.drawIndex++, new Ifmt((short)info.getYIfmt()));
    }
    if (yAxis != null) {
      FontInfo labelInfo = yAxis.getLabelInfo();
      if (labelInfo != null) {
        int color = labelInfo.getColor();
        int colorIndex = worksheet.getColorIndex(color);
        // Shown labels give 3 when chartType is 6 and 1 otherwise.
        this.trailingRecords.add(this.drawIndex++, new Tick(yAxis.tickType, (byte)0, yAxis.showLabels ? chartType == 6 ? (byte)3 : (byte)1 : (byte)0, (byte)1, color, (short)0, (short)colorIndex, labelInfo.rotation));

        int fontIndex = getFontIndex(new BFont(labelInfo.height, labelInfo.flags, (short)colorIndex, labelInfo.weight, labelInfo.escapement, labelInfo.underline, (byte)0, (short)0, labelInfo.fontName), worksheet);

        this.trailingRecords.add(this.drawIndex++, new Fontx((short)fontIndex));
      }

      LineFormatInfo axisLine = yAxis.getAxisLine();
      if (axisLine != null) {
        this.trailingRecords.add(this.drawIndex++, new AxisLineFormat((short)0));

        this.trailingRecords.add(this.drawIndex++, new LineFormat(axisLine.color, axisLine.pattern, axisLine.weight, axisLine.flags, worksheet));
      }
    }

    if (gridY != null) {
      this.trailingRecords.add(this.drawIndex++, new AxisLineFormat((short)1));

      this.trailingRecords.add(this.drawIndex++, new LineFormat(gridY.color, gridY.pattern, gridY.weight, gridY.flags, worksheet));
    }

    // 3D charts add the floor here, so paperInfo must then be a ChartPaper3DInfo.
    if (chartTypeInfo.is3D) {
      this.trailingRecords.add(this.drawIndex++, new AxisLineFormat((short)3));

      this.trailingRecords.add(this.drawIndex++, new LineFormat(0, (short)5, (short)-1, (short)8, (short)77));

      AreaFormatInfo floor = ((ChartPaper3DInfo)paperInfo).getFloor();
      if (floor != null) {
        this.drawIndex = addAreaFormat(this.drawIndex, floor, worksheet);
      }
      else {
        this.trailingRecords.add(this.drawIndex++, new AreaFormat(16777215, 0, (short)1, (short)1, worksheet));
      }
    }

    this.trailingRecords.add(this.drawIndex++, new End());

    // Only 3D charts get a third axis. A missing zAxis still gets a CaterRange, with label
    // interval 1.
    if (chartTypeInfo.is3D) {
      AxisInfo zAxis = ((ChartPaper3DInfo)paperInfo).getZAxis();
      LineFormatInfo gridZ = ((ChartPaper3DInfo)paperInfo).getGridZ();
      this.trailingRecords.add(this.drawIndex++, new Axis((short)2));
      this.trailingRecords.add(this.drawIndex++, new Begin());
      this.trailingRecords.add(this.drawIndex++, new CaterRange((short)0, zAxis == null ? (short)1 : zAxis.labelInterval, (short)1, (short)0));
      if (info.getZIfmt() != -1) {
        this.trailingRecords.add(this.drawIndex++, new Ifmt((short)info.getZIfmt()));
      }
      if (zAxis != null)
      {
        FontInfo labelInfo = zAxis.getLabelInfo();
        LineFormatInfo axisLine = zAxis.getAxisLine();
        if (labelInfo != null) {
          int color = labelInfo.getColor();
          int colorIndex = worksheet.getColorIndex(color);
          this.trailingRecords.add(this.drawIndex++, new Tick(zAxis.tickType, (byte)0, zAxis.showLabels ? (byte)3 : (byte)0, (byte)1, color, (short)0, (short)colorIndex, labelInfo.rotation));

          int fontIndex = getFontIndex(new BFont(labelInfo.height, labelInfo.flags, (short)colorIndex, labelInfo.weight, labelInfo.escapement, labelInfo.underline, (byte)0, (short)0, labelInfo.fontName), worksheet);

          this.trailingRecords.add(this.drawIndex++, new Fontx((short)fontIndex));
        }
        if (axisLine != null) {
          this.trailingRecords.add(this.drawIndex++, new AxisLineFormat((short)0));

          this.trailingRecords.add(this.drawIndex++, new LineFormat(axisLine.color, axisLine.pattern, axisLine.weight, axisLine.flags, worksheet));
        }
      }

      if (gridZ != null) {
        this.trailingRecords.add(this.drawIndex++, new AxisLineFormat((short)1));

        this.trailingRecords.add(this.drawIndex++, new LineFormat(gridZ.color, gridZ.pattern, gridZ.weight, gridZ.flags, worksheet));
      }

      this.trailingRecords.add(this.drawIndex++, new End());
    }
    // Axis titles use ObjectLink types 3 for x, 2 for y and 7 for z.
    if (info.xAxisName != null) {
      this.drawIndex = addText(info.xAxisName, this.drawIndex, (short)3, worksheet);
    }

    if (info.yAxisName != null) {
      this.drawIndex = addText(info.yAxisName, this.drawIndex, (short)2, worksheet);
    }

    if (info.zAxisName != null) {
      this.drawIndex = addText(info.zAxisName, this.drawIndex, (short)7, worksheet);
    }

    // The plot-area frame is written only when paperInfo is set.
    if (paperInfo != null) {
      this.trailingRecords.add(this.drawIndex++, new PlotArea());

      this.drawIndex = addFrame(this.drawIndex, paperInfo.getPaperArea(), worksheet);
    }

    // First chart group: a ChartFormat with group 0 that holds the Bar record.
    this.trailingRecords.add(this.drawIndex++, new ChartFormat(info.formatFlags, (short)0));
    this.trailingRecords.add(this.drawIndex++, new Begin());
    this.trailingRecords.add(this.drawIndex++, new Bar(chartTypeInfo.getSpbBars(), chartTypeInfo.getSpbCats(), chartTypeInfo.getStyle()));

    // Chart3D is skipped for scatter, type 7.
    if ((chartTypeInfo.is3D) && (chartType != 7)) {
      Info3D info3D = chartTypeInfo.getInfo3D();
      this.trailingRecords.add(this.drawIndex++, new Chart3D(info3D.rotation, info3D.elevation, info3D.distance, info3D.flags, info3D.height, info3D.depth, info3D.gap));
    }

    // The legend gets its own Pos. Placement 7 passes the legend's width and height with Pos mode
    // 1. Other placements pass 0, 0 with mode 2.
    LegendInfo legendInfo = info.getLegendInfo();
    if (legendInfo != null) {
      this.trailingRecords.add(this.drawIndex++, new Legend(legendInfo.x, legendInfo.y, legendInfo.width, legendInfo.height, legendInfo.placement, legendInfo.flags));

      this.trailingRecords.add(this.drawIndex++, new Begin());
      if (legendInfo.placement != 7) {
        this.trailingRecords.add(this.drawIndex++, new Pos((short)5, (short)2, legendInfo.x, legendInfo.y, 0, 0));
      }
      else
      {
        this.trailingRecords.add(this.drawIndex++, new Pos((short)5, (short)1, legendInfo.x, legendInfo.y, legendInfo.width, legendInfo.height));
      }

      // The legend text uses fontInfo when it is given, with its alignment, colour and rotation.
      // Otherwise it uses fixed Text values and adds no Fontx.
      FontInfo fontInfo = legendInfo.getFontInfo();
      if (fontInfo != null) {
        int color = fontInfo.getColor();
        short colorIndex = (short)worksheet.getColorIndex(color);
        int fontIndex = getFontIndex(new BFont(fontInfo.height, fontInfo.flags, colorIndex, fontInfo.weight, fontInfo.escapement, fontInfo.underline, (byte)0, (short)0, fontInfo.fontName), worksheet);

        this.trailingRecords.add(this.drawIndex++, new Text(fontInfo.horizontalAlignment, fontInfo.verticalAlignment, (short)1, color, -54, -97, 0, 0, (short)176, colorIndex, (short)0, fontInfo.rotation));

        this.trailingRecords.add(this.drawIndex++, new Begin());
        this.trailingRecords.add(this.drawIndex++, new Pos((short)2, (short)2, 0, 0, 0, 0));
        this.trailingRecords.add(this.drawIndex++, new Fontx((short)fontIndex));
      }
      else {
        this.trailingRecords.add(this.drawIndex++, new Text((byte)2, (byte)2, (short)1, 0, -54, -97, 0, 0, (short)177, (short)77, (short)0, (short)0));

        this.trailingRecords.add(this.drawIndex++, new Begin());
        this.trailingRecords.add(this.drawIndex++, new Pos((short)2, (short)2, 0, 0, 0, 0));
      }
      this.trailingRecords.add(this.drawIndex++, new Ai((byte)0, (byte)1, (short)0, (short)0, null));

      this.trailingRecords.add(this.drawIndex++, new End());
      if (legendInfo.getLegendArea() != null)
        this.drawIndex = addFrame(this.drawIndex, legendInfo.getLegendArea(), worksheet);
      this.trailingRecords.add(this.drawIndex++, new End());
    }

    // Fixed DataFormat1 block for the group, with series fields 0 and -3, holding default line,
    // area, pie, series and marker formats.
    this.trailingRecords.add(this.drawIndex++, new DataFormat1((short)0, (short)0, (short)-3, (short)0));
    this.trailingRecords.add(this.drawIndex++, new Begin());
    this.trailingRecords.add(this.drawIndex++, new Unknown1((short)0));
    this.trailingRecords.add(this.drawIndex++, new LineFormat(0, (short)0, (short)-1, (short)9, (short)77));

    this.trailingRecords.add(this.drawIndex++, new AreaFormat(16777215, 0, (short)1, (short)1, (short)78, (short)77));

    this.trailingRecords.add(this.drawIndex++, new PieFormat((short)0));
    SerFormat serFormat = new SerFormat();
    // In this block SerFormat carries only the shadow flag.
    if (chartTypeInfo.hasShadow())
      serFormat.setShadow(true);
    this.trailingRecords.add(this.drawIndex++, serFormat);

    this.trailingRecords.add(this.drawIndex++, new MarkerFormat(0, 0, chartTypeInfo.getMarkStyle(), (short)1, (short)77, (short)77, 60));

    if (chartTypeInfo != null) {
      this.trailingRecords.add(this.drawIndex++, new AttachedLabel(chartTypeInfo.getDataLabel()));
    }
    // These two Ends close the DataFormat1 block and the ChartFormat block. The End after the
    // Unknown4 closes the first AxisParent.
    this.trailingRecords.add(this.drawIndex++, new End());
    this.trailingRecords.add(this.drawIndex++, new End());

    byte[] bs = { 83, 8, 0, 0, 0, 0 };

    this.trailingRecords.add(this.drawIndex++, new Unknown4(bs));
    this.trailingRecords.add(this.drawIndex++, new End());

    // Second axis group for the line series: a fixed category axis without user settings, followed
    // by a value axis from getY2Axis.
    this.trailingRecords.add(this.drawIndex++, new AxisParent((short)1, 724, 1585, 1578, 1159));
    this.trailingRecords.add(this.drawIndex++, new Begin());
    this.trailingRecords.add(this.drawIndex++, new Pos((short)2, (short)2, 0, 0, 0, 0));
    this.trailingRecords.add(this.drawIndex++, new Axis((short)0));
    this.trailingRecords.add(this.drawIndex++, new Begin());
    this.trailingRecords.add(this.drawIndex++, new CaterRange((short)1, (short)1, (short)1, (short)3));
    this.trailingRecords.add(this.drawIndex++, new Axcext((short)0, (short)0, (short)1, (short)0, (short)1, (short)0, (short)0, 
      (short)0, (short)111));
    byte[] bs1 = { 82, 8, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0 };
    this.trailingRecords.add(this.drawIndex++, new Unknown3(bs1));
    byte[] bs2 = { 82, 8, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0 };
    this.trailingRecords.add(this.drawIndex++, new Unknown3(bs2));
    byte[] bs3 = { 86, 8, 0, 0, 100, 0, 2, 0, 120, -65 };
    this.trailingRecords.add(this.drawIndex++, new Unknown5(bs3));
    this.trailingRecords.add(this.drawIndex++, new AxisLineFormat((short)0));
    this.trailingRecords.add(this.drawIndex++, new LineFormat(0, (short)5, (short)-1, (short)8, (short)77));
    byte[] bs4 = { 83, 8, 0, 0, 4, 0 };
    this.trailingRecords.add(this.drawIndex++, new Unknown4(bs4));
    this.trailingRecords.add(this.drawIndex++, new End());

    // paperInfo must be a ChartPaper2DInfo for getY2Axis to be reached.
    YAxisInfo y2Axis = ((ChartPaper2DInfo)paperInfo).getY2Axis();

    this.trailingRecords.add(this.drawIndex++, new Axis((short)1));
    this.trailingRecords.add(this.drawIndex++, new Begin());

    // The secondary ValueRange passes 0 in the slot where the primary axis passes
    // yAxis.crossValue.
    if (y2Axis != null) {
      this.trailingRecords.add(this.drawIndex++, new ValueRange(y2Axis.min, y2Axis.max, y2Axis.majorUnit, 0.0D, 0.0D, y2Axis.autoFlags));
    }
    else
    {
      this.trailingRecords.add(this.drawIndex++, new ValueRange(0.0D, 0.0D, 0.0D, 0.0D, 0.0D, (short)31));

      this.trailingRecords.add(this.drawIndex++, new AxisLineFormat((short)0));

      this.trailingRecords.add(this.drawIndex++, new LineFormat(Color.BLACK.getRGB(), (short)5, (short)-1, (short)8, worksheet));
    }

    // Here the scale-unit records follow the ValueRange instead of replacing it as on the primary
    // axis.
    if (info.getY2ScaleUnit() != -1)
      this.drawIndex = addScaleUnit(this.drawIndex, info.getY2ScaleUnit());
    if (info.getY2Ifmt() != -1) {
      this.trailingRecords.add(this.drawIndex++, new Ifmt((short)info.getY2Ifmt()));
    }
    if (y2Axis != null) {
      FontInfo labelInfo = y2Axis.getLabelInfo();
      if (labelInfo != null) {
        int color = labelInfo.getColor();
        int colorIndex = worksheet.getColorIndex(color);
        this.trailingRecords.add(this.drawIndex++, new Tick(y2Axis.tickType, (byte)0, y2Axis.showLabels ? (byte)3 : (byte)0, (byte)1, color, (short)0, (short)colorIndex, labelInfo.rotation));

        int fontIndex = getFontIndex(new BFont(labelInfo.height, labelInfo.flags, (short)colorIndex, labelInfo.weight, labelInfo.escapement, labelInfo.underline, (byte)0, (short)0, labelInfo.fontName), worksheet);

        this.trailingRecords.add(this.drawIndex++, new Fontx((short)fontIndex));
      }
      LineFormatInfo axisLine = y2Axis.getAxisLine();
      if (axisLine != null) {
        this.trailingRecords.add(this.drawIndex++, new AxisLineFormat((short)0));

        this.trailingRecords.add(this.drawIndex++, new LineFormat(axisLine.color, axisLine.pattern, axisLine.weight, axisLine.flags, worksheet));
      }
    }

    this.trailingRecords.add(this.drawIndex++, new End());

    // Titles for this group come from chartTypeInfo, not from info: the x title with link 3 and
    // the secondary y title with link 2.
    if (chartTypeInfo.xAxisName != null) {
      this.drawIndex = addText(chartTypeInfo.xAxisName, this.drawIndex, (short)3, worksheet);
    }

    if (chartTypeInfo.y2AxisName != null) {
      this.drawIndex = addText(chartTypeInfo.y2AxisName, this.drawIndex, (short)2, worksheet);
    }

    // Second chart group: a ChartFormat with group 1 that holds the Line record and its own
    // default DataFormat1 block.
    this.trailingRecords.add(this.drawIndex++, new ChartFormat((short)0, (short)1));
    this.trailingRecords.add(this.drawIndex++, new Begin());
    this.trailingRecords.add(this.drawIndex++, new Line(chartTypeInfo.getLineStyle()));
    this.trailingRecords.add(this.drawIndex++, new DataFormat1((short)0, (short)0, (short)-3, (short)0));
    this.trailingRecords.add(this.drawIndex++, new Begin());
    this.trailingRecords.add(this.drawIndex++, new Unknown1((short)0));
    this.trailingRecords.add(this.drawIndex++, new LineFormat(0, (short)0, (short)2, (short)9, (short)77));

    this.trailingRecords.add(this.drawIndex++, new AreaFormat(16777215, 0, (short)1, (short)1, (short)78, (short)77));

    this.trailingRecords.add(this.drawIndex++, new PieFormat((short)0));

    this.trailingRecords.add(this.drawIndex++, new MarkerFormat(0, 0, chartTypeInfo.getMarkStyle(), (short)1, (short)77, (short)77, 60));

    this.trailingRecords.add(this.drawIndex++, new End());
    this.trailingRecords.add(this.drawIndex++, new End());
    byte[] bs5 = { 83, 8, 0, 0, 0, 0 };
    this.trailingRecords.add(this.drawIndex++, new Unknown4(bs5));
    this.trailingRecords.add(this.drawIndex++, new End());
    // Here a title is written only when one is given. addChart writes a blank one instead.
    ChartLabelInfo chartTitle = info.getChartTitle();
    if (chartTitle != null) {
      this.drawIndex = addText(chartTitle, this.drawIndex, (short)1, worksheet);
    }
    // Percent labels link to series indexes. First-axis series use 0..k-1, and second-axis series
    // continue from k. With 2 and 3 series, the second loop uses 2, 3 and 4.
    if (info.isPercentFormatForFirstAxisData()) {
      for (int n = 0; n < info.getFirstAxisSeriesSize(); n++) {
        addPercentLabel(n, worksheet);
      }
    }
    if (info.isPercentFormatForSecondAxisData()) {
      int seriesIndex = info.getFirstAxisSeriesSize();
      for (int n = 0; n < info.getSecondSeriesSize(); n++) {
        addPercentLabel(seriesIndex, worksheet);
        seriesIndex++;
      }
    }
    if ((chartType == 15) || (chartType == 16) || (chartType == 17)) {
      byte[] bs6 = { 83, 8, 0, 0, 4, 0 };
      this.trailingRecords.add(this.drawIndex++, new Unknown4(bs6));
    }

    // Closes the block opened after the Chart record.
    this.trailingRecords.add(this.drawIndex++, new End());
    // Dimensions of the chart's data, from seriesSize and the point count of series 0. Three
    // series of 12 points pass 0, 2, 0 and 11.
    this.trailingRecords.add(this.drawIndex++, new Dimensions(0, chartTypeInfo.getSeriesSize() - 1, (short)0, 
      (short)(chartTypeInfo.getSeries(0).getNum() - 1)));

    // The data cells follow: SiIndex 2 before the category labels, SiIndex 1 before the values,
    // and SiIndex 3 at the end.
    this.trailingRecords.add(this.drawIndex++, new SiIndex((short)2));
    if ((chartTypeInfo.catNames != null) && (chartType != 7))
      for (int n = 0; n < seriesSize; n++) {
        SeriesInfo series = chartTypeInfo.getSeries(n);
        for (int m = 0; m < series.getNum(); m++) {
          // Category name m of series n goes to row m, col n. The same names repeat for each
          // series, up to that series' point count.
          this.trailingRecords.add(this.drawIndex++, new BLabel(m, n, 0, chartTypeInfo.getCatName()[m], encoding));
        }
      }
    // Scatter data writes each value array as its own block between SiIndex records.
    if (chartType == 7) {
      if (chartTypeInfo.getStyle() == 0) {
        for (int n = 0; n < seriesSize; n++) {
          double[] values = ((Series2VInfo)chartTypeInfo.getSeries(n)).getValues();
          if (values != null) {
            for (int m = 0; m < values.length; m++) {
              this.trailingRecords.add(this.drawIndex++, new BNumber(m, n, 0, values[m]));
            }
          }
        }

        this.trailingRecords.add(this.drawIndex++, new SiIndex((short)1));
        for (int n = 0; n < seriesSize; n++) {
          double[] values1 = ((Series2VInfo)chartTypeInfo.getSeries(n)).getValues1();
          if (values1 != null) {
            for (int m = 0; m < values1.length; m++) {
              this.trailingRecords.add(this.drawIndex++, new BNumber(m, n, 0, values1[m]));
            }
          }
        }

        this.trailingRecords.add(this.drawIndex++, new SiIndex((short)3));
      }
      else {
        for (int n = 0; n < seriesSize; n++) {
          double[] values = ((Series3VInfo)chartTypeInfo.getSeries(n)).getValues();
          if (values != null) {
            for (int m = 0; m < values.length; m++) {
              this.trailingRecords.add(this.drawIndex++, new BNumber(m, n, 0, values[m]));
            }
          }
        }

        this.trailingRecords.add(this.drawIndex++, new SiIndex((short)1));
        for (int n = 0; n < seriesSize; n++) {
          double[] values1 = ((Series3VInfo)chartTypeInfo.getSeries(n)).getValues1();
          if (values1 != null) {
            for (int m = 0; m < values1.length; m++) {
              this.trailingRecords.add(this.drawIndex++, new BNumber(m, n, 0, values1[m]));
            }
          }
        }

        this.trailingRecords.add(this.drawIndex++, new SiIndex((short)3));
        for (int n = 0; n < seriesSize; n++) {
          double[] values2 = ((Series3VInfo)chartTypeInfo.getSeries(n)).getValues2();
          if (values2 != null) {
            for (int m = 0; m < values2.length; m++) {
              this.trailingRecords.add(this.drawIndex++, new BNumber(m, n, 0, values2[m]));
            }
          }
        }
      }
    }
    else {
      this.trailingRecords.add(this.drawIndex++, new SiIndex((short)1));
      // The values of series n go to col n, one row per point, for series.getNum() points, so
      // values needs at least that many entries.
      for (int n = 0; n < seriesSize; n++) {
        SeriesInfo series = chartTypeInfo.getSeries(n);
        double[] values = series.getValues();
        if (values != null) {
          for (int m = 0; m < series.getNum(); m++) {
            this.trailingRecords.add(this.drawIndex++, new BNumber(m, n, 0, values[m]));
          }
        }
      }

      this.trailingRecords.add(this.drawIndex++, new SiIndex((short)3));
    }
    // Eof ends the substream. The drawingCount increase then makes the next drawing use the later
    // templates.
    this.trailingRecords.add(this.drawIndex++, new Eof());
    this.drawingCount += 1;
    this.lastModified = System.currentTimeMillis();
    this.modified = true;
  }

  // adds a data label showing the series values as percentages
  private void addPercentLabel(int seriesIndex, GlobalWorksheet worksheet)
    throws IOException
  {
    // Writes a data-label block for one series: Text, Begin, Pos, an Ai with the "#,###.00%"
    // format, an ObjectLink to seriesIndex, and End. The format index is looked up through
    // getFormatIndex on each call.
    this.trailingRecords.add(this.drawIndex++, new Text((byte)2, (byte)2, (short)1, 0, -41, -75, 0, 0, (short)149, (short)77, (short)7424, (short)0));

    this.trailingRecords.add(this.drawIndex++, new Begin());
    this.trailingRecords.add(this.drawIndex++, new Pos((short)2, (short)2, 0, 0, 0, 0));
    short formatIndex = worksheet.getFormatIndex("#,###.00%", "UTF-8");
    this.trailingRecords.add(this.drawIndex++, new Ai((byte)0, (byte)1, (short)1, formatIndex, null));

    this.trailingRecords.add(this.drawIndex++, new ObjectLink((short)4, (short)seriesIndex, (short)-1));
    this.trailingRecords.add(this.drawIndex++, new End());
  }


  /**
   * Writes a chart at drawIndex as a drawing, an Obj of type 5 and a complete chart substream,
   * then advances drawIndex past its Eof. info.prepare() runs before any part of info is read.
   * Type 15 is handed to addBarLineChart. Pie skips the axes, types 16 and 17 add a second axis
   * group, and scatter, type 7, writes value axes and its own data layout.
   */
  public void addChart(ChartInfo info, GlobalWorksheet worksheet, String encoding)
    throws IOException
  {
    info.prepare();
    ChartTypeInfo chartTypeInfo = info.getChartTypeInfo();
    if (info.getChartTypeInfo().getChartType() == 15) {
      addBarLineChart(info, worksheet, encoding);
      return;
    }
    // Same chart-frame property list as addBarLineChart.
    short[] properties = { 127, 260, 260, 191, 8, 8, 385, 78, 2048, 387, 77, 2048, 447, 16, 17, 448, 77, 2048, 511, 8, 8, 575, 0, 2, 959, 0, 8 };
    int chartType = 0;
    boolean dualAxis = false;
    ChartLocInfo chartLocInfo = info.getChartLocInfo();
    ChartAreaInfo chartAreaInfo = info.getChartAreaInfo();
    ChartPaperInfo paperInfo = info.getPaperInfo();
    if (chartTypeInfo != null)
      chartType = chartTypeInfo.getChartType();
    // A first chart drawing keeps the existing totals. A later one is inserted and then grows both
    // totals by 120.
    if (this.drawingCount == 0) {
      worksheet.addDrawing();
      this.firstMsoDrawing = new MsoDrawing(this.firstChartDrawing, this.clientData, chartLocInfo, new PicPath(properties), 1);
      this.trailingRecords.add(this.drawIndex++, this.firstMsoDrawing);
    }
    else {
      this.trailingRecords.add(this.drawIndex++, new MsoDrawing(this.nextChartDrawing, this.clientData, chartLocInfo, new PicPath(properties), 1));
      modifyMsoDrawing(120);
    }
    this.trailingRecords.add(this.drawIndex++, new Obj(
      new FtCmo((short)5, (short)1, (short)24593), new FtEnd(), null, null));

    this.trailingRecords.add(this.drawIndex++, new Bof((short)32, (short)6319, 16585));

    this.trailingRecords.add(this.drawIndex++, new Header(""));
    this.trailingRecords.add(this.drawIndex++, new Footer(""));
    this.trailingRecords.add(this.drawIndex++, new Hcenter());
    this.trailingRecords.add(this.drawIndex++, new Vcenter());
    this.trailingRecords.add(this.drawIndex++, new Setup((short)0, (short)18, (short)1, (short)1, (short) 
      1, (short)4, (short)0, (short)2264, 0.5D, 0.5D, (short)15));

    this.trailingRecords.add(this.drawIndex++, new Unknown((short)3));
    int[] fontIndexes = new int[2];
    BFont font = new BFont();

    this.fbiIndex = this.drawIndex;
    for (short s = 0; s < 2; s++) {
      fontIndexes[s] = addFbi(font, worksheet, s);

      this.drawIndex++;
    }

    this.trailingRecords.add(this.drawIndex++, new Protect());
    this.trailingRecords.add(this.drawIndex++, new Units());
    this.trailingRecords.add(this.drawIndex++, new Chart(info.x, info.y, info.width, info.height));

    this.trailingRecords.add(this.drawIndex++, new Begin());
    this.trailingRecords.add(this.drawIndex++, new Scl((short)1, (short)1));
    this.trailingRecords.add(this.drawIndex++, new PlotGrowth(65536, 65536));

    this.drawIndex = addFrame(this.drawIndex, chartAreaInfo, worksheet);

    int seriesSize = chartTypeInfo.getSeriesSize();
    // Types 15, 16 and 17 get two axis groups, and SertoCrt below splits the series between them.
    if (chartType == 15 || chartType == 16 || chartType == 17) {
      dualAxis = true;
    }
    if (dualAxis) {
      for (int n = 0; n < seriesSize; n++) {
        SeriesInfo series = chartTypeInfo.getSeries(n);
        short categorySize = (short)info.getCategorySize();
        if (categorySize <= 0) {
          categorySize = (short)series.getNum();
        }

        this.trailingRecords.add(this.drawIndex++, new Series((short)3, (short)1, categorySize, (short)series.getNum(), (short)1, (short)0));

        this.trailingRecords.add(this.drawIndex++, new Begin());
        if (series.getName() == null) {
          this.trailingRecords.add(this.drawIndex++, new Ai((byte)0, (byte)1, (short)0, (short)0, null));
        }
        else
        {
          this.trailingRecords.add(this.drawIndex++, new Ai((byte)0, (byte)2, (short)0, (short)0, series.getName()));
        }

        if (series.getText() != null) {
          this.trailingRecords.add(this.drawIndex++, new SeriesText((short)0, series.getText()));
        }
        if (series.getValues() == null) {
          this.trailingRecords.add(this.drawIndex++, new Ai((byte)1, (byte)2, (short)0, (short)0, series.getValueRef()));
          if (chartTypeInfo.getCatNameRef() != null) {
            this.trailingRecords.add(this.drawIndex++, new Ai((byte)2, (byte)2, (short)0, (short)0, chartTypeInfo.getCatNameRef()));
          }
          else
          {
            this.trailingRecords.add(this.drawIndex++, new Ai((byte)2, (byte)1, (short)0, (short)0, null));
          }
          this.trailingRecords.add(this.drawIndex++, new Ai((byte)3, (byte)1, (short)0, (short)0, null));
        }
        else
        {
          this.trailingRecords.add(this.drawIndex++, new Ai((byte)1, (byte)1, (short)0, (short)0, null));
          if (chartTypeInfo.getCatNameRef() != null) {
            this.trailingRecords.add(this.drawIndex++, new Ai((byte)2, (byte)2, (short)0, (short)0, chartTypeInfo.getCatNameRef()));
          }
          else
          {
            this.trailingRecords.add(this.drawIndex++, new Ai((byte)2, (byte)1, (short)0, (short)0, null));
          }
          this.trailingRecords.add(this.drawIndex++, new Ai((byte)3, (byte)1, (short)0, (short)0, null));
        }
        SeriesPattern[] seriesPatterns = series.getSeriesPatterns();
        if (seriesPatterns != null) {
          for (int m = 0; m < seriesPatterns.length; m++) {
            this.drawIndex = addDataFormat(this.drawIndex, n, chartType, seriesPatterns[m], worksheet);
          }
        }
        else
        {
          this.trailingRecords.add(this.drawIndex++, new DataFormat1((short)-1, (short)n, (short)n, (short)0));
          this.trailingRecords.add(this.drawIndex++, new Begin());
          this.trailingRecords.add(this.drawIndex++, new Unknown1((short)0));
          this.trailingRecords.add(this.drawIndex++, new End());
        }
        // The first half of the series, rounded up, goes to group 0 and the rest to group 1. With
        // 5 series, 5 / 2 + 5 % 2 is 3, so series 0 to 2 get 0, and series 3 and 4 get 1.
        this.trailingRecords.add(this.drawIndex++, new SertoCrt(n < seriesSize / 2 + seriesSize % 2 ? (short)0 : (short)1));

        this.trailingRecords.add(this.drawIndex++, new End());
      }
    }
    else
    {
      for (int n = 0; n < seriesSize; n++) {
        SeriesInfo series = chartTypeInfo.getSeries(n);
        short categorySize = (short)info.getCategorySize();
        if (categorySize <= 0) {
          categorySize = (short)series.getNum();
        }
        // A scatter with a non-zero style passes series.getNum() for both counts and as the last
        // argument. Other types pass categorySize, with Series type 1 for scatter and 3 otherwise.
        if ((chartType == 7) && (chartTypeInfo.getStyle() != 0))
          this.trailingRecords.add(this.drawIndex++, new Series((short)1, (short)1, (short)series.getNum(), (short)series.getNum(), (short)1, (short)series.getNum()));
        else {
          this.trailingRecords.add(this.drawIndex++, new Series(chartType == 7 ? (short)1 : (short)3, (short)1, categorySize, (short)series.getNum(), (short)1, (short)0));
        }

        this.trailingRecords.add(this.drawIndex++, new Begin());
        if (series.getName() == null) {
          this.trailingRecords.add(this.drawIndex++, new Ai((byte)0, (byte)1, (short)0, (short)0, null));
        }
        else
        {
          this.trailingRecords.add(this.drawIndex++, new Ai((byte)0, (byte)2, (short)0, (short)0, series.getName()));
        }

        if (series.getText() != null) {
          this.trailingRecords.add(this.drawIndex++, new SeriesText((short)0, series.getText()));
        }
        // With a value reference, scatter takes Ai 1 from getValueRef1 and Ai 2 from getValueRef.
        // Style 0 uses Series2VInfo and an Ai 3 without reference. Other styles use Series3VInfo,
        // with Ai 3 from getValueRef2. Non-scatter types use the value reference and the optional
        // category reference.
        if (series.getValueRef() != null) {
          if (chartType == 7) {
            if (chartTypeInfo.getStyle() == 0) {
              this.trailingRecords.add(this.drawIndex++, new Ai((byte)1, (byte)2, (short)0, (short)0, ((Series2VInfo)series).getValueRef1()));

              this.trailingRecords.add(this.drawIndex++, new Ai((byte)2, (byte)2, (short)0, (short)0, ((Series2VInfo)series).getValueRef()));

              this.trailingRecords.add(this.drawIndex++, new Ai((byte)3, (byte)1, (short)0, (short)0, null));
            }
            else
            {
              this.trailingRecords.add(this.drawIndex++, new Ai((byte)1, (byte)2, (short)0, (short)0, ((Series3VInfo)series).getValueRef1()));

              this.trailingRecords.add(this.drawIndex++, new Ai((byte)2, (byte)2, (short)0, (short)0, ((Series3VInfo)series).getValueRef()));

              this.trailingRecords.add(this.drawIndex++, new Ai((byte)3, (byte)2, (short)0, (short)0, ((Series3VInfo)series).getValueRef2()));
            }
          }
          else
          {
            this.trailingRecords.add(this.drawIndex++, new Ai((byte)1, (byte)2, (short)0, (short)0, series.getValueRef()));
            if (chartTypeInfo.getCatNameRef() != null) {
              this.trailingRecords.add(this.drawIndex++, new Ai((byte)2, (byte)2, (short)0, (short)0, chartTypeInfo.getCatNameRef()));
            }
            else
            {
              this.trailingRecords.add(this.drawIndex++, new Ai((byte)2, (byte)1, (short)0, (short)0, null));
            }
            this.trailingRecords.add(this.drawIndex++, new Ai((byte)3, (byte)1, (short)0, (short)0, null));
          }
        }
        else
        {
          // Inline values carry no value reference. A scatter with neither values nor a category
          // reference passes 0 as the category Ai's second byte.
          this.trailingRecords.add(this.drawIndex++, new Ai((byte)1, (byte)1, (short)0, (short)0, null));
          if (chartTypeInfo.getCatNameRef() != null) {
            this.trailingRecords.add(this.drawIndex++, new Ai((byte)2, (byte)2, (short)0, (short)0, chartTypeInfo.getCatNameRef()));
          }
          else if ((chartType == 7) && (series.getValues() == null))
          {
            this.trailingRecords.add(this.drawIndex++, new Ai((byte)2, (byte)0, (short)0, (short)0, null));
          }
          else {
            this.trailingRecords.add(this.drawIndex++, new Ai((byte)2, (byte)1, (short)0, (short)0, null));
          }
          this.trailingRecords.add(this.drawIndex++, new Ai((byte)3, (byte)1, (short)0, (short)0, null));
        }
        SeriesPattern[] seriesPatterns = series.getSeriesPatterns();
        if (seriesPatterns != null) {
          for (int m = 0; m < seriesPatterns.length; m++) {
            this.drawIndex = addDataFormat(this.drawIndex, n, chartType, seriesPatterns[m], worksheet);
          }
        }
        else
        {
          // Without patterns, the default DataFormat1 uses the same per-type Unknown1 values as
          // addDataFormat.
          this.trailingRecords.add(this.drawIndex++, new DataFormat1((short)-1, (short)n, (short)n, (short)0));
          this.trailingRecords.add(this.drawIndex++, new Begin());
          if (chartType == 10)
            this.trailingRecords.add(this.drawIndex++, new Unknown1((short)1));
          else if (chartType == 11)
            this.trailingRecords.add(this.drawIndex++, new Unknown1((short)257));
          else if (chartType == 12)
            this.trailingRecords.add(this.drawIndex++, new Unknown1((short)256));
          else {
            this.trailingRecords.add(this.drawIndex++, new Unknown1((short)0));
          }
          this.trailingRecords.add(this.drawIndex++, new End());
        }
        // With a single axis group, every series is tied to group 0.
        this.trailingRecords.add(this.drawIndex++, new SertoCrt((short)0));

        this.trailingRecords.add(this.drawIndex++, new End());
      }
    }
    this.trailingRecords.add(this.drawIndex++, new ShtProps((short)10, (short)0));
    for (int n = 0; n < 2; n++) {
      this.trailingRecords.add(this.drawIndex++, new DefaultText((short)(2 + n)));
      this.trailingRecords.add(this.drawIndex++, new Text((byte)2, (byte)2, (short)1, 0, -161, 63, 0, 0, (short)177, (short)77, (short)8320, (short)0));

      this.trailingRecords.add(this.drawIndex++, new Begin());
      this.trailingRecords.add(this.drawIndex++, new Pos((short)2, (short)2, 0, 0, 0, 0));
      this.trailingRecords.add(this.drawIndex++, new Fontx((short)fontIndexes[n]));
      this.trailingRecords.add(this.drawIndex++, new Ai((byte)0, (byte)1, (short)0, (short)0, null));

      this.trailingRecords.add(this.drawIndex++, new End());
    }

    // AxesUsed counts the axis groups: 2 with a secondary axis, 1 otherwise.
    if (dualAxis)
      this.trailingRecords.add(this.drawIndex++, new AxesUsed((short)2));
    else {
      this.trailingRecords.add(this.drawIndex++, new AxesUsed((short)1));
    }
    this.trailingRecords.add(this.drawIndex++, new AxisParent((short)0, 1069, 1084, 1853, 2263));
    this.trailingRecords.add(this.drawIndex++, new Begin());
    this.trailingRecords.add(this.drawIndex++, new Pos((short)2, (short)2, 603, 1084, 2793, 2263));
    // Pies, type 1, get no Axis records and no axis titles, so their AxisParent holds only its
    // Pos.
    if (chartType != 1) {
      this.trailingRecords.add(this.drawIndex++, new Axis((short)0));
      this.trailingRecords.add(this.drawIndex++, new Begin());
      AxisInfo xAxis = paperInfo.getXAxis();
      LineFormatInfo gridX = paperInfo.getGridX();
      AreaFormatInfo wall = paperInfo.getWall();
      if (xAxis != null) {
        // Sets the caller's xAxis.labelInterval to 1 before it is written.
        xAxis.labelInterval = 1;
        // Scatter has a value axis in x, so xAxis must then be a YAxisInfo and produces a
        // ValueRange. Dual-axis charts write CaterRange and Axcext directly, and the others go
        // through addCategoryAxis.
        if (chartType == 7) {
          this.trailingRecords.add(this.drawIndex++, new ValueRange(((YAxisInfo)xAxis).min, ((YAxisInfo)xAxis).max, ((YAxisInfo)xAxis).majorUnit, 0.0D, ((YAxisInfo)xAxis).crossValue, ((YAxisInfo)xAxis).autoFlags));
        }
        else if (dualAxis) {
          if ((xAxis instanceof XAxisInfo)) {
            XAxisInfo xAxisInfo = (XAxisInfo)xAxis;
            this.trailingRecords.add(this.drawIndex++, new CaterRange((short)1, xAxis.labelInterval, (short)1, xAxisInfo.getCatRangeFlags()));
          }
          else
          {
            this.trailingRecords.add(this.drawIndex++, new CaterRange((short)1, xAxis.labelInterval, (short)1, (short)1));
          }
          this.trailingRecords.add(this.drawIndex++, new Axcext((short)0, (short)0, (short)1, (short)0, (short)1, (short)0, 
            (short)0, (short)0, (short)239));
        }
        else
        {
          addCategoryAxis(xAxis.labelInterval, xAxis);
        }
        FontInfo labelInfo = xAxis.getLabelInfo();
        LineFormatInfo axisLine = xAxis.getAxisLine();
        if (info.getXIfmt() != -1)
          this.trailingRecords.add(this.drawIndex++, new Ifmt((short)info.getXIfmt()));
        if (labelInfo != null) {
          int color = labelInfo.getColor();
          int colorIndex = worksheet.getColorIndex(color);
          // Shown labels pass 1 whether or not chartType is 5, and hidden ones pass 0.
          this.trailingRecords.add(this.drawIndex++, new Tick(xAxis.tickType, (byte)0, xAxis.showLabels ? chartType == 5 ? (byte)1 : (byte)1 : (byte)0, (byte)1, color, (short)0, (short)colorIndex, labelInfo.rotation));

          int fontIndex = getFontIndex(new BFont(labelInfo.height, labelInfo.flags, (short)colorIndex, labelInfo.weight, labelInfo.escapement, labelInfo.underline, (byte)0, (short)0, labelInfo.fontName), worksheet);

          // Only the dual-axis types add the fixed addAxisRecords run, placed before the Fontx.
          if ((chartType == 15) || (chartType == 16) || (chartType == 17))
            this.drawIndex = addAxisRecords(this.drawIndex);
          this.trailingRecords.add(this.drawIndex++, new Fontx((short)fontIndex));
        }
        else if ((chartType == 15) || (chartType == 16) || (chartType == 17)) {
          this.drawIndex = addAxisRecords(this.drawIndex);
        }
        if (axisLine != null) {
          this.trailingRecords.add(this.drawIndex++, new AxisLineFormat((short)0));

          this.trailingRecords.add(this.drawIndex++, new LineFormat(axisLine.color, axisLine.pattern, axisLine.weight, axisLine.flags, worksheet));
        }
      }
      else if ((chartType == 15) || (chartType == 16) || (chartType == 17)) {
        this.drawIndex = addAxisRecords(this.drawIndex);
      }
      if (gridX != null) {
        this.trailingRecords.add(this.drawIndex++, new AxisLineFormat((short)1));

        this.trailingRecords.add(this.drawIndex++, new LineFormat(gridX.color, gridX.pattern, gridX.weight, gridX.flags, worksheet));
      }

      // 3D charts get the wall area, flat dual-axis charts get a fixed Unknown4, and the rest get
      // nothing here.
      if (chartTypeInfo.is3D) {
        this.trailingRecords.add(this.drawIndex++, new AxisLineFormat((short)3));

        this.trailingRecords.add(this.drawIndex++, new LineFormat(0, (short)0, (short)-1, (short)8, (short)77));

        if (wall != null) {
          this.drawIndex = addAreaFormat(this.drawIndex, wall, worksheet);
        }
        else {
          this.trailingRecords.add(this.drawIndex++, new AreaFormat(16777215, 0, (short)1, (short)1, worksheet));
        }
      }
      else if ((chartType == 15) || (chartType == 16) || (chartType == 17)) {
        byte[] bs = { 83, 8, 0, 0, 4, 0 };
        this.trailingRecords.add(this.drawIndex++, new Unknown4(bs));
      }

      this.trailingRecords.add(this.drawIndex++, new End());
      YAxisInfo yAxis = paperInfo.getYAxis();
      LineFormatInfo gridY = paperInfo.getGridY();
      this.trailingRecords.add(this.drawIndex++, new Axis((short)1));
      this.trailingRecords.add(this.drawIndex++, new Begin());
      // The value axis uses a scale unit, the yAxis settings, or a default ValueRange with flags
      // 31. Unlike in addBarLineChart, the default here adds no axis line.
      if (info.getYScaleUnit() != -1) {
        this.drawIndex = addScaleUnit(this.drawIndex, info.getYScaleUnit());
      }
      else if (yAxis != null) {
        this.trailingRecords.add(this.drawIndex++, new ValueRange(yAxis.min, yAxis.max, yAxis.majorUnit, 0.0D, yAxis.crossValue, yAxis.autoFlags));
      }
      else
      {
        this.trailingRecords.add(this.drawIndex++, new ValueRange(0.0D, 0.0D, 0.0D, 0.0D, 0.0D, (short)31));
      }
      if (info.getYIfmt() != -1) {
        this.trailingRecords.add(this.drawIndex++, new Ifmt((short)info.getYIfmt()));
      }
      if (yAxis != null) {
        FontInfo labelInfo = yAxis.getLabelInfo();
        if (labelInfo != null) {
          int color = labelInfo.getColor();
          int colorIndex = worksheet.getColorIndex(color);
          this.trailingRecords.add(this.drawIndex++, new Tick(yAxis.tickType, (byte)0, yAxis.showLabels ? chartType == 6 ? (byte)3 : (byte)1 : (byte)0, (byte)1, color, (short)0, (short)colorIndex, labelInfo.rotation));

          int fontIndex = getFontIndex(new BFont(labelInfo.height, labelInfo.flags, (short)colorIndex, labelInfo.weight, labelInfo.escapement, labelInfo.underline, (byte)0, (short)0, labelInfo.fontName), worksheet);

          this.trailingRecords.add(this.drawIndex++, new Fontx((short)fontIndex));
        }
        LineFormatInfo axisLine = yAxis.getAxisLine();
        if (axisLine != null) {
          this.trailingRecords.add(this.drawIndex++, new AxisLineFormat((short)0));

          this.trailingRecords.add(this.drawIndex++, new LineFormat(axisLine.color, axisLine.pattern, axisLine.weight, axisLine.flags, worksheet));
        }
      }

      if (gridY != null) {
        this.trailingRecords.add(this.drawIndex++, new AxisLineFormat((short)1));

        this.trailingRecords.add(this.drawIndex++, new LineFormat(gridY.color, gridY.pattern, gridY.weight, gridY.flags, worksheet));
      }

      // Adds the 3D floor. paperInfo must be a ChartPaper3DInfo.
      if (chartTypeInfo.is3D) {
        this.trailingRecords.add(this.drawIndex++, new AxisLineFormat((short)3));

        this.trailingRecords.add(this.drawIndex++, new LineFormat(0, (short)5, (short)-1, (short)8, (short)77));

        AreaFormatInfo floor = ((ChartPaper3DInfo)paperInfo).getFloor();
        if (floor != null) {
          this.drawIndex = addAreaFormat(this.drawIndex, floor, worksheet);
        }
        else {
          this.trailingRecords.add(this.drawIndex++, new AreaFormat(16777215, 0, (short)1, (short)1, worksheet));
        }
      }

      this.trailingRecords.add(this.drawIndex++, new End());

      // Third axis only for 3D charts, with label interval 1 when zAxis is null.
      if (chartTypeInfo.is3D) {
        AxisInfo zAxis = ((ChartPaper3DInfo)paperInfo).getZAxis();
        LineFormatInfo gridZ = ((ChartPaper3DInfo)paperInfo).getGridZ();
        this.trailingRecords.add(this.drawIndex++, new Axis((short)2));
        this.trailingRecords.add(this.drawIndex++, new Begin());
        this.trailingRecords.add(this.drawIndex++, new CaterRange((short)0, zAxis == null ? (short)1 : zAxis.labelInterval, (short)1, (short)0));

        if (info.getZIfmt() != -1) {
          this.trailingRecords.add(this.drawIndex++, new Ifmt((short)info.getZIfmt()));
        }
        if (zAxis != null) {
          FontInfo labelInfo = zAxis.getLabelInfo();
          LineFormatInfo axisLine = zAxis.getAxisLine();
          if (labelInfo != null) {
            int color = labelInfo.getColor();
            int colorIndex = worksheet.getColorIndex(color);
            this.trailingRecords.add(this.drawIndex++, new Tick(zAxis.tickType, (byte)0, zAxis.showLabels ? (byte)3 : (byte)0, (byte)1, color, (short)0, (short)colorIndex, labelInfo.rotation));

            int fontIndex = getFontIndex(new BFont(labelInfo.height, labelInfo.flags, (short)colorIndex, labelInfo.weight, labelInfo.escapement, labelInfo.underline, (byte)0, (short)0, labelInfo.fontName), worksheet);

            this.trailingRecords.add(this.drawIndex++, new Fontx((short)fontIndex));
          }
          if (axisLine != null) {
            this.trailingRecords.add(this.drawIndex++, new AxisLineFormat((short)0));

            this.trailingRecords.add(this.drawIndex++, new LineFormat(axisLine.color, axisLine.pattern, axisLine.weight, axisLine.flags, worksheet));
          }
        }

        if (gridZ != null) {
          this.trailingRecords.add(this.drawIndex++, new AxisLineFormat((short)1));

          this.trailingRecords.add(this.drawIndex++, new LineFormat(gridZ.color, gridZ.pattern, gridZ.weight, gridZ.flags, worksheet));
        }

        this.trailingRecords.add(this.drawIndex++, new End());
      }

      // Radar, type 6, gets no axis titles.
      if (chartType != 6) {
        if (info.xAxisName != null) {
          this.drawIndex = addText(info.xAxisName, this.drawIndex, (short)3, worksheet);
        }

        if (info.yAxisName != null) {
          this.drawIndex = addText(info.yAxisName, this.drawIndex, (short)2, worksheet);
        }

        if (info.zAxisName != null) {
          this.drawIndex = addText(info.zAxisName, this.drawIndex, (short)7, worksheet);
        }
      }
    }

    if (paperInfo != null) {
      this.trailingRecords.add(this.drawIndex++, new PlotArea());

      this.drawIndex = addFrame(this.drawIndex, paperInfo.getPaperArea(), worksheet);
    }

    // First chart group: a ChartFormat with info.formatFlags, followed by one chart-type record
    // chosen by the switch.
    this.trailingRecords.add(this.drawIndex++, new ChartFormat(info.formatFlags, (short)0));
    this.trailingRecords.add(this.drawIndex++, new Begin());
    switch (chartType) {
    case 1:
      Pie pie = new Pie(((PieInfo)chartTypeInfo).getAnStart(), ((PieInfo)chartTypeInfo).getPcDonut(), chartTypeInfo.getStyle());

      // Leader lines are switched on for every pie.
      pie.setShowLdrLines(true);
      this.trailingRecords.add(this.drawIndex++, pie);
      break;
    case 2:
      this.trailingRecords.add(this.drawIndex++, new Bar(((BarInfo)chartTypeInfo).getSpbBars(), ((BarInfo)chartTypeInfo).getSpbCats(), chartTypeInfo.getStyle()));

      break;
    case 3:
    case 15:
      this.trailingRecords.add(this.drawIndex++, new Bar(((ColumnInfo)chartTypeInfo).getSpbBars(), ((ColumnInfo)chartTypeInfo).getSpbCats(), chartTypeInfo.getStyle()));

      break;
    case 4:
    case 16:
      this.trailingRecords.add(this.drawIndex++, new Line(chartTypeInfo.getStyle()));
      break;
    case 5:
    case 17:
      this.trailingRecords.add(this.drawIndex++, new Area(chartTypeInfo.getStyle()));
      break;
    case 6:
      if (((RadarInfo)chartTypeInfo).isFilled())
        this.trailingRecords.add(this.drawIndex++, new RadarArea(chartTypeInfo.getStyle()));
      else
        this.trailingRecords.add(this.drawIndex++, new Radar(chartTypeInfo.getStyle()));
      break;
    case 7:
      this.trailingRecords.add(this.drawIndex++, new Scatter(((ScatterInfo)chartTypeInfo).getBubbleRatio(), ((ScatterInfo)chartTypeInfo).getBubbleSize(), chartTypeInfo.getStyle()));

      break;
    case 8:
      this.trailingRecords.add(this.drawIndex++, new Surface(chartTypeInfo.getStyle()));
      break;
    case 9:
      this.trailingRecords.add(this.drawIndex++, new BoPPoP((byte)chartTypeInfo.getStyle(), ((BoPPoPInfo)chartTypeInfo).autoSplit, ((BoPPoPInfo)chartTypeInfo).getSpit(), ((BoPPoPInfo)chartTypeInfo).splitPosition, ((BoPPoPInfo)chartTypeInfo).splitPercent, ((BoPPoPInfo)chartTypeInfo).secondSize, ((BoPPoPInfo)chartTypeInfo).gap, ((BoPPoPInfo)chartTypeInfo).splitValue, ((BoPPoPInfo)chartTypeInfo).flags));

      break;
    case 10:
      this.trailingRecords.add(this.drawIndex++, new Bar(((CylinderInfo)chartTypeInfo).getSpbBars(), ((CylinderInfo)chartTypeInfo).getSpbCats(), chartTypeInfo.getStyle()));

      break;
    case 11:
      this.trailingRecords.add(this.drawIndex++, new Bar(((ConeInfo)chartTypeInfo).getSpbBars(), ((ConeInfo)chartTypeInfo).getSpbCats(), chartTypeInfo.getStyle()));

      break;
    case 12:
      this.trailingRecords.add(this.drawIndex++, new Bar(((PyramidInfo)chartTypeInfo).getSpbBars(), ((PyramidInfo)chartTypeInfo).getSpbCats(), chartTypeInfo.getStyle()));

      break;
    case 13:
    case 14:
      this.trailingRecords.add(this.drawIndex++, new Line((short)0));
      break;
    default:
      break;
    }

    if ((chartTypeInfo.is3D) && (chartType != 7)) {
      Info3D info3D = chartTypeInfo.getInfo3D();
      this.trailingRecords.add(this.drawIndex++, new Chart3D(info3D.rotation, info3D.elevation, info3D.distance, info3D.flags, info3D.height, info3D.depth, info3D.gap));
    }

    LegendInfo legendInfo = info.getLegendInfo();
    if (legendInfo != null) {
      this.trailingRecords.add(this.drawIndex++, new Legend(legendInfo.x, legendInfo.y, legendInfo.width, legendInfo.height, legendInfo.placement, legendInfo.flags));

      this.trailingRecords.add(this.drawIndex++, new Begin());
      if (legendInfo.placement != 7)
        this.trailingRecords.add(this.drawIndex++, new Pos((short)5, (short)2, legendInfo.x, legendInfo.y, 0, 0));
      else {
        this.trailingRecords.add(this.drawIndex++, new Pos((short)5, (short)1, legendInfo.x, legendInfo.y, legendInfo.width, legendInfo.height));
      }

      FontInfo fontInfo = legendInfo.getFontInfo();
      if (fontInfo != null) {
        int color = fontInfo.getColor();
        short colorIndex = (short)worksheet.getColorIndex(color);
        int fontIndex = getFontIndex(new BFont(fontInfo.height, fontInfo.flags, colorIndex, fontInfo.weight, fontInfo.escapement, fontInfo.underline, (byte)0, (short)0, fontInfo.fontName), worksheet);

        this.trailingRecords.add(this.drawIndex++, new Text(fontInfo.horizontalAlignment, fontInfo.verticalAlignment, (short)1, color, -54, -97, 0, 0, (short)176, colorIndex, (short)0, fontInfo.rotation));

        this.trailingRecords.add(this.drawIndex++, new Begin());
        this.trailingRecords.add(this.drawIndex++, new Pos((short)2, (short)2, 0, 0, 0, 0));
        this.trailingRecords.add(this.drawIndex++, new Fontx((short)fontIndex));
      }
      else {
        this.trailingRecords.add(this.drawIndex++, new Text((byte)2, (byte)2, (short)1, 0, -54, -97, 0, 0, (short)177, (short)77, (short)0, (short)0));

        this.trailingRecords.add(this.drawIndex++, new Begin());
        this.trailingRecords.add(this.drawIndex++, new Pos((short)2, (short)2, 0, 0, 0, 0));
      }
      this.trailingRecords.add(this.drawIndex++, new Ai((byte)0, (byte)1, (short)0, (short)0, null));

      this.trailingRecords.add(this.drawIndex++, new End());

      if (legendInfo.getLegendArea() != null)
        this.drawIndex = addFrame(this.drawIndex, legendInfo.getLegendArea(), worksheet);
      this.trailingRecords.add(this.drawIndex++, new End());
    }
    // Pie data labels. With hasLabels, the Text block below is written, and the ChartDataLabelExt
    // flags follow the percent, value and category choices; percent alone uses textFlags 22705 and
    // no ext. Without hasLabels, percent with value writes a block with textFlags 181 and Ai
    // values 0, 0. Category alone adds only the ext record, with no Text block.
    if (chartType == 1)
    {
      PieInfo pieInfo = (PieInfo)chartTypeInfo;
      boolean showLabel = false;
      ChartDataLabelExt ext = null;
      int textFlags = 4273;
      int textFlags2 = 10320;
      int aiFlags = 1;
      int aiFormat = 9;
      if (pieInfo.hasLabels()) {
        showLabel = true;
        // Percent with value and with category name gives an ext showing value, percent, category
        // and series.
        if (pieInfo.isShowPercent()) {
          if (pieInfo.isShowValue()) {
            textFlags = 4273;
            ext = new ChartDataLabelExt();
            ext.setShowValue(true);
            ext.setShowPercent(true);
            ext.setShowCatgeory(true);
            if (pieInfo.isShowCategoryName()) {
              ext.setShowSeries(true);
            }
          }
          else if (pieInfo.isShowCategoryName()) {
            textFlags = 4273;
            ext = new ChartDataLabelExt();
            ext.setShowPercent(true);
            ext.setShowCatgeory(true);
            ext.setShowSeries(true);
          } else {
            textFlags = 22705;
          }
        }
        else if (pieInfo.isShowValue()) {
          // Value without percent gives an ext showing value and percent, plus series when the
          // category name is wanted.
          ext = new ChartDataLabelExt();
          ext.setShowValue(true);
          ext.setShowPercent(true);
          if (pieInfo.isShowCategoryName()) {
            ext.setShowSeries(true);
          }
        }
        else if (pieInfo.isShowCategoryName()) {
          ext = new ChartDataLabelExt();
          ext.setShowSeries(true);
          ext.setShowPercent(true);
        }
      }
      else if (pieInfo.isShowPercent()) {
        if (pieInfo.isShowValue()) {
          showLabel = true;
          textFlags = 181;
          ext = new ChartDataLabelExt();
          ext.setShowValue(true);
          ext.setShowCatgeory(true);
          aiFlags = 0;
          aiFormat = 0;
        }
      }
      else if (pieInfo.isShowCategoryName()) {
        // Category name alone without hasLabels: the ext is appended directly, and showLabel stays
        // false.
        ext = new ChartDataLabelExt();
        ext.setShowSeries(true);
        if (ext != null)
          this.trailingRecords.add(this.drawIndex++, ext);
      }
      // Label block: DefaultText 1, a Text with the chosen flags, Pos, an Ai with the chosen flags
      // and format, an ObjectLink 4 to series 0, then the ext when one was made.
      if (showLabel) {
        this.trailingRecords.add(this.drawIndex++, new DefaultText((short)1));

        this.trailingRecords.add(this.drawIndex++, new Text((byte)2, (byte)2, (short)1, 0, -41, -75, 0, 0, (short)textFlags, (short)77, (short)textFlags2, (short)0));

        this.trailingRecords.add(this.drawIndex++, new Begin());
        this.trailingRecords.add(this.drawIndex++, new Pos((short)2, (short)2, 0, 0, 0, 0));
        this.trailingRecords.add(this.drawIndex++, new Ai((byte)0, (byte)1, (short)aiFlags, (short)aiFormat, null));

        this.trailingRecords.add(this.drawIndex++, new ObjectLink((short)4, (short)0, (short)0));
        if (ext != null) {
          this.trailingRecords.add(this.drawIndex++, ext);
        }
        this.trailingRecords.add(this.drawIndex++, new End());
      }
    }
    // Stock type 13 adds a ChartLine with a LineFormat. Type 14 adds two DropBar blocks with fore
    // and back colours swapped, then the ChartLine.
    if (chartType == 13) {
      this.trailingRecords.add(this.drawIndex++, new ChartLine(chartTypeInfo.getStyle()));
      this.trailingRecords.add(this.drawIndex++, new LineFormat(0, (short)0, (short)-1, (short)0, (short)79));
    }

    if (chartType == 14) {
      this.trailingRecords.add(this.drawIndex++, new DropBar());
      this.trailingRecords.add(this.drawIndex++, new Begin());

      this.trailingRecords.add(this.drawIndex++, new LineFormat(0, (short)0, (short)-1, (short)1, (short)79));

      this.trailingRecords.add(this.drawIndex++, new AreaFormat(16777215, 0, (short)1, (short)1, (short)9, (short)8));

      this.trailingRecords.add(this.drawIndex++, new End());
      this.trailingRecords.add(this.drawIndex++, new DropBar());
      this.trailingRecords.add(this.drawIndex++, new Begin());

      this.trailingRecords.add(this.drawIndex++, new LineFormat(0, (short)0, (short)-1, (short)1, (short)79));

      this.trailingRecords.add(this.drawIndex++, new AreaFormat(0, 16777215, (short)1, (short)1, (short)8, (short)9));

      this.trailingRecords.add(this.drawIndex++, new End());
      this.trailingRecords.add(this.drawIndex++, new ChartLine(chartTypeInfo.getStyle()));

      this.trailingRecords.add(this.drawIndex++, new LineFormat(0, (short)0, (short)-1, (short)0, (short)79));
    }

    // Default DataFormat1 block for the first group, with the Unknown1 value chosen by type as in
    // addDataFormat.
    this.trailingRecords.add(this.drawIndex++, new DataFormat1((short)0, (short)0, (short)-3, (short)0));
    this.trailingRecords.add(this.drawIndex++, new Begin());
    if (chartType == 10)
      this.trailingRecords.add(this.drawIndex++, new Unknown1((short)1));
    else if (chartType == 11)
      this.trailingRecords.add(this.drawIndex++, new Unknown1((short)257));
    else if (chartType == 12)
      this.trailingRecords.add(this.drawIndex++, new Unknown1((short)256));
    else {
      this.trailingRecords.add(this.drawIndex++, new Unknown1((short)0));
    }
    // A style-0 scatter without hasLine gets LineFormat pattern 5, and every other chart gets
    // pattern 0.
    if ((chartType == 7) && (chartTypeInfo.getStyle() == 0) && !((ScatterInfo)chartTypeInfo).hasLine())
    {
      this.trailingRecords.add(this.drawIndex++, new LineFormat(0, (short)5, (short)-1, (short)8, (short)77));
    }
    else this.trailingRecords.add(this.drawIndex++, new LineFormat(0, (short)0, (short)-1, (short)9, (short)77));
    this.trailingRecords.add(this.drawIndex++, new AreaFormat(16777215, 0, (short)1, (short)1, (short)78, (short)77));

    // Pies take the exploded percent from PieInfo, and other types pass 0.
    if (chartType == 1) {
      this.trailingRecords.add(this.drawIndex++, new PieFormat(((PieInfo)chartTypeInfo).getExplodedPercent()));
    }
    else {
      this.trailingRecords.add(this.drawIndex++, new PieFormat((short)0));
    }
    SerFormat serformat = new SerFormat();
    if (chartTypeInfo.hasShadow())
      serformat.setShadow(true);
    // Scatter options: a 3D chart with a non-zero style sets bubble3D, and style 0 with
    // isSmoothLine sets a smoothed line.
    if (chartType == 7) {
      if ((chartTypeInfo.is3D) && (chartTypeInfo.getStyle() != 0))
        serformat.setBubble3D(true);
      else if ((chartTypeInfo.getStyle() == 0) && (((ScatterInfo)chartTypeInfo).isSmoothLine())) {
        serformat.setSmoothedLine(true);
      }
    }
    this.trailingRecords.add(this.drawIndex++, serformat);

    // The marker style comes from the Info class for types 4, 16, 13 and 15. Other types use the
    // fixed style 2.
    if ((chartType == 4) || (chartType == 16)) {
      this.trailingRecords.add(this.drawIndex++, new MarkerFormat(0, 0, ((LineInfo)chartTypeInfo).getMarkStyle(), (short)1, (short)77, (short)77, 60));
    }
    else if (chartType == 13)
      this.trailingRecords.add(this.drawIndex++, new MarkerFormat(0, 0, ((StockInfo)chartTypeInfo).getMarkStyle(), (short)1, (short)77, (short)77, 60));

    else if (chartType == 15)
      this.trailingRecords.add(this.drawIndex++, new MarkerFormat(0, 0, ((Bar_LineInfo)chartTypeInfo).getMarkStyle(), (short)1, (short)77, (short)77, 60));

    else {
      this.trailingRecords.add(this.drawIndex++, new MarkerFormat(0, 0, (short)2, (short)1, (short)77, (short)77, 60));
    }

    if (chartTypeInfo != null) {
      this.trailingRecords.add(this.drawIndex++, new AttachedLabel(chartTypeInfo.getDataLabel()));
    }

    // These close the DataFormat1 and ChartFormat blocks. Dual-axis charts add an Unknown4 before
    // the End that closes the first AxisParent.
    this.trailingRecords.add(this.drawIndex++, new End());
    this.trailingRecords.add(this.drawIndex++, new End());

    if (dualAxis) {
      byte[] bs = { 83, 8, 0, 0, 0, 0 };
      this.trailingRecords.add(this.drawIndex++, new Unknown4(bs));
    }
    this.trailingRecords.add(this.drawIndex++, new End());

    // Second axis group for dual-axis charts: a fixed category axis, a value axis from getY2Axis,
    // then a second chart group.
    if (dualAxis) {
      this.trailingRecords.add(this.drawIndex++, new AxisParent((short)1, 724, 1585, 1578, 1159));

      this.trailingRecords.add(this.drawIndex++, new Begin());
      this.trailingRecords.add(this.drawIndex++, new Pos((short)2, (short)2, 0, 0, 0, 0));
      this.trailingRecords.add(this.drawIndex++, new Axis((short)0));
      this.trailingRecords.add(this.drawIndex++, new Begin());

      this.trailingRecords.add(this.drawIndex++, new CaterRange((short)1, (short)1, (short)1, (short)3));

      this.trailingRecords.add(this.drawIndex++, new Axcext((short)0, (short)0, (short)1, (short)0, (short)1, (short)0, (short)0, 
        (short)0, (short)111));

      byte[] bs = { 82, 8, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0 };
      this.trailingRecords.add(this.drawIndex++, new Unknown3(bs));
      bs[4] = 4;
      bs[8] = 0;
      this.trailingRecords.add(this.drawIndex++, new Unknown3(bs));
      byte[] bs1 = { 86, 8, 0, 0, 100, 0, 2, 0, 120, -65 };
      this.trailingRecords.add(this.drawIndex++, new Unknown5(bs1));
      this.trailingRecords.add(this.drawIndex++, new AxisLineFormat((short)0));

      this.trailingRecords.add(this.drawIndex++, new LineFormat(0, (short)5, (short)-1, (short)8, (short)77));

      byte[] bs2 = { 83, 8, 0, 0, 4, 0 };
      this.trailingRecords.add(this.drawIndex++, new Unknown4(bs2));
      this.trailingRecords.add(this.drawIndex++, new End());
      // paperInfo must be a ChartPaper2DInfo here.
      YAxisInfo y2Axis = ((ChartPaper2DInfo)paperInfo).getY2Axis();
      this.trailingRecords.add(this.drawIndex++, new Axis((short)1));
      this.trailingRecords.add(this.drawIndex++, new Begin());

      if (y2Axis != null) {
        this.trailingRecords.add(this.drawIndex++, new ValueRange(y2Axis.min, y2Axis.max, y2Axis.majorUnit, 0.0D, 0.0D, y2Axis.autoFlags));
      }
      else
      {
        this.trailingRecords.add(this.drawIndex++, new ValueRange(0.0D, 0.0D, 0.0D, 0.0D, 0.0D, (short)31));
      }

      if (info.getY2ScaleUnit() != -1) {
        this.drawIndex = addScaleUnit(this.drawIndex, info.getY2ScaleUnit());
      }
      if (info.getY2Ifmt() != -1) {
        this.trailingRecords.add(this.drawIndex++, new Ifmt((short)info.getY2Ifmt()));
      }
      if (y2Axis != null) {
        FontInfo labelInfo = y2Axis.getLabelInfo();
        if (labelInfo != null) {
          int color = labelInfo.getColor();
          int colorIndex = worksheet.getColorIndex(color);
          this.trailingRecords.add(this.drawIndex++, new Tick(y2Axis.tickType, (byte)0, y2Axis.showLabels ? (byte)3 : (byte)0, (byte)1, color, (short)0, (short)colorIndex, labelInfo.rotation));

          int fontIndex = getFontIndex(new BFont(labelInfo.height, labelInfo.flags, (short)colorIndex, labelInfo.weight, labelInfo.escapement, labelInfo.underline, (byte)0, (short)0, labelInfo.fontName), worksheet);

          this.trailingRecords.add(this.drawIndex++, new Fontx((short)fontIndex));
        }
        LineFormatInfo axisLine = y2Axis.getAxisLine();
        if (axisLine != null) {
          this.trailingRecords.add(this.drawIndex++, new AxisLineFormat((short)0));

          this.trailingRecords.add(this.drawIndex++, new LineFormat(axisLine.color, axisLine.pattern, axisLine.weight, axisLine.flags, worksheet));
        }
      }

      this.trailingRecords.add(this.drawIndex++, new End());

      // Titles for the second group come from the type's own Info class: Bar_LineInfo for 15,
      // Line_LineInfo for 16, and Bar_AreaInfo otherwise.
      if (chartType == 15) {
        if (((Bar_LineInfo)chartTypeInfo).xAxisName != null)
          this.drawIndex = addText(((Bar_LineInfo)chartTypeInfo).xAxisName, this.drawIndex, (short)3, worksheet);
        if (((Bar_LineInfo)chartTypeInfo).y2AxisName != null)
          this.drawIndex = addText(((Bar_LineInfo)chartTypeInfo).y2AxisName, this.drawIndex, (short)2, worksheet);
      }
      else if (chartType == 16) {
        if (((Line_LineInfo)chartTypeInfo).xAxisName != null)
          this.drawIndex = addText(((Line_LineInfo)chartTypeInfo).xAxisName, this.drawIndex, (short)3, worksheet);
        if (((Line_LineInfo)chartTypeInfo).y2AxisName != null)
          this.drawIndex = addText(((Line_LineInfo)chartTypeInfo).y2AxisName, this.drawIndex, (short)2, worksheet);
      }
      else {
        if (((Bar_AreaInfo)chartTypeInfo).xAxisName != null)
          this.drawIndex = addText(((Bar_AreaInfo)chartTypeInfo).xAxisName, this.drawIndex, (short)3, worksheet);
        if (((Bar_AreaInfo)chartTypeInfo).y2AxisName != null) {
          this.drawIndex = addText(((Bar_AreaInfo)chartTypeInfo).y2AxisName, this.drawIndex, (short)2, worksheet);
        }
      }

      this.trailingRecords.add(this.drawIndex++, new ChartFormat((short)0, (short)1));
      this.trailingRecords.add(this.drawIndex++, new Begin());
      // The second group's chart record is Line for types 15 and 16 and Bar for the rest. The
      // Bar's first argument is 0 for bar style 0 and -100 otherwise, and its second is 150.
      if (chartType == 15) {
        this.trailingRecords.add(this.drawIndex++, new Line(((Bar_LineInfo)chartTypeInfo).getLineStyle()));
      }
      else if (chartType == 16) {
        this.trailingRecords.add(this.drawIndex++, new Line(((Line_LineInfo)chartTypeInfo).getLineStyle()));
      }
      else {
        this.trailingRecords.add(this.drawIndex++, new Bar((short)(((Bar_AreaInfo)chartTypeInfo).getBarStyle() == 0 ? 0 : -100), (short)150, ((Bar_AreaInfo)chartTypeInfo).getBarStyle()));
      }
      this.trailingRecords.add(this.drawIndex++, new DataFormat1((short)0, (short)0, (short)-3, (short)0));
      this.trailingRecords.add(this.drawIndex++, new Begin());
      this.trailingRecords.add(this.drawIndex++, new Unknown1((short)0));

      this.trailingRecords.add(this.drawIndex++, new LineFormat(0, (short)0, (short)2, (short)9, (short)77));

      this.trailingRecords.add(this.drawIndex++, new AreaFormat(16777215, 0, (short)1, (short)1, (short)78, (short)77));

      this.trailingRecords.add(this.drawIndex++, new PieFormat((short)0));
      // Only types 15 and 16 add a MarkerFormat to this block.
      if (chartType == 15) {
        this.trailingRecords.add(this.drawIndex++, new MarkerFormat(0, 0, ((Bar_LineInfo)chartTypeInfo).getMarkStyle(), (short)1, (short)77, (short)77, 60));
      }
      else if (chartType == 16) {
        this.trailingRecords.add(this.drawIndex++, new MarkerFormat(0, 0, ((Line_LineInfo)chartTypeInfo).getMarkStyle2(), (short)1, (short)77, (short)77, 60));
      }

      this.trailingRecords.add(this.drawIndex++, new AttachedLabel(chartTypeInfo.getDataLabel()));

      this.trailingRecords.add(this.drawIndex++, new End());
      this.trailingRecords.add(this.drawIndex++, new End());

      byte[] bs3 = { 83, 8, 0, 0, 0, 0 };
      this.trailingRecords.add(this.drawIndex++, new Unknown4(bs3));
      this.trailingRecords.add(this.drawIndex++, new End());
    }

    // Every chart written here gets a title. A missing one is replaced by a single space at 0, 0
    // with zero size, in Arial at font height 10.
    ChartLabelInfo chartTitle = info.getChartTitle();
    if (chartTitle == null) {
      chartTitle = new ChartLabelInfo();
      chartTitle.setX(0);
      chartTitle.setY(0);
      chartTitle.setWidth(0);
      chartTitle.setHeight(0);
      chartTitle.setText(" ");
      FontInfo titleFont = new FontInfo();
      titleFont.setFontHeight((short)10);
      // Color.black.getRGB() is 0xFF000000, and the mask drops the alpha byte, giving 0.
      titleFont.setColor(Color.black.getRGB() & 0xFFFFFF, worksheet);

      titleFont.setFontName("Arial");
      chartTitle.setFontInfo(titleFont);
    }
    this.drawIndex = addText(chartTitle, this.drawIndex, (short)1, worksheet);
    if (info.isPercentFormatForFirstAxisData())
      for (int n = 0; n < info.getFirstAxisSeriesSize(); n++) {
        addPercentLabel(n, worksheet);
      }
    if (info.isPercentFormatForSecondAxisData()) {
      int seriesIndex = info.getFirstAxisSeriesSize();
      for (int n = 0; n < info.getSecondSeriesSize(); n++) {
        addPercentLabel(seriesIndex, worksheet);
        seriesIndex++;
      }
    }
    // Dual-axis charts add one more fixed Unknown4 before the chart block is closed.
    if ((chartType == 15) || (chartType == 16) || (chartType == 17)) {
      byte[] bs = { 83, 8, 0, 0, 4, 0 };
      this.trailingRecords.add(this.drawIndex++, new Unknown4(bs));
    }
    // A pie with hasLabels but no percent, value or category choice adds a percent-format label
    // after the title, with dlp 1 and ObjectLink 4 to series 0 and -1.
    if (chartType == 1) {
      PieInfo pieInfo = (PieInfo)chartTypeInfo;
      if (pieInfo.hasLabels() && !pieInfo.isShowPercent() && !pieInfo.isShowValue() && !pieInfo.isShowCategoryName())
      {
        int textFlags = 4273;
        int textFlags2 = 10320;
        int aiFlags = 1;
        short formatIndex = worksheet.getFormatIndex("#,###.00%", "UTF-8");

        Text text = new Text((byte)2, (byte)2, (short)1, 0, -41, -75, 0, 0, (short)textFlags, (short)77, (short)textFlags2, (short)0);

        text.setDlp((short)1);

        this.trailingRecords.add(this.drawIndex++, text);

        this.trailingRecords.add(this.drawIndex++, new Begin());
        this.trailingRecords.add(this.drawIndex++, new Pos((short)2, (short)2, 0, 0, 0, 0));

        this.trailingRecords.add(this.drawIndex++, new Ai((byte)0, (byte)1, (short)aiFlags, formatIndex, null));

        this.trailingRecords.add(this.drawIndex++, new ObjectLink((short)4, (short)0, (short)-1));

        this.trailingRecords.add(this.drawIndex++, new End());
      }
    }
    // Closes the block opened after the Chart record. Dimensions and the data cells follow.
    this.trailingRecords.add(this.drawIndex++, new End());
    this.trailingRecords.add(this.drawIndex++, new Dimensions(0, chartTypeInfo.getSeriesSize() - 1, (short)0, 
      (short)(chartTypeInfo.getSeries(0).getNum() - 1)));

    this.trailingRecords.add(this.drawIndex++, new SiIndex((short)2));
    // Category names are written for each series using the full catName array, not the series'
    // point count.
    if ((chartTypeInfo.catNames != null) && (chartType != 7)) {
      for (int n = 0; n < seriesSize; n++) {
        chartTypeInfo.getSeries(n);
        String[] catName = chartTypeInfo.getCatName();
        for (int m = 0; m < catName.length; m++)
          this.trailingRecords.add(this.drawIndex++, new BLabel(m, n, 0, catName[m], encoding));
      }
    }
    // Scatter data: style 0 writes values, SiIndex 1, values1, SiIndex 3. Other styles write
    // values, SiIndex 1, values1, SiIndex 3, values2, with no SiIndex after the last block.
    if (chartType == 7) {
      if (chartTypeInfo.getStyle() == 0) {
        for (int n = 0; n < seriesSize; n++) {
          double[] values = ((Series2VInfo)chartTypeInfo.getSeries(n)).getValues();
          if (values != null) {
            for (int m = 0; m < values.length; m++) {
              this.trailingRecords.add(this.drawIndex++, new BNumber(m, n, 0, values[m]));
            }
          }
        }

        this.trailingRecords.add(this.drawIndex++, new SiIndex((short)1));
        for (int n = 0; n < seriesSize; n++) {
          double[] values1 = ((Series2VInfo)chartTypeInfo.getSeries(n)).getValues1();
          if (values1 != null) {
            for (int m = 0; m < values1.length; m++) {
              this.trailingRecords.add(this.drawIndex++, new BNumber(m, n, 0, values1[m]));
            }
          }
        }

        this.trailingRecords.add(this.drawIndex++, new SiIndex((short)3));
      }
      else {
        for (int n = 0; n < seriesSize; n++) {
          double[] values = ((Series3VInfo)chartTypeInfo.getSeries(n)).getValues();
          if (values != null) {
            for (int m = 0; m < values.length; m++) {
              this.trailingRecords.add(this.drawIndex++, new BNumber(m, n, 0, values[m]));
            }
          }
        }

        this.trailingRecords.add(this.drawIndex++, new SiIndex((short)1));
        for (int n = 0; n < seriesSize; n++) {
          double[] values1 = ((Series3VInfo)chartTypeInfo.getSeries(n)).getValues1();
          if (values1 != null) {
            for (int m = 0; m < values1.length; m++) {
              this.trailingRecords.add(this.drawIndex++, new BNumber(m, n, 0, values1[m]));
            }
          }
        }

        this.trailingRecords.add(this.drawIndex++, new SiIndex((short)3));
        for (int n = 0; n < seriesSize; n++) {
          double[] values2 = ((Series3VInfo)chartTypeInfo.getSeries(n)).getValues2();
          if (values2 != null) {
            for (int m = 0; m < values2.length; m++) {
              this.trailingRecords.add(this.drawIndex++, new BNumber(m, n, 0, values2[m]));
            }
          }
        }
      }
    }
    else
    {
      // Other types write SiIndex 1, then the values of series n in col n over series.getNum()
      // rows, then SiIndex 3.
      this.trailingRecords.add(this.drawIndex++, new SiIndex((short)1));
      for (int n = 0; n < seriesSize; n++) {
        SeriesInfo series = chartTypeInfo.getSeries(n);
        double[] values = series.getValues();
        if (values != null) {
          for (int m = 0; m < series.getNum(); m++) {
            this.trailingRecords.add(this.drawIndex++, new BNumber(m, n, 0, values[m]));
          }
        }
      }

      this.trailingRecords.add(this.drawIndex++, new SiIndex((short)3));
    }

    // drawingCount and the sheet's change stamps are updated once the Eof is in place.
    this.trailingRecords.add(this.drawIndex++, new Eof());
    this.drawingCount += 1;
    this.lastModified = System.currentTimeMillis();
    this.modified = true;
  }

  /**
   * Writes a category axis at drawIndex and advances it: CaterRange, Axcext, then four fixed
   * records. An XAxisInfo supplies its own label interval and flags. For any other AxisInfo,
   * crossValue goes into the CaterRange with flags 1. addChart passes xAxis.labelInterval, which
   * it has just set to 1.
   */
  private void addCategoryAxis(short crossValue, AxisInfo axisInfo)
  {
    if ((axisInfo instanceof XAxisInfo)) {
      XAxisInfo xAxisInfo = (XAxisInfo)axisInfo;
      this.trailingRecords.add(this.drawIndex++, new CaterRange((short)1, axisInfo.labelInterval, (short)1, xAxisInfo.getCatRangeFlags()));
    }
    else {
      this.trailingRecords.add(this.drawIndex++, new CaterRange((short)1, crossValue, (short)1, (short)1));
    }
    this.trailingRecords.add(this.drawIndex++, new Axcext((short)0, (short)0, (short)1, (short)0, (short)1, (short)0, 
      (short)0, (short)0, (short)239));

    byte[] bs1 = { 80, 8, 0, 0, 9, 9, 1, 0, 80, 8, 90, 8 };
    this.trailingRecords.add(this.drawIndex++, new Unknown2(bs1));
    byte[] bs4 = { 82, 8, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0 };
    this.trailingRecords.add(this.drawIndex++, new Unknown3(bs4));
    byte[] bs5 = { 86, 8, 0, 0, 100, 0, 2, 0, 120, -65 };
    this.trailingRecords.add(this.drawIndex++, new Unknown5(bs5));
    byte[] bs6 = { 83, 8, 0, 0, 4, 0 };
    this.trailingRecords.add(this.drawIndex++, new Unknown4(bs6));
  }


  /**
   * Writes a text block at index and returns the index after its End. The block holds Text, Begin,
   * Pos, Fontx, Ai, a SeriesText with the label text, an optional Frame, an ObjectLink with
   * linkType, and End. Callers pass link 1 for chart titles and 2, 3 and 7 for y, x and z axis
   * titles. Without fontInfo, the Text and font use colour 0 and Arial.
   */
  int addText(ChartLabelInfo labelInfo, int index, short linkType, GlobalWorksheet worksheet)
    throws IOException
  {
    FontInfo fontInfo = labelInfo.getFontInfo();
    int defaultColor = 0;
    short defaultColorIndex = (short)worksheet.getColorIndex(defaultColor);
    int fontIndex;
    if (fontInfo == null) {
      fontIndex = getFontIndex(new BFont((short)400, (short)0, defaultColorIndex, (short)400, (short)0, (byte)0, (byte)0, (short)0, "Arial"), worksheet);

      this.trailingRecords.add(index++, new Text((byte)2, (byte)2, (short)1, defaultColor, labelInfo.x, labelInfo.y, labelInfo.width, labelInfo.height, (short)128, defaultColorIndex, (short)0, (short)0));
    }
    else
    {
      int color = fontInfo.getColor();
      short colorIndex = (short)worksheet.getColorIndex(color);
      fontIndex = getFontIndex(new BFont(fontInfo.height, fontInfo.flags, colorIndex, fontInfo.weight, fontInfo.escapement, fontInfo.underline, (byte)0, (short)0, fontInfo.fontName), worksheet);

      this.trailingRecords.add(index++, new Text(fontInfo.horizontalAlignment, fontInfo.verticalAlignment, (short)1, color, labelInfo.x, labelInfo.y, labelInfo.width, labelInfo.height, (short)128, colorIndex, (short)0, fontInfo.rotation));
    }

    this.trailingRecords.add(index++, new Begin());
    this.trailingRecords.add(index++, new Pos((short)2, (short)2, 0, 0, 0, 0));
    this.trailingRecords.add(index++, new Fontx((short)fontIndex));
    this.trailingRecords.add(index++, new Ai((byte)0, (byte)1, (short)0, (short)0, null));

    this.trailingRecords.add(index++, new SeriesText((short)0, labelInfo.text));

    // A label area adds a Frame block inside the text block, before the ObjectLink.
    if (labelInfo.getLabelAreaInfo() != null) {
      index = addFrame(index, labelInfo.getLabelAreaInfo(), worksheet);
    }
    this.trailingRecords.add(index++, new ObjectLink(linkType, (short)0, (short)0));

    this.trailingRecords.add(index++, new End());
    this.lastModified = System.currentTimeMillis();
    this.modified = true;
    return index;
  }

  /**
   * Writes a Frame block at index and returns the index after its End. With areaInfo, the border
   * style, border LineFormat and area fill come from areaInfo, so getBorderFormat and
   * getAreaFormat must not return null. Without areaInfo, a frame with fixed line and area formats
   * is written.
   */
  int addFrame(int index, ChartAreaInfo areaInfo, GlobalWorksheet worksheet)
  {
    if (areaInfo != null) {
      this.trailingRecords.add(index++, new Frame(areaInfo.getBorder(), (short)3));

      this.trailingRecords.add(index++, new Begin());
      LineFormatInfo borderFormat = areaInfo.getBorderFormat();
      AreaFormatInfo areaFormat = areaInfo.getAreaFormat();
      this.trailingRecords.add(index++, new LineFormat(borderFormat.color, borderFormat.pattern, borderFormat.weight, borderFormat.flags, worksheet));

      index = addAreaFormat(index, areaFormat, worksheet);
    } else {
      this.trailingRecords.add(index++, new Frame((short)0, (short)3));

      this.trailingRecords.add(index++, new Begin());
      this.trailingRecords.add(index++, new LineFormat(0, (short)5, (short)-1, (short)8, (short)77));

      this.trailingRecords.add(index++, new AreaFormat(16777215, 0, (short)1, (short)1, (short)9, (short)8));
    }

    this.trailingRecords.add(index++, new End());
    this.lastModified = System.currentTimeMillis();
    this.modified = true;

    return index;
  }

  /**
   * areaInfo.fillType selects the fill: 0 plain, 1 gradient, 3 pattern and 2 texture. Any other value writes
   * nothing and returns index unchanged.
   */
  int addAreaFormat(int index, AreaFormatInfo areaInfo, GlobalWorksheet worksheet) {
    if (areaInfo.fillType == 0) {
      this.trailingRecords.add(index++, new AreaFormat(areaInfo.foreColor, areaInfo.backColor, areaInfo.pattern, areaInfo.flags, worksheet));
    }
    else if (areaInfo.fillType == 1) {
      // Gradient fill uses a 29-int description. Entry 0 follows the shading style: styles 0 to 3
      // give 7, style 4 gives 5, and style 5 gives 6 plus four entries of 32768. Entry 12 holds
      // the variant, and the colour entries come from the AreaFormat written before it. Shading
      // styles outside 0..5 leave entry 0 at 0.
      int[] describe = new int[29];
      describe[2] = 65536;
      describe[4] = 65536;
      describe[5] = 268435700;
      describe[10] = 1;
      GradientInfo gradientInfo = areaInfo.getGradientInfo();

      switch (gradientInfo.getShadingStyle()) {
      case 0:
        describe[0] = 7;
        break;
      case 1:
        describe[0] = 7;
        describe[11] = -5898240;
        break;
      case 2:
        describe[0] = 7;
        describe[11] = -8847360;
        break;
      case 3:
        describe[0] = 7;
        describe[11] = -2949120;
        break;
      case 4:
        describe[0] = 5;
        break;
      case 5:
        describe[0] = 6;
        describe[13] = 32768;
        describe[14] = 32768;
        describe[15] = 32768;
        describe[16] = 32768;
        break;
      default:
        break;
      }

      describe[12] = gradientInfo.getVariant();
      // Two-colour gradient: the fore and back colours come from gradientInfo. Each colour entry
      // is the AreaFormat's colour index added to a fixed base.
      if (gradientInfo.getType() == 1) {
        AreaFormat format = new AreaFormat(gradientInfo.foreColor, gradientInfo.backColor, areaInfo.pattern, areaInfo.flags, worksheet);

        this.trailingRecords.add(index++, format);
        describe[1] = 134217728 + format.getIcvFore();
        describe[3] = 134217728 + format.getIcvBack();
        describe[28] = 1073741827;
      }

      // One-colour gradient: the fore colour is used twice. Since + binds tighter than <<, entry 3
      // is (4096 + degree) << 16, so degree 10 gives 269090816. It then gets 752 more, giving
      // 269091568, or 496 more when reversed.
      if (gradientInfo.getType() == 0) {
        AreaFormat format = new AreaFormat(gradientInfo.foreColor, gradientInfo.foreColor, areaInfo.pattern, areaInfo.flags, worksheet);

        this.trailingRecords.add(index++, format);
        describe[1] = 134217728 + format.getIcvFore();
        describe[3] = 4096 + gradientInfo.getDegree() << 16;
        if (gradientInfo.reversed)
          describe[3] += 496;
        else {
          describe[3] += 752;
        }
        describe[28] = 1073741835;
      }

      // A gradient type other than 0 or 1 writes the description without any AreaFormat.
      this.trailingRecords.add(index++, new GradientDescribe(describe));
    }
    else if (areaInfo.fillType == 3)
    {
      // Pattern fill: the AreaFormat carries the fore and back colours, and the chosen entry of
      // PatternInfo.PATTERNS supplies the name, rows and picture length.
      int[] describe = new int[29];
      describe[0] = 1;
      describe[2] = 65536;
      describe[4] = 65536;
      describe[5] = 268435700;
      describe[6] = 105;

      PatternInfo patternInfo = areaInfo.getPatternInfo();

      AreaFormat format = new AreaFormat(patternInfo.foreColor, patternInfo.backColor, areaInfo.pattern, areaInfo.flags, worksheet);

      this.trailingRecords.add(index++, format);
      int type = patternInfo.getType();
      // type must be a valid index into PatternInfo.PATTERNS.
      Info pattern = PatternInfo.PATTERNS[type];
      describe[7] = pattern.nameLength;

      describe[1] = 134217728 + format.getIcvFore();
      describe[3] = 134217728 + format.getIcvBack();
      describe[28] = 1073741827;

      this.trailingRecords.add(index++, new PatternDescribe(describe, pattern.name, pattern.rows, pattern.pictureLength));
    }
    else if (areaInfo.fillType == 2)
    {
      // Texture fill: an AreaFormat with fixed colours 16777215 and 0, with the picture and kind
      // taken from textureInfo.
      int[] describe = new int[29];
      describe[0] = 2;
      describe[2] = 65536;
      describe[4] = 65536;
      describe[5] = 268435700;
      describe[6] = 14953;
      describe[7] = 70;
      describe[8] = 2;

      TextureInfo textureInfo = areaInfo.getTextureInfo();

      AreaFormat format = new AreaFormat(16777215, 0, (short)1, (short)0, worksheet);

      this.trailingRecords.add(index++, format);

      describe[1] = 134217728 + format.getIcvFore();
      describe[3] = 134217728 + format.getIcvBack();
      describe[28] = 1073741827;

      this.trailingRecords.add(index++, new TextureDescribe(describe, textureInfo.picture, textureInfo.kind));
    }

    return index;
  }

  /**
   * Inserts an Fbi at fbiIndex and advances fbiIndex; the caller moves drawIndex on by one for
   * each call. font is changed through font.setChart(true) before its index is looked up, and the same
   * BFont object serves both calls.
   */
  int addFbi(BFont font, GlobalWorksheet worksheet, short fontNumber)
  {
    font.setChart(true);
    int fontIndex = worksheet.getFontIndex(font);

    // The Fbi stores the font's height, fontNumber (0 or 1 from the chart methods) and the font
    // index just looked up.
    this.trailingRecords.add(this.fbiIndex++, new Fbi((short)5550, (short)3105, font.height, fontNumber, (short)fontIndex));

    this.lastModified = System.currentTimeMillis();
    this.modified = true;

    return fontIndex;
  }

  /**
   * Delegates to the workbook's font lookup. The chart axis, legend and title fonts go through
   * here.
   */
  int getFontIndex(BFont font, GlobalWorksheet worksheet) {
    return worksheet.getFontIndex(font);
  }

  /**
   * Inserts five fixed records at index, returns index + 5, and marks the sheet modified.
   */
  int addAxisRecords(int index) {
    byte[] bs1 = { 80, 8, 0, 0, 9, 9, 1, 0, 80, 8, 90, 8 };
    this.trailingRecords.add(index++, new Unknown2(bs1));
    byte[] bs2 = { 82, 8, 0, 0, 13, 0, 0, 0, 0, 0, 0, 0 };
    this.trailingRecords.add(index++, new Unknown3(bs2));
    byte[] bs3 = { 82, 8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    this.trailingRecords.add(index++, new Unknown3(bs3));
    byte[] bs4 = { 82, 8, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0 };
    this.trailingRecords.add(index++, new Unknown3(bs4));
    byte[] bs5 = { 86, 8, 0, 0, 100, 0, 2, 0, 120, -65 };
    this.trailingRecords.add(index++, new Unknown5(bs5));
    this.lastModified = System.currentTimeMillis();
    this.modified = true;
    return index;
  }


  /**
   * The value is stored as given, with no range check.
   */
  public void setCalcMode(short calcMode) {
    this.calcModeRecord.value = calcMode;
    this.lastModified = System.currentTimeMillis();
    this.modified = true;
  }

 
  public short getCalcMode() {
    return this.calcModeRecord.value;
  }

  
  public void setRefMode(short refMode) {
	    this.refModeRecord.value = refMode;
    this.lastModified = System.currentTimeMillis();
    this.modified = true;
  }


  public short getRefMode() {
    return this.refModeRecord.value;
  }

  /**
   * Sets whether the calculation in the workbook is iterative.
   * @param iteration The property value
   */
  public void setIteration(boolean iteration) {
    // Stored as 1 or 0.
    this.iterationRecord.value = ((short)(iteration ? 1 : 0));
    this.lastModified = System.currentTimeMillis();
    this.modified = true;
  }


  /**
   * True only when the stored value is exactly 1, so a record that holds 2 reads as false.
   */
  public boolean isIteration() {
    return this.iterationRecord.value == 1;
  }


  /**
   * maxChange goes into the Delta record, whose constructor default is 0.001.
   */
  public void setMaxChange(double maxChange) {
    this.deltaRecord.value = maxChange;
    this.lastModified = System.currentTimeMillis();
    this.modified = true;
  }

 
  public double getMaxChange() {
    return this.deltaRecord.value;
  }

  
  /**
   * This and the boolean setters below each store 1 or 0 in their record, and their getters
   * compare with 1.
   */
  public void setRecalc(boolean recalc) {
    this.saveRecalcRecord.value = ((short)(recalc ? 1 : 0));
    this.lastModified = System.currentTimeMillis();
    this.modified = true;
  }

  
  public boolean getRecalc() {
    return this.saveRecalcRecord.value == 1;
  }

 
  public void setPrintHeaders(boolean printHeaders) {
    this.printHeadersRecord.value = ((short)(printHeaders ? 1 : 0));
    this.lastModified = System.currentTimeMillis();
    this.modified = true;
  }

  
  public boolean getPrintHeaders() {
    return this.printHeadersRecord.value == 1;
  }


  public void setPrintGridlines(boolean printGridlines) {
    this.printGridlinesRecord.value = ((short)(printGridlines ? 1 : 0));
    this.lastModified = System.currentTimeMillis();
    this.modified = true;
  }

  
  public boolean getPrintGridlines() {
    return this.printGridlinesRecord.value == 1;
  }

  
  public void setGridset(boolean gridset) {
    this.gridSetRecord.value = ((short)(gridset ? 1 : 0));
    this.lastModified = System.currentTimeMillis();
    this.modified = true;
  }

  
  public boolean getGridset() {
    return this.gridSetRecord.value == 1;
  }

  /**
   * Sets whether the page breaks are shown.
   * @param pageBreak Whether the page breaks are shown
   */
  public void setPageBreak(boolean pageBreak) {
    // Unlike most setters, this one and setGridLine do not update lastModified.
    this.window2Record.setSLV(pageBreak);
    this.modified = true;
  }

  
  public boolean getPageBreak() {
    return this.window2Record.getSLV();
  }

 
  public void setGridLine(boolean gridline) {
    this.window2Record.setDspGrid(gridline);
    this.modified = true;
  }

  
  public boolean getGridLine() {
    return this.window2Record.getDspGrid();
  }

  
  /**
   * Besides setting the height, this calls setIncompatible(true) on the record.
   */
  public void setDefaultRowHeight(short height) {
    this.defRowHeightRecord.height = height;
    this.defRowHeightRecord.setIncompatible(true);
    this.lastModified = System.currentTimeMillis();
    this.modified = true;
  }

  
  public short getDefaultRowHeight() {
    return this.defRowHeightRecord.height;
  }

 
  /**
   * Replaces defRowHeightRecord.flags as a whole.
   */
  public void setDefaultRowHeightOptions(short options) {
    this.defRowHeightRecord.flags = options;
    this.lastModified = System.currentTimeMillis();
    this.modified = true;
  }

  
  public short getDefaultRowHeightOptions() {
    return this.defRowHeightRecord.flags;
  }

  
  /**
   * The whole value is replaced. The constructor's default is 1217.
   */
  public void setWSBool(short wsBool) {
    this.wsBoolRecord.value = wsBool;
    this.lastModified = System.currentTimeMillis();
    this.modified = true;
  }

  
  public short getWSBool() {
    return this.wsBoolRecord.value;
  }

 
  public void setHeader(String header) {
    this.headerRecord.setText(header);
    this.lastModified = System.currentTimeMillis();
    this.modified = true;
  }

  
  public String getHeader() {
    return this.headerRecord.getText();
  }

 
  public void setFooter(String footer) {
    this.footerRecord.setText(footer);
    this.lastModified = System.currentTimeMillis();
    this.modified = true;
  }


  public String getFooter() {
    return this.footerRecord.getText();
  }

  
  public void setHCenter(boolean center) {
    this.hcenterRecord.value = ((short)(center ? 1 : 0));
    this.lastModified = System.currentTimeMillis();
    this.modified = true;
  }


  public boolean getHCenter() {
    return this.hcenterRecord.value == 1;
  }

  
  public void setVCenter(boolean center) {
    this.vcenterRecord.value = ((short)(center ? 1 : 0));
    this.lastModified = System.currentTimeMillis();
    this.modified = true;
  }

  
  public boolean getVCenter() {
    return this.vcenterRecord.value == 1;
  }

  
  /**
   * The default width applies, through getColumnWidth, to columns without a ColInfo.
   */
  public void setDefColWidth(short width) {
    this.defColWidthRecord.value = width;
    this.lastModified = System.currentTimeMillis();
    this.modified = true;
  }

 
  public short getDefColWidth() {
    return this.defColWidthRecord.value;
  }

  
  /**
   * A ColInfo covers col when lastCol <= col <= firstCol. The first match wins; otherwise the sheet default
   * width applies.
   */
  public short getColumnWidth(short col) {
    // A ColInfo added by setColumnWidth has firstCol and lastCol both equal to its column, so it
    // matches that column alone. With no match, for example col 5 on a sheet without ColInfo
    // records, the DefColWidth value is returned, 8 unless changed.
    ColInfo colInfo = null;
    short width;
    if (this.colInfos != null)
      for (int i = 0; i < this.colInfos.size(); i++)
      {
        colInfo = (ColInfo)this.colInfos.get(i);
        if ((colInfo.firstCol >= col) && (colInfo.lastCol <= col))
          break;
        colInfo = null;
      }
    if (colInfo != null)
      width = colInfo.width;
    else
      width = getDefColWidth();
    return width;
  }

  
  /**
   * Finds a ColInfo covering col with the same test as getColumnWidth. A match that is exactly col
   * has its width replaced. A match with col at one end of a wider range is shrunk by one column,
   * and a new single-column ColInfo with the old xf and options is inserted before it. With no
   * match, a new ColInfo is appended. A match that already has this width is left unchanged.
   */
  public void setColumnWidth(short col, short width) {
    ColInfo colInfo = null;
    if (this.colInfos == null)
      this.colInfos = new ArrayList();
    int i;
    for (i = 0; i < this.colInfos.size(); i++) {
      colInfo = (ColInfo)this.colInfos.get(i);
      if ((colInfo.firstCol >= col) && (colInfo.lastCol <= col))
        break;
      colInfo = null;
    }
    if (colInfo != null) {
      if (colInfo.width != width)
        if ((colInfo.firstCol == col) && (colInfo.lastCol == col))
          colInfo.width = width;
        else if ((colInfo.firstCol == col) || (colInfo.lastCol == col)) {
          if (colInfo.firstCol == col)
            colInfo.firstCol = ((short)(col + 1));
          else
            colInfo.lastCol = ((short)(col - 1));
          ColInfo newColInfo = new ColInfo((short)0, (short)0, (short)8, (short)15, (short)6);

          newColInfo.firstCol = col;
          newColInfo.lastCol = col;
          newColInfo.xf = colInfo.xf;
          newColInfo.options = colInfo.options;
          newColInfo.width = width;
          this.colInfos.add(i, newColInfo);
          // This keeps the ColInfo records in headerRecords directly before Dimensions, in the same order
          // as addPicture. On the first call colInfoEnd is 20, i is 0 and the size is 1, so the
          // record goes to position 20. On a second appended call the values are 21, 1 and 2, so
          // it goes to position 21. colInfoEnd then counts one more.
          this.headerRecords.add(1 + this.colInfoEnd - this.colInfos.size() + i, newColInfo);

          this.colInfoEnd += 1;
        }
    }
    else {
      ColInfo newColInfo = new ColInfo((short)0, (short)0, (short)8, (short)15, (short)6);

      newColInfo.firstCol = col;
      newColInfo.lastCol = col;
      newColInfo.width = width;
      this.colInfos.add(i, newColInfo);
      // With i equal to the old size, the headerRecords position works out to colInfoEnd, so new
      // ColInfo records join the end of the run before Dimensions.
      this.headerRecords.add(1 + this.colInfoEnd - this.colInfos.size() + i, newColInfo);

      this.colInfoEnd += 1;
    }
    this.lastModified = System.currentTimeMillis();
    this.modified = true;
  }

 
  /**
   * Returns the region's index within the current MergeCells record, not across the sheet, so the
   * 1024th region starts a new record and gets 0. New MergeCells records go before the last
   * trailing record.
   */
  public int addMergeRegion(Region region) {
    if (this.mergeCellsRecord == null) {
      this.mergeCellsRecord = new MergeCells();
      this.mergeCellsIndex = (this.trailingRecords.size() - 1);

      this.trailingRecords.add(this.mergeCellsIndex, this.mergeCellsRecord);
    }

    // a MergeCells record holds at most 1023 regions
    if (getNumMergeRegions() == 1023) {
      this.mergeCellsRecord = new MergeCells();
      this.mergeCellsIndex = (this.trailingRecords.size() - 1);

      this.trailingRecords.add(this.mergeCellsIndex, this.mergeCellsRecord);
    }

    this.mergeCellsRecord.regions.add(region);
    this.lastModified = System.currentTimeMillis();
    this.modified = true;
    return this.mergeCellsRecord.regions.size() - 1;
  }

  
  /**
   * Removes from the current MergeCells record only, and mergeCellsRecord must be non-null. When
   * the record empties, it is dropped from trailingRecords and the next addMergeRegion creates a
   * fresh one. Earlier full records stay where they are.
   */
  public void removeMergeRegion(int regionIndex) {

    this.mergeCellsRecord.regions.remove(regionIndex);
    if (this.mergeCellsRecord.regions.size() == 0) {
      this.mergeCellsIndex = this.trailingRecords.indexOf(this.mergeCellsRecord);
      this.mergeCellsRecord = null;
      this.trailingRecords.remove(this.mergeCellsIndex);
      this.mergeCellsIndex = 0;
    }
    this.lastModified = System.currentTimeMillis();
    this.modified = true;
  }

  
  /**
   * Reads from the current MergeCells record, so mergeCellsRecord must be non-null, as for
   * getNumMergeRegions.
   */
  public Region getMergeRegionAt(int regionIndex) {
	 return (Region)this.mergeCellsRecord.regions.get(regionIndex);
  }

  
  public int getNumMergeRegions() {
	   return this.mergeCellsRecord.regions.size();
  }

	
  /**
   * Creates a default row record when none exists. Only modified is set here, not lastModified.
   */
  public void setRowHeight(int row, short rowheight) {
	    // A new Row gets the same defaults as in ensureRow.
	    Integer rowKey = new Integer(row);
	    Row rowRecord = (Row) this.rows.get(rowKey);
	  if (rowRecord == null)
	  {	
	      rowRecord = new Row((short)row, (short)0,
	              (short)1, (short)255, (short)0, (short)0, (short)0);
	      putRow(rowKey, rowRecord);
	  }
      // setUnsynced(true) is applied on every call, to new and existing rows alike.
      rowRecord.setUnsynced(true);
      rowRecord.setHeight(rowheight);
	  this.modified = true;

	  }
 
  /**
   * Stores a row record and widens the row range of the dimensions record.
   * @param row The row number.
   * @param r The row record.
   */
  private void putRow(Integer row, Row r)
  {
      this.rows.put(row, r);
      // Example: putting row 7 into a Dimensions covering rows 2..5 extends lastRow to 7 and
      // leaves firstRow at 2.
      int i = row.intValue();
      // output writes only the rows from dimensionsRecord.firstRow to dimensionsRecord.lastRow, so this widening is what gets a
      // row written at all.
      if (this.dimensionsRecord.firstRow > i)
          this.dimensionsRecord.firstRow = i;
      if (this.dimensionsRecord.lastRow < i)
          this.dimensionsRecord.lastRow = i;
      this.modified = true;
  }

  /**
   * Writes the worksheet records to a stream.
   * @param out The stream to write to.
   * @param buffer The buffer used to write each record.
   */
  void output(OutputStream out, RandomAccessStream buffer) throws IOException
  {
      // Output order is header records, then the cells of each row, then all row records, then
      // trailingRecords ending with Eof.
      int len = this.headerRecords.size();
      int p;
      for (int i = 0; i < len; i++)
      {
          // Each record is rendered into buffer from position 0, and the length it returns is what
          // gets written.
          Biff obj = (Biff) this.headerRecords.get(i);
          buffer.seek(0);
          buffer.write(obj.output(buffer), out);
      }
      // rowList collects the Row records in ascending row order from the Dimensions range as their
      // cells are written. The loop after the cells writes those Row records.
      int size = this.rows.size();
      List rowList = new ArrayList();
      for (int i = this.dimensionsRecord.firstRow; i <= this.dimensionsRecord.lastRow; i++)
      {
          Integer row = new Integer(i);
          Object rowRecord = this.rows.get(row);
          if (rowRecord == null)
              continue;
          rowList.add(rowRecord);
          ArrayList blanks = (ArrayList) this.rowCells.get(row);
          if (blanks == null)
              continue;
          for (int j = 0; j < blanks.size(); j++)
          {
              buffer.seek(0);
              Biff obj = (Biff) blanks.get(j);
              // A BLabel gets the output stream so it can write to it directly while rendering.
              // Afterwards only what it leaves in buffer, when the pointer is past 0, is written.
              if ((obj instanceof BLabel))
              {
                  ((BLabel) obj).stream = out;
                  obj.output(buffer);
                  ((BLabel) obj).stream = null;
                  p = buffer.getPointer();
                  if (p > 0)
                      buffer.write(p, out);
              }
              else
                  buffer.write(obj.output(buffer), out);
          }
      }
      for (int i = 0; i < size; i++)
      {
          buffer.seek(0);
          Biff row = (Biff) rowList.get(i);
          buffer.write(row.output(buffer), out);
      }
      int trailingCount = this.trailingRecords.size();
      for (int i = 0; i < trailingCount; i++)
      {
          buffer.seek(0);
          buffer.write(((Biff) this.trailingRecords.get(i)).output(buffer), out);
      }
  }

  /**
   * Writes a prefix before the records: the name, the quoted name, quoted, drawIndex, both drawing
   * totals, and reserved. input(...) reads these back field by field in the same order, so the two
   * methods must change together.
   */
  void output(RandomAccessFile file, RandomAccessStream buffer) throws IOException
  {
      // Same record order as the stream version, written to file after the prefix. A boolean
      // before each name says whether a string follows.
      int len = this.headerRecords.size();

      if (sheetName == null)
    	  file.writeBoolean(false);
      else{
    	  file.writeBoolean(true);
    	  file.writeUTF(sheetName);
      }
      
      if(quotedName == null)
    	  file.writeBoolean(false);
      else{
    	  file.writeBoolean(true);
    	  file.writeUTF(quotedName);
      }
      file.writeBoolean(quoted);
      // drawIndex and both totals are saved, so drawings added after input keep inserting at the
      // same place and growing the same totals.
      file.writeInt(drawIndex);
      file.writeInt(drawingContainerLength);
      file.writeInt(shapeGroupContainerLength);
      file.writeInt(reserved);
      
      for (int i = 0; i < len; i++)
      {
          Biff obj = (Biff) this.headerRecords.get(i);
          buffer.seek(0);
          buffer.write(obj.output(buffer), file);
      }
      List rowList = new ArrayList();
      for (int i = this.dimensionsRecord.firstRow; i <= this.dimensionsRecord.lastRow; i++)
      {
          Integer row = new Integer(i);
          Object rowRecord = this.rows.get(row);
          if (rowRecord == null)
              continue;
          rowList.add(rowRecord);
          ArrayList list = (ArrayList) this.rowCells.get(row);
          if (list == null)
              continue;
          for (int j = 0; j < list.size(); j++)
          {
              buffer.seek(0);
              Biff blank = (Biff) list.get(j);
              // A BLabel gets the file for direct writing, as the stream version gives it the
              // stream.
              if ((blank instanceof BLabel))
              {
                  ((BLabel) blank).file = file;
                  blank.output(buffer);
                  ((BLabel) blank).file = null;
                  int p = buffer.getPointer();
                  if (p > 0)
                      buffer.write(p, file);
              }
              else
                  buffer.write(((Biff) list.get(j)).output(buffer), file);
          }
      }
      len = rowList.size();

      for (int i = 0; i < len; i++)
      {
          buffer.seek(0);
          buffer.write(((Biff) rowList.get(i)).output(buffer), file);
      }
      len = this.trailingRecords.size();
      for (int i = 0; i < len; i++)
      {
          buffer.seek(0);
          buffer.write(((Biff) this.trailingRecords.get(i)).output(buffer), file);
      }
  }

  // reads back a worksheet written by output(RandomAccessFile, RandomAccessStream)
  void input(RandomAccessFile file, RandomAccessStream stream, int index)
    throws IOException
  {
    // Counts the Obj records read so far, for the MsoDrawing case below.
    int objCount = 0;
    this.sheetIndex = index;
    // Lists and maps are emptied, but the record objects in the fields are kept, so reading into
    // them restores the targets of the setters.
    this.headerRecords.clear();
    this.rowCells.clear();
    this.rows.clear();
    this.trailingRecords.clear();
    this.labelsByText.clear();
    this.labelSstIndexes.clear();
    this.colInfos.clear();
    this.sheetName = null;
    this.quotedName = null;
    // setSheetName may set quoted, but quoted is read from the file right after and overrides it.
    if(file.readBoolean()){
   	 setSheetName(file.readUTF());
    }
    
    if(file.readBoolean()){
    	this.quotedName = file.readUTF();
    }
    this.quoted = file.readBoolean();
    // These four ints follow the order in which output(RandomAccessFile, ...) wrote them.
    this.drawIndex = file.readInt();
    this.drawingContainerLength = file.readInt();
    this.shapeGroupContainerLength = file.readInt();
    this.reserved = file.readInt();
    
    // drawingCount is rebuilt by counting Obj records below.
    this.drawingCount = 0;
    int read = file.read();
    // Each record is a 2-byte little-endian type, a 2-byte length and a body. The loop runs until
    // file.read returns -1, so it reads to the end of the file, and an Eof record does not stop
    // it.
    while (read != -1) {
      // Low byte first: bytes 9 and 8 give 9 + 8 * 256 = 2057, a Bof.
      int type = read + (file.read() << 8);
      stream.seek(0);
      Biff record;
      switch (type) {
      // Cell records are passed to addCell, which rebuilds rowCells, default Row records and the
      // Dimensions ranges. Cell cases read the next type byte themselves and continue.
      case 6: {
        Biff cell = new Formula();
        cell.length = stream.read(file.read() + (file.read() << 8), file);
        cell.input(stream);
        read = file.read();
        addCell((Blank) cell);
        continue;
      }
      case 10:
        record = new Eof();
        this.trailingRecords.add(record);
        break;
      // Header-type records are read into the objects the constructor made, so the setters keep
      // working on what was read.
      case 12:
        record = this.calcCountRecord;
        this.headerRecords.add(record);
        break;
      case 13:
        record = this.calcModeRecord;
        this.headerRecords.add(record);
        break;
      case 15:
        record = this.refModeRecord;
        this.headerRecords.add(record);
        break;
      case 16:
        record = this.deltaRecord;
        this.headerRecords.add(record);
        break;
      case 17:
        record = this.iterationRecord;
        this.headerRecords.add(record);
        break;
      case 20:
        record = this.headerRecord;
        this.headerRecords.add(record);
        break;
      case 21:
        record = this.footerRecord;
        this.headerRecords.add(record);
        break;
      case 29:
        record = new Selection();
        this.trailingRecords.add(record);
        break;
      case 42:
        record = this.printHeadersRecord;
        this.headerRecords.add(record);
        break;
      case 43:
        record = this.printGridlinesRecord;
        this.headerRecords.add(record);
        break;
      case 65:
        record = new Pane();
        this.trailingRecords.add(record);
        break;
      case 85:
        record = this.defColWidthRecord;
        this.headerRecords.add(record);
        break;
      // The Obj body is read here. A chart Obj then pulls in its whole substream before the next
      // sheet record.
      case 93: {
        Biff obj = new Obj();
        obj.length = stream.read(file.read() + (file.read() << 8), file);
        obj.input(stream);
        this.trailingRecords.add(obj);
        // an object of type 5 is a chart followed by its own substream
        if (((Obj) obj).cmo.type == 5) {
          inputChart(file, stream);
        }
        objCount++;
        // Every Obj counts toward drawingCount, whether or not it is a chart.
        this.drawingCount++;
        read = file.read();
        continue;
      }
      case 95:
        record = this.saveRecalcRecord;
        this.headerRecords.add(record);
        break;
      case 125:
        record = new ColInfo();
        this.headerRecords.add(record);
        this.colInfos.add(record);
        break;
      case 128:
        record = new Guts();
        this.headerRecords.add(record);
        break;
      case 129:
        record = this.wsBoolRecord;
        this.headerRecords.add(record);
        break;
      case 130:
        record = this.gridSetRecord;
        this.headerRecords.add(record);
        break;
      case 131:
        record = this.hcenterRecord;
        this.headerRecords.add(record);
        break;
      case 132:
        record = this.vcenterRecord;
        this.headerRecords.add(record);
        break;
      case 160:
        // The Scl read here replaces scl, so setZoomValue changes the record that output will
        // write.
        this.scl = new Scl();
        record = this.scl;
        this.trailingRecords.add(record);
        break;
      case 161:
        record = new Setup();
        this.headerRecords.add(record);
        break;
      case 229:
        // Each MergeCells read becomes the current one, so only the last one read is reached by
        // the merge-region methods.
        this.mergeCellsRecord = new MergeCells();
        record = this.mergeCellsRecord;
        this.trailingRecords.add(record);
        break;
      case 236:
        if (objCount == 0) {
          // The 53 and 13 entries match the lengths of the first-drawing and later-drawing
          // templates. Only a drawing read before any Obj becomes firstMsoDrawing.
          this.firstMsoDrawing = new MsoDrawing(new short[53], new byte[8]);
          record = this.firstMsoDrawing;
        } else {
          record = new MsoDrawing(new short[13], new byte[8]);
        }
        this.trailingRecords.add(record);
        break;
      case 237:
        record = new MsoDrawingSelection();
        this.trailingRecords.add(record);
        break;
      case 253: {
        Biff cell = new LabelSST();
        cell.length = stream.read(file.read() + (file.read() << 8), file);
        cell.input(stream);
        read = file.read();
        addCell((Blank) cell);
        continue;
      }
      case 440:
        record = new HLink();
        this.trailingRecords.add(record);
        break;
      case 512:
        // The Dimensions read here replaces dimensionsRecord, so cells and rows read after it
        // widen this one.
        this.dimensionsRecord = new Dimensions();
        record = this.dimensionsRecord;
        this.headerRecords.add(record);
        break;
      case 513: {
        Biff cell = new Blank();
        cell.length = stream.read(file.read() + (file.read() << 8), file);
        cell.input(stream);
        read = file.read();
        addCell((Blank) cell);
        continue;
      }
      case 515: {
        Biff cell = new BNumber();
        cell.length = stream.read(file.read() + (file.read() << 8), file);
        cell.input(stream);
        read = file.read();
        addCell((Blank) cell);
        continue;
      }
      case 516: {
        // The BLabel is given the file during its input call, as output gives it the file when
        // writing.
        Biff cell = new BLabel();
        cell.length = stream.read(file.read() + (file.read() << 8), file);
        ((BLabel) cell).file = file;
        cell.input(stream);
        ((BLabel) cell).file = null;
        read = file.read();
        addCell((Blank) cell);
        continue;
      }
      case 517: {
        Biff cell = new BoolErr();
        cell.length = stream.read(file.read() + (file.read() << 8), file);
        cell.input(stream);
        read = file.read();
        addCell((Blank) cell);
        continue;
      }
      // Row records go into no list here. After the body is read, addRow stores them in rows.
      case 520:
        record = new Row();
        break;
      case 523:
        record = this.indexRecord;
        this.headerRecords.add(record);
        break;
      case 549:
        record = this.defRowHeightRecord;
        this.headerRecords.add(record);
        break;
      case 574:
        record = this.window2Record;
        this.trailingRecords.add(record);
        break;
      case 2048:
        record = new Tip();
        this.trailingRecords.add(record);
        break;
      case 2057:
        record = new Bof();
        this.headerRecords.add(record);
        break;
      default:
        // Record types not listed are skipped: the body is read into stream and dropped, so output
        // will not write them again.
        stream.read(file.read() + (file.read() << 8), file);
        read = file.read();
        continue;
      }

      // Shared path for the records chosen above: read the length and body, then let the record
      // parse them.
      record.length = stream.read(file.read() + (file.read() << 8), file);
      record.input(stream);
      // Row records are kept in rows, not in headerRecords.
      if (type == 520) {
        addRow((Row) record);
      }
      read = file.read();
    }

    this.lastModified = System.currentTimeMillis();
    // modified is cleared because the records in memory now match the file.
    this.modified = false;
  }

  // reads the records of a chart substream up to its Eof
  void inputChart(RandomAccessFile file, RandomAccessStream stream)
    throws IOException
  {
    // Every record goes to trailingRecords. The method returns right after the Eof body is read, leaving
    // the file at the next sheet record.
    for (int read = file.read(); read != -1; read = file.read()) {
      // Same 2-byte little-endian type as in input.
      int type = read + (file.read() << 8);
      stream.seek(0);
      boolean readBody = true;
      Biff record;
      switch (type) {
      // Eof is added and its body is read before returning, so the caller's loop continues with
      // the byte after it.
      case 10: {
        Biff eof = new Eof();
        this.trailingRecords.add(eof);
        eof.length = stream.read(file.read() + (file.read() << 8), file);
        eof.input(stream);
        return;
      }
      case 18:
        record = new Protect();
        this.trailingRecords.add(record);
        break;
      case 20:
        record = this.headerRecord;
        this.trailingRecords.add(record);
        break;
      case 21:
        record = this.footerRecord;
        this.trailingRecords.add(record);
        break;
      case 51:
        record = new Unknown();
        this.trailingRecords.add(record);
        break;
      case 131:
        record = this.hcenterRecord;
        this.trailingRecords.add(record);
        break;
      case 132:
        record = this.vcenterRecord;
        this.trailingRecords.add(record);
        break;
      case 160:
        record = new Scl();
        this.trailingRecords.add(record);
        break;
      case 161:
        record = new Setup();
        this.trailingRecords.add(record);
        break;
      case 512:
        record = new Dimensions();
        this.trailingRecords.add(record);
        break;
      case 515:
        record = new BNumber();
        this.trailingRecords.add(record);
        break;
      case 516:
        record = new BLabel();
        this.trailingRecords.add(record);
        break;
      case 2057:
        record = new Bof();
        this.trailingRecords.add(record);
        break;
      case 2128:
        record = new Unknown2();
        this.trailingRecords.add(record);
        break;
      case 2129:
        record = new Unknown6();
        this.trailingRecords.add(record);
        break;
      case 2130:
        record = new Unknown3();
        this.trailingRecords.add(record);
        break;
      case 2131:
        record = new Unknown4();
        this.trailingRecords.add(record);
        break;
      case 2132:
        record = new Unknown7();
        this.trailingRecords.add(record);
        break;
      case 2133:
        record = new Unknown8();
        this.trailingRecords.add(record);
        break;
      case 2134:
        record = new Unknown5();
        this.trailingRecords.add(record);
        break;
      case 2135:
        record = new Unknown9();
        this.trailingRecords.add(record);
        break;
      case 2155:
        record = new ChartDataLabelExt();
        this.trailingRecords.add(record);
        break;
      case 4097:
        record = new Units();
        this.trailingRecords.add(record);
        break;
      case 4098:
        record = new Chart();
        this.trailingRecords.add(record);
        break;
      case 4099:
        record = new Series();
        this.trailingRecords.add(record);
        break;
      case 4102:
        record = new DataFormat1();
        this.trailingRecords.add(record);
        break;
      case 4103:
        record = new LineFormat();
        this.trailingRecords.add(record);
        break;
      case 4105:
        record = new MarkerFormat();
        this.trailingRecords.add(record);
        break;
      case 4106:
        record = new AreaFormat();
        this.trailingRecords.add(record);
        break;
      case 4107:
        record = new PieFormat();
        this.trailingRecords.add(record);
        break;
      case 4108:
        record = new AttachedLabel();
        this.trailingRecords.add(record);
        break;
      case 4109:
        record = new SeriesText();
        this.trailingRecords.add(record);
        break;
      case 4116:
        record = new ChartFormat();
        this.trailingRecords.add(record);
        break;
      case 4117:
        record = new Legend();
        this.trailingRecords.add(record);
        break;
      case 4119:
        record = new Bar();
        this.trailingRecords.add(record);
        break;
      case 4120:
        record = new Line();
        this.trailingRecords.add(record);
        break;
      case 4121:
        record = new Pie();
        this.trailingRecords.add(record);
        break;
      case 4122:
        record = new Area();
        this.trailingRecords.add(record);
        break;
      case 4123:
        record = new Scatter();
        this.trailingRecords.add(record);
        break;
      case 4124:
        record = new ChartLine();
        this.trailingRecords.add(record);
        break;
      case 4125:
        record = new Axis();
        this.trailingRecords.add(record);
        break;
      case 4126:
        record = new Tick();
        this.trailingRecords.add(record);
        break;
      case 4127:
        record = new ValueRange();
        this.trailingRecords.add(record);
        break;
      case 4128:
        record = new CaterRange();
        this.trailingRecords.add(record);
        break;
      case 4129:
        record = new AxisLineFormat();
        this.trailingRecords.add(record);
        break;
      case 4132:
        record = new DefaultText();
        this.trailingRecords.add(record);
        break;
      case 4133:
        record = new Text();
        this.trailingRecords.add(record);
        break;
      case 4134:
        record = new Fontx();
        this.trailingRecords.add(record);
        break;
      case 4135:
        record = new ObjectLink();
        this.trailingRecords.add(record);
        break;
      case 4146:
        record = new Frame();
        this.trailingRecords.add(record);
        break;
      case 4147:
        record = new Begin();
        this.trailingRecords.add(record);
        break;
      case 4148:
        record = new End();
        this.trailingRecords.add(record);
        break;
      case 4149:
        record = new PlotArea();
        this.trailingRecords.add(record);
        break;
      case 4154:
        record = new Chart3D();
        this.trailingRecords.add(record);
        break;
      case 4157:
        record = new DropBar();
        this.trailingRecords.add(record);
        break;
      case 4158:
        record = new Radar();
        this.trailingRecords.add(record);
        break;
      case 4159:
        record = new Surface();
        this.trailingRecords.add(record);
        break;
      case 4160:
        record = new RadarArea();
        this.trailingRecords.add(record);
        break;
      case 4161:
        record = new AxisParent();
        this.trailingRecords.add(record);
        break;
      case 4164:
        record = new ShtProps();
        this.trailingRecords.add(record);
        break;
      case 4165:
        record = new SertoCrt();
        this.trailingRecords.add(record);
        break;
      case 4166:
        record = new AxesUsed();
        this.trailingRecords.add(record);
        break;
      case 4174:
        record = new Ifmt();
        this.trailingRecords.add(record);
        break;
      case 4175:
        record = new Pos();
        this.trailingRecords.add(record);
        break;
      case 4177:
        record = new Ai();
        this.trailingRecords.add(record);
        break;
      case 4189:
        record = new SerFormat();
        this.trailingRecords.add(record);
        break;
      case 4191:
        record = new Unknown1();
        this.trailingRecords.add(record);
        break;
      case 4192:
        record = new Fbi();
        this.trailingRecords.add(record);
        break;
      case 4193:
        record = new BoPPoP();
        this.trailingRecords.add(record);
        break;
      case 4194:
        record = new Axcext();
        this.trailingRecords.add(record);
        break;
      case 4196:
        record = new PlotGrowth();
        this.trailingRecords.add(record);
        break;
      case 4197:
        record = new SiIndex();
        this.trailingRecords.add(record);
        break;
      case 4198: {
        // the frame is created from the already read record body
        int length = stream.read(file.read() + (file.read() << 8), file);
        // GelFrame.getInstance parses the body already in stream, so readBody is cleared to skip
        // the shared read below.
        record = GelFrame.getInstance(stream);
        record.length = length;
        this.trailingRecords.add(record);
        readBody = false;
        break;
      }
      // Types not listed are read past and kept out of trailingRecords.
      default:
        record = null;
        readBody = false;
        stream.read(file.read() + (file.read() << 8), file);
        break;
      }

      // Listed types are added to the list first and then read their length and body here.
      if (readBody) {
        record.length = stream.read(file.read() + (file.read() << 8), file);
        record.input(stream);
      }
    }

    // Reached only when the file ends before an Eof.
    this.lastModified = System.currentTimeMillis();
    this.modified = false;
  }


  /**
   * Sums getLength over every record: the headers, all cells in rowCells, one Row length per entry
   * in rows (taken from a fresh Row), and trailingRecords. It counts the records only, not the
   * prefix that output(RandomAccessFile, ...) writes.
   */
  int getLength() {
    int length = 0;
    int size = this.headerRecords.size();
    for (int k = 0; k < size; k++)
      length += ((Biff)this.headerRecords.get(k)).getLength();
    Enumeration cellLists = this.rowCells.elements();
    while (cellLists.hasMoreElements()) {
      ArrayList cells = (ArrayList)cellLists.nextElement();
      for (int m = 0; m < cells.size(); m++) {
        length += ((Biff)cells.get(m)).getLength();
      }
    }

    int rowCount = this.rows.size();
    if (rowCount != 0) {
      length += new Row().getLength() * rowCount;
    }

    size = this.trailingRecords.size();
    for (int k = 0; k < size; k++) {
      length += ((Biff)this.trailingRecords.get(k)).getLength();
    }

    return length;
  }

  /**
   * Empties every list and map and sets most record fields to null. After this, the setters and
   * getters backed by those records can no longer be used.
   */
  void free() {
    this.headerRecords.clear();
    this.rowCells.clear();
    this.rows.clear();
    this.trailingRecords.clear();
    this.labelsByText.clear();
    this.labelSstIndexes.clear();
    this.colInfos.clear();
    this.calcModeRecord = null;
    this.calcCountRecord = null;
    this.refModeRecord = null;
    this.iterationRecord = null;
    this.deltaRecord = null;
    this.saveRecalcRecord = null;
    this.printHeadersRecord = null;
    this.printGridlinesRecord = null;
    this.gridSetRecord = null;
    this.defRowHeightRecord = null;
    this.wsBoolRecord = null;
    this.headerRecord = null;
    this.footerRecord = null;
    this.hcenterRecord = null;
    this.vcenterRecord = null;
    this.defColWidthRecord = null;
    this.dimensionsRecord = null;
    this.mergeCellsRecord = null;
    this.indexRecord = null;
  }


}
