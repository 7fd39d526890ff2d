package jet.report.xls;

/**
 * An axis of an Excel chart: its line, label font, Z the major tick type (0 none, 1 inside,
 * 2 outside, 3 cross), C every how many categories a label is drawn, B whether labels show.
 */
public class AxisInfo
{
  public byte Z = 2;
  public short C = 1;
  public boolean B = true;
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
    Z = tickType;
    C = nTick;
    B = showLabel;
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
    Z = tickType;
  }

  public void setNTick(short nTick)
  {
    C = nTick;
  }

  public void setShowLabel(boolean showLabel)
  {
    B = showLabel;
  }
}
