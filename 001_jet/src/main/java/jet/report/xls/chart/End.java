package jet.report.xls.chart;

import jet.report.xls.Biff;
import util.RandomAccessStream;

/**
 * The END record of a chart: closes the block opened by BEGIN.
 */
public class End extends Biff
{
  public End()
  {
  }

  public int getRecordType()
  {
    return 4148;
  }

  protected void writeBody(RandomAccessStream S)
  {

  }

  protected void readBody(RandomAccessStream S)
  {

  }
}
