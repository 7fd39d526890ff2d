package jet.datastream;

/**
 * A laid out text box: a container of the fields and texts inside it.
 */
public class DSTextBox extends DSContainer {

	public DSTextBox() {
	}

	/** The key of the record this result shows in the communicator's record map (null when none). */
	private String recID;

	public String getRecID() {
		return recID;
	}
}
