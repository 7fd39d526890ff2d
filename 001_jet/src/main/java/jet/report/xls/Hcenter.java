package jet.report.xls;

import util.RandomAccessStream;

/**
 * The HCENTER record (type 131) of a worksheet: whether the sheet is centered across the page when printed (1).
 */
public class Hcenter extends Biff
{
  /** The record's value. */
  public short value = 0;

  public Hcenter()
  {
  }

  public int getRecordType()
  {
    return 131;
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
