package jet.report.xls;

import util.RandomAccessStream;

/**
 * The FTCMO (common object data: the object type, its id and option flags) sub-record (type 21) of an OBJ record.
 */
public class FtCmo extends Biff
{
  public short type;
  public short id;
  public short options;

  public FtCmo()
  {
  }

  public FtCmo(short type, short id, short options)
  {
    this.type = type;
    this.id = id;
    this.options = options;
  }

  public int getRecordType()
  {
    return 21;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeShort(type);
    S.writeShort(id);
    S.writeShort(options);
    for (int i = 0; i < 12; i++)
      S.writeByte(0);
  }

  protected void readBody(RandomAccessStream S)
  {
    type = S.readShort();
    id = S.readShort();
    options = S.readShort();
  }
}
