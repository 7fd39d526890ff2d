package jet.reportLogic.builder;

import jet.report.JetRptPagePanel;
import jet.reportLogic.action.Action;

/**
 * Builds the action that creates a page panel: it gives the new panel, a body page (page usage 1)
 * or a header page (usage 0), in portrait (orientation 0) or landscape (1).
 */
public class CreatePagePanelActionBuilder extends EditingActionBuilder {

	private boolean bodyPage;
	private boolean portrait;

	public CreatePagePanelActionBuilder(boolean bodyPage, boolean portrait) {
		this.bodyPage = bodyPage;
		this.portrait = portrait;
	}

	private final CreatingAction action = new CreatingAction();

	public CreatingAction build() {
		JetRptPagePanel panel = new JetRptPagePanel();
		panel.pageUsage.setValue(Integer.valueOf(bodyPage ? 1 : 0));
		panel.pageOrient.setValue(Integer.valueOf(portrait ? 0 : 1));
		action.addAtomicAction(new CreatedObjectAction(panel));
		return action;
	}

	protected Action getAction() {
		return action;
	}
}
