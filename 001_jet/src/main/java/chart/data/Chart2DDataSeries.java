/*
 * A view of one series of XY data held by index: size is the data set's category count, and each x
 * and y is fetched from the data set on every call.
 */
package chart.data;

/**
 * One series of XY data.
 */
public class Chart2DDataSeries
{
  private Chart2DDataSet dataSet;
  private int series;

  public Chart2DDataSeries(Chart2DDataSet dataSet, int series)
  {
    this.dataSet = dataSet;
    this.series = series;
  }

  public int size()
  {
    return dataSet.getCategorySize();
  }

  public Number getX(int index)
  {
    return dataSet.getX(series, index);
  }

  public Number getY(int index)
  {
    return dataSet.getY(series, index);
  }
}
