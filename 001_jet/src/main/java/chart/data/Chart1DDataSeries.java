/*
 * A view of one series of category data: its size is the category count, and values are read from
 * the data set on each call.
 */
package chart.data;

/**
 * One series of category data.
 */
public class Chart1DDataSeries
{
  private Chart1DDataSet dataSet;
  private int series;

  public Chart1DDataSeries(Chart1DDataSet dataSet, int series)
  {
    this.dataSet = dataSet;
    this.series = series;
  }

  public int size()
  {
    return dataSet.getCategorySize();
  }

  public Number getValue(int category)
  {
    return dataSet.getValue(series, category);
  }
}
