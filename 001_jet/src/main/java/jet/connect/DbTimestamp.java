package jet.connect;


/**
 * A timestamp value.
 */
public class DbTimestamp extends DbDateTime {

	protected java.sql.Timestamp value;

	public DbTimestamp(DbColDesc desc) {
		super(desc);
	}

	public DbTimestamp() {
		super(new DbColDesc("", java.sql.Types.TIMESTAMP, 29, 0));
	}

	public DbTimestamp(java.sql.Timestamp t) {
		this();
		set(t);
	}

	public java.sql.Timestamp getTimestamp() {
		return value;
	}

	public java.sql.Timestamp get() {
		return value;
	}

	public void set(java.sql.Timestamp v) {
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
			set((o instanceof java.sql.Timestamp ? (java.sql.Timestamp) o : new java.sql.Timestamp(((java.util.Date) o).getTime())));
	}

	public void setValue(String s) {
		if (s == null)
			setNull();
		else
			set(java.sql.Timestamp.valueOf(s.trim()));
	}
}
