package jet.report.xls;

/**
 * A horizontal bar chart (style: 1 clustered, 3 stacked, 7 percent).
 */
public class BarInfo extends ChartTypeInfo
{
  public BarInfo(short gap, boolean is3D, Info3D info3D, short style)
  {
    super(2, gap, is3D, info3D, style);
  }

  /**
   * The space between the bars of a category, in percent of a bar.
   */
  public short getSpbBars()
  {
    return (short)(info3D != null && info3D.isCluster() ? 0 : (style == 0 ? 0 : 100));
  }

  /**
   * The space between the categories, in percent of a bar.
   */
  public short getSpbCats()
  {
    return gap;
  }
}
