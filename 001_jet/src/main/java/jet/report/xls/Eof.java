package jet.report.xls;

import util.RandomAccessStream;

/**
 * The EOF record (type 10): the end of a sheet's or the workbook's records.
 */
public class Eof extends Biff
{
  public Eof()
  {
  }

  public int getRecordType()
  {
    return 10;
  }

  protected void writeBody(RandomAccessStream S)
  {
  }

  protected void readBody(RandomAccessStream S)
  {
  }
}
