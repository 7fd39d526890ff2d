package jet.report.xls.chart;

import jet.report.xls.Biff;
import util.RandomAccessStream;

/**
 * The AXISLINEFORMAT record of a chart: which line of the axis the next LINEFORMAT draws (0 axis, 1 major grid, 2 minor grid, 3 walls).
 */
public class AxisLineFormat extends Biff
{
  public short id;

  public AxisLineFormat()
  {
  }

  public AxisLineFormat(short id)
  {
    this.id = id;
  }

  public int getRecordType()
  {
    return 4129;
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
