/*
 * Stand-in painter: the real painter of this chart kind belongs to the chart engine and is not
 * part of this project. It draws the data of its data set as plain shapes.
 */
package chart.chart2d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;

/**
 * Bars for a category data set (upright on a normal layer, lying on a turned one). Each category
 * takes one unit; its bars take barWidth of it, centred. The subclasses place the series side by
 * side, stacked, or stacked as percent of the category.
 */
public abstract class Graph2DBar extends Chart2DObject
{
  protected float barWidth = 0.6f;

  Graph2DBar(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer, int depthCount)
  {
    super(dataset, paper, layer, depthCount);
  }

  public void setBarWidth(float barWidth)
  {
    this.barWidth = barWidth;
  }

  public float getBarWidth()
  {
    return barWidth;
  }

  protected Number value(int series, int category)
  {
    return ((Chart1DDataSet)dataset).getValue(series, category);
  }

  /**
   * {left, right, bottom, top} of the bar of one series and category, in values and category
   * units; null when there is no bar.
   */
  protected abstract float[] barOf(int series, int category);

  @Override
  public void locate()
  {
    int n = dataset.getSeriesSize();
    int m = categoryCount();
    int first = firstCategory();
    float xUnit = layer.getXUnit();
    float yUnit = layer.getYUnit();
    shapes = new java.awt.Shape[n][m];
    hints = new String[n][m][];
    for (int s = 0; s < n; s++)
      for (int c = 0; c < m; c++)
      {
        float[] b = barOf(s, c + first);
        if (b == null)
          continue;
        float bottom = layer.availableValue(b[2]) * yUnit;
        float top = layer.availableValue(b[3]) * yUnit;
        shapes[s][c] = box((c + b[0]) * xUnit, bottom, (c + b[1]) * xUnit, top);
        hints[s][c] = hintOf(s, c + first, value(s, c + first));
      }
  }
}
