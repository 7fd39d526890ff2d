package jet.report.xls;

import util.RandomAccessStream;

/**
 * The DIMENSIONS record (type 512) of a sheet: its first (firstRow) and last (lastRow) row and first (firstCol) and
 * last (lastCol) column that hold cells. A sheet without cells keeps firstRow above lastRow and firstCol above lastCol.
 */
public class Dimensions extends Biff
{
  public int firstRow = Integer.MAX_VALUE, lastRow = -1, firstCol = Integer.MAX_VALUE, lastCol = -1;

  public Dimensions()
  {
  }

  public Dimensions(int firstRow, int lastRow, short firstCol, short lastCol)
  {
    this.firstRow = firstRow;
    this.lastRow = lastRow;
    this.firstCol = firstCol;
    this.lastCol = lastCol;
  }

  public int getRecordType()
  {
    return 512;
  }

  protected void writeBody(RandomAccessStream S)
  {
    boolean empty = firstRow > lastRow || firstCol > lastCol;
    S.writeInt(empty ? 0 : firstRow);
    S.writeInt(empty ? 0 : lastRow + 1);
    S.writeShort(empty ? 0 : firstCol);
    S.writeShort(empty ? 0 : lastCol + 1);
    S.writeShort(0);
  }

  protected void readBody(RandomAccessStream S)
  {
    firstRow = S.readInt();
    lastRow = S.readInt() - 1;
    firstCol = S.readUShort();
    lastCol = S.readUShort() - 1;
    if (lastRow < firstRow)
    {
      firstRow = Integer.MAX_VALUE;
      lastRow = -1;
    }
    if (lastCol < firstCol)
    {
      firstCol = Integer.MAX_VALUE;
      lastCol = -1;
    }
  }
}
