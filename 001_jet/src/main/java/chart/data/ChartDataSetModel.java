package chart.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The data cube of a chart: category names, series names, the value names, and for each data set
 * (one per chart type of the definition) its points as Number[series][category][value]. init
 * builds the data sets from the data set infos, choosing the kind of data set by the series type
 * of each info's chart type. Filters format the axis labels and hints.
 */
public class ChartDataSetModel
{
  private ChartDataSetInfo[] datasetInfos;
  private List categoryNames;
  private List seriesNames;
  private String[] valuesName;
  private String[][] orignValuesName;
  private List data;
  private List chartDataSets = new ArrayList();
  private String categoryName;
  private String seriesName;
  private boolean oneGroupForBar;
  private java.util.Map rowAliases;
  private boolean turnedXZ;
  private ChartDataFilter categoryFilter;
  private ChartDataFilter primFilter;
  private ChartDataFilter secFilter;
  private ChartDataFilter hintFilter;
  private ChartDataFilter hintPercentFilter;

  /**
   * @param datasetInfos one info per data set
   * @param categoryNames the categories, in order
   * @param seriesNames the series, or null when the chart has no series group
   * @param valuesName the names of the values shown
   * @param data one Number[series][category][value] per data set
   */
  public ChartDataSetModel(ChartDataSetInfo[] datasetInfos, List categoryNames, List seriesNames,
    String[] valuesName, List data)
  {
    this.datasetInfos = datasetInfos == null ? new ChartDataSetInfo[0] : datasetInfos;
    this.categoryNames = categoryNames == null ? new ArrayList() : categoryNames;
    this.seriesNames = seriesNames;
    this.valuesName = valuesName == null ? new String[0] : valuesName;
    this.data = data == null ? new ArrayList() : data;
  }

  /**
   * (Re)builds the data sets from the infos, so a changed info takes effect.
   */
  public void init()
  {
    chartDataSets = new ArrayList();
    for (int i = 0; i < datasetInfos.length; i++)
    {
      Number[][][] d = i < data.size() ? (Number[][][])data.get(i) : new Number[0][0][];
      List labels = new ArrayList();
      for (int s = 0; s < d.length; s++)
      {
        if (seriesNames != null && s < seriesNames.size())
          labels.add(seriesNames.get(s));
        else if (s < valuesName.length)
          labels.add(valuesName[s]);
        else
          labels.add("Series" + (s + 1));
      }
      ChartDataSet ds;
      switch (ChartTypeInfo.getSeriesType(datasetInfos[i].getChartType()))
      {
        case ChartTypeInfo.SERIES_XY:
          ds = new Chart2DDataSet(this, datasetInfos[i], i, d, labels);
          break;
        case ChartTypeInfo.SERIES_XYZ:
          ds = new Chart3DDataSet(this, datasetInfos[i], i, d, labels);
          break;
        default:
          ds = new Chart1DDataSet(this, datasetInfos[i], i, d, labels);
          break;
      }
      chartDataSets.add(ds);
    }
  }

  public ChartDataSetInfo[] getDatasetInfos()
  {
    return datasetInfos;
  }

  public List getChartDataSets()
  {
    return chartDataSets;
  }

  public ChartDataSet getChartDataSet(int i)
  {
    return (ChartDataSet)chartDataSets.get(i);
  }

  public List getData()
  {
    return data;
  }

  public int getCategoryCount()
  {
    return categoryNames.size();
  }

  public List getCategoryNames()
  {
    return categoryNames;
  }

  public Object getCategoryName(int i)
  {
    return i >= 0 && i < categoryNames.size() ? categoryNames.get(i) : null;
  }

  /**
   * The category names as the category filter shows them.
   */
  public String[] getFilteredCategoryNames()
  {
    String[] names = new String[categoryNames.size()];
    for (int i = 0; i < names.length; i++)
    {
      Object o = categoryNames.get(i);
      names[i] = categoryFilter == null ? (o == null ? "" : o.toString()) : categoryFilter.filter(o);
    }
    return names;
  }

  public List getSeriesNames()
  {
    return seriesNames;
  }

  public Object getSeriesName(int i)
  {
    return seriesNames != null && i >= 0 && i < seriesNames.size() ? seriesNames.get(i) : null;
  }

  /**
   * The number of series of the chart: the series names, or the values when there is no series
   * group.
   */
  public int getSeriesCount()
  {
    int n = seriesNames != null ? seriesNames.size() : 0;
    for (int i = 0; i < chartDataSets.size(); i++)
      n = Math.max(n, ((ChartDataSet)chartDataSets.get(i)).getSeriesSize());
    return n;
  }

  public String[] getValuesName()
  {
    return valuesName;
  }

  /**
   * The original (unformatted) names of value i: its field names, or its shown name when none
   * were set; null for an index out of range.
   */
  public String[] getOrignValuesName(int i)
  {
    if (i < 0 || i >= valuesName.length)
      return null;
    if (orignValuesName != null && i < orignValuesName.length && orignValuesName[i] != null)
      return orignValuesName[i];
    return new String[] {valuesName[i]};
  }

  public void setOrignValuesName(String[][] names)
  {
    orignValuesName = names;
  }

  /**
   * The name of the category group column.
   */
  public String getCategoryNmae()
  {
    return categoryName;
  }

  public void setCategoryName(String name)
  {
    categoryName = name;
  }

  /**
   * The name of the series group column, or null without a series group.
   */
  public String getSeriesN()
  {
    return seriesName;
  }

  public void setSeriesN(String name)
  {
    seriesName = name;
  }

  /**
   * True when the chart has no series group, so each value is one series.
   */
  public boolean isOneGroup()
  {
    return seriesNames == null || seriesNames.size() == 0;
  }

  /**
   * The original name of a series (row) shown under an alias; other names are returned as they
   * are.
   */
  public String mapRowName(String name)
  {
    if (rowAliases != null && rowAliases.containsKey(name))
      return (String)rowAliases.get(name);
    return name;
  }

  public void setRowAliases(java.util.Map aliases)
  {
    rowAliases = aliases;
  }

  public boolean isOneGroupForBar()
  {
    return oneGroupForBar;
  }

  public void setOneGroupForBar(boolean b)
  {
    oneGroupForBar = b;
  }

  public boolean isTurnedXZ()
  {
    return turnedXZ;
  }

  public void setTurnedXZ(boolean b)
  {
    turnedXZ = b;
  }

  public ChartDataFilter getCategoryFilter()
  {
    return categoryFilter;
  }

  public void setCategoryFilter(ChartDataFilter f)
  {
    categoryFilter = f;
  }

  public ChartDataFilter getPrimFilter()
  {
    return primFilter;
  }

  public void setPrimFilter(ChartDataFilter f)
  {
    primFilter = f;
  }

  public ChartDataFilter getSecFilter()
  {
    return secFilter;
  }

  public void setSecFilter(ChartDataFilter f)
  {
    secFilter = f;
  }

  public ChartDataFilter getHintFilter()
  {
    return hintFilter;
  }

  public void setHintFilter(ChartDataFilter f)
  {
    hintFilter = f;
  }

  public ChartDataFilter getHintPercentFilter()
  {
    return hintPercentFilter;
  }

  public void setHintPercentFilter(ChartDataFilter f)
  {
    hintPercentFilter = f;
  }
}
