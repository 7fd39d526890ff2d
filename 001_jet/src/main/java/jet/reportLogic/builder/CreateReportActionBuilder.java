package jet.reportLogic.builder;

import jet.report.JetRptReportBody;
import jet.reportLogic.action.Action;
import jet.reportset.JetRptReport;

/**
 * Builds the action that creates a report sheet: it gives the new report, named by its sheet
 * name, holding an empty report body. The display name is the sheet name unless one is given.
 */
public class CreateReportActionBuilder extends EditingActionBuilder {

	private String sheetName;
	private String displayName;

	public CreateReportActionBuilder(String sheetName, String displayName) {
		this.sheetName = sheetName;
		this.displayName = displayName;
	}

	private final CreatingAction action = new CreatingAction();

	public CreatingAction build() {
		JetRptReport report = new JetRptReport();
		report.sheetName.set(sheetName);
		report.displayName.set(displayName == null ? sheetName : displayName);
		report.add(new JetRptReportBody());
		action.addAtomicAction(new CreatedObjectAction(report));
		return action;
	}

	protected Action getAction() {
		return action;
	}
}
