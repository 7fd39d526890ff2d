package jet.report.xls;

import util.RandomAccessStream;

/**
 * The WSBOOL record (type 129) of a worksheet: the sheet's option flags.
 */
public class WsBool extends Biff
{
  /** The record's value. */
  public short I = 1217;

  public WsBool()
  {
  }

  public int getRecordType()
  {
    return 129;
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
