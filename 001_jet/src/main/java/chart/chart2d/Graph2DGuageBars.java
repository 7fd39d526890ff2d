/*
 * Stand-in painter: the real painter of this chart kind belongs to the chart engine and is not
 * part of this project. It draws the data of its data set as plain shapes.
 */
package chart.chart2d;

import chart.data.ChartDataSet;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * Bar gauges: one upright track per category with a scale line at its left; each series fills
 * its part of the track's width up to its value.
 */
public class Graph2DGuageBars extends Graph2DGauge
{
  private Rectangle2D[] tracks = new Rectangle2D[0];
  private Line2D[] axisY = new Line2D[0];

  Graph2DGuageBars(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer)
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
    tracks = new Rectangle2D[m];
    axisY = new Line2D[m];
    for (int c = 0; c < m; c++)
    {
      Rectangle2D cell = cell(c, m);
      double w = cell.getWidth() * 0.4;
      double h = cell.getHeight() * 0.9;
      double x = cell.getCenterX() - w / 2;
      double y = cell.getY() + (cell.getHeight() - h) / 2;
      tracks[c] = new Rectangle2D.Double(x, y, w, h);
      axisY[c] = new Line2D.Double(x - 4, y, x - 4, y + h);
      for (int s = 0; s < n; s++)
      {
        double sw = w / Math.max(1, n);
        double vh = h * share(value(s, c));
        shapes[s][c] = new Rectangle2D.Double(x + s * sw, y + h - vh, sw, vh);
        hints[s][c] = hintOf(s, c, value(s, c));
      }
    }
  }

  @Override
  public void paint(Graphics2D g)
  {
    g.setColor(java.awt.Color.black);
    for (int c = 0; c < tracks.length; c++)
    {
      g.draw(tracks[c]);
      g.draw(axisY[c]);
    }
    super.paint(g);
  }

  public Line2D[] getAxisYShape()
  {
    return axisY;
  }

  public boolean searchAxisY(int x, int y)
  {
    for (int c = 0; c < axisY.length; c++)
      if (axisY[c].intersects(x - 3, y - 3, 6, 6))
        return true;
    return false;
  }
}
