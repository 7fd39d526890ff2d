/*
 * Collects a field's conditional formats by scanning its direct children for format lists and
 * taking, in child order, each conditional format inside them; a null field, or one with no lists,
 * gives an empty vector.
 */
package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.report.JetRptField;
import jet.report.conditionalFormatting.JetRptConditionalFormat;
import jet.report.conditionalFormatting.JetRptConditionalFormatList;

/**
 * Reads the conditional formats a field holds in its conditional format list.
 */
public class ConditionalFormattingLogicImpl implements ConditionalFormattingLogic {

	public Vector getConditionalFormatting(JetRptField field) throws ConditionException {
		Vector formats = new Vector();
		Vector children = field == null ? null : field.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			// Children of other kinds are skipped, as are list children that are not conditional
			// formats.
			if (!(children.elementAt(i) instanceof JetRptConditionalFormatList))
				continue;
			Vector list = ((JetRptConditionalFormatList) children.elementAt(i)).getChildren();
			for (int j = 0; list != null && j < list.size(); j++)
				if (list.elementAt(j) instanceof JetRptConditionalFormat)
					formats.addElement(list.elementAt(j));
		}
		return formats;
	}
}
