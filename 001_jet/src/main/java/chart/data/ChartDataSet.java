package chart.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of one chart type of a chart: points by series and category, as the model built it.
 * Each point holds one value (category data), two (x, y) or three (x, y, z).
 */
public abstract class ChartDataSet
{
  protected ChartDataSetInfo info;
  protected ChartDataSetModel model;
  protected int dataSetIndex;
  /**
   * [series][category][value]; a missing point is null.
   */
  protected Number[][][] data;
  protected List seriesLabels;

  protected ChartDataSet(ChartDataSetModel model, ChartDataSetInfo info, int dataSetIndex,
    Number[][][] data, List seriesLabels)
  {
    this.model = model;
    this.info = info;
    this.dataSetIndex = dataSetIndex;
    this.data = data == null ? new Number[0][0][] : data;
    this.seriesLabels = seriesLabels == null ? new ArrayList() : seriesLabels;
  }

  public ChartDataSetInfo getChartDataSetInfo()
  {
    return info;
  }

  public ChartDataSetModel getChartDataSetModel()
  {
    return model;
  }

  public int getDataSetIndex()
  {
    return dataSetIndex;
  }

  public int getSeriesSize()
  {
    return data.length;
  }

  public int getCategorySize()
  {
    return data.length == 0 ? 0 : data[0].length;
  }

  /**
   * The value number k of a point, or null when missing.
   */
  protected Number point(int series, int category, int k)
  {
    if (series < 0 || series >= data.length || category < 0 || category >= data[series].length)
      return null;
    Number[] p = data[series][category];
    return p == null || k >= p.length ? null : p[k];
  }

  /**
   * The least and greatest of the values number k over all points; {0, 0} when there are none.
   */
  protected double[] range(int k)
  {
    double min = Double.MAX_VALUE;
    double max = -Double.MAX_VALUE;
    for (int s = 0; s < data.length; s++)
      for (int c = 0; c < data[s].length; c++)
      {
        Number n = point(s, c, k);
        if (n != null)
        {
          min = Math.min(min, n.doubleValue());
          max = Math.max(max, n.doubleValue());
        }
      }
    if (min > max)
      return new double[] {0, 0};
    return new double[] {min, max};
  }

  /**
   * The value the value axis shows: the only value of category data, y of XY and XYZ data.
   */
  protected int valueIndex()
  {
    return 0;
  }

  /**
   * The least and greatest of all values of all points (stock data keep several prices per
   * point).
   */
  protected double[] rangeAll()
  {
    double[] r = null;
    for (int k = 0; k < 4; k++)
    {
      boolean any = false;
      for (int s = 0; s < data.length && !any; s++)
        for (int c = 0; c < data[s].length && !any; c++)
          any = point(s, c, k) != null;
      if (!any)
        continue;
      double[] rk = range(k);
      r = r == null ? rk : new double[] {Math.min(r[0], rk[0]), Math.max(r[1], rk[1])};
    }
    return r == null ? new double[] {0, 0} : r;
  }

  private boolean isStock()
  {
    return ChartTypeInfo.getPrimType(info.getChartType()) == 10;
  }

  public double getMin()
  {
    return isStock() ? rangeAll()[0] : range(valueIndex())[0];
  }

  public double getMax()
  {
    return isStock() ? rangeAll()[1] : range(valueIndex())[1];
  }

  /**
   * Value number k of a point (for stock data: 0 high, 1 low, 2 close, 3 open), or null.
   */
  public Number getPointValue(int series, int category, int k)
  {
    return point(series, category, k);
  }

  /**
   * True when every value present is a whole number.
   */
  public boolean isIntegerData()
  {
    for (int s = 0; s < data.length; s++)
      for (int c = 0; c < data[s].length; c++)
        for (int k = 0; data[s][c] != null && k < data[s][c].length; k++)
        {
          Number n = data[s][c][k];
          if (n != null && n.doubleValue() != Math.rint(n.doubleValue()))
            return false;
        }
    return true;
  }

  /**
   * The legend labels of the series, in series order.
   */
  public List getLegendSeriesLabels()
  {
    return seriesLabels;
  }

  /**
   * The legend labels formatted as the series are shown.
   */
  public List getFilterLegendSeriesLabels()
  {
    List l = new ArrayList();
    for (int i = 0; i < seriesLabels.size(); i++)
      l.add(getFormatedHintSeriesValue(seriesLabels.get(i), i));
    return l;
  }

  public abstract Object getSeries(int series);

  /**
   * A value as a hint shows it, through the model's hint filter.
   */
  public String getFormatedHintValue(Number value)
  {
    if (value == null)
      return "";
    ChartDataFilter f = model == null ? null : model.getHintFilter();
    return f == null ? ChartDataFilter.plain(value) : f.filter(value);
  }

  /**
   * A series label as a hint shows it.
   */
  public String getFormatedHintSeriesValue(Object label, int series)
  {
    if (label == null)
      return "";
    if (label instanceof Number)
      return getFormatedHintValue((Number)label);
    return label.toString();
  }

  /**
   * A category name as a hint shows it, through the model's category filter.
   */
  public String getFormatedHintCategoryValue(Object category, int index)
  {
    if (category == null)
      return "";
    ChartDataFilter f = model == null ? null : model.getCategoryFilter();
    return f == null ? category.toString() : f.filter(category);
  }
}
