package jet.rptengine.util;

import java.util.List;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;

/**
 * Helpers for the filter controls shown on a report (on-screen filters).
 */
public class OnScreenFilterTool {

	private OnScreenFilterTool() {
	}

	/**
	 * The columns (run-time column names) the filter controls filter a data container by, each
	 * once: the fields the container's query must give beside its own.
	 */
	public static List getColumnNameForOnScreenFilter(List filterControls, JetRptDataContainer dataContainer) {
		Vector names = new Vector();
		for (int i = 0; filterControls != null && i < filterControls.size(); i++) {
			JetProperty p = ((JetRptFilterControl) filterControls.get(i)).nameToProperty("RuntimeColumnName");
			Object name = p == null ? null : p.getObject();
			if (name != null && name.toString().length() > 0 && !names.contains(name.toString()))
				names.addElement(name.toString());
		}
		return names;
	}
}
