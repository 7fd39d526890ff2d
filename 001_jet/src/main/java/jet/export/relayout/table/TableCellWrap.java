package jet.export.relayout.table;

import java.util.List;

import jet.datastream.DSTableCell;

/**
 * A visible cell of a table row: its place in the row and size (units) and the objects shown in
 * it.
 */
public class TableCellWrap {

	private final DSTableCell cell;

	public TableCellWrap(DSTableCell cell) {
		this.cell = cell;
	}

	public DSTableCell getDSCell() {
		return cell;
	}

	public int getX() {
		return cell.getX();
	}

	public int getY() {
		return cell.getY();
	}

	public int getWidth() {
		return cell.getWidth();
	}

	public int getHeight() {
		return cell.getHeight();
	}

	public List getChildren() {
		return cell.getChildren();
	}
}
