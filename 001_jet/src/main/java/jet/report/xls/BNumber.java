package jet.report.xls;

import util.RandomAccessStream;

/**
 * The NUMBER record (type 515): a cell holding a number (I).
 */
public class BNumber extends Blank
{
  public double I;

  public BNumber()
  {
  }

  public BNumber(int row, int col, int xf, double value)
  {
    super(row, col, xf);
    I = value;
  }

  public double getValue()
  {
    return I;
  }

  public int getRecordType()
  {
    return 515;
  }

  protected void writeBody(RandomAccessStream S)
  {
    writeCell(S);
    S.writeDouble(I);
  }

  protected void readBody(RandomAccessStream S)
  {
    readCell(S);
    I = S.readDouble();
  }
}
