package jet.dataservice.api;

import com.mirevo.api.objectmanager.CatalogKey;

/**
 * The data service: the managed service (listed under this interface's name by the server's
 * service manager) that runs the queries of the catalogs it has registered.
 */
public interface JDataService {

	/** Forgets the catalog and what the service keeps for it. */
	public void unregistCatalog(CatalogKey catalogKey);
}
