package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptDataContainer;
import jet.reportset.JetRptReportSet;

/**
 * Stand-in for the converter of cube data containers ("convert cube automatically" before a DHTML
 * run). A container can be converted only when it is bound to a cube data set; the template model
 * of this project has no cube data sets, so the containers of a set are visited and stay as they
 * are.
 */
public class DataContainerConvertor {

	private static DataContainerConvertor instance;

	public static synchronized DataContainerConvertor getConvertInstant() {
		if (instance == null)
			instance = new DataContainerConvertor();
		return instance;
	}

	/** Whether the container is bound to a cube data set (none exist in this model). */
	public boolean isCanConvertDataContainer(JetRptDataContainer container) {
		return false;
	}

	public void doConvertDataContainer(JetRptDataContainer container) {
	}

	/** Converts every convertible data container of every report of the set. */
	public void doConvertDataContainerInReportSet(JetRptReportSet rptSet) {
		if (rptSet != null)
			convertAll(rptSet);
	}

	private void convertAll(JetObject parent) {
		Vector v = parent.getChildren();
		for (int i = 0; v != null && i < v.size(); i++) {
			Object o = v.elementAt(i);
			if (o instanceof JetRptDataContainer && isCanConvertDataContainer((JetRptDataContainer) o))
				doConvertDataContainer((JetRptDataContainer) o);
			if (o instanceof JetObject)
				convertAll((JetObject) o);
		}
	}
}
