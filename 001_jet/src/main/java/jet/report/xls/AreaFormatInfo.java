package jet.report.xls;

/**
 * The fill of an area of an Excel chart (AreaFormat record): C the fore colour, B the back colour
 * (0xRRGGBB), I the pattern, Z the flags; D the kind of fill (0 plain, 1 gradient, 2 pattern,
 * 3 texture) with its gradient, pattern or texture.
 */
public class AreaFormatInfo
{
  public int C;
  public int B;
  public short I;
  public short Z;
  public int D;
  private GradientInfo gradientInfo;
  private PatternInfo patternInfo;
  private TextureInfo textureInfo;
  private GlobalWorksheet worksheet;

  public AreaFormatInfo()
  {
    this(0, 0, (short)1, (short)0, null);
  }

  public AreaFormatInfo(int foreColor, int backColor, short pattern, short flags, GlobalWorksheet worksheet)
  {
    C = foreColor;
    B = backColor;
    I = pattern;
    Z = flags;
    this.worksheet = worksheet;
  }

  public int getForeColor()
  {
    return C;
  }

  public void setForeColor(int color, GlobalWorksheet worksheet)
  {
    C = color;
    D = 0;
    this.worksheet = worksheet;
  }

  public void setPattern(short pattern)
  {
    I = pattern;
  }

  public GradientInfo getGradientInfo()
  {
    return gradientInfo;
  }

  public void setGradientInfo(GradientInfo gradientInfo)
  {
    this.gradientInfo = gradientInfo;
    D = gradientInfo == null ? 0 : 1;
  }

  public PatternInfo getPatternInfo()
  {
    return patternInfo;
  }

  public void setPatternInfo(PatternInfo patternInfo)
  {
    this.patternInfo = patternInfo;
    D = patternInfo == null ? 0 : 2;
  }

  public TextureInfo getTextureInfo()
  {
    return textureInfo;
  }
}
