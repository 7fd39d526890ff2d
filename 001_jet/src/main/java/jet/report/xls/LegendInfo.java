package jet.report.xls;

/**
 * The legend of an Excel chart (Legend record): x, y, width, height in chart units,
 * placement (0 bottom, 1 corner, 2 top, 3 right, 4 left, 7 not docked) and flags
 * (bit 0 auto position, bit 2 auto x, bit 3 auto y, bit 4 vertical).
 */
public class LegendInfo
{
  public int x;
  public int y;
  public int width;
  public int height;
  public byte placement;
  public short flags;
  private FontInfo fontInfo = new FontInfo();
  private ChartAreaInfo legendArea;

  public LegendInfo(int x, int y, int width, int height, byte type, short flags)
  {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
    placement = type;
    this.flags = flags;
  }

  private void flag(int bit, boolean on)
  {
    flags = (short)(on ? flags | bit : flags & ~bit);
  }

  public void setType(byte type)
  {
    placement = type;
  }

  public void setAutoPosition(boolean b)
  {
    flag(1, b);
  }

  public void setAutoPosX(boolean b)
  {
    flag(4, b);
  }

  public void setAutoPosY(boolean b)
  {
    flag(8, b);
  }

  public void setVert(boolean b)
  {
    flag(16, b);
  }

  public FontInfo getFontInfo()
  {
    return fontInfo;
  }

  public void setFontInfo(FontInfo fontInfo)
  {
    this.fontInfo = fontInfo;
  }

  public ChartAreaInfo getLegendArea()
  {
    return legendArea;
  }

  public void setLegendArea(ChartAreaInfo legendArea)
  {
    this.legendArea = legendArea;
  }
}
