package jet.util;

import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;

/**
 * A column name, an operator and a value: the condition a link, a drill or a
 * parameter link puts on a record ("column operator value").
 */
public class DbValueComparer implements java.io.Serializable {

	/** The operators in the order of their codes; code 0 is equality. */
	public static final String[] OPERATOR_NAMES = {"=", "<>", ">", ">=", "<", "<="};

	public String columnName;
	public int operator;
	public DbValue value;

	public DbValueComparer() {
	}

	public String getColumnName() {
		return columnName;
	}

	public DbValue getValue() {
		return value;
	}

	/** The code of an operator as written ("=", "<>", ">" ...); "!=" is "<>"; unknown or null gives 0 (=). */
	public static int getOperatorForName(String name) {
		if (name == null)
			return 0;
		String op = name.trim();
		if ("!=".equals(op))
			op = "<>";
		for (int i = 0; i < OPERATOR_NAMES.length; i++) {
			if (OPERATOR_NAMES[i].equals(op))
				return i;
		}
		return 0;
	}

	/** Whether the record's cell of this column holds a value that meets the condition. */
	public boolean compare(JRecord record) {
		if (record == null || columnName == null)
			return false;
		DbValue cell = record.getCell(columnName);
		if (cell == null)
			return false;
		if (value == null)
			return cell.isNull() ? operator == 0 : operator == 1;
		return meets(cell.compareTo(value), operator);
	}

	/** Whether a comparison's result c (below 0, 0, above 0) meets the operator of the code. */
	public static boolean meets(int c, int operator) {
		switch (operator) {
		case 1:
			return c != 0;
		case 2:
			return c > 0;
		case 3:
			return c >= 0;
		case 4:
			return c < 0;
		case 5:
			return c <= 0;
		default:
			return c == 0;
		}
	}
}
