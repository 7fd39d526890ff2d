/*
 * Holds seven 3-D view settings of a chart as shorts and copies them to and from a record body in
 * one fixed order: rotation, elevation, distance, height, depth, gap, options. The no-argument
 * constructor leaves every field at zero for readBody to fill.
 */
package jet.report.xls.chart;

import jet.report.xls.Biff;
import util.RandomAccessStream;

/**
 * The CHART3D record of a chart: rotation, elevation, perspective, height, depth and gap of 3-D charts, and their option flags.
 */
public class Chart3D extends Biff
{
  public short rotation;
  public short elevation;
  public short distance;
  public short height;
  public short depth;
  public short gap;
  public short options;

  public Chart3D()
  {
  }

  public Chart3D(short rotation, short elevation, short distance, short height, short depth, short gap, short options)
  {
    this.rotation = rotation;
    this.elevation = elevation;
    this.distance = distance;
    this.height = height;
    this.depth = depth;
    this.gap = gap;
    this.options = options;
  }

  public int getRecordType()
  {
    return 4154;
  }

  /**
   * Each value goes out as a short, and this order is the layout readBody expects.
   */
  protected void writeBody(RandomAccessStream S)
  {
    S.writeShort(rotation);
    S.writeShort(elevation);
    S.writeShort(distance);
    S.writeShort(height);
    S.writeShort(depth);
    S.writeShort(gap);
    S.writeShort(options);
  }

  /**
   * Reads back in writeBody's order, so a record that is written and then read gives the same
   * seven values.
   */
  protected void readBody(RandomAccessStream S)
  {
    rotation = S.readShort();
    elevation = S.readShort();
    distance = S.readShort();
    height = S.readShort();
    depth = S.readShort();
    gap = S.readShort();
    options = S.readShort();
  }
}
