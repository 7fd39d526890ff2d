package jet.report.xls;

/**
 * The legend of an Excel chart (Legend record): x, y, I (width), Z (height) in chart units,
 * C the placement (0 bottom, 1 corner, 2 top, 3 right, 4 left, 7 not docked) and B the flags
 * (bit 0 auto position, bit 2 auto x, bit 3 auto y, bit 4 vertical).
 */
public class LegendInfo
{
  public int x;
  public int y;
  public int I;
  public int Z;
  public byte C;
  public short B;
  private FontInfo fontInfo = new FontInfo();
  private ChartAreaInfo legendArea;

  public LegendInfo(int x, int y, int width, int height, byte type, short flags)
  {
    this.x = x;
    this.y = y;
    I = width;
    Z = height;
    C = type;
    B = flags;
  }

  private void flag(int bit, boolean on)
  {
    B = (short)(on ? B | bit : B & ~bit);
  }

  public void setType(byte type)
  {
    C = type;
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
