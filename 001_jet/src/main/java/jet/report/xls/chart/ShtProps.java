package jet.report.xls.chart;

import jet.report.xls.Biff;
import util.RandomAccessStream;

/**
 * The SHTPROPS record of a chart: its sheet option flags and how empty cells are plotted.
 */
public class ShtProps extends Biff
{
  public short options;
  public short blank;

  public ShtProps()
  {
  }

  public ShtProps(short options, short blank)
  {
    this.options = options;
    this.blank = blank;
  }

  public int getRecordType()
  {
    return 4164;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeShort(options);
    S.writeByte(blank);
    for (int i = 0; i < 1; i++)
      S.writeByte(0);
  }

  protected void readBody(RandomAccessStream S)
  {
    options = S.readShort();
    blank = (short)S.readUByte();
    S.readBytes(1);
  }
}
