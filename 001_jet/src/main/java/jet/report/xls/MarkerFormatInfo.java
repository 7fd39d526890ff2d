package jet.report.xls;

/**
 * The marker of a line or scatter series (MarkerFormat record): I the fore and Z the back colour
 * (0xRRGGBB), B the marker type (0 none, 1 square, 2 diamond, 3 triangle, 4 x, 5 star, 6 dow,
 * 7 std, 8 circle, 9 plus), D the flags, C the size in points.
 */
public class MarkerFormatInfo
{
  public int I;
  public int Z;
  public short B;
  public short D;
  public int C;
  private GlobalWorksheet worksheet;

  public MarkerFormatInfo(int foreColor, int backColor, short type, short flags, int size, GlobalWorksheet worksheet)
  {
    I = foreColor;
    Z = backColor;
    B = type;
    D = flags;
    C = size;
    this.worksheet = worksheet;
  }
}
