package jet.report.xls;

import util.RandomAccessStream;

/**
 * The SCL record (type 160) of a sheet: its zoom as a fraction (numerator I, denominator Z).
 */
public class Scl extends Biff
{
  public short I = 1;
  public short Z = 1;

  public Scl()
  {
  }

  public Scl(short numerator, short denominator)
  {
    I = numerator;
    Z = denominator;
  }

  public int getRecordType()
  {
    return 160;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeShort(I);
    S.writeShort(Z);
  }

  protected void readBody(RandomAccessStream S)
  {
    I = S.readShort();
    Z = S.readShort();
  }
}
