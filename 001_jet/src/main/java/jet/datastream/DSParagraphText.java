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

	public void setText(String text) {
		this.text = text;
	}

	public int getTextX() {
		return textX;
	}

	public int getTextY() {
		return textY;
	}

	public void setTextPosition(int x, int y) {
		textX = x;
		textY = y;
	}
}
