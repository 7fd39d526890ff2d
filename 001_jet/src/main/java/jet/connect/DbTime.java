/*
 * Holds a SQL time cell and keeps the java.sql.Time and the inherited millisecond value in step.
 * Every setter ends in set(java.sql.Time): text goes through java.sql.Time.valueOf, and other
 * dates go through getTime.
 */
package jet.connect;


/**
 * A time value.
 */
public class DbTime extends DbDateTime {

	protected java.sql.Time time;

	public DbTime(DbColDesc desc) {
		super(desc);
	}

	public DbTime() {
		super(new DbColDesc("", java.sql.Types.TIME, 8, 0));
	}

	public DbTime(java.sql.Time t) {
		this();
		set(t);
	}

	public java.sql.Time getTime() {
		return time;
	}

	public java.sql.Time get() {
		return time;
	}

	public void set(java.sql.Time v) {
		time = v;
		value = v == null ? 0 : v.getTime();
		isNull = v == null;
	}

	/** sets the value from an instant in milliseconds */
	public void set(long millis) {
		set(new java.sql.Time(millis));
	}

	public Object getObject() {
		return isNull ? null : time;
	}

	/**
	 * A String goes to setValue. Any other object that is not a java.util.Date fails the cast with
	 * ClassCastException.
	 */
	public void setObject(Object o) {
		if (o == null)
			setNull();
		else if (o instanceof String)
			setValue((String) o);
		else
			set((o instanceof java.sql.Time ? (java.sql.Time) o : new java.sql.Time(((java.util.Date) o).getTime())));
	}

	public void setValue(String s) {
		if (s == null)
			setNull();
		else
			set(java.sql.Time.valueOf(s.trim()));
	}
}
