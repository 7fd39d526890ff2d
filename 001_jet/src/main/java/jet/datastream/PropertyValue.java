package jet.datastream;

import jet.util.Propertiable;

/**
 * A property value that the engine sets on a result object at run time (for example the runtime
 * category names). A Vector value is a collection (type 9).
 */
public class PropertyValue implements Propertiable
{
  public static final int TYPE_COLLECTION = 9;

  private String name;
  private Object value;
  private int propType;

  public PropertyValue(String name, Object value, int propType)
  {
    this.name = name;
    this.value = value;
    this.propType = propType;
  }

  public Object getObject()
  {
    return value;
  }

  public Object getNormalObject()
  {
    return value;
  }

  public int getPropType()
  {
    return propType;
  }

  public boolean isChangeByOther()
  {
    return false;
  }

  @Override
  public String toString()
  {
    return String.valueOf(value);
  }
}
