package chart.data;

/**
 * What one data set of a chart is: its coded chart type (see ChartTypeInfo) and the axis it
 * sits on (0 primary, 1 secondary).
 */
public class ChartDataSetInfo
{
  private int chartType;
  private int axisInfo = 0;

  public ChartDataSetInfo(int chartType)
  {
    this.chartType = chartType;
  }

  public int getChartType()
  {
    return chartType;
  }

  public void setChartType(int chartType)
  {
    this.chartType = chartType;
  }

  public int getAxisInfo()
  {
    return axisInfo;
  }

  public void setAxisInfo(int axisInfo)
  {
    this.axisInfo = axisInfo;
  }
}
