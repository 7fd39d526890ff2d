package jet.ireport;

import jet.report.mode.JetRptModeContainer;
import jet.report.mode.actions.JetRptActionContainer;

/**
 * A report as the object logic sees it: the report (JetRptReport) or library component
 * (JetLCObject) that template objects belong to.
 */
public interface IReport {

	/** The modes of the report. */
	public JetRptModeContainer getModeContainer();

	/** The actions of the report's renderers. */
	public JetRptActionContainer getActionContainer();
}
