package jet.report.xls;

/**
 * The plot area of a 3-D Excel chart, with its floor and the series (z) axis.
 */
public class ChartPaper3DInfo extends ChartPaperInfo
{
  private AreaFormatInfo floor;
  private LineFormatInfo gridZ;
  private AxisInfo zAxis;

  public AreaFormatInfo getFloor()
  {
    return floor;
  }

  public void setFloor(AreaFormatInfo floor)
  {
    this.floor = floor;
  }

  public LineFormatInfo getGridZ()
  {
    return gridZ;
  }

  public void setGridZ(LineFormatInfo gridZ)
  {
    this.gridZ = gridZ;
  }

  public AxisInfo getZAxis()
  {
    return zAxis;
  }

  public void setZAxis(AxisInfo zAxis)
  {
    this.zAxis = zAxis;
  }
}
