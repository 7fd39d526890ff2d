package jet.reportLogic.builder;

import jet.reportset.JetRptDataSet;
import jet.reportLogic.action.Action;

/**
 * Builds the creation of a report data set of the given type (1 for a query, 4 for a demand query)
 * over the keys { catalog file, data source, query, business view }; the action result is the new
 * data set.
 */
public class CreateDataSetActionBuilder extends EditingActionBuilder {

	private int type;
	private String[] keys;

	public CreateDataSetActionBuilder(int type, String[] keys) {
		this.type = type;
		this.keys = keys;
	}

	private final CreatingAction action = new CreatingAction();

	public CreatingAction build() {
		JetRptDataSet obj = new JetRptDataSet();
		obj.setDatasetType(type);
		if (keys != null && keys.length > 0)
			obj.setCatalogName(keys[0]);
		if (keys != null && keys.length > 3)
			obj.setBlName(keys[3]);
		action.addAtomicAction(new CreatedObjectAction(obj));
		return action;
	}
}
