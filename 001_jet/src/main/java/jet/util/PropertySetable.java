package jet.util;

/**
 * An object whose properties can be looked up by name.
 */
public interface PropertySetable
{
  public Propertiable getPropertyByName(String name);
}
