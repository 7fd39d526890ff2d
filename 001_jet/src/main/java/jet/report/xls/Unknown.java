package jet.report.xls;

import util.RandomAccessStream;

/**
 * SKELETON
 */
public class Unknown extends Biff
{
  public Unknown()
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
