package jet;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The product's own texts (labels of the HTML navigation, class descriptions, the evaluation
 * notice) from the bundle jet/JResource.properties shipped with the code. A key without a text
 * gives the key itself.
 */
public class JResource {

	private static final String BUNDLE = "jet.JResource";

	public static String getMessage(String key) {
		try {
			return ResourceBundle.getBundle(BUNDLE).getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/** The text of the key with {0} filled with the argument. */
	public static String getMessage(String key, Object arg) {
		return MessageFormat.format(getMessage(key), new Object[] { arg });
	}
}
