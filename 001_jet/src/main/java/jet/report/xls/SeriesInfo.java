package jet.report.xls;

/**
 * One series of an Excel chart: its name, its values by category (a null value is flagged), or
 * the reference of the cells holding them, the text shown for it and the formats of it and its
 * points.
 */
public class SeriesInfo
{
  private String name;
  private double[] values;
  private boolean[] nulls;
  private String valueRef;
  private String text;
  private SeriesPattern[] seriesPatterns;

  public SeriesInfo(String name, double[] values, boolean[] nulls, String valueRef)
  {
    this.name = name;
    this.values = values;
    this.nulls = nulls;
    this.valueRef = valueRef;
  }

  public String getName()
  {
    return name;
  }

  public double[] getValues()
  {
    return values;
  }

  /**
   * The number of points.
   */
  public int getNum()
  {
    return values == null ? 0 : values.length;
  }

  public String getValueRef()
  {
    return valueRef;
  }

  public String getText()
  {
    return text;
  }

  public void setText(String text)
  {
    this.text = text;
  }

  public SeriesPattern[] getSeriesPatterns()
  {
    return seriesPatterns;
  }

  public void setSeriesPatterns(SeriesPattern[] seriesPatterns)
  {
    this.seriesPatterns = seriesPatterns;
  }
}
