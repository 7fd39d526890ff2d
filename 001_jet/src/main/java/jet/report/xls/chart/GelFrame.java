package jet.report.xls.chart;

import jet.report.xls.Biff;
import util.RandomAccessStream;

/**
 * The GELFRAME record (type 4198) of a chart: the fill of an area as an OfficeArt property table
 * (property ids 0x180 and on: fill type, colors, opacities, picture, name, flags ...), its complex
 * property values after it.
 */
public class GelFrame extends Biff
{
  protected short[] ids = new short[0];
  protected int[] values = new int[0];
  protected byte[] complex = new byte[0];
  private byte[] body;

  protected GelFrame()
  {
  }

  /** A frame read from the buffer (its body), kept as read. */
  public static GelFrame getInstance(RandomAccessStream S)
  {
    GelFrame frame = new GelFrame();
    int n = S.getPointer();
    S.seek(0);
    frame.body = S.readBytes(n);
    return frame;
  }

  /**
   * Sets the properties from a fill description: entry i (0 to 27) is property 0x180 + i, left
   * out when 0; entry 28 is the fill's boolean properties (0x1BF).
   */
  protected void describe(int[] describe, int complexId, byte[] complexValue)
  {
    int n = 0;
    for (int i = 0; i < 28 && i < describe.length; i++)
      if (describe[i] != 0 || 0x180 + i == complexId)
        n++;
    ids = new short[n + 1];
    values = new int[n + 1];
    int k = 0;
    for (int i = 0; i < 28 && i < describe.length; i++)
    {
      if (describe[i] == 0 && 0x180 + i != complexId)
        continue;
      ids[k] = (short)(0x180 + i);
      values[k] = describe[i];
      if (0x180 + i == complexId)
      {
        ids[k] |= 0x8000;
        values[k] = complexValue.length;
      }
      k++;
    }
    ids[k] = 0x1BF;
    values[k] = describe.length > 28 ? describe[28] : 0;
    complex = complexValue == null ? new byte[0] : complexValue;
  }

  public int getRecordType()
  {
    return 4198;
  }

  protected void writeBody(RandomAccessStream S)
  {
    if (body != null)
    {
      S.write(body);
      return;
    }
    S.writeShort(3 | (ids.length << 4));
    S.writeShort(0xF00B);
    S.writeInt(ids.length * 6 + complex.length);
    for (int i = 0; i < ids.length; i++)
    {
      S.writeShort(ids[i]);
      S.writeInt(values[i]);
    }
    S.write(complex);
  }

  protected void readBody(RandomAccessStream S)
  {
    body = S.readBytes(length);
  }
}
