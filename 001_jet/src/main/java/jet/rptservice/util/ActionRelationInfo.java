package jet.rptservice.util;

import jet.report.JetRptDataContainer;

/**
 * A data container a design action touched and how much of its data the engine must fetch
 * again: all of it, or only the part the action changed.
 */
public class ActionRelationInfo {
	public static final int FULL_DATA_LEVEL = 1;
	public static final int PARTIAL_DATA_LEVEL = 2;

	private JetRptDataContainer container;
	private int dataLevel;

	public ActionRelationInfo(JetRptDataContainer container, int dataLevel) {
		this.container = container;
		this.dataLevel = dataLevel;
	}

	public JetRptDataContainer getContainer() {
		return container;
	}

	public int getDataLevel() {
		return dataLevel;
	}

	@Override
	public String toString() {
		return "ActionRelationInfo[" + (container == null ? null : container.getInstName())
				+ (dataLevel == FULL_DATA_LEVEL ? ", full]" : ", partial]");
	}
}
