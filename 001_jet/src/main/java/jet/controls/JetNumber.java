/*
 * Keeps an integer value and is the base of enumerations. get, getInt and intValue all read null
 * as 0 and truncate other Numbers by intValue.
 */
package jet.controls;

/**
 * An integer property (0 unless given).
 */
public class JetNumber extends JetProperty {

	public JetNumber(JetObject owner, String name) {
		this(owner, name, 0);
	}

	public JetNumber(JetObject owner, String name, int defaultValue) {
		super(owner, name, new Integer(defaultValue));
	}

	public int get() {
		return value == null ? 0 : ((Number) value).intValue();
	}

	public int getInt() {
		return get();
	}

	public int intValue() {
		return get();
	}

	public void set(int i) {
		setObject(new Integer(i));
	}

	public void set(Integer i) {
		setObject(i);
	}

	public int getPropType() {
		return TYPE_NUMBER;
	}

	/**
	 * Trimmed text must parse as an int, so "2.5" throws NumberFormatException and null throws
	 * from trim.
	 */
	public void setUnitString(String s) {
		set(Integer.parseInt(s.trim()));
	}
}
