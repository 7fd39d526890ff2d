package jet.report.xls.chart;

import jet.report.xls.Biff;
import util.RandomAccessStream;

/**
 * The AXIS record of a chart: the kind of axis (0 category, 1 value, 2 series).
 */
public class Axis extends Biff
{
  public short axisType;

  public Axis()
  {
  }

  public Axis(short axisType)
  {
    this.axisType = axisType;
  }

  public int getRecordType()
  {
    return 4125;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeShort(axisType);
    for (int i = 0; i < 16; i++)
      S.writeByte(0);
  }

  protected void readBody(RandomAccessStream S)
  {
    axisType = S.readShort();
    S.readBytes(16);
  }
}
