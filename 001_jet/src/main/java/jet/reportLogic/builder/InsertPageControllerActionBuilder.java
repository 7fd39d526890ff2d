package jet.reportLogic.builder;

import jet.controls.JetObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptReportBody;
import jet.reportLogic.action.Action;
import jet.reportset.JetRptReport;

/**
 * Builds the action that gives a page panel its page controller: the page header panel goes
 * first in the page and the page footer panel last, so that the page lays out header, the body's
 * records and footer. fromIndex and toIndex are the body children the page starts and ends at;
 * equal indexes (a new report) mean the page holds every record the body gets. It gives the
 * header and the footer; either may be null.
 */
public class InsertPageControllerActionBuilder extends EditingActionBuilder {

	private JetRptReport report;
	private JetRptPagePanel pagePanel;
	private JetRptReportBody body;
	private Object header;
	private Object footer;
	private int fromIndex;
	private int toIndex;

	public InsertPageControllerActionBuilder(JetRptReport report, JetRptPagePanel pagePanel, JetRptReportBody body,
			Object header, Object footer, int fromIndex, int toIndex) {
		this.report = report;
		this.pagePanel = pagePanel;
		this.body = body;
		this.header = header;
		this.footer = footer;
		this.fromIndex = fromIndex;
		this.toIndex = toIndex;
	}

	private final CreatingAction action = new CreatingAction();

	public CreatingAction build() {
		if (body != null && (fromIndex < 0 || toIndex < fromIndex || toIndex > body.getChildren().size()))
			throw new IllegalArgumentException("Page range " + fromIndex + ".." + toIndex + " outside the body");
		if (header instanceof JetObject)
			action.addAtomicAction(new AddChildAction(pagePanel, (JetObject) header, 0));
		if (footer instanceof JetObject)
			action.addAtomicAction(new AddChildAction(pagePanel, (JetObject) footer, -1));
		return action;
	}

	protected Action getAction() {
		return action;
	}
}
