package jet.report.xls;


/**
 * SKELETON
 */
public class ImgInfo
{
  public ImgInfo()
  {
  }
}
