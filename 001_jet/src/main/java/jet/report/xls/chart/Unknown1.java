package jet.report.xls.chart;

import jet.report.xls.Biff;
import util.RandomAccessStream;

/**
 * The CHART3DBARSHAPE record of a chart: the shape of 3-D bars (riser in the low byte, taper in the high byte).
 */
public class Unknown1 extends Biff
{
  public short shape;

  public Unknown1()
  {
  }

  public Unknown1(short shape)
  {
    this.shape = shape;
  }

  public int getRecordType()
  {
    return 4191;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeShort(shape);
  }

  protected void readBody(RandomAccessStream S)
  {
    shape = S.readShort();
  }
}
