/*
 * Stand-in painter: the real painter of this chart kind belongs to the chart engine and is not
 * part of this project. It draws the data of its data set as plain shapes.
 */
package chart.chart2d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartPenStyle;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * The mean line of each series of a category data set: a dashed line across the categories at
 * the mean of the series' values (of their percent shares for a percent chart). start is where
 * the line starts, in category units (0.5 for bars, 0 for a lone line chart).
 */
public class Graph2DMeanLine extends Chart2DObject
{
  private boolean leftOrRight;
  private boolean primary;
  private float start;
  private boolean percent;
  private GeneralPath[] lines = new GeneralPath[0];

  Graph2DMeanLine(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer,
    boolean leftOrRight, boolean primary, float start)
  {
    super(dataset, paper, layer);
    this.leftOrRight = leftOrRight;
    this.primary = primary;
    this.start = start;
  }

  public void setPercent(boolean percent)
  {
    this.percent = percent;
  }

  /**
   * The mean of a series over the categories shown, or null when it has no value.
   */
  public Float mean(int series)
  {
    if (!(dataset instanceof Chart1DDataSet))
      return null;
    double sum = 0;
    int count = 0;
    for (int c = firstCategory(); c < firstCategory() + categoryCount(); c++)
    {
      Float v = percent ? stackedValue(series, c, true) : plainValue(series, c);
      if (v != null)
      {
        sum += v.floatValue();
        count++;
      }
    }
    return count == 0 ? null : new Float((float)(sum / count));
  }

  @Override
  public void locate()
  {
    int n = dataset.getSeriesSize();
    int m = categoryCount();
    float xUnit = layer.getXUnit();
    float yUnit = layer.getYUnit();
    lines = new GeneralPath[n];
    shapes = new Shape[n][0];
    for (int s = 0; s < n; s++)
    {
      Float mean = mean(s);
      lines[s] = new GeneralPath();
      if (mean == null || m == 0)
        continue;
      float y = layer.availableValue(mean.floatValue()) * yUnit;
      float x0 = start * xUnit;
      float x1 = (m - 1 + (start == 0f ? 0f : start)) * xUnit;
      if (x1 <= x0)
        x1 = x0 + xUnit;
      float[][] p = toScreen(new float[][] {{x0, y}, {x1, y}});
      lines[s].moveTo(p[0][0], p[0][1]);
      lines[s].lineTo(p[1][0], p[1][1]);
    }
  }

  @Override
  public void paint(Graphics2D g)
  {
    for (int s = 0; s < lines.length; s++)
      new ChartPenStyle(ChartPenStyle.DASH, patternOf(s), 1f).draw(g, lines[s]);
  }

  @Override
  public Shape getShapeBySeries(int series)
  {
    return series >= 0 && series < lines.length ? lines[series] : new GeneralPath();
  }
}
