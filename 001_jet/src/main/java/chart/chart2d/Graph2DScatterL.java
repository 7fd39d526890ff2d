/*
 * Stand-in painter: the real painter of this chart kind belongs to the chart engine and is not
 * part of this project. It draws the data of its data set as plain shapes.
 */
package chart.chart2d;

import chart.data.ChartDataSet;

import java.awt.geom.GeneralPath;

/**
 * A scatter chart whose points of a series are joined by straight lines in data order.
 */
public class Graph2DScatterL extends Graph2DScatterN
{
  Graph2DScatterL(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer)
  {
    super(dataset, paper, layer);
  }

  @Override
  protected GeneralPath lineOf(int series)
  {
    GeneralPath p = new GeneralPath();
    boolean first = true;
    for (int i = 0; i < points[series].length; i++)
    {
      float[] pt = points[series][i];
      if (pt == null)
        continue;
      if (first)
        p.moveTo(pt[0], pt[1]);
      else
        p.lineTo(pt[0], pt[1]);
      first = false;
    }
    return p;
  }
}
