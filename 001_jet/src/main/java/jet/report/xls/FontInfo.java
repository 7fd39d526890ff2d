package jet.report.xls;

/**
 * The font of a text of an Excel chart (Font record): I the height in twentieths of a point,
 * Z the flags (2 italic, 8 struck out, 16 outline, 32 shadow), C the weight (700 bold, 400 plain),
 * B the escapement (0 none, 1 superscript, 2 subscript), F the underline (0 none, 1 single,
 * 2 double), A the font name; D the rotation of the text in degrees, J and S its horizontal and
 * vertical alignment.
 */
public class FontInfo
{
  public short I = 200;
  public short Z;
  public short C = 400;
  public short B;
  public byte F;
  public String A = "Arial";
  public short D;
  private int color;
  public byte J;
  public byte S;
  private GlobalWorksheet worksheet;

  private void flag(int bit, boolean on)
  {
    Z = (short)(on ? Z | bit : Z & ~bit);
  }

  public void setFontName(String name)
  {
    A = name;
  }

  public void setBoldStyle(boolean bold)
  {
    C = (short)(bold ? 700 : 400);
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
    I = height;
  }

  public void setUnderline(byte underline)
  {
    F = underline;
  }

  public void setEffect(short effect)
  {
    B = effect;
  }

  public void setRotation(short rotation)
  {
    D = rotation;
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
    J = a;
  }

  public void setVAlignment(byte a)
  {
    S = a;
  }
}
