package jet.util;

/**
 * A property of a template or a result: its value as the engine holds it (getObject) and as plain
 * data (getNormalObject, e.g. a Vector of names instead of its encoded form).
 */
public interface Propertiable {

	public Object getObject();

	public Object getNormalObject();

	/**
	 * The kind of the value (as JetProperty's TYPE_ constants number them).
	 */
	public int getPropType();

	/**
	 * True when the value is bound at run time to another object (formula, parameter).
	 */
	public boolean isChangeByOther();

	/**
	 * True when the value is set at run time by a business logic (style) object.
	 */
	default boolean isChangeByBL() {
		return false;
	}

	/**
	 * True when the value is set at run time by a conditional format.
	 */
	default boolean isChagneByFmtt() {
		return false;
	}
}
