package jet.dataengine.api;

import jet.formula.SpecFormulaDateTime;
import jet.formula.SpecFormulaInfo;
import jet.report.specialFunc.SpecialFunction;
import jet.report.specialFunc.grpByRange.DateTimeIntervalGrpBy;

/**
 * Turns the special function of a report object into the special formula the data engine runs.
 */
public class SpecialFormulaTools {

	/** The formula of a special function; null for a function the engine has no formula for. */
	public static SpecFormulaInfo buildSpecFormulaInfo(SpecialFunction sf) {
		if (sf instanceof DateTimeIntervalGrpBy) {
			DateTimeIntervalGrpBy g = (DateTimeIntervalGrpBy) sf;
			return new SpecFormulaDateTime(g.getIntervalType(), g.getInterval());
		}
		return null;
	}
}
