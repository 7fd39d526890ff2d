package jet.report.xls;

import java.util.Hashtable;
import java.util.Vector;

import util.RandomAccessStream;

/**
 * The SST record (type 252) of the workbook: the shared strings the LABELSST cells refer to by
 * index, each held as its record bytes (XLString.getBytes()), with the count of references. A table
 * past the record size goes on in CONTINUE records (type 60); a string cut by one starts the
 * CONTINUE with its option byte again.
 */
public class Sst extends Biff
{
  private static final int MAX = 8224;

  private Vector strings = new Vector();
  private Hashtable index = new Hashtable();
  private int total;

  public Sst()
  {
  }

  /** Adds a string (its record bytes) and returns its index plus one; unique reuses an equal one. */
  public int add(byte[] s, boolean unique)
  {
    total++;
    String key = new String(s, java.nio.charset.StandardCharsets.ISO_8859_1);
    if (unique)
    {
      Integer i = (Integer)index.get(key);
      if (i != null)
        return i.intValue() + 1;
    }
    strings.addElement(s);
    index.put(key, new Integer(strings.size() - 1));
    return strings.size();
  }

  public int getRecordType()
  {
    return 252;
  }

  public int output(RandomAccessStream S)
  {
    int start = S.getPointer();
    int recStart = start;
    S.writeShort(252);
    S.writeShort(0);
    S.writeInt(total);
    S.writeInt(strings.size());
    for (int n = 0; n < strings.size(); n++)
    {
      byte[] s = (byte[])strings.elementAt(n);
      boolean wide = (s[2] & 1) == 1;
      int room = MAX - (S.getPointer() - recStart - 4);
      if (room < 4 + (wide ? 2 : 1))
      {
        recStart = close(S, recStart);
        room = MAX;
      }
      // the header (length and option byte) stays whole, the characters may go on
      S.write(s, 0, 3);
      int pos = 3;
      room -= 3;
      while (pos < s.length)
      {
        int chunk = Math.min(s.length - pos, wide ? room & ~1 : room);
        S.write(s, pos, chunk);
        pos += chunk;
        if (pos < s.length)
        {
          recStart = close(S, recStart);
          S.writeByte(s[2]);
          room = MAX - 1;
        }
      }
    }
    setLength(S, recStart);
    return S.getPointer() - start;
  }

  // ends the record begun at recStart and begins a CONTINUE record
  private int close(RandomAccessStream S, int recStart)
  {
    setLength(S, recStart);
    int next = S.getPointer();
    S.writeShort(60);
    S.writeShort(0);
    return next;
  }

  private void setLength(RandomAccessStream S, int recStart)
  {
    int end = S.getPointer();
    S.seek(recStart + 2);
    S.writeShort(end - recStart - 4);
    S.seek(end);
  }

  protected void writeBody(RandomAccessStream S)
  {
  }

  protected void readBody(RandomAccessStream S)
  {
  }
}
