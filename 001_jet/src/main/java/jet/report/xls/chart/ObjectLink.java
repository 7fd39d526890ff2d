package jet.report.xls.chart;

import jet.report.xls.Biff;
import util.RandomAccessStream;

/**
 * The OBJECTLINK record of a chart: what a text is attached to (object, series, point).
 */
public class ObjectLink extends Biff
{
  public short linkObject;
  public short series;
  public short point;

  public ObjectLink()
  {
  }

  public ObjectLink(short linkObject, short series, short point)
  {
    this.linkObject = linkObject;
    this.series = series;
    this.point = point;
  }

  public int getRecordType()
  {
    return 4135;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeShort(linkObject);
    S.writeShort(series);
    S.writeShort(point);
  }

  protected void readBody(RandomAccessStream S)
  {
    linkObject = S.readShort();
    series = S.readShort();
    point = S.readShort();
  }
}
