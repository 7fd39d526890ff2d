package jet.report.xls;

import util.RandomAccessStream;

/**
 * SKELETON
 */
public class MsoDrawingSelection extends Biff
{
  public MsoDrawingSelection()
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
