package chart.data;

import java.util.List;

/**
 * Category data: one value for each series and category.
 */
public class Chart1DDataSet extends ChartDataSet
{
  private List displayLabelIndex;

  public Chart1DDataSet(ChartDataSetModel model, ChartDataSetInfo info, int dataSetIndex,
    Number[][][] data, List seriesLabels)
  {
    super(model, info, dataSetIndex, data, seriesLabels);
  }

  public Number getValue(int series, int category)
  {
    return point(series, category, 0);
  }

  @Override
  public Object getSeries(int series)
  {
    return new Chart1DDataSeries(this, series);
  }

  /**
   * True for the stacked (sub type 0) and percent (256) kinds of bar, line and area charts, whose
   * values are drawn on top of each other.
   */
  private boolean stacked()
  {
    int prim = ChartTypeInfo.getPrimType(info.getChartType());
    int sub = ChartTypeInfo.getSubType(info.getChartType());
    return prim <= 3 && (sub == 0 || sub == 256);
  }

  private boolean percent()
  {
    return ChartTypeInfo.getSubType(info.getChartType()) == 256;
  }

  /**
   * The least and greatest stack of a category: the sums of the negative and of the positive
   * values, as percent of the category for percent charts.
   */
  private double[] stackRange()
  {
    double min = 0;
    double max = 0;
    for (int c = 0; c < getCategorySize(); c++)
    {
      double pos = 0;
      double neg = 0;
      for (int s = 0; s < getSeriesSize(); s++)
      {
        Number n = getValue(s, c);
        if (n == null)
          continue;
        if (n.doubleValue() > 0)
          pos += n.doubleValue();
        else
          neg += n.doubleValue();
      }
      if (percent())
      {
        double sum = getAbsoluteValueSumOfCategory(c);
        pos = sum == 0 ? 0 : pos * 100 / sum;
        neg = sum == 0 ? 0 : neg * 100 / sum;
      }
      min = Math.min(min, neg);
      max = Math.max(max, pos);
    }
    return new double[] {min, max};
  }

  @Override
  public double getMin()
  {
    return stacked() ? stackRange()[0] : super.getMin();
  }

  @Override
  public double getMax()
  {
    return stacked() ? stackRange()[1] : super.getMax();
  }

  /**
   * The sum of the absolute values of a category over all series.
   */
  public double getAbsoluteValueSumOfCategory(int category)
  {
    double sum = 0;
    for (int s = 0; s < getSeriesSize(); s++)
    {
      Number n = getValue(s, category);
      if (n != null)
        sum += Math.abs(n.doubleValue());
    }
    return sum;
  }

  /**
   * The least and greatest share, in percent, that a value has of the absolute sum of its
   * category (signed, so -100..100); {0, 0} without data.
   */
  public double[] calculatePercentMinMaxPercentOfCategory()
  {
    double min = 0;
    double max = 0;
    for (int c = 0; c < getCategorySize(); c++)
    {
      double sum = getAbsoluteValueSumOfCategory(c);
      if (sum == 0)
        continue;
      double pos = 0;
      double neg = 0;
      for (int s = 0; s < getSeriesSize(); s++)
      {
        Number n = getValue(s, c);
        if (n == null)
          continue;
        if (n.doubleValue() > 0)
          pos += n.doubleValue();
        else
          neg += n.doubleValue();
      }
      max = Math.max(max, pos * 100 / sum);
      min = Math.min(min, neg * 100 / sum);
    }
    return new double[] {min, max};
  }

  /**
   * Indexes of the series whose values are shown as labels only (not as bars); null for none.
   */
  public List getDispleyLabelIndex()
  {
    return displayLabelIndex;
  }

  public void setDispleyLabelIndex(List displayLabelIndex)
  {
    this.displayLabelIndex = displayLabelIndex;
  }
}
