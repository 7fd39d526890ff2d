package jet.report.xls;

import util.RandomAccessStream;

/**
 * SKELETON
 */
public class Vcenter extends Biff
{
  public Vcenter()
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
