package jet.report.xls;

import util.RandomAccessStream;

/**
 * The PRINTHEADERS record (type 42) of a worksheet: whether row and column headings are printed (1).
 */
public class PrintHeaders extends Biff
{
  /** The record's value. */
  public short value = 0;

  public PrintHeaders()
  {
  }

  public int getRecordType()
  {
    return 42;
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
