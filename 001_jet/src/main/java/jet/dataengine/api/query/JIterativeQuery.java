package jet.dataengine.api.query;

import java.util.Hashtable;

/**
 * A raw data query over the rows of another raw data query (its base) that computes, record by
 * record, the report formulas those rows don't carry yet (constant and by-record formulas).
 */
public interface JIterativeQuery extends JRawDataQuery {

	/** The id of the raw data query whose rows are read. */
	public int getBaseId();

	/** The report formulas computed on each row, by name. */
	public Hashtable getReportFormulas();

	public void setReportFormulas(Hashtable formulas);

	public RawDataQueryOption getOption();

	public void setOption(RawDataQueryOption option);
}
