package jet.export.excel;

import java.awt.Font;
import java.util.Hashtable;

/**
 * What one Excel export keeps to reuse: the Excel fonts made from the report's font faces. A
 * face whose name carries a style ("Arial Bold") gives its family with that style.
 */
public class ExcelCache
{
  private Hashtable fonts = new Hashtable();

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
}
