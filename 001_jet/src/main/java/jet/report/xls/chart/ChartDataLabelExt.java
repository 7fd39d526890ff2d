package jet.report.xls.chart;

import jet.report.xls.Biff;
import util.RandomAccessStream;

/**
 * The DATALABEXTCONTENTS record (type 2155) of a chart: what the data labels show (series name,
 * category name, value, percent), with ", " between the parts.
 */
public class ChartDataLabelExt extends Biff
{
  public short options;

  public ChartDataLabelExt()
  {
  }

  private void flag(int bit, boolean on)
  {
    options = (short)(on ? options | bit : options & ~bit);
  }

  public void setShowSeries(boolean b)
  {
    flag(1, b);
  }

  public void setShowCatgeory(boolean b)
  {
    flag(2, b);
  }

  public void setShowValue(boolean b)
  {
    flag(4, b);
  }

  public void setShowPercent(boolean b)
  {
    flag(8, b);
  }

  public int getRecordType()
  {
    return 2155;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeShort(2155);
    S.writeShort(0);
    S.writeLong(0);
    S.writeShort(options);
    Biff.writeString(S, ", ", 2);
  }

  protected void readBody(RandomAccessStream S)
  {
    S.readBytes(12);
    options = S.readShort();
  }
}
