/*
 * Pairs a report name with a view name so the two act as one map key; either part may be null.
 */
package jet.rptservice.pub;

/**
 * A report view named by its report and view name, usable as a key.
 */
public class KeyReportView {
	private String rptName;
	private String viewName;

	public KeyReportView(String rptName, String viewName) {
		this.rptName = rptName;
		this.viewName = viewName;
	}

	public String getRptName() {
		return rptName;
	}

	public String getViewName() {
		return viewName;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof KeyReportView))
			return false;
		KeyReportView k = (KeyReportView) o;
		return equal(rptName, k.rptName) && equal(viewName, k.viewName);
	}

	@Override
	public int hashCode() {
		// Each null part hashes as 0, in line with equal treating two nulls as equal; ("r", null)
		// hashes to "r".hashCode() * 31.
		return (rptName == null ? 0 : rptName.hashCode()) * 31 + (viewName == null ? 0 : viewName.hashCode());
	}

	@Override
	public String toString() {
		// For display only: "r/v", with a null part printed as "null".
		return rptName + "/" + viewName;
	}

	private static boolean equal(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
