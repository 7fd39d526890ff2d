/*
 * A view of one series of XYZ data that keeps only the data set and series index; size is the
 * category count, and x, y and z are read per call.
 */
package chart.data;

/**
 * One series of XYZ data.
 */
public class Chart3DDataSeries
{
  private Chart3DDataSet dataSet;
  private int series;

  public Chart3DDataSeries(Chart3DDataSet dataSet, int series)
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

  public Number getZ(int index)
  {
    return dataSet.getZ(series, index);
  }
}
