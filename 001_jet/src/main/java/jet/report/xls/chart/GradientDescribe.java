package jet.report.xls.chart;


/**
 * SKELETON
 */
public class GradientDescribe
{
  public GradientDescribe()
  {
  }
}
