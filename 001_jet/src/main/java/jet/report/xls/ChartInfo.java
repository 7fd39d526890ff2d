package jet.report.xls;

/**
 * An Excel chart as the worksheet writes it: x, y, I (width), Z (height) of the chart in its
 * drawing, C the chart format flags, the chart type with its series, the plot area, the legend,
 * the title and the axis names (B the x axis, D the y axis, F the z axis), the chart area, the
 * place in the sheet, and the number formats and display units of the axes (-1 for none).
 */
public class ChartInfo
{
  public int x;
  public int y;
  public int I;
  public int Z;
  public short C;
  public ChartLabelInfo B;
  public ChartLabelInfo D;
  public ChartLabelInfo F;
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
    this.I = (int)width;
    this.Z = (int)height;
    this.chartTypeInfo = chartTypeInfo;
    this.paperInfo = paperInfo;
    this.legendInfo = legendInfo;
    this.chartTitle = chartTitle;
    this.B = xAxisName;
    this.D = yAxisName;
    this.F = zAxisName;
    this.chartAreaInfo = chartAreaInfo;
    this.axisFlag = axisFlag;
    this.worksheet = worksheet;
  }

  /**
   * Gets the chart ready to be written: the names of the second value axis of a combination chart
   * go with its type info when none were set there.
   */
  public void I()
  {
    if (chartTypeInfo instanceof Bar_LineInfo && ((Bar_LineInfo)chartTypeInfo).I == null)
      ((Bar_LineInfo)chartTypeInfo).I = B;
    else if (chartTypeInfo instanceof Bar_AreaInfo && ((Bar_AreaInfo)chartTypeInfo).I == null)
      ((Bar_AreaInfo)chartTypeInfo).I = B;
    else if (chartTypeInfo instanceof Line_LineInfo && ((Line_LineInfo)chartTypeInfo).C == null)
      ((Line_LineInfo)chartTypeInfo).C = B;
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
    return B;
  }

  public void setXAxisName(ChartLabelInfo name)
  {
    B = name;
  }

  public ChartLabelInfo getYAxisName()
  {
    return D;
  }

  public void setYAxisName(ChartLabelInfo name)
  {
    D = name;
  }

  public ChartLabelInfo getZAxisName()
  {
    return F;
  }

  public void setZAxisName(ChartLabelInfo name)
  {
    F = name;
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
    C = format;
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
