package jet.controls;

/**
 * A length property, kept in units (see guitools.toolkit.Unit).
 */
public class JetUnitNumber extends JetNumber {

	public JetUnitNumber(JetObject owner, String name) {
		super(owner, name);
	}

	public JetUnitNumber(JetObject owner, String name, int defaultValue) {
		super(owner, name, defaultValue);
	}

	public int getPropType() {
		return TYPE_UNIT;
	}

	public int getUnit() {
		return get();
	}

	public void setUnitValue(int v) {
		set(v);
	}

	/**
	 * The value as the inspector shows it: in inches (unit type 0) or centimetres (1), with the
	 * given number of decimals.
	 */
	public String getInspValue(int unitType, int decimals) {
		double d = guitools.toolkit.Unit.convertUnitToInch((double) get());
		if (unitType == 1)
			d = d * 2.54;
		java.math.BigDecimal b = new java.math.BigDecimal(d).setScale(decimals, java.math.RoundingMode.HALF_UP);
		return b.toString();
	}
}
