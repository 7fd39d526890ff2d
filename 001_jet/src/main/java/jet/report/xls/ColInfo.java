package jet.report.xls;

import util.RandomAccessStream;

/**
 * The COLINFO record (type 125) of a sheet: the first (firstCol) and last (lastCol) column it describes,
 * their width in 1/256 of a character (width), their cell format index (xf) and option flags (options).
 */
public class ColInfo extends Biff
{
  public short firstCol, lastCol, width, xf, options;

  public ColInfo()
  {
  }

  public ColInfo(short first, short last, short width, short xf, short options)
  {
    firstCol = first;
    lastCol = last;
    this.width = width;
    this.xf = xf;
    this.options = options;
  }

  public int getRecordType()
  {
    return 125;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeShort(firstCol);
    S.writeShort(lastCol);
    S.writeShort(width);
    S.writeShort(xf);
    S.writeShort(options);
    S.writeShort(0);
  }

  protected void readBody(RandomAccessStream S)
  {
    firstCol = S.readShort();
    lastCol = S.readShort();
    width = S.readShort();
    xf = S.readShort();
    options = S.readShort();
  }
}
