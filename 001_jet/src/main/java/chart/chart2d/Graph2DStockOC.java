/*
 * Stand-in painter: the real painter of this chart kind belongs to the chart engine and is not
 * part of this project. It draws the data of its data set as plain shapes.
 */
package chart.chart2d;

import chart.data.ChartDataSet;

/**
 * A stock chart of open and close prices: the line runs from the open to the close, with the
 * close tick. XY data: x is the open, y the close.
 */
public class Graph2DStockOC extends Graph2DStockOHLC
{
  Graph2DStockOC(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer)
  {
    super(dataset, paper, layer);
  }

  @Override
  protected Number price(int series, int category, int k)
  {
    // open is value 0 and close value 1 of XY data
    switch (k)
    {
      case 3: return dataset.getPointValue(series, category, 0);
      case 2: return dataset.getPointValue(series, category, 1);
      default: return null;
    }
  }

  @Override
  protected boolean hasOpen()
  {
    return false;
  }

  @Override
  protected boolean hasHighLow()
  {
    return false;
  }
}
