package jet.report.xls.chart;

import jet.report.xls.Biff;
import util.RandomAccessStream;

/**
 * The PIEFORMAT record of a chart: how far a pie slice is pulled out (percent).
 */
public class PieFormat extends Biff
{
  public short percent;

  public PieFormat()
  {
  }

  public PieFormat(short percent)
  {
    this.percent = percent;
  }

  public int getRecordType()
  {
    return 4107;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeShort(percent);
  }

  protected void readBody(RandomAccessStream S)
  {
    percent = S.readShort();
  }
}
