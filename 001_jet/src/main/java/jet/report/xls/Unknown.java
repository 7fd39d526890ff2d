package jet.report.xls;

import util.RandomAccessStream;

/**
 * The PRINTSIZE record (type 51) of a chart sheet: how the chart is printed (3: as it is shown).
 */
public class Unknown extends Biff
{
  public short size;

  public Unknown()
  {
  }

  public Unknown(short size)
  {
    this.size = size;
  }

  public int getRecordType()
  {
    return 51;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeShort(size);
  }

  protected void readBody(RandomAccessStream S)
  {
    size = S.readShort();
  }
}
