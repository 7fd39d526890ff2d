package jet.datastream;

/**
 * A cell of a tabular object: a container of the objects in the cell.
 */
public class DSTabularCell extends DSContainer {

	public DSTabularCell() {
	}

	/** The number of the record this result shows (-1 when none). */
	private int recID = -1;

	public int getRecID() {
		return recID;
	}

	public void setRecID(int i) {
		recID = i;
	}
}
