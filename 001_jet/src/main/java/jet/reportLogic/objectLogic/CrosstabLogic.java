package jet.reportLogic.objectLogic;

import jet.report.JetRptCTCrossTab;

/**
 * The logic of crosstabs: a data container logic with the crosstab's own questions.
 */
public interface CrosstabLogic extends DataContainerLogic {

	/** Whether the crosstab has no structure yet: no header column and no summary. */
	public boolean isBlankStructureCrosstab(JetRptCTCrossTab crossTab);

	/**
	 * What a link from a field of a crosstab can be anchored at: the header fields of the crosstab
	 * (for a header field those of its axis down to its level), as instance name and column in
	 * turn; the business logic column when fromBl is set and the header has one.
	 */
	public java.util.List getAvailableRscListForLink(jet.report.JetRptField field, boolean fromBl);
}
