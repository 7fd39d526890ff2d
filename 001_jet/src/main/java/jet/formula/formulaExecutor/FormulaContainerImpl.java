package jet.formula.formulaExecutor;

import java.math.BigDecimal;
import java.util.Calendar;

import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;

/**
 * A plain stand-in for the formula executor, for a parameter's default-value expression: it
 * parses and runs a literal (a quoted text, a number, true or false) or a date function
 * (CurrentDate(), CurrentTime(), CurrentDateTime(), Now()), a date or date-time optionally
 * followed by "+ n" or "- n" days. Any other expression is refused with an
 * IllegalArgumentException.
 */
public class FormulaContainerImpl {

	/** checks that the expression can be run */
	public void parseFormulaByExp(String expression) {
		evaluate(expression);
	}

	/** runs the expression; its value */
	public DbValue executeFormulaByExp(String expression) {
		return evaluate(expression);
	}

	private static DbValue evaluate(String expression) {
		if (expression == null || expression.trim().length() == 0)
			throw new IllegalArgumentException("Empty expression");
		String e = expression.trim();
		char q = e.charAt(0);
		if ((q == '"' || q == '\'') && e.length() > 1 && e.charAt(e.length() - 1) == q) {
			return new DbChar(e.substring(1, e.length() - 1));
		}
		if (e.equalsIgnoreCase("true") || e.equalsIgnoreCase("false")) {
			return new DbBit(e.equalsIgnoreCase("true"));
		}
		try {
			BigDecimal n = new BigDecimal(e);
			DbDecimal d = new DbDecimal(new jet.connect.DbColDesc("", java.sql.Types.DECIMAL, 38, Math.max(n.scale(), 0)));
			d.setObject(n);
			return d;
		} catch (NumberFormatException ex) {
		}
		int days = 0;
		int op = Math.max(e.lastIndexOf('+'), e.lastIndexOf('-'));
		if (op > 0) {
			try {
				days = Integer.parseInt(e.substring(op + 1).trim());
			} catch (NumberFormatException ex) {
				throw new IllegalArgumentException("Unsupported expression: " + expression);
			}
			if (e.charAt(op) == '-')
				days = -days;
			e = e.substring(0, op).trim();
		}
		String f = e.replaceAll("\\s", "").toLowerCase();
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, days);
		long now = cal.getTimeInMillis();
		if (f.equals("currentdate()")) {
			DbDate d = new DbDate();
			d.set(java.sql.Date.valueOf(new java.sql.Date(now).toString()));
			return d;
		}
		if (f.equals("currenttime()") && days == 0) {
			DbTime t = new DbTime();
			t.set(now);
			return t;
		}
		if (f.equals("currentdatetime()") || f.equals("now()")) {
			return new DbTimestamp(new java.sql.Timestamp(now));
		}
		throw new IllegalArgumentException("Unsupported expression: " + expression);
	}
}
