package jet.report.tabular;

import jet.report.JRObjectTemplate;

/**
 * A cell of a tabular: it holds the report objects placed in it, at its address, and at the row
 * and column of the tabular's grid it starts in.
 */
public class JetRptTabularCell extends JRObjectTemplate {

	/** The cell's address in its tabular, and the grid row and column it starts in. */
	public jet.controls.JetNumber id = new jet.controls.JetNumber(this, "Id");
	/** The same Id property, under the name the design actions use. */
	public jet.controls.JetNumber cellId = id;
	public jet.controls.JetNumber xIndex = new jet.controls.JetNumber(this, "XIndex");
	public jet.controls.JetNumber yIndex = new jet.controls.JetNumber(this, "YIndex");

	public JetRptTabularCell() {
	}

	public String getInstancePrefix() {
		return "TCell";
	}

	public int getId() {
		return id.get();
	}

	public int getXIndex() {
		return xIndex.get();
	}

	public int getYIndex() {
		return yIndex.get();
	}
}
