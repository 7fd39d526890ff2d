package jet.datastream;

/**
 * A paragraph of a text object: its children are its text runs (DSParagraphText) and the fields
 * or objects placed in the text.
 */
public class DSParagraph extends DSContainer {

	public DSParagraph() {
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
