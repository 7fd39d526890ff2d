package jet.export.relayout.table;

import java.util.Vector;

import jet.datastream.DSGroup;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.JRObjectResult;
import jet.export.util.CCUtil;
import jet.export.util.Cache;

/**
 * A table's visible rows in order, for the exporters that write tables row by row (text, Excel,
 * HTML tables); rows hidden by their Invisible property are left out; the table's group
 * markers stand among them (LogicGroup). The mode names the
 * exporter asking (1 Excel, 2 text, 5 HTML); all get the same rows.
 */
public class VisibleRowTable {

	private final Vector rows = new Vector();
	private int next;

	private VisibleRowTable(DSTableObject table) {
		Vector children = table.getChildren();
		for (int i = 0; i < children.size(); i++) {
			JRObjectResult o = (JRObjectResult) children.elementAt(i);
			if (o instanceof DSTableRow && !CCUtil.getBooleanPropertyByName(o, "Invisible")) {
				rows.addElement(new LogicRow((DSTableRow) o));
			} else if (o instanceof DSGroup) {
				rows.addElement(new LogicGroup((DSGroup) o));
			}
		}
	}

	public static VisibleRowTable getInstance(DSTableObject table, Cache cache, byte mode) {
		return new VisibleRowTable(table);
	}

	public boolean hasMoreChild() {
		return next < rows.size();
	}

	public LogicObj nextChild() {
		return (LogicObj) rows.elementAt(next++);
	}
}
