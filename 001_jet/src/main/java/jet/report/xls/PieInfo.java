package jet.report.xls;

/**
 * A pie chart (chart type 1): the first slice's angle, the donut hole (percent), how far slices
 * are pulled out, and which parts the data labels show: hasLabels() any, isShowPercent() the percent, isShowValue() the value,
 * isShowCategoryName() the category name.
 */
public class PieInfo extends ChartTypeInfo
{
  private short anStart;
  private short pcDonut;
  private short explodedPercent;
  private boolean showValue;
  private boolean showPercent;
  private boolean showCategoryName;

  public PieInfo(short gap, boolean is3D, Info3D info3D, short anStart, short pcDonut)
  {
    super(1, gap, is3D, info3D, (short)0);
    this.anStart = anStart;
    this.pcDonut = pcDonut;
  }

  public short getAnStart()
  {
    return anStart;
  }

  public short getPcDonut()
  {
    return pcDonut;
  }

  public void setPcDonut(short pcDonut)
  {
    this.pcDonut = pcDonut;
  }

  public void setIs3D(boolean is3D)
  {
    this.is3D = is3D;
  }

  public short getExplodedPercent()
  {
    return explodedPercent;
  }

  public void setShowValue(boolean b)
  {
    showValue = b;
  }

  public void setShowPercent(boolean b)
  {
    showPercent = b;
  }

  public void setShowCategoryName(boolean b)
  {
    showCategoryName = b;
  }

  public boolean hasLabels()
  {
    return showValue || showPercent || showCategoryName;
  }

  public boolean isShowPercent()
  {
    return showPercent;
  }

  public boolean isShowValue()
  {
    return showValue;
  }

  public boolean isShowCategoryName()
  {
    return showCategoryName;
  }
}
