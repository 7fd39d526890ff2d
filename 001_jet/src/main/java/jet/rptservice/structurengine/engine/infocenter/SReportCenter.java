package jet.rptservice.structurengine.engine.infocenter;

import java.util.Hashtable;
import java.util.Vector;

import jet.rptservice.engine.infocenter.DataContainerNode;

/**
 * The structure engine's center of one report: its name, the root of its data container tree, and
 * the mapping names of its calculated fields by kind, which the views refresh.
 */
public class SReportCenter {

	private String rptName;
	private DataContainerNode root;
	private Hashtable mappingNames = new Hashtable();

	public SReportCenter(String rptName) {
		this.rptName = rptName;
	}

	public String getRptName() {
		return rptName;
	}

	public DataContainerNode getRootDataContainer() {
		return root;
	}

	/** The mapping names recorded for a calculated field and kind, or null. */
	public Vector getMappingNames(String calName, int type) {
		return (Vector) mappingNames.get(calName + "\u0000" + type);
	}

	/**
	 * Builds the data container tree of the view's report when there is none yet: a node per data
	 * container (by instance name), under the node of the container that holds it.
	 */
	public void refresh(SReportViewCenter view) {
		if (root != null || view == null || view.getOriReportView() == null)
			return;
		jet.reportset.JetRptReport report = view.getOriReportView();
		root = new DataContainerNode(report.getInstName());
		addNodes(report, root);
	}

	private void addNodes(jet.controls.JetObject parent, DataContainerNode node) {
		Vector children = parent.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			jet.controls.JetObject c = (jet.controls.JetObject) children.elementAt(i);
			if (c instanceof jet.report.JetRptDataContainer) {
				DataContainerNode child = new DataContainerNode(c.getInstName());
				node.addChildren(child);
				addNodes(c, child);
			} else {
				addNodes(c, node);
			}
		}
	}
}
