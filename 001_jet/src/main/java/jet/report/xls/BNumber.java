/*
 * Holds a NUMBER cell record: writeBody writes the row, column and format index from Blank, then
 * the value as a double, and readBody reads them back in that order.
 */
package jet.report.xls;

import util.RandomAccessStream;

/**
 * The NUMBER record (type 515): a cell holding a number (value).
 */
public class BNumber extends Blank
{
  public double value;

  public BNumber()
  {
  }

  public BNumber(int row, int col, int xf, double value)
  {
    super(row, col, xf);
    this.value = value;
  }

  public double getValue()
  {
    return value;
  }

  public int getRecordType()
  {
    return 515;
  }

  protected void writeBody(RandomAccessStream S)
  {
    writeCell(S);
    // The value follows the six header bytes, because readBody reads the cell header first.
    S.writeDouble(value);
  }

  protected void readBody(RandomAccessStream S)
  {
    readCell(S);
    value = S.readDouble();
  }
}
