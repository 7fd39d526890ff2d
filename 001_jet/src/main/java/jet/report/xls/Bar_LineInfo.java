package jet.report.xls;

/**
 * Columns with lines (chart type 15): the first barSeriesSize series are columns on the first
 * axis, the others lines on the second. When the series were added lines first (needConvert),
 * convert moves the column series to the front once. y2AxisName is the name of the second value axis.
 */
public class Bar_LineInfo extends ChartTypeInfo
{
  public ChartLabelInfo xAxisName;
  public ChartLabelInfo y2AxisName;
  private short lineStyle;
  private int barSeriesSize = 1;
  private boolean needConvert;
  private boolean converted;

  public Bar_LineInfo(short dataLabel, short style)
  {
    this(dataLabel, style, false);
  }

  public Bar_LineInfo(short dataLabel, short style, boolean needConvert)
  {
    super(15, (short)0, false, null, style);
    this.dataLabel = dataLabel;
    this.needConvert = needConvert;
  }

  public short getLineStyle()
  {
    return lineStyle;
  }

  public void setLineStyle(short lineStyle)
  {
    this.lineStyle = lineStyle;
  }

  public short getMarkStyle()
  {
    return 2;
  }

  public void setBarSeriesSize(int n)
  {
    barSeriesSize = n;
  }

  public int getFirstAxisSeriesNumber()
  {
    return Math.min(barSeriesSize, getSeriesSize());
  }

  public boolean needConvert()
  {
    return needConvert;
  }

  public void convert()
  {
    if (!needConvert || converted)
      return;
    int n = getFirstAxisSeriesNumber();
    for (int i = 0; i < n; i++)
      series.add(0, series.remove(series.size() - 1));
    converted = true;
  }

  /**
   * The space between the columns of a category, in percent of a column.
   */
  public short getSpbBars()
  {
    return 0;
  }

  public short getSpbCats()
  {
    return 150;
  }

  public ChartLabelInfo getY1AxisName()
  {
    return y2AxisName;
  }

  public void setY1AxisName(ChartLabelInfo name)
  {
    y2AxisName = name;
  }
}
