package jet.report.xls.chart;

import jet.report.xls.Biff;
import util.RandomAccessStream;

/**
 * The VALUERANGE record of a chart: minimum, maximum, major and minor unit and crossing of a value axis, and its option flags.
 */
public class ValueRange extends Biff
{
  public double min;
  public double max;
  public double major;
  public double minor;
  public double cross;
  public short options;

  public ValueRange()
  {
  }

  public ValueRange(double min, double max, double major, double minor, double cross, short options)
  {
    this.min = min;
    this.max = max;
    this.major = major;
    this.minor = minor;
    this.cross = cross;
    this.options = options;
  }

  public int getRecordType()
  {
    return 4127;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeDouble(min);
    S.writeDouble(max);
    S.writeDouble(major);
    S.writeDouble(minor);
    S.writeDouble(cross);
    S.writeShort(options);
  }

  protected void readBody(RandomAccessStream S)
  {
    min = S.readDouble();
    max = S.readDouble();
    major = S.readDouble();
    minor = S.readDouble();
    cross = S.readDouble();
    options = S.readShort();
  }
}
