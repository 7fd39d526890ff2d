package jet.report.xls;

/**
 * The line format of a part of an Excel chart (LineFormat record): color, the colour (0xRRGGBB),
 * pattern (0 solid .. 5 none), weight (-1 hairline .. 2 wide), flags
 * (bit 0 automatic, bit 2 axis ticks, bit 3 round joins).
 */
public class LineFormatInfo
{
  public int color;
  public short pattern;
  public short weight;
  public short flags;
  private GlobalWorksheet worksheet;

  public LineFormatInfo()
  {
    this(0, (short)0, (short)-1, (short)0, null);
  }

  public LineFormatInfo(int color, short pattern, short weight, short flags, GlobalWorksheet worksheet)
  {
    this.color = color;
    this.pattern = pattern;
    this.weight = weight;
    this.flags = flags;
    this.worksheet = worksheet;
  }

  public int getLineColor()
  {
    return color;
  }

  public void setLineColor(int color, GlobalWorksheet worksheet)
  {
    this.color = color;
    this.worksheet = worksheet;
  }

  public void setPattern(short pattern)
  {
    this.pattern = pattern;
  }

  public void setWeight(short weight)
  {
    this.weight = weight;
  }

  public void setIsRound(boolean round)
  {
    flags = (short)(round ? flags | 8 : flags & ~8);
  }
}
