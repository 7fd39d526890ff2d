package jet.dataengine.api.query;

import java.util.Hashtable;

/**
 * A raw data query over the rows of another raw data query (its base) that computes, record by
 * record, the report formulas those rows don't carry yet (constant and by-record formulas).
 */
public interface JIterativeQuery extends JRawDataQuery {

	public void setReportFormulas(Hashtable formulas);

	public RawDataQueryOption getOption();

	public void setOption(RawDataQueryOption option);
}
