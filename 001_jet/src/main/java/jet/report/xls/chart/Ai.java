package jet.report.xls.chart;

import jet.report.xls.Biff;
import util.RandomAccessStream;

/**
 * The AI record (type 4177) of a chart: where a part of a series comes from (id 0 name, 1 values,
 * 2 categories, 3 bubble sizes), how (reference type: 1 typed in, 2 a block of cells), option
 * flags, number format, and for a block its reference ("Sheet1!$A$1:$A$5", sheet given as the
 * first entry of the workbook's sheet references).
 */
public class Ai extends Biff
{
  public byte id, referenceType;
  public short options, format;
  public String reference;
  private byte[] tokens = new byte[0];

  public Ai()
  {
  }

  public Ai(byte id, byte referenceType, short options, short format, String reference)
  {
    this.id = id;
    this.referenceType = referenceType;
    this.options = options;
    this.format = format;
    this.reference = reference;
    tokens = compile(reference);
  }

  /** The tokens of a block reference: a 3-D area (0x3B) of the first sheet reference. */
  static byte[] compile(String ref)
  {
    if (ref == null || ref.length() == 0)
      return new byte[0];
    String cells = ref.substring(ref.lastIndexOf('!') + 1).replace("$", "");
    String[] ends = cells.split(":");
    int[] a = cell(ends[0]), b = ends.length > 1 ? cell(ends[1]) : a;
    if (a == null || b == null)
      return new byte[0];
    return new byte[] {0x3B, 0, 0, (byte)a[0], (byte)(a[0] >> 8), (byte)b[0], (byte)(b[0] >> 8), (byte)a[1], 0,
      (byte)b[1], 0};
  }

  private static int[] cell(String s)
  {
    int i = 0, col = 0;
    while (i < s.length() && Character.isLetter(s.charAt(i)))
      col = col * 26 + (Character.toUpperCase(s.charAt(i++)) - 'A' + 1);
    if (i == 0 || i == s.length())
      return null;
    try
    {
      return new int[] {Integer.parseInt(s.substring(i)) - 1, col - 1};
    }
    catch (NumberFormatException e)
    {
      return null;
    }
  }

  public int getRecordType()
  {
    return 4177;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeByte(id);
    S.writeByte(referenceType);
    S.writeShort(options);
    S.writeShort(format);
    S.writeShort(tokens.length);
    S.write(tokens);
  }

  protected void readBody(RandomAccessStream S)
  {
    id = (byte)S.readByte();
    referenceType = (byte)S.readByte();
    options = S.readShort();
    format = S.readShort();
    tokens = S.readBytes(S.readUShort());
  }
}
