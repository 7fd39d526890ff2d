package jet.dataengine.api.expression.info;

import jet.dataengine.api.expression.variable.IReference;

/**
 * How one column is sorted.
 */
public interface ISortInformation {

	IReference getReference();

	/** 1 ascending, 2 descending. */
	int getSortType();

	boolean isIgnoreCase();
}
