package jet.report.xls.chart;

import jet.report.xls.Biff;
import util.RandomAccessStream;

/**
 * The AREA record of a chart: an area chart group and its option flags.
 */
public class Area extends Biff
{
  public short options;

  public Area()
  {
  }

  public Area(short options)
  {
    this.options = options;
  }

  public int getRecordType()
  {
    return 4122;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeShort(options);
  }

  protected void readBody(RandomAccessStream S)
  {
    options = S.readShort();
  }
}
