/*
 * Moves one 16-bit value to and from a 2-byte record body. A new instance writes 0.
 */
package jet.report.xls.chart;

import jet.report.xls.Biff;
import util.RandomAccessStream;

/**
 * The UNITS record of a chart (always 0).
 */
public class Units extends Biff
{
  public short units;

  public Units()
  {
  }

  public int getRecordType()
  {
    return 4097;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeShort(units);
  }

  protected void readBody(RandomAccessStream S)
  {
    units = S.readShort();
  }
}
