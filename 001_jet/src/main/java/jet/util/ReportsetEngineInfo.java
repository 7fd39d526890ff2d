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

	public void setUser(String u) {
		user = u;
	}

	public void setRunningReportName(String[] names) {
		runningReportName = names;
	}

	public void setReportEngineInfo(ReportEngineInfo[] infos) {
		reportEngineInfo = infos;
	}

	public void setDataEngineInfo(DataEngineInfo info) {
		dataEngineInfo = info;
	}
}
