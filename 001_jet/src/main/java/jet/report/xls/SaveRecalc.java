package jet.report.xls;

import util.RandomAccessStream;

/**
 * The SAVERECALC record (type 95) of a worksheet: whether formulas are recalculated before saving (1).
 */
public class SaveRecalc extends Biff
{
  /** The record's value. */
  public short value = 1;

  public SaveRecalc()
  {
  }

  public int getRecordType()
  {
    return 95;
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
