package jet.report.xls;

/**
 * A bar of pie or pie of pie chart (chart type 9): whether it splits by itself (I), how it splits
 * (getSpit: 0 by position, 1 by value, 2 by percent, 3 by hand), the split position (Z), the split
 * percent (C), the second pie's size (B, percent of the first), the gap between them (D), the
 * split value (J) and the option flags (F).
 */
public class BoPPoPInfo extends ChartTypeInfo
{
  public byte I;
  private short split;
  public short Z;
  public short C;
  public short B = 75;
  public short D = 150;
  public double J;
  public short F;

  public BoPPoPInfo(short gap, boolean is3D, Info3D info3D, short style, short split)
  {
    super(9, gap, is3D, info3D, style);
    this.split = split;
  }

  public short getSpit()
  {
    return split;
  }
}
