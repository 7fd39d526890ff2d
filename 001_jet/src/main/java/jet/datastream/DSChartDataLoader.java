package jet.datastream;

import chart.ChartDefinition;
import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;

import java.util.ArrayList;
import java.util.List;

import jet.connect.DbValue;
import jet.util.Propertiable;

/**
 * Builds the data set model of a chart result from its data: the categories, the series and the
 * data cube (one cube per value, [value][series][category]) that the chart creator filled in, and
 * the chart definition of its template (the "ChartDefinition" property, in its string form).
 * Type i of the definition takes the cubes of its values (ChartDefinition.getSeparatingIndex): a
 * category type one cube per value (each value times each series is one series of the data set),
 * an XY type its first two values as x and y, an XYZ type three (a stock chart four prices).
 */
public class DSChartDataLoader
{
  protected DSChartPlatform platform;
  public ChartDefinition definition;

  public DSChartDataLoader(DSChartPlatform platform)
  {
    this.platform = platform;
  }

  /**
   * Reads the chart definition of the template.
   */
  public void init()
  {
    Propertiable p = platform.getPropertyByName("ChartDefinition");
    Object o = p == null ? null : p.getObject();
    if (o instanceof ChartDefinition)
      definition = (ChartDefinition)o;
    else if (o != null)
    {
      definition = new ChartDefinition();
      definition.readFromString(o.toString());
    }
  }

  public ChartDefinition getChartDefinition()
  {
    if (definition == null)
      init();
    return definition;
  }

  /**
   * A chart cell as plain Java data: the object of a DbValue (null for a null value), anything
   * else as it is.
   */
  public static Object getChartData(Object value)
  {
    if (value instanceof DbValue)
      return ((DbValue)value).isNull() ? null : ((DbValue)value).getObject();
    return value;
  }

  private static Number number(Object o)
  {
    if (o instanceof Number)
      return (Number)o;
    if (o instanceof String)
    {
      try
      {
        return Double.valueOf(((String)o).trim());
      }
      catch (NumberFormatException e)
      {
        return null;
      }
    }
    return null;
  }

  /**
   * How many cubes (values) one data set of this type reads for one point.
   */
  private static int valuesPerPoint(int type)
  {
    switch (ChartTypeInfo.getSeriesType(type))
    {
      case ChartTypeInfo.SERIES_XY:
        return 2;
      case ChartTypeInfo.SERIES_XYZ:
        return ChartTypeInfo.getPrimType(type) == 10 && ChartTypeInfo.getSubType(type) == 0 ? 4 : 3;
      default:
        return 1;
    }
  }

  /**
   * The model of the chart's data, or null when the data or the definition is missing.
   */
  public ChartDataSetModel loadDataSetModel()
  {
    ChartDefinition cd = getChartDefinition();
    List cube = platform.getDataCube();
    List categories = platform.getCategories();
    if (cd == null || cube == null || categories == null)
      return null;
    List series = platform.getSerieses();
    int seriesCount = series == null || series.size() == 0 ? 1 : series.size();
    ChartDataSetInfo[] infos = cd.getChartDataSetInfos();
    String[] valueNames = platform.getDisplayValueNames();
    if (valueNames == null)
      valueNames = cd.getFakeDataValueNames();
    int[] sep = cd.getSeparatingIndex();
    List data = new ArrayList();
    for (int i = 0; i < infos.length; i++)
    {
      int type = infos[i].getChartType();
      int k = valuesPerPoint(type);
      int first = sep[i];
      int values = Math.max(1, sep[i + 1] - sep[i]);
      int rows = k == 1 ? values * seriesCount : seriesCount;
      Number[][][] d = new Number[rows][categories.size()][];
      for (int r = 0; r < rows; r++)
      {
        int s = r % seriesCount;
        for (int c = 0; c < categories.size(); c++)
        {
          d[r][c] = new Number[k];
          for (int j = 0; j < k; j++)
          {
            int v = first + (k == 1 ? r / seriesCount : j);
            if (v >= cube.size() || (k > 1 && v >= sep[i + 1]))
              continue;
            List seriesRows = (List)cube.get(v);
            if (s < seriesRows.size() && c < ((List)seriesRows.get(s)).size())
              d[r][c][j] = number(((List)seriesRows.get(s)).get(c));
          }
        }
      }
      data.add(d);
    }
    ChartDataSetModel model = new ChartDataSetModel(infos, new ArrayList(categories),
      series == null || series.size() == 0 ? null : new ArrayList(series), valueNames, data);
    model.setCategoryName(cd.getCategory());
    model.setSeriesN(cd.getSeries());
    model.init();
    return model;
  }

  /** Sort types of the categories and series (the SortCategory and SortSeries properties). */
  public static final int SORT_NONE = 0;
  public static final int SORT_ASCENDING = 1;
  public static final int SORT_DESCENDING = 2;

  /**
   * The display order of values: element i is the position in values of the i-th value shown.
   * SORT_NONE keeps the order they are given in; equal values keep it too.
   */
  public int[] sort(final List values, int sortType)
  {
    int n = values == null ? 0 : values.size();
    Integer[] order = new Integer[n];
    for (int i = 0; i < n; i++)
      order[i] = Integer.valueOf(i);
    if (sortType == SORT_ASCENDING || sortType == SORT_DESCENDING) {
      final int sign = sortType == SORT_ASCENDING ? 1 : -1;
      java.util.Arrays.sort(order, new java.util.Comparator() {
        public int compare(Object a, Object b)
        {
          return sign * compareValues(values.get(((Integer)a).intValue()), values.get(((Integer)b).intValue()));
        }
      });
    }
    int[] result = new int[n];
    for (int i = 0; i < n; i++)
      result[i] = order[i].intValue();
    return result;
  }

  /** Nulls come first; DbValues compare by value, other comparables by themselves, else by text. */
  private static int compareValues(Object a, Object b)
  {
    if (a instanceof DbValue && b instanceof DbValue)
      return ((DbValue)a).compareTo((DbValue)b);
    return DbValue.compareValues(a, b);
  }
}
