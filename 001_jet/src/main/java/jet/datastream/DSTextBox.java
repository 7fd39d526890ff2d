package jet.datastream;

/**
 * A laid out text box: a container of the fields and texts inside it.
 */
public class DSTextBox extends DSContainer {

	public DSTextBox() {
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
