/*
 * Stand-in: part of the 3-D chart painting engine, which is not part of this project. It projects
 * the 3-D chart obliquely and draws plain shapes.
 */
package chart.chart3d;

import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

/**
 * A bar box. Its space corners come in this order: 4 bottom, then 4 for each threshold plane
 * cutting the bar, then 4 top, then 4 for each wide threshold plane. It draws the faces the
 * mask shows (bits 0 bottom, 1 top, 2 left, 3 right, 4 back, 5 front), each side face split at the
 * threshold planes and filled with the threshold colour above them.
 */
public class ChartCube extends ChartBlock
{
  /**
   * The number of threshold planes.
   */
  public int I;
  private List points = new ArrayList();
  private ChartFillPattern pattern;
  private int[] number = {0, 0, 0};
  private Color[] thresholdColors;
  private float transparency;
  private boolean nullValue;
  private boolean selected;

  public void addVertex(float x, float y, float z)
  {
    points.add(new float[] {x, y, z});
    vertex = (float[][])points.toArray(new float[points.size()][]);
  }

  @Override
  public void setPattern(ChartFillPattern pattern)
  {
    this.pattern = pattern;
  }

  public void setNumber(int[] number)
  {
    this.number = number;
  }

  public void setThresholdColor(Color[] colors, float transparency)
  {
    this.thresholdColors = colors;
    this.transparency = transparency;
  }

  public void isNullValueBar(boolean b)
  {
    nullValue = b;
  }

  public void setSelectedStatus(boolean b)
  {
    selected = b;
  }

  public void transform(ChartMatrix m)
  {
    tVertex = new float[vertex.length][2];
    m.transform(vertex, tVertex);
  }

  @Override
  public void updateXUnit()
  {
  }

  private int topIndex()
  {
    return 4 + 4 * number[1];
  }

  private GeneralPath quad(float[][] p, int a, int b, int c, int d)
  {
    GeneralPath path = new GeneralPath();
    path.moveTo(p[a][0], p[a][1]);
    path.lineTo(p[b][0], p[b][1]);
    path.lineTo(p[c][0], p[c][1]);
    path.lineTo(p[d][0], p[d][1]);
    path.closePath();
    return path;
  }

  /**
   * The faces of the box between the layer of corners lo and hi (each the index of 4 corners).
   */
  private GeneralPath[] faces(int lo, int hi)
  {
    float[][] t = tVertex;
    return new GeneralPath[] {
      quad(t, lo, lo + 1, lo + 2, lo + 3),
      quad(t, hi, hi + 1, hi + 2, hi + 3),
      quad(t, lo, lo + 3, hi + 3, hi),
      quad(t, lo + 1, lo + 2, hi + 2, hi + 1),
      quad(t, lo + 2, lo + 3, hi + 3, hi + 2),
      quad(t, lo, lo + 1, hi + 1, hi)};
  }

  private void drawFaces(Graphics2D g, int mask, boolean contour, ChartPenStyle pen, boolean upward)
  {
    if (nullValue || tVertex.length < 8)
      return;
    int top = topIndex();
    int layers = number[1];
    int[] order = {4, 5, 2, 3, 0, 1};
    for (int k = 0; k <= layers; k++)
    {
      int lo = k == 0 ? 0 : 4 * k;
      int hi = k == layers ? top : 4 * (k + 1);
      GeneralPath[] f = faces(lo, hi);
      ChartFillPattern fill = pattern;
      for (int o = 0; o < order.length; o++)
      {
        int face = order[o];
        if ((mask >> face & 1) == 0)
          continue;
        if ((face == 0 && k != 0) || (face == 1 && k != layers))
          continue;
        if (fill != null)
        {
          if (face == 1 || face == 0)
            fill.fill(g, f[face]);
          else
            fill.highLightFill(g, f[face], face == 3 ? 20 : 0);
        }
        if (k > 0 && thresholdColors != null && k - 1 < thresholdColors.length && thresholdColors[k - 1] != null)
        {
          Color c = thresholdColors[k - 1];
          g.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), Math.round(255 * (1 - transparency))));
          g.fill(f[face]);
        }
        if (contour && pen != null)
          pen.draw(g, f[face]);
        if (selected)
          chart.graphics.ChartGraphicsUtil.drawSelectedShape(g, f[face]);
      }
    }
  }

  /**
   * Draws the shown faces from the bottom layer up.
   */
  public void draw1(Graphics2D g, int mask, boolean contour, boolean upward, ChartPenStyle pen)
  {
    drawFaces(g, mask, contour, pen, upward);
  }

  /**
   * Draws the shown faces of a bar seen from the other side (below the axis, or from below).
   */
  public void draw2(Graphics2D g, int mask, boolean contour, boolean upward, ChartPenStyle pen)
  {
    drawFaces(g, mask, contour, pen, upward);
  }

  /**
   * The outline of the box on the paper.
   */
  public Shape toHtml()
  {
    if (tVertex.length < 8)
      return new GeneralPath();
    int top = topIndex();
    GeneralPath p = new GeneralPath(GeneralPath.WIND_NON_ZERO);
    GeneralPath[] f = faces(0, top);
    for (int i = 0; i < f.length; i++)
      p.append(f[i], false);
    return p;
  }

  public boolean inBar(int row, int col, int x, int y)
  {
    return !nullValue && toHtml().contains(x, y);
  }
}
