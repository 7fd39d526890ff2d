package jet.report.xls;

import util.RandomAccessStream;

/**
 * The HLINK record (type 440): a hyperlink over a block of cells, from row rowFirst and column colFirst to
 * rowLast and colLast. Its options say what target is: 3 (a moniker, absolute) an address such as a
 * URL, 8 (a location) a place in the workbook such as "Sheet2!A5". A tool tip may go with it.
 */
public class HLink extends Biff
{
  private static final byte[] STDLINK = {(byte)0xD0, (byte)0xC9, (byte)0xEA, 0x79, (byte)0xF9, (byte)0xBA, (byte)0xCE, 0x11,
    (byte)0x8C, (byte)0x82, 0x00, (byte)0xAA, 0x00, 0x4B, (byte)0xA9, 0x0B};
  private static final byte[] URL_MONIKER = {(byte)0xE0, (byte)0xC9, (byte)0xEA, 0x79, (byte)0xF9, (byte)0xBA, (byte)0xCE, 0x11,
    (byte)0x8C, (byte)0x82, 0x00, (byte)0xAA, 0x00, 0x4B, (byte)0xA9, 0x0B};

  public int rowFirst, rowLast;
  public short colFirst, colLast;
  /** The link's target. */
  public String target = "";
  public int options;
  private String toolTip;

  public HLink()
  {
  }

  /** A link whose cells are given later. */
  public HLink(String target, int options)
  {
    this(0, 0, (short)0, (short)0, target, options);
  }

  public HLink(int rowFirst, int rowLast, short colFirst, short colLast, String target, int options)
  {
    this.rowFirst = rowFirst;
    this.rowLast = rowLast;
    this.colFirst = colFirst;
    this.colLast = colLast;
    this.target = target == null ? "" : target;
    this.options = options;
    length = getLength() - 4;
  }

  public HLink(int rowFirst, int rowLast, short colFirst, short colLast, String target, int options, String toolTip)
  {
    this(rowFirst, rowLast, colFirst, colLast, target, options);
    this.toolTip = toolTip;
  }

  /** The tool tip record that goes with the link, or null. */
  public Tip getTip()
  {
    if (toolTip == null || toolTip.length() == 0)
      return null;
    return new Tip(rowFirst, rowLast, colFirst, colLast, toolTip);
  }

  public int getRecordType()
  {
    return 440;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeShort(rowFirst);
    S.writeShort(rowLast);
    S.writeShort(colFirst);
    S.writeShort(colLast);
    S.write(STDLINK);
    S.writeInt(2);
    S.writeInt(options);
    if ((options & 8) != 0)
    {
      S.writeInt(target.length() + 1);
      writeChars(S);
    }
    else
    {
      S.write(URL_MONIKER);
      S.writeInt((target.length() + 1) * 2);
      writeChars(S);
    }
  }

  private void writeChars(RandomAccessStream S)
  {
    for (int i = 0; i < target.length(); i++)
      S.writeShort(target.charAt(i));
    S.writeShort(0);
  }

  protected void readBody(RandomAccessStream S)
  {
    rowFirst = S.readUShort();
    rowLast = S.readUShort();
    colFirst = S.readShort();
    colLast = S.readShort();
    S.readBytes(16);
    S.readInt();
    options = S.readInt();
    int n;
    if ((options & 8) != 0)
      n = S.readInt() - 1;
    else
    {
      S.readBytes(16);
      n = S.readInt() / 2 - 1;
    }
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < n; i++)
      sb.append((char)S.readUShort());
    target = sb.toString();
  }

  public int getRowF()
  {
    return rowFirst;
  }

  public int getRowL()
  {
    return rowLast;
  }

  public short getColF()
  {
    return colFirst;
  }

  public short getColL()
  {
    return colLast;
  }

  /** The target. */
  public String getValue()
  {
    return target;
  }

  /** The link's options (3 an address, 8 a place in the workbook). */
  public int getType()
  {
    return options;
  }
}
