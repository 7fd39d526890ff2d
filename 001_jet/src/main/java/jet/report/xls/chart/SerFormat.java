package jet.report.xls.chart;

import jet.report.xls.Biff;
import util.RandomAccessStream;

/**
 * The SERFMT record (type 4189) of a chart: series option flags (bit 0 smoothed line, bit 1 3-D
 * bubbles, bit 2 shadow).
 */
public class SerFormat extends Biff
{
  public short options;

  public SerFormat()
  {
  }

  public SerFormat(short options)
  {
    this.options = options;
  }

  public void setBubble3D(boolean b)
  {
    options = (short)(b ? options | 2 : options & ~2);
  }

  public void setSmoothedLine(boolean b)
  {
    options = (short)(b ? options | 1 : options & ~1);
  }

  public void setShadow(boolean b)
  {
    options = (short)(b ? options | 4 : options & ~4);
  }

  public int getRecordType()
  {
    return 4189;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeShort(options);
  }

  protected void readBody(RandomAccessStream S)
  {
    options = S.readShort();
  }
}
