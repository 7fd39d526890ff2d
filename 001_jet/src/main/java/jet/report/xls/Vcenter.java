package jet.report.xls;

import util.RandomAccessStream;

/**
 * The VCENTER record (type 132) of a worksheet: whether the sheet is centered down the page when printed (1).
 */
public class Vcenter extends Biff
{
  /** The record's value. */
  public short value = 0;

  public Vcenter()
  {
  }

  public int getRecordType()
  {
    return 132;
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
