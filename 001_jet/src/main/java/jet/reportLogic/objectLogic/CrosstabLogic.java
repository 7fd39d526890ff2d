package jet.reportLogic.objectLogic;

import jet.report.JetRptCTCrossTab;

/**
 * The logic of crosstabs: a data container logic with the crosstab's own questions and the edits
 * of its headers and summaries. The header levels (depth) of an axis count from 0, the outermost;
 * the summary cells below all headers sit at the number of header levels of each axis.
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

	/** The header (dimension) fields of one axis (x: the column headers), outermost first. */
	public java.util.Vector getHeaders(JetRptCTCrossTab crossTab, boolean xHeader);

	/**
	 * Inserts header fields (CTHdFldInfo, on the axis each names) at the level index of their
	 * axis; the levels from there on move down. Gives the new fields.
	 */
	public java.util.Vector insertHeaders(JetRptCTCrossTab crossTab, java.util.Vector infos, int index);

	/** Removes the header fields of an axis at these levels, with the titles and texts of those levels. */
	public void removeHeaders(JetRptCTCrossTab crossTab, boolean xHeader, int[] depths);

	/** Moves the header fields of an axis at these levels, in their order, to level index of the axis. */
	public void moveHeaders(JetRptCTCrossTab crossTab, boolean xHeader, int[] depths, int index);

	/** Moves header fields to the other axis, in their order, at level index there. */
	public void pivotHeaders(JetRptCTCrossTab crossTab, java.util.Vector headers, int index);

	/** Swaps the axes: column headers become row headers and the other way round. */
	public void pivot(JetRptCTCrossTab crossTab);

	/**
	 * Inserts summaries (CTSumFldInfo) at summary index index, each with its cell field; the
	 * summaries from there on move one index up. Gives the new cell fields.
	 */
	public java.util.Vector insertAggregations(JetRptCTCrossTab crossTab, java.util.Vector infos, int index);

	/** Removes the summaries of these indexes with their cells and labels; the others are numbered again in order. */
	public void removeAggregations(JetRptCTCrossTab crossTab, int[] indexes);

	/** Gives the crosstab the column and row headers and the summaries of the info in place of its own. */
	public void setFields(JetRptCTCrossTab crossTab, jet.reportLogic.objectInfo.CrosstableInfo info);
}
