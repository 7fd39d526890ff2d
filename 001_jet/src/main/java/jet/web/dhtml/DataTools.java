package jet.web.dhtml;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.TimeZone;

import jet.connect.DbValue;
import jet.util.DbValueFormat;
import jet.util.ReportFormat;

/**
 * Helpers that turn the engine's values into the texts the viewer shows.
 */
public class DataTools
{
	/**
	 * A value as text; null for none. Binary text (bytes) is read in the report's encoding when
	 * one is given.
	 */
	public static String parseValueToString(DbValue value, String encoding)
	{
		if (value == null)
			return null;
		if (value.isNull())
			return "";
		Object o = value.getObject();
		if (o instanceof byte[])
		{
			try
			{
				return encoding == null ? new String((byte[]) o) : new String((byte[]) o, encoding);
			}
			catch (UnsupportedEncodingException e)
			{
				return new String((byte[]) o);
			}
		}
		return value.toString();
	}

	/** The format that shows values of an SQL type with a display pattern, in a locale. */
	public static DbValueFormat makeDbValueFormat(int sqlType, String pattern, Locale locale)
	{
		return ReportFormat.getOneFormat(sqlType, pattern, locale, TimeZone.getDefault());
	}
}
