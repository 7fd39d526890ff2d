/*
 * Stand-in painter: the real painter of this chart kind belongs to the chart engine and is not
 * part of this project. It draws the data of its data set as plain shapes.
 */
package chart.chart2d;

import chart.data.ChartDataSet;

import java.awt.geom.GeneralPath;

/**
 * A scatter chart whose points of a series are joined by a smooth curve: quadratic pieces
 * through the midpoints, bent at the points.
 */
public class Graph2DScatterS extends Graph2DScatterN
{
  Graph2DScatterS(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer)
  {
    super(dataset, paper, layer);
  }

  @Override
  protected GeneralPath lineOf(int series)
  {
    GeneralPath p = new GeneralPath();
    float[] prev = null;
    for (int i = 0; i < points[series].length; i++)
    {
      float[] pt = points[series][i];
      if (pt == null)
        continue;
      if (prev == null)
        p.moveTo(pt[0], pt[1]);
      else
        p.quadTo(prev[0], prev[1], (prev[0] + pt[0]) / 2, (prev[1] + pt[1]) / 2);
      prev = pt;
    }
    if (prev != null)
      p.lineTo(prev[0], prev[1]);
    return p;
  }
}
