package jet.report.xls;


/**
 * SKELETON
 */
public class ShapesInfo
{
  public ShapesInfo()
  {
  }
}
