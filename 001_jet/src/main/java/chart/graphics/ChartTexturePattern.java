/*
 * Builds a TexturePaint from an 8 by 8 tile. The background colour fills the tile, and the
 * foreground draws a line, a cross or a 2 by 2 dot, chosen by style. getPaint ignores the bounds
 * it is given and makes a new tile on each call, so the hatch repeats every 8 pixels from the
 * user-space origin, whatever shape it fills.
 */
package chart.graphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * A two-colour hatch: the foreground lines of the given style over the background.
 * Styles: 0 horizontal, 1 vertical, 2 diagonal, 3 back diagonal, 4 cross, 5 dots.
 */
public class ChartTexturePattern extends ChartFillPattern
{
  private int style;
  private ChartColorPattern foreground;
  private ChartColorPattern background;

  public ChartTexturePattern(int style, ChartColorPattern foreground, ChartColorPattern background)
  {
    this.style = style;
    this.foreground = foreground;
    this.background = background;
  }

  /**
   * Returns the same value as getStyle.
   */
  public int getPattern()
  {
    return style;
  }

  public int getStyle()
  {
    return style;
  }

  public ChartColorPattern getForeground()
  {
    return foreground;
  }

  public ChartColorPattern getBackground()
  {
    return background;
  }

  @Override
  public Color getMainColor()
  {
    return foreground.getColor();
  }

  @Override
  public Paint getPaint(Rectangle2D bounds)
  {
    BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = img.createGraphics();
    g.setColor(background.getColor());
    g.fillRect(0, 0, 8, 8);
    g.setColor(foreground.getColor());
    switch (style)
    {
      case 0: g.drawLine(0, 3, 7, 3); break;
      case 1: g.drawLine(3, 0, 3, 7); break;
      case 2: g.drawLine(0, 7, 7, 0); break;
      case 3: g.drawLine(0, 0, 7, 7); break;
      case 4: g.drawLine(0, 3, 7, 3); g.drawLine(3, 0, 3, 7); break;
      // Style 5 and every other value, negatives included, draw the centre dot.
      default: g.fillRect(3, 3, 2, 2); break;
    }
    g.dispose();
    return new TexturePaint(img, new Rectangle(0, 0, 8, 8));
  }
}
