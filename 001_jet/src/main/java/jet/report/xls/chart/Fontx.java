package jet.report.xls.chart;

import jet.report.xls.Biff;
import util.RandomAccessStream;

/**
 * The FONTX record of a chart: the index of the font of the text it follows.
 */
public class Fontx extends Biff
{
  public short font;

  public Fontx()
  {
  }

  public Fontx(short font)
  {
    this.font = font;
  }

  public int getRecordType()
  {
    return 4134;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeShort(font);
  }

  protected void readBody(RandomAccessStream S)
  {
    font = S.readShort();
  }
}
