package jet.report.xls;

import util.RandomAccessStream;

/**
 * The CALCCOUNT record (type 12) of a worksheet: the most iterations of a calculation.
 */
public class CalcCount extends Biff
{
  /** The record's value. */
  public short value = 100;

  public CalcCount()
  {
  }

  public int getRecordType()
  {
    return 12;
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
