package jet.report;

import java.util.Vector;

/**
 * An object of the report that breaks its flow and holds objects of its own, as a page panel or
 * a map's marker does: the objects in it belong to it, not to the section around it. Its header
 * sections are the sections among its children.
 */
public class JetRptBreakContainer extends JRObjectTemplate {

	public JetRptBreakContainer() {
	}

	/** The sections (JetRptSection) it holds, in order. */
	public Vector getHeaders() {
		Vector headers = new Vector();
		Vector c = getChildren();
		for (int i = 0; c != null && i < c.size(); i++)
			if (c.elementAt(i) instanceof JetRptSection)
				headers.addElement(c.elementAt(i));
		return headers;
	}
}
