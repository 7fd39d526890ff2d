package jet.report.xls;

import util.RandomAccessStream;

/**
 * SKELETON
 */
public class Script extends Biff
{
  public Script()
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
