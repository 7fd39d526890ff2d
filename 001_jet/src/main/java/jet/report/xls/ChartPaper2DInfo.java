package jet.report.xls;

/**
 * The plot area of a flat Excel chart, which may have a second value axis.
 */
public class ChartPaper2DInfo extends ChartPaperInfo
{
  private YAxisInfo y2Axis;
  private LineFormatInfo gridY2;

  public YAxisInfo getY2Axis()
  {
    return y2Axis;
  }

  public void setY2Axis(YAxisInfo y2Axis)
  {
    this.y2Axis = y2Axis;
  }

  public void setGridY2(LineFormatInfo gridY2)
  {
    this.gridY2 = gridY2;
  }
}
