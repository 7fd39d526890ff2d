package jet.connect;

/**
 * The base of the date, time and timestamp values.
 */
public abstract class DbDateTime extends DbValue {

	/** the value's instant in milliseconds (0 when null) */
	public long value;

	protected DbDateTime(DbColDesc desc) {
		super(desc);
	}

	public abstract java.util.Date get();

	/** The value as a java.util.Date (null when null). */
	public java.util.Date toUtilDate() {
		return isNull() ? null : new java.util.Date(get().getTime());
	}

	/** The value written with a SimpleDateFormat pattern (null when null). */
	public String toFormatString(String pattern) {
		return isNull() ? null : new java.text.SimpleDateFormat(pattern).format(get());
	}
}
