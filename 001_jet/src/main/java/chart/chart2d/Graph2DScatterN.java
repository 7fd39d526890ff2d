/*
 * Stand-in painter: the real painter of this chart kind belongs to the chart engine and is not
 * part of this project. It draws the data of its data set as plain shapes.
 */
package chart.chart2d;

import chart.data.Chart2DDataSet;
import chart.data.ChartDataSet;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * A scatter chart of XY data: a square marker at each (x, y). The subclasses join the points of
 * a series by straight or smooth lines.
 */
public class Graph2DScatterN extends Chart2DObject
{
  protected float[][][] points = new float[0][0][];

  Graph2DScatterN(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer)
  {
    super(dataset, paper, layer);
  }

  @Override
  public void locate()
  {
    Chart2DDataSet ds = (Chart2DDataSet)dataset;
    int n = ds.getSeriesSize();
    int m = ds.getCategorySize();
    float xUnit = layer.getXUnit();
    float yUnit = layer.getYUnit();
    points = new float[n][m][];
    shapes = new Shape[n][m];
    hints = new String[n][m][];
    for (int s = 0; s < n; s++)
      for (int i = 0; i < m; i++)
      {
        Number x = ds.getX(s, i);
        Number y = ds.getY(s, i);
        if (x == null || y == null)
          continue;
        float[][] p = toScreen(new float[][] {{layer.availableValueX(x.floatValue()) * xUnit, layer.availableValue(y.floatValue()) * yUnit}});
        points[s][i] = p[0];
        shapes[s][i] = new Rectangle2D.Float(p[0][0] - 3, p[0][1] - 3, 6, 6);
        hints[s][i] = new String[] {"X: " + ds.getFormatedHintValue(x), "Y: " + ds.getFormatedHintValue(y)};
      }
  }

  /**
   * The line through the points of a series; none for a plain scatter chart.
   */
  protected GeneralPath lineOf(int series)
  {
    return null;
  }

  @Override
  public void paint(Graphics2D g)
  {
    for (int s = 0; s < points.length; s++)
    {
      GeneralPath line = lineOf(s);
      if (line != null)
        new chart.graphics.ChartPenStyle(0, patternOf(s), 1.5f).draw(g, line);
    }
    super.paint(g);
  }
}
