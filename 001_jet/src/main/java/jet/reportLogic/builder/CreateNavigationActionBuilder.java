package jet.reportLogic.builder;

import jet.report.navigation.JetRptNavigation;
import jet.reportLogic.action.Action;

/**
 * Builds the creation of a page navigation bar whose buttons come in the given order; the action
 * result is the new bar. Stand-in: the buttons are not made yet.
 */
public class CreateNavigationActionBuilder extends EditingActionBuilder {

	private int[] buttonOrder;

	public CreateNavigationActionBuilder(int[] buttonOrder) {
		this.buttonOrder = buttonOrder;
	}

	private final CreatingAction action = new CreatingAction();

	public CreatingAction build() {
		JetRptNavigation obj = new JetRptNavigation();
		action.addAtomicAction(new CreatedObjectAction(obj));
		return action;
	}
}
