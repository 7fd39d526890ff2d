/*
 * Pairs a data source name with a query name so the two compare and hash as one value, with either
 * part allowed to be null.
 */
package jet.rptservice.pub;

/**
 * A query of a data source named by the data source and query names, usable as a key.
 */
public class KeyDataSourceQuery {

	private String dataSourceName;
	private String queryName;

	public KeyDataSourceQuery(String dataSourceName, String queryName) {
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public String getQueryName() {
		return queryName;
	}

	public boolean equals(Object o) {
		if (!(o instanceof KeyDataSourceQuery))
			return false;
		KeyDataSourceQuery k = (KeyDataSourceQuery) o;
		// Both names must match exactly and case-sensitively; two nulls count as equal, so ("ds",
		// null) equals ("ds", null).
		return nullSafeEquals(dataSourceName, k.dataSourceName) && nullSafeEquals(queryName, k.queryName);
	}

	private static boolean nullSafeEquals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public int hashCode() {
		// A null part hashes as 0, which keeps equal keys at equal hashes.
		return (dataSourceName == null ? 0 : dataSourceName.hashCode()) * 31 + (queryName == null ? 0 : queryName.hashCode());
	}

	public String toString() {
		return dataSourceName + "." + queryName;
	}
}
