package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;

/**
 * Builds the action that creates a report set over a catalog: it gives the new set, with its
 * display name and description, and holding the first report when one is given.
 */
public class CreateRptSetActionBuilder extends EditingActionBuilder {

	private String displayName;
	private String description;
	private JetUUniverse universe;
	private JetRptReport firstReport;

	public CreateRptSetActionBuilder(String displayName, String description, JetUUniverse universe, JetRptReport firstReport) {
		this.displayName = displayName;
		this.description = description;
		this.universe = universe;
		this.firstReport = firstReport;
	}

	private final CreatingAction action = new CreatingAction();

	public CreatingAction build() {
		JetRptReportSet rptset = new JetRptReportSet();
		rptset.displayName.set(displayName);
		rptset.description.set(description);
		if (universe != null)
			rptset.setUniverse(universe);
		action.addAtomicAction(new CreatedObjectAction(rptset));
		if (firstReport != null) {
			firstReport.setReportset(rptset);
			action.addAtomicAction(new AddChildAction(rptset, firstReport, -1));
		}
		return action;
	}

	/** The action, for the base's use. */
	protected Action getAction() {
		return action;
	}
}
