package jet.report.conditionalFormatting;

import java.util.Map;

import jet.controls.JetProperty;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;

/**
 * A report object whose properties conditional formats may set: the properties it lets them
 * control, by control name.
 */
public interface ConditionalFormatable {

	public boolean hasConditionalFormat();

	/** The control names of the properties conditional formats may set. */
	public Map getIndecialMapForCF();

	/** The property of the object a control name stands for. */
	public JetProperty getPropertyByCFControlName(String controlName);

	/** The data set the object's values come from. */
	public DataSet getDataSet();

	public JetRptReport getRptReport();
}
