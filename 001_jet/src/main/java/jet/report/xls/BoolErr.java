package jet.report.xls;

import util.RandomAccessStream;

/**
 * The BOOLERR record (type 517): a cell holding a boolean (value 0 or 1, isError 0) or an error
 * code (isError 1).
 */
public class BoolErr extends Blank
{
  public byte value, isError;

  public BoolErr()
  {
  }

  public BoolErr(int row, int col, int xf, byte value, byte isError)
  {
    super(row, col, xf);
    this.value = value;
    this.isError = isError;
  }

  public int getRecordType()
  {
    return 517;
  }

  protected void writeBody(RandomAccessStream S)
  {
    writeCell(S);
    S.writeByte(value);
    S.writeByte(isError);
  }

  protected void readBody(RandomAccessStream S)
  {
    readCell(S);
    value = (byte)S.readByte();
    isError = (byte)S.readByte();
  }
}
