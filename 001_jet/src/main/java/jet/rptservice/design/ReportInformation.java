package jet.rptservice.design;

/**
 * A report of a report set file as its sheet list shows it: name, display name, status and
 * whether it is a bursting report.
 */
public class ReportInformation {
	private String rptName;
	private String rptDisplayName;
	private int status;
	private boolean burstingReport;

	public ReportInformation(String rptName) {
		this.rptName = rptName;
	}

	public String getRptDisplayName() {
		return rptDisplayName;
	}

	public void setRptDisplayName(String rptDisplayName) {
		this.rptDisplayName = rptDisplayName;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setBurstingReport(boolean burstingReport) {
		this.burstingReport = burstingReport;
	}
}
