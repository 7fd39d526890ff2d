package jet.report.specialFuncImpl;

import jet.report.specialFunc.SpecialFunction;
import jet.report.specialFunc.grpByRange.DateTimeIntervalGrpBy;

/**
 * Creates the special functions of groups, filter controls and chart axes.
 */
public class SpecialFunctionFactory {

	/** A grouping of date-time values by intervals (see DateTimeIntervalGrpBy). */
	public static SpecialFunction createDateIntervalGrpBy(long from, long to, int intervalType, boolean showOthers,
			String othersName, int interval, int startAt) {
		return new DateTimeIntervalGrpBy(from, to, intervalType, showOthers, othersName, interval, startAt);
	}
}
