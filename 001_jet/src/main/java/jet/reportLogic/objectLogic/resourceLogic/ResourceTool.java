package jet.reportLogic.objectLogic.resourceLogic;

import java.util.Vector;

import jet.controls.JetObject;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.JBusinessLogic;

/**
 * Looks up the catalog resources a data source query uses.
 */
public class ResourceTool {

	/**
	 * The qualified names of the business logic nodes (categories and data elements) of the query
	 * of the data source; empty when the query has no business logic or is not in the catalog.
	 */
	public static Vector getBusinessLogicResorceNames(JetUUniverse universe, String dataSourceName, String queryName) {
		Vector names = new Vector();
		JetUQueriable q = universe == null ? null : universe.getQueriableByResourceName(dataSourceName, queryName);
		JBusinessLogic bl = q == null ? null : q.getBL();
		if (bl != null)
			collect(bl, names);
		return names;
	}

	private static void collect(JetObject parent, Vector names) {
		Vector v = parent.getChildren();
		for (int i = 0; v != null && i < v.size(); i++) {
			Object o = v.elementAt(i);
			if (o instanceof BLNode)
				names.addElement(((BLNode) o).getBLQualifyName());
			if (o instanceof JetObject)
				collect((JetObject) o, names);
		}
	}
}
