package jet.report;

/**
 * A summary field in the cells of a crosstab.
 */
public class JetRptCTAggField extends JetRptDBField {
	/** The levels of the summary on the x and y axes. */
	public jet.controls.JetNumber xdepth = new jet.controls.JetNumber(this, "XDepth");
	public jet.controls.JetNumber ydepth = new jet.controls.JetNumber(this, "YDepth");


	public JetRptCTAggField() {
	}

	/** The index of the crosstab summary (JetRptCTAggInfo) the field shows. */
	public jet.controls.JetNumber aggIndex = new jet.controls.JetNumber(this, "AggIndex");
	/** The same index, under the name the design actions use. */
	public jet.controls.JetNumber index = aggIndex;

	/** The summary of the crosstab around the field that the field shows, or null. */
	public JetRptCTAggInfo getAggInfo() {
		Object p = getParent();
		while (p instanceof JetRptObject && !(p instanceof JetRptCTCrossTab))
			p = ((JetRptObject) p).getParent();
		if (p == null)
			return null;
		java.util.Vector v = ((JetRptObject) p).getChildren();
		for (int i = 0; i < v.size(); i++)
			if (v.elementAt(i) instanceof JetRptCTAggInfo && ((JetRptCTAggInfo) v.elementAt(i)).getIndex() == aggIndex.get())
				return (JetRptCTAggInfo) v.elementAt(i);
		return null;
	}
}
