package jet.rptservice.api;

/**
 * Gives the run-time source of a data source's records (null: the catalog's connection).
 */
public interface IDynamicQueryInfoProvider {

	public IDynamicQueryInfo getDynamicQueryInfo(String dataSourceName);
}
