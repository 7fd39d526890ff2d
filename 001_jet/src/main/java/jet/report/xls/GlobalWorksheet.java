package jet.report.xls;

import java.util.Hashtable;

/**
 * The workbook-wide part of an Excel file that the sheets share. Number formats: the built-in
 * ones keep their Excel indexes, others get indexes from 164 on in the order they are asked for.
 */
public class GlobalWorksheet
{
  private static final String[] BUILTIN_FORMATS = {
    "General", "0", "0.00", "#,##0", "#,##0.00", null, null, null, null, "0%", "0.00%", "0.00E+00"
  };

  private Hashtable formats = new Hashtable();
  private short nextFormat = 164;

  public GlobalWorksheet()
  {
    for (int i = 0; i < BUILTIN_FORMATS.length; i++)
      if (BUILTIN_FORMATS[i] != null)
        formats.put(BUILTIN_FORMATS[i], new Short((short)i));
  }

  /**
   * The index of a number format, registering it when new. The locale the format is written for
   * does not change the index.
   */
  public synchronized short getFormatIndex(String format, String locale)
  {
    if (format == null)
      return 0;
    Short idx = (Short)formats.get(format);
    if (idx == null)
    {
      idx = new Short(nextFormat++);
      formats.put(format, idx);
    }
    return idx.shortValue();
  }

  /**
   * The number formats registered beyond the built-in ones, by index.
   */
  public Hashtable getFormats()
  {
    return formats;
  }
}
