package com.mirevo.api.datatypes;

/**
 * The data type codes of the data services: the JDBC (java.sql.Types) codes, with their names.
 */
public class Types {

	public static final int BIT = java.sql.Types.BIT;
	public static final int TINYINT = java.sql.Types.TINYINT;
	public static final int SMALLINT = java.sql.Types.SMALLINT;
	public static final int INTEGER = java.sql.Types.INTEGER;
	public static final int BIGINT = java.sql.Types.BIGINT;
	public static final int FLOAT = java.sql.Types.FLOAT;
	public static final int REAL = java.sql.Types.REAL;
	public static final int DOUBLE = java.sql.Types.DOUBLE;
	public static final int NUMERIC = java.sql.Types.NUMERIC;
	public static final int DECIMAL = java.sql.Types.DECIMAL;
	public static final int CHAR = java.sql.Types.CHAR;
	public static final int VARCHAR = java.sql.Types.VARCHAR;
	public static final int LONGVARCHAR = java.sql.Types.LONGVARCHAR;
	public static final int NCHAR = java.sql.Types.NCHAR;
	public static final int NVARCHAR = java.sql.Types.NVARCHAR;
	public static final int LONGNVARCHAR = java.sql.Types.LONGNVARCHAR;
	public static final int DATE = java.sql.Types.DATE;
	public static final int TIME = java.sql.Types.TIME;
	public static final int TIMESTAMP = java.sql.Types.TIMESTAMP;
	public static final int BINARY = java.sql.Types.BINARY;
	public static final int VARBINARY = java.sql.Types.VARBINARY;
	public static final int LONGVARBINARY = java.sql.Types.LONGVARBINARY;
	public static final int BLOB = java.sql.Types.BLOB;
	public static final int CLOB = java.sql.Types.CLOB;
	public static final int BOOLEAN = java.sql.Types.BOOLEAN;
	public static final int NCLOB = java.sql.Types.NCLOB;

	/**
	 * The data services' type of a JDBC type: BOOLEAN is BIT, REAL FLOAT, NUMERIC DECIMAL, the
	 * character types VARCHAR, the binary types BLOB and NCLOB CLOB; the others are kept.
	 */
	public static int sqlTypeToType(int sqlType) {
		switch (sqlType) {
			case java.sql.Types.BOOLEAN:
				return BIT;
			case java.sql.Types.REAL:
				return FLOAT;
			case java.sql.Types.NUMERIC:
				return DECIMAL;
			case java.sql.Types.CHAR:
			case java.sql.Types.LONGVARCHAR:
			case java.sql.Types.NCHAR:
			case java.sql.Types.NVARCHAR:
			case java.sql.Types.LONGNVARCHAR:
				return VARCHAR;
			case java.sql.Types.BINARY:
			case java.sql.Types.VARBINARY:
			case java.sql.Types.LONGVARBINARY:
				return BLOB;
			case java.sql.Types.NCLOB:
				return CLOB;
			default:
				return sqlType;
		}
	}

	/** The JDBC type of a data services' type: they are JDBC types already. */
	public static int typeToSQLType(int type) {
		return type;
	}

	public static boolean isTimeType(int type) {
		return type == DATE || type == TIME || type == TIMESTAMP;
	}

	public static boolean isStringType(int type) {
		return sqlTypeToType(type) == VARCHAR || sqlTypeToType(type) == CLOB;
	}

	/**
	 * The type of an aggregate function's result over a column of the type: a count is INTEGER,
	 * an average, deviation or variance DOUBLE, a sum of whole numbers BIGINT and of others
	 * DOUBLE (DECIMAL stays DECIMAL); any other function keeps the column's type.
	 */
	public static int getFuncSqlType(String function, int type) {
		String f = function == null ? "" : function.trim().toLowerCase();
		if (f.indexOf("count") >= 0)
			return INTEGER;
		if (f.startsWith("av") || f.startsWith("std") || f.startsWith("var"))
			return DOUBLE;
		if (f.equals("sum")) {
			switch (type) {
				case TINYINT:
				case SMALLINT:
				case INTEGER:
				case BIGINT:
					return BIGINT;
				case DECIMAL:
				case NUMERIC:
					return DECIMAL;
				default:
					return DOUBLE;
			}
		}
		return type;
	}

	/**
	 * The name of a type code, e.g. "VARCHAR" for 12, or "UNKNOWN(n)" for a code with no name.
	 */
	public static String getDataTypeName(int type) {
		java.lang.reflect.Field[] fields = java.sql.Types.class.getFields();
		for (int i = 0; i < fields.length; i++) {
			try {
				if (fields[i].getInt(null) == type)
					return fields[i].getName();
			} catch (IllegalAccessException e) {
				// public constants are always readable
			}
		}
		return "UNKNOWN(" + type + ")";
	}
}
