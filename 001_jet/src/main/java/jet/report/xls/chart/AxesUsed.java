package jet.report.xls.chart;

import jet.report.xls.Biff;
import util.RandomAccessStream;

/**
 * The AXESUSED record of a chart: how many axis groups it uses.
 */
public class AxesUsed extends Biff
{
  public short axes;

  public AxesUsed()
  {
  }

  public AxesUsed(short axes)
  {
    this.axes = axes;
  }

  public int getRecordType()
  {
    return 4166;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeShort(axes);
  }

  protected void readBody(RandomAccessStream S)
  {
    axes = S.readShort();
  }
}
