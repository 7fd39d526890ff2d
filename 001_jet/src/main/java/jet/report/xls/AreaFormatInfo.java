package jet.report.xls;

/**
 * The fill of an area of an Excel chart (AreaFormat record): foreColor and backColor, the fore and back colours
 * (0xRRGGBB), pattern, flags; fillType, the kind of fill (0 plain, 1 gradient, 2 pattern,
 * 3 texture) with its gradient, pattern or texture.
 */
public class AreaFormatInfo
{
  public int foreColor;
  public int backColor;
  public short pattern;
  public short flags;
  public int fillType;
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
    this.foreColor = foreColor;
    this.backColor = backColor;
    this.pattern = pattern;
    this.flags = flags;
    this.worksheet = worksheet;
  }

  public int getForeColor()
  {
    return foreColor;
  }

  public void setForeColor(int color, GlobalWorksheet worksheet)
  {
    foreColor = color;
    fillType = 0;
    this.worksheet = worksheet;
  }

  public void setPattern(short pattern)
  {
    this.pattern = pattern;
  }

  public GradientInfo getGradientInfo()
  {
    return gradientInfo;
  }

  public void setGradientInfo(GradientInfo gradientInfo)
  {
    this.gradientInfo = gradientInfo;
    fillType = gradientInfo == null ? 0 : 1;
  }

  public PatternInfo getPatternInfo()
  {
    return patternInfo;
  }

  public void setPatternInfo(PatternInfo patternInfo)
  {
    this.patternInfo = patternInfo;
    fillType = patternInfo == null ? 0 : 2;
  }

  public TextureInfo getTextureInfo()
  {
    return textureInfo;
  }
}
