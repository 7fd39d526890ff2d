package jet.report.xls;

import util.RandomAccessStream;

/**
 * The FORMULA record (type 6): a cell computed by a formula. text is the formula's text (as
 * "SUM(A1:A5)"), tokens its compiled tokens (Script compiles text) and tokenLength their length; value is the value
 * shown until the formula is recalculated.
 */
public class Formula extends Blank
{
  public double value;
  public short options;
  public String text;
  public byte[] tokens;
  public short tokenLength;

  public Formula()
  {
  }

  public Formula(int row, int col, int xf, double value, short options, String text)
  {
    super(row, col, xf);
    this.value = value;
    this.options = options;
    this.text = text;
  }

  public int getRecordType()
  {
    return 6;
  }

  protected void writeBody(RandomAccessStream S)
  {
    writeCell(S);
    S.writeDouble(value);
    S.writeShort(options);
    S.writeInt(0);
    S.writeShort(tokenLength);
    if (tokens != null)
      S.write(tokens, 0, tokenLength);
  }

  protected void readBody(RandomAccessStream S)
  {
    readCell(S);
    value = S.readDouble();
    options = S.readShort();
    S.readInt();
    tokenLength = S.readShort();
    tokens = S.readBytes(tokenLength);
    text = null;
  }
}
