package jet.report.conditionalFormatting;

import jet.reportset.DataSet;

/**
 * What a conditional format formula is compiled against: the formatted object and the data set
 * whose names the formula uses.
 */
public class ConditionalFormattingFormulaContainer {

	private ConditionalFormatable formatable;
	private DataSet dataSet;

	public ConditionalFormattingFormulaContainer(ConditionalFormatable formatable, DataSet dataSet) {
		this.formatable = formatable;
		this.dataSet = dataSet;
	}

	public ConditionalFormatable getFormatable() {
		return formatable;
	}

	public DataSet getDataSet() {
		return dataSet;
	}

	/** A name the formula refers to: a resource of the data set, or null. */
	public Object getResourceByName(String name) {
		return dataSet == null ? null : dataSet.getResourceByName(name);
	}
}
