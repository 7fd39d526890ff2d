package jet.bean;

import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportset.JetRptReport;
import jet.universe.JetUUniverse;

/**
 * The description of a report of a report set as the bean API gives it out: its name, display
 * name, views and bursting schemas.
 */
public class ReportInfo {
	private String rptName;
	private String displayName;
	private String[] viewNames;
	private BurstingSchema[] burstingSchemas;
	private int rptStatus = 2;

	public ReportInfo(JetRptReport report, JetUUniverse universe) {
		rptName = report.getInstName();
		displayName = report.getDisplayName();
		viewNames = report.getAllViewName();
	}

	public String getRptName() {
		return rptName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public BurstingSchema[] getBurstingSchemas() {
		return burstingSchemas;
	}

	/** 0 the current report of the set, 1 an opened report, 2 any other. */
	public int getRptStatus() {
		return rptStatus;
	}

	public void setRptStatus(int status) {
		rptStatus = status;
	}
}
