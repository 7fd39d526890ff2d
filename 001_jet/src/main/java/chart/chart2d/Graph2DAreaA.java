/*
 * Stand-in painter: the real painter of this chart kind belongs to the chart engine and is not
 * part of this project. It draws the data of its data set as plain shapes.
 */
package chart.chart2d;

import chart.data.ChartDataSet;

/**
 * Absolute areas: each series from zero to its value, the later ones in front.
 */
public class Graph2DAreaA extends Graph2DArea
{
  Graph2DAreaA(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer, int depthCount)
  {
    super(dataset, paper, layer, depthCount);
  }

  @Override
  protected Float valueAt(int series, int category)
  {
    return plainValue(series, category);
  }
}
