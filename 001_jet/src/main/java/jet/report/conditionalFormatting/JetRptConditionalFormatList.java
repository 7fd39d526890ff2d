package jet.report.conditionalFormatting;

import jet.report.JetRptContainer;
import jet.reportset.DataSet;

/**
 * The conditional formats (JetRptConditionalFormat children, checked in order) that the objects
 * referring to the list use; the first referring object gives the data.
 */
public class JetRptConditionalFormatList extends JetRptContainer {

	public JetRptConditionalFormatList() {
	}

	public String getInstancePrefix() {
		return "ConditionalFormatList";
	}

	/** The data set of the first object that refers to the list, or null. */
	public DataSet getDataSet() {
		if (getRefObjects().size() == 0 || !(getRefObjects().get(0) instanceof ConditionalFormatable))
			return null;
		return ((ConditionalFormatable) getRefObjects().get(0)).getDataSet();
	}

	/** A copy of the list with copies of its formats. */
	public JetRptConditionalFormatList deepDup() {
		return (JetRptConditionalFormatList) deepDupWithName();
	}
}
