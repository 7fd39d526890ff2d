package jet.report.table;

import jet.report.JetRptGroupPanel;

/**
 * A group of a table: its header and footer rows around the rows of its details or inner
 * groups.
 */
public class JetRptTableGroup extends JetRptGroupPanel {

	public JetRptTableGroup() {
	}

	public String getInstancePrefix() {
		return "TableGroup";
	}

	/** How far the group's content is indented. */
	public jet.controls.JetUnitNumber indentX = new jet.controls.JetUnitNumber(this, "IndentX");

	public int getIndentX() {
		return indentX.getUnit();
	}

	public void setIndentX(int x) {
		indentX.setUnitValue(x);
	}

	/** The nesting level of the group among the table's groups, 0 for the outermost. */
	public int getGroupLevel() {
		int level = 0;
		for (Object p = getParent(); p instanceof jet.controls.JetObject; p = ((jet.controls.JetObject) p).getParent())
			if (p instanceof JetRptTableGroup)
				level++;
		return level;
	}

	/** The group's header rows, in order (inline ones included). */
	public java.util.Vector getHeaders() {
		java.util.Vector v = new java.util.Vector();
		for (int i = 0; i < children.size(); i++)
			if (children.elementAt(i) instanceof JetRptTableGroupHeader)
				v.addElement(children.elementAt(i));
		return v;
	}

	/** The group's footer rows, in order. */
	public java.util.Vector getFooters() {
		java.util.Vector v = new java.util.Vector();
		for (int i = 0; i < children.size(); i++)
			if (children.elementAt(i) instanceof JetRptTableGroupFooter)
				v.addElement(children.elementAt(i));
		return v;
	}

	/** The group's header rows that lie inline. */
	public java.util.Vector getInLineHeaders() {
		java.util.Vector v = getHeaders();
		for (int i = v.size() - 1; i >= 0; i--)
			if (!((JetRptTableGroupHeader) v.elementAt(i)).isInline())
				v.removeElementAt(i);
		return v;
	}
}
