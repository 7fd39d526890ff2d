package jet.formula;

import java.util.Calendar;

import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;

/**
 * The built-in functions formulas call on record values.
 */
public class Functions {

	/**
	 * The key of a date-time value under a date-time interval formula: the start of the interval
	 * that holds it, of the value's own kind. Interval types that are no java.util.Calendar field
	 * (the product's own interval kinds) leave the value as it is.
	 */
	public Object specKeyDateTime(DbDateTime value, SpecFormulaDateTime sf) {
		if (value == null || value.isNull() || sf == null)
			return value;
		int type = sf.getIntervalType();
		int[] fields = { Calendar.YEAR, Calendar.MONTH, Calendar.DATE, Calendar.HOUR_OF_DAY, Calendar.MINUTE,
				Calendar.SECOND, Calendar.MILLISECOND };
		int level = -1;
		for (int i = 0; i < fields.length; i++)
			if (fields[i] == type || (type == Calendar.HOUR && fields[i] == Calendar.HOUR_OF_DAY))
				level = i;
		if (level < 0)
			return value;
		Calendar c = Calendar.getInstance();
		c.setTime(value.get());
		for (int i = level + 1; i < fields.length; i++)
			c.set(fields[i], fields[i] == Calendar.DATE ? 1 : 0);
		int unit = fields[level];
		int start = unit == Calendar.DATE ? 1 : 0;
		c.set(unit, start + (c.get(unit) - start) / sf.getInterval() * sf.getInterval());
		long t = c.getTimeInMillis();
		if (value instanceof DbDate)
			return new DbDate(new java.sql.Date(t));
		if (value instanceof DbTime)
			return new DbTime(new java.sql.Time(t));
		return new DbTimestamp(new java.sql.Timestamp(t));
	}
}
