package jet.formula;

/**
 * The special formula of a date-time interval grouping: a value's key is the start of the interval
 * of the interval type (a java.util.Calendar field) that holds it.
 */
public class SpecFormulaDateTime extends SpecFormulaInfo {

	private int intervalType;
	private int interval;

	public SpecFormulaDateTime(int intervalType, int interval) {
		this.intervalType = intervalType;
		this.interval = interval < 1 ? 1 : interval;
	}

	public int getIntervalType() {
		return intervalType;
	}

	/** How many units make one interval. */
	public int getInterval() {
		return interval;
	}
}
