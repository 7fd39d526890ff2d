package jet.report.xls.chart;

import jet.report.xls.Biff;
import util.RandomAccessStream;

/**
 * The SURFACE record of a chart: a surface chart group and its option flags.
 */
public class Surface extends Biff
{
  public short options;

  public Surface()
  {
  }

  public Surface(short options)
  {
    this.options = options;
  }

  public int getRecordType()
  {
    return 4159;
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
