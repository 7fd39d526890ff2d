/*
 * Stand-in painter: the real painter of this chart kind belongs to the chart engine and is not
 * part of this project. It draws the data of its data set as plain shapes.
 */
package chart.chart2d;

import chart.axis.ChartCategoryAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartLineStyle;
import chart.graphics.ChartPenStyle;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Map;

/**
 * Lines for a category data set: one polyline per series through its values, a small square
 * marker at each point. The points sit in the middle of their category, or on the ticks when the
 * category axis is in line units. The subclasses give the value drawn (plain, stacked, percent).
 */
public abstract class Graph2DLine extends Chart2DObject
{
  protected static final float MARKER = 6f;

  protected float[][][] points = new float[0][0][];
  protected GeneralPath[] lines = new GeneralPath[0];
  private List areaPatterns;
  private int startIndex;
  private List lineStyles;
  private int lineStyleStartIndex;
  private int lineStyleIndex;
  private Map bindedLineStyles;

  Graph2DLine(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer, int depthCount)
  {
    super(dataset, paper, layer, depthCount);
  }

  protected Number value(int series, int category)
  {
    return ((Chart1DDataSet)dataset).getValue(series, category);
  }

  /**
   * The value drawn for a point, or null for a gap.
   */
  protected abstract Float valueAt(int series, int category);

  /**
   * Takes the area patterns from index start on; getStartIndex is where the next line chart
   * starts.
   */
  public void setAreaPatterns(List patterns, int start)
  {
    areaPatterns = patterns;
    startIndex = start + dataset.getSeriesSize();
  }

  public int getStartIndex()
  {
    return startIndex;
  }

  /**
   * Takes the line styles from index start on; a style bound to a series number wins.
   */
  public void setLineStyleList(List styles, int start, Map binded)
  {
    lineStyles = styles;
    lineStyleIndex = start;
    bindedLineStyles = binded;
    lineStyleStartIndex = start + dataset.getSeriesSize();
  }

  public int getLineStyleStartIndex()
  {
    return lineStyleStartIndex;
  }

  protected ChartPenStyle penOf(int series)
  {
    ChartPenStyle pen = null;
    int global = paper.lineChartStartIndex - dataset.getSeriesSize() + series;
    if (bindedLineStyles != null)
      pen = (ChartPenStyle)bindedLineStyles.get(new Integer(global));
    if (pen == null && lineStyles != null && lineStyles.size() > 0)
      pen = (ChartPenStyle)lineStyles.get((lineStyleIndex + series) % lineStyles.size());
    if (pen == null)
      pen = new ChartLineStyle(0, patternOf(series), 2f, 1);
    return pen;
  }

  protected ChartFillPattern areaPatternOf(int series)
  {
    if (areaPatterns != null && areaPatterns.size() > 0)
      return (ChartFillPattern)areaPatterns.get((startIndex - dataset.getSeriesSize() + series) % areaPatterns.size());
    return patternOf(series);
  }

  protected boolean lineUnit()
  {
    return layer.getAxisX() instanceof ChartCategoryAxis && ((ChartCategoryAxis)layer.getAxisX()).isLineUnit();
  }

  @Override
  public void locate()
  {
    int n = dataset.getSeriesSize();
    int m = categoryCount();
    int first = firstCategory();
    float xUnit = layer.getXUnit();
    float yUnit = layer.getYUnit();
    float off = lineUnit() ? 0f : 0.5f;
    points = new float[n][m][];
    lines = new GeneralPath[n];
    shapes = new Shape[n][m];
    hints = new String[n][m][];
    for (int s = 0; s < n; s++)
    {
      lines[s] = new GeneralPath();
      boolean pen = false;
      for (int c = 0; c < m; c++)
      {
        Float v = valueAt(s, c + first);
        if (v == null)
        {
          pen = false;
          continue;
        }
        float[][] p = toScreen(new float[][] {{(c + off) * xUnit, layer.availableValue(v.floatValue()) * yUnit}});
        points[s][c] = p[0];
        if (pen)
          lines[s].lineTo(p[0][0], p[0][1]);
        else
          lines[s].moveTo(p[0][0], p[0][1]);
        pen = true;
        shapes[s][c] = new Rectangle2D.Float(p[0][0] - MARKER / 2, p[0][1] - MARKER / 2, MARKER, MARKER);
        hints[s][c] = hintOf(s, c + first, value(s, c + first));
      }
    }
  }

  @Override
  public void paint(Graphics2D g)
  {
    for (int s = 0; s < lines.length; s++)
    {
      penOf(s).draw(g, lines[s]);
      for (int c = 0; c < shapes[s].length; c++)
        if (shapes[s][c] != null)
          patternOf(s).fill(g, shapes[s][c]);
    }
  }

  @Override
  public Shape getShapeBySeries(int series)
  {
    if (series < 0 || series >= lines.length)
      return new GeneralPath();
    GeneralPath p = new GeneralPath(new BasicStroke(4f).createStrokedShape(lines[series]));
    p.append(super.getShapeBySeries(series), false);
    return p;
  }

  @Override
  public int searchSeries(int x, int y)
  {
    for (int s = lines.length - 1; s >= 0; s--)
      if (getShapeBySeries(s).contains(x, y))
        return s;
    return -1;
  }

  /**
   * The category index of the point marker at (x, y), or -1.
   */
  public int searchIndex(int x, int y)
  {
    for (int s = 0; s < shapes.length; s++)
      for (int c = 0; c < shapes[s].length; c++)
        if (shapes[s][c] != null && shapes[s][c].contains(x, y))
          return c + firstCategory();
    return -1;
  }
}
