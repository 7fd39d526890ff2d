package jet.datastream;

/**
 * A paragraph of a text object: its children are its text runs (DSParagraphText) and the fields
 * or objects placed in the text.
 */
public class DSParagraph extends DSContainer {

	public DSParagraph() {
	}
}
