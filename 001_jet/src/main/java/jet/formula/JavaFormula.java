package jet.formula;

import jet.connect.Record;

/**
 * The compiled formulas of a data source or report, which the engine runs on each record.
 * Stand-in for the formula runtime: the formula compiler is a stand-in that compiles no code, so
 * running a formula leaves its result column as the record holds it. The engine sets the record
 * the formulas run on, the aggregate object of the group summaries and whether the result has no
 * records.
 */
public class JavaFormula {

	private Record record;
	private Object aggObject;
	private boolean noRecord;

	public void setRecord(Record record) {
		this.record = record;
	}

	/** The record the formulas run on. */
	public Record getRecord() {
		return record;
	}

	public void setAggObject(Object aggObject) {
		this.aggObject = aggObject;
	}

	public void setNoRecord(boolean noRecord) {
		this.noRecord = noRecord;
	}

	/** Runs the formula on the record set last: its result column keeps the record's value. */
	void exec(JetRptFormula formula) {
	}
}
