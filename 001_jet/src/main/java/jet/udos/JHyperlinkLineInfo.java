package jet.udos;

/**
 * One line of a hyperlink object's text.
 */
public class JHyperlinkLineInfo {

	private final String line;

	public JHyperlinkLineInfo(String line) {
		this.line = line;
	}

	public String getLine() {
		return line;
	}
}
