package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;

/**
 * Builds the action that inserts a report sheet into a report set, after its other reports (the
 * set's current report is its first unless set otherwise). It gives the report.
 */
public class InsertReportActionBuilder extends EditingActionBuilder {

	private JetRptReportSet rptset;
	private JetRptReport report;

	public InsertReportActionBuilder(JetRptReportSet rptset, JetRptReport report) {
		this.rptset = rptset;
		this.report = report;
	}

	private final CreatingAction action = new CreatingAction();

	public CreatingAction build() {
		report.setReportset(rptset);
		action.addAtomicAction(new AddChildAction(rptset, report, -1));
		return action;
	}

	protected Action getAction() {
		return action;
	}
}
