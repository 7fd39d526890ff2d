package jet.report.xls;

/**
 * A 3-D column chart of cones (chart type 11).
 */
public class ConeInfo extends ChartTypeInfo
{
  public ConeInfo(short dataLabel, short style)
  {
    super(11, (short)150, true, new Info3D(), style);
    this.dataLabel = dataLabel;
  }

  public short getSpbBars()
  {
    return 0;
  }

  public short getSpbCats()
  {
    return gap;
  }
}
