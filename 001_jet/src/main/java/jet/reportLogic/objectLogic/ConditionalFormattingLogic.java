package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.report.JetRptField;

/**
 * The logic of the conditional formats of report fields.
 */
public interface ConditionalFormattingLogic {

	/** The conditional formats (JetRptConditionalFormat) of the field, in the order they apply. */
	public Vector getConditionalFormatting(JetRptField field) throws ConditionException;
}
