package jet.universe.exception;

/**
 * A formula's text has a grammar error.
 */
public class FormulaHasGrammarError extends Exception {
	public FormulaHasGrammarError(String message) {
		super(message);
	}
}
