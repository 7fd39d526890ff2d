package jet.export.excel;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.util.Hashtable;

import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.export.util.CCUtil;
import jet.export.util.ExportCache;

/**
 * What one Excel export keeps to reuse: the Excel fonts made from the report's font faces (a
 * face whose name carries a style, "Arial Bold", gives its family with that style), the renders
 * and temporary files of an export cache, and the export's choices (shapes, word wrap, columned
 * layout).
 */
public class ExcelCache extends ExportCache
{
  private Hashtable fonts = new Hashtable();
  private boolean exportShape;
  private int wordWrap;
  private boolean columned;

  /** exportShape: whether shapes go to the sheets; dir and prefix: where temporary files go. */
  public ExcelCache(boolean exportShape, File dir, String prefix)
  {
    super(dir, prefix);
    this.exportShape = exportShape;
  }

  public ExcelFontInfo getExcelFontInfo(String face, boolean bold, boolean italic)
  {
    String key = face + "|" + bold + "|" + italic;
    ExcelFontInfo info = (ExcelFontInfo)fonts.get(key);
    if (info == null)
    {
      String family = face == null ? "Arial" : new Font(face, Font.PLAIN, 10).getFamily();
      String lower = face == null ? "" : face.toLowerCase();
      info = new ExcelFontInfo(family, bold || lower.indexOf("bold") >= 0, italic || lower.indexOf("italic") >= 0);
      fonts.put(key, info);
    }
    return info;
  }

  /** Whether an object goes to the sheet: a visible one, and a shape only when shapes are exported. */
  public boolean isExport(JRObjectResult result)
  {
    if (result == null || CCUtil.getBooleanPropertyByName(result, "Invisible"))
      return false;
    return exportShape || !(result instanceof DSShape);
  }

  /**
   * The colors of a field (RGB): its foreground, its background (-1 when it has none) and its
   * border color (-1 when it has none).
   */
  public int[] getFieldColor(DSField field)
  {
    Color fore = CCUtil.getColorPropertyByName(field, "Foreground");
    Color back = CCUtil.getColorPropertyByName(field, "Background");
    Color border = CCUtil.getColorPropertyByName(field, "BorderColor");
    return new int[] {fore == null ? 0 : fore.getRGB() & 0xffffff, back == null ? -1 : back.getRGB() & 0xffffff,
      border == null ? -1 : border.getRGB() & 0xffffff};
  }

  /** The Excel name of a column (0 is "A", 26 is "AA"). */
  public static String numToStr(int col)
  {
    StringBuffer sb = new StringBuffer();
    for (int c = col + 1; c > 0; c = (c - 1) / 26)
      sb.insert(0, (char)('A' + (c - 1) % 26));
    return sb.toString();
  }

  public String getExcelColumn(int col)
  {
    return numToStr(col);
  }

  /** How texts wrap in their cells (the export parameter's word wrap type). */
  public void setWordWrap(int type)
  {
    wordWrap = type;
  }

  /** Whether the export is of a report with predefined columns. */
  public void setIsColumned(boolean b)
  {
    columned = b;
  }

  private static final String[][] FUNCTIONS = {
    {"Sum", "SUM"}, {"Avg", "AVERAGE"}, {"Average", "AVERAGE"}, {"Count", "COUNT"}, {"Max", "MAX"}, {"Min", "MIN"},
    {"StdDevP", "DEVSQ1"}, {"StdDev", "DEVSQ2"}, {"VarP", "DEVSQ3"}, {"Var", "DEVSQ4"}};

  /**
   * The Excel function of a report summary function, or null when Excel has none. The standard
   * deviations and variances are given as DEVSQ1 (population deviation) to DEVSQ4 (sample
   * variance), which the formula writers build from DEVSQ and COUNT.
   */
  public String getExcelFunction(String function)
  {
    for (int i = 0; function != null && i < FUNCTIONS.length; i++)
      if (FUNCTIONS[i][0].equalsIgnoreCase(function))
        return FUNCTIONS[i][1];
    return null;
  }

  /** The properties of an object's four border lines, in the order top, left, bottom, right. */
  public static final String[] BORDERLINENAME = {"TopLine", "LeftLine", "BottomLine", "RightLine"};

  private int pjfVersion;

  /** The version of the result's data stream format. */
  public void setPJFVersion(int version)
  {
    pjfVersion = version;
  }

  /**
   * The name of sheet number index (from 1): the sheet name key words of the report followed by
   * the number, "Sheet" and the number when the report names none.
   */
  public String getSheetName(String keyWords, int index)
  {
    if (keyWords == null || keyWords.trim().length() == 0)
      keyWords = "Sheet";
    return keyWords.trim() + index;
  }

  /** A link to the row offset (from 0) of a sheet: "name!A1" for offset 0. */
  public static String getLinkString(String sheetName, int offset)
  {
    return sheetName + "!A" + (offset + 1);
  }

  /** A link to a cell (column and row from 0) of a sheet: "name!B3" for column 1, row 2. */
  public static String getLinkString(String sheetName, int col, int row)
  {
    return sheetName + "!" + numToStr(col) + (row + 1);
  }

  /**
   * The row (from 0) that a link names: the number at its end, less one ("Sheet1!A5" gives 4, a
   * plain "5" too); -1 when it ends in no number.
   */
  public static int extractRowNumber(String link)
  {
    if (link == null)
      return -1;
    int end = link.length(), start = end;
    while (start > 0 && Character.isDigit(link.charAt(start - 1)))
      start--;
    if (start == end)
      return -1;
    try
    {
      return Integer.parseInt(link.substring(start, end)) - 1;
    }
    catch (NumberFormatException e)
    {
      return -1;
    }
  }

  private Hashtable keys = new Hashtable();

  /**
   * The key of the report an object belongs to: its nearest sub-report (itself when it is one),
   * or the main report. Each report of an export gets its own key, the same one on every page;
   * resetKey forgets them when a new export starts.
   */
  public Object getKey(JRObjectResult obj, int pageNumber)
  {
    Object report = "";
    for (Object o = obj; o instanceof JRObjectResult; o = ((JRObjectResult)o).getParent())
    {
      if (o instanceof DSSubReport)
      {
        DSTemplatible t = ((DSSubReport)o).getTemplate();
        report = t == null ? o : (Object)t;
        break;
      }
    }
    Object key = keys.get(report);
    if (key == null)
    {
      key = new Integer(keys.size());
      keys.put(report, key);
    }
    return key;
  }

  public void resetKey()
  {
    keys.clear();
  }

  /**
   * The Excel border style of a line of the given width (twips) and report line style (0 solid,
   * 1 dashed, 2 dotted, 3 double): 0 none for no width, else thin, medium or thick for solid.
   */
  public short getExcelBorderStyle(int width, int lineStyle)
  {
    if (width <= 0)
      return 0;
    switch (lineStyle)
    {
      case 1:
        return width > 20 ? (short)8 : (short)3;
      case 2:
        return 4;
      case 3:
        return 6;
      default:
        return width <= 20 ? (short)1 : width <= 40 ? (short)2 : (short)5;
    }
  }

  /**
   * A number format with the literal prefix and suffix (currency signs, units) of its pattern put
   * in quotes, as Excel takes them.
   */
  public String checkFormat(String format, String prefix, String suffix)
  {
    if (format == null)
      return null;
    if (prefix != null && prefix.length() > 0 && format.startsWith(prefix) && !prefix.startsWith("\""))
      format = "\"" + prefix + "\"" + format.substring(prefix.length());
    if (suffix != null && suffix.length() > 0 && format.endsWith(suffix) && !suffix.endsWith("\""))
      format = format.substring(0, format.length() - suffix.length()) + "\"" + suffix + "\"";
    return format;
  }

  /**
   * Whether a container goes to a sheet of its own: it names one (its SheetName property), and
   * the main sheet keeps only a link to it.
   */
  public boolean isSplit(DSContainer container)
  {
    String name = CCUtil.getStringPropertyByName(container, "SheetName");
    return name != null && name.trim().length() > 0;
  }
}
