package jet.report.xls;

import util.RandomAccessStream;

/**
 * SKELETON
 */
public class Window2 extends Biff
{
  public Window2()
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
