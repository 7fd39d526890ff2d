package jet.reportLogic.builder;

import jet.report.JetRptPagePanel;
import jet.reportLogic.action.Action;
import jet.reportset.JetRptReport;

/**
 * Builds the action that adds a page panel to a report, after its other children; it gives the
 * panel, and undo takes it out.
 */
public class AddPagePanelActionBuilder extends EditingActionBuilder {

	private JetRptReport report;
	private JetRptPagePanel pagePanel;

	public AddPagePanelActionBuilder(JetRptReport report, JetRptPagePanel pagePanel) {
		this.report = report;
		this.pagePanel = pagePanel;
	}

	private final CreatingAction action = new CreatingAction();

	public CreatingAction build() {
		action.addAtomicAction(new AddChildAction(report, pagePanel, -1));
		return action;
	}

	protected Action getAction() {
		return action;
	}
}
