package jet.report.xls;

import util.RandomAccessStream;

/**
 * The DELTA record (type 16) of a worksheet: the largest change that ends an iteration.
 */
public class Delta extends Biff
{
  /** The largest change. */
  public double value = 0.001;

  public Delta()
  {
  }

  public int getRecordType()
  {
    return 16;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeDouble(value);
  }

  protected void readBody(RandomAccessStream S)
  {
    value = S.readDouble();
  }
}
