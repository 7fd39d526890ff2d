package jet.rptservice.engine.infocenter;

import jet.datasource.InputStreamFactory;

/**
 * What a report set run holds for one data source of the catalog: the JDBC driver string it was
 * given and the stream an XML data source reads.
 */
public class DataSourceInfo {
	private String dataSourceName;
	private String dataDriver;
	private InputStreamFactory streamFactory;

	public DataSourceInfo(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}

	public void setDataDriver(String driver) {
		dataDriver = driver;
	}

	public InputStreamFactory getStreamFactory() {
		return streamFactory;
	}

	public void setStreamFactory(InputStreamFactory factory) {
		streamFactory = factory;
	}
}
