package jet.webreport.service;

import java.util.List;
import java.util.Vector;

import jet.report.JetRptCTCrossTab;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.webreport.beans.Name;

/**
 * Finds the components of a report for the web viewers.
 */
public class ComponentKit {

	/** The kinds of component a filter can be put on: crosstabs, charts, tables and section objects. */
	public static Class[] canFilterTypes() {
		return new Class[] {JetRptCTCrossTab.class, JetRptChartPlatform.class, JetRptNewTable.class,
				JetRptSectionObject.class};
	}

	/**
	 * The names (Name items) of the components under root, at any depth and in order, that are of
	 * one of the types; added to into (a new list when into is null).
	 */
	public static List getMatchedChildComponents(List into, JetRptObject root, Class[] types) {
		List out = into == null ? new Vector() : into;
		Vector v = root == null ? null : root.getChildren();
		for (int i = 0; v != null && i < v.size(); i++) {
			Object o = v.elementAt(i);
			for (int j = 0; j < types.length; j++)
				if (types[j].isInstance(o)) {
					out.add(new Name(((JetRptObject) o).getInstName()));
					break;
				}
			if (o instanceof JetRptObject)
				getMatchedChildComponents(out, (JetRptObject) o, types);
		}
		return out;
	}
}
