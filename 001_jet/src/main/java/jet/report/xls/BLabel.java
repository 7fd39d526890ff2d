package jet.report.xls;

import util.RandomAccessStream;

/**
 * SKELETON
 */
public class BLabel extends Blank
{
  public BLabel()
  {
  }
}
