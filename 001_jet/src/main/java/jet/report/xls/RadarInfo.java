package jet.report.xls;

/**
 * A radar chart (chart type 6), filled or of lines; style 1 shows the category names.
 */
public class RadarInfo extends ChartTypeInfo
{
  private boolean filled;

  public RadarInfo(short gap, short style, boolean filled)
  {
    super(6, gap, false, null, style);
    this.filled = filled;
  }

  public boolean isFilled()
  {
    return filled;
  }

  public void setFilled(boolean filled)
  {
    this.filled = filled;
  }
}
