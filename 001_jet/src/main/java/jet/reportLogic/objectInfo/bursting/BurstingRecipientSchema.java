package jet.reportLogic.objectInfo.bursting;

/**
 * The catalog query a bursting schema takes its recipients from: its data source and query.
 */
public class BurstingRecipientSchema {
	private String datasourceName;
	private String queryName;

	public BurstingRecipientSchema(String datasourceName, String queryName) {
		this.datasourceName = datasourceName;
		this.queryName = queryName;
	}

	public String getDatasourceName() {
		return datasourceName;
	}

	public String getQueryName() {
		return queryName;
	}
}
