/*
 * Builds a two-colour GradientPaint for each shape it fills, placing the end points by scaling
 * fractional points against the shape's bounds, so one pattern fits any size. The type is stored
 * and returned by two getters but takes no part in painting. The start colour stands for the whole
 * pattern where only one colour can be shown.
 */
package chart.graphics;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A gradient between two colours. The start and end points are fractions (0..1) of the bounds
 * of the shape filled, so one pattern fits shapes of any size.
 */
public class ChartGradientPattern extends ChartFillPattern
{
  private int type;
  private boolean cyclic;
  private ChartColorPattern startColor;
  private ChartColorPattern endColor;
  private Point2D.Float startPoint;
  private Point2D.Float endPoint;

  public ChartGradientPattern(int type, boolean cyclic, ChartColorPattern startColor,
    Point2D.Float startPoint, ChartColorPattern endColor, Point2D.Float endPoint)
  {
    this.type = type;
    this.cyclic = cyclic;
    this.startColor = startColor;
    this.startPoint = startPoint;
    this.endColor = endColor;
    this.endPoint = endPoint;
  }

  public int getType()
  {
    return type;
  }

  public boolean isCyclic()
  {
    return cyclic;
  }

  public ChartColorPattern getStartColor()
  {
    return startColor;
  }

  public ChartColorPattern getEndColor()
  {
    return endColor;
  }

  /**
   * The kind of gradient, as the type given.
   */
  public int getPattern()
  {
    return type;
  }

  public Point2D.Float getStartPoint()
  {
    return startPoint;
  }

  public Point2D.Float getEndPoint()
  {
    return endPoint;
  }

  @Override
  public Color getMainColor()
  {
    return startColor.getColor();
  }

  @Override
  public Paint getPaint(Rectangle2D b)
  {
    // With bounds x 10 and width 200, a start x of 0.25 gives x1 = 10 + 200 * 0.25 = 60.
    float x1 = (float)(b.getX() + b.getWidth() * startPoint.getX());
    float y1 = (float)(b.getY() + b.getHeight() * startPoint.getY());
    float x2 = (float)(b.getX() + b.getWidth() * endPoint.getX());
    float y2 = (float)(b.getY() + b.getHeight() * endPoint.getY());
    // Both ends fall on one point when the start and end fractions are equal or the bounds have no
    // size; a plain start colour is returned in place of a gradient with no length.
    if (x1 == x2 && y1 == y2)
      return startColor.getColor();
    // When cyclic is set, the colours repeat back and forth beyond the two points instead of
    // holding the end colours.
    return new GradientPaint(x1, y1, startColor.getColor(), x2, y2, endColor.getColor(), cyclic);
  }
}
