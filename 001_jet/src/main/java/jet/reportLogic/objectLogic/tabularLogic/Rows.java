package jet.reportLogic.objectLogic.tabularLogic;

import java.util.Vector;

/**
 * The rows of a table's grid. Heights can change one range at a time or for the whole table; a
 * change of the total is shared out over the rows in proportion to their heights, the last row
 * taking the rounding remainder.
 */
public class Rows implements java.io.Serializable {

	/** Vertical space between rows (and above the first and below the last). */
	public int vCellSpacing = 0;

	private Vector rows = new Vector();

	public Rows() {
	}

	/** n rows of the default height. */
	public Rows(int n) {
		for (int i = 0; i < n; i++)
			rows.addElement(new GridRow(Tabular.DefaultGridCellHeigth));
	}

	public int size() {
		return rows.size();
	}

	public GridRow getGridRow(int i) {
		return (GridRow) rows.elementAt(i);
	}

	public int getGridRowHeightAt(int i) {
		return getGridRow(i).getHeight();
	}

	/** The height of rows from to to, both included, with the spacing between them. */
	public int getGridRowHeightBetween(int from, int to) {
		int h = 0;
		for (int i = from; i <= to; i++)
			h += getGridRowHeightAt(i);
		return h + (to - from) * vCellSpacing;
	}

	public int getTotalHeight() {
		int h = 0;
		for (int i = 0; i < rows.size(); i++)
			h += getGridRowHeightAt(i);
		return h + (rows.size() + 1) * vCellSpacing;
	}

	/** Changes the height of rows from..to together by deta. */
	public void resizeHeightBetween(int from, int to, int deta) {
		share(from, to, -1, deta);
	}

	/** Changes the total height by deta, shared over all rows. */
	public void resizeTotalHeight(int deta) {
		share(0, rows.size() - 1, -1, deta);
	}

	/** A new row of the given height at index (-1: at the end); the table keeps its height. */
	public void addKeepTotalHeight(int index, int height) {
		int at = add(index, height);
		share(0, rows.size() - 1, at, -height);
	}

	/** A new row of the given height at index (-1: at the end); the table grows. */
	public int add(int index, int height) {
		GridRow r = new GridRow(height);
		if (index < 0 || index >= rows.size()) {
			rows.addElement(r);
			return rows.size() - 1;
		}
		rows.insertElementAt(r, index);
		return index;
	}

	/** Removes a row and gives its height to the others. */
	public void deleteKeepTotalHeight(int index) {
		int h = getGridRowHeightAt(index);
		rows.removeElementAt(index);
		share(0, rows.size() - 1, -1, h);
	}

	public void delete(int index) {
		rows.removeElementAt(index);
	}

	// shares deta over the rows from..to except skip, by their heights
	private void share(int from, int to, int skip, int deta) {
		int sum = 0, last = -1;
		for (int i = from; i <= to; i++) {
			if (i != skip) {
				sum += getGridRowHeightAt(i);
				last = i;
			}
		}
		if (last < 0 || deta == 0)
			return;
		int given = 0;
		for (int i = from; i <= to; i++) {
			if (i == skip)
				continue;
			GridRow r = getGridRow(i);
			int d;
			if (i == last)
				d = deta - given;
			else
				d = sum == 0 ? 0 : (int) ((long) deta * r.getHeight() / sum);
			r.setHeight(r.getHeight() + d);
			given += d;
		}
	}
}
