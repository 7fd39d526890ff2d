package jet.report;

import jet.controls.JetBoolean;
import jet.controls.JetString;

/**
 * A condition that filters the groups of a group column: function of a field, compared by an
 * operator with a second expression or a value, possibly negated; "more" joins it to the next
 * condition (and / or).
 */
public class JetRptGroupFilter extends JetRptObject {

	public JetBoolean not = new JetBoolean(this, "Not");
	public JetString dbField = new JetString(this, "DBField");
	public JetString exp1 = new JetString(this, "Expression1");
	public JetString oper = new JetString(this, "Operator");
	public JetString exp2 = new JetString(this, "Expression2");
	public JetString func = new JetString(this, "Function");
	public JetString more = new JetString(this, "More");

	public JetRptGroupFilter() {
	}

	public String getInstancePrefix() {
		return "GroupFilter";
	}
}
