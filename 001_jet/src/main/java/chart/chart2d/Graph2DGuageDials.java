/*
 * Stand-in painter: the real painter of this chart kind belongs to the chart engine and is not
 * part of this project. It draws the data of its data set as plain shapes.
 */
package chart.chart2d;

import chart.data.ChartDataSet;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * Dials: one half-circle dial per category with its scale and a needle per series pointing at the
 * value (the minimum at the left, the maximum at the right).
 */
public class Graph2DGuageDials extends Graph2DGauge
{
  private Shape[][] axisPaths = new Shape[0][0];
  private Shape[][] gridPaths = new Shape[0][0];

  Graph2DGuageDials(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer)
  {
    super(dataset, paper, layer);
  }

  @Override
  public void locate()
  {
    int n = dataset.getSeriesSize();
    int m = dataset.getCategorySize();
    shapes = new Shape[n][m];
    hints = new String[n][m][];
    axisPaths = new Shape[m][1];
    gridPaths = new Shape[m][5];
    for (int c = 0; c < m; c++)
    {
      Rectangle2D cell = cell(c, m);
      double r = Math.min(cell.getWidth() / 2, cell.getHeight()) * 0.8;
      double cx = cell.getCenterX();
      double cy = cell.getY() + cell.getHeight() / 2 + r / 2;
      axisPaths[c][0] = new Arc2D.Double(cx - r, cy - r, 2 * r, 2 * r, 0, 180, Arc2D.OPEN);
      for (int t = 0; t < 5; t++)
      {
        double a = Math.PI - Math.PI * t / 4;
        gridPaths[c][t] = new Line2D.Double(cx + 0.85 * r * Math.cos(a), cy - 0.85 * r * Math.sin(a),
          cx + r * Math.cos(a), cy - r * Math.sin(a));
      }
      for (int s = 0; s < n; s++)
      {
        double a = Math.PI - Math.PI * share(value(s, c));
        Line2D needle = new Line2D.Double(cx, cy, cx + 0.9 * r * Math.cos(a), cy - 0.9 * r * Math.sin(a));
        shapes[s][c] = new BasicStroke(3f).createStrokedShape(needle);
        hints[s][c] = hintOf(s, c, value(s, c));
      }
    }
  }

  @Override
  public void paint(Graphics2D g)
  {
    g.setColor(java.awt.Color.black);
    for (int c = 0; c < axisPaths.length; c++)
    {
      g.draw(axisPaths[c][0]);
      for (int t = 0; t < gridPaths[c].length; t++)
        g.draw(gridPaths[c][t]);
    }
    super.paint(g);
  }

  public Shape[][] getAxisPaths()
  {
    return axisPaths;
  }

  public Shape[][] getGridPath()
  {
    return gridPaths;
  }

  private static boolean hit(Shape[][] s, int x, int y)
  {
    for (int i = 0; i < s.length; i++)
      for (int j = 0; j < s[i].length; j++)
        if (s[i][j] != null && new BasicStroke(6f).createStrokedShape(s[i][j]).contains(x, y))
          return true;
    return false;
  }

  public boolean searchAxis(int x, int y)
  {
    return hit(axisPaths, x, y);
  }

  public boolean searchGrid(int x, int y)
  {
    return hit(gridPaths, x, y);
  }
}
