package jet.dataengine.api.query;

import jet.dataengine.api.expression.IExpression;

/**
 * One branch of a hierarchical data source query: its index among the branches and the filter
 * its records must pass once the record limit is applied (null: every record passes).
 */
public class HDSBranchDescription {

	private final int branchIndex;
	private final IExpression afterMaxRecordFilter;

	public HDSBranchDescription(int branchIndex, IExpression afterMaxRecordFilter) {
		this.branchIndex = branchIndex;
		this.afterMaxRecordFilter = afterMaxRecordFilter;
	}

	public int getBranchIndex() {
		return branchIndex;
	}

	public IExpression getAfterMaxRecordFilter() {
		return afterMaxRecordFilter;
	}
}
