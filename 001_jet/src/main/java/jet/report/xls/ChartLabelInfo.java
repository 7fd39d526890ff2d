package jet.report.xls;

/**
 * A text of an Excel chart (title, axis name): x, y, I (width) and Z (height) in chart units,
 * B the text, its font and its framed area.
 */
public class ChartLabelInfo
{
  public int x;
  public int y;
  public int I;
  public int Z;
  public String B;
  private FontInfo fontInfo = new FontInfo();
  private ChartAreaInfo labelAreaInfo;

  public void setX(int x)
  {
    this.x = x;
  }

  public void setY(int y)
  {
    this.y = y;
  }

  public void setWidth(int width)
  {
    I = width;
  }

  public void setHeight(int height)
  {
    Z = height;
  }

  public void setText(String text)
  {
    B = text;
  }

  public FontInfo getFontInfo()
  {
    return fontInfo;
  }

  public void setFontInfo(FontInfo fontInfo)
  {
    this.fontInfo = fontInfo;
  }

  public ChartAreaInfo getLabelAreaInfo()
  {
    return labelAreaInfo;
  }

  public void setLabelAreaInfo(ChartAreaInfo labelAreaInfo)
  {
    this.labelAreaInfo = labelAreaInfo;
  }
}
