package jet.report.xls;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Dates as Excel numbers them: days since 1900-01-00 (1900-01-01 is 1), with Excel's 1900-02-29
 * counted, and the time of day as the fraction.
 */
public class DateUtil {

	/** The Excel serial of a date (local time), -1 before 1900. */
	public static double getExcelDate(Date date) {
		Calendar c = new GregorianCalendar();
		c.setTime(date);
		if (c.get(Calendar.YEAR) < 1900)
			return -1;
		Calendar start = new GregorianCalendar(1899, Calendar.DECEMBER, 31);
		Calendar day = new GregorianCalendar(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		long days = Math.round((day.getTimeInMillis() - start.getTimeInMillis()) / 86400000.0);
		if (days >= 60)
			days++; // the 29th of February 1900 Excel counts
		double time = ((c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE)) * 60 + c.get(Calendar.SECOND)) * 1000
				+ c.get(Calendar.MILLISECOND);
		return days + time / 86400000.0;
	}
}
