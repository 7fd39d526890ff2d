/*
 * Stand-in painter: the real painter of this chart kind belongs to the chart engine and is not
 * part of this project. It draws the data of its data set as plain shapes.
 */
package chart.chart2d;

import chart.data.ChartDataSet;

/**
 * Side-by-side bars: the series of a category share its bar width.
 */
public class Graph2DBarSi extends Graph2DBar
{
  Graph2DBarSi(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer, int depthCount)
  {
    super(dataset, paper, layer, depthCount);
  }

  @Override
  protected float[] barOf(int series, int category)
  {
    Number v = value(series, category);
    if (v == null)
      return null;
    int n = Math.max(1, dataset.getSeriesSize());
    float w = barWidth / n;
    float left = (1 - barWidth) / 2 + series * w;
    return new float[] {left, left + w, 0f, v.floatValue()};
  }
}
