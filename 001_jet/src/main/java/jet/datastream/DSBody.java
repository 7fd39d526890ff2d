package jet.datastream;

/**
 * The body of a page-based report: the container of the page's sections.
 */
public class DSBody extends DSContainer {

	public DSBody() {
	}

	/** The key of the record this result shows in the communicator's record map (null when none). */
	private String recID;

	public String getRecID() {
		return recID;
	}
}
