package jet.report.xls;

import util.RandomAccessStream;

/**
 * The GRIDSET record (type 130) of a worksheet: whether the print gridlines option was ever changed (1).
 */
public class GridSet extends Biff
{
  /** The record's value. */
  public short value = 1;

  public GridSet()
  {
  }

  public int getRecordType()
  {
    return 130;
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
