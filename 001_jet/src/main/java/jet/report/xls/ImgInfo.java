package jet.report.xls;

/**
 * A picture to put on a sheet: where it lies (I), its file bytes (D), and its border: line style,
 * color (RGB, -1 none), weight (points) and B (the value of the picture's crop property).
 */
public class ImgInfo
{
  public ChartLocInfo I;
  public byte[] D;
  private short bStyle;
  private int bColor = -1;
  private int bWeight;
  public short B;

  public ImgInfo(ChartLocInfo loc, byte[] picture)
  {
    I = loc;
    D = picture;
  }

  public ImgInfo(ChartLocInfo loc, byte[] picture, short style, int color, int weight, short b)
  {
    this(loc, picture);
    bStyle = style;
    bColor = color;
    bWeight = weight;
    B = b;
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
