package chart.graphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

/**
 * Drawing helpers shared by the chart objects.
 */
public class ChartGraphicsUtil
{
  /**
   * Marks a selected shape: its outline dashed and small handles at the corners of its bounds.
   */
  public static void drawSelectedShape(Graphics2D g, Shape shape)
  {
    if (shape == null)
      return;
    Stroke oldStroke = g.getStroke();
    Paint oldPaint = g.getPaint();
    g.setPaint(Color.black);
    g.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] {2f, 2f}, 0f));
    g.draw(shape);
    g.setStroke(new BasicStroke(1f));
    Rectangle2D b = shape.getBounds2D();
    double[][] corners = {{b.getMinX(), b.getMinY()}, {b.getMaxX(), b.getMinY()},
      {b.getMaxX(), b.getMaxY()}, {b.getMinX(), b.getMaxY()}};
    for (int i = 0; i < corners.length; i++)
      g.fill(new Rectangle2D.Double(corners[i][0] - 2, corners[i][1] - 2, 4, 4));
    g.setStroke(oldStroke);
    g.setPaint(oldPaint);
  }
}
