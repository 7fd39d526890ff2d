package jet.report.xls.chart;

import jet.report.xls.Biff;
import util.RandomAccessStream;

/**
 * The FRAME record of a chart: the kind of border of the frame and its option flags.
 */
public class Frame extends Biff
{
  public short frameType;
  public short options;

  public Frame()
  {
  }

  public Frame(short frameType, short options)
  {
    this.frameType = frameType;
    this.options = options;
  }

  public int getRecordType()
  {
    return 4146;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeShort(frameType);
    S.writeShort(options);
  }

  protected void readBody(RandomAccessStream S)
  {
    frameType = S.readShort();
    options = S.readShort();
  }
}
