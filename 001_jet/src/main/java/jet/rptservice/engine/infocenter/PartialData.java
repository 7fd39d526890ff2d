package jet.rptservice.engine.infocenter;

import java.util.Vector;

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

	public String getDataSetName() {
		return dataSetName;
	}

	public JetRptReport getView() {
		return view;
	}

	public JetRptSubReport getSubReport() {
		return subReport;
	}

	/** The sub link containers of the sub report object. */
	public Vector getSubLinkContainers() {
		return subReport == null ? new Vector() : subReport.getSubLinkContainers();
	}

	public String toString() {
		return "PartialData[" + dataSetName + ", " + (subReport == null ? null : subReport.getInstName()) + "]";
	}
}
