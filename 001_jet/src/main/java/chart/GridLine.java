/*
 * Draws one grid line with its pen, as long as both the pen and the end points have been set.
 */
package chart;

import chart.axis.ChartAxis;
import chart.graphics.ChartPenStyle;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;

/**
 * One grid line, drawn with the grid pen of its axis between two screen points.
 */
public class GridLine extends ChartObject
{
  private ChartPenStyle penStyle = new ChartPenStyle();
  private float[][] location;
  private ChartAxis axis;

  public void setPenStyle(ChartPenStyle penStyle)
  {
    this.penStyle = penStyle;
  }

  public ChartPenStyle getPenStyle()
  {
    return penStyle;
  }

  public void setLocation(float[][] location)
  {
    this.location = location;
  }

  public ChartAxis getAxis()
  {
    return axis;
  }

  public void setAxis(ChartAxis axis)
  {
    this.axis = axis;
  }

  public void draw(Graphics2D g)
  {
    if (location == null || penStyle == null)
      return;
    // location[0] is the start point and location[1] the end point, each as {x, y}.
    penStyle.draw(g, new Line2D.Float(location[0][0], location[0][1], location[1][0], location[1][1]));
  }
}
