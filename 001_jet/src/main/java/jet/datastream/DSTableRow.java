package jet.datastream;

/**
 * A row of a table (DSTableObject): its children are its cells (DSTableCell).
 */
public class DSTableRow extends DSContainer {

	public DSTableRow() {
	}

	private boolean tableHeader;

	/** Whether the row is a header row of its table. */
	public boolean isTableHeader() {
		return tableHeader;
	}

	public void setTableHeader(boolean b) {
		tableHeader = b;
	}
}
