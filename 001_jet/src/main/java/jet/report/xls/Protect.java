package jet.report.xls;

import util.RandomAccessStream;

/**
 * The PROTECT record (type 18) of a worksheet: whether the sheet is protected (1).
 */
public class Protect extends Biff
{
  /** The record's value. */
  public short value = 0;

  public Protect()
  {
  }

  public int getRecordType()
  {
    return 18;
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
