package chart.data;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Formats chart values for labels and hints. Each filter entry is an Object[] {Integer kind,
 * String pattern}: kind 0 formats numbers with a DecimalFormat pattern, kind 1 formats a ratio
 * as percent with the pattern ("0.00%"), kind 2 formats dates with a SimpleDateFormat pattern.
 * The first entry that fits the value is used; a value that no entry fits keeps its plain text.
 */
public class ChartDataFilter
{
  public static final int NUMBER = 0;
  public static final int PERCENT = 1;
  public static final int DATE = 2;

  private Vector filters = new Vector();

  public ChartDataFilter()
  {
  }

  public ChartDataFilter(Vector filters)
  {
    setFilters(filters);
  }

  public Vector getFilters()
  {
    return filters;
  }

  public void setFilters(Vector filters)
  {
    this.filters = filters == null ? new Vector() : filters;
  }

  public void addFilter(int kind, String pattern)
  {
    filters.add(new Object[] {new Integer(kind), pattern});
  }

  public String filter(Number value)
  {
    if (value == null)
      return "";
    for (int i = 0; i < filters.size(); i++)
    {
      Object[] f = (Object[])filters.get(i);
      int kind = ((Integer)f[0]).intValue();
      String pattern = (String)f[1];
      if (kind == NUMBER || kind == PERCENT)
      {
        String p = pattern;
        if (kind == PERCENT && p.indexOf('%') < 0)
          p = p + "%";
        return new DecimalFormat(p).format(value.doubleValue());
      }
    }
    return plain(value);
  }

  public String filter(Date value)
  {
    if (value == null)
      return "";
    for (int i = 0; i < filters.size(); i++)
    {
      Object[] f = (Object[])filters.get(i);
      if (((Integer)f[0]).intValue() == DATE)
        return new SimpleDateFormat((String)f[1]).format(value);
    }
    return value.toString();
  }

  /**
   * Formats a text that holds a number; any other text is returned as it is.
   */
  public String filter(String value)
  {
    if (value == null)
      return "";
    try
    {
      return filter(Double.valueOf(value.trim()));
    }
    catch (NumberFormatException e)
    {
      return value;
    }
  }

  /**
   * Formats a text with the filter entry at index only (one entry per series); null when there
   * is no such entry or the text is null.
   */
  public String filter(String value, int index)
  {
    if (value == null || index < 0 || index >= filters.size())
      return null;
    Vector one = new Vector();
    one.add(filters.get(index));
    return new ChartDataFilter(one).filter(value);
  }

  public String filter(Object value)
  {
    if (value instanceof Number)
      return filter((Number)value);
    if (value instanceof Date)
      return filter((Date)value);
    return value == null ? "" : filter(value.toString());
  }

  /**
   * A whole number without decimals, otherwise the shortest form.
   */
  static String plain(Number value)
  {
    double d = value.doubleValue();
    if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15)
      return String.valueOf((long)d);
    return String.valueOf(d);
  }
}
