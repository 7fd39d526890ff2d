package jet.report.xls;

import util.RandomAccessStream;

/**
 * SKELETON
 */
public class LabelSST extends Blank
{
  public LabelSST()
  {
  }
}
