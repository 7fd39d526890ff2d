package jet.reportLogic.builder;

import jet.report.JetRptFilterControl;
import jet.report.OnScreenFilter;
import jet.reportLogic.objectInfo.FilterControlInfo;
import jet.reportLogic.action.Action;

/**
 * Builds the creation of a filter control over the columns of FilterControlInfo; the action result
 * is the new control.
 */
public class CreateFilterControlActionBuilder extends EditingActionBuilder {

	private FilterControlInfo info;

	public CreateFilterControlActionBuilder(FilterControlInfo info) {
		this.info = info;
	}

	private final CreatingAction action = new CreatingAction();

	public CreatingAction build() {
		JetRptFilterControl obj = new JetRptFilterControl();
		for (int i = 0; info != null && i < info.getOSFEntryList().size(); i++)
			obj.addFilterEntry((OnScreenFilter.OSFEntry) info.getOSFEntryList().get(i));
		action.addAtomicAction(new CreatedObjectAction(obj));
		return action;
	}
}
