/*
 * Holds a Boolean and sets the inherited null flag from it. A second constructor builds a
 * standalone value with an unnamed BIT column description.
 */
package jet.connect;


/**
 * A true/false value.
 */
public class DbBit extends DbValue {

	public Boolean value;

	public DbBit(DbColDesc desc) {
		super(desc);
	}

	public DbBit(boolean b) {
		super(new DbColDesc("", java.sql.Types.BIT, 1, 0));
		set(Boolean.valueOf(b));
	}

	public Boolean get() {
		return value;
	}

	public void set(Boolean v) {
		value = v;
		isNull = v == null;
	}

	public Object getObject() {
		return isNull ? null : value;
	}

	public void setObject(Object o) {
		// A Number is true when its int value is nonzero, so 0.5 narrows to 0 and is false. Text
		// is true only for "true" in any case or "1".
		if (o == null)
			setNull();
		else
			set((o instanceof Boolean ? (Boolean) o : Boolean.valueOf(o instanceof Number ? ((Number) o).intValue() != 0 : "true".equalsIgnoreCase(o.toString()) || "1".equals(o.toString()))));
	}

	public void setValue(String s) {
		// Unlike setObject, the text is trimmed first, so " 1 " is true here.
		if (s == null)
			setNull();
		else
			set(Boolean.valueOf("true".equalsIgnoreCase(s.trim()) || "1".equals(s.trim())));
	}
}
