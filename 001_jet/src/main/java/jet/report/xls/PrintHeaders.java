package jet.report.xls;

import util.RandomAccessStream;

/**
 * SKELETON
 */
public class PrintHeaders extends Biff
{
  public PrintHeaders()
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
