package jet.report.xls;


/**
 * SKELETON
 */
public class PicPath
{
  public PicPath()
  {
  }
}
