package jet.report.xls;

import util.RandomAccessStream;

/**
 * The FORMULA record (type 6): a cell computed by a formula. J is the formula's text (as
 * "SUM(A1:A5)"), C its compiled tokens (Script compiles J) and Z their length; I is the value
 * shown until the formula is recalculated.
 */
public class Formula extends Blank
{
  public double I;
  public short options;
  public String J;
  public byte[] C;
  public short Z;

  public Formula()
  {
  }

  public Formula(int row, int col, int xf, double value, short options, String text)
  {
    super(row, col, xf);
    I = value;
    this.options = options;
    J = text;
  }

  public int getRecordType()
  {
    return 6;
  }

  protected void writeBody(RandomAccessStream S)
  {
    writeCell(S);
    S.writeDouble(I);
    S.writeShort(options);
    S.writeInt(0);
    S.writeShort(Z);
    if (C != null)
      S.write(C, 0, Z);
  }

  protected void readBody(RandomAccessStream S)
  {
    readCell(S);
    I = S.readDouble();
    options = S.readShort();
    S.readInt();
    Z = S.readShort();
    C = S.readBytes(Z);
    J = null;
  }
}
