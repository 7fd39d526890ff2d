package jet.datastream;

/**
 * A laid out tabular object: a container of its cells.
 */
public class DSTabular extends DSContainer {

	public DSTabular() {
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
