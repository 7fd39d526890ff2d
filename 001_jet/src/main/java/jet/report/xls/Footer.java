package jet.report.xls;

import util.RandomAccessStream;

/**
 * The FOOTER record (type 21) of a worksheet: the text printed at the bottom of each page (empty: none).
 */
public class Footer extends Biff
{
  private String text = "";

  public Footer()
  {
  }

  public Footer(String text)
  {
    setText(text);
  }

  /** Sets the text. */
  public void setText(String text)
  {
    this.text = text == null ? "" : text;
  }

  /** The text. */
  public String getText()
  {
    return text;
  }

  public int getRecordType()
  {
    return 21;
  }

  protected void writeBody(RandomAccessStream S)
  {
    if (text.length() > 0)
      Biff.writeString(S, text, 2);
  }

  protected void readBody(RandomAccessStream S)
  {
    text = length == 0 ? "" : Biff.readString(S, 2);
  }
}
