package jet.report.xls;

/**
 * Columns with areas (chart type 17); y2AxisName is the name of the second value axis.
 */
public class Bar_AreaInfo extends ChartTypeInfo
{
  public ChartLabelInfo xAxisName;
  public ChartLabelInfo y2AxisName;
  private short barStyle;

  public Bar_AreaInfo(short dataLabel, short style)
  {
    super(17, (short)0, false, null, style);
    this.dataLabel = dataLabel;
  }

  public short getBarStyle()
  {
    return barStyle;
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
