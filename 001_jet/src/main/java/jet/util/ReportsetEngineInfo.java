package jet.util;

/**
 * What a report set engine tells of itself: the user it runs for, the reports it runs with their
 * view engines' information, and what its data service holds.
 */
public class ReportsetEngineInfo {
	private String user;
	private String[] runningReportName;
	private ReportEngineInfo[] reportEngineInfo;
	private DataEngineInfo dataEngineInfo;

	public String getUser() {
		return user;
	}

	public void setUser(String u) {
		user = u;
	}

	public String[] getRunningReportName() {
		return runningReportName;
	}

	public void setRunningReportName(String[] names) {
		runningReportName = names;
	}

	public ReportEngineInfo[] getReportEngineInfo() {
		return reportEngineInfo;
	}

	public void setReportEngineInfo(ReportEngineInfo[] infos) {
		reportEngineInfo = infos;
	}

	public DataEngineInfo getDataEngineInfo() {
		return dataEngineInfo;
	}

	public void setDataEngineInfo(DataEngineInfo info) {
		dataEngineInfo = info;
	}
}
