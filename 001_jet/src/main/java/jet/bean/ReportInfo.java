package jet.bean;

import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportLogic;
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
		// one schema a line of the report's bursting schemas, each line starting with its name
		ReportLogic logic = ObjectLogicFactory.getReportLogic();
		if (logic.isBurstingReport(report)) {
			String[] lines = report.burstingSchemas.get().trim().split("\\s*\n\\s*");
			burstingSchemas = new BurstingSchema[lines.length];
			for (int i = 0; i < lines.length; i++)
				burstingSchemas[i] = logic.getBurstingSchema(report, lines[i].split("\\|", -1)[0]);
		}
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
