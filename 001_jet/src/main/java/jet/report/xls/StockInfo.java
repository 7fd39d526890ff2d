package jet.report.xls;

/**
 * A stock chart: lines of high, low and close prices with markers.
 */
public class StockInfo extends ChartTypeInfo
{
  public StockInfo(short gap, boolean is3D, Info3D info3D, short style)
  {
    super(13, gap, is3D, info3D, style);
  }

  public short getMarkStyle()
  {
    return 0;
  }
}
