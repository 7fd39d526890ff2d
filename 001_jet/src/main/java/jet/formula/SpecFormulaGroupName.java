package jet.formula;

/**
 * A special formula that names the groups of a group level (a group by a date part, for
 * example): the group engine runs it with the group formulas on each record.
 */
public class SpecFormulaGroupName extends SpecFormula {

	public SpecFormulaGroupName(SpecFormulaInfo info) {
		super(info);
	}
}
