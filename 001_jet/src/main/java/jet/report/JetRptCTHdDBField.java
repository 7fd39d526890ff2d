package jet.report;

/**
 * A column of the data shown in a row or column header of a crosstab.
 */
public class JetRptCTHdDBField extends JetRptDBField {
	/** Whether the header lies on the x (column) axis. */
	public jet.controls.JetBoolean isXheader = new jet.controls.JetBoolean(this, "IsXHeader");
	/** The level of the header on its axis. */
	public jet.controls.JetNumber depth = new jet.controls.JetNumber(this, "Depth");
	/** How the header's values are sorted, and the field (or business logic field) they are ordered by. */
	public jet.controls.JetNumber sortOrder = new jet.controls.JetNumber(this, "SortOrder");
	public jet.controls.JetString orderby = new jet.controls.JetString(this, "OrderBy");
	public jet.controls.JetString blOrderBy = new jet.controls.JetString(this, "BLOrderBy");


	/** The plain value of isXheader, kept in step with it. */
	public transient boolean bNIsXHeader;

	public JetRptCTHdDBField() {
		isXheader.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
			public void propertyChange(java.beans.PropertyChangeEvent e) {
				bNIsXHeader = isXheader.get();
			}
		});
	}
}
