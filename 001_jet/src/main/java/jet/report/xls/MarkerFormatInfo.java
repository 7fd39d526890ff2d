package jet.report.xls;

/**
 * The marker of a line or scatter series (MarkerFormat record): foreColor and backColor, the fore and back colours
 * (0xRRGGBB), type, the marker type (0 none, 1 square, 2 diamond, 3 triangle, 4 x, 5 star, 6 dow,
 * 7 std, 8 circle, 9 plus), flags, size in points.
 */
public class MarkerFormatInfo
{
  public int foreColor;
  public int backColor;
  public short type;
  public short flags;
  public int size;
  private GlobalWorksheet worksheet;

  public MarkerFormatInfo(int foreColor, int backColor, short type, short flags, int size, GlobalWorksheet worksheet)
  {
    this.foreColor = foreColor;
    this.backColor = backColor;
    this.type = type;
    this.flags = flags;
    this.size = size;
    this.worksheet = worksheet;
  }
}
