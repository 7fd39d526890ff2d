package jet.rptengine;

import jet.report.JetRptDetailPanel;
import jet.report.JetRptSubReport;
import jet.report.chart.JetRptChartPlatform;
import jet.util.TreeIterater;

/**
 * Decides whether the result sections of a detail panel can be reused from record to record:
 * only when the panel holds no sub report or chart, whose results depend on more than the record.
 */
public class DSObjectRecycler {

	public static void setRecycleStatus(JetRptDetailPanel detail) {
		boolean recyclable = true;
		TreeIterater it = new TreeIterater(detail, false);
		Object o;
		while (recyclable && (o = it.next()) != null) {
			if (o instanceof JetRptSubReport || o instanceof JetRptChartPlatform)
				recyclable = false;
		}
		detail.setRecyclable(recyclable);
	}

	/** Released result objects by object type (Integer to Vector), reused before new ones are made. */
	private java.util.Hashtable pool = new java.util.Hashtable();

	/**
	 * A result object for a template object of the given type: a released one of that type when
	 * there is one, else a new one. The layout asks it only for sub reports' results (JDSSubReport).
	 */
	public synchronized Object recycleADSObject(int objectType) {
		java.util.Vector v = (java.util.Vector) pool.get(Integer.valueOf(objectType));
		if (v != null && !v.isEmpty()) {
			Object o = v.lastElement();
			v.removeElementAt(v.size() - 1);
			return o;
		}
		return new JDSSubReport();
	}
}
