package jet.report.xls;

import util.RandomAccessStream;

/**
 * SKELETON
 */
public class CalcMode extends Biff
{
  public CalcMode()
  {
  }

  public int getType()
  {
    return 0;
  }

  protected void writeBody(RandomAccessStream S)
  {
  }

  protected void readBody(RandomAccessStream S)
  {
  }
}
