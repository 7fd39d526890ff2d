/*
 * Holds a hyperlink tooltip's cell block and text. writeBody writes them, and readBody reads them
 * back, stopping at the text's zero terminator.
 */
package jet.report.xls;

import util.RandomAccessStream;

/**
 * The HLINKTOOLTIP record (type 2048) that follows a hyperlink: the cells of the link and the
 * text shown over them.
 */
public class Tip extends Biff
{
  public int rowFirst, rowLast;
  public short colFirst, colLast;
  public String text = "";

  public Tip()
  {
  }

  public Tip(int rowFirst, int rowLast, short colFirst, short colLast, String text)
  {
    this.rowFirst = rowFirst;
    this.rowLast = rowLast;
    this.colFirst = colFirst;
    this.colLast = colLast;
    this.text = text;
  }

  public int getRecordType()
  {
    return 2048;
  }

  protected void writeBody(RandomAccessStream S)
  {
    // The body repeats the record type and a zero before the cells. These six shorts make up the
    // first 12 bytes, the offset where readBody starts the text.
    S.writeShort(2048);
    S.writeShort(0);
    S.writeShort(rowFirst);
    S.writeShort(rowLast);
    S.writeShort(colFirst);
    S.writeShort(colLast);
    for (int i = 0; i < text.length(); i++)
      S.writeShort(text.charAt(i));
    S.writeShort(0);
  }

  protected void readBody(RandomAccessStream S)
  {
    S.readInt();
    rowFirst = S.readUShort();
    rowLast = S.readUShort();
    colFirst = S.readShort();
    colLast = S.readShort();
    StringBuffer sb = new StringBuffer();
    // Reads 16-bit characters from offset 12 until length is used up or a zero character ends the
    // text.
    for (int i = 12; i + 2 <= length; i += 2)
    {
      char c = (char)S.readUShort();
      if (c == 0)
        break;
      sb.append(c);
    }
    text = sb.toString();
  }
}
