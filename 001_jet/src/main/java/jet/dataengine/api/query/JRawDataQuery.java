package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.formula.JavaFormula;

/**
 * A query for the records of a data source, with the formulas its records compute and the
 * special fields (user, dates) those formulas read.
 */
public interface JRawDataQuery extends JQuery {

	/** The id the data service gave the raw data when the query was sent. */
	public int getRawDataId();

	public JavaFormula getJavaFormula();

	public SpecialFields getSpecialFields();

	/** The catalog mapping names (fields and formulas) whose values the records carry, in order. */
	public void setMappingNames(String[] mappingNames) throws DSException;

	public void setJavaFormula(JavaFormula javaFormula);

	/** True when the records are fetched for a batch (scheduled) run rather than an interactive one. */
	public void setBatchRun(boolean batchRun);

	public void setParameterValues(ParameterValueList values);

	public void setSpecialFields(SpecialFields specialFields);

	/** The options of the query (record limit, and for a raw data query its RawDataQueryOption flags). */
	public void setOption(QueryOption option) throws jet.dataengine.api.DSException;

	/** The user the records are fetched for: the record security of the catalog applies to him. */
	public void setSecurityContext(jet.server.api.SecurityContext securityContext);

	/** The order the records are sorted in; null keeps the data source's order. */
	public void setSorter(ISortExpression sorter);

	/** The report formulas (by name) each record computes beside the catalog's. */
	public void setReportFormulas(java.util.Hashtable formulas);

	/** The filter the records must meet; null for none. */
	public void setFilters(jet.dataengine.api.expression.tuple.IBooleanExpression filters);

	/** The filter as a data set keeps it (its pre-filter); it must be a condition, else error 8216. */
	public default void setFilters(jet.dataengine.api.expression.IExpression filters)
			throws jet.dataengine.api.expression.ConditionException {
		if (filters != null && !(filters instanceof jet.dataengine.api.expression.tuple.IBooleanExpression))
			throw new jet.dataengine.api.expression.ConditionException(8216, new String[] { String.valueOf(filters) });
		setFilters((jet.dataengine.api.expression.tuple.IBooleanExpression) filters);
	}
}
