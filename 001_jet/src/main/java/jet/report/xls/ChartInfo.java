package jet.report.xls;

/**
 * An Excel chart as the worksheet writes it: x, y, width, height of the chart in its
 * drawing, formatFlags the chart format flags, the chart type with its series, the plot area, the legend,
 * the title and the axis names (xAxisName the x axis, yAxisName the y axis, zAxisName the z axis), the chart area, the
 * place in the sheet, and the number formats and display units of the axes (-1 for none).
 */
public class ChartInfo
{
  public int x;
  public int y;
  public int width;
  public int height;
  public short formatFlags;
  public ChartLabelInfo xAxisName;
  public ChartLabelInfo yAxisName;
  public ChartLabelInfo zAxisName;
  private ChartTypeInfo chartTypeInfo;
  private ChartPaperInfo paperInfo;
  private LegendInfo legendInfo;
  private ChartLabelInfo chartTitle;
  private ChartAreaInfo chartAreaInfo;
  private ChartLocInfo chartLocInfo;
  private short axisFlag;
  private GlobalWorksheet worksheet;
  private short xIfmt = -1;
  private short yIfmt = -1;
  private short y2Ifmt = -1;
  private short zIfmt = -1;
  private int yScaleUnit = -1;
  private int y2ScaleUnit = -1;

  public ChartInfo(float x, float y, float width, float height, ChartTypeInfo chartTypeInfo,
    ChartPaperInfo paperInfo, LegendInfo legendInfo, ChartLabelInfo chartTitle, ChartLabelInfo xAxisName,
    ChartLabelInfo yAxisName, ChartLabelInfo zAxisName, ChartAreaInfo chartAreaInfo, short axisFlag,
    GlobalWorksheet worksheet)
  {
    this.x = (int)x;
    this.y = (int)y;
    this.width = (int)width;
    this.height = (int)height;
    this.chartTypeInfo = chartTypeInfo;
    this.paperInfo = paperInfo;
    this.legendInfo = legendInfo;
    this.chartTitle = chartTitle;
    this.xAxisName = xAxisName;
    this.yAxisName = yAxisName;
    this.zAxisName = zAxisName;
    this.chartAreaInfo = chartAreaInfo;
    this.axisFlag = axisFlag;
    this.worksheet = worksheet;
  }

  /**
   * Gets the chart ready to be written: the x axis name of a combination chart goes to its type
   * info when none was set there.
   */
  public void prepare()
  {
    if (chartTypeInfo instanceof Bar_LineInfo && ((Bar_LineInfo)chartTypeInfo).xAxisName == null)
      ((Bar_LineInfo)chartTypeInfo).xAxisName = xAxisName;
    else if (chartTypeInfo instanceof Bar_AreaInfo && ((Bar_AreaInfo)chartTypeInfo).xAxisName == null)
      ((Bar_AreaInfo)chartTypeInfo).xAxisName = xAxisName;
    else if (chartTypeInfo instanceof Line_LineInfo && ((Line_LineInfo)chartTypeInfo).xAxisName == null)
      ((Line_LineInfo)chartTypeInfo).xAxisName = xAxisName;
  }

  public ChartTypeInfo getChartTypeInfo()
  {
    return chartTypeInfo;
  }

  public ChartPaperInfo getPaperInfo()
  {
    return paperInfo;
  }

  public void setPaperInfo(ChartPaperInfo paperInfo)
  {
    this.paperInfo = paperInfo;
  }

  public LegendInfo getLegendInfo()
  {
    return legendInfo;
  }

  public void setLegendInfo(LegendInfo legendInfo)
  {
    this.legendInfo = legendInfo;
  }

  public ChartLabelInfo getChartTitle()
  {
    return chartTitle;
  }

  public void setChartTitle(ChartLabelInfo title)
  {
    chartTitle = title;
  }

  public ChartLabelInfo getXAxisName()
  {
    return xAxisName;
  }

  public void setXAxisName(ChartLabelInfo name)
  {
    xAxisName = name;
  }

  public ChartLabelInfo getYAxisName()
  {
    return yAxisName;
  }

  public void setYAxisName(ChartLabelInfo name)
  {
    yAxisName = name;
  }

  public ChartLabelInfo getZAxisName()
  {
    return zAxisName;
  }

  public void setZAxisName(ChartLabelInfo name)
  {
    zAxisName = name;
  }

  public ChartAreaInfo getChartAreaInfo()
  {
    return chartAreaInfo;
  }

  public ChartLocInfo getChartLocInfo()
  {
    return chartLocInfo;
  }

  public void setChartLocInfo(ChartLocInfo chartLocInfo)
  {
    this.chartLocInfo = chartLocInfo;
  }

  public void setChartFormat(short format)
  {
    formatFlags = format;
  }

  /**
   * The number of categories: the points of the first series.
   */
  public int getCategorySize()
  {
    return chartTypeInfo == null || chartTypeInfo.getSeriesSize() == 0 ? 0 : chartTypeInfo.getSeries(0).getNum();
  }

  /**
   * The series on the first value axis: the columns of a column-with-line chart, else all.
   */
  public int getFirstAxisSeriesSize()
  {
    if (chartTypeInfo instanceof Bar_LineInfo)
      return ((Bar_LineInfo)chartTypeInfo).getFirstAxisSeriesNumber();
    return chartTypeInfo == null ? 0 : chartTypeInfo.getSeriesSize();
  }

  public int getSecondSeriesSize()
  {
    return chartTypeInfo == null ? 0 : chartTypeInfo.getSeriesSize() - getFirstAxisSeriesSize();
  }

  public boolean isPercentFormatForFirstAxisData()
  {
    return chartTypeInfo != null && chartTypeInfo.isPercentDataLabelY1();
  }

  public boolean isPercentFormatForSecondAxisData()
  {
    return chartTypeInfo != null && chartTypeInfo.isPercentDataLabelY2();
  }

  public short getXIfmt()
  {
    return xIfmt;
  }

  public void setXIfmt(short ifmt)
  {
    xIfmt = ifmt;
  }

  public short getYIfmt()
  {
    return yIfmt;
  }

  public void setYIfmt(short ifmt)
  {
    yIfmt = ifmt;
  }

  public short getY2Ifmt()
  {
    return y2Ifmt;
  }

  public void setY2Ifmt(short ifmt)
  {
    y2Ifmt = ifmt;
  }

  public short getZIfmt()
  {
    return zIfmt;
  }

  public void setZIfmt(short ifmt)
  {
    zIfmt = ifmt;
  }

  public int getYScaleUnit()
  {
    return yScaleUnit;
  }

  public void setYScaleUnit(int unit)
  {
    yScaleUnit = unit;
  }

  public int getY2ScaleUnit()
  {
    return y2ScaleUnit;
  }

  public void setY2ScaleUnit(int unit)
  {
    y2ScaleUnit = unit;
  }
}
