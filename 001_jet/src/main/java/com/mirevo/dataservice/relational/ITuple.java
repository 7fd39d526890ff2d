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
 * One row of a relation, read column by column (numbered from 1) like a JDBC result set:
 * wasNull tells whether the last value read was null.
 */
public interface ITuple {

	JRelationMetaData getMetaData();

	/** Points the tuple at the stored row with the number (from 1). */
	void init(int index) throws DSException;

	Object getObject(int column) throws DSException;

	boolean isNull(int column) throws DSException;

	boolean wasNull() throws DSException;

	boolean getBoolean(int column) throws DSException;

	byte getByte(int column) throws DSException;

	short getShort(int column) throws DSException;

	int getInt(int column) throws DSException;

	long getLong(int column) throws DSException;

	float getFloat(int column) throws DSException;

	double getDouble(int column) throws DSException;

	BigDecimal getBigDecimal(int column) throws DSException;

	String getString(int column) throws DSException;

	Date getDate(int column) throws DSException;

	Time getTime(int column) throws DSException;

	Timestamp getTimeStamp(int column) throws DSException;

	Blob getBlob(int column) throws DSException;

	Clob getClob(int column) throws DSException;
}
