package jet.report.xls;

import util.RandomAccessStream;

/**
 * SKELETON
 */
public class Delta extends Biff
{
  public Delta()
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
