package jet.reportLogic.builder;

import jet.controls.JetObject;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.reportLogic.action.Action;

/**
 * Builds the action that creates one of the objects a report's frame is made of, by its type:
 * the page header panel (16) or the page footer panel (17), as TemplateKit.createJetRptReport asks
 * for them. It gives the new object; a type it doesn't know is an IllegalArgumentException.
 */
public class CreateOtherObjectActionBuilder extends EditingActionBuilder {

	public static final int PAGE_HEADER_PANEL = 16;
	public static final int PAGE_FOOTER_PANEL = 17;

	private int objType;

	public CreateOtherObjectActionBuilder(int objType) {
		this.objType = objType;
	}

	private final CreatingAction action = new CreatingAction();

	public CreatingAction build() {
		JetObject o;
		switch (objType) {
			case PAGE_HEADER_PANEL:
				o = new JetRptPageHeaderPanel();
				break;
			case PAGE_FOOTER_PANEL:
				o = new JetRptPageFooterPanel();
				break;
			default:
				throw new IllegalArgumentException("Unknown object type " + objType);
		}
		action.addAtomicAction(new CreatedObjectAction(o));
		return action;
	}

	protected Action getAction() {
		return action;
	}
}
