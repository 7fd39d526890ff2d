package jet.report.xls;

import util.RandomAccessStream;

/**
 * The DEFCOLWIDTH record (type 85) of a worksheet: the default column width, in characters.
 */
public class DefColWidth extends Biff
{
  /** The record's value. */
  public short value = 8;

  public DefColWidth()
  {
  }

  public int getRecordType()
  {
    return 85;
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
