package jet.report.xls;

/**
 * A shape to draw on a sheet: where it lies, its kind (1 line, 2 rectangle, 3 oval, 4 arc, 30
 * rounded rectangle), its line dashing D (-1 none), line color Z (RGB, -1 none), line weight B
 * (points), fill color C (RGB, -1 none) and, for rounded rectangles, F the rounding (0 to 1, -1
 * the default).
 */
public class ShapesInfo
{
  private ChartLocInfo loc;
  private int type;
  public short D;
  public int Z;
  public float B;
  public int C;
  public double F = -1.0D;

  public ShapesInfo(ChartLocInfo loc, int type, short dashing, int lineColor, float weight, int fillColor)
  {
    this.loc = loc;
    this.type = type;
    D = dashing;
    Z = lineColor;
    B = weight;
    C = fillColor;
  }

  public ChartLocInfo getShapeLoc()
  {
    return loc;
  }

  public int getType()
  {
    return type;
  }

  /** The rounding of a rounded rectangle (0 to 1). */
  public void setCorner(double corner)
  {
    F = corner;
  }
}
