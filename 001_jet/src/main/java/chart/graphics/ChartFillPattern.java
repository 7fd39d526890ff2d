package chart.graphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * How a shape of a chart is filled: a plain colour, a gradient or a texture. A subclass gives
 * the paint for the bounds of the shape to fill.
 */
public abstract class ChartFillPattern implements Cloneable
{
  /**
   * The paint that fills a shape with these bounds.
   */
  public abstract Paint getPaint(Rectangle2D bounds);

  /**
   * The main colour of the pattern, used where only one colour can be shown (legend, Excel).
   */
  public abstract Color getMainColor();

  public void fill(Graphics2D g, Shape shape)
  {
    if (shape == null)
      return;
    Paint old = g.getPaint();
    g.setPaint(getPaint(shape.getBounds2D()));
    g.fill(shape);
    g.setPaint(old);
  }

  /**
   * Fills the shape and lays a white veil of the given percent (0-100) over it, as a selected
   * shape is shown.
   */
  public void highLightFill(Graphics2D g, Shape shape, int percent)
  {
    if (shape == null)
      return;
    fill(g, shape);
    Paint old = g.getPaint();
    int alpha = Math.max(0, Math.min(255, percent * 255 / 100));
    g.setPaint(new Color(255, 255, 255, alpha));
    g.fill(shape);
    g.setPaint(old);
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
      return null;
    }
  }
}
