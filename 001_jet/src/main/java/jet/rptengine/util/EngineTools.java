package jet.rptengine.util;

import jet.report.JetRptDataContainer;
import jet.reportset.JetRptDataSet;

/**
 * Helpers of the report engine's run-time parse.
 */
public class EngineTools {

	/** One line for the log naming a data container, its kind and the data set it lays out. */
	public static String printContainerInfor(JetRptDataContainer container) {
		if (container == null)
			return "null";
		JetRptDataSet ds = container.getDataSet();
		String kind = container.getClass().getName();
		kind = kind.substring(kind.lastIndexOf('.') + 1);
		return kind + "[" + container.getInstName() + "], dataset: " + (ds == null ? "none" : ds.getInstName());
	}
}
