package jet.report.xls;

import util.RandomAccessStream;

/**
 * The DIMENSIONS record (type 512) of a sheet: its first (I) and last (Z) row and first (C) and
 * last (B) column that hold cells. A sheet without cells keeps I above Z and C above B.
 */
public class Dimensions extends Biff
{
  public int I = Integer.MAX_VALUE, Z = -1, C = Integer.MAX_VALUE, B = -1;

  public Dimensions()
  {
  }

  public Dimensions(int firstRow, int lastRow, short firstCol, short lastCol)
  {
    I = firstRow;
    Z = lastRow;
    C = firstCol;
    B = lastCol;
  }

  public int getRecordType()
  {
    return 512;
  }

  protected void writeBody(RandomAccessStream S)
  {
    boolean empty = I > Z || C > B;
    S.writeInt(empty ? 0 : I);
    S.writeInt(empty ? 0 : Z + 1);
    S.writeShort(empty ? 0 : C);
    S.writeShort(empty ? 0 : B + 1);
    S.writeShort(0);
  }

  protected void readBody(RandomAccessStream S)
  {
    I = S.readInt();
    Z = S.readInt() - 1;
    C = S.readUShort();
    B = S.readUShort() - 1;
    if (Z < I)
    {
      I = Integer.MAX_VALUE;
      Z = -1;
    }
    if (B < C)
    {
      C = Integer.MAX_VALUE;
      B = -1;
    }
  }
}
