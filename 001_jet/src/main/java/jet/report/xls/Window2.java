package jet.report.xls;

import util.RandomAccessStream;

/**
 * The WINDOW2 record (type 574) of a sheet: its window option flags (bit 1 gridlines shown, bit
 * 3 panes frozen, bit 8 frozen without split, bit 11 page break preview), the first row and
 * column shown, the color of the grid (palette index), and the zoom of the page break preview
 * and of the normal view.
 */
public class Window2 extends Biff
{
  public short options, topRow, leftCol;
  public int gridColor;
  public short zoomPageBreak, zoomNormal;

  public Window2()
  {
  }

  public Window2(short options, short topRow, short leftCol, int gridColor, short zoomPageBreak, short zoomNormal)
  {
    this.options = options;
    this.topRow = topRow;
    this.leftCol = leftCol;
    this.gridColor = gridColor;
    this.zoomPageBreak = zoomPageBreak;
    this.zoomNormal = zoomNormal;
  }

  private void flag(int bit, boolean on)
  {
    options = (short)(on ? options | bit : options & ~bit);
  }

  public void setDspGrid(boolean b)
  {
    flag(0x2, b);
  }

  public boolean getDspGrid()
  {
    return (options & 0x2) != 0;
  }

  public void setFrozen(boolean b)
  {
    flag(0x8, b);
    flag(0x100, b);
  }

  public void setSLV(boolean b)
  {
    flag(0x800, b);
  }

  public boolean getSLV()
  {
    return (options & 0x800) != 0;
  }

  public int getRecordType()
  {
    return 574;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeShort(options);
    S.writeShort(topRow);
    S.writeShort(leftCol);
    S.writeInt(gridColor);
    S.writeShort(zoomPageBreak);
    S.writeShort(zoomNormal);
    S.writeInt(0);
  }

  protected void readBody(RandomAccessStream S)
  {
    options = S.readShort();
    topRow = S.readShort();
    leftCol = S.readShort();
    gridColor = S.readInt();
    if (length >= 14)
    {
      zoomPageBreak = S.readShort();
      zoomNormal = S.readShort();
    }
  }
}
