package jet.reportLogic.builder;

import jet.report.JetRptCTCrossTab;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.action.Action;

/**
 * Builds the creation of a crosstab from its column, row and summary fields (CrosstableInfo) and
 * its title field; the action result is the new crosstab. Stand-in: the crosstab is made empty,
 * its header and summary cells are not laid out from the info yet.
 */
public class CreateCrossTabActionBuilder extends EditingActionBuilder {

	private CrosstableInfo info;
	private DisplayFieldInfo titleInfo;

	public CreateCrossTabActionBuilder(CrosstableInfo info, DisplayFieldInfo titleInfo) {
		this.info = info;
		this.titleInfo = titleInfo;
	}

	private final CreatingAction action = new CreatingAction();

	public CreatingAction build() {
		JetRptCTCrossTab obj = new JetRptCTCrossTab();
		action.addAtomicAction(new CreatedObjectAction(obj));
		return action;
	}
}
