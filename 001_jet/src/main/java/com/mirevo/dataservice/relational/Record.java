package com.mirevo.dataservice.relational;

/**
 * One row being built: a value (or null) for each column, numbered from 1.
 */
public class Record {

	private final Object[] values;

	public Record(int columnCount) {
		values = new Object[columnCount];
	}

	public void setValue(int column, Object value) {
		values[column - 1] = value;
	}

	public Object getValue(int column) {
		return values[column - 1];
	}

	public int size() {
		return values.length;
	}

	public void clear() {
		java.util.Arrays.fill(values, null);
	}
}
