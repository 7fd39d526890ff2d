/*
 * Holds a Long and sets the inherited null flag from it.
 */
package jet.connect;


/**
 * A long integer value.
 */
public class DbBigInt extends DbNumber {

	protected Long value;

	public DbBigInt(DbColDesc desc) {
		super(desc);
	}

	public Long get() {
		return value;
	}

	public void set(Long v) {
		value = v;
		isNull = v == null;
	}

	public Object getObject() {
		return isNull ? null : value;
	}

	public void setObject(Object o) {
		// Other Numbers are narrowed with longValue, so 3.9 becomes 3. Any other object's trimmed
		// text is parsed, and non-numeric text throws NumberFormatException.
		if (o == null)
			setNull();
		else
			set((o instanceof Long ? (Long) o : Long.valueOf(o instanceof Number ? ((Number) o).longValue() : Long.parseLong(o.toString().trim()))));
	}

	public void setValue(String s) {
		if (s == null)
			setNull();
		else
			set(Long.valueOf(s.trim()));
	}
}
