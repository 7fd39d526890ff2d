package jet.report.xls;

/**
 * A bar of pie or pie of pie chart (chart type 9): whether it splits by itself (autoSplit), how it splits
 * (getSpit: 0 by position, 1 by value, 2 by percent, 3 by hand), the split position (splitPosition), the split
 * percent (splitPercent), the second pie's size (secondSize, percent of the first), the gap between them (gap), the
 * split value (splitValue) and the option flags (flags).
 */
public class BoPPoPInfo extends ChartTypeInfo
{
  public byte autoSplit;
  private short split;
  public short splitPosition;
  public short splitPercent;
  public short secondSize = 75;
  public short gap = 150;
  public double splitValue;
  public short flags;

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
