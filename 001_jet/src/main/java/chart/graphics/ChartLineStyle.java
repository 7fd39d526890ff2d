package chart.graphics;

/**
 * The pen of a line chart series, with the marker shape drawn at its points
 * (0 none, 1 square, 2 circle, 3 triangle, 4 diamond).
 */
public class ChartLineStyle extends ChartPenStyle
{
  private int markerType;

  public ChartLineStyle()
  {
    super();
  }

  public ChartLineStyle(int style, ChartFillPattern color, float width, int markerType)
  {
    super(style, color, width);
    this.markerType = markerType;
  }

  public int getMarkerType()
  {
    return markerType;
  }

  public void setMarkerType(int markerType)
  {
    this.markerType = markerType;
  }
}
