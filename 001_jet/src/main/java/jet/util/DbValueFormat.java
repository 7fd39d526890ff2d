package jet.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import jet.connect.DbValue;

/**
 * The format a value of one SQL type is shown with: a date pattern for dates and times (in a time
 * zone), a decimal pattern for numbers, the value's own text for the rest.
 */
public class DbValueFormat {

	private final int sqlType;
	private final String pattern;
	private final Format format;

	public DbValueFormat(int sqlType, String pattern, Locale locale, TimeZone timeZone) {
		this.sqlType = sqlType;
		this.pattern = pattern;
		if (locale == null)
			locale = Locale.getDefault();
		Format f = null;
		if (pattern != null && pattern.length() > 0) {
			if (ReportFormat.isDateType(sqlType)) {
				SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);
				if (timeZone != null)
					sdf.setTimeZone(timeZone);
				f = sdf;
			} else if (com.mirevo.webreport.util.StringUtil.isNumber(sqlType)) {
				f = new DecimalFormat(pattern, new DecimalFormatSymbols(locale));
			}
		}
		format = f;
	}

	public String getPattern() {
		return pattern;
	}

	/** The text of a value: a DbValue's object, a date or a number through the pattern; "" for null. */
	public String format(Object value) {
		if (value instanceof DbValue) {
			DbValue v = (DbValue) value;
			if (v.isNull())
				return "";
			value = v.getObject();
		}
		if (value == null)
			return "";
		if (format != null) {
			try {
				return format.format(value);
			} catch (IllegalArgumentException e) {
				// a value the pattern can't take is shown as it is
			}
		}
		return value.toString();
	}
}
