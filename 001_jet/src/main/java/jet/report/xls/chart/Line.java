package jet.report.xls.chart;

import jet.report.xls.Biff;
import util.RandomAccessStream;

/**
 * The LINE record of a chart: a line chart group and its option flags.
 */
public class Line extends Biff
{
  public short options;

  public Line()
  {
  }

  public Line(short options)
  {
    this.options = options;
  }

  public int getRecordType()
  {
    return 4120;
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
