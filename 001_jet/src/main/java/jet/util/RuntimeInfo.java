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

	/** The layout type asked for (0: the report's own). */
	private int layoutType;

	public int getLayoutType() {
		return layoutType;
	}
}
