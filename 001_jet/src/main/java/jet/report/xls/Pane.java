package jet.report.xls;

import util.RandomAccessStream;

/**
 * The PANE record (type 65) of a sheet with frozen panes: the rows above and columns left of
 * the split, the first row and column shown below and right of it, and the active pane (type 0
 * both splits, 1 columns only, 2 rows only).
 */
public class Pane extends Biff
{
  public short row, col;
  public byte type;

  public Pane()
  {
  }

  public Pane(short row, short col, byte type)
  {
    this.row = row;
    this.col = col;
    this.type = type;
  }

  public int getRecordType()
  {
    return 65;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeShort(col);
    S.writeShort(row);
    S.writeShort(row);
    S.writeShort(col);
    S.writeByte(type == 0 ? 0 : type == 1 ? 1 : 2);
    S.writeByte(0);
  }

  protected void readBody(RandomAccessStream S)
  {
    col = S.readShort();
    row = S.readShort();
    S.readShort();
    S.readShort();
    type = (byte)S.readByte();
  }
}
