package jet.report.xls;

/**
 * An area chart (style: 0 plain, 1 stacked, 3 percent).
 */
public class AreaInfo extends ChartTypeInfo
{
  public AreaInfo(short gap, boolean is3D, Info3D info3D, short style)
  {
    super(5, gap, is3D, info3D, style);
  }
}
