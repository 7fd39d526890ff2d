package jet.report.xls;

import util.RandomAccessStream;

/**
 * The REFMODE record (type 15) of a worksheet: the reference style: 1 A1, 0 R1C1.
 */
public class RefMode extends Biff
{
  /** The record's value. */
  public short value = 1;

  public RefMode()
  {
  }

  public int getRecordType()
  {
    return 15;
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
