package chart.axis;

import chart.data.ChartDataFilter;
import chart.graphics.ChartTextStyle;
import chart.properties.ChartAxisProperties;

import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;

/**
 * The value axis of a radar chart: the values run from the centre out along one spoke per
 * category; the category names are written at the spoke ends.
 */
public class ChartNumericRadarAxis extends ChartNumericAxis
{
  private List categories;
  private ChartTextStyle columnTextStyle;
  private boolean showRadarColumnName = true;
  private ChartDataFilter categoryFilter;
  private float[] center;
  private float radius;

  public ChartNumericRadarAxis(ChartAxisProperties properties, double min, double max,
    List categories, ChartTextStyle columnTextStyle)
  {
    super(properties, min, max);
    this.categories = categories == null ? new ArrayList() : categories;
    this.columnTextStyle = columnTextStyle;
  }

  public void setIsShowRadarColumnName(boolean b)
  {
    showRadarColumnName = b;
  }

  public boolean isShowRadarColumnName()
  {
    return showRadarColumnName;
  }

  public void setCategoryFilter(ChartDataFilter f)
  {
    categoryFilter = f;
  }

  public ChartTextStyle getColumnTextStyle()
  {
    return columnTextStyle;
  }

  public int getSpokeCount()
  {
    return categories.size();
  }

  public String getColumnName(int i)
  {
    Object o = categories.get(i);
    return categoryFilter != null ? categoryFilter.filter(o) : String.valueOf(o);
  }

  /**
   * Sets the centre and the radius (screen) of the radar.
   */
  public void setRadar(float[] center, float radius)
  {
    this.center = center;
    this.radius = radius;
  }

  /**
   * The spokes, from the centre to the edge, the first pointing up and the others clockwise.
   */
  public Line2D[] getRadarAxisAreaPath()
  {
    int n = categories.size();
    Line2D[] lines = new Line2D[n];
    if (center == null)
      return new Line2D[0];
    for (int i = 0; i < n; i++)
    {
      double a = -Math.PI / 2 + 2 * Math.PI * i / n;
      lines[i] = new Line2D.Float(center[0], center[1],
        (float)(center[0] + radius * Math.cos(a)), (float)(center[1] + radius * Math.sin(a)));
    }
    return lines;
  }
}
