/*
 * Holds the corner modes and the two corner coordinates of an element and copies them to and from
 * a record body: two shorts for the modes, then x1, y1, x2 and y2 as ints.
 */
package jet.report.xls.chart;

import jet.report.xls.Biff;
import util.RandomAccessStream;

/**
 * The POS record of a chart: the place of an element (modes of the corners and their coordinates).
 */
public class Pos extends Biff
{
  public short topLeftMode;
  public short bottomRightMode;
  public int x1;
  public int y1;
  public int x2;
  public int y2;

  public Pos()
  {
  }

  /**
   * Takes both modes before the coordinates, the same order that the body uses.
   */
  public Pos(short topLeftMode, short bottomRightMode, int x1, int y1, int x2, int y2)
  {
    this.topLeftMode = topLeftMode;
    this.bottomRightMode = bottomRightMode;
    this.x1 = x1;
    this.y1 = y1;
    this.x2 = x2;
    this.y2 = y2;
  }

  public int getRecordType()
  {
    return 4175;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeShort(topLeftMode);
    S.writeShort(bottomRightMode);
    S.writeInt(x1);
    S.writeInt(y1);
    S.writeInt(x2);
    S.writeInt(y2);
  }

  /**
   * Reads in writeBody's order, so the four ints start right after the two modes.
   */
  protected void readBody(RandomAccessStream S)
  {
    topLeftMode = S.readShort();
    bottomRightMode = S.readShort();
    x1 = S.readInt();
    y1 = S.readInt();
    x2 = S.readInt();
    y2 = S.readInt();
  }
}
