package jet.report.xls;

/**
 * A series of x (getValues1), y (getValues) and size (getValues2) values, as bubbles take.
 */
public class Series3VInfo extends SeriesInfo
{
  private double[] xValues;
  private double[] sizes;
  private String xValueRef;
  private String sizeRef;

  public Series3VInfo(String name, double[] xValues, double[] yValues, double[] sizes, String valueRef)
  {
    super(name, yValues, null, valueRef);
    this.xValues = xValues;
    this.sizes = sizes;
  }

  public double[] getValues1()
  {
    return xValues;
  }

  public double[] getValues2()
  {
    return sizes;
  }

  public String getValueRef1()
  {
    return xValueRef;
  }

  public String getValueRef2()
  {
    return sizeRef;
  }
}
