package jet.rptservice.impl;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.dataservice.api.JDataService;
import jet.rptservice.api.RuntimeEnv;
import jet.universe.JetUUniverse;

/**
 * What CatalogQueryParameterEnvImpl is built from: a data source of the catalog and the queries
 * of it whose parameters are wanted.
 */
public class CatalogParameterEnvInfo extends ParameterEnvInfo {
	private String dataSource;
	private String[] qrys;

	public CatalogParameterEnvInfo(JetUUniverse unv, String dataSource, String[] qrys, RuntimeEnv runtimeEnv,
			JDataService ds, CatalogKey catalogKey) {
		super(unv, runtimeEnv, ds, catalogKey);
		this.dataSource = dataSource;
		this.qrys = qrys;
	}

	public String getDataSource() {
		return dataSource;
	}

	public String[] getQrys() {
		return qrys;
	}
}
