package chart.graphics;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Draws a shadow image shifted by an offset under what is painted next.
 */
public class ChartShadow
{
  public static void drawShadow(Graphics2D g, BufferedImage shadow, int dx, int dy)
  {
    if (shadow != null)
      g.drawImage(shadow, dx, dy, null);
  }
}
