package jet.report.xls;

import util.RandomAccessStream;

/**
 * SKELETON
 */
public class BNumber extends Blank
{
  public BNumber()
  {
  }
}
