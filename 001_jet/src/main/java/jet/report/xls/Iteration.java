package jet.report.xls;

import util.RandomAccessStream;

/**
 * The ITERATION record (type 17) of a worksheet: whether iteration is on (1) or off (0).
 */
public class Iteration extends Biff
{
  /** The record's value. */
  public short I = 0;

  public Iteration()
  {
  }

  public int getRecordType()
  {
    return 17;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeShort(I);
  }

  protected void readBody(RandomAccessStream S)
  {
    I = S.readShort();
  }
}
