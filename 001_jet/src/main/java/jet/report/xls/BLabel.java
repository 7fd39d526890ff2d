package jet.report.xls;

import java.io.OutputStream;
import java.io.RandomAccessFile;

import util.RandomAccessStream;

/**
 * The LABEL record (type 516): a cell holding its own text. stream or file may name the stream or
 * file the record is being written to.
 */
public class BLabel extends Blank
{
  public XLString text = new XLString("");
  public OutputStream stream;
  public RandomAccessFile file;

  public BLabel()
  {
  }

  /** encoding: the report's encoding (the record itself holds the text as 8 or 16 bit characters). */
  public BLabel(int row, int col, int xf, String text, String encoding)
  {
    super(row, col, xf);
    this.text = new XLString(text);
  }

  public int getRecordType()
  {
    return 516;
  }

  protected void writeBody(RandomAccessStream S)
  {
    writeCell(S);
    S.write(text.getBytes());
  }

  protected void readBody(RandomAccessStream S)
  {
    readCell(S);
    text = new XLString(Biff.readString(S, 2));
  }
}
