package jet.report.xls;

import util.RandomAccessStream;

/**
 * The XF record (type 224) of the workbook: a cell format. It holds the font and number format
 * indexes, the type and protection word, the alignment word (bits 0-2 horizontal alignment, bit 3
 * wrap, bits 4-6 vertical alignment, bits 8-15 rotation), the attributes it sets, the border line
 * styles and colors, and the fill pattern with its fore and back colors (palette indexes).
 */
public class Xf extends Biff
{
  private short fontIndex, formatIndex;
  private short typeProt = 0x0001;
  private int align = 0x0020;
  private int attributes;
  private short borderLeft, borderRight, borderTop, borderBottom;
  private int icvLeft = 8, icvRight = 8, icvTop = 8, icvBottom = 8;
  private int fls;
  private int icvFore = 64, icvBack = 65;

  public Xf()
  {
  }

  public void setFontIndex(short i)
  {
    fontIndex = i;
  }

  public void setFormatIndex(short i)
  {
    formatIndex = i;
    attributes |= 0x04;
  }

  /** The horizontal alignment (0 general, 1 left, 2 center, 3 right, 5 justify). */
  public void setAlignment(int a)
  {
    align = (align & ~0x7) | (a & 0x7);
  }

  /**
   * The vertical alignment: a value with bits above 15 clear (16 center, 32 bottom) is set into
   * bits 4-6, a mask (as 65487) is applied to the alignment word (65487 clears it to top).
   */
  public void setVAlignment(int v)
  {
    if (v > 0x7F)
      align &= v;
    else
      align = (align & ~0x70) | (v & 0x70);
  }

  public void setWrap(boolean b)
  {
    align = b ? align | 0x8 : align & ~0x8;
  }

  public void setAtrAlc(boolean b)
  {
    attributes = b ? attributes | 0x10 : attributes & ~0x10;
  }

  public void setAtrFnt(boolean b)
  {
    attributes = b ? attributes | 0x08 : attributes & ~0x08;
  }

  public void setBorderLeft(short s)
  {
    borderLeft = s;
    attributes |= 0x20;
  }

  public void setBorderRight(short s)
  {
    borderRight = s;
    attributes |= 0x20;
  }

  public void setBorderTop(short s)
  {
    borderTop = s;
    attributes |= 0x20;
  }

  public void setBorderBottom(short s)
  {
    borderBottom = s;
    attributes |= 0x20;
  }

  public void setIcvLeft(int i)
  {
    icvLeft = i;
  }

  public void setIcvRight(int i)
  {
    icvRight = i;
  }

  public void setIcvTop(int i)
  {
    icvTop = i;
  }

  public void setIcvBottom(int i)
  {
    icvBottom = i;
  }

  /** The fill pattern (1 solid). */
  public void setFls(int f)
  {
    fls = f;
    attributes |= 0x40;
  }

  public void setIcvFore(int i)
  {
    icvFore = i;
  }

  public void setIcvBack(int i)
  {
    icvBack = i;
  }

  public boolean equals(Object o)
  {
    if (!(o instanceof Xf))
      return false;
    Xf x = (Xf)o;
    return fontIndex == x.fontIndex && formatIndex == x.formatIndex && typeProt == x.typeProt && align == x.align
      && attributes == x.attributes && borderLeft == x.borderLeft && borderRight == x.borderRight && borderTop == x.borderTop
      && borderBottom == x.borderBottom && icvLeft == x.icvLeft && icvRight == x.icvRight && icvTop == x.icvTop
      && icvBottom == x.icvBottom && fls == x.fls && icvFore == x.icvFore && icvBack == x.icvBack;
  }

  public int hashCode()
  {
    return ((fontIndex * 31 + formatIndex) * 31 + align) * 31 + (borderLeft + borderRight + borderTop + borderBottom)
      + icvFore * 7 + fls;
  }

  public int getRecordType()
  {
    return 224;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeShort(fontIndex);
    S.writeShort(formatIndex);
    S.writeShort(typeProt);
    S.writeByte(align);
    S.writeByte(align >> 8);
    S.writeByte(0);
    S.writeByte(attributes);
    S.writeShort((borderLeft & 0xF) | ((borderRight & 0xF) << 4) | ((borderTop & 0xF) << 8) | ((borderBottom & 0xF) << 12));
    S.writeShort((icvLeft & 0x7F) | ((icvRight & 0x7F) << 7));
    S.writeInt((icvTop & 0x7F) | ((icvBottom & 0x7F) << 7) | ((fls & 0x3F) << 26));
    S.writeShort((icvFore & 0x7F) | ((icvBack & 0x7F) << 7));
  }

  protected void readBody(RandomAccessStream S)
  {
    fontIndex = S.readShort();
    formatIndex = S.readShort();
    typeProt = S.readShort();
    align = S.readUByte() | (S.readUByte() << 8);
    S.readByte();
    attributes = S.readUByte();
    int b = S.readUShort();
    borderLeft = (short)(b & 0xF);
    borderRight = (short)((b >> 4) & 0xF);
    borderTop = (short)((b >> 8) & 0xF);
    borderBottom = (short)((b >> 12) & 0xF);
    int c = S.readUShort();
    icvLeft = c & 0x7F;
    icvRight = (c >> 7) & 0x7F;
    int d = S.readInt();
    icvTop = d & 0x7F;
    icvBottom = (d >> 7) & 0x7F;
    fls = (d >>> 26) & 0x3F;
    int e = S.readUShort();
    icvFore = e & 0x7F;
    icvBack = (e >> 7) & 0x7F;
  }
}
