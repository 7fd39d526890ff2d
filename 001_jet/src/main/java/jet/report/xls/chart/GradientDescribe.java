package jet.report.xls.chart;

/**
 * The GELFRAME of a gradient fill: the fill description's properties (GelFrame.describe).
 */
public class GradientDescribe extends GelFrame
{
  public GradientDescribe(int[] describe)
  {
    describe(describe, -1, null);
  }
}
