package jet.reportLogic.objectLogic.tabularLogic;

import java.util.Vector;

/**
 * The columns of a table's grid. Widths can change one range at a time or for the whole table; a
 * change of the total is shared out over the columns in proportion to their widths, the last column
 * taking the rounding remainder.
 */
public class Columns implements java.io.Serializable {

	/** Horizontal space between columns (and left of the first and right of the last). */
	public int hCellSpacing = 0;

	private Vector columns = new Vector();

	public Columns() {
	}

	/** n columns of the default width. */
	public Columns(int n) {
		for (int i = 0; i < n; i++)
			columns.addElement(new GridColumn(Tabular.DefaultGridCellWidth));
	}

	public int size() {
		return columns.size();
	}

	public GridColumn getGridColumn(int i) {
		return (GridColumn) columns.elementAt(i);
	}

	public int getGridColumnWidthAt(int i) {
		return getGridColumn(i).getWidth();
	}

	/** The width of columns from to to, both included, with the spacing between them. */
	public int getGridColumnWidthBetween(int from, int to) {
		int h = 0;
		for (int i = from; i <= to; i++)
			h += getGridColumnWidthAt(i);
		return h + (to - from) * hCellSpacing;
	}

	public int getTotalWidth() {
		int h = 0;
		for (int i = 0; i < columns.size(); i++)
			h += getGridColumnWidthAt(i);
		return h + (columns.size() + 1) * hCellSpacing;
	}

	/** Changes the width of columns from..to together by deta. */
	public void resizeWidthBetween(int from, int to, int deta) {
		share(from, to, -1, deta);
	}

	/** Changes the total width by deta, shared over all columns. */
	public void resizeTotalWidth(int deta) {
		share(0, columns.size() - 1, -1, deta);
	}

	/** A new column of the given width at index (-1: at the end); the table keeps its width. */
	public void addKeepTotalWidth(int index, int width) {
		int at = add(index, width);
		share(0, columns.size() - 1, at, -width);
	}

	/** A new column of the given width at index (-1: at the end); the table gcolumns. */
	public int add(int index, int width) {
		GridColumn c = new GridColumn(width);
		if (index < 0 || index >= columns.size()) {
			columns.addElement(c);
			return columns.size() - 1;
		}
		columns.insertElementAt(c, index);
		return index;
	}

	/** Removes a column and gives its width to the others. */
	public void deleteKeepTotalWidth(int index) {
		int h = getGridColumnWidthAt(index);
		columns.removeElementAt(index);
		share(0, columns.size() - 1, -1, h);
	}

	public void delete(int index) {
		columns.removeElementAt(index);
	}

	// shares deta over the columns from..to except skip, by their widths
	private void share(int from, int to, int skip, int deta) {
		int sum = 0, last = -1;
		for (int i = from; i <= to; i++) {
			if (i != skip) {
				sum += getGridColumnWidthAt(i);
				last = i;
			}
		}
		if (last < 0 || deta == 0)
			return;
		int given = 0;
		for (int i = from; i <= to; i++) {
			if (i == skip)
				continue;
			GridColumn c = getGridColumn(i);
			int d;
			if (i == last)
				d = deta - given;
			else
				d = sum == 0 ? 0 : (int) ((long) deta * c.getWidth() / sum);
			c.setWidth(c.getWidth() + d);
			given += d;
		}
	}
}
