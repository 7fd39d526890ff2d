package jet.report.xls;

/**
 * An area of an Excel chart with a frame: the frame type (0 plain, 4 shadowed), its border line
 * and its fill.
 */
public class ChartAreaInfo
{
  private short border;
  private LineFormatInfo borderFormat;
  private AreaFormatInfo areaFormat;

  public ChartAreaInfo(LineFormatInfo borderFormat, AreaFormatInfo areaFormat)
  {
    this.borderFormat = borderFormat;
    this.areaFormat = areaFormat;
  }

  public short getBorder()
  {
    return border;
  }

  public void setBorder(short border)
  {
    this.border = border;
  }

  public LineFormatInfo getBorderFormat()
  {
    return borderFormat;
  }

  public void setBorderFormat(LineFormatInfo borderFormat)
  {
    this.borderFormat = borderFormat;
  }

  public AreaFormatInfo getAreaFormat()
  {
    return areaFormat;
  }
}
