/*
 * Holds the chart's rectangle and copies it to or from a record body as four ints, x, y, width and
 * height, in the same order both ways.
 */
package jet.report.xls.chart;

import jet.report.xls.Biff;
import util.RandomAccessStream;

/**
 * The CHART record: where the chart lies and its size (points, 16.16 fixed).
 */
public class Chart extends Biff
{
  public int x;
  public int y;
  public int width;
  public int height;

  public Chart()
  {
  }

  public Chart(int x, int y, int width, int height)
  {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public int getRecordType()
  {
    return 4098;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeInt(x);
    S.writeInt(y);
    S.writeInt(width);
    S.writeInt(height);
  }

  /**
   * Must mirror writeBody field for field, or every value read lands in the wrong field.
   */
  protected void readBody(RandomAccessStream S)
  {
    x = S.readInt();
    y = S.readInt();
    width = S.readInt();
    height = S.readInt();
  }
}
