package toolkit.db.gui;

/**
 * Maps parameter type names to the type index used for a field's default alignment and format:
 * 0 text, 1 number, 2 date, 3 time, 4 date and time, 5 boolean.
 */
public class MappingSQLType {

	public static int mapSQLTypeToInt(String typeName) {
		String t = typeName == null ? "" : typeName.trim().toLowerCase();
		if (t.equals("integer") || t.equals("int") || t.equals("number") || t.equals("double") || t.equals("float")
				|| t.equals("currency") || t.equals("bigdecimal") || t.equals("decimal") || t.equals("long"))
			return 1;
		if (t.equals("date"))
			return 2;
		if (t.equals("time"))
			return 3;
		if (t.equals("datetime") || t.equals("timestamp"))
			return 4;
		if (t.equals("boolean") || t.equals("bit"))
			return 5;
		return 0;
	}

	/** The JDBC type (java.sql.Types) of a data services' relation column type. */
	public static int mapRelationTypeToSQLType(int relationType) {
		return com.mirevo.api.datatypes.Types.typeToSQLType(relationType);
	}

	/**
	 * The JDBC type (java.sql.Types) of a parameter type name: String, Integer, Number, Decimal,
	 * Currency, Boolean, Date, Time, DateTime (any case); other names are text (VARCHAR).
	 */
	public static int mergeParamTypeToSQLType(String typeName) {
		String t = typeName == null ? "" : typeName.trim().toLowerCase();
		if (t.equals("integer") || t.equals("int"))
			return java.sql.Types.INTEGER;
		if (t.equals("number") || t.equals("double") || t.equals("float"))
			return java.sql.Types.DOUBLE;
		if (t.equals("decimal") || t.equals("currency") || t.equals("bigdecimal"))
			return java.sql.Types.DECIMAL;
		if (t.equals("boolean") || t.equals("bit"))
			return java.sql.Types.BIT;
		if (t.equals("date"))
			return java.sql.Types.DATE;
		if (t.equals("time"))
			return java.sql.Types.TIME;
		if (t.equals("datetime") || t.equals("timestamp"))
			return java.sql.Types.TIMESTAMP;
		return java.sql.Types.VARCHAR;
	}

	/**
	 * The JDBC type of a parameter type given as a JDBC type code (the artificial data type of
	 * filter controls): the code itself when it is one of the types above, else text (VARCHAR).
	 */
	public static int mergeParamTypeToSQLType(int paramType) {
		return mergeParamTypeToSQLType(mapSQLTypeToString(paramType)) == java.sql.Types.VARCHAR
				&& paramType != java.sql.Types.VARCHAR ? mapKnownTextType(paramType) : paramType;
	}

	private static int mapKnownTextType(int paramType) {
		return paramType == java.sql.Types.CHAR || paramType == java.sql.Types.LONGVARCHAR ? paramType
				: java.sql.Types.VARCHAR;
	}

	/** The parameter type name of a JDBC type, as mergeParamTypeToSQLType reads it back. */
	public static String mapSQLTypeToString(int sqlType) {
		switch (sqlType) {
		case java.sql.Types.INTEGER:
		case java.sql.Types.SMALLINT:
		case java.sql.Types.TINYINT:
		case java.sql.Types.BIGINT:
			return "Integer";
		case java.sql.Types.DOUBLE:
		case java.sql.Types.FLOAT:
		case java.sql.Types.REAL:
			return "Number";
		case java.sql.Types.DECIMAL:
		case java.sql.Types.NUMERIC:
			return "Decimal";
		case java.sql.Types.BIT:
		case java.sql.Types.BOOLEAN:
			return "Boolean";
		case java.sql.Types.DATE:
			return "Date";
		case java.sql.Types.TIME:
			return "Time";
		case java.sql.Types.TIMESTAMP:
			return "DateTime";
		default:
			return "String";
		}
	}
}
