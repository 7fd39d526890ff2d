package jet.report.xls;

import util.RandomAccessStream;

/**
 * The WSBOOL record (type 129) of a worksheet: the sheet's option flags.
 */
public class WsBool extends Biff
{
  /** The record's value. */
  public short value = 1217;

  public WsBool()
  {
  }

  public int getRecordType()
  {
    return 129;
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
