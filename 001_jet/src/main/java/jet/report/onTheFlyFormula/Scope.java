package jet.report.onTheFlyFormula;

import java.util.Vector;

import jet.controls.JetObject;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;

/**
 * Where on-the-fly formulas are looked up: the data set of a report, then the report itself.
 */
public class Scope {

	private JetRptReport report;
	private DataSet dataSet;

	public Scope(JetRptReport report, DataSet dataSet) {
		this.report = report;
		this.dataSet = dataSet;
	}

	/** The on-the-fly formula with that qualified name, or null. */
	public Object getBLNodeByBLQualifyName(String qualifiedName) {
		Object o = dataSet instanceof JetObject ? find((JetObject) dataSet, qualifiedName) : null;
		return o != null || report == null ? o : find(report, qualifiedName);
	}

	private static Object find(JetObject in, String name) {
		Vector v = in.getChildren();
		for (int i = 0; v != null && i < v.size(); i++) {
			Object o = v.elementAt(i);
			if (o instanceof JetRptFlyFormula && name != null && name.equals(((JetRptFlyFormula) o).getQualifiedName()))
				return o;
			if (o instanceof JetObject) {
				Object r = find((JetObject) o, name);
				if (r != null)
					return r;
			}
		}
		return null;
	}
}
