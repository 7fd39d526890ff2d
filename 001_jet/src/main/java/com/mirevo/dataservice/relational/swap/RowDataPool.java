package com.mirevo.dataservice.relational.swap;

import java.util.ArrayList;

import jet.dataengine.api.DSException;

/**
 * The rows of a pool, in memory, numbered from 1. An error met while reading is kept and thrown
 * to whoever reads the rows.
 */
public class RowDataPool {

	private ArrayList rows = new ArrayList();
	private DSException exception;
	private boolean finished;

	void add(Object[] row) {
		rows.add(row);
	}

	Object[] get(int index) throws DSException {
		checkException();
		if (index < 1 || index > rows.size())
			throw new DSException(2921, new Object[] {String.valueOf(index)});
		return (Object[]) rows.get(index - 1);
	}

	int size() throws DSException {
		checkException();
		return rows.size();
	}

	public void setException(DSException exception) {
		this.exception = exception;
	}

	public boolean isEmpty() throws DSException {
		checkException();
		return rows.isEmpty();
	}

	void setFinished() {
		finished = true;
	}

	boolean isFinished() {
		return finished;
	}

	void clear() {
		rows.clear();
	}

	private void checkException() throws DSException {
		if (exception != null)
			throw exception;
	}
}
