package jet.dataengine.api.query;

/**
 * A query to the data engine: its id within a run, its kind, its parameter values and options.
 */
public interface JQuery {

	/** The kinds of query (getQueryType). */
	public static final int RAW_DATA_QUERY = 1;
	public static final int COMPONENT_FILTER_QUERY = 2;
	public static final int CROSSTAB_QUERY = 3;

	public int getQueryId();

	public int getQueryType();

	public ParameterValueList getParameterValues();

	public QueryOption getQueryOption();
}
