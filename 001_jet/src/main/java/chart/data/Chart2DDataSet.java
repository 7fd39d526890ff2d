/*
 * Holds XY data with point value 0 as x and value 1 as y; the x and y bounds come from range over
 * value index 0 or 1, its first entry being the least and its second the greatest.
 */
package chart.data;

import java.util.List;

/**
 * XY data: an x and a y value for each series and point.
 */
public class Chart2DDataSet extends ChartDataSet
{
  public Chart2DDataSet(ChartDataSetModel model, ChartDataSetInfo info, int dataSetIndex,
    Number[][][] data, List seriesLabels)
  {
    super(model, info, dataSetIndex, data, seriesLabels);
  }

  public Number getX(int series, int index)
  {
    return point(series, index, 0);
  }

  public Number getY(int series, int index)
  {
    return point(series, index, 1);
  }

  @Override
  protected int valueIndex()
  {
    return 1;
  }

  public double getXMin()
  {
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

  @Override
  public Object getSeries(int series)
  {
    return new Chart2DDataSeries(this, series);
  }
}
