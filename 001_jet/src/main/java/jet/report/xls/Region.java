package jet.report.xls;


/**
 * SKELETON
 */
public class Region
{
  public Region()
  {
  }
}
