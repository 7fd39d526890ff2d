/*
 * Reads each point of the base data set as x, y and z values at indices 0, 1 and 2, and gets the
 * bounds of each coordinate over all series from the base class's range scan.
 */
package chart.data;

import java.util.List;

/**
 * XYZ data: x, y and z (bubble size, or the third price of a stock) for each series and point.
 */
public class Chart3DDataSet extends ChartDataSet
{
  public Chart3DDataSet(ChartDataSetModel model, ChartDataSetInfo info, int dataSetIndex,
    Number[][][] data, List seriesLabels)
  {
    super(model, info, dataSetIndex, data, seriesLabels);
  }

  public Number getX(int series, int index)
  {
    // Null when the series, index or point is absent, or when the point holds fewer values.
    return point(series, index, 0);
  }

  public Number getY(int series, int index)
  {
    return point(series, index, 1);
  }

  public Number getZ(int series, int index)
  {
    return point(series, index, 2);
  }

  @Override
  protected int valueIndex()
  {
    // Makes the base getMin and getMax use y; stock types ignore this and span every price.
    return 1;
  }

  public double getXMin()
  {
    // range gives {0, 0} when no point has that value, so an empty set reports 0 for both bounds.
    return range(0)[0];
  }

  public double getXMax()
  {
    return range(0)[1];
  }

  public double getYMin()
  {
    return range(1)[0];
  }

  public double getYMax()
  {
    return range(1)[1];
  }

  public double getZMin()
  {
    return range(2)[0];
  }

  public double getZMax()
  {
    return range(2)[1];
  }

  @Override
  public Object getSeries(int series)
  {
    return new Chart3DDataSeries(this, series);
  }
}
