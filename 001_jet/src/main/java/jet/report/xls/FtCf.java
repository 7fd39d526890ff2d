package jet.report.xls;

import util.RandomAccessStream;

/**
 * The FTCF (clipboard format of a picture: -1 none) sub-record (type 7) of an OBJ record.
 */
public class FtCf extends Biff
{
  public short format;

  public FtCf()
  {
  }

  public FtCf(short format)
  {
    this.format = format;
  }

  public int getRecordType()
  {
    return 7;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeShort(format);
  }

  protected void readBody(RandomAccessStream S)
  {
    format = S.readShort();
  }
}
