package jet.report.xls;

import util.RandomAccessStream;

/**
 * The BLANK record (type 513): a cell with a format and no value, at row B and column D with the
 * cell format index F. The other cell records extend it.
 */
public class Blank extends Biff
{
  public int B, D, F;

  public Blank()
  {
  }

  public Blank(int row, int col, int xf)
  {
    B = row;
    D = col;
    F = xf;
  }

  public int getRow()
  {
    return B;
  }

  public int getCol()
  {
    return D;
  }

  public int getIxfe()
  {
    return F;
  }

  public void setIxfe(int xf)
  {
    F = xf;
  }

  public int getRecordType()
  {
    return 513;
  }

  protected void writeBody(RandomAccessStream S)
  {
    writeCell(S);
  }

  protected void readBody(RandomAccessStream S)
  {
    readCell(S);
  }

  /** Writes the row, column and format index that every cell record starts with. */
  protected void writeCell(RandomAccessStream S)
  {
    S.writeShort(B);
    S.writeShort(D);
    S.writeShort(F);
  }

  protected void readCell(RandomAccessStream S)
  {
    B = S.readUShort();
    D = S.readUShort();
    F = S.readUShort();
  }
}
