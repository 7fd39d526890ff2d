package jet.rptservice.design;

import java.util.Vector;

/**
 * The parameters a design action needs before it can run, and whether the action changes the
 * data the report fetches.
 */
public class InteractionParameterInfo {
	private Vector paramNames = new Vector();
	private boolean exportData;

	public Vector getParamNames() {
		return paramNames;
	}

	public void setParameterNames(Vector paramNames) {
		this.paramNames = paramNames == null ? new Vector() : paramNames;
	}

	public void setExportData(boolean exportData) {
		this.exportData = exportData;
	}
}
