package jet.report.xls;

import util.RandomAccessStream;

/**
 * The FONT record (type 49) of the workbook: height, the height in twentieths of a point, the option
 * flags (2 italic, 8 struck out, 16 outline, 32 shadow), the palette color index, the weight
 * (400 plain, 700 bold), the escapement (1 superscript, 2 subscript), the underline (1 single, 2
 * double), the font family and character set, and the font name. A font of a chart's text
 * (setChart(true)) is kept apart from the sheet fonts, as the chart scales it.
 */
public class BFont extends Biff
{
  public short height = 200;
  public short options;
  public short color = 0x7FFF;
  public short weight = 400;
  public short escapement;
  public byte underline;
  public byte family;
  public short charset;
  public String name = "Arial";
  private boolean chart;

  public BFont()
  {
  }

  public BFont(short height, short options, short color, short weight, short escapement, byte underline, byte family,
    short charset, String name)
  {
    this.height = height;
    this.options = options;
    this.color = color;
    this.weight = weight;
    this.escapement = escapement;
    this.underline = underline;
    this.family = family;
    this.charset = charset;
    this.name = name == null ? "Arial" : name;
  }

  /** Marks the font as one of a chart's texts. */
  public void setChart(boolean chart)
  {
    this.chart = chart;
  }

  private void flag(int bit, boolean on)
  {
    options = (short)(on ? options | bit : options & ~bit);
  }

  public void setFontHeight(short height)
  {
    this.height = height;
  }

  public void setColor(short color)
  {
    this.color = color;
  }

  public void setFontName(String name)
  {
    this.name = name == null ? "Arial" : name;
  }

  public void setBoldStyle(boolean bold)
  {
    weight = (short)(bold ? 700 : 400);
  }

  public void setItalic(boolean b)
  {
    flag(2, b);
  }

  public void setStrickout(boolean b)
  {
    flag(8, b);
  }

  public void setShadow(boolean b)
  {
    flag(32, b);
  }

  public void setUnderline(byte u)
  {
    underline = u;
  }

  public boolean equals(Object o)
  {
    if (!(o instanceof BFont))
      return false;
    BFont f = (BFont)o;
    return height == f.height && options == f.options && color == f.color && weight == f.weight && escapement == f.escapement
      && underline == f.underline && family == f.family && charset == f.charset && name.equals(f.name) && chart == f.chart;
  }

  public int hashCode()
  {
    return name.hashCode() * 31 + height * 7 + options * 5 + color * 3 + weight + underline + (chart ? 1 : 0);
  }

  public int getRecordType()
  {
    return 49;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeShort(height);
    S.writeShort(options);
    S.writeShort(color);
    S.writeShort(weight);
    S.writeShort(escapement);
    S.writeByte(underline);
    S.writeByte(family);
    S.writeByte(charset);
    S.writeByte(0);
    Biff.writeString(S, name, 1);
  }

  protected void readBody(RandomAccessStream S)
  {
    height = S.readShort();
    options = S.readShort();
    color = S.readShort();
    weight = S.readShort();
    escapement = S.readShort();
    underline = (byte)S.readByte();
    family = (byte)S.readByte();
    charset = (short)S.readUByte();
    S.readByte();
    name = Biff.readString(S, 1);
  }
}
