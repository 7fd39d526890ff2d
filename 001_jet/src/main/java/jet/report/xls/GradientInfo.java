package jet.report.xls;

/**
 * A two-colour gradient fill: foreColor and backColor the colours (0xRRGGBB), the shading style (0 horizontal,
 * 1 vertical, 2 diagonal up, 3 diagonal down, 4 from corner, 5 from centre), its variant and
 * degree; reversed set when the colours run the other way.
 */
public class GradientInfo
{
  public int foreColor;
  public int backColor;
  public boolean reversed;
  private int shadingStyle;
  private int variant;
  private int degree;
  private int type;
  private GlobalWorksheet worksheet;

  public GradientInfo(int color1, int color2, int shadingStyle, int degree, GlobalWorksheet worksheet)
  {
    foreColor = color1;
    backColor = color2;
    this.shadingStyle = shadingStyle;
    this.degree = degree;
    this.type = 1;
    this.variant = 1;
    this.worksheet = worksheet;
  }

  public int getColor1()
  {
    return foreColor;
  }

  public int getShadingStyle()
  {
    return shadingStyle;
  }

  public int getVariant()
  {
    return variant;
  }

  public int getDegree()
  {
    return degree;
  }

  /**
   * 1 for a two-colour gradient.
   */
  public int getType()
  {
    return type;
  }
}
