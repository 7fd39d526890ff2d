package jet.report.xls.chart;

import jet.report.xls.Biff;
import util.RandomAccessStream;

/**
 * The SCATTER record of a chart: a scatter or bubble chart group (bubble size ratio, what the size means, option flags).
 */
public class Scatter extends Biff
{
  public short bubbleRatio;
  public short bubbleSize;
  public short options;

  public Scatter()
  {
  }

  public Scatter(short bubbleRatio, short bubbleSize, short options)
  {
    this.bubbleRatio = bubbleRatio;
    this.bubbleSize = bubbleSize;
    this.options = options;
  }

  public int getRecordType()
  {
    return 4123;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeShort(bubbleRatio);
    S.writeShort(bubbleSize);
    S.writeShort(options);
  }

  protected void readBody(RandomAccessStream S)
  {
    bubbleRatio = S.readShort();
    bubbleSize = S.readShort();
    options = S.readShort();
  }
}
