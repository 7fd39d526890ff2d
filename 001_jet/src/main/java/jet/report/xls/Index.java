package jet.report.xls;

import util.RandomAccessStream;

/**
 * The INDEX record (type 523) of a worksheet: the range of rows it holds (first, and one past
 * the last) without row block offsets.
 */
public class Index extends Biff
{
  public int firstRow, lastRow;

  public Index()
  {
  }

  public int getRecordType()
  {
    return 523;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeInt(0);
    S.writeInt(firstRow);
    S.writeInt(lastRow);
    S.writeInt(0);
  }

  protected void readBody(RandomAccessStream S)
  {
    S.readInt();
    firstRow = S.readInt();
    lastRow = S.readInt();
  }
}
