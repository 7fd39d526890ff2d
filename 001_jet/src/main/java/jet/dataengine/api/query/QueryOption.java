package jet.dataengine.api.query;

/**
 * The options of a query: how many records its result keeps at most (-1: no limit).
 */
public class QueryOption {

	private long maxRecords = -1;

	public long getMaxRecords() {
		return maxRecords;
	}

	public void setMaxRecords(long maxRecords) {
		this.maxRecords = maxRecords;
	}
}
