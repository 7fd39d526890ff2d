package jet.rptservice.pub;

import java.util.Hashtable;

/**
 * What a run of the structure engine keeps of one report: its direct and full template infos, the
 * run info of each data container by name, and the report's run-time data source infos.
 */
public class ReportRunInfo {

	private ReportDirectInfo directInfo;
	private Object fullInfo;
	private Hashtable containerRunInfos = new Hashtable();
	private Hashtable rptRuntimeDataSourceInfo = new Hashtable();

	public ReportRunInfo(ReportDirectInfo directInfo, Object fullInfo) {
		this.directInfo = directInfo;
		this.fullInfo = fullInfo;
	}

	public ReportDirectInfo getRptDirectInfo() {
		return directInfo;
	}

	public DataContainerRunInfo getContainerRunInfo(String name) {
		return name == null ? null : (DataContainerRunInfo) containerRunInfos.get(name);
	}

	public void setContainerRunInfo(String name, DataContainerRunInfo info) {
		containerRunInfos.put(name, info);
	}

	public Hashtable getRptRuntimeDataSourceInfo() {
		return rptRuntimeDataSourceInfo;
	}

	/** The group infos of the report's objects by object key, and the catalog-level run-time data source infos. */
	private Hashtable objectKeyToGroupInfo = new Hashtable();
	private Hashtable runtimeDataSourceInfo = new Hashtable();

	public Hashtable getObjectKeyToGroupInfo() {
		return objectKeyToGroupInfo;
	}

	public Hashtable getRuntimeDataSourceInfo() {
		return runtimeDataSourceInfo;
	}
}
