package jet.report.xls;

/**
 * The format of one series, or of one point of it (DataFormat record): pointIndex (-1
 * for the whole series), the border, area and marker, labelFlags, the data label flags, and seriesFormat, the series
 * format (1 smoothed line).
 */
public class SeriesPattern
{
  public short pointIndex;
  public short labelFlags;
  public short seriesFormat;
  private LineFormatInfo seriesBorder;
  private AreaFormatInfo seriesArea;
  private MarkerFormatInfo markerInfo;

  public SeriesPattern(short pointIndex, LineFormatInfo border, AreaFormatInfo area, MarkerFormatInfo marker,
    short dataLabel, short serFormat)
  {
    this.pointIndex = pointIndex;
    seriesBorder = border;
    seriesArea = area;
    markerInfo = marker;
    labelFlags = dataLabel;
    seriesFormat = serFormat;
  }

  public SeriesPattern(LineFormatInfo border, AreaFormatInfo area, MarkerFormatInfo marker, short dataLabel,
    short serFormat)
  {
    this((short)-1, border, area, marker, dataLabel, serFormat);
  }

  public LineFormatInfo getSeriesBorder()
  {
    return seriesBorder;
  }

  public void setSeriesBorder(LineFormatInfo border)
  {
    seriesBorder = border;
  }

  public AreaFormatInfo getSeriesArea()
  {
    return seriesArea;
  }

  public MarkerFormatInfo getMarkerInfo()
  {
    return markerInfo;
  }

  public void setMarkerInfo(MarkerFormatInfo marker)
  {
    markerInfo = marker;
  }

  public void setSerFormat(short serFormat)
  {
    seriesFormat = serFormat;
  }
}
