package jet.reportLogic.objectLogic;

import jet.report.JetRptCTCrossTab;

/**
 * The logic of crosstabs: a data container logic with the crosstab's own questions.
 */
public interface CrosstabLogic extends DataContainerLogic {

	/** Whether the crosstab has no structure yet: no header column and no summary. */
	public boolean isBlankStructureCrosstab(JetRptCTCrossTab crossTab);
}
