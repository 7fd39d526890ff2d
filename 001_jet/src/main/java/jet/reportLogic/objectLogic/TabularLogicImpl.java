/*
 * Edits a tabular's cells through a grid model. model builds a Tabular from the cells' edges, the
 * edit methods change that model, and apply writes cell ids, grid indexes, positions, sizes and
 * child objects back. Every edit except resizing follows model, edit, apply in that order; an edit
 * refused before apply leaves the tabular untouched. setTotalWidth and setTotalHeight skip the
 * model and scale the cells' coordinates directly along one axis.
 */
package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.controls.JetUnitNumber;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.objectLogic.tabularLogic.GridCell;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.reportLogic.objectLogic.tabularLogic.TabularCell;

/**
 * Sets a tabular's total size: the cells are scaled by the ratio of the new size to the old one
 * (positions and sizes), the last row or column taking what rounding leaves.
 */
public class TabularLogicImpl implements TabularLogic {

	public void setTotalWidth(JetRptTabular tabular, int width) {
		scale(tabular, width, true);
	}

	public void setTotalHeight(JetRptTabular tabular, int height) {
		scale(tabular, height, false);
	}

	private void scale(JetRptTabular tabular, int size, boolean horizontal) {
		// A negative size is ignored; zero is allowed.
		if (tabular == null || size < 0)
			return;
		JetUnitNumber total = horizontal ? tabular.width : tabular.height;
		int old = total.get();
		// The new size is stored even when the old one is zero or negative, but cells are scaled
		// only from a positive old size, because it is the divisor.
		total.set(size);
		if (old <= 0)
			return;
		Vector c = tabular.getChildren();
		for (int i = 0; c != null && i < c.size(); i++) {
			if (!(c.elementAt(i) instanceof JetRptTabularCell))
				continue;
			JetRptTabularCell cell = (JetRptTabularCell) c.elementAt(i);
			JetUnitNumber pos = horizontal ? cell.x : cell.y;
			JetUnitNumber len = horizontal ? cell.width : cell.height;
			// The products use long to avoid int overflow. For example, old 200, new 300, and a
			// cell at x=50 with width 100 gives p=75 and end=225, so width 150.
			int p = (int) ((long) pos.get() * size / old);
			// A cell reaching the old edge ends exactly at the new size, so truncation leaves no
			// gap. For example, old 300, new 200, and a cell at x=100 with width 200 gives p=66
			// and end=200, so width 134.
			int end = pos.get() + len.get() >= old ? size : (int) ((long) (pos.get() + len.get()) * size / old);
			pos.set(p);
			len.set(Math.max(0, end - p));
		}
	}

	public boolean canMerge(JetRptTabular tabular, jet.util.IntVector ids) {
		Tabular m = model(tabular);
		// Any address that is not a cell of the model makes the answer false.
		for (int i = 0; i < ids.size(); i++)
			if (m.getTabularCell(ids.elementAt(i)) == null)
				return false;
		// An empty list can't be merged.
		return ids.size() > 0 && m.isMergable(ids);
	}

	public int merge(JetRptTabular tabular, jet.util.IntVector ids, boolean keepOtherSize) {
		if (!canMerge(tabular, ids))
			return -1;
		Tabular m = model(tabular);
		// The model's second argument is the negation of keepOtherSize.
		int id = m.merge(ids, !keepOtherSize);
		// A negative id leaves the tabular untouched.
		if (id >= 0)
			apply(tabular, m);
		return id;
	}

	public void removeColumns(JetRptTabular tabular, int[] columns) {
		Tabular m = model(tabular);
		// A sorted copy leaves the caller's array alone. Deleting from the highest index down
		// keeps the remaining indexes valid, and out-of-range and repeated indexes are skipped.
		// For example, [1,3,3,9] on 5 columns deletes 3, then 1.
		int[] sorted = (int[]) columns.clone();
		java.util.Arrays.sort(sorted);
		for (int i = sorted.length - 1; i >= 0; i--)
			if (sorted[i] >= 0 && sorted[i] < m.getColumnNum() && (i == sorted.length - 1 || sorted[i] != sorted[i + 1]))
				m.deleteGridColumn(sorted[i]);
		apply(tabular, m);
	}

	public int[] split(JetRptTabular tabular, int id, int rows, int columns) {
		Tabular m = model(tabular);
		// An unknown address gives an empty array and leaves the tabular untouched.
		if (m.getTabularCell(id) == null)
			return new int[0];
		int[] made = m.split(id, rows, columns);
		apply(tabular, m);
		return made;
	}

	public int[] split(JetRptTabular tabular, int id, double[] columnRatios, double[] rowRatios) {
		Tabular m = model(tabular);
		if (m.getTabularCell(id) == null)
			return new int[0];
		int[] made = m.split(id, columnRatios, rowRatios);
		apply(tabular, m);
		return made;
	}

	public void changeCellWidth(JetRptTabular tabular, int id, int delta, boolean keepOther) {
		Tabular m = model(tabular);
		// An unknown cell changes nothing.
		if (m.getTabularCell(id) == null)
			return;
		m.changeTabularCellWidth(id, delta, keepOther);
		apply(tabular, m);
	}

	public void changeCellHeight(JetRptTabular tabular, int id, int delta, boolean keepOther) {
		Tabular m = model(tabular);
		if (m.getTabularCell(id) == null)
			return;
		m.changeTabularCellHeight(id, delta, keepOther);
		apply(tabular, m);
	}

	/**
	 * The grid of a tabular: its columns and rows lie between the distinct left and right (top
	 * and bottom) edges of its cells; each cell covers the grid cells inside its bounds and holds
	 * its objects as sons.
	 */
	private static Tabular model(JetRptTabular tabular) {
		Vector cells = cells(tabular);
		java.util.TreeSet xs = new java.util.TreeSet(), ys = new java.util.TreeSet();
		for (int i = 0; i < cells.size(); i++) {
			JetRptTabularCell c = (JetRptTabularCell) cells.elementAt(i);
			// Both edges of every cell go into sorted sets, and the gaps between consecutive edges
			// are the column widths. For example, cells spanning 0-100, 100-150 and 0-150 give
			// edges 0, 100 and 150, so columns 100 and 50.
			xs.add(Integer.valueOf(c.x.get()));
			xs.add(Integer.valueOf(c.x.get() + c.width.get()));
			ys.add(Integer.valueOf(c.y.get()));
			ys.add(Integer.valueOf(c.y.get() + c.height.get()));
		}
		java.util.List xl = new java.util.ArrayList(xs), yl = new java.util.ArrayList(ys);
		Tabular m = new Tabular();
		for (int i = 0; i + 1 < xl.size(); i++)
			m.getColumns().add(-1, ((Integer) xl.get(i + 1)).intValue() - ((Integer) xl.get(i)).intValue());
		for (int i = 0; i + 1 < yl.size(); i++)
			m.getRows().add(-1, ((Integer) yl.get(i + 1)).intValue() - ((Integer) yl.get(i)).intValue());
		for (int i = 0; i < cells.size(); i++) {
			JetRptTabularCell c = (JetRptTabularCell) cells.elementAt(i);
			TabularCell tc = new TabularCell(c.getId());
			// Every edge was added above, so indexOf finds it. The cell covers grid columns x0 to
			// x1-1; in the example, the 0-150 cell covers columns 0 and 1.
			int x0 = xl.indexOf(Integer.valueOf(c.x.get())), x1 = xl.indexOf(Integer.valueOf(c.x.get() + c.width.get()));
			int y0 = yl.indexOf(Integer.valueOf(c.y.get())), y1 = yl.indexOf(Integer.valueOf(c.y.get() + c.height.get()));
			for (int gx = x0; gx < x1; gx++)
				for (int gy = y0; gy < y1; gy++)
					tc.addGridCell(new GridCell(gx, gy));
			// The cell's children are recorded as sons so apply can move them to whichever cell
			// holds them after the edit.
			tc.getSons().addAll(c.getChildren());
			m.addTabularCell(tc);
			m.markAddress(c.getId());
		}
		return m;
	}

	/** Writes the grid back: each cell's grid place, position and size, its objects; cells no longer in it go. */
	private static void apply(JetRptTabular tabular, Tabular m) {
		// Existing cells are indexed by id and taken out as they are matched, so whatever is left
		// at the end is the cells the model no longer has.
		java.util.Hashtable old = new java.util.Hashtable();
		Vector cells = cells(tabular);
		for (int i = 0; i < cells.size(); i++)
			old.put(Integer.valueOf(((JetRptTabularCell) cells.elementAt(i)).getId()), cells.elementAt(i));
		jet.util.IntVector addrs = m.getTabularCells();
		for (int i = 0; i < addrs.size(); i++) {
			int a = addrs.elementAt(i);
			TabularCell tc = m.getTabularCell(a);
			JetRptTabularCell c = (JetRptTabularCell) old.remove(Integer.valueOf(a));
			// An address with no existing cell gets a new cell, added to the tabular.
			if (c == null) {
				c = new JetRptTabularCell();
				c.id.set(a);
				tabular.add(c);
			}
			c.xIndex.set(tc.getMinX());
			c.yIndex.set(tc.getMinY());
			c.x.set(m.getTabualrCellHorizontalDistance(a));
			c.y.set(m.getTabularCellVerticalDistance(a));
			c.width.set(m.getTabularCellWidth(a));
			c.height.set(m.getTabularCellHeight(a));
			for (int j = 0; j < tc.getSons().size(); j++) {
				jet.controls.JetObject son = (jet.controls.JetObject) tc.getSons().elementAt(j);
				// A son already in its target cell stays; any other son is first removed from its
				// former parent, so objects of merged-away cells move over.
				if (son.getParent() != c) {
					if (son.getParent() != null)
						son.getParent().remove(son);
					c.add(son);
				}
			}
		}
		// Unmatched cells are removed only after all sons have been moved into their new cells.
		for (java.util.Iterator it = old.values().iterator(); it.hasNext();)
			tabular.remove((JetRptTabularCell) it.next());
		// The tabular's total size is taken from the model.
		tabular.width.set(m.getTabularWidth());
		tabular.height.set(m.getTabulaHeight());
		jet.reportset.JetRptReportSet.nameTreeOf(tabular);
	}

	private static Vector cells(JetRptTabular tabular) {
		Vector v = new Vector();
		Vector c = tabular.getChildren();
		for (int i = 0; c != null && i < c.size(); i++)
			if (c.elementAt(i) instanceof JetRptTabularCell)
				v.addElement(c.elementAt(i));
		return v;
	}
}
