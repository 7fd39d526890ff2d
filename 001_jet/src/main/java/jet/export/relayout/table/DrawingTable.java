package jet.export.relayout.table;

import java.util.Vector;

import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.JRObjectResult;
import jet.export.util.CCUtil;
import jet.export.util.Cache;

/**
 * A table laid out for drawing: its visible rows (Row), each with its cells (RectCell) and their
 * contents (ContentCell). The mode names the exporter asking; all get the same layout.
 */
public class DrawingTable {

	private final Vector rows = new Vector();
	private int next;

	private DrawingTable(DSTableObject table) {
		Vector children = table.getChildren();
		for (int i = 0; i < children.size(); i++) {
			JRObjectResult o = (JRObjectResult) children.elementAt(i);
			if (o instanceof DSTableRow && !CCUtil.getBooleanPropertyByName(o, "Invisible")) {
				rows.addElement(new Row((DSTableRow) o));
			}
		}
	}

	public static DrawingTable getInstance(DSTableObject table, Cache cache, byte mode) {
		return new DrawingTable(table);
	}

	public boolean hasMoreChild() {
		return next < rows.size();
	}

	public Row nextChild() {
		return (Row) rows.elementAt(next++);
	}
}
