/*
 * Stand-in painter: the real painter of this chart kind belongs to the chart engine and is not
 * part of this project. It draws the data of its data set as plain shapes.
 */
package chart.chart2d;

import chart.axis.ChartNumericAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;

import java.awt.geom.Rectangle2D;

/**
 * What the gauges share: one gauge per category, the gauges side by side in the graph area,
 * and the value range of the value axis.
 */
abstract class Graph2DGauge extends Chart2DObject
{
  Graph2DGauge(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer)
  {
    super(dataset, paper, layer);
  }

  protected Number value(int series, int category)
  {
    return ((Chart1DDataSet)dataset).getValue(series, category);
  }

  protected double min()
  {
    return layer.getAxisY() instanceof ChartNumericAxis ? ((ChartNumericAxis)layer.getAxisY()).getMin() : dataset.getMin();
  }

  protected double max()
  {
    double mx = layer.getAxisY() instanceof ChartNumericAxis ? ((ChartNumericAxis)layer.getAxisY()).getMax() : dataset.getMax();
    return mx <= min() ? min() + 1 : mx;
  }

  /**
   * The share (0..1) of the range a value reaches.
   */
  protected double share(Number v)
  {
    if (v == null)
      return 0;
    return Math.max(0, Math.min(1, (v.doubleValue() - min()) / (max() - min())));
  }

  /**
   * The cell of gauge c of m.
   */
  protected Rectangle2D cell(int c, int m)
  {
    Rectangle2D a = screenArea();
    double w = a.getWidth() / Math.max(1, m);
    return new Rectangle2D.Double(a.getX() + c * w, a.getY(), w, a.getHeight());
  }
}
