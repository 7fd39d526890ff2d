package jet.report.xls.chart;

import jet.report.xls.Biff;
import util.RandomAccessStream;

/**
 * The DATAFORMAT record of a chart: the point (0xFFFF: all), the series and its index, whose format follows.
 */
public class DataFormat1 extends Biff
{
  public short point;
  public short series;
  public short seriesIndex;
  public short options;

  public DataFormat1()
  {
  }

  public DataFormat1(short point, short series, short seriesIndex, short options)
  {
    this.point = point;
    this.series = series;
    this.seriesIndex = seriesIndex;
    this.options = options;
  }

  public int getRecordType()
  {
    return 4102;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeShort(point);
    S.writeShort(series);
    S.writeShort(seriesIndex);
    S.writeShort(options);
  }

  protected void readBody(RandomAccessStream S)
  {
    point = S.readShort();
    series = S.readShort();
    seriesIndex = S.readShort();
    options = S.readShort();
  }
}
