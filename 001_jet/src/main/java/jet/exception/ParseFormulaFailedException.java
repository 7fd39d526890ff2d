package jet.exception;

/**
 * An on-the-fly formula or measure could not be parsed.
 */
public class ParseFormulaFailedException extends Exception {
	public ParseFormulaFailedException(String message) {
		super(message);
	}
}
