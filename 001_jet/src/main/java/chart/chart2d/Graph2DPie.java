/*
 * Stand-in painter: the real painter of this chart kind belongs to the chart engine and is not
 * part of this project. It draws the data of its data set as plain shapes.
 */
package chart.chart2d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Pies for a category data set: one pie per series, side by side, one slice per category, the
 * slices clockwise from twelve o'clock in proportion to the absolute values. Each slice is a
 * Graph2DPieArc; a donut cuts out the middle. A value label is shown when the value label position
 * is set.
 */
public class Graph2DPie extends Chart2DObject
{
  private boolean donut;
  private int selectedObjectIndex = -1;
  private int selectedSeriesIndex = -1;
  private Graph2DPieArc[][] arcs = new Graph2DPieArc[0][0];

  Graph2DPie(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer)
  {
    super(dataset, paper, layer);
  }

  public void setIsDonut(boolean donut)
  {
    this.donut = donut;
  }

  public boolean isDonut()
  {
    return donut;
  }

  public void setSelectedObjectIndex(int i)
  {
    selectedObjectIndex = i;
  }

  public void setSelectedSeriesIndex(int i)
  {
    selectedSeriesIndex = i;
  }

  /**
   * The slices, [pie][slice].
   */
  public Shape[][] getSliceShapes()
  {
    return shapes;
  }

  @Override
  public void locate()
  {
    Chart1DDataSet ds = (Chart1DDataSet)dataset;
    int n = ds.getSeriesSize();
    int m = ds.getCategorySize();
    Rectangle2D area = screenArea();
    arcs = new Graph2DPieArc[n][m];
    shapes = new Shape[n][m];
    hints = new String[n][m][];
    ChartPenStyle pen = contourPen();
    for (int s = 0; s < n; s++)
    {
      double cellW = area.getWidth() / Math.max(1, n);
      double d = Math.min(cellW, area.getHeight()) * 0.8;
      double cx = area.getX() + cellW * (s + 0.5);
      double cy = area.getY() + area.getHeight() / 2;
      double sum = 0;
      for (int c = 0; c < m; c++)
        if (ds.getValue(s, c) != null)
          sum += Math.abs(ds.getValue(s, c).doubleValue());
      double angle = 90;
      for (int c = 0; c < m; c++)
      {
        Number v = ds.getValue(s, c);
        double extent = v == null || sum == 0 ? 0 : -360 * Math.abs(v.doubleValue()) / sum;
        Graph2DPieArc arc = new Graph2DPieArc();
        arc.vertex[0][0] = (float)(cx - d / 2);
        arc.vertex[0][1] = (float)cy;
        arc.vertex[3][1] = (float)cy;
        arc.vertex[8][0] = (float)d;
        arc.vertex[8][1] = (float)d;
        arc.vertex[9][0] = (float)angle;
        arc.vertex[9][1] = (float)extent;
        arc.setAcrProperties(ds.getChartDataSetModel(), pen, v, v == null ? null : String.valueOf(v),
          valueLabelPosition == 0 ? 0 : 1, 1, false, 0f, 0f, pen != null, null, "",
          new ChartTextStyle(), false);
        arc.setPattern(patternOf(c));
        arc.setIsDonut(donut);
        arc.locate(0);
        arcs[s][c] = arc;
        shapes[s][c] = arc.getItemShape();
        hints[s][c] = hintOf(s, c, v);
        angle += extent;
      }
    }
  }

  @Override
  public void paint(Graphics2D g)
  {
    for (int s = 0; s < arcs.length; s++)
      for (int c = 0; c < arcs[s].length; c++)
        arcs[s][c].draw(g, 0);
    for (int s = 0; s < arcs.length; s++)
      for (int c = 0; c < arcs[s].length; c++)
        arcs[s][c].draw(g, -1);
  }

  /**
   * The slice (category) at (x, y), or -1.
   */
  @Override
  public int searchSeries(int x, int y)
  {
    for (int s = 0; s < shapes.length; s++)
      for (int c = 0; c < shapes[s].length; c++)
        if (shapes[s][c] != null && shapes[s][c].contains(x, y))
          return c;
    return -1;
  }
}
