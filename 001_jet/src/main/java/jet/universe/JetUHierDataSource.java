package jet.universe;

import java.util.Vector;

/**
 * A hierarchical data source of a catalog: a queriable made of linked queries, with the
 * parameters (JetUParameter children) its queries take.
 */
public class JetUHierDataSource extends JetUQuery {

	public JetUHierDataSource() {
	}

	/** The parameters the data source takes. */
	public Vector getParameters() {
		Vector v = new Vector();
		Vector c = getChildren();
		for (int i = 0; i < c.size(); i++)
			if (c.elementAt(i) instanceof JetUParameter)
				v.addElement(c.elementAt(i));
		return v;
	}
}
