package jet.report.xls.chart;

import jet.report.xls.Biff;
import util.RandomAccessStream;

/**
 * The CATSERRANGE record of a chart: where the value axis crosses, label and tick mark frequency of a category axis, and its option flags.
 */
public class CaterRange extends Biff
{
  public short cross;
  public short labelFrequency;
  public short markFrequency;
  public short options;

  public CaterRange()
  {
  }

  public CaterRange(short cross, short labelFrequency, short markFrequency, short options)
  {
    this.cross = cross;
    this.labelFrequency = labelFrequency;
    this.markFrequency = markFrequency;
    this.options = options;
  }

  public int getRecordType()
  {
    return 4128;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeShort(cross);
    S.writeShort(labelFrequency);
    S.writeShort(markFrequency);
    S.writeShort(options);
  }

  protected void readBody(RandomAccessStream S)
  {
    cross = S.readShort();
    labelFrequency = S.readShort();
    markFrequency = S.readShort();
    options = S.readShort();
  }
}
