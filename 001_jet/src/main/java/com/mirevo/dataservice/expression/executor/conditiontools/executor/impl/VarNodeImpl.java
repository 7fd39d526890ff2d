/*
 * Holds one constant of a filter, and the last putValue or putNull call wins. Before any call the
 * value is null, and evaluate returns the same value for every row, without reading the row.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;
import com.mirevo.dataservice.relational.ITuple;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;

/**
 * A constant of a row filter: its value (null after putNull) and data type.
 */
public class VarNodeImpl implements IVarNode {

	private Object value;
	private int dataType;

	public void putValue(long value) {
		// Primitives are boxed so that FilterValues sees a Number or a Boolean; for example,
		// putValue(5) then compares equal to a column holding text "5".
		this.value = new Long(value);
	}

	public void putValue(boolean value) {
		this.value = Boolean.valueOf(value);
	}

	public void putValue(byte value) {
		this.value = new Byte(value);
	}

	public void putValue(short value) {
		this.value = new Short(value);
	}

	public void putValue(int value) {
		this.value = new Integer(value);
	}

	public void putValue(float value) {
		this.value = new Float(value);
	}

	public void putValue(double value) {
		this.value = new Double(value);
	}

	public void putValue(Object value) {
		this.value = value;
	}

	public void putNull() {
		this.value = null;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public int FilterType() {
		return ExpTypes.NODE;
	}

	public Object evaluate(ITuple tuple) throws DSException {
		return value;
	}

	public String toExpString() throws ConditionException {
		// A String prints inside double quotes, so abc prints as "abc", while other values print
		// as is, for example 5 as 5 and a null value as null.
		return value instanceof String ? "\"" + value + "\"" : String.valueOf(value);
	}
}
