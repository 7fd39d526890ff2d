package jet.report.xls;

/**
 * Columns with areas (chart type 17); Z is the name of the second value axis.
 */
public class Bar_AreaInfo extends ChartTypeInfo
{
  public ChartLabelInfo I;
  public ChartLabelInfo Z;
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
    return Z;
  }

  public void setY1AxisName(ChartLabelInfo name)
  {
    Z = name;
  }
}
