/*
 * Holds a FLOAT or DOUBLE cell as a Double that is null exactly when the cell is null.
 */
package jet.connect;


/**
 * A floating point value.
 */
public class DbDouble extends DbNumber {

	protected Double value;

	public DbDouble(DbColDesc desc) {
		super(desc);
	}

	public Double get() {
		return value;
	}

	public void set(Double v) {
		value = v;
		isNull = v == null;
	}

	public Object getObject() {
		return isNull ? null : value;
	}

	/**
	 * Other Numbers convert by doubleValue, so BigDecimal 1.5 gives 1.5. Anything else is parsed
	 * from its trimmed text and may throw NumberFormatException.
	 */
	public void setObject(Object o) {
		if (o == null)
			setNull();
		else
			set((o instanceof Double ? (Double) o : Double.valueOf(o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(o.toString().trim()))));
	}

	public void setValue(String s) {
		if (s == null)
			setNull();
		else
			set(Double.valueOf(s.trim()));
	}
}
