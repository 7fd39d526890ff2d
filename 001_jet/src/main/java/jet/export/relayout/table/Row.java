/*
 * Lays out one table row: geometry copied from the data row, its own borders read from its
 * properties, and a RectCell for each cell not marked Invisible, each pointing back to this row.
 * Cells are walked once through hasMoreChild and nextChild. A row built from the bare rectangle
 * has no data row, no cells and no border lines.
 */
package jet.export.relayout.table;

import java.awt.Color;
import java.util.Vector;

import jet.datastream.DSTableCell;
import jet.datastream.DSTableRow;
import jet.datastream.JRObjectResult;
import jet.export.util.CCUtil;

/**
 * A laid out row of a table: its place and size (units) and its borders.
 */
public class Row {

	private int x, y, width, height;
	private final Borders borders = new Borders();
	private DSTableRow dsRow;
	private final Vector cells = new Vector();
	/**
	 * Cursor for nextChild; nothing resets it, so the cells can be walked only once per instance.
	 */
	private int next;

	public Row(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/** The laid out row of a table row: its place, borders and visible cells. */
	public Row(DSTableRow row) {
		this(row.getX(), row.getY(), row.getWidth(), row.getHeight());
		this.dsRow = row;
		// These are the row's border properties, kept apart from each cell's own borders.
		Borders.read(borders, row);
		Vector children = row.getChildren();
		for (int i = 0; i < children.size(); i++) {
			JRObjectResult o = (JRObjectResult) children.elementAt(i);
			// Invisible cells and children that are not cells are dropped here, so nextChild never
			// returns them.
			if (o instanceof DSTableCell && !CCUtil.getBooleanPropertyByName(o, "Invisible")) {
				cells.addElement(new RectCell(this, (DSTableCell) o));
			}
		}
	}

	public DSTableRow getDSRow() {
		return dsRow;
	}

	public boolean hasMoreChild() {
		return next < cells.size();
	}

	public RectCell nextChild() {
		return (RectCell) cells.elementAt(next++);
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Same rule as for cells: a nonzero style code and a width above 0 are both needed.
	 */
	public boolean hasLeftBorder() {
		return borders.has(Borders.LEFT);
	}

	public boolean hasTopBorder() {
		return borders.has(Borders.TOP);
	}

	public boolean hasRightBorder() {
		return borders.has(Borders.RIGHT);
	}

	public boolean hasBottomBorder() {
		return borders.has(Borders.BOTTOM);
	}

	public Color getLeftBorderColor() {
		return borders.color(Borders.LEFT);
	}

	public Color getTopBorderColor() {
		return borders.color(Borders.TOP);
	}

	public Color getRightBorderColor() {
		return borders.color(Borders.RIGHT);
	}

	public Color getBottomBorderColor() {
		return borders.color(Borders.BOTTOM);
	}

	public int getLeftBorderStyle() {
		return borders.style(Borders.LEFT);
	}

	public int getTopBorderStyle() {
		return borders.style(Borders.TOP);
	}

	public int getRightBorderStyle() {
		return borders.style(Borders.RIGHT);
	}

	public int getBottomBorderStyle() {
		return borders.style(Borders.BOTTOM);
	}

	public int getLeftBorderWidth() {
		return borders.width(Borders.LEFT);
	}

	public int getTopBorderWidth() {
		return borders.width(Borders.TOP);
	}

	public int getRightBorderWidth() {
		return borders.width(Borders.RIGHT);
	}

	public int getBottomBorderWidth() {
		return borders.width(Borders.BOTTOM);
	}
}
