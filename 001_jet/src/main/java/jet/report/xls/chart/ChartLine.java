package jet.report.xls.chart;

import jet.report.xls.Biff;
import util.RandomAccessStream;

/**
 * The CHARTLINE record of a chart: the kind of lines drawn (0 drop lines, 1 high-low lines, 2 series lines).
 */
public class ChartLine extends Biff
{
  public short id;

  public ChartLine()
  {
  }

  public ChartLine(short id)
  {
    this.id = id;
  }

  public int getRecordType()
  {
    return 4124;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeShort(id);
  }

  protected void readBody(RandomAccessStream S)
  {
    id = S.readShort();
  }
}
