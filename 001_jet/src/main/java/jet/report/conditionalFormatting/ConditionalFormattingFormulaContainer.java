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
}
