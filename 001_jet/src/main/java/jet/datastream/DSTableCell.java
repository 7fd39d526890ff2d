package jet.datastream;

/**
 * A cell of a table row: its children are the objects shown in it.
 */
public class DSTableCell extends DSContainer {

	public DSTableCell() {
	}
}
