package jet.report.xls;

/**
 * An axis of an Excel chart: its line, label font, tickType, the major tick type (0 none, 1 inside,
 * 2 outside, 3 cross), labelInterval, every how many categories a label is drawn, showLabels, whether labels show.
 */
public class AxisInfo
{
  public byte tickType = 2;
  public short labelInterval = 1;
  public boolean showLabels = true;
  private LineFormatInfo axisLine;
  private FontInfo labelInfo;

  public AxisInfo()
  {
    this(new LineFormatInfo(), new FontInfo(), (byte)2, (short)1, true);
  }

  public AxisInfo(LineFormatInfo axisLine, FontInfo labelInfo, byte tickType, short nTick, boolean showLabel)
  {
    this.axisLine = axisLine;
    this.labelInfo = labelInfo == null ? new FontInfo() : labelInfo;
    this.tickType = tickType;
    labelInterval = nTick;
    showLabels = showLabel;
  }

  public LineFormatInfo getAxisLine()
  {
    return axisLine;
  }

  public void setAxisLine(LineFormatInfo axisLine)
  {
    this.axisLine = axisLine;
  }

  public FontInfo getLabelInfo()
  {
    return labelInfo;
  }

  public void setLabelInfo(FontInfo labelInfo)
  {
    this.labelInfo = labelInfo;
  }

  public void setTickType(byte tickType)
  {
    this.tickType = tickType;
  }

  public void setNTick(short nTick)
  {
    labelInterval = nTick;
  }

  public void setShowLabel(boolean showLabel)
  {
    showLabels = showLabel;
  }
}
