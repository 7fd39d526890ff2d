package jet.report.xls;

import util.RandomAccessStream;

/**
 * SKELETON
 */
public class BoolErr extends Blank
{
  public BoolErr()
  {
  }
}
