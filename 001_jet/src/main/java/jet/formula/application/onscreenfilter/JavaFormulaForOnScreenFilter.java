package jet.formula.application.onscreenfilter;

import jet.dataengine.api.dbbuffer.JRecord;
import jet.formula.JavaFormula;

/**
 * The formulas an on-screen filter runs on each of its records: they read and write the cells of
 * the record set last.
 */
public class JavaFormulaForOnScreenFilter extends JavaFormula {

	private JRecord record;

	public void setRecord(JRecord record) {
		this.record = record;
	}

	public JRecord getRecord() {
		return record;
	}
}
