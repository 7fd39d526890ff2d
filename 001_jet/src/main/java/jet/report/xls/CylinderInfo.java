package jet.report.xls;

/**
 * A 3-D column chart of cylinders (chart type 10).
 */
public class CylinderInfo extends ChartTypeInfo
{
  public CylinderInfo(short dataLabel, short style)
  {
    super(10, (short)150, true, new Info3D(), style);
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
