package chart.chart2d;

import chart.ChartObject;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;
import chart.properties.ChartGraphProperties;
import chart.ChartPropertyValues;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * A graph object painted on a 2-D layer for one data set. It turns the data into shapes in layer
 * units (value times unit), maps them to paper points through the layer and paints them.
 * The default hit tests and painting work on the item shapes [series][category] a subclass
 * builds in locate, with one hint text array per item.
 */
public abstract class Chart2DObject extends ChartObject
{
  protected ChartDataSet dataset;
  protected Chart2DPaper paper;
  protected Chart2DLayer layer;
  protected int depthCount;
  protected ChartGraphProperties objectProperties;
  protected ChartFillPattern[] seriesPattern;
  protected int valueLabelPosition;
  protected int scrollLabelCount = -1;
  /**
   * {series, category} of the item the last search hit, or null.
   */
  public int[] drilldown;
  protected Shape[][] shapes = new Shape[0][0];
  protected String[][][] hints = new String[0][0][];

  Chart2DObject(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer)
  {
    this(dataset, paper, layer, 0);
  }

  Chart2DObject(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer, int depthCount)
  {
    this.dataset = dataset;
    this.paper = paper;
    this.layer = layer;
    this.depthCount = depthCount;
  }

  public void init()
  {
    objectProperties = paper.getProperties().getGraphProperties();
  }

  public abstract void locate();

  public ChartDataSet getChartDataSet()
  {
    return dataset;
  }

  public void setChartFillPatters(ChartFillPattern[] patterns)
  {
    seriesPattern = patterns;
  }

  public void setValueLabelPosition(int position)
  {
    valueLabelPosition = position;
  }

  public void setScrollLabelCount(int count)
  {
    scrollLabelCount = count;
  }

  /**
   * The first category shown: the scroll start in a scroll chart, else 0.
   */
  protected int firstCategory()
  {
    return paper.isScrollChart() ? paper.getChartPlatform().showScrollLabelStart() : 0;
  }

  /**
   * How many categories are shown.
   */
  protected int categoryCount()
  {
    int n = dataset.getCategorySize() - firstCategory();
    if (scrollLabelCount >= 0 && paper.isScrollChart())
      n = Math.min(n, scrollLabelCount);
    return Math.max(0, n);
  }

  /**
   * The fill pattern of series (or category) i: the platform's, else a default colour.
   */
  protected ChartFillPattern patternOf(int i)
  {
    if (seriesPattern != null && seriesPattern.length > 0 && seriesPattern[i % seriesPattern.length] != null)
      return seriesPattern[i % seriesPattern.length];
    return new ChartColorPattern(new Color(ChartPropertyValues.DEFAULTCOLORS[i % ChartPropertyValues.COLORLENGTH]));
  }

  /**
   * Maps layer points to paper points.
   */
  protected float[][] toScreen(float[][] p)
  {
    float[][] out = new float[p.length][2];
    layer.transformPoints(p, out);
    return out;
  }

  /**
   * The closed polygon through the screen images of the layer points.
   */
  protected GeneralPath polygon(float[][] layerPoints)
  {
    float[][] s = toScreen(layerPoints);
    GeneralPath path = new GeneralPath();
    path.moveTo(s[0][0], s[0][1]);
    for (int i = 1; i < s.length; i++)
      path.lineTo(s[i][0], s[i][1]);
    path.closePath();
    return path;
  }

  /**
   * The screen image of the layer rectangle from (x0, y0) to (x1, y1).
   */
  protected GeneralPath box(float x0, float y0, float x1, float y1)
  {
    return polygon(new float[][] {{x0, y0}, {x1, y0}, {x1, y1}, {x0, y1}});
  }

  /**
   * The screen rectangle the layer's graph area takes.
   */
  protected Rectangle2D screenArea()
  {
    float[][] s = toScreen(new float[][] {{0, 0}, {layer.getXLength(), layer.getYLength()}});
    return new Rectangle2D.Float(Math.min(s[0][0], s[1][0]), Math.min(s[0][1], s[1][1]),
      Math.abs(s[1][0] - s[0][0]), Math.abs(s[1][1] - s[0][1]));
  }

  /**
   * The value of a point as it is, or null.
   */
  protected Float plainValue(int series, int category)
  {
    Number v = ((Chart1DDataSet)dataset).getValue(series, category);
    return v == null ? null : new Float(v.floatValue());
  }

  /**
   * The sum of the values of series 0 to series of a category; as percent (0..100) of the
   * category's absolute sum when percent is set. Null when the point itself has no value.
   */
  protected Float stackedValue(int series, int category, boolean percent)
  {
    Chart1DDataSet ds = (Chart1DDataSet)dataset;
    if (ds.getValue(series, category) == null)
      return null;
    double sum = 0;
    for (int s = 0; s <= series; s++)
    {
      Number v = ds.getValue(s, category);
      if (v != null)
        sum += v.doubleValue();
    }
    if (percent)
    {
      double total = ds.getAbsoluteValueSumOfCategory(category);
      sum = total == 0 ? 0 : sum * 100 / total;
    }
    return new Float((float)sum);
  }

  protected String[] hintOf(int series, int category, Number value)
  {
    return new String[] {dataset.getFormatedHintValue(value)};
  }

  protected ChartPenStyle contourPen()
  {
    if (objectProperties != null && objectProperties.isContour())
      return objectProperties.getContourPen();
    return null;
  }

  /**
   * Fills every item with the pattern of its series and draws the contour.
   */
  public void paint(Graphics2D g)
  {
    ChartPenStyle pen = contourPen();
    for (int s = 0; s < shapes.length; s++)
      for (int c = 0; c < shapes[s].length; c++)
        if (shapes[s][c] != null)
        {
          patternOf(s).fill(g, shapes[s][c]);
          if (pen != null)
            pen.draw(g, shapes[s][c]);
        }
  }

  public Shape getShapeBySeries(int series)
  {
    GeneralPath p = new GeneralPath();
    if (series >= 0 && series < shapes.length)
      for (int c = 0; c < shapes[series].length; c++)
        if (shapes[series][c] != null)
          p.append(shapes[series][c], false);
    return p;
  }

  public Shape getShapeByItem(int series, int index)
  {
    if (series < 0 || series >= shapes.length || index < 0 || index >= shapes[series].length)
      return null;
    return shapes[series][index];
  }

  Shape[][] getItemShapes()
  {
    return shapes;
  }

  /**
   * Where hints stay shown; the stand-in painters have none.
   */
  float[][] getStaticHintLocation()
  {
    return null;
  }

  /**
   * The hint of the item at (x, y); the item painted last wins. Records drilldown.
   */
  public String[] search(int x, int y)
  {
    drilldown = null;
    for (int s = shapes.length - 1; s >= 0; s--)
      for (int c = shapes[s].length - 1; c >= 0; c--)
        if (shapes[s][c] != null && shapes[s][c].contains(x, y))
        {
          drilldown = new int[] {s, c + firstCategory()};
          return hints.length > s && hints[s].length > c ? hints[s][c] : null;
        }
    return null;
  }

  public int searchSeries(int x, int y)
  {
    for (int s = shapes.length - 1; s >= 0; s--)
      for (int c = 0; c < shapes[s].length; c++)
        if (shapes[s][c] != null && shapes[s][c].contains(x, y))
          return s;
    return -1;
  }
}
