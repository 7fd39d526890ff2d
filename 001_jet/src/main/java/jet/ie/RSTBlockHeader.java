/*
 * Holds the values read from one report block's header: identifying constants, timestamps, export
 * and layout settings, a table of contents and several lookup tables. RSTBlockReader keeps one per
 * block and takes the locale, TOC, precision, encodings and summary tables from them.
 */
package jet.ie;

import java.util.Hashtable;

import jet.datastream.DSTOC;
import jet.rptengine.LayoutRunTimeInfo;

public class RSTBlockHeader {
	byte[] pjfTag = PJFAux.PJF_TAG;
	int formatVersion = 262672;
	long signature = 1311768467294899695L;
	int magicNumber = 4386;
	long createTime = System.currentTimeMillis();
	long modifyTime = System.currentTimeMillis();
	
	boolean initialized;
	protected boolean transparent = true;
	protected int background;
	protected int excelBufSize;
	protected int rowsPerSheet;
	protected String colWidthList;
	protected boolean bPreDefineCo;
	protected String rootLabel;
	protected String embFonts = "";
	protected DSTOC toc = new DSTOC();
	protected boolean isHighPrecision;
	/**
	 * RSTBlockReader also reports -1 for formats below 262176, which carry no encoding settings.
	 */
	protected int fromEncoding = -1;
	protected int toEncoding = -1;
	protected String excelSheetName;
	/**
	 * RSTBlockReader turns these two bytes into the Locale language code with new String(bytes).
	 */
	byte[] localeBytes = new byte[2];
    byte[] auxBytes = new byte[2];
    byte[] uuid = new byte[16];
    byte[] headerBytes = new byte[25];
    
    Hashtable fldSummaryInfo = new Hashtable();
    Hashtable chartSummaryInfo = new Hashtable();
    Hashtable antitheses = new Hashtable();
    Hashtable params = new Hashtable();
    
	LayoutRunTimeInfo layoutInfo;
}
