package jet.util;

/**
 * The run-time settings a caller gives one report view: the style group its exports use and
 * whether numbers are computed with high precision.
 */
public class RuntimeInfo {
	private String exportStyleGroup;
	private boolean highPrecision;

	public String getExportStyleGroup() {
		return exportStyleGroup;
	}

	public void setExportStyleGroup(String s) {
		exportStyleGroup = s;
	}

	public boolean isHighPrecision() {
		return highPrecision;
	}

	public void setHighPrecision(boolean b) {
		highPrecision = b;
	}
}
