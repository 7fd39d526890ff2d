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
  public abstract int getType();

  /** Writes the body at the buffer's position. */
  protected abstract void writeBody(RandomAccessStream S);

  /** Reads the body (length bytes) from the buffer's position. */
  protected abstract void readBody(RandomAccessStream S);

  public int output(RandomAccessStream S)
  {
    int start = S.getPointer();
    S.writeShort(getType());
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
}
