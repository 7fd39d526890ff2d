package jet.report.xls.chart;

import jet.report.xls.Biff;
import util.RandomAccessStream;

/**
 * The BEGIN record of a chart: the records that follow, up to the matching END, belong to the record before it.
 */
public class Begin extends Biff
{
  public Begin()
  {
  }

  public int getRecordType()
  {
    return 4147;
  }

  protected void writeBody(RandomAccessStream S)
  {

  }

  protected void readBody(RandomAccessStream S)
  {

  }
}
