package jet.report.xls.chart;

import jet.report.xls.Biff;
import util.RandomAccessStream;

/**
 * The RADAR record of a chart: a radar chart group and its option flags.
 */
public class Radar extends Biff
{
  public short options;

  public Radar()
  {
  }

  public Radar(short options)
  {
    this.options = options;
  }

  public int getRecordType()
  {
    return 4158;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeShort(options);
    for (int i = 0; i < 2; i++)
      S.writeByte(0);
  }

  protected void readBody(RandomAccessStream S)
  {
    options = S.readShort();
    S.readBytes(2);
  }
}
