package jet.report.xls;

import util.RandomAccessStream;

/**
 * The FTPIOGRBIT (picture option flags) sub-record (type 8) of an OBJ record.
 */
public class FtPioGrbit extends Biff
{
  public short options;

  public FtPioGrbit()
  {
  }

  public FtPioGrbit(short options)
  {
    this.options = options;
  }

  public int getRecordType()
  {
    return 8;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeShort(options);
  }

  protected void readBody(RandomAccessStream S)
  {
    options = S.readShort();
  }
}
