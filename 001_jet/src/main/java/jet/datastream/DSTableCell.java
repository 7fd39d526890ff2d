package jet.datastream;

/**
 * A cell of a table row: its children are the objects shown in it.
 */
public class DSTableCell extends DSContainer {

	public DSTableCell() {
	}

	private int colSpan = 1, rowSpan = 1;

	/** How many columns of the table the cell covers (1 unless merged). */
	public int getColSpan() {
		return colSpan;
	}

	/** How many rows of the table the cell covers (1 unless merged). */
	public int getRowSpan() {
		return rowSpan;
	}
}
