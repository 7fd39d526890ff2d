package jet.report.xls;

/**
 * A text as the BIFF8 records hold it: its length in characters (2 bytes), an option byte (options,
 * bit 0: 16 bit characters, when a character does not fit in 8 bits) and the characters.
 */
public class XLString
{
  private final String text;
  /** The option byte. */
  public int options;

  public XLString(String text)
  {
    this.text = text == null ? "" : text;
    for (int i = 0; i < this.text.length() && options == 0; i++)
      if (this.text.charAt(i) > 0xff)
        options = 1;
  }

  /** The bytes the text takes in a record. */
  public int getLength()
  {
    return 3 + text.length() * ((options & 1) == 1 ? 2 : 1);
  }

  /** The text as a record holds it. */
  public byte[] getBytes()
  {
    byte[] b = new byte[getLength()];
    b[0] = (byte)text.length();
    b[1] = (byte)(text.length() >> 8);
    b[2] = (byte)options;
    for (int i = 0, p = 3; i < text.length(); i++)
    {
      char c = text.charAt(i);
      b[p++] = (byte)c;
      if ((options & 1) == 1)
        b[p++] = (byte)(c >> 8);
    }
    return b;
  }

  public String toString()
  {
    return text;
  }
}
