package jet.report.xls;

/**
 * A line chart (style: 0 plain, 1 stacked, 3 percent).
 */
public class LineInfo extends ChartTypeInfo
{
  public LineInfo(short gap, boolean is3D, Info3D info3D, short style)
  {
    super(4, gap, is3D, info3D, style);
  }

  public short getMarkStyle()
  {
    return 2;
  }
}
