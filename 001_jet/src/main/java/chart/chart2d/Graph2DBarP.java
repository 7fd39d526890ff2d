/*
 * Stand-in painter: the real painter of this chart kind belongs to the chart engine and is not
 * part of this project. It draws the data of its data set as plain shapes.
 */
package chart.chart2d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;

/**
 * Percent bars: stacked bars of the share (0..100) each value has of its category.
 */
public class Graph2DBarP extends Graph2DBarSt
{
  Graph2DBarP(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer, int depthCount)
  {
    super(dataset, paper, layer, depthCount);
  }

  @Override
  protected float scale(int category)
  {
    double sum = ((Chart1DDataSet)dataset).getAbsoluteValueSumOfCategory(category);
    return sum == 0 ? 0f : (float)(100 / sum);
  }
}
