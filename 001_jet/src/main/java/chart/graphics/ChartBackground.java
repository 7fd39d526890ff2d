package chart.graphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * The background of a chart component: a fill and a border (style 0 none, 1 line, 2 raised
 * frame) drawn with a pen.
 */
public class ChartBackground
{
  private ChartFillPattern pattern;
  private int borderStyle;
  private ChartPenStyle pen = new ChartPenStyle();

  public ChartBackground()
  {
  }

  public ChartBackground(Color color)
  {
    this.pattern = color == null ? null : new ChartColorPattern(color);
  }

  public ChartFillPattern getPattern()
  {
    return pattern;
  }

  public void setPattern(ChartFillPattern pattern)
  {
    this.pattern = pattern;
  }

  /**
   * The plain colour of the fill, or null when it is none or not plain.
   */
  public Color getColor()
  {
    return pattern == null ? null : pattern.getMainColor();
  }

  public int getBorderStyle()
  {
    return borderStyle;
  }

  public void setBorderStyle(int borderStyle)
  {
    this.borderStyle = borderStyle;
  }

  public ChartPenStyle getPen()
  {
    return pen;
  }

  public void setPen(ChartPenStyle pen)
  {
    this.pen = pen;
  }

  public void setBorderColor(ChartFillPattern color)
  {
    pen.setColor(color);
  }

  /**
   * Fills the rectangle and draws its border.
   */
  public void paintBackground(Graphics2D g, Rectangle r)
  {
    if (r == null)
      return;
    if (pattern != null)
      pattern.fill(g, r);
    paintBorder(g, r);
  }

  public void paintBorder(Graphics2D g, Rectangle r)
  {
    if (borderStyle == 0 || pen == null)
      return;
    Rectangle inner = new Rectangle(r.x, r.y, r.width - 1, r.height - 1);
    pen.draw(g, inner);
    if (borderStyle == 2 && r.width > 2 && r.height > 2)
    {
      Color old = g.getColor();
      g.setColor(Color.white);
      g.drawLine(r.x + 1, r.y + 1, r.x + r.width - 2, r.y + 1);
      g.drawLine(r.x + 1, r.y + 1, r.x + 1, r.y + r.height - 2);
      g.setColor(old);
    }
  }
}
