package jet.report.xls;

import util.RandomAccessStream;

/**
 * The DEFCOLWIDTH record (type 85) of a worksheet: the default column width, in characters.
 */
public class DefColWidth extends Biff
{
  /** The record's value. */
  public short I = 8;

  public DefColWidth()
  {
  }

  public int getRecordType()
  {
    return 85;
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
