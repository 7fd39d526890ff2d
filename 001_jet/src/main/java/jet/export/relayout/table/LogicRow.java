package jet.export.relayout.table;

import java.util.Vector;

import jet.datastream.DSTableCell;
import jet.datastream.DSTableRow;
import jet.datastream.JRObjectResult;
import jet.export.util.CCUtil;

/**
 * A visible row of a table: its place in the table (units), walked cell by cell (hidden cells
 * are left out).
 */
public class LogicRow extends LogicObj {

	private final DSTableRow row;
	private final Vector cells = new Vector();
	private int next;

	public LogicRow(DSTableRow row) {
		this.row = row;
		Vector children = row.getChildren();
		for (int i = 0; i < children.size(); i++) {
			JRObjectResult o = (JRObjectResult) children.elementAt(i);
			if (o instanceof DSTableCell && !CCUtil.getBooleanPropertyByName(o, "Invisible")) {
				cells.addElement(new TableCellWrap((DSTableCell) o));
			}
		}
	}

	public int getType() {
		return ROW;
	}

	public DSTableRow getRow() {
		return row;
	}

	public int getX() {
		return row.getX();
	}

	public int getY() {
		return row.getY();
	}

	public boolean hasMoreChild() {
		return next < cells.size();
	}

	public TableCellWrap nextChild() {
		return (TableCellWrap) cells.elementAt(next++);
	}
}
