package jet.report.xls;

import java.util.Vector;

/**
 * The chart type of an Excel chart and its series. Chart types (getChartType): 1 pie, 2 bar,
 * 3 column, 4 line, 5 area, 6 radar, 7 scatter, 8 surface, 9 bar or pie of pie, 10 cylinder,
 * 11 cone, 12 pyramid, 13 stock, 15 column with line, 16 line with line, 17 column with area.
 * is3D is set for a 3-D chart, catNames holds the category names when they are written as labels.
 */
public class ChartTypeInfo
{
  public boolean is3D;
  public String[] catNames;
  protected int chartType;
  protected short gap;
  protected short style;
  protected short dataLabel;
  protected Info3D info3D;
  protected String catNameRef;
  protected boolean shadow;
  protected boolean showYAxis = true;
  protected boolean showY2;
  protected boolean percentDataLabelY1;
  protected boolean percentDataLabelY2;
  protected Vector series = new Vector();

  protected ChartTypeInfo(int chartType, short gap, boolean is3D, Info3D info3D, short style)
  {
    this.chartType = chartType;
    this.gap = gap;
    this.is3D = is3D;
    this.info3D = info3D;
    this.style = style;
  }

  public int getChartType()
  {
    return chartType;
  }

  /**
   * The sub type: stacked, percent ... as the chart type numbers it.
   */
  public short getStyle()
  {
    return style;
  }

  public void setStyle(short style)
  {
    this.style = style;
  }

  public boolean getIs3D()
  {
    return is3D;
  }

  public Info3D getInfo3D()
  {
    return info3D;
  }

  public void setInfo3D(Info3D info3D)
  {
    this.info3D = info3D;
  }

  public short getDataLabel()
  {
    return dataLabel;
  }

  public void setDataLabel(short dataLabel)
  {
    this.dataLabel = dataLabel;
  }

  public String[] getCatName()
  {
    return catNames;
  }

  public void setCatName(String[] names)
  {
    catNames = names;
  }

  public String getCatNameRef()
  {
    return catNameRef;
  }

  public boolean hasShadow()
  {
    return shadow;
  }

  public void setIsShowYAxis(boolean b)
  {
    showYAxis = b;
  }

  public void setIsShowY2(boolean b)
  {
    showY2 = b;
  }

  /**
   * Whether the data labels of the first and of the second axis show percents.
   */
  public void setIsPercentDataLabel(boolean y1, boolean y2)
  {
    percentDataLabelY1 = y1;
    percentDataLabelY2 = y2;
  }

  public boolean isPercentDataLabelY1()
  {
    return percentDataLabelY1;
  }

  public boolean isPercentDataLabelY2()
  {
    return percentDataLabelY2;
  }

  public void addSeries(SeriesInfo s)
  {
    series.add(s);
  }

  public SeriesInfo getSeries(int i)
  {
    return (SeriesInfo)series.get(i);
  }

  public int getSeriesSize()
  {
    return series.size();
  }

  public void replace(int i, SeriesInfo s)
  {
    series.set(i, s);
  }
}
