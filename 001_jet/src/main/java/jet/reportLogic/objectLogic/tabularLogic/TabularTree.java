package jet.reportLogic.objectLogic.tabularLogic;

import java.util.Vector;

import jet.util.IntVector;

/**
 * The cells of a table by rows: each row lists, left to right, the addresses of the cells that
 * start in that row.
 */
public class TabularTree {

	private Vector rows = new Vector();

	public void addTabularCells(IntVector row) {
		rows.addElement(row);
	}

	/** Whether the address already stands in some row. */
	public boolean contain(int address) {
		for (int i = 0; i < rows.size(); i++) {
			if (((IntVector) rows.elementAt(i)).contains(address))
				return true;
		}
		return false;
	}

	public int getRowSize() {
		return rows.size();
	}

	public IntVector getRow(int i) {
		return (IntVector) rows.elementAt(i);
	}
}
