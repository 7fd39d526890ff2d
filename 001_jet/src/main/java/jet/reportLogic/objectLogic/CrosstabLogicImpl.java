package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptObject;

/**
 * The logic of crosstabs.
 */
public class CrosstabLogicImpl extends DataContainerLogicImpl implements CrosstabLogic {

	public boolean isBlankStructureCrosstab(JetRptCTCrossTab crossTab) {
		return crossTab == null || !hasStructure(crossTab);
	}

	public java.util.List getAvailableRscListForLink(jet.report.JetRptField field, boolean fromBl) {
		java.util.List list = new java.util.ArrayList();
		Object p = field;
		while (p instanceof jet.controls.JetObject && !(p instanceof JetRptCTCrossTab))
			p = ((jet.controls.JetObject) p).getParent();
		if (p instanceof JetRptCTCrossTab)
			addHeaders((JetRptObject) p, field, fromBl, list);
		return list;
	}

	private static void addHeaders(JetRptObject obj, jet.report.JetRptField field, boolean fromBl, java.util.List list) {
		Vector v = obj.getChildren();
		for (int i = 0; v != null && i < v.size(); i++) {
			Object o = v.elementAt(i);
			if (o instanceof JetRptCTHdDBField) {
				JetRptCTHdDBField hd = (JetRptCTHdDBField) o;
				if (field instanceof JetRptCTHdDBField) {
					JetRptCTHdDBField self = (JetRptCTHdDBField) field;
					if (self.isXheader.get() != hd.isXheader.get() || hd.depth.get() > self.depth.get())
						continue;
				}
				String bl = hd.blColumnName.get();
				list.add(hd.getInstName());
				list.add(fromBl && bl != null && bl.length() > 0 ? bl : hd.columnName.get());
			} else if (o instanceof JetRptObject)
				addHeaders((JetRptObject) o, field, fromBl, list);
		}
	}

	private static boolean hasStructure(JetRptObject obj) {
		Vector v = obj.getChildren();
		for (int i = 0; v != null && i < v.size(); i++) {
			Object o = v.elementAt(i);
			if (o instanceof JetRptCTHdDBField || o instanceof JetRptCTAggInfo)
				return true;
			if (o instanceof JetRptObject && hasStructure((JetRptObject) o))
				return true;
		}
		return false;
	}
}
