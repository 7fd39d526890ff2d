package jet.formula;

import java.sql.Types;

/**
 * The data types of formulas (1 integer, 2 number, 3 currency, 4 boolean, 5 string, 6 date,
 * 7 time, 8 date time; 0 none) and how SQL column types map to them.
 */
public final class DataTypeDef {

	public static final int UNKNOWN = 0;
	public static final int INTEGER = 1;
	public static final int NUMBER = 2;
	public static final int CURRENCY = 3;
	public static final int BOOLEAN = 4;
	public static final int STRING = 5;
	public static final int DATE = 6;
	public static final int TIME = 7;
	public static final int DATETIME = 8;

	private DataTypeDef() {
	}

	/**
	 * The formula type of a SQL type; a decimal column marked as currency is currency. Binary and
	 * other types have none (0).
	 */
	public static int SqlToFml(int sqlType, boolean currency) {
		switch (sqlType) {
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
			return INTEGER;
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
			return NUMBER;
		case Types.NUMERIC:
		case Types.DECIMAL:
			return currency ? CURRENCY : NUMBER;
		case Types.BIT:
		case Types.BOOLEAN:
			return BOOLEAN;
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
		case Types.NCHAR:
		case Types.NVARCHAR:
		case Types.LONGNVARCHAR:
		case Types.CLOB:
		case Types.NCLOB:
			return STRING;
		case Types.DATE:
			return DATE;
		case Types.TIME:
			return TIME;
		case Types.TIMESTAMP:
			return DATETIME;
		default:
			return UNKNOWN;
		}
	}
}
