package jet.reportLogic.builder;

import jet.report.JetRptCTCrossTab;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.action.Action;

/**
 * Builds the creation of a crosstab from its column, row and summary fields (CrosstableInfo) and
 * its title field; the action result is the new crosstab with its header fields (column headers,
 * then row headers) and summaries, on the info's data set. The fields get no places: the crosstab
 * layout places them.
 */
public class CreateCrossTabActionBuilder extends EditingActionBuilder {

	private CrosstableInfo info;
	private DisplayFieldInfo titleInfo;

	public CreateCrossTabActionBuilder(CrosstableInfo info, DisplayFieldInfo titleInfo) {
		this.info = info;
		this.titleInfo = titleInfo;
	}

	private final CreatingAction action = new CreatingAction();

	public CreatingAction build() {
		JetRptCTCrossTab obj = new JetRptCTCrossTab();
		if (info != null) {
			if (info.getDataSet() != null)
				obj.dataSet.setReference(info.getDataSet());
			obj.dataInherit.set(info.isInheritDataSet());
			jet.reportLogic.objectLogic.ObjectLogicFactory.getCrosstabLogic().setFields(obj, info);
		}
		action.addAtomicAction(new CreatedObjectAction(obj));
		return action;
	}
}
