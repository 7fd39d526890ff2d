package jet.connect;

/**
 * The base of the date, time and timestamp values.
 */
public abstract class DbDateTime extends DbValue {

	protected DbDateTime(DbColDesc desc) {
		super(desc);
	}

	public abstract java.util.Date get();

	/** The value as a java.util.Date (null when null). */
	public java.util.Date toUtilDate() {
		return isNull() ? null : new java.util.Date(get().getTime());
	}
}
