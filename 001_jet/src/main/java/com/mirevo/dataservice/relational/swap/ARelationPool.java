package com.mirevo.dataservice.relational.swap;

import com.mirevo.dataservice.api.schema.relational.JRelation;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.ValueTuple;

import java.sql.ResultSet;
import java.util.ArrayList;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

/**
 * A relation whose rows are appended into a row pool, from a result set or another relation;
 * listeners are told when the appending is finished.
 */
public abstract class ARelationPool implements IRelationData {

	protected static DSLog log = DSLog.getDSLog(ARelationPool.class.getName());

	protected String name;
	protected JRelationMetaData metaData;
	protected RelationOption option;
	protected RowDataPool rowDataPool = new RowDataPool();
	protected ArrayList listeners = new ArrayList();
	protected boolean hasNotifyListeners = false;
	protected int fetchCount = 0;
	private ArrayList tuples = new ArrayList();

	protected ARelationPool(String name, JRelationMetaData metaData, RelationOption option) {
		this.name = name;
		this.metaData = metaData;
		this.option = option;
	}

	public String getName() {
		return name;
	}

	public JRelationMetaData getMetaData() {
		return metaData;
	}

	/**
	 * Stores a copy of the tuple's values, column by column of this pool.
	 */
	public void appendRecord(ITuple tuple) throws DSException {
		Object[] row = new Object[metaData.getColumnCount()];
		for (int i = 0; i < row.length; i++) {
			row[i] = tuple.getObject(i + 1);
		}
		rowDataPool.add(row);
		fetchCount++;
	}

	public void appendFinished() {
		rowDataPool.setFinished();
	}

	/**
	 * A tuple over this pool's rows; init(n) points it at row n.
	 */
	public ITuple createTuple() {
		ITuple tuple = new ValueTuple(metaData, new Object[metaData.getColumnCount()]) {
			public void init(int index) throws DSException {
				values = rowDataPool.get(index);
			}
		};
		tuples.add(tuple);
		return tuple;
	}

	public void removeTuple(ITuple tuple) {
		tuples.remove(tuple);
	}

	public boolean isEmpty() throws DSException {
		return rowDataPool.isEmpty();
	}

	/** The rows' ids are their numbers, 1 to the count of rows appended so far. */
	public IRowID createRowID() throws DSException {
		final int size = rowDataPool.size();
		return new IRowID() {
			public int size() {
				return size;
			}
		};
	}

	public long getIOTime() {
		return 0;
	}

	public void dump() {
		metaData.dump();
	}

	public void close() throws DSException {
		rowDataPool.clear();
		tuples.clear();
	}

	protected abstract void swapRelation(JRelation relation, RowDataPool rowDataPool0,
			boolean operationKind);

	protected abstract void swapResultSet(ResultSet resultSet0) throws DSException;
}
