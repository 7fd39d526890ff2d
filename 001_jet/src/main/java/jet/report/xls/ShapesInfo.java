package jet.report.xls;

/**
 * A shape to draw on a sheet: where it lies, its kind (1 line, 2 rectangle, 3 oval, 4 arc, 30
 * rounded rectangle), its line dashing lineDash (-1 none), line color lineColor (RGB, -1 none), line weight lineWeight
 * (points), fill color fillColor (RGB, -1 none) and, for rounded rectangles, rounding (0 to 1, -1
 * the default).
 */
public class ShapesInfo
{
  private ChartLocInfo loc;
  private int type;
  public short lineDash;
  public int lineColor;
  public float lineWeight;
  public int fillColor;
  public double rounding = -1.0D;

  public ShapesInfo(ChartLocInfo loc, int type, short dashing, int lineColor, float weight, int fillColor)
  {
    this.loc = loc;
    this.type = type;
    lineDash = dashing;
    this.lineColor = lineColor;
    lineWeight = weight;
    this.fillColor = fillColor;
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
    rounding = corner;
  }
}
