package jet.report.xls.chart;

import jet.report.xls.Biff;
import util.RandomAccessStream;

/**
 * The CHARTFORMAT record of a chart: the option flags of a chart group and its drawing order.
 */
public class ChartFormat extends Biff
{
  public short options;
  public short order;

  public ChartFormat()
  {
  }

  public ChartFormat(short options, short order)
  {
    this.options = options;
    this.order = order;
  }

  public int getRecordType()
  {
    return 4116;
  }

  protected void writeBody(RandomAccessStream S)
  {
    for (int i = 0; i < 16; i++)
      S.writeByte(0);
    S.writeShort(options);
    S.writeShort(order);
  }

  protected void readBody(RandomAccessStream S)
  {
    S.readBytes(16);
    options = S.readShort();
    order = S.readShort();
  }
}
