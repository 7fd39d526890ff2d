package jet.rptengine.layoutManager;

/**
 * The layout manager of a sub report's body: a flow layout whose children (section objects) know
 * from it that they are inside a sub report, and take the sub report's empty suppression.
 */
public class SubReportBodyLayoutManager extends BasicFlowLayoutManager {

	public SubReportBodyLayoutManager() {
	}
}
