package jet.report.xls.chart;

import jet.report.xls.Biff;
import util.RandomAccessStream;

/**
 * The IFMT record of a chart: the number format index of the axis labels.
 */
public class Ifmt extends Biff
{
  public short format;

  public Ifmt()
  {
  }

  public Ifmt(short format)
  {
    this.format = format;
  }

  public int getRecordType()
  {
    return 4174;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeShort(format);
  }

  protected void readBody(RandomAccessStream S)
  {
    format = S.readShort();
  }
}
