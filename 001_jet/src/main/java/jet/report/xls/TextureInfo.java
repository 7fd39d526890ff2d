package jet.report.xls;

/**
 * A texture (picture) fill: I the picture data and Z its kind.
 */
public class TextureInfo
{
  public byte[] I;
  public int Z;

  public TextureInfo(byte[] picture, int kind)
  {
    I = picture;
    Z = kind;
  }
}
