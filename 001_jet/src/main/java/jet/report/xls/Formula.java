package jet.report.xls;

import util.RandomAccessStream;

/**
 * SKELETON
 */
public class Formula extends Blank
{
  public Formula()
  {
  }
}
