package jet.reportLogic.objectLogic;

import jet.report.tabular.JetRptTabular;

/**
 * Edits the grid of a tabular (free-form table).
 */
public interface TabularLogic {

	/** Gives the tabular this total width (in units); its cells keep their share of it. */
	public void setTotalWidth(JetRptTabular tabular, int width);

	/** Gives the tabular this total height (in units); its cells keep their share of it. */
	public void setTotalHeight(JetRptTabular tabular, int height);
}
