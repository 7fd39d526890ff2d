package jet.report.xls;

import util.RandomAccessStream;

/**
 * The ROW record (type 520): a row's number, its first and last column (plus one), its height in
 * twips, its option flags (0x40: height set by hand) and its format index.
 */
public class Row extends Biff
{
  private int row;
  private short firstCol, lastCol, height, reserved, options, xf;

  public Row()
  {
  }

  public Row(int row, short firstCol, short lastCol, short height, short reserved, short options, short xf)
  {
    this.row = row;
    this.firstCol = firstCol;
    this.lastCol = lastCol;
    this.height = height;
    this.reserved = reserved;
    this.options = options;
    this.xf = xf;
  }

  /** The row number. */
  public int getRow()
  {
    return row;
  }

  /** Sets the height, in twips. */
  public void setHeight(short height)
  {
    this.height = height;
  }

  /** Whether the height was set by hand (it no longer follows the font). */
  public void setUnsynced(boolean b)
  {
    options = (short)(b ? options | 0x40 : options & ~0x40);
  }

  public int getRecordType()
  {
    return 520;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeShort(row);
    S.writeShort(firstCol);
    S.writeShort(lastCol);
    S.writeShort(height);
    S.writeShort(reserved);
    S.writeShort(0);
    S.writeShort(options | 0x100);
    S.writeShort(xf == 0 ? 15 : xf);
  }

  protected void readBody(RandomAccessStream S)
  {
    row = S.readUShort();
    firstCol = S.readShort();
    lastCol = S.readShort();
    height = S.readShort();
    reserved = S.readShort();
    S.readShort();
    options = (short)(S.readShort() & ~0x100);
    xf = (short)(S.readShort() & 0xfff);
  }
}
