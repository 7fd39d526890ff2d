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
