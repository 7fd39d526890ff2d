/*
 * Holds the nine two-byte fields of a date axis record and moves them to and from a record body in
 * one fixed order: min, max, major with its unit, minor with its unit, base unit, cross, options.
 */
package jet.report.xls.chart;

import jet.report.xls.Biff;
import util.RandomAccessStream;

/**
 * The AXCEXT record of a chart: the range and units of a date category axis.
 */
public class Axcext extends Biff
{
  /**
   * Signed shorts, so stored values above 32767 read back negative.
   */
  public short min;
  public short max;
  public short major;
  public short majorUnit;
  public short minor;
  public short minorUnit;
  public short baseUnit;
  public short cross;
  public short options;

  public Axcext()
  {
  }

  public Axcext(short min, short max, short major, short majorUnit, short minor, short minorUnit, short baseUnit, short cross, short options)
  {
    this.min = min;
    this.max = max;
    this.major = major;
    this.majorUnit = majorUnit;
    this.minor = minor;
    this.minorUnit = minorUnit;
    this.baseUnit = baseUnit;
    this.cross = cross;
    this.options = options;
  }

  public int getRecordType()
  {
    return 4194;
  }

  protected void writeBody(RandomAccessStream S)
  {
    // The body is always 18 bytes, nine shorts in this order; readBody must keep the same order
    // for a written record to read back unchanged.
    S.writeShort(min);
    S.writeShort(max);
    S.writeShort(major);
    S.writeShort(majorUnit);
    S.writeShort(minor);
    S.writeShort(minorUnit);
    S.writeShort(baseUnit);
    S.writeShort(cross);
    S.writeShort(options);
  }

  protected void readBody(RandomAccessStream S)
  {
    min = S.readShort();
    max = S.readShort();
    major = S.readShort();
    majorUnit = S.readShort();
    minor = S.readShort();
    minorUnit = S.readShort();
    baseUnit = S.readShort();
    cross = S.readShort();
    options = S.readShort();
  }
}
