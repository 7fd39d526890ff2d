package jet.report.table;

import jet.controls.JetUnitNumber;
import jet.report.JetRptContainer;

/**
 * A row of a table (header, group header or footer, detail, footer); its children are the
 * cells of the row.
 */
public class JetRptTableRowObject extends JetRptContainer {

	public JetUnitNumber height = new JetUnitNumber(this, "Height");

	public JetRptTableRowObject() {
	}

	public jet.controls.JetUnitNumber width = new jet.controls.JetUnitNumber(this, "Width");
	public jet.controls.JetBoolean invisible = new jet.controls.JetBoolean(this, "Invisible");
	public jet.controls.JetBoolean suppressed = new jet.controls.JetBoolean(this, "Suppressed");
	public jet.controls.JetBoolean suppressedIfNoRecords = new jet.controls.JetBoolean(this, "SuppressedIfNoRecords");
	public jet.controls.JetBoolean exportToDHTML = new jet.controls.JetBoolean(this, "ExportToDHTML", true);
	/** The name the designer shows for the row (e.g. the group it heads). */
	public jet.controls.JetString label = new jet.controls.JetString(this, "Label");
	public jet.controls.JetColor backColor = new jet.controls.JetColor(this, "Background", null, true);
	/** Whether the row lies inline, as columns beside the detail instead of a row above it. */
	public jet.controls.JetBoolean inline = new jet.controls.JetBoolean(this, "Inline");
	/** The grid column an inline row starts at. */
	public jet.controls.JetNumber refXIndex = new jet.controls.JetNumber(this, "RefXIndex");

	public boolean isInline() {
		return inline.get();
	}

	public void setInline(boolean b) {
		inline.set(b);
	}

	public int getRefXIndex() {
		return refXIndex.get();
	}

	public void setRefXIndex(int i) {
		refXIndex.set(i);
	}

	/** The cells of the row, in order. */
	public java.util.Vector getTableCells() {
		java.util.Vector v = new java.util.Vector();
		for (int i = 0; i < children.size(); i++)
			if (children.elementAt(i) instanceof JetRptTableCell)
				v.addElement(children.elementAt(i));
		return v;
	}
}
