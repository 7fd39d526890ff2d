package jet.datastream;

/**
 * A run of text of a paragraph: its text and where the text starts inside the run's box (units).
 */
public class DSParagraphText extends JRVisiableResult {

	private String text;
	private int textX;
	private int textY;

	public DSParagraphText() {
	}

	public String getText() {
		return text;
	}

	public int getTextX() {
		return textX;
	}

	public int getTextY() {
		return textY;
	}

	private java.util.Vector words;
	private int[] wordsPosition;

	/** The words of the run as the layout placed them; the whole text as one word if not set. */
	public java.util.Vector getWords() {
		if (words == null) {
			java.util.Vector v = new java.util.Vector();
			v.addElement(text == null ? "" : text);
			return v;
		}
		return words;
	}

	/** Where each word starts across the run, from the text's start (units). */
	public int[] getWordsPosition() {
		return wordsPosition == null ? new int[getWords().size()] : wordsPosition;
	}
}
