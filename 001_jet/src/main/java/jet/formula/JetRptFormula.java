package jet.formula;

import jet.connect.DbColDesc;
import jet.controls.JetString;

/**
 * A formula to compile: its name, its text and the object (the formula container) that answers
 * for the names the text uses. The compiler fills in what it learned and the result's type.
 */
public class JetRptFormula {

	public JetString name;
	private String expression;
	private Object container;
	public FormulaInfo formulainfo;
	private DbColDesc colDesc = new DbColDesc();

	public JetRptFormula(String name, String expression, Object container) {
		this.name = new JetString(null, "Name", name);
		this.expression = expression;
		this.container = container;
		formulainfo = new FormulaInfo(name, expression);
	}

	public String getName() {
		return name.get();
	}

	public String getExpression() {
		return expression;
	}

	/** The type of the formula's result. */
	public DbColDesc getColDesc() {
		return colDesc;
	}

	/** Runs the formula on the current record of the formulas. */
	public void exec(JavaFormula formula) {
		formula.exec(this);
	}

	/** Whether the formula declares a global variable (FormulaInfo.isGlobal). */
	public boolean isGlobal() {
		return formulainfo != null && formulainfo.isGlobal;
	}

	/**
	 * Whether the formula reads the next or the previous record (calls next(...) or prev(...)):
	 * such a formula can't run on a single record.
	 */
	public boolean isNextPrev() {
		return expression != null
				&& java.util.regex.Pattern.compile("(?i)\\b(next|prev)\\s*\\(").matcher(expression).find();
	}
}
