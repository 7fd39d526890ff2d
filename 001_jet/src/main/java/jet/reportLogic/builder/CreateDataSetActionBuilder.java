package jet.reportLogic.builder;

import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptOnDemandDataSet;
import jet.reportset.JetRptQueryDataSet;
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
		JetRptDataSet obj = type == 4 ? new JetRptOnDemandDataSet() : new JetRptQueryDataSet();
		obj.setDatasetType(type);
		if (keys != null && keys.length > 0)
			obj.setCatalogName(keys[0]);
		if (keys != null && keys.length > 2) {
			if (obj instanceof JetRptOnDemandDataSet) {
				((JetRptOnDemandDataSet) obj).setDataSourceName(keys[1]);
				((JetRptOnDemandDataSet) obj).setQueryName(keys[2]);
			} else {
				((JetRptQueryDataSet) obj).setDataSourceName(keys[1]);
				((JetRptQueryDataSet) obj).setQueryName(keys[2]);
			}
		}
		if (keys != null && keys.length > 3)
			obj.setBlName(keys[3]);
		action.addAtomicAction(new CreatedObjectAction(obj));
		return action;
	}
}
