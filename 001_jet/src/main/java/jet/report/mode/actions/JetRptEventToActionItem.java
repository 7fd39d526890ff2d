/*
 * Binds a renderer event to an action, keeping the condition values as comma separated text in the
 * Condition property; setCondition writes that text and getCondition parses it back into an int
 * array.
 */
package jet.report.mode.actions;

import jet.controls.JetNumber;
import jet.controls.JetReference;
import jet.controls.JetString;
import jet.report.JetRptObject;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptEventToActionItem;

/**
 * A renderer's binding of an event (type and condition values) to an action.
 */
public class JetRptEventToActionItem extends JetRptObject implements RptEventToActionItem {

	public JetNumber eventType = new JetNumber(this, "EventType");
	/** The condition values, as a comma separated list. */
	public JetString condition = new JetString(this, "Condition");
	public JetReference refAction = new JetReference(this, "Action");

	public JetRptEventToActionItem() {
	}

	public JetRptEventToActionItem(int eventType, int[] condition, RptAction action) {
		this.eventType.set(eventType);
		setCondition(condition);
		refAction.setObject(action);
	}

	public int getEventType() {
		return eventType.get();
	}

	/**
	 * Null or empty text gives an empty array; otherwise each part is trimmed and parsed, so "3,
	 * 5" gives {3, 5}.
	 */
	public int[] getCondition() {
		String s = condition.get();
		if (s == null || s.length() == 0)
			return new int[0];
		String[] p = s.split(",");
		int[] a = new int[p.length];
		for (int i = 0; i < p.length; i++)
			a[i] = Integer.parseInt(p[i].trim());
		return a;
	}

	/**
	 * A null or empty array stores empty text, which getCondition reads back as an empty array;
	 * {3, 5} is stored as "3,5".
	 */
	public void setCondition(int[] c) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; c != null && i < c.length; i++) {
			if (i > 0)
				sb.append(',');
			sb.append(c[i]);
		}
		condition.set(sb.toString());
	}

	public RptAction getRefAction() {
		return (RptAction) refAction.getObject();
	}

	public void setRefAction(RptAction action) {
		refAction.setObject(action);
	}
}
