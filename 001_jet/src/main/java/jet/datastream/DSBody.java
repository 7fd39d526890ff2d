package jet.datastream;

/**
 * The body of a page-based report: the container of the page's sections.
 */
public class DSBody extends DSContainer {

	public DSBody() {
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
