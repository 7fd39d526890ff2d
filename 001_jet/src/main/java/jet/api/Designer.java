package jet.api;

import jet.universe.JetUUniverse;

/**
 * A design session on one catalog: it holds the catalog open (referred) until exit.
 */
public class Designer
{
	private JetUUniverse universe;
	private CatalogAPI catalogAPI;

	/** Opens the catalog file at path. */
	public Designer(String path) throws Exception
	{
		this(JetUUniverse.LoadUniverse(path));
	}

	public Designer(JetUUniverse universe)
	{
		this.universe = universe;
		universe.refer();
		this.catalogAPI = new CatalogAPI(universe);
	}

	public CatalogAPI getCatalogAPI()
	{
		return catalogAPI;
	}

	/** Releases the catalog. */
	public void exit()
	{
		if (universe != null)
			universe.free();
		universe = null;
	}
}
