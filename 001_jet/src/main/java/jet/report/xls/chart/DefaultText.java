package jet.report.xls.chart;

import jet.report.xls.Biff;
import util.RandomAccessStream;

/**
 * The DEFAULTTEXT record of a chart: which texts the TEXT that follows sets the defaults of.
 */
public class DefaultText extends Biff
{
  public short id;

  public DefaultText()
  {
  }

  public DefaultText(short id)
  {
    this.id = id;
  }

  public int getRecordType()
  {
    return 4132;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeShort(id);
  }

  protected void readBody(RandomAccessStream S)
  {
    id = S.readShort();
  }
}
