/*
 * Holds a NUMERIC or DECIMAL cell as a BigDecimal that is null exactly when the cell is null.
 * Other objects are parsed from their trimmed text, so Integer 5 gives 5 and non-numeric text
 * throws NumberFormatException.
 */
package jet.connect;

import java.math.BigDecimal;

/**
 * A decimal value.
 */
public class DbDecimal extends DbNumber {

	public BigDecimal value;

	public DbDecimal(DbColDesc desc) {
		super(desc);
	}

	public BigDecimal get() {
		return value;
	}

	public void set(BigDecimal v) {
		value = v;
		isNull = v == null;
	}

	public Object getObject() {
		return isNull ? null : value;
	}

	public void setObject(Object o) {
		if (o == null)
			setNull();
		else
			set((o instanceof BigDecimal ? (BigDecimal) o : new BigDecimal(o.toString().trim())));
	}

	public void setValue(String s) {
		if (s == null)
			setNull();
		else
			set(new BigDecimal(s.trim()));
	}
}
