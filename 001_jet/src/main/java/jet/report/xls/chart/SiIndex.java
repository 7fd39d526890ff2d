package jet.report.xls.chart;

import jet.report.xls.Biff;
import util.RandomAccessStream;

/**
 * The SIINDEX record of a chart: which data the series values that follow are (1 values, 2 categories, 3 bubble sizes).
 */
public class SiIndex extends Biff
{
  public short index;

  public SiIndex()
  {
  }

  public SiIndex(short index)
  {
    this.index = index;
  }

  public int getRecordType()
  {
    return 4197;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeShort(index);
  }

  protected void readBody(RandomAccessStream S)
  {
    index = S.readShort();
  }
}
