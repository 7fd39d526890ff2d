package com.mirevo.dataservice.relational;

import jet.dataengine.api.query.SpecialFields;

/**
 * How rows are read into a relation: the most rows read, the most rows kept, the longest time
 * (-1: no limit for each), whether equal rows are kept once, and the special fields the formulas
 * may use.
 */
public class RelationOption {

	private int maxRows = -1;
	private int maxRecords = -1;
	private long maxDuration = -1;
	private boolean distinct = false;
	private SpecialFields specialFields = new SpecialFields();

	public int getMaxRows() {
		return maxRows;
	}

	public void setMaxRows(int maxRows) {
		this.maxRows = maxRows;
	}

	public int getMaxRecords() {
		return maxRecords;
	}

	public void setMaxRecords(int maxRecords) {
		this.maxRecords = maxRecords;
	}

	public long getMaxDuration() {
		return maxDuration;
	}

	public void setMaxDuration(long maxDuration) {
		this.maxDuration = maxDuration;
	}

	public boolean isDistinct() {
		return distinct;
	}

	public void setDistinct(boolean distinct) {
		this.distinct = distinct;
	}

	public SpecialFields getSpecialFields() {
		return specialFields;
	}
}
