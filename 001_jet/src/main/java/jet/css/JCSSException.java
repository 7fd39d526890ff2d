package jet.css;

import jet.JException;

/**
 * Thrown when a style sheet can't be read or applied to report objects.
 */
public class JCSSException extends JException {

	public JCSSException(String message) {
		super(message);
	}

	public JCSSException(Throwable cause) {
		super(cause);
	}
}
