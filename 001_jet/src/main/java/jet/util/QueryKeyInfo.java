package jet.util;

/**
 * What names a query of a report: the report (owner) it belongs to, its catalog, data source and
 * query names.
 */
public interface QueryKeyInfo {

	public String getOwnerId();

	public String getCatalogName();

	public String getDataSourceName();

	public String getQueryName();
}
