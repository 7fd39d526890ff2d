package jet.report.xls.chart;

import jet.report.xls.Biff;
import util.RandomAccessStream;

/**
 * The TEXT record of a chart: the alignment, background, color, place and size, option flags, color index and rotation of a text.
 */
public class Text extends Biff
{
  public byte hAlign;
  public byte vAlign;
  public short background;
  public int rgb;
  public int x;
  public int y;
  public int width;
  public int height;
  public short options;
  public short icv;
  public short options2;
  public short rotation;

  public Text()
  {
  }

  public Text(byte hAlign, byte vAlign, short background, int rgb, int x, int y, int width, int height, short options, short icv, short options2, short rotation)
  {
    this.hAlign = hAlign;
    this.vAlign = vAlign;
    this.background = background;
    this.rgb = rgb;
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
    this.options = options;
    this.icv = icv;
    this.options2 = options2;
    this.rotation = rotation;
  }

  /** The place of a data label (the low 4 bits of the second option flags). */
  public void setDlp(short dlp)
  {
    options2 = (short)((options2 & ~0xF) | (dlp & 0xF));
  }

  public int getRecordType()
  {
    return 4133;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeByte(hAlign);
    S.writeByte(vAlign);
    S.writeShort(background);
    S.writeInt(rgb);
    S.writeInt(x);
    S.writeInt(y);
    S.writeInt(width);
    S.writeInt(height);
    S.writeShort(options);
    S.writeShort(icv);
    S.writeShort(options2);
    S.writeShort(rotation);
  }

  protected void readBody(RandomAccessStream S)
  {
    hAlign = (byte)S.readByte();
    vAlign = (byte)S.readByte();
    background = S.readShort();
    rgb = S.readInt();
    x = S.readInt();
    y = S.readInt();
    width = S.readInt();
    height = S.readInt();
    options = S.readShort();
    icv = S.readShort();
    options2 = S.readShort();
    rotation = S.readShort();
  }
}
