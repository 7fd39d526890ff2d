package jet.reportLogic.builder;

import java.util.Vector;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.ActionException;

/**
 * The action of the create and filter builders, whose steps can't fail once built: the design
 * actions do it without handling ActionException, so a step that fails anyway surfaces as an
 * IllegalStateException.
 */
public class CreatingAction extends Action {

	public Vector doAction() {
		try {
			return super.doAction();
		} catch (ActionException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}
}
