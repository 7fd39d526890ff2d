/*
 * Declares the editing operations on the modes, renderers and event-to-action bindings of report
 * objects; ObjectLogicFactory.getModeRendererLogic hands out one shared instance. Many operations
 * come in pairs. One form takes a component and is named for its current renderer, and the other
 * takes an RptRenderer directly. getComponentCurrentRenderer returns an RptRenderer for a
 * component.
 */
package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.mode.JetRptModeContainer;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptEventToActionItem;
import jet.report.mode.common.RptMode;
import jet.report.mode.common.RptRenderer;

/**
 * Which mode and renderer a report object is shown with, and which actions its events run. A
 * mode shared by several objects is copied before one of them changes it.
 */
public interface ModeRendererLogic {

	public RptMode createMode(int renderType);
	public RptRenderer createRender(int renderType);
	public boolean addModeToContainer(JetObject comp);
	public boolean removeMode(JetObject comp);
	public boolean removeMode(RptMode mode);
	public RptMode renameModeDispName(JetObject comp, String dispName);
	public RptRenderer changeRenderer(JetObject comp, int renderType);
	public boolean removeRenderer(JetObject comp, int renderType);
	public Hashtable getRenderProperties(JetObject comp);
	/**
	 * Two overloads: the second takes an extra int repairFlag, and the first omits it.
	 */
	public boolean setRenderProperty(JetObject comp, String propertyName, Object newValue, boolean finished);
	public boolean setRenderProperty(JetObject comp, String propertyName, Object newValue, boolean finished, int repairFlag);
	/**
	 * In the component forms an event action is identified by an event id, an int array of
	 * parameters and the action itself. The renderer forms take an RptEventToActionItem in place
	 * of these three values.
	 */
	public boolean addEventActionToCurrentRenderer(JetObject comp, int eventId, int[] param, RptAction action);
	public boolean addEventActionToRenderer(RptRenderer renderer, RptEventToActionItem item);
	public boolean removeEventActionFromCurrentRenderer(JetObject comp, int eventId, int[] param, RptAction action);
	public boolean removeEventActionFormRenderer(RptRenderer renderer, RptEventToActionItem item);
	public Vector removeAllEventActionInCurrentRenderer(JetObject comp);
	public Vector removeAllEventActionInRenderer(RptRenderer renderer);
	/**
	 * The list forms take a Vector of event actions and return a Vector. Both list-adding forms
	 * take the same boolean hasProperty flag, and the reset forms return nothing.
	 */
	public Vector addEventActionListToCurrentRender(JetObject comp, Vector newEventActionList, boolean hasProperty);
	public Vector addEventActionListToRender(RptRenderer renderer, Vector newEventActionList, boolean hasProperty);
	public void resetEventActionListOfCurrentRender(JetObject comp, Vector newEventActionList);
	public void resetEventActionListOfRender(RptRenderer renderer, Vector newEventActionList);
	public boolean resetEventActionOfCurrentRender(JetObject comp, int eventId, int[] param, RptAction oldAction, RptAction newAction);
	public boolean resetEventActionOfRender(RptRenderer renderer, RptEventToActionItem item, RptEventToActionItem newItem);
	public void regroupModeContainer(JetRptModeContainer mc);
	public RptRenderer getComponentCurrentRenderer(JetObject comp);
	public void hookOfComponentWithRender(JetObject comp);
}
