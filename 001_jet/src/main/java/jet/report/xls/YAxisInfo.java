package jet.report.xls;

/**
 * The value axis of an Excel chart (ValueRange record): min and max, majorUnit the major
 * unit, crossValue the value where the other axis crosses, autoFlags, the flags of what Excel takes automatically
 * (bit 0 minimum, 1 maximum, 2 major unit, 3 minor unit, 4 crossing).
 */
public class YAxisInfo extends AxisInfo
{
  public double min;
  public double max;
  public double majorUnit;
  public double crossValue;
  public short autoFlags = 31;

  private void fixed(int bit)
  {
    autoFlags = (short)(autoFlags & ~bit);
  }

  public void setMinValue(double v)
  {
    min = v;
    range();
  }

  public void setMaxValue(double v)
  {
    max = v;
    range();
  }

  // the minimum and maximum are fixed only when they make a range; else Excel takes both
  private void range()
  {
    autoFlags = (short)(max > min ? autoFlags & ~3 : autoFlags | 3);
  }

  public void setIncrement(double v)
  {
    majorUnit = v;
    if (v > 0)
      fixed(4);
  }

  public void setCrossValue(double v)
  {
    crossValue = v;
    fixed(16);
  }
}
