package jet.datastream;

/**
 * A cell of a tabular object: a container of the objects in the cell.
 */
public class DSTabularCell extends DSContainer {

	public DSTabularCell() {
	}

	/** The key of the record this result shows in the communicator's record map (null when none). */
	private String recID;

	public String getRecID() {
		return recID;
	}
}
