package jet.report.xls;

import util.RandomAccessStream;

/**
 * SKELETON
 */
public class Tip extends Biff
{
  public Tip()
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
