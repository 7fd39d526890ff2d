package jet.report.xls.chart;

import jet.report.xls.Biff;
import util.RandomAccessStream;

/**
 * The FRTWRAPPER record (type 2129) of a chart: a record of an older kind wrapped in a future
 * record block, written as its type and then the whole wrapped record.
 */
public class Unknown6 extends Biff
{
  private Biff record;
  private byte[] body;

  public Unknown6()
  {
  }

  public Unknown6(Biff record)
  {
    this.record = record;
  }

  public int getRecordType()
  {
    return 2129;
  }

  protected void writeBody(RandomAccessStream S)
  {
    if (record == null)
    {
      S.write(body == null ? new byte[0] : body);
      return;
    }
    S.writeShort(2129);
    S.writeShort(0);
    record.output(S);
  }

  protected void readBody(RandomAccessStream S)
  {
    record = null;
    body = S.readBytes(length);
  }
}
