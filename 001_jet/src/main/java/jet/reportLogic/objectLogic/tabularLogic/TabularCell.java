/*
 * Tracks which grid cells a body cell covers and which objects it holds. The grid cells are kept
 * in insertion order without duplicates; GridCell.equals compares x and y. The bounds are found by
 * scanning every covered cell, and the shift methods move all covered cells when columns or rows
 * are inserted or removed before the cell.
 */
package jet.reportLogic.objectLogic.tabularLogic;

import java.util.Vector;

/**
 * A cell of a table's body: the grid cells it covers (a rectangle once merged), found by its
 * address, and the objects placed in it (its sons).
 */
public class TabularCell implements java.io.Serializable {

	private int address;
	private Vector gridCells = new Vector();
	/**
	 * getSons hands out this live Vector, so callers add and remove objects through it.
	 */
	private Vector sons = new Vector();

	public TabularCell(int address) {
		this.address = address;
	}

	public TabularCell(int address, GridCell gridCell) {
		this(address);
		addGridCell(gridCell);
	}

	public int getAddress() {
		return address;
	}

	public Vector getSons() {
		return sons;
	}

	public void addGridCell(GridCell gc) {
		// A new GridCell with the same x and y as one already stored counts as a duplicate and is
		// not added.
		if (!gridCells.contains(gc))
			gridCells.addElement(gc);
	}

	public void removeGridCell(GridCell gc) {
		gridCells.removeElement(gc);
	}

	/** Removes the grid cells of column x. */
	public void removeGridCellX(int x) {
		// Walks backwards so that removing an element does not skip the one after it.
		for (int i = gridCells.size() - 1; i >= 0; i--) {
			if (((GridCell) gridCells.elementAt(i)).x == x)
				gridCells.removeElementAt(i);
		}
	}

	/** Removes the grid cells of row y. */
	public void removeGridCellY(int y) {
		for (int i = gridCells.size() - 1; i >= 0; i--) {
			if (((GridCell) gridCells.elementAt(i)).y == y)
				gridCells.removeElementAt(i);
		}
	}

	public boolean containGridCell(int x, int y) {
		for (int i = 0; i < gridCells.size(); i++) {
			GridCell gc = (GridCell) gridCells.elementAt(i);
			if (gc.x == x && gc.y == y)
				return true;
		}
		return false;
	}

	public int getGridCellAmount() {
		return gridCells.size();
	}

	public GridCell[] getGridCellArray() {
		GridCell[] a = new GridCell[gridCells.size()];
		// The array is new, but its elements are the stored GridCell objects themselves.
		gridCells.copyInto(a);
		return a;
	}

	public int getMinX() {
		// With no grid cells, the minimum stays Integer.MAX_VALUE and the maximum
		// Integer.MIN_VALUE, so callers must check getGridCellAmount first.
		int m = Integer.MAX_VALUE;
		for (int i = 0; i < gridCells.size(); i++)
			m = Math.min(m, ((GridCell) gridCells.elementAt(i)).x);
		return m;
	}

	public int getMaxX() {
		int m = Integer.MIN_VALUE;
		for (int i = 0; i < gridCells.size(); i++)
			m = Math.max(m, ((GridCell) gridCells.elementAt(i)).x);
		return m;
	}

	public int getMinY() {
		int m = Integer.MAX_VALUE;
		for (int i = 0; i < gridCells.size(); i++)
			m = Math.min(m, ((GridCell) gridCells.elementAt(i)).y);
		return m;
	}

	public int getMaxY() {
		int m = Integer.MIN_VALUE;
		for (int i = 0; i < gridCells.size(); i++)
			m = Math.max(m, ((GridCell) gridCells.elementAt(i)).y);
		return m;
	}

	public void increaseAllGridOnX(int n) {
		for (int i = 0; i < gridCells.size(); i++)
			((GridCell) gridCells.elementAt(i)).x += n;
	}

	public void decreaseAllGridOnX(int n) {
		increaseAllGridOnX(-n);
	}

	public void increaseAllGridOnY(int n) {
		for (int i = 0; i < gridCells.size(); i++)
			((GridCell) gridCells.elementAt(i)).y += n;
	}

	public void decreaseAllGridOnY(int n) {
		increaseAllGridOnY(-n);
	}

	/** The address and the covered rectangle, e.g. "3[0,1-2,1]" for columns 0-2 of row 1. */
	public String toString() {
		// The guard keeps the empty bounds from printing as MAX_VALUE and MIN_VALUE.
		if (gridCells.size() == 0)
			return address + "[]";
		// Only the bounds are printed, so cells (0,0) and (2,1) at address 5 print as
		// "5[0,0-2,1]", just as a full rectangle would.
		return address + "[" + getMinX() + "," + getMinY() + "-" + getMaxX() + "," + getMaxY() + "]";
	}
}
