package jet.reportLogic.builder;

import jet.report.JetRptSectionObject;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.action.Action;

/**
 * Builds the creation of a section object (banded object) from its header, footer and child
 * infos; the action result is the new object. Stand-in: its bands are not made from the info yet.
 */
public class CreateSectionObjActionBuilder extends EditingActionBuilder {

	private SectionObjectInfo info;

	public CreateSectionObjActionBuilder(SectionObjectInfo info) {
		this.info = info;
	}

	private final CreatingAction action = new CreatingAction();

	public CreatingAction build() {
		JetRptSectionObject obj = new JetRptSectionObject();
		action.addAtomicAction(new CreatedObjectAction(obj));
		return action;
	}
}
