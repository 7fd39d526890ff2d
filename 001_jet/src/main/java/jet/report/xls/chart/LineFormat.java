package jet.report.xls.chart;

import jet.report.xls.Biff;
import jet.report.xls.GlobalWorksheet;
import util.RandomAccessStream;

/**
 * The LINEFORMAT record (type 4103) of a chart: a line's color (RGB), pattern, weight, option
 * flags and palette color index (taken from the workbook's palette when it is given).
 */
public class LineFormat extends Biff
{
  public int rgb;
  public short pattern, weight, options, icv;

  public LineFormat()
  {
  }

  public LineFormat(int rgb, short pattern, short weight, short options, short icv)
  {
    this.rgb = rgb;
    this.pattern = pattern;
    this.weight = weight;
    this.options = options;
    this.icv = icv;
  }

  public LineFormat(int rgb, short pattern, short weight, short options, GlobalWorksheet worksheet)
  {
    this(rgb, pattern, weight, options, (short)worksheet.getColorIndex(rgb));
  }

  public int getRecordType()
  {
    return 4103;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeInt(ChartColor.toBiff(rgb));
    S.writeShort(pattern);
    S.writeShort(weight);
    S.writeShort(options);
    S.writeShort(icv);
  }

  protected void readBody(RandomAccessStream S)
  {
    rgb = ChartColor.fromBiff(S.readInt());
    pattern = S.readShort();
    weight = S.readShort();
    options = S.readShort();
    icv = S.readShort();
  }
}
