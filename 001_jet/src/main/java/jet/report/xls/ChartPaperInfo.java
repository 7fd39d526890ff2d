/*
 * Holds the parts of a chart's plot area as plain fields, each read and replaced through its own
 * getter and setter: the framed area, the wall fill, the x and y grid lines, and the two axes.
 * Every part stays null until set; the flat and 3-D subclasses add a second value axis or a floor
 * and z axis.
 */
package jet.report.xls;

/**
 * The plot area of an Excel chart: its frame, wall, grids and axes.
 */
public class ChartPaperInfo
{
  private ChartAreaInfo paperArea;
  private AreaFormatInfo wall;
  private LineFormatInfo gridX;
  private LineFormatInfo gridY;
  private AxisInfo xAxis;
  /**
   * The value axis has the type YAxisInfo, the same type ChartPaper2DInfo uses for its second
   * value axis.
   */
  private YAxisInfo yAxis;

  public ChartAreaInfo getPaperArea()
  {
    return paperArea;
  }

  public void setPaperArea(ChartAreaInfo paperArea)
  {
    this.paperArea = paperArea;
  }

  public AreaFormatInfo getWall()
  {
    return wall;
  }

  public void setWall(AreaFormatInfo wall)
  {
    this.wall = wall;
  }

  public LineFormatInfo getGridX()
  {
    return gridX;
  }

  public void setGridX(LineFormatInfo gridX)
  {
    this.gridX = gridX;
  }

  public LineFormatInfo getGridY()
  {
    return gridY;
  }

  public void setGridY(LineFormatInfo gridY)
  {
    this.gridY = gridY;
  }

  public AxisInfo getXAxis()
  {
    return xAxis;
  }

  public void setXAxis(AxisInfo xAxis)
  {
    this.xAxis = xAxis;
  }

  public YAxisInfo getYAxis()
  {
    return yAxis;
  }

  public void setYAxis(YAxisInfo yAxis)
  {
    this.yAxis = yAxis;
  }
}
