package jet.report.xls;

import util.RandomAccessStream;

/**
 * The GUTS record (type 128) of a worksheet: the width of the row and column outline gutters and
 * the number of outline levels of rows and columns.
 */
public class Guts extends Biff
{
  public short rowGutter, colGutter, rowLevels, colLevels;

  public Guts()
  {
  }

  public Guts(short rowGutter, short colGutter, short rowLevels, short colLevels)
  {
    this.rowGutter = rowGutter;
    this.colGutter = colGutter;
    this.rowLevels = rowLevels;
    this.colLevels = colLevels;
  }

  public int getRecordType()
  {
    return 128;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeShort(rowGutter);
    S.writeShort(colGutter);
    S.writeShort(rowLevels);
    S.writeShort(colLevels);
  }

  protected void readBody(RandomAccessStream S)
  {
    rowGutter = S.readShort();
    colGutter = S.readShort();
    rowLevels = S.readShort();
    colLevels = S.readShort();
  }
}
