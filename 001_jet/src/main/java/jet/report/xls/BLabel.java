package jet.report.xls;

import java.io.OutputStream;
import java.io.RandomAccessFile;

import util.RandomAccessStream;

/**
 * The LABEL record (type 516): a cell holding its own text (I). Z or C may name the stream or
 * file the record is being written to.
 */
public class BLabel extends Blank
{
  public XLString I = new XLString("");
  public OutputStream Z;
  public RandomAccessFile C;

  public BLabel()
  {
  }

  /** encoding: the report's encoding (the record itself holds the text as 8 or 16 bit characters). */
  public BLabel(int row, int col, int xf, String text, String encoding)
  {
    super(row, col, xf);
    I = new XLString(text);
  }

  public int getRecordType()
  {
    return 516;
  }

  protected void writeBody(RandomAccessStream S)
  {
    writeCell(S);
    S.write(I.I());
  }

  protected void readBody(RandomAccessStream S)
  {
    readCell(S);
    I = new XLString(Biff.readString(S, 2));
  }
}
