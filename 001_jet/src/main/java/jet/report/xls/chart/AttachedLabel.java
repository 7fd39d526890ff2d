package jet.report.xls.chart;

import jet.report.xls.Biff;
import util.RandomAccessStream;

/**
 * The ATTACHEDLABEL record of a chart: what the data labels show (option flags).
 */
public class AttachedLabel extends Biff
{
  public short options;

  public AttachedLabel()
  {
  }

  public AttachedLabel(short options)
  {
    this.options = options;
  }

  public int getRecordType()
  {
    return 4108;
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
