package jet.exception;

/**
 * Formulas refer to each other in a ring.
 */
public class FormulaRingException extends Exception {
	public FormulaRingException(String message) {
		super(message);
	}
}
