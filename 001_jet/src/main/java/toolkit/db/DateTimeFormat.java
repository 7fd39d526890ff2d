package toolkit.db;

/**
 * The date, time and timestamp formats a data source uses in its SQL text.
 */
public interface DateTimeFormat {

	public String getDateFormat();

	public String getTimeFormat();

	public String getTimestampFormat();
}
