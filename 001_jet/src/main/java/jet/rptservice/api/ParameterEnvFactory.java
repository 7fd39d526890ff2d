/*
 * Builds a report set's parameter environment by packing the catalog, the direct parse info,
 * report names, run-time environment, data service and catalog key into a
 * ReportSetParameterEnvInfo, attaching any extra business view nodes, and wrapping that info in a
 * ReportSetParameterEnvImpl.
 */
package jet.rptservice.api;

import com.mirevo.api.objectmanager.CatalogKey;

import java.util.List;

import jet.dataservice.api.JDataService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.impl.ReportSetParameterEnvImpl;
import jet.rptservice.impl.ReportSetParameterEnvInfo;
import jet.universe.JetUUniverse;

/**
 * Makes the parameter environment of a report set's reports.
 */
public class ParameterEnvFactory {

	/**
	 * Private so the class is only used through its static factory methods.
	 */
	private ParameterEnvFactory() {
	}

	public static ReportSetParameterEnv createParameterEnv(JetUUniverse catalog, RptSetDirectInfo rptSetDirectInfo,
			String[] reportNames, RuntimeEnv runtimeEnv, JDataService ds, CatalogKey catalogKey)
			throws JRScheduleException {
		// Same as the longer overload with no extra business view nodes.
		return createParameterEnv(catalog, rptSetDirectInfo, reportNames, runtimeEnv, ds, catalogKey, null);
	}

	/** blNodes: extra business view nodes (ExternalBLNodeInfo) whose parameters are asked too */
	public static ReportSetParameterEnv createParameterEnv(JetUUniverse catalog, RptSetDirectInfo rptSetDirectInfo,
			String[] reportNames, RuntimeEnv runtimeEnv, JDataService ds, CatalogKey catalogKey, List blNodes)
			throws JRScheduleException {
		ReportSetParameterEnvInfo info = new ReportSetParameterEnvInfo(catalog, null, rptSetDirectInfo, reportNames,
				runtimeEnv, ds, catalogKey);
		// Set on the info before the environment is built from it, so the new environment already
		// holds these nodes.
		info.setBLNodes(blNodes);
		return new ReportSetParameterEnvImpl(info);
	}
}
