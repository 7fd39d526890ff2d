package jet.util;

import java.sql.Types;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Makes the formats values of a report are shown with.
 */
public class ReportFormat {

	/** The format of values of a SQL type with the given pattern, in the default time zone. */
	public static DbValueFormat getOneFormat(int sqlType, String pattern, Locale locale) {
		return getOneFormat(sqlType, pattern, locale, TimeZone.getDefault());
	}

	/** The format of values of a SQL type with the given pattern and locale, dates in the time zone. */
	public static DbValueFormat getOneFormat(int sqlType, String pattern, Locale locale, TimeZone timeZone) {
		return new DbValueFormat(sqlType, pattern, locale, timeZone);
	}

	static boolean isDateType(int sqlType) {
		return sqlType == Types.DATE || sqlType == Types.TIME || sqlType == Types.TIMESTAMP;
	}

	/**
	 * The format patterns offered for values of a column, the default first: date, time and
	 * timestamp patterns, grouped and plain number patterns (with decimals for non-integer
	 * types), and for text no pattern ("").
	 */
	public static java.util.Vector getMoreFormat(jet.connect.DbColDesc desc) {
		return getMoreFormat(desc == null ? Types.VARCHAR : desc.sqlType, desc == null ? 0 : desc.precision);
	}

	public static java.util.Vector getMoreFormat(int sqlType, int precision) {
		String[] patterns;
		switch (sqlType) {
		case Types.DATE:
			patterns = new String[] {"yyyy-MM-dd", "MM/dd/yyyy", "dd/MM/yyyy", "MMM d, yyyy", "EEEE, MMMM d, yyyy"};
			break;
		case Types.TIME:
			patterns = new String[] {"HH:mm:ss", "hh:mm:ss a", "HH:mm"};
			break;
		case Types.TIMESTAMP:
			patterns = new String[] {"yyyy-MM-dd HH:mm:ss", "MM/dd/yyyy hh:mm:ss a", "yyyy-MM-dd"};
			break;
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
			patterns = new String[] {"#,##0", "0", "#,##0;(#,##0)"};
			break;
		default:
			patterns = com.mirevo.webreport.util.StringUtil.isNumber(sqlType) ? new String[] {"#,##0.00", "0.00", "#,##0.##", "0%", "0.00E0"}
					: new String[] {""};
		}
		return new java.util.Vector(java.util.Arrays.asList(patterns));
	}
}
