package jet.report.xls.chart;

/**
 * Colors of the chart records: an RGB value (0xRRGGBB) is written red first (0x00BBGGRR).
 */
class ChartColor
{
  static int toBiff(int rgb)
  {
    return ((rgb >> 16) & 0xff) | (rgb & 0xff00) | ((rgb & 0xff) << 16);
  }

  static int fromBiff(int v)
  {
    return toBiff(v);
  }
}
