package jet.report.xls;

import util.RandomAccessStream;

/**
 * SKELETON
 */
public class Pane extends Biff
{
  public Pane()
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
