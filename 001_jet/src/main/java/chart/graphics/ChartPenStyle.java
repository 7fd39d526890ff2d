/*
 * Describes a pen by style code, width and fill pattern. It turns these into a BasicStroke whose
 * dash lengths scale with the width, and draws shape outlines with that stroke, restoring the
 * Graphics2D stroke and paint afterwards. The default pen is a solid black line of width 1.
 */
package chart.graphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * How a line or an outline is drawn: style (0 solid, 1 dash, 2 dot, 3 dash dot), width and
 * colour.
 */
public class ChartPenStyle implements Cloneable
{
  public static final int SOLID = 0;
  public static final int DASH = 1;
  public static final int DOT = 2;
  public static final int DASHDOT = 3;

  private int style;
  /**
   * The two-argument constructor keeps this default width of 1.
   */
  private float penWidth = 1f;
  private ChartFillPattern color;

  public ChartPenStyle()
  {
    this(SOLID, new ChartColorPattern(Color.black));
  }

  public ChartPenStyle(int style, ChartFillPattern color)
  {
    this.style = style;
    this.color = color;
  }

  public ChartPenStyle(int style, ChartFillPattern color, float width)
  {
    this(style, color);
    this.penWidth = width;
  }

  public int getStyle()
  {
    return style;
  }

  public void setStyle(int style)
  {
    this.style = style;
  }

  public float getPenWidth()
  {
    return penWidth;
  }

  public void setPenWidth(float penWidth)
  {
    this.penWidth = penWidth;
  }

  public ChartFillPattern getColor()
  {
    return color;
  }

  public void setColor(ChartFillPattern color)
  {
    this.color = color;
  }

  public Stroke getStroke()
  {
    // A width of 0 or less still yields a stroke of width 1 here, even though draw skips such
    // pens.
    float w = penWidth <= 0 ? 1f : penWidth;
    switch (style)
    {
      case DASH:
        // Dash lengths are multiples of the width, so width 2 gives 12 units on and 6 off.
        return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] {6 * w, 3 * w}, 0f);
      case DOT:
        return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] {w, 2 * w}, 0f);
      case DASHDOT:
        return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] {6 * w, 2 * w, w, 2 * w}, 0f);
      // Any style code other than 1, 2 or 3 draws a solid line.
      default:
        return new BasicStroke(w);
    }
  }

  /**
   * Draws the outline of the shape; a pen of width 0 or less draws nothing.
   */
  public void draw(Graphics2D g, Shape shape)
  {
    if (shape == null || penWidth <= 0 || color == null)
      return;
    Stroke oldStroke = g.getStroke();
    Paint oldPaint = g.getPaint();
    g.setStroke(getStroke());
    // The paint is built for the shape's bounds, so a gradient pen spans the outline it draws.
    g.setPaint(color.getPaint(shape.getBounds2D()));
    g.draw(shape);
    g.setStroke(oldStroke);
    g.setPaint(oldPaint);
  }

  @Override
  public Object clone()
  {
    try
    {
      return super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      // super.clone copies the fields only, so a clone shares the same fill pattern object.
      return null;
    }
  }
}
