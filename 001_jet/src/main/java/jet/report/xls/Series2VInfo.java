package jet.report.xls;

/**
 * A series of x (getValues1) and y (getValues) values.
 */
public class Series2VInfo extends SeriesInfo
{
  private double[] xValues;
  private String xValueRef;

  public Series2VInfo(String name, double[] xValues, double[] yValues, String valueRef)
  {
    super(name, yValues, null, valueRef);
    this.xValues = xValues;
  }

  public double[] getValues1()
  {
    return xValues;
  }

  public String getValueRef1()
  {
    return xValueRef;
  }
}
