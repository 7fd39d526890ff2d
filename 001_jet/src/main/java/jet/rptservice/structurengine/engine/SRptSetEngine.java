package jet.rptservice.structurengine.engine;

import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;

/**
 * The report set the structure engine gives data for, over its catalog: the report set, its name
 * and the names of its reports and data sets.
 */
public class SRptSetEngine {
	private JetUUniverse universe;
	private JetRptReportSet reportSet;
	private String rptSetName;

	public SRptSetEngine(JetUUniverse universe, JetRptReportSet reportSet, String rptSetName) {
		this.universe = universe;
		this.reportSet = reportSet;
		this.rptSetName = rptSetName;
	}

	public JetUUniverse getUniverse() {
		return universe;
	}

	public JetRptReportSet getReportSet() {
		return reportSet;
	}

	public String getRptSetName() {
		return rptSetName;
	}

	public String[] getReportNames() {
		return reportSet.getAllReportsName();
	}

	public String[] getDataSetNames() {
		return reportSet.getDataSetIds();
	}
}
