/*
 * Stand-in painter: the real painter of this chart kind belongs to the chart engine and is not
 * part of this project. It draws the data of its data set as plain shapes.
 */
package chart.chart2d;

import chart.data.ChartDataSet;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

/**
 * A stock chart: for each category and series a line from the high to the low price, a tick to
 * the left at the open and one to the right at the close. Point values: 0 high, 1 low, 2 close,
 * 3 open. The subclasses draw fewer prices.
 */
public class Graph2DStockOHLC extends Chart2DObject
{
  protected GeneralPath[][] marks = new GeneralPath[0][0];

  Graph2DStockOHLC(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer)
  {
    super(dataset, paper, layer);
  }

  protected Number price(int series, int category, int k)
  {
    return dataset.getPointValue(series, category, k);
  }

  protected boolean hasOpen()
  {
    return true;
  }

  protected boolean hasHighLow()
  {
    return true;
  }

  @Override
  public void locate()
  {
    int n = dataset.getSeriesSize();
    int m = categoryCount();
    int first = firstCategory();
    float xUnit = layer.getXUnit();
    float yUnit = layer.getYUnit();
    marks = new GeneralPath[n][m];
    shapes = new Shape[n][m];
    hints = new String[n][m][];
    for (int s = 0; s < n; s++)
      for (int c = 0; c < m; c++)
      {
        float x = (c + (s + 1f) / (n + 1f)) * xUnit;
        float tick = xUnit / (3f * (n + 1));
        GeneralPath p = new GeneralPath();
        Number high = hasHighLow() ? price(s, c + first, 0) : price(s, c + first, 3);
        Number low = hasHighLow() ? price(s, c + first, 1) : price(s, c + first, 2);
        Number close = price(s, c + first, 2);
        Number open = hasOpen() ? price(s, c + first, 3) : null;
        if (high != null && low != null)
          p.append(line(x, high.floatValue() * 1, x, low.floatValue(), yUnit), false);
        if (open != null)
          p.append(line(x - tick, open.floatValue(), x, open.floatValue(), yUnit), false);
        if (close != null)
          p.append(line(x, close.floatValue(), x + tick, close.floatValue(), yUnit), false);
        marks[s][c] = p;
        shapes[s][c] = new java.awt.BasicStroke(4f).createStrokedShape(p);
        hints[s][c] = new String[] {
          "High: " + dataset.getFormatedHintValue(high), "Low: " + dataset.getFormatedHintValue(low),
          "Close: " + dataset.getFormatedHintValue(close), "Open: " + dataset.getFormatedHintValue(open)};
      }
  }

  private Line2D line(float x1, float v1, float x2, float v2, float yUnit)
  {
    float[][] p = toScreen(new float[][] {{x1, layer.availableValue(v1) * yUnit}, {x2, layer.availableValue(v2) * yUnit}});
    return new Line2D.Float(p[0][0], p[0][1], p[1][0], p[1][1]);
  }

  @Override
  public void paint(Graphics2D g)
  {
    for (int s = 0; s < marks.length; s++)
      for (int c = 0; c < marks[s].length; c++)
        new chart.graphics.ChartPenStyle(0, patternOf(s), 2f).draw(g, marks[s][c]);
  }
}
