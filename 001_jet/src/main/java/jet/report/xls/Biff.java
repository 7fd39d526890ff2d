package jet.report.xls;

import util.RandomAccessStream;

/**
 * A record of an Excel (BIFF8) file: its type and the body that follows the 4 byte header (type
 * and body length, low byte first). output writes the record into the buffer at its position
 * and returns how many bytes it took; input reads a body of length bytes from the buffer's start.
 */
public abstract class Biff
{
  /** The length of the body read by input. */
  public int length;

  /** The record type. */
  public abstract int getRecordType();

  /** Writes the body at the buffer's position. */
  protected abstract void writeBody(RandomAccessStream S);

  /** Reads the body (length bytes) from the buffer's position. */
  protected abstract void readBody(RandomAccessStream S);

  public int output(RandomAccessStream S)
  {
    int start = S.getPointer();
    S.writeShort(getRecordType());
    S.writeShort(0);
    writeBody(S);
    int end = S.getPointer();
    S.seek(start + 2);
    S.writeShort(end - start - 4);
    S.seek(end);
    return end - start;
  }

  public void input(RandomAccessStream S)
  {
    S.seek(0);
    readBody(S);
  }

  /** The bytes the record takes in the file, header included. */
  public int getLength()
  {
    RandomAccessStream S = new RandomAccessStream(64);
    return output(S);
  }

  /**
   * Writes a text as BIFF8 writes strings: its length in lenBytes (1 or 2) bytes, an option
   * byte (bit 0: 16 bit characters) and the characters (8 bit when they all fit).
   */
  public static void writeString(RandomAccessStream S, String text, int lenBytes)
  {
    boolean wide = false;
    for (int i = 0; i < text.length() && !wide; i++)
      wide = text.charAt(i) > 0xff;
    if (lenBytes == 1)
      S.writeByte(text.length());
    else
      S.writeShort(text.length());
    S.writeByte(wide ? 1 : 0);
    for (int i = 0; i < text.length(); i++)
    {
      if (wide)
        S.writeShort(text.charAt(i));
      else
        S.writeByte(text.charAt(i));
    }
  }

  /** Reads a text written by writeString. */
  public static String readString(RandomAccessStream S, int lenBytes)
  {
    int n = lenBytes == 1 ? S.readUByte() : S.readUShort();
    boolean wide = (S.readUByte() & 1) != 0;
    StringBuffer sb = new StringBuffer(n);
    for (int i = 0; i < n; i++)
      sb.append((char)(wide ? S.readUShort() : S.readUByte()));
    return sb.toString();
  }
}
