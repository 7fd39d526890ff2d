package jet.report.xls;

/**
 * A picture to put on a sheet: where it lies (loc), its file bytes (data), and its border: line style,
 * color (RGB, -1 none), weight (points) and crop (the value of the picture's crop property).
 */
public class ImgInfo
{
  public ChartLocInfo loc;
  public byte[] data;
  private short bStyle;
  private int bColor = -1;
  private int bWeight;
  public short crop;

  public ImgInfo(ChartLocInfo loc, byte[] picture)
  {
    this.loc = loc;
    data = picture;
  }

  public ImgInfo(ChartLocInfo loc, byte[] picture, short style, int color, int weight, short b)
  {
    this(loc, picture);
    bStyle = style;
    bColor = color;
    bWeight = weight;
    crop = b;
  }

  public short getBStyle()
  {
    return bStyle;
  }

  public int getBColor()
  {
    return bColor;
  }

  public int getBWeight()
  {
    return bWeight;
  }
}
