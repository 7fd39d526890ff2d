package jet.report.xls.chart;

import jet.report.xls.Biff;
import util.RandomAccessStream;

/**
 * The SERTOCRT record of a chart: the chart group the series belongs to.
 */
public class SertoCrt extends Biff
{
  public short group;

  public SertoCrt()
  {
  }

  public SertoCrt(short group)
  {
    this.group = group;
  }

  public int getRecordType()
  {
    return 4165;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeShort(group);
  }

  protected void readBody(RandomAccessStream S)
  {
    group = S.readShort();
  }
}
