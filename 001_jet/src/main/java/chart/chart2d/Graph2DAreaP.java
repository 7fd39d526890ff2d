/*
 * Stand-in painter: the real painter of this chart kind belongs to the chart engine and is not
 * part of this project. It draws the data of its data set as plain shapes.
 */
package chart.chart2d;

import chart.data.ChartDataSet;

/**
 * Percent areas: the stacked shares (0..100) of the category.
 */
public class Graph2DAreaP extends Graph2DArea
{
  Graph2DAreaP(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer, int depthCount)
  {
    super(dataset, paper, layer, depthCount);
  }

  @Override
  protected Float valueAt(int series, int category)
  {
    return stackedValue(series, category, true);
  }

  @Override
  protected float baseAt(int series, int category)
  {
    Float below = series == 0 ? null : stackedValue(series - 1, category, true);
    return below == null ? 0f : below.floatValue();
  }
}
