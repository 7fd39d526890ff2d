package jet.report;

import jet.controls.JetString;

/**
 * One view (layout) of a report.
 */
public class JetRptView extends JetRptContainer {

	public JetString displayName = new JetString(this, "DisplayName");

	protected int status;

	public JetRptView() {
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int s) {
		status = s;
	}

	public String getDisplayName() {
		String s = displayName.get();
		return s == null || s.length() == 0 ? getInstName() : s;
	}

	/** The style sheet file the view's objects take their styles from: the view's StyleFile property, else the report's; null when none. */
	public String getCSSFileName() {
		for (Object o = this; o instanceof jet.controls.JetObject; o = ((jet.controls.JetObject) o).getParent()) {
			jet.controls.JetProperty p = ((jet.controls.JetObject) o).nameToProperty("StyleFile");
			String s = p == null ? null : p.toUnitString();
			if (s != null && s.trim().length() > 0)
				return s;
		}
		return null;
	}
}
