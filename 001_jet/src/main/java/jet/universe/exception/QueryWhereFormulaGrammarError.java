package jet.universe.exception;

/**
 * The formula of a query's where condition has a grammar error.
 */
public class QueryWhereFormulaGrammarError extends Exception {
	public QueryWhereFormulaGrammarError(String message) {
		super(message);
	}
}
