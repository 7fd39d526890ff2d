/*
 * Stand-in painter: the real painter of this chart kind belongs to the chart engine and is not
 * part of this project. It draws the data of its data set as plain shapes.
 */
package chart.chart2d;

import chart.axis.ChartCategoryAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * Areas for a category data set: each series fills the band between its line and the line below
 * it (the zero line for plain areas). Points sit as in a line chart. The subclasses give the value
 * of the upper line.
 */
public abstract class Graph2DArea extends Chart2DObject
{
  protected GeneralPath[] areas = new GeneralPath[0];

  Graph2DArea(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer, int depthCount)
  {
    super(dataset, paper, layer, depthCount);
  }

  protected abstract Float valueAt(int series, int category);

  /**
   * The value of the line under a series; 0 unless stacked.
   */
  protected float baseAt(int series, int category)
  {
    return 0f;
  }

  @Override
  public void locate()
  {
    int n = dataset.getSeriesSize();
    int m = categoryCount();
    int first = firstCategory();
    float xUnit = layer.getXUnit();
    float yUnit = layer.getYUnit();
    boolean lineUnit = layer.getAxisX() instanceof ChartCategoryAxis && ((ChartCategoryAxis)layer.getAxisX()).isLineUnit();
    float off = lineUnit ? 0f : 0.5f;
    areas = new GeneralPath[n];
    shapes = new Shape[n][m];
    hints = new String[n][m][];
    for (int s = 0; s < n; s++)
    {
      areas[s] = new GeneralPath();
      for (int c = 0; c + 1 < m || (c == 0 && m == 1); c++)
      {
        int c2 = Math.min(c + 1, m - 1);
        Float v1 = valueAt(s, c + first);
        Float v2 = valueAt(s, c2 + first);
        float top1 = v1 == null ? baseAt(s, c + first) : v1.floatValue();
        float top2 = v2 == null ? baseAt(s, c2 + first) : v2.floatValue();
        float x1 = (c + off) * xUnit;
        float x2 = c2 == c ? x1 + 1 : (c2 + off) * xUnit;
        GeneralPath piece = polygon(new float[][] {
          {x1, layer.availableValue(baseAt(s, c + first)) * yUnit},
          {x1, layer.availableValue(top1) * yUnit},
          {x2, layer.availableValue(top2) * yUnit},
          {x2, layer.availableValue(baseAt(s, c2 + first)) * yUnit}});
        shapes[s][c] = piece;
        areas[s].append(piece, false);
        hints[s][c] = hintOf(s, c + first, ((Chart1DDataSet)dataset).getValue(s, c + first));
      }
    }
  }

  @Override
  public void paint(Graphics2D g)
  {
    for (int s = 0; s < areas.length; s++)
    {
      patternOf(s).fill(g, areas[s]);
      if (contourPen() != null)
        contourPen().draw(g, areas[s]);
    }
  }
}
