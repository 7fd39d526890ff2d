package jet.report.xls.chart;

/**
 * The GELFRAME of a texture (picture) fill: the fill description's properties, the picture as
 * the fill picture's complex value (an OfficeArt picture of the given kind: 0x46A JPEG, 0x6E0
 * PNG, 0x7A8 DIB, as the kind's code) and its flags.
 */
public class TextureDescribe extends GelFrame
{
  public TextureDescribe(int[] describe, byte[] picture, int kind)
  {
    byte[] data = picture == null ? new byte[0] : picture;
    int instance = kind == 1 ? 0x6E0 : kind == 2 ? 0x7A8 : 0x46A;
    int type = kind == 1 ? 0xF01E : kind == 2 ? 0xF01F : 0xF01D;
    // record header, picture id (16 bytes), tag byte, picture
    byte[] blip = new byte[8 + 17 + data.length];
    int v = instance << 4;
    blip[0] = (byte)v;
    blip[1] = (byte)(v >> 8);
    blip[2] = (byte)type;
    blip[3] = (byte)(type >> 8);
    int len = 17 + data.length;
    for (int i = 0; i < 4; i++)
      blip[4 + i] = (byte)(len >> (8 * i));
    byte[] uid = uid(data);
    System.arraycopy(uid, 0, blip, 8, 16);
    blip[24] = (byte)0xFF;
    System.arraycopy(data, 0, blip, 25, data.length);
    describe(describe, 0x186, blip);
  }

  // an id made from the picture's bytes (MD5, as OfficeArt pictures are identified)
  private static byte[] uid(byte[] data)
  {
    try
    {
      return java.security.MessageDigest.getInstance("MD5").digest(data);
    }
    catch (java.security.NoSuchAlgorithmException e)
    {
      return new byte[16];
    }
  }
}
