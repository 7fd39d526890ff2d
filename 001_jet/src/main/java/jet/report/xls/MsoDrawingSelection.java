package jet.report.xls;

import util.RandomAccessStream;

/**
 * The MSODRAWINGSELECTION record (type 237) of a sheet: the selected shapes, kept as read.
 */
public class MsoDrawingSelection extends Biff
{
  private byte[] body = new byte[0];

  public MsoDrawingSelection()
  {
  }

  public int getRecordType()
  {
    return 237;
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
