/*
 * Stand-in painter: the real painter of this chart kind belongs to the chart engine and is not
 * part of this project. It draws the data of its data set as plain shapes.
 */
package chart.chart2d;

import chart.axis.ChartNumericAxis;
import chart.axis.ChartNumericRadarAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * A radar: one spoke per category from the centre, the first pointing up and the others
 * clockwise; each series is a closed polygon through its values on the spokes, the axis minimum
 * at the centre and its maximum at the end of the spokes.
 */
public class Graph2DRadar extends Chart2DObject
{
  private GeneralPath[] polygons = new GeneralPath[0];

  Graph2DRadar(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer)
  {
    super(dataset, paper, layer);
  }

  @Override
  public void locate()
  {
    Chart1DDataSet ds = (Chart1DDataSet)dataset;
    int n = ds.getSeriesSize();
    int m = ds.getCategorySize();
    Rectangle2D area = screenArea();
    float cx = (float)area.getCenterX();
    float cy = (float)area.getCenterY();
    float radius = (float)(Math.min(area.getWidth(), area.getHeight()) * 0.4);
    double min = 0;
    double max = 1;
    if (layer.getAxisY() instanceof ChartNumericAxis)
    {
      min = ((ChartNumericAxis)layer.getAxisY()).getMin();
      max = ((ChartNumericAxis)layer.getAxisY()).getMax();
    }
    if (layer.getAxisY() instanceof ChartNumericRadarAxis)
      ((ChartNumericRadarAxis)layer.getAxisY()).setRadar(new float[] {cx, cy}, radius);
    polygons = new GeneralPath[n];
    shapes = new Shape[n][m];
    hints = new String[n][m][];
    for (int s = 0; s < n; s++)
    {
      polygons[s] = new GeneralPath();
      boolean first = true;
      for (int c = 0; c < m; c++)
      {
        Number v = ds.getValue(s, c);
        double r = v == null || max == min ? 0 : radius * (Math.max(min, Math.min(max, v.doubleValue())) - min) / (max - min);
        double a = -Math.PI / 2 + 2 * Math.PI * c / Math.max(1, m);
        float x = (float)(cx + r * Math.cos(a));
        float y = (float)(cy + r * Math.sin(a));
        if (first)
          polygons[s].moveTo(x, y);
        else
          polygons[s].lineTo(x, y);
        first = false;
        shapes[s][c] = new Rectangle2D.Float(x - 3, y - 3, 6, 6);
        hints[s][c] = hintOf(s, c, v);
      }
      if (!first)
        polygons[s].closePath();
    }
  }

  @Override
  public void paint(Graphics2D g)
  {
    for (int s = 0; s < polygons.length; s++)
    {
      new chart.graphics.ChartPenStyle(0, patternOf(s), 2f).draw(g, polygons[s]);
      for (int c = 0; c < shapes[s].length; c++)
        patternOf(s).fill(g, shapes[s][c]);
    }
  }

  @Override
  public Shape getShapeBySeries(int series)
  {
    return series >= 0 && series < polygons.length ? polygons[series] : new GeneralPath();
  }
}
