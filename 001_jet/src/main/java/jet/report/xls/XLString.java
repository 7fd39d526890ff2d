package jet.report.xls;

/**
 * A text as the BIFF8 records hold it: its length in characters (2 bytes), an option byte (Z,
 * bit 0: 16 bit characters, when a character does not fit in 8 bits) and the characters.
 */
public class XLString
{
  private final String text;
  /** The option byte. */
  public int Z;

  public XLString(String text)
  {
    this.text = text == null ? "" : text;
    for (int i = 0; i < this.text.length() && Z == 0; i++)
      if (this.text.charAt(i) > 0xff)
        Z = 1;
  }

  /** The bytes the text takes in a record. */
  public int getLength()
  {
    return 3 + text.length() * ((Z & 1) == 1 ? 2 : 1);
  }

  /** The text as a record holds it. */
  public byte[] I()
  {
    byte[] b = new byte[getLength()];
    b[0] = (byte)text.length();
    b[1] = (byte)(text.length() >> 8);
    b[2] = (byte)Z;
    for (int i = 0, p = 3; i < text.length(); i++)
    {
      char c = text.charAt(i);
      b[p++] = (byte)c;
      if ((Z & 1) == 1)
        b[p++] = (byte)(c >> 8);
    }
    return b;
  }

  public String toString()
  {
    return text;
  }
}
