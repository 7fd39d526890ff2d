package jet.report.xls.chart;

/**
 * The GELFRAME of a pattern fill: the fill description's properties, the pattern as the fill
 * picture (a 2 color 8 by 8 bitmap of its rows) and the pattern's name.
 */
public class PatternDescribe extends GelFrame
{
  public PatternDescribe(int[] describe, String name, byte[] rows, int pictureBytes)
  {
    byte[] blip = new byte[pictureBytes];
    int p = 0;
    p = put(blip, p, 0x7A8 << 4, 2);
    p = put(blip, p, 0xF01F, 2);
    p = put(blip, p, pictureBytes - 8, 4);
    p += 16;
    blip[p++] = (byte)0xFF;
    // bitmap header: size, 8 x 8, 1 plane, 1 bit, no compression, 32 bytes, 2 colors
    p = put(blip, p, 40, 4);
    p = put(blip, p, 8, 4);
    p = put(blip, p, 8, 4);
    p = put(blip, p, 1, 2);
    p = put(blip, p, 1, 2);
    p = put(blip, p, 0, 4);
    p = put(blip, p, 32, 4);
    p = put(blip, p, 0, 4);
    p = put(blip, p, 0, 4);
    p = put(blip, p, 2, 4);
    p = put(blip, p, 0, 4);
    p = put(blip, p, 0x000000, 4);
    p = put(blip, p, 0xFFFFFF, 4);
    // rows bottom up, each padded to 4 bytes; a set bit is color 0 (the fore color)
    for (int r = 7; r >= 0 && p + 4 <= blip.length; r--)
    {
      blip[p] = (byte)~(rows == null || r >= rows.length ? 0 : rows[r]);
      p += 4;
    }
    byte[] nameBytes = new byte[(name.length() + 1) * 2];
    for (int i = 0; i < name.length(); i++)
    {
      nameBytes[2 * i] = (byte)name.charAt(i);
      nameBytes[2 * i + 1] = (byte)(name.charAt(i) >> 8);
    }
    byte[] complex = new byte[blip.length + nameBytes.length];
    System.arraycopy(blip, 0, complex, 0, blip.length);
    System.arraycopy(nameBytes, 0, complex, blip.length, nameBytes.length);
    describe(describe, 0x186, complex);
    // the complex value is two: the picture, then the name
    for (int i = 0; i < ids.length; i++)
    {
      if ((ids[i] & 0x3FFF) == 0x186)
        values[i] = blip.length;
      if ((ids[i] & 0x3FFF) == 0x187)
      {
        ids[i] |= 0x8000;
        values[i] = nameBytes.length;
      }
    }
  }

  private static int put(byte[] b, int p, int v, int n)
  {
    for (int i = 0; i < n; i++)
      b[p + i] = (byte)(v >> (8 * i));
    return p + n;
  }
}
