package jet.datastream;

/**
 * A row of a table (DSTableObject): its children are its cells (DSTableCell).
 */
public class DSTableRow extends DSContainer {

	public DSTableRow() {
	}
}
