package com.mirevo.dataservice.relational.swap;

import com.mirevo.dataservice.api.schema.relational.JRelation;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.dataservice.relational.RelationOption;

import java.sql.ResultSet;

import jet.dataengine.api.DSException;

/**
 * A pool whose rows are built one by one by its filler (an XML reader, a filter) and appended
 * as records or tuples.
 */
public class RelationPool extends ARelationPool {

	public RelationPool(String name, JRelationMetaData metaData) {
		super(name, metaData, new RelationOption());
	}

	/** An empty record with a place for each column, to fill and append. */
	public Record createRecord() {
		return new Record(metaData.getColumnCount());
	}

	/** Stores a copy of the record's values; the record may then be reused. */
	public void appendRecord(Record record) throws DSException {
		Object[] row = new Object[record.size()];
		for (int i = 0; i < row.length; i++) {
			row[i] = record.getValue(i + 1);
		}
		rowDataPool.add(row);
		fetchCount++;
	}

	protected void swapRelation(JRelation relation, RowDataPool rowDataPool0, boolean operationKind) {
		throw new UnsupportedOperationException();
	}

	protected void swapResultSet(ResultSet resultSet0) throws DSException {
		throw new UnsupportedOperationException();
	}
}
