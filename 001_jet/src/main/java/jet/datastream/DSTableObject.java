package jet.datastream;

/**
 * A table of a report: its children are its rows (DSTableRow), whose children are its cells.
 */
public class DSTableObject extends DSContainer {

	public DSTableObject() {
	}
}
