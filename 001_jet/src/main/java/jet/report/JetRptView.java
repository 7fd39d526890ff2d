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
}
