package util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * A byte buffer with a position that the Excel records are built in before they go to a file:
 * numbers are written and read low byte first (the BIFF order), the buffer grows as it fills,
 * and its first bytes are copied to a stream or file, or filled from a file.
 */
public class RandomAccessStream
{
  private byte[] buf;
  private int pos;

  public RandomAccessStream()
  {
    this(8228);
  }

  public RandomAccessStream(int size)
  {
    buf = new byte[Math.max(size, 16)];
  }

  public void seek(int p)
  {
    ensure(p);
    pos = p;
  }

  public int getPointer()
  {
    return pos;
  }

  private void ensure(int size)
  {
    if (size > buf.length)
    {
      byte[] b = new byte[Math.max(size, buf.length * 2)];
      System.arraycopy(buf, 0, b, 0, buf.length);
      buf = b;
    }
  }

  public void writeByte(int v)
  {
    ensure(pos + 1);
    buf[pos++] = (byte)v;
  }

  public void writeShort(int v)
  {
    ensure(pos + 2);
    buf[pos++] = (byte)v;
    buf[pos++] = (byte)(v >> 8);
  }

  public void writeInt(int v)
  {
    ensure(pos + 4);
    for (int i = 0; i < 4; i++)
      buf[pos++] = (byte)(v >> (8 * i));
  }

  public void writeLong(long v)
  {
    ensure(pos + 8);
    for (int i = 0; i < 8; i++)
      buf[pos++] = (byte)(v >> (8 * i));
  }

  public void writeDouble(double v)
  {
    writeLong(Double.doubleToLongBits(v));
  }

  public void write(byte[] b)
  {
    write(b, 0, b.length);
  }

  public void write(byte[] b, int off, int len)
  {
    ensure(pos + len);
    System.arraycopy(b, off, buf, pos, len);
    pos += len;
  }

  public int readByte()
  {
    return buf[pos++];
  }

  public int readUByte()
  {
    return buf[pos++] & 0xff;
  }

  public short readShort()
  {
    int v = (buf[pos] & 0xff) | ((buf[pos + 1] & 0xff) << 8);
    pos += 2;
    return (short)v;
  }

  public int readUShort()
  {
    return readShort() & 0xffff;
  }

  public int readInt()
  {
    int v = 0;
    for (int i = 0; i < 4; i++)
      v |= (buf[pos++] & 0xff) << (8 * i);
    return v;
  }

  public long readLong()
  {
    long v = 0;
    for (int i = 0; i < 8; i++)
      v |= (long)(buf[pos++] & 0xff) << (8 * i);
    return v;
  }

  public double readDouble()
  {
    return Double.longBitsToDouble(readLong());
  }

  public byte[] readBytes(int n)
  {
    byte[] b = new byte[n];
    System.arraycopy(buf, pos, b, 0, n);
    pos += n;
    return b;
  }

  /** Writes the first len bytes of the buffer to the stream. */
  public void write(int len, OutputStream out) throws IOException
  {
    out.write(buf, 0, len);
  }

  /** Writes the first len bytes of the buffer to the file, at its position. */
  public void write(int len, RandomAccessFile file) throws IOException
  {
    file.write(buf, 0, len);
  }

  /** Fills the buffer's first len bytes from the file and goes back to its start; returns len. */
  public int read(int len, RandomAccessFile file) throws IOException
  {
    ensure(len);
    file.readFully(buf, 0, len);
    pos = 0;
    return len;
  }
}
