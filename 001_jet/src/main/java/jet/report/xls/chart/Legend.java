/*
 * Holds the legend's rectangle, type, spacing and option flags and copies them to and from a
 * record body: four ints, then two single bytes, then a short.
 */
package jet.report.xls.chart;

import jet.report.xls.Biff;
import util.RandomAccessStream;

/**
 * The LEGEND record of a chart: the place and size of the legend, where it is (type) and its option flags.
 */
public class Legend extends Biff
{
  public int x;
  public int y;
  public int width;
  public int height;
  public byte legendType;
  /**
   * Starts at 1, and neither constructor changes it, so a written legend has spacing 1 unless the
   * field is set directly or read from a body.
   */
  public byte spacing = 1;
  public short options;

  public Legend()
  {
  }

  public Legend(int x, int y, int width, int height, byte legendType, short options)
  {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
    this.legendType = legendType;
    this.options = options;
  }

  public int getRecordType()
  {
    return 4117;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeInt(x);
    S.writeInt(y);
    S.writeInt(width);
    S.writeInt(height);
    S.writeByte(legendType);
    S.writeByte(spacing);
    S.writeShort(options);
  }

  protected void readBody(RandomAccessStream S)
  {
    x = S.readInt();
    y = S.readInt();
    width = S.readInt();
    height = S.readInt();
    // Each byte read is cast to byte before it is stored.
    legendType = (byte)S.readByte();
    spacing = (byte)S.readByte();
    options = S.readShort();
  }
}
