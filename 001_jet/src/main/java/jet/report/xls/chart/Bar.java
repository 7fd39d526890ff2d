package jet.report.xls.chart;

import jet.report.xls.Biff;
import util.RandomAccessStream;

/**
 * The BAR record of a chart: a bar chart group (overlap and gap between bars, option flags).
 */
public class Bar extends Biff
{
  public short overlap;
  public short gap;
  public short options;

  public Bar()
  {
  }

  public Bar(short overlap, short gap, short options)
  {
    this.overlap = overlap;
    this.gap = gap;
    this.options = options;
  }

  public int getRecordType()
  {
    return 4119;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeShort(overlap);
    S.writeShort(gap);
    S.writeShort(options);
  }

  protected void readBody(RandomAccessStream S)
  {
    overlap = S.readShort();
    gap = S.readShort();
    options = S.readShort();
  }
}
