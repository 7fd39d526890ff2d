package jet.report.mode.common;

/**
 * Binds an event of a renderer (type and condition) to an action.
 */
public interface RptEventToActionItem {

	public int getEventType();

	public int[] getCondition();

	public RptAction getRefAction();

	public void setRefAction(RptAction action);
}
