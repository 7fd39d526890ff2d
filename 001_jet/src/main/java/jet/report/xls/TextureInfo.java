package jet.report.xls;

/**
 * A texture (picture) fill: picture, the picture data, and its kind.
 */
public class TextureInfo
{
  public byte[] picture;
  public int kind;

  public TextureInfo(byte[] picture, int kind)
  {
    this.picture = picture;
    this.kind = kind;
  }
}
