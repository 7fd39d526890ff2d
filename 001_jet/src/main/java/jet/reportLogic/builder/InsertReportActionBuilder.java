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
		// the report set logic's insert: the set's unnamed objects get names
		action.addAtomicAction(new jet.reportLogic.action.AtomicAction() {
			public Object doAction() {
				jet.reportLogic.objectLogic.ObjectLogicFactory.getReportSetLogic().addReport(rptset, report);
				return report;
			}

			public void undoAction() {
				rptset.remove(report);
			}
		});
		return action;
	}

	protected Action getAction() {
		return action;
	}
}
