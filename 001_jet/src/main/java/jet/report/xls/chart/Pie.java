package jet.report.xls.chart;

import jet.report.xls.Biff;
import util.RandomAccessStream;

/**
 * The PIE record of a chart: a pie chart group (first slice angle, donut hole percent, option flags).
 */
public class Pie extends Biff
{
  public short startAngle;
  public short donut;
  public short options;

  public Pie()
  {
  }

  public Pie(short startAngle, short donut, short options)
  {
    this.startAngle = startAngle;
    this.donut = donut;
    this.options = options;
  }

  /** Whether leader lines go from pulled out labels to their slices. */
  public void setShowLdrLines(boolean b)
  {
    options = (short)(b ? options | 2 : options & ~2);
  }

  public int getRecordType()
  {
    return 4121;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeShort(startAngle);
    S.writeShort(donut);
    S.writeShort(options);
  }

  protected void readBody(RandomAccessStream S)
  {
    startAngle = S.readShort();
    donut = S.readShort();
    options = S.readShort();
  }
}
