/*
 * Stand-in painter: the real painter of this chart kind belongs to the chart engine and is not
 * part of this project. It draws the data of its data set as plain shapes.
 */
package chart.chart2d;

import chart.data.ChartDataSet;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * Ball gauges: one column of ten balls per category and series; as many balls are filled as the
 * value reaches tenths of the range. Grid lines run between the columns and between the rows.
 */
public class Graph2DGuageBalls extends Graph2DGauge
{
  private static final int BALLS = 10;
  private Ellipse2D[][][] balls = new Ellipse2D[0][0][];
  private int[][] filled = new int[0][0];
  private Shape[] verticalGrid = new Shape[0];
  private Shape[] horizonalGrid = new Shape[0];

  Graph2DGuageBalls(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer)
  {
    super(dataset, paper, layer);
  }

  @Override
  public void locate()
  {
    int n = dataset.getSeriesSize();
    int m = dataset.getCategorySize();
    Rectangle2D area = screenArea();
    int cols = Math.max(1, n * m);
    double cw = area.getWidth() / cols;
    double rh = area.getHeight() / BALLS;
    double d = Math.min(cw, rh) * 0.8;
    shapes = new Shape[n][m];
    hints = new String[n][m][];
    balls = new Ellipse2D[n][m][BALLS];
    filled = new int[n][m];
    verticalGrid = new Shape[cols + 1];
    horizonalGrid = new Shape[BALLS + 1];
    for (int i = 0; i <= cols; i++)
      verticalGrid[i] = new Line2D.Double(area.getX() + i * cw, area.getY(), area.getX() + i * cw, area.getMaxY());
    for (int i = 0; i <= BALLS; i++)
      horizonalGrid[i] = new Line2D.Double(area.getX(), area.getY() + i * rh, area.getMaxX(), area.getY() + i * rh);
    for (int c = 0; c < m; c++)
      for (int s = 0; s < n; s++)
      {
        int col = c * n + s;
        double cx = area.getX() + (col + 0.5) * cw;
        filled[s][c] = (int)Math.round(share(value(s, c)) * BALLS);
        for (int b = 0; b < BALLS; b++)
        {
          double cy = area.getMaxY() - (b + 0.5) * rh;
          balls[s][c][b] = new Ellipse2D.Double(cx - d / 2, cy - d / 2, d, d);
        }
        shapes[s][c] = new Rectangle2D.Double(cx - cw / 2, area.getY(), cw, area.getHeight());
        hints[s][c] = hintOf(s, c, value(s, c));
      }
  }

  @Override
  public void paint(Graphics2D g)
  {
    g.setColor(java.awt.Color.black);
    for (int s = 0; s < balls.length; s++)
      for (int c = 0; c < balls[s].length; c++)
        for (int b = 0; b < BALLS; b++)
        {
          if (b < filled[s][c])
            patternOf(s).fill(g, balls[s][c][b]);
          g.draw(balls[s][c][b]);
        }
  }

  public Shape[] getVerticalGrid()
  {
    return verticalGrid;
  }

  public Shape[] getHorizonalGrid()
  {
    return horizonalGrid;
  }

  private static boolean hit(Shape[] lines, int x, int y)
  {
    for (int i = 0; i < lines.length; i++)
      if (lines[i].intersects(x - 2, y - 2, 4, 4))
        return true;
    return false;
  }

  public boolean searchVerticalGrid(int x, int y)
  {
    return hit(verticalGrid, x, y);
  }

  public boolean searchHorizonalGrid(int x, int y)
  {
    return hit(horizonalGrid, x, y);
  }
}
