package jet.report.xls;


/**
 * SKELETON
 */
public class BoPPoPInfo
{
  public BoPPoPInfo()
  {
  }
}
