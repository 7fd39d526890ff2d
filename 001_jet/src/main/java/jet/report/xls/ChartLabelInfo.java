package jet.report.xls;

/**
 * A text of an Excel chart (title, axis name): x, y, width and height in chart units,
 * text, its font and its framed area.
 */
public class ChartLabelInfo
{
  public int x;
  public int y;
  public int width;
  public int height;
  public String text;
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
    this.width = width;
  }

  public void setHeight(int height)
  {
    this.height = height;
  }

  public void setText(String text)
  {
    this.text = text;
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
