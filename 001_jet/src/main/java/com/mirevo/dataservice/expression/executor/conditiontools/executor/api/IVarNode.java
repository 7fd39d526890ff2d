package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

/**
 * A constant of a row filter.
 */
public interface IVarNode extends IVar {

	void putValue(long value);

	void putValue(boolean value);

	void putValue(byte value);

	void putValue(short value);

	void putValue(int value);

	void putValue(float value);

	void putValue(double value);

	/** A String, BigDecimal or date value. */
	void putValue(Object value);

	void putNull();

	void setDataType(int dataType);
}
