package jet.reportLogic.builder;

import jet.report.JetRptParamForm;
import jet.reportLogic.objectInfo.ParamFormInfo;
import jet.reportLogic.action.Action;

/**
 * Builds the creation of a parameter form for the parameters of ParamFormInfo; the action result is
 * the new form. Stand-in: its parameter controls are not made from the info yet.
 */
public class CreateParamFormActionBuilder extends EditingActionBuilder {

	private ParamFormInfo info;

	public CreateParamFormActionBuilder(ParamFormInfo info) {
		this.info = info;
	}

	private final CreatingAction action = new CreatingAction();

	public CreatingAction build() {
		JetRptParamForm obj = new JetRptParamForm();
		action.addAtomicAction(new CreatedObjectAction(obj));
		return action;
	}
}
