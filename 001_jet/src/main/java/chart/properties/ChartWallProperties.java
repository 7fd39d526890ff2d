/*
 * Holds the wall behind a graph: two fill patterns and a border pen. A default border pen is
 * created up front.
 */
package chart.properties;

import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

/**
 * The fills and border of the wall behind a graph.
 */
public class ChartWallProperties
{
  /**
   * Both fill patterns stay null until set.
   */
  private ChartFillPattern pattern1 = null;
  private ChartFillPattern pattern2 = null;
  private ChartPenStyle border = new ChartPenStyle();

  public ChartFillPattern getPattern1()
  {
    return pattern1;
  }

  public void setPattern1(ChartFillPattern pattern1)
  {
    this.pattern1 = pattern1;
  }

  public ChartFillPattern getPattern2()
  {
    return pattern2;
  }

  public void setPattern2(ChartFillPattern pattern2)
  {
    this.pattern2 = pattern2;
  }

  public ChartPenStyle getBorder()
  {
    return border;
  }

  public void setBorder(ChartPenStyle border)
  {
    this.border = border;
  }
}
