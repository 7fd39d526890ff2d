/*
 * Limits another relation data to its first n rows. The tuple it makes copies each row of the
 * source tuple into its own value array, so ValueTuple's getters convert those values.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import jet.dataengine.api.DSException;

/**
 * The first N rows of another relation data, which it reads through; closing it leaves the
 * other open. Reading past the N-th row is error 2921.
 */
public class TopNRelationData implements IRelationData {

	private final IRelationData source;
	private final int n;

	public TopNRelationData(IRelationData source, int n) {
		this.source = source;
		this.n = n;
	}

	public String getName() {
		return source.getName();
	}

	public JRelationMetaData getMetaData() {
		return source.getMetaData();
	}

	public boolean isEmpty() throws DSException {
		// With n of 0 or less, the source is not asked.
		return n <= 0 || source.isEmpty();
	}

	public ITuple createTuple() {
		final ITuple tuple = source.createTuple();
		return new ValueTuple(source.getMetaData(), new Object[source.getMetaData().getColumnCount()]) {
			public void init(int index) throws DSException {
				// With n = 10, init(10) reads the tenth row and init(11) fails; lower indexes go
				// to the source tuple unchecked.
				if (index > n)
					throw new DSException(2921, new Object[] {String.valueOf(index)});
				tuple.init(index);
				for (int i = 0; i < values.length; i++) {
					values[i] = tuple.getObject(i + 1);
				}
			}
		};
	}

	public IRowID createRowID() throws DSException {
		// Fixed when made: with n = 10 and 4 rows read, it stays 4 even if the source reads more
		// rows later.
		final int size = Math.min(n, source.createRowID().size());
		return new IRowID() {
			public int size() {
				return size;
			}
		};
	}

	public void close() throws DSException {
	}
}
