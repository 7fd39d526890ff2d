/*
 * Keeps each column's sort information in the order it is added, which is the order the columns
 * are sorted by; getSortInformation(i) returns the i-th added.
 */
package com.mirevo.dataservice.expression.info;

import java.util.Vector;

import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;

/**
 * The sort information of the columns of a sort, in sort order.
 */
public class SortInformationCollectorImpl implements ISortInformationCollector {

	private Vector informations = new Vector();

	public int size() {
		return informations.size();
	}

	public ISortInformation getSortInformation(int index) {
		// An index outside 0 to size()-1 throws ArrayIndexOutOfBoundsException from the Vector.
		return (ISortInformation) informations.get(index);
	}

	public void addSortInformation(ISortInformation information) {
		informations.add(information);
	}
}
