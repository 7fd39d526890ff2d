package jet.report.xls;

/**
 * Lines on two value axes (chart type 16); y2AxisName is the name of the second value axis.
 */
public class Line_LineInfo extends ChartTypeInfo
{
  public ChartLabelInfo y2AxisName;
  public ChartLabelInfo xAxisName;
  private short lineStyle;

  public Line_LineInfo(short dataLabel, short style)
  {
    super(16, (short)0, false, null, style);
    this.dataLabel = dataLabel;
  }

  public short getLineStyle()
  {
    return lineStyle;
  }

  public void setLineStyle(short lineStyle)
  {
    this.lineStyle = lineStyle;
  }

  public short getMarkStyle2()
  {
    return 2;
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
