/*
 * Holds one laid out table cell: geometry copied when built, a Borders read from the cell's
 * properties, and a ContentCell for each child object. Contents are walked once through
 * hasMoreChild and nextChild. A cell built from the bare rectangle has no row, no data cell, no
 * contents, spans of 1, a null background and no border lines. The border getters each delegate to
 * Borders for one side.
 */
package jet.export.relayout.table;

import java.awt.Color;
import java.util.Vector;

import jet.datastream.DSTableCell;
import jet.datastream.JRObjectResult;
import jet.export.util.CCUtil;

/**
 * A laid out cell of a table row: its place and size (units) and its borders.
 */
public class RectCell {

	private int x, y, width, height;
	private final Borders borders = new Borders();
	private Row parent;
	private DSTableCell dsCell;
	private final Vector contents = new Vector();
	/**
	 * Cursor for nextChild; nothing resets it, so each instance's contents can be walked only
	 * once.
	 */
	private int next;

	public RectCell(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/** The laid out cell of a table cell in its row: place, borders, span and contents. */
	public RectCell(Row parent, DSTableCell cell) {
		// Geometry is copied now; later changes to the data cell's place or size are not seen.
		this(cell.getX(), cell.getY(), cell.getWidth(), cell.getHeight());
		this.parent = parent;
		this.dsCell = cell;
		Borders.read(borders, cell);
		Vector children = cell.getChildren();
		for (int i = 0; i < children.size(); i++) {
			// Every child becomes a content, with no Invisible check as rows make for their cells.
			contents.addElement(new ContentCell(this, (JRObjectResult) children.elementAt(i)));
		}
	}

	public Row getParent() {
		return parent;
	}

	public DSTableCell getDSTableCell() {
		return dsCell;
	}

	/** Columns the cell spans (ColumnSpan, at least 1). */
	public int getColSpan() {
		// A ColumnSpan of 0 or below, such as an unset value, still gives 1.
		return dsCell == null ? 1 : Math.max(1, CCUtil.getIntPropertyByName(dsCell, "ColumnSpan"));
	}

	/** Rows the cell spans (RowSpan, at least 1). */
	public int getRowSpan() {
		return dsCell == null ? 1 : Math.max(1, CCUtil.getIntPropertyByName(dsCell, "RowSpan"));
	}

	/** Whether the cell is merged with others (spans more than one row or column). */
	public boolean isMerged() {
		// True for a cell spanning 2 columns and 1 row, false for 1 by 1.
		return getColSpan() > 1 || getRowSpan() > 1;
	}

	public Color getBackground() {
		return dsCell == null ? null : CCUtil.getColorPropertyByName(dsCell, "Background");
	}

	public boolean hasMoreChild() {
		return next < contents.size();
	}

	public ContentCell nextChild() {
		return (ContentCell) contents.elementAt(next++);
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
	 * True only when the style code is nonzero and the width is above 0; style 1 with width 0
	 * reports no border, while the style getter still returns 1.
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
