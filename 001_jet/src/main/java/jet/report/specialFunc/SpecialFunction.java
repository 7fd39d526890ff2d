package jet.report.specialFunc;

/**
 * A special way of grouping records (by date-time intervals, ranges, top N ...) that a group,
 * a filter control or a chart axis can use instead of grouping by equal values.
 */
public interface SpecialFunction {

	/** The kind of special function. */
	public int getFunctionType();
}
