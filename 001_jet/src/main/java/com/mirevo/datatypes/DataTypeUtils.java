package com.mirevo.datatypes;

import java.sql.Types;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Defaults of the fields that show values of an SQL type: their format pattern (the default
 * locale's medium date and time patterns, grouped numbers with two decimals for decimal types)
 * and their alignment (numbers to the right, the rest to the left; all in the middle).
 */
public class DataTypeUtils {

	/** The horizontal alignments (as the Alignment property numbers them) and the vertical one. */
	private static final int LEFT = 0, RIGHT = 1, MIDDLE = 0;

	/** The default format pattern of values of the SQL type; "" for types shown as they are. */
	public static String getDefaultFormat(int sqlType) {
		switch (sqlType) {
		case Types.DATE:
			return ((SimpleDateFormat) DateFormat.getDateInstance(DateFormat.MEDIUM)).toPattern();
		case Types.TIME:
			return ((SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.MEDIUM)).toPattern();
		case Types.TIMESTAMP:
			return ((SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM)).toPattern();
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
			return "#,##0";
		case Types.FLOAT:
		case Types.REAL:
		case Types.DOUBLE:
		case Types.NUMERIC:
		case Types.DECIMAL:
			return "#,##0.00";
		default:
			return "";
		}
	}

	/** The default horizontal alignment: numbers to the right, the rest to the left. */
	public static int getDefaultHAlignment(int sqlType) {
		return getDefaultFormat(sqlType).startsWith("#") ? RIGHT : LEFT;
	}

	/** The default vertical alignment: in the middle. */
	public static int getDefaultVAlignment(int sqlType) {
		return MIDDLE;
	}
}
