/*
 * Holds a SQL date cell and keeps the java.sql.Date and the inherited millisecond value in step.
 * Every setter ends in set(java.sql.Date): text goes through java.sql.Date.valueOf, and other
 * dates go through their getTime.
 */
package jet.connect;


/**
 * A date value.
 */
public class DbDate extends DbDateTime {

	protected java.sql.Date date;

	public DbDate(DbColDesc desc) {
		super(desc);
	}

	public DbDate() {
		super(new DbColDesc("", java.sql.Types.DATE, 10, 0));
	}

	public DbDate(java.sql.Date d) {
		this();
		set(d);
	}

	public java.sql.Date getDate() {
		return date;
	}

	public java.sql.Date get() {
		return date;
	}

	public void set(java.sql.Date v) {
		date = v;
		value = v == null ? 0 : v.getTime();
		isNull = v == null;
	}

	/** sets the value from an instant in milliseconds */
	public void set(long millis) {
		set(new java.sql.Date(millis));
	}

	public Object getObject() {
		return isNull ? null : date;
	}

	public void setObject(Object o) {
		// A String goes to setValue. Any other object that is not a java.util.Date fails the cast
		// with ClassCastException.
		if (o == null)
			setNull();
		else if (o instanceof String)
			setValue((String) o);
		else
			set((o instanceof java.sql.Date ? (java.sql.Date) o : new java.sql.Date(((java.util.Date) o).getTime())));
	}

	public void setValue(String s) {
		if (s == null)
			setNull();
		else
			set(java.sql.Date.valueOf(s.trim()));
	}
}
