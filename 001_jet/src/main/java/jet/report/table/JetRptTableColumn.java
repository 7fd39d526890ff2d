package jet.report.table;

import jet.controls.JetUnitNumber;
import jet.report.JetRptObject;

/**
 * A column of a table, with its width.
 */
public class JetRptTableColumn extends JetRptObject {

	public JetUnitNumber colWidth = new JetUnitNumber(this, "ColWidth");

	public JetRptTableColumn() {
	}

	/** The data the column is bound to (the business logic or data set column its cells show). */
	public jet.controls.JetString bindDataName = new jet.controls.JetString(this, "BindDataName");

	public String getBindDataName() {
		return bindDataName.get();
	}

	public void setBindDataName(String name) {
		bindDataName.set(name);
	}

	/** Whether the column is hidden. */
	public jet.controls.JetBoolean hide = new jet.controls.JetBoolean(this, "Hide");

	/** The property that hides the column. */
	public jet.controls.JetBoolean getInvisible() {
		return hide;
	}

	public boolean isInvisible() {
		return hide.get();
	}

	public void setInvisible(boolean b) {
		hide.set(b);
	}

	/** The width property of the column. */
	public jet.controls.JetUnitNumber getWidth() {
		return colWidth;
	}
}
