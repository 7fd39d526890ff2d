/*
 * Finds the table views among this web service operation connection's children that match a
 * table-type bit mask. getTableViews does the filtering, and both name lookups call it before
 * comparing names with case ignored.
 */
package jet.universe;

import java.util.Vector;

/**
 * The connection of one web service operation: its results are table views (JetUTableView
 * children), found like those of a database connection.
 */
public class JetUWSOperationConnection extends JetUResourceContainer {

	public JetUWSOperationConnection() {
	}

	public Vector getTableViews(int tableViewType) {
		Vector v = new Vector();
		Vector c = getChildren();
		// A view is kept when its table type shares any bit with tableViewType, so a mask of 0
		// keeps none.
		for (int i = 0; i < c.size(); i++)
			if (c.elementAt(i) instanceof JetUTableView && (((JetUTableView) c.elementAt(i)).getTableType() & tableViewType) != 0)
				v.addElement(c.elementAt(i));
		return v;
	}

	public Vector getTableViewsBy3PartName(String qualifier, String owner, String tableName, int tableViewType) {
		Vector v = new Vector();
		Vector all = getTableViews(tableViewType);
		for (int i = 0; i < all.size(); i++) {
			JetUTableView t = (JetUTableView) all.elementAt(i);
			// A null qualifier or owner matches any value, but tableName must not be null.
			if ((qualifier == null || qualifier.equalsIgnoreCase(t.getQualifier())) && (owner == null || owner.equalsIgnoreCase(t.getOwner()))
					&& tableName.equalsIgnoreCase(t.getTableName()))
				v.addElement(t);
		}
		return v;
	}

	public JetUTableView getTableViewsByResourceName(String name, int tableViewType) {
		Vector all = getTableViews(tableViewType);
		for (int i = 0; i < all.size(); i++) {
			JetUTableView t = (JetUTableView) all.elementAt(i);
			// Either the resource name or the table name may match, and the first match in child
			// order is returned.
			if (name.equalsIgnoreCase(t.getResourceName()) || name.equalsIgnoreCase(t.getTableName()))
				return t;
		}
		return null;
	}
}
