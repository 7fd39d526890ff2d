package jet.report.xls.chart;

import jet.report.xls.Biff;
import util.RandomAccessStream;

/**
 * The PLOTGROWTH record of a chart: how the fonts grow with the plot (16.16 fixed).
 */
public class PlotGrowth extends Biff
{
  public int dx;
  public int dy;

  public PlotGrowth()
  {
  }

  public PlotGrowth(int dx, int dy)
  {
    this.dx = dx;
    this.dy = dy;
  }

  public int getRecordType()
  {
    return 4196;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeInt(dx);
    S.writeInt(dy);
  }

  protected void readBody(RandomAccessStream S)
  {
    dx = S.readInt();
    dy = S.readInt();
  }
}
