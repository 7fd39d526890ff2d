package jet.report.xls;

import util.RandomAccessStream;

/**
 * SKELETON
 */
public class Header extends Biff
{
  public Header()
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
