package jet.report.xls.chart;

import jet.report.xls.Biff;
import util.RandomAccessStream;

/**
 * The PLOTAREA record of a chart: the frame that follows is the plot area's.
 */
public class PlotArea extends Biff
{
  public PlotArea()
  {
  }

  public int getRecordType()
  {
    return 4149;
  }

  protected void writeBody(RandomAccessStream S)
  {

  }

  protected void readBody(RandomAccessStream S)
  {

  }
}
