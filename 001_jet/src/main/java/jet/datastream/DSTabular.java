package jet.datastream;

/**
 * A laid out tabular object: a container of its cells.
 */
public class DSTabular extends DSContainer {

	public DSTabular() {
	}

	/** The key of the record this result shows in the communicator's record map (null when none). */
	private String recID;

	public String getRecID() {
		return recID;
	}
}
