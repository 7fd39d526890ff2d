package jet.report.xls;

import util.RandomAccessStream;

/**
 * The SELECTION record (type 29) of a sheet: the pane, the active cell, the index of the
 * selected block holding it, and the selected blocks (here the active cell alone).
 */
public class Selection extends Biff
{
  public byte pane;
  public short row, col, activeRef, refCount;

  public Selection()
  {
  }

  public Selection(byte pane, short row, short col, short activeRef, short refCount)
  {
    this.pane = pane;
    this.row = row;
    this.col = col;
    this.activeRef = activeRef;
    this.refCount = refCount;
  }

  public int getRecordType()
  {
    return 29;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeByte(pane);
    S.writeShort(row);
    S.writeShort(col);
    S.writeShort(activeRef);
    S.writeShort(refCount);
    for (int i = 0; i < refCount; i++)
    {
      S.writeShort(row);
      S.writeShort(row);
      S.writeByte(col);
      S.writeByte(col);
    }
  }

  protected void readBody(RandomAccessStream S)
  {
    pane = (byte)S.readByte();
    row = S.readShort();
    col = S.readShort();
    activeRef = S.readShort();
    refCount = S.readShort();
  }
}
