package jet.rptservice.impl;

import com.mirevo.api.objectmanager.CatalogKey;

import java.util.List;

import jet.dataservice.api.JDataService;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.api.RptSetFullInfo;
import jet.rptservice.api.RuntimeEnv;
import jet.universe.JetUUniverse;

/**
 * What ReportSetParameterEnvImpl and ParameterEnvAdapterImpl are built from: the report set's
 * parsed templates (full, or direct to be parsed fully over the catalog), the reports whose
 * parameters are wanted (null: all) and extra business view nodes (ExternalBLNodeInfo) whose
 * parameters are asked too.
 */
public class ReportSetParameterEnvInfo extends ParameterEnvInfo {
	private RptSetFullInfo rptSetInfo;
	private RptSetDirectInfo rptSetDirInfo;
	private String[] rpts;
	private List blNodes;

	public ReportSetParameterEnvInfo(JetUUniverse unv, RptSetFullInfo rptSetInfo, RptSetDirectInfo rptSetDirInfo,
			String[] rpts, RuntimeEnv runtimeEnv, JDataService ds, CatalogKey catalogKey) {
		super(unv, runtimeEnv, ds, catalogKey);
		this.rptSetInfo = rptSetInfo;
		this.rptSetDirInfo = rptSetDirInfo;
		this.rpts = rpts;
	}

	public RptSetFullInfo getRptSetInfo() {
		return rptSetInfo;
	}

	public RptSetDirectInfo getRptSetDirInfo() {
		return rptSetDirInfo;
	}

	public String[] getRpts() {
		return rpts;
	}

	public List getBLNodes() {
		return blNodes;
	}

	public void setBLNodes(List blNodes) {
		this.blNodes = blNodes;
	}
}
