package jet.util;

/**
 * String helpers of the report objects; splitting is the same as StringToolKit's.
 */
public class JStringToolKit extends StringToolKit
{
}
