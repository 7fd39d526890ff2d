package jet.report.specialFunc.grpByRange;

import jet.report.specialFunc.SpecialFunction;

/**
 * Groups date-time values by intervals of a calendar unit (the interval type: a field of
 * java.util.Calendar, as 1 year, 2 month, 5 day, 10 hour, 12 minute, 13 second) from a start to an
 * end; values outside go to the group of the others' name.
 */
public class DateTimeIntervalGrpBy implements SpecialFunction {

	/** The function type of a date-time interval grouping. */
	public static final int FUNCTION_TYPE = 1;

	private long from;
	private long to;
	private int intervalType;
	private boolean showOthers;
	private String othersName;
	private int interval;
	private int startAt;

	public DateTimeIntervalGrpBy(long from, long to, int intervalType, boolean showOthers, String othersName,
			int interval, int startAt) {
		this.from = from;
		this.to = to;
		this.intervalType = intervalType;
		this.showOthers = showOthers;
		this.othersName = othersName;
		this.interval = interval;
		this.startAt = startAt;
	}

	public int getFunctionType() {
		return FUNCTION_TYPE;
	}

	public int getIntervalType() {
		return intervalType;
	}

	/** How many units make one interval. */
	public int getInterval() {
		return interval;
	}
}
