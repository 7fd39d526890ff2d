/*
 * Stand-in painter: the real painter of this chart kind belongs to the chart engine and is not
 * part of this project. It draws the data of its data set as plain shapes.
 */
package chart.chart2d;

import chart.data.ChartDataSet;

/**
 * Stacked bars: the series of a category are stacked, positive values upwards from zero and
 * negative ones downwards.
 */
public class Graph2DBarSt extends Graph2DBar
{
  Graph2DBarSt(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer, int depthCount)
  {
    super(dataset, paper, layer, depthCount);
  }

  /**
   * The share of a value in its stack; 1 for plain stacking.
   */
  protected float scale(int category)
  {
    return 1f;
  }

  @Override
  protected float[] barOf(int series, int category)
  {
    Number v = value(series, category);
    if (v == null)
      return null;
    float k = scale(category);
    float base = 0;
    for (int s = 0; s < series; s++)
    {
      Number o = value(s, category);
      if (o != null && (o.floatValue() >= 0) == (v.floatValue() >= 0))
        base += o.floatValue() * k;
    }
    float left = (1 - barWidth) / 2;
    return new float[] {left, left + barWidth, base, base + v.floatValue() * k};
  }
}
