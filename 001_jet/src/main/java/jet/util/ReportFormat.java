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

	static boolean isNumberType(int sqlType) {
		switch (sqlType) {
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
		case Types.FLOAT:
		case Types.REAL:
		case Types.DOUBLE:
		case Types.NUMERIC:
		case Types.DECIMAL:
			return true;
		default:
			return false;
		}
	}
}
