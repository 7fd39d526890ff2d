package jet.report.tabular;

import jet.report.JetRptDataContainer;


/**
 * A free-form table of a report whose cells are laid out on a grid (Tabular).
 */
public class JetRptTabular extends JetRptDataContainer {

	public JetRptTabular() {
	}

	public String getInstancePrefix() {
		return "Tabular";
	}

	/**
	 * The addresses of the tabular's cells row by row (one IntVector a grid row, top to bottom),
	 * each row's cells from left to right.
	 */
	public java.util.Vector getTabularTree() {
		java.util.TreeMap rows = new java.util.TreeMap();
		java.util.Vector c = getChildren();
		for (int i = 0; c != null && i < c.size(); i++) {
			if (!(c.elementAt(i) instanceof JetRptTabularCell))
				continue;
			JetRptTabularCell cell = (JetRptTabularCell) c.elementAt(i);
			java.util.TreeMap row = (java.util.TreeMap) rows.get(Integer.valueOf(cell.getYIndex()));
			if (row == null)
				rows.put(Integer.valueOf(cell.getYIndex()), row = new java.util.TreeMap());
			row.put(Integer.valueOf(cell.getXIndex()), Integer.valueOf(cell.getId()));
		}
		java.util.Vector tree = new java.util.Vector();
		for (java.util.Iterator it = rows.values().iterator(); it.hasNext();) {
			jet.util.IntVector ids = new jet.util.IntVector();
			for (java.util.Iterator j = ((java.util.TreeMap) it.next()).values().iterator(); j.hasNext();)
				ids.addElement(((Integer) j.next()).intValue());
			tree.addElement(ids);
		}
		return tree;
	}

	/** The cell of that address; null when none. */
	public JetRptTabularCell getTabularCell(int address) {
		java.util.Vector c = getChildren();
		for (int i = 0; c != null && i < c.size(); i++)
			if (c.elementAt(i) instanceof JetRptTabularCell && ((JetRptTabularCell) c.elementAt(i)).getId() == address)
				return (JetRptTabularCell) c.elementAt(i);
		return null;
	}
}
