package jet.rptservice.pub;

import java.util.Hashtable;
import java.util.Vector;

/**
 * What the full parse of a report set found for one data set: its data source and query, and
 * the mapping names it uses by kind (0 database fields, 1 parameters, 2 formulas).
 */
public class DataSetFullInfo {
	private String dataSetName;
	private String dataSourceName;
	private String queryName;
	private Hashtable mappingNames = new Hashtable();

	public DataSetFullInfo(String dataSetName, String dataSourceName, String queryName) {
		this.dataSetName = dataSetName;
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public String getQueryName() {
		return queryName;
	}

	/** the mapping names of a kind, or null when the data set uses none */
	public String[] getMappingNames(int kind) {
		Vector v = (Vector) mappingNames.get(Integer.valueOf(kind));
		return v == null ? null : (String[]) v.toArray(new String[v.size()]);
	}
}
