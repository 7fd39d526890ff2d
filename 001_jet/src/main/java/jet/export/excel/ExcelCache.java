package jet.export.excel;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.util.Hashtable;

import jet.datastream.DSField;
import jet.datastream.DSShape;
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
}
