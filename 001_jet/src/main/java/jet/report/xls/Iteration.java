package jet.report.xls;

import util.RandomAccessStream;

/**
 * The ITERATION record (type 17) of a worksheet: whether iteration is on (1) or off (0).
 */
public class Iteration extends Biff
{
  /** The record's value. */
  public short value = 0;

  public Iteration()
  {
  }

  public int getRecordType()
  {
    return 17;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeShort(value);
  }

  protected void readBody(RandomAccessStream S)
  {
    value = S.readShort();
  }
}
