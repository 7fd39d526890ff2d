package jet.report.xls;

import util.RandomAccessStream;

/**
 * The COLINFO record (type 125) of a sheet: the first (I) and last (Z) column it describes,
 * their width in 1/256 of a character (C), their cell format index (D) and option flags (B).
 */
public class ColInfo extends Biff
{
  public short I, Z, C, D, B;

  public ColInfo()
  {
  }

  public ColInfo(short first, short last, short width, short xf, short options)
  {
    I = first;
    Z = last;
    C = width;
    D = xf;
    B = options;
  }

  public int getRecordType()
  {
    return 125;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeShort(I);
    S.writeShort(Z);
    S.writeShort(C);
    S.writeShort(D);
    S.writeShort(B);
    S.writeShort(0);
  }

  protected void readBody(RandomAccessStream S)
  {
    I = S.readShort();
    Z = S.readShort();
    C = S.readShort();
    D = S.readShort();
    B = S.readShort();
  }
}
