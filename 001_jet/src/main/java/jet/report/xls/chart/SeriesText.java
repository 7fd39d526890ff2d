package jet.report.xls.chart;

import jet.report.xls.Biff;
import util.RandomAccessStream;

/**
 * The SERIESTEXT record (type 4109) of a chart: a text typed in for a series name or a label.
 */
public class SeriesText extends Biff
{
  public short id;
  public String text = "";

  public SeriesText()
  {
  }

  public SeriesText(short id, String text)
  {
    this.id = id;
    this.text = text == null ? "" : text.length() > 255 ? text.substring(0, 255) : text;
  }

  public int getRecordType()
  {
    return 4109;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeShort(id);
    Biff.writeString(S, text, 1);
  }

  protected void readBody(RandomAccessStream S)
  {
    id = S.readShort();
    text = Biff.readString(S, 1);
  }
}
