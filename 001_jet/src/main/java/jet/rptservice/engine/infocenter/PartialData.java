package jet.rptservice.engine.infocenter;

import jet.report.JetRptSubReport;
import jet.reportset.JetRptReport;

/**
 * The part of a data set a sub report shows: the records its sub links (parameter links to the
 * records of the view it is in) select.
 */
public class PartialData {
	private String dataSetName;
	private JetRptReport view;
	private JetRptSubReport subReport;

	public PartialData(String dataSetName, JetRptReport view, JetRptSubReport subReport) {
		this.dataSetName = dataSetName;
		this.view = view;
		this.subReport = subReport;
	}

	public JetRptSubReport getSubReport() {
		return subReport;
	}

	public String toString() {
		return "PartialData[" + dataSetName + ", " + (subReport == null ? null : subReport.getInstName()) + "]";
	}
}
