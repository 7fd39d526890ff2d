package com.mirevo.dataservice.expression.variable;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.variable.IConstant;

/**
 * A constant: its value as text and its data type (a java.sql.Types code, VARCHAR at first).
 * Its value as an object is the text read by the type: a number, Boolean, String, or a
 * java.util.Date for DATE ("yyyy-MM-dd"), TIME ("HH:mm:ss") and TIMESTAMP ("yyyy-MM-dd
 * HH:mm:ss"); text that doesn't read as the type is error 8460.
 */
public class ConstantImpl extends VariableImpl implements IConstant {

	private static final String[] PATTERNS = {"yyyy-MM-dd", "HH:mm:ss", "yyyy-MM-dd HH:mm:ss"};

	private String value;
	private Object objectValue;
	private int dataType = java.sql.Types.VARCHAR;
	private boolean isNull;
	private boolean all;
	private boolean specialField;

	public ConstantImpl(String value, boolean specialField) {
		super(ExpressionTypes.CONSTANT, value);
		this.value = value;
		this.specialField = specialField;
		this.isNull = value == null;
	}

	public String getValue() throws ConditionException {
		return value;
	}

	public void setValue(String value) throws ConditionException {
		this.value = value;
		this.objectValue = null;
		this.isNull = value == null;
	}

	public Object getObjectValue() throws ConditionException {
		if (objectValue != null || value == null)
			return objectValue;
		String v = value.trim();
		try {
			switch (dataType) {
				case java.sql.Types.BIT:
				case java.sql.Types.BOOLEAN:
					return Boolean.valueOf("true".equalsIgnoreCase(v) || "1".equals(v));
				case java.sql.Types.TINYINT:
				case java.sql.Types.SMALLINT:
				case java.sql.Types.INTEGER:
					return Integer.valueOf(v);
				case java.sql.Types.BIGINT:
					return Long.valueOf(v);
				case java.sql.Types.REAL:
				case java.sql.Types.FLOAT:
				case java.sql.Types.DOUBLE:
					return Double.valueOf(v);
				case java.sql.Types.NUMERIC:
				case java.sql.Types.DECIMAL:
					return new BigDecimal(v);
				case java.sql.Types.DATE:
					return new SimpleDateFormat(PATTERNS[0]).parse(v);
				case java.sql.Types.TIME:
					return new SimpleDateFormat(PATTERNS[1]).parse(v);
				case java.sql.Types.TIMESTAMP:
					return new SimpleDateFormat(PATTERNS[2]).parse(v);
				default:
					return value;
			}
		} catch (NumberFormatException e) {
			throw new ConditionException(8460, new String[] {value});
		} catch (ParseException e) {
			throw new ConditionException(8460, new String[] {value});
		}
	}

	/** Sets the value as an object; a java.util.Date is written as text by the data type. */
	public void setObjectValue(Object value) throws ConditionException {
		this.objectValue = value;
		this.isNull = value == null;
		if (value instanceof java.util.Date) {
			int i = dataType == java.sql.Types.DATE ? 0 : dataType == java.sql.Types.TIME ? 1 : 2;
			this.value = new SimpleDateFormat(PATTERNS[i]).format((java.util.Date) value);
		} else {
			this.value = value == null ? null : value.toString();
		}
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public boolean isNull() {
		return isNull;
	}

	public void setNull(boolean isNull) {
		this.isNull = isNull;
	}

	public boolean isAll() {
		return all;
	}

	public void setIsAll(boolean all) {
		this.all = all;
	}

	public boolean isSpecialField() {
		return specialField;
	}

	/** The value, in double quotes for a string when includeDoubleQuote; "null" for null. */
	public String getStringValue(boolean includeDoubleQuote) throws ConditionException {
		if (isNull)
			return "null";
		switch (dataType) {
			case java.sql.Types.CHAR:
			case java.sql.Types.VARCHAR:
			case java.sql.Types.LONGVARCHAR:
			case java.sql.Types.NCHAR:
			case java.sql.Types.NVARCHAR:
			case java.sql.Types.DATE:
			case java.sql.Types.TIME:
			case java.sql.Types.TIMESTAMP:
				return includeDoubleQuote ? "\"" + value + "\"" : value;
			default:
				return value;
		}
	}
}
