/*
 * Keeps a Double value that reads as 0 when null. It is set from trimmed text by
 * Double.parseDouble, which throws on bad text; null text throws from trim.
 */
package jet.controls;

/**
 * A floating point property.
 */
public class JetDoubleNumber extends JetProperty {

	public JetDoubleNumber(JetObject owner, String name) {
		this(owner, name, 0);
	}

	public JetDoubleNumber(JetObject owner, String name, double defaultValue) {
		super(owner, name, new Double(defaultValue));
	}

	public double get() {
		return value == null ? 0 : ((Number) value).doubleValue();
	}

	public void set(double d) {
		setObject(new Double(d));
	}

	public void setUnitString(String s) {
		set(Double.parseDouble(s.trim()));
	}
}
