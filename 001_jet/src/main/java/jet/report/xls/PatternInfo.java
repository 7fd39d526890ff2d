package jet.report.xls;

/**
 * A pattern fill: I the fore and Z the back colour (0xRRGGBB), and the pattern type.
 */
public class PatternInfo
{
  public int I;
  public int Z;
  private int type;
  private GlobalWorksheet worksheet;

  public PatternInfo(int foreColor, int backColor, int type, GlobalWorksheet worksheet)
  {
    I = foreColor;
    Z = backColor;
    this.type = type;
    this.worksheet = worksheet;
  }

  public int getColor1()
  {
    return I;
  }

  public int getColor2()
  {
    return Z;
  }

  public int getType()
  {
    return type;
  }
}
