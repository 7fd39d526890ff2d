package jet.report.xls;

import util.RandomAccessStream;

/**
 * SKELETON
 */
public class Setup extends Biff
{
  public Setup()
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
