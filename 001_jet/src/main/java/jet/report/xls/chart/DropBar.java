package jet.report.xls.chart;

import jet.report.xls.Biff;
import util.RandomAccessStream;

/**
 * The DROPBAR record of a chart: the gap between up and down bars (percent).
 */
public class DropBar extends Biff
{
  public short gap;

  public DropBar()
  {
  }

  public int getRecordType()
  {
    return 4157;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeShort(gap);
  }

  protected void readBody(RandomAccessStream S)
  {
    gap = S.readShort();
  }
}
