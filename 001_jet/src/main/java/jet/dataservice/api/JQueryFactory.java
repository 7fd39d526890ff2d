package jet.dataservice.api;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JDemandQuery;
import jet.dataengine.api.query.JDynamicQuery;

/**
 * Creates the queries a data service runs: on a catalog's data source, on demand, or over a
 * query given at run time.
 */
public interface JQueryFactory {

	public JDataSourceQuery createDataSourceQuery(CatalogKey catalogKey);

	public JDemandQuery createDemandQuery(CatalogKey catalogKey);

	public JDynamicQuery createDynammicQuery() throws jet.dataengine.api.DSException;
}
