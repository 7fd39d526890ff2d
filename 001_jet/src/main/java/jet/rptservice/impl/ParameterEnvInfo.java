package jet.rptservice.impl;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.dataservice.api.JDataService;
import jet.rptservice.api.RuntimeEnv;
import jet.universe.JetUUniverse;

/**
 * What a parameter environment is built from: the catalog, the run-time settings, and the data
 * service with the catalog's key there.
 */
public class ParameterEnvInfo {
	private JetUUniverse unv;
	private RuntimeEnv runtimeEnv;
	private JDataService ds;
	private CatalogKey catalogKey;

	public ParameterEnvInfo(JetUUniverse unv, RuntimeEnv runtimeEnv, JDataService ds, CatalogKey catalogKey) {
		this.unv = unv;
		this.runtimeEnv = runtimeEnv;
		this.ds = ds;
		this.catalogKey = catalogKey;
	}

	public JetUUniverse getUnv() {
		return unv;
	}

	public RuntimeEnv getRuntimeEnv() {
		return runtimeEnv;
	}

	public JDataService getDs() {
		return ds;
	}

	public CatalogKey getCatalogKey() {
		return catalogKey;
	}
}
