package jet.report.xls;

/**
 * The category axis of an Excel chart; the value axis crosses it between the categories unless
 * told otherwise.
 */
public class XAxisInfo extends AxisInfo
{
  private boolean yAxisBetween = true;

  public void setIsYAxisBetween(boolean b)
  {
    yAxisBetween = b;
  }

  /**
   * The flags of the category range: 1 when the value axis crosses between categories.
   */
  public short getCatRangeFlags()
  {
    return (short)(yAxisBetween ? 1 : 0);
  }
}
