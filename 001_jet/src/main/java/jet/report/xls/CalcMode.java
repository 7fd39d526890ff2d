package jet.report.xls;

import util.RandomAccessStream;

/**
 * The CALCMODE record (type 13) of a worksheet: the calculation mode: 0 manual, 1 automatic, -1 automatic except tables.
 */
public class CalcMode extends Biff
{
  /** The record's value. */
  public short value = 1;

  public CalcMode()
  {
  }

  public int getRecordType()
  {
    return 13;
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
