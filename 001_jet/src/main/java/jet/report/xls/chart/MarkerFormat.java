/*
 * Holds a marker's colors, kind, flags, palette indexes and size, and converts the colors on the
 * way: writeBody passes each RGB through ChartColor.toBiff and readBody passes it back through
 * fromBiff. As a result the fields keep the 0xRRGGBB form while the body has red in the low byte.
 */
package jet.report.xls.chart;

import jet.report.xls.Biff;
import jet.report.xls.GlobalWorksheet;
import util.RandomAccessStream;

/**
 * The MARKERFORMAT record (type 4105) of a chart: a data point marker's fore and back colors
 * (RGB), kind, option flags, palette color indexes and size (twips).
 */
public class MarkerFormat extends Biff
{
  public int rgbFore, rgbBack;
  public short kind, options, icvFore, icvBack;
  public int size;

  public MarkerFormat()
  {
  }

  public MarkerFormat(int rgbFore, int rgbBack, short kind, short options, short icvFore, short icvBack, int size)
  {
    this.rgbFore = rgbFore;
    this.rgbBack = rgbBack;
    this.kind = kind;
    this.options = options;
    this.icvFore = icvFore;
    this.icvBack = icvBack;
    this.size = size;
  }

  /**
   * Looks up each palette index with the workbook's getColorIndex on the same RGB, so the index
   * and the RGB describe one color. The worksheet must not be null, since it is called here.
   */
  public MarkerFormat(int rgbFore, int rgbBack, short kind, short options, int size, GlobalWorksheet worksheet)
  {
    this(rgbFore, rgbBack, kind, options, (short)worksheet.getColorIndex(rgbFore),
      (short)worksheet.getColorIndex(rgbBack), size);
  }

  public int getRecordType()
  {
    return 4105;
  }

  protected void writeBody(RandomAccessStream S)
  {
    // For example, an rgbFore of 0x112233 is written as 0x332211, and fromBiff swaps the same
    // bytes back when it is read.
    S.writeInt(ChartColor.toBiff(rgbFore));
    S.writeInt(ChartColor.toBiff(rgbBack));
    S.writeShort(kind);
    S.writeShort(options);
    S.writeShort(icvFore);
    S.writeShort(icvBack);
    S.writeInt(size);
  }

  protected void readBody(RandomAccessStream S)
  {
    rgbFore = ChartColor.fromBiff(S.readInt());
    rgbBack = ChartColor.fromBiff(S.readInt());
    kind = S.readShort();
    options = S.readShort();
    icvFore = S.readShort();
    icvBack = S.readShort();
    size = S.readInt();
  }
}
