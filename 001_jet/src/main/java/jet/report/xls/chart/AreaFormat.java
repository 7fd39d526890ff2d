/*
 * Holds one chart fill and moves it to and from a record body: writeBody puts the two RGB colors
 * through ChartColor.toBiff, then writes the pattern, options and the two palette indexes, and
 * readBody reads the same order back through ChartColor.fromBiff.
 */
package jet.report.xls.chart;

import jet.report.xls.Biff;
import jet.report.xls.GlobalWorksheet;
import util.RandomAccessStream;

/**
 * The AREAFORMAT record (type 4106) of a chart: the fill's fore and back colors (RGB), pattern,
 * option flags and palette color indexes (taken from the workbook's palette when it is given).
 */
public class AreaFormat extends Biff
{
  public int rgbFore, rgbBack;
  public short pattern, options, icvFore, icvBack;

  public AreaFormat()
  {
  }

  public AreaFormat(int rgbFore, int rgbBack, short pattern, short options, short icvFore, short icvBack)
  {
    this.rgbFore = rgbFore;
    this.rgbBack = rgbBack;
    this.pattern = pattern;
    this.options = options;
    this.icvFore = icvFore;
    this.icvBack = icvBack;
  }

  public AreaFormat(int rgbFore, int rgbBack, short pattern, short options, GlobalWorksheet worksheet)
  {
    // Each palette index is taken from worksheet.getColorIndex of the matching RGB value;
    // worksheet must not be null.
    this(rgbFore, rgbBack, pattern, options, (short)worksheet.getColorIndex(rgbFore),
      (short)worksheet.getColorIndex(rgbBack));
  }

  public short getIcvFore()
  {
    return icvFore;
  }

  public short getIcvBack()
  {
    return icvBack;
  }

  public int getRecordType()
  {
    return 4106;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeInt(ChartColor.toBiff(rgbFore));
    S.writeInt(ChartColor.toBiff(rgbBack));
    S.writeShort(pattern);
    S.writeShort(options);
    S.writeShort(icvFore);
    S.writeShort(icvBack);
  }

  protected void readBody(RandomAccessStream S)
  {
    // The read order must mirror writeBody: two ints, then four shorts.
    rgbFore = ChartColor.fromBiff(S.readInt());
    rgbBack = ChartColor.fromBiff(S.readInt());
    pattern = S.readShort();
    options = S.readShort();
    icvFore = S.readShort();
    icvBack = S.readShort();
  }
}
