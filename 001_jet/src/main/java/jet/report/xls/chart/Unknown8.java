package jet.report.xls.chart;

import jet.report.xls.Biff;
import util.RandomAccessStream;

/**
 * A future record of a chart (ENDBLOCK) written as its bytes: the first two bytes are its type, as in
 * every future record body.
 */
public class Unknown8 extends Biff
{
  public byte[] body = new byte[0];

  public Unknown8()
  {
  }

  public Unknown8(byte[] body)
  {
    this.body = body;
  }

  public int getRecordType()
  {
    return body.length < 2 ? 0 : (body[0] & 0xff) | ((body[1] & 0xff) << 8);
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.write(body);
  }

  protected void readBody(RandomAccessStream S)
  {
    body = S.readBytes(length);
  }
}
