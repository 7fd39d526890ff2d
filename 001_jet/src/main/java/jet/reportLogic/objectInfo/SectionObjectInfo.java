package jet.reportLogic.objectInfo;

import java.util.Vector;

import jet.controls.JetProperty;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;

/**
 * The description of a section object to create: its headers, footers and the other parts, with
 * the data set it is bound to.
 */
public class SectionObjectInfo {

	private Vector headerInfos = new Vector();
	private Vector footerInfos = new Vector();
	private Vector children = new Vector();
	private Object dataSet;
	private boolean inheritDataSet;

	public Vector getHeaderInfos() {
		return headerInfos;
	}

	public Vector getFooterInfos() {
		return footerInfos;
	}

	public Vector getChildren() {
		return children;
	}

	public Object getDataSet() {
		return dataSet;
	}

	public void setDataSet(Object dataSet) {
		this.dataSet = dataSet;
	}

	public boolean isInheritDataSet() {
		return inheritDataSet;
	}

	public void setInheritDataSet(boolean b) {
		inheritDataSet = b;
	}

	/**
	 * The room the separators between the shown sections take along the stacking direction: one
	 * separator (of the object's SeparatorWidth, 0 when it has none) between each two sections
	 * that are neither invisible nor suppressed.
	 */
	public static int getAllSeparatorWidth(JetRptSectionObject sectionObject) {
		JetProperty p = sectionObject.nameToProperty("SeparatorWidth");
		int w = 0;
		if (p != null && p.getObject() instanceof Number)
			w = ((Number) p.getObject()).intValue();
		Vector v = sectionObject.getSections();
		int shown = 0;
		for (int i = 0; i < v.size(); i++) {
			JetRptSection s = (JetRptSection) v.elementAt(i);
			if (!s.invisible.get() && !s.suppressed.get())
				shown++;
		}
		return shown > 1 ? (shown - 1) * w : 0;
	}
}
