package jet.report.xls;

import util.RandomAccessStream;

/**
 * The FTEND (end of the sub-records) sub-record (type 0) of an OBJ record.
 */
public class FtEnd extends Biff
{


  public FtEnd()
  {
  }

  public int getRecordType()
  {
    return 0;
  }

  protected void writeBody(RandomAccessStream S)
  {

  }

  protected void readBody(RandomAccessStream S)
  {

  }
}
