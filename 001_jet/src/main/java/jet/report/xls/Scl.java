package jet.report.xls;

import util.RandomAccessStream;

/**
 * The SCL record (type 160) of a sheet: its zoom as the fraction numerator / denominator.
 */
public class Scl extends Biff
{
  public short numerator = 1;
  public short denominator = 1;

  public Scl()
  {
  }

  public Scl(short numerator, short denominator)
  {
    this.numerator = numerator;
    this.denominator = denominator;
  }

  public int getRecordType()
  {
    return 160;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeShort(numerator);
    S.writeShort(denominator);
  }

  protected void readBody(RandomAccessStream S)
  {
    numerator = S.readShort();
    denominator = S.readShort();
  }
}
