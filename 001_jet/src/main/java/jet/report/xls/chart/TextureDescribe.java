package jet.report.xls.chart;


/**
 * SKELETON
 */
public class TextureDescribe
{
  public TextureDescribe()
  {
  }
}
