package jet.report.xls.chart;


/**
 * SKELETON
 */
public class PatternDescribe
{
  public PatternDescribe()
  {
  }
}
