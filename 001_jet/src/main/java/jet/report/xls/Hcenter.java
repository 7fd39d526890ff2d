package jet.report.xls;

import util.RandomAccessStream;

/**
 * SKELETON
 */
public class Hcenter extends Biff
{
  public Hcenter()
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
