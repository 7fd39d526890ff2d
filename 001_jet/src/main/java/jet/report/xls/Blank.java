package jet.report.xls;

import util.RandomAccessStream;

/**
 * The BLANK record (type 513): a cell with a format and no value, at row and column (row, col) with the
 * cell format index xf. The other cell records extend it.
 */
public class Blank extends Biff
{
  public int row, col, xf;

  public Blank()
  {
  }

  public Blank(int row, int col, int xf)
  {
    this.row = row;
    this.col = col;
    this.xf = xf;
  }

  public int getRow()
  {
    return row;
  }

  public int getCol()
  {
    return col;
  }

  public int getIxfe()
  {
    return xf;
  }

  public void setIxfe(int xf)
  {
    this.xf = xf;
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
    S.writeShort(row);
    S.writeShort(col);
    S.writeShort(xf);
  }

  protected void readCell(RandomAccessStream S)
  {
    row = S.readUShort();
    col = S.readUShort();
    xf = S.readUShort();
  }
}
