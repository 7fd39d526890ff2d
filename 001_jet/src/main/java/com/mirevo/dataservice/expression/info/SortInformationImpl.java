package com.mirevo.dataservice.expression.info;

import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.variable.IReference;

/**
 * How one column is sorted: the column, the sort type and whether case is ignored.
 */
public class SortInformationImpl implements ISortInformation {

	private IReference reference;
	private int sortType;
	private boolean ignoreCase;

	public SortInformationImpl(IReference reference, int sortType, boolean ignoreCase) {
		this.reference = reference;
		this.sortType = sortType;
		this.ignoreCase = ignoreCase;
	}

	public IReference getReference() {
		return reference;
	}

	public int getSortType() {
		return sortType;
	}

	public boolean isIgnoreCase() {
		return ignoreCase;
	}
}
