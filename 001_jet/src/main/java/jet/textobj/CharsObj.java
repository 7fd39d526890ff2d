package jet.textobj;

/**
 * The characters of a run.
 */
class CharsObj {

	final StringBuffer text;

	CharsObj(String text) {
		this.text = new StringBuffer(text);
	}

	int getTextSize() {
		return text.length();
	}

	String getText() {
		return text.toString();
	}
}
