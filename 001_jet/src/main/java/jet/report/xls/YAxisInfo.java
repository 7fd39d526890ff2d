package jet.report.xls;

/**
 * The value axis of an Excel chart (ValueRange record): F the minimum, D the maximum, J the major
 * unit, S the value where the other axis crosses, A the flags of what Excel takes automatically
 * (bit 0 minimum, 1 maximum, 2 major unit, 3 minor unit, 4 crossing).
 */
public class YAxisInfo extends AxisInfo
{
  public double F;
  public double D;
  public double J;
  public double S;
  public short A = 31;

  private void fixed(int bit)
  {
    A = (short)(A & ~bit);
  }

  public void setMinValue(double v)
  {
    F = v;
    range();
  }

  public void setMaxValue(double v)
  {
    D = v;
    range();
  }

  // the minimum and maximum are fixed only when they make a range; else Excel takes both
  private void range()
  {
    A = (short)(D > F ? A & ~3 : A | 3);
  }

  public void setIncrement(double v)
  {
    J = v;
    if (v > 0)
      fixed(4);
  }

  public void setCrossValue(double v)
  {
    S = v;
    fixed(16);
  }
}
