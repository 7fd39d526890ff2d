/*
 * Stand-in painter: the real painter of this chart kind belongs to the chart engine and is not
 * part of this project. It draws the data of its data set as plain shapes.
 */
package chart.chart2d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * Bullet graphs, one per category: the series from the third on are qualitative ranges drawn as
 * grey bands from zero, series 0 is the measure drawn as a narrow bar, series 1 the target drawn
 * as a cross line. The layer turns them for a horizontal bullet.
 */
public class Graph2DBullet extends Chart2DObject
{
  private GeneralPath[] bands = new GeneralPath[0];

  Graph2DBullet(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer)
  {
    super(dataset, paper, layer);
  }

  private Number value(int series, int category)
  {
    return ((Chart1DDataSet)dataset).getValue(series, category);
  }

  @Override
  public void locate()
  {
    int n = dataset.getSeriesSize();
    int m = categoryCount();
    int first = firstCategory();
    float xUnit = layer.getXUnit();
    float yUnit = layer.getYUnit();
    float zero = layer.availableValue(0f) * yUnit;
    shapes = new Shape[n][m];
    hints = new String[n][m][];
    bands = new GeneralPath[m];
    for (int c = 0; c < m; c++)
    {
      bands[c] = new GeneralPath();
      for (int s = n - 1; s >= 2; s--)
      {
        Number v = value(s, c + first);
        if (v == null)
          continue;
        shapes[s][c] = box((c + 0.2f) * xUnit, zero, (c + 0.8f) * xUnit, layer.availableValue(v.floatValue()) * yUnit);
        bands[c].append(shapes[s][c], false);
        hints[s][c] = hintOf(s, c + first, v);
      }
      Number measure = n > 0 ? value(0, c + first) : null;
      if (measure != null)
      {
        shapes[0][c] = box((c + 0.4f) * xUnit, zero, (c + 0.6f) * xUnit, layer.availableValue(measure.floatValue()) * yUnit);
        hints[0][c] = hintOf(0, c + first, measure);
      }
      Number target = n > 1 ? value(1, c + first) : null;
      if (target != null)
      {
        float t = layer.availableValue(target.floatValue()) * yUnit;
        shapes[1][c] = box((c + 0.3f) * xUnit, t - 1, (c + 0.7f) * xUnit, t + 1);
        hints[1][c] = hintOf(1, c + first, target);
      }
    }
  }

  @Override
  public void paint(Graphics2D g)
  {
    Color old = g.getColor();
    for (int c = 0; c < bands.length; c++)
      for (int s = shapes.length - 1; s >= 2; s--)
        if (shapes[s][c] != null)
        {
          int grey = 160 + 60 * (s - 2) / Math.max(1, shapes.length - 2);
          g.setColor(new Color(grey, grey, grey));
          g.fill(shapes[s][c]);
        }
    g.setColor(old);
    for (int s = 0; s < Math.min(2, shapes.length); s++)
      for (int c = 0; c < shapes[s].length; c++)
        if (shapes[s][c] != null)
          patternOf(s).fill(g, shapes[s][c]);
  }

  /**
   * {data set index, series, category} of the bullet part at (x, y), measure and target before
   * the ranges; null when none is hit.
   */
  public int[] searchBulletBar(int x, int y)
  {
    for (int s = 0; s < shapes.length; s++)
      for (int c = 0; c < shapes[s].length; c++)
        if (shapes[s][c] != null && shapes[s][c].contains(x, y))
          return new int[] {dataset.getDataSetIndex(), s, c + firstCategory()};
    return null;
  }
}
