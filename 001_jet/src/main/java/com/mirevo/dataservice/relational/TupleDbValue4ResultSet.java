package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;

/**
 * The row a result set stands on, as a tuple of the relation's columns: each column is read from
 * the result set column of the same name (else the same place), a CLOB as text and a BLOB as
 * bytes. When one DbValue per column is given, each also gets its column's value.
 */
public class TupleDbValue4ResultSet extends ValueTuple {

	private final int[] resultSetColumns;
	private final DbValue[] dbValues;

	/**
	 * @param metaData the relation's columns
	 * @param resultSetMetaData the result set's columns
	 * @param dbValues one DbValue per column, or fewer to read none
	 */
	public TupleDbValue4ResultSet(JRelationMetaData metaData, JRelationMetaData resultSetMetaData, DbValue[] dbValues) {
		super(metaData, new Object[metaData.getColumnCount()]);
		this.dbValues = dbValues;
		resultSetColumns = new int[metaData.getColumnCount()];
		for (int i = 0; i < resultSetColumns.length; i++) {
			int c = resultSetMetaData.findColumn(metaData.getColumnName(i + 1));
			resultSetColumns[i] = c > 0 ? c : i + 1;
		}
	}

	/** Reads the result set's current row; error 2913 when it can't be read. */
	public void readDataFromResultSet(ResultSet resultSet) throws DSException {
		try {
			for (int i = 0; i < values.length; i++) {
				Object v = resultSet.getObject(resultSetColumns[i]);
				if (v instanceof Clob)
					v = ((Clob) v).getSubString(1, (int) ((Clob) v).length());
				else if (v instanceof Blob)
					v = ((Blob) v).getBytes(1, (int) ((Blob) v).length());
				values[i] = v;
				if (dbValues != null && dbValues.length == values.length)
					dbValues[i].setValue(resultSet, resultSetColumns[i]);
			}
		} catch (SQLException e) {
			throw new DSException(2913, new Object[] {e.getMessage()}, e);
		}
	}
}
