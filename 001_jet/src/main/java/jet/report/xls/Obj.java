package jet.report.xls;

import util.RandomAccessStream;

/**
 * The OBJ record (type 93) that follows a drawing's shape: its sub-records (the common object
 * data cmo, then those of a picture: clipboard format and picture flags, then the end).
 */
public class Obj extends Biff
{
  public FtCmo cmo = new FtCmo();
  private FtEnd end = new FtEnd();
  private FtCf format;
  private FtPioGrbit options;
  private byte[] rest;

  public Obj()
  {
  }

  public Obj(FtCmo cmo, FtEnd end, FtCf format, FtPioGrbit options)
  {
    this.cmo = cmo;
    this.end = end;
    this.format = format;
    this.options = options;
  }

  public int getRecordType()
  {
    return 93;
  }

  protected void writeBody(RandomAccessStream S)
  {
    cmo.output(S);
    if (rest != null)
    {
      S.write(rest);
      return;
    }
    if (format != null)
      format.output(S);
    if (options != null)
      options.output(S);
    end.output(S);
  }

  protected void readBody(RandomAccessStream S)
  {
    S.readShort();
    int n = S.readUShort();
    cmo = new FtCmo();
    cmo.length = n;
    int p = S.getPointer();
    cmo.type = S.readShort();
    cmo.id = S.readShort();
    cmo.options = S.readShort();
    S.seek(p + n);
    rest = S.readBytes(length - 4 - n);
  }
}
