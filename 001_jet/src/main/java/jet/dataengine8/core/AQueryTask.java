package jet.dataengine8.core;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.query.JQuery;

/**
 * A task that answers a query of the data engine: it keeps the query and the run's options, and
 * the values of the query's constant formulas that the records carry.
 */
public abstract class AQueryTask extends ATask {

	protected final JQuery query;
	protected final DataEngineOption option;
	protected DbValue[] constantFormulaValues = new DbValue[0];

	protected AQueryTask(String taskName, JQuery query, DataEngineOption option) {
		super(taskName);
		this.query = query;
		this.option = option;
	}

	public JQuery getQuery() {
		return query;
	}

	/** The values of the constant formulas (formulas that use no field) of the query. */
	public DbValue[] getConstantFormulaValues() {
		return constantFormulaValues;
	}

	protected int getQueryId() throws DSException {
		return query == null ? -1 : query.getQueryId();
	}
}
