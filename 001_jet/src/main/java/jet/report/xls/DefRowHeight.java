package jet.report.xls;

import util.RandomAccessStream;

/**
 * The DEFAULTROWHEIGHT record (type 549) of a worksheet: the option flags of rows without a row
 * record (bit 0: the height does not match the font) and their height, in twips.
 */
public class DefRowHeight extends Biff
{
  /** The option flags. */
  public short flags;
  /** The height, in twips. */
  public short height = 255;

  public DefRowHeight()
  {
  }

  /** Whether the default height differs from the default font's height. */
  public void setIncompatible(boolean b)
  {
    flags = (short)(b ? flags | 1 : flags & ~1);
  }

  public int getRecordType()
  {
    return 549;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeShort(flags);
    S.writeShort(height);
  }

  protected void readBody(RandomAccessStream S)
  {
    flags = S.readShort();
    height = S.readShort();
  }
}
