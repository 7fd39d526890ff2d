package jet.report.xls;

/**
 * A 3-D column chart of pyramids (chart type 12).
 */
public class PyramidInfo extends ChartTypeInfo
{
  public PyramidInfo(short dataLabel, short style)
  {
    super(12, (short)150, true, new Info3D(), style);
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
