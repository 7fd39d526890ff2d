/*
 * Holds one row as an array and reads it column by column, numbered from 1. Every getter goes
 * through getObject, which records whether the value was null for wasNull. The numeric getters
 * share one conversion to Number, and the date getters share one conversion to milliseconds.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import java.math.BigDecimal;

import jet.dataengine.api.DSException;

/**
 * A tuple over an array of Java values (Boolean, Number, String, java.util.Date, byte[], Blob,
 * Clob or null), one per column. The getters convert between them as JDBC does; a value that
 * can't be converted is error 2920.
 */
public class ValueTuple implements ITuple {

	protected JRelationMetaData metaData;
	/**
	 * Subclasses fill this array when they move to a row.
	 */
	protected Object[] values;
	private boolean lastNull;

	public ValueTuple(JRelationMetaData metaData, Object[] values) {
		this.metaData = metaData;
		this.values = values;
	}

	public JRelationMetaData getMetaData() {
		return metaData;
	}

	public void init(int index) throws DSException {
		// A fixed array has no stored rows to move to, so subclasses that read from a source
		// override this.
		throw new UnsupportedOperationException();
	}

	/** The values of the row the tuple stands on, one per column. */
	public Object[] getValues() {
		// This is the tuple's own array, so writes to it change what the getters return.
		return values;
	}

	public Object getObject(int column) throws DSException {
		Object v = values[column - 1];
		lastNull = v == null;
		return v;
	}

	public boolean isNull(int column) throws DSException {
		// Unlike getObject, this leaves wasNull as it was.
		return values[column - 1] == null;
	}

	public boolean wasNull() throws DSException {
		return lastNull;
	}

	private DSException wrongType(Object v, String type) {
		return new DSException(2920, new Object[] {v, type});
	}

	/**
	 * Text is parsed after trimming: " 12.5 " gives 12.5, and getInt then truncates it to 12.
	 * Boolean true gives 1, and "abc" is error 2920 naming the type asked for.
	 */
	private Number number(int column, String type) throws DSException {
		Object v = getObject(column);
		if (v == null)
			return null;
		if (v instanceof Number)
			return (Number) v;
		if (v instanceof Boolean)
			return new Integer(((Boolean) v).booleanValue() ? 1 : 0);
		try {
			return new BigDecimal(v.toString().trim());
		} catch (NumberFormatException e) {
			throw wrongType(v, type);
		}
	}

	public boolean getBoolean(int column) throws DSException {
		Object v = getObject(column);
		// A null reads as false, and any text other than "true" in any case or "1" also reads as
		// false, so no stored value makes this fail.
		if (v == null)
			return false;
		if (v instanceof Boolean)
			return ((Boolean) v).booleanValue();
		if (v instanceof Number)
			return ((Number) v).doubleValue() != 0;
		String s = v.toString().trim();
		return "true".equalsIgnoreCase(s) || "1".equals(s);
	}

	public byte getByte(int column) throws DSException {
		Number n = number(column, "byte");
		// A null comes back as 0, as in JDBC; wasNull tells it apart from a stored zero.
		return n == null ? 0 : n.byteValue();
	}

	public short getShort(int column) throws DSException {
		Number n = number(column, "short");
		return n == null ? 0 : n.shortValue();
	}

	public int getInt(int column) throws DSException {
		Number n = number(column, "int");
		return n == null ? 0 : n.intValue();
	}

	public long getLong(int column) throws DSException {
		Number n = number(column, "long");
		return n == null ? 0 : n.longValue();
	}

	public float getFloat(int column) throws DSException {
		Number n = number(column, "float");
		return n == null ? 0 : n.floatValue();
	}

	public double getDouble(int column) throws DSException {
		Number n = number(column, "double");
		return n == null ? 0 : n.doubleValue();
	}

	public BigDecimal getBigDecimal(int column) throws DSException {
		Number n = number(column, "decimal");
		if (n == null || n instanceof BigDecimal)
			return (BigDecimal) n;
		// A Double 0.1 goes through its text "0.1", giving 0.1 rather than its binary expansion.
		return new BigDecimal(n.toString());
	}

	public String getString(int column) throws DSException {
		Object v = getObject(column);
		return v == null ? null : v.toString();
	}

	private long millis(int column, String type) throws DSException {
		Object v = getObject(column);
		// Any java.util.Date counts, including the java.sql subclasses. Null and other values are
		// error 2920, so callers test isNull first.
		if (v instanceof java.util.Date)
			return ((java.util.Date) v).getTime();
		throw wrongType(v, type);
	}

	public Date getDate(int column) throws DSException {
		// For null it still calls getObject, so that wasNull reports true.
		return isNull(column) ? (Date) getObject(column) : new Date(millis(column, "date"));
	}

	public Time getTime(int column) throws DSException {
		return isNull(column) ? (Time) getObject(column) : new Time(millis(column, "time"));
	}

	public Timestamp getTimeStamp(int column) throws DSException {
		if (isNull(column))
			return (Timestamp) getObject(column);
		Object v = getObject(column);
		Timestamp t = new Timestamp(millis(column, "timestamp"));
		// The millisecond count keeps only milliseconds, so the nanoseconds of a
		// java.sql.Timestamp are copied back: .123456789 stays whole rather than becoming .123.
		if (v instanceof java.sql.Timestamp)
			t.setNanos(((java.sql.Timestamp) v).getNanos());
		return t;
	}

	public Blob getBlob(int column) throws DSException {
		Object v = getObject(column);
		if (v == null || v instanceof Blob)
			return (Blob) v;
		// Bytes, which is how TupleDbValue4ResultSet stores a BLOB, are wrapped; any other value
		// is error 2920.
		if (v instanceof byte[])
			return new Blob((byte[]) v);
		throw wrongType(v, "blob");
	}

	public Clob getClob(int column) throws DSException {
		Object v = getObject(column);
		if (v == null || v instanceof Clob)
			return (Clob) v;
		// Any non-null value becomes a CLOB of its text, so no stored value makes this fail.
		return new Clob(v.toString());
	}
}
