/*
 * Stand-in painter: the real painter of this chart kind belongs to the chart engine and is not
 * part of this project. It draws the data of its data set as plain shapes.
 */
package chart.chart2d;

import chart.data.ChartDataSet;

/**
 * A stock chart of high, low and close prices: no open tick.
 */
public class Graph2DStockHLC extends Graph2DStockOHLC
{
  Graph2DStockHLC(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer)
  {
    super(dataset, paper, layer);
  }

  @Override
  protected boolean hasOpen()
  {
    return false;
  }
}
