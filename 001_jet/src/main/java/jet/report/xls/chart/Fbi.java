package jet.report.xls.chart;

import jet.report.xls.Biff;
import util.RandomAccessStream;

/**
 * The FBI record of a chart: the font scaling basis (x and y basis, font height in twips, scale, font index).
 */
public class Fbi extends Biff
{
  public short xBasis;
  public short yBasis;
  public short fontHeight;
  public short scale;
  public short font;

  public Fbi()
  {
  }

  public Fbi(short xBasis, short yBasis, short fontHeight, short scale, short font)
  {
    this.xBasis = xBasis;
    this.yBasis = yBasis;
    this.fontHeight = fontHeight;
    this.scale = scale;
    this.font = font;
  }

  public int getRecordType()
  {
    return 4192;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeShort(xBasis);
    S.writeShort(yBasis);
    S.writeShort(fontHeight);
    S.writeShort(scale);
    S.writeShort(font);
  }

  protected void readBody(RandomAccessStream S)
  {
    xBasis = S.readShort();
    yBasis = S.readShort();
    fontHeight = S.readShort();
    scale = S.readShort();
    font = S.readShort();
  }
}
