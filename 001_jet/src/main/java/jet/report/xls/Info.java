package jet.report.xls;


/**
 * SKELETON
 */
public class Info
{
  public Info()
  {
  }
}
