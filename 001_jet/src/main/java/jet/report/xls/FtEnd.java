package jet.report.xls;

import util.RandomAccessStream;

/**
 * SKELETON
 */
public class FtEnd extends Biff
{
  public FtEnd()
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
