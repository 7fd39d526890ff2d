package jet.report.xls;

import util.RandomAccessStream;

/**
 * The PRINTGRIDLINES record (type 43) of a worksheet: whether gridlines are printed (1).
 */
public class PrintGridlines extends Biff
{
  /** The record's value. */
  public short value = 0;

  public PrintGridlines()
  {
  }

  public int getRecordType()
  {
    return 43;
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
