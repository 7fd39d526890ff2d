package jet.report.xls;

/**
 * The font of a text of an Excel chart (Font record): height, in twentieths of a point,
 * flags (2 italic, 8 struck out, 16 outline, 32 shadow), weight (700 bold, 400 plain),
 * escapement (0 none, 1 superscript, 2 subscript), underline (0 none, 1 single,
 * 2 double), fontName; rotation, that of the text in degrees, horizontalAlignment and verticalAlignment its horizontal and
 * vertical alignment.
 */
public class FontInfo
{
  public short height = 200;
  public short flags;
  public short weight = 400;
  public short escapement;
  public byte underline;
  public String fontName = "Arial";
  public short rotation;
  private int color;
  public byte horizontalAlignment;
  public byte verticalAlignment;
  private GlobalWorksheet worksheet;

  private void flag(int bit, boolean on)
  {
    flags = (short)(on ? flags | bit : flags & ~bit);
  }

  public void setFontName(String name)
  {
    fontName = name;
  }

  public void setBoldStyle(boolean bold)
  {
    weight = (short)(bold ? 700 : 400);
  }

  public void setItalic(boolean italic)
  {
    flag(2, italic);
  }

  public void setStrickout(boolean strikeout)
  {
    flag(8, strikeout);
  }

  public void setOutline(boolean outline)
  {
    flag(16, outline);
  }

  public void setShadow(boolean shadow)
  {
    flag(32, shadow);
  }

  public void setFontHeight(short height)
  {
    this.height = height;
  }

  public void setUnderline(byte underline)
  {
    this.underline = underline;
  }

  public void setEffect(short effect)
  {
    escapement = effect;
  }

  public void setRotation(short rotation)
  {
    this.rotation = rotation;
  }

  /**
   * The colour as 0xRRGGBB.
   */
  public int getColor()
  {
    return color;
  }

  public void setColor(int color, GlobalWorksheet worksheet)
  {
    this.color = color;
    this.worksheet = worksheet;
  }

  public void setHAlignment(byte a)
  {
    horizontalAlignment = a;
  }

  public void setVAlignment(byte a)
  {
    verticalAlignment = a;
  }
}
