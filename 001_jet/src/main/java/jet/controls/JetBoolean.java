/*
 * Keeps a Boolean value under the named-property machinery and reads null as false.
 */
package jet.controls;

/**
 * A true/false property (false unless given).
 */
public class JetBoolean extends JetProperty {

	public JetBoolean(JetObject owner, String name) {
		this(owner, name, false);
	}

	public JetBoolean(JetObject owner, String name, boolean defaultValue) {
		super(owner, name, Boolean.valueOf(defaultValue));
	}

	public boolean get() {
		return value != null && ((Boolean) value).booleanValue();
	}

	public void set(boolean b) {
		setObject(Boolean.valueOf(b));
	}

	public boolean booleanValue() {
		return get();
	}

	public int getPropType() {
		return TYPE_BOOLEAN;
	}

	/**
	 * Boolean.valueOf gives true only for "true" in any case, so any other text, null included,
	 * sets false.
	 */
	public void setUnitString(String s) {
		set(Boolean.valueOf(s).booleanValue());
	}
}
