package jet.formula;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;

/**
 * Stand-in for a special formula of the formula engine (a special function, such as a date
 * interval, applied to a field): it writes its result into the target column of the record the
 * formulas run on, as a value of its column description. The special functions themselves belong
 * to the formula compiler, which is not rebuilt, so the result is the target's value as read.
 */
public class SpecFormula extends JetRptFormula {

	private final SpecFormulaInfo info;
	private DbColDesc colDesc;
	private DbColDesc target;

	public SpecFormula(SpecFormulaInfo info) {
		super("", "", null);
		this.info = info;
	}

	/** The description of the formula's result. */
	public void setColDesc(DbColDesc colDesc) {
		this.colDesc = colDesc;
	}

	/** The column the result is written to. */
	public void setTarget(DbColDesc target) {
		this.target = target;
	}

	/** Runs the formula on the current record of the formulas. */
	public void exec(JavaFormula formula) {
		Record record = formula.getRecord();
		if (record == null || target == null)
			return;
		DbValue cell = record.getCell(target.getColName());
		if (cell == null)
			return;
		DbValue result = DbValue.makeDbValue(colDesc == null ? target : colDesc);
		result.setValue(cell);
		cell.setValue(result);
	}
}
