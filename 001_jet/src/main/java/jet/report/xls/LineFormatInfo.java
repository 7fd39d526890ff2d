package jet.report.xls;

/**
 * The line format of a part of an Excel chart (LineFormat record): B the colour (0xRRGGBB),
 * I the pattern (0 solid .. 5 none), Z the weight (-1 hairline .. 2 wide), C the flags
 * (bit 0 automatic, bit 2 axis ticks, bit 3 round joins).
 */
public class LineFormatInfo
{
  public int B;
  public short I;
  public short Z;
  public short C;
  private GlobalWorksheet worksheet;

  public LineFormatInfo()
  {
    this(0, (short)0, (short)-1, (short)0, null);
  }

  public LineFormatInfo(int color, short pattern, short weight, short flags, GlobalWorksheet worksheet)
  {
    B = color;
    I = pattern;
    Z = weight;
    C = flags;
    this.worksheet = worksheet;
  }

  public int getLineColor()
  {
    return B;
  }

  public void setLineColor(int color, GlobalWorksheet worksheet)
  {
    B = color;
    this.worksheet = worksheet;
  }

  public void setPattern(short pattern)
  {
    I = pattern;
  }

  public void setWeight(short weight)
  {
    Z = weight;
  }

  public void setIsRound(boolean round)
  {
    C = (short)(round ? C | 8 : C & ~8);
  }
}
