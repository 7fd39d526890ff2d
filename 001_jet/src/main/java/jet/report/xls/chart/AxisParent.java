/*
 * Holds an axis group's number and rectangle and moves them to and from a record body: writeBody
 * puts the group, then x, y, width and height, and readBody takes them back in that same order.
 */
package jet.report.xls.chart;

import jet.report.xls.Biff;
import util.RandomAccessStream;

/**
 * The AXISPARENT record of a chart: the axis group (0 primary, 1 secondary) and its place.
 */
public class AxisParent extends Biff
{
  public short group;
  public int x;
  public int y;
  public int width;
  public int height;

  public AxisParent()
  {
  }

  public AxisParent(short group, int x, int y, int width, int height)
  {
    this.group = group;
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public int getRecordType()
  {
    return 4161;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeShort(group);
    S.writeInt(x);
    S.writeInt(y);
    S.writeInt(width);
    S.writeInt(height);
  }

  /**
   * Reads the fields in the order writeBody writes them, so changing one order without the other
   * would shift every field after the change.
   */
  protected void readBody(RandomAccessStream S)
  {
    group = S.readShort();
    x = S.readInt();
    y = S.readInt();
    width = S.readInt();
    height = S.readInt();
  }
}
