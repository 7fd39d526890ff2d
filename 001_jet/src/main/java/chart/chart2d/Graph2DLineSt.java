/*
 * Stand-in painter: the real painter of this chart kind belongs to the chart engine and is not
 * part of this project. It draws the data of its data set as plain shapes.
 */
package chart.chart2d;

import chart.data.ChartDataSet;

/**
 * Stacked lines: each series is drawn on top of the ones before it.
 */
public class Graph2DLineSt extends Graph2DLine
{
  Graph2DLineSt(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer, int depthCount)
  {
    super(dataset, paper, layer, depthCount);
  }

  @Override
  protected Float valueAt(int series, int category)
  {
    return stackedValue(series, category, false);
  }
}
