/*
 * Holds a SQL timestamp cell and keeps the java.sql.Timestamp and the inherited millisecond value
 * in step. Every setter ends in set(java.sql.Timestamp): text goes through Timestamp.valueOf, and
 * other dates go through getTime.
 */
package jet.connect;


/**
 * A timestamp value.
 */
public class DbTimestamp extends DbDateTime {

	protected java.sql.Timestamp timestamp;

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
		return timestamp;
	}

	public java.sql.Timestamp get() {
		return timestamp;
	}

	public void set(java.sql.Timestamp v) {
		timestamp = v;
		// Timestamp.getTime includes the fraction of a second down to milliseconds, so value keeps
		// that part of the nanos and drops the rest.
		value = v == null ? 0 : v.getTime();
		isNull = v == null;
	}

	public Object getObject() {
		return isNull ? null : timestamp;
	}

	public void setObject(Object o) {
		if (o == null)
			setNull();
		else if (o instanceof String)
			setValue((String) o);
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
