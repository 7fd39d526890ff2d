package chart;

import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;
import chart.properties.ChartWallProperties;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * The wall behind the graph: a quadrangle filled with the first wall pattern and outlined with
 * the wall border; bands between the value ticks can be filled with the second pattern.
 */
public class ChartWall extends ChartObject
{
  private ChartWallProperties properties = new ChartWallProperties();
  private Point2D.Float[] points;
  private Point2D.Float[][] boundFillPoints;
  private ChartFillPattern pattern;
  private ChartPenStyle pen;

  public ChartWallProperties getProperties()
  {
    return properties;
  }

  public void setProperties(ChartWallProperties properties)
  {
    this.properties = properties == null ? new ChartWallProperties() : properties;
  }

  public void setPoint(Point2D.Float[] points)
  {
    this.points = points;
  }

  public void setPattern(ChartFillPattern pattern)
  {
    this.pattern = pattern;
  }

  public void setPen(ChartPenStyle pen)
  {
    this.pen = pen;
  }

  public void setBoundFillPoint(Point2D.Float[][] boundFillPoints)
  {
    this.boundFillPoints = boundFillPoints;
  }

  private static GeneralPath path(Point2D.Float[] p)
  {
    GeneralPath path = new GeneralPath();
    path.moveTo(p[0].x, p[0].y);
    for (int i = 1; i < p.length; i++)
      path.lineTo(p[i].x, p[i].y);
    path.closePath();
    return path;
  }

  public GeneralPath getPath()
  {
    return points == null ? null : path(points);
  }

  public void draw(Graphics2D g)
  {
    if (points == null)
      return;
    GeneralPath p = path(points);
    if (pattern != null)
      pattern.fill(g, p);
    if (pen != null)
      pen.draw(g, p);
  }

  /**
   * Fills every other band given by setBoundFillPoint with the second wall pattern.
   */
  public void boundFill(Graphics2D g)
  {
    ChartFillPattern p2 = properties.getPattern2();
    if (boundFillPoints == null || p2 == null)
      return;
    for (int i = 0; i < boundFillPoints.length; i += 2)
      if (boundFillPoints[i] != null && boundFillPoints[i][0] != null)
        p2.fill(g, path(boundFillPoints[i]));
  }
}
